/*
 * Holds one side of an encrypted session: a random 32-hex-digit RND value, an ID and a 64-byte
 * session key, and wraps data in ARIA-CBC JSON envelopes through the JCAOS provider. setKey must
 * run before encrypt or decrypt, because it derives sessionKey by passing the ID and KEY through
 * deriveKey and then passing that result through again, keyed with RND. encrypt emits an {ID, RND,
 * ENC} object, and decrypt accepts such an object only when its ID and RND match this instance.
 * getID emits the JSON that the string constructor reads back.
 */
package com.soltato.casdklib;

import android.util.Base64;

import com.soltato.jcaos.jce.provider.JCAOSProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppProcess {
    private final String idLabel = "ID";
    private final String keyLabel = "KEY";
    private final String encLabel = "ENC";
    private final String rndLabel = "RND";
    private final int iterations = 1024;

    private String appRand = null;
    private String appId = null;
    /**
     * Stays null until setKey runs; encrypt and decrypt copy from it, so before that they throw
     * NullPointerException.
     */
    private byte[] sessionKey = null;

    public AppProcess() {
        JCAOSProvider.installProvider();
        // A random UUID with its hyphens removed leaves 32 hex characters; setKey later uses their
        // bytes as the HMAC key of the second deriveKey pass.
        appRand = UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Restores ID and RND from JSON shaped like getID's output, and sessionKey stays null until
     * setKey is called. getString throws if either field is missing.
     */
    public AppProcess(String jsonStr) {
        JCAOSProvider.installProvider();
        JSONObject json = new JSONObject(jsonStr);
        this.appRand = json.getString(rndLabel);
        this.appId = json.getString(idLabel);
    }

    /**
     * Builds two 32-byte blocks and returns the whole 64-byte buffer. Each block starts from
     * HMAC(salt, password followed by the block index), then chains HMACs of the previous output,
     * XORing every output into ti.
     */
    private static byte[] deriveKey(byte[] password, int iterations, byte[] salt, int outputKeyLengthBits) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
        byte[] ti = new byte[32];
        int remaining = 64;
        byte[] mt = new byte[64];

        try {
            // the HMAC is keyed with the third argument; the first is hashed in the first round
            Mac prf = Mac.getInstance("HmacSHA256", "JCAOS");
            SecretKeySpec macKey = new SecretKeySpec(salt, "HmacSHA256");
            byte[] u = null;

            int nextPos = 0;
            // always two blocks of 1024 rounds; the accumulator is not cleared between blocks
            for (int i = 0; i < 2; ++i) {
                for (int c = 0; c < 1024; ++c) {

                    if (c == 0) {
                        // First round
                        prf.init(macKey);
                        prf.reset();
                        prf.update(password, 0, password.length);

                        // Block index i+1 as a four-byte big-endian integer; for example, the
                        // second block appends 00 00 00 02.
                        byte[] blockBytes = new byte[4];
                        blockBytes[0] = (byte) ((i + 1) >>> 24);
                        blockBytes[1] = (byte) ((i + 1) >>> 16);
                        blockBytes[2] = (byte) ((i + 1) >>> 8);
                        blockBytes[3] = (byte) (i + 1);
                        prf.update(blockBytes[0]);
                        prf.update(blockBytes[1]);
                        prf.update(blockBytes[2]);
                        prf.update(blockBytes[3]);

                    } else {
                        // remaining rounds
                        prf.init(macKey);
                        prf.update(u);
                    }

                    u = prf.doFinal();

                    for (int j = 0; j < u.length; ++j) {
                        ti[j] ^= u[j];
                    }
                }

                // set T[i] -> M(t)
                if (remaining > 32) {
                    for (int j = 0; j < 32; ++j) {
                        mt[nextPos + j] = ti[j];
                    }

                    nextPos += 32;
                    remaining -= 32;
                } else {
                    for (int j = 0; j < remaining; ++j) {
                        mt[nextPos + j] = ti[j];
                    }
                }
            }

            return mt;
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrows the same exception after printing it; a precise rethrow keeps the declared
            // checked exception types valid.
            throw e;
        }
    }

    /**
     * Parses an {ID, RND, ENC} object and rejects it unless both ID and RND equal this instance's
     * values, ignoring case. It then decrypts the Base64 ENC payload with ARIA-CBC and returns it
     * as UTF-8 text. appId and sessionKey must already be set.
     */
    public String decrypt(String encData) throws Exception {
        JSONObject json = new JSONObject(encData);
        // ID Check
        if (!this.appId.equalsIgnoreCase(json.getString(idLabel))) {
            throw new Exception("Wrong Session");
        }

        // RND Check
        if (!this.appRand.equalsIgnoreCase(json.getString(rndLabel))) {
            throw new Exception("Wrong Session");
        }

        // Key & IV
        byte[] key = new byte[16];
        byte[] iv = new byte[16];

        // encData
        byte[] targetBytes = Base64.decode(json.getString(encLabel), Base64.DEFAULT);

        // copy Value
        System.arraycopy(this.sessionKey, 0, key, 0, 16);
        // The key is sessionKey bytes 0..15 and the IV is bytes 32..47, the start of the second
        // derived block; encrypt uses the same split, which lets the two interoperate.
        System.arraycopy(this.sessionKey, 32, iv, 0, 16);

        // init
        Key _key = new SecretKeySpec(key, "ARIA");
        IvParameterSpec _iv = new IvParameterSpec(iv);

        // decrypt
        Cipher cipher = Cipher.getInstance(_key.getAlgorithm() + "/CBC/PKCS5Padding", "JCAOS");
        cipher.init(Cipher.DECRYPT_MODE, _key, _iv);

        // A wrong key or IV, or altered data, usually shows up here as a BadPaddingException from
        // the PKCS5 unpadding.
        return new String(cipher.doFinal(targetBytes), "UTF-8");
    }

    public String encrypt(String inputData) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // key & iv
        byte[] key = new byte[16];
        byte[] iv = new byte[16];

        // copy Value
        System.arraycopy(this.sessionKey, 0, key, 0, 16);
        System.arraycopy(this.sessionKey, 32, iv, 0, 16);

        // init
        Key _key = new SecretKeySpec(key, "ARIA");
        IvParameterSpec _iv = new IvParameterSpec(iv);

        // encrypt
        Cipher cipher = Cipher.getInstance(_key.getAlgorithm() + "/CBC/PKCS5Padding", "JCAOS");
        cipher.init(Cipher.ENCRYPT_MODE, _key, _iv);

        // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes: 20 input bytes
        // become 32, and exactly 16 input bytes also become 32.
        byte[] decData = cipher.doFinal(inputData.getBytes("utf-8"));

        // response form
        JSONObject json = new JSONObject();
        // These literal names match idLabel and rndLabel, so decrypt on an instance with the same
        // ID and RND accepts this object.
        json.put("ID", appId);
        json.put("RND", appRand);
        json.put(encLabel, Base64.encodeToString(decData, Base64.DEFAULT));

        return json.toString();
    }

    public String getAppRand() {
        return appRand;
    }

    /**
     * If appId is still null, org.json drops the ID entry instead of storing null.
     */
    public String getID() {
        JSONObject json = new JSONObject();
        json.put("ID", appId);
        json.put("RND", appRand);
        return json.toString();
    }

    public String getVersion() {
        return "1.0.0";
    }

    /**
     * Takes ID from the JSON and overwrites appId, then derives twice: first with the ID bytes as
     * the HMAC message and the KEY bytes as the HMAC key, then with that 64-byte result as the
     * message and the RND bytes as the key. getBytes() uses the platform default charset.
     */
    public void setKey(String keyJson) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
        JSONObject json = new JSONObject(keyJson);

        this.appId = (String)json.get(idLabel);
        String unVerifyKey = (String)json.get(keyLabel);

        // key derivation (HMAC-SHA256 based)
        // derivation key
        byte[] derivationKey = deriveKey(this.appId.getBytes(), iterations, unVerifyKey.getBytes(),64);

        // session key, with the RND value as salt
        this.sessionKey = deriveKey(derivationKey, iterations, this.appRand.getBytes(),64);
    }
}
