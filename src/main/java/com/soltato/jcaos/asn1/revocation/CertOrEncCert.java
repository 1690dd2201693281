/*
 * Holds a two-way choice between a plain certificate and an encrypted one, told apart by context
 * tag 0 or 1. Parsing goes through getInstance, which passes a tagged object to the constructor
 * that reads the tag number. Encoding rebuilds the same tag around whichever field is set.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.tagged.EncryptedValue;
import com.soltato.jcaos.asn1.x509.Certificate;

public class CertOrEncCert extends ASN1Encodable implements ASN1Choice {
    Certificate certificate;
    EncryptedValue encryptedCert;

    /**
     * Tag 0 fills certificate and tag 1 fills encryptedCert; any other tag number leaves both
     * fields null rather than throwing.
     */
    public CertOrEncCert(ASN1TaggedObject object) {
        if (object.getTagNo() == 0) {
            this.certificate = Certificate.getInstance(object, true);
            if (ParseFlags.flag == 0) {
                return;
            }
        }
        if (object.getTagNo() == 1) {
            this.encryptedCert = EncryptedValue.getInstance(object, true);
        }
    }

    /**
     * The explicit argument is not used.
     */
    public static CertOrEncCert getInstance(ASN1TaggedObject object, boolean explicit) {
        // The tagged object's content is passed to getInstance(Object), which accepts the inner
        // tagged choice alternative.
        return CertOrEncCert.getInstance(object.getObject());
    }

    public CertOrEncCert(EncryptedValue encValue) {
        this.encryptedCert = encValue;
    }

    public static CertOrEncCert getInstance(Object obj) {
        if (obj instanceof CertOrEncCert) {
            return (CertOrEncCert) obj;
        }
        if (obj instanceof ASN1TaggedObject) {
            return new CertOrEncCert((ASN1TaggedObject) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public CertOrEncCert(Certificate cert) {
        this.certificate = cert;
    }

    public Certificate getCertificate() {
        return this.certificate;
    }

    public EncryptedValue getEncryptedCert() {
        return this.encryptedCert;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        if (this.certificate != null) {
            return new DERTaggedObject(0, this.certificate);
        }
        return new DERTaggedObject(1, this.encryptedCert);
    }
}
