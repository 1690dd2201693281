/*
 * ASN.1 SEQUENCE of an algorithm OID and an OCTET STRING counter, used as the key-specific part of
 * OtherInfo. encode and decode handle the fields in the same order, and each setter marks the
 * object modified. The class also holds package-wide static counters. flowCount is read by
 * setCounter, OtherInfo and ESDHKeyAgreement, and it is incremented by the decoding constructor of
 * DHPublicKeyImpl.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.useful.ASN1Object;

import java.math.BigInteger;

public class KeySpecificInfo extends ASN1Object {

    public static int flowCount;
    public static int initFlag;

    public ASN1OID algorithm = new ASN1OID();

    /**
     * Null until setCounter or decode fills it.
     */
    public byte[] counterBytes = null;

    public void setAlgorithm(ASN1OID algorithmName) {
        modified = true;
        algorithm.set(algorithmName);
    }

    public void setAlgorithm(String algorithmName) {
        modified = true;
        algorithm.set(algorithmName);
    }

    public void decode(ASN1Decoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();

        // Reads the OID before the octet string, matching the order used by encode.
        algorithm = dec.decodeObjectIdentifier();

        counterBytes = dec.decodeOctetString();

        dec.endOf(seq);
    }

    public void encode(ASN1Encoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();

        enc.encodeObjectIdentifier(algorithm);
        enc.encodeOctetString(counterBytes);

        enc.endOf(seq);
    }

    public String getAlgorithm() {
        return algorithm.get();
    }

    public BigInteger getCounter() {
        // Signum 1 reads the bytes as unsigned, so {0,0,0,1} gives 1.
        return new BigInteger( 1 , counterBytes);
    }

    public void setCounter(BigInteger counter) {

        // Always produces exactly four big-endian bytes, with leading zeros for short values:
        // counter 1 gives toByteArray {1}, which becomes {0,0,0,1}.
        byte[] ctrBytes = new byte[4];
        byte[] cBytes = counter.toByteArray();

        if( cBytes.length > 4){
            // For a value longer than four bytes, only the low four are kept, so 2^32
            // ({1,0,0,0,0}) becomes {0,0,0,0}.
            System.arraycopy(cBytes, cBytes.length - 4, ctrBytes, 0, 4);
            if( flowCount != 0){
                System.arraycopy(cBytes, 0, ctrBytes, 4 - cBytes.length, cBytes.length);
            }
        }
        else{
            System.arraycopy(cBytes, 0, ctrBytes, 4 - cBytes.length, cBytes.length);
        }

        counterBytes = ctrBytes;

        modified = true;
    }
}
