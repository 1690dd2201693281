/*
 * Represents an elliptic-curve private key over a prime field: the scalar d, the curve parameters,
 * and the curve OID when the curve was chosen by name or parsed from encoded parameters. Keys come
 * from a curve name, explicit curve values, DER curve parameters or a PKCS#8 encoding. getEncoded
 * writes the PKCS#8 form back by refilling the shared keyInfo object on each call, and getPublic
 * derives the matching public key by multiplying the base point by d.
 */
package com.lordara.provider.crypto.ecdsa;

import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.interfaces.ECDSAParams;
import com.lordara.provider.crypto.interfaces.ECDSAPrivateKey;
import com.lordara.provider.crypto.spec.ECDSA_Fp_ParameterSpec;
import com.lordara.provider.crypto.spec.LordaraECDSACurve;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PublicKey;

public final class ECDSA_Fp_PrivateKeyImpl implements ECDSAPrivateKey {
    /**
     * Curve object identifier; stays null for keys built from explicit curve values, which decides
     * how getPublic builds the public key.
     */
    public String oid;
    public ECDSA_Fp_ParameterSpec params;
    public PrivateKeyInfo keyInfo;
    public BigInteger privateValue;
    /**
     * Set true by constructors and setters that change key data and cleared by getEncoded; the
     * PKCS#8 constructor leaves it false.
     */
    public boolean modified;
    public static final long serialVersionUID = 1L;
    public static final String[] strings;
    
    public ECDSA_Fp_PrivateKeyImpl() {
        super();
        this.oid = null;
        this.keyInfo = new PrivateKeyInfo();
        this.modified = false;
    }
    
    public ECDSA_Fp_PrivateKeyImpl(BigInteger value, String curveName) {
        super();
        this.oid = null;
        this.keyInfo = new PrivateKeyInfo();
        this.modified = false;
        LordaraECDSACurve curve = new LordaraECDSACurve(curveName);
        this.params = curve.make_Fp_ParameterSpec();
        this.oid = curve.getOID();
        ECDSA_Fp_ParameterSpec spec = this.params;
        if(spec != null) {
            // If the curve yields no parameter spec, privateValue stays null and getPublic later
            // returns null. The value is reduced modulo the field prime, so for prime p an input
            // of p + 5 is stored as 5.
            this.privateValue = value.mod(spec.getPrime());
        }
        
        this.modified = true;
    }
    
    public ECDSA_Fp_PrivateKeyImpl(BigInteger value, BigInteger prime, BigInteger a, BigInteger b, BigInteger gx, BigInteger gy, BigInteger order) throws InvalidKeyException {
        super();
        this.oid = null;
        this.keyInfo = new PrivateKeyInfo();
        this.modified = false;
        this.params = new ECDSA_Fp_ParameterSpec(prime, a, b, gx, gy, order);
        // Here params is never null, so the value is always reduced, and since BigInteger.mod
        // never returns a negative result, a negative input still lands in 0 to prime - 1.
        this.privateValue = value.mod(this.params.getPrime());
        this.modified = true;
    }
    
    public ECDSA_Fp_PrivateKeyImpl(BigInteger value, byte[] curveParameters) {
        super();
        this.oid = null;
        this.keyInfo = new PrivateKeyInfo();
        this.modified = false;
        LordaraECDSACurve curve = new LordaraECDSACurve(curveParameters);
        this.params = curve.make_Fp_ParameterSpec();
        this.oid = curve.getOID();
        ECDSA_Fp_ParameterSpec spec = this.params;
        if(spec != null) {
            this.privateValue = value.mod(spec.getPrime());
        }
        
        this.modified = true;
    }
    
    public ECDSA_Fp_PrivateKeyImpl(byte[] encoded) throws InvalidKeyException {
        super();
        this.oid = null;
        this.keyInfo = new PrivateKeyInfo();
        this.modified = false;
        try {
            // The default keyInfo set above is replaced by the parsed one; a parse failure goes
            // straight to the catch block.
            this.keyInfo = new PrivateKeyInfo(encoded);
            if(!this.keyInfo.getAlgorithm().equals(ECDSA_Fp_PrivateKeyImpl.strings[0])) {
                throw new InvalidKeyException(ECDSA_Fp_PrivateKeyImpl.strings[4]);
            }
            
            // The curve is taken from the algorithm identifier's parameters and must be known
            // before the key value is read.
            LordaraECDSACurve curve = new LordaraECDSACurve(this.keyInfo.getParameters());
            this.params = curve.make_Fp_ParameterSpec();
            this.oid = curve.getOID();
            byte[] privateKey = this.keyInfo.getPrivateKey();
            BERDecoder decoder = new DERDecoder(privateKey);
            // The inner structure is read as SEQUENCE { INTEGER version, OCTET STRING key }; the
            // version is read only to move past it and its value is not checked.
            if(decoder.decodeSequence() > 0) {
                decoder.decodeInteger();
                byte[] octets = decoder.decodeOctetString();
                if(octets == null) {
                    throw new InvalidKeyException(ECDSA_Fp_PrivateKeyImpl.strings[5]);
                }
                
                // Signum 1 reads the octets as an unsigned magnitude, so the leading zero that
                // getEncoded's toByteArray can add does no harm: {0x00, 0xFF} and {0xFF} both give
                // 255.
                this.privateValue = new BigInteger(1, octets);
                // The constructor returns only when ECDSA.controlFlag is false; otherwise, or when
                // the sequence length is not positive, control reaches the exception below.
                if(!ECDSA.controlFlag) {
                    return;
                }
            }
            
            throw new InvalidKeyException(ECDSA_Fp_PrivateKeyImpl.strings[3]);
        }
        catch(Exception e) {
            // Every failure, including the InvalidKeyExceptions thrown above, is printed and
            // rewrapped, so callers see a message built from the first exception's toString.
            e.printStackTrace();
            throw new InvalidKeyException(e.toString());
        }
    }
    
