/*
 * Wraps a decoded proof-of-possession choice, parsed from DER bytes or given as an object, and
 * reports its kind as a PopoType.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;

import java.io.IOException;

public class ProofOfPossession {
    com.soltato.jcaos.asn1.tagged.ProofOfPossession popoData;

    public ProofOfPossession(com.soltato.jcaos.asn1.tagged.ProofOfPossession popoData) {
        this.popoData = popoData;
    }

    public static ProofOfPossession getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new ProofOfPossession((byte[])obj);
        } else if(obj instanceof com.soltato.jcaos.asn1.tagged.ProofOfPossession) {
            return new ProofOfPossession((com.soltato.jcaos.asn1.tagged.ProofOfPossession) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    public ProofOfPossession(byte[] data) throws IOException {
        this(com.soltato.jcaos.asn1.tagged.ProofOfPossession.getInstance(new ASN1InputStream(data).readObject()));
    }

    public byte[] getEncoded() {
        return popoData.getDEREncoded();
    }

    public PopoType getPopoType() {
        // Only tag 1 yields a type: its integer value is read from the signature field and wrapped
        // by fromValue, so values other than 0 and 1 pass through without a name.
        if(popoData.getTag() == 1) {
            return PopoType.fromValue(popoData.getSignature().getValue().intValue());
        }

        // Every other tag gives null.
        return null;
    }
}
