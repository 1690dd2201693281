/*
 * Manages a device-local certificate wallet. Key pairs for the algorithms the policy enables are
 * generated up front. issueCSR turns one pair into a Base64 PKCS#10 request and keeps its encoded
 * private key in priKeyBytes, and saveCert encrypts that key under the user's password and stores
 * the issued certificate. Records are JSON strings in PrefsCrypto, keyed by a generated id, with
 * an index object listing ids per type and two string counters per id for PIN and alternate-auth
 * failures. The auth methods verify or re-encrypt the stored key, and makeSign decrypts it to
 * sign. The expected order is construction, then issueCSR, then saveCert with the same type and
 * policy.
 */
package com.soltato.casdklib;

import android.content.Context;

import com.soltato.casdklib.init.NativeLibLoader;
import com.soltato.casdklib.storage.DeviceCipher;
import com.soltato.casdklib.storage.EncryptedDataStore;
import com.soltato.casdklib.storage2.CertPolicy;
import com.soltato.casdklib.storage2.KeyStoreManager;
import com.soltato.casdklib.storage2.PrefsCrypto;
import com.soltato.casdklib.authstore.AuthPrefs;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignedDataGenerator;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.jce.provider.JCAOSProvider;
import com.soltato.jcaos.pkcs.PKCS10CertRequest;
import com.soltato.jcaos.pkcs.PKCS10CertRequestGenerator;
import com.soltato.jcaos.pkcs.PKCS12;
import com.soltato.jcaos.pkcs.PKCS8;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one wallet session: the context, up to four pregenerated key pairs with their ids, the
 * policy object, and the private key of the most recent CSR. Nothing here is synchronized, and the
 * thread that saveCert starts writes the key pair fields.
 */
public class CACertApi {
	// 개인(0), 회사(1), 자동서명(2)
	public static final int CERT_TYPE_PERSONAL = 0;
	/**
	 * Together with CERT_TYPE_PERSONAL, these values select the index lists "cert_p_ids ",
	 * "cert_c_ids " and "cert_L_ids ", and the certType letters P, C and L stored in each record.
	 */
	public static final int CERT_TYPE_COMPANY = 1;
	public static final int CERT_TYPE_AUTOSIGN = 2;

	// getCertList 할때 모든 타입 검색용
	public static final int CERT_TYPE_ALL = 3;

	// PIN(0), FINGER(1), PATTERN(2)
	public static final int AUTH_TYPE_PIN = 0;
	/**
	 * AUTH_TYPE_PIN reads the record's pin field and the _err_pin counter. Every other value reads
	 * the authInfo field and the _err_auth counter.
	 */
	public static final int AUTH_TYPE_FINGER = 1;
	public static final int AUTH_TYPE_PATTERN = 2;

	/**
	 * getCSRState returns ISSUE when some policy-enabled algorithm has neither a key pair nor an
	 * id, and READY otherwise.
	 */
	public static final int CSR_STATE_READY = 0;
	public static final int CSR_STATE_ISSUE = 1;

	// signedData 만들때 내용세팅 방법 번호 정함(CMS SignedData 내부에 원본 담는다, 원본 안담는다, hash담는다)
	public static final int SIGN_TYPE_USE_CONTENTINFO = 0;
	/**
	 * These are read by makeSign. Both NO_ modes set signed attribute option 3. The hash mode
	 * expects Base64 hash text in place of the content. USE_CONTENTINFO only sets the content.
	 */
	public static final int SIGN_TYPE_NO_CONTENTINFO = 1;
	public static final int SIGN_TYPE_NO_CONTENTINFOWITHSRCHASH = 2;

	////////////////////////////////////////////////////////////////////////////////
	private Context context = null;
	/**
	 * Each algorithm has an id and a pair. saveCert clears both for the algorithm it used, and
	 * generateMissingKeyPairs or saveCert's thread fills them again, assigning the id before
	 * generating the pair.
	 */
	private String rsa2048KeyId;
	private KeyPair rsa2048KeyPair;

	private String rsa3072KeyId;
	private KeyPair rsa3072KeyPair;

	private String rsa4096KeyId;
	private KeyPair rsa4096KeyPair;

	private String ecdsa256KeyId;
	private KeyPair ecdsa256KeyPair;

	/**
	 * Reports which algorithms are enabled through the hasRsa2048-style flags, and maps a use type
	 * plus a policy string to an algorithm string such as "RSA/2048".
	 */
	private CertPolicy certPolicy;

	/**
	 * Registers the providers and constructs NativeLibLoader. It then exercises DeviceCipher,
	 * initializes the KeyStoreManager singleton, builds the policy and generates the enabled key
	 * pairs, all on the calling thread. Any failure surfaces as an IllegalStateException wrapping
	 * CACertException 1000.
	 */
	public CACertApi(Context context) {

		logTimingInternal("CACertApi", true);

		this.context = context;
		// Security.addProvider returns -1 and adds nothing when a provider with the same name is
		// already installed, so building several instances does not stack copies.
		Security.addProvider(new JCAOSProvider());
		com.soltato.JCAOSProvider.installProvider();
		new NativeLibLoader(context);
		try {

			DeviceCipher device = new DeviceCipher();
			// The encrypted result is discarded. Only a failure matters here, and it aborts
			// construction.
			byte[] dataToEnc = "1".getBytes();
			device.encryptForDevice(context, dataToEnc);

			KeyStoreManager.getInstance(context);

			certPolicy = new CertPolicy(context);
			certPolicy.applyPolicyResponse("");

			generateMissingKeyPairs();

			logTimingInternal("CACertApi", false);

		} catch (Exception e) {
			throw new IllegalStateException(new CACertException(1000));
		}

	}

