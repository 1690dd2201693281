/*
 * Builds CMS EnvelopedData. One content-encryption key and IV are generated on the first
 * addRecipient call, or supplied through setKeyAndParameters, and each recipient gets that key
 * RSA-encrypted with its certificate's public key, stored as a KeyTransRecipientInfo in
 * recipientInfos. generate then encrypts the content, given as a byte array or a stream, with the
 * same key and IV in CBC mode. It assembles the EncryptedContentInfo and the EnvelopedData body,
 * and may wrap them in a ContentInfo. Callers must set content and add at least one recipient
 * before generate, and must supply any explicit key before the first addRecipient. merge writes a
 * DER encoding by hand, joining a prototype's header fields with ciphertext copied from a stream,
 * with every length produced by encodeLength.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.cms.AttributeSequence;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.cms.EncryptedContentInfo;
import com.soltato.jcaos.asn1.cms.EnvelopedDataBody;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.KeyTransRecipientInfo;
import com.soltato.jcaos.asn1.cms.RecipientIdentifier;
import com.soltato.jcaos.asn1.cms.RecipientInfo;
import com.soltato.jcaos.asn1.cms.ValueSet;
import com.soltato.jcaos.asn1.crypto.OaepParameters;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X509Certificate;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * EnvelopedData 구조를 생성한다.
 *
 */
public class EnvelopedDataGenerator {
    /**
     * 수신자를 구분할때 수신자 인증서의 일련번호와 발급자 DN을 인용한다.
     */
    public static final int RECIPIENT_IDENTIFIER_ISSUER_AND_SERIALNUM = 1;
    /**
     * 수신자를 구분할때 수신자 인증서의 SubjectKeyIdentifier를 인용한다.
     */
    public static final int RECIPIENT_IDENTIFIER_SUBJECT_KEY_IDENTIFIER = 2;
    /**
     * Option bits are tested with a bitwise AND in generate, and only bit 0x0001 matters there, so
     * ENVELOPED_NO_CONTENTINFO (0x0002) yields a bare EnvelopedData because its value lacks that
     * bit.
     */
    public static final int ENVELOPED_WITH_CONTENTINFO = 0x0001;
    public static final int ENVELOPED_NO_CONTENTINFO = 0x0002;
    public static final int ENVELOPED_UNPROTECTED_ATTR_RECIPIENT_DN = 0x0004;
    /**
     * 대칭키 암호화 알고리즘
     */
    String algorithm;
    /**
     * Content-encryption key shared by every recipient and by generate; it is created lazily by
     * initSymmetricKey on the first addRecipient unless setKeyAndParameters supplied one first.
     */
    Key symmetricKey;
    /**
     * Holds the IV; generate and the debug log in addRecipient cast it to IvParameterSpec, so a
     * supplied spec of another type fails there with ClassCastException.
     */
    AlgorithmParameterSpec parameterSpec;
    /**
     * When both content and contentStream are set, generate uses the byte array, because it reads
     * the stream only when content is null.
     */
    byte[] content;
    InputStream contentStream;
    /**
     * 대칭키 길이 (0이면 키 생성기의 기본 길이를 사용한다.)
     */
    int keySize;
    /**
     * 수신자 식별 방식
     */
    int recipientIdentifierType;
    /**
     * One RecipientInfo per successful addRecipient call, in call order; generate refuses to run
     * while it is empty.
     */
    ValueSet recipientInfos;
    DERObjectIdentifier contentType;
    /**
     * When false, generate skips encryption entirely and the EncryptedContentInfo carries no
     * ciphertext, though the algorithm identifier with its IV is still recorded.
     */
    boolean includeContent = true;
    AttributeSequence unprotectedAttributes;
    /**
     * Replaced wholesale by addOption; the default wraps the result in a ContentInfo.
     */
    int options = ENVELOPED_WITH_CONTENTINFO;
    boolean debug = false;

    /**
     * Loaded once through classForName and shared by all instances; it is the class requested when
     * pulling the IV out of generated AlgorithmParameters.
     */
    static Class ivParameterSpecClass;

    /**
     * 기본값 ("SEED"를 사용한다.)
     * @see EnvelopedDataGenerator#EnvelopedDataGenerator(String)
     */
    public EnvelopedDataGenerator() {
        this("SEED");
    }

    /**
     * 대칭키 암호화 알고리즘 및 블록 암호화 운용 방법을 설정한다.
     * @param algorithm 대칭키 암호화 알고리즘
     */
    public EnvelopedDataGenerator(String algorithm) {
        this(algorithm, 0);
    }

