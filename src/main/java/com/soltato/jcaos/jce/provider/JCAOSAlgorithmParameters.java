package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.DEROctetString;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 * Algorithm parameters of the JCAOS provider.
 */
public abstract class JCAOSAlgorithmParameters extends AlgorithmParametersSpi
{
    /** An IV, encoded as an OCTET STRING. */
    public static class IVAlgorithmParameters extends JCAOSAlgorithmParameters
    {
        private byte[] iv;

        protected byte[] engineGetEncoded() throws IOException
        {
            // A DER OCTET STRING: tag 0x04, the length, then the IV bytes.
            return new DEROctetString(iv).getEncoded();
        }

        protected byte[] engineGetEncoded(String format) throws IOException
        {
            // A null format means the default ASN.1 encoding; any format other than ASN.1 or RAW
            // gives null.
            if (format == null || format.equals("ASN.1"))
                return engineGetEncoded();
            if (format.equals("RAW"))
                return iv.clone();
            return null;
        }

        protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
        {
            if (paramSpec == IvParameterSpec.class || paramSpec == AlgorithmParameterSpec.class)
                return new IvParameterSpec(iv);
            throw new InvalidParameterSpecException("unknown parameter spec passed to IV parameters object.");
        }

        protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException
        {
            if (!(paramSpec instanceof IvParameterSpec))
                throw new InvalidParameterSpecException("IvParameterSpec required to initialise a IV parameters algorithm parameters object");
            // getIV hands back a copy, so later changes to the spec don't reach this object.
            this.iv = ((IvParameterSpec)paramSpec).getIV();
        }

        /**
         * The DER test accepts only a one-byte length, so an IV of at most 127 bytes; a 16-byte IV
         * arrives as 0x04 0x10 and then 16 bytes, 18 in all. Raw bytes that happen to fit that
         * pattern are read as DER.
         */
        protected void engineInit(byte[] params) throws IOException
        {
            // Either a DER OCTET STRING or the raw IV bytes.
            if (params.length > 2 && params[0] == 0x04 && (params[1] & 0xff) == params.length - 2)
                this.iv = ASN1OctetString.getInstance(new ASN1InputStream(params).readObject()).getOctets();
            else
                this.iv = params.clone();
        }

        protected void engineInit(byte[] params, String format) throws IOException
        {
            // RAW skips the DER test, so the bytes are always taken as the IV itself.
            if (format != null && format.equals("RAW"))
                this.iv = params.clone();
            else
                engineInit(params);
        }

        protected String engineToString()
        {
            return "IV Parameters";
        }
    }
}
