package com.soltato.jcaos;

import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS10CertRequest;
import com.soltato.jcaos.pkcs.PKCS10CertRequestGenerator;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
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

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The certificate request is made as BCCert.ca_IssueCert makes it: a JCAOS key pair, the CA's
 * encryption certificate for the VID, SHA256, then generate(). BouncyCastle and the JDK read it.
 */
public class PKCS10CertRequestTest
{
    @BeforeClass
    public static void install()
    {
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();
    }

    /** A CA encryption certificate (RSA) made by BouncyCastle, as the CA server hands it over. */
    private static byte[] caCertificate() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        // The same identifier goes into the TBS part and into the outer certificate. X.509
        // requires the two to match.
        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
        g.setSerialNumber(new ASN1Integer(77));
        g.setSignature(sigAlg);
        g.setIssuer(new X500Name("C=KR,O=Test CA"));
        g.setSubject(new X500Name("C=KR,O=Test CA,CN=Encryption"));
        // Validity starts a minute back so small clock differences don't make the certificate not
        // yet valid. It ends 86400000 ms, one day, later.
        g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = g.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(tbs.getEncoded("DER"));
        // A certificate is the SEQUENCE of TBS, signature algorithm and signature as a BIT STRING.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(s.sign()));
        return new DERSequence(v).getEncoded("DER");
    }

    /**
     * Builds the request in BCCert's order and checks the generator's kept private key before
     * returning the request as Base64 text.
     */
    private static String request(KeyPair certKeyPair, String keySize, byte[] idn) throws Exception
    {
        PKCS10CertRequestGenerator requestGenerator = new PKCS10CertRequestGenerator(
                certKeyPair.getPublic().getAlgorithm(), Integer.parseInt(keySize));
        X500Principal subject = new X500Principal("cn=" + "0123456789abcdef0123456789abcdef");
        requestGenerator.setHashAlg("SHA256");
        requestGenerator.setSubject(subject);
        requestGenerator.setKeyPair(certKeyPair);
        // The Base64 round trip matches receiving the CA certificate as text.
        requestGenerator.setCaEncCert(X509Certificate.getInstance(Base64.decode(new String(Base64.encode(caCertificate())))));
        requestGenerator.setIDN(idn);
        PKCS10CertRequest certRequest = requestGenerator.generate();
        PKCS8PrivateKeyInfo pki = requestGenerator.getPriKey();
        // The key the generator keeps must re-parse to the same PKCS#8 encoding as the pair's own
        // key.
        assertArrayEquals(certKeyPair.getPrivate().getEncoded(), PKCS8PrivateKeyInfo.getInstance(pki.getEncoded()).getPrivateKey().getEncoded());
        // The generator keeps a 20-byte random with the private key.
        assertEquals(20, pki.getRandom().length);
        // The library's own check of the request runs first. BouncyCastle and the JDK check it
        // again afterwards.
        certRequest.verify();
        return new String(Base64.encode(certRequest.getEncoded()));
    }

    /**
     * Reads the request with BouncyCastle's ASN.1 classes and verifies it with the JDK,
     * independently of the library that wrote it.
     */
    private static CertificationRequest checkedByBouncyCastle(String b64, String jdkSigAlg) throws Exception
    {
        CertificationRequest csr = CertificationRequest.getInstance(org.bouncycastle.util.encoders.Base64.decode(b64));
        SubjectPublicKeyInfo spki = csr.getCertificationRequestInfo().getSubjectPublicKeyInfo();
        // The key type follows the signature name: names ending in "RSA" give RSA, all others EC.
        PublicKey pub = KeyFactory.getInstance(jdkSigAlg.endsWith("RSA") ? "RSA" : "EC")
                .generatePublic(new X509EncodedKeySpec(spki.getEncoded("DER")));
        Signature s = Signature.getInstance(jdkSigAlg);
        s.initVerify(pub);
        // The signature covers only the DER of CertificationRequestInfo.
        s.update(csr.getCertificationRequestInfo().getEncoded("DER"));
        assertTrue("BouncyCastle-read request verifies", s.verify(csr.getSignature().getOctets()));
        // The subject was given as "cn=" but comes back in BouncyCastle's upper-case form.
        assertEquals("CN=0123456789abcdef0123456789abcdef", csr.getCertificationRequestInfo().getSubject().toString());
        boolean vid = false;
        // Only the presence of the attribute with this OID is checked, not its value.
        for (int i = 0; i < csr.getCertificationRequestInfo().getAttributes().size(); i++) {
            Attribute a = Attribute.getInstance(csr.getCertificationRequestInfo().getAttributes().getObjectAt(i));
            vid |= a.getAttrType().getId().equals("1.2.410.200004.10.1.1.2");
        }
        assertTrue("encrypted VID attribute present", vid);
        return csr;
    }

    @Test
    public void rsaRequestAsBCCertMakesIt() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "JCAOS");
        generator.initialize(Integer.parseInt("2048"));
        KeyPair kp = generator.generateKeyPair();

        CertificationRequest csr = checkedByBouncyCastle(request(kp, "2048", "CROSS_CERT".getBytes()), "SHA256withRSA");

        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, csr.getSignatureAlgorithm().getAlgorithm());
    }

    @Test
    public void ecRequestOnSecp256r1() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDSA", "JCAOS");
        generator.initialize(com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable.getParameterSpec("secp256r1"));
        KeyPair kp = generator.generateKeyPair();
        assertNotNull(kp.getPublic().getEncoded());

        // For EC the second argument is the curve name rather than a key size.
        PKCS10CertRequestGenerator requestGenerator = new PKCS10CertRequestGenerator("ECDSA", "secp256r1");
        requestGenerator.setHashAlg("SHA256");
        requestGenerator.setSubject(new X500Principal("cn=0123456789abcdef0123456789abcdef"));
        requestGenerator.setKeyPair(kp);
        requestGenerator.setCaEncCert(X509Certificate.getInstance(caCertificate()));
        requestGenerator.setIDN("9001011234567".getBytes());
        PKCS10CertRequest certRequest = requestGenerator.generate();
        certRequest.verify();

        checkedByBouncyCastle(new String(Base64.encode(certRequest.getEncoded())), "SHA256withECDSA");
    }
}
