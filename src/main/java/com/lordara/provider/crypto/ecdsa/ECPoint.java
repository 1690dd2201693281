/*
 * Holds one affine point on a curve y^2 = x^3 + ax + b over a prime field, and does its arithmetic
 * with the prime and the coefficient a passed in on every call, since no curve is stored. Points
 * come from coordinates or from byte encodings: a leading 2 or 3 means x only, and any other tag
 * is followed by equal x and y halves. toByteArray writes the uncompressed 0x04 form. add does
 * chord and tangent steps, and scalarMultiply and newscalarMultiply build multiples by chaining
 * add calls, with (0,0) as the identity. Several methods read the shared static ECDSA.controlFlag,
 * and pdouble and padd can change shared static flags, so results may depend on global state.
 */
package com.lordara.provider.crypto.ecdsa;

import com.lordara.asn1.ASN1Tag;
import com.lordara.provider.crypto.spec.ECDSA_Fp_ParameterSpec;

import java.math.BigInteger;

public class ECPoint {
    /**
     * Holds BigInteger values 0 to 15 at matching indices. The static block fills it before
     * INFINITY is built, and the arithmetic reads indices 0, 1, 2, 3, 4 and 8.
     */
    public static BigInteger[] smallConstants;
    public BigInteger yCoord;
    /**
     * (0,0) also stands for the point at infinity. The no-argument constructor and INFINITY both
     * produce it, and add compares against it through equals.
     */
    public BigInteger xCoord;
    /**
     * Serves as the group identity in add. It is built from smallConstants[0], so it has to be
     * created after that table is filled.
     */
    public static final ECPoint INFINITY;
    /**
     * Holds the two text fragments that toString puts in front of x and in front of y. Both are
     * decoded in the static block.
     */
    public static final String[] TO_STRING_PARTS;
    static {
        String[] ni = new String[2];
        // Decode the stored strings with a rotating XOR key
        char[] cArray = "4C)".toCharArray();
        int n6 = cArray.length;
        int n5 = 0;
        // The guard holds for any non-empty array. The inner while breaks after one character each
        // time, because the length is nonzero, so each index is decoded exactly once, in order.
        if (n6 <= 1 || n6 > n5) {
            do {
                int n7 = n5;
                while (true) {
                    final char ch = cArray[n7];
                    final int keyIndex = n5 % 5;
                    // Each character's key is picked by its index mod 5, so the key repeats every
                    // five characters.
                    cArray[n7] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 72 : 28 : 20 : 27 : 111));
                    ++n5;
                    if (n6 != 0) {
                        break;
                    }
                    n7 = n6;
                }
            } while (n6 > n5);
        }
        // Interning keeps a single shared instance of the decoded text.
        ni[0] = new String(cArray).intern();
        char[] cArray2 = "T;M!".toCharArray();
        int n8 = cArray2.length;
        int n7 = 0;
        if (n8 <= 1 || n8 > n7) {
            do {
                int n9 = n7;
                while (true) {
                    final char ch = cArray2[n9];
                    final int keyIndex = n7 % 5;
                    cArray2[n9] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 72 : 28 : 20 : 27 : 111));
                    ++n7;
                    if (n8 != 0) {
                        break;
                    }
                    n9 = n8;
                }
            } while (n8 > n7);
        }
        ni[1] = new String(cArray2).intern();
        TO_STRING_PARTS = ni;
        // This table has to be filled first, because INFINITY below reads index 0.
        ECPoint.smallConstants = new BigInteger[16];
        for (long l2 = 0L; l2 < 16L; ++l2) {
            ECPoint.smallConstants[(int)l2] = BigInteger.valueOf(l2);
        }
        BigInteger bigInteger;
        // Both arguments are the same zero instance, but the constructor rebuilds each one from
        // its bytes.
        INFINITY = new ECPoint(bigInteger = ECPoint.smallConstants[0], bigInteger);
    }
    
    /**
     * Builds the zero point. It equals INFINITY, so add treats it as the identity.
     */
    public ECPoint() {
        this.xCoord = new BigInteger("0");
        this.yCoord = new BigInteger("0");
    }
    
    /**
     * Negates y over the integers without reducing it, so a nonzero y becomes negative. For
     * example y=5 becomes -5, which is not equal to p-5. negate(BigInteger) gives the reduced form
     * instead.
     */
    public void negate() {
        this.yCoord = this.yCoord.negate();
    }
    
    public void setX(final BigInteger bigInteger) {
        // Rebuilding from the two's-complement bytes stores a new instance with the same value.
        this.xCoord = new BigInteger(bigInteger.toByteArray());
    }
    
    public void setY(final BigInteger bigInteger) {
        this.yCoord = new BigInteger(bigInteger.toByteArray());
    }
    
    /**
     * Both coordinates are stored as new instances rebuilt from their bytes. A null argument fails
     * at toByteArray.
     */
    public ECPoint(final BigInteger bigInteger, final BigInteger bigInteger2) {
        this.xCoord = new BigInteger(bigInteger.toByteArray());
        this.yCoord = new BigInteger(bigInteger2.toByteArray());
    }
    
    /**
     * Parses an encoded point against the given curve. It throws IllegalArgumentException for
     * empty input, for an odd body length, for a compressed x with no square root, and for
     * coordinates that fail the curve check.
     */
    public ECPoint(final byte[] array, final ECDSA_Fp_ParameterSpec ecdsa_Fp_ParameterSpec) {
        final boolean u = ECDSA.controlFlag;
        if (array.length == 0) {
            throw new IllegalArgumentException("Empty point encoding");
        }
        // n is the number of bytes after the tag byte.
        final int n = array.length - 1;
        if (array[0] == 2 || array[0] == 3) {
            // Compressed form: recover y from x and the parity encoded in the first byte
            final byte[] array2 = new byte[array.length - 1];
            System.arraycopy(array, 1, array2, 0, array2.length);
            // Sign 1 reads the bytes as an unsigned magnitude, so a leading byte with its top bit
            // set does not make x negative.
            this.xCoord = new BigInteger(1, array2);
            final BigInteger prime = ecdsa_Fp_ParameterSpec.getPrime();
            final BigInteger a = ecdsa_Fp_ParameterSpec.getA();
            final BigInteger b = ecdsa_Fp_ParameterSpec.getB();
            // Evaluates x^3 + ax + b mod p, the right side of the curve equation, and asks for a
            // square root of it modulo p.
            final BigInteger modSqrt = this.modSqrt(this.xCoord.pow(3).add(a.multiply(this.xCoord)).add(b).mod(prime), prime);
            if (modSqrt == null) {
                throw new IllegalArgumentException("Point is not on the curve");
            }
            // Tag 2 asks for an even y and tag 3 for an odd y, and tag minus 2 gives the wanted
            // parity. For example, tag 3 with an even root r keeps p-r, which is odd when p is odd
            // and r is nonzero.
            if (modSqrt.mod(BigInteger.valueOf(2L)).intValue() == array[0] - 2) {
                this.yCoord = modSqrt;
                if (u) {
                    this.yCoord = prime.subtract(modSqrt);
                }
            }
            else {
                // p minus the root is the other square root, and it has the opposite parity.
                this.yCoord = prime.subtract(modSqrt);
            }
            if (!u) {
                this.checkOnCurve(prime, a, b);
                // Returning here keeps the uncompressed parsing below from running on compressed
                // input.
                return;
            }
        }
        // The body must split into equal x and y halves. For example, 65 bytes gives n=64 and
        // 32-byte halves, while 64 bytes gives n=63 and is rejected.
        if (n % 2 != 0) {
            throw new IllegalArgumentException("Invalid point encoding length");
        }
        final int n2 = n / 2;
        final byte[] array3 = new byte[n2];
        System.arraycopy(array, 1, array3, 0, n2);
        this.xCoord = new BigInteger(1, array3);
        // The same buffer is reused for y. Both halves are n2 bytes long, so it is fully
        // overwritten.
        System.arraycopy(array, n2 + 1, array3, 0, n2);
        this.yCoord = new BigInteger(1, array3);
        // A lone zero byte (n=0, tag 0) yields (0,0), the identity, and skips the curve check.
        // Every other input is checked.
        if (n != 0 || array[0] != 0) {
            this.checkOnCurve(ecdsa_Fp_ParameterSpec.getPrime(), ecdsa_Fp_ParameterSpec.getA(), ecdsa_Fp_ParameterSpec.getB());
        }
    }
    
    /**
     * Requires both coordinates to lie in [0, p) and y^2 - (x^3 + ax + b) to be 0 mod p, and
     * throws IllegalArgumentException otherwise.
     */
    private void checkOnCurve(final BigInteger prime, final BigInteger a, final BigInteger b) {
        if (this.xCoord.signum() < 0 || this.xCoord.compareTo(prime) >= 0
                || this.yCoord.signum() < 0 || this.yCoord.compareTo(prime) >= 0
                || this.yCoord.multiply(this.yCoord).subtract(this.xCoord.pow(3).add(a.multiply(this.xCoord)).add(b)).mod(prime).signum() != 0) {
            throw new IllegalArgumentException("Point is not on the curve");
        }
    }
    
    public BigInteger getY() {
        return this.yCoord;
    }
    
    /**
     * Returns this plus ecPoint as a new point, with p as bigInteger and a as bigInteger2, and
     * changes neither operand. Worked example with p=17, a=2 and P=(5,1): for P+P, the slope is
     * (3*25+2)/2 = 9*9 = 13 mod 17, x3 = 169-5-5 = 6, and y3 = 13*(5-6)-1 = 3, which gives (6,3).
     */
    public ECPoint add(final ECPoint ecPoint, final BigInteger bigInteger, final BigInteger bigInteger2) {
        final BigInteger xCoord = this.xCoord;
        final BigInteger yCoord = this.yCoord;
        final BigInteger x = ecPoint.getX();
        final BigInteger y = ecPoint.getY();
        final ECPoint infinity = ECPoint.INFINITY;
        // Either operand equal to (0,0) acts as the identity, so a copy of the other operand is
        // returned.
        if (this.equals(infinity)) {
            return new ECPoint(x, y);
        }
        if (ecPoint.equals(infinity)) {
            return new ECPoint(xCoord, yCoord);
        }
        BigInteger slope;
        slopeFound: {
            // The chord slope needs the x values to differ, because the modular inverse of zero
            // would throw.
            if (!xCoord.equals(x)) {
                // Computes the chord slope (y2 - y1)/(x2 - x1) mod p.
                slope = y.subtract(yCoord).multiply(x.subtract(xCoord).modInverse(bigInteger)).mod(bigInteger);
                if (!ECDSA.controlFlag) {
                    break slopeFound;
                }
            }
            // Equal x with unequal y means the points are negations, so the sum is the identity.
            if (!yCoord.equals(y)) {
                return new ECPoint();
            }
            // Doubling a point whose y is 0 gives a vertical tangent, so the sum is the identity.
            // 2y would also have no inverse mod p.
            if (yCoord.equals(ECPoint.smallConstants[0])) {
                return new ECPoint();
            }
            // Tangent slope for doubling: (3x^2 + a) / 2y
            slope = xCoord.multiply(xCoord).multiply(ECPoint.smallConstants[3]).add(bigInteger2).multiply(yCoord.multiply(ECPoint.smallConstants[2]).modInverse(bigInteger)).mod(bigInteger);
        }
        // x3 = slope^2 - x1 - x2 mod p. This serves both the chord and the tangent case, because
        // x2 equals x1 when doubling.
        final BigInteger mod2 = slope.pow(2).subtract(xCoord).subtract(x).mod(bigInteger);
        // y3 = slope*(x1 - x3) - y1 mod p.
        final BigInteger subtract = slope.multiply(xCoord.subtract(mod2)).subtract(yCoord).mod(bigInteger);
        return new ECPoint(mod2, subtract);
    }
    
    /**
     * Doubles the argument ecPoint; this point's coordinates are never read. The input is treated
     * as Jacobian with Z=1: M = 3x^2 + a, Z3 = 2y, S = 4xy^2, X3 = M^2 - 2S and Y3 = M(S - X3) -
     * 8y^4. The result is brought back to affine form by dividing by Z3^2 and Z3^3.
     */
    public ECPoint pdouble(final ECPoint ecPoint, final BigInteger bigInteger, final BigInteger bigInteger2) {
        final boolean u = ECDSA.controlFlag;
        final BigInteger x = ecPoint.getX();
        final BigInteger y = ecPoint.getY();
        final BigInteger one = ECPoint.smallConstants[1];
        BigInteger slope;
        if (bigInteger2.equals(bigInteger.subtract(ECPoint.smallConstants[3]))) {
            // a == p - 3: 3x^2 + a == 3(x - 1)(x + 1)
            final BigInteger xMinusOne = x.subtract(ECPoint.smallConstants[1]);
            slope = x.add(ECPoint.smallConstants[1]).multiply(xMinusOne).multiply(ECPoint.smallConstants[3]);
            if (u) {
                slope = x.modPow(ECPoint.smallConstants[2], bigInteger).multiply(ECPoint.smallConstants[3]).add(bigInteger2);
            }
        }
        else {
            slope = x.modPow(ECPoint.smallConstants[2], bigInteger).multiply(ECPoint.smallConstants[3]).add(bigInteger2);
        }
        // Jacobian doubling, then conversion back to affine coordinates
        final BigInteger jacobianZ = y.multiply(ECPoint.smallConstants[2]);
        final BigInteger ySquared = y.modPow(ECPoint.smallConstants[2], bigInteger);
        // S = 4·x·y^2.
        final BigInteger s = x.multiply(ySquared).multiply(ECPoint.smallConstants[4]);
        final BigInteger jacobianX = slope.modPow(ECPoint.smallConstants[2], bigInteger).subtract(s.multiply(ECPoint.smallConstants[2]));
        // Computes 8·y^4, the term subtracted when forming Y3.
        final BigInteger t = ySquared.modPow(ECPoint.smallConstants[2], bigInteger).multiply(ECPoint.smallConstants[8]);
        final BigInteger jacobianY = slope.multiply(s.subtract(jacobianX)).subtract(t);
        final BigInteger zSquared = jacobianZ.modPow(ECPoint.smallConstants[2], bigInteger);
        final BigInteger zCubed = zSquared.multiply(jacobianZ);
        // Throws ArithmeticException when y is 0 mod p, because Z3 then has no inverse.
        final BigInteger zSquaredInverse = zSquared.modInverse(bigInteger);
        final BigInteger zCubedInverse = zCubed.modInverse(bigInteger);
        final BigInteger affineX = jacobianX.multiply(zSquaredInverse).mod(bigInteger);
        final BigInteger affineY = jacobianY.multiply(zCubedInverse).mod(bigInteger);
        final ECPoint ecPoint2 = new ECPoint(affineX, affineY);
        // Writes the shared static ECDSA.controlFlag, which later calls read.
        if (ASN1Tag.strictMode) {
            ECDSA.controlFlag = !u;
        }
        return ecPoint2;
    }
    
    /**
     * Strips the single leading zero that toByteArray adds to a positive value whose top bit is
     * set. For example, 255 comes out as FF rather than 00 FF, and zero comes out as an empty
     * array. Null returns null.
     */
    private byte[] toUnsignedByteArray(final BigInteger bigInteger) {
        if (bigInteger == null) {
            return null;
        }
        final byte[] byteArray = bigInteger.toByteArray();
        if (byteArray[0] == 0) {
            final byte[] array = new byte[byteArray.length - 1];
            System.arraycopy(byteArray, 1, array, 0, array.length);
            return array;
        }
        return byteArray;
    }
    
    /**
     * Reads the tag-plus-halves layout with no length or curve check. For tags 2 and 3 it sets
     * neither coordinate. An odd body length drops the last byte.
     */
    public ECPoint(final byte[] array) {
        final int n = array.length - 1;
        if (array[0] != 2 && array[0] != 3) {
            final int n2 = n / 2;
            final byte[] array2 = new byte[n2];
            System.arraycopy(array, 1, array2, 0, n2);
            this.xCoord = new BigInteger(1, array2);
            System.arraycopy(array, n2 + 1, array2, 0, n2);
            this.yCoord = new BigInteger(1, array2);
        }
    }
    
    public BigInteger getX() {
        return this.xCoord;
    }
    
    /**
     * Adds this and ecPoint with Jacobian-style formulas for two Z=1 inputs. D = x1 - x2 and E =
     * y1 - y2 give X3 = E^2 - (x1+x2)D^2 and 2·Y3 = E((x1+x2)D^2 - 2X3) - (y1+y2)D^3, and the
     * affine result is X3/D^2 and Y3/D^3. Equal x values make D zero, and modInverse then throws
     * ArithmeticException.
     */
    public ECPoint padd(final ECPoint ecPoint, final BigInteger bigInteger, final BigInteger bigInteger2) {
        final boolean u = ECDSA.controlFlag;
        new BigInteger(this.xCoord.toByteArray());
        new BigInteger(this.yCoord.toByteArray());
        final BigInteger subtract = this.xCoord.subtract(ecPoint.getX());
        final BigInteger subtract2 = this.yCoord.subtract(ecPoint.getY());
        subtract.equals(ECPoint.smallConstants[0]);
        // Gets x1 + x2 as 2x1 - (x1 - x2). The next line does the same for y1 + y2.
        final BigInteger subtract3 = this.xCoord.multiply(ECPoint.smallConstants[2]).subtract(subtract);
        final BigInteger subtract4 = this.yCoord.multiply(ECPoint.smallConstants[2]).subtract(subtract2);
        final BigInteger bigInteger5 = new BigInteger(subtract.toByteArray());
        final BigInteger modPow = subtract.modPow(ECPoint.smallConstants[2], bigInteger);
        final BigInteger multiply = subtract.multiply(modPow);
        final BigInteger multiply2 = subtract3.multiply(modPow);
        final BigInteger subtract5 = subtract2.modPow(ECPoint.smallConstants[2], bigInteger).subtract(multiply2);
        final BigInteger subtract6 = subtract2.multiply(multiply2.subtract(subtract5.multiply(ECPoint.smallConstants[2]))).subtract(subtract4.multiply(multiply));
        // The formula yields 2·Y3, so the value is multiplied by the inverse of 2 mod p, which
        // exists only for odd p.
        final BigInteger multiply3 = subtract6.multiply(ECPoint.smallConstants[2].modInverse(bigInteger));
        final BigInteger modPow2 = bigInteger5.modPow(ECPoint.smallConstants[2], bigInteger);
        final BigInteger multiply4 = modPow2.multiply(bigInteger5);
        final BigInteger modInverse = modPow2.modInverse(bigInteger);
        final BigInteger modInverse2 = multiply4.modInverse(bigInteger);
        final BigInteger mod = subtract5.multiply(modInverse).mod(bigInteger);
        final BigInteger mod2 = multiply3.multiply(modInverse2).mod(bigInteger);
        final ECPoint ecPoint2 = new ECPoint(mod, mod2);
        // When the flag is set, this flips the shared static ASN1Tag.strictMode.
        if (u) {
            ASN1Tag.strictMode = !ASN1Tag.strictMode;
        }
        return ecPoint2;
    }
    
    /**
     * Writes 0x04 followed by x and y, each left-padded to the byte length of the given modulus,
     * for a total of 2·len+1 bytes. For example, a 32-byte modulus gives 65 bytes, and an x with
     * 31 significant bytes gets one zero at index 1.
     */
    public byte[] toByteArray(final BigInteger bigInteger) {
        final boolean u = ECDSA.controlFlag;
        final byte[] unsignedByteArray = this.toUnsignedByteArray(bigInteger);
        final byte[] array = new byte[unsignedByteArray.length * 2 + 1];
        array[0] = 4;
        final byte[] unsignedByteArray2 = this.toUnsignedByteArray(this.xCoord);
        final byte[] unsignedByteArray3 = this.toUnsignedByteArray(this.yCoord);
        // Left-pad x and y with zeros to the length of the modulus
        int n = 1;
        // Zeros fill up to the point where x's bytes end exactly at index len.
        while (n < 1 + unsignedByteArray.length - unsignedByteArray2.length) {
            array[n] = 0;
            ++n;
            if (u) {
                break;
            }
        }
        System.arraycopy(unsignedByteArray2, 0, array, n, unsignedByteArray2.length);
        // y's field starts right after x's field, at index len+1.
        int n2 = unsignedByteArray.length + 1;
        while (n2 < 1 + unsignedByteArray.length * 2 - unsignedByteArray3.length) {
            array[n2] = 0;
            ++n2;
            if (u) {
                break;
            }
        }
        System.arraycopy(unsignedByteArray3, 0, array, n2, unsignedByteArray3.length);
        return array;
    }
    
    /**
     * Replaces y with -y reduced into [0, p), the curve negation in canonical form. For example,
     * with p=17, y=3 becomes 14, and y=0 stays 0.
     */
    public void negate(final BigInteger bigInteger) {
        this.yCoord = this.yCoord.negate();
        this.yCoord = this.yCoord.mod(bigInteger);
    }
    
    // Lucas sequence V_k(P, Q) mod n; returns V_k and the matching power of Q
    private BigInteger[] lucasSequence(final BigInteger p, final BigInteger q, final BigInteger k, final BigInteger modulus) {
        final boolean u = ECDSA.controlFlag;
        // Starts from V_0 = 2 and V_1 = P and scans k's bits from the top. Each step maps the pair
        // (V_m, V_m+1) to the pair for 2m or 2m+1, tracking the matching power of Q.
        BigInteger v = new BigInteger("2");
        BigInteger qLow = BigInteger.ONE;
        int bitLength = k.bitLength() - 1;
        BigInteger vNext = p;
        BigInteger qHigh = qLow;
        while (bitLength >= 0) {
            qLow = qLow.multiply(qHigh).mod(modulus);
            // For a set bit the pair moves to 2m+1: V_2m+1 = V_m·V_m+1 - P·Q^m and V_2m+2 =
            // V_m+1^2 - 2Q^(m+1).
            if (k.testBit(bitLength)) {
                qHigh = qLow.multiply(q).mod(modulus);
                v = v.multiply(vNext).subtract(p.multiply(qLow)).mod(modulus);
                vNext = vNext.multiply(vNext).subtract(qHigh.shiftLeft(1)).mod(modulus);
                if (u) {
                    vNext = v.multiply(vNext).subtract(p.multiply(qLow)).mod(modulus);
                    v = v.multiply(v).subtract(qLow.shiftLeft(1)).mod(modulus);
                    qHigh = qLow;
                }
            }
            else {
                // For a clear bit the pair moves to 2m: V_2m+1 = V_m·V_m+1 - P·Q^m and V_2m =
                // V_m^2 - 2Q^m.
                vNext = v.multiply(vNext).subtract(p.multiply(qLow)).mod(modulus);
                v = v.multiply(v).subtract(qLow.shiftLeft(1)).mod(modulus);
                qHigh = qLow;
            }
            --bitLength;
            if (u) {
                break;
            }
        }
        return new BigInteger[] { v, qLow };
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ECPoint)) {
            return false;
        }
        final ECPoint ecPoint = (ECPoint)o;
        // Compares both coordinates by numeric value, so a negative y left by negate() does not
        // match its reduced form p - y.
        if (this.xCoord.equals(ecPoint.getX()) && this.yCoord.equals(ecPoint.getY())) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns a square root of bigInteger modulo the odd prime bigInteger2, or null when the Lucas
     * test finds none. The method is chosen by the prime's residue mod 8.
     */
    private BigInteger modSqrt(final BigInteger bigInteger, final BigInteger bigInteger2) {
        // For p ≡ 3 mod 4 the root is a^((p+1)/4), and (p>>2)+1 equals (p+1)/4. For example, with
        // p=7 and a=2 the root is 2^2 = 4, and 16 mod 7 = 2.
        if (bigInteger2.testBit(1)) {
            return bigInteger.modPow(bigInteger2.shiftRight(2).add(BigInteger.ONE), bigInteger2);
        }
        // For p ≡ 5 mod 8 it uses v = (2a)^((p-5)/8) and i = 2a·v^2, and the root is a·v·(i - 1).
        // Here p>>3 equals (p-5)/8, for example 1 when p=13.
        if (bigInteger2.testBit(2)) {
            final BigInteger modPow = bigInteger.shiftLeft(1).mod(bigInteger2);
            final BigInteger modPow2 = modPow.modPow(bigInteger2.shiftRight(3), bigInteger2);
            final BigInteger mod = modPow.multiply(modPow2).multiply(modPow2).mod(bigInteger2);
            return bigInteger.multiply(modPow2).multiply(mod.subtract(BigInteger.ONE)).mod(bigInteger2);
        }
        // Modulus is 1 mod 8: search with Lucas sequences
        BigInteger lucasP = BigInteger.ONE;
        // The Lucas index is k = (p+1)/2.
        final BigInteger shiftRight = bigInteger2.add(lucasP).shiftRight(1);
        while (true) {
            final BigInteger[] lucasSequence = this.lucasSequence(lucasP, bigInteger, shiftRight, bigInteger2);
            BigInteger subtract = lucasSequence[0];
            // Halving V mod p: an odd V gets p added first, which makes it even for odd p, so the
            // shift is exact.
            if (lucasSequence[0].testBit(0)) {
                subtract = subtract.add(bigInteger2);
            }
            final BigInteger mod2 = subtract.shiftRight(1).mod(bigInteger2);
            // The comparison needs a already reduced into [0, p), as the curve value passed by the
            // constructor is.
            if (mod2.pow(2).mod(bigInteger2).compareTo(bigInteger) == 0) {
                return mod2;
            }
            // A Q power other than 1 or p-1 shows that a is a non-residue, so no root exists.
            // Otherwise the next P is tried.
            if (lucasSequence[1].compareTo(BigInteger.ONE) > 0 && lucasSequence[1].compareTo(bigInteger2.subtract(BigInteger.ONE)) < 0) {
                return null;
            }
            lucasP = lucasP.add(BigInteger.ONE);
        }
    }
    
    @Override
    public String toString() {
        // Produces the first fragment, x in decimal, the second fragment, y in decimal, and a
        // closing bracket.
        final StringBuffer sb = new StringBuffer();
        sb.append(ECPoint.TO_STRING_PARTS[0]);
        sb.append(this.xCoord.toString(10));
        sb.append(ECPoint.TO_STRING_PARTS[1]);
        sb.append(this.yCoord.toString(10));
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Computes k·P with p as bigInteger2 and a as val, returning (0,0) for k=0. It scans the bits
     * of 3k and k together so that each step adds P, subtracts P, or does nothing.
     */
    public ECPoint scalarMultiply(final BigInteger bigInteger, final BigInteger bigInteger2, final BigInteger val) {
        final boolean u = ECDSA.controlFlag;
        if (bigInteger.equals(ECPoint.smallConstants[0])) {
            return new ECPoint();
        }
        ECPoint base;
        BigInteger scalar;
        scalarChosen: {
            if (bigInteger.compareTo(ECPoint.smallConstants[0]) < 0) {
                base = new ECPoint(this.xCoord, this.yCoord);
                scalar = bigInteger.negate().mod(bigInteger2);
                if (!u) {
                    break scalarChosen;
                }
            }
            base = new ECPoint(this.xCoord, this.yCoord);
            scalar = new BigInteger(bigInteger.toByteArray());
        }
        // Signed-digit multiplication driven by the bits of 3k against the bits of k
        final BigInteger tripleScalar = scalar.multiply(ECPoint.smallConstants[3]);
        // A copy of the base with y reduced to p - y, so adding it subtracts P.
        final ECPoint negatedBase = new ECPoint(base.getX(), base.getY());
        negatedBase.negate(bigInteger2);
        ECPoint result = new ECPoint(base.getX(), base.getY());
        // Starts from P for the top bit of 3k and scans down to bit 1; bit 0 is never used. For
        // example, with k=3 and 3k=1001b: at n=2 the double gives 2P and nothing is added; at n=1
        // the double gives 4P, the bits are 3k=0 and k=1, so -P is added, giving 3P.
        int n = tripleScalar.bitLength() - 2;
        while (n >= 1) {
            result = result.add(result, bigInteger2, val);
            final boolean testBit = tripleScalar.testBit(n);
            final boolean testBit2 = scalar.testBit(n);
            digitApplied: {
                if (testBit && !testBit2) {
                    result = result.add(base, bigInteger2, val);
                    if (!u) {
                        break digitApplied;
                    }
                }
                if (!testBit && testBit2) {
                    result = result.add(negatedBase, bigInteger2, val);
                }
            }
            --n;
            if (u) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Multiplies with a 4-row comb. The scalar's bits are split into four rows of d bits, where d
     * depends on bigInteger4's bit length. P, 2^d·P, 2^2d·P and 2^3d·P are precomputed, then each
     * column's 4-bit index picks one of 16 table sums.
     */
    public ECPoint newscalarMultiply(final BigInteger bigInteger, final BigInteger bigInteger2, final BigInteger bigInteger3, final BigInteger bigInteger4) {
        BigInteger scalar = bigInteger;
        final boolean u = ECDSA.controlFlag;
        if (bigInteger.equals(ECPoint.smallConstants[0])) {
            return new ECPoint();
        }
        if (bigInteger.compareTo(ECPoint.smallConstants[0]) < 0) {
            scalar = bigInteger.negate();
        }
        // d = ceil(bitLength/4). For example, a 256-bit value gives d=64 and a 255-bit value also
        // gives 64.
        int bitLength = bigInteger4.bitLength() / 4;
        if (bigInteger4.bitLength() % 4 > 0) {
            ++bitLength;
        }
        final ECPoint[] array = new ECPoint[5];
        final ECPoint[] array2 = new ECPoint[16];
        array[0] = new ECPoint();
        array[1] = new ECPoint(this.xCoord, this.yCoord);
        int n = 0;
        while (n < bitLength) {
            final ECPoint ecPoint = array[1];
            array[1] = ecPoint.add(ecPoint, bigInteger2, bigInteger3);
            ++n;
            if (u) {
                break;
            }
        }
        array[1] = new ECPoint(this.xCoord, this.yCoord);
        // array[2] starts at P and is doubled d times, ending at 2^d·P. The two loops below repeat
        // this, giving 2^2d·P and 2^3d·P.
        array[2] = array[1];
        int n2 = 0;
        while (n2 < bitLength) {
            final ECPoint ecPoint2 = array[2];
            array[2] = ecPoint2.add(ecPoint2, bigInteger2, bigInteger3);
            ++n2;
            if (u) {
                break;
            }
        }
        array[3] = array[2];
        int n3 = 0;
        while (n3 < bitLength) {
            final ECPoint ecPoint3 = array[3];
            array[3] = ecPoint3.add(ecPoint3, bigInteger2, bigInteger3);
            ++n3;
            if (u) {
                break;
            }
        }
        array[4] = array[3];
        int n4 = 0;
        while (n4 < bitLength) {
            final ECPoint ecPoint4 = array[4];
            array[4] = ecPoint4.add(ecPoint4, bigInteger2, bigInteger3);
            ++n4;
            if (u) {
                break;
            }
        }
        // Comb table: every sum of the four precomputed points
        array2[0] = array[0];
        array2[1] = array[1];
        array2[2] = array[2];
        // Entry i is the sum of the precomputed points selected by i's bits: bit 0 for P, bit 1
        // for 2^d·P, bit 2 for 2^2d·P and bit 3 for 2^3d·P. For example, index 13 = 8+4+1.
        array2[3] = array[1].add(array[2], bigInteger2, bigInteger3);
        array2[4] = array[3];
        array2[5] = array2[4].add(array2[1], bigInteger2, bigInteger3);
        array2[6] = array2[4].add(array2[2], bigInteger2, bigInteger3);
        array2[7] = array2[4].add(array2[3], bigInteger2, bigInteger3);
        array2[8] = array[4];
        array2[9] = array2[8].add(array2[1], bigInteger2, bigInteger3);
        array2[10] = array2[8].add(array2[2], bigInteger2, bigInteger3);
        array2[11] = array2[8].add(array2[3], bigInteger2, bigInteger3);
        array2[12] = array2[8].add(array2[4], bigInteger2, bigInteger3);
        array2[13] = array2[8].add(array2[5], bigInteger2, bigInteger3);
        array2[14] = array2[8].add(array2[6], bigInteger2, bigInteger3);
        array2[15] = array2[8].add(array2[7], bigInteger2, bigInteger3);
        // Starts from (0,0). add returns a copy of the other operand when one side is the
        // identity, so doubling the start leaves it at the identity.
        ECPoint ecPoint5 = new ECPoint();
        int n5 = bitLength - 1;
        while (n5 >= 0) {
            int n7 = 3;
            int n6 = 0;
            while (n7 >= 0) {
                // Collects bit n5 from each row, with row 3 as the high bit. For example, with d=2
                // and column 1, the bits come from positions 7, 5, 3 and 1.
                n6 = n6 * 2 + (scalar.testBit(n7 * bitLength + n5) ? 1 : 0);
                --n7;
                if (u) {
                    break;
                }
            }
            // Horner step: doubles the total, then adds the table entry for this column.
            ecPoint5 = ecPoint5.add(ecPoint5, bigInteger2, bigInteger3).add(array2[n6], bigInteger2, bigInteger3);
            --n5;
            if (u) {
                break;
            }
        }
        if (scalar.compareTo(ECPoint.smallConstants[0]) < 0) {
            ecPoint5.negate(bigInteger2);
        }
        return ecPoint5;
    }
    
    /**
     * Adds a copy of ecPoint with its y reduced to p - y, leaving both operands unchanged.
     */
    public ECPoint subtract(final ECPoint ecPoint, final BigInteger bigInteger, final BigInteger bigInteger2) {
        final ECPoint ecPoint2 = new ECPoint(ecPoint.getX(), ecPoint.getY());
        ecPoint2.negate(bigInteger);
        return this.add(ecPoint2, bigInteger, bigInteger2);
    }
}
