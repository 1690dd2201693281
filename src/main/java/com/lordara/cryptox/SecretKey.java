package com.lordara.cryptox;

/**
 * A secret (symmetric) key of the library; it is also a platform
 * javax.crypto.SecretKey.
 */
public interface SecretKey extends javax.crypto.SecretKey {
}
