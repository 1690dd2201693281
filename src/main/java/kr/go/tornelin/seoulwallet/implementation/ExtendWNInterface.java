/*
 * Bridges calls from page script in the app's web view to native features. Each exWN method takes
 * string arguments from script and hands them to a manager: the DID and VC manager, the
 * certificate and auth manager, permissions, keypads, sharing or brightness. Synchronous methods
 * return a value at once, often a "Y"/"N" string. Asynchronous ones pass a
 * NativeBase.ResultListener whose JSONObject is sent to a named script function through
 * invokeJavascriptCallback. The only mutable field this class adds is progressDialog, which
 * exWNShowLoading, exWNHideLoading and isShowingLoading share.
 */
package kr.go.tornelin.seoulwallet.implementation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.go.tornelin.seoulwallet.BaseActivity;
import kr.go.tornelin.seoulwallet.R;
import kr.go.tornelin.seoulwallet.nativeex.ALinkQrToNfc;
import kr.go.tornelin.seoulwallet.nativeex.BrightnessUtil;
import kr.go.tornelin.seoulwallet.nativeex.CustomWebViewManager;
import kr.go.tornelin.seoulwallet.nativeex.ZalvaRaAppDefence;
import kr.go.tornelin.seoulwallet.nativeex.ZalvaRaExafeKeySec;
import kr.go.tornelin.seoulwallet.nativeex.GoogleADID;
import kr.go.tornelin.seoulwallet.nativeex.HAuthManager;
import kr.go.tornelin.seoulwallet.nativeex.HDIDManager;
import kr.go.tornelin.seoulwallet.nativeex.NativeBase;
import kr.go.tornelin.seoulwallet.nativeex.PermissionManager;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONObject;

/**
 * Methods reach the hosting activity through the inherited callerObject field. Some cast it to
 * MainActivity or BaseActivity, so those calls throw ClassCastException unless the activity is of
 * that type.
 */
public class ExtendWNInterface extends InterfaceJavascript {

	public static final String TAG = "ExtendWNInterface";

	/**
	 * Non-null only while a dialog made by exWNShowLoading is tracked; isShowingLoading reads
	 * nothing but this field.
	 */
	public ProgressDialog progressDialog = null;

	public ExtendWNInterface(AbstractActivity mainAct, WebView actWebView) {
		// Both arguments go straight to InterfaceJavascript; getInstance passes null for each.
		super(mainAct, actWebView);
	}

	/** For wnExtendWNInterface: an instance, then the screen and web view it works for. */
	public static ExtendWNInterface getInstance() { return new ExtendWNInterface(null, null); }
	/**
	 * Gives an instance from getInstance the activity and web view it was built without, so call
	 * it before using that instance.
	 */
	public void setNecessaryObjects(MainActivity mainAct, WebView actWebView) { setActivity(mainAct); setWebview(actWebView); }

	/**
	 * Accepts the secure keyboard result intent and does nothing with it.
	 */
	public void wnCBSecurityKeyboard(Intent intent) {
		return;
	}

	/**
	 * Returns false for every key event without looking at it.
	 */
	public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	/**
	 * Returns -1 for every URL without looking at it.
	 */
	public int extendShouldOverrideUrlLoading(WebView view, String url) {
		return -1;
	}

