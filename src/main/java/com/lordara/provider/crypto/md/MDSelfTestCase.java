package com.lordara.provider.crypto.md;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.SelfTestCase;

import java.security.MessageDigest;

/**
 * Known-answer tests of the message digests: the FIPS 180 "abc" vectors.
 */
public class MDSelfTestCase implements SelfTestCase {

    public static final byte[] MESSAGE = { 'a', 'b', 'c' };

    /**
     * Throws when the digest of "abc" differs; digest() also resets md afterwards.
     */
    public static void check(MessageDigest md, String expected) {
        byte[] out = md.digest(MESSAGE);
        if (!MessageDigest.isEqual(out, Hex.parseHexaString(expected))) {
            throw new KSXRuntimeException("message digest self-test failed: " + md.getAlgorithm());
        }
    }

    /**
     * The first mismatch throws, so the digests after it are not checked.
     */
    public void selfTest() throws KSXRuntimeException {
        check(new SHA1(), "a9993e364706816aba3e25717850c26c9cd0d89d");
        check(new SHA224(), "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7");
        check(new SHA256(), "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");
    }
}
