/*
 * Builds CMS or PKCS#7 SignedData, either from scratch or by adding one signer to a SignedData
 * passed to the constructor. Setters store the content or its hash, certificates, CRLs, attributes
 * and the signer identifier form in fields. getTBSData then loads the content, builds the signed
 * attributes and leaves the bytes or stream to sign in tbsData. signData signs tbsData, or a bare
 * hash through raw RSA. composeSignedData assembles version, digest algorithms, content,
 * certificates, CRLs and the SignerInfo and wraps the result. generate(cert, key, alg, pss) runs
 * these steps in order, and many methods also branch on the static SignedData.flag.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.LicenseHeader;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Object;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.cms.AttributeTable;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.cms.Attributes2;
import com.soltato.jcaos.asn1.cms.CertificateChoice;
import com.soltato.jcaos.asn1.cms.CertificateSet;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.cms.DigestAlgorithmSet;
import com.soltato.jcaos.asn1.cms.EncapsulatedContent;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.RevocationInfoSet;
import com.soltato.jcaos.asn1.cms.SignedData2;
import com.soltato.jcaos.asn1.cms.SignerIdentifier;
import com.soltato.jcaos.asn1.cms.SignerInfo2;
import com.soltato.jcaos.asn1.cms.SignerInfos;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.CertificateList;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.Time;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.AlreadyExistSignerException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509CRL;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Class for generating signed data(CMS, PKCS7)
 * 
 * SignedData ::= SEQUENCE {	<br>
 * 1. version Version,			<br>
 * 2. digestAlgorithms SET OF DigestAlgorithmIdentifier, <br>
 * 3. contentInfo EncapsulatedContentInfo, <br>
 * 4. certificates [0] IMPLICIT CertificateSet OPTIONAL, <br>
 * 5. crls [1] IMPLICIT CertificateRevocationLists OPTIONAL, <br>
 * 6. signerInfos SignerInfos } <br>
 * 
 */

public class SignedDataGenerator 
{
    /**
     * Output type of the generated data
     * <code>SIGNED_WITH_CONTENTINFO</code>
     *
     */	
    public static final int SIGNED_WITH_CONTENTINFO = 0;
    /**
     * Output type of the generated data
     * <code>SIGNED_NO_CONTENTINFO</code>
     *
     */
    public static final int SIGNED_NO_CONTENTINFO = 1;
    
    /**
     * signer identifier type 
     * <code>SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM</code>
     */
    public static final int SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM = 1;
    /**
     * signer identifier type 
     * <code>SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER</code>
     */    
    public static final int SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER = 2;
    /**
     * signer identifier type 
     * <code>SIGNER_IDENTIFIER_SUBJECT_AND_SERIALNUM</code>
     */
    public static final int SIGNER_IDENTIFIER_SUBJECT_AND_SERIALNUM = 3;
    
    /**
     * signed attribute generating type
     * <code>SIGNED_ATTRIBUTES_NONE</code>
     */
    public static final int SIGNED_ATTRIBUTES_NONE = 0;
    /**
     * signed attribute generating type
     * <code>SIGNED_ATTRIBUTES</code>
     */
    public static final int SIGNED_ATTRIBUTES = 1;
    /**
     * signed attribute generating type
     * <code>SIGNED_ATTRIBUTES_SIGNING_TIME</code>
     */
    public static final int SIGNED_ATTRIBUTES_SIGNING_TIME = 2;
    
    /**
     * output type (<code>SIGNED_WITH_CONTENTINFO</code>, <code>SIGNED_NO_CONTENTINFO</code>)
     */
    int contentInfoType = SIGNED_WITH_CONTENTINFO;
    
    /**
     *<code>EncapsulatedContents</code>
     */
    byte[] content;
    
    /**
     *<code>EncapsulatedContents</code>
     */    
    InputStream contentStream;
    /**
     * Precomputed digest of the content, set by setHashedContent. It becomes the messageDigest
     * attribute value, or is signed directly through raw RSA when there are no signed attributes.
     * Setting it clears content and contentStream, and the content is then never attached.
     */
    byte[] hashedContent;
    
    /**
     * contentType
     */
    String 	contentType;
    
    /**
     * 서명 데이터에 컨텐츠 첨부 유무 기억
     */     
    boolean includeContent;
    
    /**
     * signerIdentifier type
     */
    int signerIdentifierType;
    
    /**
     * signedAttributes
     */
    AttributeTable signedAttributes;
    
    /**
     * signedAttributes mode 
     * <code>SIGNED_ATTRIBUTES_SIGNING_TIME</code>
     * <code>SIGNED_ATTRIBUTES</code>
     */    
    int signedAttributesMode;
    
    /**
     * <code>CertificateSet</code>
     */
    CertificateSet certificates;

    /**
     * CRLs
     */    
    RevocationInfoSet crls;
    
    /**
     * 기존 Signed정보
     */
    SignedData2	signedData;
    /**
     * 서명 데이터 형식 (CMS, PKCS7)
     */
    String signedDataType;
    
    /**
     * unsignedAttributes
     */    
    Attributes2 unsignedAttributes;
    
    /**
     * 서명값에 서명할 데이터(원본 또는 해쉬값)
     */    
    Object tbsData;
    
    /**
     * 서명값 해쉬 알고리즘.
     */    
    String hashAlgorithm;
    /**
     * RSASSA-PSS 서명시 pss파라메터
     */    
    String pssParameter = "";
    
    /**
     * 서명용 인증서
     */
    X509Certificate signerCertificate;  
    
	/**
	 * Set from Logger2.init() in both constructors. It gates every log call, including the ones
	 * that write the signer certificate, the tbsData bytes and the final encoding.
	 */
	boolean debug = false;
    
    /**
     * 생성시 입력한 Signing Time 
     */
    long signTime = 0;
    
    /**
     * generator 생성자
     */
    public SignedDataGenerator() 
    {
        // Defaults to the CMS format.
        this("CMS");
    }
    
    /**
     * generator 생성자<br>
     * @param type CMS or PKCS7
     */
    public SignedDataGenerator(String type) 
    {
        // The match is exact and case-sensitive: "cms" or "PKCS#7" throw. A null type throws
        // NullPointerException from equals.
        if(type.equals("CMS") || type.equals("PKCS7")){
			signedDataType = type;
        } else {
            throw new IllegalArgumentException("The input type is not supported.");
		}
		// Defaults: signer identified by issuer and serial number, signed attributes including
		// signing time, id-data content type, and the content attached.
		signerIdentifierType = SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM;
        signedAttributesMode = SIGNED_ATTRIBUTES_SIGNING_TIME;
        contentType = CMSObjectIdentifiers.id_data.getId();
        includeContent = true;
                        
        // Whether logging is on comes from Logger2.init(), not from the caller.
        debug = Logger2.init();
    }
    
