package com.lordara.asn1;

/**
 * An ASN.1 value that can write itself to an {@link ASN1Encoder} and read
 * itself from an {@link ASN1Decoder}.
 */
public interface ASN1Type {

    /**
     * Must close through endOf every constructed value it opens on the encoder.
     */
    public void encode(ASN1Encoder encoder) throws ASN1Exception;

    public void decode(ASN1Decoder decoder) throws ASN1Exception;
}