    @Override
    public String getAlgorithm() {
        // Entry 0 is the algorithm identifier checked on parse and written on encode, 1 the
        // format, 2 the algorithm name, and 3 to 5 exception messages.
        return ECDSA_Fp_PrivateKeyImpl.strings[2];
    }
    
    @Override
    public BigInteger getD() {
        return this.privateValue;
    }
    
    @Override
    public byte[] getEncoded() {
        try {
            DEREncoder encoder = new DEREncoder();
            encoder.encodeObjectIdentifier(this.oid);
            // The algorithm identifier's parameters are the DER encoding of the curve OID alone.
            this.keyInfo.setPrivateKeyAlgorithm(new AlgorithmID(ECDSA_Fp_PrivateKeyImpl.strings[0], encoder.toByteArray()));
            encoder = new DEREncoder();
            int sequence = encoder.encodeSequence();
            // Version is always written as 1, the field the parser skips.
            encoder.encodeInteger(1);
            encoder.encodeOctetString(this.privateValue.toByteArray());
            encoder.endOf(sequence);
            byte[] result = encoder.toByteArray();
            this.keyInfo.setPrivateKey(result);
            result = this.keyInfo.getEncoded();
            // modified is cleared only on success; on any exception the trace is printed and null
            // is returned, so callers must check for null.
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
        return ECDSA_Fp_PrivateKeyImpl.strings[1];
    }
    
    @Override
    public ECDSAParams getParams() {
        return this.params;
    }
    
    @Override
    public PublicKey getPublic() {
        ECDSA_Fp_ParameterSpec spec = this.params;
        if(spec != null && this.privateValue != null) {
            spec = this.params;
            // Q = d·G, computed with the field prime and coefficient a; b and the order take no
            // part in the multiplication.
            ECPoint point = new ECPoint(spec.getGx(), spec.getGy()).scalarMultiply(this.privateValue, spec.getPrime(), spec.getA());
            try {
                // A key with a known OID gets a named-curve public key, passing the OID as the
                // curve identifier; otherwise every explicit curve value is copied. Any
                // construction failure yields null rather than an exception.
                if(this.oid != null) {
                    return new ECDSA_Fp_PublicKeyImpl(point.getX(), point.getY(), this.oid);
                }
                
                return new ECDSA_Fp_PublicKeyImpl(point.getX(), point.getY(), spec.getPrime(), spec.getA(), spec.getB(), spec.getGx(), spec.getGy(), spec.getOrder());
            }
            catch(Exception e) {
                return null;
            }
        }
        
        return null;
    }
    
    public void setD(BigInteger value) {
        // The value is stored as given, with none of the modulo-prime reduction the constructors
        // apply.
        this.privateValue = value;
        this.modified = true;
    }
    
    public void setParam(byte[] curveParameters) {
        // Changes the curve without reducing privateValue again, so a value set for one curve is
        // kept unchanged on another.
        LordaraECDSACurve curve = new LordaraECDSACurve(curveParameters);
        this.params = curve.make_Fp_ParameterSpec();
        this.oid = curve.getOID();
        this.modified = true;
    }
    
    public void setParam(String curveName) {
        LordaraECDSACurve curve = new LordaraECDSACurve(curveName);
        this.params = curve.make_Fp_ParameterSpec();
        this.oid = curve.getOID();
        this.modified = true;
    }
    
    
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        // Same XOR loop as ECDSAKeyFactory with its own five-value key cycle, run once for each of
        // the six entries.
        for (int slot = 0; slot < 6; slot++) {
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
                            case 0: key = 66; break;
                            case 1: key = 99; break;
                            case 2: key = 58; break;
                            case 3: key = 20; break;
                            default: key = 76; break;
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