    /**
     * generator 생성자<br>
     * 기존 서명 정보에 다른 서명정보를 추가한다.<br>
     * @param signedData 첨부 서명정보
     * @throws IOException
     */
    public SignedDataGenerator(SignedData signedData) throws IOException 
    {
        // Re-parses the encoded input so the top-level structure shows whether it arrived wrapped
        // in a ContentInfo or as a bare SignedData.
        DERObject ret = new ASN1InputStream(signedData.getEncoded()).readObject();
        if(ret instanceof ASN1Sequence) 
        {
        	// A two-element sequence is read as ContentInfo (contentType, content). Any other
        	// sequence length is parsed directly as a bare SignedData.
        	if(((ASN1Sequence)ret).size() == 2) {
                com.soltato.jcaos.asn1.cms.ContentInfo contentInfo = com.soltato.jcaos.asn1.cms.ContentInfo.getInstance(ret);
                
        		// Only the id-signedData content type is accepted. A ContentInfo that carries
        		// anything else throws IllegalArgumentException.
        		if(contentInfo.getContentType().equals(CMSObjectIdentifiers.id_signedData)){
					this.signedData = SignedData2.getInstance(contentInfo.getContent());
					// The output wrapping follows the input, so a ContentInfo input is wrapped
					// again when written out.
					this.contentInfoType = SIGNED_WITH_CONTENTINFO;

					// When SignedData.flag is nonzero, the whole two-element sequence is parsed as
					// SignedData instead, and the output is left unwrapped.
					if(SignedData.flag != 0) {                           
						this.signedData = SignedData2.getInstance(ret);
						this.contentInfoType = SIGNED_NO_CONTENTINFO;
					}                      
				} else { 
					throw new IllegalArgumentException("The input data is not signedData.");
				}
			} else {
                // A bare input produces bare output, unless setContentInfoType changes it later.
                this.signedData = SignedData2.getInstance(ret);
                this.contentInfoType = SIGNED_NO_CONTENTINFO;
            }
			
            // The format comes from the given SignedData, so the added signer uses the same CMS or
            // PKCS7 rules. In this constructor contentType stays null and includeContent keeps its
            // default of false; getTBSData later reads the content type and content from the
            // existing data.
            signedDataType = signedData.getType();
            signerIdentifierType = SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM;
			signedAttributesMode = SIGNED_ATTRIBUTES_SIGNING_TIME;
                        
            debug = Logger2.init();
        } else {
            throw new IllegalArgumentException("The input data is not signedData.");
		}
    } 
    
    /**
     * Signing Time을 입력한다. (미입력시 현재 시간으로 생성)
     * @param millis Signing Time
     */
    public void setSignTime(long millis) 
    {
        // A value of 0 means unset: buildSignedAttributes then uses the current time, so the epoch
        // instant itself cannot be supplied.
        this.signTime = millis;
    }
    
    /**
     * Signing Time을 입력한다. (미입력시 현재 시간으로 생성)
     * @param date Signing Time
     */    
    public void setSignTime(Date date) 
    {
        // Stores only the millisecond value, so later changes to the Date object have no effect. A
        // null date throws NullPointerException.
        this.signTime = date.getTime();
    }
    
    /**
     * generator의 출력값 타입을 설정한다.<br>
     * @param contentInfoType contentInfoType <br>
     * SIGNED_WITH_CONTENTINFO : SignedData를 ContentInfo로 감싸서 출력 <br>
     * SIGNED_NO_CONTENTINFO : CMS데이터 미사용. SignedData값만 출력 <br>
     * 미입력시 기본값 SIGNED_WITH_CONTENTINFO
     */
    public void setContentInfoType(int contentInfoType) 
    {
        // The value is not validated. composeSignedData and generate compare it only with
        // SIGNED_WITH_CONTENTINFO, so any other number gives a bare SignedData.
        this.contentInfoType = contentInfoType;
    }        
    
    /**
     * 서명할 원문을 입력한다.
     * setHashedContent 함수를 이용할 경우 원문 입력은 불필요하다.
     * @param contentType 원문데이터의 OID형태의 type
     * @param inputContent 원문(InputStream)
     */
    public void setContent(String contentType, InputStream inputContent)
    {
        // The stream replaces any byte content and any precomputed hash. If the content is
        // attached, getTBSData reads it fully into memory; if not, the stream is hashed or signed
        // directly, and it is consumed either way.
        this.contentType = contentType;
        contentStream = inputContent;
        content = null;
        hashedContent = null;
    }

    /**
     * 서명할 원문을 입력한다.
     * setHashedContent 함수를 이용할 경우 원문 입력은 불필요하다.
     * @param contentType 원문데이터의 OID형태의 type
     * @param inputContent 원문(byte[])
     */
    public void setContent(String contentType, byte[] inputContent)
    {
        // For PKCS7 with a non-id-data content type, the bytes must parse as ASN.1. addContentInfo
        // embeds them as a parsed object, and getContent strips their tag and length before
        // hashing. Only the first object is parsed. A null contentType throws
        // NullPointerException.
        if(!contentType.equals(CMSObjectIdentifiers.id_data.getId()))
            if(signedDataType.equals("PKCS7"))
                try {
                    new ASN1InputStream(inputContent).readObject();
                } catch(Exception e) {
                    throw new IllegalArgumentException("The content must be asn.1 format.");
                }
        this.contentType = contentType;
        content = inputContent;
        contentStream = null;
        hashedContent = null;
    }
    
    /**
     * 서명할 원문을 입력한다.
     * setHashedContent 함수를 이용할 경우 원문 입력은 불필요하다.
     * @param inputContent 원문(InputStream)
     */    
    public void setContent(InputStream inputContent)
    {
        // Keeps the current contentType: the constructor default, the value from an earlier call,
        // or null after the add-signer constructor.
        contentStream = inputContent;
        content = null;
        hashedContent = null;
    }

    /**
     * 서명할 원문을 입력한다.
     * setHashedContent 함수를 이용할 경우 원문 입력은 불필요하다.
     * @param inputContent 원문(byte[])
     */    
    public void setContent(byte[] inputContent)
    {
        // The array is stored as given, so changes the caller makes to it before signing show up
        // in the hash and in the attached content.
        content = inputContent;
        contentStream = null;
        hashedContent = null;
    }
    
    /**
     * 서명할 원문의 해쉬값을 입력한다.<br>
     * 원문은 첨부되지 않으며 setContent로 입력한 원문은 지워진다.<br>
     */
    public void setHashedContent(byte[] hashedContent)
    {
        // Detachment is permanent for this generator. No method turns includeContent back on, so a
        // later setContent still produces detached output.
        dontIncludeContent();
        // A hash carries no type of its own, so the content type is forced to id-data.
        contentType = CMSObjectIdentifiers.id_data.getId();
        // The length is checked only in buildSignedAttributes, and only for SHA1 (20 bytes) and
        // SHA256 (32 bytes).
        this.hashedContent = hashedContent;
        contentStream = null;
        content = null;        
    }

    /**
     * 서명용 인증서를 입력한다.<br>
     */
    public void setSignerCertificate(X509Certificate signerCertificate) 
    {
        // getTBSData also sets this field. createSignerInfo, checkSignerNotExists and
        // attachCertificates read it, so it must be set before composeSignedData is given a
        // signature.
        this.signerCertificate = signerCertificate;
    }        
    
    /**
     * 비서명 속성을 추가한다.<br>
     */
    public void addUnsignedAttribute(Attribute2 attr) 
    {
        // Created lazily. Attributes from repeated calls accumulate here. createSignerInfo puts
        // them into the new SignerInfo, and generate() merges them into an existing signer.
        if(unsignedAttributes == null)
            unsignedAttributes = new Attributes2();
        unsignedAttributes.addAttribute(attr);
    }
    
