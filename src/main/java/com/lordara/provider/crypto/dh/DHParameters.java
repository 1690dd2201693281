/*
 * Holds Diffie-Hellman domain parameters (prime P, generator G, private value length l) as an
 * AlgorithmParametersSpi and converts them between a parameter spec, a DER encoding and a text
 * form. engineInit either copies the three values from the library's DHParameterSpec or parses DER
 * bytes through the inner DHParameterData. engineGetEncoded and engineGetParameterSpec rebuild
 * their output from the same three fields. An l of 0 means no length was given, and encoding then
 * leaves the optional third INTEGER out. The strings table, built once in the static block,
 * supplies the exception messages, a spec class name and the labels used by engineToString.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.cryptox.spec.DHParameterSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class DHParameters extends AlgorithmParametersSpi
{
    public BigInteger P;
    public BigInteger G;
    /**
     * Private value length. A value of 0 stands for absent, both in the spec given to engineInit
     * and in the encoding, where a zero length is not written.
     */
    public int l = 0;

    public DHParameters()
    {
    }


    public byte[] engineGetEncoded()
        throws IOException
    {
        try {
            // A new DHParameterData is built on each call, so the encoding reflects the current
            // fields. An ASN1Exception from encoding is rethrown as an IOException carrying its
            // text.
            DHParameterData data =
                new DHParameterData(P, G, l);

            return data.getEncoded();
        } catch (ASN1Exception e) {
            throw new IOException(e.toString());
        }
    }


    public void engineInit(AlgorithmParameterSpec paramSpec)
        throws InvalidParameterSpecException
    {
        // Only the library's own DHParameterSpec is accepted. Any other spec, including null,
        // fails with message strings[0] before any field changes.
        if (!(paramSpec instanceof com.lordara.cryptox.spec.DHParameterSpec)) {
            throw new
                InvalidParameterSpecException(strings[0]);
        }

        DHParameterSpec spec = (DHParameterSpec)paramSpec;

        P = spec.getP();
        G = spec.getG();
        l = spec.getL();
    }


    /**
     * The format argument is ignored, and the same DER form is returned as from the no-argument
     * overload.
     */
    public byte[] engineGetEncoded(String format)
        throws IOException
    {
        return engineGetEncoded();
    }


    /**
     * The fields are assigned only after decoding has finished, so a failed parse leaves P, G and
     * l unchanged. Every exception, runtime ones included, is rethrown as an IOException.
     */
    public void engineInit(byte[] encoded)
        throws IOException
    {
        try {
            DHParameterData data = new DHParameterData(encoded);

            P = data.getP();
            G = data.getG();
            l = data.getL();
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }


    public void engineInit(byte[] encoded, String format)
        throws IOException
    {
        engineInit(encoded);
    }


    public AlgorithmParameterSpec engineGetParameterSpec(Class specClass)
        throws InvalidParameterSpecException
    {
        try {
            // The request succeeds when specClass is the class named by strings[3] or a subtype of
            // it, and the result is a new library DHParameterSpec built from P, G and l. If the
            // named class cannot be loaded, the message is strings[1] followed by the loader's
            // message.
            if(!(Class.forName(strings[3]).isAssignableFrom(specClass)))
                throw new InvalidParameterSpecException(strings[2]);

                return new com.lordara.cryptox.spec.DHParameterSpec(P, G, l);
        } catch(ClassNotFoundException e) {
            throw new InvalidParameterSpecException(strings[1] + e.getMessage());
        }
    }


    public String engineToString()
    {
        // P and G are dereferenced here, so an engineInit call must come first. The text is label
        // strings[6], then P, label strings[5], then l, label strings[4], then G and a newline.
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[6]).append(P.toString());
        buffer.append(strings[5]).append(l);
        buffer.append(strings[4]).append(G.toString()).append("\n");
        return buffer.toString();
    }


    /*
     * DER form of the Diffie-Hellman parameters:
     *
     * SEQUENCE {
     *     prime INTEGER,                             -- the prime modulus (p)
     *     base INTEGER,                              -- generator (g)
     *     privateValueLength INTEGER OPTIONAL,       -- private value length (l)
     *     INTEGER OPTIONAL,                          -- read and ignored
     *     SEQUENCE { BIT STRING, INTEGER } OPTIONAL  -- read and ignored
     * }
     */
    public class DHParameterData extends ASN1Object
    {
        public BigInteger prime = null;
        public BigInteger generator = null;
        /**
         * Null means no length. After decode it is always set, to ZERO when nextIsOptional reports
         * the INTEGER as optional and the initFlag in KeySpecificInfo is 0.
         */
        public BigInteger privateLength = null;

        public DHParameterData()
        {
        }


        /**
         * An l of 0 leaves privateLength null, so encode omits it. For example, l = 160 gives
         * privateLength 160, which is written as the third INTEGER. The inherited modified flag is
         * set here.
         */
        public DHParameterData(BigInteger p, BigInteger g, int l)
        {
            prime = p;
            generator = g;
            if (l != 0) {
                privateLength = BigInteger.valueOf(l);
            }

            modified = true;
        }


        /**
         * Decodes first, then keeps a copy of the input in the inherited encoded field and clears
         * modified. If decode throws, neither of these is set.
         */
        public DHParameterData(byte[] encoded)
            throws ASN1Exception
        {
            decode(new DERDecoder(encoded));
            this.encoded = encoded.clone();
            modified = false;
        }


        public void decode(ASN1Decoder decoder)
                throws ASN1Exception
        {
            // The returned marker is passed to endOf after the last optional element has been
            // read.
            int seq = decoder.decodeSequence();

            prime = decoder.decodeInteger();
            generator = decoder.decodeInteger();

            // When nextIsOptional is true, the length defaults to ZERO, and an INTEGER is still
            // read as the length only if the KeySpecificInfo flag is nonzero. When it is false,
            // the INTEGER is read as the length.
            if(decoder.nextIsOptional(ASN1Tag.INTEGER)) {	// no private value length present
                privateLength = BigInteger.ZERO;
                if(KeySpecificInfo.initFlag != 0) {
                    privateLength = decoder.decodeInteger();
                }
            }else {
                privateLength = decoder.decodeInteger();
            }

            if(!(decoder.nextIsOptional(ASN1Tag.INTEGER))) {	// trailing INTEGER, ignored
                decoder.decodeInteger();
            }

            if(!(decoder.nextIsOptional(ASN1Tag.SEQUENCE))) {	// trailing SEQUENCE, ignored
                // The inner sequence is read as a BIT STRING followed by an INTEGER, and its
                // marker is closed before the outer one.
                int algIdSeq = decoder.decodeSequence();
                decoder.decodeBitString();
                decoder.decodeInteger();
                decoder.endOf(algIdSeq);
            }

            decoder.endOf(seq);
        }


        public void encode(ASN1Encoder encoder)
                throws ASN1Exception
        {
            int seq = encoder.encodeSequence();

            encoder.encodeInteger(prime);
            encoder.encodeInteger(generator);
            // Both the null check and the zero test drop the length, so l = 0 encodes as SEQUENCE
            // { p, g }, and l = 160 as SEQUENCE { p, g, 160 }.
            if(privateLength != null) {
                if(privateLength.intValue() != 0)
                    encoder.encodeInteger(privateLength);
            }

            encoder.endOf(seq);
        }


        public BigInteger getG()
        {
            return generator;
        }


        /**
         * Narrows the length to int. This needs privateLength to be non-null, which holds after
         * decode but not after the BigInteger constructor called with l = 0.
         */
        public int getL()
        {
            return privateLength.intValue();
        }


        public BigInteger getP()
        {
            return prime;
        }


        /**
         * Each setter sets modified together with its field.
         */
        public void setG(BigInteger g)
        {
            modified = true;
            generator = g;
        }


        public void setL(BigInteger l)
        {
            modified = true;
            privateLength = l;
        }


        public void setP(BigInteger p)
        {
            modified = true;
            prime = p;
        }
    }

    /**
     * Filled once by the static block below. Indexes 0 to 6 are used above as exception messages,
     * a class name and text labels.
     */
    public static final String[] strings;

    static {
        char[] c0 = "".toCharArray();
        for(int i0 = 0, j0 = c0.length; (j0 <= 1 && i0 == 0) || i0 < j0 ; i0++)
            c0[i0] = (char)(c0[i0] ^ ((i0 % 5 == 1) ? 6 : (i0 % 5 == 2) ? 110 : (i0 % 5 == 0) ? 45 : (i0 % 5 == 3) ? 82 : 53));
        String s0 = new String(c0).intern();
        char[] c1 = "".toCharArray();
        for(int i1 = 0, j1 = c1.length; (j1 <= 1 && i1 == 0) || i1 < j1 ; i1++)
            c1[i1] = (char)(c1[i1] ^ ((i1 % 5 == 1) ? 6 : (i1 % 5 == 2) ? 110 : (i1 % 5 == 0) ? 45 : (i1 % 5 == 3) ? 82 : 53));
        String s1 = new String(c1).intern();
        char[] c2 = "".toCharArray();
        for(int i2 = 0, j2 = c2.length; (j2 <= 1 && i2 == 0) || i2 < j2 ; i2++)
            c2[i2] = (char)(c2[i2] ^ ((i2 % 5 == 1) ? 6 : (i2 % 5 == 2) ? 110 : (i2 % 5 == 0) ? 45 : (i2 % 5 == 3) ? 82 : 53));
        String s2 = new String(c2).intern();
        char[] c3 = "".toCharArray();
        for(int i3 = 0, j3 = c3.length; (j3 <= 1 && i3 == 0) || i3 < j3 ; i3++)
            c3[i3] = (char)(c3[i3] ^ ((i3 % 5 == 1) ? 6 : (i3 % 5 == 2) ? 110 : (i3 % 5 == 0) ? 45 : (i3 % 5 == 3) ? 82 : 53));
        String s3 = new String(c3).intern();
        char[] c4 = "".toCharArray();
        for(int i4 = 0, j4 = c4.length; (j4 <= 1 && i4 == 0) || i4 < j4 ; i4++)
            c4[i4] = (char)(c4[i4] ^ ((i4 % 5 == 1) ? 6 : (i4 % 5 == 2) ? 110 : (i4 % 5 == 0) ? 45 : (i4 % 5 == 3) ? 82 : 53));
        String s4 = new String(c4).intern();
        char[] c5 = "".toCharArray();
        for(int i5 = 0, j5 = c5.length; (j5 <= 1 && i5 == 0) || i5 < j5 ; i5++)
            c5[i5] = (char)(c5[i5] ^ ((i5 % 5 == 1) ? 6 : (i5 % 5 == 2) ? 110 : (i5 % 5 == 0) ? 45 : (i5 % 5 == 3) ? 82 : 53));
        String s5 = new String(c5).intern();
        char[] c6 = "".toCharArray();
        for(int i6 = 0, j6 = c6.length; (j6 <= 1 && i6 == 0) || i6 < j6 ; i6++)
            c6[i6] = (char)(c6[i6] ^ ((i6 % 5 == 1) ? 6 : (i6 % 5 == 2) ? 110 : (i6 % 5 == 0) ? 45 : (i6 % 5 == 3) ? 82 : 53));
        String s6 = new String(c6).intern();
        strings = new String[] { s0, s1, s2, s3, s4, s5, s6 };
    }
}
