/*
 * Implements the JCA key factory SPI for RSA, KCDSA and EC keys. The abstract base supplies the
 * key-to-spec export and key translation shared by all three, and each nested subclass turns key
 * specs into the library's JCAOS key objects. The static decodePublicKey and decodePrivateKey
 * helpers parse DER-encoded key info by element position with DerUtils and use the algorithm OID
 * to choose RSA or KCDSA. The spec classes that engineGetKeySpec needs are looked up lazily and
 * cached in static fields shared by every instance and subclass.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.spec.ECPrivateKeySpec2;
import com.soltato.jcaos.crypto.spec.ECPublicKeySpec2;
import com.soltato.jcaos.jce.interfaces.ExtendedECPrivateKey;
import com.soltato.jcaos.jce.interfaces.ExtendedECPublicKey;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public abstract class JDKKeyFactory extends KeyFactorySpi {

    /**
     * engineGetKeySpec fills these via Class.forName the first time it needs each one. A null
     * value means the class has not been looked up yet.
     */
    static Class pkcs8SpecClass;
    static Class x509SpecClass;
    static Class rsaPublicSpecClass;
    static Class rsaPrivateSpecClass;
    static Class rsaPrivateCrtSpecClass;

    protected boolean initialized = false;

    /**
     * Expects a DER SEQUENCE whose element 0 is the algorithm identifier and element 1 a BIT
     * STRING wrapping the key SEQUENCE. No further elements are read. Too few elements surface as an
     * ArrayIndexOutOfBoundsException rather than an IOException.
     */
    public static PublicKey decodePublicKey(byte[] pki) throws IOException {
        byte[][] elements = DerUtils.decodeSequence(pki);
        byte[][] algElements = DerUtils.decodeSequence(elements[0]);
        byte[] pk = DerUtils.decodeBitString(elements[1]);

        // The first element of the algorithm identifier is the OID. For KCDSA the second element
        // holds the domain parameters.
        String oid = DerUtils.decodeOid(algElements[0]);

        // The key payload is decoded as a SEQUENCE before the OID is checked, so a payload that is
        // not a SEQUENCE fails here even when the algorithm is unknown.
        elements = DerUtils.decodeSequence(pk);

        if(RSAOids.isRsaOid(oid)) {
            // The elements are read by position: element 0 is the modulus and element 1 the public
            // exponent. Any further elements are ignored.
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
                DerUtils.decodeInteger(elements[0]),
                DerUtils.decodeInteger(elements[1])
            );

            return new JCAOSRSAPublicKey(keySpec);
        }
        else if(oid.equalsIgnoreCase("1.2.410.200004.1.21")) {
            // KCDSA domain parameters are carried in the algorithm identifier
            algElements = DerUtils.decodeSequence(algElements[1]);

            // The public value y comes from the key SEQUENCE, while p, q and g are read in that
            // order from the parameter SEQUENCE, matching DSAPublicKeySpec(y, p, q, g).
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(
                DerUtils.decodeInteger(elements[0]),
                DerUtils.decodeInteger(algElements[0]),
                DerUtils.decodeInteger(algElements[1]),
                DerUtils.decodeInteger(algElements[2])
            );

            return new JCAOSKCDSAPublicKey(keySpec);
        }

        // Reached for any OID that RSAOids does not accept and that is not the KCDSA OID string,
        // which is compared case-insensitively.
        throw new IOException("unknown algorithm object identifier.");
    }

    /**
     * Mirrors decodePublicKey, except a version element comes first and the key is wrapped in an
     * OCTET STRING instead of a BIT STRING.
     */
    public static PrivateKey decodePrivateKey(byte[] pki) throws IOException {
        // Element 0, the version, is never read. The algorithm identifier and the OCTET STRING key
        // payload sit at indexes 1 and 2.
        byte[][] elements = DerUtils.decodeSequence(pki);
        byte[][] algElements = DerUtils.decodeSequence(elements[1]);
        byte[] pk = DerUtils.decodeOctetString(elements[2]);

        String oid = DerUtils.decodeOid(algElements[0]);

        elements = DerUtils.decodeSequence(pk);

        if(RSAOids.isRsaOid(oid)) {
            // After the leading version integer, eight integers are consumed by position as
            // modulus, public exponent, private
            // exponent, p, q, exponent p, exponent q and CRT coefficient. A shorter SEQUENCE fails
            // with an index exception.
            RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(
                DerUtils.decodeInteger(elements[1]),
                DerUtils.decodeInteger(elements[2]),
                DerUtils.decodeInteger(elements[3]),
                DerUtils.decodeInteger(elements[4]),
                DerUtils.decodeInteger(elements[5]),
                DerUtils.decodeInteger(elements[6]),
                DerUtils.decodeInteger(elements[7]),
                DerUtils.decodeInteger(elements[8])
            );

            return new JCAOSRSAPrivateCrtKey(keySpec);
        }
        else if(oid.equalsIgnoreCase("1.2.410.200004.1.21")) {
            // KCDSA domain parameters are carried in the algorithm identifier
            algElements = DerUtils.decodeSequence(algElements[1]);

            // Unlike the RSA branch, element 0 of the key SEQUENCE is taken directly as the
            // private value x, with no version skipped. As in decodePublicKey, p, q and g come
            // from the algorithm parameters.
            DSAPrivateKeySpec keySpec = new DSAPrivateKeySpec(
                DerUtils.decodeInteger(elements[0]),
                DerUtils.decodeInteger(algElements[0]),
                DerUtils.decodeInteger(algElements[1]),
                DerUtils.decodeInteger(algElements[2])
            );

            return new JCAOSKCDSAPrivateKey(keySpec);
        }

        throw new IOException("unknown algorithm object identifier.");
    }

    @Override
    public KeySpec engineGetKeySpec(Key key, Class keySpec) {
        // Each spec class is loaded on first use and kept in its static field. A missing platform
        // class is rethrown as NoClassDefFoundError.
        if(pkcs8SpecClass == null) {
            try {
                pkcs8SpecClass = Class.forName("java.security.spec.PKCS8EncodedKeySpec");
            }
            catch(ClassNotFoundException ce) {
                throw new NoClassDefFoundError(ce.getMessage());
            }
        }

        // isAssignableFrom accepts the requested class or any of its supertypes, so a request for
        // KeySpec.class also matches here. The checks run in order and the first match wins. The
        // format test keeps a PKCS#8 spec from being returned for a key that is not
        // PKCS#8-encoded, and a key whose getFormat() returns null throws NullPointerException
        // here.
        if(keySpec.isAssignableFrom(pkcs8SpecClass) && key.getFormat().equals("PKCS#8")) {
            return new PKCS8EncodedKeySpec(key.getEncoded());
        }

        if(x509SpecClass == null) {
            try {
                x509SpecClass = Class.forName("java.security.spec.X509EncodedKeySpec");
            }
            catch(ClassNotFoundException ce) {
                throw new NoClassDefFoundError(ce.getMessage());
            }
        }

        // For example, an RSA public key with format "X.509" asked for KeySpec.class fails the
        // PKCS#8 test on its format and is returned here as an X509EncodedKeySpec, so it never
        // reaches the RSAPublicKeySpec branch.
        if(keySpec.isAssignableFrom(x509SpecClass) && key.getFormat().equals("X.509")) {
            return new X509EncodedKeySpec(key.getEncoded());
        }

        if(rsaPublicSpecClass == null) {
            try {
                rsaPublicSpecClass = Class.forName("java.security.spec.RSAPublicKeySpec");
            }
            catch(ClassNotFoundException ce) {
                throw new NoClassDefFoundError(ce.getMessage());
            }
        }

        if(keySpec.isAssignableFrom(rsaPublicSpecClass) && key instanceof RSAPublicKey) {
            RSAPublicKey rKey = (RSAPublicKey)key;
            return new RSAPublicKeySpec(rKey.getModulus(), rKey.getPublicExponent());
        }

        if(rsaPrivateSpecClass == null) {
            try {
                rsaPrivateSpecClass = Class.forName("java.security.spec.RSAPrivateKeySpec");
            }
            catch(ClassNotFoundException ce) {
                throw new NoClassDefFoundError(ce.getMessage());
            }
        }

        // RSAPrivateCrtKeySpec extends RSAPrivateKeySpec, so a request for RSAPrivateKeySpec.class
        // gets only the modulus and private exponent, even from a CRT key. A request for
        // RSAPrivateCrtKeySpec.class is not assignable from this class and falls through to the
        // branch below.
        if(keySpec.isAssignableFrom(rsaPrivateSpecClass) && key instanceof RSAPrivateKey) {
            RSAPrivateKey rKey = (RSAPrivateKey)key;
            return new RSAPrivateKeySpec(rKey.getModulus(), rKey.getPrivateExponent());
        }

        if(rsaPrivateCrtSpecClass == null) {
            try {
                rsaPrivateCrtSpecClass = Class.forName("java.security.spec.RSAPrivateCrtKeySpec");
            }
            catch(ClassNotFoundException ce) {
                throw new NoClassDefFoundError(ce.getMessage());
            }
        }

        if(keySpec.isAssignableFrom(rsaPrivateCrtSpecClass) && key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rKey = (RSAPrivateCrtKey)key;
            return new RSAPrivateCrtKeySpec(
                rKey.getModulus(),
                rKey.getPublicExponent(),
                rKey.getPrivateExponent(),
                rKey.getPrimeP(),
                rKey.getPrimeQ(),
                rKey.getPrimeExponentP(),
                rKey.getPrimeExponentQ(),
                rKey.getCrtCoefficient()
            );
        }

        // Any other pairing of key and spec, including a DSA or EC key asked for a spec that is
        // not an encoded one, ends in an unchecked exception rather than InvalidKeySpecException.
        throw new RuntimeException("not implemented yet " + key + " " + keySpec);
    }

    @Override
    public Key engineTranslateKey(Key key) throws InvalidKeyException {
        if(key instanceof RSAPublicKey) {
            return new JCAOSRSAPublicKey((RSAPublicKey)key);
        }

        // RSAPrivateCrtKey extends RSAPrivateKey, so this check must come before the next one.
        // Otherwise CRT keys would be wrapped as plain private keys and lose their CRT values.
        if(key instanceof RSAPrivateCrtKey) {
            return new JCAOSRSAPrivateCrtKey((RSAPrivateCrtKey)key);
        }

        if(key instanceof RSAPrivateKey) {
            return new JCAOSRSAPrivateKey((RSAPrivateKey)key);
        }

        if(key instanceof ExtendedECPublicKey) {
            return new JCAOSKCDSAPublicKey((DSAPublicKey)key);
        }

        if(key instanceof ExtendedECPrivateKey) {
            return new JCAOSKCDSAPrivateKey((DSAPrivateKey)key);
        }

        // Keys that match none of the interfaces above are rejected.
        throw new InvalidKeyException("key type unknown");
    }

    public static class RSA extends JDKKeyFactory {
        @Override
        public PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            // The CRT spec is tested first because RSAPrivateCrtKeySpec is a subclass of
            // RSAPrivateKeySpec and would otherwise be handled as a plain private spec. PKCS#8
            // input is always turned into a CRT key.
            if(keySpec instanceof RSAPrivateCrtKeySpec) {
                return new JCAOSRSAPrivateCrtKey((RSAPrivateCrtKeySpec)keySpec);
            }
            else if(keySpec instanceof RSAPrivateKeySpec) {
                return new JCAOSRSAPrivateKey((RSAPrivateKeySpec)keySpec);
            }
            else if(keySpec instanceof PKCS8EncodedKeySpec) {
                return new JCAOSRSAPrivateCrtKey((PKCS8EncodedKeySpec)keySpec);
            }
            else {
                // A null keySpec passes no instanceof test and reaches getClass(), so it throws
                // NullPointerException instead of this exception.
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }

        @Override
        public PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            if(keySpec instanceof RSAPublicKeySpec) {
                return new JCAOSRSAPublicKey((RSAPublicKeySpec)keySpec);
            }
            else if(keySpec instanceof X509EncodedKeySpec) {
                return new JCAOSRSAPublicKey((X509EncodedKeySpec)keySpec);
            }
            else {
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }
    }

    /**
     * Builds KCDSA keys from the standard DSA spec classes, which carry the key value and domain
     * parameters, or from PKCS#8 and X.509 encoded specs.
     */
    public static class KCDSA extends JDKKeyFactory {
        @Override
        public PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            if(keySpec instanceof DSAPrivateKeySpec) {
                return new JCAOSKCDSAPrivateKey((DSAPrivateKeySpec)keySpec);
            }
            else if(keySpec instanceof PKCS8EncodedKeySpec) {
                return new JCAOSKCDSAPrivateKey((PKCS8EncodedKeySpec)keySpec);
            }
            else {
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }

        @Override
        public PublicKey engineGeneratePublic(KeySpec keySpec) throws  InvalidKeySpecException {
            if(keySpec instanceof DSAPublicKeySpec) {
                return new JCAOSKCDSAPublicKey((DSAPublicKeySpec)keySpec);
            }
            else if(keySpec instanceof X509EncodedKeySpec) {
                return new JCAOSKCDSAPublicKey((X509EncodedKeySpec)keySpec);
            }
            else {
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }
    }

    /**
     * Accepts only the library's ECPrivateKeySpec2 and ECPublicKeySpec2 or encoded specs. The
     * standard java.security.spec EC spec classes fall through to the exception branches.
     */
    public static class EC extends JDKKeyFactory {
        @Override
        public PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            if(keySpec instanceof ECPrivateKeySpec2) {
                return new JCAOSECPrivateKey((ECPrivateKeySpec2)keySpec);
            }
            else if(keySpec instanceof PKCS8EncodedKeySpec) {
                return new JCAOSECPrivateKey((PKCS8EncodedKeySpec)keySpec);
            }
            else {
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }

        @Override
        public PublicKey engineGeneratePublic(KeySpec keySpec) throws  InvalidKeySpecException {
            if(keySpec instanceof ECPublicKeySpec2) {
                return new JCAOSECPublicKey((ECPublicKeySpec2)keySpec);
            }
            else if(keySpec instanceof X509EncodedKeySpec) {
                return new JCAOSECPublicKey((X509EncodedKeySpec)keySpec);
            }
            else {
                throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
            }
        }
    }

}
