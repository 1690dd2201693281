/*
 * Derives an AES key from a character table and a list of indices, keeps it in static fields, and
 * uses it to encrypt and decrypt strings, files and streams with the "BC" provider. Key setup runs
 * once, either through getInstance/loadLicense or through the two-argument
 * constructor/initKeyFromLicense. Both paths read the "sn" entry of a bundled license asset, pick
 * characters by index, and set the static key and the initialized flag. Methods without an
 * explicit key argument read that shared static key, so they depend on a successful setup or a
 * setKey call. Ciphertext is passed around as lowercase hex, and 256-bit results carry an
 * "AES256PD" byte prefix that decrypt(String) uses to choose the key length.
 */
package m.client.push.library.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;

public class PushAESUtil {

    /**
     * Lazily created shared instance returned by getInstance. All state lives in static fields, so
     * every instance sees the same key.
     */
    public static PushAESUtil instance = null;
    /**
     * Set at the end of key assembly. While it is false, getInstance retries loadLicense on each
     * call, and both setup methods return at once when it is true.
     */
    public static boolean initialized = false;
    /**
     * Key text whose UTF-8 bytes form the AES key in getSecretKey, so its length sets the AES key
     * size. It is written by both setup methods and by setKey.
     */
    public static String key;
    /**
     * Raw "sn" value from the license asset; each of its characters becomes one table slot.
     */
    public static String sStrDummyN;
    /**
     * Character table read by the key indices. After normalisation slot 0 is empty, so index n
     * reads the n-th character (0-based) at slot n+1.
     */
    public static String[] arrDummyN;
    public static final String ALGORITHM_AES = "AES";
    public static final String TRANSFORMATION_ECB_PKCS5 = "AES/ECB/PKCS5Padding";
    public static final String MODE_AUTO = "AUTO";
    public static final String KEY_TYPE_AES_128 = "AES-128";
    public static final String KEY_TYPE_AES_256 = "AES-256";
    public static final String AES256_PREFIX = "AES256PD";
    /**
     * Transformation used by every method that builds its cipher from the static key.
     */
    public static String currentTransformation = TRANSFORMATION_ECB_PKCS5;
    /**
     * Comma- or space-separated indices into the character table. It is filled from the asset's
     * "index" entry or, when that entry is absent, from the push configuration.
     */
    public static String key_index = "";
    /**
     * Cipher cached by getDecryptCipher.
     */
    public static Cipher cipher;

    /**
     * Assigned in loadLicense only when the asset has no "index" entry.
     */
    public static PushConfigInfo pushConfigInfo;

    public PushAESUtil() {
    }

