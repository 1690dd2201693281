/*
 * Holds the four parts of a CMC PKIData message (control, request, CMS and other-message
 * sequences) as vectors, built either from vectors the caller supplies or by parsing a
 * four-element ASN.1 sequence. getInstance returns an existing PKIData unchanged and sends any
 * ASN1Sequence to the parsing constructor. toASN1Object wraps each vector in its own DERSequence
 * and those four in an outer one, which is the layout the parser reads. Both constructors read the
 * static BodyPartId.guardValue, which is shared across this package; with it at zero, every field
 * ends up non-null and each inner element goes only into the vector for its position.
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
 * This class implements the CMC PKIData syntax.
 *
 */
public class PKIData extends ASN1Encodable {
    /**
     * Each vector keeps element order, and toASN1Object emits the four in the order these fields
     * are declared.
     */
    ASN1EncodableVector controlSequence;
    ASN1EncodableVector reqSequence;
    ASN1EncodableVector cmsSequence;
    ASN1EncodableVector otherMsgSequence;

    /**
     * Constructor
     */
    public PKIData(ASN1EncodableVector controlSequence, ASN1EncodableVector reqSequence, ASN1EncodableVector cmsSequence, ASN1EncodableVector otherMsgSequence) {
        // The shared static is read once into a local, so every branch below tests the same value.
        int guard = BodyPartId.guardValue;

        // With guard at zero, a null argument becomes an empty vector so toASN1Object can still
        // wrap it in a DERSequence; a non-null vector is stored by reference, not copied.
        if (controlSequence == null) {
            this.controlSequence = new ASN1EncodableVector();

            if (guard != 0) {
                this.controlSequence = controlSequence;
            }
        } else {
            this.controlSequence = controlSequence;
        }

        if (reqSequence == null) {
            this.reqSequence = new ASN1EncodableVector();

            if (guard != 0) {
                this.reqSequence = reqSequence;
            }
        } else {
            this.reqSequence = reqSequence;
        }

        if (cmsSequence == null) {
            this.cmsSequence = new ASN1EncodableVector();

            if (guard != 0) {
                this.cmsSequence = cmsSequence;
            }
        } else {
            this.cmsSequence = cmsSequence;
        }

        // Same rule written as an early return: at zero the empty vector stays and the final
        // assignment is skipped.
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
     * @param sequence sequence of four sequences
     */
    public PKIData(ASN1Sequence sequence) {
        int guard = BodyPartId.guardValue;

        // Exactly four inner sequences are required; any other size is rejected before any field
        // is set.
        if (sequence.size() != 4) {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PKIData"));
        }

        // All four vectors start empty, so an empty inner sequence still leaves a non-null field.
        controlSequence = new ASN1EncodableVector();
        reqSequence = new ASN1EncodableVector();
        cmsSequence = new ASN1EncodableVector();
        otherMsgSequence = new ASN1EncodableVector();

        for (int m = 0; m < sequence.size(); m++) {
            // The outer index m picks the target field: 0 control, 1 requests, 2 CMS, 3 other
            // messages.
            ASN1Sequence o = ASN1Sequence.getInstance(sequence.getObjectAt(m));

            for (int n = 0; n < o.size(); n++) {
                // With guard at zero, each case breaks after one add. A nonzero guard lets cases 0
                // and 1 fall through into the cases after them, and lines below then stop both
                // loops after the first element.
                switch (m) {
                    case 0: {
                        controlSequence.add(o.getObjectAt(n));

                        if (guard == 0) {
                            break;
                        }
                    }
                    case 1: {
                        reqSequence.add(o.getObjectAt(n));

                        if (guard == 0) {
                            break;
                        }
                    }
                    case 2: {
                        cmsSequence.add(o.getObjectAt(n));

                        if (guard != 0) {
                            otherMsgSequence.add(o.getObjectAt(n));
                        }
                    }
                    break;

                    case 3: {
                        otherMsgSequence.add(o.getObjectAt(n));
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
     * Convert TaggedObject to PKIData
     */
    public static PKIData getInstance(ASN1TaggedObject object, boolean explicit) {
        // Unwraps the tagged object into a sequence, explicitly or implicitly per the flag, then
        // parses it like any other sequence.
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

    /**
     * Convert an object to a PKIData.
     */
    public static PKIData getInstance(Object object) {
        // An existing instance is returned as is; anything that is not an ASN1Sequence, null
        // included, is rejected.
        if (object instanceof PKIData) {
            return (PKIData) object;
        }

        if (!(object instanceof ASN1Sequence))
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));

        return new PKIData((ASN1Sequence) object);
    }

    /**
     * Returns reqsequence.
     *
     * @return reqSequence
     */
    public ASN1EncodableVector getReqSequence() {
        return reqSequence;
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
     * Returns otherMsgSequence.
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
        // Builds the four-element layout that the sequence constructor accepts, in the same order.
        DEREncodableVector v = new ASN1EncodableVector();

        v.add(new DERSequence(controlSequence));
        v.add(new DERSequence(reqSequence));
        v.add(new DERSequence(cmsSequence));
        v.add(new DERSequence(otherMsgSequence));

        return new DERSequence(v);
    }
}
