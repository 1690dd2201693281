package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.cms.KeyTransRecipientInfo;

/**
 * One key transport recipient of an enveloped message.
 */
public class KeyTransRecipient {
    KeyTransRecipientInfo info;

    public KeyTransRecipient(KeyTransRecipientInfo info) {
        this.info = info;
    }

    /**
     * A new wrapper is built on each call, around the same ASN.1 identifier object.
     */
    public RecipientIdentifier getRecipientIdentifier() {
        return new RecipientIdentifier(info.getRid());
    }

    public String getKeyEncryptionAlgorithm() {
        return info.getKeyEncryptionAlgorithm().getString();
    }

    public byte[] getEncryptedKey() {
        return info.getEncryptedKey().getOctets();
    }

    /**
     * intValue keeps only the low 32 bits of the version number.
     */
    public int getVersion() {
        return info.getVersion().getValue().intValue();
    }
}
