/*
 * Wraps the DIDManager and VCManager library singletons for the app. Requests arrive as JSON
 * strings or plain arguments; JSON strings are checked with parseParams against a key list for
 * each operation, then passed to the library field by field. Queries such as DID lists, existence
 * checks and VC details return their values directly. Asynchronous operations first store the
 * caller's ResultListener in the one shared resultListener field, so each new call replaces the
 * listener stored by the previous one, and then hand the library the shared callback, which
 * forwards code and message through sendCodeAndMessage. showVC uses its own callback so that a
 * successful submission also yields a saved QR image path, and a VP check can start either from
 * JSON or from a scan screen whose result must be passed back into onActivityResult.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrotia.did.library.corp.DIDManager;
import com.ixrotia.did.library.corp.VCManager;
import com.ixrotia.did.library.corp.common.CommonCallback;
import com.ixrotia.did.library.corp.network.model.ReqVerifyVPVo;
import com.ixrotia.did.library.corp.view.qr.QRBarCode;

import java.io.IOException;
import java.util.ArrayList;

import kr.go.tornelin.seoulwallet.BaseActivity;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton built by getInstance; the private constructor means getInstance is the only way to
 * obtain it. Every library call goes through context.getApplicationContext(), so callers may pass
 * any Context, an Activity included.
 */
public class HDIDManager extends NativeBase {
    public static final String TAG = "HDIDManager";

    /**
     * Created lazily by getInstance and kept for the life of the process; because it is public,
     * code elsewhere can also read or replace it directly.
     */
    public static HDIDManager instance;

    // Constants
    public static final String DID_TYPE = "didType";
    /**
     * Each constant is a JSON key read with optString. A key absent from the request yields an
     * empty string rather than an exception, so the library receives "" for any field the caller
     * left out.
     */
    public static final String CERT_TYPE = "certType";
    public static final String CERT_NUMBER = "certNumber";
    public static final String USER_HASH = "userHash";
    public static final String JSON_OTHER = "jsonOther";
    public static final String AUTH_TYPE = "authType";
    public static final String SECRET_HASH = "secretHash";
    public static final String DID_NAME = "didName";
    public static final String VERIFIER_MEMBER_INFO = "verifierMemberInfo";
    public static final String VERIFIER_DID = "verifierDID";
    public static final String NAME = "name";
    public static final String BIRTHDAY = "birthday";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String UN_REG_TYPE = "unRegType";
    public static final String VC_TYPE = "vcType";
    public static final String ISSUER_DID = "issuerDID";
    public static final String VC_ID = "vcId";
    public static final String SUBMIT_PURPOSE = "submitPurpose";
    public static final String CRTFC_TY = "crtfcTy";
    public static final String VERIFY_TY = "verifyTy";
    public static final String DHOLDER_DID = "DHolderDID";

    /**
     * Key lists passed to parseParams together with the request JSON, one list per operation; each must
     * match the fields that operation reads.
     */
    public static final String[] DID_REGIST_KEYS = {USER_HASH, JSON_OTHER, AUTH_TYPE, SECRET_HASH, DID_NAME, DID_TYPE};
    public static final String[] UN_REGIST_DID_KEYS = {UN_REG_TYPE, AUTH_TYPE, SECRET_HASH};
    public static final String[] REGIST_VC_KEYS = {ISSUER_DID, VC_TYPE};
    public static final String[] UN_REGIST_VC_KEYS = {VC_ID, AUTH_TYPE, SECRET_HASH};
    public static final String[] SHOW_VC_KEYS = {VC_ID, SUBMIT_PURPOSE, CRTFC_TY, VERIFY_TY, AUTH_TYPE, SECRET_HASH};
    public static final String[] ISSUER_VC_TYPE_KEYS = {ISSUER_DID};
    public static final String[] AUTH_MULTI_KEYS = {CERT_TYPE, CERT_NUMBER, VC_ID, AUTH_TYPE, SECRET_HASH};
    public static final String[] REGIST_VERIFIER_KEYS = {VERIFIER_DID, JSON_OTHER, DID_NAME, DID_TYPE};
    public static final String[] EXIST_VC_KEYS = {ISSUER_DID, VC_TYPE};
    /**
     * DHOLDER_DID is the key for the DID that delegationVC passes to RequestDelegation as the
     * second DID. The first DID is not read from the request; it is looked up from the VC id.
     */
    public static final String[] DELEGATION_VC_KEYS = {DHOLDER_DID, VC_ID, SUBMIT_PURPOSE, CRTFC_TY, VERIFY_TY, AUTH_TYPE, SECRET_HASH};
    /**
     * START_VERIFY_VP_KEYS lists the holderDID, vcId and vpIdx fields that startVerifyVP reads.
     */
    public static final String[] START_VERIFY_VP_KEYS = {"holderDID", VC_ID, "vpIdx"};

