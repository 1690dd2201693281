/*
 * Runs the device-certificate flows for the host app: issuing a certificate, checking it with the
 * server, signing documents with it, revoking it, changing the PIN, adding a pattern or
 * fingerprint method, and completing a PC login by typed number, QR scan or push. Each public flow
 * first claims a single sender-code slot in preferences. It then either sends a request through
 * ApiRequester or opens an auth screen carrying a numeric flow type. Screens report back through
 * the listener objects returned by the getters, and every server reply arrives in onResponseAPI,
 * which picks the next request or screen by URL. Steps share state through static fields (context,
 * caller listener, screens to close) and through preference keys such as type, oriDoc, pinNumber,
 * pcNumber and encData, and results reach the caller through successListener or errorListener,
 * which free the slot.
 */
package com.ixrotia.auth.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixrotia.auth.library.personal.dialog.CommonAlertDialog;

import api.ApiRequester;
import api.ApiService;
import api.ServiceFactory;

import com.ixrotia.auth.library.blockchain.BlockChainClient;

import com.ixrotia.auth.library.personal.listener.CommonDialogListener;
import com.ixrotia.auth.library.personal.listener.PcNumberCertificateListener;
import com.ixrotia.auth.library.personal.listener.PcPushCertificateListener;
import com.ixrotia.auth.library.personal.listener.PcQRCertificateListener;
import com.ixrotia.auth.library.personal.listener.SecAuthSelectListener;
import com.ixrotia.auth.library.personal.listener.SelectPcLoginTypeListener;

import app.certificate.CertificateManager;

import com.ixrotia.auth.library.personal.activity.AuthActivityController;
import com.ixrotia.auth.library.personal.activity.AuthActivityRetryController;
import com.ixrotia.auth.library.personal.activity.FingerprintCertificateActivity;
import com.ixrotia.auth.library.personal.activity.FingerprintCertificateHandler;
import com.ixrotia.auth.library.personal.activity.PatternCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PatternCertificateHandler;
import com.ixrotia.auth.library.personal.activity.PcNumberCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PcPushCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PcQRCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PinCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PinCertificateHandler;
import com.ixrotia.auth.library.personal.activity.SecAuthSelectActivity;
import com.ixrotia.auth.library.personal.activity.SelectPcLoginTypeActivity;
import com.ixrotia.auth.library.personal.dialog.CommonDialogActivity;
import com.ixrotia.auth.library.personal.listener.FingerprintCertificateListener;
import com.ixrotia.auth.library.personal.listener.PatternCertificateListener;
import com.ixrotia.auth.library.personal.listener.PinCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import com.ixrotia.auth.library.json.JsonParams;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts both as the caller-facing API and as the response listener for every request it sends, so
 * each reply returns to onResponseAPI on this object. The caller callback, the context and the
 * screens to close are static, so every instance returned by getInstance shares them.
 */
public class HAuthInterface implements Serializable, ApiRequester.ResponseListener {

	private static final long serialVersionUID = 6355803672883353434L;

	/**
	 * The single callback that every flow reports to. Because it is static, setting it on any
	 * instance replaces it for all instances; when it is null, results are only written to the
	 * log.
	 */
	private static HAuthListener listener;
	/**
	 * Rebuilt by getInstance whenever the class of the stored context differs from the class of
	 * the one passed in.
	 */
	private static HAuthInterface mInstance; //singleton
	/**
	 * Used for preferences, resources and starting screens. moveActivity adds
	 * FLAG_ACTIVITY_NEW_TASK whenever this is not an Activity.
	 */
	private static Context mContext; //전달 받은 context

	/**
	 * Holds the most recently built alert. Its click handlers dismiss through this field rather
	 * than through a local variable, so building a new alert replaces the one tracked here.
	 */
	private CommonAlertDialog mAlertDialog; //Error Alert
	/**
	 * Weak, so a tracked dialog does not keep its window reachable after its screen is gone.
	 * showDialogSafe dismisses whatever is held here before showing the next dialog.
	 */
	private WeakReference<Dialog> currentDialogRef = new WeakReference<>(null);
	private View.OnClickListener mAlertDialogClickListener = (View view) -> {};

	/**
	 * The secondary-method selection screen. It is remembered when a pattern or fingerprint
	 * registration starts from it, so that the registration's result, error or cancel path can
	 * close it; callSuccessListener drops the reference without finishing the screen.
	 */
	private static Activity addAuthRemoveActivity;
	/**
	 * The screen to close when a request chain ends or a completion dialog button is pressed. It
	 * is set from tempActivity before the issueChallenge and signDocFromApp requests and set back
	 * to null after each finish.
	 */
	private static Activity dialogRemoveActivity;
	/**
	 * The auth or PC-number screen that last submitted input. The result processors cast it to the
	 * matching handler type and call back into it, and a successful certDisuse reply finishes it.
	 */
	private static Activity tempActivity;

	/**
	 * Public overrides that the matching get*Activity method checks first. The set*CertActivity
	 * methods update them together with a class name saved in preferences.
	 */
	public Class<? extends Activity> customPcNumberActivity = null;
	public Class<? extends Activity> customPcPushActivity = null;
	public Class<? extends Activity> customPinActivity = null;
	public Class<? extends Activity> customPatternActivity = null;
	public Class<? extends Activity> customFingerprintActivity = null;

	/**
	 * Writes the context to the static field, so constructing any instance rebinds the context for
	 * all of them.
	 */
	public HAuthInterface(Context context){
		HAuthInterface.setContext(context);
	}

	/**
	 * HAuthInterface Singleton
	 * @param context
	 * @return HAuthInterface
	 */
	public static HAuthInterface getInstance(Context context) {
		// Compares class names, not identity. A second Activity of the same class keeps the old
		// instance and the old context, while a context of a different class builds a new instance
		// and rebinds the static context.
		if(mInstance == null || !mContext.getClass().toString().equals(context.getClass().toString())){
			mInstance = new HAuthInterface(context);
		}
		
		return mInstance;
	}

	/**
	 * Context 설정
	 * @param context
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	public static JSONObject getCertInfo(){
		// Static and independent of the stored context; it returns whatever
		// CertificateManager.bcGetCert yields.
		return CertificateManager.bcGetCert();
	}

	public void setOnHAuthListener(HAuthListener listener){
		// Clears the sender-code slot, so a flow left unfinished under a previous listener cannot
		// block setSenderCode for the new one.
		PreferenceUtils.setStringPreference(mContext, "senderCode","");
		HAuthInterface.listener = listener;
	}

	/**
	 * The screens obtain their callbacks through these getters. A screen reports input, cancel or
	 * error through the returned object, and the flow continues inside this class.
	 */
	public CommonDialogListener getCommonDialogListener(){
		return mCommonDialogListener;
	}

	public PinCertificateListener getPinCertListener(){
		return pinCertlistener;
	}

	public PatternCertificateListener getPatternCertificateListener(){
		return mPatternCertificateListener;
	}

	public FingerprintCertificateListener getFingerprintCertificateListener(){
		return mFingerprintCertificateListener;
	}

	public SelectPcLoginTypeListener getSelectPcLoginTypeListener(){
		return mSelectPcLoginTypeListener;
	}

	public PcNumberCertificateListener getPcNumberCertificateListener(){
		return mPcNumberCertificateListener;
	}

	public SecAuthSelectListener getSecAuthSelectListener(){
		return mSecAuthSelectListener;
	}

	public PcQRCertificateListener getPcQRCertificateListener(){
		return mPcQRCertificateListener;
	}

	public PcPushCertificateListener getPushCertificateListener(){
		return mPushCertificateListener;
	}

	public Class<? extends Activity> getPinActivity(){
		// Resolution order: first the public field, then a class name saved in the
		// "<package>_app_prefs" file, then the built-in PIN screen. A saved name that loads and is
		// an Activity is cached into the field. A name that fails to load, or that is not an
		// Activity, leaves the field null, returns the built-in screen and keeps the saved name.
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		Class<? extends Activity> classReturn = customPinActivity;
		if (classReturn != null) return classReturn;

		String customActivityClassName = pref.getString("custom_pin_activity_classname", null);
		if (customActivityClassName != null) {
			try {
				Class<?> clazz = Class.forName(customActivityClassName);
				if (Activity.class.isAssignableFrom(clazz)) {
					customPinActivity = (Class<Activity>) clazz;
					return customPinActivity;
				}
			} catch (ClassNotFoundException e) {
				Log.e("getPinActivity", "Class not found: " + customActivityClassName, e);
			}
		}
		// 기본값 반환
		return PinCertificateActivity.class;
	}

	/**
	 * Same three-step lookup as getPinActivity, using the pattern key and the built-in pattern
	 * screen as the default.
	 */
	public Class<? extends Activity> getPatternActivity(){
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		Class<? extends Activity> classReturn = customPatternActivity;
		if (classReturn != null) return classReturn;

		String customActivityClassName = pref.getString("custom_pattern_activity_classname", null);
		if (customActivityClassName != null) {
			try {
				Class<?> clazz = Class.forName(customActivityClassName);
				if (Activity.class.isAssignableFrom(clazz)) {
					customPatternActivity = (Class<Activity>) clazz;
					return customPatternActivity;
				}
			} catch (ClassNotFoundException e) {
				Log.e("getPatternActivity", "Class not found: " + customActivityClassName, e);
			}
		}
		// 기본값 반환
		return PatternCertificateActivity.class;
	}

	/**
	 * Same three-step lookup as getPinActivity, using the fingerprint key and the built-in
	 * fingerprint screen as the default.
	 */
	public Class<? extends Activity> getFingerprintActivity(){
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		Class<? extends Activity> classReturn = customFingerprintActivity;
		if (classReturn != null) return classReturn;

		String customActivityClassName = pref.getString("custom_fingerprint_activity_classname", null);
		if (customActivityClassName != null) {
			try {
				Class<?> clazz = Class.forName(customActivityClassName);
				if (Activity.class.isAssignableFrom(clazz)) {
					customFingerprintActivity = (Class<Activity>) clazz;
					return customFingerprintActivity;
				}
			} catch (ClassNotFoundException e) {
				Log.e("getFingerprintActivity", "Class not found: " + customActivityClassName, e);
			}
		}
		// 기본값 반환
		return FingerprintCertificateActivity.class;
	}

	/**
	 * Same three-step lookup as getPinActivity, using the PC-number key. authPC(int) uses this
	 * only for number entry, never for QR scanning.
	 */
	public Class<? extends Activity> getPcNumberActivity(){
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName()+"_app_prefs", Context.MODE_PRIVATE);
		Class<? extends Activity> classReturn = customPcNumberActivity;

		if (classReturn != null) return classReturn;

		String customActivityClassName = pref.getString("custom_pcnumber_activity_classname", null);
		if (customActivityClassName != null) {
			try {
				Class<?> clazz = Class.forName(customActivityClassName);
				if (Activity.class.isAssignableFrom(clazz)) {
					customPcNumberActivity = (Class<Activity>) clazz;
					return customPcNumberActivity;
				}
			} catch (ClassNotFoundException e) {
				Log.e("getPcNumberActivity", "Class not found: " + customActivityClassName, e);
			}
		}