	/**
	 * Runs the same initialization from NativeLibLoader's onLoaded callback. Until that callback
	 * completes, certPolicy is null, so getCSRState, setPolicy, issueCSR, saveCert and
	 * getPolicyDate must not be called earlier. Exceptions inside the callback are swallowed,
	 * which leaves the policy or key pairs unset.
	 */
	public CACertApi(Context context, CaCertListener listener) {

		logTimingInternal("CACertApi", true);

		this.context = context;
		Security.addProvider(new JCAOSProvider());
		com.soltato.JCAOSProvider.installProvider();
		this.listener = listener;

		NativeLibLoader.LoadListener loadListener = new NativeLibLoader.LoadListener() {
			@Override
			public void onLoaded() {
				try {
					DeviceCipher device = new DeviceCipher();
					byte[] dataToEnc = "1".getBytes();
					device.encryptForDevice(context, dataToEnc);

					KeyStoreManager.getInstance(context);

					certPolicy = new CertPolicy(context);
					certPolicy.applyPolicyResponse("");

					generateMissingKeyPairs();

					logTimingInternal("CACertApi", false);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		};

		new NativeLibLoader(context, loadListener);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	////// CA발급

	private CaCertListener listener;

	// CA 상태값
	public int getCSRState() {

		// Checks the algorithms in the order 2048, 3072, 4096, ECDSA, and the first enabled one
		// with no pair and no id returns ISSUE. Ids are set before generation starts, so a pair
		// still being generated already counts as READY.
		if (certPolicy.hasRsa2048 && rsa2048KeyPair == null && rsa2048KeyId == null) {
			return CSR_STATE_ISSUE;
		}
		if (certPolicy.hasRsa3072 && rsa3072KeyPair == null && rsa3072KeyId == null) {
			return CSR_STATE_ISSUE;
		}
		if (certPolicy.hasRsa4096 && rsa4096KeyPair == null && rsa4096KeyId == null) {
			return CSR_STATE_ISSUE;
		}
		if (certPolicy.hasEcdsa256 && ecdsa256KeyPair == null && ecdsa256KeyId == null) {
			return CSR_STATE_ISSUE;
		}

		return CSR_STATE_READY;

	}

	/**
	 * Applies the new policy, then synchronously generates pairs only for newly enabled algorithms
	 * that lack one. Pairs that already exist are kept.
	 */
	public void setPolicy(String policyJson) {
		certPolicy.applyPolicyResponse(policyJson);
		generateMissingKeyPairs();
	}

	// 참고용 비밀번호 난스값 (VID)
	public String getVidRand(int authType, String password, String certId) throws CACertException {

		logTimingInternal("getVidRand", true);
		// Decrypts the stored key with the PIN or the alternate secret and returns the PKCS#8
		// random value as Base64. A wrong secret surfaces as 2000, and no error counter changes.
		PKCS8PrivateKeyInfo p8privateKeyInfo = decryptPrivateKeyInfo(authType, password.getBytes(), certId);
		String vidRand = new String(Base64.encode(p8privateKeyInfo.getRandom()));

		logTimingInternal("getVidRand", false);
		return vidRand;
	}

	public String issueCSR(String idn, String vidSignCert, int certUseType) throws CACertException {
		// Delegates with an empty policy string, so CertPolicy.getAlgorithm alone picks the
		// algorithm.
		return issueCSR(idn, vidSignCert, certUseType, "");
	}

	public String issueCSR(String idn, String vidSignCert, int certUseType, String certPolicy) throws CACertException {

		logTimingInternal("issueCSR", true);

		// vidSignCert must be a 32-character random value followed by a Base64 certificate, and
		// the random becomes the subject CN. Input shorter than 32 characters throws
		// StringIndexOutOfBoundsException here, outside the try, so it is not mapped to a
		// CACertException.
		String random = vidSignCert.substring(0, 32);
		String signCertStr = vidSignCert.substring(32);
		PKCS10CertRequest csr = null;
		KeyPair keyPair = null;

		// this.certPolicy is needed because the parameter shadows the field. An unrecognized
		// algorithm string falls back to the RSA/2048 pair.
		String algo = this.certPolicy.getAlgorithm(certUseType, certPolicy);

		if (algo.equals("RSA/2048")) {
			keyPair = this.rsa2048KeyPair;

		} else if (algo.equals("RSA/3072")) {
			keyPair = this.rsa3072KeyPair;

		} else if (algo.equals("RSA/4096")) {
			keyPair = this.rsa4096KeyPair;

		} else if (algo.equals("ECDSA/256")) {
			keyPair = this.ecdsa256KeyPair;
		}else{
			keyPair = this.rsa2048KeyPair;
		}

	    // The pair is null when policy never enabled that algorithm or when saveCert's background
	    // regeneration has not finished yet; both cases report 9000.
	    if(keyPair == null)
	        throw new CACertException(9000);
		
		String csrAlgo = algo;

		// For example, "RSA/3072" splits into "RSA" and "3072". The RSA branch parses 3072 as the
		// key size, while the ECDSA branch ignores the size and uses secp256r1.
		String[] algoArr = csrAlgo.split("/");

		String csrStr = null;
		try {
			if (algoArr[0].contains("ECDSA")) {
				PKCS10CertRequestGenerator requestGenerator = new PKCS10CertRequestGenerator(algoArr[0], "secp256r1");
				requestGenerator.setHashAlg("SHA256");
				requestGenerator.setSubject(new X500Principal("cn=" + random));
				requestGenerator.setKeyPair(keyPair);
				requestGenerator.setCaEncCert(X509Certificate.getInstance(Base64.decode(signCertStr)));

				// 개인키 보관
				this.priKeyBytes = requestGenerator.getPriKey().getEncoded();
				// In the ECDSA branch priKeyBytes is replaced before generate(), so it changes
				// even if generation then fails. No IDN is set here.
				csr = requestGenerator.generate();

				byte[] csrEncoded = csr.getEncoded();
				csrStr = new String(Base64.encode(csrEncoded));


			} else {
				PKCS10CertRequestGenerator requestGenerator = new PKCS10CertRequestGenerator(algoArr[0],
						Integer.parseInt(algoArr[1]));
				requestGenerator.setHashAlg("SHA256");
				requestGenerator.setSubject(new X500Principal("cn=" + random));
				requestGenerator.setKeyPair(keyPair);
				requestGenerator.setCaEncCert(X509Certificate.getInstance(Base64.decode(signCertStr)));

				// The caller's IDN is used when it is non-empty. Without one, only personal
				// certificates continue, with a fixed marker value.
				if (idn != null && idn.length() > 0) {
					requestGenerator.setIDN(idn);
				} else {

					if (certUseType == CERT_TYPE_PERSONAL) {
						requestGenerator.setIDN("CROSS_CERT".getBytes());
					} else {
						// The catch below turns this 1005 into 9000.
						throw new CACertException(1005);
					}
				}

				// The RSA branch stores priKeyBytes only after generate() and encoding succeed.
				csr = requestGenerator.generate();

				byte[] csrEncoded = csr.getEncoded();
				csrStr = new String(Base64.encode(csrEncoded));

				// 개인키 보관
				this.priKeyBytes = requestGenerator.getPriKey().getEncoded();

			}


		} catch (Exception e) {
			throw new CACertException(9000);
		}
		logTimingInternal("issueCSR", false);
		return csrStr;
	}

	/**
	 * Registers an alternate secret. It proves the PIN by decrypting the pin field, re-encrypts
	 * the same key bytes under the transformed password, and saves them as authInfo together with
	 * authType. A wrong PIN raises the PIN counter and returns false. Success resets both the new
	 * type's counter and the PIN counter. Storage or parse failures become 9000.
	 */
	public boolean addAuth(int authType, String password, String pin, String certId) throws CACertException {
		DeviceCipher device = new DeviceCipher();
		try {

			logTimingInternal("addAuth", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			// A missing or unparsable record makes the JSONObject constructor throw, and the outer
			// catch reports 9000.
			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			// PINs and passwords always go through encryptForDevice first, and the transformed
			// bytes are what key the stored encryption, so verification must apply the same
			// transform.
			byte[] savedPinBytes = device.encryptForDevice(context, pin.getBytes());
			String signPriPin = jsonCert.getString("pin");

			byte[] priKeyBytes;
			try {
				priKeyBytes = DeviceCipher.decryptPrivateKey(signPriPin, savedPinBytes);
			} catch (Exception e) {
				PrefsCrypto.getInstance();
				increaseErrorCount(CACertApi.AUTH_TYPE_PIN, certId);
				return false;
			}
			//AUTH_TYPE_PIN
			byte[] passwordBytes = device.encryptForDevice(context, password.getBytes());

			String signPri;
			try {
				signPri = DeviceCipher.encryptWithPassword(priKeyBytes, passwordBytes);
				
				jsonCert.put("authType", authType);
				jsonCert.put("authInfo", signPri);
				PrefsCrypto.getInstance().put(context, certId, jsonCert.toString());

				// 에러카운트 초기화
				PrefsCrypto.getInstance();
				resetErrorCount(authType, certId);
				resetErrorCount(CACertApi.AUTH_TYPE_PIN, certId);

				logTimingInternal("addAuth", false);

				return true;
			} catch (Exception e) {
				PrefsCrypto.getInstance();
				return false;
			}

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}

	}


	/**
	 * Removes authType and authInfo and resets that type's counter. A mismatch throws 2001 inside
	 * the try, so the caller instead sees false and an increased counter. CACertException only
	 * escapes when increaseErrorCount itself fails.
	 */
	public boolean deleteAuth(int authType, String certId) throws CACertException {
		try {

			logTimingInternal("deleteAuth", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			// Rejects records that have no authType, a different authType, or PIN. The PIN lives
			// in the pin field and cannot be removed here.
			if(jsonCert.has("authType") == false || jsonCert.getInt("authType") != authType
					|| jsonCert.getInt("authType") == CACertApi.AUTH_TYPE_PIN) {
				PrefsCrypto.getInstance();
				throw new CACertException(2001);
			}
			jsonCert.remove("authType");
			jsonCert.remove("authInfo");
			PrefsCrypto.getInstance().put(context, certId, jsonCert.toString());

			// 에러카운트 초기화
			resetErrorCount(authType, certId);

			PrefsCrypto.getInstance();

			logTimingInternal("deleteAuth", false);

			return true;
		} catch (Exception e) {

			// 에러카운트 증가
			increaseErrorCount(authType, certId);

			PrefsCrypto.getInstance();
			return false;
		}

	}

	// 인증등록한 도구로 접근권한 확인함.
	public boolean checkAuth(int authType, String password, String certId) throws CACertException {

		// Verifies the alternate secret by attempting to decrypt authInfo and discards the
		// decrypted key. Any failure, whether a type mismatch, a wrong secret or a missing record,
		// raises the authType counter and returns false, and success resets it.
		try {

			logTimingInternal("checkAuth", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			if(jsonCert.has("authType") == false || jsonCert.getInt("authType") != authType
					|| jsonCert.getInt("authType") == CACertApi.AUTH_TYPE_PIN) {
				PrefsCrypto.getInstance();
				throw new CACertException(2001);
			}

			decryptPrivateKeyInfo(authType, password.getBytes(), certId);

			PrefsCrypto.getInstance();

			// 에러카운트 초기화
			resetErrorCount(authType, certId);

			logTimingInternal("checkAuth", false);

			return true;

		} catch (Exception e) {

			PrefsCrypto.getInstance();

			// 에러카운트 증가
			increaseErrorCount(authType, certId);

			return false;
		}

	}

	/**
	 * Decrypts the pin field with PBES1 SEED/CBC, the same scheme decryptPrivateKeyInfo uses.
	 * addAuth and changePin go through DeviceCipher.decryptPrivateKey instead. Success resets the
	 * PIN counter, and failure raises it and returns false.
	 */
	public boolean checkPin(String pin, String certId) throws CACertException {

		try {

			logTimingInternal("checkPin", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCert = new JSONObject(store.get(context, certId));

			DeviceCipher device = new DeviceCipher();
			byte[] pinBytes = device.encryptForDevice(context, pin.getBytes());

			PKCS8 pkcs8 = new PKCS8(pinBytes);
			pkcs8.setPBES1Algorithm("SEED/CBC");
			pkcs8.decrypt(Base64.decode(jsonCert.getString("pin")));

			PrefsCrypto.getInstance();

			// 에러카운트 초기화
			resetErrorCount(CACertApi.AUTH_TYPE_PIN, certId);

			logTimingInternal("checkPin", false);

			return true;
		} catch (Exception e) {

			PrefsCrypto.getInstance();

			// 에러카운트 증가
			increaseErrorCount(CACertApi.AUTH_TYPE_PIN, certId);

			return false;
		}
	}

	/**
	 * Decrypts the key with the old PIN, re-encrypts it under the new PIN and replaces the pin
	 * field. The PIN counter is reset both before and after the write. Any failure, including a
	 * wrong old PIN, raises the counter and returns false. An exception escapes only when that
	 * increase itself fails.
	 */
	public boolean changePin(String oldpin, String newpin, String certId) throws CACertException {

		logTimingInternal("changePin", true);

		DeviceCipher device = new DeviceCipher();

		try {

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			String savedPin = jsonCert.getString("pin");

			byte[] savedPinBytes = device.encryptForDevice(context, oldpin.getBytes());
			byte[] priKeyBytes = DeviceCipher.decryptPrivateKey(savedPin, savedPinBytes);

			// 비밀번호 암호화
			byte[] passwordBytes = device.encryptForDevice(context, newpin.getBytes());
			String signPri = "";

			signPri = DeviceCipher.encryptWithPassword(priKeyBytes, passwordBytes);

			// 기존에 에러카운트 초기화
			resetErrorCount(CACertApi.AUTH_TYPE_PIN, certId);
			jsonCert.put("pin", signPri);
			PrefsCrypto.getInstance().put(context, certId, jsonCert.toString());
			PrefsCrypto.getInstance();

			// 에러카운트 초기화
			resetErrorCount(CACertApi.AUTH_TYPE_PIN, certId);

			logTimingInternal("changePin", false);

		} catch (Exception e) {
			// 에러카운트 증가
			PrefsCrypto.getInstance();
			increaseErrorCount(CACertApi.AUTH_TYPE_PIN, certId);

			return false;
		}
		
		return true;
	}

	// 인증서 등록
	public String saveCert(String password, String signCert, String bcid, int certType) throws CACertException {
		return saveCert(password, signCert, bcid, certType, "");
	}
	/**
	 * Requires priKeyBytes left by an earlier issueCSR (otherwise 1001) and a non-empty
	 * certificate and bcid (otherwise 1001). It stores a record with the key encrypted under the
	 * password, adds the new id to certType's list, zeroes both counters, then retires the used
	 * key pair and regenerates pairs on a new thread. It returns the id.
	 */
	public String saveCert(String password, String signCert, String bcid, int certType, String certPolicy) throws CACertException {

		logTimingInternal("certSave", true);

		DeviceCipher device = new DeviceCipher();

		if (this.priKeyBytes == null) {
			throw new CACertException(1001);
		}

		if (signCert == null || signCert.length() <= 0 || bcid == null || bcid.length() <= 0) {
			throw new CACertException(1001);
		}

		// 새로운 id 생성
		String certId = "";
		UUID uuid = UUID.randomUUID();
		// Removing the four dashes from a UUID string leaves 32 hex characters.
		certId = uuid.toString().replaceAll("-", "");

		byte[] passwordBytes;

		JSONObject jsonCert = new JSONObject();
		try {
			passwordBytes = device.encryptForDevice(context, password.getBytes());

			jsonCert.put("bcid", bcid);
			jsonCert.put("id", certId);
			jsonCert.put("cert", signCert);

			// 서명인증서 비밀번호
			String signCertPri = "";

			X509Certificate cert = X509Certificate.getInstance(Base64.decode(signCert));

			jsonCert.put("startDate", cert.getNotBefore().getTime());
			jsonCert.put("endDate", cert.getNotAfter().getTime());
			jsonCert.put("algo", cert.getPublicKey().getAlgorithm());
			// certUseKind records the policy string argument, not the certType number.
			jsonCert.put("certUseKind", certPolicy);

			signCertPri = DeviceCipher.encryptWithPassword(this.priKeyBytes, passwordBytes);

			jsonCert.put("pin", signCertPri);

			// 읽어오기
			JSONObject jsonCertArray = null;
			try {
				PrefsCrypto.getInstance();
				// The index key ends in a space, as do the three list keys. Every read and write
				// in this class uses exactly these strings.
				String allCertList = PrefsCrypto.getInstance().get(context, "ca_cert_ids ");
				jsonCertArray = new JSONObject(allCertList);

				// 자동서명 목록이 없으면 추가
				try {
					// An index without the autosign list gets an empty one, so getJSONArray below
					// cannot fail for CERT_TYPE_AUTOSIGN.
					jsonCertArray.get("cert_L_ids ");
				} catch (Exception e) {
					jsonCertArray.put("cert_L_ids ", new JSONArray());
				}
			} catch (Exception e) {
				// A missing or unreadable index starts over with three empty lists.
				jsonCertArray = new JSONObject();
				jsonCertArray.put("cert_p_ids ", new JSONArray());
				jsonCertArray.put("cert_c_ids ", new JSONArray());
				jsonCertArray.put("cert_L_ids ", new JSONArray());
			}

			String certIdType = "";
			JSONArray jsonArray = null;

			// Each branch rejects with 1004 if the new id already appears in its list. An unknown
			// certType leaves jsonArray null, so the record is saved without certType and is added
			// to no list.
			if (certType == CERT_TYPE_PERSONAL) {

				jsonArray = jsonCertArray.getJSONArray("cert_p_ids ");
				certIdType = "P";
				int length = jsonArray.length();

				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.get(i).equals(certId)) {
						PrefsCrypto.getInstance();
						throw new CACertException(1004);
					}
				}

			} else if (certType == CERT_TYPE_COMPANY) {

				jsonArray = jsonCertArray.getJSONArray("cert_c_ids ");
				certIdType = "C";
				int length = jsonArray.length();

				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.get(i).equals(certId)) {
						PrefsCrypto.getInstance();
						throw new CACertException(1004);
					}
				}

			} else if (certType == CERT_TYPE_AUTOSIGN) {

				jsonArray = jsonCertArray.getJSONArray("cert_L_ids ");
				certIdType = "L";
				int length = jsonArray.length();
                
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.get(i).equals(certId)) {
						PrefsCrypto.getInstance();
						throw new CACertException(1004);
					}
				}
			}

			if (jsonArray != null) {
				jsonCert.put("certType", certIdType);
				jsonArray.put(certId);
			}

			PrefsCrypto.getInstance().put(context, certId, jsonCert.toString());
			PrefsCrypto.getInstance().put(context, "ca_cert_ids ", jsonCertArray.toString());
            
			// 에러카운트 초기화
			PrefsCrypto.getInstance().put(context, certId+"_err_pin","0");
			PrefsCrypto.getInstance().put(context, certId+"_err_auth","0");
            
            PrefsCrypto.getInstance();

			logTimingInternal("certSave", false);

			logTimingInternal("certSave -> KeyGen", true);
            
            // Clears the id and pair of the algorithm this certType and policy map to, with
            // unknown strings clearing RSA/2048 as in issueCSR. This matches the pair issueCSR
            // used only when certType and certPolicy equal that call's certUseType and certPolicy.
            String algo = this.certPolicy.getAlgorithm(certType, certPolicy);
            
            if (algo.equals("RSA/2048")) {
                this.rsa2048KeyId = null;
                this.rsa2048KeyPair = null;
                
            } else if (algo.equals("RSA/3072")) {
                this.rsa3072KeyId = null;
                this.rsa3072KeyPair = null;
                
            } else if (algo.equals("RSA/4096")) {
                this.rsa4096KeyId = null;
                this.rsa4096KeyPair = null;
                
            } else if (algo.equals("ECDSA/256")) {
                this.ecdsa256KeyId = null;
                this.ecdsa256KeyPair = null;
            }else{
                this.rsa2048KeyId = null;
                this.rsa2048KeyPair = null;
            }
            
			// The thread regenerates every null pair whatever the policy enables, setting each id
			// before its pair. Until it finishes, issueCSR for a cleared algorithm throws 9000.
			// Failures are only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						if (rsa2048KeyPair == null) {
							String keyId = UUID.randomUUID().toString();
							rsa2048KeyId = keyId;

							rsa2048KeyPair = generateKeyPairWith(context, "RSA", "2048", rsa2048KeyId);
						}

						if (rsa3072KeyPair == null) {
							String keyId = UUID.randomUUID().toString();
							rsa3072KeyId = keyId;

							rsa3072KeyPair = generateKeyPairWith(context, "RSA", "3072", rsa3072KeyId);
						}

						if (rsa4096KeyPair == null) {
							String keyId = UUID.randomUUID().toString();
							rsa4096KeyId = keyId;

							rsa4096KeyPair = generateKeyPairWith(context, "RSA", "4096", rsa4096KeyId);
						}

						if (ecdsa256KeyPair == null) {
							String keyId = UUID.randomUUID().toString();
							ecdsa256KeyId = keyId;

							ecdsa256KeyPair = generateKeyPairWith(context, "ECDSA", "256", rsa4096KeyId);
						}

						logTimingInternal("certSave -> KeyGen", false);
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}
		return certId;
    
	}