    /**
     * 비서명 속성을 추가한다.<br>
     * @param oid 속성의 OID
     * @param attributes 속성값
     * @throws IOException
     */
    public void addUnsignedAttribute(Object oid, Object attributes) throws IOException 
    {
		// The oid may be a dotted String or a DERObjectIdentifier; any other type throws
		// ClassCastException. Attribute values are read by type: an ASN1EncodableVector is used as
		// it is, a byte[] is parsed as one DER object, an ArrayList gives one parsed value per
		// byte[] element, and anything else is cast to DEREncodable.
		boolean selBoolean = SignedData.flag != 0;		

        if(unsignedAttributes == null)
            unsignedAttributes = new Attributes2();
        DERObjectIdentifier oidAttr = null;
        ASN1EncodableVector vec = null;
        // A dotted string such as "1.2.3" is converted. With a nonzero SignedData.flag, the String
        // itself is cast instead.
        if(oid instanceof String) {
			oidAttr = new DERObjectIdentifier((String)oid);
			if(selBoolean){ 
				oidAttr = (DERObjectIdentifier)oid;
			}
        } else
            oidAttr = (DERObjectIdentifier)oid;

        // The labelled loop works as a goto. Each type branch breaks out once vec is set, and the
        // code falls through to the default case only when no branch matched.
        loop : while(true) {
            if(attributes instanceof ASN1EncodableVector) {
                vec = (ASN1EncodableVector)attributes;
                if(!selBoolean) break loop;
            }
            if(attributes instanceof byte[]) {
                DERObject obj = null;
                obj = new ASN1InputStream((byte[])attributes).readObject();
                vec = new ASN1EncodableVector();
                vec.add(obj);
                if(!selBoolean) break loop;
            }

            // Every list element must be a byte[]. Anything else throws IOException with its
            // index, so a String at index 1 reports "index[1]". An empty list gives an attribute
            // with an empty value set.
            if(attributes instanceof ArrayList) {
                vec = new ASN1EncodableVector();
                int i = 0;
                do {
                    if(i >= ((ArrayList)attributes).size()) break loop;
                    Object obj = ((ArrayList)attributes).get(i);

                    if(obj instanceof byte[]) {
                        vec.add(new ASN1InputStream((byte[])obj).readObject());
                    } else {
                        throw new IOException("The index["+i+"] value is not instance of byte[].");
					}

                    i++;
                } while(!selBoolean);
            }

            // This is the default case. A value that is not DEREncodable throws
            // ClassCastException, and null is added as a null element.
            vec = new ASN1EncodableVector();
            vec.add((DEREncodable)attributes);
            break loop;
        }
        // Attributes are appended in call order; the oid is not checked against attributes added
        // before.
        unsignedAttributes.addAttribute(new Attribute2(oidAttr, vec));
    }
    
    /** 
     * 인증서 집합을 초기화 한다. (서명시 자동 호출)<br>
     * 기존 서명데이터가 있으면 그 인증서 집합을 이용한다.<br>
     */
    public void initCertificates()
    {
        // Runs only while no set exists yet. When adding to an existing SignedData, the set starts
        // as that data's certificates, so new certificates are added after the old ones.
        if(certificates == null) {
			if(signedData != null){
				certificates = signedData.getCertificates();

				// With a nonzero SignedData.flag, the existing certificates are replaced by an
				// empty set.
				if(SignedData.flag != 0) {
					certificates = new CertificateSet();
				}
			} else {
            	certificates = new CertificateSet();
			}
        }
    }
    
    /**
     * 서명에 사용될 원시 데이터를 생성한다. (개발자용)<br>
     * 서명값 생성 전에 호출되어야 한다.<br>
     * 1. 서명용 인증서<br>
     * 2. 서명 알고리즘<br>
     * 
     * @param signer 서명용 인증서
     * @param hashAlg 서명 알고리즘
     * @return 전자 서명에 사용될 원시 데이터
     * @throws UseOrderException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public Object getTBSData(X509Certificate signer, String hashAlg) 
    				throws UseOrderException, IOException, 
    					NoSuchAlgorithmException, NoSuchProviderException
    {
		// Must run before composeSignedData is given a signature, because it records the signer,
		// the hash algorithm, the signed attributes and tbsData, all of which that method uses.
		boolean selBoolean = SignedData.flag !=0;
		LicenseHeader.init();
        
        // Both values are kept for later steps. createSignerInfo builds the algorithm identifiers
        // from hashAlgorithm, and composeSignedData passes it to addDigestAlgorithm.
        signerCertificate = signer;
        hashAlgorithm = hashAlg;        
        if(debug) {
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(IN) SignerCert", signerCertificate.getEncoded());
            Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) HashAlg", this.hashAlgorithm);
        }
        // Attached content is pulled from the stream into memory, because the encapsulated content
        // needs the bytes. The stream is read until its end.
        if(includeContent) {   
            // After reading, the stream is set to null so that later steps use only the byte
            // array. The stream is not closed here.
            if(contentStream != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] readBuf = new byte[8*1024];
                int readLen;
                while((readLen = contentStream.read(readBuf)) != -1)
                    bos.write(readBuf, 0, readLen);
                content = bos.toByteArray();
                contentStream = null;
            }               
        }
        
        // The loop runs once and serves as a block that can be left early. It copies the content
        // type and content from an existing SignedData, if one was given.
        while(true) {
            if(signedData != null) {
                if(debug) {
                    Logger2.logBytes(Logger2.infoLevel, this.getClass(), "getTBSData", "(IN) AddSigner (signedData)", signedData.getDEREncoded());
                }
                // CMS form. If the existing data is detached, the loop exits and keeps whatever
                // content the caller set, so adding a signer to a detached signature needs
                // setContent or setHashedContent first.
                if(signedData.getEncapContentInfo() != null)
                {
                    contentType = signedData.getEncapContentInfo().getContentType().getId();
                    if(signedData.getEncapContentInfo().getContent() == null)
                        break;
                    // Attached content in the existing data overrides any content the caller set,
                    // so the new signer signs the same bytes as the old ones.
                    content = signedData.getEncapContentInfo().getContent().getOctets();
                        
                    if(!selBoolean) break;
				}

                // Reached only when there is no encapsulated content (or the flag is nonzero),
                // meaning the PKCS7 ContentInfo form. For id-data the octets are unwrapped; for
                // other types the full DER encoding is kept, and getContent later strips its
                // header.
                contentType = signedData.getEncapContentInfoData().getContentType().getId();
                if(signedData.getEncapContentInfoData().getContent() != null) {
                    if(contentType.equals(CMSObjectIdentifiers.id_data.getId())) {
                        content = ASN1OctetString.getInstance(signedData.
                                    getEncapContentInfoData().getContent()).getOctets();
                   
                        if(selBoolean) {
							content = signedData.getEncapContentInfoData().getContent().getDERObject().getDEREncoded();
						}
                    } else {
                        content = signedData.getEncapContentInfoData().getContent().getDERObject().getDEREncoded();
					}
                }
            }
            
            break;
        }

        // A generator with no content, no stream and no hash cannot sign, and this includes adding
        // a signer to a detached signature without supplying its content.
        if(content == null && contentStream == null && hashedContent == null)
        	throw new UseOrderException("The signedData does not have a content. Set content to sign please.");
        
        // With signed attributes, the signature covers the DER-encoded attribute set, not the
        // content. The content reaches the signature only through the messageDigest attribute.
        if(signedAttributesMode != SIGNED_ATTRIBUTES_NONE) {
            buildSignedAttributes(hashAlgorithm);
            tbsData = signedAttributes.getDEREncoded();
            if(!selBoolean) {
                return tbsData;
            }
        }
        
        // Hash only, with no signed attributes: the method returns null and tbsData is not
        // assigned here. When it is still null, signData takes the raw RSA path and signs
        // hashedContent.
        if(hashedContent != null) {
            return null;
        }
        // The bytes or stream to sign directly; for PKCS7 non-data content, without its ASN.1
        // header.
        tbsData = getContent();
        return tbsData;
    }
    
    /**
     * 서명에 사용될 원시 데이터를 생성한다. (개발자용)<br>
     * 서명값 생성 전에 호출되어야 한다.<br>
     * 1. 서명용 인증서<br>
     * 2. 서명 알고리즘<br>
     * 
     * @param signer 서명용 인증서
     * @param hashAlg 서명 알고리즘
     * @param pssParameter RSASSA_PSS 서명 상세 파라메터
     * @return 전자 서명에 사용될 원시 데이터
     * @throws UseOrderException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */    
    public Object getTBSData(X509Certificate signer, String hashAlg, String pssParameter)
    				throws UseOrderException, IOException, NoSuchAlgorithmException, NoSuchProviderException
	{
		// Only whether the string is empty matters to createSignerInfo. signData appends its text
		// to the Signature algorithm name.
		this.pssParameter = pssParameter;
		return getTBSData(signer, hashAlg);
    }    
        
    /**
     * 인증서 집합을 서명데이터에 설정한다.
     *
     */
    public void attachCertificates(SignedData2 signedData, Certificate clientCert) 
    {
        // The signer's certificate is appended every time this runs. There is no duplicate check,
        // so a certificate already in the set may appear twice.
        initCertificates();
        if(clientCert != null)
            certificates.addCertificate(new CertificateChoice(clientCert));
    
        signedData.setCertificates(certificates);
    }
    
