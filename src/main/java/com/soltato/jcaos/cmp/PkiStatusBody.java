/*
 * Wraps a decoded revocation-response content and reads its entries by index: status information
 * from the status list and, when revocation certificate IDs are present, each ID's issuer name and
 * serial number. It is built from DER bytes or an existing content object.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.pki.PKIStatusInfo;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.IOException;
import java.math.BigInteger;

public class PkiStatusBody implements PKIBody {
    com.soltato.jcaos.asn1.revocation.RevRepContent statusBody;

    public PkiStatusBody(com.soltato.jcaos.asn1.revocation.RevRepContent statusBody) {
        this.statusBody = statusBody;
    }

    public static PkiStatusBody getInstance(Object obj) throws IOException {
        if (obj instanceof byte[]) {
            return new PkiStatusBody((byte[]) obj);
        } else if (obj instanceof com.soltato.jcaos.asn1.revocation.RevRepContent) {
            return new PkiStatusBody((com.soltato.jcaos.asn1.revocation.RevRepContent) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    /**
     * Counts the status entries, which gives the bound for the id passed to getStatusInfo.
     */
    public int size2() {
        return statusBody.getStatus().size();
    }

    public PkiStatusBody(byte[] encoded) throws IOException {
        this(com.soltato.jcaos.asn1.revocation.RevRepContent.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public PKIStatusInfo getStatusInfo(int id) throws IOException {
        // Each call decodes the entry again, first as the ASN.1 status info and then as a
        // PKIStatusInfo.
        return PKIStatusInfo.getInstance(com.soltato.jcaos.asn1.status.StatusInfo.getInstance(statusBody.getStatus().get(id)));
    }

    public X509GeneralName getGeneralName(int id) throws IOException {
        // With no certificate ID list, the name and serial getters return null for every id.
        if (statusBody.getRevCerts() == null) {
            return null;
        }
        return X509GeneralName.getInstance(com.soltato.jcaos.asn1.tagged.CertId.getInstance(statusBody.getRevCerts().get(id)).getIssuer());
    }

    public byte[] getEncoded() {
        return statusBody.getDEREncoded();
    }

    public BigInteger getSerialNumber(int id) {
        if (statusBody.getRevCerts() == null) {
            return null;
        }

        // The serial is the CertId's INTEGER value, returned as a BigInteger.
        return com.soltato.jcaos.asn1.tagged.CertId.getInstance(statusBody.getRevCerts().get(id)).getSerialNumber().getValue();
    }
}
