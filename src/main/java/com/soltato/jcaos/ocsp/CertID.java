package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.CertIDStructure;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Identifies one certificate by hash algorithm, issuer name hash, issuer key hash and serial
 * number.
 */
public class CertID {
    CertIDStructure certId;
    
    /**
     * Constructor.
     * 
     * @param cid the structure object.
     */
    public CertID(CertIDStructure cid) {
        this.certId = cid;
    }
    
    /**
     * Get instance.
     * 
     * @param o the object.
     * @return CertID
     * @throws java.io.IOException
     */
    public static CertID getInstance(Object o) throws IOException {
        // A byte[] is parsed and an existing CertID is returned as is. null and other types throw
        // IllegalArgumentException.
        if (o instanceof byte[]) {
            return new CertID((byte[])o);
        } else if (o instanceof CertID) {
            return (CertID)o;
        } else if (o instanceof CertIDStructure) {
            return new CertID((CertIDStructure)o);
        }
        throw new IllegalArgumentException("unknown object.");
    }
    
    /**
     * Constructor.
     * 
     * @param cid the encoded bytes.
     * @throws java.io.IOException
     */
    public CertID(byte[] cid) throws IOException {
        this(CertIDStructure.getInstance(new ASN1InputStream(cid).readObject()));
    }
    
    /**
     * Get instance.
     * 
     * @param cid the encoded bytes.
     * @return CertID
     * @throws java.io.IOException
     */
    public static CertID getInstance(byte[] cid) throws IOException {
        return new CertID(cid);
    }
    
    /**
     * Get encoded value.
     * 
     * @return the encoded value.
     */
    public byte[] getEncoded() {
        return certId.getDEREncoded();
    }
    
    /**
     * Get the structure object.
     * 
     * @return the structure object.
     */
    public CertIDStructure getStructure() {
        return certId;
    }
    
    /**
     * Get hash algorithm.
     * 
     * @return the hash algorithm.
     */
    public String getHashAlgorithm() {
        return certId.getHashAlgorithm().getString();
    }
    
    /**
     * Get issuer name hash.
     * 
     * @return the issuer name hash.
     */
    public byte[] getIssuerNameHash() {
        return certId.getIssuerNameHash().getOctets();
    }
    
    /**
     * Get issuer key hash.
     * 
     * @return the issuer key hash.
     */
    public byte[] getIssuerKeyHash() {
        return certId.getIssuerKeyHash().getOctets();
    }
    
    /**
     * Check whether the compared object is equal or not.
     * 
     * @param cid the object to compare.
     * @return the check result.
     */
    public boolean equals(CertID cid) {
        // All four fields must match. The algorithm is compared by its string form, so IDs for the
        // same certificate built with different hash algorithms are never equal. This takes a
        // CertID and so overloads equals(Object), which collections call instead. A null cid
        // throws NullPointerException.
        if(!getHashAlgorithm().equals(cid.getHashAlgorithm())) return false;
        if(!ByteUtil.equals(getIssuerNameHash(), cid.getIssuerNameHash())) return false;
        if(!ByteUtil.equals(getIssuerKeyHash(), cid.getIssuerKeyHash())) return false;
        if(!getSerialNumber().equals(cid.getSerialNumber())) return false;
        return true;
    }
    
    /**
     * Get a serial number.
     * 
     * @return serial number.
     */
    public BigInteger getSerialNumber() {
        return certId.getSerialNumber().getValue();
    }
}
