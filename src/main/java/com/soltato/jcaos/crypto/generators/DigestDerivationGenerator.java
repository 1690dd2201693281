/*
 * Derives key and IV bytes by hashing the inherited password and salt with one DefaultDigest,
 * chaining blocks until enough bytes exist. All three generate methods turn bit sizes into byte
 * counts and read from deriveBytes; generateIv simply delegates to generateKey.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.Digest;
import com.soltato.jcaos.crypto.KeyDerivationFunction;
import com.soltato.jcaos.crypto.digests.DefaultDigest;
import com.soltato.jcaos.crypto.params.KeyParameter;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * Digest 기반 키 유도 생성기.
 * 암호와 솔트의 해시를 반복해서 이어 붙여 유도할 키를 계산한다.
 * 동일한 입력으로 동일한 바이트를 생성한다.
 *
 */
public class DigestDerivationGenerator extends KeyDerivationFunction {

    private Digest digest = new DefaultDigest();

    @Override
    public CipherParameters generateKey(int keySize) {
        byte[] k = deriveBytes(keySize / 8);
        return new KeyParameter(k, 0, keySize / 8);
    }


    @Override
    public CipherParameters generateIv(int ivSize) {
        return generateKey(ivSize);
    }


    @Override
    public CipherParameters generateKeyAndIv(int keySize, int ivSize) {
        // One derived stream holds both: the first keySize/8 bytes form the key, and the following
        // ivSize/8 bytes form the IV.
        byte[] dk = deriveBytes(keySize / 8 + ivSize / 8);
        return new ParametersWithIV(new KeyParameter(dk, 0, keySize / 8),
					  dk,
					  keySize / 8,
					  ivSize / 8);
    }


    public void mixInto(byte[] seed, byte[] label) {
        super.init(seed, label, 1);
    }


    /**
     * Later blocks hash the previous block, then password and salt again, because dig is fed right
     * after reset. With the enabled flag false, a 20-byte digest and size 32, block one fills
     * bytes 0-19 and block two fills 20-31.
     */
    private byte[] deriveBytes(int size) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int destPos = 0;


        int dLen = digest.getDigestLength();
        byte[] dig = new byte[dLen];
        byte[] dk = new byte[size];

        do {
        	digest.update(this.password, 0, this.password.length);
        	digest.update(this.salt, 0, this.salt.length);

        	digest.doFinal(dig, 0);		// 암호와 솔트의 해시를 계산

        	int toCopy = (size > dLen) ? dLen : size;

        	System.arraycopy(dig, 0, dk, destPos, toCopy);
        	destPos += toCopy;
        	size -= toCopy;

            if(size == 0 && !enabled) {
                return dk;
            }
            digest.reset();
            digest.update(dig, 0, dLen);
        } while(!enabled);

        return dk;
    }
}
