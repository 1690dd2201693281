package com.soltato.jcaos.crypto.math.ec;

import java.math.BigInteger;

/**
 * An elliptic curve y^2 = x^3 + ax + b.
 */
public abstract class ECCurve
{
    /**
     * Subclasses set a and b through fromBigInteger.
     */
    ECFieldElement a, b;

    public abstract int getFieldSize();

    public abstract ECFieldElement fromBigInteger(BigInteger x);

    public abstract ECPoint2 createPoint(BigInteger x, BigInteger y, boolean withCompression);

    public abstract ECPoint2 decodePoint(byte[] encoded);

    public abstract ECPoint2 getInfinity();

    public ECFieldElement getA()
    {
        return a;
    }

    public ECFieldElement getB()
    {
        return b;
    }

    /**
     * The curve over the prime field F(q).
     */
    public static class ECCurveFp extends ECCurve
    {
        BigInteger q;
        ECPoint2.Fp infinity;

        public ECCurveFp(BigInteger q, BigInteger a, BigInteger b)
        {
            this.q = q;
            // a and b must lie in [0, q), or ECFieldElement throws.
            this.a = fromBigInteger(a);
            this.b = fromBigInteger(b);
            // One infinity point per curve: getInfinity always returns this same object.
            this.infinity = new ECPoint2.Fp(this, null, null);
        }

        public BigInteger getQ()
        {
            return q;
        }

        public int getFieldSize()
        {
            // The field size is in bits.
            return q.bitLength();
        }

        public ECFieldElement fromBigInteger(BigInteger x)
        {
            return new ECFieldElement(this.q, x);
        }

        public ECPoint2 createPoint(BigInteger x, BigInteger y, boolean withCompression)
        {
            return new ECPoint2.Fp(this, fromBigInteger(x), fromBigInteger(y), withCompression);
        }

        /**
         * Decodes a point in the X9.62 encodings: 0x00 (infinity), 0x02/0x03 (compressed) and
         * 0x04 (uncompressed).
         */
        public ECPoint2 decodePoint(byte[] encoded)
        {
            ECPoint2 p;
            // Coordinate length in bytes, rounded up: a 256-bit q gives 32, so a compressed point
            // is 33 bytes and an uncompressed one 65.
            int len = (getFieldSize() + 7) / 8;

            // An empty array throws ArrayIndexOutOfBoundsException here.
            switch (encoded[0])
            {
            case 0x00:
                if (encoded.length != 1)
                    throw new IllegalArgumentException("Incorrect length for infinity encoding");
                p = getInfinity();
                break;
            case 0x02:
            case 0x03:
            {
                if (encoded.length != len + 1)
                    throw new IllegalArgumentException("Incorrect length for compressed encoding");
                // The low bit of the prefix (0 for 0x02, 1 for 0x03) is the wanted parity of y.
                int ytilde = encoded[0] & 1;
                byte[] i = new byte[len];
                System.arraycopy(encoded, 1, i, 0, len);
                ECFieldElement x = fromBigInteger(new BigInteger(1, i));
                // alpha = x^3 + ax + b, the right side of the curve equation.
                ECFieldElement alpha = x.multiply(x.square().add(a)).add(b);
                ECFieldElement beta = alpha.sqrt();
                // A null root means no point on the curve has this x.
                if (beta == null)
                    throw new RuntimeException("Invalid point compression");
                int bit0 = beta.toBigInteger().testBit(0) ? 1 : 0;
                // Because q is odd, q - beta has the other parity; if beta is 0 and ytilde is 1, q
                // itself is out of range and ECFieldElement throws.
                if (bit0 != ytilde)
                    beta = fromBigInteger(q.subtract(beta.toBigInteger()));
                p = new ECPoint2.Fp(this, x, beta, true);
                break;
            }
            case 0x04:
            {
                // The prefix byte plus fixed-width x and y.
                if (encoded.length != 2 * len + 1)
                    throw new IllegalArgumentException("Incorrect length for uncompressed encoding");
                byte[] xEnc = new byte[len];
                byte[] yEnc = new byte[len];
                System.arraycopy(encoded, 1, xEnc, 0, len);
                System.arraycopy(encoded, 1 + len, yEnc, 0, len);
                // x and y must each be below q, or ECFieldElement throws.
                p = new ECPoint2.Fp(this, fromBigInteger(new BigInteger(1, xEnc)), fromBigInteger(new BigInteger(1, yEnc)));
                break;
            }
            default:
                // The byte is sign extended, so 0xff shows as -1.
                throw new IllegalArgumentException("Invalid point encoding 0x" + Integer.toString(encoded[0], 16));
            }
            return p;
        }

        public ECPoint2 getInfinity()
        {
            return infinity;
        }

        public boolean equals(Object anObject)
        {
            if (anObject == this)
                return true;
            if (!(anObject instanceof ECCurveFp))
                return false;
            ECCurveFp other = (ECCurveFp)anObject;
            // Equal when q, a and b match; the infinity points are not compared.
            return this.q.equals(other.q) && a.equals(other.a) && b.equals(other.b);
        }

        public int hashCode()
        {
            return a.hashCode() ^ b.hashCode() ^ q.hashCode();
        }
    }
}
