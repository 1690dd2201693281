package com.soltato.jcaos.x509;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * A certificate's subject public key, turned into a JCA key by the provider the library uses
 * for its algorithm.
 */
public class X509SubjectPublicKeyInfo
{
    SubjectPublicKeyInfo spki;

    public X509SubjectPublicKeyInfo(SubjectPublicKeyInfo spki)
    {
        this.spki = spki;
    }

    public static X509SubjectPublicKeyInfo getInstance(Object obj)
    {
        if (obj instanceof X509SubjectPublicKeyInfo)
            return (X509SubjectPublicKeyInfo)obj;
        return new X509SubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(obj));
    }

    public String getAlgorithm()
    {
        // This name serves both as the KeyFactory algorithm and as the key for the provider lookup
        // below.
        return spki.getAlgorithm().getString();
    }

    public byte[] getEncoded()
    {
        return spki.getDEREncoded();
    }

    public PublicKey getPublicKey()
        throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
    {
        String alg = getAlgorithm();
        // The same name picks the provider through Environment. A name that provider lacks throws
        // NoSuchAlgorithmException.
        KeyFactory kf = KeyFactory.getInstance(alg, Environment.getJCEProvider(alg));
        // X509EncodedKeySpec takes the full DER SubjectPublicKeyInfo, algorithm identifier
        // included.
        return kf.generatePublic(new X509EncodedKeySpec(getEncoded()));
    }
}