    // Fields
    public CommonCallback.CCallback callback = new CommonCallback.CCallback() {
        // Shared by every asynchronous method except showVC. Success and failure are both reported
        // through the same sendCodeAndMessage call, so whoever receives the reply must tell them
        // apart by the code value; only the log level differs.
        @Override
        public void onSuccess(String code, String resultMsg) {
            PLog.i(getTag(), "CommonCallback.CCallback() onSuccess");
            PLog.d(getTag(), "code / resultMsg = " + code + " / " + resultMsg);

            // The library's code and message are passed on unchanged, with no mapping or
            // translation.
            sendCodeAndMessage(code, resultMsg);
        }

        @Override
        public void onFailed(String code, String resultMsg) {
            PLog.i(getTag(), "CommonCallback.CCallback() onFailed");
            PLog.w(getTag(), "code / resultMsg = " + code + " / " + resultMsg);

            sendCodeAndMessage(code, resultMsg);
        }
    };

    // Constructors
    private HDIDManager() {
    }

    // Public Methods

    public static synchronized HDIDManager getInstance() {
        // The check and the assignment run inside a synchronized static method, so two threads
        // calling at once still create only one instance.
        if (instance == null) {
            instance = new HDIDManager();
        }

        return instance;
    }

    /**
     * 클래스명
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * DID 정보를 셋팅한다.
     *
     * @param did DID
     */
    public void setDID(Context context, final String did) {
        // Only forwards the DID to the library and keeps no copy in this class; reads such as
        // getDIDInfo go back to the library.
        DIDManager.getInstance(context.getApplicationContext()).setDID(did);
    }

    /**
     * DID 정보를 삭제한다.
     */
    public void deleteDID(Context context) {
        PLog.i(TAG, "deleteDID(final Context context)");

        DIDManager.getInstance(context.getApplicationContext()).deleteDID();
    }

    /**
     * 보유한 DID 정보를 얻는다.
     *
     * @return String
     */
    public String getDIDInfo(Context context) {
        PLog.i(TAG, "getDIDInfo(final Context context)");

        // Logged at info level, unlike the list in getDIDList, which is logged at debug level.
        String didInfo = DIDManager.getInstance(context.getApplicationContext()).getDIDInfo();
        PLog.i(TAG, "didInfo = " + didInfo);
        return didInfo;
    }

    /**
     * 보유한 모든 DID 의 정보를 모두 얻는다.
     * didType 이 비어 있으면 전체, 아니면 해당 타입의 DID 목록을 얻는다.
     *
     * @return JsonArray
     */
    public JsonArray getDIDList(Context context, String didType) {
        PLog.i(TAG, "getDIDList(final Context context, String didType)");

        JsonArray didList;
        // TextUtils.isEmpty is true for both null and "", so either value asks the library for
        // every DID, while any other value, for example "holder", uses the overload that filters
        // by type.
        if (TextUtils.isEmpty(didType)) {
            didList = DIDManager.getInstance(context.getApplicationContext()).getDIDList();
        } else {
            didList = DIDManager.getInstance(context.getApplicationContext()).getDIDList(didType);
        }

        PLog.d(TAG, "didList = " + didList);
        return didList;
    }

    /**
     * DID를 통해 DID 의 이름을 얻는다.
     *
     * @param did
     * @return String
     */
    public String getDIDName(Context context, final String did) {
        PLog.i(TAG, "getDIDName(final Context context, final String did) = " + did);

        String didName = DIDManager.getInstance(context.getApplicationContext()).getDIDName(did);
        PLog.d(TAG, "didName = " + didName);
        return didName;
    }

    /**
     * existDID
     * 발급된 DID 존재 여부.
     *
     * @param didType String 필수값이 아니고 비어 있으면 타입 구분 없이 확인한다
     * @return boolean ( true:발급됨, false:발급 되지 않음 )
     */
    public boolean existDID(Context context, String didType) {
        PLog.i(TAG, "existDID(final Context context, String didType)");

        boolean existDID;
        // Same rule as getDIDList: a null or empty didType checks for any DID, and a non-empty one
        // checks only that type.
        if (TextUtils.isEmpty(didType)) {
            existDID = DIDManager.getInstance(context.getApplicationContext()).existDID();
        } else {
            existDID = DIDManager.getInstance(context.getApplicationContext()).existDID(didType);
        }

        PLog.i(TAG, "existDID = " + existDID);
        return existDID;
    }

