package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.x509.OtherName;
import com.soltato.jcaos.vid.IdentifyData;

import java.io.IOException;

/**
 * An otherName of a subjectAltName; for the KISA identifyData type its value is an IdentifyData.
 */
public class X509OtherName
{
    OtherName otherName;

    public X509OtherName(OtherName otherName)
    {
        this.otherName = otherName;
    }

    public String getTypeId()
    {
        return otherName.getTypeId().getId();
    }

    public IdentifyData getIdentifyData() throws IOException
    {
        // The type OID is not checked here, so callers compare getTypeId first.
        return IdentifyData.getInstance(otherName.getValue());
    }
}
