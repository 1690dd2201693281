package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.Digest;
import com.soltato.jcaos.crypto.KeyDerivationFunction;
import com.soltato.jcaos.crypto.params.KeyParameter;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * 해시를 반복 적용하는 PBE(Password Based Encryption) 키 생성기.
 * 암호와 솔트를 유도 키를 계산하기 위한 기본 인자로 사용한다.
 * 동일한 입력으로 동일한 바이트를 생성한다.
 *
 */
public class Pbkdf1KeyGenerator extends KeyDerivationFunction {

    private Digest digest;

    /**
     * {@inheritDoc}
     */
    @Override
    public CipherParameters generateKey(int keySize) {
        int bytesNeeded = keySize / 8;

        // One digest output is the most that can be produced; there is no block chaining.
        if(bytesNeeded > digest.getDigestLength()) {
            throw new IllegalArgumentException("Can't generate a derived key " +
											   bytesNeeded + " bytes long.");
        }

        byte[] bytes = deriveBytes();

        // The key is the first bytes of the final hash.
        return new KeyParameter(bytes, 0, bytesNeeded);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CipherParameters generateIv(int ivSize) {
        // Same rule as generateKey; the result for the same inputs equals a key of the same
        // length.
        return generateKey(ivSize);
    }

    /**
     * 하나의 해시 결과에서 키와 초기 벡터를 잘라 낸다.
     * @param keySize 키의 길이(bit)
     * @param ivSize 초기 벡터의 길이(bit)
     * @return 키와 초기 벡터로 구성된 <code>ParametersWithIV</code>
     * @exception IllegalArgumentException 요구된 유도 키의 길이가 해시 출력 길이보다 긴 경우
     */
    @Override
    public CipherParameters generateKeyAndIv(int keySize, int ivSize) {
        int bytesNeeded = keySize / 8;
        int ivBytesNeeded = ivSize / 8;
        byte[] bytes;

        int totalKeySize = bytesNeeded + ivBytesNeeded;
        // The key and IV together must fit in one digest output. For example, a 20-byte digest
        // cannot give a 16-byte key and an 8-byte IV.
        if(totalKeySize > digest.getDigestLength()) {
            throw new IllegalArgumentException("Can't generate a derived key " +
											   totalKeySize + " bytes long.");
        }

        // The IV follows the key inside the same hash output.
        bytes = deriveBytes();

        return new ParametersWithIV(new KeyParameter(bytes, 0, bytesNeeded),
							        bytes, bytesNeeded, ivBytesNeeded);
    }

    public Pbkdf1KeyGenerator(Digest digest) {
        this.digest = digest;
    }

    private byte[] deriveBytes() {
        final boolean enabled = RandomBytes8Generator.enabled;
        byte[] buf = new byte[digest.getDigestLength()];
        digest.update(this.password, 0, this.password.length);
        digest.update(this.salt, 0, this.salt.length);
        digest.doFinal(buf, 0);

        // The first hash counts as iteration 1, so a count of 1 or less leaves one hash while the
        // flag is false.
        int x = 1;
        if(enabled || (x < iterationCount)) {
            do {
                digest.update(buf, 0, buf.length);
                digest.doFinal(buf, 0);

                x++;
            } while(x < iterationCount);
        }

        return buf;
    }
}