    /**
     * 검증용 인증서를 추가한다. (옵션) <br>
     * 
     * @param certificates
     * @throws IOException
     */
    public void addCertificates(Object certificates) throws IOException 
    {
		// Accepted inputs are one X509Certificate, or a byte[] holding a DER SEQUENCE of
		// certificates, each of which is added. A null argument throws NullPointerException when
		// the error message calls getClass().
		boolean selBoolean = SignedData.flag != 0;

        initCertificates();
        if(certificates instanceof X509Certificate) {
            this.certificates.addCertificate(new CertificateChoice(((X509Certificate)certificates).getCertificate()));
            if(!selBoolean) return;
        }

        // The labelled block lets the loop jump to the final throw. When SignedData.flag is zero,
        // the loop adds every element and then returns.
        check:
        {
            if(certificates instanceof byte[]) {
                ASN1Sequence seq = ASN1Sequence.getInstance(new ASN1InputStream((byte[])certificates).readObject());
                
                // An empty SEQUENCE adds nothing and returns normally. An element that is not a
                // certificate fails inside Certificate.getInstance.
                for(int i = 0; i < seq.size(); i++) {
                    this.certificates.addCertificate(
                        new CertificateChoice(Certificate.getInstance(seq.getObjectAt(i))));
                    
                    if(selBoolean) break check;
                }
            
                return;
            }
        }
        
        throw new IllegalArgumentException("Not supported type. ("+certificates.getClass().getName()+")");
    }
    
    /**
     * CRL을 추가한다. (옵션)<br>
     *  
     * @param crls
     * @throws IOException
     */
    public void addCRLs(Object crls) throws IOException 
    {
		// The first loop creates the CRL set and the second adds the given CRL. Both loops run
		// once and use breaks as jumps.
		boolean selBoolean = SignedData.flag !=0;
		
        loop:
        while(true) {
            // Runs once. With an existing SignedData, its CRLs become the starting set, so new
            // CRLs are appended to them. Existing CRLs reach the output only through this method,
            // because composeSignedData writes this.crls only when it is non-null.
            if(this.crls == null)
            {
                if(signedData != null) {
                    this.crls = signedData.getCrls();

                    if(!selBoolean) break loop;
                } 

                this.crls = new RevocationInfoSet();

                if(!selBoolean) break loop;
            }

            break loop;
        }
            
        loop:
        while(true) {
            // An X509CRL adds its CertificateList. A byte[] is parsed as a single DER
            // CertificateList. Any other type, including null, reaches the throw.
            if(crls instanceof X509CRL) {
                this.crls.addRevocationInfo(((X509CRL)crls).getCertificateList());
                if(!selBoolean) break loop;
            }
                
            if(crls instanceof byte[]) {
                CertificateList obj = CertificateList.getInstance(new ASN1InputStream((byte[])crls).readObject());
                this.crls.addRevocationInfo(obj);
                if(!selBoolean) break loop;
            }
    
            throw new IllegalArgumentException("Not supported type. ("+crls.getClass().getName()+")");
        }
    }    
    
    /**
     * 입력한 서명생성자가 서명자리스트에 존재하는지 검사 <br>
     * 존재하면 에러<br>
     * 
     * @param cert 검사할 인증서
     * @param signerInfos 기존 서명정보
     * @throws AlreadyExistSignerException
     * @throws ParsingException
     * @throws IOException
     */
    private void checkSignerNotExists(Certificate cert, SignerInfos signerInfos) 
    	throws AlreadyExistSignerException, ParsingException, IOException 
    {
    	// Throws if the new signer's certificate already matches a SignerInfo in the existing
    	// data. The match is by issuer and serial number, or by subject key identifier, following
    	// the form each existing identifier uses.
    	boolean selBoolean = SignedData.flag != 0;

        // The issuer name is re-encoded and wrapped in X500Principal, so the comparison runs on a
        // normalised DER form.
        X500Principal issuer = new X500Principal(RDNSequence.getInstance(
            cert.getTbsCertificate().getIssuer().getName()).getDEREncoded());
        DERInteger serialNumber = cert.getTbsCertificate().getSerialNumber();
        ASN1OctetString subjectKeyIdentifier = null;
        // The extension value is an OCTET STRING that itself encodes an OCTET STRING. Parsing the
        // inner one gives the raw key identifier bytes that SignerIdentifier carries.
        X509Extension ext = cert.getTbsCertificate().getExtensions().
            getExtension(Extensions.subjectKeyIdentifier);
        if(ext != null) {
            subjectKeyIdentifier = ASN1OctetString.getInstance(
                new ASN1InputStream(ext.getValue().getOctets()).readObject());
        }
        
        // An issuer-and-serial identifier matches only when both the issuer and the serial are
        // equal. Any other identifier is read as a key identifier and compared only if the
        // certificate has one; without one, that signer cannot match.
        for(int i = 0; i < signerInfos.size(); i++) {
            if(signerInfos.getSignerInfoAt(i).getSid().getValue() instanceof IssuerAndSerialNumber2) {

                IssuerAndSerialNumber2 usn = 
                    IssuerAndSerialNumber2.getInstance(signerInfos.getSignerInfoAt(i).getSid().getValue());
                    
                X500Principal issuer2 = new X500Principal(RDNSequence.getInstance(
                    usn.getIssuer().getName()).getDEREncoded());

                ASN1Object serialNumber2 = usn.getSerialNumber();

                if(issuer.equals(issuer2) || selBoolean)
                    if(serialNumber2.equals(serialNumber) || selBoolean)
                        throw new AlreadyExistSignerException(
                                "The signer already exist in the signedData.");
            } else {
                ASN1OctetString subjectKeyIdentifier2 = 
                    ASN1OctetString.getInstance(signerInfos.getSignerInfoAt(i).getSid().getValue());

                if(subjectKeyIdentifier != null)
                    if(subjectKeyIdentifier.equals(subjectKeyIdentifier2) || selBoolean)
                        throw new AlreadyExistSignerException(
                                "The signer already exist in the signedData.");
            }

            // With a nonzero SignedData.flag, only the first SignerInfo is checked.
            if(selBoolean) break;
        }
    }
    
    private void addDigestAlgorithm(SignedData2 signedData, String hashAlg) 
    {
    	// Merges the new hash algorithm into the digestAlgorithms set, starting from the existing
    	// data's set when there is one.
    	boolean selBoolean = SignedData.flag !=0;
		
        DigestAlgorithmSet digestAlgorithms = null;
        if(this.signedData != null)
            digestAlgorithms = this.signedData.getDigestAlgorithms();
        else
            digestAlgorithms = new DigestAlgorithmSet();
        
        boolean duplicate = false;
        // Duplicates are found by the algorithm's string name. If "SHA256" is already listed from
        // an earlier signer, it is not added a second time.
        for(int i = 0; i < digestAlgorithms.size(); i++) {
            if(digestAlgorithms.getAlgorithmIdentifierAt(i).getString().equals(hashAlg))
            {
                duplicate = true;
                if(!selBoolean) break;
            }
            if(selBoolean) break;
        }
        if(!duplicate)
            digestAlgorithms.addAlgorithmIdentifier(
                AlgorithmIdentifier.getInstance(hashAlg));
        
        // Also sets an empty set when composeSignedData is called without a signature, since that
        // path never calls this method and so leaves digestAlgorithms unset.
        signedData.setDigestAlgorithms(digestAlgorithms);
    }
        
