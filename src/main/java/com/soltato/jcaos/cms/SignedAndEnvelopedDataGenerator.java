/*
 * Encrypts a byte content under a symmetric CBC/PKCS5Padding key and wraps that key with RSA for
 * each recipient certificate. It also signs the plaintext content with the signer's private key,
 * encrypts the signature under the same content key and IV, and assembles a CMS
 * SignedAndEnvelopedData, optionally inside a ContentInfo. Callers set the content and add at
 * least one recipient before generate. The first addRecipient creates the shared key and IV unless
 * setSecretKey supplied them first. Several branches depend on the static SignedData.mode, with 0
 * taking one path and any other value another.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.cms.CertificateChoice;
import com.soltato.jcaos.asn1.cms.CertificateSet;
import com.soltato.jcaos.asn1.cms.DigestAlgorithmSet;
import com.soltato.jcaos.asn1.cms.EncryptedContentInfo;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.KeyTransRecipientInfo;
import com.soltato.jcaos.asn1.cms.RecipientIdentifier;
import com.soltato.jcaos.asn1.cms.RecipientInfo;
import com.soltato.jcaos.asn1.cms.SignerIdentifier;
import com.soltato.jcaos.asn1.cms.SignerInfo2;
import com.soltato.jcaos.asn1.cms.SignerInfos;
import com.soltato.jcaos.asn1.cms.ValueSet;
import com.soltato.jcaos.asn1.crypto.OaepParameters;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignedAndEnvelopedDataGenerator {
    /**
     * Plaintext that is both encrypted and signed; generate throws UseOrderException while it is
     * still null.
     */
    byte[] content;
    /**
     * Read in generate as a bit mask: bit 1 set means the result is wrapped in a ContentInfo.
     */
    int options = SIGNANDENV_WITH_CONTENTINFO;
    /**
     * Gets one RecipientInfo per addRecipient call, each holding the same content key wrapped for
     * a different certificate; generate refuses to run while it is empty.
     */
    ValueSet recipientInfos;
    /**
     * Zero leaves the key generator at its provider default; the value is also passed into the
     * content-encryption AlgorithmIdentifier.
     */
    int keySize;
    /**
     * IV for CBC, shared by content encryption and signature encryption; generate casts it to
     * IvParameterSpec.
     */
    AlgorithmParameterSpec parameter;
    /**
     * Content key shared by all recipients; once non-null it is never regenerated.
     */
    Key secretKey;
    /**
     * Always of the form algorithm/CBC/PKCS5Padding; the text before the slashes names the key
     * generator and the content-encryption identifier.
     */
    String cipherTransformation;
    DERObjectIdentifier contentType;
    public static final int SIGNANDENV_WITH_CONTENTINFO = 1;
    public static final int SIGNANDENV_NO_CONTENTINFO = 2;
    com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData encapsulatedData;
    boolean debugEnabled = false;
    /**
     * Set by generate before signing; when non-empty it is appended to the signature algorithm
     * name and selects an RSASSA-PSS identifier.
     */
    String algorithmSuffix = "";
    public SignedAndEnvelopedDataGenerator()
    {
        this("SEED");

        options = SIGNANDENV_WITH_CONTENTINFO;
        debugEnabled = Logger2.init();
    }
    public SignedAndEnvelopedDataGenerator(String algorithm)
    {
        this(algorithm, 0);
    }
    public SignedAndEnvelopedDataGenerator(String algorithm, int keySize)
    {
        // SignedData.mode is static and shared, so its value when the constructor runs fixes the
        // 3DES naming below.
        int mode = SignedData.mode;
        this.debugEnabled = false;

        // With mode 0, "3DES" becomes "DESede/CBC/PKCS5Padding"; any other name is used as given,
        // so "AES" becomes "AES/CBC/PKCS5Padding".
        if(algorithm.equals("3DES") && mode == 0) {
            this.cipherTransformation = "DESede/CBC/PKCS5Padding";
        }
        else {
            this.cipherTransformation = new StringBuffer().append(algorithm).append("/CBC/PKCS5Padding").toString();
        }
        this.keySize = keySize;
        this.contentType = CMSObjectIdentifiers.id_data;
        this.recipientInfos = new ValueSet();
        this.options = SIGNANDENV_WITH_CONTENTINFO;
        this.debugEnabled = Logger2.init();
    }
    public void addOption(int option)
    {
        // Replaces the options instead of adding a bit: addOption(SIGNANDENV_NO_CONTENTINFO)
        // stores 2, and 2 & 1 = 0, so generate returns the bare structure.
        this.options = option;
    }
    public void setContent(byte[] content)
    {
        this.content = content;
    }
    public void setContent(byte[] content, String contentType)
    {
        // The given text replaces the id_data default as an object identifier and ends up in the
        // EncryptedContentInfo.
        this.contentType = new DERObjectIdentifier(contentType);
        this.content = content;
    }
    public void setContent(InputStream is) throws IOException
    {
        // The stream is read until it ends, and all of its bytes become the content.
        this.content = readAll(is);
    }
    public void setContent(InputStream is, String contentType) throws IOException
    {
        this.contentType = new DERObjectIdentifier(contentType);
        // The stream is left open; closing it stays with the caller.
        this.content = readAll(is);
    }
    /**
     * Copies the stream in chunks of up to 4096 bytes until read returns -1; an empty stream
     * yields a zero-length array, which still passes generate's null check.
     */
    private static byte[] readAll(InputStream is) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while((n = is.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
    public void addRecipient(X509Certificate recipientCert) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // This default does not start with OAEP, so it takes the PKCS#1 v1.5 branch.
        addRecipient(recipientCert, "PKCSV1_5Padding");
    }
    public void addRecipient(X509Certificate recipientCert, String padding) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int mode = SignedData.mode;
        if(this.debugEnabled) {
            Logger2.logStart(this.getClass(), "addRecipient");
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "addRecipient", "(IN) RecipientCert", recipientCert.getEncoded());
            Logger2.logText(Logger2.infoLevel, this.getClass(), "addRecipient", "(IN) Padding", padding);
        }
        // The certificate is re-parsed as an ASN.1 structure only to read the issuer and serial
        // number that identify the recipient.
        Certificate cert = Certificate.getInstance(new ASN1InputStream(recipientCert.getEncoded()).readObject());
        String blockMode = null;
        RecipientIdentifier rid = RecipientIdentifier.getInstance(new IssuerAndSerialNumber2(cert.getTbsCertificate().getIssuer(), cert.getTbsCertificate().getSerialNumber().getValue()));
        AlgorithmIdentifier aid = AlgorithmIdentifier.getInstance(cert.getTbsCertificate().getSubjectPublicKeyInfo().getAlgorithm());
        // Only certificates whose public-key algorithm reads RSA are accepted; anything else
        // throws before any key is generated.
        if(!aid.getString().equals("RSA"))
            throw new NoSuchAlgorithmException("Only RSA algorithm supported for key encryption.");
        String digest = null;
        String upperPadding = padding.toUpperCase();
        blockMode = "ECB";
        // OAEP is detected by prefix after upper-casing. For example,
        // "OAEPWithSHA256AndMGF1Padding" becomes "OAEPWITHSHA256ANDMGF1PADDING", where SHA is at
        // index 8 and AND at 14, so digest is "SHA256".
        if(upperPadding.indexOf("OAEP") == 0) {
            if(upperPadding.equals("OAEPPADDING")) {
                // For the bare name with mode 0, the digest follows the certificate's own
                // signature algorithm: SHA256 when its name starts with SHA256, otherwise SHA1.
                if(recipientCert.getSigAlgName().startsWith("SHA256") && mode == 0)
                    digest = "SHA256";
                else if(mode == 0)
                    digest = "SHA1";
                else
                    digest = upperPadding.substring(upperPadding.indexOf("SHA"), upperPadding.indexOf("AND"));
            }
            else
                digest = upperPadding.substring(upperPadding.indexOf("SHA"), upperPadding.indexOf("AND"));
            // For SHA1 the OAEP hash and mask-generation fields are left null; any other digest
            // gets an explicit hash identifier and an MGF identifier whose parameter is that same
            // hash.
            AlgorithmIdentifier mfAlgo = digest.equals("SHA1") ? null : new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_mgf, AlgorithmIdentifier.getInstance(digest).getDERObject());
            AlgorithmIdentifier hash = digest.equals("SHA1") ? null : AlgorithmIdentifier.getInstance(digest);
            aid = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSAES_OAEP, new OaepParameters(hash, mfAlgo, null));
            // Mode 0 keeps the caller's padding text with block mode NONE. Any other mode switches
            // the cipher to ECB with PKCSV1_5Padding while the OAEP identifier built above is
            // still recorded.
            if(mode == 0) {
                blockMode = "NONE";
            } else {
                blockMode = "ECB";
                padding = "PKCSV1_5Padding";
            }
        }
        else {
            // Any padding text other than an OAEP name is replaced, so the caller's string only
            // matters for OAEP.
            blockMode = "ECB";
            padding = "PKCSV1_5Padding";
        }
        // Must run before the RSA cipher because secretKey is what gets wrapped. After the first
        // call it returns at once, so every recipient wraps the same key.
        generateSymmetricKey();
        if(this.debugEnabled)
        {
            Logger2.logText(Logger2.infoLevel, this.getClass(), "addRecipient", "Symmetric algo", secretKey.getAlgorithm());
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "addRecipient", "Symmetric iv", ((IvParameterSpec)parameter).getIV());
        }
        // Gives for example "RSA/ECB/PKCSV1_5Padding", or in mode 0
        // "RSA/NONE/OAEPWithSHA256AndMGF1Padding".
        String algo = new StringBuffer().append("RSA/").append(blockMode).append("/").append(padding).toString();
        Cipher cipher = Cipher.getInstance(algo, Environment.getJCEProvider(algo));
        // Cipher.ENCRYPT_MODE here wraps the content key under the recipient's public
        // key.
        cipher.init(Cipher.ENCRYPT_MODE, recipientCert.getPublicKey());
        // The cast throws ClassCastException if the key object is not a SecretKeySpec; the raw key
        // bytes are what the recipient recovers.
        byte[] encedKey = cipher.doFinal(((SecretKeySpec)secretKey).getEncoded());
        if(this.debugEnabled)
        {
            Logger2.logText(Logger2.infoLevel, this.getClass(), "addRecipient", "CipherAlg", new StringBuffer().append("RSA/").append(blockMode).append("/").append(padding).toString());
        }
        // Version 0 with an issuer-and-serial identifier, the key-encryption identifier chosen
        // above and the wrapped key.
        KeyTransRecipientInfo ri = new KeyTransRecipientInfo(0, rid, aid, encedKey);
        RecipientInfo info = new RecipientInfo(ri);
        this.recipientInfos.addItem(info);
        if(this.debugEnabled)
            Logger2.logFinish(this.getClass(), "addRecipient");
    }
    public Key getKey()
    {
        // Returns null until addRecipient or setSecretKey has run.
        return this.secretKey;
    }
    public AlgorithmParameterSpec getParameter()
    {
        return this.parameter;
    }

    public void setSecretKey(Key key, AlgorithmParameterSpec parameter) {
        // The transformation is rebuilt from the key's algorithm, e.g. "AES" gives
        // "AES/CBC/PKCS5Padding". Call this before the first addRecipient so recipients receive
        // this key, since key generation is skipped once secretKey is set.
        this.cipherTransformation = new StringBuffer().append(key.getAlgorithm()).append("/CBC/PKCS5Padding").toString();
        this.secretKey = key;
        this.parameter = parameter;
    }
    public SignedAndEnvelopedData generate(X509Certificate signerCert, PKCS8PrivateKeyInfo signerPriKey, String hashAlgo) throws UseOrderException, IOException, CloneNotSupportedException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // An empty suffix leaves the signature algorithm unchanged and selects the non-PSS
        // identifier.
        return generate(signerCert, signerPriKey, hashAlgo, "");
    }
    static Class ivSpecClass;
    public SignedAndEnvelopedData generate(X509Certificate signerCert, PKCS8PrivateKeyInfo signerPriKey, String hashAlgo, String signAlgoIfFortezza) throws UseOrderException, IOException, CloneNotSupportedException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int mode = SignedData.mode;
        if(this.debugEnabled) {
            Logger2.logStart(this.getClass(), "generate");
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(IN) Signer Cert", signerCert.getEncoded());
            Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) Hash Alg", hashAlgo);
            Logger2.logText(Logger2.infoLevel, this.getClass(), "generate", "(IN) Rec count", Integer.toString(this.recipientInfos.size()));
            if(content instanceof byte[]) {
                Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(IN) Content", content);
            }
        }
        Certificate cert = Certificate.getInstance(new ASN1InputStream(signerCert.getEncoded()).readObject());
        // A non-empty recipient list also guarantees that secretKey and parameter exist, because
        // addRecipient creates them before adding an entry.
        if(this.recipientInfos.size() == 0)
            throw new UseOrderException("You must use addRecipient method before use this.");
        DigestAlgorithmSet digestAlgos = ensureDigestAlgorithm(hashAlgo);
        if(content == null)
            throw new UseOrderException("You must use setContent method before use this.");
        // index of the last '/' in the transformation, 0 if there is none
        int delimeterIndex = 0;
        // With mode 0 the backward scan stops at the last slash: "SEED/CBC/PKCS5Padding" gives
        // index 8, so the identifier is built from "SEED/CBC". Other modes inspect only the final
        // character.
        for(int i = this.cipherTransformation.length() - 1; i >= 0; i--) {
            if(this.cipherTransformation.charAt(i) == '/') {
                delimeterIndex = i;
                if(mode == 0) break;
            }
            if(mode != 0) break;
        }
        // The cast requires the parameter to be an IvParameterSpec, including one passed to
        // setSecretKey; its IV is stored in the identifier as an octet string.
        AlgorithmIdentifier cea = AlgorithmIdentifier.getInstance(this.cipherTransformation.substring(0, delimeterIndex), keySize, new DEROctetString(((IvParameterSpec)parameter).getIV()));
        String cipherAlgo = cipherTransformation;
        Cipher cipher = Cipher.getInstance(cipherAlgo, Environment.getJCEProvider(cipherAlgo));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameter);
        // The whole content is encrypted in a single doFinal call.
        byte[] encedContent = cipher.doFinal(content);
        EncryptedContentInfo ec = new EncryptedContentInfo(contentType, cea, encedContent);
        CertificateSet cs = buildCertificateSet(cert);
        // Must be stored before buildSignerInfoSet, which reads it to pick the signature algorithm
        // and identifier.
        this.algorithmSuffix = signAlgoIfFortezza;
        SignerInfos signers = buildSignerInfoSet(cert, signerPriKey.getPrivateKey(), hashAlgo);
        // Version 1 with the recipients, the one digest algorithm, the encrypted content, the
        // signer certificate and the signer info.
        com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData signedData = new com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData(1, recipientInfos, digestAlgos, ec, cs, signers);
        SignedAndEnvelopedData ret;
        // With SIGNANDENV_WITH_CONTENTINFO (1) the structure is tagged with
        // id_signedAndEnvelopedData inside a ContentInfo; with 2 it is returned unwrapped.
        if((options & SIGNANDENV_WITH_CONTENTINFO) != 0)
            ret = SignedAndEnvelopedData.getInstance(new com.soltato.jcaos.asn1.cms.ContentInfo(CMSObjectIdentifiers.id_signedAndEnvelopedData, signedData));
        else
            ret = SignedAndEnvelopedData.getInstance(signedData);
        if(this.debugEnabled) {
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "generate", "(OUT) EnvelopedData", ret.getEncoded());
            Logger2.logFinish(this.getClass(), "generate");
        }
        return ret;
    }
    private DigestAlgorithmSet ensureDigestAlgorithm(String algo)
    {
        int mode = SignedData.mode;
        boolean already = false;
        DigestAlgorithmSet ret = new DigestAlgorithmSet();
        // The set is newly created, so the check runs against its initial contents before the
        // identifier for algo is added; the result lists the single digest the lone signer uses.
        for(int i = 0; i < ret.size(); i++) {
            if(ret.getAlgorithmIdentifierAt(i).getString().equals(algo)) {
                already = true;
                if(mode == 0) break;
            }
            if(mode != 0) break;
        }
        if(!already)
            ret.addAlgorithmIdentifier(AlgorithmIdentifier.getInstance(algo));
        return ret;
    }
    private SignerInfos buildSignerInfoSet(Certificate signerCert, PrivateKey priKey, String digestAlgo) throws CloneNotSupportedException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SignerInfos result = new SignerInfos();
        // Exactly one SignerInfo is produced, for the given certificate and key.
        result.addSignerInfo(buildSignerInfo(signerCert, priKey, digestAlgo));
        return result;
    }
    private SignerInfo2 buildSignerInfo(Certificate signerCert, PrivateKey priKey, String digestAlgo) throws CloneNotSupportedException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The signer is identified the same way as recipients, by issuer and serial number.
        SignerIdentifier sid = SignerIdentifier.getInstance(new IssuerAndSerialNumber2(signerCert.getTbsCertificate().getIssuer(), signerCert.getTbsCertificate().getSerialNumber().getValue()));
        AlgorithmIdentifier digestAlgorithm = AlgorithmIdentifier.getInstance(digestAlgo);
        String algo = null;
        // Only the raw-RSA branch below keeps this value: "RSA" in mode 0, otherwise e.g.
        // "SHA256withRSA". It later names the digest-encryption identifier; the other branch
        // recomputes algo.
        if(priKey.getAlgorithm().equals("RSA"))
        {
            algo = priKey.getAlgorithm();
            if(SignedData.mode != 0)
                algo = new StringBuffer().append(digestAlgo).append("with").append(priKey.getAlgorithm()).toString();
        }
        else
        {
            algo = new StringBuffer().append(digestAlgo).append("with").append(priKey.getAlgorithm()).toString();
        }
        byte[] signature;
        // Taken only for RSA keys whose text form contains both markers: the content is hashed,
        // wrapped in a DigestInfo and encrypted with the private key under PKCS#1 padding.
        if(priKey.toString().toLowerCase().indexOf("pkcs11") > -1 && priKey.toString().toLowerCase().indexOf("androidkeystore") > -1 && priKey.getAlgorithm().equals("RSA")) {
            // raw RSA over a DigestInfo instead of a Signature engine
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, priKey);
            MessageDigest md = MessageDigest.getInstance(digestAlgo);
            md.update(content);
            byte[] mdbytes = md.digest();
            DigestInfoGenerator digestOID = new DigestInfoGenerator(digestAlgo);
            signature = cipher.doFinal(digestOID.generateForRSASign(mdbytes));
        }
        else {
            algo = new StringBuffer().append(digestAlgo).append("with").append(priKey.getAlgorithm()).toString();
            Signature sig;
            // Keys whose text form contains any of the three markers get an engine from the first
            // provider supporting the algorithm, and the suffix is not appended.
            if(priKey.toString().toLowerCase().indexOf("pkcs11") > -1 || priKey.toString().toLowerCase().indexOf("androidkeystore") > -1 || priKey.toString().toLowerCase().indexOf("lunakey") > -1) {
                sig = Signature.getInstance(algo);
            }
            else {
                String provider = "";
                // A key whose text form contains this marker is bound to a fixed provider name;
                // all other keys use the provider Environment returns.
                if(priKey.toString().toLowerCase().indexOf("magictoken") > -1) {
                    provider = "MagicToken";
                }
                else {
                    // For example, "SHA256withRSA" with suffix "MGF1" becomes
                    // "SHA256withRSAandMGF1".
                    if (this.algorithmSuffix.length() > 0) {
                        algo = new StringBuffer().append(algo).append("and").append(this.algorithmSuffix).toString();
                    }
                    provider = Environment.getJCEProvider(algo);
                }
                sig = Signature.getInstance(algo, provider);
            }
            sig.initSign(priKey);
            // The content itself is signed, with no signed attributes.
            sig.update(content);
            signature = sig.sign();
        }
        // The signature is encrypted with the same transformation, key and IV as the content, so a
        // reader must unwrap the content key before it can verify.
        String tfm = cipherTransformation;
        Cipher cipher = Cipher.getInstance(tfm, Environment.getJCEProvider(tfm));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameter);
        byte[] encedSign = cipher.doFinal(signature);
        AlgorithmIdentifier digestEncryptionAlgo;
        // A non-empty suffix records RSASSA-PSS, with hash and MGF fields set as for OAEP (null
        // for SHA1); otherwise the identifier is looked up from the algorithm name.
        if(this.algorithmSuffix.length() > 0) {
            AlgorithmIdentifier mfAlgo = digestAlgo.equals("SHA1") ? null : new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_mgf, AlgorithmIdentifier.getInstance(digestAlgo).getDERObject());
            AlgorithmIdentifier hash = digestAlgo.equals("SHA1") ? null : AlgorithmIdentifier.getInstance(digestAlgo);
            digestEncryptionAlgo = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSASSA_PSS, new RSASSAPSSParams(hash, mfAlgo, null, null));
        } else {
            digestEncryptionAlgo = AlgorithmIdentifier.getInstance(algo);
        }
        // Version 1 with the digest identifier, signature identifier and the encrypted signature.
        return new SignerInfo2(1, sid, digestAlgorithm, digestEncryptionAlgo, encedSign);
    }
    private CertificateSet buildCertificateSet(Certificate signerCert)
    {
        CertificateSet result = new CertificateSet();
        // Only the signer's certificate is included; no chain is added.
        result.addCertificate(new CertificateChoice(signerCert));
        return result;
    }
    public static Class loadClass(String clazzName) {
        try {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers
            // need no catch.
            return Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    private void generateSymmetricKey() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidParameterSpecException
    {
        int mode = SignedData.mode;
        // Keeps a key set by setSecretKey or an earlier addRecipient, so all recipients share one
        // key and IV.
        if(this.secretKey != null)
            return;
        // With mode 0 the forward scan stops at the first slash: "SEED/CBC/PKCS5Padding" gives
        // index 4, so the key algorithm is "SEED". Other modes inspect only the first character.
        int delimeterIndex = cipherTransformation.length() - 1;
        for(int i = 0; i < cipherTransformation.length(); i++) {
            if(cipherTransformation.charAt(i) == '/') {
                delimeterIndex = i;
                if(mode == 0) break;
            }
            if(mode != 0) break;
        }
        String algo = cipherTransformation.substring(0, delimeterIndex);
        KeyGenerator generator = KeyGenerator.getInstance(algo, Environment.getJCEProvider(algo));
        // Zero leaves the key length to the provider's default.
        if(keySize != 0)
            generator.init(keySize);
        secretKey = generator.generateKey();
        // The IV comes from a parameter generator for the same algorithm and is converted to an
        // IvParameterSpec, which generate casts to again.
        AlgorithmParameterGenerator agen = AlgorithmParameterGenerator.getInstance(algo, Environment.getJCEProvider(algo));
        AlgorithmParameters iv = agen.generateParameters();
        // The Class object is loaded on first use and kept in a static field for later calls.
        if(ivSpecClass == null) {
            ivSpecClass = loadClass("javax.crypto.spec.IvParameterSpec");
        }
        parameter = (IvParameterSpec)iv.getParameterSpec(ivSpecClass);
    }
}
