package com.lordara.asn1;

import java.util.HashMap;

/**
 * Names of well-known object identifiers, and the category each belongs to.
 */
public final class OIDDictionary {

    /**
     * Categories are plain int codes, stored as Integer in the third column of ENTRIES.
     */
    public static final int CATEGORY_UNKNOWN = 0;
    public static final int CATEGORY_ALGORITHM = 1;
    public static final int CATEGORY_ATTRIBUTE = 2;
    public static final int CATEGORY_EXTENSION = 3;

    // oid, name, category
    public static final Object[][] ENTRIES = {
        { "1.2.840.113549.1.1.1", "RSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.1.5", "SHA1withRSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.1.14", "SHA224withRSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.1.11", "SHA256withRSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.1.10", "RSASSA-PSS", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.1.7", "RSAES-OAEP", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.3.14.3.2.26", "SHA1", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "2.16.840.1.101.3.4.2.4", "SHA224", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "2.16.840.1.101.3.4.2.1", "SHA256", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "2.16.840.1.101.3.4.2.2", "SHA384", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "2.16.840.1.101.3.4.2.3", "SHA512", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.2.7", "HMACwithSHA1", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.2.8", "HMACwithSHA224", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.2.9", "HMACwithSHA256", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.5.12", "PBKDF2", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.5.13", "PBES2", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.5.14", "PBMAC1", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.410.200004.1.4", "SEED/CBC", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.410.200046.1.1.2", "ARIA128/CBC", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.410.200046.1.1.7", "ARIA192/CBC", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.410.200046.1.1.12", "ARIA256/CBC", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.10040.4.1", "DSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.10040.4.3", "SHA1withDSA", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.10045.2.1", "EC", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "1.2.840.113549.1.3.1", "DH", Integer.valueOf(CATEGORY_ALGORITHM) },
        { "2.5.4.3", "CN", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.4", "SURNAME", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.5", "SERIALNUMBER", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.6", "C", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.7", "L", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.8", "ST", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.9", "STREET", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.10", "O", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.11", "OU", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.4.12", "T", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "0.9.2342.19200300.100.1.25", "DC", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "0.9.2342.19200300.100.1.1", "UID", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "1.2.840.113549.1.9.1", "EMAILADDRESS", Integer.valueOf(CATEGORY_ATTRIBUTE) },
        { "2.5.29.14", "SubjectKeyIdentifier", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.15", "KeyUsage", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.17", "SubjectAltName", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.19", "BasicConstraints", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.30", "NameConstraints", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.31", "CRLDistributionPoints", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.35", "AuthorityKeyIdentifier", Integer.valueOf(CATEGORY_EXTENSION) },
        { "2.5.29.46", "FreshestCRL", Integer.valueOf(CATEGORY_EXTENSION) },
    };

    /**
     * Keyed by the upper-cased name, so name lookups ignore case. The values are the ENTRIES rows
     * themselves.
     */
    public static final HashMap byName = new HashMap();
    public static final HashMap byOID = new HashMap();

    static {
        // Static initialisers run in textual order, so ENTRIES and both maps already exist when
        // this loop runs.
        for (int i = 0; i < ENTRIES.length; i++) {
            // If two names differ only in case, the later row replaces the earlier one here.
            byName.put(((String) ENTRIES[i][1]).toUpperCase(), ENTRIES[i]);
            // A repeated OID would likewise keep only its last row.
            byOID.put(ENTRIES[i][0], ENTRIES[i]);
        }
    }

    /**
     * Returns the dotted OID of a name (case ignored), or null if the name is unknown.
     */
    public static String getOIDbyName(String name) {
        if (name == null) {
            return null;
        }
        // For example, "sha256withrsa" finds the "SHA256withRSA" row and returns
        // "1.2.840.113549.1.1.11".
        Object[] e = (Object[]) byName.get(name.toUpperCase());
        return e == null ? null : (String) e[0];
    }

    /**
     * Returns the name of a dotted OID, or null if it is unknown.
     */
    public static String getNamebyOID(String oid) {
        // HashMap accepts a null key, so a null oid finds nothing and returns null rather than
        // throwing.
        Object[] e = (Object[]) byOID.get(oid);
        // Returns the name in its original case, e.g. "SHA256withRSA", not the upper-cased map
        // key.
        return e == null ? null : (String) e[1];
    }

    /**
     * Returns the category of a dotted OID, {@link #CATEGORY_UNKNOWN} if it is unknown.
     */
    public static int getCategorybyOID(String oid) {
        Object[] e = (Object[]) byOID.get(oid);
        // An unknown or null oid yields CATEGORY_UNKNOWN (0).
        return e == null ? CATEGORY_UNKNOWN : ((Integer) e[2]).intValue();
    }
}
