package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERString;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.OtherName;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;

/**
 * One GeneralName, read as its type and a printable name.
 */
public class X509GeneralName
{
    GeneralName name;

    public X509GeneralName(GeneralName name)
    {
        this.name = name;
    }

    public X509GeneralName(byte[] encoded) throws IOException
    {
        this(GeneralName.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public static X509GeneralName getInstance(Object obj) throws IOException
    {
        if (obj instanceof X509GeneralName)
            return (X509GeneralName)obj;
        if (obj instanceof byte[])
            return new X509GeneralName((byte[])obj);
        return new X509GeneralName(GeneralName.getInstance(obj));
    }

    /** The CHOICE tag: 0 otherName, 1 rfc822Name, 2 dNSName, 4 directoryName, 6 URI, 7 iPAddress. */
    public int getType()
    {
        // Tags not listed above, such as 3, 5 and 8, can also come back.
        return name.getTag();
    }

    public byte[] getEncoded()
    {
        return name.getDEREncoded();
    }

    public X509OtherName getOtherName()
    {
        if (name.getTag() != GeneralName.otherName)
            return null;
        // Returns null for any other type, so callers must check before use.
        return new X509OtherName(OtherName.getInstance(name.getName()));
    }

    public String getStringName() throws ParsingException
    {
        switch (name.getTag())
        {
        case GeneralName.rfc822Name:
        case GeneralName.dNSName:
        case GeneralName.uniformResourceIdentifier:
            // These three are read as DERString. A value of another class fails this cast.
            return ((DERString)name.getName()).getString();
        case GeneralName.directoryName:
            try {
                // The directoryName is re-encoded and parsed as an X.500 name. An IOException
                // becomes a ParsingException, so callers see one failure type.
                return new X500Principal(name.getName().getDERObject().getDEREncoded()).getName();
            } catch (IOException e) {
                throw new ParsingException(e.getMessage());
            }
        case GeneralName.iPAddress:
        {
            // Octets are printed as dotted decimal; for example, C0 A8 00 01 gives 192.168.0.1. A
            // 16-byte address comes out as 16 dotted numbers.
            byte[] ip = ASN1OctetString.getInstance(name.getName()).getOctets();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ip.length; i++) {
                if (i > 0) sb.append('.');
                sb.append(ip[i] & 0xff);
            }
            return sb.toString();
        }
        case GeneralName.otherName:
            // For otherName only the type OID is returned, not the value.
            return getOtherName().getTypeId();
        default:
            // x400Address, ediPartyName and registeredID have no string form here.
            throw new ParsingException("unsupported general name type(" + name.getTag() + ")");
        }
    }

    public DERObject toASN1Object()
    {
        return name.toASN1Object();
    }

    public String toString()
    {
        // toString never throws. An unsupported type prints the error text instead.
        try {
            return getStringName();
        } catch (ParsingException e) {
            return e.getMessage();
        }
    }
}
