/*
 * Holds a private and a public key as byte arrays, rejecting null for either one at construction
 * and storing both without copying.
 */
package com.soltato.magiccrypto;

import com.soltato.magiccrypto.exception.MagicCryptoException;

public class KeyPair {
    private byte[] _priKey = null;
    private byte[] _pubKey = null;

    public KeyPair(byte[] priKey, byte[] pubKey) {
        // The public key is checked first, so when both are null the public key message is the one
        // reported. Empty arrays pass both checks.
        if(pubKey == null) {
            throw new MagicCryptoException("The pubKey is empty. You must input a value for it.");
        }
        if(priKey == null) {
            throw new MagicCryptoException("The priKey is empty. You must input a value for it.");
        }
        
        this._priKey = priKey;
        this._pubKey = pubKey;
    }

    public byte[] getPrivateKey() {
        return _priKey;
    }

    public byte[] getPublicKey() {
        return _pubKey;
    }
}
