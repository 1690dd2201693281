/*
 * Wraps one parsed X.509 certificate and exposes its fields, extensions, validity check, signature
 * check and an identity check on data carried in the subject alternative name. An instance is
 * built either from DER bytes or from an already parsed Certificate, and every accessor reads from
 * that single held structure. Extension accessors share one pattern: look up the extension by OID,
 * return null when it is absent, otherwise re-parse the extension's octet-string content into a
 * typed object. The per-instance debug flag decides whether Logger2 tracing runs, and the static
 * breakFlag is shared by every instance.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERGeneralizedTime;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERUTCTime;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.n.HashContent;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.BasicConstraints;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.CertificateStructure;
import com.soltato.jcaos.asn1.x509.ExtendedKeyUsage;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.asn1.x509.PolicyConstraints;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.IdentifyException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.vid.VidVerifier;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class X509Certificate
{
	/**
	 * Parsed certificate that every accessor reads; it is set once by a constructor and never
	 * reassigned here.
	 */
	Certificate certificate;
    /**
     * Only the byte-array constructor sets this from Logger2.init(), so instances built directly
     * from a Certificate keep false and never log.
     */
    boolean debug=false;
    // Normally zero; a non-zero value changes control flow throughout this class.
    public static int breakFlag;

    /**
     * Parses the whole input as one ASN.1 object and hands it to the Certificate constructor;
     * malformed bytes surface as IOException from the read or as a failure in
     * Certificate.getInstance.
     */
    public X509Certificate(byte[] certificate)
    throws IOException
    {
        this(Certificate.getInstance(new ASN1InputStream(certificate).readObject()));
        // Runs after the delegated constructor, so debug is known before any accessor can be
        // called.
        debug=Logger2.init();
    }

    public X509Certificate(Certificate certificate)
    {        	
        this.certificate = certificate;
    }

    /**
     * Dispatches on the runtime type: bytes are parsed, a Certificate is wrapped, and an
     * X509Certificate is returned as the same instance rather than a new one; any other type,
     * including null, throws IllegalArgumentException.
     */
    public static X509Certificate getInstance(Object obj)
    throws IOException
    {
        if(obj instanceof byte[])
            return new X509Certificate((byte[])obj);
        else if(obj instanceof X509Certificate)
            return (X509Certificate) obj;
        else if(obj instanceof Certificate)
            return new X509Certificate((Certificate) obj);
        else
            throw new IllegalArgumentException("unknown object.");
    }

    public Certificate getCertificate()
    {
        return certificate;
    }

    public static X509Certificate getInstance(byte[] certificate)
    throws IOException
    {
        return new X509Certificate(certificate);
    }

    /**
     * Returns null in two cases, when the TBS part carries no extensions block at all and when the
     * block lacks this OID, so callers only need one null check.
     */
    private X509Extension getExtension(DERObjectIdentifier oid)
    {
        Extensions exts = certificate.getTbsCertificate().getExtensions();
        if(exts == null)
            return null;

        X509Extension ext = exts.getExtension(oid);
        if(ext == null)
            return null;
        
        return ext;
    }

    /**
     * Builds the identifier from its text form and delegates; an absent extension gives null, as
     * in the private overload.
     */
    public X509Extension getExtension(String oid)
    {
        return getExtension(new DERObjectIdentifier(oid));
    }

    public X509InformationAccess getAuthorityInformationAccess()
    throws IOException
    {
        X509Extension ext = getExtension(Extensions.AUTHORITY_INFO_ACCESS);
        if(ext == null)
            return null;

        // The extension value is an OCTET STRING whose content is the DER encoding of the
        // extension itself, so the raw octets are what the typed wrapper parses.
        return new X509InformationAccess(ext.getValue().getOctets());
    }

    public X509AuthorityKeyIdentifier getAuthorityKeyIdentifier()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getAuthorityKeyIdentifier");

        X509Extension ext = getExtension(Extensions.AUTHORITY_KEY_IDENTIFIER);
        if(ext == null)
            return null;
        
        if(debug){
        	// In debug mode the extension is parsed here only for logging; the object returned at
        	// the end is parsed again from the same octets.
        	X509AuthorityKeyIdentifier akid = new X509AuthorityKeyIdentifier(ext.getValue().getOctets()); 
        	Logger2.logBytes(Logger2.infoLevel,getClass(), "getAuthorityKeyIdentifier", "(OUT) AuthKeyID", akid.getKeyIdentifier());
        	
        	ArrayList list = akid.getAuthorityCertIssuer();
        	if(list != null){
        		try {
					// Logs only the first general name of the issuer list and the serial number; a
					// parsing failure here is printed and does not stop the method.
					Logger2.logText(Logger2.infoLevel, getClass(), "getAuthorityKeyIdentifier", "(OUT) AKI-IssuerDN", ((X509GeneralName)list.get(0)).getStringName());
					Logger2.logBytes(Logger2.infoLevel, getClass(), "getAuthorityKeyIdentifier", "(OUT) AKI-SerialNum", akid.getAuthorityCertSerialNumber().toByteArray());
				} catch (ParsingException e) {
					e.printStackTrace();
				}
        	}
        	
        	Logger2.logFinish(getClass(),"getAuthorityKeyIdentifier");        	
        }            

        return new X509AuthorityKeyIdentifier(ext.getValue().getOctets());
    }

    /**
     * Encodes three outcomes in one int: -1 when the extension is absent or CA is false,
     * Integer.MAX_VALUE when CA is true with no path length, and otherwise the path length itself,
     * so a CA with pathLen 0 returns 0, distinct from -1.
     */
    public int getBasicConstraints()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getBasicConstraints");

        X509Extension ext = getExtension(Extensions.BASIC_CONSTRAINTS);
        if(ext == null)
            return -1;
        
        BasicConstraints basiCon
        = BasicConstraints.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
        if(basiCon.getCA().isTrue()){
            DERInteger ai = basiCon.getPathLenConstraint();
            if(ai == null){			            	
                // No pathLenConstraint means no limit on the chain below this CA, which is
                // represented by the largest int.
                return Integer.MAX_VALUE; 
            }else{
            	if(debug){
            		Logger2.logText(Logger2.infoLevel, getClass(), "getBasicConstraints", "(OUT) CA", "true");
            		Logger2.logText(Logger2.infoLevel, getClass(), "getBasicConstraints", "(OUT) PathLenConstraints", Integer.toString((ai.getValue()).intValue()));
            		Logger2.logFinish(getClass(),"getBasicConstraints");
            	}		            	
            	// The ASN.1 integer is narrowed with intValue, so a value beyond int range would
            	// not keep its magnitude.
            	return (ai.getValue()).intValue();
            }
        }
        
        if(debug)
            Logger2.logFinish(getClass(),"getBasicConstraints");

        return -1;
        
    }

    public X509CRLDistributionPoints getCRLDistributionPoints()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getCRLDistributionPoints");

        X509Extension ext = getExtension(Extensions.CRL_DISTRIBUTION_POINTS);
        if(ext == null)
            return null;
        
        if(debug){
        	// Parsed only for logging; each distribution point logs its first general name, and
        	// the returned object is a second parse of the same octets.
        	X509CRLDistributionPoints crldps = new X509CRLDistributionPoints(ext.getValue().getOctets());
        	for(int i=0; i < crldps.size(); i++){
        		try {
					Logger2.logText(Logger2.infoLevel,getClass(), "getCRLDistributionPoints", "(OUT) CRL dp",    ((X509GeneralName)crldps.getDistributionPoint(i).get(0)).getStringName()); 
				} catch (ParsingException e) {
					e.printStackTrace();
				}
        		if(breakFlag!=0) break;
        	}
        }
        if(debug)
            Logger2.logFinish(getClass(),"getCRLDistributionPoints");
        return new X509CRLDistributionPoints(ext.getValue().getOctets());
    }

    public X509CertificatePolicies getCertificatePolicies()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getCertificatePolicies");

        X509Extension ext = getExtension(Extensions.CERTIFICATE_POLICIES);
        if(ext == null)
            return null;
        
        if(debug){
        	// Logging copy of the policies; for each policy its identifier is logged, and the CPS
        	// URI and user-notice text are logged as empty strings when the qualifier is present
        	// but lacks them.
        	X509CertificatePolicies crlps = new X509CertificatePolicies(ext.getValue().getOctets());
			for(int i=0; i < crlps.size(); i++){
				Logger2.logText(Logger2.infoLevel, getClass(), "getCertificatePolicies", "(OUT) Policy_ID", crlps.getPolicyIdentifier(i));
				
				if(crlps.getPolicyQualifiers(i)!=null){
					Logger2.logText(Logger2.infoLevel,getClass(), "getCertificatePolicies", "(OUT) Policy_cpsUri",
							(crlps.getPolicyQualifiers(i).getCPSuri() != null) ? crlps.getPolicyQualifiers(i).getCPSuri() : ""); 
					
					Logger2.logText(Logger2.infoLevel,getClass(), "getCertificatePolicies", "(OUT) Policy_userNotice",
							(crlps.getPolicyQualifiers(i).getUserNotice_ExplicitText() != null) ? crlps.getPolicyQualifiers(i).getUserNotice_ExplicitText() : ""); 					
				}
				if(breakFlag!=0) break;
			}
        	Logger2.logFinish(getClass(),"getCertificatePolicies");
        }
        
        // The returned object is a fresh parse, independent of the logging copy built above.
        return new X509CertificatePolicies(ext.getValue().getOctets());
    }

    public byte[] getEncoded()
    {
        // DER encoding of the whole certificate, including signature algorithm and signature
        // value.
        return certificate.getDEREncoded();
    }

    /**
     * Returns null when the extension is absent, otherwise a list of fixed text labels in the
     * order the purposes appear in the extension.
     */
    public ArrayList getExtendedKeyUsage()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getExtendedKeyUsage");

        X509Extension ext = getExtension(Extensions.EXTENDED_KEY_USAGE);
        if(ext == null)
            return null;
        
        ExtendedKeyUsage ekus = ExtendedKeyUsage.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
        ArrayList extKeyUsageList = new ArrayList();

        for(int i=0; i < ekus.count(); i++){
        	// Each purpose is compared against the known OIDs in turn; only the first match adds a
        	// label, and a purpose matching none adds nothing.
        	if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_serverAuth))
        		extKeyUsageList.add("serverAuth");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_clientAuth))
        		extKeyUsageList.add("clientAuth");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_codeSigning))  
        		extKeyUsageList.add("condeSigning");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_emailProtection))
        		extKeyUsageList.add("emailProtection");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_timeStamping))
        		extKeyUsageList.add("timeStamping");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kp_OCSPSigning))
        		extKeyUsageList.add("ocspSigning");
        	
        	else if(ekus.getKeyPurposeAt(i).equals(X509ObjectIdentifiers.id_kisa_HSM))
        		extKeyUsageList.add("kisaHSM");
        	
        	if(breakFlag!=0) break;
        }
        
        if(debug){
	        // Joins the labels with a trailing ", " after each one, for the log line only.
	        StringBuffer extKeyUsageString = new StringBuffer();
	        // unrecognised purposes are not in the list, so it may be shorter than the extension
	        for(int i=0; i < extKeyUsageList.size(); i++){
	        	String buffer = (String) extKeyUsageList.get(i);
	        	extKeyUsageString.append(buffer + ", ");
	        	if(breakFlag!=0) break;
	        }
        	
	        if(debug)
	        	Logger2.logText(Logger2.infoLevel,getClass(), "getExtendedKeyUsage", "(OUT) ExtendKeyUsage", extKeyUsageString.toString());
	        Logger2.logFinish(getClass(),"getExtendedKeyUsage");
        }        

        return extKeyUsageList;
    }

    /**
     * The issuer name is re-encoded and wrapped in an X500Principal; debug mode builds a second
     * principal just for logging its string form.
     */
    public X500Principal getIssuerDN()
    throws ParsingException, IOException
    {
        if(debug){
            Logger2.logStart(getClass(),"getIssuerDN");
            Logger2.logText(Logger2.infoLevel,getClass(), "getIssuerDN", "(OUT) IssuerDN", new X500Principal(certificate.getTbsCertificate().getIssuer().getEncoded()).getName());
            Logger2.logFinish(getClass(),"getIssuerDN");
        }
        return new X500Principal(certificate.getTbsCertificate().getIssuer().getEncoded());
    }

    /**
     * Returns null when the extension is absent, otherwise nine flags in key-usage bit order,
     * index 0 through 8.
     */
    public boolean[] getKeyUsage()
    throws IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getKeyUsage");

        X509Extension ext = getExtension(Extensions.KEY_USAGE);
        if(ext == null)
            return null;
        
        DERBitString bits
        = DERBitString.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());

        // Flags 0 to 7 come from the first content byte, most significant bit first, and flag 8
        // from the top bit of the second byte; for a first byte of 0x86, the masks 0x80, 0x04 and
        // 0x02 match, so flags 0, 5 and 6 are true.
        boolean[] keyUsageArr = new boolean[9];
        // The first byte is read without a length check, so an empty bit string makes bs[0] throw
        // ArrayIndexOutOfBoundsException.
        byte[] bs = bits.getBytes();
        if((bs[0] & 0x80) == 128){
            keyUsageArr[0] = true;
            if(breakFlag!=0) keyUsageArr[0] = false;
        }else{
        	keyUsageArr[0] = false;
        }
        
        if((bs[0] & 0x40) == 64){
            keyUsageArr[1] = true;
            if(breakFlag!=0) keyUsageArr[1] = false;
        }else{
            keyUsageArr[1] = false;
        }
        
        if((bs[0] & 0x20) == 32){
            keyUsageArr[2] = true;
            if(breakFlag!=0) keyUsageArr[2] = false;
        }else{
            keyUsageArr[2] = false;
        }
        
        if((bs[0] & 0x10) == 16){
            keyUsageArr[3] = true;
            if(breakFlag!=0) keyUsageArr[3] = false;
        }else{
            keyUsageArr[3] = false;
        }
        
        if((bs[0] & 0x08) == 8){
            keyUsageArr[4] = true;
            if(breakFlag!=0) keyUsageArr[4] = false;
        }else{
        	keyUsageArr[4] = false;
        }
        
        if((bs[0] & 0x04) == 4){
            keyUsageArr[5] = true;
            if(breakFlag!=0) keyUsageArr[5] = false;
        }else{
        	keyUsageArr[5] = false;
        }
        
        if((bs[0] & 0x02) == 2){
            keyUsageArr[6] = true;
            if(breakFlag!=0) keyUsageArr[6] = false;
        }else{
        	keyUsageArr[6] = false;
        }
        
        if((bs[0] & 0x01) == 1){
            keyUsageArr[7] = true;
            if(breakFlag!=0) keyUsageArr[7] = false;
        }else{
        	keyUsageArr[7] = false;
        }

        // With one content byte there is no ninth bit, so flag 8 stays false; with two or more the
        // second byte supplies it.
        if(bs.length == 1 && breakFlag == 0){
        	keyUsageArr[8] = false;
        }else{
            if((bs[1] & 0x80) == 128){
            	keyUsageArr[8] = true;
            	if(breakFlag!=0) keyUsageArr[8] = false;
            }else{
                keyUsageArr[8] = false;
            }
        }
        
        if(debug){
	        Logger2.logText(Logger2.infoLevel,getClass(), "getKeyUsage", "(OUT) KeyUsage", keyUsageToString(keyUsageArr));
	        Logger2.logFinish(getClass(),"getKeyUsage");
        }
        
        return keyUsageArr;
    }

    /**
     * Names each true flag in key-usage order with a trailing ", ", then cuts the last two
     * characters; with every flag false the cut length is negative and substring throws.
     */
    private String keyUsageToString(boolean[] value)
    {
        StringBuffer buffer = new StringBuffer();
        if(value[0])
            buffer.append("digitalSignature, ");
        if(value[1])
            buffer.append("nonRepudiation, ");
        if(value[2])
            buffer.append("keyEncipherment, ");
        if(value[3])
            buffer.append("dataEncipherment, ");
        if(value[4])
            buffer.append("keyAgreement, ");
        if(value[5])
            buffer.append("keyCertSign, ");
        if(value[6])
            buffer.append("cRLSign, ");
        if(value[7])
            buffer.append("encipherOnly, ");
        if(value[8])
            buffer.append("decipherOnly, ");
        
        return buffer.substring(0, buffer.length() - 2);
    }

    /**
     * The notAfter time may be encoded as UTCTime or GeneralizedTime; anything that is not UTCTime
     * is handed to the GeneralizedTime parser, and a date that cannot be parsed throws
     * ParseException.
     */
    public Date getNotAfter()
    throws ParseException
    {
        if(debug)
            Logger2.logStart(getClass(),"getNotAfter");

        DEREncodable enc
        = certificate.getTbsCertificate().getValidity().getNotAfter().getTime();
        if(enc instanceof DERUTCTime){
        	if(debug){
        		Logger2.logText(Logger2.infoLevel,getClass(), "getNotAfter", "(OUT) NotBefore", DERUTCTime.getInstance(enc).getDate().toString()); 
        		Logger2.logFinish(getClass(),"getNotAfter");
        	}
        	return DERUTCTime.getInstance(enc).getDate();
        }
        else{
        	
        	if(debug){
        		Logger2.logText(Logger2.infoLevel,getClass(), "getNotAfter", "(OUT) NotBefore", DERGeneralizedTime.getInstance(enc).getDate().toString()); 
        		Logger2.logFinish(getClass(),"getNotAfter");
        	}

            return DERGeneralizedTime.getInstance(enc).getDate();
        }
    }

    /**
     * Same dispatch as getNotAfter, applied to the notBefore field.
     */
    public Date getNotBefore()
    throws ParseException
    {
        if(debug)
            Logger2.logStart(getClass(),"getNotBefore");

        DEREncodable notBefore = certificate.getTbsCertificate().getValidity().getNotBefore().getTime();
        if(notBefore instanceof DERUTCTime){
        	if(debug){
        		Logger2.logText(Logger2.infoLevel,getClass(), "getNotBefore", "(OUT) NotBefore", DERUTCTime.getInstance(notBefore).getDate().toString());
        		Logger2.logFinish(getClass(),"getNotBefore");
        	}
        	return DERUTCTime.getInstance(notBefore).getDate();
        }else{
        	if(debug){
        		Logger2.logText(Logger2.infoLevel,getClass(), "getNotBefore", "(OUT) NotBefore", DERGeneralizedTime.getInstance(notBefore).getDate().toString());
        		Logger2.logFinish(getClass(),"getNotBefore");
        	}
            return DERGeneralizedTime.getInstance(notBefore).getDate();
        }
    }

    public PublicKey getPublicKey()
    throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
    {
        // Builds the key from the subject public key info on each call; the algorithm and provider
        // lookups inside can fail with the declared exceptions.
        return X509SubjectPublicKeyInfo.getInstance(certificate.getTbsCertificate().getSubjectPublicKeyInfo()).getPublicKey();
    }

    public BigInteger getSerialNumber()
    {
        if(debug){
            Logger2.logStart(getClass(),"getSerialNumber");        	
            // The serial number is logged in hexadecimal, while the return value is the BigInteger
            // itself.
            Logger2.logText(Logger2.infoLevel,getClass(), "getSerialNumber", "(OUT) SerialNumber", certificate.getTbsCertificate().getSerialNumber().getValue().toString(16));
            Logger2.logFinish(getClass(),"getSerialNumber");
        }
        
        return (certificate.getTbsCertificate().getSerialNumber().getValue());
    }

    public String getSigAlgName()
    {
        if(debug){
            Logger2.logStart(getClass(),"getSigAlgName");
            Logger2.logText(Logger2.infoLevel,getClass(), "getSigAlgName", "(OUT) SigAlgName", certificate.getSignatureAlgorithm().getString());
            Logger2.logFinish(getClass(),"getSigAlgName");
        }
        
        // The identifier's text form is also what verify compares against "RSASSA_PSS" and passes
        // to Signature.getInstance, so its format decides which branch verify takes.
        return certificate.getSignatureAlgorithm().getString();                
    }

    public byte[] getSignature()
    {
        if(debug){
            Logger2.logStart(getClass(),"getSignature");
            Logger2.logBytes(Logger2.infoLevel,getClass(), "getSignature", "(OUT) Signature", certificate.getSignatureValue().getBytes());
            Logger2.logFinish(getClass(),"getSignature");
        }            
        
        // Returns the content bytes of the signature BIT STRING, which is what verify passes to
        // Signature.verify.
        return certificate.getSignatureValue().getBytes();
    }

    public X500Principal getSubjectDN()
    throws ParsingException, IOException
    {
        if(debug){
            Logger2.logStart(getClass(),"getSubjectDN");
            Logger2.logText(Logger2.infoLevel,getClass(), "getSubjectDN", "(OUT) SubjectDN", new X500Principal(certificate.getTbsCertificate().getSubject().getEncoded()).getName());
            Logger2.logFinish(getClass(),"getSubjectDN");
        }
        
        return new X500Principal(certificate.getTbsCertificate().getSubject().getEncoded());
    }

    public X509SubjectPublicKeyInfo getSubjectPublicKeyInfo()
    throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
    {
        return (
            X509SubjectPublicKeyInfo.getInstance(
                certificate.getTbsCertificate().getSubjectPublicKeyInfo()));
    }

    public byte[] getTBSCertificate()
    {
        // DER encoding of the TBS part, the exact bytes the signature covers.
        return certificate.getTbsCertificate().getDEREncoded();
    }

    /**
     * The stored version field is zero-based, so a stored 2 is returned as 3, the usual version
     * number of a v3 certificate.
     */
    public int getVersion()
    {
        if(debug){
            Logger2.logStart(getClass(),"getVersion");
            Logger2.logText(Logger2.infoLevel,getClass(), "getVersion", "(OUT) Version", Integer.toString((certificate.getTbsCertificate().getVersion().getValue()).intValue()+1));
            Logger2.logFinish(getClass(),"getVersion"); 
        }
        
        return (certificate.getTbsCertificate().getVersion().getValue().intValue()+1);
    }

    /**
     * Both bounds are inclusive because after and before are strict: a date equal to notAfter or
     * notBefore passes. The expiry check runs first, so a date outside both bounds reports expiry.
     */
    public void checkValidity(Date date)
    throws CertificateExpiredException, CertificateNotYetValidException, ParseException
    {
        certificate.getTbsCertificate().getValidity();
        Date startDate = getNotBefore();
        Date endDate = getNotAfter();
        if(date.after(endDate))
            throw new CertificateExpiredException(
                "current date = " + date.toString() + ", expired date = " + endDate.toString());
        if(date.before(startDate))
            throw new CertificateNotYetValidException(
                "current date = " + date.toString() + ", valid date = " + startDate.toString());
    }

    public void checkValidity()
    throws CertificateExpiredException, CertificateNotYetValidException, ParseException
    {
        // Checks against the current time of the default Calendar.
        checkValidity(Calendar.getInstance().getTime());
    }
    
    /**
     * Checks the certificate signature against the given key by feeding the DER-encoded TBS bytes
     * into a JCA Signature; a mismatch returns false, while key or algorithm problems throw.
     */
    public boolean verify(PublicKey publickey)
    throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException
    {
        Signature signature;
        
        if(certificate.getSignatureAlgorithm().getString().equals("RSASSA_PSS")){
        	// For RSASSA-PSS the hash comes from the parameters; when they carry none the default
        	// stays SHA1.
        	AlgorithmIdentifier hashAlgId = RSASSAPSSParams.getInstance(certificate.getSignatureAlgorithm().getParameters()).getHashAlgorithm();
            String hashAlg="SHA1";
            if(hashAlgId!=null){
            	hashAlg = hashAlgId.getString();
            	if(breakFlag!=0)	hashAlg="SHA1";
            }
            
            // The JCA name is formed by appending "withRSAandMGF1" to the hash name, so a hash
            // named H gives "HwithRSAandMGF1"; the provider is still looked up by the
            // certificate's own algorithm string.
            String signAlg=hashAlg+"withRSAandMGF1";
            if(breakFlag!=0) 	signAlg = certificate.getSignatureAlgorithm().getString();
            signature  = Signature.getInstance(signAlg, Environment.getJCEProvider(certificate.getSignatureAlgorithm().getString()));
            
        }else{
        	// For other algorithms the certificate's algorithm string is used directly as the JCA
        	// algorithm name, so it must be one the selected provider knows.
        	signature = Signature.getInstance(certificate.getSignatureAlgorithm().getString(),Environment.getJCEProvider(certificate.getSignatureAlgorithm().getString()));
        }                	
        signature.initVerify(publickey);
        signature.update(certificate.getTbsCertificate().getDEREncoded());
        return signature.verify(certificate.getSignatureValue().getBytes());
    }

    /**
     * Returns null when the extension is absent, otherwise two values: index 0 is
     * requireExplicitPolicy and index 1 is inhibitPolicyMapping, each -1 when that field is
     * missing.
     */
    public int[] getPolicyConstraints()
    throws IOException
    {
    	if(debug)
            Logger2.logStart(getClass(),"getPolicyConstraints");

        X509Extension ext = getExtension(Extensions.POLICY_CONSTRAINTS);
        if(ext == null)
            return null;
        
        PolicyConstraints polCon = PolicyConstraints.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
        int[] vals = new int[2];
        if(polCon.getRequireExplicitPolicy() != null){
            // Zero is a meaningful skip count here, which is why absence is marked with -1 rather
            // than 0.
            vals[0] = polCon.getRequireExplicitPolicy().getValue().intValue();
            
            if(debug){
            	Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) RequireExplicitPolicy", Integer.toString(vals[0]));
            	
            	if(breakFlag!=0){
            		vals[0] = -1;
            		Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) RequireExplicitPolicy", Integer.toString(vals[0]));
            	}
            }
        }else{
            vals[0] = -1;
            if(debug)
            	Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) RequireExplicitPolicy", Integer.toString(vals[0]));
        }
        
        if(polCon.getInhibitPolicyMapping() != null){
            vals[1] = polCon.getInhibitPolicyMapping().getValue().intValue();
            
            if(debug){
            	Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) InhibitPolicyMapping", Integer.toString(vals[1]));
            	
            	if(breakFlag!=0){
            		vals[1] = -1;
            		Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) InhibitPolicyMapping", Integer.toString(vals[1]));
            	}
            }
        }else{
            vals[1] = -1;
            if(debug)
            	Logger2.logText(Logger2.infoLevel, getClass(), "getPolicyConstraints", "(OUT) InhibitPolicyMapping", Integer.toString(vals[1]));
        }
        
        if(debug)
            Logger2.logFinish(getClass(),"getPolicyConstraints");        
        
        return vals;
    }

	/**
	 * Returns null when the extension is absent; otherwise the octets are parsed as a
	 * CertificateStructure and wrapped, and the wrapper's encoding is what debug mode logs.
	 */
	public CertificateWrapper getNameConstraints() throws IOException 
	{
        if(debug)
            Logger2.logStart(getClass(),"getNameConstraints");        		
        
		X509Extension ext = getExtension(Extensions.NAME_CONSTRAINTS);
	    if(ext == null)
	        return null;
	    
	    CertificateStructure cs = CertificateStructure.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
	    
	    if(debug){
	    	Logger2.logBytes(Logger2.infoLevel, getClass(), "getNameConstraints", "(OUT) nameConstraints", new CertificateWrapper(cs).getEncoded());
	    	Logger2.logFinish(getClass(),"getNameConstraints");        		
	    }
	    
		return new CertificateWrapper(cs);
	}

    /**
     * Returns null when the extension is absent, otherwise one X509GeneralName per entry, in
     * extension order; getHashedRandom and verifyVID both rely on that null to detect a missing
     * extension.
     */
    public ArrayList getSubjectAlternativeName()
    throws ParsingException, IOException
    {
        if(debug){
            Logger2.logStart(getClass(),"getSubjectAlternativeName");
        }            

        X509Extension ext = getExtension(Extensions.SUBJECT_ALT_NAME);
        if(ext == null)
            return null;
        
        ArrayList arrayList = new ArrayList();
        GeneralNames2 alternativeNames 
        = GeneralNames2.getInstance(
            new ASN1InputStream(ext.getValue().getOctets()).readObject());

        for(int i=0; i < alternativeNames.count(); i++){
            // In debug mode each name is wrapped a second time only to log its string form.
            arrayList.add(new X509GeneralName(alternativeNames.getNameAt(i)));
            
            if(debug)
            	Logger2.logText(Logger2.infoLevel, getClass(), "getSubjectAlternativeName", "(OUT) SubjectAlternativeName", new X509GeneralName(alternativeNames.getNameAt(i)).getStringName());
            
            if(breakFlag!=0) break;
        }            
        
        if(debug)
            Logger2.logFinish(getClass(),"getSubjectAlternativeName");

        return arrayList;
    }

    /**
     * Same parse as the subject alternative name, applied to the issuer alternative name
     * extension.
     */
    public ArrayList getIssuerAlternativeName()
    throws ParsingException, IOException
    {
        if(debug)
            Logger2.logStart(getClass(),"getSubjectAlternativeName");

        X509Extension ext = getExtension(Extensions.ISSUER_ALT_NAME);
        if(ext == null)
            return null;
        
        ArrayList arrayList = new ArrayList();
        GeneralNames2 alternativeNames 
        = GeneralNames2.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());

        for(int i=0; i < alternativeNames.count(); i++){
        	arrayList.add(new X509GeneralName(alternativeNames.getNameAt(i)));
        	if(debug)
        		Logger2.logText(Logger2.infoLevel, getClass(), "getSubjectAlternativeName", "(OUT) IssuerAlternativeName", new X509GeneralName(alternativeNames.getNameAt(i)).getStringName());
        	
        	if(breakFlag!=0) break;
        }        
        if(debug)
            Logger2.logFinish(getClass(),"getSubjectAlternativeName");

        return arrayList;
    }

    public byte[] getSubjectKeyIdentifier()
    throws IOException
    {
    	if(debug)
            Logger2.logStart(getClass(),"getSubjectKeyIdentifier");

        X509Extension ext = getExtension(Extensions.SUBJECT_KEY_IDENTIFIER);
        if(ext == null)
            return null;
        
        // The extension content is itself an OCTET STRING, so it is parsed once more and its inner
        // bytes are returned as the key identifier.
        ASN1OctetString oct
        = ASN1OctetString.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
        
        if(debug){
            Logger2.logBytes(Logger2.infoLevel,getClass(), "getSubjectKeyIdentifier", "(OUT) SubKeyID", oct.getOctets());
        	Logger2.logFinish(getClass(),"getSubjectKeyIdentifier");
        }
        
        return oct.getOctets();
    }

    /**
     * Converts the text with String.getBytes, which uses the platform default charset, so the
     * digest depends on that charset for non-ASCII input.
     */
    public byte[] getHashedRandom(String data, byte[] random)
    throws ParsingException, IOException, NoSuchAlgorithmException, NoSuchProviderException
    {
    	return getHashedRandom(data.getBytes(), random);
    }
    /**
     * Computes the digest of data and random using the hash algorithm named by the identity data
     * in the subject alternative name. Throws ParsingException when there is no such extension or
     * no matching entry.
     */
    public byte[] getHashedRandom(byte[] data, byte[] random)
    throws ParsingException, IOException, NoSuchAlgorithmException, NoSuchProviderException
    {        
    	MessageDigest md = null;
    	String hashAlg = null;
    	boolean flag = false; 
    	byte[] signValue = null;    	

    	ArrayList arr = this.getSubjectAlternativeName();
        if(arr == null)
            throw new ParsingException("The vid for identify does not exist.");

        int i=0; 
        while(i < arr.size()){
	        X509GeneralName name = (X509GeneralName) arr.get(i);
	        // type 0 is otherName
	        if( name.getType() == 0){
	        	X509OtherName oName = name.getOtherName();
	
	        	// Only an otherName whose type identifier equals the identify-data OID is used;
	        	// the first such entry wins and the loop stops.
	        	if(oName.getTypeId().equals(VIDObjectIdentifiers.id_kisa_identifyData.getId())){
	
	        		VidVerifier proc = VidVerifier.getInstance(oName.getIdentifyData().getVid());
	        		// The VID verifier supplies the digest algorithm name, which also selects the
	        		// JCE provider.
	        		hashAlg = proc.getName();
	        		md = MessageDigest.getInstance(hashAlg, Environment.getJCEProvider(hashAlg));
		        	// Data and random are combined into a HashContent structure and its encoding
		        	// is hashed, not the raw concatenation of the two arrays.
		        	signValue = md.digest((new HashContent(data, random)).getEncoded());	        	
		        	flag = true;
		        	break;	        		
	        	}
	        }
	        if(breakFlag!=0) break;
	        i++;
        }

        // Still false here only when no entry matched, since a match sets it and breaks out of the
        // loop.
        if(!flag)
            throw new ParsingException("The vid for identify does not exist.");

        return signValue;
    }
    
    /**
     * Passing null data routes to the hash-only check, so random must already hold the hashed
     * value.
     */
    public void verifyVID(byte[] random)
	    throws IdentifyException, ParsingException, IOException, NoSuchAlgorithmException, NoSuchProviderException
	{
		this.verifyVID(null, random);
	}    
    
    /**
     * Finds the identity data in the subject alternative name and hands the check to a VidVerifier
     * built from its VID. The method returns nothing; any result of the check surfaces only as an
     * exception from the verifier calls or the lookup.
     */
    public void verifyVID(String data, byte[] random)
    throws IdentifyException, ParsingException, IOException, NoSuchAlgorithmException, NoSuchProviderException
    {
    	if(debug){
	        Logger2.logStart(getClass(),"verifyVID");
	        Logger2.logBytes(Logger2.infoLevel, getClass(), "verifyVID", "(IN) Cert", certificate.getEncoded());
	        if(data != null){
	        	Logger2.logText(Logger2.infoLevel, getClass(), "verifyVID", "(IN) idn", data);
	        	Logger2.logBytes(Logger2.infoLevel, getClass(), "verifyVID", "(IN) random", random);
	        	if(breakFlag!=0){
	        		Logger2.logBytes(Logger2.infoLevel, getClass(), "verifyVID", "(IN) hashOfIDN_R", random);	
	        	}
	        }else{
	        	Logger2.logBytes(Logger2.infoLevel, getClass(), "verifyVID", "(IN) hashOfIDN_R", random);
	        }
    	}
        
    	ArrayList arr = this.getSubjectAlternativeName();
        if(arr == null)
            throw new ParsingException("The vid for identify does not exist.");

        boolean stopFlag = false;
        int i=0; 
        while(i < arr.size()){
	        X509GeneralName name = (X509GeneralName) arr.get(i);
	        // type 0 is otherName
	        if( name.getType() == 0){
	        	X509OtherName oName = name.getOtherName();	        	
        	
	        	if(oName.getTypeId().equals(VIDObjectIdentifiers.id_kisa_identifyData.getId())){
	        		VidVerifier proc = VidVerifier.getInstance(oName.getIdentifyData().getVid());
	        		// Null or empty data selects verifyHash, which treats random as the
	        		// precomputed hash; otherwise the plain data and random go to verify.
	        		if(data == null || data.length() == 0){
		        		proc.verifyHash(random);
		        		if(breakFlag!=0)	proc.verify(data, random);
	        		}else{
	        			proc.verify(data, random);
	        		}
	        		stopFlag=true;
	        		break;
	        	}
	        }	
	        if(breakFlag!=0) break;
	        i++;
        }
        
        // No matching otherName entry means nothing was checked, which is reported as a parsing
        // failure rather than passing silently.
        if(!stopFlag){
            throw new ParsingException("The vid for identify does not exist.");
        }
        
        if(debug)
        	Logger2.logFinish(getClass(),"verifyVID");
    }  
}
