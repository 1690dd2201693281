/*
 * Runs an app tamper check and reports its outcome to a stored listener as JSON. verify stores the
 * listener, builds the check manager with a weak message handler, and starts a background task.
 * That task shows a spinner, calls the check API, then polls a static flag until the handler's
 * message arrives or the wait ends. handleMessage sets the flag and maps the message's what code
 * to a success or failure response. The flag and the listener live in one shared state, so
 * overlapping checks share both.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;

import kr.go.tornelin.seoulwallet.nativeex.exafeappdefence.AppDefenceManager;

import m.client.android.library.core.utils.PLog;

import net.zalvara.exafe.appdefence.module.appdefence.RefHandlerMessage;
import net.zalvara.exafe.appdefence.module.appdefence.WeakHandler;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvaRaAppDefence extends NativeBase implements RefHandlerMessage {

	public static final String LOG_TAG = "ZalvaRaAppDefence";
	
//<singleton-----------------------------------------------------------
	public static ZalvaRaAppDefence instance = null;
	
	/**
	 * Creates the one shared instance on first use; synchronized so that concurrent callers get
	 * the same object.
	 */
	public static synchronized ZalvaRaAppDefence getInstance() {
		if (instance == null) {
			instance = new ZalvaRaAppDefence();
		}
		return instance;
	}
//-----------------------------------------------------------singleton>

	// AppDefence 체크 결과 성공/실패를 나타내기 위한 변수
	public final static int APP_DEFENCE_CHECK_SUCCESS = 0;
	/**
	 * Message what codes handled in handleResultMessage; any other value is ignored and no result
	 * is sent.
	 */
	public final static int APP_DEFENCE_CHECK_FAIL = 3;
	public final static int APP_DEFENCE_CHECK_ERROR = 4;

	/**
	 * Messages from the check manager reach handleMessage through this handler, which is given
	 * this object as its RefHandlerMessage.
	 */
	public WeakHandler handler = new WeakHandler(this);
	/**
	 * Set by handleMessage, then read and cleared by the background task's polling loop; because
	 * it is static, it is shared by every instance.
	 */
	public static boolean isResultReceived = false;

	/////////////////////////////////////////////////////////////////////////
	public AppDefenceManager appDefenceManager = null;

	public static AppDefenceManager getAppDefenceManager(ZalvaRaAppDefence defence) {
		return defence.appDefenceManager;
	}

	public void verify(final Activity activity, final ResultListener resultListener) {
		PLog.i(LOG_TAG, "verify(Activity activity, final ResultListener resultListener)");
		PLog.i(LOG_TAG, "resultListener = " + resultListener);

		this.resultListener = resultListener;
		// startAppDefence must run first, because the task's dialog field is built from
		// appDefenceManager's context when the task is constructed.
		startAppDefence(activity);
		new ProgressDialogTask().execute();
	}

	public class ProgressDialogTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Initialized at construction, so appDefenceManager must already be set or this throws a
		 * NullPointerException.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(appDefenceManager.getContext());

		@Override
		public void onPreExecute() {
			PLog.e(LOG_TAG, "ProgressDialogTask onPreExecute()");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(ExafeMsgHandler.getErrorMessage(5001));
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Void result) {
			PLog.e(LOG_TAG, "ProgressDialogTask onPostExecute(Void result)");
			progressDialog.dismiss();

			super.onPostExecute(result);
		}

		@Override
		public Void doInBackground(Void... arg0) {
			PLog.e(LOG_TAG, "ProgressDialogTask doInBackground(Void... arg0)");
			try {
				// The check's result arrives asynchronously through handleMessage, not as a return
				// value.
				appDefenceManager.simpleAppDefenceCallApi();
				// 결과 수신을 최대 50회, 500ms 간격으로 확인한다
				for (int ii=0; ii<50; ii++) {
					// Waits at most 50 × 500 ms = 25 s. After that the spinner is dismissed even
					// if no result came, and the flag is reset only when a result was seen.
					Thread.sleep(500);
					if (ZalvaRaAppDefence.isResultReceived()) {
						// Cleared so that the next verify starts polling from false.
						ZalvaRaAppDefence.applyResultReceived(false);
						break;
					}
				}
			} catch (InterruptedException e) {
				PLog.e(LOG_TAG, "ProgressDialogTask } catch (InterruptedException e) {");
			}
			return null;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		PLog.e(LOG_TAG, "handleMessage(Message msg) = " + msg);
		// The flag is set before handling so the polling loop can stop and dismiss the spinner.
		ZalvaRaAppDefence.setResultReceived(true);
		this.handleResultMessage(msg);
	}




	/////////////////////////////////////////////////////////////////////////

	/**
	 * @fn startAppDefence
	 * @brief AppDefence 초기 설정을 진행한다.
	 */
	public final void startAppDefence(Activity activity) 
	{
		//Handler 를 전달하면서, 위변조 검증 인스턴스를 생성한다.
		appDefenceManager = new AppDefenceManager(activity, handler);
		// 위변조 검증 실행
		appDefenceManager.initAppDefennce();
	}

	public static String getLogTag() {
		return LOG_TAG;
	}

	public static boolean isResultReceived() {
		return hasResultReceived();
	}

	public static void applyResultReceived(boolean isResultReceived) {
		setResultReceived(isResultReceived);
	}

	public static void setResultReceived(boolean isResultReceived) {
		ZalvaRaAppDefence.isResultReceived = isResultReceived;
	}

	public static boolean hasResultReceived() {
		return isResultReceived;
	}

	public final void sendFailureResult(String resultCode, String resultMessage) {
		JSONObject jsonResponse = new JSONObject();
		try {
			// The top-level code and msg are fixed. The check's own code and message go inside
			// resultData, e.g. {"resultCode":"-1","resultMessage":"AppDefence Result :
			// ExafeException"} for the error case.
			jsonResponse.put("code", "-1000");
			jsonResponse.put("msg", "위변조 검증 실패");

			JSONObject resultData = new JSONObject();
			resultData.put("resultCode", resultCode);
			resultData.put("resultMessage", resultMessage);

			jsonResponse.put("resultData", resultData);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "catch (JSONException e) {");
		}
		sendResultJson(jsonResponse, true);
	}


	/**
	 * @fn handleResultMessage
	 * @brief AppDefence 체크 결과 수신 처리
	 */
	public final void handleResultMessage(Message msg)
	{
		PLog.i(LOG_TAG, "ejej handleMessage(Message msg) = " + msg);
		switch (msg.what) {
		
			case APP_DEFENCE_CHECK_SUCCESS:
			{
				sendSuccess();
			}
			break;
			
			case APP_DEFENCE_CHECK_FAIL:
			{
				// The message obj's text is used as both resultCode and resultMessage, so obj must
				// be non-null here.
				sendFailureResult(msg.obj.toString(), msg.obj.toString());
			}
			break;
			
			case APP_DEFENCE_CHECK_ERROR:
			{
				sendFailureResult("-1", "AppDefence Result : ExafeException");
			}
			break;
		
			default:
			
			break;
		
		}
	}


	
}
