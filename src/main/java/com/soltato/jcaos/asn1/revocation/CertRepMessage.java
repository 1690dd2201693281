/*
 * Parses and encodes a message made of an optional CA certificate list, tagged [1], followed by a
 * mandatory sequence of responses. The sequence constructor decides where the responses sit by
 * checking whether element 0 carries tag [1]. It copies the elements of both inner sequences into
 * vectors and only then checks that nothing was left over.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;

public class CertRepMessage extends ASN1Encodable {
    ASN1EncodableVector caPubs;
    ASN1EncodableVector response;

    public CertRepMessage(ASN1EncodableVector caPubs, ASN1EncodableVector response) {
        this.caPubs = caPubs;
        this.response = response;
    }

    public ASN1EncodableVector getCaPubs() {
        return this.caPubs;
    }

    public CertRepMessage(ASN1Sequence seq) {
        // a non-zero flag stops each copy loop after one element
        int flag = ParseFlags.flag;
        // sizeCheckIndex is the position of the response sequence: 1 when caPubs is present, 0
        // otherwise.
        int sizeCheckIndex = 1;
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException(new StringBuffer().append("Bad sequence size : ").append(seq.size()).toString());
        }
        int count = seq.size();
        // elements not yet consumed
        int remaining = count - 1;
        int index = 0;
        // The [1] test needs remaining > 0, so a one-element sequence is always read as responses
        // only, even if that element is tagged.
        if (remaining > 0 && (seq.getObjectAt(0) instanceof ASN1TaggedObject)
                && ((ASN1TaggedObject) seq.getObjectAt(0)).getTagNo() == 1) {
            this.caPubs = new ASN1EncodableVector();
            ASN1Sequence cPubs = ASN1Sequence.getInstance((ASN1TaggedObject) seq.getObjectAt(0), true);
            int i = 0;
            while (i < cPubs.size()) {
                this.caPubs.add(cPubs.getObjectAt(i));
                i++;
                if (flag != 0) {
                    break;
                }
            }
            remaining = count - 2;
        } else {
            // Example: a two-element sequence whose first element is not [1] keeps remaining at 1,
            // reads the responses from element 0 and then fails the final check.
            sizeCheckIndex = 0;
        }
        this.response = new ASN1EncodableVector();
        // index is still 0 here and is reused as the response loop counter.
        ASN1Sequence resp = ASN1Sequence.getInstance(seq.getObjectAt(sizeCheckIndex));
        while (index < resp.size()) {
            this.response.add(resp.getObjectAt(index));
            index++;
            if (flag != 0) {
                break;
            }
        }
        // remaining is 0 only for a one-element sequence or for a two-element one that began with
        // [1].
        if (remaining == 0) {
            return;
        }
        throw new IllegalArgumentException("sequence is not CertRepMessage format.");
    }

    public static CertRepMessage getInstance(ASN1TaggedObject object, boolean explicit) {
        return getInstance((ASN1Sequence) object.getObject());
    }

    public static CertRepMessage getInstance(Object obj) {
        if (obj instanceof CertRepMessage) {
            return (CertRepMessage) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new CertRepMessage((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public ASN1EncodableVector getResponse() {
        return this.response;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        DEREncodableVector v = new ASN1EncodableVector();
        if (this.caPubs != null) {
            v.add(new DERTaggedObject(1, new DERSequence(this.caPubs)));
        }
        // The response sequence is always written, after the optional [1] part, which mirrors the
        // parse order.
        v.add(new DERSequence(this.response));
        return new DERSequence(v);
    }
}
