/*
 * Encrypts and decrypts PKCS#8 private keys with a password, using PBES1, PBES2 or a named-key
 * wrapper around PBES2. The setters and constructors fill the fields that choose the scheme,
 * cipher, PRF, salt, IV and iteration count. encrypt derives a key from the password, encrypts the
 * DER of a PKCS8PrivateKeyInfo, then records the same parameters through buildAlgorithmIdentifier.
 * decrypt reads those parameters back from the encoding into the same fields, overwriting what the
 * setters chose, and derives the key the same way. Because salt and IV are also kept in fields, an
 * instance reused after encrypt or decrypt carries their values into the next call.
 */
package com.soltato.jcaos.pkcs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.LicenseHeader;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.PKCS5ObjectIdentifiers;
import com.soltato.jcaos.asn1.pkcs5.Constants2;
import com.soltato.jcaos.asn1.pkcs5.KeyDerivationScheme;
import com.soltato.jcaos.asn1.pkcs5.NamedKeyParameters;
import com.soltato.jcaos.asn1.pkcs5.PBES2Parameters;
import com.soltato.jcaos.asn1.pkcs5.PBKDF2Params;
import com.soltato.jcaos.asn1.pkcs8.EncryptedPrivateKeyInfo;
import com.soltato.jcaos.asn1.pkcs8.EncryptedPrivateKeyList;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import javax.crypto.Cipher;
import com.soltato.jcaos.exception.AlgorithmException;
import com.soltato.jcaos.exception.ConfirmPasswordException;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance holds one password and one mutable set of PBE parameters.
 */
public class PKCS8 {
    String cipherAlgorithm;
    String macAlgorithm;
    /**
     * "V1.5" selects the PBES1 paths in buildAlgorithmIdentifier and encrypt; any other value
     * selects PBES2.
     */
    String pbesVersion;
    /**
     * Stays null unless set by setIvSpec; encrypt fills it from the key derivation and keeps it
     * for later calls.
     */
    IvParameterSpec ivSpec;
    /**
     * Starts at 0 and is passed unchanged to key derivation and to the PBES2 encryption-scheme
     * identifier; decrypt sets it only for ARIA/CBC.
     */
    int keyLength;
    int iterationCount;
    /**
     * When non-empty, encrypt and buildAlgorithmIdentifier switch to the named-key form, which
     * then also needs bioInfo to be non-empty.
     */
    String encPriKeyOID = "";
    String bioInfo = "";
    /**
     * Filled only by getEncPriKeyCount; getEncPriKey reads from it.
     */
    EncryptedPrivateKeyList encPriKeyInfo;
    /**
     * If null at encrypt time, 8 random bytes are generated and stored here.
     */
    byte[] salt;
    byte[] password;
    boolean logEnabled = false;

    /**
     * Defaults to PBES2 with PBKDF2/HmacSHA1, SEED/CBC and 1024 iterations; String.getBytes() uses
     * the platform default charset.
     */
    public PKCS8(String password) {
        this.password = password.getBytes();
        this.pbesVersion = "V2.0";
        this.macAlgorithm = "HmacSHA1";
        this.cipherAlgorithm = "SEED/CBC";
        this.iterationCount = 1024;
        this.logEnabled = Logger2.init();
    }

