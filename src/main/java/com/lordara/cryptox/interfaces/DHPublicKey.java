package com.lordara.cryptox.interfaces;

/**
 * The library's Diffie-Hellman public key; it is the platform's
 * javax.crypto.interfaces.DHPublicKey.
 */
public interface DHPublicKey extends javax.crypto.interfaces.DHPublicKey {
}
