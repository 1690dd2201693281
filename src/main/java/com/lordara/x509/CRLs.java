/*
 * Holds a list of X.509 CRLs and converts it to and from an ASN.1 SEQUENCE OF whose elements are
 * each CRL's own encoding. decode fills the list with X509CRLImpl objects parsed from each
 * element, add accepts any X509CRL, and encode writes each CRL's getEncoded bytes in list order.
 * getAsVector and elements expose the same vector, so changes made through it show up in later
 * encoding.
 */
package com.lordara.x509;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A SEQUENCE OF X.509 CRLs, each encoded as obtained from the CRL's
 * getEncoded() method.
 */
public class CRLs implements ASN1Type {
    public Vector crlList = new Vector();

    public void add(X509CRL crl) {
        crlList.addElement(crl);
    }

    public void clear() {
        crlList.removeAllElements();
    }

    @Override
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        boolean shortCircuit = X509CertImpl.shortCircuit;
        // Decoding replaces rather than appends, so a reused instance holds only the CRLs of the
        // latest input.
        crlList.removeAllElements();
        int sequenceOf = decoder.decodeSequenceOf();
        // endOf is checked before each element, so an empty SEQUENCE OF leaves the list empty.
        while(!decoder.endOf(sequenceOf)) {
            byte[] crlBytes = decoder.decodeAnyAsByteArray();
            X509CRLImpl crl;
            try {
                crl = new X509CRLImpl(crlBytes);
            } catch (CRLException e) {
                // A CRL that fails to parse aborts the decode as an ASN1Exception, while CRLs
                // decoded before it stay in the list.
                throw new ASN1Exception(e);
            }
            crlList.addElement(crl);
            if(shortCircuit)
                break;
        }
    }

    public Enumeration elements() {
        return crlList.elements();
    }

    @Override
    public void encode(ASN1Encoder encoder) throws ASN1Exception { 
        boolean shortCircuit = X509CertImpl.shortCircuit;

        int sequenceOf = encoder.encodeSequenceOf() ;
        for(int i=0;i<crlList.size();i++) {
              X509CRL crl = (X509CRL) crlList.elementAt(i);
              try {
                  // Each element is written as raw bytes through encodeAny, matching
                  // decodeAnyAsByteArray in decode.
                  encoder.encodeAny(crl.getEncoded());
              } catch (CRLException e) {
                  throw new ASN1Exception(e);
              }
            if(shortCircuit)
                break;
        }
        encoder.endOf(sequenceOf);
        return ;
    }

    /**
     * Returns the underlying vector of CRLs.
     */
    public Vector getAsVector() {
        return crlList;
    }

    public X509CRL[] getCRLs() {
        boolean shortCircuit = X509CertImpl.shortCircuit;
        if(crlList.size() > 0) {
            X509CRL crlArray[] = new X509CRL[crlList.size()];
            for(int i = 0; i < crlList.size(); i++) {
                crlArray[i] = (X509CRL) crlList.elementAt(i);
                if(shortCircuit)
                    break;
            }
            return(crlArray);
        } else {
            // An empty list yields null rather than an empty array, so callers must check for
            // null.
            return(null);
        }
    }

    public int size() {
        return crlList.size();
    }
}