    /**
     * Unwraps the named-key form: the first element of the parameter SEQUENCE is a
     * NamedKeyParameters. If it holds PBES2 parameters they are returned under id_PBES2, otherwise
     * its PBES1 parameters are returned under seedCBCWithSHA1, so decrypt can handle both with its
     * ordinary branches.
     */
    private AlgorithmIdentifier convertAlgorithm(AlgorithmIdentifier algorithm) {
        NamedKeyParameters namedKeyParameters = NamedKeyParameters.getInstance(ASN1Sequence.getInstance(algorithm.getParameters()).getObjectAt(0));
        if (namedKeyParameters.getKeyInfo().getPbes2Parameters() != null)
            return new AlgorithmIdentifier(PKCS5ObjectIdentifiers.id_PBES2, namedKeyParameters.getKeyInfo().getPbes2Parameters());
        return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.seedCBCWithSHA1, namedKeyParameters.getKeyInfo().getPbes1Parameters());
    }

    /**
     * Same as the three-argument form with keyLength 0 and HmacSHA1 as PRF.
     */
    public void setPBES2Algorithm(String cipherAlgorithm) {
        setPBES2Algorithm(cipherAlgorithm, 0, "HmacSHA1");
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change the password used
     * here.
     */
    public PKCS8(byte[] password) {
        this.password = password;
        this.pbesVersion = "V2.0";
        this.macAlgorithm = "HmacSHA1";
        this.cipherAlgorithm = "SEED/CBC";
        this.iterationCount = 1024;
        this.logEnabled = Logger2.init();
    }

    /**
     * Builds the identifier stored beside the ciphertext. For PBES1 only the cipher and MAC pairs
     * below are accepted, with salt and iteration count as parameters. Example: after
     * setPBES1Algorithm("DES/CBC"), the result is pbeWithSHA1AndDES_CBC with (salt, 1024). Any
     * other PBES1 pair throws NoSuchAlgorithmException.
     */
    public AlgorithmIdentifier buildAlgorithmIdentifier(byte[] saltBytes, byte[] ivBytes)
            throws InvalidKeyException, NoSuchAlgorithmException {
        DERObjectIdentifier algorithmOid;
        ASN1Encodable parameters;
        if (this.pbesVersion.equals("V1.5")) {
            Constants2 pbeParameter;
            if ((this.cipherAlgorithm.equals("SEED/CBC")) && (this.macAlgorithm.equals("SHA1"))) {
                algorithmOid = AlgorithmObjectIdentifiers.seedCBCWithSHA1;
            } else if ((this.cipherAlgorithm.equals("DES/CBC")) && (this.macAlgorithm.equals("SHA1"))) {
                algorithmOid = PKCS5ObjectIdentifiers.pbeWithSHA1AndDES_CBC;
            } else if ((this.cipherAlgorithm.equals("A/CBC")) && (this.macAlgorithm.equals("SHA1"))) {
                algorithmOid = AlgorithmObjectIdentifiers.pbeWithSHA1AndNEAT_CBC;
            } else {
                throw new NoSuchAlgorithmException(
                        "The " + this.cipherAlgorithm + " algorithm does not supported.");
            }
            pbeParameter = new Constants2(saltBytes, this.iterationCount);
            parameters = pbeParameter;
        } else {
            algorithmOid = PKCS5ObjectIdentifiers.id_PBES2;
            // HmacSHA1 is the PBKDF2 default PRF in PKCS#5, so it is passed as null. Any other MAC
            // name is resolved through AlgorithmIdentifier.getInstance.
            AlgorithmIdentifier prf = null;
            if (!this.macAlgorithm.equals("HmacSHA1")) {
                prf = AlgorithmIdentifier.getInstance(this.macAlgorithm);
            }
            AlgorithmIdentifier keyDerivationFunc = new AlgorithmIdentifier(PKCS5ObjectIdentifiers.id_PBKDF2,
                    new PBKDF2Params(saltBytes, this.iterationCount, prf));
            // The IV bytes become the encryption-scheme parameter; decrypt reads them back from
            // there instead of re-deriving them.
            AlgorithmIdentifier encryptionScheme = AlgorithmIdentifier.getInstance(this.cipherAlgorithm, this.keyLength,
                    new DEROctetString(ivBytes));
            PBES2Parameters pbes2Parameters = new PBES2Parameters(keyDerivationFunc, encryptionScheme);
            NamedKeyParameters namedKeyParameters;
            // In the named-key form the outer OID is replaced by encPriKeyOID, and the parameters
            // become SEQUENCE { NamedKeyParameters(KeyDerivationScheme(PBES2 params), bioInfo,
            // null) }. This is the shape convertAlgorithm reads back through element 0.
            if (this.encPriKeyOID.length() > 0) {
                if (this.bioInfo.length() < 1) {
                    throw new IllegalArgumentException("BioInfo is null, set BioInfo(objectName)");
                }
                algorithmOid = new DERObjectIdentifier(this.encPriKeyOID);
                namedKeyParameters = new NamedKeyParameters(
                        new KeyDerivationScheme(new PBES2Parameters(keyDerivationFunc, encryptionScheme)),
                        this.bioInfo, null);
                parameters = new DERSequence(namedKeyParameters);
            } else {
                parameters = pbes2Parameters;
            }
        }
        return new AlgorithmIdentifier(algorithmOid, parameters);
    }

    public void setPBES2Algorithm(String cipherAlgorithm, int keyLength) {
        setPBES2Algorithm(cipherAlgorithm, keyLength, "HmacSHA1");
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    /**
     * Always switches to PBES2, whatever the previous scheme was. macAlgorithm is stored as given
     * and later resolved by buildAlgorithmIdentifier.
     */
    public void setPBES2Algorithm(String cipherAlgorithm, int keyLength, String macAlgorithm) {
        this.pbesVersion = "V2.0";
        this.macAlgorithm = macAlgorithm;
        // "3DES/CBC" is mapped to the JCE name
        if ("3DES/CBC".equals(cipherAlgorithm)) {
            this.cipherAlgorithm = "DESede/CBC";
            // With PKCS8PrivateKeyInfo.legacyMode set, the literal "3DES/CBC" is kept instead.
            if (PKCS8PrivateKeyInfo.legacyMode)
                this.cipherAlgorithm = cipherAlgorithm;
        } else {
            this.cipherAlgorithm = cipherAlgorithm;
        }
        this.keyLength = keyLength;
    }

    public void setIvSpec(IvParameterSpec ivSpec) {
        this.ivSpec = ivSpec;
    }

    public void setPBES2Algorithm(String cipherAlgorithm, String macAlgorithm) {
        setPBES2Algorithm(cipherAlgorithm, 0, macAlgorithm);
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    /**
     * Parses an EncryptedPrivateKeyInfo and turns its algorithm identifier into field values and a
     * derivation mode. It then derives key and IV from the password, decrypts with PKCS5 padding
     * and parses the plaintext as a PKCS8PrivateKeyInfo. A wrong password typically shows up as a
     * padding or parse failure, which is reported as ConfirmPasswordException.
     */
    public PKCS8PrivateKeyInfo decrypt(byte[] encPriKey)
            throws AlgorithmException, ConfirmPasswordException, ParsingException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        LicenseHeader.init();
        if (this.logEnabled) {
            Logger2.logStart(getClass(), "decrypt");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(IN) encPriKey", encPriKey);
        }
        EncryptedPrivateKeyInfo encryptedInfo = EncryptedPrivateKeyInfo
                .getInstance(new ASN1InputStream(encPriKey).readObject());
        AlgorithmIdentifier algorithm = encryptedInfo.getAlgorithm();
        // The named-key form carries its own OID rather than id_PBES2, so it must be unwrapped
        // before the scheme tests below.
        if (algorithm.getAlgorithm().getId().startsWith("1.2.410.200004.1.101")) {
            algorithm = convertAlgorithm(algorithm);
        }
        byte[] saltBytes;
        IvParameterSpec schemeIv = null;
        // 0: PBE key derivation, 1: PKCS#12 key derivation, 2: PBE key derivation with fixed IV
        int derivationMode = 0;
        // PBES2: only PBKDF2 is accepted. Salt, iteration count, PRF name and cipher name are
        // copied into the fields and used by the derivation below.
        if (algorithm.getAlgorithm().equals(PKCS5ObjectIdentifiers.id_PBES2)) {
            this.pbesVersion = "V2.0";
            PBES2Parameters pbes2Parameters = PBES2Parameters
                    .getInstance(algorithm.getParameters());
            if (!pbes2Parameters.getKeyDerivationFunc()
                    .getAlgorithm().equals(PKCS5ObjectIdentifiers.id_PBKDF2)) {
                throw new ParsingException("KDF is not PBKDF2.");
            }
            PBKDF2Params kdfParams = PBKDF2Params.getInstance(
                    pbes2Parameters.getKeyDerivationFunc().getParameters());
            saltBytes = kdfParams.getSalt().getOctets();
            this.iterationCount = kdfParams.getIterationCount().getValue().intValue();
            this.macAlgorithm = kdfParams.getPrf().getString();
            this.cipherAlgorithm = pbes2Parameters.getEncryptionScheme().getString();
            // For ARIA/CBC the key length comes from the scheme OID: the 192 OID gives 192, the
            // 256 OID gives 256, and any other gives 0.
            if (this.cipherAlgorithm.equals("ARIA/CBC")) {
                this.keyLength = 0;
                if (pbes2Parameters.getEncryptionScheme().getAlgorithm()
                        .equals(AlgorithmObjectIdentifiers.nsri_aria192_cbc)) {
                    this.keyLength = 192;
                } else if (pbes2Parameters.getEncryptionScheme().getAlgorithm()
                        .equals(AlgorithmObjectIdentifiers.nsri_aria256_cbc)) {
                    this.keyLength = 256;
                }
            }
            ASN1OctetString ivOctets = ASN1OctetString
                    .getInstance(pbes2Parameters.getEncryptionScheme().getParameters());
            // This IV takes precedence over any IV produced by PBEKeyDerivation.
            schemeIv = new IvParameterSpec(ivOctets.getOctets());
        } else {
            // PBES1: each recognised OID fixes cipher and MAC names; only pbeWithseed_CBC and
            // pbeWithSHA1AndNEAT_CBC select mode 1, and only seedCBC selects mode 2.
            this.pbesVersion = "V1.5";
            if (algorithm.getAlgorithm().equals(AlgorithmObjectIdentifiers.seedCBCWithSHA1)) {
                this.cipherAlgorithm = "SEED/CBC";
                this.macAlgorithm = "SHA1";
            } else if (algorithm.getAlgorithm().equals(AlgorithmObjectIdentifiers.pbeWithseed_CBC)) {
                this.cipherAlgorithm = "SEED/CBC";
                this.macAlgorithm = "SHA1";
                derivationMode = 1;
            } else if (algorithm.getAlgorithm().equals(AlgorithmObjectIdentifiers.seedCBC)) {
                this.cipherAlgorithm = "SEED/CBC";
                this.macAlgorithm = "SHA1";
                derivationMode = 2;
            } else if (algorithm.getAlgorithm()
                    .equals(PKCS5ObjectIdentifiers.pbeWithSHA1AndDES_CBC)) {
                this.cipherAlgorithm = "DES/CBC";
                this.macAlgorithm = "SHA1";
            } else if (algorithm.getAlgorithm()
                    .equals(PKCS5ObjectIdentifiers.pbeWithMD5AndDES_CBC)) {
                this.cipherAlgorithm = "DES/CBC";
                this.macAlgorithm = "MD5";
            } else if (algorithm.getAlgorithm().equals(AlgorithmObjectIdentifiers.pbeWithSHA1AndNEAT_CBC)) {
                this.cipherAlgorithm = "A/CBC";
                this.macAlgorithm = "SHA1";
                derivationMode = 1;
            } else if ((algorithm.getAlgorithm().equals(AlgorithmObjectIdentifiers.pbeWithSHA1AndARIA_CBC))
                    || (algorithm.getAlgorithm().equals(
                            AlgorithmObjectIdentifiers.dream_pbeWithSHA1AndARIA_CBC))) {
                this.cipherAlgorithm = "ARIA/CBC";
                this.macAlgorithm = "SHA1";
            } else {
                throw new NoSuchAlgorithmException(new StringBuffer().append(algorithm.getAlgorithm().getId())
                        .append(" is not works.").toString());
            }
            // in legacy mode PBES1 parameters are rejected
            if (PKCS8PrivateKeyInfo.legacyMode) {
                throw new NoSuchAlgorithmException(new StringBuffer().append(algorithm.getAlgorithm().getId())
                        .append(" is not works.").toString());
            }
            // Salt and iteration count come from the PBES1 parameters; keyLength keeps whatever
            // value the instance already had.
            Constants2 pbeParameter = Constants2.getInstance(algorithm.getParameters());
            saltBytes = pbeParameter.getSalt().getOctets();
            this.iterationCount = pbeParameter.getIterationCount().getValue().intValue();
        }
        Key key;
        IvParameterSpec cipherIv;
        if (derivationMode == 1) {
            // Mode 1 uses PKCS#12-style derivation. The password is turned into a BMP string, and
            // two 16-byte outputs are derived from the same salt and count, one with the key
            // material type and one with the IV material type.
            byte[] bmpPassword = PKCS12.toBmpString(this.password);
            byte[] keyBytes = PKCS12.deriveKey(bmpPassword, saltBytes,
                    PKCS12.keyMaterialType, this.iterationCount, 16);
            byte[] ivBytes = PKCS12.deriveKey(bmpPassword, saltBytes,
                    PKCS12.ivMaterialType, this.iterationCount, 16);
            // The key algorithm is the cipher name up to the first '/'; "SEED/CBC" gives "SEED",
            // and a name without '/' is used whole.
            int end = 0;
            while (end < this.cipherAlgorithm.length() && this.cipherAlgorithm.charAt(end) != '/') {
                end++;
            }
            String keyAlgorithm = this.cipherAlgorithm.substring(0, end);
            key = new SecretKeySpec(keyBytes, keyAlgorithm);
            cipherIv = new IvParameterSpec(ivBytes);
        } else {
            PBEKeyDerivation keyDerivation = new PBEKeyDerivation();
            keyDerivation.deriveKey(this.pbesVersion, this.password, saltBytes,
                    this.iterationCount, this.cipherAlgorithm, this.keyLength, this.macAlgorithm);
            key = keyDerivation.getKey();
            // For PBES1 there is no scheme IV, so the IV produced by the derivation is used.
            cipherIv = schemeIv == null ? (IvParameterSpec) keyDerivation.getParamSpec()
                    : schemeIv;
            // Mode 2 discards the derived IV and uses this constant 16-byte IV.
            if (derivationMode == 2) {
                cipherIv = new IvParameterSpec(new byte[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49, 50,
                        51, 52, 53 });
            }
        }
        // The transformation appends PKCS5Padding to the cipher name, for example
        // "SEED/CBC/PKCS5Padding". Environment picks the provider for that same string.
        Cipher cipher = Cipher.getInstance(
                new StringBuffer().append(this.cipherAlgorithm).append("/PKCS5Padding").toString(),
                Environment.getJCEProvider(new StringBuffer().append(this.cipherAlgorithm)
                        .append("/PKCS5Padding").toString()));
        cipher.init(Cipher.DECRYPT_MODE, key, cipherIv);
        PKCS8PrivateKeyInfo priKeyInfo;
        try {
            byte[] decrypted = cipher.doFinal(encryptedInfo.getEncryptedData().getOctets());
            priKeyInfo = new PKCS8PrivateKeyInfo(decrypted);
            if (this.logEnabled) {
                Logger2.logFinish(getClass(), "decrypt");
            }
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            if (this.logEnabled) {
                Logger2.logText(Logger2.errorLevel, getClass(), "decrypt", "", "Confirm password.");
            }
            throw new NoSuchAlgorithmException(noSuchAlgorithmException.getMessage());
        } catch (Exception exception) {
            if (this.logEnabled) {
                Logger2.logText(Logger2.errorLevel, getClass(), "decrypt", "", "Confirm password.");
            }
            throw new ConfirmPasswordException("Confirm password.");
        }
        return priKeyInfo;
    }

    /**
     * Encrypts the key's DER encoding and returns an EncryptedPrivateKeyInfo, wrapped in one more
     * SEQUENCE in the named-key form. Salt and IV chosen here are stored in fields, so repeated
     * calls on one instance reuse them.
     */
    public byte[] encrypt(PKCS8PrivateKeyInfo priKeyInfo)
            throws AlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encoded;
        if (this.logEnabled) {
            Logger2.logStart(getClass(), "encrypt");
        }
        Key key;
        if (this.salt == null) {
            this.salt = new byte[8];
            // The salt is 8 bytes from SHA1PRNG.
            SecureRandom.getInstance("SHA1PRNG").nextBytes(this.salt);
        }
        // Only PBES1 with A/CBC uses PKCS#12 derivation here, which matches decrypt mapping
        // pbeWithSHA1AndNEAT_CBC to mode 1; every other combination goes through PBEKeyDerivation.
        if ((this.pbesVersion.equals("V1.5")) && (this.cipherAlgorithm.equals("A/CBC"))) {
            byte[] bmpPassword = PKCS12.toBmpString(this.password);
            byte[] keyBytes = PKCS12.deriveKey(bmpPassword, this.salt,
                    PKCS12.keyMaterialType, this.iterationCount, 16);
            byte[] ivBytes = PKCS12.deriveKey(bmpPassword, this.salt,
                    PKCS12.ivMaterialType, this.iterationCount, 16);
            int end = 0;
            while (end < this.cipherAlgorithm.length() && this.cipherAlgorithm.charAt(end) != '/') {
                end++;
            }
            String keyAlgorithm = this.cipherAlgorithm.substring(0, end);
            key = new SecretKeySpec(keyBytes, keyAlgorithm);
            // A caller-supplied IV wins over the derived one.
            if (this.ivSpec == null)
                this.ivSpec = new IvParameterSpec(ivBytes);
        } else {
            PBEKeyDerivation keyDerivation = new PBEKeyDerivation();
            keyDerivation.deriveKey(this.pbesVersion, this.password, this.salt, this.iterationCount,
                    this.cipherAlgorithm, this.keyLength, this.macAlgorithm);
            key = keyDerivation.getKey();
            if (this.ivSpec == null)
                this.ivSpec = (IvParameterSpec) keyDerivation.getParamSpec();
        }
        Cipher cipher = Cipher.getInstance(new StringBuffer().append(this.cipherAlgorithm)
                .append("/PKCS5Padding").toString(),
                Environment.getJCEProvider(new StringBuffer().append(this.cipherAlgorithm).append("/PKCS5Padding").toString()));
        cipher.init(Cipher.ENCRYPT_MODE, key, this.ivSpec);
        byte[] encrypted = cipher.doFinal(priKeyInfo.getEncoded());
        // The identifier is built after encryption, so it records the salt and IV actually used.
        ASN1Encodable encryptedInfo = new EncryptedPrivateKeyInfo(
                buildAlgorithmIdentifier(this.salt, this.ivSpec.getIV()), encrypted);
        if (this.logEnabled) {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "encrypt", "(OUT) encPriKey",
                    encryptedInfo.getDEREncoded());
            Logger2.logFinish(getClass(), "encrypt");
        }
        // The logged bytes are the unwrapped structure; only the returned value gets the extra
        // SEQUENCE.
        if (this.encPriKeyOID.length() > 0)
            encoded = new DERSequence(encryptedInfo).getDEREncoded();
        else
            encoded = encryptedInfo.getDEREncoded();
        return encoded;
    }

    /**
     * getEncPriKeyCount must run first, since encPriKeyInfo is null until then.
     */
    public byte[] getEncPriKey(int index) throws IOException {
        return this.encPriKeyInfo.getEncryptedPrivateKeyInfo(index).getEncoded();
    }

    /**
     * Parses a DER list of encrypted keys, keeps it for getEncPriKey and returns how many it
     * holds.
     */
    public int getEncPriKeyCount(byte[] encPriKeys) throws IOException {
        this.encPriKeyInfo = EncryptedPrivateKeyList
                .getInstance(new ASN1InputStream(encPriKeys).readObject());
        return this.encPriKeyInfo.size();
    }

    /**
     * A non-empty OID with an empty bioInfo makes buildAlgorithmIdentifier, and therefore encrypt,
     * throw IllegalArgumentException.
     */
    public void setEncryptedPriKeyInfoOID(String encPriKeyOID, String bioInfo) {
        this.encPriKeyOID = encPriKeyOID;
        this.bioInfo = bioInfo;
    }

    /**
     * The MAC is fixed to SHA1; buildAlgorithmIdentifier then accepts only SEED/CBC, DES/CBC or
     * A/CBC as cipher.
     */
    public void setPBES1Algorithm(String cipherAlgorithm) {
        this.pbesVersion = "V1.5";
        this.macAlgorithm = "SHA1";
        this.cipherAlgorithm = cipherAlgorithm;
    }
}
