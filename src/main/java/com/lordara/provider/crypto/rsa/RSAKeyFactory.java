package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.KeyFactorySpi;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.spec.PKCS1EncodedPrivateKeySpec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * This is the RSA format converter. This object will translate RSA keys between
 * Java-default keys and keys supported by this provider and will also generate
 * RSA keys from their keyspecs.
 */
public class RSAKeyFactory extends KeyFactorySpi
{
    public static Class pkcs1PrivateKeySpecClass;
    public static Class rsaPublicKeySpecClass;
    public static Class rsaPrivateCrtKeySpecClass;
    public static Class rsaPrivateKeySpecClass;
    public static final String[] strings;
    
    /**
     * We just need to take this from KeyFactorySpi. It doesn't do anything
     * else.
     */
    public RSAKeyFactory() {
    }
    
    /**
     * Create a private key using a keyspec. The keyspec types which are
     * supported are RSAPrivateCrtKeySpec, RSAPrivateKeySpec,
     * PKCS8EncodedKeySpec, and
     * com.lordara.provider.crypto.spec.PKCS1EncodedPrivateKeySpec
     *
     * @param keySpec the specification of the private key.
     * @return The generated private key.
     * @exception InvalidKeySpecException If the given KeySpec is not one of the
     *                                   KeySpec types supported by this
     * 		factory.
     */
    @Override
    public PrivateKey _engineGeneratePrivate(final KeySpec keySpec)
        throws InvalidKeySpecException
    {
        try {
            if (keySpec instanceof RSAPrivateCrtKeySpec) {
                final RSAPrivateCrtKeySpec keySpec2 = (RSAPrivateCrtKeySpec)keySpec;
                return new RSAPrivateCrtKeyImpl(keySpec2.getModulus(), keySpec2.getPublicExponent(), keySpec2.getPrivateExponent(), keySpec2.getPrimeP(), keySpec2.getPrimeQ(), keySpec2.getPrimeExponentP(), keySpec2.getPrimeExponentQ(), keySpec2.getCrtCoefficient());
            }
            if (keySpec instanceof RSAPrivateKeySpec) {
                final RSAPrivateKeySpec keySpec3 = (RSAPrivateKeySpec)keySpec;
                return new RSAPrivateKeyImpl(keySpec3.getModulus(), keySpec3.getPrivateExponent());
            }
            if (keySpec instanceof PKCS8EncodedKeySpec) {
                final PKCS8EncodedKeySpec keySpec4 = (PKCS8EncodedKeySpec)keySpec;
                try {
                    return new RSAPrivateCrtKeyImpl(keySpec4.getEncoded());
                }
                catch (InvalidKeyException ex2) {
                    return new RSAPrivateKeyImpl(keySpec4.getEncoded());
                }
            }
            if (keySpec instanceof PKCS1EncodedPrivateKeySpec) {
                final PKCS1EncodedPrivateKeySpec keySpec5 = (PKCS1EncodedPrivateKeySpec)keySpec;
                PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo();
                privateKeyInfo.setPrivateKey(keySpec5.getEncoded());
                privateKeyInfo.setPrivateKeyAlgorithm(new AlgorithmID(RSAKeyFactory.strings[1]));
                try {
                    try {
                        return new RSAPrivateCrtKeyImpl(privateKeyInfo.getEncoded());
                    }
                    catch (ASN1Exception ex4) {
                        throw new InvalidKeyException(ex4.getMessage());
                    }
                }
                catch (InvalidKeyException ex3) {
                    // Fall back to a plain private key when the CRT form cannot be parsed
                    try {
                        return new RSAPrivateKeyImpl(privateKeyInfo.getEncoded());
                    }
                    catch (ASN1Exception ex5) {
                        throw new InvalidKeyException(ex5.getMessage());
                    }
                }
            }
            throw new InvalidKeyException(RSAKeyFactory.strings[0]);
        }
        catch (InvalidKeyException ex) {
            throw new InvalidKeySpecException(new StringBuffer().append(RSAKeyFactory.strings[2]).append(ex.getMessage()).toString());
        }
    }
    
