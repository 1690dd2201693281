package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.DEROctetString;

/**
 * SubjectKeyIdentifier ::= KeyIdentifier (OCTET STRING)
 */
public class SubjectKeyIdentifier extends DEROctetString
{
    /**
     * The identifier bytes are used exactly as passed; nothing is computed from a key here.
     */
    public SubjectKeyIdentifier(byte[] keyId)
    {
        super(keyId);
    }
}
