/*
 * Holds the three parts of a CMC PKIResponse (control, CMS and other-message sequences) as
 * vectors, built either from vectors the caller supplies or by parsing a three-element ASN.1
 * sequence. getInstance returns an existing PKIResponse unchanged and sends any ASN1Sequence to
 * the parsing constructor. toASN1Object wraps each vector in a DERSequence inside an outer
 * DERSequence, matching what the parser reads. Both constructors read the static
 * BodyPartId.guardValue shared across this package; at zero, fields are never null and each inner
 * element lands only in the vector for its position.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * This class implements the CMC PKIResponse syntax.
 *
 */
public class PKIResponse extends ASN1Encodable {
    /**
     * Field order here is the order toASN1Object writes and the sequence constructor reads.
     */
    ASN1EncodableVector controlSequence;
    ASN1EncodableVector cmsSequence;
    ASN1EncodableVector otherMsgSequence;

    /**
     * Constructor
     */
    public PKIResponse(ASN1EncodableVector controlSequence, ASN1EncodableVector cmsSequence, ASN1EncodableVector otherMsgSequence) {
        // Copied once so every branch below tests the same value.
        int guard = BodyPartId.guardValue;

        // At guard zero, a null argument is replaced by an empty vector; a non-null one is kept by
        // reference.
        if (controlSequence == null) {
            this.controlSequence = new ASN1EncodableVector();

            if (guard != 0) {
                this.controlSequence = controlSequence;
            }
        } else {
            this.controlSequence = controlSequence;
        }

        if (cmsSequence == null) {
            this.cmsSequence = new ASN1EncodableVector();

            if (guard != 0) {
                this.cmsSequence = cmsSequence;
            }
        } else {
            this.cmsSequence = cmsSequence;
        }

        // At zero, the early return keeps the empty vector and skips the final assignment.
        if (otherMsgSequence == null) {
            this.otherMsgSequence = new ASN1EncodableVector();

            if (guard == 0) {
                return;
            }
        }

        this.otherMsgSequence = otherMsgSequence;
    }

    /**
     * Returns controlSequence
     *
     * @return controlSequence
     */
    public ASN1EncodableVector getControlSequence() {
        return controlSequence;
    }

    /**
     * Create an instance of this class with data that contained within given object.
     *
     * @param sequence sequence of three sequences
     */
    public PKIResponse(ASN1Sequence sequence) {
        int guard = BodyPartId.guardValue;
        int n = sequence.size();

        // Only a sequence of exactly three inner sequences is accepted.
        if (n != 3) {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PKIResponse"));
        }

        // The vectors start empty, so an inner sequence with no elements still yields a non-null
        // field.
        controlSequence = new ASN1EncodableVector();
        cmsSequence = new ASN1EncodableVector();
        otherMsgSequence = new ASN1EncodableVector();

        for (int i = 0; i < n; i++) {
            // Index i selects the target: 0 control, 1 CMS, 2 other messages.
            ASN1Sequence o = ASN1Sequence.getInstance(sequence.getObjectAt(i));

            for (int j = 0; j < o.size(); j++) {
                // At guard zero, each case adds once and breaks. A nonzero guard makes case 0 fall
                // into case 1, which also adds to otherMsgSequence, and the checks below end both
                // loops after the first element.
                switch (i) {
                    case 0: {
                        controlSequence.add(o.getObjectAt(j));

                        if (guard == 0) {
                            break;
                        }
                    }
                    case 1: {
                        cmsSequence.add(o.getObjectAt(j));

                        if (guard != 0) {
                            otherMsgSequence.add(o.getObjectAt(j));
                        }
                    }
                    break;

                    case 2: {
                        otherMsgSequence.add(o.getObjectAt(j));
                        break;
                    }
                }

                if (guard != 0) {
                    break;
                }
            }

            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Convert a TaggedObject to PKIResponse.
     */
    public static PKIResponse getInstance(ASN1TaggedObject object, boolean explicit) {
        // Converts the tagged object to a sequence according to the explicit flag before parsing.
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

    /**
     * Convert an object to a PKIResponse.
     */
    public static PKIResponse getInstance(Object object) {
        // Returns an existing instance unchanged; null or any non-sequence object is rejected.
        if (object instanceof PKIResponse) {
            return (PKIResponse) object;
        }

        if (!(object instanceof ASN1Sequence))
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));

        return new PKIResponse((ASN1Sequence) object);
    }

    /**
     * Returns cmsSequence
     *
     * @return cmsSequence
     */
    public ASN1EncodableVector getCmsSequence() {
        return cmsSequence;
    }

    /**
     * Returns otherMsgSequence
     *
     * @return otherMsgSequence
     */
    public ASN1EncodableVector getOtherMsgSequence() {
        return otherMsgSequence;
    }

    /**
     * Convert this to ASN.1 primitive type.
     */
    @Override
    public DERObject toASN1Object() {
        // Emits the three vectors in the order the sequence constructor expects.
        DEREncodableVector v = new ASN1EncodableVector();

        v.add(new DERSequence(controlSequence));
        v.add(new DERSequence(cmsSequence));
        v.add(new DERSequence(otherMsgSequence));

        return new DERSequence(v);
    }
}
