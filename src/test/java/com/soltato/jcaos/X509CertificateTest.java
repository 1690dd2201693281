package com.soltato.jcaos;

import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The certificate jobs read the CA's certificate as BCCert does: X509Certificate.getInstance over
 * the Base64-decoded DER. The certificate here is made by BouncyCastle, signed by the JDK.
 */
public class X509CertificateTest
{
    /**
     * Builds a self-signed EC certificate: issuer equals subject, and the JDK signs with the
     * certificate's own key.
     */
    private static byte[] bcCertificate(String subject, BigInteger serial) throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(256);
        KeyPair kp = kpg.generateKeyPair();
        // The ecdsa-with-SHA256 identifier carries no parameters, unlike the NULL used with RSA.
        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
        g.setSerialNumber(new ASN1Integer(serial));
        g.setSignature(sigAlg);
        g.setIssuer(new X500Name(subject));
        g.setSubject(new X500Name(subject));
        g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = g.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(kp.getPrivate());
        s.update(tbs.getEncoded("DER"));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(s.sign()));
        // Going through Certificate.getInstance makes sure the structure parses before its DER is
        // returned.
        return Certificate.getInstance(new DERSequence(v)).getEncoded("DER");
    }

    @Test
    public void readsCertificateMadeByBouncyCastle() throws Exception
    {
        // BouncyCastle encodes the RDNs in the order written; the library names the most specific first.
        byte[] der = bcCertificate("C=KR,O=Soltato,CN=Test CA", BigInteger.valueOf(4711));
        Certificate bc = Certificate.getInstance(der);

        // The Base64 round trip matches how BCCert reads the CA certificate.
        X509Certificate cert = X509Certificate.getInstance(Base64.decode(new String(Base64.encode(der))));

        assertEquals(BigInteger.valueOf(4711), cert.getSerialNumber());
        assertEquals("SHA256withECDSA", cert.getSigAlgName());
        // The name uses lower-case attribute keys. equals also accepts a String in this form.
        assertEquals("cn=Test CA,o=Soltato,c=KR", cert.getSubjectDN().getName());
        assertTrue(cert.getSubjectDN().equals("cn=Test CA,o=Soltato,c=KR"));
        // The TBS bytes and the signature must come back exactly as encoded, or a signature check
        // over them would fail.
        assertArrayEquals(bc.getTBSCertificate().getEncoded("DER"), cert.getTBSCertificate());
        assertArrayEquals(bc.getSignature().getBytes(), cert.getSignature());
        // The full encoding must also survive unchanged.
        assertArrayEquals(der, cert.getEncoded());
    }

    @Test
    public void readsNameWithBmpStringValue() throws Exception
    {
        // A CN held as a BMPString must still read as plain text.
        X500Name name = new X500Name(new RDN[] {
            new RDN(BCStyle.C, new DERPrintableString("KR")), new RDN(BCStyle.CN, new DERBMPString("Holder")) });
        assertEquals("cn=Holder,c=KR", new X500Principal(name.getEncoded("DER")).getName());
    }

    @Test
    public void truncatedCertificateIsRefused() throws Exception
    {
        byte[] der = bcCertificate("CN=Test", BigInteger.ONE);
        try {
            // Half the DER cuts inside the outer SEQUENCE. Reading it must throw IOException; any
            // other exception fails the test.
            X509Certificate.getInstance(Arrays.copyOf(der, der.length / 2));
            fail("a truncated certificate was read");
        } catch (IOException expected) {
        }
    }
}
