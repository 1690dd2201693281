/*
 * Represents an elliptic-curve public key over a prime field as the point (pointX, pointY) plus
 * its curve parameters and, when known, the curve OID. It is built from a curve name, from
 * explicit curve values, or by parsing an X.509 SubjectPublicKeyInfo encoding, where the curve
 * comes from the algorithm parameters and the point from the key bytes. getEncoded rebuilds that
 * structure in the shared keyInfo object, naming the curve by OID when one is set and passing the
 * field prime to the point encoder.
 */
package com.lordara.provider.crypto.ecdsa;

import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.provider.crypto.interfaces.ECDSAParams;
import com.lordara.provider.crypto.interfaces.ECDSAPublicKey;
import com.lordara.provider.crypto.spec.ECDSA_Fp_ParameterSpec;
import com.lordara.provider.crypto.spec.LordaraECDSACurve;

import java.math.BigInteger;
import java.security.InvalidKeyException;

public final class ECDSA_Fp_PublicKeyImpl implements ECDSAPublicKey {
    /**
     * The coordinate constructors store x and y as given, without checking that the point lies on
     * the curve.
     */
    public BigInteger pointX;
    public BigInteger pointY;
    public PublicKeyInfo keyInfo;
    public ECDSA_Fp_ParameterSpec params;
    /**
     * Only the explicit-parameter constructor sets this true; the curve-name constructor leaves it
     * false and getEncoded clears it.
     */
    public boolean modified;
    /**
     * Null for keys built from explicit curve values; getEncoded then writes no algorithm
     * parameters.
     */
    public String oid;
    public static final String[] strings;
    
    public ECDSA_Fp_PublicKeyImpl() {
        super();
        this.modified = false;
        this.oid = null;
        this.keyInfo = new PublicKeyInfo();
    }
    
    public ECDSA_Fp_PublicKeyImpl(BigInteger x, BigInteger y, String curveName) {
        super();
        this.modified = false;
        this.oid = null;
        this.keyInfo = new PublicKeyInfo();
        LordaraECDSACurve curve = new LordaraECDSACurve(curveName);
        this.params = curve.make_Fp_ParameterSpec();
        this.oid = curve.getOID();
        this.pointX = x;
        this.pointY = y;
    }
    
    public ECDSA_Fp_PublicKeyImpl(BigInteger x, BigInteger y, BigInteger prime, BigInteger a, BigInteger b, BigInteger gx, BigInteger gy, BigInteger order) throws InvalidKeyException {
        super();
        this.modified = false;
        this.oid = null;
        this.keyInfo = new PublicKeyInfo();
        this.pointX = x;
        this.pointY = y;
        this.params = new ECDSA_Fp_ParameterSpec(prime, a, b, gx, gy, order);
        this.modified = true;
    }
    
    public ECDSA_Fp_PublicKeyImpl(byte[] encoded) throws InvalidKeyException {
        super();
        this.modified = false;
        this.oid = null;
        try {
            this.keyInfo = new PublicKeyInfo(encoded);
            String algorithm = this.keyInfo.getAlg();
            // Only keys whose algorithm equals strings[1] are accepted; anything else throws, and
            // that exception, like any parse error, is rewrapped below with its toString as the
            // message.
            if(algorithm.equals(ECDSA_Fp_PublicKeyImpl.strings[1])) {
                LordaraECDSACurve curve = new LordaraECDSACurve(this.keyInfo.getAlgParameter());
                this.params = curve.make_Fp_ParameterSpec();
                this.oid = curve.getOID();
                byte[] publicKey = this.keyInfo.getPublicKeyAsByteArray();
                // Point decoding needs the curve parameters, so params must be set from the
                // algorithm parameters first.
                ECPoint point = new ECPoint(publicKey, this.params);
                this.pointX = point.getX();
                this.pointY = point.getY();
                this.modified = false;
                return;
            }
            
            throw new InvalidKeyException(ECDSA_Fp_PublicKeyImpl.strings[2]);
        }
        catch(Exception e) {
            throw new InvalidKeyException(e.toString());
        }
    }
    
    @Override
    public String getAlgorithm() {
        return ECDSA_Fp_PublicKeyImpl.strings[3];
    }
    
    @Override
    public byte[] getEncoded() {
        try {
            DEREncoder encoder = new DEREncoder();
            encoder.encodeObjectIdentifier(this.oid);
            this.keyInfo.setAlgName(ECDSA_Fp_PublicKeyImpl.strings[1]);
            // Parameters are the DER OID only when oid is set and ECDSA.controlFlag is false; in
            // every other case they are null.
            if(this.oid != null) {
                this.keyInfo.setAlgParameter(encoder.toByteArray());
                if((ECDSA.controlFlag)) {
                    this.keyInfo.setAlgParameter(null);
                }
            }
            else {
                this.keyInfo.setAlgParameter(null);
            }
            
            // Needs params; a key without them fails here, the trace is printed and getEncoded
            // returns null.
            byte[] result = new ECPoint(this.pointX, this.pointY).toByteArray(this.params.getPrime());
            this.keyInfo.setPublicKey(result);
            result = this.keyInfo.getEncoded();
            this.modified = false;
            return result;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public String getFormat() {
        // Entry 0 is the format, 1 the algorithm identifier checked on parse and written on
        // encode, 2 the rejection message, and 3 the algorithm name.
        return ECDSA_Fp_PublicKeyImpl.strings[0];
    }
    
    @Override
    public ECDSAParams getParams() {
        return this.params;
    }
    
    @Override
    public BigInteger getX() {
        return this.pointX;
    }
    
    @Override
    public BigInteger getY() {
        return this.pointY;
    }
    
    
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        // Same XOR loop as the other key classes with its own five-value key cycle, run once for
        // each of the four entries.
        for (int slot = 0; slot < 4; slot++) {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            if (length <= 1 || length > index) {
                do {
                    int position = index;
                    while (true) {
                        char c = chars[position];
                        int key;
                        switch (index % 5) {
                            case 0: key = 96; break;
                            case 1: key = 37; break;
                            case 2: key = 108; break;
                            case 3: key = 103; break;
                            default: key = 11; break;
                        }
                        chars[position] = (char) (c ^ key);
                        index++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                }
                while (length > index);
            }
            
            decoded[slot] = new String(chars).intern();
        }
        
        strings = decoded;
    }
}