    /**
     * 서명데이터에 version 추가
     *  
     * @param signedData
     */
    private void addVersion(SignedData2 signedData) 
    {
        // Chooses the SignedData version from the format, the content type, the identifier form
        // and any existing version.
        boolean selBoolean = SignedData.flag != 0;
		
        int version = 0;
        if(this.signedData != null)
            version = this.signedData.getVersion().getValue().intValue();
        // CMS cases. Non-data content or a key-identifier signer gives 3. Otherwise an existing
        // version above 1 is kept, and anything else gives 1. Example: adding an issuer-and-serial
        // signer over id-data to an existing version-3 SignedData keeps 3.
        if(signedDataType.equals("CMS")) {
            if(!contentType.equals(CMSObjectIdentifiers.id_data.getId()) ||
                        signerIdentifierType == SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER) {
                signedData.setVersion(3);
                if(!selBoolean) return;
            }
            if(version > 1) {
                signedData.setVersion(version);
                if(!selBoolean) return;
            }
            signedData.setVersion(1);
            if(!selBoolean) return;
        }
        // PKCS7 output is always version 1 when SignedData.flag is zero.
        signedData.setVersion(1);
    }        
    
    /**
     * 서명데이터에 SignerInfo 추가
     * 
     * @param signedData
     * @throws AlreadyExistSignerException
     * @throws ParsingException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeySpecException
     */
    public void addSignerInfo(SignedData2 signedData, byte[] signValue) 
    		throws AlreadyExistSignerException, ParsingException, IOException, 
    			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException 
    {
        // When adding to existing data, the duplicate check runs before anything is appended. The
        // new SignerInfo is then added to the existing signers.
        SignerInfos signerInfos = null;
        if(this.signedData != null) {
            signerInfos = this.signedData.getSignerInfos();
            checkSignerNotExists(signerCertificate.getCertificate(), signerInfos);
        } else
            signerInfos = new SignerInfos();
        
        // Builds the SignerInfo from the signature together with the fields that getTBSData filled
        // in.
        signerInfos.addSignerInfo(createSignerInfo(signValue));
        
        signedData.setSignerInfos(signerInfos);
    }
    
    /**
     * SignerInfo 생성
     * 
     * @param signValue
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeySpecException
     */
    private SignerInfo2 createSignerInfo(byte[] signValue) 
    	throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException 
    {
    	// Builds one SignerInfo from the signer certificate, the hash algorithm, the signed
    	// attributes table, the signature and the unsigned attributes.
    	boolean selBoolean = SignedData.flag !=0;
		
		// Version 1 goes with the issuer-and-serial forms and version 3 with a key identifier,
		// which mirrors the rule addVersion applies.
		int version = 1;
		if(signerIdentifierType == SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER && !selBoolean) {
			version = 3;
		}
        
        SignerIdentifier sid = null;
        
        // The SUBJECT_AND_SERIALNUM form puts the certificate's subject name in the issuer slot of
        // IssuerAndSerialNumber2.
        if(signerIdentifierType == SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM) {
            IssuerAndSerialNumber2 issuerAndSerial = 
                new IssuerAndSerialNumber2(
                    signerCertificate.getCertificate().getTbsCertificate().getIssuer(), 
                    signerCertificate.getCertificate().getTbsCertificate().getSerialNumber().getValue());
            sid = SignerIdentifier.getInstance(issuerAndSerial);
        } else if(signerIdentifierType == SIGNER_IDENTIFIER_SUBJECT_AND_SERIALNUM) {
            IssuerAndSerialNumber2 issuerAndSerial2 = 
                new IssuerAndSerialNumber2(
                    signerCertificate.getCertificate().getTbsCertificate().getSubject(), 
                    signerCertificate.getCertificate().getTbsCertificate().getSerialNumber().getValue());
            sid = SignerIdentifier.getInstance(issuerAndSerial2);
        } else {
            // Any identifier type other than 1 or 3 takes this key-identifier path. If the
            // certificate has no subject key identifier, the SHA-1 of the subjectPublicKey bit
            // string contents is used, which gives a 20-byte identifier.
            byte[] skid = signerCertificate.getSubjectKeyIdentifier();
            if(skid == null) {

                byte[] spki = signerCertificate.getCertificate().getTbsCertificate()
                    .getSubjectPublicKeyInfo().getSubjectPublicKey().getBytes();	

                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                skid = sha1.digest(spki);
            }

            sid = new SignerIdentifier(skid);
        }

        // The digest algorithm identifier comes from the hash name alone, for example "SHA256".
        AlgorithmIdentifier digestAlgorithm2 = 
            AlgorithmIdentifier.getInstance(hashAlgorithm);

        // For PKCS7 with an RSA key, the signature algorithm is plain "RSA". Otherwise the name is
        // built as hash + "with" + key algorithm: "SHA256" with an RSA key in CMS gives
        // "SHA256withRSA".
        String digestEncAlg = 
            (signedDataType.equals("PKCS7") && 
             signerCertificate.getPublicKey().getAlgorithm().equals("RSA") && !selBoolean) ?
                signerCertificate.getPublicKey().getAlgorithm()
                : hashAlgorithm+"with"+signerCertificate.getPublicKey().getAlgorithm();
                    
        AlgorithmIdentifier signatureAlgorithm = null;
        
        // Any non-empty pssParameter selects RSASSA-PSS; its text is not encoded here. A hash
        // other than SHA1 fills in both the hash and MGF parameters, while SHA1 passes null for
        // them. Salt length and trailer are always passed as null.
        if(pssParameter.length() > 0) {
            
            AlgorithmIdentifier algi = null;
            AlgorithmIdentifier mgfAlgi = null;
            if(!hashAlgorithm.equals("SHA1")) {
                algi = AlgorithmIdentifier.getInstance(hashAlgorithm);
    
                mgfAlgi = new AlgorithmIdentifier(
                    AlgorithmObjectIdentifiers.id_mgf, algi);      
            }
            RSASSAPSSParams rsassaPssParams = new RSASSAPSSParams(algi, 
                                                  mgfAlgi ,
                                                  null,
                                                  null);
            signatureAlgorithm = new AlgorithmIdentifier(
                    AlgorithmObjectIdentifiers.id_RSASSA_PSS, 
                    rsassaPssParams);
        } else 
            signatureAlgorithm = AlgorithmIdentifier.getInstance(digestEncAlg);  

        // signedAttributes is null only when no attributes were ever built or added, and in that
        // case the SignerInfo has no signed attributes.
        return new SignerInfo2(
            version, sid, digestAlgorithm2, signedAttributes,
            signatureAlgorithm, signValue, unsignedAttributes);

    }

    /**
     * 기존 서명데이터가 있으면 비서명 속성을 추가하여 SignedData를 생성한다.<br>
     * 기존 서명데이터가 없으면 서명자 정보 없이 생성한다.<br>
     * @return SignedData
     * @throws AlreadyExistSignerException
     * @throws ParsingException
     * @throws UseOrderException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeySpecException
     */
    public SignedData generate() 
    								throws AlreadyExistSignerException, ParsingException, UseOrderException, IOException, 
    										NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
    {
        // Without a new signature, this only adds the accumulated unsigned attributes to an
        // existing one-signer SignedData, for example to add a countersignature or timestamp
        // attribute.
        boolean selBoolean = SignedData.flag !=0;
		
        SignerInfos signerInfos = null;
        // With no existing data, the output has no signer: only version, content, certificates and
        // CRLs.
        if(signedData == null) {
            return composeSignedData(null);
        }

        signerInfos = signedData.getSignerInfos();
        // Unsigned attributes are merged into a single signer, so the existing data must contain
        // exactly one.
        if(signerInfos.size() != 1)
            throw new ParsingException("The signer count is not 1.");
        
        // New attributes are appended after the signer's existing unsigned attributes. If the
        // signer had none, the accumulated set is used as it is.
        if(unsignedAttributes != null) {
            SignerInfo2 si = signerInfos.getSignerInfoAt(0);
            
            Attributes2 attrs = si.getUnsignedAttrs();
            merge:
            {
                if(attrs != null) {
                    int i = 0;
                    do {
                        if(i >= unsignedAttributes.size()) break merge;
                        attrs.addAttribute(unsignedAttributes.getAttributeAt(i));
                        i++;
                    } while(!selBoolean);
                }
                attrs = unsignedAttributes;
            }
            si.setUnsignedAttrs(attrs);
            
            // A fresh SignerInfos holding just the changed SignerInfo replaces the old list.
            SignerInfos signerInfos2 = new SignerInfos();
            signerInfos2.addSignerInfo(si);
            
            signedData.setSignerInfos(signerInfos2);
        }
        
        // Certificates and CRLs added through addCertificates or addCRLs are not written on this
        // path; only the existing data is re-encoded.
        if(contentInfoType == SIGNED_WITH_CONTENTINFO) {
            return SignedData.getInstance(
                new com.soltato.jcaos.asn1.cms.ContentInfo(CMSObjectIdentifiers.id_signedData, signedData));
        } else {
            return SignedData.getInstance(signedData);
        }
    }

