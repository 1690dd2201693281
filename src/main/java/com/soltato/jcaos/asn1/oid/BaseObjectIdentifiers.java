package com.soltato.jcaos.asn1.oid;

/**
 * Common parent of the library's OID interfaces.
 */
public interface BaseObjectIdentifiers
{
}
