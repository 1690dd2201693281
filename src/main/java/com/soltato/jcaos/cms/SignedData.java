/*
 * Wraps a parsed CMS or PKCS#7 SignedData structure (SignedData2), built from DER bytes, an
 * InputStream, a ContentInfo or the ASN.1 object itself, and verifies its signatures. detectType
 * labels the object "CMS" when getEncapContentInfo is present and "PKCS7" otherwise, and that
 * label decides whether content handed to verification first loses its DER tag and length header.
 * Verification checks each signer in turn: the contentType and messageDigest signed attributes,
 * then the signature over either the signed-attribute DER or the content itself. It uses a
 * certificate found by findSignerCertificate among the embedded certificates and then those added
 * with addCertificate. getEncoded wraps the output in a ContentInfo again when the input had one.
 * The static controlFlag is read when each method runs and changes the path through many of its
 * loops and branches.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Object;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.cms.AttributeTable;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.cms.Attributes2;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.SignedData2;
import com.soltato.jcaos.asn1.cms.SignerIdentifier;
import com.soltato.jcaos.asn1.cms.SignerInfo2;
import com.soltato.jcaos.asn1.cms.SignerInfos;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509CRL;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

/** PKCS#7 SignedData / CMS SignedData
 * <pre>
 *  EncapsulatedContentInfo ::= SEQUENCE {
 *	         eContentType ContentType,
 *	         eContent [0] EXPLICIT OCTET STRING OPTIONAL }
 *	
 * SignedData ::= SEQUENCE {
 *   version Version, (1)
 *   digestAlgorithms DigestAlgorithmIdentifiers,
 *   encapContentInfo EncapsulatedContentInfo,
 *   certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *   crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *   signerInfos SignerInfos }
 * </pre>
 * @see SignedData2
 * @see SignerInfo
 * @see ContentInfo
 */
public class SignedData {
    /**
     * Static and shared by every instance. Most methods copy it into a local on entry, so a change
     * made during that call is not seen there; detectType, getContentType, stripContentHeader and
     * the byte[] constructor read the field directly. When it is nonzero, many loops below stop
     * after their first element.
     */
    public static int controlFlag = 0;
    // Read across the cms package as switches; all start off.
    public static int flag = 0;
    public static int mode = 0;
    public static int guard = 0;
    /**
     * Parsed structure that all getters read and that setSignerSignedAttributes replaces signer
     * infos in.
     */
    SignedData2 signedData;
    /**
     * True when the input came inside a ContentInfo; getEncoded uses it to emit the same outer
     * shape.
     */
    boolean contentInfoWrapped;
    /**
     * Set by detectType from Logger2.init(); gates all logging done by this instance.
     */
    boolean debugEnabled = false;
    /**
     * Either "CMS" or "PKCS7", set by detectType; header stripping before verification happens
     * only for "PKCS7".
     */
    String type;
    /**
     * Extra certificates from addCertificate, searched after the embedded ones; null until the
     * first add and never written by getEncoded.
     */
    ArrayList certificates;

    /** constructor
	 * @param signedData SignedData com.soltato.jcaos.asn1.cms.SignedData2
     */	
    public SignedData(SignedData2 signedData) {
	// Not wrapped, so getEncoded emits the bare SignedData sequence.
	this.contentInfoWrapped=false;
	this.signedData=signedData;
	this.detectType();
    }

