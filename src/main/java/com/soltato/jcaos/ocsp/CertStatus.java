package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.CertStatusStructure;
import com.soltato.jcaos.asn1.ocsp.RevokedInfoStructure;

import java.io.IOException;

/**
 * Wraps the CertStatus CHOICE, whose tag is good (0), revoked (1) or unknown (2).
 */
public class CertStatus {
    CertStatusStructure status;
    
    /**
     * Constructor.
     * 
     * @param cs the structure object.
     */
    public CertStatus(CertStatusStructure cs) {
        this.status = cs;
    }
    
    /**
     * Get instance.
     * 
     * @param o to object.
     * @return CertStatus
     */
    public static CertStatus getInstance(Object o) {
        // There is no byte[] branch here, so bytes passed as Object throw. Use getInstance(byte[])
        // for encoded input.
        if (o instanceof CertStatus) {
            return (CertStatus)o;
        } else if (o instanceof CertStatusStructure) {
            return new CertStatus((CertStatusStructure)o);
        }
        throw new IllegalArgumentException("unknown object.");
    }
    
    /**
     * Constructor.
     * 
     * @param cs the encoded bytes.
     * @throws java.io.IOException
     */
    public CertStatus(byte[] cs) throws IOException {
        this(CertStatusStructure.getInstance(new ASN1InputStream(cs).readObject()));
    }
    
    /**
     * Get instance.
     * 
     * @param cs the encoded bytes.
     * @return CertStatus
     * @throws java.io.IOException
     */
    public static CertStatus getInstance(byte[] cs) throws IOException {
        return new CertStatus(cs);
    }
    
    /**
     * Get encoded value.
     * 
     * @return the encoded value.
     */
    public byte[] getEncoded() {
        return status.getDEREncoded();
    }
    
    /**
     * Get the status structure object.
     * 
     * @return the status structure object.
     */
    public CertStatusStructure getStatusInfo() {
        return status;
    }
    
    /**
     * Get the revoked info.
     * 
     * @return the revoked info.
     */
    public RevokedInfo getRevokedInfo() {
        // Revocation details exist only for the revoked tag (1). Good and unknown give null.
        if(status.getTag() != 1) return null;
        
        return RevokedInfo.getInstance(RevokedInfoStructure.getInstance(status.getStatusValue()));
    }
    
    /**
     * Get status.
     * 
     * @return status.
     */
    public int getStatus() {
        // Returns the raw CHOICE tag: 0 good, 1 revoked, 2 unknown.
        return status.getTag();
    }
}