    /**
     * Create a public key using a keyspec. The keyspec types which are
     * supported are RSAPublicKeySpec and X509EncodedKeySpec.
     *
     * @param keySpec the specification of the public key.
     * @return The generated public key.
     * @exception InvalidKeySpecException If the given KeySpec is not one of the
     *                                   KeySpec types supported by this
     * 	factory.
     */
    @Override
    public PublicKey _engineGeneratePublic(final KeySpec keySpec) throws InvalidKeySpecException {
        try {
            if (keySpec instanceof RSAPublicKeySpec) {
                RSAPublicKeySpec keySpec2 = (RSAPublicKeySpec)keySpec;
                return new RSAPublicKeyImpl(keySpec2.getModulus(), keySpec2.getPublicExponent());
            }
            if (keySpec instanceof X509EncodedKeySpec) {
                if (new PublicKeyInfo(((X509EncodedKeySpec)keySpec).getEncoded()).getAlg().equals(RSAKeyFactory.strings[1])) {
                    return new RSAPublicKeyImpl(((X509EncodedKeySpec)keySpec).getEncoded());
                }
                throw new InvalidKeySpecException(RSAKeyFactory.strings[12]);
            }
            throw new InvalidKeyException(RSAKeyFactory.strings[0]);
        }
        catch (InvalidKeyException ex2) {
            throw new InvalidKeySpecException(new StringBuffer().append(RSAKeyFactory.strings[2]).append(ex2.getMessage()).toString());
        }
        catch (ASN1Exception ex3) {
            throw new InvalidKeySpecException(RSAKeyFactory.strings[11]);
        }
    }
    
