package com.soltato.jcaos.crypto.math.ec;

import java.math.BigInteger;

/**
 * A point on an elliptic curve, in affine coordinates; x and y null is the point at infinity.
 */
public abstract class ECPoint2
{
    ECCurve curve;
    ECFieldElement x;
    ECFieldElement y;
    /**
     * Only Fp sets this flag; it picks between the 0x02/0x03 and the 0x04 encoding.
     */
    protected boolean withCompression;

    protected ECPoint2(ECCurve curve, ECFieldElement x, ECFieldElement y)
    {
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    public ECCurve getCurve()
    {
        return curve;
    }

    public ECFieldElement getX()
    {
        return x;
    }

    public ECFieldElement getY()
    {
        return y;
    }

    public boolean isInfinity()
    {
        // Fp rejects a point with exactly one null coordinate, so both null is the only infinity.
        return x == null && y == null;
    }

    public boolean isCompressed()
    {
        return withCompression;
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof ECPoint2))
            return false;
        ECPoint2 o = (ECPoint2)other;
        if (this.isInfinity())
            return o.isInfinity();
        // Curves are not compared: equal coordinates count as equal points.
        return x.equals(o.x) && y.equals(o.y);
    }

    public int hashCode()
    {
        if (this.isInfinity())
            return 0;
        return x.hashCode() ^ y.hashCode();
    }

    /** X9.62 encoding: 0x00 for infinity, else 0x02/0x03 + x (compressed) or 0x04 + x + y. */
    public byte[] getEncoded()
    {
        if (this.isInfinity())
            return new byte[1];
        // Each coordinate takes a fixed width of ceil(bits of q / 8) bytes.
        int qLength = (x.getFieldSize() + 7) / 8;
        byte[] X = toFixed(this.getX().toBigInteger(), qLength);
        if (withCompression)
        {
            byte[] PO = new byte[X.length + 1];
            // The prefix carries the parity of y, which decodePoint reads back.
            PO[0] = (byte)(this.getY().toBigInteger().testBit(0) ? 0x03 : 0x02);
            System.arraycopy(X, 0, PO, 1, X.length);
            return PO;
        }
        byte[] Y = toFixed(this.getY().toBigInteger(), qLength);
        byte[] PO = new byte[X.length + Y.length + 1];
        PO[0] = 0x04;
        System.arraycopy(X, 0, PO, 1, X.length);
        System.arraycopy(Y, 0, PO, X.length + 1, Y.length);
        return PO;
    }

    /**
     * toByteArray may add a leading sign byte (255 gives 0x00 0xFF) or come out short; this trims
     * from the front or left-pads with zeros to length.
     */
    private static byte[] toFixed(BigInteger v, int length)
    {
        byte[] b = v.toByteArray();
        if (b.length == length)
            return b;
        byte[] r = new byte[length];
        if (b.length > length)
            System.arraycopy(b, b.length - length, r, 0, length);
        else
            System.arraycopy(b, 0, r, length - b.length, b.length);
        return r;
    }

    public abstract ECPoint2 add(ECPoint2 b);

    public abstract ECPoint2 subtract(ECPoint2 b);

    public abstract ECPoint2 negate();

    public abstract ECPoint2 twice();

    /** k * this, by double-and-add over the bits of k (k reduced to non-negative). */
    public ECPoint2 multiply(BigInteger k)
    {
        // A negative k uses (-k) times the negated point.
        if (k.signum() < 0)
            return negate().multiply(k.negate());
        ECPoint2 r = curve.getInfinity();
        if (this.isInfinity() || k.signum() == 0)
            return r;
        // Left to right: for k = 5 (binary 101), r goes P, 2P, 4P + P = 5P.
        for (int i = k.bitLength() - 1; i >= 0; i--)
        {
            r = r.twice();
            if (k.testBit(i))
                r = r.add(this);
        }
        return r;
    }

    /**
     * A point over F(q).
     */
    public static class Fp extends ECPoint2
    {
        public Fp(ECCurve curve, ECFieldElement x, ECFieldElement y)
        {
            this(curve, x, y, false);
        }

        public Fp(ECCurve curve, ECFieldElement x, ECFieldElement y, boolean withCompression)
        {
            super(curve, x, y);
            // Both coordinates must be null or both set.
            if ((x != null && y == null) || (x == null && y != null))
                throw new IllegalArgumentException("Exactly one of the field elements is null");
            this.withCompression = withCompression;
        }

        public ECPoint2 add(ECPoint2 b)
        {
            if (this.isInfinity())
                return b;
            if (b.isInfinity())
                return this;
            // With the same x, the points are either equal (so double) or each other's negatives
            // (sum is infinity).
            if (this.x.equals(b.x))
            {
                if (this.y.equals(b.y))
                    return this.twice();
                return this.curve.getInfinity();
            }
            // Chord slope (y2 - y1) / (x2 - x1); the x values differ here, so the inverse exists.
            ECFieldElement gamma = b.y.subtract(this.y).divide(b.x.subtract(this.x));
            ECFieldElement x3 = gamma.square().subtract(this.x).subtract(b.x);
            ECFieldElement y3 = gamma.multiply(this.x.subtract(x3)).subtract(this.y);
            // The result takes this point's compression flag, not b's.
            return new Fp(curve, x3, y3, withCompression);
        }

        public ECPoint2 twice()
        {
            if (this.isInfinity())
                return this;
            // When y = 0 the tangent is vertical, so 2P is infinity, and the 2y division below is
            // avoided.
            if (this.y.toBigInteger().signum() == 0)
                return this.curve.getInfinity();
            ECFieldElement TWO = this.curve.fromBigInteger(BigInteger.valueOf(2));
            ECFieldElement THREE = this.curve.fromBigInteger(BigInteger.valueOf(3));
            // Tangent slope (3x^2 + a) / 2y.
            ECFieldElement gamma = this.x.square().multiply(THREE).add(curve.a).divide(y.multiply(TWO));
            ECFieldElement x3 = gamma.square().subtract(this.x.multiply(TWO));
            ECFieldElement y3 = gamma.multiply(this.x.subtract(x3)).subtract(this.y);
            return new Fp(curve, x3, y3, this.withCompression);
        }

        public ECPoint2 subtract(ECPoint2 b)
        {
            if (b.isInfinity())
                return this;
            return add(b.negate());
        }

        public ECPoint2 negate()
        {
            if (this.isInfinity())
                return this;
            return new Fp(curve, this.x, this.y.negate(), this.withCompression);
        }
    }

    /**
     * A detached copy of a point's coordinates, kept without its curve.
     */
    public static class Basic extends Fp
    {
        /**
         * Behaves as Fp, but is always built uncompressed.
         */
        public Basic(ECCurve curve, ECFieldElement x, ECFieldElement y)
        {
            super(curve, x, y);
        }
    }
}
