package com.soltato.jcaos;

import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS12;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PKCS#12 export and import as CACertApi.exportPFX / importPFX use them; BouncyCastle's PKCS12
 * key store reads the exported file.
 */
public class PKCS12Test
{
    /**
     * Made once for the class and shared by the export and the checks.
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
        g.setSerialNumber(new ASN1Integer(99));
        g.setSignature(sigAlg);
        g.setIssuer(new X500Name("C=KR,O=Test CA"));
        g.setSubject(new X500Name("C=KR,O=Test,CN=Holder"));
        g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbs = g.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withRSA");
        // The JCAOS private key is re-made through its PKCS#8 encoding, so the JDK signs with a
        // key of its own provider.
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyPair.getPrivate().getEncoded())));
        s.update(tbs.getEncoded("DER"));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(s.sign()));
        certificate = new DERSequence(v).getEncoded("DER");
    }

    private static String exportPFX(String pw) throws Exception
    {
        X509Certificate cert = X509Certificate.getInstance(certificate);
        // The key info is encoded and parsed again, so the export works from the parsed form
        // rather than the freshly built object.
        PKCS8PrivateKeyInfo p8privateKeyInfo = PKCS8PrivateKeyInfo.getInstance(new PKCS8PrivateKeyInfo(keyPair.getPrivate()).getEncoded());
        // This password must also be given to importPFX and to BouncyCastle's load, or reading the
        // file fails.
        PKCS12 pkcs12 = new PKCS12(pw);
        pkcs12.add(cert, p8privateKeyInfo);
        return new String(Base64.encode(pkcs12.exportPFX()));
    }

    @Test
    public void exportedPfxReadsBackAndInBouncyCastle() throws Exception
    {
        String p12 = exportPFX("pfx-pass");

        PKCS12 pkcs12 = new PKCS12("pfx-pass");
        pkcs12.importPFX(Base64.decode(p12));
        // One certificate and one key were added, so each list holds its entry at index 0.
        X509Certificate x509Cert = (X509Certificate) pkcs12.getCerts().get(0);
        PKCS8PrivateKeyInfo p8privateKeyInfo = (PKCS8PrivateKeyInfo) pkcs12.getPriKeys().get(0);
        assertArrayEquals(certificate, x509Cert.getEncoded());
        assertArrayEquals(keyPair.getPrivate().getEncoded(), p8privateKeyInfo.getPrivateKey().getEncoded());

        KeyStore ks = KeyStore.getInstance("PKCS12", new org.bouncycastle.jce.provider.BouncyCastleProvider());
        ks.load(new ByteArrayInputStream(Base64.decode(p12)), "pfx-pass".toCharArray());
        Enumeration<String> aliases = ks.aliases();
        String alias = null;
        // The alias is whichever entry holds a key, so the exporter's alias naming is not assumed.
        // With no key entry, alias stays null and getKey fails.
        while (aliases.hasMoreElements()) {
            String a = aliases.nextElement();
            if (ks.isKeyEntry(a))
                alias = a;
        }
        Key key = ks.getKey(alias, "pfx-pass".toCharArray());
        assertEquals("RSA", key.getAlgorithm());
        // The private exponent is compared rather than the encoding, so the check does not depend
        // on how BouncyCastle re-encodes the key.
        assertTrue(java.util.Arrays.equals(((java.security.interfaces.RSAPrivateKey)keyPair.getPrivate()).getPrivateExponent().toByteArray(),
            ((java.security.interfaces.RSAPrivateKey)key).getPrivateExponent().toByteArray()));
        // The chain's first certificate must be byte-for-byte the one exported.
        assertArrayEquals(certificate, ks.getCertificateChain(alias)[0].getEncoded());
    }
}
