package com.soltato.jcaos.crypto.digests;

/**
 * SHA256, computed by the served BouncyCastle engine.
 */
public class SHA256Digest extends DefaultDigest
{
    public SHA256Digest()
    {
        // Each instance owns its own BouncyCastle SHA-256 engine.
        super(new org.bouncycastle.crypto.digests.SHA256Digest());
    }
}