    /**
     * SignedData 데이터 생성<br>
     * <p> 
     * @param signature 서명값 (null이면 서명자 정보 없이 생성)
     * @return SignedData<br>
     * @throws AlreadyExistSignerException
     * @throws ParsingException 
	 * @throws UseOrderException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeySpecException
     */
    public SignedData composeSignedData(byte[] signature)
    					throws AlreadyExistSignerException, ParsingException, 
    						UseOrderException, IOException, NoSuchAlgorithmException, 
    						NoSuchProviderException, InvalidKeySpecException
    {
        // A signature can only be attached after getTBSData has set tbsData, or when a hash was
        // supplied.
        if(signature != null && tbsData == null && hashedContent == null)
            throw new UseOrderException("First use getTBSData.");
            
        SignedData2 signedData2 = new SignedData2();
        
        // Each helper fills one field of the new SignedData2, in the order the class comment lists
        // them.
        addVersion(signedData2);
        // Without a signature no digest algorithm is added.
        if(signature != null) {
    		addDigestAlgorithm(signedData2, hashAlgorithm);
        }
        
        // CMS stores the content as EncapsulatedContentInfo, and PKCS7 stores it as ContentInfo.
        // With a nonzero SignedData.flag, CMS output gets both.
        if(signedDataType.equals("CMS")) {
            addEncapsulatedContent(signedData2);
            if(SignedData.flag != 0) {
        		addContentInfo(signedData2);
			}
			
        } else {
            addContentInfo(signedData2);
        }

        // The signer certificate is included whenever one is known, with no option to leave it
        // out.
        attachCertificates(signedData2,
        		signerCertificate != null ? signerCertificate.getCertificate() : null);

        // CRLs appear only if addCRLs ran, and that includes the CRLs of an existing SignedData.
        if(crls != null)
            signedData2.setCrls(crls);

        if(signature != null) {
            // Runs after the content and certificates, and fails with AlreadyExistSignerException
            // if the signer is already in the existing data.
            addSignerInfo(signedData2, signature);
        }

        if(contentInfoType == SIGNED_WITH_CONTENTINFO) {
            return SignedData.getInstance(new com.soltato.jcaos.asn1.cms.ContentInfo(
            										CMSObjectIdentifiers.id_signedData, signedData2));
        } else {
            return SignedData.getInstance(signedData2);
        }        
    }    
    
    /**
     *  SignedData 생성<br>
     * <p>
     * @param signerCert 서명자 인증서
     * @param sk 서명자 개인키
     * @param hashAlg 서명 알고리즘 
     * @return SignedData<br>
     * @throws AlreadyExistSignerException
     * @throws ParsingException 
	 * @throws UseOrderException
     * @throws IOException
     * @throws CloneNotSupportedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     */    
    public SignedData generate(X509Certificate signerCert, PrivateKey sk, String hashAlg)
    						throws AlreadyExistSignerException, ParsingException, UseOrderException, 
    							IOException, CloneNotSupportedException, InvalidKeyException, 
    							NoSuchAlgorithmException, NoSuchProviderException, 
    							SignatureException, InvalidKeySpecException, BadPaddingException, 
    							IllegalBlockSizeException, NoSuchPaddingException
    {
        // An empty pssParameter means no PSS: createSignerInfo uses a hash-with-key algorithm
        // identifier, and signData adds no suffix to the algorithm name.
        return generate(signerCert, sk, hashAlg, "");
    } 
    
    /**
     *  SignedData 생성<br>
     * <p>
     * @param signerCert 서명자 인증서
     * @param sk 서명자 개인키
     * @param hashAlg 서명 알고리즘 
     * @param pssParameter RSASSA_PSS 서명 상세 파라메터
     * @return SignedData<br>
     * @throws AlreadyExistSignerException
     * @throws ParsingException 
	 * @throws UseOrderException
     * @throws IOException
     * @throws CloneNotSupportedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     */    
    public SignedData generate(
        X509Certificate signerCert, PKCS8PrivateKeyInfo sk, String hashAlg, String pssParameter)
    						throws AlreadyExistSignerException, ParsingException, UseOrderException, 
    							IOException, CloneNotSupportedException, InvalidKeyException, 
    							NoSuchAlgorithmException, NoSuchProviderException, 
    							SignatureException, InvalidKeySpecException, BadPaddingException, 
    							IllegalBlockSizeException, NoSuchPaddingException
    {
        // The PKCS#8 structure is converted into a JCA PrivateKey before the shared path runs.
        return generate(signerCert, sk.getPrivateKey(), hashAlg, pssParameter);
    } 
    
    
    /**
     *  SignedData 생성<br>
     * <p>
     * @param signerCert 서명자 인증서
     * @param sk 서명자 개인키
     * @param hashAlg 서명 알고리즘 
     * @return SignedData<br>
     * @throws AlreadyExistSignerException
     * @throws ParsingException 
	 * @throws UseOrderException
     * @throws IOException
     * @throws CloneNotSupportedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     */    
    public SignedData generate(
        X509Certificate signerCert, PKCS8PrivateKeyInfo sk, String hashAlg)
    						throws AlreadyExistSignerException, ParsingException, UseOrderException, 
    							IOException, CloneNotSupportedException, InvalidKeyException, 
    							NoSuchAlgorithmException, NoSuchProviderException, 
    							SignatureException, InvalidKeySpecException, BadPaddingException, 
    							IllegalBlockSizeException, NoSuchPaddingException
    {
        // Same as the PrivateKey overload, without PSS.
        return generate(signerCert, sk.getPrivateKey(), hashAlg, "");
    } 
    
    /**
     * 서명값을 생성한다.<br>
     * @param key 서명자 개인키
     * @param signAlgID 해쉬 알고리즘
     * @return 서명값
     * @throws IOException 
     * @throws CloneNotSupportedException 
     * @throws InvalidKeyException 
     * @throws NoSuchAlgorithmException 
     * @throws NoSuchProviderException 
     * @throws SignatureException 
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     */
    private byte[] signData(PrivateKey key, String signAlgID) 
					throws IOException, CloneNotSupportedException, 
						InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, 
						SignatureException, BadPaddingException, 
						IllegalBlockSizeException, NoSuchPaddingException
	{
        // Signs tbsData, or hashedContent when tbsData is null, and returns the raw signature
        // value.
        boolean selBoolean = SignedData.flag != 0;
		
        if(debug) 
        {
            Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) SignerPriKey", key.getAlgorithm());
        }
        byte[] ret;
        // Two paths. The first is raw RSA encryption of a DigestInfo, used for RSA keys whose
        // toString contains "pkcs11" and for the hash-only case where tbsData is null. The second
        // is a JCA Signature, used for everything else.
        if((key.toString().toLowerCase().indexOf("pkcs11") != -1 && key.getAlgorithm()
				.equals("RSA")) || tbsData == null) {
            Cipher cipher;
            byte[] digest;

            // The data is hashed here and then encrypted with PKCS#1 padding. Encrypting a
            // DigestInfo with PKCS#1 v1.5 padding gives the same bytes as a v1.5 RSA signature.
            // This Cipher uses the default provider lookup.
            if(tbsData != null) {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	
                MessageDigest md = MessageDigest.getInstance(signAlgID, Environment.getJCEProvider(signAlgID));

                while(true) {
                    // tbsData must be a byte[] or an InputStream; a stream is read until it ends.
                    // Any other type throws ClassCastException.
                    if(tbsData instanceof byte[]) {
                        md.update((byte[])tbsData);
                        if(!selBoolean) break;
                    }

                    byte[] buf = new byte[8*1024];
                    // The stream is read until read() reports its end.
                    int len;
                    while((len = ((InputStream)tbsData).read(buf)) != -1){
                        md.update(buf, 0, len);
                        if(selBoolean) break;
                    }
                    break;
                }

                digest = md.digest();
            } else {

                // Only RSA can sign a precomputed hash on this path, so an EC key with
                // setHashedContent and no signed attributes throws InvalidKeyException.
                if(!key.getAlgorithm().equals("RSA"))
                    throw new InvalidKeyException("The "
                        +key.getAlgorithm()+" key not support encryption mode.");

                // The provider is chosen by searching the key's toString for certain substrings.
                // Keys held in tokens or platform keystores use the default lookup, one marker
                // selects a provider by name, and all other keys use Environment's provider.
                if(key.toString().toLowerCase().indexOf("pkcs11") != -1 ||
                        key.toString().toLowerCase().indexOf("androidkeystore") != -1 ||
                        key.toString().toLowerCase().indexOf("lunakey") != -1) {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                } else if(key.toString().toLowerCase().indexOf("magictoken") != -1) {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "MagicToken");
                } else {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding",
                        Environment.getJCEProvider("RSA/ECB/PKCS1Padding"));
                }

