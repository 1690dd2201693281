package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.DERBitString;

/**
 * KeyUsage ::= BIT STRING, built from the KeyUsage bit flags (digitalSignature = 128, ...,
 * decipherOnly = 32768).
 */
public class KeyUsageValue extends DERBitString
{
    public KeyUsageValue(int usage)
    {
        // The bit string content and its unused-bit count are both derived from the same flag
        // value.
        super(getBytes(usage), getPadBits(usage));
    }
}
