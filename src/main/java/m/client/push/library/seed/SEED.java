package m.client.push.library.seed;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * SEED-128 (KISA) for encrypted (UPNC) push messages: ECB, PKCS#7 padding, Base64 text; the key is
 * the first 16 bytes of the key string (the PSID), zero-filled when shorter.
 */
public class SEED {

    public static byte[] keyBytes(String key) {
        // The key is always 16 bytes. A 10-byte key gets 6 zero bytes and a 20-byte key is cut to
        // 16. The count is in UTF-8 bytes, not characters.
        byte[] k = new byte[16];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        return k;
    }

    private static byte[] process(boolean encrypt, byte[] data, String key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(keyBytes(key)));
        // This is an upper bound. Decryption strips the padding, so only len bytes are copied out.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        // doFinal checks and removes the PKCS#7 padding. A wrong key or corrupt data makes it
        // throw.
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    public static byte[] decryptFromBase64(String base64, String key) throws Exception {
        return process(false, Base64.decode(base64, Base64.DEFAULT), key);
    }
}
