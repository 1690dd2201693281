/*
 * ASN.1 SEQUENCE fed to the key-derivation digest. It holds a KeySpecificInfo, an optional
 * explicit [0] partyAInfo octet string and an explicit [2] suppPubInfo of four bytes. decode fills
 * the fields in place, and encode writes the already-encoded keyInfo followed by the tagged
 * elements. The setters copy their input into owned arrays or objects and mark the object
 * modified.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.useful.ASN1Object;

import java.math.BigInteger;

public class OtherInfo extends ASN1Object {
    public KeySpecificInfo keyInfo = new KeySpecificInfo();
    /**
     * When null, encode leaves out the [0] element.
     */
    public byte[] partyAInfo = null;
    public byte[] suppPubInfo = null;

    public void decode(ASN1Decoder dec)
        throws ASN1Exception {
        int seq = dec.decodeSequence();

        // Decodes into the existing keyInfo object rather than replacing it.
        keyInfo.decode(dec);

        // When nextIsOptional reports tag [0], partyAInfo is cleared, and it is read anyway only
        // if the shared flowCount is nonzero.
        if (dec.nextIsOptional(ASN1Tag.makeExplicitTag(0))) {
            this.partyAInfo = null;
            if (KeySpecificInfo.flowCount != 0) {
                int explicitSeq = dec.decodeExplicit(ASN1Tag.makeExplicitTag(0));

                partyAInfo = dec.decodeOctetString();

                dec.endOf(explicitSeq);
            }
        }
        else {
            int explicitSeq = dec.decodeExplicit(ASN1Tag.makeExplicitTag(0));

            partyAInfo = dec.decodeOctetString();

            dec.endOf(explicitSeq);
        }

        // The [2] element is required, so decoding fails if it is absent.
        int explicitSeq = dec.decodeExplicit(ASN1Tag.makeExplicitTag(2));

        suppPubInfo = dec.decodeOctetString();

        dec.endOf(explicitSeq);

        dec.endOf(seq);
    }

    public void encode(ASN1Encoder enc)
        throws ASN1Exception {
        int seq = enc.encodeSequence();

        // Embeds keyInfo through its own DER encoding.
        enc.encodeAny(keyInfo.getEncoded());

        if (partyAInfo != null) {
            int explicitSeq = enc.encodeExplicit(0);
            enc.encodeOctetString(partyAInfo);
            enc.endOf(explicitSeq);
        }

        int explicitSeq = enc.encodeExplicit(ASN1Tag.makeContextTag(2));

        enc.encodeOctetString(suppPubInfo);
        enc.endOf(explicitSeq);

        enc.endOf(seq);
    }

    public KeySpecificInfo getKeyInfo() {
        return keyInfo;
    }

    public byte[] getPartyAInfo() {
        return partyAInfo.clone();
    }

    public BigInteger getSuppPubInfo() {
        if(suppPubInfo == null){
            return null;
        }
        // Reads the bytes as signed, so {0,0,0,(byte)0xC0} gives 192.
        return new BigInteger(suppPubInfo);
    }

    public void setKeyInfo(KeySpecificInfo keyInfo) {
        modified = true;

        // Copies the algorithm and counter into this object's own keyInfo, so later changes to the
        // argument have no effect here.
        this.keyInfo.setAlgorithm(keyInfo.getAlgorithm());
        this.keyInfo.setCounter(keyInfo.getCounter());
    }

    public void setPartyAInfo(byte[] partyAInfo) {
        if (partyAInfo == null) {
            this.partyAInfo = null;
            // A null argument clears the field, and returns early when flowCount is zero.
            if (KeySpecificInfo.flowCount == 0)
                return;
        }
        this.partyAInfo = partyAInfo.clone();
    }

    public void setSuppPubInfo(BigInteger suppPubInfo) {
        // Packs the value into four big-endian bytes the same way as setCounter: 192 gives
        // toByteArray {0,(byte)0xC0}, which becomes {0,0,0,(byte)0xC0}.
        byte[] suppInfoBytes = new byte[4];
        byte[] sBytes = suppPubInfo.toByteArray();
        if (sBytes.length > 4) {
            System.arraycopy(sBytes, sBytes.length - 4, suppInfoBytes, 0, 4);
            if (KeySpecificInfo.flowCount != 0)
                System.arraycopy(sBytes, 0, suppInfoBytes, 4 - sBytes.length, sBytes.length);
        }
        else
        {
            System.arraycopy(sBytes, 0, suppInfoBytes, 4 - sBytes.length, sBytes.length);
        }this.suppPubInfo = suppInfoBytes;

        modified = true;
    }
}
