/*
 * Maps a curve name to its elliptic-curve domain parameters for three curves, each reachable by
 * two aliases matched without regard to case. Each branch parses the field prime, coefficients,
 * order and cofactor from hex, builds a prime-field curve, decodes the generator through that
 * curve, and wraps it all in a spec with the caller's name. A new spec and curve are built on
 * every call, and an unknown name yields null.
 */
package com.soltato.jcaos.crypto.math.ec;

import com.soltato.jcaos.crypto.codec.ByteUtil2;
import com.soltato.jcaos.crypto.spec.ECNamedCurveParameterSpec;

import java.math.BigInteger;

public class ECNamedCurveTable {
    /**
     * A null name throws NullPointerException at the first comparison. The spec keeps the name
     * exactly as passed, so "P-256" and "secp256r1" give specs with different names.
     */
    public static ECNamedCurveParameterSpec getParameterSpec(String name) {
        ECNamedCurveParameterSpec spec = null;

        // p=256r1
        if(name.equalsIgnoreCase("secp256r1") || name.equalsIgnoreCase("p-256")) {
            /* secp256r1(IEEE P1363; NIST FIPS 186-3) */
            BigInteger p = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);   // q
            BigInteger a = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16);	// a
            BigInteger b = new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16);	// b
            // Forty hex digits decode to a 20-byte seed, which is passed to the spec along with
            // the other parameters.
            byte[] seed = ByteUtil2.fromHex("C49D360886E704936A6678E1139D26B7819F7E90");	// seed
            BigInteger n = new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16);	// n
            BigInteger h = BigInteger.valueOf(1);	// h

            // The curve must be built from p, a and b first, because decodePoint on it turns the
            // encoded generator into a point.
            ECCurve curve = new ECCurve.ECCurveFp(p, a, b);
            ECPoint2 g = curve.decodePoint(ByteUtil2.fromHex("046B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C2964FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5"));

            spec = new ECNamedCurveParameterSpec(name, curve, g, n, h, seed);
        }

        // k=256
        else if(name.equalsIgnoreCase("secp256k1") || name.equalsIgnoreCase("k-256")) {
            /* secp256k1(SEC 2) */
            BigInteger p = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F", 16);	// q
            // The all-zero string parses to zero, so this curve's equation has no x term.
            BigInteger a = new BigInteger("0000000000000000000000000000000000000000000000000000000000000000", 16);	// a
            BigInteger b = new BigInteger("0000000000000000000000000000000000000000000000000000000000000007", 16);	// b
            BigInteger n = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", 16);	// n
            BigInteger h = BigInteger.valueOf(1);	// h

            ECCurve curve = new ECCurve.ECCurveFp(p, a, b);
            ECPoint2 g = curve.decodePoint(ByteUtil2.fromHex("0479BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8"));

            // No seed is supplied for this curve, so the spec gets null in its place.
            spec = new ECNamedCurveParameterSpec(name, curve, g, n, h, null);
        }

        // p=384r1
        else if(name.equalsIgnoreCase("secp384r1") || name.equalsIgnoreCase("p-384")) {
            /* secp384r1(IEEE P1363; NIST FIPS 186-3) */
            BigInteger p = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",16);	// q
            BigInteger a = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC",16);	// a
            BigInteger b = new BigInteger("B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF", 16);	// b
            // This is the same 20-byte seed length as for the 256-bit prime curve.
            byte[] seed = ByteUtil2.fromHex("A335926AA319A27A1D00896A6773A4827ACDAC73");	// seed
            BigInteger n = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973", 16);	// n
            BigInteger h = BigInteger.valueOf(1);	// h

            ECCurve curve = new ECCurve.ECCurveFp(p, a, b);
            ECPoint2 g = curve.decodePoint(ByteUtil2.fromHex("04AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB73617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F"));

            spec = new ECNamedCurveParameterSpec(name, curve, g, n, h, seed);
        }

        // This stays null when no branch matched, so callers must check it before use.
        return spec;
    }
}
