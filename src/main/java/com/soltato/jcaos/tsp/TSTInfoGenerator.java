/*
 * Collects the fields of a time-stamp token's content and builds a TSTInfo from them, either
 * standalone or seeded by a TimeStampReq. With a request, the hash algorithm comes from it at
 * construction, and generate() takes the hashed message and nonce from it when the caller set
 * none. Without a request, setMessageImprint and setNonce must both be called first. generate()
 * writes the filled-in values back into the fields, so a second call reuses them. The version is
 * fixed at 1, genTime defaults to construction time, and a request with certReq set requires a TSA
 * name.
 */
package com.soltato.jcaos.tsp;

import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.api.ASN1Accuracy;
import com.soltato.jcaos.asn1.api.ASN1MessageImprint;
import com.soltato.jcaos.asn1.api.ASN1TSTInfo;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;

/**
 * TSTInfo
 * timeStampToken의 eContent 내용<br>
 * -MsgImprint<br>
 * -serial No(unique)<br>
 * -time<br>
 * -미터(accuracy)<br>
 * -nonce<br>
 * -TSA name(keyid, subDN)<br>
 * -Extn-check this
 */
public class TSTInfoGenerator {

    String policy;
    String hashAlgorithm;   //오이드가 아닌 names
    BigInteger serialNumber;
    ASN1Accuracy accuracy;
    ASN1EncodableVector extensions;
    byte[] hashedMessage=null;
    Date genTime;
    boolean ordering;
    BigInteger nonce=null;
    GeneralName tsaName=null;

    /**
     * When non-null, this supplies the hash algorithm, hashed message and nonce that the caller
     * did not set.
     */
    TimeStampReq request;

    boolean debug=false;

    public TSTInfoGenerator() {
        // Captured here rather than in generate(), so a generator kept around stamps its
        // construction time unless setGenTime overrides it.
        genTime = new Date();
        ordering=false;
        hashAlgorithm = "SHA1";

        nonce=null;
        tsaName=null;
        hashedMessage=null;

        debug = Logger2.init();
    }

    public TSTInfo generate() throws IOException
    {
        boolean _d=TimeStampReq.debug;

        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "generate");
            Logger2.logText(Logger2.infoLevel, getClass(), "generate",
                "(IN) PolicyID", policy);
            Logger2.logText(Logger2.infoLevel, getClass(), "generate",
                "(IN) HashAlg", hashAlgorithm);
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                "(IN) Serial Number", serialNumber.toByteArray());
            Logger2.logText(Logger2.infoLevel, getClass(), "generate",
                    "(IN) GenTime", genTime.toString());
            if(accuracy!=null)
                Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                        "(IN) Accuracy (sec)", accuracy.getEncoded());
            if(nonce!=null)
                Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                    "(IN) Nonce ", nonce.toByteArray());
        }
        // Standalone mode has nothing to fall back on, so the imprint bytes and the nonce must
        // both be set before any ASN.1 is built.
        if(request==null)
        {
            if(hashedMessage==null || nonce==null)
                throw new IOException("set messageImprint and nonce.");
        }
        else
        {
            // The algorithm is replaced together with the bytes only when no imprint was set. An
            // imprint from setMessageImprint keeps its own algorithm even when it differs from the
            // request's.
            if(hashedMessage==null)
            {
                hashAlgorithm = request.getHashAlgorithm();
                hashedMessage = request.getHashedMessage();
            }
        }

        if(debug)
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                "(IN) Hashed Message", hashedMessage);

        ASN1MessageImprint messageImprint = new ASN1MessageImprint(AlgorithmIdentifier.getInstance(hashAlgorithm), hashedMessage);

        // Only request mode reaches here with a null nonce, since standalone mode has already
        // thrown. The request's nonce is copied so TimeStampResp.verify can match the two, and it
        // stays null if the request carried none.
        if(nonce==null)
        {
            nonce=request.getNonce();
        }

        if(debug)
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                " Nonce ", nonce.toByteArray());

        // Extensions are encoded only when addExtension was called at least once; otherwise null
        // is passed to ASN1TSTInfo.
        Extensions _exts = null;
        if(extensions!=null)
            _exts = new Extensions(new DERSequence(extensions));

        // A request with certReq set demands a TSA name from either setTsaName or
        // setTsaCertificate.
        if(request!=null && request.getCertReq() &&
                    tsaName==null)
            throw new IOException("you must set tsa.");

        // The leading 1 is the TSTInfo version, the only one TimeStampResp.verify accepts.
        ASN1TSTInfo tstInfo = new ASN1TSTInfo(
                        1, policy, messageImprint, serialNumber,
                        genTime, accuracy, ordering, nonce,
                        tsaName, _exts);

        if(debug)
        {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                    "(OUT) TST Info", tstInfo.getEncoded());
            Logger2.logFinish(getClass(), "generate");
        }

        // Goes through the ASN1TSTInfo constructor path, so the returned TSTInfo has its debug
        // flag off.
        TSTInfo info = TSTInfo.getInstance(tstInfo);
        if(ASN1Encodable.sharedToggle)
            TimeStampReq.debug = !_d;

        return info;
    }

    /**
     * Runs the default constructor first for its defaults, then replaces "SHA1" with the request's
     * hash algorithm name.
     */
    public TSTInfoGenerator(TimeStampReq req) {
        this();

        request = req;
        hashAlgorithm = request.getHashAlgorithm();
    }

    public void setAccuracy(int sec, int ms, int us)
    {
        // The three ints come back in the same order, [sec, ms, us], from TSTInfo.getAccuracy.
        accuracy = new ASN1Accuracy(sec, ms, us);
    }

    /**
     * setTsaName and setTsaCertificate write the same field, so the later call wins.
     */
    public void setTsaName(X500Principal dn)
    {
        tsaName = new GeneralName(
                new Name(dn.getNameStructure()));
    }

    public void setTsaCertificate(X509Certificate x509Cert)
    {
        // Takes the certificate's subject name, which TimeStampResp.verify later compares with the
        // signer certificate's subject DN.
        tsaName = new GeneralName(
                    x509Cert.getCertificate().getTbsCertificate().getSubject());
    }

    public void setPolicy(String policy)
    {
        this.policy=policy;
    }

    public void addExtension(String oid, boolean critical, byte[] value)
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "addExtension");
            Logger2.logText(Logger2.infoLevel, getClass(), "addExtension",
                    "(IN) OID", oid);
            Logger2.logText(Logger2.infoLevel, getClass(), "addExtension",
                    "(IN) critical", critical?"true":"false");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "addExtension",
                    "(IN) value", value);
        }
        if(extensions==null)
            extensions = new ASN1EncodableVector();

        // Appends in call order; a repeated OID is not rejected.
        extensions.add(new X509Extension(oid, critical, value));
    }

    public void setMessageImprint(String hashAlg, byte[] hashedMessage)
    {
        // hashAlg is a name, not an OID, because generate() passes it to
        // AlgorithmIdentifier.getInstance like the default "SHA1".
        hashAlgorithm=hashAlg;
        this.hashedMessage=hashedMessage;
    }

    public void setSerialNumber(BigInteger serialNo)
    {
        serialNumber=serialNo;
    }

    public void setGenTime(Date genTime)
    {
        this.genTime = genTime;
    }

    public void setOrdering(boolean ordering)
    {
        this.ordering = ordering;
    }

    public void setNonce(BigInteger nonce)
    {
        this.nonce=nonce;
    }

}
