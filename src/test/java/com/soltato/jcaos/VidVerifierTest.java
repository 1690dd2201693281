package com.soltato.jcaos;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.n.HashContent;
import com.soltato.jcaos.asn1.n.VID;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.vid.VidInfo;
import com.soltato.jcaos.vid.VidVerifier;

import org.junit.Test;

import java.security.MessageDigest;
import java.security.Security;

import static org.junit.Assert.assertEquals;

/**
 * A VID holds H(H(DER(idn, nonce))); verify recomputes it from the IDN and nonce.
 */
public class VidVerifierTest
{
    @Test
    public void verifyLeavesTheSharedVidInfoFlagAlone() throws Exception
    {
        Security.addProvider(new JCAOSProvider());
        byte[] idn = "8001011234567".getBytes();
        byte[] nonce = "nonce-0123456789abcd".getBytes();
        MessageDigest md = MessageDigest.getInstance("SHA256", Environment.getJCEProvider("SHA256"));
        byte[] value = md.digest(md.digest(new HashContent(idn, nonce).getDEREncoded()));
        VidVerifier verifier = new VidVerifier(new VID(AlgorithmIdentifier.getInstance("SHA256"), value));

        ASN1Encodable.toggle = true;
        try {
            verifier.verify(idn, nonce);
        } finally {
            ASN1Encodable.toggle = false;
        }

        assertEquals(0, VidInfo.flag);
    }
}
