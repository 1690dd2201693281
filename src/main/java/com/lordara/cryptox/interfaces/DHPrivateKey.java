package com.lordara.cryptox.interfaces;

/**
 * The library's Diffie-Hellman private key; it is the platform's
 * javax.crypto.interfaces.DHPrivateKey.
 */
public interface DHPrivateKey extends javax.crypto.interfaces.DHPrivateKey {
}
