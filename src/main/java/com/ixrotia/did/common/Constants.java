/*
 * Shared string and numeric constants; the managers and value classes that implement this
 * interface use them without qualification.
 */
package com.ixrotia.did.common;

import com.nimbusds.jose.EncryptionMethod;

/**
 * The interface Constants.
 */
public interface Constants {
    /**
     * getClaims skips this type when choosing which claim group to return.
     */
    String DID_VERIFIABLE_CREDENTIAL_TYPE = "VerifiableCredential";
    String DID_PRESENTATION_TYPE = "VerifiablePresentation";

    /**
     * The Document constructor always sets its context to this value.
     */
    String DID_DOCUMENT_JSON_LD = "http://schema.org/";
    String DID_CREDENTIAL_JSON_LD = "https://www.w3.org/2018/credentials/v1";
    String DID_CREDENTIAL_JSON_LD2 = "https://www.w3.org/2018/credentials/examples/v1";

    String BLOCKCHAIN_PREFIX_HDAC = "hdc";
    String BLOCKCHAIN_PREFIX_HYPER = "hyp";
    String BLOCKCHAIN_PREFIX_ICON = "lop";
    String BLOCKCHAIN_PREFIX_NEX = "nex";
    String BLOCKCHAIN_PREFIX_KPOST = "koreapost";

    String BC_MODE_HDAC = "hdc";
    String BC_MODE_HYPERLEADGER = "hyper";
    String BC_MODE_LOOPCHAIN = "icon";
    String BC_MODE_NEXLEADGER = "nex";
    String BC_MODE_KPOST = "koreapost";
    
    String AES_KEY_ALGORITHM = "AES";

    String KEY_ALGORITHM = "EC";
    String CURVE_NAME = "P-256";
    /**
     * This is the SEC name of the same curve that CURVE_NAME names.
     */
    String KEY_SPEC = "secp256r1";

    String DID = "did";
    String IXROTIA_PREFIX = "ixrotia";
    String DID_PREFIX = DID;
    String IXROTIA = "ixrotia";

    int DATE_SUBSTRING_LENGTH = 8;
    int TX_SUBSTRING_LENGTH = 32;

    String COLON = ":";

    /**
     * This is 256 bits: the content key of A128CBC-HS256 joins a 128-bit HMAC key and a 128-bit
     * AES key.
     */
    int AES_KEY_LENGTH_SIZE = EncryptionMethod.A128CBC_HS256.cekBitLength(); // AES_128_CBC_HMAC_SHA_256

}
