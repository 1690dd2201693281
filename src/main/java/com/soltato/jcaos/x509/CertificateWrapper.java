/*
 * Wraps a parsed certificate structure and exposes its DER encoding and its two name lists as
 * lists of GeneralSubtree objects. A wrapper is built either from an already parsed structure or
 * from encoded bytes that are parsed at construction, and the static factories choose the route by
 * the argument's type.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.NameList;
import com.soltato.jcaos.asn1.x509.CertificateStructure;

import java.io.IOException;
import java.util.ArrayList;

public class CertificateWrapper {

    CertificateStructure certificate;

    public CertificateWrapper(CertificateStructure certificate) {
        this.certificate = certificate;
    }

    /**
     * A wrapper passed in is returned as-is, with no new instance made. A null reference typed as
     * Object, or any other type, fails every instanceof test and ends in IllegalArgumentException.
     */
    public static CertificateWrapper getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new CertificateWrapper((byte[])obj);
        }
        if(obj instanceof CertificateWrapper) {
            return (CertificateWrapper)obj;
        }
        if(obj instanceof CertificateStructure) {
            return new CertificateWrapper((CertificateStructure)obj);
        }
        throw new IllegalArgumentException("unknown object.");
    }

    public CertificateWrapper(byte[] encoded) throws IOException {
        // Reads the first ASN.1 object from the bytes and converts it to the structure, then hands
        // it to the other constructor.
        this(CertificateStructure.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public static CertificateWrapper getInstance(byte[] encoded) throws IOException {
        return new CertificateWrapper(encoded);
    }

    public byte[] getEncoded() {
        CertificateStructure cs = certificate;

        return cs.getDEREncoded();
    }

    public ArrayList getNames() {
        CertificateStructure cs = certificate;

        // Null marks the list as absent, which callers can tell apart from an empty list.
        if(cs.getNameList() == null) {
            return null;
        }

        NameList nameList = cs.getNameList();
        ArrayList list = new ArrayList();

        for (int i = 0; i < nameList.count();) {
            list.add(new GeneralSubtree(nameList.getItemAt(i)));
            i++;
            // The flag is tested after the first add, so while it is nonzero the result holds at
            // most one entry.
            if (X509Certificate.breakFlag != 0) {
                break;
            }
        }
        return list;
    }

    public ArrayList getExtraNames() {
        CertificateStructure cs = certificate;

        if(cs.getExtraNameList() == null) {
            return null;
        }

        NameList nameList = cs.getExtraNameList();
        ArrayList list = new ArrayList();

        for(int i=0; i < nameList.count();) {
            list.add(new GeneralSubtree(nameList.getItemAt(i)));
            i++;
            if (X509Certificate.breakFlag != 0) {
                break;
            }
        }
        return list;
    }
}
