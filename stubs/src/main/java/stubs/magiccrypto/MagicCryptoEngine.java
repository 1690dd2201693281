/*
 * Stand-in for the work of libMagicCryptoJni.so (the MagicCrypto native library cannot be had
 * here). stubs/magiccrypto/magiccrypto_jni.c binds every native method of
 * com.soltato.magiccrypto.MagicCrypto to the static method of the same name below, which does the
 * real work through BouncyCastle: sessions, key objects, ARIA/AES/SEED/DES ciphers (CBC, ECB, OFB,
 * CFB, CTR, GCM, CCM), digests, HMAC and GMAC, random bytes and the self test (an ARIA known-answer
 * test). Key wrapping, key derivation and the asymmetric calls refuse.
 */
package stubs.magiccrypto;

import com.soltato.magiccrypto.exception.MagicCryptoException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MagicCryptoEngine {

    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Long, Session> SESSIONS = new HashMap<Long, Session>();
    private static long nextId = 1;
    private static boolean initialized = false;
    private static String envPath;

    private static final class Session {
        int apiMode;
        int encMode;
        int option;
        final Map<Long, byte[]> objects = new HashMap<Long, byte[]>();
        Cipher cipher;
        MessageDigest digest;
        Mac mac;
    }

    private MagicCryptoEngine() {
    }

    private static synchronized Session session(long id) {
        Session s = SESSIONS.get(id);
        if (s == null) {
            throw new MagicCryptoException("invalid session (" + id + ")");
        }
        return s;
    }

    private static byte[] object(Session s, long keyId) {
        byte[] value = s.objects.get(keyId);
        if (value == null) {
            throw new MagicCryptoException("invalid object (" + keyId + ")");
        }
        return value;
    }

    private static byte[] part(byte[] data, int len) {
        return data == null ? new byte[0] : Arrays.copyOf(data, len);
    }

    private static String cipherName(int algId) {
        switch (algId) {
            case 554369026: case 554369027: case 554369028: return "ARIA";
            case 537657346: case 537657347: case 537657348: return "AES";
            case 553910272: return "SEED";
            case 537067523: return "DESede";
            case 537067521: return "DES";
            default: throw new MagicCryptoException("not supported algorithm (" + algId + ")");
        }
    }

    private static String digestName(int algId) {
        switch (algId) {
            case 256: return "MD5";
            case 512: return "SHA-1";
            case 16778240: return "SHA-224";
            case 16778496: return "SHA-256";
            case 16778752: return "SHA-384";
            case 16779008: return "SHA-512";
            case 16780288: return "SHA3-224";
            case 16780544: return "SHA3-256";
            case 16780800: return "SHA3-384";
            case 16781056: return "SHA3-512";
            default: throw new MagicCryptoException("not supported digest (" + algId + ")");
        }
    }

    private static String macName(int algId) {
        switch (algId) {
            case 805503232: return "HmacMD5";
            case 805503488: return "HmacSHA1";
            case 822281472: return "HmacSHA256";
            case 822281728: return "HmacSHA384";
            case 822281984: return "HmacSHA512";
            case 822345728: return "SEED-GMAC";
            case 822804482: case 822804483: case 822804484: return "ARIA-GMAC";
            case 806092802: case 806092803: case 806092804: return "AES-GMAC";
            default: throw new MagicCryptoException("not supported MAC (" + algId + ")");
        }
    }

    private static String transformation(String name, int mode, int option) {
        String padding;
        if (option == 1024 || mode >= 2) {
            padding = "NoPadding";
        } else if (option == 0 || option == 256) {
            padding = "PKCS5Padding";
        } else {
            throw new MagicCryptoException("not supported padding (" + option + ")");
        }
        String[] modes = {"CBC", "ECB", "OFB", "CFB", "CTR", "GCM", "CCM"};
        if (mode < 0 || mode >= modes.length) {
            throw new MagicCryptoException("not supported mode (" + mode + ")");
        }
        return name + "/" + modes[mode] + "/" + padding;
    }

    private static void cryptInit(int opmode, long sessionId, int algId, int mode, long keyId, byte[] iv, int ivLen,
                                  byte[] aData, int aDataLen, int tagLen) {
        Session s = session(sessionId);
        String name = cipherName(algId);
        try {
            Cipher cipher = Cipher.getInstance(transformation(name, mode, s.option), BC);
            SecretKeySpec key = new SecretKeySpec(object(s, keyId), name);
            if (mode == 1) {
                cipher.init(opmode, key);
            } else if (mode == 5 || mode == 6) {
                cipher.init(opmode, key, new GCMParameterSpec(tagLen * 8, part(iv, ivLen)));
                if (aData != null && aDataLen > 0) {
                    cipher.updateAAD(aData, 0, aDataLen);
                }
            } else {
                byte[] ivBytes = iv == null ? new byte[cipher.getBlockSize()] : part(iv, ivLen);
                cipher.init(opmode, key, new IvParameterSpec(ivBytes));
            }
            s.cipher = cipher;
        } catch (MagicCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new MagicCryptoException(e);
        }
    }

    private static byte[] cipherCall(long sessionId, byte[] data, int len, boolean last) {
        Session s = session(sessionId);
        if (s.cipher == null) {
            throw new MagicCryptoException("cipher not initialized");
        }
        try {
            byte[] out;
            if (last) {
                out = data == null ? s.cipher.doFinal() : s.cipher.doFinal(data, 0, len);
                s.cipher = null;
            } else {
                out = s.cipher.update(data, 0, len);
            }
            return out == null ? new byte[0] : out;
        } catch (Exception e) {
            s.cipher = null;
            throw new MagicCryptoException(e);
        }
    }

    private static void macInit(long sessionId, int algId, long keyId, byte[] nonce, int nonceLen, byte[] aData,
                                int aDataLen) {
        Session s = session(sessionId);
        String name = macName(algId);
        try {
            Mac mac = Mac.getInstance(name, BC);
            SecretKeySpec key = new SecretKeySpec(object(s, keyId), name);
            if (name.endsWith("GMAC")) {
                mac.init(key, new IvParameterSpec(part(nonce, nonceLen)));
                mac.update(aData, 0, aDataLen);
            } else {
                mac.init(key);
            }
            s.mac = mac;
        } catch (MagicCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new MagicCryptoException(e);
        }
    }

    private static Mac mac(long sessionId) {
        Session s = session(sessionId);
        if (s.mac == null) {
            throw new MagicCryptoException("MAC not initialized");
        }
        return s.mac;
    }

    private static void checkMac(long sessionId, byte[] expected, int len) {
        byte[] mac = mac(sessionId).doFinal();
        session(sessionId).mac = null;
        if (!MessageDigest.isEqual(mac, part(expected, len))) {
            throw new MagicCryptoException("MAC verification failed");
        }
    }

    private static MessageDigest digest(long sessionId) {
        Session s = session(sessionId);
        if (s.digest == null) {
            throw new MagicCryptoException("digest not initialized");
        }
        return s.digest;
    }

    private static MagicCryptoException refused(String what) {
        return new MagicCryptoException(what + " is not supported by the MagicCrypto stand-in");
    }

    // Library

    public static int _MC_setenv(byte[] env) {
        envPath = new String(env);
        return 0;
    }

    public static synchronized String _MC_Initialize() {
        if (initialized) {
            return "MCAPI_ALREADY_INITIALIZED";
        }
        initialized = true;
        return "";
    }

    public static synchronized int _MC_Finalize() {
        initialized = false;
        SESSIONS.clear();
        return 0;
    }

    public static String _MC_GetVersion() {
        return "MagicCrypto stand-in (BouncyCastle " + BC.getVersionStr() + ")";
    }

    /** ARIA-128 known-answer test of RFC 5794 A.1; 0 when it passes. */
    public static int _MC_SelfTest() {
        try {
            byte[] key = new byte[16];
            byte[] plain = new byte[16];
            for (int i = 0; i < 16; i++) {
                key[i] = (byte) i;
                plain[i] = (byte) (i * 0x11);
            }
            Cipher cipher = Cipher.getInstance("ARIA/ECB/NoPadding", BC);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARIA"));
            byte[] expected = {(byte) 0xd7, (byte) 0x18, (byte) 0xfb, (byte) 0xd6, (byte) 0xab, (byte) 0x64,
                    (byte) 0x4c, (byte) 0x73, (byte) 0x9d, (byte) 0xa9, (byte) 0x5f, (byte) 0x3b, (byte) 0xe6,
                    (byte) 0x45, (byte) 0x17, (byte) 0x78};
            return Arrays.equals(cipher.doFinal(plain), expected) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    // Sessions

    public static synchronized long _MC_OpenSession() {
        long id = nextId++;
        SESSIONS.put(id, new Session());
        return id;
    }

    public static synchronized void _MC_CloseSession(long sessionId) {
        SESSIONS.remove(sessionId);
    }

    public static void _MC_SetOption(long sessionId, int encMode, int option) {
        Session s = session(sessionId);
        s.encMode = encMode;
        s.option = option;
    }

    public static int _MC_GetApiMode(long sessionId) {
        return session(sessionId).apiMode;
    }

    public static void _MC_SetApiMode(long sessionId, int mode) {
        session(sessionId).apiMode = mode;
    }

    // Objects and random

    public static synchronized long _MC_CreateObject(long sessionId, byte[] data, int len) {
        long id = nextId++;
        session(sessionId).objects.put(id, part(data, len));
        return id;
    }

    public static void _MC_DestroyObject(long sessionId, long keyId) {
        byte[] value = session(sessionId).objects.remove(keyId);
        if (value != null) {
            Arrays.fill(value, (byte) 0);
        }
    }

    public static byte[] _MC_GetObjectValue(long sessionId, long keyId) {
        return object(session(sessionId), keyId).clone();
    }

    public static long _MC_GenerateKey(long sessionId, int mechType) {
        int len;
        switch (mechType) {
            case 554369027: case 537657347: case 537067523: len = 24; break;
            case 554369028: case 537657348: len = 32; break;
            case 537067521: len = 8; break;
            default: cipherName(mechType); len = 16; break;
        }
        byte[] key = new byte[len];
        RANDOM.nextBytes(key);
        return _MC_CreateObject(sessionId, key, len);
    }

    public static byte[] _MC_GenerateRandom(long sessionId, int type, byte[] seed, int seedLen, int randomLen) {
        session(sessionId);
        SecureRandom random = new SecureRandom();
        random.setSeed(part(seed, seedLen));
        byte[] out = new byte[randomLen];
        random.nextBytes(out);
        return out;
    }

    public static byte[] _MC_GenerateRandom(long sessionId, int type, int randomLen) {
        session(sessionId);
        byte[] out = new byte[randomLen];
        RANDOM.nextBytes(out);
        return out;
    }

    // Ciphers

    public static void _MC_EncryptInit(long sessionId, int algId, int mode, long keyId, byte[] initData, int initDataLen) {
        cryptInit(Cipher.ENCRYPT_MODE, sessionId, algId, mode, keyId, initData, initDataLen, null, 0, 16);
    }

    public static void _MC_EncryptInit(long sessionId, int algId, int mode, long keyId, byte[] nonce, int nonceLen,
                                       byte[] aData, int aDataLen, int tagLen, int dataLen) {
        cryptInit(Cipher.ENCRYPT_MODE, sessionId, algId, mode, keyId, nonce, nonceLen, aData, aDataLen, tagLen);
    }

    public static void _MC_DecryptInit(long sessionId, int algId, int mode, long keyId, byte[] initData, int initDataLen) {
        cryptInit(Cipher.DECRYPT_MODE, sessionId, algId, mode, keyId, initData, initDataLen, null, 0, 16);
    }

    public static void _MC_DecryptInit(long sessionId, int algId, int mode, long keyId, byte[] nonce, int nonceLen,
                                       byte[] aData, int aDataLen, int tagLen, int dataLen) {
        cryptInit(Cipher.DECRYPT_MODE, sessionId, algId, mode, keyId, nonce, nonceLen, aData, aDataLen, tagLen);
    }

    public static byte[] _MC_Encrypt(long sessionId, byte[] data, int dataLen) {
        return cipherCall(sessionId, data, dataLen, true);
    }

    public static byte[] _MC_EncryptUpdate(long sessionId, byte[] data, int dataLen) {
        return cipherCall(sessionId, data, dataLen, false);
    }

    public static byte[] _MC_EncryptFinal(long sessionId) {
        return cipherCall(sessionId, null, 0, true);
    }

    public static byte[] _MC_Decrypt(long sessionId, byte[] data, int dataLen) {
        return cipherCall(sessionId, data, dataLen, true);
    }

    public static byte[] _MC_DecryptUpdate(long sessionId, byte[] data, int dataLen) {
        return cipherCall(sessionId, data, dataLen, false);
    }

    public static byte[] _MC_DecryptFinal(long sessionId) {
        return cipherCall(sessionId, null, 0, true);
    }

    // Digests

    public static void _MC_DigestInit(long sessionId, int algId) {
        try {
            session(sessionId).digest = MessageDigest.getInstance(digestName(algId), BC);
        } catch (MagicCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new MagicCryptoException(e);
        }
    }

    public static void _MC_DigestUpdate(long sessionId, byte[] data, int dataLen) {
        digest(sessionId).update(data, 0, dataLen);
    }

    public static byte[] _MC_DigestFinal(long sessionId) {
        byte[] out = digest(sessionId).digest();
        session(sessionId).digest = null;
        return out;
    }

    public static byte[] _MC_Digest(long sessionId, byte[] data, int dataLen) {
        _MC_DigestUpdate(sessionId, data, dataLen);
        return _MC_DigestFinal(sessionId);
    }

    // MACs

    public static void _MC_CreateMacInit(long sessionId, int algId, long keyId, byte[] nonce, int nonceLen, byte[] aData,
                                         int aDataLen, int tagLen, int dataLen) {
        macInit(sessionId, algId, keyId, nonce, nonceLen, aData, aDataLen);
    }

    public static void _MC_CreateMacUpdate(long sessionId, byte[] data, int dataLen) {
        mac(sessionId).update(data, 0, dataLen);
    }

    public static byte[] _MC_CreateMacFinal(long sessionId) {
        byte[] out = mac(sessionId).doFinal();
        session(sessionId).mac = null;
        return out;
    }

    public static byte[] _MC_CreateMac(long sessionId, byte[] data, int dataLen) {
        _MC_CreateMacUpdate(sessionId, data, dataLen);
        return _MC_CreateMacFinal(sessionId);
    }

    public static void _MC_VerifyMacInit(long sessionId, int algId, long keyId, byte[] nonce, int nonceLen, byte[] aData,
                                         int aDataLen, int tagLen, int dataLen) {
        macInit(sessionId, algId, keyId, nonce, nonceLen, aData, aDataLen);
    }

    public static void _MC_VerifyMacUpdate(long sessionId, byte[] data, int dataLen) {
        mac(sessionId).update(data, 0, dataLen);
    }

    public static void _MC_VerifyMacFinal(long sessionId, byte[] mac, int macLen) {
        checkMac(sessionId, mac, macLen);
    }

    public static void _MC_VerifyMac(long sessionId, byte[] data, int dataLen, byte[] mac, int macLen) {
        _MC_VerifyMacUpdate(sessionId, data, dataLen);
        checkMac(sessionId, mac, macLen);
    }

    // Refused: key wrapping, key derivation, asymmetric keys and signatures

    public static byte[] _MC_WrapKey(long sessionId, int algId, long keyId, long digestType, byte[] param, int paramLen) {
        throw refused("key wrapping");
    }

    public static long _MC_UnwrapKey(long sessionId, int algId, long keyId, byte[] wrappedKey, int wrappedKeyLen,
                                     byte[] param, int paramLen) {
        throw refused("key unwrapping");
    }

    public static byte[] _MC_DeriveKey(long sessionId, int algId, long key, byte[] param, int paramLen) {
        throw refused("key derivation");
    }

    public static byte[] _MC_DeriveKey(long sessionId, int algId, long key, byte[] param, int paramLen, int keyLen) {
        throw refused("key derivation");
    }

    public static void _MC_GenerateKeyPair(long sessionId, int mechType, byte[] pKeyInfo, int pKeyInfoLen) {
        throw refused("key pair generation");
    }

    public static void _MC_SignInit(long sessionId, int algId, byte[] keyVo, int keyVoLen, long keyId) {
        throw refused("signing");
    }

    public static void _MC_SignUpdate(long sessionId, byte[] data, int dataLen) {
        throw refused("signing");
    }

    public static byte[] _MC_SignFinal(long sessionId) {
        throw refused("signing");
    }

    public static byte[] _MC_Sign(long sessionId, byte[] data, int dataLen) {
        throw refused("signing");
    }

    public static void _MC_VerifyInit(long sessionId, int algId, byte[] keyVo, int keyVoLen, long keyId) {
        throw refused("signature verification");
    }

    public static void _MC_VerifyUpdate(long sessionId, byte[] data, int dataLen) {
        throw refused("signature verification");
    }

    public static void _MC_VerifyFinal(long sessionId, byte[] signature, int signatureLen) {
        throw refused("signature verification");
    }

    public static void _MC_Verify(long sessionId, byte[] data, int dataLen, byte[] signature, int signatureLen) {
        throw refused("signature verification");
    }
}
