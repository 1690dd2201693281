/*
 * Encrypts data with SEED in CBC mode under a key built from a password. encryptWithPassword
 * creates a random password and salt once, keeps them in static fields and reuses them until
 * setSeedOptionReset clears them. It Base64-encodes both and hashes them with hashIterated. The
 * resulting Base64 text becomes the password for deriveKey's PKCS5 key, and seedCrypt encrypts
 * with that key and returns hex text as bytes. Most failures are logged and turned into a null
 * result rather than thrown. The @Keep getters return the same static arrays used to build the
 * key.
 */
package com.zalvara.exafe.enc.common.security;

import app.crypto2.CryptoUtil2;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.PBEKeySpec;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.AriaKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

public class ExafeKeysecEncPKIInintech {

    /**
     * Null until the first encryptWithPassword call, and null again after setSeedOptionReset.
     */
    public static byte[] password = null;
    public static byte[] salt = null;

    public static SecretKey deriveKey(char[] passwordChar) throws InvalidKeySpecException, NoSuchAlgorithmException {
        PBEKeySpec keySpec = null;
        SecretKeyFactory secretKeyFactory;
        SecretKey secretkey = null;
        try {
            keySpec = new PBEKeySpec(passwordChar);
            secretKeyFactory = SecretKeyFactory.getInstance("PKCS5", LordaraProvider.NAME);
            secretkey = secretKeyFactory.generateSecret(keySpec);
        } catch (NoSuchProviderException e) {
            LogManager.printStackTrace(e);
        }

        return secretkey;
    }

    public static String bytesToHex(Context context, byte[] data) throws ExafeException {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            try {
                // Each byte is masked to 0..255, given a leading "0", and only its last two
                // characters are kept. For example 0x0A gives "a", then "0a", then "0a", while
                // 0xFF (-1 as a byte) gives "ff", then "0ff", then "ff". The output is lowercase
                // with two characters per byte.
                String hex = "0" + Integer.toHexString(data[i] & 0xFF);
                sb.append(hex.substring(hex.length() - 2));
            } catch (NumberFormatException e) {
                throw new RuntimeException("byteArrayToHexString Failed", e);
            }
        }

