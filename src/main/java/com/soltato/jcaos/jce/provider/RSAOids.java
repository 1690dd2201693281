package com.soltato.jcaos.jce.provider;

/**
 * The OIDs under which an RSA key may be labelled.
 */
class RSAOids
{
    static boolean isRsaOid(String oid)
    {
        // Exact string match: an OID with spaces or other extra characters is not recognised, and
        // a null oid throws NullPointerException.
        return oid.equals("1.2.840.113549.1.1.1")      // rsaEncryption
            || oid.equals("2.5.8.1.1")                 // id-ea-rsa
            || oid.equals("1.2.840.113549.1.1.7")      // id-RSAES-OAEP
            || oid.equals("1.2.840.113549.1.1.10");    // id-RSASSA-PSS
    }
}
