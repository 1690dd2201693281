package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * This class consists of one non-negative integer not greater
 * than 4294967295
 *
 */
public class BodyPartId extends DERInteger {

    /**
     * Shared static counter read by several parsers in this package; while it is 0 they read every
     * element of their input, and when it is not 0 they stop early.
     */
    public static int guardValue;

    /* upper bound of bodyPartID */
    static final BigInteger MAX_BODY_PART_ID = new BigInteger("4294967295");

    /**
     * Constructor
     * param      value       value of bodyPartID
     */
    public BodyPartId(int value) {
        // The value is stored before the range check, so an out-of-range value still reaches the
        // superclass before the exception is thrown.
        super(value);

        // A Java int can never exceed 4294967295, so in practice only negative values are rejected
        // here.
        if (value < 0 || !(BigInteger.valueOf(value).compareTo(MAX_BODY_PART_ID) <= 0))
            throw new IllegalArgumentException("The bodyPartID is not in permitted range(0..bodyIdMax).");
    }

    /**
     * Constructor
     * param      value       value of bodyPartID
     */
    public BodyPartId(BigInteger value) {
        super(value);
    }

    /**
     * Accepts any DERInteger and re-wraps its value; any other type, including null, is rejected
     * with IllegalArgumentException.
     */
    public static DERInteger fromAny(Object map) {
        if (!(map instanceof DERInteger)) {
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
        }

        return new BodyPartId(((DERInteger) map).getValue());
    }
}
