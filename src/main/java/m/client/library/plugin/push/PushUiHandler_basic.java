/*
 * Turns push-server results into JavaScript calls in the app's web view. Each Message carries a
 * what code naming the finished operation and an obj holding the server's JSON reply as a String.
 * handleMessage parses that reply and reports SUCCESS only when RESULT_CODE equals "200", adding
 * RESULT_MSG as error otherwise. The report runs as javascript:callback(json) on the UI thread of
 * the topmost activity, where callback is the name PushManager currently stores. A message that
 * arrives while the top activity is not a MainActivity, or whose JSON lacks a required key,
 * produces no call.
 */
package m.client.library.plugin.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUiHandler_basic extends Handler{

	// 작업 코드
	public static final int REG_PUSHSERVICE_COMPLETED = 0; //서비스 등록
	public static final int REG_PUSHUSER_COMPLETELED = 1; //사용자 등록
	public static final int GET_PUSHMESSAGES_COMPLETELED = 2; //메시지 수신
	public static final int UNREG_PUSHSERVICE_COMPLETED = 3; //서비스 해제
	public static final int SEND_MESSAGE_COMPLETED = 4; //메시지 송신
	public static final int REG_SERVICEANDUSER_COMPLETED = 5; //서비스 등록 및 사용자 등록
	public static final int REG_GROUP_COMPLETED = 6; //그룹 등록
	public static final int UNREG_GROUP_COMPLETED = 7; //그룹 서비스 해제
	public static final int INIT_BADGE_COMPLETED = 8; //뱃지 초기화
	public static final int READ_MESSAGE_COMPLETED = 9; //메시지 읽기
	public static final int UNREG_PUSHUSER_COMPLETED = 10; //사용자 푸시 해제
	public static final int GET_REGISTERED = 11; //사용자 등록 여부
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * object, so messages are handled on that thread, which need not be the UI thread.
	 */
	public PushUiHandler_basic() {}

	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		// The target is looked up per message, so a result goes to whatever activity is on top
		// when it is handled, not to the one that started the request.
		final Activity lastActivity = ActivityHistoryManager.getInstance().getTopActivity();
		
		// Results are dropped without retry when the top activity is null or of any other type,
		// because only MainActivity supplies the web view used below.
		if(!(lastActivity instanceof MainActivity)) return;
		
		final MainActivity mainActivity	= (MainActivity)lastActivity;
		// Read once before the switch and captured by every Runnable except the one for
		// GET_REGISTERED, which calls a fixed function name instead.
		String callback = PushManager.getInstance().getCurrentCallback(lastActivity.getApplicationContext());
		
		switch (msg.what) {
		case REG_PUSHSERVICE_COMPLETED :
			try{
				// obj must be a String: another type throws ClassCastException and a malformed
				// string throws JSONException, both caught below, so no JavaScript call is made.
				String strData = (String)msg.obj;
				new StringBuilder().append("REG_PUSHSERVICE_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				// getString throws when RESULT_CODE or RESULT_MSG is missing, which also ends this
				// case without notifying the page.
				String m_strResultCode		= jResultData.getString("RESULT_CODE");
				String m_strResultBody		= jResultData.getString("RESULT_MSG");
				
				String isRegister = "";
                // ISREGISTER is optional; when it is absent the value stays empty, the override
                // below is skipped and an empty isRegister is still sent.
                if(jResultData.has("ISREGISTER"))
                    isRegister = jResultData.getString("ISREGISTER");
				
				if(!TextUtils.isEmpty(isRegister)) {
					// C forces success by setting the code to 200 whatever the server sent, while
					// N only replaces the message, so the status still follows the server code.
					// Example: code 500 with N gives status FAIL, isRegister N and error 서비스 재등록
					// 필요; code 500 with C gives status SUCCESS and isRegister C.
					if(isRegister.equals("C")) {
                        m_strResultBody	= "사용자 재등록 필요";
                        m_strResultCode	= "200";
                    }
					else if(isRegister.equals("N")) {
                        m_strResultBody	= "서비스 재등록 필요";
					}
				}
				
				// Copied into final locals because the anonymous Runnable can capture only final
				// or effectively final values, and the code and body are reassigned above.
				final String finalCode 	= m_strResultCode;
				final String finalBody 	= m_strResultBody;
				final String finalRegister = isRegister;
				// WebView methods must run on the UI thread, and this handler's thread is fixed at
				// construction, so the call is posted to the activity.
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							// Only the exact string 200 counts as success; null or any other code,
							// such as 201, yields FAIL and adds the error text.
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							jRes.put("isRegister", finalRegister);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							// The JSON text is inserted as an object literal, so with callback
							// onPush the page runs javascript:onPush({"status":"SUCCESS",...});
							// the callback must name a global function taking one argument.
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							// A JSON put failure inside the Runnable is only printed, so the page
							// is not called.
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				// Catches cast, parse and missing-key failures for the whole case; the page is
				// then not notified that the request finished.
				e.printStackTrace();
			}
			break;

		case REG_PUSHUSER_COMPLETELED:
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("REG_PUSHUSER_COMPLETELED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				// Same flow as the service case without any ISREGISTER handling: the page receives
				// status and, on failure, error.
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
			
			case GET_REGISTERED:
	            try{
	                String strData = (String)msg.obj;
	                new StringBuilder().append("GET_REGISTERED RESULT:: ").append(strData);
	                // Kept final so the Runnable can read ISREGISTER from it later on the UI
	                // thread.
	                final JSONObject jResultData = new JSONObject(strData);
	                final String m_strResultCode        = jResultData.getString("RESULT_CODE");
	                final String m_strResultBody        = jResultData.getString("RESULT_MSG");
	                lastActivity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        try{
	                            String status = "200".equals(m_strResultCode)?"SUCCESS":"FAIL";
	                            JSONObject jRes = new JSONObject();
	                            jRes.put("status", status);
	                            // The payload has one variable key: ISREGISTER on success, error
	                            // on failure, where result also carries the raw code. Example:
	                            // code 200 with ISREGISTER C sends status SUCCESS and ISREGISTER
	                            // C; code 404 sends status FAIL, result 404 and error holding
	                            // RESULT_MSG.
	                            String key = "ISREGISTER";
	                            String value = "";
	                            if("FAIL".equals(status)){
	                                jRes.put("result", m_strResultCode);
	                                key     = "error";
	                                value   = m_strResultBody;
	                            }else{
	                                // optString returns an empty string when the reply has no
	                                // ISREGISTER, so success is still reported with an empty
	                                // value.
	                                value   = jResultData.optString("ISREGISTER");
	                            }
	                            jRes.put(key, value);
	                            // Unlike the other cases, this ignores the stored callback and
	                            // calls a page function named get_registered.
	                            mainActivity.getWebView().loadUrl("javascript:" + "get_registered" + "(" + jRes.toString() + ");");
	                        }catch(JSONException e){
	                            e.printStackTrace();
	                        }
	                    }
	                });
	            }catch(Exception e){
	                e.printStackTrace();
	            }
	            break;
			
		case SEND_MESSAGE_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("SEND_MESSAGE_COMPLETED RESULT:: ").append(strData);
				// Kept final so the UI-thread Runnable can read RESULT_BODY from the parsed reply.
				final JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							// result is added for both outcomes; optString gives an empty string
							// when RESULT_BODY is absent.
							jRes.put("result", jResultData.optString("RESULT_BODY"));
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		case UNREG_PUSHSERVICE_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("UNREG_PUSHSERVICE_COMPLETED RESULT:: ").append(strData);
				// Unregistering the service reports only status and, on failure, error.
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}

			break;

		// Combined service and user registration uses the plain status and error shape, with no
		// isRegister field, unlike REG_PUSHSERVICE_COMPLETED.
		case REG_SERVICEANDUSER_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("REG_SERVICEANDUSER_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		// Group registration follows the same rules; a 200 reply yields only a status of SUCCESS.
		case REG_GROUP_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("REG_GROUP_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		// Group removal reports the same way, so a page can share one handler for both group
		// operations.
		case UNREG_GROUP_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("UNREG_GROUP_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		// Badge reset sends nothing beyond status and, on failure, the server's RESULT_MSG as
		// error.
		case INIT_BADGE_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("INIT_BADGE_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		// Marking a message read reports with the same status and error shape as the cases above.
		case READ_MESSAGE_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("READ_MESSAGE_COMPLETED RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		// User unregistration follows the same rules; a reply without RESULT_MSG is caught below
		// and never reaches the page.
		case UNREG_PUSHUSER_COMPLETED :
			try{
				String strData = (String)msg.obj;
				new StringBuilder().append("UNREG_PUSHUSER RESULT:: ").append(strData);
				JSONObject jResultData = new JSONObject(strData);
				final String finalCode	= jResultData.getString("RESULT_CODE");
				final String finalBody	= jResultData.getString("RESULT_MSG");
				lastActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jRes = new JSONObject();
							String status = "200".equals(finalCode)?"SUCCESS":"FAIL";
							jRes.put("status", status);
							if("FAIL".equals(status)) jRes.put("error", finalBody);
							mainActivity.getWebView().loadUrl("javascript:" + callback + "(" + jRes.toString() + ");");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
			
		// Any what value without a case here is ignored, so nothing is sent to the page.
		default:
			new StringBuilder().append("UNKNOWN MESSAGE:: ").append(msg.what);

			break;
		}
	}

}
