package com.lordara.provider.crypto.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.provider.crypto.rsa.RSAPrivateCrtKeyImpl;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RSA/ECB/PKCS1Padding of the library's RSA engine against the platform's:
 * ciphertext made by the JDK is decrypted by the engine, with the private
 * key as the library decodes it from its PKCS #8 encoding. The engine is
 * driven through its _engine methods, as the library's self-test cases do.
 */
public class RSATest {

    private static KeyPair pair;
    private static KeyPair other;

    @BeforeClass
    public static void keys() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        pair = kpg.generateKeyPair();
        other = kpg.generateKeyPair();
    }

    private static byte[] jdkEncrypt(byte[] data) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, pair.getPublic());
        return c.doFinal(data);
    }

    private static byte[] decrypt(KeyPair keys, byte[] data) throws Exception {
        RSA rsa = new RSA();
        rsa._engineInit(2, new RSAPrivateCrtKeyImpl(keys.getPrivate().getEncoded()),
                (AlgorithmParameterSpec) null, new SecureRandom());
        return rsa._engineDoFinal(data, 0, data.length);
    }

    @Test
    public void decryptsWhatTheJdkEncrypted() throws Exception {
        byte[] secret = "0123456789abcdef0123456789abcdef".getBytes("US-ASCII");
        assertArrayEquals(secret, decrypt(pair, jdkEncrypt(secret)));
    }

    @Test(expected = BadPaddingException.class)
    public void wrongKeyGivesBadPadding() throws Exception {
        decrypt(other, jdkEncrypt(new byte[16]));
    }

    /* 00 01 FF..FF 00 data, raw RSA with the private key; the engine opens it with the public key. */
    private static byte[] openType1(byte filler) throws Exception {
        RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
        byte[] block = new byte[256];
        java.util.Arrays.fill(block, 2, 256 - 17, (byte) 0xff);
        block[1] = 1;
        block[100] = filler;
        byte[] sig = new BigInteger(1, block).modPow(priv.getPrivateExponent(), priv.getModulus())
                .setBit(2048).toByteArray(); // 01 then the 256 signature bytes
        RSA rsa = new RSA();
        rsa._engineInit(2, pair.getPublic(), (AlgorithmParameterSpec) null, new SecureRandom());
        return rsa._engineDoFinal(sig, 1, 256);
    }

    @Test
    public void type1FillerMustBeAllFF() throws Exception {
        assertArrayEquals(new byte[16], openType1((byte) 0xff));
        try {
            openType1((byte) 0xfe);
            fail("filler byte 0xFE accepted");
        } catch (BadPaddingException e) {
        }
    }

    @Test
    public void updateKeepsAPartBlockForDoFinal() throws Exception {
        byte[] secret = "0123456789abcdef0123456789abcdef".getBytes("US-ASCII");
        byte[] sealed = jdkEncrypt(secret);
        RSA rsa = new RSA();
        rsa._engineInit(2, new RSAPrivateCrtKeyImpl(pair.getPrivate().getEncoded()),
                (AlgorithmParameterSpec) null, new SecureRandom());
        assertArrayEquals(new byte[0], rsa._engineUpdate(sealed, 0, 100));
        assertArrayEquals(secret, rsa._engineDoFinal(sealed, 100, sealed.length - 100));
    }

    @Test
    public void noPaddingEncryptsForTheJdk() throws Exception {
        byte[] secret = "0123456789abcdef".getBytes("US-ASCII");
        RSA rsa = new RSA();
        rsa.paddingMode = RSA.NoPadding; // its name is among the library's hidden strings
        rsa._engineInit(1, pair.getPublic(), (AlgorithmParameterSpec) null, new SecureRandom());
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/NoPadding");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] opened = c.doFinal(rsa._engineDoFinal(secret, 0, secret.length));
        assertArrayEquals(secret, java.util.Arrays.copyOfRange(opened, 256 - 16, 256));
    }

    @Test
    public void noPaddingOpensABlockWithItsTopBitSet() throws Exception {
        byte[] block = new byte[256];
        block[0] = (byte) 0x80; // 2^2047, below any 2048-bit modulus
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] sealed = c.doFinal(block);
        RSA rsa = new RSA();
        rsa.paddingMode = RSA.NoPadding;
        rsa._engineInit(2, new RSAPrivateCrtKeyImpl(pair.getPrivate().getEncoded()),
                (AlgorithmParameterSpec) null, new SecureRandom());
        assertArrayEquals(block, rsa._engineDoFinal(sealed, 0, sealed.length));
    }
}
