/*
 * Wraps a decoded CMP certificate-response message and exposes two views of it: its CA
 * certificates as an X509CertPath and its individual responses as CertResponse objects. Raw bytes
 * are parsed into the message first, and every accessor then reads that one field.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.x509.X509CertPath;

import java.io.IOException;
import java.util.ArrayList;

public class CertListBody implements PKIBody {
    com.soltato.jcaos.asn1.revocation.CertRepMessage sequence;

    public CertListBody(com.soltato.jcaos.asn1.revocation.CertRepMessage sequence) {
        this.sequence = sequence;
    }

    /**
     * Only byte[] and the decoded message type are accepted, and any other argument, null
     * included, throws IllegalArgumentException.
     */
    public static CertListBody getInstance(Object obj) throws IOException {
        if (obj instanceof byte[]) {
            return new CertListBody((byte[]) obj);
        } else if (obj instanceof com.soltato.jcaos.asn1.revocation.CertRepMessage) {
            return new CertListBody((com.soltato.jcaos.asn1.revocation.CertRepMessage) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    public CertListBody(byte[] data) throws IOException {
        this(com.soltato.jcaos.asn1.revocation.CertRepMessage.getInstance(new ASN1InputStream(data).readObject()));
    }

    public byte[] getEncoded() {
        return sequence.getDEREncoded();
    }

    public X509CertPath getCertPath() throws IOException {
        // A message with no CA certificates gives null, not an empty path.
        if(sequence.getCaPubs() == null) {
            return null;
        }

        // The certificates are wrapped in one DER SEQUENCE so X509CertPath can parse them as a
        // single encoding.
        byte[] data = new DERSequence(sequence.getCaPubs()).getDEREncoded();
        return new X509CertPath(data);
    }

    public ArrayList getCertificates() {
        ArrayList list = new ArrayList();

        DEREncodableVector certResponseVector = sequence.getResponse();
        // The list keeps the message order, and an empty response vector gives an empty list.
        for(int i = 0; i < certResponseVector.size(); i++) {
            list.add(new CertResponse(com.soltato.jcaos.asn1.revocation.CertResponse.getInstance(certResponseVector.get(i))));
        }

        return list;
    }
}
