package com.ixrotia.did.library.corp.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 under a key derived from the secret hash (PBKDF2, random salt). The result is
 * Base64(salt | iv | cipher text); GCM makes a wrong secret hash fail with BadPaddingException.
 */
public class CryptoUtil {

    private static final int SALT_LENGTH = 16;
    private static final int ITERATION_COUNT = 10000;
    private static final int KEY_LENGTH = 256;
    /**
     * Tag length in bits, used only on decrypt. It must match the tag the encrypting cipher
     * appended.
     */
    private static final int TAG_LENGTH = 128;

    /**
     * The same secretHash and salt always give the same key. The salt travels in the output so
     * decrypt can rebuild the key.
     */
    private static SecretKey makeKey(String secretHash, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        PBEKeySpec spec = new PBEKeySpec(secretHash.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }

    public static String encryptAES256(String plain, String secretHash) throws NoSuchPaddingException, BadPaddingException,
            NoSuchAlgorithmException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidParameterSpecException,
            InvalidKeyException, InvalidKeySpecException {
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher makes a fresh one for each call. It is read back below
        // and stored in the output.
        cipher.init(Cipher.ENCRYPT_MODE, makeKey(secretHash, salt));
        byte[] iv = cipher.getParameters().getParameterSpec(GCMParameterSpec.class).getIV();
        byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));

        // Layout is salt length byte, salt, IV length byte, IV, then cipher text with the GCM tag
        // at its end. Example: a 16-byte salt, a 12-byte IV and 5 plain bytes give 1+16+1+12+21 =
        // 51 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + salt.length + 1 + iv.length + encrypted.length);
        // Each length is one signed byte that decrypt reads back as is, so lengths must stay at
        // most 127.
        buffer.put((byte) salt.length).put(salt).put((byte) iv.length).put(iv).put(encrypted);
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
    }

    public static String decryptAES256(String enc, String secretHash) throws NoSuchPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(enc, Base64.NO_WRAP));
        // Reads the fields back in encrypt's order. Everything left after the IV is cipher text
        // plus tag.
        byte[] salt = new byte[buffer.get()];
        buffer.get(salt);
        byte[] iv = new byte[buffer.get()];
        buffer.get(iv);
        byte[] encrypted = new byte[buffer.remaining()];
        buffer.get(encrypted);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A wrong secretHash or altered bytes fail tag verification in doFinal with
        // AEADBadTagException, which is a BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, makeKey(secretHash, salt), new GCMParameterSpec(TAG_LENGTH, iv));
        return new String(cipher.doFinal(encrypted), java.nio.charset.StandardCharsets.UTF_8);
    }
}