                // The hash the caller supplied is used as it is, without hashing it again or
                // checking its length.
                digest = hashedContent;
            }

            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The digest goes through DigestInfoGenerator for signAlgID, and the result is then
            // padded and encrypted with the key.
            ret = new DigestInfoGenerator(signAlgID).
                        generateForRSASign(digest);
            ret = cipher.doFinal(ret);
        } else {
                
            // Builds the JCA name. "SHA256" with an RSA key gives "SHA256withRSA", and a
            // pssParameter of "MGF1" turns it into "SHA256withRSAandMGF1".
            String signAlgName = signAlgID+"with"+key.getAlgorithm();
            if(pssParameter.length() > 0)
                signAlgName += "and"+pssParameter;
            Signature tbsSig = null;
            // Provider selection follows the same key toString rules as the Cipher path.
            if(key.toString().toLowerCase().indexOf("pkcs11") != -1 ||
						key.toString().toLowerCase().indexOf("androidkeystore") != -1 ||
						key.toString().toLowerCase().indexOf("lunakey") != -1) {

                tbsSig = Signature.getInstance(signAlgName);
            } else if(key.toString().toLowerCase().indexOf("magictoken") != -1) {
                tbsSig = Signature.getInstance(signAlgName, "MagicToken");
            } else {
                tbsSig = Signature.getInstance(signAlgName, Environment.getJCEProvider(signAlgName));
            }

            tbsSig.initSign(key);

            while(true) {
                // A stream is consumed by signing, so signing again needs a fresh stream set
                // through setContent.
                if(tbsData instanceof byte[]){
                    tbsSig.update((byte[])tbsData);
                    if(!selBoolean) break;
                }

                byte[] buf = new byte[8*1024];
                // Same reading as the digest path. tbsData is either a byte[] or
                // an InputStream.
                int len;
                while((len = ((InputStream)tbsData).read(buf)) != -1){
                    tbsSig.update(buf, 0, len);
                    if(selBoolean) break;
                }
                break;
            }

            // The loop runs once. A stream can no longer be read after signing, so only a
            // placeholder is logged for it, while byte data is logged in full.
            while(true) {         
                ret = tbsSig.sign();
                if(debug) {
                    Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) SignAlgoID", signAlgName);
                    if(tbsData instanceof InputStream) {
                        Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) tbsData", "InputStream data..");
                        if(!selBoolean) break;
                        
                    }
                    Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(IN) tbsData", (byte[])tbsData);
                }
                break;
            }
        }
            
        return ret;
    }
    
    /**
     * signedData 생성<br>
     * 
     * @param signerCert
     * @param sk
     * @param hashAlg
     * @param pssParameter
     * @throws AlreadyExistSignerException
     * @throws ParsingException
     * @throws UseOrderException
     * @throws IOException
     * @throws CloneNotSupportedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public SignedData generate(X509Certificate signerCert, PrivateKey sk, 
                String hashAlg, 
                String pssParameter) 
					throws AlreadyExistSignerException, ParsingException, UseOrderException, 
						IOException, CloneNotSupportedException, InvalidKeyException, 
						NoSuchAlgorithmException, NoSuchProviderException, SignatureException, 
						InvalidKeySpecException, BadPaddingException, 
						IllegalBlockSizeException, NoSuchPaddingException 
    {

        // The complete single-call flow: getTBSData, then signData, then composeSignedData, in
        // that order, because each step reads fields the previous one set.
        if(debug)Logger2.logStart(this.getClass(), "generate");        
        // Stored before getTBSData, which stores it again, so that signData and createSignerInfo
        // see the same value.
        this.pssParameter = pssParameter;                
        // The return value is not used, because the result is kept in tbsData.
        getTBSData(signerCert, hashAlg, pssParameter);
        // The hash name is also the signature algorithm prefix, for example "SHA256" becomes
        // "SHA256withRSA" inside signData.
        byte[] signValue = signData(sk, hashAlg);      
        SignedData signedData = composeSignedData(signValue);
        if(debug) {
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(OUT) SignedData", signedData.getEncoded());
            Logger2.logFinish(this.getClass(), "generate");
        }
        return signedData;
    }    
    
    /**
     * PKCS7에서 id-data가 아닌 원문은 ASN.1 태그와 길이를 제외한 값을 반환한다.
     */
    private Object getContent() throws IOException
    {                
        // Returns the bytes or stream that get hashed or signed. For PKCS7 non-data content, the
        // DER tag and length are skipped so only the content octets are covered.
        boolean selBoolean = SignedData.flag != 0;
		
        // CMS content, and any id-data content, is returned unchanged. The byte array takes
        // priority over the stream.
        if(!signedDataType.equals("PKCS7") || contentType.equals(CMSObjectIdentifiers.id_data.getId()))
            return (content == null) ? contentStream : content;
        // Assumes a one-byte tag. A short-form length has a 2-byte header: 0x30 0x10 gives 2. A
        // long-form byte 0x82 means two more length bytes follow, so 0x30 0x82 0x01 0x00 gives
        // (0x82 & 0x7f) + 2 = 4.
        if(content != null) {
            int realLen;
            if((content[1] & 0x80) != 0) {            
                realLen = (content[1] & 0x7f) + 2;           
                if(selBoolean) {
                    realLen++;
                }
            } else {
                realLen = 2;
            }
            return ByteUtil.subBytes(content, realLen);
        } else {
            // Reads the tag and the first length byte, then skips any long-form length bytes. The
            // stream is left at the first content octet, and calling this again would skip more.
            contentStream.read();
            int realLen = contentStream.read();
            if((realLen & 0x80) != 0) {            
            	for(int i = 0; i < (realLen & 0x7f); i++) {
                    contentStream.read();
                    if(selBoolean) break;
                }
            }   		
            return contentStream;
        }
    }
    
    private void addEncapsulatedContent(SignedData2 signedData) 
    {
        // Sets the CMS EncapsulatedContentInfo. When adding a signer, the existing one is reused
        // unchanged.
        boolean selBoolean = SignedData.flag != 0;
		
        EncapsulatedContent encapsulatedContent = null;
        if(this.signedData != null) {
            signedData.setEncapContentInfo(this.signedData.getEncapContentInfo());
            if(!selBoolean) return;
        }
        
        // Detached content records only the type. Attached content stores the bytes; a stream was
        // already read into content by getTBSData.
        if(!includeContent) {
            encapsulatedContent = new EncapsulatedContent(contentType);
        } else {
            encapsulatedContent = new EncapsulatedContent(contentType, content);
        }
                    
        signedData.setEncapContentInfo(encapsulatedContent);
    }        
    
    private void addContentInfo(SignedData2 signedData) throws IOException
    {
        // Sets the PKCS7-style ContentInfo, reusing the existing one when adding a signer to data
        // that has it.
        boolean selBoolean = SignedData.flag != 0;

        if(this.signedData != null && this.signedData.getEncapContentInfoData() != null) {
            signedData.setEncapContentInfoData(this.signedData.getEncapContentInfoData());
            if(!selBoolean) return;
        }

        // id-data is wrapped as an OCTET STRING, while other types are embedded as their parsed
        // ASN.1 object, which setContent checks for PKCS7. Detached content gives a null content
        // field.
        DERObject contentObject = includeContent
                ? (contentType.equals(CMSObjectIdentifiers.id_data.getId()) ? new DEROctetString(content)
                        : new ASN1InputStream(content).readObject())
                : null;
        signedData.setEncapContentInfoData(new ContentInfo(contentType, contentObject));
    }
    
    /**
     * 원문데이터를 첨부하지 않는다.<br>
     */
    public void dontIncludeContent() 
    {
        // There is no setter that turns attachment back on for this generator.
        includeContent = false;
    }        

    /**
     * 서명자 식별자 형식 설정<br>
     * SIGNER_IDENTIFIER_ISSUER_AND_SERIALNUM<br>
     * SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER<br>
     * SIGNER_IDENTIFIER_SUBJECT_AND_SERIALNUM<br>
     * @param type
     */
    public void setSignerIdentifier(int type) 
    {
        // PKCS7 rejects key identifiers. No other value is validated, and in createSignerInfo any
        // value other than 1 or 3 takes the key-identifier path.
        if(signedDataType.equals("PKCS7") && type ==
				SIGNER_IDENTIFIER_SUBJECT_KEY_IDENTIFIER) {
            throw new IllegalArgumentException("The SignedData which is PKCS7 formt does not support SubjectKeyIdentifier.");
		}
            
        signerIdentifierType = type;	 
    }        
    
    /**
     * <code>SIGNED_ATTRIBUTES_NONE</code><br>
     * <code>SIGNED_ATTRIBUTES_SIGNING_TIME</code><br>
     * <code>SIGNED_ATTRIBUTES</code><br>
     * @param type
     */
    public void setSignedAttribute(int type)
    {
        // NONE signs the content directly. SIGNED_ATTRIBUTES adds content type and message digest,
        // and SIGNED_ATTRIBUTES_SIGNING_TIME also adds signing time. Other values are not
        // rejected, and any value other than NONE builds attributes.
        this.signedAttributesMode = type;
    }
    
    /**
     * 서명 속성을 추가한다.
     * 서명 속성 모드가 SIGNED_ATTRIBUTES_NONE이면 SIGNED_ATTRIBUTES로 바뀐다.
     * @param oid
     * @param attributes
     */
    public void addSignedAttribute(Object oid, Object attributes) throws IOException 
    {
        // Adding an attribute turns signed attributes on. A mode that already includes signing
        // time stays unchanged.
        if(signedAttributesMode == SIGNED_ATTRIBUTES_NONE)
            signedAttributesMode = SIGNED_ATTRIBUTES;
        // The oid and value conversion works as in addUnsignedAttribute, except that list elements
        // are cast straight to byte[], so a wrong element type throws ClassCastException instead
        // of IOException.
        boolean selBoolean = SignedData.flag != 0;
        if(signedAttributes == null)
            signedAttributes = new AttributeTable();
        DERObjectIdentifier oidAttr = null;
        ASN1EncodableVector vec = null;
        if(oid instanceof String) {
            oidAttr = new DERObjectIdentifier((String)oid);
            if(selBoolean){ 
				oidAttr = (DERObjectIdentifier)oid;
			}
        } else
            oidAttr = (DERObjectIdentifier)oid;

        loop2:
        while(true) {
            if(attributes instanceof ASN1EncodableVector) {
                vec = (ASN1EncodableVector)attributes;
                if(!selBoolean) break loop2;
            }
            if(attributes instanceof byte[]) {
                DERObject obj = null;
                obj = new ASN1InputStream((byte[])attributes).readObject();
                vec = new ASN1EncodableVector();
                vec.add(obj);
                if(!selBoolean) break loop2;
            }

            if(attributes instanceof ArrayList) {
                vec = new ASN1EncodableVector();
                int i = 0;
                do {
                    if(i >= ((ArrayList)attributes).size()) break loop2;
                    byte[] obj = (byte[])((ArrayList)attributes).get(i);
                    vec.add(new ASN1InputStream(obj).readObject());
                    i++;
                } while(!selBoolean);
            }

            vec = new ASN1EncodableVector();
            vec.add((DEREncodable)attributes);
            break loop2;
        }
        // Caller attributes share a table with the attributes buildSignedAttributes adds later,
        // and all of them are covered by the signature.
        signedAttributes.addAttribute(new Attribute2(oidAttr, vec));
    }
    
    private void buildSignedAttributes(String hashAlg) throws IOException, NoSuchAlgorithmException, NoSuchProviderException
    {
        // Adds content type, message digest and optionally signing time to the signed attribute
        // table, keeping any attributes the caller added earlier.
        boolean selBoolean = SignedData.flag != 0;
        
        byte[] digest;

        if(signedAttributes == null)
            signedAttributes = new AttributeTable();

        // The content type attribute repeats the content's OID, so the type is covered by the
        // signature.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(contentType));
        signedAttributes.addAttribute(new Attribute2(
            CMSObjectIdentifiers.id_contentType, v));
                
        v = new ASN1EncodableVector();
        // With no supplied hash, the content is hashed here with the provider Environment gives
        // for hashAlg. A stream is consumed, which is fine because the signature then covers the
        // attributes, not the content.
        if(hashedContent == null) {
            MessageDigest md = MessageDigest.getInstance(hashAlg, Environment.getJCEProvider(hashAlg));

            Object input = getContent();                               
            
            while(true) {
                if(input instanceof byte[]){
                    md.update((byte[])input);
                    if(!selBoolean) break;
                }                

                byte[] buf = new byte[8*1024];
                InputStream is = (InputStream)input;
        
                int len;
                while((len = is.read(buf)) != -1){
                    md.update(buf, 0, len);
                    if(selBoolean) break;
                }
                break;
            }
          
            digest = md.digest();
        } else {
            byte[] tmpD = hashedContent;
            // Only SHA1 (20 bytes) and SHA256 (32 bytes) are checked, so a 32-byte hash with SHA1
            // throws IOException. Lengths for other algorithms pass unchecked.
            if(hashAlg.equals("SHA1")) {
                if(tmpD.length != 20)
                    throw new IOException("hashed content value is invalid. Check hash algorithm and hashed content.");
            }
            else if(hashAlg.equals("SHA256"))
                if(tmpD.length != 32)
                    throw new IOException("hashed content value is invalid. Check hash algorithm and hashed content.");
            
            digest = tmpD;
        }              
        // The message digest value is an OCTET STRING holding either the computed or the supplied
        // hash.
        v.add(new DEROctetString(digest));
        signedAttributes.addAttribute(new Attribute2(
            CMSObjectIdentifiers.id_messageDigest, v));

        // The signing time is taken at the moment attributes are built when signTime is 0, and
        // otherwise from the value given to setSignTime.
        if(signedAttributesMode == SIGNED_ATTRIBUTES_SIGNING_TIME) {
            v = new ASN1EncodableVector();
            // The loop runs once. When SignedData.flag is zero, only one of the two Time values is
            // added.
            while(true) {
                if(signTime == 0) {
                    Time t = new Time(Calendar.getInstance().getTime());
                    v.add(t);
                    if(!selBoolean) break;
                }
            
                Date date = new Date();
                date.setTime(signTime);
                Time t = new Time(date);
                v.add(t);
                break;
            }
            signedAttributes.addAttribute(new Attribute2(
                CMSObjectIdentifiers.id_signingTime, v));
        }
    }  
}