    /**
     * Appends CBC mode and PKCS5 padding to the name, so "SEED" becomes "SEED/CBC/PKCS5Padding";
     * with SignedData.mode 0, "3DES" is mapped to the JCE name "DESede/CBC/PKCS5Padding". A
     * keySize of 0 leaves the key generator at its default length.
     */
    public EnvelopedDataGenerator(String algorithm, int keySize) {
        // 기본값(CBC/PKCS5Padding)을 설정한다.
        if (algorithm.equals("3DES") && SignedData.mode == 0) {
        	this.algorithm = "DESede/CBC/PKCS5Padding";
        } else {
        	this.algorithm = algorithm + "/CBC/PKCS5Padding";
        }

        // RecipientIdentifier 타입을 지정한다.
        // 기본값은 이슈어명 + 일련번호 방식이다.
        recipientIdentifierType =
            RECIPIENT_IDENTIFIER_ISSUER_AND_SERIALNUM;
        // 수신자 정보 목록을 생성한다.
        recipientInfos = new ValueSet();
        // ContentType을 지정한다.
        // 기본값은 DERObjectIdentifier CMSObjectIdentifiers.id_data이다.
        contentType = CMSObjectIdentifiers.id_data;
        // 대칭키 길이 설정
        this.keySize = keySize;
        // 로그를 남길것인지 체크한다.
        debug = Logger2.init();
    }