        return sb.toString();
    }

    public static SecureRandom createSecureRandom() {
        try {
            return SecureRandom.getInstance("HASHDRBGSHA256", LordaraProvider.NAME);
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception, so callers see no checked
            // exception.
            throw new RuntimeException("HASHDRBGSHA256 Failed", e);
        }
    }

    public static String hashIterated(byte[] key, byte[] saltBytes, int iterations) {
        String iteratedKey = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);
            digest.reset();
            // The first digest is SHA-256 of the salt followed by the key, and the loop re-hashes
            // it iterations more times. With 1000 that makes 1001 digests before Base64.
            digest.update(saltBytes);
            byte[] out = digest.digest(key);
            for (int i = 0; i < iterations; i++) {
                digest.reset();
                out = digest.digest(out);
            }
            iteratedKey = new String(CryptoUtil2.base64Encode(out));
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        return iteratedKey;
    }

    public static byte[] newRandomKey() throws NoSuchAlgorithmException {
        // Runs the same 32 random bytes through AriaKey and returns its encoding, or null if
        // AriaKey rejects them. encryptWithPassword uses this result as the salt.
        byte[] rand = new byte[32];
        CryptoUtil2.newSecureRandom().nextBytes(rand);
        AriaKey ariaKey = null;
        try {
            ariaKey = new AriaKey(rand);
        } catch (Exception e) {
            return null;
        }

        return ariaKey.getEncoded();

    }

    public static byte[] encryptOrNull(Context context, byte[] data) {
        byte[] result = null;
        try {
            // Turns the two checked exceptions into null; NoSuchAlgorithmException is already
            // handled inside encryptWithPassword.
            result = ExafeKeysecEncPKIInintech.encryptWithPassword(context, data);
        } catch (InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            LogManager.printStackTrace(e);
            result = null;
        }
        return result;
    }

    public static boolean isValidMode(String mode) {
        // The case-insensitive match covers CBC and the listed CFB and OFB widths; null gives
        // false.
        return mode != null && (
                mode.equalsIgnoreCase("CBC") ||
                        mode.equalsIgnoreCase("CFB") ||
                        mode.equalsIgnoreCase("CFB16") ||
                        mode.equalsIgnoreCase("CFB32") ||
                        mode.equalsIgnoreCase("CFB64") ||
                        mode.equalsIgnoreCase("CFB128") ||
                        mode.equalsIgnoreCase("OFB") ||
                        mode.equalsIgnoreCase("OFB16") ||
                        mode.equalsIgnoreCase("OFB32") ||
                        mode.equalsIgnoreCase("OFB64") ||
                        mode.equalsIgnoreCase("OFB128")
        );

    }

    public static byte[] generateRandomKey() {
        final int LENGTH_KEY_32BIT = 32;

        byte[] rand = new byte[LENGTH_KEY_32BIT];
        CryptoUtil2.newSecureRandom().nextBytes(rand);
        AriaKey ariaKey = null;
        try {
            ariaKey = new AriaKey(rand);
        } catch (Exception e) {
            return null;
        }

        return ariaKey.getEncoded();
    }

    public static byte[] seedEncrypt(Context context, SecretKey secretKey, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeySpecException {
        return seedCrypt(context, true, secretKey, data);
    }

    /**
     * Encryption returns hex text as bytes, and decryption expects that same hex text. Any
     * exception gives null. With the 16-byte SEED block and PKCS5 padding, 16 input bytes become
     * 32 cipher bytes and 64 hex characters.
     */
    public static byte[] seedCrypt(Context context, boolean encrypt, SecretKey secretKey, byte[] data) {
        byte[] result = null;
        try {

            // The same IV is parsed on every call, so the encrypt and decrypt branches pair up
            // without the IV being passed between them.
            byte[] iv = SecurityUtil.hexStringToBytes(context, "61b92ed53581089d2f1b7fb774f29386");
            IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
            // "CBC" is in the isValidMode list, so ivReq is true and init is called with the IV.
            boolean ivReq = isValidMode("CBC");

            if (encrypt) {
                Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", LordaraProvider.NAME);

                if (ivReq) {
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParamSpec);
                } else {
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                }

                byte[] encrypted = cipher.doFinal(data);
                result = SecurityUtil.bytesToHex(context, encrypted).getBytes();
            } else {
                Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", LordaraProvider.NAME);

                if (ivReq) {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParamSpec);
                } else {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);
                }

                // The hex text is turned back into raw cipher bytes before doFinal.
                data = SecurityUtil.asciiHexToBytes(context, data);
                result = cipher.doFinal(data);
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
            result = null;
        }

        return result;
    }

    public static byte[] encryptWithPassword(Context context, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeySpecException {
        byte[] encrypted;
        try {
            // Created only when absent, so repeated calls reuse the same password and salt until
            // setSeedOptionReset.
            if (password == null) {
                password = generateRandomKey();
            }
            if (salt == null) {
                salt = newRandomKey();
            }

            // The Base64 text of the password and salt is hashed, not the raw bytes.
            byte[] keyEncoded = CryptoUtil2.base64Encode(password).getBytes();
            byte[] saltEncoded = CryptoUtil2.base64Encode(salt).getBytes();
            String hash = hashIterated(keyEncoded, saltEncoded, 1000);
            char[] newSeedKey = hash.toCharArray();

            // The Base64 hash characters serve as the PBE password, so anyone holding the same
            // password, salt and iteration count can rebuild the key.
            SecretKey secretKey = deriveKey(newSeedKey);

            encrypted = seedEncrypt(context, secretKey, data);
        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
            encrypted = null;
        }

        return encrypted;
    }

    @Keep
    public static byte[] getSeedOptionPassword() {
        // Returns the static array itself, so changes made by a caller affect later
        // encryptWithPassword calls.
        if (password == null) {
            LogManager.debug("Lordara PKI Password is null");
        }
        return password;
    }

    @Keep
    public static byte[] getSeedOptionSalt() {
        if (salt == null) {
            LogManager.debug("Lordara PKI Salt is null");
        }
        return salt;
    }

    @Keep
    public static void setSeedOptionReset() {
        // After this, the next encryptWithPassword call creates a new password and salt, and so a
        // different key.
        if (password != null) {
            password = null;
        }
        if (salt != null) {
            salt = null;
        }
    }
}
