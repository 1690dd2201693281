package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.DERBMPString;
import com.soltato.jcaos.asn1.DERIA5String;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERPrintableString;
import com.soltato.jcaos.asn1.DERString;
import com.soltato.jcaos.asn1.DERT61String;
import com.soltato.jcaos.asn1.DERTags;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.DERUniversalString;
import com.soltato.jcaos.resources.Resource;

/**
 * A character string of a chosen ASN.1 string type; the type is its universal tag number
 * (DERTags.UTF8_STRING, PRINTABLE_STRING, T61_STRING, IA5_STRING, BMP_STRING).
 */
public class TypedString extends ASN1Encodable implements ASN1Choice
{
    DERString value;

    /**
     * stringType is a universal tag number, for example DERTags.UTF8_STRING. UniversalString is
     * not among the types here, and any other number throws.
     */
    public TypedString(int stringType, String text)
    {
        switch (stringType)
        {
        case DERTags.UTF8_STRING: value = new DERUTF8String(text); break;
        case DERTags.PRINTABLE_STRING: value = new DERPrintableString(text); break;
        case DERTags.T61_STRING: value = new DERT61String(text); break;
        case DERTags.IA5_STRING: value = new DERIA5String(text); break;
        case DERTags.BMP_STRING: value = new DERBMPString(text); break;
        default: throw new IllegalArgumentException(Resource.getErrMsg_NotSupported("string type " + stringType));
        }
    }

    public TypedString(DERString value)
    {
        this.value = value;
    }

    public static TypedString getInstance(Object obj)
    {
        if (obj instanceof TypedString)
            return (TypedString)obj;
        // These six types are accepted, including DERUniversalString, which the tag-number
        // constructor cannot produce.
        if (obj instanceof DERUTF8String || obj instanceof DERPrintableString || obj instanceof DERT61String
            || obj instanceof DERIA5String || obj instanceof DERBMPString || obj instanceof DERUniversalString)
            return new TypedString((DERString)obj);
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public String getText()
    {
        return value.getString();
    }

    public DERObject toASN1Object()
    {
        // Encodes as the wrapped string with no tag of its own, as a CHOICE.
        return ((ASN1Encodable)value).toASN1Object();
    }
}