    /**
     * The signer id holds either an issuer and serial number or subject key identifier octets. The
     * embedded certificates are searched first, then the added list. The first certificate that
     * matches is returned as an X509Certificate, and NotExistSignerCertException is thrown when
     * neither source exists or nothing matches.
     */
    private X509Certificate findSignerCertificate(SignerIdentifier signer) throws NotExistSignerCertException, ParsingException, IOException, NoSuchAlgorithmException {
	int controlFlag=SignedData.controlFlag;
        Certificate cert=null;
	X500Principal keyIdent=null;
	DERInteger serialNum = null;
	ASN1OctetString skId=null;
	// Issuer name is re-encoded through RDNSequence so X500Principal equality compares the DER
	// forms of both names.
	if(signer.getValue() instanceof IssuerAndSerialNumber2) {
	    IssuerAndSerialNumber2 iss = IssuerAndSerialNumber2.getInstance(signer.getValue());
	    RDNSequence rdn = RDNSequence.getInstance(iss.getIssuer().getName());
	    keyIdent =new X500Principal(rdn.getDEREncoded());
    	    serialNum=iss.getSerialNumber();
	}
	else {
	    // Any other identifier is taken as subject key identifier octets; keyIdent stays null, so
	    // both loops take their key-identifier path.
	    skId = ASN1OctetString.getInstance(signer.getValue());
	}

	if(signedData.getCertificates()==null && certificates==null) throw new NotExistSignerCertException("The signer cert does not exist.");

	// Embedded certificates may be absent when only added certificates exist; size 0 skips this
	// loop.
	int size  = signedData.getCertificates()!=null? signedData.getCertificates().size():0;

	for(int i=0; i<size;i++) {	
	    cert =  Certificate.getInstance(signedData.getCertificates().getCertificateAt(i).getCertificate());

	    if(keyIdent!=null) {
		RDNSequence reqNameSeq = RDNSequence.getInstance(cert.getTbsCertificate().getIssuer().getName());
		X500Principal certIssuer = new X500Principal(reqNameSeq.getDEREncoded());
		// With controlFlag 0, a certificate from another issuer is skipped, and one from the right
		// issuer with another serial number is skipped at the next continue, so the key-identifier
		// code below only runs for key-identifier signer ids.
		if(!certIssuer.equals(keyIdent) && controlFlag==0) continue;
        	if(serialNum.equals(cert.getTbsCertificate().getSerialNumber())) {
	            return X509Certificate.getInstance(cert.getDEREncoded());
	        }
		if(controlFlag==0) continue;
	    }
	    Extensions ext = cert.getTbsCertificate().getExtensions();

	    ASN1Object obj=null;
	    X509Extension skext = null;	

	    // The extension value is an OCTET STRING whose contents are themselves a DER OCTET STRING,
	    // so it is parsed once more.
	    if(ext!=null && (skext=ext.getExtension(Extensions.SubjectKeyIdentifier))!=null) {
        	ASN1InputStream is = new ASN1InputStream(skext.getValue().getOctets());
		obj = ASN1OctetString.getInstance(is.readObject());
	    }

            // Without a SubjectKeyIdentifier extension, the SHA-1 digest of the subject public key
            // bytes stands in as the identifier to compare.
            if(obj==null) {
        	MessageDigest md = MessageDigest.getInstance("SHA1");
            	byte[] publicKeyDigest = md.digest(cert.getTbsCertificate().getSubjectPublicKeyInfo().getSubjectPublicKey().getBytes());
            
            	obj = new DEROctetString(publicKeyDigest);
            }
            // Compares DER octet strings, so the identifier bytes must match exactly.
            if(obj.equals(skId) || controlFlag!=0) {
	        return X509Certificate.getInstance(cert.getDEREncoded());
            }
	    else if(controlFlag!=0) break;
	}

	if(certificates!=null) {
	    size	=certificates.size();

	    // With controlFlag nonzero the added certificates are not searched.
	    if(controlFlag!=0) size=0;			

	    for(int i=0; i<size; i++) {
		X509Certificate x509Cert=(X509Certificate)certificates.get(i);

		if(keyIdent!=null) {	
		    if(!x509Cert.getIssuerDN().equals(keyIdent) && controlFlag==0) continue;
		    // Compares the signer serial as a BigInteger with the certificate serial.
		    if(serialNum.getValue().equals(x509Cert.getSerialNumber())) {
			return x509Cert;
		    }
		    if(controlFlag==0) continue;
		}

		// Added certificates without a key identifier extension cannot match here; this loop has
		// no public-key digest fallback.
		byte[] ski = x509Cert.getSubjectKeyIdentifier();
		if(ski!=null) {
		    if(ByteUtil.equals(skId.getOctets(), ski) || controlFlag!=0) {
			return x509Cert;
		    }
		    else if(controlFlag!=0) break;
		}
	    }
	}

	throw new NotExistSignerCertException("The signer cert does not exist.");
    }

