/*
 * Wraps a parsed ASN1TSTInfo, the content a time-stamp token signs, and exposes its fields as
 * plain Java values. These fields are the version, policy OID, hash algorithm name and hashed
 * bytes, serial number, generation time, accuracy, ordering, nonce, TSA name and extensions. An
 * instance comes from DER bytes or from an ASN1TSTInfo (the route TSTInfoGenerator.generate
 * takes), and an existing instance passes through unchanged. checkMessageImprint re-hashes the
 * caller's original data with the token's own algorithm and compares the result to the stored
 * imprint, while TimeStampResp.verify reads the nonce, imprint, version and TSA through the
 * getters. Absent optional fields come back as null, or as 0 for the extension count.
 */
package com.soltato.jcaos.tsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.api.ASN1TSTInfo;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.ParseException;
import java.util.Date;

/**
 * timeStampToken eContent 내용<br>
 * -MsgImprint<br>
 * -serial No(unique)<br>
 * -time<br>
 * -미터(후보)<br>
 * -nonce<br>
 * -TSA name(keyid, subDN)<br>
 * -Extn-check this
 */
public class TSTInfo {

    /**
     * Set only by the byte[] constructor through Logger2.init, so instances built directly from an
     * ASN1TSTInfo keep it false and log nothing.
     */
    boolean debug=false;
    ASN1TSTInfo tstInfo;

    public TSTInfo(ASN1TSTInfo en) {
        tstInfo=en;
    }

    /**
     * Dispatches on runtime type: a byte[] is parsed as DER, an existing TSTInfo is returned as
     * the same instance, and an ASN1TSTInfo is wrapped. Anything else, null included, fails every
     * instanceof test and raises IllegalArgumentException.
     */
    public static TSTInfo getInstance(Object obj) throws IOException
    {
        if(obj instanceof byte[])
            return new TSTInfo((byte[])obj);
        else if(obj instanceof TSTInfo)
            return (TSTInfo)obj;
        else if(!(obj instanceof ASN1TSTInfo))
            throw new IllegalArgumentException("unknown object.");
        else
            return new TSTInfo((ASN1TSTInfo)obj);
    }

    /**
     * Reads one ASN.1 object from the bytes and converts it with ASN1TSTInfo.getInstance; logging
     * is turned on only after that parse succeeds.
     */
    public TSTInfo(byte[] der) throws IOException {
        this(ASN1TSTInfo.getInstance(new ASN1InputStream(der).readObject()));

        debug = Logger2.init();
    }

    /**
     * Chosen over getInstance(Object) whenever the argument's compile-time type is byte[]; the
     * result is the same as the byte[] constructor.
     */
    public static TSTInfo getInstance(byte[] der) throws IOException
    {
        return new TSTInfo(der);
    }

    /**
     * tstInfo에서 hashedMessage를 추출, 받은 원본에 대해서 다시해쉬를 생성(동일 알고리즘 등)하여 둘을 비교한다
     * @param originMessage
     * @throws java.security.NoSuchAlgorithmException
     */
    public boolean checkMessageImprint(byte[] originMessage) throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // Both the digest algorithm and the JCE provider come from the algorithm name stored in
        // the token, so the caller need not know which hash the TSA used; getHashAlgorithm runs
        // twice here and logs twice when debug is on.
        MessageDigest md = MessageDigest.getInstance(getHashAlgorithm(), Environment.getJCEProvider(getHashAlgorithm()));
        byte[] originHash = md.digest(originMessage);

