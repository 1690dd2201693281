/*
 * Java binding for the native MCrypt library. Encryption and decryption of byte arrays, files and
 * asset files are all done in native code, with the IV supplied by the caller.
 */
package m.client.android.library.core.utils;

import android.content.res.AssetManager;

import java.security.InvalidKeyException;

import javax.crypto.IllegalBlockSizeException;

public class MCrypt{
	static {
        // Runs once, when the class is first initialised; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and none of the native methods can be used.
        System.loadLibrary("MCrypt");      // 여기서 libMCrypt.so을 로딩
    }

    public native byte[] encrypt( byte[] iv, byte[] plainBytes ) throws InvalidKeyException;
    public native byte[] decrypt( byte[] iv, byte[] cipherBytes ) throws IllegalBlockSizeException, InvalidKeyException;
    public native byte[] decryptFromFile(String filePath, byte[] iv) throws IllegalBlockSizeException, InvalidKeyException;

    public native byte[] decrypt( AssetManager am, String assetFilePath, byte[] iv ) throws IllegalBlockSizeException, InvalidKeyException;
    public native void encryptFromFile( String src, String target, byte[] iv ) throws InvalidKeyException;

    public int getProcessorCount() {
        return Runtime.getRuntime()
                .availableProcessors();
    }

}
