/*
 * Parses and encodes a key pair record: a CertOrEncCert choice first, then an optional [0] part
 * read as an EncryptedValue into pubInfo, then an optional [1] part read as a PkiPublicationInfo
 * into privateKeyInfo. The sequence constructor checks each optional tag in order, tracking the
 * next position in index and the unread count in size. It rejects the input if any element is
 * left. Encoding emits the same tags for the non-null fields.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.tagged.EncryptedValue;
import com.soltato.jcaos.asn1.tagged.PkiPublicationInfo;

public class CertifiedKeyPair extends ASN1Encodable {
    CertOrEncCert certOrEncCert;
    EncryptedValue pubInfo;
    PkiPublicationInfo privateKeyInfo;

    public CertifiedKeyPair(ASN1Sequence seq) {
        // One to three elements are allowed: the choice plus the two optional tagged parts.
        if (seq.size() < 1 || seq.size() > 3) {
            throw new IllegalArgumentException(new StringBuffer().append("Bad sequence size : ").append(seq.size()).toString());
        }
        int count = seq.size();
        // elements not yet consumed
        int size = count - 1;
        // Element 0 must be a tagged object or a CertOrEncCert, otherwise
        // CertOrEncCert.getInstance throws IllegalArgumentException.
        this.certOrEncCert = CertOrEncCert.getInstance(seq.getObjectAt(0));
        int index;
        // Example: for {choice, [1] info}, count is 2 and size is 1; the [0] test fails so index
        // becomes 1, the [1] test succeeds and size reaches 0.
        if (size > 0 && (seq.getObjectAt(1) instanceof ASN1TaggedObject)
                && ((ASN1TaggedObject) seq.getObjectAt(1)).getTagNo() == 0) {
            this.pubInfo = EncryptedValue.getInstance((ASN1TaggedObject) seq.getObjectAt(1), true);
            size = count - 2;
            index = 2;
        } else {
            index = 1;
        }
        // A [0] part placed after a [1] part, or a repeated tag, is not matched here, so size
        // stays non-zero and the input is rejected.
        if (size > 0 && (seq.getObjectAt(index) instanceof ASN1TaggedObject) && ((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 1) {
            this.privateKeyInfo = PkiPublicationInfo.getInstance((ASN1TaggedObject) seq.getObjectAt(index), true);
            size--;
        }
        if (size == 0) {
            return;
        }
        throw new IllegalArgumentException("sequence is not CertifiedKeyPair format.");
    }

    public CertOrEncCert getCertOrEncCert() {
        return this.certOrEncCert;
    }

    public CertifiedKeyPair(CertOrEncCert certOrEncCert, EncryptedValue pubInfo, PkiPublicationInfo privateKeyInfo) {
        this.certOrEncCert = certOrEncCert;
        this.pubInfo = pubInfo;
        this.privateKeyInfo = privateKeyInfo;
    }

    public static CertifiedKeyPair getInstance(ASN1TaggedObject object, boolean explicit) {
        // Unlike the sibling classes here, this resolves the tagged content through
        // ASN1Sequence.getInstance with the given explicit flag.
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

    public static CertifiedKeyPair getInstance(Object obj) {
        if (obj instanceof CertifiedKeyPair) {
            return (CertifiedKeyPair) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new CertifiedKeyPair((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    public EncryptedValue getPubInfo() {
        return this.pubInfo;
    }

    public PkiPublicationInfo getPrivateKeyInfo() {
        return this.privateKeyInfo;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        DEREncodableVector v = new ASN1EncodableVector();
        // The choice is added as it is; its own toASN1Object supplies the [0] or [1] tag that
        // tells a certificate from an encrypted certificate.
        v.add(this.certOrEncCert);
        if (this.pubInfo != null) {
            v.add(new DERTaggedObject(0, this.pubInfo));
        }
        if (this.privateKeyInfo != null) {
            v.add(new DERTaggedObject(1, this.privateKeyInfo));
        }
        return new DERSequence(v);
    }
}