        // A different original gives false rather than an exception; the comparison is
        // ByteUtil.equals on the stored hashedMessage and the fresh digest.
        return ByteUtil.equals(getHashedMessage(), originHash);
    }

    /**
     * timeStamp의 정확도 값을 리턴한다.
     * @return int[sec ,ms, us]
     */
    public int[] getAccuracy()
    {
        boolean _d = TimeStampReq.debug;

        // Accuracy is optional in the token; null here means it was absent, which is distinct from
        // an accuracy of zero.
        if(tstInfo.getAccuracy()==null)
            return null;

        int[] result=new int[3];

        for(int i=0; i<3; i++ ) {
            result[i]=0;
            if(_d)
                break;
        }

        // Seconds, millis and micros are each optional on their own, and an absent one stays 0.
        // For example, 1 second and 500 microseconds with no millis gives [1, 0, 500].
        if(tstInfo.getAccuracy().getSeconds()!=null)
            result[0]=tstInfo.getAccuracy().getSeconds().getValue().intValue();

        if(tstInfo.getAccuracy().getMillis()!=null)
            result[1]=tstInfo.getAccuracy().getMillis().getValue().intValue();

        if(tstInfo.getAccuracy().getMicros()!=null)
            result[2]=tstInfo.getAccuracy().getMicros().getValue().intValue();

        return result;
    }

    /**
     * tstInfo 자신의 der값을 리턴한다.
     */
    public byte[] getEncoded()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getEncoded");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "getEncoded",
                "(IN) TimeStampToken", tstInfo.getDEREncoded());
            Logger2.logFinish(getClass(), "getEncoded");
        }

        // The encoding is taken from the wrapped object on every call, and twice when debug
        // logging is on.
        return tstInfo.getDEREncoded();
    }

    /**
     * extn에 있는 확장필드 중 oid를 리턴한다.
     * @param pos
     */
    public String getExtnOid(int pos)
    {
        // Returns null when the token has no extensions block at all; pos goes straight to
        // getExtensionAt, and getExtnSize gives the count to loop over.
        if(tstInfo.getExtensions()==null)
            return null;

        return tstInfo.getExtensions().getExtensionAt(pos).getExtnId().getId();
    }

    /**
     * extn에 있는 확장필드의 개수<br>
     * 만일 extn자체가 null인 경우는 0을 리턴한다.
     */
    public int getExtnSize()
    {
        // A missing extensions block yields 0 rather than null, so a loop over positions needs no
        // separate null check.
        if(tstInfo.getExtensions()==null)
            return 0;

        return tstInfo.getExtensions().size();
    }

    /**
     * extn에 있는 확장필드의 val값을 리턴한다.
     * @param oid
     */
    public byte[] getExtnValue(String oid)
    {
        if(tstInfo.getExtensions()==null)
            return null;

        // Two lookups by the same OID: the first turns an unknown OID into null, and the second
        // fetches that extension and returns the bytes inside its extnValue OCTET STRING.
        if(tstInfo.getExtensions().getExtension(new DERObjectIdentifier(oid))==null)
            return null;

        return tstInfo.getExtensions().getExtension(new DERObjectIdentifier(oid)).getExtnValue().getOctets();

    }

    /**
     * tstInfo의 genTime을 리턴한다.
     * @throws java.text.ParseException
     */
    public Date getGenTime() throws ParseException
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getGenTime");
            Logger2.logText(Logger2.infoLevel, getClass(), "getGenTime",
                "(OUT) genTime", tstInfo.getGenTime().getDate().toString());
            Logger2.logFinish(getClass(), "getGenTime");
        }

        // ParseException can arise from getDate, which the log line also calls when debug is on.
        return tstInfo.getGenTime().getDate();
    }

    /**
     * tstInfo의 사용한 해쉬알고니름을 리턴한다.<br>
     * OID가 아닌 알고리즘명등을 리턴한다.
     */
    public String getHashAlgorithm()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getHashAlgorithm");
            Logger2.logText(Logger2.infoLevel, getClass(), "getHashAlgorithm",
                "(OUT) HashAlg", tstInfo.getMessageImprint().getHashAlgorithm().getString());
            Logger2.logFinish(getClass(), "getHashAlgorithm");
        }

        // Returns a name rather than an OID. checkMessageImprint passes it to
        // MessageDigest.getInstance, and TimeStampResp.verify compares it by string equality with
        // the request's algorithm.
        return tstInfo.getMessageImprint().getHashAlgorithm().getString();
    }

    /**
     * tstInfo에 담긴 해쉬원문을 리턴한다.
     */
    public byte[] getHashedMessage()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getHashedMessage");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "getHashedMessage",
                "(OUT) HashedMsg", tstInfo.getMessageImprint().getHashedMessage().getOctets());
            Logger2.logFinish(getClass(), "getHashedMessage");
        }

        return tstInfo.getMessageImprint().getHashedMessage().getOctets();
    }

    /**
     * tstInfo의 약속체를 리턴한다.
     */
    public BigInteger getNonce()
    {
        // The nonce is optional; the null check comes before the log block so logging never
        // touches a missing value.
        if(tstInfo.getNonce()==null)
            return null;

        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getNonce");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "getNonce",
                "(OUT) Nonce", tstInfo.getNonce().getValue().toByteArray());
            Logger2.logFinish(getClass(), "getNonce");
        }

        return tstInfo.getNonce().getValue();
    }

    /**
     * tstInfo의 순서정보를 리턴한다.
     */
    public boolean getOrdering()
    {
        return tstInfo.getOrdering().isTrue();
    }

    /**
     * tstInfo의 TSP정책OID를 리턴한다.
     */
    public String getPolicy()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getPolicy");
            Logger2.logText(Logger2.infoLevel, getClass(), "getPolicy",
                "(OUT) Policy", tstInfo.getPolicy().getId());
            Logger2.logFinish(getClass(), "getPolicy");
        }

        return tstInfo.getPolicy().getId();
    }

    /**
     * tstInfo의 일련번호를 리턴한다.
     */
    public BigInteger getSerialNumber()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getSerialNumber");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "getSerialNumber",
                "(OUT) SerialNumber", tstInfo.getSerialNumber().getValue().toByteArray());
            Logger2.logFinish(getClass(), "getSerialNumber");
        }

        return tstInfo.getSerialNumber().getValue();
    }

    /**
     * tstInfo의 TSA의 Name을 리턴한다.
     */
    public X509GeneralName getTSA() throws IOException
    {
        if(tstInfo.getTsa()==null)
            return null;

        // Round-trips the TSA GeneralName through its encoding into an X509GeneralName.
        // TimeStampResp.verify uses that object's getDirectoryName and getStringName to compare
        // against the signer certificate.
        return X509GeneralName.getInstance(tstInfo.getTsa().getEncoded());
    }

    /**
     * tstInfo의 버전을 리턴한다.
     */
    public int getVersion()
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "getVersion");
            Logger2.logText(Logger2.infoLevel, getClass(), "getVersion",
                "(OUT) Version", Integer.toString(tstInfo.getVersion().getValue().intValue()));
            Logger2.logFinish(getClass(), "getVersion");
        }

        // TimeStampResp.verify rejects any value other than 1.
        return tstInfo.getVersion().getValue().intValue();
    }

}
