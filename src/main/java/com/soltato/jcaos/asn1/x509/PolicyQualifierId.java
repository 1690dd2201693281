package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;

/**
 * PolicyQualifierId ::= OBJECT IDENTIFIER (id-qt-cps | id-qt-unotice)
 */
public class PolicyQualifierId extends DERObjectIdentifier
{
    public static final PolicyQualifierId ID_QT_CPS = new PolicyQualifierId(X509ObjectIdentifiers.id_qt_cps.getId());
    public static final PolicyQualifierId ID_QT_UNOTICE = new PolicyQualifierId(X509ObjectIdentifiers.id_qt_unotice.getId());

    /**
     * Private, so the two constants above are the only instances.
     */
    private PolicyQualifierId(String id)
    {
        super(id);
    }
}
