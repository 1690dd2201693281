package kr.go.tornelin.seoulwallet.nativeex;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.HAuthInterface;

import java.util.ArrayList;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges JSON request strings to the personal (HAuthInterface) and corporate (HAuthCorpInterface)
 * SDKs and turns their asynchronous callbacks into result JSON for the caller.
 */
public class HAuthManager extends NativeBase {
	public static final String TAG = "HAuthManager";

	public static HAuthManager instance;
	public static String getTag() {
		return TAG;
	}

	public HAuthInterface mHAuthInterface;
	public HAuthCorpInterface mHAuthCorpInterface;

	/**
	 * Personal request codes; each is passed to the SDK and returned in its callback so a result
	 * can be matched to its request.
	 */
	public static final int SENDER_CREATE_CERT = 1;
	public static final int SENDER_ADD_AUTH_TYPE = 2;
	public static final int SENDER_DELETE_CERT = 3;
	public static final int SENDER_AUTH_PC = 5;
	public static final int SENDER_AUTH_PC_PUSH = 6;
	public static final int SENDER_MODIFY_PIN = 7;
	public static final int SENDER_SIGN_CERT = 8;
	public static final int SENDER_CHECK_EXIST = 9;

	/**
	 * Corporate request codes, kept apart from the personal ones in the 11 to 30 range;
	 * dispatchSender handles both sets in one switch.
	 */
	public static final int SENDER_CREATE_CERT_C = 11;
	public static final int SENDER_ADD_AUTH_TYPE_C = 12;
	public static final int SENDER_DELETE_CERT_C = 13;
	public static final int SENDER_AUTH_PC_C = 15;
	public static final int SENDER_AUTH_PC_PUSH_C = 16;
	public static final int SENDER_MODIFY_PIN_C = 17;
	public static final int SENDER_SIGN_CERT_C = 18;
	public static final int SENDER_CHECK_VERIFY_C = 20;
	public static final int SENDER_CERT_ISSUE_TARGET_C = 21;
	public static final int SENDER_AUTH_SELECT_C = 22;
	public static final int SENDER_PERSON_ORIGINAL_TEXT_C = 30;

	/**
	 * Reported when dispatchSender receives a code it has no case for.
	 */
	public static final int ERR_INVALID_SENDER_CODE = -2000;

	public static final String ISSUE_DOMAIN_KEY = "issueDomain";
	public static final String AUTH_DOMAIN_KEY = "authDomain";
	public static final String PC_DOMAIN_KEY = "pcDomain";
	public static final String COM_DOMAIN_KEY = "comDomain";
	public static final String SENDER_CODE_KEY = "senderCode";
	public static final String HASH_KEY = "hash";
	public static final String DEVICE_ID_KEY = "deviceId";
	public static final String AUTH_TYPE_KEY = "authType";
	public static final String AUTH_VALUE_KEY = "authValue";
	public static final String PUSH_VALUE_KEY = "pushValue";
	public static final String NAME_KEY = "name";
	public static final String USER_ID_KEY = "userId";
	public static final String ETC_INFO_KEY = "etcInfo";
	public static final String DEVICE_NO_KEY = "deviceNo";
	public static final String EMAIL_KEY = "eMail";
	public static final String ORI_DOC_KEY = "oriDoc";
	public static final String LOGIN_ID_KEY = "loginId";
	public static final String USER_NM_KEY = "userNm";
	public static final String BSNES_ORGINL_HIST_SEQ_KEY = "bsnesOrginlHistSeq";
	public static final String SIGN_DOC_KEY = "signDoc";
	public static final String BIZ_NO_KEY = "bizNo";
	public static final String CERT_ID_KEY = "certId";
	public static final String BC_ID_KEY = "bcId";

	public static final String MSG_INVALID_SENDER_CODE = "잘못된 공통 코드(SenderCode)";

	/**
	 * Result code used for every failure the SDK reports through its listeners.
	 */
	public static final int ERR_SDK_RESPONSE = -1000;
	public static final String MSG_SDK_RESPONSE_ERROR = "SDK 응답 오류 - errorListener";



