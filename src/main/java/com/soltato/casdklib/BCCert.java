/*
 * Issues, stores and uses a device-local signing certificate. ca_IssueCert builds a Base64 PKCS#10
 * request from an RSA key pair that is static and shared by all instances, and keeps the encoded
 * private key on the instance. certSave then stores the issued certificate and that key, encrypted
 * under a device-transformed PIN, in EncryptedDataStore. Later calls decrypt the key with the PIN
 * or with a secret that addAuth registered, and build PKCS7 SignedData with it. Two failure
 * counters, one for the PIN and one for other auth types, block most calls once they reach 5. The
 * constructor or setContext must run first, because every store access reads the static
 * appContext.
 */
package com.soltato.casdklib;

import android.content.Context;

import com.soltato.casdklib.authstore.AuthPrefs;
import com.soltato.casdklib.init.InitConfig;
import com.soltato.casdklib.init.InitExecutors;
import com.soltato.casdklib.init.ServerType;
import com.soltato.casdklib.protocol.BCCertException;
import com.soltato.casdklib.storage.DeviceCipher;
import com.soltato.casdklib.storage.EncryptedDataStore;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignedDataGenerator;
import com.soltato.jcaos.exception.ConfirmPasswordException;
import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS10CertRequest;
import com.soltato.jcaos.pkcs.PKCS10CertRequestGenerator;
import com.soltato.jcaos.pkcs.PKCS8;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;
import com.soltato.magiccrypto.MagicCrypto;
import com.soltato.magiccrypto.exception.MagicCryptoException;
import com.sds.nexledger.sdk.NexledgerClient;
import com.sds.nexledger.sdk.key.NexledgerKey;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Static state (certKeyPair, keySize, appContext) is shared by every instance. privateKeyBytes,
 * vidRandom and the two Nexledger key strings belong to one instance, so issuing and saving must
 * use the same object.
 */
public class BCCert extends CertTags {

    //서명 데이터 타입:

    public static final int SIGNED_USE_CONTENTINFO = 0;
    /**
     * signType values for certMakeSign and certMakeSign_Array. Any value other than 1 or 2 is
     * handled like SIGNED_USE_CONTENTINFO (0) by the default branch.
     */
    public static final int SIGNED_NO_CONTENT = 1;
    public static final int SIGNED_NO_CONTENT_WITH_SRC_HASH = 2;

    /**
     * Counter selectors: 0 picks "BC_AUTH_ERRCOUNT" and any other value picks
     * "BC_AUTH_ERRCOUNT_AUTH". AUTHTYPE_PIN is also 0, so several methods pass an auth type
     * straight in as a selector.
     */
    public static final int AUTH_PIN = 0;
    public static final int AUTH_OTHER = 1;

    /**
     * Auth types 0 to 2 map to fixed store tags. Larger values are custom types whose tags come
     * from AuthPrefs, and only on an IXROTIA server.
     */
    public static final int AUTHTYPE_PIN = 0;
    public static final int AUTHTYPE_FINGER = 1;
    public static final int AUTHTYPE_PATTERN = 2;

    //인증서 서명용
    private byte[] privateKeyBytes = null;
    /**
     * vidRandom is set by the signing methods to the Base64 of the decrypted key's random value,
     * and stays null until one of them succeeds that far. privateKeyBytes above is filled only by
     * a successful ca_IssueCert, and certSave refuses to run without it.
     */
    private String vidRandom = null;

    //RSA 키쌍 생성용
    private static KeyPair certKeyPair;
    /**
     * Only getCertKeyPair writes this, and only when it generates a pair. ca_IssueCert parses it
     * as the request key length, so it must stay a decimal string.
     */
    private static String keySize = "2048";

    /**
     * Set by the constructor through setContext. The static helpers resetErrorCount and
     * incrementErrorCount read it too, so they depend on an instance having been built first.
     */
    private static Context appContext;

    /**
     * Set to the current epoch milliseconds at the start of most public calls.
     */
    private long lastCallTime;
    /**
     * Filled by ca_IssueCert only on a BANK server, and persisted by certSave under
     * BC_BCPRIVATEKEY and BC_BCPUBLICKEY.
     */
    private String bcPrivateKey = null;
    private String bcPublicKey = null;


    /**
     * Uses the shared static key pair. If key generation failed earlier it is null, and the
     * overload turns the resulting failure into EXCEPTION_ISSUE.
     */
    public String ca_IssueCert(byte[] idn,String server_cert) {
        lastCallTime = System.currentTimeMillis();
        return this.ca_IssueCert(idn,server_cert, certKeyPair);
    }

