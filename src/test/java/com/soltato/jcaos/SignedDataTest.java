package com.soltato.jcaos;

import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignedDataGenerator;
import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SignedData is made as BCCert.certMakeSign makes it (PKCS7, content or signed attributes,
 * SHA256, the key from PKCS8PrivateKeyInfo); BouncyCastle reads it and the JDK checks the signature.
 */
public class SignedDataTest
{
    /**
     * Made once for the class. The same pair signs the certificate and the data.
     */
    private static KeyPair keyPair;
    private static byte[] certificate;

    @BeforeClass
    public static void setUp() throws Exception
    {
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "JCAOS");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();

        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
        g.setSerialNumber(new ASN1Integer(4242));
        g.setSignature(sigAlg);
        g.setIssuer(new X500Name("C=KR,O=Test CA"));
        g.setSubject(new X500Name("C=KR,O=Test,CN=Signer"));
        g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbs = g.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withRSA");
        // The JCAOS key is re-made through PKCS#8 so the JDK's signer gets a key of its own
        // provider.
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
            new java.security.spec.PKCS8EncodedKeySpec(keyPair.getPrivate().getEncoded())));
        s.update(tbs.getEncoded("DER"));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(s.sign()));
        certificate = new DERSequence(v).getEncoded("DER");
    }

    /**
     * Signs as certMakeSign does. The certificate passes through Base64 as when it is read from
     * text.
     */
    private static String sign(byte[] content, boolean signedAttributes) throws Exception
    {
        X509Certificate cert = X509Certificate.getInstance(Base64.decode(new String(Base64.encode(certificate))));
        PKCS8PrivateKeyInfo pki = PKCS8PrivateKeyInfo.getInstance(new PKCS8PrivateKeyInfo(keyPair.getPrivate()).getEncoded());
        SignedDataGenerator signedDataGenerator = new SignedDataGenerator("PKCS7");
        // Without this call the generator still writes signed attributes, including a signing
        // time, as the first test asserts. Mode 3 leaves the signing time out, as the second test
        // asserts.
        if (signedAttributes)
            signedDataGenerator.setSignedAttribute(3);
        signedDataGenerator.setContent(content);
        SignedData signedData = signedDataGenerator.generate(cert, pki, "SHA256");
        return new String(Base64.encode(signedData.getEncoded()));
    }

    /** Checks the signature as a CMS reader does and returns the signer info. */
    private static SignerInfo verifiedByBouncyCastle(String b64, byte[] content) throws Exception
    {
        // The outer ContentInfo must carry the signedData type before its content is read as
        // SignedData.
        ContentInfo ci = ContentInfo.getInstance(org.bouncycastle.util.encoders.Base64.decode(b64));
        assertEquals(PKCSObjectIdentifiers.signedData, ci.getContentType());
        org.bouncycastle.asn1.pkcs.SignedData sd = org.bouncycastle.asn1.pkcs.SignedData.getInstance(ci.getContent());
        // The content is embedded, not detached, and must equal the input.
        assertArrayEquals(content, ASN1OctetString.getInstance(sd.getContentInfo().getContent()).getOctets());
        // The first certificate in the set must be the signer's certificate, byte for byte.
        assertArrayEquals(certificate, Certificate.getInstance(sd.getCertificates().getObjectAt(0)).getEncoded("DER"));
        SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));

        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyPair.getPublic().getEncoded()));
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(pub);
        ASN1Set attrs = si.getAuthenticatedAttributes();
        // With no signed attributes, the signature covers the content itself. With them, CMS signs
        // the attributes' DER as a SET, which getEncoded gives here, not the implicit [0] tag
        // stored in SignerInfo.
        if (attrs == null) {
            s.update(content);
        } else {
            byte[] digest = null;
            for (int i = 0; i < attrs.size(); i++) {
                Attribute a = Attribute.getInstance(attrs.getObjectAt(i));
                if (a.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest))
                    digest = ASN1OctetString.getInstance(a.getAttrValues().getObjectAt(0)).getOctets();
            }
            // The messageDigest attribute must be the SHA-256 of the content. If it is absent,
            // digest stays null and this fails.
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), digest);
            s.update(attrs.getEncoded("DER"));
        }
        // getEncryptedDigest holds the RSA signature value.
        assertTrue("signature verifies", s.verify(si.getEncryptedDigest().getOctets()));
        return si;
    }

    @Test
    public void signsContentAsCertMakeSign() throws Exception
    {
        byte[] content = "transfer 1000 KRW".getBytes("UTF-8");

        SignerInfo si = verifiedByBouncyCastle(sign(content, false), content);

        assertTrue("signing time is a signed attribute", hasAttribute(si, PKCSObjectIdentifiers.pkcs_9_at_signingTime));
    }

    private static boolean hasAttribute(SignerInfo si, org.bouncycastle.asn1.ASN1ObjectIdentifier oid)
    {
        ASN1Set attrs = si.getAuthenticatedAttributes();
        // A null set means no signed attributes, so the result is false.
        for (int i = 0; attrs != null && i < attrs.size(); i++)
            if (Attribute.getInstance(attrs.getObjectAt(i)).getAttrType().equals(oid))
                return true;
        return false;
    }

    @Test
    public void signsWithSignedAttributeMode3AndVerifiesItself() throws Exception
    {
        byte[] content = "login nonce 8a7f".getBytes("UTF-8");

        String b64 = sign(content, true);
        SignerInfo si = verifiedByBouncyCastle(b64, content);
        assertTrue(!hasAttribute(si, PKCSObjectIdentifiers.pkcs_9_at_signingTime));

        // The library's own reader must also accept what it wrote.
        SignedData.getInstance(Base64.decode(b64)).verify();
    }
}