    public String existDIDWithName(Context context, String name){
        PLog.i(TAG, "existDIDWithName(final Context context, String name) = " + name);

        // Turns the library's boolean into the strings "Y" or "N" rather than returning a boolean
        // like existDID does.
        return DIDManager.getInstance(context.getApplicationContext())
                .existDIDWithName(name) ? "Y" : "N";
    }

    /**
     * DID 등록을 요청한다.
     *
     * @param params json (userHash, jsonOther, authType, secretHash, didName, didType)
     * @param resultListener 결과 콜백
     */
    public void registDID(Context context, final String params, final ResultListener resultListener){
    	PLog.i(TAG, "registDID(final Context context, final String params, final ResultListener resultListener)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        // Must be set before the library call, because the reply may arrive through callback once
        // the call is running.
        this.resultListener = resultListener;

        try {
            // parseParams parses params and checks them against DID_REGIST_KEYS; a JSONException or other
            // exception skips the library call and ends in the -101 error below.
            JSONObject jsonObject = parseParams(params, DID_REGIST_KEYS);
            // optString returns "" for missing keys, so the library receives an empty string for
            // any field missing from the request.
            String userHash = jsonObject.optString(USER_HASH);
            String jsonOther = jsonObject.optString(JSON_OTHER);
            String authType = jsonObject.optString(AUTH_TYPE);
            String secretHash = jsonObject.optString(SECRET_HASH);
            String didName = jsonObject.optString(DID_NAME);
            String didType = jsonObject.optString(DID_TYPE);

            // The result comes back later through the shared callback, not as a return value; the
            // method itself returns nothing.
            DIDManager.getInstance(context.getApplicationContext())
                    .registDID(userHash, jsonOther, authType, secretHash, didName, didType, callback);

            // Returning here is what keeps the -101 message below from being sent after a
            // successful start; the catch blocks fall through to it.
            return;
        } catch (JSONException e1) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e2) {
            PLog.e(TAG, "catch (Exception e) {");
        }

        // Reached when parseParams throws or when the library call throws at once, in both cases
        // before any callback fires. Example: params "{bad" makes parseParams fail, and the
        // listener is sent code -101.
        sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
    }

    /**
     * DID 삭제를 요청한다.
     *
     * @param params json (unRegType, authType, secretHash)
     * @param resultListener 결과 콜백
     */
    public void unRegistDID(Context context, final String params, final ResultListener resultListener){
    	PLog.i(TAG, "unRegistDID(final Context context)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        try {
            // Only the three UN_REGIST_DID_KEYS fields are read, and they go to the library in the
            // order unRegType, authType, secretHash.
            JSONObject jsonObject = parseParams(params, UN_REGIST_DID_KEYS);
            String unRegType = jsonObject.optString(UN_REG_TYPE);
            String authType = jsonObject.optString(AUTH_TYPE);
            String secretHash = jsonObject.optString(SECRET_HASH);

            // The reply comes through the shared callback, exactly as in registDID.
            DIDManager.getInstance(context.getApplicationContext())
                    .unRegistDID(unRegType, authType, secretHash, callback);

            return;
        } catch (JSONException e1) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e2) {
            PLog.e(TAG, "catch (Exception e) {");
        }

        sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
    }

    /**
	 * 검증자 DID 등록을 요청한다.
	 * 
	 * @param params
	 *            | json (verifierDID, jsonOther, didName, didType)
	 * @param resultListener
	 *            | 결과 콜백
	 */
	public void registVerifierDID(Context context, final String params,
			final ResultListener resultListener) {
		PLog.i(TAG,
				"registVerifierDID(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		try {
			// Same parse, optString and -101 flow as registDID, using REGIST_VERIFIER_KEYS; the
			// verifier DID comes from the request instead of a user hash.
			JSONObject jsonObject = parseParams(params, REGIST_VERIFIER_KEYS);
            String verifierDID = jsonObject.optString(VERIFIER_DID);
            String jsonOther = jsonObject.optString(JSON_OTHER);
            String didName = jsonObject.optString(DID_NAME);
            String didType = jsonObject.optString(DID_TYPE);

            // Passes verifierDID, jsonOther, didName and didType in that order, followed by the
            // shared callback.
            DIDManager.getInstance(context.getApplicationContext())
                    .registVerifierDID(verifierDID, jsonOther, didName, didType, callback);

			return;
		} catch (JSONException e1) {
			PLog.d(TAG, "catch (JSONException e) {");
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}
    
    /**
	 * 검증자 DID 삭제를 요청한다.
	 * 
	 */
	public void unRegistVerifierDID(Context context,
    		final ResultListener resultListener) {
		PLog.i(TAG,
				"unRegistVerifierDID(final Context context, final ResultListener resultListener)");
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

        // Takes no request JSON, so there is no parse step and no -101 path; the shared callback
        // delivers the result.
        DIDManager.getInstance(context.getApplicationContext())
                .unRegistVerifierDID(callback);
    }

	/**
	 * 발행사 DID 목록을 조회한다.
	 * 
	 */
    public void getIssuer(Context context, final NativeBase.ResultListener resultListener) {
        PLog.i(TAG, "getIssuer(final Context context)");
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        // Unlike the DID methods this goes through VCManager; the issuer list arrives in the
        // callback's message string.
        VCManager.getInstance(context.getApplicationContext()).getIssuer(callback);
    }

    /**
	 * 해당 발행사 DID 가 발행 가능한 VC 종류를 조회한다.
	 * 
	 */
    public void getIssuerVCType(Context context, final String params, final ResultListener resultListener) {
        PLog.i(TAG, "getIssuerVCType(final Context context, final String params, final ResultListener resultListener)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        try {
            JSONObject jsonObject = parseParams(params, ISSUER_VC_TYPE_KEYS);
            // Only issuerDID is read; an empty value is still passed on, because optString never
            // returns null.
            String issuerDID = jsonObject.optString(ISSUER_DID);

            // The VC types the issuer offers come back through the shared callback.
            VCManager.getInstance(context.getApplicationContext()).getIssuerVCType(issuerDID, callback);
            return;
        } catch (JSONException e1) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e2) {
            PLog.e(TAG, "catch (Exception e) {");
        }

        sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
    }

	/**
	 * vc 등록 요청에 대한 성공, 실패 메시지를 리턴해 준다.
	 *
	 * @param params json (issuerDID, vcType)
	 * @param resultListener 결과 콜백
	 *
	 */
	public void registVC(Context context, final String params, final ResultListener resultListener) {
		PLog.i(TAG, "registVC(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		try {
			JSONObject jsonObject = parseParams(params, REGIST_VC_KEYS);
            String issuerDID = jsonObject.optString(ISSUER_DID);
            // Read into vc_type and passed as the library's second argument, after issuerDID.
            String vc_type = jsonObject.optString(VC_TYPE);

            // The registration result comes back through the shared callback, so the caller learns
            // of success or failure only there.
            VCManager.getInstance(context.getApplicationContext()).registVC(issuerDID, vc_type, callback);
			return;
		} catch (JSONException e1) {
			PLog.d(TAG, "catch (JSONException e) {");
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

	/**
	 * vc 삭제 요청에 대한 성공, 실패 메시지를 리턴해 준다.
	 * 
	 * @param params
	 *            json (vcId, authType, secretHash)
	 * @param resultListener
	 *            결과 콜백
	 */
	public void unRegistVC(Context context, final String params, final ResultListener resultListener) {
		PLog.i(TAG, "unRegistVC(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

        try {
            // The same three key list (vcId, authType, secretHash) guards this call; a parse
            // failure ends in the -101 message below.
            JSONObject jsonObject = parseParams(params, UN_REGIST_VC_KEYS);
            String vc_id = jsonObject.optString(VC_ID);
            String authType = jsonObject.optString(AUTH_TYPE);
            String secretHash = jsonObject.optString(SECRET_HASH);

            // The result arrives through the shared callback; nothing is returned here.
            VCManager.getInstance(context.getApplicationContext())
                    .unRegistVC(vc_id, authType, secretHash, callback);

            return;
        } catch (JSONException e1) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e2) {
            PLog.e(TAG, "catch (Exception e) {");
        }

        sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
    }

	/**
	 * VC 상태를 확인한다.
	 * 
	 * @param context
	 * @param vcId
	 * @param resultListener
	 *            결과 콜백
	 */
	public void getVCStatus(Context context, final String vcId, final ResultListener resultListener) {
		PLog.i(TAG,
				"getVCStatus(final Context context, final String vcId, final ResultListener resultListener) = "
						+ resultListener);
		PLog.d(TAG, "vcId = " + vcId);

		this.resultListener = resultListener;

		try {
			// vcId is passed as given with no JSON parsing, so only an exception thrown by the
			// library call itself reaches the catch block.
			VCManager.getInstance(context.getApplicationContext()).getVCStatus(vcId, callback);
			return;
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		// Sent only when getVCStatus throws before returning.
		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

	/**
	 * VC 에 연결된 DID 를 리턴한다.
	 * 
	 * @param context
	 * @param vcId
	 * @return String
	 */
	public String getDIDinVC(Context context, final String vcId) {
		PLog.i(TAG, "getDIDinVC(final Context context, String vcId) = " + vcId);

		// A synchronous lookup; delegationVC and createVcQrImage also use it to find the holder
		// DID of a VC.
		return DIDManager.getInstance(context.getApplicationContext()).getDIDinVC(vcId);
	}

	/**
	 * vc id 로 vc detail 정보를 리턴한다.
	 * 
	 * @param context
	 * @param vcId
	 * @return vc Detail
	 */
	public String getVCDetailInfo(Context context, final String vcId) {
		PLog.i(TAG, "getVCDetailInfo(final Context context, String vcId) = " + vcId);

		// The library's detail object is turned into a string with toString before it is returned.
		return VCManager.getInstance(context.getApplicationContext()).getVCDetailInfo(vcId)
				.toString();
	}

	/**
	 * vc id를 가지고 vc의 타입을 가져온다.
	 * 
	 * @param context
	 * @param vcId
	 * @return String vc type
	 */
	public String getVCType(Context context, final String vcId) {
		PLog.i(TAG, "getVCType(final Context context, String vcId) = " + vcId);

		return VCManager.getInstance(context.getApplicationContext()).getVCType(vcId);
	}

	/**
	 * vc 전체 정보를 가져온다.
	 * 
	 * @param context
	 * @return JsonObject
	 */
	public JsonObject getVCList(Context context) {
		PLog.i(TAG, "getVCList(final Context context)");

        // getALLVCList returns a Gson JsonObject, which is logged in full and returned without
        // conversion.
        JsonObject jsonObject = VCManager.getInstance(context.getApplicationContext()).getALLVCList();
        PLog.i(TAG, "gson.toJson(vcList) = " + jsonObject.toString());

		return jsonObject;
	}

	/**
	 * 저장된 vc type 목록을 가져온다.
	 * 
	 * @param context
	 * @return string
	 */
	public String getSavedVCTypeList(Context context) {
		PLog.i(TAG, "getSavedVCTypeList(final Context context)");

		// Copies each saved type name into an org.json array and returns its text, for example
		// ["a","b"], or "[]" when the list is empty.
		JSONArray jsonArray = new JSONArray();
		ArrayList<String> list = VCManager.getInstance(context.getApplicationContext()).getSavedVCTypeList();
		for (String str : list)
		{
			jsonArray.put(str);
		}
		
		return jsonArray.toString();
	}

    public boolean changePin(Context context, String oldPinHash, String newPinHash){
        PLog.i(TAG, "changePin(final Context context, String oldPinHash, String newPinHash)");

        // The library's boolean is returned as is; this method does not report through the
        // listener.
        return DIDManager.getInstance(context.getApplicationContext()).changePin(oldPinHash, newPinHash);
    }

	/**
	 * vc 가 있는지 유무 확인
	 * 
	 * @param params json (issuerDID, vcType)
	 * @return true || false
	 */
	public boolean existVC(Context context, final String params) {
		PLog.i(TAG, "existVC(final Context context, String params)");
		PLog.d(TAG, "params = " + params);

		// Starts as false, so if parsing fails the method still returns false rather than
		// throwing.
		boolean existVC = false;

		try {
			// Only JSONException is caught here; this method does not send the -101 message.
			JSONObject jsonObject = parseParams(params, EXIST_VC_KEYS);

			String issuerDID = jsonObject.optString(ISSUER_DID);
			String vcType = jsonObject.optString(VC_TYPE);

			// existVC answers synchronously from the issuer DID and VC type taken from the
			// request.
			existVC = VCManager.getInstance(
					context.getApplicationContext()).existVC(issuerDID, vcType);
		} catch (JSONException e1) {
			PLog.w(TAG, "예외 발생");
		} 

		PLog.i(TAG, "existVC = " + existVC);
		return existVC;
	}

	/**
	 * VC 복구를 요청한다.
	 * 
	 * @param context
	 * @param did
	 * @param resultListener
	 */
	public void recoveryVC(Context context, final String did, final ResultListener resultListener) {
		PLog.i(TAG,
				"recoveryVC(final Context context, final String did, final ResultListener resultListener) = "
						+ resultListener);
		PLog.d(TAG, "did = " + did);

		this.resultListener = resultListener;

		// Passes the DID straight through with no parsing or try block; the outcome comes back
		// through the shared callback.
		VCManager.getInstance(context.getApplicationContext())
				.requestRecovery(did, callback);
	}

	/**
	 * VC 백업을 요청한다.
	 * 
	 * @param context
	 * @param vcId
	 * @param holderDID
	 * @param resultListener
	 */
	public void backupVC(Context context, final String vcId, final String holderDID,
			final ResultListener resultListener) {
		PLog.i(TAG,
				"backupVC(final Context context, final String vcId, final String holderDID, final ResultListener resultListener) = "
						+ resultListener);
		PLog.d(TAG, "vcId / holderDID = " + vcId + " / " + holderDID);

		this.resultListener = resultListener;

		try {
			// Both the VC id and the holder DID come from the caller; this method does not look
			// the holder DID up from the VC.
			VCManager.getInstance(context.getApplicationContext())
					.requestVcBackup(vcId, holderDID, callback);
			return;
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		// Sent only when requestVcBackup throws at once; later failures come through the callback.
		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

	/**
	 * VC 멀티 디바이스 인증을 요청한다.
	 * 
	 * @param context
	 * @param params
	 *            json (certType, certNumber, vcId, authType, secretHash)
	 * @param resultListener
	 */
	public void authMulti(Context context, final String params,
			final ResultListener resultListener) {
		PLog.i(TAG,
				"authMulti(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		try {
			// Reads all five AUTH_MULTI_KEYS fields; the certificate type and number come first in
			// the library call.
			JSONObject jsonObject = parseParams(params, AUTH_MULTI_KEYS);
            String cert_type = jsonObject.optString(CERT_TYPE);
            String cert_number = jsonObject.optString(CERT_NUMBER);
            String vc_id = jsonObject.optString(VC_ID);
            String auth_type = jsonObject.optString(AUTH_TYPE);
            String secret_hash = jsonObject.optString(SECRET_HASH);

            // Arguments follow the key list order, then the shared callback.
            VCManager.getInstance(context.getApplicationContext())
                    .authMulti(cert_type, cert_number, vc_id, auth_type, secret_hash, callback);

			return;
		} catch (JSONException e1) {
			PLog.d(TAG, "catch (JSONException e) {");
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

	/**
	 * Assertion Method를 조회한다.
	 * 
	 * @param context
	 * @param did
	 * @param resultListener
	 */
	public void getAssertionMethod(final Context context, final String did,
			final ResultListener resultListener) {
		PLog.i(TAG,
				"getAssertionMethod(final Context context, final String did, final ResultListener resultListener) = "
						+ resultListener);
		PLog.d(TAG, "did = " + did);

		this.resultListener = resultListener;

		// The DID is passed as given, and the assertion method comes back through the shared
		// callback.
		VCManager.getInstance(context.getApplicationContext()).getAssertionMethod(did,
				callback);
	}

    /**
     * VC 등록 이력을 조회한다.
     *
     */
    public void getVCRegistHistory(Context context, final ResultListener resultListener) {
        PLog.i(TAG, "getVCRegistHistory(final Context context)");
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        // No request data is needed; the history comes back through the shared callback.
        VCManager.getInstance(context.getApplicationContext())
                .getVCRegistHistory(callback);
    }

	/**
	 * vc 제출을 요청하고, 성공 시 결과와 함께 QR 이미지 경로를 전달한다.
	 * 
	 * @param params
	 *            json (vcId, submitPurpose, crtfcTy, verifyTy, authType, secretHash)
	 * @param resultListener
	 *            결과 콜백
	 */
	public void showVC(final Context context, final String params, final ResultListener resultListener) {
		PLog.i(TAG, "showVC(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		try {
			JSONObject jsonObject = parseParams(params, SHOW_VC_KEYS);
            final String vc_id = jsonObject.optString(VC_ID);
            String submit_purpose = jsonObject.optString(SUBMIT_PURPOSE);
            String crtfc_ty = jsonObject.optString(CRTFC_TY);
            String verify_ty = jsonObject.optString(VERIFY_TY);
            String auth_type = jsonObject.optString(AUTH_TYPE);
            String secretHash = jsonObject.optString(SECRET_HASH);

            // A dedicated callback is given here in place of the shared one, because a successful
            // submission also needs a QR image built from the result.
            VCManager.getInstance(context.getApplicationContext())
                    .showVC(vc_id, submit_purpose, crtfc_ty, verify_ty, auth_type, secretHash, new CommonCallback.CCallback() {
                        @Override
                        public void onSuccess(String code, String resultMsg) {
                            PLog.i(getTag(), "CommonCallback.CCallback() onSuccess");
                            PLog.d(getTag(), "code / resultMsg = " + code + " / " + resultMsg);

                            JSONObject json = new JSONObject();

                            try {
                                // The success message resultMsg is passed as the vpIdx argument,
                                // so it becomes the vpIdx value inside the QR. Example: resultMsg
                                // "7" gives a QR body of {"vcId":vc_id,"holderDID":<DID of that
                                // VC>,"vpIdx":"7"}, and path is "" if the image could not be made.
                                String path = saveVcQrImage(HDIDManager.this, context, vc_id, resultMsg);
                                json.put("code", code);
                                json.put("msg", resultMsg);
                                json.put("path", path);
                            } catch (JSONException e) {
                                PLog.w(getTag(), "예외 발생");
                            }

                            // On success this callback answers through sendResult with a JSON object, not
                            // through sendCodeAndMessage. If a put fails, the object is sent with whatever keys
                            // were added before the exception.
                            sendResult(json, true);
                        }

                        @Override
                        public void onFailed(String code, String resultMsg) {
                            PLog.i(getTag(), "CommonCallback.CCallback() onFailed");
                            PLog.w(getTag(), "code / resultMsg = " + code + " / " + resultMsg);

                            // Failures are reported exactly as the shared callback reports them,
                            // with no image created.
                            sendCodeAndMessage(code, resultMsg);
                        }
                    });

			return;
		} catch (JSONException e1) {
			PLog.d(TAG, "catch (JSONException e) {");
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		// Sent only when parsing or the showVC call throws before the library takes the request.
		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

	/**
	 * QR 스캔 화면을 띄우며, 결과는 onActivityResult 메소드에서 처리된다.
	 * 
	 * @param activity
	 *            QR activity
	 * @param resultListener
	 *            callback
	 */
	public void startVerifyVP(Activity activity, final ResultListener resultListener) {
		PLog.i(TAG,
				"startVerifyVP(final Activity activity, final ResultListener resultListener)");
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		// The scan screen's result comes back through onActivityResult with request code REQ_CODE_VERIFY_QR; the
		// same number must be used in both places.
		Intent intent = new Intent(activity, ScanActivity.class);
		activity.startActivityForResult(intent, BaseActivity.REQ_CODE_VERIFY_QR);
	}

	/**
	 * 전달받은 검증 정보 json 으로 VP 검증을 요청한다.
	 * 
	 * @param context
	 * @param params
	 * @param resultListener
	 */
	public void startVerifyVP(Context context, final String params, final ResultListener resultListener) {
		PLog.i(TAG, "startVerifyVP(final Context context, final String params, final ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;

		try {
			// START_VERIFY_VP_KEYS is checked first, so a request missing those keys ends in -101
			// before Gson runs.
			JSONObject jsonObject = parseParams(params, START_VERIFY_VP_KEYS);
            String holderDID = jsonObject.optString("holderDID");
            String vcId = jsonObject.optString(VC_ID);
            String vpIdx = jsonObject.optString("vpIdx");

            Gson gson = new Gson();
            // Gson maps the whole request object onto ReqVerifyVPVo by field name, so keys other
            // than the three checked ones are also carried over when the class has fields with
            // matching names.
            ReqVerifyVPVo verifyData = gson.fromJson(jsonObject.toString(), ReqVerifyVPVo.class);
			// The verification result comes back through the shared callback.
			VCManager.getInstance(context.getApplicationContext()).startVerifyVP(verifyData, callback);

			return;
		} catch (JSONException e1) {
			PLog.d(TAG, "catch (JSONException e) {");
		} catch (Exception e2) {
			PLog.e(TAG, "catch (Exception e) {");
		}

		sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
	}

    /**
     * 대리인증을 요청한다: vcId 의 VC 를 DHolderDID 에게 위임 제출한다.<BR>
     */
    public void delegationVC(Context context, final String params,
                             final ResultListener resultListener) {
        PLog.i(TAG, "delegationVC(final Context context, final String params, final ResultListener resultListener)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        try {
            JSONObject jsonObject = parseParams(params, DELEGATION_VC_KEYS);
            String dHolderDID = jsonObject.optString(DHOLDER_DID);
            String vc_id = jsonObject.optString(VC_ID);
            String submit_purpose = jsonObject.optString(SUBMIT_PURPOSE);
            String crtfc_ty = jsonObject.optString(CRTFC_TY);
            String verify_ty = jsonObject.optString(VERIFY_TY);
            String auth_type = jsonObject.optString(AUTH_TYPE);
            String secret_hash = jsonObject.optString(SECRET_HASH);

            VCManager.getInstance(context.getApplicationContext())
                    .RequestDelegation(getDIDinVC(context, vc_id), dHolderDID, vc_id, submit_purpose, crtfc_ty, verify_ty, auth_type, secret_hash, callback);
            return;
        } catch (JSONException e1) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e2) {
            PLog.e(TAG, "catch (Exception e) {");
        }

        sendCodeAndMessage("-101", "요청 파라미터 오류 - 잘못된 JSON 형식");
    }

	/**
	 * DID 서버 도메인을 설정한다.
	 * @param context
	 * @param sDIDUrl
	 */
	public void setDIDServerDomain(Context context, final String sDIDUrl){
		PLog.i(TAG, "setDIDServerDomain(final Context context, final String sDIDUrl)");
		PLog.d(TAG, "params = " + sDIDUrl);
		// The URL is only logged and forwarded; this class keeps no copy of the domain.
		DIDManager.getInstance(context.getApplicationContext()).setDIDServerDomain(sDIDUrl);
	}
	
	public void setVerifyServerDomain(Context context, final String sDomainUrl){
		// Unlike setDIDServerDomain it logs nothing, and it goes through DIDManager, not
		// VCManager.
		DIDManager.getInstance(context.getApplicationContext()).setVerifyServerDomain(sDomainUrl);
	}

	/**
	 * Android delivers startActivityForResult results to the starting Activity, so that Activity
	 * must forward them here for startVerifyVP(Activity, ...) to get an answer.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PLog.i(TAG, "onActivityResult(int requestCode, int resultCode, Intent data)");
		PLog.d(TAG, "requestCode = " + requestCode);
		PLog.d(TAG, "resultCode = " + resultCode);
		PLog.d(TAG, "data = " + data);

		// Only request code REQ_CODE_VERIFY_QR, the one startVerifyVP(Activity, ...) uses, is handled here;
		// other codes are ignored and no listener is called for them.
		if (requestCode == BaseActivity.REQ_CODE_VERIFY_QR) {
			if (resultCode == Activity.RESULT_OK) {
				// The scan screen returns its outcome in the "code" and "msg" extras, and they are
				// forwarded just as the shared callback forwards them.
				sendCodeAndMessage(data.getStringExtra("code"), data.getStringExtra("msg"));
			} else {
				// Any result other than RESULT_OK, such as the user backing out of the scanner, is
				// reported as code -1000 through sendErrorMessage instead of sendCodeAndMessage.
				sendErrorMessage(-1000L, "사용자 취소");
			}
		}
	}

    /**
     * Static entry point for createVcQrImage; showVC's anonymous callback calls it with
     * HDIDManager.this.
     */
    public static String saveVcQrImage(HDIDManager mgr, Context context, String vcId, String vpIdx) {
        return mgr.createVcQrImage(context, vcId, vpIdx);
    }

    /**
     * vcId, holderDID, vpIdx 를 담은 QR 이미지를 JPG 로 저장하고 경로를 리턴한다. 실패 시 빈 문자열.
     */
    public final String createVcQrImage(Context context, String vcId, String vpIdx) {
        // The holder DID is looked up from the VC at image time, so it matches what getDIDinVC
        // returns at that moment.
        String holderDID = getDIDinVC(context.getApplicationContext(), vcId);

        JsonObject body = new JsonObject();
        body.addProperty("vcId", vcId);
        body.addProperty("holderDID", holderDID);
        body.addProperty("vpIdx", vpIdx);

        // Encodes the JSON text as a 1000 by 1000 pixel QR bitmap; a null bitmap skips saving and
        // leads to the empty return below.
        Bitmap bitmap = QRBarCode.createQRtoBitmap(body.toString(), 1000, 1000);
        if (bitmap != null) {
            try {
                // Returns the path Utils.saveBitmapToJPG gives back; an IOException is logged and
                // falls through to "".
                return Utils.saveBitmapToJPG(context, bitmap);
            } catch (IOException e) {
                PLog.w(TAG, "예외 발생");
            }
        }

        // An empty string marks failure, either no bitmap or a failed save, so callers must check
        // for "" rather than null.
        return "";
    }
}
