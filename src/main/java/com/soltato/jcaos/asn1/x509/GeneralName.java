/*
 * Represents one alternative of a tagged name choice: an int tag selects the kind, and name holds
 * the encodable value for that kind. Values are built from a string for text and address kinds,
 * from a Name or an OtherName, or decoded from a tagged object whose tag number picks the decoder.
 * toASN1Object writes the value back under the same tag number, so decoding and encoding agree on
 * the tag.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERIA5String;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

public class GeneralName
    extends ASN1Encodable
    implements ASN1Choice
{
    /**
     * These constant values are also the context tag numbers that getInstance reads and
     * toASN1Object writes.
     */
    public static final int otherName = 0;
    public static final int rfc822Name = 1;
    public static final int dNSName = 2;
    public static final int x400Address = 3;
    public static final int directoryName = 4;
    public static final int ediPartyName = 5;
    public static final int uniformResourceIdentifier = 6;
    public static final int iPAddress = 7;
    public static final int registeredID = 8;

    int tag;
    DEREncodable name;

    public GeneralName(int tag, ASN1Encodable name)
    {
        this.tag = tag;
        this.name = name;
    }

    public static GeneralName getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        // Resolves the object held inside the tag, which must itself be a GeneralName or a tagged
        // object for the other overload to accept it.
        return getInstance(obj.getObject());
    }

    public GeneralName(int tag, String name)
    {
        this.tag = tag;

        if (tag == rfc822Name || tag == dNSName || tag == uniformResourceIdentifier)
            this.name = new DERIA5String(name);
        else if(tag == iPAddress)
            this.name = new DEROctetString(name.getBytes());
        else
            throw new IllegalArgumentException(Resource.getErrMsg_OnlySupported("rfc822Name, dnsName, uniformResourceIdentifier, ipAddress"));
    }

    public static GeneralName getInstance(
        Object obj)
    {
        if(obj instanceof GeneralName)
            return (GeneralName) obj;

        if(obj instanceof ASN1TaggedObject)
        {
            ASN1TaggedObject tObj = (ASN1TaggedObject) obj;
            int tag = tObj.getTagNo();

            // Only tags 0, 1, 2, 4, 6 and 7 are decoded. Tags 3, 5 and 8 fall out of the switch to
            // the exception below, as does any object that is neither a GeneralName nor tagged.
            switch (tag)
            {
            case rfc822Name:
            case dNSName:
            case uniformResourceIdentifier:
                return new GeneralName(tag, DERIA5String.getInstance(tObj, false));
            case iPAddress:
                return new GeneralName(tag, ASN1OctetString.getInstance(tObj, false));
            case directoryName:
                return new GeneralName(tag, Name.getInstance(tObj, false));
            case otherName:
                return new GeneralName(tag, OtherName.getInstance(tObj, false));
            }
        }
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public GeneralName(Name directoryName)
    {
        this.tag = GeneralName.directoryName;
        this.name = directoryName;
    }
    
    public GeneralName(OtherName otherName)
    {
        this.tag = GeneralName.otherName;
        this.name = otherName;
    }
    
    public DEREncodable getName() {
        return name;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Encodes the name as an implicitly tagged object carrying its choice tag.
     */
    @Override
    public DERObject toASN1Object()
    {
        return new DERTaggedObject(false, tag, name);
    }
}
