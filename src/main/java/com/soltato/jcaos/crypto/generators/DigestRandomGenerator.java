/*
 * Produces pseudo-random bytes from a Sha1Digest in two ways. nextBytes streams digest outputs and
 * feeds a counter and the last output back in, so each block and each call differ; addSeed and
 * addSeedBytes mix extra input into that same running digest. generateRandom instead runs
 * generateSeeded, a 160-bit modular state update whose two 20-byte seeds are drawn through
 * nextBytes after mixing in 512 SecureRandom bytes.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.digests.Sha1Digest;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 메시지 다이제스트 방식 아규먼트를 이용하여 의사 난수를 생성하는 난수 발생 클래스
 *
 */
public class DigestRandomGenerator implements RandomGenerator {

    private Sha1Digest digest = new Sha1Digest();
    private SecureRandom random = new SecureRandom();

    private BigInteger modulus = BigInteger.ONE.shiftLeft(160);
    private byte[] seedBuffer = new byte[512];
    private byte[] state = new byte[digest.getDigestLength()];
    /**
     * Rises on every nextBytes feed, so successive feeds differ.
     */
    private long counter = 1;

    private void updateCounter(long in) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int x = 0;
        if(enabled || x != 8) {
            do {
            	digest.update((byte)in);
                in >>>= 8;
            } while(++x != 8);
        }
    }


    @Override
    public void addSeed(long seed) {
        final boolean enabled = RandomBytes8Generator.enabled;
        int x = 0;
        if(enabled || x != 8) {
            do {
            	// Each seed byte is widened back to a long, so updateCounter writes 8 bytes per
            	// seed byte: 0x80 becomes 0x80 followed by seven 0xFF.
            	updateCounter((byte)seed);
                seed >>>= 8;
            } while(++x != 8);
        }
    }


    @Override
    public void addSeedBytes(byte[] seed) {
        updateDigest(seed);
    }


    @Override
    public void generateRandom(byte[] out) {
        generateSeeded(out, null, null);
    }


    @Override
    public void nextBytes(byte[] out, int off, int len) {
        final boolean enabled = RandomBytes8Generator.enabled;
        // Output starts from the digest of everything fed so far; each exhausted block makes
        // counter plus previous block the next input.
        finalizeDigest(state);

        int end = len + off;
        int pos = 0;
        if(enabled || off != end) {
            do {
                if (pos == state.length) {
                	updateCounter(counter++);
                	updateDigest(state);
                	finalizeDigest(state);

                    pos = 0;
                }

                out[off++] = state[pos];
                pos++;
            } while(off != end);
        }

        // Feeding counter and state after the copy makes the next call start from a different
        // digest.
        updateCounter(counter++);
        updateDigest(state);
    }


    public void generateSeeded(byte[] out, byte[] seedIdx, byte[] seedState) {
        final boolean enabled = RandomBytes8Generator.enabled;
        byte[] digestOut;
        byte[] digestState = new byte[64]; // 우선 전체 버퍼를 리셋한다.

        int byteOffset = out.length;
        int outPos = 0;

        if (seedIdx == null) {
        	seedIdx = new byte[20];
            fillFromSeed(seedIdx);
        }

        if (seedState == null) {
        	seedState = new byte[20];
            fillFromSeed(seedState);
        }

        BigInteger stateModulus;
        BigInteger stateIdx = new BigInteger(1, seedIdx);
        BigInteger stateOffset = new BigInteger(1, seedState);

        // Number of 20-byte parts, rounded up: 45 bytes gives (360+159)/160 = 3 parts, the last
        // copying the 5 bytes left.
        int partLength = (byteOffset * 8 + 159) / 160;
        int part = 0;
        if(enabled || part < partLength) {
            do {
                stateModulus = stateIdx.add(stateOffset).mod(modulus);

                byte[] modOut = stateModulus.toByteArray();

                // 다이제스트 버퍼의 오른쪽에 배열한다.
                int skipFirst = (modOut.length > 20) ? 1 : 0;
                // toByteArray adds a sign byte when the top bit is set, giving 21 bytes; skipFirst
                // drops it, and shorter values are right-aligned in the first 20 bytes, while
                // bytes 20-63 are never written here.
                System.arraycopy( modOut, skipFirst, digestState, 20 - modOut.length + skipFirst,
                       (modOut.length - skipFirst));

                digest.processBlock(digestState);

                digestOut = digest.getState();

                // The index advances as (index + output + 1) mod 2^160, so the next part hashes a
                // new value.
                stateIdx = stateIdx.add(new BigInteger(1, digestOut)).add(BigInteger.ONE).mod(modulus);

                if(byteOffset >= 20) {
                    System.arraycopy(digestOut, 0, out, outPos, 20);
                    outPos += 20;
                    byteOffset = byteOffset - 20;
                    if(enabled) {
                    	System.arraycopy(digestOut, 0, out, outPos, byteOffset);
                    }
                }
                else {
                	System.arraycopy(digestOut, 0, out, outPos, byteOffset);
                }
            } while(++part < partLength);
        }
    }


    private void updateDigest(byte[] in) {
    	digest.update(in, 0, in.length);
    }


    private void finalizeDigest(byte[] out) {
    	digest.doFinal(out, 0);
    }


    private void fillFromSeed(byte[] seed) {
    	random.nextBytes(seedBuffer);
        updateDigest(seedBuffer);
        nextBytes(seed, 0, seed.length);
        return;
    }
}
