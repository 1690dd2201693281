package com.lordara.provider.crypto.kcdsa;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.provider.crypto.SelfTestCase;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

/**
 * Pairwise consistency test of SHA256withKCDSA: a signature made with a
 * fresh key verifies, and fails for another message. The domain parameters
 * (p, q, g with g of order q) are the platform's DSA parameters.
 */
public class KCDSASelfTestCase implements SelfTestCase {

    public void selfTest() throws KSXRuntimeException {
        try {
            KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
            // A 2048-bit DSA key pair supplies p, q and a g of order q, which serve as KCDSA
            // domain parameters.
            dsa.initialize(2048);
            DSAParams p = ((DSAPublicKey) dsa.generateKeyPair().getPublic()).getParams();
            BigInteger q = p.getQ();
            BigInteger x;
            // Rejection sampling gives x uniform in [1, q-1], so its inverse mod q exists.
            do {
                x = new BigInteger(q.bitLength(), new SecureRandom());
            } while (x.signum() == 0 || x.compareTo(q) >= 0);
            // The KCDSA public value uses the inverse of x, unlike DSA.
            BigInteger y = p.getG().modPow(x.modInverse(q), p.getP());
            KCDSAPrivateKeyImpl privateKey = new KCDSAPrivateKeyImpl(x, y, p.getP(), q, p.getG());
            KCDSAPublicKeyImpl publicKey = new KCDSAPublicKeyImpl(y, p.getP(), q, p.getG());
            byte[] message = "KCDSA pairwise consistency test".getBytes("US-ASCII");

            // The signature classes are used directly, not looked up by name through a provider.
            Signature signer = new SHA256withKCDSA();
            signer.initSign(privateKey);
            signer.update(message);
            byte[] sig = signer.sign();

            Signature verifier = new SHA256withKCDSA();
            verifier.initVerify(publicKey);
            verifier.update(message);
            boolean good = verifier.verify(sig);
            // initVerify again resets the buffered message before the second check.
            verifier.initVerify(publicKey);
            // Dropping the first byte gives a different message, which must not verify.
            verifier.update(message, 1, message.length - 1);
            boolean bad = verifier.verify(sig);
            if (!good || bad) {
                throw new KSXRuntimeException("KCDSA self-test failed");
            }
        } catch (KSXRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KSXRuntimeException("KCDSA self-test failed", e);
        }
    }
}