		// 기본값 반환
		return PcNumberCertificateActivity.class;
	}

	/**
	 * Same three-step lookup as getPinActivity, using the push key; authPCWithPush opens the
	 * result.
	 */
	public Class<? extends Activity> getPcPushActivity(){
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName()+"_app_prefs", Context.MODE_PRIVATE);
		Class<? extends Activity> classReturn = customPcPushActivity;

		if (classReturn != null) return classReturn;

		String customActivityClassName = pref.getString("custom_pcpush_activity_classname", null);
		if (customActivityClassName != null) {
			try {
				Class<?> clazz = Class.forName(customActivityClassName);
				if (Activity.class.isAssignableFrom(clazz)) {
					customPcPushActivity = (Class<Activity>) clazz;
					return customPcPushActivity;
				}
			} catch (ClassNotFoundException e) {
				Log.e("getPcPushActivity", "Class not found: " + customActivityClassName, e);
			}
		}

		// 기본값 반환
		return PcPushCertificateActivity.class;
	}

	/**
	 * A null class clears both the field and the saved name, which restores the built-in screen.
	 * Otherwise the name is persisted so that a later process start resolves the same class
	 * through getPinActivity. apply() writes the preference asynchronously.
	 */
	public void setCustomPinCertActivity(Class<? extends Activity> activity) {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;

		if (activity != null && Activity.class.isAssignableFrom(activity)) {
			customPinActivity = activity;

			editor = pref.edit().putString("custom_pin_activity_classname", activity.getName());
		} else {
			customPinActivity = null;
			editor = pref.edit().remove("custom_pin_activity_classname");
		}
		editor.apply();
	}

	/**
	 * Same as setCustomPinCertActivity, for the pattern screen and its preference key.
	 */
	public void setCustomPatternCertActivity(Class<? extends Activity> activity) {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;

		if (activity != null && Activity.class.isAssignableFrom(activity)) {
			customPatternActivity = activity;

			editor = pref.edit().putString("custom_pattern_activity_classname", activity.getName());
		} else {
			customPatternActivity = null;
			editor = pref.edit().remove("custom_pattern_activity_classname");
		}

		editor.apply();
	}

	/**
	 * Same as setCustomPinCertActivity, for the fingerprint screen and its preference key.
	 */
	public void setCustomFingerprintCertActivity(Class<? extends Activity> activity) {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;

		if (activity != null && Activity.class.isAssignableFrom(activity)) {
			customFingerprintActivity = activity;

			editor = pref.edit().putString("custom_fingerprint_activity_classname", activity.getName());
		} else {
			customFingerprintActivity = null;
			editor = pref.edit().remove("custom_fingerprint_activity_classname");
		}

		editor.apply();
	}

	/**
	 * Same as setCustomPinCertActivity, for the PC-number screen and its preference key.
	 */
	public void setCustomPcNumberCertActivity(Class<? extends Activity> activity) {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;

		if (activity != null && Activity.class.isAssignableFrom(activity)) {
			customPcNumberActivity = activity;

			editor = pref.edit().putString("custom_pcnumber_activity_classname", activity.getName());
		} else {
			customPcNumberActivity = null;
			editor = pref.edit().remove("custom_pcnumber_activity_classname");
		}

		editor.apply();
	}

	/**
	 * Same as setCustomPinCertActivity, for the push screen and its preference key.
	 */
	public void setCustomPcPushCertActivity(Class<? extends Activity> activity) {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;

		if (activity != null && Activity.class.isAssignableFrom(activity)) {
			customPcPushActivity = activity;

			editor = pref.edit().putString("custom_pcpush_activity_classname", activity.getName());
		} else {
			customPcPushActivity = null;
			editor = pref.edit().remove("custom_pcpush_activity_classname");
		}

		editor.apply();
	}

	public void setBlockChainServerDomain(String serverDomain, String serverPort) {
	}

	/**
	 * @param serverDomain 서버 도메인
	 * @param serverPort 서버 포트
	 * @param serverPath 서버 path
	 */
	public void setBlockChainServerDomain(String serverDomain, String serverPort, String serverPath) {
		// Forwards the three parts to the shared BlockChainClient; nothing is kept in this class.
		BlockChainClient.getInstance().setServerDomain(serverDomain, serverPort, serverPath);
	}

	/**
	 * 사용자 정보를 저장하고 인증서 기발급 여부를 서버에 확인한다.
	 */
	public void createCertification(int senderCode, String ci, String name, String userId, String countryCode, String etcText) {
		// Issuance proceeds only when the device check returns 2500. Any other result, 0 included,
		// returns without a request and without calling either listener.
		int exist = CertificateManager.getInstance(mContext).checkExistCertificate();

		if(exist == 2500) {
			// User details are stored only when this call claims the sender code. Otherwise the
			// call returns and no request is sent. The certAlready response decides whether the
			// PIN screen opens or the reissue prompt is shown.
			if(setSenderCode(senderCode)) {
				// The countryCode argument is stored under "deviceId" and is later sent as
				// deviceId in the certIssue and makeAuthenticator bodies. String.valueOf turns a
				// null argument into the text "null".
				PreferenceUtils.setStringPreference(mContext, "hash", String.valueOf(ci));
				PreferenceUtils.setStringPreference(mContext, "name", String.valueOf(name));
				PreferenceUtils.setStringPreference(mContext, "userId", String.valueOf(userId));
				PreferenceUtils.setStringPreference(mContext, "deviceId", String.valueOf(countryCode));
				PreferenceUtils.setStringPreference(mContext, "etcInfo", String.valueOf(etcText));
				// Type 1 is the type the PIN screen receives after the certAlready reply. It
				// routes the PIN result into the issueChallenge step of
				// pinCertificateResultProcess.
				PreferenceUtils.setIntegerPreferenceValue(mContext, "type",1);
			} else {
				return;
			}
		} else {
			return;
		}

		// The "1" selector is passed unchanged to ServiceFactory. Replies reach onResponseAPI
		// because this object is set as the listener below.
		ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

		ApiRequester apiRequester = new ApiRequester(mContext);

		JsonParams jsonParams = new JsonParams();
		JsonParams body = new JsonParams();

		// Only the user hash is sent. The reply's resultCode "0000" opens the PIN screen;
		// otherwise isAlready true shows the reissue dialog and false reports 2512.
		body.put("userHash", ci);

		try {
			jsonParams.put("head", new JsonParams());
			jsonParams.put("body", body);
		} catch (Exception e) {
			callErrorListener(2507);
		}

		apiRequester.setListener(this);

		LogUtil.d("param ==> " + jsonParams.toString());

		Call<JsonParams> call = apiService.certifyCertAlready(jsonParams);

		// The URL string given to request is the key onResponseAPI matches on, so it must equal
		// that branch's text exactly.
		apiRequester.request("ixrotia/auth/certify/certAlready", call);
	}

	/**
	 * Same as createCertification, plus processBlock "1". When the certIssue reply saves the
	 * certificate, that flag makes onResponseAPI return {"saveCert":0} to successListener and
	 * clear the flag, instead of showing the two-button completion dialog.
	 */
	public void createCertificationWithOutAuth(int senderCode, String ci, String name, String userId, String countryCode, String etcText) {
		int exist = CertificateManager.getInstance(mContext).checkExistCertificate();

		if(exist == 2500) {
			if(setSenderCode(senderCode)) {
				PreferenceUtils.setStringPreference(mContext, "hash", String.valueOf(ci));
				PreferenceUtils.setStringPreference(mContext, "name", String.valueOf(name));
				PreferenceUtils.setStringPreference(mContext, "userId", String.valueOf(userId));
				PreferenceUtils.setStringPreference(mContext, "deviceId", String.valueOf(countryCode));
				PreferenceUtils.setStringPreference(mContext, "etcInfo", String.valueOf(etcText));
				PreferenceUtils.setStringPreference(mContext, "processBlock", "1");
				PreferenceUtils.setIntegerPreferenceValue(mContext, "type",1);
			} else {
				return;
			}
		} else {
			return;
		}

		ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

		ApiRequester apiRequester = new ApiRequester(mContext);

		JsonParams jsonParams = new JsonParams();
		JsonParams body = new JsonParams();

		body.put("userHash", ci);

		try {
			jsonParams.put("head", new JsonParams());
			jsonParams.put("body", body);
		} catch (Exception e) {
			callErrorListener(2507);
		}

		apiRequester.setListener(this);

		LogUtil.d("param ==> " + jsonParams.toString());

		Call<JsonParams> call = apiService.certifyCertAlready(jsonParams);

		apiRequester.request("ixrotia/auth/certify/certAlready", call);
	}


	/**
	 * Returns the device check code directly and does not claim the sender-code slot. 0 is the
	 * value the other methods treat as a usable certificate.
	 */
	public int checkExistCertificate() {
		return CertificateManager.getInstance(mContext).checkExistCertificate();
	}

	/**
	 * Claims the slot, then asks the server to verify the stored certificate; when the device has
	 * no usable certificate, the device code itself is reported. A failed claim does nothing. The
	 * countryCode argument is sent as deviceId.
	 */
	public void checkExistCertificate(int senderCode, String ci, String countryCode) {

		if(setSenderCode(senderCode)) {
			Log.e("test_checkExistCertificate", "checkExistCertificate");
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			LogUtil.d("인증서 유무 existCertInDevice ==> " + existCertInDevice);

			if(existCertInDevice == 0) {
				// getCertBcID returns an object with "code" and "result", and "result" holds the
				// bcId string sent to the server.
				JSONObject certBcId = CertificateManager.getInstance(mContext).getCertBcID();

				try {
					// A non-zero code from getCertBcID is reported through the error listener,
					// which also clears the claimed senderCode.
					if(certBcId.getInt("code") != 0){
						callErrorListener(certBcId.getInt("code"));
						return;
					}

					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					body.put("deviceId", countryCode);
					body.put("userHash", ci);
					body.put("bcId", certBcId.getString("result"));

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2507);
					}

					apiRequester.setListener(this);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.certifyCertVerify(jsonParams);

					// No result object is attached here. checkExistCertificateNoPopup, by
					// contrast, attaches isVisiblePopup "no", which changes how the certVerify
					// branch handles a failure.
					apiRequester.request("ixrotia/auth/certify/certVerify", call);

					return;
				} catch (JSONException e) {
					// A malformed getCertBcID reply becomes code 2502, which is reported below.
					existCertInDevice = 2502;
				}
			}

			// Reached with the device code when it was not 0, or with 2502 after a parse failure.
			callErrorListener(existCertInDevice);
		}
	}

	/**
	 * Same flow as checkExistCertificate. The attached isVisiblePopup "no" makes any non-"0000"
	 * certVerify reply delete the local certificate and report 2513 without asking the user.
	 */
	public void checkExistCertificateNoPopup(int senderCode, String ci, String deviceId) {

		if(setSenderCode(senderCode)) {
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			LogUtil.d("인증서 유무 existCertInDevice ==> " + existCertInDevice);

			if(existCertInDevice == 0) {
				JSONObject certBcId = CertificateManager.getInstance(mContext).getCertBcID();

				try {
					if(certBcId.getInt("code") != 0){
						callErrorListener(certBcId.getInt("code"));
						return;
					}

					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					body.put("deviceId", deviceId);
					body.put("userHash", ci);
					body.put("bcId", certBcId.getString("result"));

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2507);
					}

					JSONObject resultJson = new JSONObject();
					resultJson.put("isVisiblePopup", "no");

					apiRequester.setListener(this);
					// The result object travels with the request and comes back as the param
					// argument of onResponseAPI.
					apiRequester.setResult(resultJson);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.certifyCertVerify(jsonParams);

					apiRequester.request("ixrotia/auth/certify/certVerify", call);

					return;
				} catch (JSONException e) {
					existCertInDevice = 2502;
				}
			}

			callErrorListener(existCertInDevice);
		}
	}

	/**
	 * 디바이스의 보안 설정 화면으로 이동 한다.
	 */
	public void moveDeviceBiometricSetting(){
		// Targets the system security settings screen.
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);

		// Android requires FLAG_ACTIVITY_NEW_TASK when a screen is started from a context that is
		// not an Activity.
		if(!(HAuthInterface.mContext instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		mContext.startActivity(intent);
	}

	/**
	 * 항상 1을 반환한다.
	 */
	public int checkPossibleUseBiometric(){
		return 1;
	}

	/**
	 * 서버에 전자서명 검증을 요청한다.
	 */
	public void onlyServerUseCertificateCheck(int senderCode, String signDoc, String certifyType, String organCode) {

		// Server-side check of an already signed document; the local certificate is not read. A
		// "0000" reply passes the response body to successListener, and any other code is parsed
		// as an integer and reported.
		if(setSenderCode(senderCode)) {
			ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

			ApiRequester apiRequester = new ApiRequester(mContext);

			JsonParams jsonParams = new JsonParams();
			JsonParams body = new JsonParams();

			body.put("signDoc", signDoc);
			body.put("certifyType", certifyType);
			body.put("certifyRequestOrganCode", organCode);


			try {
				jsonParams.put("head", new JsonParams());
				jsonParams.put("body", body);
			} catch (Exception e) {
				callErrorListener(2509);
			}

			apiRequester.setListener(this);

			LogUtil.d("param ==> " + jsonParams.toString());

			Call<JsonParams> call = apiService.certifyServerCertVerifyToSignDoc(body);

			apiRequester.request("ixrotia/auth/certify/serverCertVerifyToSignDoc", call);
		}
	}

	/**
	 * 전자서명 진행 요청하고자 하는 원문을 기반으로 디바이스 인증서와 인증 수단으로
	 * 전자서명 값을 만든다.
	 * @param senderCode
	 * @param oriDoc
     */
	public void doSignatureCertificate(int senderCode, String oriDoc){

		// Claims the slot before signing. The one-argument overload below does not claim it, which
		// suits callers whose flow already holds the slot.
		if(setSenderCode(senderCode)){
			doSignatureCertificate(oriDoc,11);
		}
	}

	/**
	 * 전자서명 진행 요청하고자 하는 원문을 기반으로 디바이스 인증서와 인증 수단으로
	 * 전자서명 값을 만든다.
	 * @param oriDoc
	 */
	public void doSignatureCertificate(String oriDoc){
		// Type 11 is the plain-signature type: after authentication, the result processors return
		// the signed data to successListener.
		doSignatureCertificate(oriDoc,11);
	}

	/**
	 * 전자서명 진행 요청하고자 하는 원문을 기반으로 디바이스 인증서와 인증 수단으로
	 * 전자서명 값을 만든다. type은 숫자값만 넣어야 한다.
	 * @param oriDoc
	 * @param type
	 */
	public void doSignatureCertificate(String oriDoc, int type) {
		// Signs only with a usable certificate (code 0); any other device code is reported as it
		// is.
		int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

		if(existCertInDevice == 0) {
			JSONObject authObj = getCertificateAuthType();

			try{
				// Type and document are stored before the screen opens because the result
				// processors read "type" and "oriDoc" back from preferences once the user has
				// authenticated.
				PreferenceUtils.setIntegerPreferenceValue(mContext, "type", type);
				PreferenceUtils.setStringPreference(mContext, "oriDoc", oriDoc);

				// The registered method picks the screen: result 2 opens the pattern screen, 1 the
				// fingerprint screen, and anything else, or a non-zero code, the PIN screen. For
				// example, code 0 with result 1 opens getFingerprintActivity() with the given
				// type.
				if(authObj.getInt("code") == 0){
					if(authObj.getInt("result") == 2) {
						moveActivity(getPatternActivity(), type);
					}else if (authObj.getInt("result") == 1){
						moveActivity(getFingerprintActivity(), type);
					}else {
						moveActivity(getPinActivity(), type);
					}

				}else{
					moveActivity(getPinActivity(), type);
				}
			}catch (JSONException e){
				callErrorListener(2509);
			}
		} else {
			callErrorListener(existCertInDevice);
		}
	}

	/**
	 * PC 로그인 함수.
	 * QR 코드 값으로 인증서를 사용하여 로그인.
	 * @param senderCode
	 * @param pcNumber QR코드 값
     */
	public void authPc(int senderCode, String pcNumber) {
		Log.e("location:", "After calling the QR on PC, log in using the external phone camera.\n");
		PreferenceUtils.setIntegerPreferenceValue(mContext, "type",7);
		if(setSenderCode(senderCode)) {
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				// Kept in preferences for the later signDocFromApp request, which sends it as
				// certificationNumber.
				PreferenceUtils.setStringPreference(mContext, "pcNumber", pcNumber);
				JSONObject tempData = new JSONObject();

				try {
					// The empty-string PcNumberActivity marks that there is no entry screen; the
					// certificationConfirm handler and activityFinish skip closing when they see
					// it. authType 2 sends the reply through the QR branches.
					tempData.put("PcNumberActivity", "");
					tempData.put("pcNumber", pcNumber);
					tempData.put("authType", 2);

					// Selector "2" is the one used for every PC-login request in this class.
					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					// The scanned value is sent both as encData and as certificationNumber, with
					// type "qr".
					body.put("encData", pcNumber);
					body.put("certificationType", "qr");
					body.put("certificationNumber", pcNumber);

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2509);
					}

					apiRequester.setResult(tempData);
					apiRequester.setListener(this);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.pcCertificationConfirm(jsonParams);

					apiRequester.request("ixrotia/auth/pc/certificationConfirm", call);
				} catch (JSONException e) {
					callErrorListener(2509);
				}
			} else {
				callErrorListener(existCertInDevice);
				return;
			}
		}
	}

	/**
	 * Opens the login-type chooser. Its listener calls authPC(int) with the user's choice, after
	 * this method has already checked for a usable certificate.
	 */
	public void authPCWithSelect(int senderCode) {
		if(setSenderCode(senderCode)) {
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				moveActivity(SelectPcLoginTypeActivity.class, 7);
			} else {
				callErrorListener(existCertInDevice);
				return;
			}
		}
	}

	/**
	 * PUSH PC 로그인 함수
	 * @param senderCode
	 * @param pcNumber PUSH 알림 값.
     */
	public void authPCWithPush(int senderCode, String pcNumber) {
		// Push login skips the chooser: type 6 and the push payload are stored, then the push
		// entry screen opens. The stored encData is later sent in the signDocFromApp body.
		if(setSenderCode(senderCode)) {
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 6);
				PreferenceUtils.setStringPreference(mContext, "encData", pcNumber);
				moveActivity(getPcPushActivity(), 6);
			} else {
				callErrorListener(existCertInDevice);
				return;
			}
		}
	}

    /**
     * Adds a second method with authType 0. With 0, the PIN result opens the selection screen
     * instead of a fixed method's screen.
     */
    private void addAuthType(){
		addAuthType(0);
    }

    /**
     * The user first re-enters the PIN under type 8. The stored authType then decides, in
     * pinCertificateResultProcess, whether the chosen method's screen or the selection screen
     * opens.
     */
    private void addAuthType(int authType) {
		PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);
		PreferenceUtils.setStringPreference(mContext, "authType", String.valueOf(authType));

		moveActivity(getPinActivity(), 8);
    }

    public void addAuthTypeWithSelect(int senderCode) {

		if(setSenderCode(senderCode)) {
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				addAuthType();
			} else {
				callErrorListener(existCertInDevice);
				return;
			}
		}
    }

    public JSONObject getCertificateBcID(){
        return CertificateManager.getInstance(mContext).getCertBcID();
    }

	/**
	 * Deletes the local certificate only: no server call and no listener callback.
	 */
	public void deleteCertificate() {
		CertificateManager.getInstance(mContext).deleteCertificate();
	}

	/**
	 * 단말에 등록되어있는 인증서 제거 함수
	 * 현재 등록되어 있는 인증서의 bc_id 값으로 폐기 원문을 요청한다.
     */
	public void deleteCertificate(int senderCode) {
		if(setSenderCode(senderCode)) {
			// Revocation takes three round trips. certDisuseOriginalText returns a document,
			// doSignatureCertificate signs it under type 14 after the user authenticates, and
			// certDisuse sends the signature. Only a "0000" reply with status "1" then deletes the
			// local certificate.
			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				JSONObject bcidResult = new JSONObject();

				bcidResult = CertificateManager.getInstance(mContext).getCertBcID();

				try {
					// A non-zero code is reported through the error listener.
					if (bcidResult.getInt("code") != 0) {
						callErrorListener(bcidResult.getInt("code"));
						return;
					}

					// These are the values createCertification stored at issuance.
					final String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
					final String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");

					// Selector "0" is used with the issue endpoints.
					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					body.put("bcId", bcidResult.getString("result"));
					body.put("deviceId", deviceId);
					body.put("userHash", hash);

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2507);
					}

					apiRequester.setListener(this);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.issueCertDisuseOriginalText(jsonParams);

					apiRequester.request("ixrotia/auth/issue/certDisuseOriginalText", call);

					return;
				} catch (JSONException e) {
					existCertInDevice = 2502;
				}
			}

			callErrorListener(existCertInDevice);
		}

	}

	/**
	 * Opens the PIN screen under type 10. A correct PIN switches that screen to type 9, and its
	 * next entry is taken as the new PIN in pinCertificateResultProcess.
	 */
	public void modifyPinNumber(int senderCode) {

		if(setSenderCode(senderCode)) {

			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 10);

				moveActivity(getPinActivity(), 10);
			} else {
				callErrorListener(existCertInDevice);
			}
		}
	}

	/**
	 * Every screen is started with the flow type as the "type" extra, and the screens pass it back
	 * as aCertType in their callbacks.
	 */
	public void moveActivity(Class<?> nextClass, int type) {
		Intent intent = new Intent(mContext, nextClass);
		intent.putExtra("type", type);

		if(!(mContext instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		mContext.startActivity(intent);
	}

	/**
	 * doSignatureCertificate reads the "result" of this object: 1 selects the fingerprint screen
	 * and 2 the pattern screen.
	 */
	public JSONObject getCertificateAuthType(){
		return CertificateManager.getInstance(mContext).getAuthType();
	}

	public int deleteCertificateAuthType(){
		return CertificateManager.getInstance(mContext).deleteCertificateAuthType();
	}

	public JSONObject getCertificateExpireDate() {
		return CertificateManager.getInstance(mContext).getCertificateExpireDate();
	}

	public JSONObject getCertificateIssueDate() {
		return CertificateManager.getInstance(mContext).getCertificateStartDate();
	}

	/**
	 * Type 0 is the default passed to getCertErrorCountForType.
	 */
	public JSONObject getCertificateErrorCount() {
		return CertificateManager.getInstance(mContext).getCertErrorCountForType(0);
	}

	public JSONObject getCertificateErrorCount(int type) {
		return CertificateManager.getInstance(mContext).getCertErrorCountForType(type);
	}

	/**
	 * Public form that fixes the method. After the PIN check, authType 1 opens fingerprint
	 * registration and 2 opens pattern registration directly.
	 */
	public void addAuthType(int senderCode, int authType) {
		if(setSenderCode(senderCode)) {

			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				addAuthType(authType);
			} else {
				callErrorListener(existCertInDevice);
			}
		}
	}

	/**
	 * PC 로그인 함수
	 * @param senderCode
	 * @param type 2: QR, 그 외: 번호 입력
     */
	public void authPC(int senderCode, int type) {
		// Checks for a usable certificate before handing the choice to the private authPC(int).
		// Type 2 means QR scanning, and any other value means number entry.
		if(setSenderCode(senderCode)) {

			int existCertInDevice = CertificateManager.getInstance(mContext).checkExistCertificate();

			if (existCertInDevice == 0) {
				authPC(type);
			} else {
				callErrorListener(existCertInDevice);
			}
		}
	}

	/**
	 * Choice 0 means no second method: the first-registration flag is cleared, the screen closes
	 * and the flow ends in success. Any other choice remembers this screen so the registration
	 * path can close it, and it reuses the PIN hash stored under "pinNumber".
	 */
	private SecAuthSelectListener mSecAuthSelectListener = new SecAuthSelectListener() {
		@Override
		public void onAuthTypeSelected(SecAuthSelectActivity activity, int pattern) {
			if(pattern!=0) {
				addAuthRemoveActivity = activity;
				String pin = PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");

				addAuthType(pattern, pin);
			} else {
				PreferenceUtils.setStringPreference(mContext, "addSecAuthType", "");
				activity.finish();
				callSuccessListener();
			}
		}
	};

	private PcNumberCertificateListener mPcNumberCertificateListener = new PcNumberCertificateListener() {
		@Override
		public void doneInputActionWithPcNumber(AuthActivityController activity, String pcNumber) {
			// Input from a controller that is not an Activity is ignored.
			JSONObject tempData = new JSONObject();

			if (activity instanceof Activity) {
				try {
					tempActivity = (Activity) activity;

					// The screen object itself goes into the result JSON so the
					// certificationConfirm handler can show an error on it or close it. authType 3
					// tags it as the number screen, and the screen also becomes tempActivity.
					tempData.put("PcNumberActivity", activity);
					tempData.put("pcNumber", pcNumber);
					tempData.put("authType", 3);

					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					// The typed number is sent with certificationType "qr", the same as the scan
					// path.
					body.put("encData", pcNumber);
					body.put("certificationType", "qr");
					body.put("certificationNumber", pcNumber);

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2509);
					}

					apiRequester.setResult(tempData);
					apiRequester.setListener(HAuthInterface.this);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.pcCertificationConfirm(jsonParams);

					apiRequester.request("ixrotia/auth/pc/certificationConfirm", call);
				} catch (JSONException e) {
					callErrorListener(2509);
				}
			}
		}

		@Override
		public void cancelActionWithPcNumber(AuthActivityController activity) {
			// Cancel closes the screen through its controller and reports 2610; no request is
			// sent.
			if(activity!=null){
				activity.finishActivity();
			}
			callErrorListener(2610);

		}
	};

	private PcQRCertificateListener mPcQRCertificateListener = new PcQRCertificateListener() {
		@Override
		public void doneScanActionWithQR(PcQRCertificateActivity activity, String pcNumber) {
			JSONObject tempData = new JSONObject();

			// All whitespace is removed first, so "12 34 56" becomes "123456" and passes the
			// digits-only test.
			pcNumber = pcNumber.replaceAll("\\s+","");

			//qr meta형태로 인식될 경우 값만 추출한다.
			if(!pcNumber.matches("\\d+")) {
				// Text that is not only digits is read as a query string: the part after the first
				// "?" is split on "&", and the last "value=" parameter wins. For example,
				// "abc?id=9&value=482913" becomes "482913". Text with no "?" or no value parameter
				// is sent unchanged.
				int splitIndex = pcNumber.indexOf("?");

				if (splitIndex != -1) {
					String[] splitUrl = pcNumber.substring(splitIndex+1).split("&");

					for(String url : splitUrl){
						if(url.startsWith("value=")){
							pcNumber = url.substring(6);
						}
					}
				}
			}

			try {
				// Unlike the number path, there is no Activity check here. authType 2 routes the
				// reply through the QR branches, which close this screen.
				tempData.put("PcNumberActivity", activity);
				tempData.put("pcNumber", pcNumber);
				tempData.put("authType", 2);

				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

				ApiRequester apiRequester = new ApiRequester(mContext);

				JsonParams jsonParams = new JsonParams();
				JsonParams body = new JsonParams();

				body.put("encData", pcNumber);
				body.put("certificationType", "qr");
				body.put("certificationNumber", pcNumber);

				try {
					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);
				} catch (Exception e) {
					callErrorListener(2509);
				}

				apiRequester.setResult(tempData);
				apiRequester.setListener(HAuthInterface.this);

				LogUtil.d("param ==> " + jsonParams.toString());

				Call<JsonParams> call = apiService.pcCertificationConfirm(jsonParams);

				apiRequester.request("ixrotia/auth/pc/certificationConfirm", call);
			} catch (JSONException e) {
				callErrorListener(2509);
			}
		}

		@Override
		public void cancelActionWithQR(PcQRCertificateActivity activity) {
			if(activity!=null){
				activity.finish();
			}

			callErrorListener(2620);

			return;
		}
	};

	private PcPushCertificateListener mPushCertificateListener = new PcPushCertificateListener() {
		@Override
		public void doneInputActionWithPush(AuthActivityRetryController activity, String pcNumber, String encData) {
			JSONObject tempData = new JSONObject();

			if (activity instanceof Activity) {
				try {
					// Push screens are stored under their own key, which only the authType 4
					// branches read.
					tempData.put("PcPushCertificateActivity", activity);
					tempData.put("authType", 4);
					tempData.put("pcNumber", pcNumber);

					// Both values are persisted because the signing step later rebuilds the
					// signDocFromApp body from preferences, not from this callback.
					PreferenceUtils.setStringPreference(mContext, "pcNumber", pcNumber);
					PreferenceUtils.setStringPreference(mContext, "encData", encData);

					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					// The push payload goes out as encData and the typed number as
					// pushCertificationNumber.
					body.put("encData", encData);
					body.put("certificationType", "push");
					body.put("pushCertificationNumber", pcNumber);

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2509);
					}

					apiRequester.setResult(tempData);
					apiRequester.setListener(HAuthInterface.this);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.pcCertificationConfirm(jsonParams);

					apiRequester.request("ixrotia/auth/pc/certificationConfirm", call);
				} catch (JSONException e) {
					callErrorListener(2509);
				}
			}
		}

		@Override
		public void cancelActionWithPush(AuthActivityRetryController activity) {
			if(activity!=null){
				activity.finishActivity();
			}

			// Clears pcNumber and encData so that a later QR or number login does not send this
			// push payload. The signing step prefers stored encData whenever it is non-empty.
			clearPreferenceData();

			callErrorListener(2630);

			return;
		}
	};

	private SelectPcLoginTypeListener mSelectPcLoginTypeListener = new SelectPcLoginTypeListener() {
		@Override
		public void onPcLoginTypeSelected(SelectPcLoginTypeActivity activity, int pattern) {
			// The chooser closes before the next screen opens. Pattern 2 selects QR scanning, and
			// any other value selects number entry.
			activity.finish();

			authPC(pattern);
		}

		@Override
		public void onPcLoginTypeCanceled(SelectPcLoginTypeActivity activity) {
			activity.finish();

			callErrorListener(2600);
		}
	};

	private PinCertificateListener pinCertlistener = new PinCertificateListener() {

		@Override
		public void errorWithPinCertificate(PinCertificateHandler activity) {
			// A PIN-screen error ends the flow: the local certificate is deleted before 2510 is
			// reported.
			if(activity!=null){
				activity.finishActivity();
			}

			CertificateManager.getInstance(mContext).deleteCertificate();
		
			callErrorListener(2510);
		}

		@Override
		public void cancelWithPinCertificate(PinCertificateHandler activity, int type) {
			if(activity!=null){
				activity.finishActivity();
			}
			
			callErrorListener(2530);
		
		}

		@Override
		public void doneInputWithPinCertificate(PinCertificateHandler handler, String pinText, int aCertType) {
			JSONObject tempData = new JSONObject();

			// Input is sent only when the handler is an Activity, because reqCreateCertPassword
			// keeps it as tempActivity and the result step calls back into it.
			if(handler instanceof Activity) {
				reqCreateCertPassword((Activity) handler, tempData, aCertType, pinText, "pin");
			}

		}
	};

	private PatternCertificateListener mPatternCertificateListener = new PatternCertificateListener() {
		@Override
		public void errorWithPatternView(PatternCertificateHandler patternView, int errorCount, int aCertType) {
			// Only handlers that are Activities are acted on here.
			if(patternView instanceof Activity) {
				if (addAuthRemoveActivity != null) {
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}

				// Code 2511 is confirmed through a dialog before the registered pattern method is
				// removed and the error is reported. Any other code closes the screen and reports
				// at once.
				if (2511 == errorCount) {
					mAlertDialog = new CommonAlertDialog((Activity) patternView, mContext.getResources().getString(R.string.fingerprint_err_count_5_over), mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();

							deleteCertificateAuthType();

							if (patternView != null) {
								patternView.finishActivity();
							}

							callErrorListener(errorCount);
						}
					});
					mAlertDialog.show();
				} else {
					if (patternView != null) {
						patternView.finishActivity();
					}

					callErrorListener(errorCount);
				}
			}
		}
		
		@Override
		public void cancelActionWithPatternView(PatternCertificateHandler aPatternView, int aCertType, boolean isBio){
			if(aPatternView instanceof Activity) {

				if(addAuthRemoveActivity!=null){
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}

				if(aPatternView!=null){
					aPatternView.finishActivity();
				}

				// isBio true falls back to the PIN screen with the same flow type, keeping the
				// flow going; false ends it with 2570.
				if(isBio){
					moveActivity(getPinActivity(), aCertType);
				} else {
					callErrorListener(2570);
					return;
				}
			}
		}
		
		@Override
		public void doneInputActionWithPatternView(PatternCertificateHandler aPatternView, String pattern, int aCertType) {	
			JSONObject tempData = new JSONObject();

			if(aPatternView instanceof Activity) {
				reqCreateCertPassword((Activity) aPatternView, tempData, aCertType, pattern, "pattern");
			}
		}
		
	};

	private FingerprintCertificateListener mFingerprintCertificateListener = new FingerprintCertificateListener() {

		@Override
		public void errorWithFingerprintView(FingerprintCertificateHandler fpView, int errorCode, int aCertType) {
			if (fpView instanceof Activity) {
				// A screen that is already finishing or destroyed cannot host a dialog, so only
				// the code is reported.
				if (!isAliveForUi((Activity) fpView)) {
					callErrorListener(errorCode);
					return;
				}

				// The remembered selection screen is closed on the UI thread before any of the
				// code-specific handling below.
				finishIfAlive(addAuthRemoveActivity);
				addAuthRemoveActivity = null;

				if (2511 == errorCode) {
					if (addAuthRemoveActivity != null) {
						addAuthRemoveActivity.finish();
						addAuthRemoveActivity = null;
					}
					String message = mContext.getResources().getString(R.string.fingerprint_err_count_5_over);

					// Type 8 is registration. Its message variant carries the formatted code: for
					// 2511 the text is followed by a fixed label and "2511CE".
					if (aCertType == 8) {
						message = mContext.getResources().getString(R.string.fingerprint_err_count_5_over_in_register);

						message = makeErrorPopupMsg(message, errorCode);
					}

					Activity dialogParent = (Activity) fpView;

					mAlertDialog = new CommonAlertDialog(dialogParent, message, mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();

							deleteCertificateAuthType();

							if (fpView != null) {
								fpView.finishActivity();
							}

							callErrorListener(errorCode);

							// Outside registration, after the fingerprint method is deleted, the
							// flow falls back to the PIN screen so the user can still
							// authenticate.
							if (aCertType != 8) {
								moveActivity(getPinActivity(), aCertType);
							}
						}
					});

					showDialogSafe(dialogParent, mAlertDialog);
				} else if (2584 == errorCode) {
					// The "addSecAuthTypeFirstReg" flag, set when registration starts from the
					// post-issuance dialog, is cleared here instead of closing the remembered
					// screen.
					if (!"addSecAuthTypeFirstReg".equals(PreferenceUtils.getStringPreferenceValue(mContext, "addSecAuthType"))) {
						finishIfAlive(addAuthRemoveActivity);
						addAuthRemoveActivity = null;
					} else {
						PreferenceUtils.setStringPreference(mContext, "addSecAuthType", "");
					}

					String message = mContext.getResources().getString(R.string.err_no_reg_fingerprint_info);

					if (aCertType == 8) {
						message = mContext.getResources().getString(R.string.err_no_reg_fingerprint_info_in_register);

						message = makeErrorPopupMsg(message, errorCode);
					}

					Activity dialogParent = (Activity) fpView;

					mAlertDialog = new CommonAlertDialog(dialogParent, message, mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();

							if (fpView != null) {
								fpView.finishActivity();
							}

							callErrorListener(errorCode);

							// During registration the method is kept and no PIN screen opens; in
							// other flows the method is deleted and the PIN screen takes over.
							if (aCertType != 8) {
								deleteCertificateAuthType();
								moveActivity(getPinActivity(), aCertType);
							}
						}
					});

					showDialogSafe(dialogParent, mAlertDialog);
				} else if (2583 == errorCode) {
					finishIfAlive(addAuthRemoveActivity);

					addAuthRemoveActivity = null;

					// For 2583 the message always carries the code, whatever the type, and
					// confirming only closes the screen and reports.
					String message = mContext.getResources().getString(R.string.fingerprint_lock);
					message = makeErrorPopupMsg(message, errorCode);

					Activity dialogParent = (Activity) fpView;

					mAlertDialog = new CommonAlertDialog(dialogParent, message, mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();

							if (fpView != null) {
								fpView.finishActivity();
							}

							callErrorListener(errorCode);
						}
					});

					showDialogSafe(dialogParent, mAlertDialog);
				} else {
					finishIfAlive(addAuthRemoveActivity);
					addAuthRemoveActivity = null;

					if (fpView != null) {
						fpView.finishActivity();
					}

					callErrorListener(errorCode);
				}
			} else {
				callErrorListener(errorCode);
			}
		}

		@Override
		public void cancelActionWithFingerprintView(FingerprintCertificateHandler fpView, int aCertType, boolean isBio) {
			// Cancel does not check whether the screen is an Activity, unlike the error path.
			finishIfAlive(addAuthRemoveActivity);
			addAuthRemoveActivity = null;

			if (fpView != null) {
				fpView.finishActivity();
			}

			// As with the pattern screen, isBio falls back to PIN entry under the same flow type;
			// otherwise 2580 ends the flow.
			if (isBio) {
				moveActivity(getPinActivity(), aCertType);
			} else {
				callErrorListener(2580);
			}
		}

		@Override
		public void doneInputActionWithFingerprintView(FingerprintCertificateHandler fpView, String pw, int aCertType) {
			JSONObject tempData = new JSONObject();

			Activity activity = null;

			if (fpView instanceof Activity) {
				activity = (Activity) fpView;
			}

			// A missing or dead screen reports 2580, the same code as a plain cancel.
			if (activity == null || !isAliveForUi(activity)) {
				callErrorListener(2580);
				return;
			}

			Activity finalActivity = activity;

			// The request is posted to the screen's UI thread; runOnUiThread runs it immediately
			// when already on that thread.
			activity.runOnUiThread(() -> requestCertPassword(finalActivity, aCertType, pw));
		}

		public final void requestCertPassword(Activity activity, int aCertType, String pw) {
			JSONObject tempData = new JSONObject();
			reqCreateCertPassword(activity, tempData, aCertType, pw, "fingerprint");
		}
	};

	/**
	 * The stored sender code works as a single-flow lock, and an empty value means the slot is
	 * free. The first caller stores its code and gets true; later calls get false until
	 * callSuccessListener, callErrorListener or setOnHAuthListener empties it. For example, once
	 * code 5 has claimed the slot, a call with 7 returns false and that public method does
	 * nothing.
	 */
	private boolean setSenderCode(int code){
		String tempCode = PreferenceUtils.getStringPreferenceValue(mContext, "senderCode");

		if(tempCode.isEmpty()){
			PreferenceUtils.setStringPreference(mContext, "senderCode", String.valueOf(code));
			return true;
		}

		return false;
	}

	private void callSuccessListener(JSONObject obj) {
		// -1 is reported when the stored code does not parse as a number, for instance when it is
		// already empty.
		int senderCode = -1;

		try {
			senderCode = Integer.valueOf(PreferenceUtils.getStringPreferenceValue(mContext, "senderCode"));
		}catch (NumberFormatException n){

		}

		// The slot is freed before the listener runs.
		PreferenceUtils.setStringPreference(mContext, "senderCode", "");

		if (HAuthInterface.listener != null){
			HAuthInterface.listener.successListener(senderCode, obj);
		} else {
			LogUtil.d("HAuthInterface NO Listener");
		}

		// Only the references are dropped; these screens are not finished here.
		addAuthRemoveActivity = null;
		dialogRemoveActivity = null;

	}

	private void callSuccessListener(){
		callSuccessListener(new JSONObject());
	}

	/**
	 * The error string is the code padded to four digits plus "CE", followed by the text in
	 * CertificateManager.LogBuffer. For example, 2510 gives "2510CE" followed by that text, and 9
	 * gives "0009CE".
	 */
	private void callErrorListener(int senderCode, int errorCode) {
		PreferenceUtils.setStringPreference(mContext, "senderCode","");

		if (HAuthInterface.listener != null) {
			String errorMsg = String.format("%04dCE", errorCode) + CertificateManager.LogBuffer.text;

			HAuthInterface.listener.errorListener(senderCode, errorMsg);
		} else {
			LogUtil.d("HAuthInterface NO Listener");
		}
	}

	/**
	 * Reads the current sender code the same way callSuccessListener does, using -1 when it is
	 * unset, and the two-argument form then frees the slot.
	 */
	private void callErrorListener(int errorCode) {
		int senderCode = -1;

		try {
			senderCode = Integer.valueOf(PreferenceUtils.getStringPreferenceValue(mContext, "senderCode"));
		}catch (NumberFormatException n){

		}

		callErrorListener(senderCode, errorCode);
	}

	/**
	 * The first click listener ends the flow with 4512. The second reopens the PIN screen under
	 * the stored type, which continues issuance through the PIN step.
	 */
	private void showReIssueDialog() {

		mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.already_have_certificate), HAuthInterface.mContext.getResources().getString(R.string.btn_cancel), HAuthInterface.mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				callErrorListener(4512);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
				moveActivity(getPinActivity(), type);
			}
		});

		// A context that is not an Activity, or one that is finishing, uses the toast and PIN
		// screen fallback.
		if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.already_have_certificate2), Toast.LENGTH_SHORT).show();

			int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");

			moveActivity(getPinActivity(), type);
		} else {
			mAlertDialog.show();
		}
	}
	
	/**
	 * QR scanning always uses the built-in screen, and only number entry honours the custom class.
	 * Type 7 is stored so the later signing step takes the PC-login branch.
	 */
	private void authPC(int pattern) {
		PreferenceUtils.setIntegerPreferenceValue(mContext, "type",7);

		Class nextClass = pattern == 2 ? PcQRCertificateActivity.class : getPcNumberActivity();

		moveActivity(nextClass, 7);
	}

	/**
	 * Only 1 and 2 open a screen; any other value stores nothing and opens nothing.
	 */
	private void addAuthType(int pattern,String pinNumber) {
		Class nextClass;

		if (pattern == 2) {
			PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);
			PreferenceUtils.setStringPreference(mContext, "pinNumber", pinNumber);

			nextClass = getPatternActivity();
			moveActivity(nextClass, 8);
		} else if (pattern == 1) {
			PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);
			PreferenceUtils.setStringPreference(mContext, "pinNumber", pinNumber);

			nextClass = getFingerprintActivity();
			moveActivity(nextClass, 8);
		}
	}

	/**
	 * Opens the selection screen; its listener reads back the PIN hash stored here under
	 * "pinNumber".
	 */
	private void addAuthType(String pinNumber) {
		PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);
		PreferenceUtils.setStringPreference(mContext, "pinNumber", String.valueOf(pinNumber));

		moveActivity(SecAuthSelectActivity.class, 8);
	}

	/**
	 * Starts the common dialog screen only when both type and message are non-empty. The two step
	 * numbers come back through mCommonDialogListener.onButtonClick. The PC-login preferences are
	 * cleared as soon as the dialog is started.
	 */
	private       void                      showCommonDialog          (Activity activity, String dialogType, String message, int leftNextStep, int rightNextStep)
	{
		if(dialogType!=null && !"".equals(dialogType) && message!=null && !"".equals(message))		{
			Intent tintent = new Intent(activity, CommonDialogActivity.class);

			tintent.putExtra ( "dialog_type"	, dialogType )	;
			tintent.putExtra ( "dialog_msg"			, message )							;
			tintent.putExtra ( "dialog_left_button_next_step"	, leftNextStep );
			tintent.putExtra ( "dialog_right_button_next_step"	, rightNextStep );

			activity.startActivity(tintent)		;

			this.clearPreferenceData();
		}
	}

	private       void                      showCommonDialog          (Activity activity, String dialogType, String message, String leftTitle, int leftNextStep)
	{
		if(dialogType!=null && !"".equals(dialogType) && message!=null && !"".equals(message))		{
			Intent tintent = new Intent(activity, CommonDialogActivity.class);

			tintent.putExtra ( "dialog_type"	, dialogType )	;
			tintent.putExtra ( "dialog_msg"			, message )							;
			tintent.putExtra ( "dialog_left_button_title"		, leftTitle )		;
			tintent.putExtra ( "dialog_left_button_next_step"	, leftNextStep );

			activity.startActivity(tintent)		;

			this.clearPreferenceData();
		}
	}

	/**
	 * Behaviour depends on the stored type. After issuance (type 1), step 0 ends in success, and
	 * step 1 sets the first-registration flag and opens method selection with the stored PIN hash.
	 * Types 7, 6 and 11 close the dialog and succeed.
	 */
	private CommonDialogListener mCommonDialogListener = new CommonDialogListener() {
		@Override
		public void onButtonClick(CommonDialogActivity activity, int nextStep) {
			int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
		
			// The screen saved before the request chain is closed first, whichever button was
			// pressed.
			if(HAuthInterface.dialogRemoveActivity != null){
				HAuthInterface.dialogRemoveActivity.finish();
				HAuthInterface.dialogRemoveActivity = null;
			}

			if(type == 1){
				if(nextStep == 0){
					activity.finish();
					callSuccessListener();
				}else if(nextStep == 1){

					activity.finish();

					PreferenceUtils.setStringPreference(mContext, "addSecAuthType", "addSecAuthTypeFirstReg");

					addAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber"));
				}
			} else if(type == 7 || type == 6 || type == 11) {
				activity.finish();
				callSuccessListener();
			}
		}
	};

	/*******
	 *
	 * NETWORK RESPONSE
	 *
	 *******/
	@Override
	public void onResponseAPI(String apiUrl, boolean isSuccess, String sendResult, JSONObject param) {
		// Every reply arrives here with the URL it was sent under, the transport success flag, the
		// raw text and the object attached through setResult. The URL selects the branch, and a
		// parse failure that no branch catches ends in 9505 through the outer catch.
		JSONObject tempData = null;
		String resultCode = null;

		try {
			// A null text means no reply was received, which reports 9504.
			if(sendResult==null){
				if (dialogRemoveActivity != null) {
					dialogRemoveActivity.finish();
					dialogRemoveActivity = null;
				}

				callErrorListener(9504);

				return;
			}

			LogUtil.d("apiUrl ==> " + apiUrl);

			tempData = new JSONObject(sendResult).getJSONObject("body");

			if ("ixrotia/auth/certify/certAlready".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if(dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}
				}

				// For a new user, "0000" continues to PIN entry under the stored type, which
				// createCertification set to 1.
				if (resultCode != null && "0000".equals(resultCode)) {
					int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
					moveActivity(getPinActivity(), type);

				} else {
					// A reply without isAlready fails in getBoolean and ends in the outer 9505
					// catch.
					boolean isAlready = tempData.getBoolean("isAlready");

					if (isAlready == true) {
						showReIssueDialog();
					} else {
						callErrorListener(2512);
					}
				}
			} else if ("ixrotia/auth/issue/issueChallenge".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch (JSONException e){
					if(dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				// Issuance continues only on "0000" with transport success; otherwise 2533 is
				// reported.
				if (resultCode != null && "0000".equals(resultCode) && isSuccess) {
					// The server challenge is passed to issueCert locally, and its "result" string
					// is sent as csrInfo. A non-zero code from issueCert ends the flow with that
					// code.
					JSONObject tempObject = CertificateManager.getInstance(mContext).issueCert(tempData.getString("challenge"));

					int result = tempObject.getInt("code");

					if (tempObject.getInt("code") == 0) {
						final ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);

						ApiRequester apiRequester = new ApiRequester(mContext);

						JsonParams jsonParams = new JsonParams();
						JsonParams body = new JsonParams();

						String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
						String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
						String name = PreferenceUtils.getStringPreferenceValue(mContext, "name");
						String userId = PreferenceUtils.getStringPreferenceValue(mContext, "userId");
						String etcInfo = PreferenceUtils.getStringPreferenceValue(mContext, "etcInfo");

						body.put("deviceId", deviceId);
						body.put("csrInfo", tempObject.getString("result"));
						body.put("userHash", hash);
						body.put("userName", name);
						body.put("userId", userId);
						body.put("etcInfo", etcInfo);

						try {
							jsonParams.put("head", new JsonParams());
							jsonParams.put("body", body);
						} catch (Exception e) {
							e.printStackTrace();

							callErrorListener(e.hashCode());
						}

						apiRequester.setListener(this);
						// param carries "pinNumber", set in pinCertificateResultProcess, through
						// to the certIssue reply, where it is passed to bcIssueSaveCert.
						apiRequester.setResult(param);

						LogUtil.d("param ==> " + jsonParams.toString());

						Call<JsonParams> call = apiService.issueCertIssue(jsonParams);

						apiRequester.request("ixrotia/auth/issue/certIssue", call);
					} else {
						callErrorListener(result);
						return;
					}
				} else {
					callErrorListener(2533);
				}
			} else if ("ixrotia/auth/issue/certIssue".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				// Either a non-"0000" code or a failed transport closes the saved screen and
				// reports 2534.
				if (!"0000".equals(resultCode)) {
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(2534);

					return;
				}

				if (!isSuccess){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(2534);

					return;
				}

				// Saves the returned certificate with the PIN hash and bcId; 0 means it was saved.
				int result = CertificateManager.getInstance(mContext).bcIssueSaveCert(tempData.getString("certInfo"), param.getString("pinNumber"), tempData.getString("bcId"));

				if (result == 0) {

					String processBlock = PreferenceUtils.getStringPreferenceValue(mContext, "processBlock");
					JSONObject obj = new JSONObject();

					// An empty processBlock means the normal flow: a two-button completion dialog
					// whose steps 0 and 1 continue in mCommonDialogListener.
					if (processBlock.equals("")) {
						showCommonDialog(dialogRemoveActivity, "dialog_type_two_button", mContext.getResources().getString(R.string.title_setting_pin_complete2), 0, 1);
					} else {
						obj.put("saveCert", result);
						PreferenceUtils.setStringPreference(mContext, "processBlock", "");

						if (dialogRemoveActivity != null) {
							dialogRemoveActivity.finish();
							dialogRemoveActivity = null;
						}

						callSuccessListener(obj);
					}
				} else {
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(result);
				}
			} else if ("ixrotia/auth/certify/certVerify".equals(apiUrl)) {
				// Stays "yes" unless the request attached a non-empty isVisiblePopup value.
				String checkOnePopup = "yes";
				if(param != null && !"".equals(param.getString("isVisiblePopup"))){
					checkOnePopup = param.optString("isVisiblePopup", "yes");
				}

				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				if ("0000".equals(resultCode)) {
					if (isSuccess == true) {
						callSuccessListener(tempData);
					} else {
						callErrorListener(2508);
					}
				} else {
					// With popups on, the code picks a message: 2011 one text, 2014 another, and
					// 2015, 2012 or 2209 a third. 1001 and 1003 report 2514, and any other code
					// reports 9999; neither of those shows a dialog.
					if (checkOnePopup != null && "yes".equals(checkOnePopup)) {
						String msg = "";

						if ("2011".equals(resultCode)) {
							msg = mContext.getResources().getString(R.string.certificate_effectiveness_err_msg_1);
						} else if ("2014".equals(resultCode)) {
							msg = mContext.getResources().getString(R.string.certificate_effectiveness_err_msg_3);
						} else if ("2015".equals(resultCode) || "2012".equals(resultCode) || "2209".equals(resultCode)) {
							msg = mContext.getResources().getString(R.string.certificate_effectiveness_err_msg_2);
						} else if ("1001".equals(resultCode) || "1003".equals(resultCode)) {
							callErrorListener(2514);

							msg = "";
						} else {
							callErrorListener(9999);

							msg = "";
						}

						if (!"".equals(msg)) {
							// The first click listener reports 2508 and keeps the certificate. The
							// second deletes the certificate and reports 2513.
							mAlertDialog = new CommonAlertDialog(mContext, msg, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									callErrorListener(2508);
									mAlertDialog.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CertificateManager.getInstance(mContext).deleteCertificate();
									callErrorListener(2513);
									mAlertDialog.dismiss();
								}
							});

							mAlertDialog.show();
						}
					} else {
						CertificateManager.getInstance(mContext).deleteCertificate();
						callErrorListener(2513);
					}
				}

			} else if ("ixrotia/auth/issue/certDisuseOriginalText".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				if ("0000".equals(resultCode)) {
					String oriDoc = tempData.getString("originalText");

					// The returned document is signed under type 14, whose result processors send
					// the signature to certDisuse.
					doSignatureCertificate(oriDoc,14);
				} else {
					callErrorListener(2506);
				}
			} else if ("ixrotia/auth/issue/certDisuse".equals(apiUrl)) {
				String deleteCertError = null;
				String deleteCertErrorStatus = null;

				try{
					deleteCertError = tempData.getString("resultCode");
					deleteCertErrorStatus = tempData.getString("status");
				}catch (JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(2506);
				}

				// Success requires both resultCode "0000" and status "1". tempActivity is the auth
				// screen that signed under type 14.
				if ("0000".equals(deleteCertError) && "1".equals(deleteCertErrorStatus)) {
					CertificateManager.getInstance(mContext).deleteCertificate();
					tempActivity.finish();
					callSuccessListener();
				} else {
					// The signed-data object carries "certify" ("01", "02" or "03"). Converting it
					// to the auth-type word lets activityFinish close tempActivity.
					String authType = certifyAuthType(param.getString("certify"));

					param.put("authType", authType);

					activityFinish(param);
					callErrorListener(2506);
				}
			} else if ("ixrotia/auth/issue/makeAuthenticator".equals(apiUrl)
					|| "ixrotia/auth/certify/makeAuthenticator".equals(apiUrl)
					|| "ixrotia/auth/pc/makeAuthenticator".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				// Routes by the auth-type word that reqCreateCertPassword attached, which picks
				// the PIN, pattern or fingerprint processor.
				if ("0000".equals(resultCode)) {
					if (isSuccess) {
						if("pin".equals(param.getString("authType"))) {
							pinCertificateResultProcess(sendResult, param);
						} else if ("pattern".equals(param.getString("authType"))){
							patternCertificateResultProcess(sendResult, param);
						} else if ("fingerprint".equals(param.getString("authType"))){
							fingerprintCertificateResultProcess(sendResult, param);
						}
					} else {
						activityFinish(param);

						callErrorListener(9500);
					}
				} else {
					
					activityFinish(param);

					callErrorListener(2536);
				}
			}  else if ("ixrotia/auth/certify/serverCertVerifyToSignDoc".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				if ("0000".equals(resultCode)) {
					callSuccessListener(tempData);
				} else {
					// The raw code is parsed as an integer, so "2011" reports 2011.
					callErrorListener(Integer.valueOf(resultCode));
				}
			} else if ("ixrotia/auth/pc/signDocFromApp".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				// successListener runs before the PC-login preferences are cleared.
				if ("0000".equals(resultCode) && isSuccess) {
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callSuccessListener();
					clearPreferenceData();
				} else {
					String authType = certifyAuthType(param.getString("certify"));
					
					param.put("authType", authType);

					activityFinish(param);
					callErrorListener(2601);
				}

			}  else if ("ixrotia/auth/pc/certificationConfirm".equals(apiUrl)) {
				try{
					resultCode = tempData.getString("resultCode");
				}catch(JSONException e){
					if (dialogRemoveActivity != null) {
						dialogRemoveActivity.finish();
						dialogRemoveActivity = null;
					}

					callErrorListener(9505);
				}

				// Codes "0000" and "2007" both count as accepted.
				if (!"0000".equals(resultCode) && !"2007".equals(resultCode)) {
					// 2008 is the only code here handled specially. The push screen stays open
					// for another try, while the number and QR screens close and 2601 is reported.
					// Any other code falls through to the generic close and 2601 below.
					if ("2008".equals(resultCode)) {
						if(param.getInt("authType") == 3){
							Object pcNumberObject = param.opt("PcNumberActivity");

							if(pcNumberObject != null && pcNumberObject != JSONObject.NULL
									&& !(pcNumberObject instanceof String && ((String) pcNumberObject).isEmpty())){
								if(pcNumberObject instanceof AuthActivityController){
									((AuthActivityController) pcNumberObject).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
									((AuthActivityController) pcNumberObject).finishActivity();
								} else {
									((PcNumberCertificateActivity) pcNumberObject).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
									((PcNumberCertificateActivity) pcNumberObject).finish();
								}
							}
						} else if(param.getInt("authType") == 2) {
							if(param.opt("PcNumberActivity") instanceof PcQRCertificateActivity){
								((PcQRCertificateActivity) param.get("PcNumberActivity")).finish();
							}
						} else {
							if(param.getInt("authType") == 4) {
								Object pushCertificationActivity = param.get("PcPushCertificateActivity");

								if(pushCertificationActivity instanceof AuthActivityRetryController){
									AuthActivityRetryController controller = (AuthActivityRetryController)pushCertificationActivity;
									controller.setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
									controller.clearInput();
								} else {
									((PcPushCertificateActivity) pushCertificationActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
									((PcPushCertificateActivity) pushCertificationActivity).clearInput();
								}
							}

							return;
						}

						// Number and QR replies with 2008 end here after their screen was handled
						// above.
						callErrorListener(2601);

						return;
					}
				} else if (isSuccess) {
					// The body is parsed again from the raw text before its code and originalText
					// are read.
					tempData = new JSONObject(sendResult).getJSONObject("body");

					LogUtil.d(tempData.toString());

					resultCode = tempData.getString("resultCode");

					if ("0000".equals(resultCode) || "2007".equals(resultCode)) {
						// The entry screen is closed before signing starts. The empty-string
						// marker set by authPc means there is no screen to close.
						if(param.getInt("authType") == 3 || param.getInt("authType") == 2) {
							Object pcNumberObject = param.opt("PcNumberActivity");

							Log.e("Auth_PC_NUMBER_ACTIVITY", param.opt("PcNumberActivity").toString());

							if(pcNumberObject != null && pcNumberObject != JSONObject.NULL
									&& !(pcNumberObject instanceof String && ((String) pcNumberObject).isEmpty())){
								if(pcNumberObject instanceof PcQRCertificateActivity){
									((PcQRCertificateActivity) pcNumberObject).finish();
								} else if(pcNumberObject instanceof AuthActivityController){
									((AuthActivityController) pcNumberObject).finishActivity();
								} else {
									((PcNumberCertificateActivity) pcNumberObject).finish();
								}
							}
						} else if(param.getInt("authType") == 4) {
							Object pushCertificationActivity = param.get("PcPushCertificateActivity");

							if(pushCertificationActivity instanceof AuthActivityRetryController){
								((AuthActivityRetryController)pushCertificationActivity).finishActivity();
							} else {
								((PcPushCertificateActivity) pushCertificationActivity).finish();
							}
						}


						// Saved for the signDocFromApp body, which reads "pcNumber" back from
						// preferences.
						PreferenceUtils.setStringPreference(mContext, "pcNumber",String.valueOf(param.get("pcNumber")));

						// Signs the server's originalText under the stored type, 7 or 6 in these
						// flows, which routes the auth result to signDocFromApp.
						doSignatureCertificate(tempData.getString("originalText"), PreferenceUtils.getIntegerPreferenceValue(mContext, "type"));
					} else {
						if(param.getInt("authType") == 3) {
							Object pcNumberObject = param.opt("PcNumberActivity");

							if(pcNumberObject != null && pcNumberObject != JSONObject.NULL
									&& !(pcNumberObject instanceof String && ((String) pcNumberObject).isEmpty())){
								if(pcNumberObject instanceof AuthActivityController){
									((AuthActivityController) pcNumberObject).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
									((AuthActivityController) pcNumberObject).finishActivity();
								} else {
									((PcNumberCertificateActivity) pcNumberObject).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
									((PcNumberCertificateActivity) pcNumberObject).finish();
								}
							}
						} else if(param.getInt("authType") == 2) {
							//QR activity
							PcQRCertificateActivity pcQRCertificateActivity = ((PcQRCertificateActivity) param.get("PcNumberActivity"));

							pcQRCertificateActivity.startScan();
						} else if(param.getInt("authType") == 4) {
							Object pushCertificationActivity = param.get("PcPushCertificateActivity");

							if(pushCertificationActivity instanceof AuthActivityRetryController){
								AuthActivityRetryController controller = (AuthActivityRetryController)pushCertificationActivity;
								controller.setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
								controller.clearInput();
							} else if(pushCertificationActivity instanceof Activity){
								((PcPushCertificateActivity) pushCertificationActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
								((PcPushCertificateActivity) pushCertificationActivity).clearInput();
							}
						}
					}

					return;
				}

				// Reached by an accepted code without transport success, and by any code other
				// than "0000", "2007" and "2008".
				activityFinish(param);

				callErrorListener(2601);
			}
		} catch (JSONException e) {
			if (dialogRemoveActivity != null) {
				dialogRemoveActivity.finish();
				dialogRemoveActivity = null;
			}

			callErrorListener(9505);
		}
	}

	/**
	 * Handles a makeAuthenticator reply for the PIN screen. The "type" in param selects the flow:
	 * 1 continues issuance, 8 registers a second method, 10 and 9 change the PIN, and 11, 13, 14,
	 * 7 and 6 sign the stored document. Every step checks or stores the reply's pwHash, not the
	 * typed PIN.
	 */
	private void pinCertificateResultProcess(String sendResult, JSONObject param) {
		JSONObject tempData = null;

		try {
			tempData = new JSONObject(sendResult).getJSONObject("body");

			// The type was stored as a number; getString returns its text and Integer.valueOf
			// converts it back.
			int type = Integer.valueOf(param.getString("type"));
			
			String resultCode = tempData.getString("resultCode");

			if (!"0000".equals(resultCode)) {
				if (resultCode == null) {
					callErrorListener(9504);
					return;
				}

				callErrorListener(Integer.valueOf(resultCode));
				return;
			}

			PinCertificateHandler tempVC;

			// The screen comes from tempActivity, which was set when the input was sent.
			if(HAuthInterface.tempActivity instanceof PinCertificateHandler){
				tempVC = (PinCertificateHandler) HAuthInterface.tempActivity;
			} else {
				Log.e("pinCert", "tempActivity is not a PinCertificateHandler");
				tempVC = (PinCertificateActivity) HAuthInterface.tempActivity;
			}

			if (type == 1) {
				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);
				
				ApiRequester apiRequester = new ApiRequester(mContext);

				JsonParams jsonParams = new JsonParams();
				JsonParams body = new JsonParams();
				
				try {
					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);

					// The hash is kept under "pinNumber" because the selection listener and method
					// registration read it later.
					PreferenceUtils.setStringPreference(mContext, "pinNumber", tempData.getString("pwHash"));

					// The PIN screen stays open during issuance and is closed by whichever
					// certIssue reply or dialog step ends the chain.
					dialogRemoveActivity = ( HAuthInterface.tempActivity);

					param.put("pinNumber",tempData.getString("pwHash"));
					param.put("mode", "ixrotia/auth/issue/issueChallenge");
				} catch (Exception e) {
					HAuthInterface.tempActivity.finish();

					callErrorListener(2533);
				}

				apiRequester.setListener(this);
				apiRequester.setResult(param);

				LogUtil.d("param ==> " + jsonParams.toString());
				
				Call<JsonParams> call = apiService.issueIssueChallenge(jsonParams);
				
				// The issueChallenge body is empty. param comes back with the reply, and
				// onResponseAPI passes it on to certIssue.
				apiRequester.request("ixrotia/auth/issue/issueChallenge", call);

				return;
			}

			if (type != 11 && type != 7 && type != 6 && type != 13 && type != 14) {
				if (type == 8) {
					// Registration needs checkPIN to return 0 while the error count is not 5. At a
					// count of 5, the screen's doCertDestroy is called instead; otherwise an error
					// is shown and the input is reset for another try.
					if(CertificateManager.getInstance(mContext).checkPIN(tempData.getString("pwHash")) == 0 && CertificateManager.getInstance(mContext).getCertificateErrorCount() != 5) {
						int tempTypeResult = 0;

						// An empty stored authType leaves 0, which opens the selection screen.
						if(!"".equals(PreferenceUtils.getStringPreferenceValue(mContext,"authType")))
							tempTypeResult = Integer.parseInt(PreferenceUtils.getStringPreferenceValue(mContext,"authType"));

						if(tempTypeResult != 0) {
							addAuthType(tempTypeResult, tempData.getString("pwHash"));
						} else {
							addAuthType(tempData.getString("pwHash"));
						}
						tempVC.finishActivity();

						return;
					}

					if (CertificateManager.getInstance(mContext).getCertificateErrorCount() != 5){
						tempVC.setErrorMessage(mContext.getResources().getString(R.string.title_setting_pin_number_error));
						tempVC.resetPinNumber();

						return;
					}

					tempVC.doCertDestroy();

					return;
				}

				if (type == 10) {
					if(CertificateManager.getInstance(mContext).checkPIN(tempData.getString("pwHash")) == 0 && CertificateManager.getInstance(mContext).getCertificateErrorCount() != 5) {
						// A correct current PIN switches the same screen to type 9 and keeps the
						// old hash, so the next entry arrives as type 9 and is taken as the new
						// PIN. The input is reset in every case.
						tempVC.setType(9);

						PreferenceUtils.setStringPreference(mContext, "oldPinNumber", tempData.getString("pwHash"));
					} else if (CertificateManager.getInstance(mContext).getCertificateErrorCount() == 5){
						tempVC.doCertDestroy();
					} else {
						tempVC.setErrorMessage(mContext.getResources().getString(R.string.title_setting_pin_number_error));
					}

					tempVC.resetPinNumber();

					return;
				}

				if (type == 9) {
					// modifyPinNumber gets the new and old hashes and returns 0 on success; any
					// other value is reported as the error code.
					int changeCode = CertificateManager.getInstance(mContext).modifyPinNumber(tempData.getString("pwHash"), PreferenceUtils.getStringPreferenceValue(mContext, "oldPinNumber"));
					
					tempVC.finishActivity();

					if (changeCode == 0) {
						callSuccessListener();
					} else {
						callErrorListener(changeCode);
					}
				}

				return;
			}

			LogUtil.d("test1234", "ErrorCount ==> " + CertificateManager.getInstance(mContext).getCertificateErrorCount());

			// checkPIN 1 while the count is not yet 5 lets the user retry on the same screen.
			if(CertificateManager.getInstance(mContext).checkPIN(tempData.getString("pwHash")) == 1 && CertificateManager.getInstance(mContext).getCertificateErrorCount() != 5){
				tempVC.setErrorMessage(mContext.getResources().getString(R.string.title_setting_pin_number_error));

				tempVC.resetPinNumber();

				return;
			}

			// At an error count of 5, the PC-login values are cleared and the screen's
			// doCertDestroy is called.
			if (CertificateManager.getInstance(mContext).getCertificateErrorCount() == 5) {
				clearPreferenceData();

				tempVC.doCertDestroy();

				return;
			}

			try{
				String oriDoc =	PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");

				// Signs the document stored by doSignatureCertificate. "result" carries signedData
				// and randomNum, and "certify" "01" marks a PIN signature.
				JSONObject data = CertificateManager.getInstance(mContext).makeSignCertWithPinNumber(tempData.getString("pwHash"), oriDoc);

				int signCode = data.getInt("code");

				JSONObject signedData = data.getJSONObject("result");
				signedData.put("certify", "01");

				if(signCode != 0) {
					HAuthInterface.tempActivity.finish();
					callErrorListener(signCode);
					return;
				}

				// Types 11 and 13 return the signed data directly to the caller.
				if (type == 11 || type == 13) {
					HAuthInterface.tempActivity.finish();

					callSuccessListener(signedData);
					return;
				}

				if (type == 14) {
					// Type 14 sends the signature with the stored profile and bcId to certDisuse;
					// the signed object rides along as param.
					JSONObject bcId = CertificateManager.getInstance(mContext).getCertBcID();

					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);

					ApiRequester apiRequester = new ApiRequester(mContext);

					JsonParams jsonParams = new JsonParams();
					JsonParams body = new JsonParams();

					String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
					String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
					String userId = PreferenceUtils.getStringPreferenceValue(mContext, "userId");

					body.put("deviceId", deviceId);
					body.put("userHash", hash	);
					body.put("bcId", bcId.getString("result"));
					body.put("signDoc", signedData.getString("signedData"));
					body.put("userId", userId);

					try {
						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						e.printStackTrace();

						callErrorListener(2506);
					}

					apiRequester.setListener(this);
					apiRequester.setResult(signedData);

					LogUtil.d("param ==> " + jsonParams.toString());

					Call<JsonParams> call = apiService.issueCertDisuse(jsonParams);

					apiRequester.request("ixrotia/auth/issue/certDisuse", call);
				} else {
					ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);
					
					ApiRequester apiRequester = new ApiRequester(mContext);
					
					JsonParams body = new JsonParams();
					JsonParams jsonParams = new JsonParams();
					
					String encData     = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
					String pcNumberAA = PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");
					// Type 6 is sent as "push"; every other type on this branch, 7 in practice, is
					// sent as "qr".
					String certType      = type == 6 ? "push" : "qr";

					// When no push payload was stored, the number is sent in both encData and
					// certificationNumber.
					if("".equals(encData)) encData = pcNumberAA;

					// Saved so the signDocFromApp reply can close this screen.
					dialogRemoveActivity = HAuthInterface.tempActivity;

					try {
						body           			.put(    "encData",        encData);
						body       			.put(    "certificationType",        certType);
						body       			.put(    "certificationNumber", pcNumberAA);
						body        		.put(    "signDoc", signedData.getString("signedData"));
						body       			.put(    "vidR", signedData.getString("randomNum") );
						body       			.put(    "certifyType", signedData.getString("certify") );    //"01" PIN 번호 ,"02" Biometric ,"03" Pattern

						jsonParams.put("head", new JsonParams());
						jsonParams.put("body", body);
					} catch (Exception e) {
						callErrorListener(2509);
					}

					apiRequester.setListener(this);
					apiRequester.setResult(signedData);

					LogUtil.d("param ==> " + jsonParams.toString());
					
					Call<JsonParams> call = apiService.pcSignDocFromApp(jsonParams);
					
					apiRequester.request("ixrotia/auth/pc/signDocFromApp", call);
				}
			}catch(JSONException e){
				e.printStackTrace();

				HAuthInterface.tempActivity.finish();
				
				callErrorListener(9505);
			}
		} catch (JSONException e) {
			callErrorListener(9505);
		}
	}

	/**
	 * Mirrors the PIN processor for the fingerprint screen, using checkAuth and
	 * makeSignCertWithAuth with method 1 and certify "02". Types 8, 11, 14, 7 and 6 continue, and
	 * any other type stops after the server code check.
	 */
	private void fingerprintCertificateResultProcess(String sendResult, JSONObject param) {

		JSONObject tempData;
		FingerprintCertificateHandler fpView;
		int type;

		try {
			tempData = new JSONObject(sendResult).getJSONObject("body");

			type = Integer.valueOf(param.getString("type"));
			String resultCode = tempData.getString("resultCode");

			if (!"0000".equals(resultCode)) {
				if (resultCode != null) {
					callErrorListener(Integer.valueOf(resultCode));
				} else {
					callErrorListener(9504);
				}
				return;
			}

			if(HAuthInterface.tempActivity instanceof FingerprintCertificateHandler){
				fpView = (FingerprintCertificateHandler) HAuthInterface.tempActivity;
			} else {
				Log.e("fingerCert", "tempActivity is not a FingerprintCertificateHandler");
				fpView = (FingerprintCertificateActivity) HAuthInterface.tempActivity;
			}

			// Registration closes both the fingerprint screen and the remembered selection screen
			// before the method is saved below.
			if(type == 8){	//인증수단 등록
				fpView.finishActivity();

				if(addAuthRemoveActivity!=null){
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}
			} else {
				if (type != 11 && type != 7 && type != 6 && type != 14) {
					return;
				}

				// checkAuth 0 passes, and 450 is handled below with a dialog. Any other value
				// calls the screen's deviceSetAndCheck for another attempt, leaving the flow open.
				if(CertificateManager.getInstance(mContext).checkAuth(1,tempData.getString("pwHash")) != 0 && CertificateManager.getInstance(mContext).checkAuth(1,tempData.getString("pwHash")) !=  450){
					fpView.deviceSetAndCheck();
					return;
				}

				if(CertificateManager.getInstance(mContext).checkAuth(1,tempData.getString("pwHash")) ==  450){
					// On confirm, the fingerprint method is deleted, the PC-login values are
					// cleared, and 2511 is reported.
					mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.fingerprint_err_count_5_over), HAuthInterface.mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
							deleteCertificateAuthType();
							clearPreferenceData();

							fpView.finishActivity();
							callErrorListener(2511);
						}
					});

					mAlertDialog.show();
					return;
				}

				if(addAuthRemoveActivity!=null){
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}
			}
		} catch (JSONException e) {
			callErrorListener(9505);
			return;
		}

		if (type == 8) {
			try {
				String pinNumber = PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");
				// Registers the fingerprint hash together with the PIN hash saved under
				// "pinNumber"; a thrown exception is reported by its hash code.
				int result = CertificateManager.getInstance(mContext).addAuthType(1, tempData.getString("pwHash"), pinNumber);

				if(result == 0)
					callSuccessListener();
				else
					callErrorListener(result);
			} catch (Exception e) {
				e.printStackTrace();

				callErrorListener(e.hashCode());
			}

			return;
		}

		try {
			String oriDoc =	PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");
			int errorCode;

			JSONObject data = CertificateManager.getInstance(mContext).makeSignCertWithAuth(1, tempData.getString("pwHash"), oriDoc);
			errorCode = data.getInt("code");
			JSONObject object = data.getJSONObject("result");
			object.put("certify", "02");//인증 방식 코드.

			// A signing failure closes the screen and reports the code.
			if (errorCode != 0) {
				fpView.finishActivity();

				callErrorListener(errorCode);

				return;
			}

			if(type == 11){	//전자서명 요청
				fpView.finishActivity();

				callSuccessListener(object);

				return;
			}

			if (type == 14) {
				JSONObject bcId = CertificateManager.getInstance(mContext).getCertBcID();

				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);

				ApiRequester apiRequester = new ApiRequester(mContext);

				JsonParams jsonParams = new JsonParams();
				JsonParams body = new JsonParams();

				String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
				String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
				String userId = PreferenceUtils.getStringPreferenceValue(mContext, "userId");

				body.put("deviceId", deviceId);
				body.put("userHash", hash	);
				body.put("bcId", bcId.getString("result"));
				body.put("signDoc", object.getString("signedData"));
				body.put("userId", userId);

				try {
					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);
				}catch (Exception e) {
					e.printStackTrace();

					callErrorListener(2506);
				}

				String url = "ixrotia/auth/issue/certDisuse";

				apiRequester.setListener(this);
				apiRequester.setResult(object);

				LogUtil.d("param ==> " + jsonParams.toString());

				Call<JsonParams> call = apiService.issueCertDisuse(jsonParams);

				apiRequester.request(url, call);
			}else{		//PC 로그인
				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

				ApiRequester apiRequester = new ApiRequester(mContext);

				// Saved so the signDocFromApp reply can close this screen, as on the PIN path.
				HAuthInterface.dialogRemoveActivity = HAuthInterface.tempActivity;

				JsonParams body = new JsonParams();
				JsonParams jsonParams = new JsonParams();

				String encData     = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
				String pcNumberAA = PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");

				String certType      = type == 6 ? "push" : "qr";

				if("".equals(encData)) encData = pcNumberAA;

				try {
					body           			.put(    "encData",        encData);
					body       			.put(    "certificationType",        certType);
					body       			.put(    "certificationNumber", pcNumberAA);
					body        		.put(    "signDoc", object.getString("signedData"));
					body       			.put(    "vidR", object.getString("randomNum") );
					body       			.put(    "certifyType", object.getString("certify") );    //"01" PIN 번호 ,"02" Biometric ,"03" Pattern

					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);
				} catch (Exception e) {
					callErrorListener(2509);
				}

				String url = "ixrotia/auth/pc/signDocFromApp";

				apiRequester.setListener(this);
				apiRequester.setResult(object);

				LogUtil.d("param ==> " + jsonParams.toString());

				Call<JsonParams> call = apiService.pcSignDocFromApp(jsonParams);

				apiRequester.request(url, call);
			}
		} catch (JSONException e) {
			fpView.finishActivity();

			callErrorListener(9505);
		}
	}

	/**
	 * Mirrors the fingerprint processor with method 2 and certify "03". A pattern that does not
	 * match shows an error on the screen and clears the drawing instead of ending the flow.
	 */
	private void patternCertificateResultProcess(String sendResult, JSONObject param) {
		JSONObject tempData;
		PatternCertificateHandler pvView;
		int type;

		try {
			tempData = new JSONObject(sendResult).getJSONObject("body");

			type = Integer.valueOf(param.getString("type"));

			String resultCode = tempData.getString("resultCode");

			if (!"0000".equals(resultCode)) {
				if (resultCode != null) {
					callErrorListener(Integer.valueOf(resultCode));
				} else {
					callErrorListener(9504);
				}
				return;
			}

			if(HAuthInterface.tempActivity instanceof PatternCertificateHandler){
				pvView = (PatternCertificateHandler) HAuthInterface.tempActivity;
			} else {
				Log.e("patternCert", "tempActivity is not a PatternCertificateHandler");
				pvView = (PatternCertificateActivity) HAuthInterface.tempActivity;
			}

			if(type == 8){
				pvView.finishActivity();

				if(addAuthRemoveActivity!=null){
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}
			} else {
				if (type != 11 && type != 7 && type != 6 && type != 14) {
					return;
				}

				if(CertificateManager.getInstance(mContext).checkAuth(2,tempData.getString("pwHash")) != 0 && CertificateManager.getInstance(mContext).checkAuth(2,tempData.getString("pwHash")) !=  450){
					pvView.setErrorMessage(mContext.getResources().getString(R.string.pattern_error_not_match));
					pvView.postClearPatternRunnable();
					return;
				}

				// 450 gets a confirmation dialog: the pattern method is deleted, the PC-login
				// values are cleared, and 2511 is reported.
				if(CertificateManager.getInstance(mContext).checkAuth(2,tempData.getString("pwHash")) ==  450){
					mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.pattern_err_count_5_over), HAuthInterface.mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
							deleteCertificateAuthType();
							clearPreferenceData();

							pvView.finishActivity();
							callErrorListener(2511);
						}
					});

					mAlertDialog.show();
					return;
				}

				if(addAuthRemoveActivity!=null){
					addAuthRemoveActivity.finish();
					addAuthRemoveActivity = null;
				}
			}
		} catch (JSONException e) {
			callErrorListener(9505);
			return;
		}

		if (type == 8) {
			try {
				String pinNumber = PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");

				// Any exception while adding the method is reported as 2553.
				int result = CertificateManager.getInstance(mContext).addAuthType(2, tempData.getString("pwHash"), pinNumber);

				if(result == 0)
					callSuccessListener();
				else
					callErrorListener(result);
			} catch (Exception e) {
				callErrorListener(2553);
			}

			return;
		}

		try {
			String oriDoc =	PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");
			int errorCode;

			JSONObject data = CertificateManager.getInstance(mContext).makeSignCertWithAuth(2, tempData.getString("pwHash"), oriDoc);
			errorCode = data.getInt("code");
			JSONObject object = data.getJSONObject("result");
			object.put("certify", "03");//인증 방식 코드.

			if (errorCode != 0) {
				pvView.finishActivity();

				callErrorListener(errorCode);

				return;
			}

			if(type == 11) {
				pvView.finishActivity();

				callSuccessListener(object);

				return;
			}

			if (type == 14){
				JSONObject bcId = CertificateManager.getInstance(mContext).getCertBcID();

				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);

				ApiRequester apiRequester = new ApiRequester(mContext);

				JsonParams jsonParams = new JsonParams();
				JsonParams body = new JsonParams();

				String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
				String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
				String userId = PreferenceUtils.getStringPreferenceValue(mContext, "userId");

				body.put("deviceId", deviceId);
				body.put("userHash", hash	);
				body.put("bcId", bcId.getString("result"));
				body.put("signDoc", object.getString("signedData"));
				body.put("userId", userId);

				try {
					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);
				}catch (Exception e){
					e.printStackTrace();

					callErrorListener(2506);
				}
				
				String url = "ixrotia/auth/issue/certDisuse";
				
				apiRequester.setListener(this);
				apiRequester.setResult(object);

				LogUtil.d("param ==> " + jsonParams.toString());
				
				Call<JsonParams> call = apiService.issueCertDisuse(jsonParams);

				apiRequester.request(url, call);
			} else {
				// Saved before the PC-login request so the signDocFromApp reply can close the
				// pattern screen.
				HAuthInterface.dialogRemoveActivity = HAuthInterface.tempActivity;

				ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

				ApiRequester apiRequester = new ApiRequester(mContext);

				JsonParams body = new JsonParams();
				JsonParams jsonParams = new JsonParams();

				String encData     = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
				String pcNumberAA = PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");

				String certType      = type == 6 ? "push" : "qr";

				if("".equals(encData)) encData = pcNumberAA;

				try {
					body           			.put(    "encData",        encData);
					body       			.put(    "certificationType",        certType);
					body       			.put(    "certificationNumber", pcNumberAA);
					body        		.put(    "signDoc", object.getString("signedData"));
					body       			.put(    "vidR", object.getString("randomNum") );
					body       			.put(    "certifyType", object.getString("certify") );    //"01" PIN 번호 ,"02" Biometric ,"03" Pattern

					jsonParams.put("head", new JsonParams());
					jsonParams.put("body", body);
				} catch (Exception e) {
					callErrorListener(2509);
				}

				String url = "ixrotia/auth/pc/signDocFromApp";

				apiRequester.setListener(this);
				apiRequester.setResult(object);

				LogUtil.d("param ==> " + jsonParams.toString());

				Call<JsonParams> call = apiService.pcSignDocFromApp(jsonParams);

				apiRequester.request(url, call);
			}
		} catch (JSONException e) {
			pvView.finishActivity();

			callErrorListener(9505);
		}
	}

    /**
     * Closes the screen recorded in param. An integer authType comes from the PC-login entry
     * screens: 3 number, 2 QR, 4 push. A string authType "pin", "pattern" or "fingerprint" means
     * the auth screen in tempActivity. Any other value, a missing screen or the empty-string
     * marker closes nothing.
     */
    private void activityFinish(JSONObject param) throws JSONException {
		LogUtil.d("activityFinish");

		Activity temp;

		if(param.get("authType") instanceof Integer){
			Object pcNumberObject = param.opt("PcNumberActivity");

			LogUtil.d("AUTH_TYPE ::: " + param.getInt("authType"));

			if(param.getInt("authType") == 3 ){
				if(pcNumberObject == null || pcNumberObject == JSONObject.NULL){
					return;
				}

				if(pcNumberObject instanceof String && ((String) pcNumberObject).isEmpty()){
					return;
				}

				// Controllers are closed through finishActivity, and plain activities through
				// finish.
				pcNumberObject = param.get("PcNumberActivity");
				if(pcNumberObject instanceof AuthActivityController ){
					((AuthActivityController) pcNumberObject).finishActivity();
				}else{
					((PcNumberCertificateActivity) pcNumberObject).finish();
				}
				return;
			} else if(param.getInt("authType") == 2 ){
				if(pcNumberObject == null || pcNumberObject == JSONObject.NULL){
					return;
				}

				if(pcNumberObject instanceof String && ((String) pcNumberObject).isEmpty()){
					return;
				}

				Activity pcActivity;

				if(pcNumberObject instanceof PcQRCertificateActivity){
					pcActivity = (PcQRCertificateActivity) pcNumberObject;
				} else {
					if(pcNumberObject instanceof AuthActivityController){
						((AuthActivityController) pcNumberObject).finishActivity();
						return;
					}

					pcActivity = ((PcNumberCertificateActivity) pcNumberObject);
				}

				pcActivity.finish();
				return;
			} else if(param.getInt("authType") == 4) {
				Object pushCertificationActivity = param.get("PcPushCertificateActivity");

				if(pushCertificationActivity instanceof AuthActivityRetryController){
					((AuthActivityRetryController)pushCertificationActivity).finishActivity();
					return;
				}

				temp = (PcPushCertificateActivity) pushCertificationActivity;
			} else {
				return;
			}
		}else if(param.get("authType") instanceof String){
			LogUtil.d("AUTH_TYPE ::: " + param.getString("authType"));

			if ("pin".equals(param.getString("authType")) || "pattern".equals(param.getString("authType")) || "fingerprint".equals(param.getString("authType"))){
				temp = HAuthInterface.tempActivity;
			} else {
				return;
			}

			if(temp == null) return;
		} else {
		    return;
		}

		temp.finish();
	}

    /**
     * Clears the PC-login values that the signing step reads, so the next login does not inherit
     * them.
     */
    private void clearPreferenceData(){
        PreferenceUtils.setStringPreference(mContext, "pcNumber","");
        PreferenceUtils.setStringPreference(mContext, "encData","");
    }

    private void doQRCertificate(String type){
        PreferenceUtils.setStringPreference(mContext, "pcNumber", String.valueOf(type));

        JSONObject tempData = new JSONObject();

        ApiService apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);

        ApiRequester apiRequester = new ApiRequester(mContext);

        JsonParams head = new JsonParams();
        JsonParams body = new JsonParams();

        body           			.put(    "encData",        type);
        body       			.put(    "certificationType",        "qr");
        body       			.put(    "certificationNumber",        type);

        try{
            tempData.put("authType",2);
            head.put("head" 		, new JsonParams());
            head.put("body" 		, body);
        }catch(Exception e){
            callErrorListener(2509);
        }

        apiRequester.setResult(tempData);
        apiRequester.setListener(this);

        LogUtil.d("param ==> " + head.toString());

        Call<JsonParams> call = apiService.pcCertificationConfirm(head);

        apiRequester.request("ixrotia/auth/pc/certificationConfirm", call);
    }

    private void dismissCurrentDialogOnUi(Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            Dialog d = currentDialogRef.get();
            if (d != null && d.isShowing()) {
                try { d.dismiss(); } catch (Throwable ignore) {}
            }
            currentDialogRef = new WeakReference<>(null);
        });
    }

    /**
     * Liveness is checked again inside the posted task because the screen may finish before the
     * task runs. The previous tracked dialog is dismissed first, so this path shows one dialog at
     * a time; exceptions from dismiss or show are swallowed.
     */
    private void showDialogSafe(Activity activity, Dialog dialog) {
        if (!isAliveForUi(activity)) return;

        activity.runOnUiThread(() -> {
            if(!isAliveForUi(activity)) return;

            Dialog prev = currentDialogRef.get();

            if (prev != null && prev.isShowing()) {
                try { prev.dismiss(); } catch (Throwable ignore) {}
            }

            currentDialogRef = new WeakReference<>(dialog);

            try { dialog.show(); } catch (Throwable ignore) {}
        });
    }

    /**
     * The finish call is posted to the screen's UI thread and is skipped if the screen is already
     * finishing or destroyed by then.
     */
    private void finishIfAlive(Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            if (isAliveForUi(activity)) activity.finish();
        });
    }

    /**
     * Returns false for null, for a screen that is finishing, and for a destroyed screen.
     */
    private static boolean isAliveForUi(Activity activity) {
        if (activity == null) return false;

        // Activity가 종료되는 중이면 false
        if (activity.isFinishing()) return false;

        return !activity.isDestroyed();
    }

    /**
     * Maps the certify codes set by the result processors back to auth-type words. Any other value
     * gives "", which activityFinish treats as nothing to close. value must not be null.
     */
    private String certifyAuthType(String value){

        LogUtil.d("certifyAuthType - certify ::: " + value);

        if(value.equals("01")){
            return "pin";
        }else if(value.equals("02")){
            return "fingerprint";
        }else if(value.equals("03")) {
            return "pattern";
        }

        return "";
    }

    /**
     * Sends the hashed input to a makeAuthenticator endpoint chosen by aCertType and attaches
     * type, value and the auth-type word, so the reply reaches the matching result processor. The
     * screen becomes tempActivity. For example, aCertType 7 uses selector "2" and makeType "20",
     * includes bcId and userHash, and posts to pc/makeAuthenticator.
     */
    private void reqCreateCertPassword(Activity activity, JSONObject tempData, int aCertType, String text, String authtype){
		try {
			tempData.put("type",aCertType);
			tempData.put("value", text);
			tempData.put("authType", authtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tempActivity = activity;

		// Only the value returned by StringUtil.exWNGetHashValue(text, 16) is put in the request
		// body.
		String hashedValue = StringUtil.exWNGetHashValue(text, 16);

		ApiService apiService;

		// Types 1 and 14 use selector "0", 7 and 6 use "2", and every other type uses "1"; the
		// endpoint below follows the same grouping.
		if(1 == aCertType || 14 == aCertType)
			apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "0", mContext);
		else if(7 == aCertType || 6 == aCertType)
			apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "2", mContext);
		else
			apiService = new ServiceFactory<ApiService>().createService(ApiService.class, "1", mContext);

		ApiRequester apiRequester = new ApiRequester(mContext);

		JsonParams head = new JsonParams();
		JsonParams body = new JsonParams();

		String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
		String hash = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
		String makeType;

		// makeType by flow type: 1 gives "10", 9 or 10 give "30", 14 gives "40", and anything else
		// gives "20".
		if (1 == aCertType) {
			makeType = "10";
		} else if (9 == aCertType  || 10 == aCertType) {
			makeType = "30";
		} else if (14 == aCertType) {
			makeType = "40";
		}else {
			makeType = "20";
		}

		try {
			body.put("pwHash", hashedValue);
			body.put("deviceId", deviceId);

			// Types 1 and 13, and any type not listed, send no bcId or userHash.
			if (9 == aCertType || 10 == aCertType || 11 == aCertType || 8 == aCertType || 7 == aCertType || 6 == aCertType || 14 == aCertType) {
				JSONObject bcId = CertificateManager.getInstance(mContext).getCertBcID();

				body.put("bcId", bcId.getString("result"));
				body.put("userHash", hash);
			}

			body.put("makeType", makeType);

			head.put("head", new JsonParams());
			head.put("body", body);
		} catch (Exception e) {
			callErrorListener(2551);
		}

		Call<JsonParams> call;

		// 요청 본문에 pwHash 가 포함되어 있으므로 로그로 남기지 않는다.
		if(1 == aCertType || 14 == aCertType) {
			// The attached tempData comes back as param, where "authType" selects the PIN, pattern
			// or fingerprint processor and "type" selects the flow.
			apiRequester.setListener(this);
			apiRequester.setResult(tempData);

			call = apiService.issueMakeAuthenticator(head);
			
			apiRequester.request("ixrotia/auth/issue/makeAuthenticator", call);
		} else if(7 == aCertType || 6 == aCertType) {
			apiRequester.setListener(this);
			apiRequester.setResult(tempData);

			call = apiService.pcMakeAuthenticator(head);
			
			apiRequester.request("ixrotia/auth/pc/makeAuthenticator", call);
		} else {
			apiRequester.setListener(this);
			apiRequester.setResult(tempData);

			call = apiService.certifyMakeAuthenticator(head);
			
			apiRequester.request("ixrotia/auth/certify/makeAuthenticator", call);
		}
	}
	
	/**
	 * Appends a space, a fixed label held as escaped text, and the formatted code; for example,
	 * 2583 gives the message, the label, then "2583CE".
	 */
	private static String makeErrorPopupMsg(String message, int errorCode) {
		return message + " \ucf54\ub4dc " + String.format("%04dCE", errorCode);
	}

	/**
	 * errorListener receives the sender code, or -1, together with the formatted code string.
	 * successListener receives the sender code and a result object, which is empty for flows that
	 * return no data.
	 */
	public interface HAuthListener extends Serializable {
		void errorListener(int senderCode, String errorCode);

		void successListener(int senderCode, JSONObject result);
	}
}