	// 인증서 삭제
	public boolean deleteCert(String certId, int certType) throws CACertException {

		// Removes the first matching id from certType's list (an absent id is not an error),
		// rewrites the index, and deletes the record and both counters. Every failure, including
		// the 1001 for an unknown type, is rethrown as 1002.
		List<String> removeCertIdList = new ArrayList<>();

		try {

			logTimingInternal("deleteCert", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCertArray = new JSONObject(store.get(context, "ca_cert_ids "));
			JSONArray jsonArray = null;

			if (certType == CERT_TYPE_PERSONAL) {
				jsonArray = jsonCertArray.getJSONArray("cert_p_ids ");

				for (int i = 0; i < jsonArray.length(); i++) {

					if (jsonArray.get(i).equals(certId)) {
						jsonArray.remove(i);
						break;
					}
				}

				jsonCertArray.put("cert_p_ids ", jsonArray);
			} else if (certType == CERT_TYPE_COMPANY) {
				jsonArray = jsonCertArray.getJSONArray("cert_c_ids ");

				for (int i = 0; i < jsonArray.length(); i++) {

					if (jsonArray.get(i).equals(certId)) {
						jsonArray.remove(i);
						break;
					}
				}

				jsonCertArray.put("cert_c_ids ", jsonArray);
			} else if (certType == CERT_TYPE_AUTOSIGN) {
				jsonArray = jsonCertArray.getJSONArray("cert_L_ids ");

				for (int i = 0; i < jsonArray.length(); i++) {

					if (jsonArray.get(i).equals(certId)) {
						jsonArray.remove(i);
						break;
					}
				}

				jsonCertArray.put("cert_L_ids ", jsonArray);

			}else{
				PrefsCrypto.getInstance();
				throw new CACertException(1001);
			}

			PrefsCrypto.getInstance().put(context, "ca_cert_ids ", jsonCertArray.toString());
			PrefsCrypto.getInstance().remove(context, certId);
			PrefsCrypto.getInstance().remove(context, certId+"_err_pin");
			PrefsCrypto.getInstance().remove(context, certId+"_err_auth");

			PrefsCrypto.getInstance();

			logTimingInternal("deleteCert", false);

			return true;
		} catch (Exception e) {

			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}

	}

	// 사용자 인증서 목록
	public ArrayList<String> getCertList(int certType) throws CACertException {

		logTimingInternal("getCertList", true);

		// Returns the ids of one type. CERT_TYPE_ALL returns the personal ids followed by the
		// company ids and leaves out the autosign list. On any failure, including a missing list
		// or an invalid type, the catch overwrites the stored index with three empty lists,
		// discarding the ids it held, and returns an empty list.
		ArrayList<String> arrayList = new ArrayList<String>();

		PrefsCrypto store = PrefsCrypto.getInstance();
		
		// 데이터 가져오기
		try {
			JSONObject jsonCertArray = new JSONObject(store.get(context, "ca_cert_ids "));

			if (certType == CERT_TYPE_PERSONAL) {

				JSONArray jsonArray = jsonCertArray.getJSONArray("cert_p_ids ");

				if (jsonArray == null) {
					return new ArrayList<String>();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					arrayList.add(jsonArray.getString(i));
				}
				return arrayList;

			} else if (certType == CERT_TYPE_COMPANY) {

				JSONArray jsonArray = jsonCertArray.getJSONArray("cert_c_ids ");
				if (jsonArray == null) {
					return new ArrayList<String>();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					arrayList.add(jsonArray.getString(i));
				}
				return arrayList;

			} else if (certType == CERT_TYPE_AUTOSIGN) {

				JSONArray jsonArray = jsonCertArray.getJSONArray("cert_L_ids ");
				if (jsonArray == null) {
					return new ArrayList<String>();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					arrayList.add(jsonArray.getString(i));
				}
				return arrayList;
			}else if (certType == CERT_TYPE_ALL) {

				JSONArray jsonPParray = jsonCertArray.getJSONArray("cert_p_ids ");
				if (jsonPParray == null) {
					jsonPParray = new JSONArray();
				}

				for (int i = 0; i < jsonPParray.length(); i++) {
					arrayList.add(jsonPParray.getString(i));
				}

				JSONArray jsonCParray = jsonCertArray.getJSONArray("cert_c_ids ");
				if (jsonCParray == null) {
					jsonCParray = new JSONArray();
				}

				for (int i = 0; i < jsonCParray.length(); i++) {
					arrayList.add(jsonCParray.getString(i));
				}

			} else {

				PrefsCrypto.getInstance();
				throw new CACertException(1001);
			}

			PrefsCrypto.getInstance();

			logTimingInternal("getCertList", false);

			return arrayList;
		} catch (Exception e) {

			JSONObject jsonCertArray = new JSONObject();

			try {
				jsonCertArray.put("cert_p_ids ", new JSONArray());
				jsonCertArray.put("cert_c_ids ", new JSONArray());
				jsonCertArray.put("cert_L_ids ", new JSONArray());

				PrefsCrypto.getInstance().put(context, "ca_cert_ids ", jsonCertArray.toString());

			} catch (Exception e2) {
				PrefsCrypto.getInstance();
				throw new CACertException(9000);

			}

			PrefsCrypto.getInstance();
			return new ArrayList<String>();
		}
	}

	// 개인키 보관여부 확인
	public boolean existCert(String certId) throws CACertException {

		// Returns true when the record string is non-empty. It does not check whether the id
		// appears in the index. Storage errors become 1002.
		logTimingInternal("existCert", true);

		try {
			PrefsCrypto store = PrefsCrypto.getInstance();
			
			String certStr = store.get(context, certId);

			PrefsCrypto.getInstance();

			if (certStr != null && certStr.length() > 0) {

				logTimingInternal("existCert", false);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {

			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}

	}

	// 인증서 시작일자
	public Date startDate(String certId) throws CACertException {

		// Returns the notBefore time in milliseconds, as saved by saveCert or saveOldCert. A
		// missing record or field becomes 1002.
		try {

			logTimingInternal("startDate", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonObject = new JSONObject(store.get(context, certId));

			PrefsCrypto.getInstance();

			logTimingInternal("startDate", false);

			return new Date(jsonObject.getLong("startDate"));
		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(1002);

		}
	}

	// 인증서 만료일자
	public Date endDate(String certId) throws CACertException {
		// Same as startDate, but reads the notAfter value.
		try {

			logTimingInternal("endDate", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonObject = new JSONObject(store.get(context, certId));

			PrefsCrypto.getInstance();

			logTimingInternal("endDate", false);

			return new Date(jsonObject.getLong("endDate"));
		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}
	}

	// 전자서명 생성
	public String makeSign(int authType, String password, int contentsType, byte[] contentToArray, String certId)
			throws CACertException {

		// Configures a PKCS7 generator for contentsType, then branches on the stored certType.
		// Autosign (L) records return a bare Base64 signature over contentToArray, using
		// SHA256withEC when the stored algo contains "EC" and SHA256withRSA otherwise. All other
		// records return Base64 CMS SignedData with SHA256. Every failure, including 1001 and
		// 2000, becomes 9000.
		String algo = "";

		logTimingInternal("makeSign", true);

		try {
			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			X509Certificate cert = X509Certificate.getInstance(Base64.decode(jsonCert.getString("cert")));
			SignedDataGenerator gen = new SignedDataGenerator("PKCS7");
            
            if(contentsType == SIGN_TYPE_NO_CONTENTINFO){
                gen.setSignedAttribute(3);
                gen.setContent(contentToArray);
            }else if(contentsType == SIGN_TYPE_NO_CONTENTINFOWITHSRCHASH){
                gen.setSignedAttribute(3);
                // In this mode contentToArray must be the Base64 text of a precomputed hash, and
                // it is decoded before use.
                gen.setHashedContent(Base64.decode(contentToArray));
            }else if(contentsType == SIGN_TYPE_USE_CONTENTINFO){
                gen.setContent(contentToArray);
            }else{
                PrefsCrypto.getInstance();
                throw new CACertException(1001);
            }
            
			String certType = "";
			// Records from saveOldCert have no certType or algo. The empty defaults send them down
			// the SignedData path with an RSA-style default.
			try{
			certType = jsonCert.getString("certType");
			}catch (Exception e){
			}
            
			try{
			algo = jsonCert.getString("algo");
			}catch (Exception e){
			}
            
			if(certType.equals("L")){
                PKCS8PrivateKeyInfo p8privateKeyInfo = decryptPrivateKeyInfo(authType, password.getBytes(), certId);

                String algo_sign = "SHA256withRSA";
                if(algo.contains("EC")) {
                    algo_sign = "SHA256withEC";
                }

                Signature signature = Signature.getInstance(algo_sign, "JCAOS");

                signature.initSign(p8privateKeyInfo.getPrivateKey());
                signature.update(contentToArray);

                return new String(Base64.encode(signature.sign()));
            }else {
                SignedData signedData = gen.generate(cert, decryptPrivateKeyInfo(authType, password.getBytes(), certId), "SHA256");
				String signedDataStr = new String(Base64.encode(signedData.getEncoded()));

				PrefsCrypto.getInstance();

				logTimingInternal("makeSign", false);
				return signedDataStr;
			}
			
		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}
	}

	// 저장된 개인키를 비밀번호 또는 인증정보로 복호화
	private PKCS8PrivateKeyInfo decryptPrivateKeyInfo(int authType, byte[] password, String certId) throws CACertException {

		// Decrypts the pin field for AUTH_TYPE_PIN and the authInfo field for any other type. It
		// uses the transformed secret with PBES1 SEED/CBC. Any failure, including a missing field,
		// is 2000, and callers decide what happens to the counters.
		try {
			PrefsCrypto.getInstance();
			byte[] encryptedKey = Base64.decode(new JSONObject(PrefsCrypto.getInstance().get(context, certId))
					.getString(authType == AUTH_TYPE_PIN ? "pin" : "authInfo"));
			byte[] passwordBytes = new DeviceCipher().encryptForDevice(context, password);

			PKCS8 pkcs8 = new PKCS8(passwordBytes);
			pkcs8.setPBES1Algorithm("SEED/CBC");
			PKCS8PrivateKeyInfo p8privateKeyInfo = pkcs8.decrypt(encryptedKey);

			PrefsCrypto.getInstance();
			return p8privateKeyInfo;
		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(2000);
		}
	}

	// 인증서 비밀번호 오류 카운트 높인다
	private void increaseErrorCount(int authType, String certId) throws CACertException {

		// Parses the _err_pin or _err_auth string, adds one and writes it back, so "2" becomes
		// "3". A missing or non-numeric counter makes parseInt throw, and that is rethrown as 9000
		// even from callers that otherwise return false.
		try {
			PrefsCrypto store = PrefsCrypto.getInstance();

			int count = 0;

			if(authType == CACertApi.AUTH_TYPE_PIN) {
				String errorCount = store.get(context, certId+"_err_pin");
				count = Integer.parseInt(errorCount);
			}else{
				String errorCount = store.get(context, certId+"_err_auth");
				count = Integer.parseInt(errorCount);
			}

			count++;

			if(authType == CACertApi.AUTH_TYPE_PIN) {
				store.put(context, certId + "_err_pin", count + "");
			}else{
				store.put(context, certId + "_err_auth", count + "");
			}

			PrefsCrypto.getInstance();

		} catch (Exception e) {

			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}
	}

	// 인증서 비밀번호 오류 카운트 초기화한다.
	private void resetErrorCount(int authType, String certId) throws CACertException {

		// Writes "0" to the same counter key that increaseErrorCount chooses.
		try {
			PrefsCrypto store = PrefsCrypto.getInstance();

			if(authType == CACertApi.AUTH_TYPE_PIN) {
				store.put(context, certId+"_err_pin", 0 + "");
			}else{
				store.put(context, certId+"_err_auth", 0 + "");
			}

			PrefsCrypto.getInstance();

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}
	}


	/////////////////////////////////////////////////////////////////////////////////////////
	///// 추가기능

	public String getCertDnInfo(String certId) throws CACertException {
		// Parses the stored certificate and returns its subject DN name. Any failure becomes 1002.
		try {

			logTimingInternal("getCertDnInfo", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			JSONObject jsonObject = new JSONObject(store.get(context, certId));

			X509Certificate cert = X509Certificate.getInstance(Base64.decode(jsonObject.getString("cert")));
            
			PrefsCrypto.getInstance();

			logTimingInternal("getCertDnInfo", false);
            
			return cert.getSubjectDN().getName();
		} catch (Exception e) {
        
			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}
	}

	/**
	 * Returns the counter that increaseErrorCount maintains. No limit is enforced anywhere in this
	 * class, so callers apply any lockout threshold themselves.
	 */
	public int getErrorCount(int authType, String certId) throws CACertException {
		int errorCount = 0;
		try {

			logTimingInternal("getErrorCount", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			if(authType == CACertApi.AUTH_TYPE_PIN) {
				errorCount = Integer.parseInt(store.get(context, certId+"_err_pin"));
			}else{
				errorCount = Integer.parseInt(store.get(context, certId+"_err_auth"));
			}

			PrefsCrypto.getInstance();

			logTimingInternal("getErrorCount", false);
			return errorCount;
		} catch (Exception e) {

			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}
    
	}

	public String getPolicyDate() {
		return certPolicy.loadPolicyDate();
	}

	public String getVersion() {
		return "2.0.8";
	}

	/**
	 * CaCertListener declares no methods, so the listener is only held.
	 */
	public void setCaCertListener(CaCertListener listener) {
		this.listener = listener;
		boolean hasPolicy = certPolicy.hasRsa4096;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// test
	private double startTime;

	/**
	 * Does nothing unless isTimeStamp is true. startTime is a single shared field, so nested or
	 * concurrent timings overwrite each other. Elapsed milliseconds are divided by 1000, so 1500
	 * ms becomes 1.5 seconds.
	 */
	private void logTimingInternal(String methodName, boolean isStart) {
		if (isTimeStamp) {
			double endTime = System.currentTimeMillis();
			if (isStart) {
				startTime = System.currentTimeMillis();
			}

			if (!isStart) {
				double elapsedTime = endTime - startTime;

				String timeCheck = methodName + "\t==> End = Start ==> " + (elapsedTime / 1000) + "\t(초)" + "";

			}
		}
	}

	public boolean isTimeStamp = false;

/////////////////////////////////////////////////////////////////////////////////////////////
	// 기존 암호화된 서명키로 변환

	// 공개키 개인키 파일이 별도로 존재시 인증서를 등록해주는 기능

	public boolean saveOldCert(String bcId, boolean usePin, int authType) throws CACertException {
		logTimingInternal("saveOldCert", true);

		JSONObject jsonCert = new JSONObject();
		try {
			// 데이터 가져오기
			EncryptedDataStore store = new EncryptedDataStore(context);
			PrefsCrypto.getInstance();
			
			String oldbcId = store.get("BC_BCID");

			String signCert = store.get("BC_SIGNCERT");
			String signPri = store.get("BC_SIGNPRI_PIN ");

			String errCount = "0";

			// Returns false unless the stored bcid equals bcId. A null stored value throws here
			// and becomes 1002.
			if (!oldbcId.equals(bcId)) {
                
				return false;
			}

			jsonCert.put("bcid", bcId);

			// 새로운 id 생성
			String certId = "";
			UUID uuid = UUID.randomUUID();
			certId = uuid.toString().replaceAll("-", "");

			jsonCert.put("id", certId);
			jsonCert.put("cert", signCert);
			jsonCert.put("pin", signPri);

			X509Certificate cert = X509Certificate.getInstance(Base64.decode(signCert));

			jsonCert.put("startDate", cert.getNotBefore().getTime());
			jsonCert.put("endDate", cert.getNotAfter().getTime());

			// 에러카운트 초기화
			PrefsCrypto.getInstance().put(context, certId+"_err_pin", "0");
			PrefsCrypto.getInstance().put(context, certId+"_err_auth", "0");

			// 인증정보 등록한 상태
			if (usePin) {

				String authTagType = "";

				// With usePin the auth counter comes from the old store; otherwise it stays "0".
				errCount = store.get("BC_AUTH_ERRCOUNT_AUTH");

				if (authType == AUTH_TYPE_FINGER) {
					jsonCert.put("authType", authType);
					authTagType = "BC_AUTH_FINGER";

				} else if (authType == AUTH_TYPE_PATTERN) {
					jsonCert.put("authType", authType);
					authTagType = "BC_AUTH_PATTEN";

				} else {
					// For PIN or any unlisted type, the tag comes from AuthPrefs' most recently
					// used auth type, not from authType.
					jsonCert.put("authType", authType);
					int recent = AuthPrefs.getRecentAuthType(context);
					authTagType = AuthPrefs.getKeyTag(context, recent);
				}
                
				jsonCert.put("authInfo", store.get(authTagType));
			}

			// 읽어오기
			JSONObject jsonCertArray = null;
			try {
				String allCertList = PrefsCrypto.getInstance().get(context, "ca_cert_ids ");
				jsonCertArray = new JSONObject(allCertList);
			} catch (Exception e) {
				jsonCertArray = new JSONObject();
				jsonCertArray.put("cert_p_ids ", new JSONArray());
				jsonCertArray.put("cert_c_ids ", new JSONArray());
				jsonCertArray.put("cert_L_ids ", new JSONArray());
			}

			JSONArray jsonArray = jsonCertArray.getJSONArray("cert_p_ids ");

			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.get(i).equals(certId)) {
					PrefsCrypto.getInstance();
					throw new CACertException(1004);
				}
			}

			// Migrated certificates always go into the personal list. The already-encrypted old
			// key is kept as-is in pin.
			jsonArray.put(certId);
            
			// 틀린 횟수
			PrefsCrypto.getInstance().put(context, certId+"_err_pin", store.get("BC_AUTH_ERRCOUNT"));

			PrefsCrypto.getInstance().put(context, certId, jsonCert.toString());
			// 인증서 id 항목 추가
			PrefsCrypto.getInstance().put(context, "ca_cert_ids ", jsonCertArray.toString());

			// 틀린 횟수
			PrefsCrypto.getInstance().put(context, certId+"_err_auth", errCount);

			PrefsCrypto.getInstance();
			logTimingInternal("saveOldCert", false);

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}

		return true;
	}


	/**
	 * Decrypts the key with pw as the PIN, through the device transform, and packs it with the
	 * certificate into a PKCS#12 protected by the raw pw, returned as Base64. Any failure returns
	 * an empty string.
	 */
	public String exportPFX(String certId, String pw) {
        
		try {
			DeviceCipher device = new DeviceCipher();

			JSONObject jsonCert = new JSONObject(PrefsCrypto.getInstance().get(context, certId));

			X509Certificate cert = X509Certificate.getInstance(Base64.decode(jsonCert.getString("cert")));

			String savedPk = jsonCert.getString("pin");


			byte[] passwordBytes = device.encryptForDevice(context, pw.getBytes());

			PKCS8 pkcs8 = new PKCS8(passwordBytes);
			pkcs8.setPBES1Algorithm("SEED/CBC");

			PKCS8PrivateKeyInfo p8privateKeyInfo = pkcs8.decrypt(Base64.decode(savedPk));

			PKCS12 pkcs12 = new PKCS12(pw);
			pkcs12.add(cert, p8privateKeyInfo);
			byte[] pframCertData = pkcs12.exportPFX();

			return new String(Base64.encode(pframCertData));

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Returns true when pw opens the PFX and it yields at least one certificate and one private
	 * key, and false on any exception.
	 */
	public boolean importPFX(String p12, String pw) {

		try {
			byte[] p12bytes = Base64.decode(p12);

			PKCS12 pkcs12 = new PKCS12(pw);
			pkcs12.importPFX(p12bytes);

			X509Certificate x509Cert = (X509Certificate) pkcs12.getCerts().get(0);

			PKCS8PrivateKeyInfo p8privateKeyInfo = (PKCS8PrivateKeyInfo) pkcs12.getPriKeys().get(0);


			return true;
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Deletes every record and counter listed in the three lists, then writes an index with three
	 * empty lists. With no stored index, only the empty index is written. An index missing any
	 * list throws 9000 before anything is removed.
	 */
	public void resetCert() throws CACertException {
		logTimingInternal("resetCert", true);

		try {
			PrefsCrypto store = PrefsCrypto.getInstance();
			
			String lists = store.get(context, "ca_cert_ids ");
			JSONObject jsonCertArray = new JSONObject();

			if (lists != null && lists.length() > 0) {

				jsonCertArray = new JSONObject(lists);

				JSONArray jsonArrayP = jsonCertArray.getJSONArray("cert_p_ids ");
				JSONArray jsonArrayC = jsonCertArray.getJSONArray("cert_c_ids ");
				JSONArray jsonArrayL = jsonCertArray.getJSONArray("cert_L_ids ");

				for (int i = 0; i < jsonArrayP.length(); i++) {
					String certId = jsonArrayP.getString(i);
					store.remove(context, certId);
                    
					// 에러카운트 삭제
					store.remove(context, certId+"_err_pin");
					store.remove(context, certId+"_err_auth");
				}
				for (int i = 0; i < jsonArrayC.length(); i++) {
					String certId = jsonArrayC.getString(i);
					store.remove(context, certId);
                    
					// 에러카운트 삭제
					store.remove(context, certId+"_err_pin");
					store.remove(context, certId+"_err_auth");
				}
				for (int i = 0; i < jsonArrayL.length(); i++) {
					String certId = jsonArrayL.getString(i);
					store.remove(context, certId);
                    
					// 에러카운트 삭제
					store.remove(context, certId+"_err_pin");
					store.remove(context, certId+"_err_auth");
				}
			}

			jsonCertArray.put("cert_p_ids ", new JSONArray());
			jsonCertArray.put("cert_c_ids ", new JSONArray());
			jsonCertArray.put("cert_L_ids ", new JSONArray());

			store.put(context, "ca_cert_ids ", jsonCertArray.toString());

			PrefsCrypto.getInstance();

			logTimingInternal("resetCert", false);
			return;

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			throw new CACertException(9000);
		}

	}

	/**
	 * Returns the bcid field of the record. Any failure becomes 1002.
	 */
	public String getBlockChainId(String certId) throws CACertException {
		try {
			logTimingInternal("getBlockChainId", true);

			PrefsCrypto store = PrefsCrypto.getInstance();
			
			String certStr = store.get(context, certId);
			JSONObject jsonCert = new JSONObject(certStr);

			PrefsCrypto.getInstance();

			logTimingInternal("getBlockChainId", false);
			return jsonCert.getString("bcid");

		} catch (Exception e) {
        
			PrefsCrypto.getInstance();
			throw new CACertException(1002);
		}
	}

	/**
	 * Returns -1 when the record is missing or has no authType, as for PIN-only records written by
	 * saveCert.
	 */
	public int getAuthType(String certId) {
		logTimingInternal("getAuthType", true);
		int type = -1;

		try {
			PrefsCrypto store = PrefsCrypto.getInstance();

			JSONObject jsonCert = new JSONObject(store.get(context, certId));
			type = jsonCert.getInt("authType");

		} catch (Exception e) {
			PrefsCrypto.getInstance();
			return type;
		}

		PrefsCrypto.getInstance();

		logTimingInternal("getAuthType", false);

		return type;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////

	//ca_cert_ids  : 등록된 인증서 id 목록

	private byte[] priKeyBytes = null;
	private byte[] pendingKeyBytes = null;

	/**
	 * Generates, on the calling thread, only the pairs that policy enables and that are still
	 * null, assigning each id just before its pair. A failure stops the remaining algorithms and
	 * is only printed.
	 */
	private void generateMissingKeyPairs() {
		try {

			logTimingInternal("makeCertKeyPair", true);

			if (this.certPolicy.hasRsa2048 && this.rsa2048KeyPair == null) {
				String keyId = UUID.randomUUID().toString();
				this.rsa2048KeyId = keyId;

				this.rsa2048KeyPair = generateKeyPair("RSA", "2048");
			}

			if (certPolicy.hasRsa3072 && this.rsa3072KeyPair == null) {
				String keyId = UUID.randomUUID().toString();
				this.rsa3072KeyId = keyId;

				this.rsa3072KeyPair = generateKeyPair("RSA", "3072");
			}

			if (certPolicy.hasRsa4096 && this.rsa4096KeyPair == null) {
				String keyId = UUID.randomUUID().toString();
				this.rsa4096KeyId = keyId;

				this.rsa4096KeyPair = generateKeyPair("RSA", "4096");
			}

			if (certPolicy.hasEcdsa256 && this.ecdsa256KeyPair == null) {
				String keyId = UUID.randomUUID().toString();
				this.ecdsa256KeyId = keyId;

				this.ecdsa256KeyPair = generateKeyPair("ECDSA", "256");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        logTimingInternal("makeCertKeyPair", false);
	}

	/**
	 * Wraps generateKeyPair and maps any failure to 1000.
	 */
	private static KeyPair generateKeyPairWith(Context context, String algorithm, String option, String keyId) throws CACertException {

		try {
			return generateKeyPair(algorithm, option);
		} catch (Exception e) {
			throw new CACertException(1000);
		}

	}

	/**
	 * Any algorithm containing "EC" uses curve secp256r1 and ignores option. Others parse option
	 * as the key size, so "3072" gives a 3072-bit RSA pair.
	 */
	private static KeyPair generateKeyPair(String algorithm, String option) throws CACertException {

		try {
			if (algorithm.contains("EC")) {
				KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "JCAOS");

				keyPairGenerator.initialize(ECNamedCurveTable.getParameterSpec("secp256r1"));
				return keyPairGenerator.generateKeyPair();
			} else {
				KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, "JCAOS");
				keyGen.initialize(Integer.parseInt(option));
				return keyGen.generateKeyPair();
			}


		} catch (Exception e) {
			throw new CACertException(1000);
		}

	}

	/**
	 * Keeps only elements that are JSON objects, so positions can shift relative to the original
	 * array.
	 */
	private static List<JSONObject> toJsonObjectList(JSONArray array) {
		int len = array.length();
		List<JSONObject> result = new ArrayList<>(len);
		for (int i = 0; i < len; i++) {
			JSONObject obj = array.optJSONObject(i);
			if(obj != null) result.add(obj);
		}
		return result;
	}

	/**
	 * index counts positions in the filtered object list, not the original array. An out-of-range
	 * index throws IndexOutOfBoundsException.
	 */
	private static JSONArray removeJsonItem(int index, JSONArray original){
		List<JSONObject> list = toJsonObjectList(original);
		list.remove(index);
		JSONArray mapped = new JSONArray();
		for (JSONObject mapping : list) {
			mapped.put(mapping);
		}
		return mapped;
	}

	public interface CaCertListener {}
}
