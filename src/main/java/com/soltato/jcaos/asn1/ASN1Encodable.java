package com.soltato.jcaos.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for objects which can be written directly to ASN.1 output streams
 * (BouncyCastle 1.45's, with the library's shared static switches).
 */
public abstract class ASN1Encodable
    implements DEREncodable
{
    public static final String DER = "DER";
    public static final String BER = "BER";

    /** Library-wide switches, set and read across the library (all start off). */
    public static boolean sharedToggle;
    public static boolean stateFlag;
    public static boolean checkFlag;
    public static boolean toggle;
    public static boolean toggleFlag;
    public static boolean guardFlag;
    public static boolean controlFlag;
    public static boolean toggleLegacyMode;
    public static boolean countEnabled;
    public static boolean flag;
    public static boolean guardToggle;
    public static boolean branchFlag;
    public static boolean debugFlag;

    /**
     * Return the default BER or DER encoding for this object.
     *
     * @return BER/DER byte encoded object.
     * @throws IOException on encoding error.
     */
    public byte[] getEncoded() 
        throws IOException
    {
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        ASN1OutputStream        aOut = new ASN1OutputStream(bOut);
        
        // Written with ASN1OutputStream, so objects that have a BER form are encoded as BER.
        aOut.writeObject(this);
        
        return bOut.toByteArray();
    }

    /**
     * Return either the default for "BER" or a DER encoding if "DER" is specified.
     *
     * @param encoding name of encoding to use.
     * @return byte encoded object.
     * @throws IOException on encoding error.
     */
    public byte[] getEncoded(
        String encoding) 
        throws IOException
    {
        // Any string other than "DER", including "BER", takes the default encoding; a null
        // encoding throws NullPointerException.
        if (encoding.equals(DER))
        {
            ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
            DEROutputStream         dOut = new DEROutputStream(bOut);
            
            dOut.writeObject(this);
            
            return bOut.toByteArray();
        }
        
        return this.getEncoded();
    }
    
    /**
     * Return the DER encoding of the object, null if the DER encoding can not be made.
     * 
     * @return a DER byte array, null otherwise.
     */
    public byte[] getDEREncoded()
    {
        try
        {
            return this.getEncoded(DER);
        }
        catch (IOException e)
        {
            // An encoding failure gives null, so callers must check for it.
            return null;
        }
    }
    
    public int hashCode()
    {
        // Hashes the ASN.1 form, so the result agrees with equals.
        return this.toASN1Object().hashCode();
    }

    public boolean equals(
        Object  o)
    {
        if (this == o)
        {
            return true;
        }
        
        // Any DEREncodable can match, so objects of different classes with the same ASN.1 content
        // are equal.
        if (!(o instanceof DEREncodable))
        {
            return false;
        }

        DEREncodable other = (DEREncodable)o;

        return this.toASN1Object().equals(other.getDERObject());
    }

    public DERObject getDERObject()
    {        
        return this.toASN1Object();
    }

    public abstract DERObject toASN1Object();
}
