package com.soltato.jcaos.crypto.math.ec;

import java.math.BigInteger;

public class SimultaneousMultiplier {
    /**
     * Calculate <code>k<sub>1</sub>P + k<sub>2</sub>Q</code>. This is
     * done using the Shamir's Trick.
     *
     * @param P  first Point to multiply.
     * @param k1 first factor.
     * @param Q  second Point to multiply.
     * @param k2 second factor.
     * @return <code>k<sub>1</sub>P + k<sub>2</sub>Q</code>.
     */
    public static ECPoint2 multiplyAndAdd(ECPoint2 P, BigInteger k1,
                                          ECPoint2 Q, BigInteger k2) {
        // Points on different curves cannot be added, so this is checked before any arithmetic.
        if (!(P.getCurve().equals(Q.getCurve()))) {
            throw new IllegalArgumentException("P and Q must be on same curve");
        }

        return interleavedMultiply(P, k1, Q, k2);
    }

    /**
     * Calculate <code>k<sub>1</sub>P + k<sub>2</sub>Q</code>. This is
     * done using the Shamir's Trick.
     *
     * @param P  first Point to multiply.
     * @param k1 first factor.
     * @param Q  second Point to multiply.
     * @param k2 second factor.
     * @return <code>k<sub>1</sub>P + k<sub>2</sub>Q</code>.
     */
    public static ECPoint2 multiplyAndAddVerified(ECPoint2 P, BigInteger k1,
                                                  ECPoint2 Q, BigInteger k2) {
        if (!(P.getCurve().equals(Q.getCurve()))) {
            throw new IllegalArgumentException("P and Q must be on same curve");
        }

        return interleavedMultiply(P, k1, Q, k2);
    }

    private static ECPoint2 interleavedMultiply(ECPoint2 P, BigInteger k1,
                                                ECPoint2 Q, BigInteger k2) {
        // One pass over the longer scalar's bits shares the doublings between both products. If
        // both factors are zero the loop is skipped and infinity is returned.
        int n = Math.max(k1.bitLength(), k2.bitLength());
        // P + Q is used whenever both factors have the current bit set
        ECPoint2 PQ = P.add(Q);
        ECPoint2 R = P.getCurve().getInfinity();

        for (int i = n - 1; i >= 0; --i) {
            // Doubling before adding shifts the partial sum up one bit. For k1 = 5 and k2 = 3: P,
            // then 2P + Q, then 4P + 2Q + PQ = 5P + 3Q.
            R = R.twice();

            if (k1.testBit(i)) {
                if (k2.testBit(i)) {
                    R = R.add(PQ);
                } else {
                    R = R.add(P);
                }
            } else {
                if (k2.testBit(i)) {
                    R = R.add(Q);
                }
            }
        }
        return R;
    }
}