    /**
     * 패딩 방식을 기본값으로 하여 수신자를 추가한다.
     * @param cert 수신자 인증서
     */
    public void addRecipient(X509Certificate cert) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DEFAULT는 PKCS#1 방식
        addRecipient(cert, "PKCSV1_5Padding");
    }

    /**
     * 수신자를 추가한다.
     *
     * @param cert 수신자 인증서
     * @param padding 패딩방식
     */
    public void addRecipient(X509Certificate cert, String padding)
                         throws IOException,
                                InvalidKeyException,
                                NoSuchAlgorithmException,
                                NoSuchProviderException,
                                InvalidKeySpecException,
                                InvalidParameterSpecException,
                                BadPaddingException,
                                IllegalBlockSizeException,
                                NoSuchPaddingException {
    	if (debug) {
    		Logger2.logStart(getClass(), "addRecipient");
    		Logger2.logBytes( Logger2.infoLevel, getClass(), "addRecipient", "(IN) RecipientCert", cert.getEncoded() );
    		if (padding != null) {
    			Logger2.logText(Logger2.infoLevel, getClass(), "addRecipient", "(IN) Padding", padding );
    		}
    		Logger2.logText(Logger2.infoLevel, getClass(), "addRecipient", "(IN) RecipientIdentifier", Integer.toString( recipientIdentifierType ) );
    	}

        // 1.Certificate 객체 생성
        Certificate certificate = Certificate.getInstance(new ASN1InputStream(cert.getEncoded()).readObject());

        // 2.RecipientIdentifier 생성
        //   수신자 식별 방식에 따라 IssuerAndSerialNumber 또는 SubjectKeyIdentifier를 사용한다.
        ASN1Encodable rid;
        // RecipientInfo version 2 goes with the SubjectKeyIdentifier choice and 0 with issuer and
        // serial number.
        int rVersion = ( recipientIdentifierType == RECIPIENT_IDENTIFIER_SUBJECT_KEY_IDENTIFIER ? 2 : 0 );
        if (recipientIdentifierType == RECIPIENT_IDENTIFIER_ISSUER_AND_SERIALNUM) {
            // Issuer name and serial number come straight from the parsed TBSCertificate, so they
            // match the certificate's own encoding.
            rid = new IssuerAndSerialNumber2(certificate.getTbsCertificate().getIssuer(),
                                            certificate.getTbsCertificate().getSerialNumber().getValue());
        } else {
            // The extension value is an OCTET STRING whose contents are themselves a DER OCTET
            // STRING holding the key identifier, so it is parsed once more to unwrap it; any
            // identifier type other than 1 takes this branch.
            X509Extension ext = certificate.getTbsCertificate().getExtensions().getExtension(Extensions.SubjectKeyIdentifier);
            rid = ASN1OctetString.getInstance(
                new ASN1InputStream(ext.getValue().getOctets()).readObject()
            );
        }
        RecipientIdentifier recipientIdentifier =
            RecipientIdentifier.getInstance(rid);

        AlgorithmIdentifier keyEncryptionAlgorithm = null;
        AlgorithmIdentifier tempAlg
            = AlgorithmIdentifier.getInstance(
                certificate.getTbsCertificate().getSubjectPublicKeyInfo().getAlgorithm()
            );
        // Only an RSA subject key is accepted; any other key algorithm stops here before a key is
        // generated or a recipient is added.
        if (!tempAlg.getString().equals("RSA")) {
            throw new NoSuchAlgorithmException(
                "Only RSA algorithm supported for key encryption."
            );
        }

        // 3.AlgorithmIdentifier<KeyEncryptionAlgorithmIdentifier>과 EncryptedKey를 생성
        //   RSAES-OAEP와 RSA PKCS#1 표준을 생각해 볼 수 있는데,
        //   기본값을 RSA PKCS#1로 처리한다.

        String useMode;
        // Padding names are matched case-insensitively through the upper-cased copy, but the
        // original spelling is what reaches the Cipher transformation; a null padding throws
        // NullPointerException here.
        String upperPadding = padding.toUpperCase();
        if (upperPadding.indexOf("OAEP") == 0) {
            String digestAlgorithm = null;

            // Plain "OAEP" or "OAEPPadding" takes the digest from the certificate's signature
            // algorithm: a name starting with SHA256 selects SHA256 and rewrites padding to the
            // explicit SHA-256/MGF1 form, and any other name keeps SHA1 with the padding as given.
            if (upperPadding.equals("OAEPPADDING") || upperPadding.equals("OAEP")) {
                String sigAlg = cert.getSigAlgName();
                if (sigAlg.startsWith("SHA256")) {
                    digestAlgorithm = "SHA256";
                    padding = "OAEPWithSHA256andMGF1Padding";
                } else {
                    digestAlgorithm = "SHA1";
                }
                if (SignedData.mode != 0)
                    digestAlgorithm = upperPadding.substring(upperPadding.indexOf("SHA"), upperPadding.indexOf("AND"));
            } else {
                // The digest name sits between "SHA" and "AND" of the upper-cased padding: in
                // "OAEPWITHSHA256ANDMGF1PADDING" "SHA" is at index 8 and "AND" at 14, giving
                // "SHA256"; a name lacking either marker throws StringIndexOutOfBoundsException.
                digestAlgorithm = upperPadding.substring(upperPadding.indexOf("SHA"), upperPadding.indexOf("AND"));
            }

            AlgorithmIdentifier hashAlgorithm = null;
            AlgorithmIdentifier mgfAlgorithm = null;
            // For SHA1 both identifiers stay null so OaepParameters uses its defaults; any other
            // digest gets an explicit hash identifier and an MGF identifier parameterized with
            // that same hash.
            if (!digestAlgorithm.equals("SHA1")) {
                hashAlgorithm = AlgorithmIdentifier.getInstance(digestAlgorithm);
                mgfAlgorithm = new AlgorithmIdentifier(
                    AlgorithmObjectIdentifiers.id_mgf,
                    hashAlgorithm
                );
            }

            tempAlg = new AlgorithmIdentifier(
                AlgorithmObjectIdentifiers.id_RSAES_OAEP,
                new OaepParameters(
                    hashAlgorithm   // SHA1 is by default.
                    , mgfAlgorithm  // MFG1 is by default.
                    , null          // PSpecified is by default.
                )
            );

            // With SignedData.mode 0 the transformation becomes RSA/NONE/<padding>, for example
            // RSA/NONE/OAEPWithSHA256andMGF1Padding, and the OAEP identifier built above is
            // recorded for the recipient.
            if (SignedData.mode == 0) {
                useMode = "NONE";
            } else {
                useMode = "ECB";
                padding = "PKCSV1_5Padding";
            }
        } else {
            // Every non-OAEP name, whatever its spelling, is replaced by PKCS#1 v1.5, giving
            // RSA/ECB/PKCSV1_5Padding, while tempAlg keeps the certificate's RSA identifier as the
            // key-encryption algorithm.
            useMode = "ECB";
            padding = "PKCSV1_5Padding";
        }
        keyEncryptionAlgorithm = tempAlg;

        // 대칭키가 설정되지 않았으면 생성한다.
        initSymmetricKey();

        if (debug) {
        	Logger2.logText(Logger2.infoLevel, getClass(), "addRecipient", "Symmetric algo", symmetricKey.getAlgorithm() );
        	Logger2.logBytes(Logger2.infoLevel, getClass(), "addRecipient", "Symmetric iv", ((IvParameterSpec)parameterSpec).getIV() );
        }

        String cipherAlg = "RSA/" + useMode + "/" + padding;
        if (debug)
            Logger2.logText(Logger2.infoLevel, getClass(), "addRecipient", "Symmetric ENC algo", cipherAlg );

        byte[] EncKey;
        // The provider is looked up per transformation through Environment; the content key's raw
        // encoding is encrypted under this recipient's public key, so each recipient wraps the
        // same key.
        Cipher cipher = Cipher.getInstance(cipherAlg, Environment.getJCEProvider( cipherAlg ));
        cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        EncKey = cipher.doFinal(symmetricKey.getEncoded());
        if (debug)
            Logger2.logText(Logger2.infoLevel, getClass(), "addRecipient", "CipherAlg", cipherAlg );


        // The RecipientInfo wrapper around this key-transport info is the form stored in
        // recipientInfos and later encoded by generate.
        KeyTransRecipientInfo ktrInfo
            = new KeyTransRecipientInfo(rVersion,
                                        recipientIdentifier,
                                        keyEncryptionAlgorithm,
                                        EncKey);
        RecipientInfo recipientInfo = new RecipientInfo(ktrInfo);
        // 4.RecipientInfo 객체 추가
        recipientInfos.addItem(recipientInfo);

        if (debug)
        	Logger2.logFinish(getClass(), "addRecipient");

    }

    /**
     * 비보호 속성을 추가한다.
     * @param attribute 비보호 속성
     */
    public void addUnprotectedAttribute(Attribute2 attribute) {
        // The attribute sequence is created on first use; its mere existence later raises the
        // EnvelopedData version to 2 and puts it into the body.
        if (unprotectedAttributes == null)
            unprotectedAttributes = new AttributeSequence();
        unprotectedAttributes.addAttribute(attribute);
    }

    /**
     * 비보호 속성을 추가한다.
     * @param oid 비보호 속성을 식별하는 OID
     * @param value 비보호 속성의 값
     */
    public void addUnprotectedAttribute(Object oid, Object value) throws IOException {
        if (unprotectedAttributes == null)
            unprotectedAttributes = new AttributeSequence();
        DERObjectIdentifier id;
        // A String OID is turned into an object identifier when SignedData.mode is 0; any other
        // object is cast to DERObjectIdentifier, so a wrong type throws ClassCastException.
        if (oid instanceof String)
            id = (SignedData.mode == 0 ? new DERObjectIdentifier((String)oid) : (DERObjectIdentifier)oid);
        else
            id = (DERObjectIdentifier)oid;

        ASN1EncodableVector v;
        // The value is normalized into an ASN1EncodableVector: a ready vector is used as is, a
        // byte array is parsed as one DER object, an ArrayList gives one entry per element, and
        // anything else is cast to DEREncodable as a single entry.
        if (value instanceof ASN1EncodableVector)
            v = (ASN1EncodableVector)value;
        else {
            if (value instanceof byte[]) {
                DERObject obj = new ASN1InputStream((byte[])value).readObject();
                v = new ASN1EncodableVector();
                v.add(obj);
            } else if (value instanceof ArrayList) {
                v = new ASN1EncodableVector();
                ArrayList a = (ArrayList)value;
                int size = a.size();
                for (int i = 0; i < size; i++) {
                    // List elements may be DER-encoded byte arrays or X509GeneralName objects,
                    // each converted to a DERObject before being added.
                    Object ob = a.get(i);
                    DERObject obj;
                    if (ob instanceof byte[])
                        obj = new ASN1InputStream((byte[])ob).readObject();
                    else if (ob instanceof X509GeneralName)
                        obj = ((X509GeneralName)ob).toASN1Object().getDERObject();
                    else
                        obj = null;
                    v.add(obj);
                }
            } else {
                v = new ASN1EncodableVector();
                v.add((DEREncodable)value);
            }
        }
        unprotectedAttributes.addAttribute(new Attribute2(id, v));
    }

    /**
     * 원문을 설정한다.
     *
     * @param content 보호하려는 원문
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * 원문을 설정한다.
     *
     * @param contentStream 보호하려는 원문
     */
    public void setContent(InputStream contentStream) {
        this.contentStream = contentStream;
    }

    /**
     * 원문을 설정한다.
     *
     * @param content 보호하려는 원문
     * @param OID 원문의 타입
     */
    public void setContent(byte[] content, String OID) {
        // The parsed OID replaces id-data and becomes the contentType of the EncryptedContentInfo
        // built by generate.
        contentType = new DERObjectIdentifier(OID);
        this.content = content;
    }

    /**
     * 원문을 설정한다.
     *
     * @param content 보호하려는 원문
     * @param OID 원문의 타입
     */
    public void setContent(InputStream content, String OID) {
        contentType = new DERObjectIdentifier(OID);
        contentStream = content;
    }

    /**
     * 대칭키 알고리즘의 파라미터를 설정한다.<br>
     *
     * @param key 대칭키
     * @param parameterSpec AlgorithmParameterSpec
     */
    public void setKeyAndParameters(Key key, AlgorithmParameterSpec parameterSpec) {
        // The name is rebuilt from the key, so a supplied key implies CBC with PKCS5 padding and
        // overrides the constructor's choice; since addRecipient encrypts whatever key is current,
        // call this before the first addRecipient, or earlier recipients hold the previously
        // generated key.
        algorithm = key.getAlgorithm() + "/CBC/PKCS5Padding";
        symmetricKey = key;
        this.parameterSpec = parameterSpec;
    }

    /**
     * 수신자 식별 방식이 SubjectKeyIdentifier이거나 비보호 속성이 있으면 버전 2를, 그 외에는 버전 0을 반환한다.
     */
    private int getVersion() {
        return (recipientIdentifierType == 2 || unprotectedAttributes != null ? 2 : 0);
    }

    /**
     * 원문을 암호화하여 EnvelopedData 구조에 포함하지 않도록 설정한다.
     * 기본값은 포함하는 것이다.
     * @see #generate(OutputStream)
     */
    public void dontIncludeContent() {
        includeContent = false; // do not include the content.
    }

    /**
     * EnvelopedData 구조를 생성한다.
     *
     * @return EnvelopedData 구조를 반환한다.
     * @exception UseOrderException 수신자 또는 원문이 설정되지 않은 경우 발생
     */
    public EnvelopedData generate()
                       throws UseOrderException,
                              IOException,
                              InvalidAlgorithmParameterException,
                              InvalidKeyException,
                              NoSuchAlgorithmException,
                              NoSuchProviderException,
                              BadPaddingException,
                              IllegalBlockSizeException,
                              NoSuchPaddingException {
        // Without an output stream the ciphertext stays inside the returned structure.
        return generate(null);
    }

    /**
     * EnvelopedData 구조를 생성한다.
     *
     * @param os 암호화된 데이터를 바로 출력하기 위한 스트림, 원문이 스트림으로 설정된 경우에는 출력 후 닫는다.
     * @return EnvelopedData 구조를 반환한다.
     * @exception UseOrderException 수신자 또는 원문이 설정되지 않은 경우 발생
     */
    public EnvelopedData generate(OutputStream os)
                              throws UseOrderException,
                                     IOException,
                                     InvalidAlgorithmParameterException,
                                     InvalidKeyException,
                                     NoSuchAlgorithmException,
                                     NoSuchProviderException,
                                     BadPaddingException,
                                     IllegalBlockSizeException,
                                     NoSuchPaddingException {
    	if (debug) {
    		Logger2.logStart(getClass(), "generate");
    		if (content instanceof byte[]) {
    			Logger2.logBytes(Logger2.infoLevel, getClass(), "generate", "(IN) Content", content);
    		}

    		Logger2.logText(Logger2.infoLevel, getClass(), "generate", "Rec count", Integer.toString(recipientInfos.size()) );
    	}

        // 1.version 결정
        int version = getVersion();

        // Requiring a recipient also guarantees that a key and IV exist, because addRecipient
        // creates them on its first call.
        if (recipientInfos.size() == 0)
            throw new UseOrderException("You must use addRecipient method before use this.");

        // 원문이 설정되었는지 아닌지 체크를 한다.
        if (content == null && contentStream == null)
            throw new UseOrderException("You must use setContent method before use this.");

        // 2.EnvelopedContentInfo 생성
        // 알고리즘 이름에서 마지막 '/' 앞까지를 잘라낸다.
        int slash = algorithm.length()-1;
        // With SignedData.mode 0 the loop walks back from the end and stops at the last '/':
        // "SEED/CBC/PKCS5Padding" has it at index 8, yielding "SEED/CBC", which is passed with
        // keySize and the IV as an OCTET STRING to build the content-encryption identifier.
        int lastSlash = 0;
        while (true) {
            if (slash >= 0) {
                if (algorithm.charAt(slash) == '/') {
                    if (SignedData.mode == 0)
                        break;
                    lastSlash = slash;
                }
                slash--;
                if (SignedData.mode == 0)
                    continue;
            }
            slash = lastSlash;
            break;
        }

        // ContentEncryptionAlgorithmIdentifier 생성하기
        AlgorithmIdentifier ceai
            = AlgorithmIdentifier.getInstance(algorithm.substring(0, slash),
                                              keySize,
                                              new DEROctetString( ((IvParameterSpec)parameterSpec).getIV() ));

        byte[] encryptedContent = null;
        if (includeContent) {
            // 대칭키를 이용한 메시지 암호화
            Cipher cipher = Cipher.getInstance(algorithm, Environment.getJCEProvider( algorithm ));
            cipher.init(Cipher.ENCRYPT_MODE, symmetricKey, parameterSpec);
        	if (content == null) {
        		// The stream is read in 8192-byte chunks until it ends.
        		byte[] buf = new byte[8192];
        		int realLen;

        		// Each chunk is encrypted incrementally; Cipher.update may return null when the
        		// input does not complete a block, which is why the stream branch checks temp
        		// before writing.
        		while ( (realLen = contentStream.read( buf )) != -1 ) {
        			byte[] temp = cipher.update( buf, 0, realLen );
                    // Without an output stream the ciphertext accumulates in memory; with one and
                    // SignedData.mode 0, chunks go only to the stream and encryptedContent stays
                    // null, so the structure carries no ciphertext.
                    if (os == null)
                    	encryptedContent = ByteUtil.concat( encryptedContent, temp );
                    else {
                    	if (temp != null) {
            				os.write( temp );
                            if (SignedData.mode != 0 )
            				    encryptedContent = ByteUtil.concat( encryptedContent, temp );
                    	}
                    }

                    if (SignedData.mode != 0)
                        break;
        		}

                // doFinal emits the last padded block and must follow the final update; the output
                // stream is closed here, while the input stream is left open.
                byte[] lastTemp = cipher.doFinal();
                if (os == null) {
            		encryptedContent = ByteUtil.concat( encryptedContent, lastTemp );
                } else {
            		os.write( lastTemp );
                    os.close();
                    if (SignedData.mode != 0)
                        encryptedContent = ByteUtil.concat( encryptedContent, lastTemp );
            	}
        	} else {
                // With SignedData.mode 0 and an output stream, the array's ciphertext is written
                // only to the stream, leaving encryptedContent null.
                if (os != null) {
                    os.write(cipher.doFinal(content));
                    if (SignedData.mode != 0)
                        encryptedContent = cipher.doFinal(content);
                } else
                    encryptedContent = cipher.doFinal(content);
        	}
        }

        if (debug)
        	Logger2.logText(Logger2.infoLevel, getClass(), "generate", "Encryption algo", ceai.getString() );

        // EncryptedContentInfo 구현 내용
        EncryptedContentInfo ec = new EncryptedContentInfo(contentType, ceai, encryptedContent);

        // EnvelopedData 구현
        EnvelopedDataBody signedData;
        // 비보호 속성이 있으면 함께 넣는다.
        if (unprotectedAttributes != null)
            signedData = new EnvelopedDataBody(version, null, recipientInfos, ec, unprotectedAttributes);
        else
            signedData = new EnvelopedDataBody(version, recipientInfos, ec);

        EnvelopedData envelopedData;
        // When bit 0x0001 is set the body is wrapped in a ContentInfo typed id-envelopedData;
        // otherwise the bare body is handed to EnvelopedData.
        if ((options & ENVELOPED_WITH_CONTENTINFO) != 0) {
            // contentInfo 생성
            ContentInfo ci = new ContentInfo(CMSObjectIdentifiers.id_envelopedData, signedData);
            envelopedData = EnvelopedData.getInstance(ci);
        } else
            envelopedData = EnvelopedData.getInstance(signedData);

        if (debug) {
        	Logger2.logBytes(Logger2.infoLevel, getClass(), "generate", "(OUT) EnvelopedData", envelopedData.getEncoded());
        	Logger2.logFinish(getClass(), "generate");
        }

        return envelopedData;
    }

    /**
     * Values 1 and 2 select issuer-and-serial or SubjectKeyIdentifier; it shapes only recipients
     * added afterwards, yet getVersion reads its current value when generate runs.
     */
    public void setRecipientIdentifierType(int t) {
        recipientIdentifierType = t;
    }

    /**
     * ContentInfo로 포장하는 옵션을 붙인다.
     *
     * @param options ENVELOPED_WITH_CONTENTINFO 또는 ENVELOPED_NO_CONTENTINFO
     */
    public void addOption(int options) {
        // Overwrites all option bits rather than OR-ing them in.
        this.options = options;
    }

    /**
     * 대칭키 생성기를 이용해 대칭키와 IV를 생성하고 이 값을 속성에 저장한다. 대칭키가 이미 설정되어 있으면 아무것도 하지 않는다.
     */
    private void initSymmetricKey()
                           throws NoSuchAlgorithmException,
                                  NoSuchProviderException,
                                  InvalidParameterSpecException {
        // An existing key, whether generated earlier or supplied, is kept, so all recipients share
        // one key and IV.
        if (symmetricKey != null)
            return;

        // With SignedData.mode 0 the scan stops at the first '/', so "SEED/CBC/PKCS5Padding" gives
        // "SEED", the bare name handed to the key and parameter generators.
        int slash = algorithm.length()-1, i = 0;
        while (i < algorithm.length()) {
            if (algorithm.charAt(i) == '/') {
                slash = i;
                if (SignedData.mode == 0)
                    break;
            }
            i++;
            if (SignedData.mode != 0)
                break;
        }
        String algo = algorithm.substring(0, slash);

        // 대칭키 생성하기
        KeyGenerator keyGen = KeyGenerator.getInstance(algo, Environment.getJCEProvider(algo));
        // keySize 0 keeps the generator's default key length.
        if (keySize != 0)
            keyGen.init(keySize);
        symmetricKey = keyGen.generateKey();

        // Parameters generated for the bare algorithm supply a fresh IV, extracted below as an
        // IvParameterSpec.
        AlgorithmParameters params = AlgorithmParameterGenerator.getInstance(algo, Environment.getJCEProvider(algo)).generateParameters();

        if (ivParameterSpecClass == null) {
        	ivParameterSpecClass = classForName( "javax.crypto.spec.IvParameterSpec" );
        }

        parameterSpec = (IvParameterSpec)params.getParameterSpec(ivParameterSpecClass);
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers
     * need no throws clause.
     */
    public static Class classForName(String className) {
    	try {
    		return Class.forName( className );
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }

    /**
     * Returns null until addRecipient or setKeyAndParameters has run.
     */
    public Key getKey() {
        return symmetricKey;
    }

    public AlgorithmParameterSpec getParameter() {
        return parameterSpec;
    }

    /**
     * 주어진 위치의 DER 길이 바이트가 긴 형식이면 0x80을, 짧은 형식이면 1을 반환한다.
     */
    public int getLengthForm(byte[] data, int offset) {
        // A first length byte 0x82 returns 0x80 (128), while 0x05 returns 1.
        int longForm = data[offset] & 0x80;
        if (longForm != 0)
            return longForm;
        return 1;
    }

    /**
     * 주어진 위치의 DER 길이 필드를 해석한다.
     */
    public int decodeLength(byte[] data, int offset) {
        // Long form takes the low seven bits as the count of following bytes, read big-endian:
        // 0x82 0x01 0x2C gives count 2 and (1<<8)+0x2C = 300. Short form reads the byte at offset
        // itself, so 0x45 gives 69.
        byte first = data[offset];
        int count;
        if ((first & 0x80) != 0) {
            offset++;
            count = first & 0x7f;
        } else {
            count = 1;
        }
        int length = 0;
        for (int n = 0; n < count; n++) {
            length = (length << 8) + (data[offset] & 0xff);
            if (SignedData.mode != 0)
                break;
            offset++;
        }
        return length;
    }

    /**
     * 길이를 DER 길이 필드로 부호화한다.
     */
    public byte[] encodeLength(int length) {
        byte[] encoded;
        // Lengths up to 127 fit in one short-form byte; longer ones, with SignedData.mode 0, count
        // significant bytes by shifting, so 300 gives count 2 and the result 0x82 0x01 0x2C, the
        // first byte being 0x80 OR count.
        if (length > 127) {
            int rest = length;
            int count = 1;
            do {
                rest >>>= 8;
                if (rest == 0)
                    break;
                count++;
            } while (SignedData.mode == 0);
            encoded = new byte[count + 1];
            encoded[0] = (byte) (count | 0x80);
            int shift = (count - 1) * 8;
            int pos = 1;
            // Writes bytes from the most significant down; the byte cast keeps only the low eight
            // bits of each shifted value.
            while (shift >= 0) {
                encoded[pos] = (byte) (length >> shift);
                shift -= 8;
                pos++;
            }
            return encoded;
        }
        encoded = new byte[] {(byte) length};
        return encoded;
    }

    /**
     * <pre>
     * 공개키로 암호화된 콘텐츠 암호화 키를 가진 EnvelopedData와 암호화된 콘텐츠 스트림을 합쳐
     * EnvelopedData 인코딩을 출력 스트림에 쓴다.
     * 입력 스트림의 available() 값이 암호화된 콘텐츠의 전체 길이와 같아야 한다.
     * </pre>
     * @param edProto 공개키로 암호화된 콘텐츠 암호화 키를 가진 prototype EnvelopedData
     * @param cResolveprotoStream 암호화된 콘텐츠를 가지고 있는 스트림 객체
     * @param resolvOut 합쳐진 결과를 쓸 출력 스트림, 작업 후 닫는다.
     */
    public void merge(EnvelopedData edProto, InputStream cResolveprotoStream, OutputStream resolvOut )
                       throws IOException {

        // 1.암호화된 콘텐츠의 길이
        int EnvelopedContentFullLen // enveloped Content total_len
               = cResolveprotoStream.available();

        // ecHLen is the ciphertext octet count and ecHFullLen adds one tag byte and the length
        // bytes: for 1000 bytes encodeLength gives 0x82 0x03 0xE8, so ecHFullLen is 1000 + 1 + 3 =
        // 1004.
        int ecHLen
               = EnvelopedContentFullLen;

        byte[] ecHLenBA = encodeLength(ecHLen);
        int ecHFullLen
               = ecHLen + 1 + ecHLenBA.length;

        // 2.EncryptedContentInfo 구조의 길이 구하기
        byte[] ecraidEBA = edProto.envelopedDataStructure.getEncryptedContentInfo().getContentType().getEncoded();
        byte[] ecraidEBB = edProto.envelopedDataStructure.getEncryptedContentInfo().getContentEncryptionAlgorithm().getEncoded();

        // The EncryptedContentInfo SEQUENCE body is the encoded contentType, the encoded algorithm
        // identifier and the encrypted-content TLV; ecraidCLen then adds the SEQUENCE tag and its
        // length bytes.
        int ecraidElen = ecraidEBA.length + ecraidEBB.length + ecHFullLen;

        byte[]  ecraidBA = encodeLength(ecraidElen);

        int ecraidCLen
                   = ecraidElen + 1 + ecraidBA.length;

        // 3.version, originatorInfo, recipientInfos, unprotectedAttrs 인코딩
        byte[] cuctaEBA = edProto.envelopedDataStructure.getVersion().getEncoded();
        // Optional parts are null when absent, so they are neither counted nor written.
        byte[] cuctaEBB = ( edProto.envelopedDataStructure.getOriginatorInfo() == null ? null : edProto.envelopedDataStructure.getOriginatorInfo().getEncoded() );
        byte[] cuctaEBC = edProto.envelopedDataStructure.getRecipientInfos().getEncoded();
        byte[] cuctaEBD = ( edProto.envelopedDataStructure.getUnprotectedAttrs() == null ? null : edProto.envelopedDataStructure.getUnprotectedAttrs().getEncoded() );

        // 4.EnvelopedData 내용 전체 길이 구하기
        int cuctaCLen = cuctaEBA.length;
        if (cuctaEBB != null)
           cuctaCLen += cuctaEBB.length;
        cuctaCLen += cuctaEBC.length;
        // The ciphertext length comes from the stream rather than the prototype, so the
        // EnvelopedData length here reflects the data actually merged.
        cuctaCLen += ecraidCLen;
        if (cuctaEBD != null)
           cuctaCLen += cuctaEBD.length;

        byte[] cuctaCLenBA = encodeLength(cuctaCLen);

        // For a ContentInfo-wrapped prototype, the outer SEQUENCE length counts 12 fixed bytes
        // (the type identifier TLV plus the [0] tag byte), the [0] length bytes and cuctaCHLen,
        // which is the full inner SEQUENCE TLV.
        if (edProto.wrappedInContentInfo) {
           // 5.ContentInfo 헤더 (contentType OID와 [0] 태그)
           int cuctaCHLen
                   = cuctaCLen + 1 + cuctaCLenBA.length;
           byte[] cuctaCHLenBA = encodeLength(cuctaCHLen);
           resolvOut.write(0x30);
           resolvOut.write( encodeLength(cuctaCHLenBA.length + 12 + cuctaCHLen));
           resolvOut.write( new byte[] {0x06,0x09
                                ,0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x01, 0x07, 0x03, (byte)0xa0});

           resolvOut.write( cuctaCHLenBA);
        }
           // The EnvelopedData SEQUENCE tag and length come next, and the fields follow in the
           // same order as the length sum above.
           resolvOut.write( (byte) 0x30);


           resolvOut.write( cuctaCLenBA);

           // 6.version ~ recipientInfos 적용하기
           resolvOut.write( cuctaEBA);
           if ( cuctaEBB != null)
                resolvOut.write( cuctaEBB);
           resolvOut.write( cuctaEBC);

           // 7.EncryptedContentInfo 적용하기
           resolvOut.write( (byte) 0x30);
           resolvOut.write( ecraidBA);
           resolvOut.write( ecraidEBA);
           resolvOut.write( ecraidEBB);

           // 8.[0] encryptedContent 태그와 길이 적용하기
           resolvOut.write( (byte) 0x80);
           resolvOut.write( ecHLenBA);

           byte[] buf = new byte[8192];
           int bLen = ecHLen;

           // With SignedData.mode 0 this copies until ecHLen bytes have passed in reads of up to
           // 8192; an early end of stream throws EOFException after a partial encoding has already
           // been written.
           while ( bLen > 0 ) {
                 int realLen = cResolveprotoStream.read( buf );
                 if (realLen == -1) {
                     throw new EOFException( "read tbsData(InputStream) : EOF encountered in middle of object" );
                 }
                 resolvOut.write( buf, 0, realLen );
                 bLen -= realLen;

                 if (SignedData.mode != 0)
                     break;
           }

           // Unprotected attributes come last, after the ciphertext, matching their place in the
           // length sum.
           if ( cuctaEBD != null) {
               resolvOut.write(cuctaEBD);
           }
           // Only resolvOut is closed here; the input stream is left to the caller.
           resolvOut.close();//필수로 닫아줌
       }
}
