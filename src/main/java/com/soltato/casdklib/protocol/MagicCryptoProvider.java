/*
 * Encrypts and decrypts byte arrays with the MagicCrypto library, using the
 * Algorithm.MC_ALG_ARIA_128BITKEY setting. The key and IV are derived once in the constructor from
 * the secret. Every encrypt or decrypt call then repeats the whole library setup: it points the
 * library at the app's native library directory, initializes, opens a new session, turns the key
 * bytes into a key object and runs the operation. A failed decrypt is retried through
 * decryptFallback, and failures that end a call are raised as an unchecked SecurityException.
 */
package com.soltato.casdklib.protocol;

import android.content.Context;
import android.util.Log;

import com.soltato.casdklib.init.InitConfig;
import com.soltato.casdklib.init.ServerType;
import com.soltato.casdklib.storage.DeviceCipher;
import com.soltato.magiccrypto.Algorithm;
import com.soltato.magiccrypto.MagicCrypto;

import java.io.File;

class MagicCryptoProvider extends CipherProvider {
    private static final String logTag = "";
    /**
     * The key and IV keep these initial arrays when the constructor receives a null secret.
     */
    private byte[] cryptoKey = {};
    private byte[] cryptoIv = {};
    /**
     * The context is only used to look up nativeLibraryDir on each call, so it must be non-null
     * before encrypt or decrypt runs.
     */
    private Context context;

    /**
     * The init call must come before MC_Encrypt on the same session, and key is the handle
     * returned by MC_CreateObject, not raw key bytes.
     */
    private static byte[] encryptWithSession(MagicCrypto magicCrypto, long session, byte[] src, long key,
            byte[] iv) {
        magicCrypto.MC_EncryptInit(session, Algorithm.MC_ALG_ARIA_128BITKEY, key, iv);
        return magicCrypto.MC_Encrypt(session, src);
    }

    /**
     * Mirrors encryptWithSession: init must come first, on the same session that created the key
     * handle.
     */
    private static byte[] decryptWithSession(MagicCrypto magicCrypto, long session, byte[] src, long key,
            byte[] iv) {
        magicCrypto.MC_DecryptInit(session, Algorithm.MC_ALG_ARIA_128BITKEY, key, iv);
        return magicCrypto.MC_Decrypt(session, src);
    }

    /**
     * The branch depends on whether the default name equals ServerType.KOMSCO, and both branches
     * currently run the same setup steps, so a change to one should be matched in the other.
     * Unlike decrypt, a failure here has no fallback: it is printed and rethrown as a
     * SecurityException whose message is "ERROR : " plus the original message.
     */
    @Override
    public final byte[] encrypt(byte[] src) {
        if (InitConfig.getDefaultName().equals(ServerType.KOMSCO.toString())) {
            try {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                // The key object is created inside this session from the derived cryptoKey bytes,
                // so it cannot be reused across calls, since each call opens its own session.
                long key = magicCrypto.MC_CreateObject(session, cryptoKey);

                return encryptWithSession(magicCrypto, session, src, key, cryptoIv);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SecurityException("ERROR : " + e.getMessage());
            }
        } else {
            try {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                long key = magicCrypto.MC_CreateObject(session, cryptoKey);

                return encryptWithSession(magicCrypto, session, src, key, cryptoIv);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SecurityException("ERROR : " + e.getMessage());
            }
        }
    }

    /**
     * Any exception in either branch sends the input to decryptFallback, so a call either returns
     * bytes or, once the retry also fails, throws a SecurityException.
     */
    @Override
    public final byte[] decrypt(byte[] enc) {
        try {
            if (InitConfig.getDefaultName().equals(ServerType.KOMSCO.toString())) {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                long key = magicCrypto.MC_CreateObject(session, cryptoKey);
                return decryptWithSession(magicCrypto, session, enc, key, cryptoIv);
            } else {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                long key = magicCrypto.MC_CreateObject(session, cryptoKey);
                return decryptWithSession(magicCrypto, session, enc, key, cryptoIv);
            }

        } catch (Exception e) {
            // The log line carries no detail from the exception, and the cause only shows up if
            // the fallback fails too.
            Log.e(logTag, "call error decrypt");
            return decryptFallback(enc);
        }
    }

    /**
     * secret.getBytes() uses the platform default charset, and the same secret bytes go in the
     * first argument of deriveKey for the key and in the third for the IV. No native setup happens
     * here; it is deferred to each encrypt or decrypt call.
     */
    public MagicCryptoProvider(String secret, Context context) {
        this.context = context;

        if (secret != null) {
            DeviceCipher deviceCipher = new DeviceCipher();
            cryptoKey = deviceCipher.deriveKey(secret.getBytes(), 32, new byte[] {}, 16);
            cryptoIv = deviceCipher.deriveKey(new byte[] {}, 32, secret.getBytes(), 16);
        }
    }

    // Retries decryption with the fallback key material
    private byte[] decryptFallback(byte[] enc) {
        // These local arrays take the place of cryptoKey and cryptoIv, and the session steps after
        // them match decrypt.
        byte[] cryptoKeyFallback = {};
        byte[] cryptoIvFallback = {};
        try {
            if (InitConfig.getDefaultName().equals(ServerType.KOMSCO.toString())) {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                long key = magicCrypto.MC_CreateObject(session, cryptoKeyFallback);
                return decryptWithSession(magicCrypto, session, enc, key, cryptoIvFallback);
            } else {
                MagicCrypto.setenv(new File(context.getApplicationInfo().nativeLibraryDir).getAbsolutePath());
                MagicCrypto.MC_Initialize();
                MagicCrypto magicCrypto = new MagicCrypto();
                long session = magicCrypto.MC_OpenSession();
                magicCrypto.MC_SetApiMode(session, 1);
                magicCrypto.MC_SetOption(session, 0, 0);

                long key = magicCrypto.MC_CreateObject(session, cryptoKeyFallback);
                return decryptWithSession(magicCrypto, session, enc, key, cryptoIvFallback);
            }
        } catch (Exception e) {
            // A failure here ends the retry chain and reaches the caller of decrypt as a
            // SecurityException.
            e.printStackTrace();
            throw new SecurityException("ERROR : " + e.getMessage());
        }
    }
}
