package com.soltato.jcaos;

import com.soltato.jcaos.exception.ConfirmPasswordException;
import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS8;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;

import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The private key is stored as BCCert and DeviceCipher do: PKCS8.encrypt with the device-bound
 * password, and read back by PKCS8 set to SEED/CBC, which takes the algorithm from the data.
 */
public class PKCS8Test
{
    @BeforeClass
    public static void install()
    {
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();
    }

    /**
     * Encrypts under one password and decrypts under another. The reader is set to SEED/CBC as the
     * callers set it, though per the class comment the algorithm comes from the data.
     */
    private static PKCS8PrivateKeyInfo storedAndRead(KeyPair kp, byte[] random, byte[] password, byte[] readPassword)
        throws Exception
    {
        // random may be null, as in the EC case.
        byte[] plain = new PKCS8PrivateKeyInfo(kp.getPrivate(), random).getEncoded();
        // The key info is encoded and parsed again before encryption, as the stored form is.
        byte[] encrypted = new PKCS8(password).encrypt(PKCS8PrivateKeyInfo.getInstance(plain));
        PKCS8 decipher = new PKCS8(readPassword);
        decipher.setPBES1Algorithm("SEED/CBC");
        return decipher.decrypt(encrypted);
    }

    @Test
    public void rsaKeyAndRandomSurviveEncryption() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "JCAOS");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        byte[] random = "vid-random-0123".getBytes();

        PKCS8PrivateKeyInfo back = storedAndRead(kp, random, "pw-1234".getBytes(), "pw-1234".getBytes());

        assertArrayEquals(kp.getPrivate().getEncoded(), back.getPrivateKey().getEncoded());
        assertArrayEquals(random, back.getRandom());
        // For RSA the key size is the modulus length in bits.
        assertEquals(2048, back.getKeySize());
    }

    @Test
    public void ecKeySurvivesEncryption() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "JCAOS");
        kpg.initialize(com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable.getParameterSpec("secp256r1"));
        KeyPair kp = kpg.generateKeyPair();

        PKCS8PrivateKeyInfo back = storedAndRead(kp, null, "pw".getBytes(), "pw".getBytes());

        assertArrayEquals(kp.getPrivate().getEncoded(), back.getPrivateKey().getEncoded());
        // A secp256r1 key reports 256 bits.
        assertEquals(256, back.getKeySize());
    }

    @Test
    public void wrongPasswordIsConfirmPasswordException() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "JCAOS");
        // A 1024-bit key keeps this case fast. Only the password matters here.
        kpg.initialize(1024);
        // A wrong password must surface as ConfirmPasswordException. Any other exception fails the
        // test.
        try {
            storedAndRead(kpg.generateKeyPair(), null, "right".getBytes(), "wrong".getBytes());
            fail("decrypted with the wrong password");
        } catch (ConfirmPasswordException expected) {
        }
    }
}
