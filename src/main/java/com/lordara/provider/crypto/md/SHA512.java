package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

import org.bouncycastle.crypto.digests.LongDigest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * SHA-512 (FIPS 180-4). The compression is BouncyCastle's; {@link SHA384}
 * uses its SHA-384 digest the same way.
 */
public class SHA512 extends MessageDigest implements Cloneable {

    public LongDigest digest;

    public SHA512() {
        this("SHA512", new SHA512Digest());
    }

    protected SHA512(String name, LongDigest digest) {
        super(name);
        this.digest = digest;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Without its own copy, the clone would share digest with this object; copy() duplicates
        // the running state.
        SHA512 sha = (SHA512) super.clone();
        sha.digest = (LongDigest) ((org.bouncycastle.util.Memoable) digest).copy();
        return sha;
    }

    @Override
    public int _engineGetDigestLength() {
        return digest.getDigestSize();
    }

    @Override
    public void _engineReset() {
        digest.reset();
    }

    @Override
    public void _engineUpdate(byte input) {
        digest.update(input);
    }

    @Override
    public void _engineUpdate(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    @Override
    public byte[] _engineDigest() {
        // Sized by the wrapped digest: 64 bytes for SHA-512 and 48 for SHA-384.
        byte[] out = new byte[digest.getDigestSize()];
        // BouncyCastle's doFinal resets the digest, so this object is ready for a new message.
        digest.doFinal(out, 0);
        return out;
    }
}