	public HAuthManager(final Context context) {
		mHAuthInterface = HAuthInterface.getInstance(context);
		// The "keypad" user setting selects the PIN screen: "N" in any letter case sets the custom
		// activity, any other value passes null.
		String keypadSetting = CommonLibUtil.getUserConfigInfomation("keypad",context);
		if(keypadSetting.equalsIgnoreCase("N")){
			mHAuthInterface.setCustomPinCertActivity(CustomPinCertificateActivity.class);
		} else {
			mHAuthInterface.setCustomPinCertActivity(null);
		}
		mHAuthInterface.setCustomPinCertActivity(CustomPinCertificateActivity.class);
		mHAuthInterface.setCustomPatternCertActivity(PatternCertificateActivity1.class);

		// Every personal SDK callback goes through this single listener; it reports through this
		// instance, so results reach whatever resultListener is stored at callback time.
		mHAuthInterface.setOnHAuthListener(new HAuthInterface.HAuthListener() {
			@Override
			public void errorListener(int senderCode, String errorCode) {
				PLog.i(TAG, "mHAuthInterface errorListener(int senderCode, String errorCode) senderCode = " + senderCode);
				PLog.d(TAG, "errorCode = " + errorCode);
				forwardErrorCode(HAuthManager.this, senderCode, errorCode);
			}

			@Override
			public void successListener(int senderCode, JSONObject jsonObject) {
				PLog.i(TAG, "mHAuthInterface successListener(int senderCode, JSONObject jsonObject) senderCode = " + senderCode);
				PLog.d(TAG, "senderCode = " + senderCode);
				// jsonObject is dereferenced here, so a null payload from the SDK throws before
				// the result is forwarded.
				PLog.d(TAG, "jsonObject = " + jsonObject.toString());
				forwardSuccess(HAuthManager.this, senderCode, jsonObject);
			}
		});

		// The corporate interface is set up after the personal one and takes its own reading of
		// the same "keypad" setting.
		mHAuthCorpInterface = HAuthCorpInterface.getInstance(context);
		String corpKeypadSetting = CommonLibUtil.getUserConfigInfomation("keypad",context);
		if(corpKeypadSetting.equalsIgnoreCase("N")){
			mHAuthCorpInterface.setCustomPinCorpCertActivity(CustomPinCorpCertificateActivity.class);
		} else {
			mHAuthCorpInterface.setCustomPinCorpCertActivity(null);
		}

		// Corporate errors arrive as JSON rather than a code string, which is why they go through
		// forwardErrorJson and appear under "errorJson".
		mHAuthCorpInterface.setOnHAuthListener(new HAuthCorpInterface.HAuthCorpInterfaceListener() {

			@Override
			public void errorCorpListener(int senderCode, JSONObject jsonObject) {
				PLog.i(TAG, "mHAuthCorpInterface errorCorpListener(int senderCode, JSONObject jsonObject) senderCode = " + senderCode);
				PLog.d(TAG, "jsonObject = " + jsonObject);
				forwardErrorJson(HAuthManager.this, senderCode, jsonObject);
			}

			@Override
			public void successCorpListener(int senderCode, JSONObject jsonObject) {
				PLog.i(TAG, "mHAuthCorpInterface successListener(int senderCode, JSONObject jsonObject) senderCode = " + senderCode);
				PLog.d(TAG, "mHAuthCorpInterface successListener(int senderCode, JSONObject jsonObject) jsonObject = " + jsonObject);
				forwardSuccess(HAuthManager.this, senderCode, jsonObject);
			}

		});
	}

	/**
	 * Only the first call builds the manager and binds its listeners to the context given then;
	 * every call, including later ones, sets the new context on both SDK interfaces.
	 */
	public static synchronized HAuthManager getInstance(final Context context) {
		if (null == instance) {
			instance = new HAuthManager(context);
		}
		setContext(context);
		return instance;
	}

	/**
	 * Sets the context on both the personal and the corporate SDK interface, so the two always
	 * share the context passed in last.
	 */
	public static void setContext(final Context context) {
		HAuthInterface.setContext(context);
		HAuthCorpInterface.setContext(context);
	}

	/**
	 * 기기 생체 기능 사용 가능 여부 체크
	 *
	 * @return - int : SDK 에서 반환한 체크 결과 값
	 */
	public int checkPossibleUseBiometric() {
		PLog.i(TAG, "checkPossibleUseBiometric()");
		int resultInt = mHAuthInterface.checkPossibleUseBiometric();
		PLog.d(TAG, "resultInt = " + resultInt);
		return resultInt;
	}


