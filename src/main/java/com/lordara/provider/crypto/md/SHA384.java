package com.lordara.provider.crypto.md;

import org.bouncycastle.crypto.digests.SHA384Digest;

/**
 * SHA-384 (FIPS 180-4), BouncyCastle's digest.
 */
public class SHA384 extends SHA512 {

    /**
     * Reuses SHA512's forwarding with BouncyCastle's SHA-384 digest, whose output is 48 bytes.
     */
    public SHA384() {
        super("SHA384", new SHA384Digest());
    }
}