    /** 
     * return new instance of SignedData
     * @param data encoded data
     */
    public static SignedData getInstance(Object data) throws IOException {
        // Dispatches on the runtime type. Bytes are parsed whether wrapped or bare, an existing
        // instance is returned as is, and a stream is read to its end, not closed, and parsed as
        // bytes. Other types throw IllegalArgumentException.
        if(data instanceof byte[]) return new SignedData((byte[])data);
	if(data instanceof SignedData) return (SignedData)data;
        else if(data instanceof SignedData2) return new SignedData((SignedData2)data);
        else if(data instanceof ContentInfo) return new SignedData((ContentInfo)data);
	else if(data instanceof InputStream) {
	    InputStream is = (InputStream)data;
    	    byte[] encoded = readFully(is);
    	    return new SignedData(encoded);	
	}

        throw new IllegalArgumentException("unknown object.");
    }

    /** initialize new instance of SignedData
     *
     * @param contentInfo ContentInfo SignedData contentInfo
     */
    public SignedData(ContentInfo contentInfo) {
	// Only id_signedData content is accepted; the instance is then marked wrapped so getEncoded
	// re-wraps it.
	if(!contentInfo.getContentType().equals(CMSObjectIdentifiers.id_signedData)) 
	    throw new IllegalArgumentException("The input data is not signedData.");

	contentInfoWrapped =true;
	signedData = SignedData2.getInstance(contentInfo.getContent());
	this.detectType();
    }


    /**
     * For PKCS7 with a non-data content type, the content arrives with its DER tag and length. One
     * tag byte is read, then the length byte and, in long form, its extra length bytes. Example:
     * 30 82 01 00 reads 30, then 82 (high bit set, 2 more bytes), then 01 and 00, leaving the
     * stream at the value. Short form 30 10 consumes just two bytes.
     */
    private InputStream skipContentHeader(DERObjectIdentifier contentType, InputStream content) throws IOException {
	int controlFlag=SignedData.controlFlag;
	if(type.equals("PKCS7") && !contentType.equals(CMSObjectIdentifiers.id_data)) {
	    content.read(); // read type
	    int length = content.read();

	    if((length&0x80)!=0) {
		for(int i=0,lenBytes=length&0x7F;i<lenBytes;i++) { 
		    content.read();
		    if(controlFlag!=0) break;
		}
    	    }
	}

	return content;
    }

    /** return new instance of SignedData
     *
     * @param encoded encoded data 
     */
    public static SignedData getInstance(byte[] encoded) throws IOException {
	// Same parse as the byte[] constructor: wrapped or bare input is accepted.
	return new SignedData(encoded);
    }

    /** verify signedData
     *
     * @throws NotExistSignerCertException signer cert does not exist
     * @throws VerifyException verification failed
     */
    public void verify() throws NotExistSignerCertException, ParsingException, VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
	// Uses only the embedded content; a detached signature has none and throws here, so callers
	// pass the content to verify(byte[]) or verify(InputStream).
	byte[] data = getContent();

	if(data==null) throw new ParsingException("The content is empty.");

