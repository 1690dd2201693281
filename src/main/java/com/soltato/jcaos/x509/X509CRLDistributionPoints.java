package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.x509.GeneralNames2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * CRLDistributionPoints ::= SEQUENCE OF DistributionPoint; each point's fullName names are kept.
 */
public class X509CRLDistributionPoints
{
    ArrayList points = new ArrayList();

    public X509CRLDistributionPoints(byte[] encoded) throws IOException
    {
        ASN1Sequence seq = ASN1Sequence.getInstance(new ASN1InputStream(encoded).readObject());
        for (int i = 0; i < seq.size(); i++) {
            ASN1Sequence dp = ASN1Sequence.getInstance(seq.getObjectAt(i));
            ArrayList names = new ArrayList();
            for (int j = 0; j < dp.size(); j++) {
                ASN1TaggedObject o = ASN1TaggedObject.getInstance(dp.getObjectAt(j));
                // Only distributionPoint [0] is read. reasons [1] and cRLIssuer [2] are skipped.
                if (o.getTagNo() != 0)
                    continue;
                // distributionPoint [0] DistributionPointName: fullName [0] GeneralNames
                ASN1TaggedObject dpName = ASN1TaggedObject.getInstance(o.getObject());
                // nameRelativeToCRLIssuer [1] is ignored, which leaves that point's list empty.
                if (dpName.getTagNo() == 0) {
                    GeneralNames2 fullName = GeneralNames2.getInstance(dpName, false);
                    for (int k = 0; k < fullName.count(); k++)
                        names.add(new X509GeneralName(fullName.getNameAt(k)));
                }
            }
            // Every point adds exactly one list, possibly empty, so index i matches the i-th
            // DistributionPoint.
            points.add(names);
        }
    }

    public int size()
    {
        return points.size();
    }

    /** The fullName names of point i, as X509GeneralName. */
    public ArrayList getDistributionPoint(int i)
    {
        // Returns the stored list, not a copy. An i out of range throws IndexOutOfBoundsException.
        return (ArrayList)points.get(i);
    }
}
