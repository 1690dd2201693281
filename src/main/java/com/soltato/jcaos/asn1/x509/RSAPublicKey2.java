/*
 * Holds two integers, a modulus and a public exponent, decoded from a two-element sequence or
 * built from byte arrays or an int exponent. They are encoded as a sequence in that same order, so
 * decoding its own output yields the same pair.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class RSAPublicKey2 extends ASN1Encodable 
{    
    DERInteger  modulus;
    DERInteger  publicExponent;
    
    public RSAPublicKey2(
        ASN1Sequence  seq)
    {
        // Position matters: element 0 is read as the modulus and element 1 as the exponent, and
        // any other length is rejected.
        if (seq.size() != 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSAPublicKey"));
        this.modulus = DERInteger.getInstance(seq.getObjectAt(0));
        this.publicExponent = DERInteger.getInstance(seq.getObjectAt(1));
    }

    public DERInteger getModulus() {
        return modulus;
    }

    public RSAPublicKey2(
        byte[]  modulus,
        int     publicExponent)
    {
        // The int form suits small exponents such as 65537; the byte-array overload below hands
        // both values to DERInteger as bytes.
        this.modulus = new DERInteger(modulus);
        this.publicExponent = new DERInteger(publicExponent);
    }

    public static RSAPublicKey2 getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public RSAPublicKey2(
        byte[]  modulus,
        byte[]  publicExponent)
    {
        this.modulus = new DERInteger(modulus);
        this.publicExponent = new DERInteger(publicExponent);
    }

    public static RSAPublicKey2 getInstance(
        Object obj)
    {
        if(obj instanceof RSAPublicKey2)
            return (RSAPublicKey2)obj;

        if(obj instanceof ASN1Sequence)
            return new RSAPublicKey2((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public DERInteger getPublicExponent() {
        return publicExponent;
    }
    
    @Override
    public DERObject toASN1Object()
    {
        DEREncodableVector v = new ASN1EncodableVector();
        // The modulus must come before the exponent to match the sequence constructor.
        v.add(modulus);
        v.add(publicExponent);
        return new DERSequence(v);
    }
}