    /**
     * This is the key to keyspec translator. Given a key and a Class which we
     * think is a keyspec class, translate the key into a keyspec.
     *
     * @param key the key to be translated
     * @param keySpecClass the class according to which the key should be
     *        translated
     * @return The keyspec as a KeySpec in the specified class
     * @exception InvalidKeySpecException If the given key cannot be
     * 	translated into the requested keyspec class.
     */
    @Override
    public KeySpec _engineGetKeySpec(final Key key, final Class keySpecClass) throws InvalidKeySpecException {
        try {
            if (key instanceof RSAPublicKey) {
                final Class<?> forName = Class.forName(RSAKeyFactory.strings[7]);
                final Class<?> forName2 = Class.forName(RSAKeyFactory.strings[9]);
                if (forName.isAssignableFrom(keySpecClass)) {
                    final RSAPublicKey rsaPublicKey = (RSAPublicKey)key;
                    return new RSAPublicKeySpec(rsaPublicKey.getModulus(), rsaPublicKey.getPublicExponent());
                }
                if (forName2.isAssignableFrom(keySpecClass)) {
                    return new X509EncodedKeySpec(key.getEncoded());
                }
                throw new InvalidKeySpecException(RSAKeyFactory.strings[0]);
            }
            else if (key instanceof RSAPrivateCrtKey) {
                final RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey)key;
                if (Class.forName(RSAKeyFactory.strings[5]).isAssignableFrom(keySpecClass)) {
                    return new RSAPrivateCrtKeySpec(rsaPrivateCrtKey.getModulus(), rsaPrivateCrtKey.getPublicExponent(), rsaPrivateCrtKey.getPrivateExponent(), rsaPrivateCrtKey.getPrimeP(), rsaPrivateCrtKey.getPrimeQ(), rsaPrivateCrtKey.getPrimeExponentP(), rsaPrivateCrtKey.getPrimeExponentQ(), rsaPrivateCrtKey.getCrtCoefficient());
                }
                final Class pkcs1PrivateKeySpecClass2 = (RSAKeyFactory.pkcs1PrivateKeySpecClass != null) ? RSAKeyFactory.pkcs1PrivateKeySpecClass : (RSAKeyFactory.pkcs1PrivateKeySpecClass = loadClass(RSAKeyFactory.strings[8]));
                if (pkcs1PrivateKeySpecClass2.isAssignableFrom(keySpecClass)) {
                    final RSAPrivateCrtKeyImpl rsaPrivateCrtKeyImpl = new RSAPrivateCrtKeyImpl(rsaPrivateCrtKey.getModulus(), rsaPrivateCrtKey.getPublicExponent(), rsaPrivateCrtKey.getPrivateExponent(), rsaPrivateCrtKey.getPrimeP(), rsaPrivateCrtKey.getPrimeQ(), rsaPrivateCrtKey.getPrimeExponentP(), rsaPrivateCrtKey.getPrimeExponentQ(), rsaPrivateCrtKey.getCrtCoefficient());
                    try {
                        final PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(rsaPrivateCrtKeyImpl.getEncoded());
                        return new PKCS1EncodedPrivateKeySpec(privateKeyInfo.getPrivateKey());
                    }
                    catch (ASN1Exception ex2) {
                        return null;
                    }
                }
                throw new InvalidKeySpecException(RSAKeyFactory.strings[0]);
            }
            else {
                if (!(key instanceof RSAPrivateKey)) {
                    throw new InvalidKeySpecException(RSAKeyFactory.strings[0]);
                }
                final Class<?> forName3 = Class.forName(RSAKeyFactory.strings[7]);
                final Class<?> forName4 = Class.forName(RSAKeyFactory.strings[9]);
                if (forName3.isAssignableFrom(keySpecClass)) {
                    final RSAPrivateKey rsaPrivateKey = (RSAPrivateKey)key;
                    return new RSAPrivateKeySpec(rsaPrivateKey.getModulus(), rsaPrivateKey.getPrivateExponent());
                }
                if (forName4.isAssignableFrom(keySpecClass)) {
                    return new X509EncodedKeySpec(key.getEncoded());
                }
                throw new InvalidKeySpecException(RSAKeyFactory.strings[0]);
            }
        }
        catch (ClassNotFoundException ex) {
            throw new InvalidKeySpecException(new StringBuffer().append(RSAKeyFactory.strings[10]).append(ex.getMessage()).toString());
        }
    }
    
    /**
     * This is the key to key translator. If the key is not one of our
     * supported types it gets converted to a keyspec, and we then generate a
     * new key from that spec.
     *
     * @param key the key to be translated.
     * @return The translated key.
     * @exception InvalidKeyException when the given key cannot be translated
     */
    @Override
    public Key _engineTranslateKey(final Key key) throws InvalidKeyException {
        try {
            if (key instanceof RSAPublicKey) {
                if (key instanceof RSAPublicKeyImpl) {
                    return key;
                }
                final Class rsaPublicKeySpecClass2 = (RSAKeyFactory.rsaPublicKeySpecClass != null) ? RSAKeyFactory.rsaPublicKeySpecClass : (RSAKeyFactory.rsaPublicKeySpecClass = loadClass(RSAKeyFactory.strings[7]));
                return _engineGeneratePublic((RSAPublicKeySpec)_engineGetKeySpec(key, rsaPublicKeySpecClass2));
            }
            else if (key instanceof RSAPrivateCrtKey) {
                if (key instanceof RSAPrivateCrtKeyImpl) {
                    return key;
                }
                final Class rsaPrivateCrtKeySpecClass2 = (RSAKeyFactory.rsaPrivateCrtKeySpecClass != null) ? RSAKeyFactory.rsaPrivateCrtKeySpecClass : (RSAKeyFactory.rsaPrivateCrtKeySpecClass = loadClass(RSAKeyFactory.strings[6]));
                return _engineGeneratePrivate((RSAPrivateCrtKeySpec)_engineGetKeySpec(key, rsaPrivateCrtKeySpecClass2));
            }
            else {
                if (!(key instanceof RSAPrivateKey)) {
                    throw new InvalidKeyException(RSAKeyFactory.strings[3]);
                }
                if (key instanceof RSAPrivateKeyImpl) {
                    return key;
                }
                final Class rsaPrivateKeySpecClass2 = (RSAKeyFactory.rsaPrivateKeySpecClass != null) ? RSAKeyFactory.rsaPrivateKeySpecClass : (RSAKeyFactory.rsaPrivateKeySpecClass = loadClass(RSAKeyFactory.strings[5]));
                return _engineGeneratePrivate((RSAPrivateKeySpec)_engineGetKeySpec(key, rsaPrivateKeySpecClass2));
            }
        }
        catch (InvalidKeySpecException ex) {
            throw new InvalidKeyException(new StringBuffer().append(RSAKeyFactory.strings[4]).append(ex.getMessage()).toString());
        }
    }
    
    // Decodes the obfuscated string table
    static {
        final String[] encoded = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        };
        final String[] s2 = new String[13];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            int i = 0;
            do {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 88;
                        break;
                }
                charArray[i] ^= (char)key;
                i++;
            } while (i < charArray.length);
            s2[n] = new String(charArray).intern();
        }
        strings = s2;
    }
    
    public static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            final NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(ex);
            throw noClassDefFoundError;
        }
    }
}
