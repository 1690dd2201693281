/*
 * Turns encoded key material into this package's EC key objects for the JCA KeyFactory service.
 * PKCS#8 specs become ECDSA_Fp_PrivateKeyImpl and X.509 specs become ECDSA_Fp_PublicKeyImpl, each
 * built by passing the spec's encoded bytes to that class's byte-array constructor, which does all
 * parsing and checking. Any failure, including a spec of the wrong type, reaches the caller as
 * InvalidKeySpecException. Converting keys back into specs and translating keys are not
 * implemented and throw an unchecked exception.
 */
package com.lordara.provider.crypto.ecdsa;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class ECDSAKeyFactory extends KeyFactorySpi {
    @Override
    public PrivateKey engineGeneratePrivate(KeySpec spec)
        throws InvalidKeySpecException {
        // The type check sits inside the try, so its own InvalidKeySpecException is caught below
        // and rewrapped, and the caller gets a new exception whose message is the first one's
        // toString, class name included.
        try {
            if (!(spec instanceof PKCS8EncodedKeySpec)) {
                throw new InvalidKeySpecException(ECDSAKeyFactory.strings[1]);
            }
            
            // Parsing and the algorithm check happen in the private key constructor, and its
            // InvalidKeyException is caught below like any other failure.
            return new ECDSA_Fp_PrivateKeyImpl(((PKCS8EncodedKeySpec)spec).getEncoded());
        }
        catch(Exception e) {
            throw new InvalidKeySpecException(e.toString());
        }
    }
    
    @Override
    public PublicKey engineGeneratePublic(KeySpec spec)
        throws InvalidKeySpecException {
        try {
            if (!(spec instanceof X509EncodedKeySpec)) {
                throw new InvalidKeySpecException(ECDSAKeyFactory.strings[0]);
            }
            
            return new ECDSA_Fp_PublicKeyImpl(((X509EncodedKeySpec)spec).getEncoded());
        }
        catch(Exception e) {
            // Unlike the private path, only getMessage is kept, so the message has no exception
            // class name and is null when the cause carried none.
            throw new InvalidKeySpecException(e.getMessage());
        }
    }
    
    @Override
    public KeySpec engineGetKeySpec(Key key, Class keySpecClass)
        throws InvalidKeySpecException {
        // UnsupportedOperationException is unchecked, so KeyFactory.getKeySpec callers get it
        // instead of the declared InvalidKeySpecException.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Keys from other providers cannot be converted here, and callers get an unchecked
        // exception rather than InvalidKeyException.
        throw new UnsupportedOperationException();
    }
    public static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        // Entry 0 is the message for specs that are not X.509, entry 1 the message for specs that
        // are not PKCS#8.
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with a key chosen by its position modulo 5, so the key sequence
        // repeats every five characters; the same loop runs again for the second entry.
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char c = chars[position];
                    int key;
                    switch (index % 5) {
                        case 0: key = 126; break;
                        case 1: key = 36; break;
                        case 2: key = 33; break;
                        case 3: key = 24; break;
                        default: key = 98; break;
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
        
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char c = chars[position];
                    int key;
                    switch (index % 5) {
                        case 0: key = 126; break;
                        case 1: key = 36; break;
                        case 2: key = 33; break;
                        case 3: key = 24; break;
                        default: key = 98; break;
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
        
        decoded[1] = new String(chars).intern();
        // The array is assigned only after both entries are filled, and class initialization
        // finishes before any method can read it.
        strings = decoded;
    }
}
