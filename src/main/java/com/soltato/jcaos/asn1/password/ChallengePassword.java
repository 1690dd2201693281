package com.soltato.jcaos.asn1.password;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERPrintableString;
import com.soltato.jcaos.asn1.x509.TypedString;

/**
 * challengePassword (PKCS#9): a PrintableString, or a string of another chosen type.
 */
public class ChallengePassword extends ASN1Encodable implements ASN1Choice
{
    DERPrintableString stringValue;
    TypedString typedString;

    public ChallengePassword(String password)
    {
        this.stringValue = new DERPrintableString(password);
    }

    public ChallengePassword(TypedString typedString)
    {
        this.typedString = typedString;
    }

    /**
     * Returns an existing instance unchanged and wraps a PrintableString by its string value. Any
     * other object goes to TypedString.getInstance.
     */
    public static ChallengePassword getInstance(Object obj)
    {
        if (obj instanceof ChallengePassword)
            return (ChallengePassword)obj;
        if (obj instanceof DERPrintableString)
            return new ChallengePassword(((DERPrintableString)obj).getString());
        return new ChallengePassword(TypedString.getInstance(obj));
    }

    /** The PrintableString form, or null. */
    public DERPrintableString getStringValue()
    {
        return stringValue;
    }

    /** The typed form, or null. */
    public TypedString getTypedString()
    {
        return typedString;
    }

    public DERObject toASN1Object()
    {
        // Each constructor sets only one field, so this encodes whichever is non-null. The
        // PrintableString form is checked first.
        return stringValue != null ? stringValue.toASN1Object() : typedString.toASN1Object();
    }
}
