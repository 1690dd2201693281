/*
 * Wraps a sequence of certificate request messages, parsed from DER bytes or given already
 * decoded, and hands out each entry by index as a CertReqMsg, along with the count and the DER
 * encoding.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.tagged.CertReqMessages;

import java.io.IOException;

public class CertRepMessageBody implements PKIBody {
    CertReqMessages body;

    public CertRepMessageBody(CertReqMessages body) {
        this.body = body;
    }

    /**
     * A new wrapper is created on every call, and size() gives the bound for i.
     */
    public CertReqMsg getResponse(int i) {
        return new CertReqMsg(body.getCertReqMsg(i));
    }

    public CertRepMessageBody(byte[] body) throws IOException {
        this(CertReqMessages.getInstance(new ASN1InputStream(body).readObject()));
    }

    /**
     * Null, or any type other than byte[] and CertReqMessages, throws IllegalArgumentException.
     */
    public static CertRepMessageBody getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new CertRepMessageBody((byte[])obj);
        } else if(obj instanceof CertReqMessages) {
            return new CertRepMessageBody((CertReqMessages) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    public byte[] getEncoded() {
        return body.getDEREncoded();
    }

    public int size() {
        return body.size();
    }
}
