package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.SelfTestCase;

import java.security.MessageDigest;

import javax.crypto.Mac;

/**
 * Known-answer test of the provider's HMAC with SHA-256 (RFC 4231, test case 2).
 */
public class MACSelfTestCase implements SelfTestCase {

    public void selfTest() throws KSXRuntimeException {
        try {
            Mac mac = Mac.getInstance("HMACwithSHA256", LordaraProvider.NAME);
            mac.init(new HMACKey("Jefe".getBytes("US-ASCII")));
            byte[] out = mac.doFinal("what do ya want for nothing?".getBytes("US-ASCII"));
            // MessageDigest.isEqual compares whole arrays, so an output of the wrong length also
            // fails.
            if (!MessageDigest.isEqual(out, Hex.parseHexaString(
                    "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"))) {
                throw new KSXRuntimeException("MAC self-test failed");
            }
        } catch (KSXRuntimeException e) {
            // Rethrown as is, so this failure is not wrapped a second time by the catch below.
            throw e;
        } catch (Exception e) {
            // A missing provider, a rejected key or an unsupported charset is reported as a failed
            // self-test.
            throw new KSXRuntimeException("MAC self-test failed", e);
        }
    }
}
