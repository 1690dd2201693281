/*
 * Models an ASN.1 SEQUENCE of a PrintableString identifier followed by a BIT STRING of random
 * bytes, and converts it to and from DER. The no-argument constructor fills the bit string with
 * randomLength bytes from a HashDRBG, and the identifier constructor chains to it before setting
 * idn. The byte-array constructor instead takes both fields from decoded input. The static block
 * sets strings and randomLength before any instance exists.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1BitString;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.provider.crypto.random.HashDRBG;

public class HashContent implements ASN1Type {
    /**
     * Two entries: index 1 configures the HashDRBG and index 0 is the failure message.
     */
    public static final String[] strings;
    /**
     * Public and mutable, so a change affects only instances built afterwards.
     */
    public static int randomLength;
    public String idn;
    public ASN1BitString random;

    public HashContent() {
        // With the static value of 20, this yields a 160-bit random field.
        byte[] randomBytes = new byte[HashContent.randomLength];
        try {
            new HashDRBG(HashContent.strings[1]).nextBytes(randomBytes);
        }
        catch(Exception e) {
            // Only strings[0] is passed as the message, so the caught exception is not attached as
            // the cause.
            throw new RuntimeException(HashContent.strings[0]);
        }

        this.random = new ASN1BitString();
        this.random.setByteArray(randomBytes);
    }

    public HashContent(String idn) {
        // Runs the random generation first, so both fields are set on return.
        this();
        this.setIdn(idn);
    }

    public HashContent(byte[] encoded) throws ASN1Exception {
        // Skips this(), so no random bytes are generated and both fields come from the encoding.
        this.decode(new DERDecoder(encoded));
    }

    @Override  // com.lordara.asn1.ASN1Type
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        // Reads fields in the same order that encode writes them.
        int sequence = decoder.decodeSequence();
        this.idn = decoder.decodePrintableString();
        this.random = decoder.decodeBitString();
        decoder.endOf(sequence);
    }

    @Override  // com.lordara.asn1.ASN1Type
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
        int sequence = encoder.encodeSequence();
        encoder.encodePrintableString(this.idn);
        encoder.encodeBitString(this.random);
        encoder.endOf(sequence);
    }

    public byte[] getEncoded() throws ASN1Exception {
        DEREncoder encoder = new DEREncoder();
        this.encode(encoder);
        return encoder.toByteArray();
    }

    public String getIdn() {
        return this.idn;
    }

    public byte[] getRandom() {
        // Returns the freshly generated bytes, or the decoded ones after the byte-array
        // constructor.
        return this.random.getAsByteArray();
    }

    public void setIdn(String idn) {
        this.idn = idn;
    }

    static {
        // Strings are stored XOR-masked with a repeating five-character key.
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        if(length <= 1 || length > position) {
            do {
                int index = position;
                while(true) {
                    char masked = chars[index];
                    // The position modulo five selects the key character; for example, position 7
                    // gives keyIndex 2, which applies 33.
                    int keyIndex = position % 5;
                    chars[index] = (char) (masked ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 48 : 22 : 33 : 118 : 114));
                    ++position;
                    if(length != 0) {
                        break;
                    }
                    index = length;
                }
            }
            while(length > position);
        }

        decoded[0] = new String(chars).intern();
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        int position2 = 0;
        if(length2 <= 1 || length2 > position2) {
            do {
                int index = position2;
                while(true) {
                    char masked = chars2[index];
                    int keyIndex = position2 % 5;
                    chars2[index] = (char) (masked ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 48 : 22 : 33 : 118 : 114));
                    ++position2;
                    if(length2 != 0) {
                        break;
                    }
                    index = length2;
                }
            }
            while(length2 > position2);
        }

        decoded[1] = new String(chars2).intern();
        strings = decoded;
        // Assigned after strings, and still before any constructor can read it.
        HashContent.randomLength = 20;
    }
}
