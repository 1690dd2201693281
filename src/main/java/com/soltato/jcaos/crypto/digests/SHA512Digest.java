package com.soltato.jcaos.crypto.digests;

/**
 * SHA512, computed by the served BouncyCastle engine.
 */
public class SHA512Digest extends DefaultDigest
{
    public SHA512Digest()
    {
        // Each instance owns its own BouncyCastle SHA-512 engine.
        super(new org.bouncycastle.crypto.digests.SHA512Digest());
    }
}