	/**
	 * 개인용 인증서 블록체인 접속 도메인 설정
	 *
	 * @params : String - json String
	 * issueDomain	String	발급 domain
	 * authDomain	String	인증 domain
	 * pcDomain		String	PC 인증 domain
	 */
	public void setBlockChainServerDomain(final String params) {
		PLog.i(TAG, "setBlockChainServerDomain(final String params)");
		PLog.d(TAG, "params = " + params);
		try {
			// Each entry method hands parseParams the key list for its request; the values are
			// then read with optString, which yields an empty string for a missing key.
			final JSONObject jsonObject = parseParams(params, ISSUE_AUTH_DOMAIN_KEYS);
			final String issueDomain = jsonObject.optString(ISSUE_DOMAIN_KEY);
			final String authDomain = jsonObject.optString(AUTH_DOMAIN_KEY);
			final String pcDomain = jsonObject.optString(PC_DOMAIN_KEY);
			mHAuthInterface.setBlockChainServerDomain(issueDomain, authDomain, pcDomain);
		} catch (JSONException e) {
			// Parse failures and any other exception are both reported as -101, so a caller cannot
			// tell them apart from the result code.
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * sub 인증서 발급
	 * [비동기][SenderCode=1]
	 *
	 * @params : String - json String
	 * hash	string	client에서 입력 받은 인증번호에 대한 hash
	 * deviceId	string	client에서 얻어온 deviceId
	 * name	string	인증서 내부 name 필드에 들어갈 값
	 * userId	string	인증서 내부 userId 필드에 들어갈 값
	 * etcInfo	jsonobject	사용자 관련 부가 정보 필드
	 *
	 * @return 없음.
	 */
	public final void createCertificateJson(final String params) {
		PLog.i(TAG, "createCertification(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, CREATE_CERT_KEYS);
			final String hash = jsonObject.optString(HASH_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			final String name = jsonObject.optString(NAME_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			// optJSONObject gives null when etcInfo is missing or not an object; the toString call
			// below then throws, which the generic catch turns into -101.
			final JSONObject etcInfo = jsonObject.optJSONObject(ETC_INFO_KEY);
			// Argument order differs from the key order: name and userId come before deviceId.
			mHAuthInterface.createCertificationWithOutAuth(SENDER_CREATE_CERT, hash, name, userId, deviceId, etcInfo.toString());
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 인증서 삭제
	 * [비동기][SenderCode=3]
	 *
	 * @params : N/A
	 * @return : N/A
	 */
	public final void deleteCertificateSdk() {
		PLog.i(TAG, "deleteCertificate()");
		// Asynchronous; the outcome arrives through the listener under code 3, unlike
		// deleteCertificateLocal, which gives no response.
		mHAuthInterface.deleteCertificate(SENDER_DELETE_CERT);
	}

	/**
	 * 다른 인증 디바이스 접속 인증 처리
	 * [비동기][SenderCode=5]
	 *
	 * @params : String - json String
	 * authType	int			2,3 이면 해당 인증 수단으로 인증
	 * authValue	String		그 외 authType 에서 6자리인 경우 직접 인증값으로 사용
	 *
	 * @return : N/A
	 */
	public final void authPcJson(final String params) {
		PLog.i(TAG, "authPC(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, AUTH_PC_KEYS);
			final int authType = jsonObject.optInt(AUTH_TYPE_KEY);
			PLog.i(TAG, "authPC(final String authType) " + authType);
			// Types 2 and 3 go straight to the SDK with no value; any other type, including 0 when
			// authType is absent, is decided by the length of authValue.
			if (authType == 2 || authType == 3) {
				mHAuthInterface.authPC(SENDER_AUTH_PC, authType);
			} else {
				final String value = jsonObject.optString(AUTH_VALUE_KEY);
				Log.i(TAG, "authPC default  authType : " + authType);
				Log.i(TAG, "authPC default  value length : " + (value == null ? 0 : value.length()));
				// Only a value of exactly 6 characters is passed as the direct auth value; any
				// other length, or a missing key (optString gives an empty string), opens the
				// selection screen instead.
				if(value != null && value.length() == 6) {
					Log.i(TAG, "여기 탔다");
					mHAuthInterface.authPc(SENDER_AUTH_PC, value);
				} else {
					// 그 외에는 인증 수단 선택 화면으로 처리
					mHAuthInterface.authPCWithSelect(SENDER_AUTH_PC);
				}
			}
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 다른 인증 디바이스 접속 인증 처리 (push)
	 * [비동기][SenderCode=6]
	 *
	 * @params : String - json String
	 * pushValue	String 인증 응답 확인값
	 *
	 * @return : N/A
	 */
	public final void authPcPushJson(final String params) {
		PLog.i(TAG, "authPCWithPush(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, PUSH_VALUE_KEYS);
			final String pushValue = jsonObject.optString(PUSH_VALUE_KEY);
			mHAuthInterface.authPCWithPush(SENDER_AUTH_PC_PUSH, pushValue);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * PIN번호 변경
	 * [비동기][SenderCode=7]
	 *
	 * @params : N/A
	 *
	 * @return : N/A
	 */
	public final void modifyPinNumberSdk() {
		PLog.i(TAG, "modifyPinNumber()");
		mHAuthInterface.modifyPinNumber(SENDER_MODIFY_PIN);
	}

	/**
	 * sub 인증서 서명 처리
	 * [비동기][SenderCode=8]
	 *
	 * @params : String - json String
	 * oriDoc	String	서명 원문
	 *
	 * @return : N/A
	 */
	public final void signCertificateJson(final String params) {
		PLog.i(TAG, "doSignatureCertificate(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, ORI_DOC_KEYS);
			final String oriDoc = jsonObject.optString(ORI_DOC_KEY);
			mHAuthInterface.doSignatureCertificate(SENDER_SIGN_CERT, oriDoc);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 단말에 사용자 인증서 존재 여부 확인
	 * [비동기][SenderCode=9]
	 *
	 * @params : String - json String
	 * hash	string	client에서 입력 받은 인증번호에 대한 hash
	 * deviceId	string	client에서 얻어온 deviceId
	 *
	 * @return : N/A
	 */
	public final void checkExistCertificateJson(final String params) {
		PLog.i(TAG, "checkExistCertificate(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, HASH_DEVICE_KEYS);
			final String hash = jsonObject.optString(HASH_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			mHAuthInterface.checkExistCertificate(SENDER_CHECK_EXIST, hash, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 사업자 인증서 발급
	 * [비동기][SenderCode=11]
	 *
	 * @params : String - json String
	 * loginId	(String)	직원 ID
	 * userNm	(String)	직원 이름
	 * bsnesOrginlHistSeq
	 * 			(String)	대표자 / 관리자 승인 처리 코드
	 * deviceId	(String)	임시 사용 ID ( 설치 고유 Token )
	 * signDoc	(String)	서명 문서
	 * bizNo	(String)	회사 사업자 번호
	 *
	 * @return : N/A
	 */
	public final void createCertificateCorp(final String params) {
		PLog.i(TAG, "createCertification_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, CREATE_CERT_C_KEYS);
			final String loginId = jsonObject.optString(LOGIN_ID_KEY);
			final String userNm = jsonObject.optString(USER_NM_KEY);
			final String bsnesOrginlHistSeq = jsonObject.optString(BSNES_ORGINL_HIST_SEQ_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			final String signDoc = jsonObject.optString(SIGN_DOC_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			// Argument order differs from the key order: signDoc comes before deviceId.
			mHAuthCorpInterface.createCertificate(SENDER_CREATE_CERT_C, loginId, userNm, bsnesOrginlHistSeq, signDoc, deviceId, bizNo);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 사업자 인증서 인증 수단 추가 등록
	 * [비동기][SenderCode=12]
	 *
	 * @params : String - json String
	 * authType	(Int)		인증 유형
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : N/A
 	 */
	public final void addAuthTypeCorp(final String params) {
		PLog.i(TAG, "addAuthType_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, ADD_AUTH_TYPE_C_KEYS);
			// authType is 0 when missing or not numeric and is passed on unchanged; certId is
			// empty when missing.
			final int authType = jsonObject.optInt(AUTH_TYPE_KEY);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			mHAuthCorpInterface.addAuthType(SENDER_ADD_AUTH_TYPE_C, authType, certId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 사업자 인증서 삭제
	 * [비동기][SenderCode=13]
	 *
	 * @params : String - json String
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 * bizNo	(String)	회사 사업자 번호
	 * userId	(String)	사용자 아이디
	 * deviceId	(String)	임시 사용 ID ( 설치 고유 Token )
	 *
	 * @return : N/A
	 */
	public final void deleteCertificateCorp(final String params) {
		PLog.i(TAG, "deleteCertificate_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, DELETE_CERT_C_KEYS);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			mHAuthCorpInterface.deleteCertificate(SENDER_DELETE_CERT_C, certId, bizNo, userId, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 다른 인증 디바이스 접속 인증 처리 (사업자)
	 * [비동기][SenderCode=15]
	 *
	 * @params : String - json String
	 * authType	Int			인증 유형
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 * bizNo	(String)	회사 사업자 번호
	 * userId	(String)	사용자 아이디
	 * deviceId	(String)	임시 사용 ID ( 설치 고유 Token )
	 *
	 * @return : N/A
	 */
	public final void authPcCorp(final String params) {
		Log.i(TAG, "authPc_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, AUTH_PC_C_KEYS);
			final int authType = jsonObject.optInt(AUTH_TYPE_KEY);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			// authType goes to the SDK unchanged here; there is no 2/3 or value-length branching
			// as in the personal authPcJson.
			mHAuthCorpInterface.authPc(SENDER_AUTH_PC_C, authType, certId, bizNo, userId, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 다른 인증 디바이스 접속 인증 처리 (사업자, push)
	 * [비동기][SenderCode=16]
	 *
	 * @params : String - json String
	 * pushValue(String)	인증 응답 확인 값
	 * certId(String)		baseCertId ( 인증서 시리얼 넘버 )
	 * bizNo(String)		회사 사업자 번호
	 * userId(String)		사용자 아이디
	 * deviceId(String)		임시 사용 ID ( 설치 고유 Token )
	 *
	 * @return : N/A
	 */
	public final void authPcPushCorp(final String params) {
		PLog.i(TAG, "authPCWithPush_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, AUTH_PUSH_C_KEYS);
			final String pushValue = jsonObject.optString(PUSH_VALUE_KEY);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			mHAuthCorpInterface.authPCWithPush(SENDER_AUTH_PC_PUSH_C, pushValue, certId, bizNo, userId, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 사업자 인증서 PIN번호 변경
	 * [비동기][SenderCode=17]
	 *
	 * @params : String - json String
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : N/A
	 */
	public final void modifyPinNumberCorp(final String params) {
		PLog.i(TAG, "modifyPinNumber_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, MODIFY_PIN_C_KEYS);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			mHAuthCorpInterface.modifyPinNumber(SENDER_MODIFY_PIN_C, certId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 사업자 인증서 서명 처리
	 * [비동기][SenderCode=18]
	 *
	 * @params : String - json String
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 * oriDoc	(String)	서명 원문
	 * bizNo	(String)	회사 사업자 번호
	 * userId	(String)	사용자 아이디
	 * deviceId	(String)	임시 사용 ID ( 설치 고유 Token )
	 *
	 * @return : N/A
	 */
	public final void signCertificateCorp(final String params) {
		PLog.i(TAG, "doSignatureCertificate_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, SIGN_CERT_C_KEYS);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			final String oriDoc = jsonObject.optString(ORI_DOC_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			mHAuthCorpInterface.doSignatureCertificate(SENDER_SIGN_CERT_C, certId, oriDoc, bizNo, userId, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 3종 인증 수단중 직접 선택하는 처리 (사업자)
	 * [비동기][SenderCode=22]
	 *
	 * @params : String - json String
	 * certId	(String)	baseCertId ( 인증서 시리얼 넘버 )
	 * bizNo	(String)	회사 사업자 번호
	 * userId	(String)	사용자 아이디
	 * deviceId	(String)	임시 사용 ID ( 설치 고유 Token )
	 *
	 * @return : N/A
	 */
	public final void authPcSelectCorp(final String params) {
		PLog.i(TAG, "authPCWithSelect_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, AUTH_SELECT_C_KEYS);
			final String certId = jsonObject.optString(CERT_ID_KEY);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			mHAuthCorpInterface.authPCWithSelect(SENDER_AUTH_SELECT_C, certId, bizNo, userId, deviceId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	/**
	 * 단말 사업자 인증서 리스트 조회
	 * result 값은 JSON 문자열로 변환하여 반환
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCorpCertificateList() {
		// Synchronous; unlike the sender-code methods, the result is returned directly and does
		// not go through the listeners.
		PLog.i(TAG, "getCorpCertificateList()");
		JSONObject resultJsonObj = mHAuthCorpInterface.getCorpCertificateList();
		ArrayList list;
		try {
			// The SDK result is read as a raw ArrayList and replaced by its Gson JSON string, so
			// callers get "result" as text rather than as a nested array.
			list = (ArrayList) resultJsonObj.get("result");
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			// With no "result" entry, list is null and Gson writes the text "null" into "result".
			list = null;
		}
		try {
			// Overwrites "result" in the same object the SDK returned, so this method changes that
			// object as well as returning it.
			resultJsonObj.put("result", new Gson().newBuilder().create().toJson(list));
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 단말 인증서 키 데이터 삭제
	 *
	 * @params : certId	String	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : JSONObject
	 */
	public JSONObject deleteAuth(final String certId) {
		PLog.i(TAG, "deleteAuth(String certId) = " + certId);
		return mHAuthCorpInterface.deleteAuth(certId);
	}

	/**
	 * 단말 인증서 삭제
	 *
	 * @params :
	 * certId	String	baseCertId ( 인증서 시리얼 넘버 )
	 * certType	int	인증서 유형
	 *
	 * @return : JSONObject
 	 */
	public JSONObject deleteCert(final String certId, final int certType) {
		PLog.i(TAG, "deleteCert(String certId, int certType) certId = " + certId);
		PLog.i(TAG, "certType = " + certType);
		return mHAuthCorpInterface.deleteCert(certId, certType);
	}

	/**
	 * 단말 인증서 인증 유형 확인
	 *
	 * @params : certId	String	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : JSONObject
	 */
	public JSONObject getAuthType(final String certId) {
		PLog.i(TAG, "getAuthType(String certId) = " + certId);
		return mHAuthCorpInterface.getAuthType(certId);
	}

	/**
	 * 단말 인증서 만료 일자 확인(지정된 인증서 1건)
	 *
	 * @params : certId	String	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : JSONObject
	 */
	public JSONObject getEndDate(final String certId) {
		PLog.i(TAG, "getEndDate(String certId) = " + certId);
		return mHAuthCorpInterface.getEndDate(certId);
	}

	/**
	 * 단말 인증서 시작 일자 확인(지정된 인증서 1건)
	 *
	 * @params : certId	String	baseCertId ( 인증서 시리얼 넘버 )
	 *
	 * @return : JSONObject
	 */
	public JSONObject getStartDate(final String certId) {
		PLog.i(TAG, "getStartDate(String certId) = " + certId);
		return mHAuthCorpInterface.getStartDate(certId);
	}

	/**
	 * 암호 오류 횟수 조회
	 *
	 * @params : N/A
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCertificateErrorCount() {
		PLog.i(TAG, "getCertificateErrorCount()");
		final JSONObject resultJsonObj = mHAuthInterface.getCertificateErrorCount();
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 단말에 등록된 인증서 유효기간 만료일 확인 처리
	 *
	 * @params : N/A
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCertificateExpireDate() {
		PLog.i(TAG, "getCertificateExpireDate()");
		final JSONObject resultJsonObj = mHAuthInterface.getCertificateExpireDate();
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 단말에 등록된 인증서 발급일자 확인 처리
	 *
	 * @params : N/A
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCertificateIssueDate() {
		PLog.i(TAG, "getCertificateIssueDate()");
		final JSONObject resultJsonObj = mHAuthInterface.getCertificateIssueDate();
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 단말에 저장된 인증서 인증 수단 조회
	 *
	 * @params : N/A
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCertificateAuthType() {
		PLog.i(TAG, "getCertificateAuthType()");
		JSONObject resultJsonObj = mHAuthInterface.getCertificateAuthType();
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 인증서에 등록된 인증 수단 삭제
	 *
	 * @params : N/A
	 *
	 * @return : Int
	 */
	public int deleteCertificateAuthType() {
		PLog.i(TAG, "deleteCertificateAuthType()");
		int resultInt = mHAuthInterface.deleteCertificateAuthType();
		PLog.d(TAG, "resultInt = " + resultInt);
		return resultInt;
	}

	/**
	 * 단말에 저장된 인증서 삭제 (응답 없음)
	 *
	 * @params : N/A
	 *
	 * @return : N/A
	 */
	public void deleteCertificateLocal() {
		PLog.i(TAG, "deleteCertificateLocal()");
		// The overload without a sender code deletes locally and produces no callback.
		mHAuthInterface.deleteCertificate();
	}

	/**
	 * 인증서 블록체인 ID 조회
	 *
	 * @params : N/A
	 *
	 * @return : JSONObject
	 */
	public JSONObject getCertificateBcID() {
		PLog.i(TAG, "getCertificateBcID()");
		JSONObject resultJsonObj = mHAuthInterface.getCertificateBcID();
		PLog.d(TAG, "resultJsonObj = " + resultJsonObj);
		return resultJsonObj;
	}

	/**
	 * 기기의 생체 인증 기능 설정 페이지로 이동한다.
	 */
	public void moveDeviceBiometricSetting() {
		PLog.i(TAG, "moveDeviceBiometricSetting()");
		mHAuthInterface.moveDeviceBiometricSetting();
	}

	/**
	 * Entry point for the asynchronous requests: reads senderCode from params and routes the same
	 * string to the matching handler.
	 */
	public void runAuthSDK(final Context context, final String params, final ResultListener resultListener) {
		PLog.i(TAG, "runAuthSDK(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);
		// The listener is stored before parsing, so a parse failure below still reports -101
		// through this call's listener, and every later SDK callback goes to whichever listener
		// was set last.
		this.resultListener = resultListener;
		try {
			final JSONObject jsonObject = parseParams(params, SENDER_CODE_KEYS);
			// optInt gives 0 when senderCode is absent or not numeric; 0 matches no case in
			// dispatchSender and ends in ERR_INVALID_SENDER_CODE.
			final int senderCode = jsonObject.optInt(SENDER_CODE_KEY);
			// The whole params string is passed on, not the parsed object, so each handler parses
			// it again with its own key list.
			dispatchSender(context, senderCode, params);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	public final void dispatchSender(final Context context, final int senderCode, final String params) {
		Log.i(TAG, "internalRunAuthSDK(final Context context, final int senderCode, final String params)");
		// Each case must keep the SENDER_ code it dispatches equal to the code the handler passes
		// to the SDK, because the listeners echo that code back in resultData.senderCode.
		switch (senderCode) {
			case SENDER_CREATE_CERT:			createCertificateJson(params); break;
			case SENDER_ADD_AUTH_TYPE:			addAuthTypeJson(params); break;
			case SENDER_DELETE_CERT:			deleteCertificateSdk(); break;
			case SENDER_AUTH_PC:				authPcJson(params); break;
			case SENDER_AUTH_PC_PUSH:			authPcPushJson(params); break;
			case SENDER_MODIFY_PIN:				modifyPinNumberSdk(); break;
			case SENDER_SIGN_CERT:				signCertificateJson(params); break;
			case SENDER_CHECK_EXIST:			checkExistCertificateJson(params); break;
			case SENDER_CREATE_CERT_C:			createCertificateCorp(params); break;
			case SENDER_ADD_AUTH_TYPE_C:		addAuthTypeCorp(params); break;
			case SENDER_DELETE_CERT_C:			deleteCertificateCorp(params); break;
			case SENDER_AUTH_PC_C:
				Log.i(TAG, "internalRunAuthSDK SENDER_CODE_PC_AUTH_CERTIVICATE_C");
				authPcCorp(params);
				break;
			case SENDER_AUTH_PC_PUSH_C:			authPcPushCorp(params); break;
			case SENDER_MODIFY_PIN_C:			modifyPinNumberCorp(params); break;
			case SENDER_SIGN_CERT_C:			signCertificateCorp(params); break;
			case SENDER_CHECK_VERIFY_C:			checkVerifyCertificateCorp(params); break;
			case SENDER_CERT_ISSUE_TARGET_C:	getCertIssueTargetList(params); break;
			case SENDER_AUTH_SELECT_C:			authPcSelectCorp(params); break;
			case SENDER_PERSON_ORIGINAL_TEXT_C:	getPersonOriginalTextCorp(params); break;
			default:
				// Unknown sender codes are answered through the base class with -2000 and a fixed
				// message, and no SDK call is made.
				super.sendErrorResultWithMessage(ERR_INVALID_SENDER_CODE, MSG_INVALID_SENDER_CODE);
				break;
		}
	}

	/**
	 * Success is always reported with result code 0, and the SDK payload sits under
	 * resultData.data next to the senderCode that started the request.
	 */
	public final void sendSuccess(final int senderCode, final JSONObject data) {
		final JSONObject resultJsonObj = new JSONObject();
		NativeBase.makeResultCode(resultJsonObj, 0L);
		try {
			final JSONObject resultDataJsonObj = new JSONObject();
			resultDataJsonObj.put(SENDER_CODE_KEY, senderCode);
			resultDataJsonObj.put("data", data);
			resultJsonObj.put("resultData", resultDataJsonObj);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		sendResult(resultJsonObj, true);
	}

	/**
	 * Personal SDK errors are reported as code -1000 with the SDK error string under
	 * resultData.errorCode.
	 */
	public final void sendErrorCode(final int senderCode, final String errorCode) {
		final JSONObject resultJsonObj = new JSONObject();
		try {
			resultJsonObj.put("code", ERR_SDK_RESPONSE);
			resultJsonObj.put("msg", MSG_SDK_RESPONSE_ERROR);
			final JSONObject resultDataJsonObj = new JSONObject();
			resultDataJsonObj.put(SENDER_CODE_KEY, senderCode);
			resultDataJsonObj.put("errorCode", errorCode);
			resultJsonObj.put("resultData", resultDataJsonObj);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		sendResult(resultJsonObj, true);
	}

	/**
	 * Corporate SDK errors use the same code -1000 as sendErrorCode but carry the SDK JSON under
	 * resultData.errorJson, so callers tell the two apart by key.
	 */
	public final void sendErrorJson(final int senderCode, final JSONObject errorJson) {
		final JSONObject resultJsonObj = new JSONObject();
		try {
			resultJsonObj.put("code", ERR_SDK_RESPONSE);
			resultJsonObj.put("msg", MSG_SDK_RESPONSE_ERROR);
			final JSONObject resultDataJsonObj = new JSONObject();
			resultDataJsonObj.put(SENDER_CODE_KEY, senderCode);
			resultDataJsonObj.put("errorJson", errorJson);
			resultJsonObj.put("resultData", resultDataJsonObj);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		sendResult(resultJsonObj, true);
	}

	// SDK 리스너에서 결과를 전달하기 위한 메소드
	public static void forwardSuccess(final HAuthManager hAuthManager, final int senderCode, final JSONObject jsonObject) {
		hAuthManager.sendSuccess(senderCode, jsonObject);
	}
	public static void forwardErrorCode(final HAuthManager hAuthManager, final int senderCode, final String errorCode) {
		hAuthManager.sendErrorCode(senderCode, errorCode);
	}
	public static void forwardErrorJson(final HAuthManager hAuthManager, final int senderCode, final JSONObject errorJson) {
		hAuthManager.sendErrorJson(senderCode, errorJson);
	}


	public void setBlockChainServerDomain_C(final String params) {
		PLog.i(TAG, "setBlockChainServerDomain_C(final String params)");
		PLog.d(TAG, "params = " + params);
		try {
			// Uses the four-key list including comDomain, unlike the personal setter, which takes
			// three.
			final JSONObject jsonObject = parseParams(params, BLOCKCHAIN_DOMAIN_KEYS_C);
			final String issueDomain = jsonObject.optString(ISSUE_DOMAIN_KEY);
			final String authDomain = jsonObject.optString(AUTH_DOMAIN_KEY);
			final String pcDomain = jsonObject.optString(PC_DOMAIN_KEY);

			final String comDomain = jsonObject.optString(COM_DOMAIN_KEY);
			//(발급, 인증, 디바이스 인증, 블록체인 접속 domain)
			mHAuthCorpInterface.setBlockChainServerDomain(issueDomain, authDomain, pcDomain, comDomain);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	public final void addAuthTypeJson(final String params) {
		PLog.i(TAG, "addAuthType(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, AUTH_TYPE_ONLY_KEYS);
			final int authType = jsonObject.optInt(AUTH_TYPE_KEY);
			// authType is 0 when missing or not numeric and is passed on unchanged.
			mHAuthInterface.addAuthType(SENDER_ADD_AUTH_TYPE, authType);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	public final void checkVerifyCertificateCorp(final String params) {
		PLog.i(TAG, "checkVerifyCertificate_C(final String params)");
		try {
			//		bizNo(String)		회사 사업자 번호
			//		userId(String)		사용자 아이디
			//		deviceId(String)	임시 사용 ID ( 설치 고유 Token )
			//		certId(String)		baseCertId ( 인증서 시리얼 넘버 )
			final JSONObject jsonObject = parseParams(params, CHECK_VERIFY_C_KEYS);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String userId = jsonObject.optString(USER_ID_KEY);
			final String deviceId = jsonObject.optString(DEVICE_ID_KEY);
			final String certId = jsonObject.optString(CERT_ID_KEY);

			//관리자 검증 상태 체크
			mHAuthCorpInterface.checkVerifyCertificate(SENDER_CHECK_VERIFY_C, bizNo, userId, deviceId, certId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}


	public final void getCertIssueTargetList(final String params) {
		PLog.i(TAG, "getCertIssueTargetVerifyList_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, CERT_ISSUE_TARGET_KEYS);
			final String bcId = jsonObject.optString(BC_ID_KEY);
			// The outcome arrives asynchronously under SENDER_CERT_ISSUE_TARGET_C.
			mHAuthCorpInterface.getCertIssueTargetVerifyList(SENDER_CERT_ISSUE_TARGET_C, bcId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}

	public final void getPersonOriginalTextCorp(final String params) {
		PLog.i(TAG, "getPersonOriginalText_C(final String params)");
		try {
			final JSONObject jsonObject = parseParams(params, PERSON_TEXT_C_KEYS);
			final String bizNo = jsonObject.optString(BIZ_NO_KEY);
			final String loginId = jsonObject.optString(LOGIN_ID_KEY);
			// The outcome arrives asynchronously under SENDER_PERSON_ORIGINAL_TEXT_C.
			mHAuthCorpInterface.getPersonOriginalText(SENDER_PERSON_ORIGINAL_TEXT_C, bizNo, loginId);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorResult(-101L);
		} catch (Exception e) {
			PLog.e(TAG, "catch (Exception e) {");
			sendErrorResult(-101L);
		}
	}


	/**
	 * Key lists passed to parseParams; each must match the fields its handler reads, and a field
	 * added to a handler needs its key added here as well.
	 */
	public static final String[] ISSUE_AUTH_DOMAIN_KEYS = {ISSUE_DOMAIN_KEY, AUTH_DOMAIN_KEY, PC_DOMAIN_KEY};
	public static final String[] BLOCKCHAIN_DOMAIN_KEYS_C = {ISSUE_DOMAIN_KEY, AUTH_DOMAIN_KEY, PC_DOMAIN_KEY, COM_DOMAIN_KEY};
	public static final String[] SENDER_CODE_KEYS = {SENDER_CODE_KEY};
	public static final String[] HASH_DEVICE_KEYS = {HASH_KEY, DEVICE_ID_KEY};
	public static final String[] AUTH_TYPE_ONLY_KEYS = {AUTH_TYPE_KEY};
	/**
	 * Holds only authType, even though authPcJson also reads authValue for types other than 2 and
	 * 3.
	 */
	public static final String[] AUTH_PC_KEYS = {AUTH_TYPE_KEY};
	public static final String[] PUSH_VALUE_KEYS = {PUSH_VALUE_KEY};
	/**
	 * etcInfo is read by createCertificateJson but is not in this list.
	 */
	public static final String[] CREATE_CERT_KEYS = {HASH_KEY, DEVICE_ID_KEY, NAME_KEY, USER_ID_KEY};
	public static final String[] ORI_DOC_KEYS = {ORI_DOC_KEY};
	public static final String[] CREATE_CERT_C_KEYS = {LOGIN_ID_KEY, USER_NM_KEY, BSNES_ORGINL_HIST_SEQ_KEY, DEVICE_ID_KEY, SIGN_DOC_KEY, BIZ_NO_KEY};
	public static final String[] ADD_AUTH_TYPE_C_KEYS = {AUTH_TYPE_KEY, CERT_ID_KEY};
	public static final String[] DELETE_CERT_C_KEYS = {CERT_ID_KEY, BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY};
	public static final String[] AUTH_PC_C_KEYS = {AUTH_TYPE_KEY, CERT_ID_KEY, BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY};
	public static final String[] AUTH_PUSH_C_KEYS = {PUSH_VALUE_KEY, CERT_ID_KEY, BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY};
	public static final String[] MODIFY_PIN_C_KEYS = {CERT_ID_KEY};
	public static final String[] SIGN_CERT_C_KEYS = {CERT_ID_KEY, ORI_DOC_KEY, BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY};
	public static final String[] CHECK_VERIFY_C_KEYS = {BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY, CERT_ID_KEY};
	public static final String[] CERT_ISSUE_TARGET_KEYS = {BC_ID_KEY};
	public static final String[] AUTH_SELECT_C_KEYS = {CERT_ID_KEY, BIZ_NO_KEY, USER_ID_KEY, DEVICE_ID_KEY};
	public static final String[] PERSON_TEXT_C_KEYS = {BIZ_NO_KEY, LOGIN_ID_KEY};

}
