package com.soltato.jcaos.crypto.math.ec;

import java.math.BigInteger;

/**
 * An element of the prime field F(q).
 */
public class ECFieldElement
{
    BigInteger x;
    BigInteger q;

    public ECFieldElement(BigInteger q, BigInteger x)
    {
        // Elements are always held reduced to [0, q); callers must reduce first.
        if (x.signum() < 0 || x.compareTo(q) >= 0)
            throw new IllegalArgumentException("x value too large in field element");
        this.x = x;
        this.q = q;
    }

    public BigInteger toBigInteger()
    {
        return x;
    }

    public BigInteger getQ()
    {
        return q;
    }

    public int getFieldSize()
    {
        return q.bitLength();
    }

    public ECFieldElement add(ECFieldElement b)
    {
        // BigInteger.mod always gives a result in [0, q), even for the negative differences in
        // subtract and negate.
        return new ECFieldElement(q, x.add(b.x).mod(q));
    }

    public ECFieldElement subtract(ECFieldElement b)
    {
        return new ECFieldElement(q, x.subtract(b.x).mod(q));
    }

    public ECFieldElement multiply(ECFieldElement b)
    {
        return new ECFieldElement(q, x.multiply(b.x).mod(q));
    }

    public ECFieldElement divide(ECFieldElement b)
    {
        // modInverse throws ArithmeticException when b is zero.
        return new ECFieldElement(q, x.multiply(b.x.modInverse(q)).mod(q));
    }

    public ECFieldElement negate()
    {
        return new ECFieldElement(q, x.negate().mod(q));
    }

    public ECFieldElement square()
    {
        return new ECFieldElement(q, x.multiply(x).mod(q));
    }

    /** A square root in F(q) for q = 3 mod 4, else by Tonelli-Shanks; null if none exists. */
    public ECFieldElement sqrt()
    {
        // Even q is rejected.
        if (!q.testBit(0))
            throw new RuntimeException("not done yet");
        if (x.signum() == 0)
            return this;
        // For q = 3 mod 4 the root is x^((q+1)/4), and (q >> 2) + 1 equals that. For q = 7 and x =
        // 2: 2^2 = 4, and 4^2 = 16 = 2 mod 7.
        if (q.testBit(1))
        {
            ECFieldElement z = new ECFieldElement(q, x.modPow(q.shiftRight(2).add(BigInteger.ONE), q));
            // The square is checked because a non-residue also yields a value here.
            return z.square().equals(this) ? z : null;
        }
        BigInteger qMinusOne = q.subtract(BigInteger.ONE);
        // Euler's criterion: x^((q-1)/2) is 1 only when x is a square.
        if (!x.modPow(qMinusOne.shiftRight(1), q).equals(BigInteger.ONE))
            return null;
        // q - 1 = t * 2^s with t odd.
        int s = qMinusOne.getLowestSetBit();
        BigInteger t = qMinusOne.shiftRight(s);
        BigInteger z = BigInteger.valueOf(2);
        // Searches for a non-residue z, starting at 2.
        while (z.modPow(qMinusOne.shiftRight(1), q).equals(BigInteger.ONE))
            z = z.add(BigInteger.ONE);
        BigInteger c = z.modPow(t, q);
        BigInteger r = x.modPow(t.add(BigInteger.ONE).shiftRight(1), q);
        BigInteger u = x.modPow(t, q);
        int m = s;
        // Tonelli-Shanks: each pass finds the least i with u^(2^i) = 1, and m shrinks to i until u
        // reaches 1.
        while (!u.equals(BigInteger.ONE))
        {
            int i = 0;
            BigInteger u2 = u;
            while (!u2.equals(BigInteger.ONE))
            {
                u2 = u2.multiply(u2).mod(q);
                i++;
            }
            // b = c^(2^(m-i-1)).
            BigInteger b = c.modPow(BigInteger.ONE.shiftLeft(m - i - 1), q);
            r = r.multiply(b).mod(q);
            c = b.multiply(b).mod(q);
            u = u.multiply(c).mod(q);
            m = i;
        }
        return new ECFieldElement(q, r);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof ECFieldElement))
            return false;
        ECFieldElement o = (ECFieldElement)other;
        return q.equals(o.q) && x.equals(o.x);
    }

    public int hashCode()
    {
        return q.hashCode() ^ x.hashCode();
    }

    public String toString()
    {
        // Hex digits, with no prefix or padding.
        return x.toString(16);
    }
}
