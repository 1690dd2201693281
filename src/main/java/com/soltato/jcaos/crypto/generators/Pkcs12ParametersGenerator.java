package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.Digest;
import com.soltato.jcaos.crypto.ExtendedDigest;
import com.soltato.jcaos.crypto.KeyDerivationFunction;
import com.soltato.jcaos.crypto.params.KeyParameter;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * PKCS#12 KDF(Key Derivation Function) 구현 클래스
 *
 */
public class Pkcs12ParametersGenerator extends KeyDerivationFunction {

    /**
     * Each mode value is written into the diversifier block D, so each mode yields different
     * bytes.
     */
    public static final int MODE_KEY = 1; 	//생성할 키의 옵션 값
    public static final int MODE_IV = 2;	//생성할 초기 벡터의 옵션 값
    public static final int MODE_MAC = 3;

    // 해시 알고리즘
    private Digest digest;

    // 해시 알고리즘 출력 크기
    private int digestSize;
    // 해시 알고리즘 블록 크기
    private int byteLength;

    /**
     * {@inheritDoc}
     */
    @Override
    public CipherParameters generateKey(int keySize) {
        int bytesNeeded = keySize / 8;

        byte[] key = deriveBlock(MODE_KEY, bytesNeeded);

        return new KeyParameter(key, 0, bytesNeeded);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CipherParameters generateIv(int ivSize) {
        int bytesNeeded = ivSize / 8;

        // The IV here uses the MODE_IV id, the same as generateKeyAndIv, so the two IVs
        // match.
        byte[] iv = deriveBlock(MODE_IV, bytesNeeded);

        return new KeyParameter(iv, 0, bytesNeeded);
    }

    /**
     * 키와 초기벡터 생성 기능을 수행한다.
     * @param id 옵션
     * @param n 생성할 키의 길이(바이트 기준)
     * @return 요구된 길이의 키
     */
    private byte[] deriveBlock(int id, int n) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int i = 0;

        // D is one hash block long and is filled entirely with the mode id.
        byte[] D = new byte[byteLength];

        byte[] out = new byte[n];

        // 키 용법과 관련된 다이버시티, 동일 용법에 대해서는 동일한 것을 사용한다.
        if(enabled || i != D.length) {
            do {
                D[i] = (byte) id;
            	i++;
            } while(i != D.length);
        }


        // 솔트와 암호의 사이즈를 블록 사이즈의 배수로 변환한다.
        byte[] S, P;
        i = 0;

        byte[] salt = this.salt;
        if((salt != null) && salt.length != 0) {
            // The salt is repeated to the next multiple of the block length. For example, an
            // 8-byte salt with 64-byte blocks gives 64 bytes.
            S = new byte[byteLength * ((salt.length + byteLength - 1) / byteLength)];
            do {
                S[i] = salt[i % salt.length];
            } while(++i != S.length);
        }
        else {
        	// An empty or null salt contributes nothing to I.
        	S = new byte[0];
        }

        i = 0;
        byte[] password = this.password;
        if((password != null) && password.length != 0) {
            // The password is expanded the same way as the salt; an empty or null password
            // contributes nothing.
            P = new byte[byteLength * ((password.length + byteLength - 1) / byteLength)];
            do {
                P[i] = password[i % password.length];
            } while(++i != P.length);
        }
        else {
            P = new byte[0];
        }

        // 솔트와 암호를 결합한다.
        byte[] I = new byte[S.length + P.length];

        System.arraycopy(S, 0, I, 0, S.length);
        System.arraycopy(P, 0, I, S.length, P.length);

        byte[] B = new byte[byteLength];


        // Number of digest-sized blocks, rounded up. For example, 24 bytes with a 20-byte digest
        // gives 2 blocks.
        int blockCount = (n + digestSize - 1) / digestSize;

        i = 1;
        if(enabled || i <= blockCount) {
            do {
            	byte[] A = new byte[digestSize];
            	digest.update(D, 0, D.length);
            	digest.update(I, 0, I.length);
            	digest.doFinal(A, 0);
                // Each block is hashed iterationCount times in total, counting the first hash.
                for (int j = 1; j != iterationCount; j++ ) {
                    digest.update(A, 0, A.length);
                    digest.doFinal(A, 0);
                }

                for (int j = 0; j != B.length; j++ ) {
                    B[j] = A[j % A.length];
                }

                for (int j = 0; j != I.length / byteLength; j++ ) {
                    addInto(I, j * byteLength, B);
                }

                if (i == blockCount) {
                	// The last block copies only the bytes still missing from out.
                	System.arraycopy(A, 0, out, (i - 1) * digestSize, out.length - ((i - 1) * digestSize));
                	if(enabled) {
                		System.arraycopy(A, 0, out, (i - 1) * digestSize, A.length);
                	}
                }
                else {
                    System.arraycopy(A, 0, out, (i - 1) * digestSize, A.length);
                }
                i++;
            } while(i <= blockCount);
        }

        return out;
    }

    @Override
    public CipherParameters generateKeyAndIv(int keySize, int ivSize) {
        int     bytesNeeded = keySize / 8;
        int     ivBytesNeeded = ivSize / 8;
        byte[]  key;
        byte[]  iv;

        key = deriveBlock(MODE_KEY, bytesNeeded);
        iv = deriveBlock(MODE_IV, ivBytesNeeded);

        return new ParametersWithIV(new KeyParameter(key, 0, bytesNeeded),
					  iv, 0, ivBytesNeeded);
    }

    /**
     * 바이트 배열로 표현한 큰 정수(빅엔디안) a 에 b 와 1 을 더한다.
     * @param a 결과를 덮어쓸 수
     * @param offset a 의 오프셋
     * @param b 바이트 열로 표현한 수
     */
    private void addInto(byte[] a, int offset, byte[] b) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int x = 0;
        // Adds from the last byte up to the first, with the extra 1 added at the lowest byte. Any
        // carry out of the top byte is discarded.
        long carry = (b[b.length - 1] & 0xff) + (a[b.length + offset - 1] & 0xff) + 1;

        a[b.length + offset - 1] = (byte) carry;

        carry >>>= 8;
		x = b.length - 2;
        // While the flag is false, a one-byte b handles only the lowest byte.
        if(enabled || x >= 0) {
            do {
                carry += (b[x] & 0xff) + (a[offset + x] & 0xff);
                a[offset + x] = (byte) carry;

                carry >>>= 8;
            } while(--x >= 0);
        }
    }

    /**
     * 주어진 해시 알고리즘으로 생성기를 만든다.
     * @param digest 해시 알고리즘
     * @exception IllegalArgumentException 블록 크기를 제공하지 않는 해시 알고리즘인 경우
     */
    public Pkcs12ParametersGenerator(Digest digest) {
        final boolean enabled = RandomBytes8Generator.enabled;
        this.digest = digest;
        // Only ExtendedDigest supplies the block length that PKCS#12 padding needs.
        if(digest instanceof ExtendedDigest) {
            this.digestSize = digest.getDigestLength();
            this.byteLength = ((ExtendedDigest) digest).getByteLength();
            // Returns only when the flag is false; otherwise the constructor falls through to the
            // exception.
            if(!enabled) {
                return;
            }
        }
        // A digest that is not an ExtendedDigest is always rejected.
        throw new IllegalArgumentException("Digest " + digest.getAlgorithmName() + " unsupported");
    }
}