    public String getVIDRand() {
        return vidRandom;
    }
    public static KeyPair getKeyPair() {
        return certKeyPair;
    }
    /**
     * Replacing the pair affects every instance. Later getCertKeyPair calls return it as is
     * instead of generating a new one.
     */
    public static KeyPair setKeyPair(KeyPair keyPair) {
        certKeyPair = keyPair;
        return keyPair;
    }
    /**
     * Registers the JCAOS provider, which the "JCAOS" lookups in getCertKeyPair and makeHash need.
     * If key generation fails, the error is only printed and certKeyPair stays null.
     */
    public BCCert(Context context) {
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();

        if(certKeyPair  == null) {
            try {
                certKeyPair = BCCert.getCertKeyPair("RSA", "2048");
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Must run before any method that opens EncryptedDataStore, DeviceCipher or AuthPrefs.
        BCCert.setContext(context);
    }

    /**
     * SneakyThrows lets BCCertException leave the method undeclared. The result is the Base64 of
     * the DER-encoded PKCS#10 request, even though the local variable is named Hex. On success the
     * generator's private key is kept in privateKeyBytes for certSave.
     */
    @SneakyThrows
    public String ca_IssueCert(byte[] idn, String server_cert,KeyPair certKeyPair) {
        lastCallTime = System.currentTimeMillis();
        // server_cert holds a 32-character BCID followed by a Base64 CA encryption certificate.
        // For example, a 900-character input uses characters 0 to 31 as the CN and characters 32
        // to 899 as the certificate. Null input or input shorter than 100 characters is rejected
        // before any parsing.
        if ((server_cert == null) || (server_cert.length() < 100))
            throw new BCCertException(BCCertException.EXCEPTION_INPUT_WRONG);

        String server_Bcid = server_cert.substring(0, 32);
        String cert = server_cert.substring(32);


        NexledgerKey nexledgerKey;

        // On a BANK server only, a Nexledger key pair is generated here and held in the fields
        // until certSave writes it. A failure becomes EXCEPTION_BCAPI and no request is built.
        if (InitConfig.getDefaultName().equals(ServerType.BANK.toString())) {
            //bank server Only
            try {
                nexledgerKey = new NexledgerKey();
                bcPrivateKey = nexledgerKey.generatePrivateKey();
                bcPublicKey = nexledgerKey.extractPublicKey(bcPrivateKey);
            } catch (Exception e) {

                throw new BCCertException(BCCertException.EXCEPTION_BCAPI);
            }
        }

        String strHexCertRequest = null;

        // DN설정
        try {
            // The algorithm comes from the key pair and the length from the static keySize. A null
            // certKeyPair throws here, inside the try, and ends up as EXCEPTION_ISSUE.
            PKCS10CertRequestGenerator requestGenerator = new PKCS10CertRequestGenerator(
                    certKeyPair.getPublic().getAlgorithm(), Integer.parseInt(keySize)
            );

            X500Principal subject = new X500Principal("cn=" + server_Bcid);

            requestGenerator.setHashAlg("SHA256");
            requestGenerator.setSubject(subject);
            requestGenerator.setKeyPair(certKeyPair);
            // The server's CA encryption certificate is handed to the generator, which uses it
            // when producing the request.
            X509Certificate caEncryptCertificate = X509Certificate.getInstance(Base64.decode(cert));
            requestGenerator.setCaEncCert(caEncryptCertificate);

            // When no IDN is given, the ASCII bytes of "CROSS_CERT" are used in its place.
            if (idn == null)
                requestGenerator.setIDN("CROSS_CERT".getBytes());
            else
                requestGenerator.setIDN(idn);


            // CA인증서 요청 정보 생성
            PKCS10CertRequest certRequestTemp = requestGenerator.generate();
            strHexCertRequest = new String(Base64.encode(certRequestTemp.getEncoded()));

            // This is assigned only after generate() succeeds, so a failed call leaves any earlier
            // value on this instance unchanged.
            privateKeyBytes = requestGenerator.getPriKey().getEncoded();

        } catch (Exception e) {
            e.printStackTrace();
            throw new BCCertException(BCCertException.EXCEPTION_ISSUE);
        }

        return strHexCertRequest; // 리턴
    }
    /**
     * Only the PIN counter is checked here, whatever authType is. At 5 or more failures, even a
     * fingerprint or pattern attempt is refused with EXCEPTION_CERT_BLOCK.
     */
    private PKCS8PrivateKeyInfo loadPrivateKey(int authType, byte[] pin) throws BCCertException {
        int errCount = certGetErrorCount(AUTH_PIN);
        if (errCount >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
        }
        return decryptPrivateKey(authType, pin);
    }

    //인증 타입별 저장 키로 개인키 복호화

    private PKCS8PrivateKeyInfo decryptPrivateKey(int authType, byte[] pin) throws BCCertException {
        // The auth type picks the store tag holding the encrypted key copy. That value is
        // Base64-decoded and PBES1-decrypted with the device-transformed secret, and the counters
        // are updated from the outcome.
        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        String tag;
        // authType 매개변수를 먼저 확인하여 해당 경우에 대한 처리를 수행
        switch (authType) {
            case AUTHTYPE_PIN: // AUTHTYPE_PIN 에 해당하는 경우
                // This tag, trailing space included, is matched exactly by certSave, changePin,
                // addAuth, certExist and incrementErrorCount.
                tag = "BC_SIGNPRI_PIN ";
                break;
            case AUTHTYPE_FINGER: // AUTHTYPE_FINGER 에 해당하는 경우
                tag = "BC_AUTH_FINGER";
                break;
            case AUTHTYPE_PATTERN: // AUTHTYPE_PATTERN 에 해당하는 경우
                tag = "BC_AUTH_PATTEN";
                break;
            default: // 사용자 정의 인증 타입인 경우
               // A custom type only resolves to a tag on a IXROTIA server whose flag for that type
               // was set through createAuthType.
               String defaultName = InitConfig.getDefaultName();
               if(defaultName.equals(ServerType.IXROTIA.toString())) {
                   boolean keyFlag = AuthPrefs.getKeyFlag(appContext,authType);
                   if(keyFlag != false) {
                        tag = AuthPrefs.getKeyTag(appContext,authType);
                   } else {
                       throw new BCCertException(BCCertException.EXCEPTION_NO_AUTH);
                   }
               } else {
                   tag = null;
               }
               break;
        }

        // For a non-IXROTIA custom type tag is null, and what the store returns for a null tag
        // decides the outcome here.
        byte[] encryptedKey = Base64.decode(ds.get(tag));

        DeviceCipher deviceCipher = new DeviceCipher();
        // The PIN or secret is not used raw. It passes through DeviceCipher.encryptForDevice with
        // appContext, and that output is the PKCS8 password.
        byte[] passbytes = deviceCipher.encryptForDevice(appContext, pin);

        PKCS8 decipher = new PKCS8(passbytes);
        // The PBES1 cipher is set to SEED/CBC before decrypting.
        decipher.setPBES1Algorithm("SEED/CBC");

        PKCS8PrivateKeyInfo pki = null;
        try {
            pki =decipher.decrypt(encryptedKey);
            // resetErrorCount(0) clears both counters, while any other type clears only the auth
            // counter. A correct fingerprint (1) therefore leaves an earlier PIN failure count in
            // place.
            resetErrorCount(authType);
        } catch (ConfirmPasswordException e1) {
            if (authType == AUTHTYPE_PIN) {
                incrementErrorCount(AUTH_PIN);
            } else {
                incrementErrorCount(AUTH_OTHER);
            }
            throw new BCCertException(BCCertException.EXCEPTION_CERT_PIN_WRONG);
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return pki;
    }
    /**
     * Runs its setup from the InitExecutors callback. For every server type except KOMSCO, it
     * points MagicCrypto at the app's native library directory and initializes it, then generates
     * the shared key pair if none exists. Errors are only printed, error() does nothing, and
     * appContext is not set here.
     */
    public static void init(final Context context) {
        new InitExecutors(new InitExecutors.initListener() {
            @Override
            public void initFinish() {
                if (!InitConfig.getDefaultName().equals(ServerType.KOMSCO.toString())) {
                    File libdir = new File(context.getApplicationInfo().nativeLibraryDir);

                    try {
                        MagicCrypto.setenv(libdir.getAbsolutePath());
                        MagicCrypto.MC_Initialize();
                    } catch (MagicCryptoException e) {
                        e.printStackTrace();
                    }
                }
                if (getKeyPair() == null) {
                    try {
                        KeyPair keyPair = getCertKeyPair("RSA", "2048");
                        setKeyPair(keyPair);

                    } catch (NoSuchProviderException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void error() {}
        });
    }
    /**
     * Does the same setup as init(Context). It calls the caller's initFinish only after
     * MagicCrypto setup and key generation, and passes error() straight through.
     */
    public static void init(final Context context,final InitExecutors.initListener initListener) {
        new InitExecutors(new InitExecutors.initListener() {
            @Override
            public void initFinish() {
                if (!InitConfig.getDefaultName().equals(ServerType.KOMSCO.toString())) {
                    File libdir = new File(context.getApplicationInfo().nativeLibraryDir);

                    try {
                        MagicCrypto.setenv(libdir.getAbsolutePath());
                        MagicCrypto.MC_Initialize();
                    } catch (MagicCryptoException e) {
                        e.printStackTrace();
                    }
                }
                if (getKeyPair() == null) {
                    try {
                        KeyPair keyPair = getCertKeyPair("RSA", "2048");
                        setKeyPair(keyPair);

                    } catch (NoSuchProviderException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();

                    }
                }
                initListener.initFinish();
            }

            @Override
            public void error() {
                initListener.error();
            }
        });
    }

    /**
     * Checks the PIN counter and that a certificate exists, then returns the Base64 random value
     * of the decrypted key. Unlike the signing methods, it does not store that value in vidRandom.
     */
    public String getVIDRand(int authType, byte[] pin) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        checkCertState(AUTH_PIN);

        PKCS8PrivateKeyInfo pki = loadPrivateKey(authType, pin);
        return new String(Base64.encode(pki.getRandom()));
    }
    /**
     * Passing AUTH_PIN zeroes both counters, and any other value zeroes only the auth counter. Any
     * store failure becomes EXCEPTION_STORAGE_ERR.
     */
    private static void resetErrorCount(int authtype) throws BCCertException {
        try {
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            if (authtype == AUTH_PIN) {
                ds.put("BC_AUTH_ERRCOUNT", "0");
            }
            ds.put("BC_AUTH_ERRCOUNT_AUTH", "0");
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_STORAGE_ERR);
        }
    }
    /**
     * A missing or non-numeric stored count throws EXCEPTION_STORAGE_ERR, and nothing is written.
     */
    private static void incrementErrorCount(int authtype) throws BCCertException {
        EncryptedDataStore ds;
        int count;
        try {
            ds = new EncryptedDataStore(appContext);
            String key = (authtype == AUTH_PIN ? "BC_AUTH_ERRCOUNT" : "BC_AUTH_ERRCOUNT_AUTH");
            count = Integer.parseInt(ds.get(key));
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_STORAGE_ERR);
        }

        // When a PIN failure takes the count from 4 to 5, all three fixed key copies are removed,
        // while custom-tag copies are not. The auth counter reaching 5 removes nothing and only
        // blocks through the count checks.
        if (++count >= 5) {
            if (authtype == AUTH_PIN) {
                ds.remove("BC_SIGNPRI_PIN ");
                ds.remove("BC_AUTH_FINGER");
                ds.remove("BC_AUTH_PATTEN");
            }
        }
        if (authtype == AUTH_PIN) {
            ds.put("BC_AUTH_ERRCOUNT", "" + count);
        } else {
            ds.put("BC_AUTH_ERRCOUNT_AUTH", "" + count);
        }
    }
    /**
     * After the counter check, certExist re-checks the PIN counter. So with an auth counter of 2
     * and a PIN counter of 5, an AUTH_OTHER check still fails with EXCEPTION_CERT_BLOCK. The
     * return value is the count that was read.
     */
    private int checkCertState(int authType) throws BCCertException {
        int errCount;
        errCount = certGetErrorCount(authType);
        if (errCount >= 5) {
            if (authType == AUTH_PIN) {
                throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
            } else {
                throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK_AUTH);
            }
        }

        if (certExist() == false) {
            throw new BCCertException(BCCertException.EXCEPTION_NO_CERT);
        }

        return errCount;
    }
    /**
     * Generates a pair only when none exists. Otherwise it returns the existing pair and ignores
     * alg and size, so ("RSA", "1024") after a 2048-bit pair still returns that pair and keySize
     * stays "2048". The "JCAOS" provider must be registered.
     */
    public static KeyPair getCertKeyPair(String alg, String size)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        if (certKeyPair == null) {
            keySize = size;

            KeyPairGenerator generator = KeyPairGenerator.getInstance(alg, "JCAOS");
            generator.initialize(Integer.parseInt(size));
            certKeyPair = generator.generateKeyPair();
        }
        return certKeyPair;
    }
    public static void setContext(Context context) {
        appContext  =  context;
    }

    /**
     * PIN 외의 인증 방식으로 사설인증서에 접근하기 위한 인증 수단 추가
     */

    public void addAuth(final byte[] userPIN, final int authtype, String secret) throws BCCertException {
        // Decrypts the PIN-protected key with the user's PIN, then re-encrypts it under the
        // device-transformed secret and stores the copy under the tag for authtype. On success,
        // resetErrorCount(authtype) clears the PIN counter only when authtype is 0.
        lastCallTime = System.currentTimeMillis();
        checkCertState(BCCert.AUTH_PIN);

        int count = certGetErrorCount(AUTH_PIN);
        if (count >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
        }

        BCCertException lastException = null;

        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        DeviceCipher deviceCipher = new DeviceCipher();
        byte[] passbytes = deviceCipher.encryptForDevice(appContext, userPIN);

        String strprikey = ds.get("BC_SIGNPRI_PIN ");

        byte[] priKey = null;
        try {
            // Only EXCEPTION_CERT_PIN_WRONG raises the PIN counter. Other decrypt errors are
            // rethrown without counting.
            priKey = DeviceCipher.decryptPrivateKey(strprikey, passbytes);
            resetErrorCount(authtype);
        } catch (BCCertException e)  {
            if (e.getErrorCode() ==  BCCertException.EXCEPTION_CERT_PIN_WRONG){
                incrementErrorCount(AUTH_PIN);
            }
            lastException = e;
            throw lastException;
        }

        String enc = null;
        try {
            //auth secret encrypt
            byte[] networkEnc = deviceCipher.encryptForDevice(appContext, secret.getBytes());
            //private key encrypt
            enc = DeviceCipher.encryptWithPassword(priKey, networkEnc);
        } catch (Exception e) {
            lastException = new BCCertException(BCCertException.EXCEPTION_CERT_ENC);
            throw lastException;
        }
        JSONObject authList  = new JSONObject();
        // This default tag is the one the AUTHTYPE_PATTERN case writes to.
        String tag = "BC_AUTH_PATTEN";

        switch (authtype){
            // Type 1 is stored under the finger tag and type 2 under the default pattern tag.
            // Other types go to their custom tag only on IXROTIA servers, and the method returns
            // early.
            case AUTHTYPE_FINGER:
               tag  = "BC_AUTH_FINGER";
               ds.put(tag,enc);
                break;
            case AUTHTYPE_PATTERN:
                ds.put(tag,enc);
                break;
            // Type 0 also lands in this branch. On a non-IXROTIA server the method returns without
            // storing anything and without an error. On IXROTIA, a type whose flag was never set
            // throws EXCEPTION_NO_AUTH.
            default:
                String defaultName = InitConfig.getDefaultName();
                if(defaultName.equals(ServerType.IXROTIA.toString())) {
                    boolean keyFlag = AuthPrefs.getKeyFlag(appContext,authtype);
                    if(keyFlag != false) {
                        tag  = AuthPrefs.getKeyTag(appContext,authtype);
                        ds.put(tag,enc);
                    } else {
                        throw new BCCertException(BCCertException.EXCEPTION_NO_AUTH);
                    }
                }
                return ;
        }
    }
    /**
     * PIN 외의 인증 방식이 등록되어 있는지 확인
     */
    public boolean authExist(int authType) throws  BCCertException{
        // authType doubles as the counter selector here, so type 0 checks the PIN counter. Type 0,
        // an unflagged custom type, a non-IXROTIA server, any store exception, and a null or empty
        // value all return false.
        lastCallTime = System.currentTimeMillis();
        int count = certGetErrorCount(authType);
        if (count >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK_AUTH);
        }

        String enc = null;
        String tag = "BC_AUTH_PATTEN";

        try {
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            switch (authType){
                case AUTHTYPE_FINGER:
                    tag = "BC_AUTH_FINGER";
                    enc = ds.get(tag);
                    break;
                case AUTHTYPE_PATTERN:
                    tag = "BC_AUTH_PATTEN";
                    enc = ds.get(tag);
                    break;
                default:
                  String defaultName = InitConfig.getDefaultName();
                  if(defaultName.equals(ServerType.IXROTIA.toString())) {
                      boolean keyFlag = AuthPrefs.getKeyFlag(appContext,authType);
                      if(keyFlag != false) {
                          tag  = AuthPrefs.getKeyTag(appContext,authType);
                          enc = ds.get(tag);
                      } else {
                          return false;
                      }
                  } else {
                      return false;
                  }
            }
        } catch (Exception e) {
            return false;
        }
        if (enc == null) {
            return false;
        }
        if (enc.length() <= 0) {
            return false;
        }
        return true;
    }
    /**
     * Returns the BCID saved by certSave. It neither checks the counters nor updates lastCallTime.
     */
    public String bc_BCID() throws BCCertException {
        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        return ds.get("BC_BCID");
    }
    /**
     * Prefers the key generated by this instance's ca_IssueCert, and falls back to the value
     * certSave stored.
     */
    public String bc_GetPublicKey() throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        String publicKey;
        if (bcPublicKey != null){
            publicKey = bcPublicKey;
        }else{
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            publicKey = ds.get("BC_BCPUBLICKEY");
        }
        return publicKey;
    }
    /**
     * Only on a BANK server does this read the stored Nexledger private key and sign
     * rawTransaction with it and userPin through NexledgerClient. Every other server type gets
     * null. A failed read or an empty key becomes EXCEPTION_READ_BCPRI, and SneakyThrows lets it
     * leave undeclared.
     */
    @SneakyThrows
    public String ca_DelCert(String rawTransaction, String userPin) {
        String txHash = null;
        try {
            lastCallTime = System.currentTimeMillis();
            if (InitConfig.getDefaultName().equals(ServerType.BANK.toString())) {
                NexledgerClient client;
                client = new NexledgerClient();

                String privateKey;
                try {
                    EncryptedDataStore ds = new EncryptedDataStore(appContext);
                    privateKey = ds.get("BC_BCPRIVATEKEY");
                } catch (Exception e) {
                    throw new BCCertException(BCCertException.EXCEPTION_READ_BCPRI);
                }
                if (privateKey.length() <= 0) {
                    throw new BCCertException(BCCertException.EXCEPTION_READ_BCPRI);
                }
                txHash = client.signRawTransaction(rawTransaction, privateKey, userPin);
            }
        } finally {
        }
        return txHash;
    }
    /**
     * Deletes the whole store, which also drops the counters and every auth copy. Any exception is
     * reported as false.
     */
    public boolean certDelete() {
        boolean deleted = true;
        try {
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            deleted = ds.delete();
        } catch (Exception e) {
            deleted = false;
        }
        return deleted;
    }
    /**
     * Checks the PIN state and certificate presence first, then returns the notAfter date of the
     * stored certificate. Read and parse failures become EXCEPTION_CERT_ERR.
     */
    public Date certEndDate() throws BCCertException {
        checkCertState(AUTH_PIN);

        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        String b64cert = null;
        try {
            b64cert = ds.get("BC_SIGNCERT");
        } catch (Exception e) {
            e.printStackTrace();
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }

        byte[] certbytes = Base64.decode(b64cert);
        Date date = null;
        try {
            X509Certificate cert = X509Certificate.getInstance(certbytes);
            date = cert.getNotAfter();
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return date;
    }
    /**
     * A blocked PIN counter throws instead of returning false. certGetErrorCount may also write
     * "0" when the counter is missing.
     */
    public boolean certExist() throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        boolean isExist = false;
        int errCount = certGetErrorCount(AUTH_PIN);

        if (errCount >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
        }

        try {
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            // No store, an empty PIN key value, or any exception while reading it all mean no
            // certificate.
            if (ds.exists() == false) {
                return false;
            }
            String priKey = ds.get("BC_SIGNPRI_PIN ");
            if (priKey.length() <= 0) {
                return false;
            }
            isExist = true;
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }
    /**
     * An empty stored value returns null, and a store exception becomes EXCEPTION_NO_CERT.
     * certMakeSign decodes this result directly, so null there becomes EXCEPTION_CERT_ERR.
     */
    public String certGet() throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        String cert;
        try {
            EncryptedDataStore ds = new EncryptedDataStore(appContext);
            cert = ds.get("BC_SIGNCERT");
            if (cert.length() <= 0) {
                return null;
            }
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_NO_CERT);
        }
        return cert;
    }
    /**
     * If reading or parsing fails, for example on a fresh store, the counter is written as "0" and
     * 0 is returned. Only a failure of that write throws EXCEPTION_STORAGE_ERR.
     */
    public int certGetErrorCount(int authType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        int count;
        try {
            EncryptedDataStore eds = new EncryptedDataStore(appContext);
            String tag = (authType == AUTH_PIN ? "BC_AUTH_ERRCOUNT" : "BC_AUTH_ERRCOUNT_AUTH");
            count = Integer.parseInt(eds.get(tag));
        } catch (Exception e) {
            try {
                EncryptedDataStore ds = new EncryptedDataStore(appContext);
                String tag = (authType == AUTH_PIN ? "BC_AUTH_ERRCOUNT" : "BC_AUTH_ERRCOUNT_AUTH");
                ds.put(tag, "0");
                count = 0;
            } catch (Exception ex) {
                throw new BCCertException(BCCertException.EXCEPTION_STORAGE_ERR);
            }
        }
        return count;
    }
    /**
     * Returns 5 minus the stored count. For example, a stored "3" gives 2 attempts left.
     */
    public int certGetRemainErrorCount(int authType) throws BCCertException {
        int leftCount;

        try {
            EncryptedDataStore eds = new EncryptedDataStore(appContext);
            String tag = (authType == AUTH_PIN ? "BC_AUTH_ERRCOUNT" : "BC_AUTH_ERRCOUNT_AUTH");
            leftCount = 5 - Integer.parseInt(eds.get(tag));
        } catch (Exception e) {
            try {
                EncryptedDataStore ds = new EncryptedDataStore(appContext);
                String tag = (authType == AUTH_PIN ? "BC_AUTH_ERRCOUNT" : "BC_AUTH_ERRCOUNT_AUTH");
                ds.put(tag, "0");
                leftCount = 0;
            } catch (Exception ex) {
                throw new BCCertException(BCCertException.EXCEPTION_STORAGE_ERR);
            }
        }

        return leftCount;
    }
    /**
     * Parses the stored certificate without any counter or existence check. A store read failure
     * becomes EXCEPTION_NO_CERT, and an IOException from parsing becomes EXCEPTION_CERT_ERR.
     */
    public X509Certificate certLoad() throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        String b64cert;
        try {
            b64cert = ds.get("BC_SIGNCERT");
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_NO_CERT);
        }

        X509Certificate cert;

        try {
            cert = X509Certificate.getInstance(Base64.decode(b64cert));
        } catch (IOException e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return cert;
    }
    /**
     * Checks the PIN state, parses the stored certificate and decrypts the key for authType. It
     * then builds SHA256 PKCS7 SignedData over content and returns it Base64-encoded. Outside the
     * try, a blocked counter throws EXCEPTION_CERT_BLOCK. Inside it, only EXCEPTION_CERT_PIN_WRONG
     * passes through and every other error becomes EXCEPTION_CERT_ERR.
     */
    public String certMakeSign(int authType, byte[] pin, byte[] content, int signType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        SignedData signedData;
        checkCertState(AUTH_PIN);
        String retValue;
        try {
            byte[] strencCert = Base64.decode(certGet());
            X509Certificate cert = X509Certificate.getInstance(strencCert);

            PKCS8PrivateKeyInfo pki = loadPrivateKey(authType, pin);

            SignedDataGenerator signedDataGenerator = new SignedDataGenerator("PKCS7");
            // vidRandom is updated before signing, so it changes even when generate fails later.
            vidRandom = new String(Base64.encode(pki.getRandom()));

            switch (signType) {
                // Case 0 and default share one branch. Case 1 also sets signed attribute 3. Case 2
                // treats content as the Base64 of an already computed hash rather than the data
                // itself.
                case SIGNED_USE_CONTENTINFO:
                default:
                    signedDataGenerator.setContent(content);
                    break;
                case SIGNED_NO_CONTENT:
                    signedDataGenerator.setSignedAttribute(3);
                    signedDataGenerator.setContent(content);
                    break;
                case SIGNED_NO_CONTENT_WITH_SRC_HASH:
                    signedDataGenerator.setSignedAttribute(3);
                    signedDataGenerator.setHashedContent(Base64.decode(content));
                    break;
            }

            signedData = signedDataGenerator.generate(cert, pki, "SHA256");
            retValue = new String(Base64.encode(signedData.getEncoded()));
        } catch (BCCertException bcCertException) {
            if (bcCertException.getErrorCode() == BCCertException.EXCEPTION_CERT_PIN_WRONG) {
                throw bcCertException;
            }
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return retValue;
    }
    /**
     * Checks the auth counter here, while certMakeSign checks the PIN state again, so both
     * counters must be below 5. pin becomes bytes in the default charset.
     */
    public String certMakeSignAuth(int authType, String pin, byte[] content, int signType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        String sign = null;
        checkCertState(AUTH_OTHER);
        sign = certMakeSign(authType, pin.getBytes(), content, signType);
        return sign;
    }
    /**
     * Checks the auth counter, then certMakeSign_Array checks the counter selected by authType
     * itself.
     */
    public String[] certMakeSignAuth_Array(int authType, String pin, String[] content, int signType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        String[] ret = null;
        checkCertState(AUTH_OTHER);

        ret = certMakeSign_Array(authType, pin.getBytes(), content, signType);

        return ret;
    }
    /**
     * Signs with the PIN-protected key copy (type 0).
     */
    public String certMakeSignPin( byte[] pin, byte[] content, int signType) throws BCCertException {
        return certMakeSign(AUTHTYPE_PIN, pin, content, signType);
    }
    /**
     * Array form of certMakeSignPin using the PIN-protected key.
     */
    public String[] certMakeSignPin_Array(byte[] pin, String[] content, int signType) throws BCCertException {
        return certMakeSign_Array(AUTHTYPE_PIN, pin, content, signType);
    }

    /**
     * Decrypts the key once and produces one signature per element, in order. The certificate is
     * re-parsed on every pass. An empty array still decrypts the key and sets vidRandom, then
     * returns an empty array. Any failure discards the partial results, with the same exception
     * mapping as certMakeSign.
     */
    public String[] certMakeSign_Array(int authType, byte[] pin, String[] content, int signType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        SignedData signedData;
        checkCertState(authType);
        String[] retVlist = new String[content.length];

        try {
            PKCS8PrivateKeyInfo pki = loadPrivateKey(authType, pin);
            byte[] strencCert = Base64.decode(certGet());
            vidRandom = new String(Base64.encode(pki.getRandom()));

            for (int i = 0; i < content.length; i++) {
                X509Certificate cert = X509Certificate.getInstance(strencCert);

                SignedDataGenerator signedDataGenerator = new SignedDataGenerator("PKCS7");
                switch (signType) {
                    case SIGNED_USE_CONTENTINFO:
                    default:
                        signedDataGenerator.setContent(content[i].getBytes());
                        break;
                    case SIGNED_NO_CONTENT:
                        signedDataGenerator.setSignedAttribute(3);
                        signedDataGenerator.setContent(content[i].getBytes());
                        break;
                    case SIGNED_NO_CONTENT_WITH_SRC_HASH:
                        signedDataGenerator.setSignedAttribute(3);
                        // In mode 2, each element must be Base64 text of a precomputed hash.
                        signedDataGenerator.setHashedContent(Base64.decode(content[i].getBytes()));
                        break;
                }

                signedData = signedDataGenerator.generate(cert, pki, "SHA256");
                retVlist[i] = new String(Base64.encode(signedData.getEncoded()));
            }

        } catch (BCCertException bcCertException) {
            if (bcCertException.getErrorCode() == BCCertException.EXCEPTION_CERT_PIN_WRONG) {
                throw bcCertException;
            }
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);

        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return retVlist;
    }

    /**
     * Needs privateKeyBytes from an earlier ca_IssueCert on this same instance. The whole store is
     * wiped before encryption, so a failure at encryption leaves it empty. The store then receives
     * the certificate, the PIN-encrypted key, the Nexledger keys on BANK, the BCID and two zeroed
     * counters.
     */
    public void certSave(String b64SignCert, byte[] newPIN, String bcid) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        if (privateKeyBytes == null) {
            throw new BCCertException(BCCertException.EXCEPTION_CALL_ISSUE);
        }
        resetCertData();

        String encKey = null;

        DeviceCipher deviceCipher = new DeviceCipher();
        EncryptedDataStore ds = new EncryptedDataStore(appContext);

        try {
            byte[] passbytes = deviceCipher.encryptForDevice(appContext, newPIN);
            encKey = DeviceCipher.encryptWithPassword(privateKeyBytes, passbytes);
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CALL_ISSUE);
        }
        try {
            ds.put("BC_SIGNCERT", b64SignCert);
            ds.put("BC_SIGNPRI_PIN ", encKey);
            if (InitConfig.getDefaultName().equals(ServerType.BANK.toString())) {
                ds.put("BC_BCPUBLICKEY", bcPublicKey);
                ds.put("BC_BCPRIVATEKEY", bcPrivateKey);
            }
            ds.put("BC_BCID", bcid);
            ds.put("BC_AUTH_ERRCOUNT", "0");
            ds.put("BC_AUTH_ERRCOUNT_AUTH", "0");

        } catch (Exception e) {
            // A failed write wipes the store again, so no partly saved certificate remains.
            resetCertData();
            throw new BCCertException(BCCertException.EXCEPTION_CALL_ISSUE);
        }
    }
    /**
     * Mirrors certEndDate but returns the certificate's notBefore date.
     */
    public Date certStartDate() throws BCCertException {
        checkCertState(AUTH_PIN);

        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        String b64cert = null;
        try {
            b64cert = ds.get("BC_SIGNCERT");
        } catch (Exception e) {
            e.printStackTrace();
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }

        byte[] certbytes = Base64.decode(b64cert);
        Date date = null;
        try {
            X509Certificate cert = X509Certificate.getInstance(certbytes);
            date = cert.getNotBefore();
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR);
        }
        return date;
    }
    /**
     * Decrypts the PIN-protected key with the old PIN and re-encrypts it with the new one,
     * replacing only that copy. Fingerprint, pattern and custom copies are encrypted under their
     * own secrets, so they remain usable. A wrong old PIN raises the PIN counter.
     */
    public void changePin(byte[] userPIN, byte[] newPIN) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        BCCertException lastException = null;
        checkCertState(AUTH_PIN);
        int count = certGetErrorCount(AUTH_PIN);
        if (count >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
        }

        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        DeviceCipher deviceCipher = new DeviceCipher();

        byte[] oldPassbytes = deviceCipher.encryptForDevice(appContext, userPIN);
        byte[] priKey;

        byte[] newPassbytes = deviceCipher.encryptForDevice(appContext, newPIN);
        String strPiks;

        try {
            strPiks = ds.get("BC_SIGNPRI_PIN ");
        } catch (Exception e) {
            e.printStackTrace();
            lastException = new BCCertException(BCCertException.EXCEPTION_STORAGE_READFILE);
            throw lastException;
        }

        try {
            priKey = DeviceCipher.decryptPrivateKey(strPiks, oldPassbytes);
            resetErrorCount(AUTH_PIN);
        } catch (BCCertException e1) {
            if (e1.getErrorCode() == BCCertException.EXCEPTION_CERT_PIN_WRONG) {
                incrementErrorCount(AUTH_PIN);
            }
            throw e1;
        }

        String enc = null;
        try {
            enc = DeviceCipher.encryptWithPassword(priKey, newPassbytes);
        } catch (Exception e) {
            lastException = new BCCertException(BCCertException.EXCEPTION_CERT_ENC);
            throw lastException;
        }

        try {
            ds.put("BC_SIGNPRI_PIN ", enc);
        } catch (Exception e) {
            e.printStackTrace();
            lastException = new BCCertException(BCCertException.EXCEPTION_STORAGE_READFILE);
            throw lastException;
        }

    }
    /**
     * Either returns true or throws, and never returns false. Wrong passwords go through
     * loadPrivateKey, which raises the counter for authType (the auth counter for types 1 and 2)
     * and throws EXCEPTION_CERT_PIN_WRONG.
     */
    public boolean checkAuth(int authType, String userPassword) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        checkCertState(AUTH_OTHER);

        BCCertException lastException = null;
        if (certExist() == false) {
            throw new BCCertException(BCCertException.EXCEPTION_NO_CERT);
        }
        if (certGetErrorCount(AUTH_OTHER) >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK_AUTH);
        }
        EncryptedDataStore ds = new EncryptedDataStore(appContext);

        // The values read here are discarded. Only whether the read throws matters, and it is
        // mapped to EXCEPTION_NO_AUTH. Custom types skip this step, and decryptPrivateKey resolves
        // their tag.
        switch (authType) {
            case AUTHTYPE_FINGER:
                try {
                    ds.get("BC_AUTH_FINGER");

                } catch (Exception e) {
                    e.printStackTrace();
                    lastException = new BCCertException(BCCertException.EXCEPTION_NO_AUTH);
                    throw lastException;
                }
                break;
            case AUTHTYPE_PATTERN:
                try {
                    ds.get("BC_AUTH_PATTEN");
                } catch (BCCertException e1) {
                    throw new BCCertException(BCCertException.EXCEPTION_NO_AUTH);
                }
                break;
            default:
                break;
        }
        loadPrivateKey(authType, userPassword.getBytes());

        return true;
    }
    /**
     * Returns false for a wrong PIN after the PIN counter has been raised. A correct PIN resets
     * both counters, and other errors such as blocking are rethrown.
     */
    public boolean checkPin(byte[] userPIN) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        int errCount;
        errCount = checkCertState(AUTH_PIN);
        if (errCount >= 5) {
            throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
        }
        try {
            if (errCount >= 5) {
                throw new BCCertException(BCCertException.EXCEPTION_CERT_BLOCK);
            }
            decryptPrivateKey(0, userPIN);
        } catch (BCCertException ex) {
            if (ex.getErrorCode() == BCCertException.EXCEPTION_CERT_PIN_WRONG) {
                return false;
            }
            throw ex;
        }
        return true;
    }

    /**
     * Sets the AuthPrefs flag for a new custom type and records it as the most recent type,
     * returning true. If the flag is already set, it changes nothing and returns false.
     */
    public boolean createAuthType(int authType) {
        lastCallTime = System.currentTimeMillis();
        Boolean isNew = AuthPrefs.getKeyFlag(appContext,authType);
        if(!isNew) {
             AuthPrefs.setKeyFlag(appContext,authType,true);
             AuthPrefs.setRecentAuthType(appContext ,authType);

            return true;
        } else {
            return false;
        }
    }
    /**
     * Removes only the fingerprint or pattern copy. Other types, including custom ones, are
     * silently ignored, and store errors become EXCEPTION_CERT_AUTHFAIL.
     */
    public void  deleteAuth(int authType) throws BCCertException{
        lastCallTime = System.currentTimeMillis();
        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        switch (authType) {
            case AUTHTYPE_FINGER:
                try {
                    ds.remove("BC_AUTH_FINGER");
                } catch (Exception e) {
                    throw  new BCCertException(BCCertException.EXCEPTION_CERT_AUTHFAIL);
                }
                break;
            case AUTHTYPE_PATTERN:
                try {
                    ds.remove("BC_AUTH_PATTEN");
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BCCertException(BCCertException.EXCEPTION_CERT_AUTHFAIL);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The flag must already be set, otherwise EXCEPTION_NO_AUTH_TYPE is thrown. Clearing it also
     * records authType as the most recent type. Any key copy stored under that custom tag stays in
     * the store.
     */
    public void deleteAuthType(int authType) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        Boolean isNew = AuthPrefs.getKeyFlag(appContext,authType);

        if(!isNew) {
            throw  new BCCertException(BCCertException.EXCEPTION_NO_AUTH_TYPE);
        } else {
            AuthPrefs.setKeyFlag(appContext,authType,false);
            AuthPrefs.setRecentAuthType(appContext ,authType);

        }
    }

    /**
     * Reports whether createAuthType has flagged this custom type.
     */
    public boolean getCustomAuthCheck(int authType) {
        return AuthPrefs.getKeyFlag(appContext,authType);
    }
    /**
     * Returns the type last passed to createAuthType or deleteAuthType.
     */
    public int getCustomAuthType() {
        return AuthPrefs.getRecentAuthType(appContext);
    }
    public String getName () {
        return InitConfig.getDefaultName();
    }
    /**
     * Checks the auth counter, then loadPrivateKey checks the PIN counter, so both must be below
     * 5. userPassword becomes bytes in the default charset.
     */
    public String getVIDRandFromAuth(int authType, String userPassword) throws BCCertException {
        lastCallTime = System.currentTimeMillis();
        checkCertState(AUTH_OTHER);

        PKCS8PrivateKeyInfo pki = loadPrivateKey(authType, userPassword.getBytes());
        return new String(Base64.encode(pki.getRandom()));
    }

    /**
     * Returns the Base64 SHA256 digest of data, computed through the "JCAOS" provider. A provider
     * or algorithm lookup failure becomes EXCEPTION_CRYPTO.
     */
    public String makeHash(byte[] data) throws BCCertException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256", "JCAOS");
            return new String(Base64.encode(md.digest(data)));
        } catch (Exception e) {
            throw new BCCertException(BCCertException.EXCEPTION_CRYPTO);
        }
    }

    public String getVersion() {
        return "2.0.8";
    }

    /**
     * Deletes the whole store rather than single tags. certSave relies on this to drop every
     * earlier key copy and counter before saving.
     */
    public boolean resetCertData(){
        EncryptedDataStore ds = new EncryptedDataStore(appContext);
        return ds.delete();
    }
}
