package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * BodyPartReference can be a bodyPartID or a bodyPartPath.
 *
 */
public class BodyPartReference extends ASN1Encodable implements ASN1Choice {
    /**
     * Tag numbers for the two choices; neither is used in encoding, which tells the choices apart
     * by universal type (INTEGER or SEQUENCE).
     */
    static final int BODY_PART_ID_TAG = 0;
    static final int BODY_PART_PATH_TAG = 1;

    /**
     * Holds either a BodyPartId or a BodyPartPath; toASN1Object relies on it being one of the two.
     */
    DEREncodable value;

    /**
     * Constructor
     * param      id         bodyPartId
     */
    public BodyPartReference(BodyPartId id) {
        value = id;
    }

    /**
     * Returns the value contained within this reference type (bodyPartID or bodyPartPath).
     *
     * return          either bodyPartID or bodyPartPath for this reference.
     */
    public DEREncodable getValue() {
        return value;
    }

    /**
     * Constructor
     * param      path         bodyPartPath
     */
    public BodyPartReference(BodyPartPath path) {
        value = path;
    }

    /**
     * Convert an object to a bodyPartReference.
     * <p>
     * param      object            object to convert
     * return                    converted bodyPartReference object.
     */
    public static BodyPartReference getInstance(Object object) {
        if (object instanceof BodyPartReference) {
            return (BodyPartReference) object;
        } else if (object instanceof DERInteger) {
            // fromAny always returns a BodyPartId, so this cast holds.
            return new BodyPartReference((BodyPartId) BodyPartId.fromAny(object));
        } else if (object instanceof DERSequence) {
            // Only DERSequence is matched here, not every ASN1Sequence.
            return new BodyPartReference(BodyPartPath.getInstance(object));
        }

        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    /**
     * Convert to object.

     * return          converted object
     */
    @Override
    public DERObject toASN1Object() {
        // A BodyPartId is itself a DERInteger, so it encodes directly as the INTEGER choice.
        if (value instanceof BodyPartId) {
            return (BodyPartId) value;
        }

        // Any value that is not a BodyPartId is cast as a path; null or another type would fail
        // here.
        return ((BodyPartPath) value).toASN1Object();
    }
}