	verifyData(data);	
    }

    /** initialize new instance of SignedData
     *
     * @param encoded encoded SignedData, optionally wrapped in a ContentInfo
     */
    public SignedData(byte[] encoded) throws IOException {
	// Only the first DER object in the array is read; trailing bytes are ignored.
	DERObject obj = new ASN1InputStream(encoded).readObject();

	if(!(obj instanceof ASN1Sequence))
	    throw new IllegalArgumentException("The input data is not signedData.");

	// a two-element sequence is a ContentInfo wrapping the SignedData
	if(((ASN1Sequence)obj).size()==2) {
	    // The second element must carry id_signedData, otherwise IllegalArgumentException.
	    ContentInfo contentInfo = ContentInfo.getInstance(obj);
	    if(!contentInfo.getContentType().equals(CMSObjectIdentifiers.id_signedData))
		throw new IllegalArgumentException("The input data is not signedData.");

	    contentInfoWrapped =true;
	    signedData = SignedData2.getInstance(contentInfo.getContent());
	    // With controlFlag nonzero the outer sequence itself is parsed as SignedData2 and the
	    // instance is not marked wrapped.
	    if(controlFlag!=0) {
		contentInfoWrapped =false;
		signedData = SignedData2.getInstance(obj);
	    }
	}
	else {
	    contentInfoWrapped =false;
	    signedData = SignedData2.getInstance(obj);
	}
	this.detectType();
    }

    /** detect CMS or PKCS#7 type */
    public void detectType() {
	this.debugEnabled=Logger2.init();

        // A present encapContentInfo means CMS form; otherwise the PKCS7 form is read through
        // getEncapContentInfoData. With controlFlag nonzero the result is always "PKCS7".
        if(signedData.getEncapContentInfo()!=null) {
            type="CMS";
	    if(controlFlag==0) return;
        }
        type="PKCS7";
    }

    /** verify signedData
     *
     * @param content signed data (input data)
     * @throws NotExistSignerCertException signer cert does not exist
     * @throws VerifyException verification failed
     */
    public void verify(byte[] content) throws NotExistSignerCertException, ParsingException, VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
	// Content is supplied by the caller, as needed for detached signatures.
	verifyData(content);
    }

    /** verify signedData
     *
     * @param content signed data (input data)
     * @throws NotExistSignerCertException signer cert does not exist
     * @throws VerifyException verification failed
     */
    public void verify(InputStream content) throws NotExistSignerCertException, ParsingException, VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
	// The stream is read to its end inside verifyData.
	verifyData(content);	
    }

    /**
     * Despite the name, this adds one attribute to the unsigned attributes of signer i, which the
     * signature does not cover. oid is a dotted String or a DERObjectIdentifier; other types fail
     * the cast. value must be one DER-encoded object, which becomes the attribute's single value.
     */
    public void setSignerSignedAttributes(int i, Object oid, byte[] value) throws IOException {
	int controlFlag=SignedData.controlFlag;
        SignerInfos signerInfos = signedData.getSignerInfos();
        SignerInfo2 si = signerInfos.getSignerInfoAt(i);
        Attributes2 attrs = si.getUnsignedAttrs();

        // A signer with no unsigned attributes gets a new empty set.
        if(attrs==null) attrs = new Attributes2();

        Attribute2 attr = null;

	DERObjectIdentifier oid2=null;

	if(oid instanceof String) {
	    oid2 = new DERObjectIdentifier((String)oid);
	    if(controlFlag!=0) oid2=(DERObjectIdentifier)oid;
	}
        else oid2=(DERObjectIdentifier)oid;

	// Only the first object in value is used.
	DERObject obj = new ASN1InputStream(value).readObject();	
	ASN1EncodableVector v = new ASN1EncodableVector();
	v.add(obj);

        attr = new Attribute2(oid2, v);
        attrs.addAttribute(attr);

        si.setUnsignedAttrs(attrs);

        // Signer infos are rebuilt in their original order with the changed signer at index i,
        // then set back on the structure.
        SignerInfos newSignerInfos = new SignerInfos();	
	for(int j=0; j<signerInfos.size();j++) {
	    if(j==i) {
		newSignerInfos.addSignerInfo(si);
		if(controlFlag!=0) newSignerInfos.addSignerInfo(signerInfos.getSignerInfoAt(j)); 	
	    }	
	    else newSignerInfos.addSignerInfo(signerInfos.getSignerInfoAt(j));
	    if(controlFlag!=0) break;	
	}

        signedData.setSignerInfos(newSignerInfos);
    }

    /**
     * Lets verification find a signer certificate that is not embedded; the list is created on
     * first use.
     */
    public void addCertificate(X509Certificate crt) {
	if(certificates==null) certificates = new ArrayList();
	certificates.add(crt);
    }

    /**
     * Writes the same bytes as getEncoded; the stream is neither flushed nor closed.
     */
    public void writeTo(OutputStream os) throws IOException {
	os.write(getEncoded());
    }

    /**
     * Reads in 8 KiB chunks until read returns -1; an empty stream yields an empty array.
     */
    private static byte[] readFully(InputStream is) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	byte[] buf = new byte[8192];
	for(int read; (read=is.read(buf))!=-1;) bos.write(buf, 0, read);
	return bos.toByteArray();
    }

    /**
     * Content type comes from the CMS or PKCS7 content info. The content gets its header stripped
     * when type needs it, and each signer is checked in order. The first failing check throws, so
     * a normal return with controlFlag 0 means every signer passed.
     */
    private void verifyData(Object tbhData) throws NotExistSignerCertException, ParsingException, VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
	int controlFlag=SignedData.controlFlag;
	if(debugEnabled) {
	    Logger2.logStart(getClass(), "verify");
	    Logger2.logBytes(Logger2.infoLevel, getClass(), "verify", "(IN) SignedData",  signedData.getEncoded());
	}


	DERObjectIdentifier contentType;
		
        if(signedData.getEncapContentInfo()!=null) contentType=signedData.getEncapContentInfo().getContentType();
        else contentType=signedData.getEncapContentInfoData().getContentType();

	// Stream input is read to its end after its header is skipped, so the digest and signature are
	// computed over that array.
	if(tbhData instanceof byte[]) tbhData=stripContentHeader(contentType, (byte[])tbhData);
	else tbhData = readFully(skipContentHeader(contentType, (InputStream)tbhData));

        if(debugEnabled) {
	    Logger2.logText(Logger2.infoLevel, getClass(), "verify", "ContentType", contentType.getId());
	    if(tbhData instanceof byte[]) Logger2.logBytes(Logger2.infoLevel, getClass(), "verify", "tbhData", (byte[])tbhData);
    	    Logger2.logText(Logger2.infoLevel, getClass(), "verify", "Signer Count", Integer.toString(signedData.getSignerInfos().size()));
        }

	for(int i=0; i<signedData.getSignerInfos().size(); i++) {
	    SignerInfo2 signerInfo = signedData.getSignerInfos().getSignerInfoAt(i);		

	    Object tbsData=tbhData;

	    // With signed attributes, the contentType attribute must equal the eContentType when
	    // present. The messageDigest attribute must exist and equal the digest of the content
	    // under the signer's digest algorithm. The signature is then checked over the DER of the
	    // signed attributes rather than over the content.
	    if(signerInfo.getSignedAttrs()!=null) {
		// check content type
		Attribute2 contentTypeAttr = signerInfo.getSignedAttrs().getAttribute(AttributeTable.contentTypeOid);

		if(contentTypeAttr!=null) {
		    DERObjectIdentifier checkType = DERObjectIdentifier.getInstance(contentTypeAttr.getValues().get(0));
        	    if(!checkType.equals(contentType)) {
			throw new ParsingException("The index " + i + " signer's signedAttributes contentType verify failed.");
		    }
		}

		// check message digest
		byte[] digest, messageDigest;

		Attribute2 messageDigestAttr = signerInfo.getSignedAttrs().getAttribute(AttributeTable.messageDigestOid);
		            
		if(messageDigestAttr!=null) {	
		    ASN1OctetString octStr = ASN1OctetString.getInstance(messageDigestAttr.getValues().get(0));

		    messageDigest = octStr.getOctets();

		    // The algorithm name from getString is used directly as the JCA digest name.
		    MessageDigest md = MessageDigest.getInstance(signerInfo.getDigestAlgorithm().getString());

		    if(tbhData instanceof byte[]) {
        		digest=md.digest((byte[])tbhData);
		    }
		    else {
        		byte[] readBuf=new byte[8192];
        		InputStream stream = (InputStream)tbhData;

			for(int readlen=stream.available();readlen>0;) {
			    int read = stream.read(readBuf);

			    if(read==-1)
				throw new EOFException("read tbhData(InputStream) : EOF encountered in middle of object");
			    md.update(readBuf, 0, read);
			    readlen-=read;
			    if(controlFlag!=0) break;
			}

        		digest = md.digest();
		    }

	    	    if(!MessageDigest.isEqual(messageDigest, digest)){
			throw new ParsingException("The index " + i + " signer's signedAttributes messageDigest verify failed.");
	    	    }
		}
		else throw new ParsingException("The index " + i + " signer's signedAttributes messageDigest does not exist.");

		// The signed-attribute DER replaces the content as the data the signature covers.
		tbsData = signerInfo.getSignedAttrs().getDEREncoded();
		if(controlFlag!=0) tbsData=tbhData;
	    }

	    // Any lookup failure propagates as NotExistSignerCertException.
	    X509Certificate signerCert = findSignerCertificate(signerInfo.getSid());

	    String sigAlg = signerInfo.getSignatureAlgorithm().getString();

	    // For RSASSA-PSS the name is built from the hash parameter, defaulting to SHA1 when it is
	    // absent; a SHA256 hash gives "SHA256withRSAandMGF1".
	    if(sigAlg.equals("RSASSA_PSS")) {
		RSASSAPSSParams params = RSASSAPSSParams.getInstance(signerInfo.getSignatureAlgorithm().getParameters());

		String digestName = "SHA1";

		AlgorithmIdentifier hash=params.getHashAlgorithm();

		if(hash!=null) {
		    digestName = hash.getString();
		    if(controlFlag!=0) digestName = "SHA1";
		}

		sigAlg = digestName + "withRSAandMGF1";
	    }

	    // A bare key algorithm is prefixed with the digest name; digest "SHA256" and signature
	    // "RSA" give "SHA256withRSA".
	    if(sigAlg.indexOf("with")==-1)
		sigAlg = signerInfo.getDigestAlgorithm().getString() + "with" + sigAlg;

	    if(debugEnabled) {
		Logger2.logText(Logger2.infoLevel, getClass(), "verify", "Sign Algorithm", sigAlg);

		Logger2.logBytes(Logger2.infoLevel, getClass(), "verify", "Signer Cert", signerCert.getEncoded());	        

		if(tbsData instanceof byte[]) Logger2.logBytes(Logger2.infoLevel, getClass(), "verify", "tbsData", (byte[])tbsData);

		Logger2.logBytes(Logger2.infoLevel, getClass(), "verify", "SignatureValue", signerInfo.getSignature().getOctets());
	    }

	    Signature verifier=null;
	    // create signature verifier
	    verifier = Signature.getInstance(sigAlg,Environment.getJCEProvider(sigAlg));
	    verifier.initVerify(signerCert.getPublicKey());

	    if(tbsData instanceof byte[]) verifier.update((byte[])tbsData);
	    else {
    		byte[] readBuf=new byte[8192];;
    		InputStream stream = (InputStream)tbsData;

		for(int readlen=stream.available();readlen>0;) {
		    int read = stream.read(readBuf);

		    if(read==-1) {
			throw new EOFException("read tbsData(InputStream) : EOF encountered in middle of object");
		    }
		    verifier.update(readBuf, 0, read);
		    readlen-=read;
		    if(controlFlag!=0) break;
		}
	    }

	    // verification
	    if(!verifier.verify(signerInfo.getSignature().getOctets())) {
		// The failure message names the signer certificate subject.
		throw new VerifyException("The signature which is generated by " + signerCert.getSubjectDN().getName() + " verification failed.");
	    }

	    if(controlFlag!=0) break;
    	}

	if(debugEnabled) {
	    Logger2.logFinish(getClass(), "verify");
	}
    }
    /**
     * Array form of skipContentHeader: contentFrom starts at 1 past the tag, and content[1] is the
     * length byte. For 30 82 01 00 the index becomes 2 and then 4, so the value starts at index 4;
     * for 30 10 it starts at index 2. content must hold at least two bytes.
     */
    private byte[] stripContentHeader(DERObjectIdentifier contentType, byte[] content) {
	if(type.equals("PKCS7") && !contentType.equals(CMSObjectIdentifiers.id_data)) {
	    int contentFrom=1;
	    if((content[contentFrom++]&0x80)!=0) {
		contentFrom+=content[contentFrom-1]&0x7F;
	    	if(controlFlag!=0) contentFrom++;	
	    }	
	    content = ByteUtil.subBytes(content, contentFrom);
    	}
	return content;
    }

    /** return signedData com.soltato.jcaos.asn1.cms.SignedData2 */
    public SignedData2 getSignedData() {
	return signedData;
    }

    /** return digestAlgorithms */
    public ArrayList getDigestAlgorithms() {
	int controlFlag=SignedData.controlFlag;

	ArrayList arr = new ArrayList();

	for(int i=0; i<signedData.getDigestAlgorithms().size(); i++) {
	    arr.add(signedData.getDigestAlgorithms().getAlgorithmIdentifierAt(i).getString());
	    if(controlFlag!=0) break;
	}

	return arr;
    }

    /** return crls */
    public ArrayList getCRLs() throws IOException {
	int controlFlag=SignedData.controlFlag;
	// Returns null when the structure has no CRLs, not an empty list.
	if(signedData.getCrls()==null) return null;
	ArrayList crls = new ArrayList();

	for(int i=0; i<signedData.getCrls().size(); i++) {
	    crls.add(X509CRL.getInstance(signedData.getCrls().getRevocationInfoAt(i)));
	    if(controlFlag!=0) break;
	}

	return crls;
    }

    /** return certificates */
    public ArrayList getCertificates() throws IOException {
	int controlFlag=SignedData.controlFlag;
	// Returns null when nothing is embedded; certificates from addCertificate are not included.
	if(signedData.getCertificates()==null) return null;
	ArrayList crts = new ArrayList();

	for(int i=0; i<signedData.getCertificates().size(); i++) {
	    crts.add(X509Certificate.getInstance(signedData.getCertificates().getCertificateAt(i).getCertificate().getDERObject().getEncoded()));
	    if(controlFlag!=0) break;
	}

	return crts;
    }

    /** return eContent */
    public byte[] getContent() {
        // CMS form returns the eContent octets. The PKCS7 form returns a non-data content as its
        // full DER, header included, which stripContentHeader later removes, and data content as
        // octet-string contents. Detached content gives null.
        if(signedData.getEncapContentInfo()!=null) {
	    if(signedData.getEncapContentInfo().getContent()==null) return null;
            return signedData.getEncapContentInfo().getContent().getOctets();
        }

	if(signedData.getEncapContentInfoData().getContent()==null) return null;
	if(!signedData.getEncapContentInfoData().getContentType().equals(CMSObjectIdentifiers.id_data)) {
	    return signedData.getEncapContentInfoData().getContent().getDERObject().getDEREncoded();
	}
        return ASN1OctetString.getInstance(signedData.getEncapContentInfoData().getContent()).getOctets();
    }

    /** return eContentType */
    public String getContentType() {
        if(signedData.getEncapContentInfo()!=null) {
            String id = signedData.getEncapContentInfo().getContentType().getId();
    	    if(controlFlag==0) return id;	
        }
        return signedData.getEncapContentInfoData().getContentType().getId();
    }

    /** return encoded signedData 
     * @return encoded data
     * @throws IOException i/o error
     */
    public byte[] getEncoded() throws IOException {
	// A fresh ContentInfo with id_signedData is built on each call, so changes from
	// setSignerSignedAttributes appear in the output.
	if(contentInfoWrapped) {
	    ContentInfo wrappedInfo=new ContentInfo(CMSObjectIdentifiers.id_signedData, signedData);

	    if(debugEnabled) Logger2.logBytes(Logger2.infoLevel, getClass(), "getEncoded", "(OUT) SignedData", wrappedInfo.getEncoded());

	    return wrappedInfo.getEncoded();
	}
	if(debugEnabled) Logger2.logBytes(Logger2.infoLevel, getClass(), "getEncoded", "(OUT) SignedData", signedData.getEncoded());	
	return signedData.getEncoded();
    }

    /**
     * Converts the public wrapper to the ASN.1 form by re-encoding and parsing it, then runs the
     * same search used by verification.
     */
    public X509Certificate getSignerCert(com.soltato.jcaos.cms.SignerIdentifier sid) throws NotExistSignerCertException, ParsingException, IOException, NoSuchAlgorithmException {
	return findSignerCertificate(SignerIdentifier.getInstance(new ASN1InputStream(sid.getEncoded()).readObject()));
    }

    /**
     * Each ASN.1 signer info is wrapped by SignerInfo.create, in encoded order.
     */
    public ArrayList getSignerInfos() throws IOException {
	int controlFlag=SignedData.controlFlag;
	ArrayList arrs = new ArrayList();

        for(int i=0; i<signedData.getSignerInfos().size(); i++) {
	    arrs.add(SignerInfo.create(signedData.getSignerInfos().getSignerInfoAt(i)));
	    if(controlFlag!=0) break;
	}

	return arrs;
    }

    public String getType() {
	return type;
    }

    /** 
     * return version number
     * @return version signedData version
     */
    public int getVersion() {
	// intValue keeps only the low 32 bits of the version.
	return signedData.getVersion().getValue().intValue();
    }
}
