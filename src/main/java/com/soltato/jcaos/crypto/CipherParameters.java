package com.soltato.jcaos.crypto;

/**
 * Marker for the parameters handed to a cipher, MAC, signer or key generator.
 */
public interface CipherParameters
{
}
