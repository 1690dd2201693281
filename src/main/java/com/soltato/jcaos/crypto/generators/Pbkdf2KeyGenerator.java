/*
 * Derives key and IV bytes from the inherited password, salt and iteration count, with HMAC-SHA-1
 * as the pseudo-random function. deriveBytes splits the request into MAC-sized blocks numbered
 * from 1 and calls F once per block; F chains MACs and XORs them into that block's slot of one
 * output array. generateIv delegates to generateKey, and generateKeyAndIv derives both in a single
 * pass.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.KeyDerivationFunction;
import com.soltato.jcaos.crypto.Mac2;
import com.soltato.jcaos.crypto.digests.Sha1Digest;
import com.soltato.jcaos.crypto.macs.Hmac;
import com.soltato.jcaos.crypto.params.KeyParameter;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * PRF 를 반복 적용하는 PBE(Password Based Encryption) 키 생성기.
 * 암호와 솔트를 유도 키를 계산하기 위한 기본 인자로 사용한다.
 * 동일한 입력으로 동일한 바이트를 생성한다.
 *
 */
public class Pbkdf2KeyGenerator extends KeyDerivationFunction {

    private Mac2 prf;

    /**
     * PRF 기능을 HMAC/SHA-1로 정의한다.
     */
    public Pbkdf2KeyGenerator() {
        this.prf = new Hmac(new Sha1Digest());
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public CipherParameters generateKey(int keySize) {
        int bytesNeeded = keySize / 8;

        byte[] bytes = deriveBytes(bytesNeeded);

        return new KeyParameter(bytes, 0, bytesNeeded);
    }


	/**
	 * {@inheritDoc}
	 */
    @Override
    public CipherParameters generateIv(int ivSize) {
        return generateKey(ivSize);
    }


	/**
	 * {@inheritDoc}
	 */
    @Override
    public CipherParameters generateKeyAndIv(int keySize, int ivSize) {
        int bytesNeeded = keySize / 8;
        int ivBytesNeeded = ivSize / 8;
        byte[] bytes;

        // Key and IV share one derivation: the bytesNeeded key bytes come first, and the IV starts
        // at offset bytesNeeded in the same array.
        bytes = deriveBytes(bytesNeeded + ivBytesNeeded);

        return new ParametersWithIV(new KeyParameter(bytes, 0, bytesNeeded),
							        bytes, bytesNeeded, ivBytesNeeded);
    }

    /**
     * Writes the block number as 4 big-endian bytes, e.g. 1 becomes 00 00 00 01.
     */
    private void writeBigEndian(byte[] buf, int i) {
        buf[0] = (byte) (i >>> 24);
        buf[1] = (byte) (i >>> 16);
        buf[2] = (byte) (i >>> 8);
        buf[3] = (byte) i;
    }

    /*
     *	T_i = F(P, S, c, i)
     */
    private void F(byte[] p, byte[] s, int c, byte[] i, byte[] buf, int off) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int outlen = prf.getMacSize();
        byte[] ui = new byte[outlen];
        byte[] ti = new byte[outlen];

        KeyParameter   params = new KeyParameter(p);

        // The password is the HMAC key for every round, so it is re-applied before each MAC below.
        prf.init(params);

        if(s != null) {
            prf.update(s, 0, s.length);
        }

        prf.update(i, 0, i.length);
        prf.doFinal(ui, 0);
        System.arraycopy(ui, 0, ti, 0, outlen);

        // Zero is rejected only after the first MAC; with the enabled flag false, a count of 1
        // skips the loop and T stays U1.
        if(c == 0) {
            throw new IllegalArgumentException("iteration count must be at least 1.");
        }

        int rnd = 1;
        if(enabled || rnd < c) {
            do {
				prf.init(params);
				prf.update(ui, 0, ui.length);
				prf.doFinal(ui, 0);
				for (int i2 = 0; i2 < ui.length; i2++) {
                    ti[i2] ^= ui[i2];
                }

                rnd++;
            } while(rnd < c);
        }
        System.arraycopy(ti, 0, buf, off, ti.length);
    }


    private byte[] deriveBytes(int keySize) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int hLen = prf.getMacSize();
        // Block count rounded up: 32 bytes with a 20-byte MAC gives l = (32+19)/20 = 2 and a
        // 40-byte dk, of which callers take the first 32.
        int l = (keySize + hLen - 1) / hLen;		// 필요한 블록 수
        int rnd = 1;
        byte[] i = new byte[4];
        byte[] dk = new byte[l * hLen];

        if (enabled || rnd <= l) {
            do {
                writeBigEndian(i, rnd);
                F(this.password, this.salt, iterationCount, i, dk, (rnd - 1) * hLen);

                rnd++;
            } while(rnd <= l);
        }

        return dk;
    }
}
