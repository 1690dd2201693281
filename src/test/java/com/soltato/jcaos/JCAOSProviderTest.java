package com.soltato.jcaos;

import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.jce.provider.JCAOSProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The algorithms that casdklib asks of the "JCAOS" provider by name, installed as
 * InitExecutors installs it; results are checked against the JDK and BouncyCastle.
 */
public class JCAOSProviderTest
{
    @BeforeClass
    public static void install()
    {
        // Registers the provider, then runs installProvider, as InitExecutors does. Every
        // getInstance(..., "JCAOS") below needs a provider of that name registered, or it throws
        // NoSuchProviderException.
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();
    }

    @Test
    public void symmetricAlgorithmsOfTheStores() throws Exception
    {
        byte[] data = "{\"pin\":\"1234\"}".getBytes("UTF-8");
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        // A fixed key 00..0f and IV 40..4f keep the run repeatable. A 16-byte key makes this
        // ARIA-128.
        for (int i = 0; i < 16; i++) { key[i] = (byte)i; iv[i] = (byte)(0x40 + i); }

        // AppProcess / CertPolicy: key algorithm + "/CBC/PKCS5Padding"
        Cipher cipher = Cipher.getInstance("ARIA/CBC/PKCS5Padding", "JCAOS");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARIA"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(data);
        // BouncyCastle decrypting what JCAOS encrypted checks both the cipher and the PKCS5
        // padding.
        Cipher bc = Cipher.getInstance("ARIA/CBC/PKCS5Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
        bc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARIA"), new IvParameterSpec(iv));
        assertArrayEquals(data, bc.doFinal(enc));

        // DeviceCipher / AppProcess: HmacSHA256
        Mac mac = Mac.getInstance("HmacSHA256", "JCAOS");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        Mac jdk = Mac.getInstance("HmacSHA256", "SunJCE");
        jdk.init(new SecretKeySpec(key, "HmacSHA256"));
        // HMAC is deterministic, so both providers must give the same bytes.
        assertArrayEquals(jdk.doFinal(data), mac.doFinal(data));

        // BCCert: MessageDigest "SHA256"
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(data),
            MessageDigest.getInstance("SHA256", "JCAOS").digest(data));
    }

    @Test
    public void ecSignatureOfCACertApi() throws Exception
    {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "JCAOS");
        keyPairGenerator.initialize(ECNamedCurveTable.getParameterSpec("secp256r1"));
        KeyPair kp = keyPairGenerator.generateKeyPair();
        byte[] content = "login challenge".getBytes("UTF-8");

        // ECDSA signatures are randomized, so the result is verified by SunEC rather than
        // compared.
        Signature signature = Signature.getInstance("SHA256withEC", "JCAOS");
        signature.initSign(kp.getPrivate());
        signature.update(content);
        byte[] sig = signature.sign();

        Signature jdk = Signature.getInstance("SHA256withECDSA", "SunEC");
        // The public key goes through its X.509 encoding so SunEC gets a key of its own type, not
        // the JCAOS key object.
        jdk.initVerify(KeyFactory.getInstance("EC", "SunEC").generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded())));
        jdk.update(content);
        assertTrue(jdk.verify(sig));
    }
}
