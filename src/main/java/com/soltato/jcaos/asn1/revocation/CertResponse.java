/*
 * Parses and encodes a response made of an integer request id, a certificate id, an optional
 * certified key pair and an optional octet string. The optional parts are recognised by type
 * rather than by tag: a nested sequence is taken as the key pair and an octet string as the extra
 * info. size counts the unread elements, so any leftover element causes a format error.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cmp.CertId;

public class CertResponse extends ASN1Encodable {
    DERInteger certReqId;
    CertId certId;
    CertifiedKeyPair certifiedKeyPair;
    ASN1OctetString rspInfo;

    /**
     * unRsp is wrapped in a new DEROctetString, so rspInfo is set and toASN1Object always emits it
     * for objects made here.
     */
    public CertResponse(int reqId, CertId certId, CertifiedKeyPair certSet, byte[] unRsp) {
        this.certReqId = new DERInteger(reqId);
        this.certId = certId;
        this.certifiedKeyPair = certSet;
        this.rspInfo = new DEROctetString(unRsp);
    }

    public DERInteger getCertReqId() {
        return this.certReqId;
    }

    public CertResponse(ASN1Sequence seq) {
        // sizeCheckIndex is where the octet string is looked for: 2 without a key pair, 3 with
        // one.
        int sizeCheckIndex = 2;
        if (seq.size() < 2 || seq.size() > 4) {
            throw new IllegalArgumentException(new StringBuffer().append("bad sequence size : ").append(seq.size()).toString());
        }
        // elements not yet consumed
        int size = seq.size() - 2;
        this.certReqId = DERInteger.getInstance(seq.getObjectAt(0));
        this.certId = CertId.getInstance(seq.getObjectAt(1));
        // Example: {id, certId, keyPair, info} gives size 2; the key pair lowers it to 1 and moves
        // the lookup to index 3, where the octet string brings it to 0.
        if (size > 0 && (seq.getObjectAt(2) instanceof ASN1Sequence)) {
            this.certifiedKeyPair = CertifiedKeyPair.getInstance(seq.getObjectAt(2));
            sizeCheckIndex = 2 + 1;
            size = seq.size() - 3;
        }
        // If a four-element sequence has no sequence at index 2, at most one trailing element is
        // consumed, so size stays above 0 and the format error is thrown.
        if (size > 0 && (seq.getObjectAt(sizeCheckIndex) instanceof ASN1OctetString)) {
            this.rspInfo = ASN1OctetString.getInstance(seq.getObjectAt(sizeCheckIndex));
            size--;
        }
        if (size == 0) {
            return;
        }
        throw new IllegalArgumentException("sequence is not CertResponse format.");
    }

    /**
     * Casts the tagged content directly instead of going through ASN1Sequence.getInstance, and
     * ignores explicit.
     */
    public static CertResponse getInstance(ASN1TaggedObject object, boolean explicit) {
        return getInstance((ASN1Sequence) object.getObject());
    }

    public static CertResponse getInstance(Object obj) {
        if (obj instanceof CertResponse) {
            return (CertResponse) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new CertResponse((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public CertId getCertId() {
        return this.certId;
    }

    public CertifiedKeyPair getCertifiedKeyPair() {
        return this.certifiedKeyPair;
    }

    public ASN1OctetString getRspInfo() {
        return this.rspInfo;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        // The order matches the parser: the two mandatory fields first, then each optional one
        // only when it is non-null.
        DEREncodableVector v = new ASN1EncodableVector();
        v.add(this.certReqId);
        v.add(this.certId);
        if (this.certifiedKeyPair != null) {
            v.add(this.certifiedKeyPair);
        }
        if (this.rspInfo != null) {
            v.add(this.rspInfo);
        }
        return new DERSequence(v);
    }
}
