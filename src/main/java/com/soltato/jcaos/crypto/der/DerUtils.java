package com.soltato.jcaos.crypto.der;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Small DER helpers over whole encodings (tag, length and contents): decoders take one encoded
 * element, encoders return one.
 */
public class DerUtils
{
    private static DERObject read(byte[] encoded) throws IOException
    {
        ASN1InputStream in = new ASN1InputStream(encoded);
        // Only the first object is read; bytes after it are not checked.
        DERObject obj = in.readObject();
        // A missing object becomes an IOException, so no decoder ever returns null for it.
        if (obj == null)
            throw new IOException("no DER object");
        return obj;
    }

    /** The encodings of the elements of a SEQUENCE. */
    public static byte[][] decodeSequence(byte[] encoded) throws IOException
    {
        DERObject obj = read(encoded);
        if (!(obj instanceof ASN1Sequence))
            throw new IOException("not a SEQUENCE");
        ASN1Sequence seq = (ASN1Sequence)obj;
        byte[][] items = new byte[seq.size()][];
        for (int i = 0; i < seq.size(); i++)
            items[i] = seq.getObjectAt(i).getDERObject().getDEREncoded();
        return items;
    }

    public static BigInteger decodeInteger(byte[] encoded) throws IOException
    {
        DERObject obj = read(encoded);
        if (!(obj instanceof DERInteger))
            throw new IOException("not an INTEGER");
        return ((DERInteger)obj).getValue();
    }

    public static String decodeOid(byte[] encoded) throws IOException
    {
        DERObject obj = read(encoded);
        if (!(obj instanceof DERObjectIdentifier))
            throw new IOException("not an OBJECT IDENTIFIER");
        return ((DERObjectIdentifier)obj).getId();
    }

    /** The bits of a BIT STRING (whole bytes). */
    public static byte[] decodeBitString(byte[] encoded) throws IOException
    {
        DERObject obj = read(encoded);
        if (!(obj instanceof DERBitString))
            throw new IOException("not a BIT STRING");
        return ((DERBitString)obj).getBytes();
    }

    public static byte[] decodeOctetString(byte[] encoded) throws IOException
    {
        DERObject obj = read(encoded);
        // Any ASN1OctetString the stream returns is accepted, not only DEROctetString.
        if (!(obj instanceof ASN1OctetString))
            throw new IOException("not an OCTET STRING");
        return ((ASN1OctetString)obj).getOctets();
    }

    /** A SEQUENCE whose contents are the given (already encoded) elements. */
    public static byte[] encodeSequence(byte[] contents)
    {
        // Contents are not parsed: the caller passes the concatenated, already encoded elements.
        return encode(0x30, contents);
    }

    public static byte[] encodeInteger(BigInteger value)
    {
        return new DERInteger(value).getDEREncoded();
    }

    public static byte[] encodeOid(String oid)
    {
        return new DERObjectIdentifier(oid).getDEREncoded();
    }

    public static byte[] encodeBitString(byte[] bits)
    {
        return new DERBitString(bits).getDEREncoded();
    }

    public static byte[] encodeOctetString(byte[] octets)
    {
        return new DEROctetString(octets).getDEREncoded();
    }

    /** AlgorithmIdentifier ::= SEQUENCE { algorithm OID, parameters ANY OPTIONAL (encoded) } */
    public static byte[] encodeAlgorithmIdentifier(String oid, byte[] parameters)
    {
        byte[] o = encodeOid(oid);
        // Without parameters the SEQUENCE holds only the OID; no NULL is added.
        if (parameters == null)
            return encodeSequence(o);
        // OID encoding then parameter encoding, back to back, as the SEQUENCE contents.
        byte[] c = new byte[o.length + parameters.length];
        System.arraycopy(o, 0, c, 0, o.length);
        System.arraycopy(parameters, 0, c, o.length, parameters.length);
        return encodeSequence(c);
    }

    private static byte[] encode(int tag, byte[] contents)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag is written as one byte, so only single-byte tags such as 0x30 fit.
        out.write(tag);
        int len = contents.length;
        // Short form: a single length byte for 0 to 127.
        if (len < 128) {
            out.write(len);
        } else {
            // Long form: n counts the significant bytes of len, so 300 (0x012C) gives n = 2 and
            // the bytes 0x82 0x01 0x2C.
            int n = 0;
            for (int l = len; l > 0; l >>>= 8)
                n++;
            out.write(0x80 | n);
            // Big-endian, high byte first; write keeps only the low 8 bits of each shifted value.
            for (int i = n - 1; i >= 0; i--)
                out.write(len >>> (i * 8));
        }
        out.write(contents, 0, contents.length);
        return out.toByteArray();
    }
}