    /**
     * Creates the instance on first call, then attempts key setup whenever initialized is still
     * false. A setup IOException is only logged, so the returned instance may have no key yet.
     */
    public static PushAESUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushAESUtil();
        }
        try {
            if (!initialized) {
                loadLicense(context);
            }
        } catch (IOException e) {
            PushLog.d("AESUtil", "init key error.");
        }

        return instance;
    }

    /**
     * Builds the static key from the bundled license asset unless setup already succeeded. If
     * reading the asset throws, security indexes are switched off in the push configuration and
     * persisted as false. In that case initialized stays false, so a later call tries again.
     */
    public static void loadLicense(Context context) throws IOException {

        if (initialized) {
            Logger.i("" + initialized);
            return;
        }
        try {
            String strLicenseFilePath = "res/mcore.mobile.lic";

            HashMap<String, String> pairs = FileUtils.readFileByLineFromAsset(context, strLicenseFilePath);

            sStrDummyN = pairs.get("sn");

            if (pairs.containsKey("index")) {
                key_index = pairs.get("index");
            } else {
                pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(context);
            }
        } catch (Exception e) {
            PushLog.d("AESUtil", "strLicenseFilePath error.");
            PushHandler.getInstance().getPushConfigInfo(context).setIsSecurityIndexes(false);
            PushUtils.setBoolToStorage("KEY_IS_SECURITY", false, context);
            return;
        }

        // Splits the serial into one-character strings, so "abc" gives "a","b","c". Some runtimes
        // also yield a leading empty string.
        if (!TextUtils.isEmpty(sStrDummyN)) {
            arrDummyN = sStrDummyN.split("");
        }

        for (String c : arrDummyN) {
        }

        // get key from index.
        StringBuffer keyBuffer = new StringBuffer();

        // With no index entry in the asset, falls back to the indexes stored in the push
        // configuration.
        if (TextUtils.isEmpty(key_index)) {
            key_index = PushHandler.getInstance().getPushConfigInfo(context).getSecurityIndexes();
        }

        // Decimal form, where "3,0,12" gives three indices.
        String[] keysIndex = key_index.split(",");

        // A value starting with "0x" is instead read as space-separated hex tokens, such as "0x0a
        // 0x03".
        if (key_index.startsWith("0x")) {
            keysIndex = key_index.split(" ");
        }

        // Makes slot 0 empty in every case. For example, ["a","b","c"] becomes ["","a","b","c"],
        // and index 1 then reads arr[2] = "b". A table that already starts with an empty slot is
        // left unchanged.
        if (!TextUtils.isEmpty(arrDummyN[0])) {
            // make the table start with an empty element so that indexes are offset by one.
            String[] temp = new String[arrDummyN.length + 1];
            temp[0] = "";

            for (int idx = 0; idx < arrDummyN.length; idx++) {
                temp[idx + 1] = arrDummyN[idx];
            }

            arrDummyN = temp;
        }

        for (int idx = 0; idx < keysIndex.length; idx++) {
            // Tokens are lower-cased and stripped of "0x" before conversion. The converted value
            // gets the same +1 offset as decimal indices.
            if (keysIndex[idx].startsWith("0x")) {
                // hex
                int index = Hex2DecimalUtil.hex2decimal(keysIndex[idx].toLowerCase().replace("0x", "")) + 1;
                keyBuffer.append(arrDummyN[index]);
            } else {
                // A decimal token that fails to parse or falls outside the table adds nothing and
                // is skipped silently, so the key can come out shorter than the number of indices.
                try {
                    keyBuffer.append(arrDummyN[Integer.parseInt(keysIndex[idx].trim()) + 1]);
                } catch (Exception e) {
                }
            }

        }

        key = keyBuffer.toString();

        if (!TextUtils.isEmpty(key)) {
            //aes-256, pkcs5padding.
            if (key.length() == 32) {
                currentTransformation = TRANSFORMATION_ECB_PKCS5;
            }
        }
        // Marks setup done even when the key came out empty, so no later getInstance call rebuilds
        // it.
        initialized = true;
    }

    /**
     * Encrypts UTF-8 text with the static key and returns lowercase hex. With a 32-character key,
     * the 8 bytes of "AES256PD" are placed before the ciphertext so that decrypt(String) can
     * recognise it. For example, a 5-byte text pads to one 16-byte block: that is 32 hex
     * characters bare, or 48 with the prefix.
     */
    public String encrypt(String text) throws Exception {
        String result = "";
        Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
        Key secretKey = getSecretKey();
        // 指定为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        // 加密
        //根据key长度决定方式
        if (!TextUtils.isEmpty(key)) {
            if (key.length() == 32) {
                byte[] byte_encode = cipher.doFinal(text.getBytes("utf-8"));
                byte[] byte_prefix = "AES256PD".getBytes("utf-8");
                byte[] bytesAll = concatBytes(byte_prefix, byte_encode);
                result = byteArrayToHex(bytesAll);
                return result;
            }
        }
        byte[] byte_AES = cipher.doFinal(text.getBytes("utf-8"));
        result = byteArrayToHex(byte_AES);

        return result;
    }

    /**
     * Returns byte1 followed by byte2 in a new array; lengths 8 and 16 give a 24-byte result.
     */
    public byte[] concatBytes(byte[] byte1, byte[] byte2) {
        byte[] result = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, result, 0, byte1.length);
        System.arraycopy(byte2, 0, result, byte1.length, byte2.length);
        return result;
    }

    /**
     * Encrypts with the stored key when mode is empty or "AUTO", otherwise with the caller's
     * aesKey. "AES-128" uses the first 16 characters of aesKey. Any other mode takes the 256-bit
     * branch, which uses the first 32 characters and adds the AES256PD prefix. A key shorter than
     * the named size returns null before any cipher work.
     */
    public String encrypt(String text, String aesKey, String mode) throws Exception {
        String encrypt_key = "";

        if ((mode.equals(KEY_TYPE_AES_128) && aesKey.length() < 16)
                || (mode.equals(KEY_TYPE_AES_256) && aesKey.length() < 32)) {
            PushLog.d("AESUtil", "Encrypt key mismatch.");
            return null;
        }

        // AUTO ignores aesKey and never adds the prefix, even when the stored key has 32
        // characters.
        if (TextUtils.isEmpty(mode) || mode.equals(MODE_AUTO)) {
            //自动识别
            Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
            Key secretKey = getSecretKey();
            // 指定为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // 加密
            encrypt_key = byteArrayToHex(cipher.doFinal(text.getBytes("utf-8")));
        } else {
            if (mode.equals(KEY_TYPE_AES_128)) {
                //使用aes128加密
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
                // 指定为加密模式
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.substring(0, 16).getBytes("utf-8"), ALGORITHM_AES);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                // 加密
                byte[] byte_AES = cipher.doFinal(text.getBytes("utf-8"));
                encrypt_key = byteArrayToHex(byte_AES);
            } else {
                //使用aes256加密
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
                // 指定为加密模式
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.substring(0, 32).getBytes("utf-8"), ALGORITHM_AES);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                // 加密
                byte[] byte_encode = cipher.doFinal(text.getBytes("utf-8"));
                byte[] byte_prefix = AES256_PREFIX.getBytes("utf-8");
                byte[] bytesAll = concatBytes(byte_prefix, byte_encode);
                encrypt_key = byteArrayToHex(bytesAll);
                return encrypt_key;
            }
        }
        return encrypt_key;
    }

    /**
     * Encrypts the static key with itself and returns the hex produced by encrypt(String).
     */
    public String getkey() throws Exception {
        return encrypt(this.key);
    }

    /**
     * Replaces the shared static key for all instances and for every later cipher built from
     * getSecretKey. The initialized flag and currentTransformation are left as they are.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Builds the key from the asset using caller-supplied comma-separated decimal indices. It does
     * nothing if setup already ran.
     */
    public PushAESUtil(Context context, String index) {
        initKeyFromLicense(context, index);
    }

    /**
     * Same flow as loadLicense, but indices come only from the index argument and must be decimal.
     * A failed asset read disables security indexes in the same way and leaves initialized false.
     */
    public final void initKeyFromLicense(Context context, String index) {
        if (initialized) {
            Logger.i("" + initialized);
            return;
        }

        try {
            String strLicenseFilePath = "res/mcore.mobile.lic";

            HashMap<String, String> pairs = FileUtils.readFileByLineFromAsset(context, strLicenseFilePath);

            sStrDummyN = pairs.get("sn");
        } catch (Exception e) {
            PushLog.d("AESUtil", "strLicenseFilePath error.");
            PushHandler.getInstance().getPushConfigInfo(context).setIsSecurityIndexes(false);
            PushUtils.setBoolToStorage("KEY_IS_SECURITY", false, context);
            return;
        }

        if (!TextUtils.isEmpty(sStrDummyN)) {
            arrDummyN = sStrDummyN.split("");
        }

        // get key from index.
        StringBuffer keyBuffer = new StringBuffer();

        String[] keysIndex = index.split(",");

        for (int idx = 0; idx < keysIndex.length; idx++) {
            // Applies the +1 offset only when the table begins with an empty slot, so index n
            // reads the n-th serial character either way. A token that does not parse throws out
            // of this method before initialized is set.
            keyBuffer.append(arrDummyN[0].equals("") ? arrDummyN[Integer.parseInt(keysIndex[idx].trim()) + 1] : arrDummyN[Integer.parseInt(keysIndex[idx].trim())]);
        }

        key = keyBuffer.toString();

        if (!TextUtils.isEmpty(key)) {
            //aes-256, pkcs5padding.
            if (key.length() == 32) {
                currentTransformation = TRANSFORMATION_ECB_PKCS5;
            }
        }
        initialized = true;
    }


    /**
     * Mirrors the three-argument encrypt: empty or "AUTO" mode uses the stored key, "AES-128" uses
     * the first 16 characters of aesKey, and any other mode uses the first 32. The input is hex,
     * and the plaintext bytes are decoded with the platform default charset.
     */
    public String decrypt(String text, String aesKey, String mode) throws Exception {
        String decrypt_key = "";

        if ((mode.equals(KEY_TYPE_AES_128) && aesKey.length() < 16)
                || (mode.equals(KEY_TYPE_AES_256) && aesKey.length() < 32)) {
            PushLog.d("AESUtil", "Decrypt key mismatch.");
            return null;
        }

        if (TextUtils.isEmpty(mode) || mode.equals(MODE_AUTO)) {
            //自动识别
            Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
            Key secretKey = getSecretKey();
            // 指定为解密模式
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            decrypt_key = new String(cipher.doFinal(hexToByteArray(text)));
        } else {
            if (mode.equals(KEY_TYPE_AES_128)) {
                //使用aes128解密
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
                // 指定为解密模式
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.substring(0, 16).getBytes("utf-8"), ALGORITHM_AES);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                // 解密
                byte[] byte_AES = cipher.doFinal(hexToByteArray(text));
                decrypt_key = new String(byte_AES);
            } else {
                //使用aes256解密
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
                // 指定为解密模式
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.substring(0, 32).getBytes("utf-8"), ALGORITHM_AES);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                // 解密
                byte[] byte_encode = cipher.doFinal(hexToByteArray(text.replaceFirst(byteArrayToHex(AES256_PREFIX.getBytes("utf-8")), "")));
                decrypt_key = new String(byte_encode);
            }
        }
        return decrypt_key;
    }

    /**
     * Chooses the key size from the ciphertext itself. A leading AES256PD prefix hex selects the
     * first 32 characters of the static key, and anything else selects the first 16, so the static
     * key must be at least that long.
     */
    public String decrypt(String aesKeyEncrypted) throws Exception {

        // is aes-256 ?
        String prefix_hex = byteArrayToHex(AES256_PREFIX.getBytes("utf-8"));
        boolean is_aes256 = aesKeyEncrypted.startsWith(prefix_hex);

        String decrypt_key = "";

        if (is_aes256) {
            // AES-256
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.substring(0, 32).getBytes("utf-8"), ALGORITHM_AES);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 解密
            byte[] byte_encode = cipher.doFinal(hexToByteArray(aesKeyEncrypted.replaceFirst(prefix_hex, "")));
            decrypt_key = new String(byte_encode);
        } else {
            //AES-128
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_ECB_PKCS5, "BC");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.substring(0, 16).getBytes("utf-8"), ALGORITHM_AES);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 解密
            byte[] byte_AES = cipher.doFinal(hexToByteArray(aesKeyEncrypted));
            decrypt_key = new String(byte_AES);
        }

        return decrypt_key;

    }

    /**
     * Reads two hex digits per byte in either case, so "0aff" gives {10, -1}. Null or empty input
     * returns null, a trailing odd digit is ignored, and non-hex digits throw
     * NumberFormatException.
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ba;
    }

    /**
     * Built once and kept in the static field, so later calls return the same object. If
     * getInstance fails, the error is printed and null is returned.
     */
    public Cipher getDecryptCipher() {
        if (cipher != null) {
            return cipher;
        }
        try {
            cipher = Cipher.getInstance(currentTransformation, "BC");
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * The AES key size follows the UTF-8 byte length of the static key: 16 bytes give AES-128 and
     * 32 give AES-256.
     */
    public static Key getSecretKey() throws Exception {
        return new SecretKeySpec(key.getBytes("utf-8"), ALGORITHM_AES);

    }

    /**
     * Encrypts a whole file into another file through processFileToFile.
     */
    public void encrypt(File fileIn, File fileOut) throws Exception {
        processFileToFile(Cipher.ENCRYPT_MODE, fileIn, fileOut);
    }

    public void decrypt(File fileIn, File fileOut) throws Exception {
        processFileToFile(Cipher.DECRYPT_MODE, fileIn, fileOut);
    }


    /**
     * Streams fileIn through the cipher in 1024-byte reads. update returns null while a read does
     * not complete a block, and doFinal writes the last block with padding. fileOut is truncated
     * on open. Both streams are closed in finally, output first, with close errors ignored.
     */
    public final void processFileToFile(int mode, File fileIn, File fileOut) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
            cipher.init(mode, getSecretKey());

            in = new BufferedInputStream(new FileInputStream(fileIn));
            out = new BufferedOutputStream(new FileOutputStream(fileOut));
            byte[] buffer = new byte[1024];

            int len;
            while ((len = in.read(buffer)) != -1) {
                byte[] updateBuf = cipher.update(buffer, 0, len);
                if (updateBuf != null) {
                    out.write(updateBuf);
                }
            }

            out.write(cipher.doFinal());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses the same streaming as processFileToFile, with 8 KB reads. Each produced chunk is turned
     * into a String with the platform default charset and appended to the result.
     */
    public final String processFileToString(int mode, File fileIn) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
        cipher.init(mode, getSecretKey());

        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(fileIn));
            byte[] buffer = new byte[8 * 1024];
            StringBuilder plainText = new StringBuilder();
            int len;
            while ((len = in.read(buffer)) != -1) {
                byte[] updateBuf = cipher.update(buffer, 0, len);
                if (updateBuf != null) {
                    plainText.append(new String(updateBuf));
                }
            }

            // In decrypt mode, doFinal returns the last block with padding removed; in encrypt
            // mode, it returns the padded final block.
            byte[] doFinalBuf = cipher.doFinal();
            String s = new String(doFinalBuf);
            plainText.append(s);

            return plainText.toString();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Collects the cipher output in memory, with the buffer's initial capacity set to the input
     * file length. Both streams are closed after the result array is built.
     */
    public final byte[] processFileToBytes(int mode, File fileIn) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
        cipher.init(mode, getSecretKey());

        InputStream in = null;
        ByteArrayOutputStream out = null;
        in = new BufferedInputStream(new FileInputStream(fileIn));
        out = new ByteArrayOutputStream((int) (fileIn.length()));
        byte[] buffer = new byte[8 * 1024];
        int len;

        while ((len = in.read(buffer)) != -1) {
            byte[] decryptedBuffer = cipher.update(buffer, 0, len);
            if (decryptedBuffer != null) {
                out.write(decryptedBuffer, 0, decryptedBuffer.length);
            }
        }
        byte[] finalBuffer = cipher.doFinal();
        out.write(finalBuffer, 0, finalBuffer.length);

        byte[] decryptedBuffer = out.toByteArray();
        out.close();
        in.close();

        return decryptedBuffer;
    }



    /**
     * Decrypts a file to a String with the static key and the current transformation.
     */
    public String decrypt(File fileIn) throws Exception {
        return processFileToString(Cipher.DECRYPT_MODE, fileIn);
    }

    public byte[] decryptToBytes(File fileIn) throws Exception {
        return processFileToBytes(Cipher.DECRYPT_MODE, fileIn);
    }

    /**
     * Static entry point for decrypting a stream with the static key.
     */
    public static byte[] decryptToBytes(InputStream in) throws Exception {
        return processStream(Cipher.DECRYPT_MODE, in);
    }

    /**
     * Reads in 16 KB chunks and returns all cipher output as one array. The stream is wrapped but
     * not closed here, so the caller keeps ownership of in.
     */
    public static byte[] processStream(int mode, InputStream in) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransformation, "BC");
        cipher.init(mode, getSecretKey());

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        InputStream bufferedInputStream = new BufferedInputStream(in);
        byte[] buffer = new byte[16 * 1024];
        int len;

        while ((len = bufferedInputStream.read(buffer)) != -1) {
            byte[] decryptedBuffer = cipher.update(buffer, 0, len);
            if (decryptedBuffer != null) {
                out.write(decryptedBuffer, 0, decryptedBuffer.length);
            }
        }
        byte[] finalBuffer = cipher.doFinal();
        out.write(finalBuffer, 0, finalBuffer.length);
        return out.toByteArray();
    }

    /**
     * Works like hexToByteArray but without the null/empty guard: empty input gives an empty
     * array, and null throws.
     */
    public static byte[] toBytes(String hexString) throws IllegalArgumentException, NumberFormatException {
        int byteLength = hexString.length() / 2;
        byte[] retArr = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            int start = i * 2;
            retArr[i] = Integer.valueOf(hexString.substring(start, start + 2), 16).byteValue();
        }
        return retArr;
    }

    /**
     * Produces lowercase hex with two digits per byte. It prepends "0" and keeps the last two
     * characters, so 5 becomes "05" and -1 (0xff) becomes "ff". Null or empty input returns null.
     */
    public static String byteArrayToHex(byte[] ba) {
        if (ba == null || ba.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
}
