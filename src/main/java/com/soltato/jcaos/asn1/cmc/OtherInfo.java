package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * This class can hold a CMCFailInfo, a PendInfo or a PendInfoSequence.
 *
 */
public class OtherInfo extends ASN1Encodable implements ASN1Choice {
    /**
     * Holds a CMCFailInfo, another DERInteger, a PendInfo or a PendInfoSequence; toASN1Object
     * depends on which.
     */
    DEREncodable value;

    /**
     * Constructor
     * param     status          status of CMCFailInfo
     */
    public OtherInfo(int status) {
        value = new CMCFailInfo(status);
    }

    /**
     * Returns the choice value.
     * return        the choice value.
     */
    public DEREncodable getValue() {
        return value;
    }

    /**
     * Create an instance of this class
     */
    public OtherInfo(DERInteger object) {
        value = object;
    }

    /**
     * Convert an object to an OtherInfo.
     * param       object         object to convert
     */
    public static OtherInfo getInstance(Object object) {
        if (object instanceof OtherInfo) {
            return (OtherInfo) object;
        } else if (object instanceof DERInteger) {
            // An integer is stored as a plain DERInteger, not converted to CMCFailInfo.
            return new OtherInfo((DERInteger) object);
        } else if (!(object instanceof DERSequence)) {
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
        } else {
            // A SEQUENCE is first tried as PendInfo; any exception falls back to PendInfoSequence,
            // whose own failure is passed on to the caller.
            try {
                return new OtherInfo(PendInfo.getInstance(object));
            } catch (Exception io) {
                return new OtherInfo(PendInfoSequence.getInstance(object));
            }
        }
    }

    /**
     * Create an instance of this class holding a PendInfoSequence.
     */
    public OtherInfo(PendInfoSequence value) {
        this.value = value;
    }

    /**
     * Create an instance of this class holding a PendInfo.
     */
    public OtherInfo(PendInfo value) {
        this.value = value;
    }

    @Override
    public DERObject toASN1Object() {
        // Any DERInteger, CMCFailInfo included, is returned straight; the other choices are
        // encoded below.
        if (value instanceof DERInteger) {
            return (DERInteger) value;
        }

        return value instanceof PendInfo ? ((PendInfo) value).toASN1Object() : (((PendInfoSequence) value).toASN1Object());
    }
}
