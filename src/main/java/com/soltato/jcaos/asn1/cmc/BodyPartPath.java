package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * This class implements the functionality of BodyPartPath.
 *
 */
public class BodyPartPath extends ASN1Encodable {
    /**
     * Holds BodyPartId elements in encoding order; getBodyPartIdAt casts on read, so only
     * BodyPartId instances belong here.
     */
    ASN1EncodableVector bodyPartIds = new ASN1EncodableVector();

    /**
     * Constructor
     */
    public BodyPartPath() {
    }

    /**
     * Returns the number of bodyparts.
     * return          number of bodyparts.
     */
    public int size() {
        return bodyPartIds.size();
    }

    /**
     * Constructor
     * param      sequence         BodyPartPath
     */
    public BodyPartPath(ASN1Sequence sequence) {
        // Snapshot of the shared guard value, taken once per parse.
        int guard = BodyPartId.guardValue;
        int n = 0;

        // Copies each element as a BodyPartId; an element that is not a DERInteger throws. An
        // empty sequence gives an empty path.
        while (n < sequence.size()) {
            bodyPartIds.add(BodyPartId.fromAny(sequence.getObjectAt(n++)));

            // With a non-zero guard value only the first element is kept.
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Returns the index-th body part.
     * param      index         index of body part.
     */
    public BodyPartId getBodyPartIdAt(int index) {
        // Throws if index is out of range or the stored element is not a BodyPartId.
        return (BodyPartId) bodyPartIds.get(index);
    }

    /**
     * Convert object into BodyPartPath.
     * param      object         object to convert
     * return                 converted object.
     */
    public static BodyPartPath getInstance(Object object) {
        if (object instanceof BodyPartPath) {
            return (BodyPartPath) object;
        } else if (object instanceof ASN1Sequence) {
            // Each element must be a DERInteger, or construction fails.
            return new BodyPartPath((ASN1Sequence) object);
        }

        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    /**
     * Add m-th body part id.
     * param      bodyPartId         m-th bodypart id.
     */
    public void add(BodyPartId bodyPartId) {
        bodyPartIds.add(bodyPartId);
    }

    /**
     * Convert to object.
     *
     * return          converted object
     */
    @Override
    public DERObject toASN1Object() {
        // Always encodes as a SEQUENCE, including when empty.
        return new DERSequence(bodyPartIds);
    }
}
