/*
 * Recovers a stored password from data encrypted with SEED/CBC/PKCS5Padding. getPassWord passes
 * salt and password to decryptWithPassword. That method hashes them with SHA-256 over 1000 extra
 * rounds, turns the Base64 hash into a PBE key, and hands the key to decryptSeedCbc. Most failures
 * are logged through LogManager and come back as null or an empty string, not as thrown
 * exceptions, so callers must check the result.
 */
package com.zalvara.exafe.inintech;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.log.LogManager;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.PBEKeySpec;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.provider.crypto.LordaraProvider;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

public class ExafeKeysecDec {
    public static String pkiAlias = "exafeKeysecDecPKIInintech";

    /**
     * pbe 키 생성
     */
    public static SecretKey deriveKey(char[] password) throws InvalidKeySpecException, NoSuchAlgorithmException {
        SecretKey key = null;

        try {
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
            // If the provider is missing, the exception is logged and a null key is returned.
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PKCS5", LordaraProvider.NAME);
            key = skf.generateSecret(pbeKeySpec);
        } catch (NoSuchProviderException e) {
            LogManager.printStackTrace(e);
        }
        return key;
    }

    /**
     * Base64 인코딩
     */
    public static String base64Encode(byte[] in) {
        try {
            // The encoded output is trimmed. On IOException the error is logged and null is
            // returned.
            return new String(Base64Util.encode(in)).trim();
        } catch (IOException e) {
            LogManager.printStackTrace(e);
        }
        return null;
    }

    /**
     * 주어진 비밀번호와 salt 로부터 해시코드를 생성한다
     *
     * @param rawPswd 가공되지 않은 패스워드(raw password)의 byte 배열
     * @param salt    salt값
     * @param roundCount 해쉬 연산의 반복 횟수
     * @return SHA-2 함수를 이용해 비밀번호를 해쉬한 값. base64 인코딩 된 String 형태
     */
    public static String hashWithSalt(byte[] rawPswd, byte[] salt, int roundCount) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);

            md.reset();

            // The digest input is salt followed by rawPswd. The loop then rehashes the result
            // roundCount more times, for roundCount + 1 SHA-256 passes in total.
            md.update(salt);

            byte[] input = md.digest(rawPswd);

            for (int i = 0; i < roundCount; i++) {
                md.reset();
                input = md.digest(input);
            }

            hash = new String(base64Encode(input));
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        return hash;
    }

    public static boolean isValidCipherMode(String cipherMode) {

        if (cipherMode == null) {
            return false;
        }

        // Comparison ignores case, so "cbc" and "ofb64" are accepted.
        if (cipherMode.equalsIgnoreCase("CBC") || cipherMode.equalsIgnoreCase("CFB")
                || cipherMode.equalsIgnoreCase("CFB16") || cipherMode.equalsIgnoreCase("CFB32")
                || cipherMode.equalsIgnoreCase("CFB64") || cipherMode.equalsIgnoreCase("CFB128")
                || cipherMode.equalsIgnoreCase("OFB") || cipherMode.equalsIgnoreCase("OFB16")
                || cipherMode.equalsIgnoreCase("OFB32") || cipherMode.equalsIgnoreCase("OFB64")
                || cipherMode.equalsIgnoreCase("OFB128")) {

            return true;
        }

        return false;
    }

    public static byte[] decryptWithKey(Context context, SecretKey key, byte[] encryptData) throws
            InvalidAlgorithmParameterException, InvalidKeySpecException {


        return decryptSeedCbc(context, key, encryptData);

    }

    /**
     * 키받아 SEEDCBC 복호화
     */
    public static byte[] decryptSeedCbc(Context context, SecretKey key, byte[] cipherBytes) {
        byte[] clearText = null;

        try {
            // Decodes a fixed hex literal with this class's lenient hexStringToBytes, not the
            // SecurityUtil version.
            byte[] iv = hexStringToBytes(context, "61b92ed53581089d2f1b7fb774f29386");
            IvParameterSpec ivParameterSpec = null;
            ivParameterSpec = new IvParameterSpec(iv);

            // "CBC" is in the accepted list, so this is true and the IV branch below is taken.
            boolean isCipherMode = isValidCipherMode("CBC");
            Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", LordaraProvider.NAME);

            if (isCipherMode) {
                cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }
            // cipherBytes must hold ASCII hex text; it is decoded to raw bytes before decryption.
            // Any failure, such as bad padding or a wrong key, is logged and null is returned.
            clearText = cipher.doFinal(hexStringToBytes(context, new String(cipherBytes)));
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        return clearText;
    }


    public static byte[] decryptWithPassword(Context context, byte[] cipherBytes, byte[] salt, byte[] password) throws
            InvalidAlgorithmParameterException, InvalidKeySpecException {
        byte[] clearText = null;
        try {
            int roundCount = 1000;
            // The Base64 text of password is passed as the digest salt and fed first, followed by
            // the Base64 text of salt. The resulting Base64 hash string becomes the PBE password.
            String hashedPassword = hashWithSalt(base64Encode(salt).getBytes(), base64Encode(password).getBytes(), roundCount);
            SecretKey key = deriveKey(hashedPassword.toCharArray());

            clearText = decryptWithKey(context, key, cipherBytes);

        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
        }

        return clearText;
    }

    /**
     * 암호화된 비밀번호 복호화
     */
    @Keep
    public static byte[] getPassWord(Context context, byte[] cipherBytes, byte[] salt, byte[] password) {
        byte[] result = null;
        try {
            result = decryptWithPassword(context, cipherBytes, salt, password);
        } catch (InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    /**
     * hex 문자열변환 byte
     */
    public static byte[] hexStringToBytes(Context context, String str) {
        int len = str.length() / 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                // A non-hex pair is logged and leaves that byte as 0 instead of stopping. A null
                // str throws NullPointerException at the length call above.
                buf[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            } catch (NumberFormatException ne) {
                LogManager.printStackTrace(ne);
            }
        }
        return buf;
    }
}
