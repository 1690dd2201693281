/*
 * Parses and encodes an error record: a leading element parsed as a CertId into pkiStatus, then an
 * optional integer error code and an optional free-text sequence. The optional parts are
 * recognised by type, in that order. size counts the unread elements, so an unrecognised or
 * misplaced element makes the constructor throw.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cmp.CertId;
import com.soltato.jcaos.asn1.cmp.PKIFreeText;

public class ErrorMsgContent extends ASN1Encodable {
    CertId pkiStatus;
    DERInteger errorCode;
    PKIFreeText errorDetails;

    public ErrorMsgContent(ASN1Sequence seq) {
        int sizeCheckIndex = 1;
        if (seq.size() < 1 || seq.size() > 3) {
            throw new IllegalArgumentException(new StringBuffer().append("bad sequence size : ").append(seq.size()).toString());
        }
        // elements not yet consumed
        int size = seq.size() - 1;
        this.pkiStatus = CertId.getInstance(seq.getObjectAt(0));
        // Example: {status, text} has size 1; element 1 is not an integer, so sizeCheckIndex stays
        // 1, the text is read there and size drops to 0.
        if (size > 0 && (seq.getObjectAt(1) instanceof DERInteger)) {
            this.errorCode = DERInteger.getInstance(seq.getObjectAt(1));
            sizeCheckIndex = 1 + 1;
            size = seq.size() - 2;
        }
        // Only ASN1Sequence elements are taken as details; a second integer after the code, for
        // instance, leaves size at 1 and the format error follows.
        if (size > 0 && (seq.getObjectAt(sizeCheckIndex) instanceof ASN1Sequence)) {
            this.errorDetails = PKIFreeText.getInstance(seq.getObjectAt(sizeCheckIndex));
            size--;
        }
        if (size == 0) {
            return;
        }
        throw new IllegalArgumentException("sequence is not ErrorMsgContent format.");
    }

    public static ErrorMsgContent getInstance(ASN1TaggedObject object, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

    /**
     * errorCode is always built from the int, so objects made here always encode an error code;
     * only errorDetails may be null.
     */
    public ErrorMsgContent(CertId pkiStatus, int errorCode, PKIFreeText errorDetails) {
        this.pkiStatus = pkiStatus;
        this.errorCode = new DERInteger(errorCode);
        this.errorDetails = errorDetails;
    }

    public static ErrorMsgContent getInstance(Object obj) {
        if (obj instanceof ErrorMsgContent) {
            return (ErrorMsgContent) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new ErrorMsgContent((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public CertId getPkiStatus() {
        return this.pkiStatus;
    }

    public DERInteger getErrorCode() {
        return this.errorCode;
    }

    public PKIFreeText getErrorDetails() {
        return this.errorDetails;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        // pkiStatus is written first and unconditionally, and the optional parts follow in parse
        // order.
        DEREncodableVector v = new ASN1EncodableVector();
        v.add(this.pkiStatus);
        if (this.errorCode != null) {
            v.add(this.errorCode);
        }
        if (this.errorDetails != null) {
            v.add(this.errorDetails);
        }
        return new DERSequence(v);
    }
}