	public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
		PLog.i("", ">>> 여기는 ExtendWNInterface onPageStarted입니다!!!");
	}

	public void onExtendPageFinished(WebView view, String url) {
		PLog.i("", ">>> 여기는 ExtendWNInterface onPageFinished!!!");
	}

	/**
	 * Only logs the two codes; no activity result is acted on in this class.
	 */
	public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent intent) {
		PLog.i( "", ">>> 여기는 ExtendWNInterface onExtendActivityResult!!!  requestCode => [ "+requestCode+" ], resultCode => [ "+resultCode+" ]" );
	}

	// ***************** WRAPPING INTERFACE METHOD START **********************

	public String exWNTestReturnString(String param) {
		return "I received [" + param + "]";
	}

	public final void invokeJavascriptCallback(final String resultCallback, final JSONObject result) {
		// Every asynchronous exWN method below routes its listener result through here, so this is
		// the single path by which native results reach page script.
		PLog.i(TAG, "callback(final String resultCallback, final JSONObject result) resultCallback = " + resultCallback);
		
		// 웹에서 호출한 쓰레드와 동일한 쓰레드가 아닐 수 있으므로 UI 쓰레드에서 실행
		this.callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a call to the function named resultCallback, e.g. "onDone" with result
				// {"code":0} gives "javascript:onDone({"code":0});", and a null result gives
				// onDone(null). The cast below means callerObject must be a MainActivity, or the
				// runnable throws on the UI thread.
				final String javascriptStr = "javascript:" + resultCallback + "(" + String.valueOf(result) + ");";

				((MainActivity)ExtendWNInterface.this.callerObject).getWebView().evaluateJavascript(javascriptStr, new ValueCallback<String>() {
					// The value the script returns is only logged and never passed on.
					@Override
					public void onReceiveValue(String s) {
						PLog.i(TAG, "onReceiveValue(String value) = " + s);
					}
				});
			}
		});		
	}

	public String exWNExistDID() {
		PLog.i(TAG, "exWNExistDID()");

		// Passes a null type; how a null type is treated is up to HDIDManager.existDID.
		return exWNExistDID(null);		
	}

	public String exWNExistDID(String didType) {
		PLog.i(TAG, "exWNExistDID(String didType) = " + didType);

		// Starts as "N", so only a true answer from the manager turns it into "Y".
		String existDID_YN = "N";

		if(HDIDManager.getInstance().existDID(this.callerObject, didType)) {
			existDID_YN = "Y";		
		}

		PLog.d(TAG, "existDID_YN = " + existDID_YN);

		// Y/N 문자열로 반환
		return existDID_YN;
	}

	public String exWNGetAppHash() {
		PLog.i(TAG, "exWNGetAppHash()");

		// Uses "SHA1" as the digest name when script gives no algorithm.
		return exWNGetAppHash("SHA1");		
	}

	public String exWNGetAppHash(String algorithm) {
		PLog.i(TAG, "exWNGetAppHash(String algorithm) = " + algorithm);

		// Stays null when the platform has no digest by the given name, so script must handle a
		// null hash.
		String hashKey = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// A newly created digest is passed in, so nothing from an earlier call is mixed into
			// the first signature's hash.
			hashKey = computeSignatureHash(md);
			PLog.d(TAG, "hashHex = " + hashKey);

		} catch (NoSuchAlgorithmException e) {
			PLog.e(TAG, "catch (NoSuchAlgorithmException e) {");
		}

		return hashKey;
	}

	/**
	 * Hashes the app's own signing signatures with md and joins each digest byte as two upper-case
	 * hex digits plus a colon. For example, bytes 0x0A and 0xFF give "0A:FF:", and the trailing
	 * colon is cut to return "0A:FF". md should arrive unused, since anything already fed into it
	 * would be folded into the first signature's digest.
	 */
	public final String computeSignatureHash(MessageDigest md) {
		PLog.i(TAG, "getHash(MessageDigest md) = " + md);

		String ret = null;

		try {
			// Looks up this app's own package with its signatures; a lookup failure lands in the
			// general catch below, so the method returns null.
			PackageInfo info = this.callerObject.getPackageManager().getPackageInfo(this.callerObject.getPackageName(), PackageManager.GET_SIGNATURES);
			PLog.d(TAG,"info.signatures.length = " + info.signatures.length);
			Signature[] signatures = info.signatures;
			int length = signatures.length;

			String hash = "";
			for (int i = 0; i < length; i++) {
				Signature signature = signatures[i];
				md.update(signature.toByteArray());
				// digest() resets md after each call, so with two signatures each one is hashed on
				// its own, and their hex strings are joined in array order.
				byte[] digest = md.digest();
				// The Base64 form is only logged and is not part of the returned value.
				String base64Digest = Base64.encodeToString(digest, Base64.DEFAULT);
				PLog.d(TAG, "hash = " + base64Digest);

				for (int j = 0; j < digest.length; j++) {
					// The formatter treats a byte as unsigned for %X, so a byte of -1 prints as
					// "FF", not a sign-extended value.
					hash += String.format("%02X:", digest[j]);
				}
			}
			// With no signatures, hash is empty and substring(0, -1) throws
			// StringIndexOutOfBoundsException. The first catch handles that, and the method
			// returns null.
			ret = hash.substring(0, hash.length() - 1);
		} catch (IndexOutOfBoundsException ex) {
			PLog.e(TAG, "catch (IndexOutOfBoundsException e) {");
		} catch (Exception e) {
			// Any other failure, such as a missing package or a null signature array, also leaves
			// ret null.
			PLog.e(TAG, "catch (Exception e) {");
		}
		return ret;
	}

	public void exWNRegistDID(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNRegistDID(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// Returns at once; the manager later calls onResult, and the JSON goes to the script
		// function named resultCallback.
		HDIDManager.getInstance().registDID(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNUnRegistDID(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNUnRegistDID(final String params, final String resultCallback) resultCallback = " + resultCallback);

		// params go to the manager unchanged; this class never parses them.
		HDIDManager.getInstance().unRegistDID(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNRegistVerifierDID(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNRegistVerifierDID(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// Same asynchronous pattern as registration, with the verifier variant of the manager
		// call.
		HDIDManager.getInstance().registVerifierDID(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNUnRegistVerifierDID(final String resultCallback) {
		PLog.i(TAG, "exWNUnrRgistVerifierDID(final String resultCallback) resultCallback = " + resultCallback);

		// Takes no params, only the callback name for the manager's result.
		HDIDManager.getInstance().unRegistVerifierDID(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public String exWNGetDeviceId() {
		PLog.i(TAG, "exWNGetDeviceId()");

		// Reads the platform's ANDROID_ID setting as is; the value may be null, and script
		// receives it without any change.
		String androidId = Settings.Secure.getString(this.callerObject.getContentResolver(), Settings.Secure.ANDROID_ID);
		PLog.d(TAG, "androidId = " + androidId);

		return androidId;
	}

	/**
	 * Joins the parts into one domain string, e.g. host "host", port "8443" and path "/api" give
	 * "host:8443/api". A null or empty port or path is skipped, so "host" alone stays "host".
	 */
	public void exWNSetDIDServerDomain(String mHost, String mPort, String mPath) {
		PLog.i(TAG, "exWNSetDIDServerDomain(final String params)");

		StringBuffer strBuff = new StringBuffer();
		strBuff.append(mHost);

		if (mPort != null && !(mPort.equals(""))) {
			strBuff.append(":"+mPort);
		}

		// The path is appended directly with no separator added, so callers must include any
		// leading slash themselves.
		if (mPath != null && !(mPath.equals(""))) {
			strBuff.append(mPath);
		}

		HDIDManager.getInstance().setDIDServerDomain(this.callerObject, strBuff.toString());
	}

	public void exWNSetVerifyServerDomain(String verifyServerDomain){
		PLog.i(TAG, "exWNSetVerifyServerDomain(final String domain) = " + verifyServerDomain);

		// The domain string goes to the manager unchanged, with no checks or joining here.
		HDIDManager.getInstance().setVerifyServerDomain(this.callerObject, verifyServerDomain);
	}

	public void exWNGetVCRegistHistory(final String resultCallback) {
		PLog.i(TAG, "exWNGetVCRegistHistory(final String resultCallback) resultCallback = " + resultCallback);

		// The history arrives asynchronously through the listener, never as a return value.
		HDIDManager.getInstance().getVCRegistHistory(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNRegistVC(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNRegistVC(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// params go through unchanged, and the manager's result is forwarded to resultCallback.
		HDIDManager.getInstance().registVC(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	/**
	 * Returns the lower-case hex SHA-256 of mRnVal's bytes in the default charset, always 64
	 * characters. Only NoSuchAlgorithmException is caught, so a null mRnVal throws from getBytes.
	 */
	public String exWNGetSecretHash(String mRnVal) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
			mDigest.update(mRnVal.getBytes());

			byte[] digest = mDigest.digest();

			StringBuffer hexString = new StringBuffer();

			for(int i = 0; i < digest.length; i++){
				// Adding 0x100 forces three hex digits, and dropping the first one left-pads the
				// byte. For example, 0x0A gives 266, "10a", then "0a", and a byte of -1 gives 511,
				// "1ff", then "ff".
				hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
			}

			return hexString.toString();
		} catch (NoSuchAlgorithmException e){
			return null;
		}
	}

	public String exWNGetSavedVCTypeList() {
		PLog.i(TAG, "exWNGetSavedVCTypeList()");
		// Returns the manager's string as is, so its format is set by HDIDManager.
		return HDIDManager.getInstance().getSavedVCTypeList(this.callerObject);
	}

	public JsonArray exWNGetDIDList() {
		PLog.i(TAG, "exWNGetDIDList()");

		// A null type is passed here, which leaves any filtering to the manager; the two-argument
		// overload below passes the caller's type instead.
		JsonArray didList = HDIDManager.getInstance().getDIDList(this.callerObject, null);
		PLog.d(TAG, "didList = " + didList);

		return didList;
	}

	public JsonArray exWNGetDIDList(String didType) {
		PLog.i(TAG, "exWNGetDIDList(String didType)");

		JsonArray didList = HDIDManager.getInstance().getDIDList(this.callerObject, didType);
		PLog.d(TAG, "didList = " + didList);

		return didList;
	}

	public void exWNGetIssuer(final String resultCallback) {
		PLog.i(TAG, "exWNGetIssuer(final String resultCallback) resultCallback = " + resultCallback);

		// The issuer data comes back only through the listener and resultCallback.
		HDIDManager.getInstance().getIssuer(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNShowVC(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNShowVC(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// Showing the VC is delegated with params unchanged, and its outcome is forwarded to
		// script.
		HDIDManager.getInstance().showVC(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNDeleteCertificate(){
		PLog.i(TAG, "exWNDeleteCertificate()");

		// HAuthManager.getInstance takes the activity on each call here, unlike
		// HDIDManager.getInstance.
		HAuthManager.getInstance(this.callerObject).deleteCertificateLocal();
	}

	public int exWNDeleteCertificateAuthType(){
		PLog.i(TAG, "exWNDeleteCertificateAuthType()");

		// The int comes straight from the manager, and its meaning is defined there.
		return HAuthManager.getInstance(this.callerObject).deleteCertificateAuthType();
	}

	public JSONObject exWNDeleteAuth(String certId){
		PLog.i(TAG, "exWNDeleteAuth(String certId) = " + certId);

		// Returns the manager's JSONObject synchronously, unlike the listener-based methods.
		return HAuthManager.getInstance(this.callerObject).deleteAuth(certId);
	}

	public JSONObject exWNDeleteCert(String certId, int certType){
		PLog.i(TAG, "exWNDeleteCert(String certId, int certType) certId = " + certId);
		PLog.i(TAG, "certType = " + certType);

		// certId and certType are passed through; only certId and certType are logged.
		return HAuthManager.getInstance(this.callerObject).deleteCert(certId, certType);
	}

	public JSONObject exWNGetCorpCertificateList(){
		PLog.i(TAG, "exWNGetCorpCertificateList()");

		// The certificate getters from here on are synchronous and return the manager's JSONObject
		// unchanged.
		return HAuthManager.getInstance(this.callerObject).getCorpCertificateList();
	}

	public JSONObject exWNGetCertificateBcID(){
		PLog.i(TAG, "exWNGetCertificateBcID()");

		return HAuthManager.getInstance(this.callerObject).getCertificateBcID();
	}

	public JSONObject exWNGetCertificateAuthType(){
		PLog.i(TAG, "exWNGetCertificateAuthType()");

		return HAuthManager.getInstance(this.callerObject).getCertificateAuthType();
	}

	public JSONObject exWNGetCertificateIssueDate(){
		PLog.i(TAG, "exWNGetCertificateIssueDate()");

		return HAuthManager.getInstance(this.callerObject).getCertificateIssueDate();
	}

	public JSONObject exWNGetCertificateExpireDate(){
		PLog.i(TAG, "exWNGetCertificateExpireDate()");

		return HAuthManager.getInstance(this.callerObject).getCertificateExpireDate();
	}

	public JSONObject exWNGetAuthType(String certId){
		PLog.i(TAG, "exWNGetAuthType(String certId) = " + certId);

		// The lookups keyed by certId also pass certId through unchanged.
		return HAuthManager.getInstance(this.callerObject).getAuthType(certId);
	}

	public JSONObject exWNGetStartDate(String certId){
		PLog.i(TAG, "exWNGetStartDate(String certId) = " + certId);

		return HAuthManager.getInstance(this.callerObject).getStartDate(certId);
	}

	public JSONObject exWNGetEndDate(String certId){
		PLog.i(TAG, "exWNGetEndDate(String certId) = " + certId);

		return HAuthManager.getInstance(this.callerObject).getEndDate(certId);
	}

	public void exWNAuthSDK(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNAuthSDK(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// The activity is passed twice: once to get the manager, and once to the run call itself.
		HAuthManager.getInstance(this.callerObject).runAuthSDK(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNAuthMulti(final String params, final String resultCallback){
		PLog.i(TAG, "exWNAuthMulti(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// Goes through HDIDManager rather than HAuthManager, and its result is forwarded like the
		// other listener calls.
		HDIDManager.getInstance().authMulti(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	/** VC 백업 */
	public void exWNBackupVC(final String vcId, final String holderDID, final String resultCallback){
		PLog.i(TAG, "exWNBackupVC(final String vcId, final String holderDID, final String resultCallback) = " + resultCallback);
		// vcId and holderDID are passed separately to the manager, and the result reaches script
		// only through resultCallback.
		PLog.d(TAG, "vcId / holderDID = " + vcId + " / " + holderDID);

		HDIDManager.getInstance().backupVC(this.callerObject, vcId, holderDID, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	/** DID가 소지한 VC 복구 */
	public void exWNRecoveryVC(final String did, final String resultCallback){
		PLog.i(TAG, "exWNRecoveryVC(final String did, final String resultCallback) = " + resultCallback);
		// The recovery outcome is delivered asynchronously to the script function named
		// resultCallback.
		PLog.d(TAG, "did = " + did);

		HDIDManager.getInstance().recoveryVC(this.callerObject, did, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNGetVCStatus(String vcId, final String resultCallback) {
		PLog.i(TAG, "exWNGetVCStatus(final String vcId, final String resultCallback) = " + resultCallback);
		PLog.d(TAG, "vcId = " + vcId);

		// vcId is not final because only resultCallback is captured by the listener.
		HDIDManager.getInstance().getVCStatus(this.callerObject, vcId, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public String exWNGetVCList() {
		PLog.i(TAG, "exWNGetVCList()");

		// The list must not be null, because size() is called on it with no check.
		JsonObject list = HDIDManager.getInstance().getVCList(this.callerObject);

		String vcList = "";
		// An empty object gives "" rather than "{}", so script can test for an empty string.
		if(list.size() != 0) {
			vcList = list.toString();
		}

		PLog.d(TAG, "vcList = " + vcList);

		return vcList;
	}

	public void exWNGetIssuerVCType(String params, final String resultCallback) {
		PLog.i(TAG, "exWNGetIssuerVCType(final String params, final String resultCallback) resultCallback = " + resultCallback);

		HDIDManager.getInstance().getIssuerVCType(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public String exWNExistDIDWithName(String name) {
		PLog.i(TAG, "exWNExistDIDWithName(final String name) = " + name);

		// Returns the manager's string directly, with no "Y"/"N" conversion here.
		return HDIDManager.getInstance().existDIDWithName(this.callerObject, name);
	}

	public String exWNGetDIDName(String did) {
		PLog.i(TAG, "exWNGetDIDName(String did) = " + did);

		// The name is logged and returned without change.
		String didName = HDIDManager.getInstance().getDIDName(this.callerObject, did);
		PLog.d(TAG, "didName = " + didName);

		return didName;
	}

	public String exWNGetDIDinVC(String vcId) {
		PLog.i(TAG, "exWNGetDIDinVC(final String vcId) = " + vcId);

		return HDIDManager.getInstance().getDIDinVC(this.callerObject, vcId);
	}

	public String exWNChangePin(String oldPinHash, String newPinHash) {
		PLog.i(TAG, "exWNChangePin(String oldPinHash, String newPinHash)");

		String changePin_YN = "N";

		// Both pin hashes are passed as given; any false from the manager leaves "N".
		if(HDIDManager.getInstance().changePin(this.callerObject, oldPinHash, newPinHash)) {
			changePin_YN = "Y";
		}

		PLog.d(TAG, "changePin_YN = " + changePin_YN);

		// Y/N 문자열로 반환
		return changePin_YN;
	}

	public String exWNGetVCDetailInfo(String vcId) {
		PLog.i(TAG, "exWNGetVCDetailInfo(final String vcId) = " + vcId);

		return HDIDManager.getInstance().getVCDetailInfo(this.callerObject, vcId);
	}

	public String exWNGetDIDInfo() {
		PLog.i(TAG, "exWNGetDIDInfo()");

		String didInfo = HDIDManager.getInstance().getDIDInfo(this.callerObject);
		PLog.d(TAG, "didInfo = " + didInfo);

		return didInfo;
	}

	public void exWNDeleteDID() {
		PLog.i(TAG, "exWNDeleteDID()");

		// Deletion result is not reported back; script gets nothing from this call.
		HDIDManager.getInstance().deleteDID(this.callerObject);
	}

	public void exWNSetDID(String did) {
		PLog.i(TAG, "exWNSetDID(final String didKey) = " + did);

		// Sets the given did through the manager, and nothing is returned to script.
		HDIDManager.getInstance().setDID(this.callerObject, did);
	}

	public void exWNStartNiceWebViewActivity(String param, final String resultCallback) {
		PLog.i(TAG, "exWNStartNiceWebViewActivity(final String params, final String resultCallback)");

		// Opens a web view activity through CustomWebViewManager and forwards its result to
		// resultCallback.
		CustomWebViewManager.getInstance().startNiceWebViewActivity(this.callerObject, param, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNStartViewElecDocActivity(String url) {
		PLog.i(TAG, "exWNStartViewElecDocActivity(final String url)");

		// Only the url is passed, and no result is sent back to script.
		CustomWebViewManager.getInstance().startViewElecDocActivity(this.callerObject, url);
	}

	public void exWNStartGiftiShowActivity(String url) {
		PLog.i(TAG, "exWNStartGiftiShowActivity(final String url)");
	}

	public String exWNHasPermissionYN(String permission) {
		PLog.i(TAG, "exWNHasPermissionYN(String permission) = " + permission);

		String result = "N";

		// The permission name is passed unchanged; any false leaves "N".
		if(PermissionManager.getInstance().hasPermission(this.callerObject, permission)) {
			result = "Y";
		}

		return result;	
	}

	public void exWNRequestPermissions(String params, final String resultCallback) {
		PLog.i(TAG, "exWNRequestPermissions(final String params, final String resultCallback)");
		PLog.d(TAG, "params = " + params);
		PLog.d(TAG, "resultCallback = " + resultCallback);

		// The params format is decided by PermissionManager; the grant results reach script
		// through the callback.
		PermissionManager.getInstance().requestPermissions(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNSendSMS(final String message) {
		PLog.i(TAG, "exWNSendSMS(final String message) = " + message);

		// A view intent with the SMS MIME type and the "sms_body" extra pre-fills the message.
		// There is no catch, so a missing handler throws ActivityNotFoundException to the caller.
		Intent callSMS = new Intent(Intent.ACTION_VIEW);
		callSMS.putExtra("sms_body", message);
		callSMS.setType("vnd.android-dir/mms-sms");
		this.callerObject.startActivity(callSMS);
	}

	public void exWNSendEmail(final String subject, final String body) {
		PLog.i(TAG, "exWNSendEmail(final String subject, final String body)");
		PLog.d(TAG, "subject = " + subject);
		PLog.d(TAG, "body = " + body);

		// Starts ACTION_SEND directly without a chooser, and an ActivityNotFoundException is not
		// caught here.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, body);
		this.callerObject.startActivity(email);
	}

	public void exWNShareSNSText(final String shareAppPackageName, final String shareText ) {
		PLog.i(TAG, "exWNShareSNSText(final String shareAppPackageName, final String shareText)");
		PLog.d(TAG, "shareAppPackageName = " + shareAppPackageName);
		PLog.d(TAG, "shareText = " + shareText);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// setPackage limits the share to one app, so if that app is missing startActivity throws
		// and the catch below runs.
		shareIntent.setPackage(shareAppPackageName);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		try {
			this.callerObject.startActivity(shareIntent);

		} catch(ActivityNotFoundException anfe) {
			PLog.e(TAG, "catch (ActivityNotFoundException anfe) {");

			Uri uri = Uri.parse("market://details?id=" + shareAppPackageName);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			this.callerObject.startActivity(marketIntent);
		}
	}

	public void exWNShareSNSImage(final String shareAppPackageName, final String shareFilepath) {
		PLog.i(TAG, "exWNShareSNSImage(final String shareAppPackageName, final String shareFilepath)");
		PLog.d(TAG, "shareAppPackageName = " + shareAppPackageName);
		PLog.d(TAG, "shareFilepath = " + shareFilepath);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// setFlags replaces all flags with the read grant, letting the receiving app open the
		// content URI.
		shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 임시 권한 부여
		shareIntent.setPackage(shareAppPackageName);

		File shareFile = new File(shareFilepath);
		PLog.d(TAG, "shareFile = " + shareFile);

		// The authority must match a FileProvider declared as packageName plus ".fileprovider". A
		// file outside that provider's configured paths makes getUriForFile throw
		// IllegalArgumentException before any share starts.
		Uri shareFileUri = FileProvider.getUriForFile(this.callerObject, this.callerObject.getPackageName() + ".fileprovider", shareFile);
		PLog.d(TAG, "shareFileUri = " + shareFileUri);

		shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);

		try {
			this.callerObject.startActivity(shareIntent);
			
		} catch(ActivityNotFoundException anfe) {
			PLog.e(TAG, "catch (ActivityNotFoundException anfe) {");

			// Same store fallback as text sharing when the target app is not installed.
			Uri uri = Uri.parse("market://details?id=" + shareAppPackageName);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			this.callerObject.startActivity(marketIntent);
		}
	}
	
	public void exWNExafeAppDefence(final String resultCallback) {
		PLog.i(TAG, "exWNExafeAppDefence(final String resultCallback)");

		// The check's result is forwarded to resultCallback as JSON.
		ZalvaRaAppDefence.getInstance().verify(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNStartAntiCapture(String params) {
		// params is not read; callerObject must be a BaseActivity for the cast below.
		Log.e(TAG, "exWNStartAntiCapture");

		((BaseActivity)this.callerObject).StartAntiCapture();
	}

	public void exWNStopAntiCapture(String params) {
		// Mirrors the start call and needs the same BaseActivity type.
		Log.e(TAG, "exWNStopAntiCapture");

		((BaseActivity)this.callerObject).StopAntiCapture();
	}
	
	public void exWNMoveDeviceBiometricSetting(){
		PLog.i(TAG, "exWNMoveDeviceBiometricSetting()");
	
		// Hands off to the auth manager, which owns the settings navigation.
		HAuthManager.getInstance(this.callerObject).moveDeviceBiometricSetting();
	}

	public void exWNSetbrightnessMax(){
		PLog.i(TAG, "exWNSetbrightnessMax");

		// Window brightness changes are done by BrightnessUtil for the calling activity only.
		BrightnessUtil.setWindowBrightnessMax(this.callerObject);
	}

	public void exWNSetbrightnessBasic(){
		PLog.i(TAG, "exWNSetbrightnessBasic");

		// Hands the window back to the system brightness through BrightnessUtil.
		BrightnessUtil.setWindowBrightnessSystem(this.callerObject);
	}
	
	public void exWNQrToNfc(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNQrToNfc(final String params, final String resultCallback)");

		// The QR to NFC outcome comes back asynchronously to resultCallback.
		ALinkQrToNfc.getInstance().qrToNfc(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}
	
	public void exWNGetADID(final String resultCallback) {
		PLog.i(TAG, "exWNGetADID(final String resultCallback)");

		// The identifier is fetched asynchronously and delivered as a JSON result.
		GoogleADID.getInstance().getADID(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}
	
	public void exWNShowHalfKeypad(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNShowHalfKeypad(final String params, final String resultCallback)");

		// params configure the keypad in the manager, and the entered result reaches script
		// through the callback.
		ZalvaRaExafeKeySec.getInstance().showHalfKeypad(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNShowFullKeypad(final String params, final String resultCallback) {
		PLog.i(TAG, "exWNShowFullKeypad(final String params, final String resultCallback)");

		// Same flow as the half keypad, using the full keypad variant.
		ZalvaRaExafeKeySec.getInstance().showFullKeypad(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public int exWNCheckPossibleUseBiometric(){
		PLog.i(TAG, "exWNCheckPossibleUseBiometric()");
	
		// Returns the manager's int code; its meaning is set in HAuthManager.
		return HAuthManager.getInstance(this.callerObject).checkPossibleUseBiometric();
	}

	public String exWNGetVCType(String vcId) {
		PLog.i(TAG, "exWNGetVCType(final String vcId) = " + vcId);

		return HDIDManager.getInstance().getVCType(this.callerObject, vcId);
	}

	public void exWNDelegationVC(final String params, final String resultCallback){
		PLog.i(TAG, "exWNDelegationVC(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// Delegation params pass through unchanged, and the result goes to resultCallback.
		HDIDManager.getInstance().delegationVC(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNSetBlockChainServerDomain(String params){
		PLog.i(TAG, "exWNSetBlockChainServerDomain(final String params)");
		PLog.d(TAG, "params = " + params);

		// params is stored by HAuthManager as the domain, with no parsing here.
		HAuthManager.getInstance(this.callerObject).setBlockChainServerDomain(params);
	}

	public void exWNSetBlockChainServerDomain_C(String params){
		PLog.i(TAG, "exWNSetBlockChainServerDomain_C(final String params)");
		PLog.d(TAG, "params = " + params);

		// Same as above for the _C variant of the setting.
		HAuthManager.getInstance(this.callerObject).setBlockChainServerDomain_C(params);
	}

	public void exWNGetAssertionMethod(final String did, final String resultCallback) {
		PLog.i(TAG, "exWNGetAssertionMethod(final String did, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "did = " + did);

		// did is passed on, and the assertion method comes back through the listener.
		HDIDManager.getInstance().getAssertionMethod(this.callerObject, did, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public void exWNStartVerifyVP(final String resultCallback) {
		PLog.i(TAG, "exWNStartVerifyVP(final String resultCallback) resultCallback = " + resultCallback);

		// Verification starts with no params, and the outcome is delivered to resultCallback.
		HDIDManager.getInstance().startVerifyVP(this.callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	// ***************** WRAPPING INTERFACE METHOD END **********************

	public void setScreenBrightness(Activity activity, float brightnessValue) {
		// A null activity makes this a silent no-op.
		if (activity == null) {
			return;
		}

		// screenBrightness takes 0 to 1, or a negative value to follow the user's setting. The
		// change applies only after the attributes are set back on the window.
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.screenBrightness = brightnessValue;
		activity.getWindow().setAttributes(layoutParams);
	}

	public void exWNShowLoading() {
		Log.i("TEST", "exWNShowProgress > ProgressDialog is " + progressDialog);
		// Dismisses any dialog already tracked, so at most one loading dialog is held in
		// progressDialog.
		exWNHideLoading();

		// Indeterminate and not cancelable, so the back key does not close it and it stays until
		// exWNHideLoading runs.
		progressDialog = ProgressDialog.show(this.callerObject, "", "", true, false);
		// Replaces the default dialog content with the app's own progress layout.
		progressDialog.setContentView(R.layout.addon_net_progressnetworkdialoglayout);
		progressDialog.show();
	}

	public void exWNHideLoading() {
		Log.i("TEST", "exWNDismissProgress > ProgressDialog is " + progressDialog);

		if (progressDialog != null) {
			try{
				progressDialog.dismiss();
				// Cleared only after a successful dismiss.
				progressDialog = null;

			} catch(RuntimeException re){
				PLog.w(TAG, "예외 발생");
			}
		}
	}

	public String isShowingLoading() {
		// Reflects only whether the field is set, not whether the dialog is actually visible on
		// screen.
		return progressDialog != null ? "Y" : "N";
	}

	public void exWNUnRegistVC(String params, final String resultCallback) {
		PLog.i(TAG, "exWNUnRegistVC(final String params, final String resultCallback) resultCallback = " + resultCallback);
		PLog.d(TAG, "params = " + params);

		// params pass through unchanged, and the result reaches script through resultCallback.
		HDIDManager.getInstance().unRegistVC(this.callerObject, params, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				PLog.i(TAG, "onResult(JSONObject result) = " + result);

				invokeJavascriptCallback(resultCallback, result);
			}
		});
	}

	public String exWNExistVC(String params) {
		PLog.i(TAG, "exWNExistVC(final String params)");
		PLog.d(TAG, "params = " + params);

		String existVC_YN = "N";

		// Any false from the manager leaves the answer at "N".
		if(HDIDManager.getInstance().existVC(this.callerObject, params)) {
			existVC_YN = "Y";
		}

		PLog.d(TAG, "existVC_YN = " + existVC_YN);

		return existVC_YN;
	}

	public void exWNGoAppSettings() {
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens the system details screen for this app's own package, built as "package:" plus the
		// package name.
		i.setData(Uri.parse("package:" + this.callerObject.getPackageName()));
		this.callerObject.startActivity(i);
	}
	
}
