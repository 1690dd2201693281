/*
 * Represents a Diffie-Hellman private key: the private value x plus a DHParameterSpec, with a
 * PKCS#8 PrivateKeyInfo as its encoded form. The byte constructor parses a PrivateKeyInfo and
 * checks its algorithm. It then turns the parameter bytes into a spec through the provider's
 * AlgorithmParameters and reads x as a DER INTEGER. The BigInteger constructors take the values
 * directly. When the dirty flag is set, getEncoded rebuilds keyInfo from params and x before
 * encoding, then clears the flag.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.cryptox.interfaces.DHPrivateKey;
import com.lordara.cryptox.spec.DHParameterSpec;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;

public final class DHPrivateKeyImpl implements DHPrivateKey
{
    public BigInteger privateValue; // a random integer, 1 < x < p - 1

    public DHParameterSpec params;

    /**
     * Loaded on first use by the byte constructor from the name strings[0], and shared by all
     * instances.
     */
    public static Class paramSpecClass;
    public PrivateKeyInfo keyInfo = new PrivateKeyInfo();
    /**
     * True when keyInfo may not match the fields. The byte constructor and the BigInteger
     * constructors set it, so their first getEncoded call rebuilds keyInfo.
     */
    public boolean dirty = false;

    public DHPrivateKeyImpl()
    {
    }


    public DHPrivateKeyImpl(byte[] enc)
        throws InvalidKeyException
    {
        // The flag is read before parsing and decides whether ASN1Tag.strictMode is toggled after
        // a successful parse.
        int initFlag = KeySpecificInfo.initFlag;
        try {
            keyInfo = new PrivateKeyInfo(enc);

            // A mismatching algorithm throws. That failure, and any failure below it, leaves as an
            // InvalidKeyException carrying the cause's text, and the strictMode toggle is then
            // skipped.
            if (!keyInfo.getAlgorithm().equals(strings[3])) {
                throw new
                    InvalidKeyException(strings[2]);
            }

            AlgorithmParameters algParam =
                AlgorithmParameters.getInstance(strings[1],
                        LordaraProvider.NAME);

            // The parameter bytes are decoded by the AlgorithmParameters implementation that the
            // named provider gives for strings[1], and are then converted into the spec class.
            algParam.init(keyInfo.getParameters());

            if (paramSpecClass == null)
                paramSpecClass = loadClass(strings[0]);

            params = (DHParameterSpec)algParam.getParameterSpec(paramSpecClass);

            DERDecoder decoder = new DERDecoder(keyInfo.getPrivateKey());

            privateValue = decoder.decodeInteger();
            // Marked dirty even though keyInfo came from enc, so getEncoded re-derives the
            // encoding from the decoded values instead of returning the input bytes.
            dirty = true;
        } catch (Exception exception) {
            throw new InvalidKeyException(exception.toString());
        }
        if(initFlag != 0)ASN1Tag.strictMode = !ASN1Tag.strictMode;
    }


    /**
     * L defaults to 0, meaning no private value length. keyInfo stays empty until getEncoded
     * rebuilds it.
     */
    public DHPrivateKeyImpl(BigInteger x, BigInteger p, BigInteger g)
        throws InvalidKeyException
    {
        privateValue = x;

        params = new DHParameterSpec(p, g, 0);
        dirty = true;
    }


    public DHPrivateKeyImpl(BigInteger x, BigInteger p, BigInteger g, int L)
        throws InvalidKeyException
    {
        privateValue = x;

        params = new DHParameterSpec(p, g, L);
        dirty = true;
    }


    /**
     * When the class cannot be found, the failure becomes an unchecked NoClassDefFoundError, so
     * callers need no catch block.
     */
    public static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex); // keep the original exception as the cause
            throw error;
        }
    }


    /**
     * Keys are equal when P, G and x match, and any DHPrivateKey implementation can match. L is
     * not compared, so keys that differ only in L are equal.
     */
    public boolean equals(Object obj)
    {
    if (this == obj)
        return true;

    if (obj instanceof DHPrivateKey) {
        DHPrivateKey otherKey = (DHPrivateKey)obj;


        javax.crypto.spec.DHParameterSpec otherParams = otherKey.getParams();
        if (!params.getP().equals(otherParams.getP()))
        return false;

        if (!params.getG().equals(otherParams.getG()))
        return false;

        if (!privateValue.equals(otherKey.getX()))
        return false;

        return true;
    }

    return false;
    }


    public String getAlgorithm()
    {
        return strings[1];
    }


    /**
     * When not dirty, the cached keyInfo encoding is returned. Otherwise params are DER-encoded
     * through the provider's AlgorithmParameters and paired with identifier strings[3], and x is
     * wrapped as a DER INTEGER. On failure the stack trace is printed, null is returned and dirty
     * stays set.
     */
    public byte[] getEncoded()
    {
        try {
            byte[] enc;
            if(!dirty) {
                enc = keyInfo.getEncoded();
            }else {
                AlgorithmParameters algParam =
                    AlgorithmParameters.getInstance(strings[1],
                        LordaraProvider.NAME);

                algParam.init(params);

                keyInfo.setPrivateKeyAlgorithm(new AlgorithmID(strings[3], algParam.getEncoded()));

                DEREncoder encoder = new DEREncoder();
                encoder.encodeInteger(privateValue);
                byte[] privateKey = encoder.toByteArray();
                keyInfo.setPrivateKey(privateKey);
                enc = keyInfo.getEncoded();
                dirty = false;
            }
            return enc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getFormat()
    {
        return strings[4];
    }


    public javax.crypto.spec.DHParameterSpec getParams()
    {
        return params;
    }


    public BigInteger getX()
    {
        return privateValue;
    }


    /**
     * Uses only x, which is consistent with equals because equal keys must have equal x. A null x
     * hashes to 0.
     */
    public int hashCode()
    {
        return privateValue == null ? 0 : privateValue.hashCode();
    }

    /**
     * Filled once by the static block. Indexes 0 to 4 supply the spec class name, the algorithm
     * name, a message, the algorithm identifier and the format.
     */
    public static final String[] strings;

    static {
        char[] c0 = "".toCharArray();
        for(int i0 = 0, j0 = c0.length; (j0 <= 1 && i0 == 0) || i0 < j0 ; i0++)
            c0[i0] = (char)(c0[i0] ^ ((i0 % 5 == 1) ? 94 : (i0 % 5 == 2) ? 80 : (i0 % 5 == 0) ? 75 : (i0 % 5 == 3) ? 57 : 15));
        String s0 = new String(c0).intern();
        char[] c1 = "".toCharArray();
        for(int i1 = 0, j1 = c1.length; (j1 <= 1 && i1 == 0) || i1 < j1 ; i1++)
            c1[i1] = (char)(c1[i1] ^ ((i1 % 5 == 1) ? 94 : (i1 % 5 == 2) ? 80 : (i1 % 5 == 0) ? 75 : (i1 % 5 == 3) ? 57 : 15));
        String s1 = new String(c1).intern();
        char[] c2 = "".toCharArray();
        for(int i2 = 0, j2 = c2.length; (j2 <= 1 && i2 == 0) || i2 < j2 ; i2++)
            c2[i2] = (char)(c2[i2] ^ ((i2 % 5 == 1) ? 94 : (i2 % 5 == 2) ? 80 : (i2 % 5 == 0) ? 75 : (i2 % 5 == 3) ? 57 : 15));
        String s2 = new String(c2).intern();
        char[] c3 = "".toCharArray();
        for(int i3 = 0, j3 = c3.length; (j3 <= 1 && i3 == 0) || i3 < j3 ; i3++)
            c3[i3] = (char)(c3[i3] ^ ((i3 % 5 == 1) ? 94 : (i3 % 5 == 2) ? 80 : (i3 % 5 == 0) ? 75 : (i3 % 5 == 3) ? 57 : 15));
        String s3 = new String(c3).intern();
        char[] c4 = "".toCharArray();
        for(int i4 = 0, j4 = c4.length; (j4 <= 1 && i4 == 0) || i4 < j4 ; i4++)
            c4[i4] = (char)(c4[i4] ^ ((i4 % 5 == 1) ? 94 : (i4 % 5 == 2) ? 80 : (i4 % 5 == 0) ? 75 : (i4 % 5 == 3) ? 57 : 15));
        String s4 = new String(c4).intern();
        strings = new String[] { s0, s1, s2, s3, s4 };
    }
}
