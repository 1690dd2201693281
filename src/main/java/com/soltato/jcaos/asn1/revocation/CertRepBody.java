/*
 * Parses and encodes a body made of a certificate id followed by up to three optional
 * context-tagged parts: a certificate under [0], a list of CA certificates under [1] and a list of
 * revocation entries under [2]. The sequence constructor walks the elements in that fixed order,
 * using index for the next element and remaining for how many are left. Each optional part is
 * tried only if an earlier one did not consume the last element. toASN1Object writes back the same
 * order, skipping null parts.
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
import com.soltato.jcaos.asn1.cmp.CertId;
import com.soltato.jcaos.asn1.x509.Certificate;

public class CertRepBody extends ASN1Encodable {
    CertId certId;
    Certificate certificate;
    ASN1EncodableVector caPubs;
    ASN1EncodableVector revocations;

    public CertRepBody(ASN1Sequence seq) {
        // a non-zero flag stops each copy loop after one element
        int flag = ParseFlags.flag;
        // The size must be 1 to 4: the id plus at most the three tagged parts.
        if (seq.size() < 1 || seq.size() > 4) {
            throw new IllegalArgumentException(new StringBuffer().append("bad sequence size : ").append(seq.size()).toString());
        }
        int count = seq.size();
        // elements not yet consumed
        int remaining = count - 1;
        int revIndex = 0;
        this.certId = CertId.getInstance(seq.getObjectAt(0));
        int index = 0 + 1;
        // Example: for {certId, [1] pubs, [2] revs}, count is 3 and remaining is 2; the [0] test
        // fails, so index stays 1 and the [1] branch reads element 1.
        if (remaining > 0 && (seq.getObjectAt(index) instanceof ASN1TaggedObject) && ((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 0) {
            this.certificate = Certificate.getInstance((ASN1TaggedObject) seq.getObjectAt(index), true);
            index++;
            remaining = count - 2;
        }
        if (remaining > 0 && (seq.getObjectAt(index) instanceof ASN1TaggedObject) && ((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 1) {
            this.caPubs = new ASN1EncodableVector();
            // index is advanced before the read, so the element is fetched at index - 1.
            index++;
            ASN1Sequence cPubs = ASN1Sequence.getInstance((ASN1TaggedObject) seq.getObjectAt(index - 1), true);
            int i = 0;
            while (i < cPubs.size()) {
                this.caPubs.add(cPubs.getObjectAt(i));
                i++;
                if (flag != 0) {
                    break;
                }
            }
            // Continuing the example, remaining drops to 1 and index is 2, so the [2] branch reads
            // element 2.
            remaining--;
        }
        if (remaining > 0 && (seq.getObjectAt(index) instanceof ASN1TaggedObject) && ((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 2) {
            this.revocations = new ASN1EncodableVector();
            // The revocation list is read at index without advancing it, since it is the last part
            // the constructor looks for.
            ASN1Sequence cRevs = ASN1Sequence.getInstance((ASN1TaggedObject) seq.getObjectAt(index), true);
            // The loop leaves the constructor through the return once every revocation entry has
            // been copied.
            do {
                if (revIndex >= cRevs.size()) {
                    return;
                }
                this.revocations.add(cRevs.getObjectAt(revIndex));
                revIndex++;
            } while (flag == 0);
        }
    }

    /**
     * Casts the tagged content directly, so content that is not already an ASN1Sequence fails with
     * a ClassCastException; explicit is not used.
     */
    public static CertRepBody getInstance(ASN1TaggedObject object, boolean explicit) {
        return getInstance((ASN1Sequence) object.getObject());
    }

    public CertRepBody(CertId certId, Certificate cert, ASN1EncodableVector caPubs, ASN1EncodableVector revocations) {
        this.certId = certId;
        this.certificate = cert;
        this.caPubs = caPubs;
        this.revocations = revocations;
    }

    public static CertRepBody getInstance(Object obj) {
        if (obj instanceof CertRepBody) {
            return (CertRepBody) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new CertRepBody((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public CertId getCertId() {
        return this.certId;
    }

    public Certificate getCertificate() {
        return this.certificate;
    }

    public ASN1EncodableVector getCaPubs() {
        return this.caPubs;
    }

    public ASN1EncodableVector getRevocations() {
        return this.revocations;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        // certId is always written first. A null caPubs or revocations omits that tagged part
        // entirely, while an empty vector still yields an empty tagged sequence.
        DEREncodableVector v = new ASN1EncodableVector();
        v.add(this.certId);
        if (this.certificate != null) {
            v.add(new DERTaggedObject(0, this.certificate));
        }
        if (this.caPubs != null) {
            v.add(new DERTaggedObject(1, new DERSequence(this.caPubs)));
        }
        if (this.revocations != null) {
            v.add(new DERTaggedObject(2, new DERSequence(this.revocations)));
        }
        return new DERSequence(v);
    }
}
