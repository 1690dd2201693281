package com.soltato.jcaos.ctl;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERGeneralizedTime;
import com.soltato.jcaos.asn1.DERUTCTime;
import com.soltato.jcaos.asn1.trustlist.CertificateTrustList2;
import com.soltato.jcaos.exception.KeyStoreAccessException;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>This class is a wrapper of com.soltato.jcaos.asn1.trustlist.CertificateTrustList2.</p>
 */
public class CertificateTrustList 
{
    /**
     * Wraps the decoded ASN.1 trust list. All getters read from it directly.
     */
    CertificateTrustList2 trustList;
    
    public CertificateTrustList(CertificateTrustList2 trustList)
    {
        this.trustList = trustList;
    }
    
    /**
     * Accepts an existing wrapper (returned as is), DER bytes, or a decoded CertificateTrustList2.
     * Any other type, including null, throws IllegalArgumentException.
     */
    public static CertificateTrustList getInstance(Object obj) throws IOException
    {
        if (obj instanceof CertificateTrustList)
        {
            return (CertificateTrustList)obj;
        }
        
        if (obj instanceof byte[])
        {
            return new CertificateTrustList((byte[])obj);
        }
        
        if (obj instanceof CertificateTrustList2)
        {
            return new CertificateTrustList((CertificateTrustList2)obj);
        }
        
        throw new IllegalArgumentException("unknown object.");
    }
    
    public CertificateTrustList(byte[] data) throws IOException 
    {
        // Parses one ASN.1 object from data. Any bytes after the first object are not read.
        this(CertificateTrustList2.getInstance(new ASN1InputStream(data).readObject()));
    }

    public static CertificateTrustList getInstance(byte[] data) throws IOException
    {
        return new CertificateTrustList(data);
    }
    
    /**
     *  Get the DER encoded binary data of CTL from a
     *  Trust List object.
     *  
     *  @return binary data of CTL.
     */
    public byte[] getEncoded()
    {
        return trustList.getDEREncoded();
    }

    /**
     * Both bounds are inclusive: a date exactly equal to thisUpdate or nextUpdate is accepted. A
     * missing nextUpdate makes getNextUpdate throw before any comparison.
     */
    public void checkDate(Date date) throws KeyStoreAccessException, ParseException
    {
        Date thisUpdate = getThisUpdate();
        Date nextUpdate = getNextUpdate();

        if (date.before(thisUpdate))
        {
            throw new KeyStoreAccessException("Not yet valid. (current date = "+date.toString()+", thisUpdate = "+thisUpdate.toString()+")");
        }

        if (date.after(nextUpdate))
        {
            throw new KeyStoreAccessException("Expired ctl. (current date = "+date.toString()+", nextUpdate = "+nextUpdate.toString()+")");
        }
    }

    /**
     *  Get the version of CTL.
     *  
     *  @return version.
     */
    public int getVersion()
    {
        return trustList.getVersion().getValue().intValue();
    }
    
    /**
     * <p>Get the subject's usage list from CTL.
     * 
     * @return usage list
     */
    public String[] getSubjectUsages()
    {
        String[] ret = new String[trustList.getUsage().size()];
        for (int i=0; i<trustList.getUsage().size(); i++)
        {
            ret[i] = trustList.getUsage().get(i).getId();
        }
        
        return ret;
    }
        
    /**
     * <p>Checks the validity (ThisUpdate and NextUpdate) of CTL
     * against the current time.
     * 
     * @throws KeyStoreAccessException if this certificate trust list is expired or not yet valid.
     * @throws ParseException if no valid time object present.
     */
    public void checkValidity() throws KeyStoreAccessException, ParseException
    {
        // Uses the current local clock time.
        checkDate(Calendar.getInstance().getTime());
    }

    /**
     * The list identifier is optional, so this returns null when it is absent.
     */
    public byte[] getListIdentifier()
    {
        return ( trustList.getListId()==null ? null : trustList.getListId().getOctets() );
    }
    
    /**
     * <p>Get the serial number of CTL.
     * 
     * @return serial number
     */
    public BigInteger getSerialNumber()
    {
        return trustList.getSequenceNumber().getValue();
    }
    
    /**
     * <p>Returns the date of creation for CTL.
     * 
     * @return the date of creation
     * @throws ParseException CTL value is invalid format
     */
    public Date getThisUpdate() throws ParseException
    {
        // The time may be encoded as either UTCTime or GeneralizedTime. Anything that is not
        // UTCTime is read as GeneralizedTime.
        DEREncodable encThisUpdate = trustList.getThisUpdate().getObject();
        if (encThisUpdate instanceof DERUTCTime)
        {
            return DERUTCTime.getInstance(encThisUpdate).getDate();
        }
        else
        {
            return DERGeneralizedTime.getInstance(encThisUpdate).getDate();
        }
    }
    
    /**
     * <p>Returns the date by when the next CTL will
     * be issued.
     * 
     * @return the date of the next update
     * @throws ParseException CTL value is invalid format
     */
    public Date getNextUpdate() throws ParseException
    {
        // Decoded the same way as thisUpdate.
        DEREncodable encNextUpdate = trustList.getNextUpdate().getObject();
        if (encNextUpdate instanceof DERUTCTime)
        {
            return DERUTCTime.getInstance(encNextUpdate).getDate();
        }
        else
        {
            return DERGeneralizedTime.getInstance(encNextUpdate).getDate();
        }
    }
    
    /**
     * <p>Get the digest algorithm used to hash
     * the trusted certificates of CTL.
     * 
     * @return digest algorithm string
     */
    public String getDigestAlgorithm()
    {
        // This value names the hash used for the certificate digests, and isTrust passes it
        // straight to MessageDigest.
        return trustList.getSignatureAlgorithm().getString();
    }
    
    /**
     * <p>Get an ArrayList of TrustedEntry
     * which contains trusted CA certificates.
     * 
     * @return an Arraylist of trusted CA certificates
     */
    public ArrayList getTrustedEntries()
    {
        // Builds a new list on each call, so changing it does not affect the CTL.
        ArrayList retlist = new ArrayList();
        for (int i=0; i<trustList.getTrustedCertificates().size(); i++)
        {
            retlist.add(new TrustedEntry(trustList.getTrustedCertificates().get(i)));
        }
        
        return retlist;
    }    
    
    /**
     * <p>Check the CTL for matching trusted entities data. 
     * 
     * @param cert a X509Certificate the entity to check.
     * @return true if entity was found in CTL, otherwise false.
     */
    public boolean isTrust(X509Certificate cert) throws NoSuchAlgorithmException, NoSuchProviderException
    {
		// The provider is chosen by the CTL's own algorithm name. An unknown name throws
		// NoSuchAlgorithmException.
		MessageDigest md = MessageDigest.getInstance(getDigestAlgorithm(), Environment.getJCEProvider(getDigestAlgorithm()));
		// Hashes the full DER encoding of the certificate, so the match is against the exact
		// certificate bytes, not the subject or key.
		byte[] digest = md.digest(cert.getEncoded());

		// Linear scan that returns on the first matching hash. An empty trusted list always gives
		// false.
		for (int i=0; i<trustList.getTrustedCertificates().size(); i++)
		{
			if (ByteUtil.equals(digest, trustList.getTrustedCertificates().get(i).getCertificateHash().getOctets()))
			{
				return true;
			}
		}

		return false;
	}
}
