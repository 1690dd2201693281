package com.soltato.jcaos.crypto.digests;

/**
 * MD5, computed by the served BouncyCastle engine.
 */
public class MD5Digest extends DefaultDigest
{
    public MD5Digest()
    {
        // Each instance owns its own BouncyCastle MD5 engine.
        super(new org.bouncycastle.crypto.digests.MD5Digest());
    }
}
