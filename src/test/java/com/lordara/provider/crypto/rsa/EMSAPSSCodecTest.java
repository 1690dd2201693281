package com.lordara.provider.crypto.rsa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.junit.Test;

/**
 * The PSS encoding RSAPSSSignature signs and verifies with, against the
 * JDK's RSASSA-PSS (SHA-256, MGF1 with SHA-256, 32-byte salt).
 */
public class EMSAPSSCodecTest {

    @Test
    public void interoperatesWithTheJdk() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) kp.getPrivate();
        BigInteger n = pub.getModulus();
        int modBits = n.bitLength();
        byte[] message = "pss message".getBytes("US-ASCII");
        byte[] mHash = MessageDigest.getInstance("SHA-256").digest(message);
        PSSParameterSpec spec = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
        EMSAPSSCodec codec = new EMSAPSSCodec(MessageDigest.getInstance("SHA-256"));

        // the JDK signs, the codec checks the recovered encoded message
        Signature jdk = Signature.getInstance("RSASSA-PSS");
        jdk.setParameter(spec);
        jdk.initSign(priv);
        jdk.update(message);
        // Raising the signature to the public exponent gives back the encoded message EM as an
        // integer, which is what the codec decodes.
        BigInteger m = new BigInteger(1, jdk.sign()).modPow(pub.getPublicExponent(), n);
        // EM is emLen = ceil(emBits / 8) bytes with emBits = modBits - 1, so (modBits + 6) / 8;
        // for a 2048-bit modulus that is 2054 / 8 = 256 bytes.
        byte[] em = toBytes(m, (modBits + 6) / 8);
        assertTrue(codec.decode(mHash, em, modBits - 1, 32));
        // Flipping one bit in the middle of EM must make the same check fail.
        em[em.length / 2] ^= 1;
        assertFalse(codec.decode(mHash, em, modBits - 1, 32));

        // the codec encodes, the JDK verifies
        byte[] salt = new byte[32];
        new SecureRandom().nextBytes(salt);
        BigInteger s = new BigInteger(1, codec.encode(mHash, modBits - 1, salt))
                .modPow(priv.getPrivateExponent(), n);
        jdk.initVerify(pub);
        jdk.update(message);
        // The JDK expects a signature of exactly k = (modBits + 7) / 8 bytes, 256 for 2048 bits,
        // left-padded with zeros.
        assertTrue(jdk.verify(toBytes(s, (modBits + 7) / 8)));
    }

    /**
     * Fits the unsigned value into exactly len bytes. toByteArray may add a leading sign byte,
     * which the first branch drops; shorter values are left-padded with zeros.
     */
    private static byte[] toBytes(BigInteger v, int len) {
        byte[] raw = v.toByteArray();
        byte[] out = new byte[len];
        if (raw.length > len) {
            System.arraycopy(raw, raw.length - len, out, 0, len);
        } else {
            System.arraycopy(raw, 0, out, len - raw.length, raw.length);
        }
        return out;
    }
}
