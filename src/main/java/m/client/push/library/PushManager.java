/*
 * Acts as the app-facing entry point of the push library. Many public methods first call
 * initConfig while the shared initialized flag is false, then forward to the PushHandler singleton
 * or write values through PushUtils storage. Registration and unregistration are driven from here.
 * Read and receive confirmations are built here as ReadMessageInfo objects, from either a UPNS
 * payload or an FCM payload nested under "mps". Purchase and session reports go to a UMPC server
 * through the inner UmpcRequestTask, which posts on a pool thread and passes the parsed reply to a
 * listener on the main thread. A static helper turns a NotificationBuilder into a platform
 * Notification.
 */
package m.client.push.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalvedor.permission.MCorePermission;
import com.zalvedor.permission.MCorePermissionListener;
import com.zalvedor.permission.MCorePermissionUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import m.client.push.library.common.CheckUpPushAgent;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.network.PushNetworkManager;
import m.client.push.library.network.UMPCNetworkCallbackListener;
import m.client.push.library.notification.NotificationBuilder;
import m.client.push.library.service.ReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    public final static String TAG = PushManager.class.getSimpleName();
    /**
     * Holds the one shared manager. getInstance creates it on first use and returns the same
     * object afterwards, so the initialized flag below is shared by all callers that go through
     * getInstance.
     */
    public static PushManager instance = null;
    /**
     * Set to true by initConfig and back to false by each unregisterPushService overload. While it
     * is false, the entry points that check it call initConfig first, so PushHandler has its
     * config loaded before the call is forwarded.
     */
    public boolean initialized = false;
    public String klass;

    /**
     * Posts one UMPC request off the main thread. doInBackground sends the map as a JSON body and
     * returns the reply, or an error object with code 9999. onPostExecute records successfully
     * purchased campaign ids and passes the result to the listener, so setListener must be called
     * before the task is executed.
     */
    public class UmpcRequestTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {
        /**
         * Receives the final JSON from onPostExecute; each caller in this class sets it through
         * setListener before executing the task.
         */
        public UMPCNetworkCallbackListener listener;
        /**
         * Passed to the network call and used after the request to read and write the stored
         * campaign id list.
         */
        public Context context;

        public UmpcRequestTask(Context context) {
            this.context = context;
        }

        public void setListener(UMPCNetworkCallbackListener listener) {
            this.listener = listener;
        }

        /**
         * Runs on a pool thread. The map is cast to HashMap and carries two control keys, url and
         * timeout, which are read and then removed, so only the remaining keys (appId, cuid and,
         * for purchases, id) become the request body. A parsed reply is tagged with url and id for
         * onPostExecute; a network failure or a reply that is not a JSON object yields code 9999
         * with the exception message instead.
         */
        @Override
        public JSONObject doInBackground(Map<String, String>... requestTasks) {
            PushNetworkManager networkManager = new PushNetworkManager();
            JSONObject requestJsonObject = null;
            Throwable exception;
            HashMap<String, String> requestData = (HashMap<String, String>) requestTasks[0];
            String requestTargetUrl = requestData.get("url");
            // Timeout in milliseconds. The callers here always put a timeout, so the 30000 default
            // applies only when the key is absent; a non-numeric value makes parseInt throw a
            // NumberFormatException that is not caught here.
            int UMPC_TIMEOUT_SETTING = Integer.parseInt(requestData.getOrDefault("timeout", "30000"));
            networkManager.setTimeout(UMPC_TIMEOUT_SETTING);
            // requestData is the same map object, so these removals affect it too; id is not
            // removed and is still read after the request.
            requestTasks[0].remove("url");
            requestTasks[0].remove("timeout");

            try {
                // The remaining entries become the JSON body. The reply text must parse as a JSON
                // object, otherwise a JSONException sends control to the error branch.
                String requestResult = networkManager.postJSON(requestTargetUrl, new JSONObject(requestTasks[0]), context, "application/json; charset=utf-8");
                requestJsonObject = new JSONObject(requestResult);
                // The url tag lets onPostExecute recognise purchase requests, and the id tag tells
                // it which campaign succeeded; session requests carry no id and are tagged with
                // -1.
                requestJsonObject.put("url", requestTargetUrl);
                requestJsonObject.put("id", requestData.getOrDefault("id", "-1"));
                return requestJsonObject;
            } catch (IOException e) {
                exception = e;
                try {
                    // 네트워크 오류 시 에러 코드로 결과 생성
                    requestJsonObject = new JSONObject();
                    requestJsonObject.put("code", 9999);
                    requestJsonObject.put("message", e.getMessage());
                } catch (Exception ignored) {

                }
            } catch (JSONException e) {
                // Uses the same error shape as a network failure, so a reply that is not valid
                // JSON also reaches the listener as code 9999.
                exception = e;
                try {
                    requestJsonObject = new JSONObject();
                    requestJsonObject.put("code", 9999);
                    requestJsonObject.put("message", e.getMessage());
                } catch (Exception ignored) {

                }
            }
            // Reached only from a catch branch, so exception is assigned here. The error object
            // has no url tag, so onPostExecute does not count it as a purchase.
            exception.printStackTrace();
            return requestJsonObject;
        }

        /**
         * Runs on the main thread. Only successful purchase replies carry a url containing
         * mobile/purchase, so only they update the stored campaign list. The url and id tags are
         * then removed, leaving the listener with the server's own fields plus nothing added.
         */
        @Override
        public void onPostExecute(JSONObject result) {
            // A null result happens only if building the error object itself failed; the listener
            // is then never called.
            if (result == null) {
                return;
            }
            if (result.optString("url").contains("mobile/purchase")) {
                String id = result.optString("id");
                String oldID = PushUtils.getStringFromStorage("UMPC_CAMPAIN_IDS", context, "");
                StringBuffer newID = new StringBuffer();

                // 최근 구매 캠페인 id 최대 10개를 콤마로 구분하여 저장
                if (!TextUtils.isEmpty(oldID)) {
                    String[] ids = oldID.split(",");
                    List<String> strList = new ArrayList<String>(Arrays.asList(ids));
                    // A duplicate id leaves the list unchanged, so the same string is written
                    // back.
                    if (!strList.contains(id)) {
                        strList.add(id);
                        // Keeps at most ten ids by dropping the oldest: with ten stored ids and a
                        // new one, the list grows to eleven and index 0 is removed.
                        if (strList.size() > 10) {
                            strList.remove(0);
                        }
                    }

                    // Joins with commas and no trailing separator: the list a, b, c is written as
                    // a,b,c, with the last element appended after the loop.
                    for (int i = 0; i < strList.size() - 1; i++) {
                        newID.append(strList.get(i));
                        newID.append(",");
                    }
                    newID.append(strList.get(strList.size() - 1));
                } else {
                    // First recorded purchase, so the stored value is just this id.
                    newID.append(id);
                }
                PushUtils.setStringToStorage("UMPC_CAMPAIN_IDS", newID.toString(), context);
            }
            try {
                result.remove("url");
                result.remove("id");
            } catch (Exception ignored) {

            }
            // Calls whatever listener setListener received; it is called only when a non-null
            // result exists.
            listener.onResult(result);
        }
    }

    /**
     * Creates the shared manager on the first call and returns that same instance on every later
     * call.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 현재 colletion에 저장중인 push data를 삭제
     *
     * @param context
     */
    public void removePushJsonData(Context context) {
        PushHandler.getInstance().removePushJsonData(context);
    }

    /**
     * 현재 colletion에 저장중인 push data를 반환
     *
     * @param context
     */
    public String getPushJsonData(Context context) {
        return PushHandler.getInstance().getPushJsonData(context);
    }

    /**
     * 현재 colletion에 push data 저장
     *
     * @param context
     * @param pushData
     */
    public void setPushJsonData(Context context, String pushData) {
        PushHandler.getInstance().setPushJsonData(context, pushData);
    }

    /**
     * 현재 colletion에 push data 저장중인지 여부
     *
     * @param context
     */
    public String hasPushJsonData(Context context) {
        // Passes through PushHandler's String result unchanged rather than converting it to a
        // boolean.
        return PushHandler.getInstance().hasPushJsonData(context);
    }

    /**
     * 푸시서비스 프로세스를 중지
     *
     * @param context
     */
    public void stopPushService(Context context) {
        PushHandler.getInstance().stopPushService(context);
    }

    /**
     * 저장된 UPNS PSID가 존재하는지 확인
     *
     * @param context
     * @return UPNS PSID 존재 여부
     */
    public boolean checkUpnsId(Context context) {
        // Loads config into PushHandler the first time one of these calls runs; later calls skip
        // it until an unregister resets the flag.
        if (!initialized) {
            initConfig(context);
        }
        // A non-empty value under UPNS_PSID is taken as a completed UPNS registration; null or
        // empty gives false.
        String upnsId = PushUtils.getStringFromStorage("UPNS_PSID", context);
        if (!TextUtils.isEmpty(upnsId)) {
            return true;
        }
        return false;
    }

    /**
     * 푸시 관련 Manifest 파일명 설정 (res/ 경로 하위로 저장)
     *
     * @param context
     * @param manifestFileName
     */
    public void setManifestFile(Context context, String manifestFileName) {
        if (!initialized) {
            initConfig(context);
        }
        // Stores the path relative to res in user storage: push_manifest.xml is saved as
        // res/push_manifest.xml.
        PushUtils.setUserStringToStorage("KEY_MANIFEST_FILE", "res/" + manifestFileName, context);
    }

    /**
     * 런처 아이콘 배지 카운트 설정
     *
     * @param context
     * @param badgeCount
     */
    public void setDeviceBadgeCount(Context context, String badgeCount) {
        if (!initialized) {
            initConfig(context);
        }
        // Broadcasts the badge update with this package and its launcher class, which PushUtils
        // resolves from the context.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", PushUtils.getLauncherClassName(context));
        // badgeCount must be a decimal integer string; anything else makes parseInt throw before
        // the broadcast is sent.
        intent.putExtra("badge_count", Integer.parseInt(badgeCount));
        context.sendBroadcast(intent);
    }

    /**
     * receiveConfirmType 값이 auto가 아닌 경우에만 UPNS 수신확인 메세지를 전송
     *
     * @param context
     * @param msgUniqueKey
     */
    public void upnsMessageReceiveConfirm(Context context, String msgUniqueKey) {
        if (!initialized) {
            initConfig(context);
        }
        String type = getPushConfigInfo(context).getReceiveConfirmType();

        // When no type is configured or the type is auto, nothing is sent; any other value leads
        // to the confirmation broadcast.
        if (TextUtils.isEmpty(type) || "auto".equals(type)) {
            PushLog.d(TAG, "[upnsMessageReceiveConfirm] Not Supported type.");
            return;
        }

        ReadMessageInfo readMessageInfo = new ReadMessageInfo();
        // Status 1 is used for this UPNS confirmation; the read confirmations below use 3 and the
        // receive confirmations use 2.
        readMessageInfo.setStatus("1");
        readMessageInfo.setMsgUniqueKey(msgUniqueKey);
        readMessageInfo.setPnsid("UPNS");
        // The action is the package name plus .ACTION_UPNS, and the BUNDLE extra names the
        // operation for the receiver to run.
        Intent upnsIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        upnsIntent.putExtra("BUNDLE", ".UPNS_RECEIVE_CONFIRM");
        upnsIntent.putExtra("receive_msg_info", readMessageInfo);
        PushUtils.sendBroadcast(context, upnsIntent);
    }

    /**
     * UPNS 구독 요청을 전송한 후 푸시서비스 시작
     *
     * @param context
     */
    public void upnsSubscribe(Context context) {
        if (!initialized) {
            initConfig(context);
        }
        Intent upnsIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        upnsIntent.putExtra("BUNDLE", ".UPNS_SUBSCRIBE");
        // The subscribe broadcast goes out before the push service is started; both happen on
        // every call.
        PushUtils.sendBroadcast(context, upnsIntent);
        PushHandler.getInstance().startPushService(context);
    }

    /**
     * 저장된 UPNS_STOP 값 반환
     *
     * @param context
     * @return UPNS_STOP 값을 수신하면 true
     */
    public boolean getIsUpnsStop(Context context) {
        if (!initialized) {
            initConfig(context);
        }
        // Defaults to false when UPNS_STOP was never stored.
        return PushUtils.getBoolFromStorage("UPNS_STOP", context, false);
    }

    /**
     * 등록된 메세지 수신용 클래스 정보를 삭제
     *
     * @param context
     */
    public void clearCustomInstance(Context context) {
        // Writing an empty class name undoes setCustomInstance; setCustomInstance also writes an
        // empty name when it fails.
        PushUtils.setStringToStorage("CUSTOM_PUSH", "", context);
    }

    /**
     * 사용자 등록해지
     *
     * @param context
     */
    public void unregisterPushUser(Context context, String cuid, String cname) {
        if (!initialized) {
            initConfig(context);
        }
        // Passes cuid and cname as given; no null or empty check is made here.
        PushHandler.getInstance().unregistPushUser(context, cuid, cname);
    }

    /**
     * 사용자 등록해지 (CUID, CNAME 을 담은 JSON)
     *
     * @param context
     * @param userInfo
     */
    public void unregisterPushUser(Context context, JSONObject userInfo) {
        if (!initialized) {
            initConfig(context);
        }
        try {
            // Missing CUID or CNAME keys become empty strings. A JSONException while reading them
            // skips the unregister call and only prints the stack trace.
            String cuid = userInfo.has("CUID") ? userInfo.getString("CUID") : "";
            String cname = userInfo.has("CNAME") ? userInfo.getString("CNAME") : "";
            PushHandler.getInstance().unregistPushUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 사용자 등록
     *
     * @param context
     * @param cuid
     * @param cname
     */
    @Deprecated
    public void registerPushUser(Context context, String cuid, String cname) {
        if (!initialized) {
            initConfig(context);
        }
        PushHandler.getInstance().registPushUser(context, cuid, cname);
    }

    /**
     * 사용자 등록 (CUID, CNAME 을 담은 JSON)
     *
     * @param context
     * @param userInfo
     */
    public void registerPushUser(Context context, JSONObject userInfo) {
        if (!initialized) {
            initConfig(context);
        }
        try {
            // The extra parameters are saved before the user is registered, so they are already
            // stored when PushHandler registers the user.
            PushUtils.setEtcParamSettings(context, userInfo);
            String cuid = userInfo.has("CUID") ? userInfo.getString("CUID") : "";
            String cname = userInfo.has("CNAME") ? userInfo.getString("CNAME") : "";
            PushHandler.getInstance().registPushUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 그룹의 사용자 등록해지
     *
     * @param context
     * @param groupId
     */
    public void unregisterUserGroup(Context context, String groupId) {
        if (!initialized) {
            initConfig(context);
        }
        PushHandler.getInstance().unregisterUserGroup(context, groupId);
    }

    /**
     * 그룹의 사용자 등록
     *
     * @param context
     * @param groupId
     */
    public void registerUserGroup(Context context, String groupId) {
        if (!initialized) {
            initConfig(context);
        }
        PushHandler.getInstance().registerUserGroup(context, groupId);
    }

    //====================================================//
    // 서비스 시작 & 중지 API //
    //====================================================//

    /**
     * 푸시서비스 시작
     *
     * @param context
     */
    public void startPushService(Context context) {
        // Starts the service without checking the initialized flag or loading config.
        PushHandler.getInstance().startPushService(context);
    }

    /**
     * 푸시서비스 및 사용자 등록
     *
     * @param context
     * @param userInfo
     */
    public void registerServiceAndUser(Context context, JSONObject userInfo) {
        // Without a network nothing runs, not even the config load; the caller gets no error, only
        // a log line.
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        try {
            PushLog.i("custom setting info", userInfo != null ? userInfo.toString(2) : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!initialized)
            initConfig(context);

        try {
            // Custom server URLs and push type are applied before the etc parameters and before
            // registration, so PushHandler's registerServiceAndUser sees the updated
            // PushConfigInfo.
            applyCustomServerSettings(context, userInfo);
            PushUtils.setEtcParamSettings(context, userInfo);
            String cuid = userInfo.has("CUID") ? userInfo.getString("CUID") : "";
            String cname = userInfo.has("CNAME") ? userInfo.getString("CNAME") : "";
            PushHandler.getInstance().registerServiceAndUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the service and user without applying custom server settings or etc parameters,
     * after the same network check and config load.
     */
    public void registerServiceAndUser(Context context, String cuid, String cname) {

        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        PushHandler.getInstance().registerServiceAndUser(context, cuid, cname);
    }

    /**
     * stbId 저장 후 푸시서비스 및 사용자 등록
     *
     * @param context
     * @param cuid
     * @param cname
     * @param stbId
     */
    @Deprecated
    public void registerServiceAndUser(Context context, String cuid, String cname, String stbId) {

        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        // An empty stbId is only logged, and registration still continues.
        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerServiceAndUser] stbId is null.");
        }

        // The delegate repeats the network check, but skips initConfig because the flag is now
        // set.
        registerServiceAndUser(context, cuid, cname);
    }

    /**
     * 푸시서비스 등록
     * <p>
     * 이전에 register가 성공하였다면 재등록 하지 않고 저장된 정보를 푸시 서버로 전달
     *
     * @param context
     */
    public void registerPushService(Context context) {
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        // Registers only once. After PushUtils reports a completed registration, later calls start
        // the keep-alive instead of registering again.
        if (!PushUtils.isDoneRegisterService(context)) {
            PushHandler.getInstance().registerPushService(context);
        } else {
            getInstance().startKeepAlive(context);
        }

    }

    /**
     * etc 파라미터 설정 후 푸시서비스 등록
     *
     * @param context
     * @param etcParams
     */
    public void registerPushService(Context context, JSONObject etcParams) {
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        // Unlike the no-argument overload, this always calls PushHandler's registration, even if a
        // registration was already completed.
        PushUtils.setEtcParamSettings(context, etcParams);
        PushHandler.getInstance().registerPushService(context);
    }

    @Deprecated
    public void registerPushService(Context context, String stbId) {

        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        // Stores stbId both in storage under STB_ID and through PushUtils.setStbId; an empty value
        // is only logged.
        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerPushService] stbId is null.");
        }
        registerPushService(context);
    }

    @Deprecated
    public void registerPushService(Context context, String stbId, String intentAction) {

        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized)
            initConfig(context);

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerPushService] stbId is null.");
        }
        registerPushService(context, intentAction);
    }

    /**
     * 푸시서비스 등록해지
     *
     * @param context
     */
    public void unregisterPushService(Context context) {
        if (!initialized)
            initConfig(context);
        PushHandler.getInstance().unregisterPushService(context);
        // Clearing the flag makes the next checked API call reload config through initConfig.
        initialized = false;
    }

    /**
     * etc 파라미터 설정 후 푸시서비스 등록해지
     *
     * @param context
     * @param etcParams
     */
    public void unregisterPushService(Context context, JSONObject etcParams) {
        if (!initialized)
            initConfig(context);
        // The etc parameters are stored before the unregister request is sent.
        PushUtils.setEtcParamSettings(context, etcParams);
        PushHandler.getInstance().unregisterPushService(context);
        initialized = false;
    }

    @Deprecated
    public void unregisterPushService(Context context, String stbId) {
        if (!initialized)
            initConfig(context);

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[unregisterPushService] stbId is null.");
        }
        PushHandler.getInstance().unregisterPushService(context);
        initialized = false;
    }

    /**
     * 푸시 연결 확인을 위한 API
     *
     * @param context
     * @return 0 : 등록됨, 1 : 등록 진행중, 2 : 미등록
     */
    public int getPushRegStatus(Context context) {

        if (!initialized)
            initConfig(context);

        String upnsId = PushUtils.getStringFromStorage("UPNS_PSID", context);
        // Starts at 2 (not registered). A registration task still running reports 1 even if a PSID
        // is already stored; otherwise a stored PSID reports 0.
        int value = 2;
        if (ReceiverService.mPushRegTask != null && ReceiverService.mPushRegTask.getStatus() == AsyncTask.Status.RUNNING) {
            value = 1;
        } else if (!TextUtils.isEmpty(upnsId)) {
            value = 0;
        }
        return value;
    }

    /**
     * 푸시 agent 실행
     */
    public void runPushAgent(Context context) {

        if (!initialized)
            initConfig(context);

        PushHandler.getInstance().runPushAgent(context);
    }

    /**
     * 푸시 agent 중지
     */
    public void stopPushAgent(Context context) {
        if (!initialized)
            initConfig(context);
        PushHandler.getInstance().stopPushAgent(context);
    }

    public void setKeepAliveInterval(Context context, long keepAliveinterval) {
        // Forwarded as given, without loading config first.
        PushHandler.getInstance().setKeepAliveInterval(context, keepAliveinterval);
    }

    public void setMqttKeepAliveInterval(Context context, long keepAliveinterval) {
        PushHandler.getInstance().setMqttKeepAliveInterval(context, keepAliveinterval);
    }

    /**
     * 등록된 PSID를 확인하는 API
     *
     * @param context
     * @return 등록된 PSID
     */
    public String getPushPsid(Context context) {
        if (!initialized) {
            // Initializes through initPushServer rather than initConfig, so on the first call
            // shared info is also encrypted and the null etc params are applied.
            getInstance().initPushServer(context);
        }

        return PushHandler.getInstance().getPushPsid(context);
    }

    /**
     * 등록된 CUID 를 확인하는 API
     *
     * @param context
     */
    public String getPushCuid(Context context) {
        if (!initialized) {
            getInstance().initPushServer(context);
        }

        // Uses the same initialization path as getPushPsid before reading the CUID.
        return PushHandler.getInstance().getPushCuid(context);
    }

    /**
     * 현재 콜백 mode 설정
     *
     * @param context
     * @param mode
     */
    public void setCurrentCallback(Context context, String mode) {
        PushHandler.getInstance().setCurrentCallback(context, mode);
    }

    /**
     * 현재 콜백 mode 값 반환
     *
     * @param context
     */
    public String getCurrentCallback(Context context) {
        return PushHandler.getInstance().getCurrentCallback(context);
    }

    /**
     * 메세지 수신용 클래스선언
     *
     * @param context
     * @param className
     */
    public void setCustomInstance(Context context, Class<?> className) {
        // The class must have a public static no-argument getInstance; otherwise getMethod or
        // invoke throws and CUSTOM_PUSH is set to an empty string.
        try {
            Method getObj = className.getMethod("getInstance");
            Object object = getObj.invoke(null);
            getObj.invoke(object);

            Method[] m = className.getMethods();
            String customClass = "";

            // The class name is kept only if one of its public methods is named showNotification;
            // otherwise an empty string is stored, the same as clearing.
            for (int i = 0; i < m.length; i++) {
                Method mId = m[i];
                if (mId.getName().equals("showNotification")) {
                    customClass = className.getName();
                }
            }

            PushUtils.setStringToStorage("CUSTOM_PUSH", customClass, context);
        } catch (Exception e) {
            // String.valueOf keeps the log call working when the exception has no message.
            Log.e("exception:", String.valueOf(e.getMessage()));
            PushUtils.setStringToStorage("CUSTOM_PUSH", "", context);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // When this manager is finalized, the config held by PushHandler is removed as well.
        PushHandler.getInstance().removePushConfigInfo();

        super.finalize();
    }

    public PushConfigInfo getPushConfigInfo(Context context) {
        // 인증을 위한 config 값이 각 디바이스에 존재해야 하므로 반드시 생성되어야 한다.!
        if (!initialized) {
            initConfig(context);
        }
        return PushHandler.getInstance().getPushConfigInfo(context);

    }

    public JSONObject getUserInfo(Context context) {
        return PushHandler.getInstance().getUserInfo(context);
    }

    public void setUserInfo(Context context, String CUID, String CNAME, String etc) {
        PushHandler.getInstance().setUserInfo(context, CUID, CNAME, etc);
    }

    public void removeUserInfo(Context context) {
        PushHandler.getInstance().removeUserInfo(context);
    }

    public boolean isSystemNotiCheck(Context mContext) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Reports whether notifications are enabled for this app, as returned by
        // NotificationManager.
        return manager.areNotificationsEnabled();
    }

    /**
     * Loads config into PushHandler and marks the manager initialized; the checked entry points
     * call it whenever the flag is false.
     */
    public final void initConfig(Context context) {
        PushHandler.getInstance().initPushConfigInfo(context);
        initialized = true;
    }

    /**
     * @param context
     * @param obj
     */
    public final void applyPushConfigInfo(Context context, JSONObject obj) {

        // Passes the JSON to PushHandler's config init without changing the initialized flag.
        PushHandler.getInstance().initPushConfigInfo(context, obj);

    }

    public final void startKeepAlive(Context context) {
        // Runs the two PushHandler steps in this order on every call: the register-service step,
        // then the app-alive request.
        PushHandler.getInstance().getResigterService(context);
        PushHandler.getInstance().reqAppAlive(context);
    }

    /**
     * OS 최신 권한 허가 관련 요청팝업
     *
     * @param context
     */
    public final void requestNotificationPermission(Context context, MCorePermissionListener listener) {
        // Requests POST_NOTIFICATIONS. The title, message and settings-button text for the denied
        // case come from the library's string resources, and the listener receives the outcome.
        MCorePermission.create().setPermissionListener(listener)
                .setPermissions(Manifest.permission.POST_NOTIFICATIONS)
                .setDeniedTitle(context.getString(R.string.mcore_push_notice_title))
                .setDeniedMessage(context.getString(R.string.mcore_push_notice_contents))
                .setGotoSettingButtonText(context.getString(R.string.mcore_push_notice_button))
                .check();
    }

    /**
     * 사용자 설정 URL 값이 존재하면 변경된 정보를 PushConfigInfo에 적용한다
     *
     * @param context
     * @param params
     */
    public final void applyCustomServerSettings(Context context, JSONObject params) {
        // A null params object skips every setting, so only the null log line at the end is
        // written.
        if (params != null) {
            PushLog.i("SERVER_INFO" + " [PARAMS]", params.toString());
            PushConfigInfo dto = PushHandler.getInstance().getPushConfigInfo(context);

            try {
                String customReceiverUrl = params.has("CUSTOM_RECEIVER_SERVER_URL") ? params.getString("CUSTOM_RECEIVER_SERVER_URL") : "";
                String customUpnsUrl = params.has("CUSTOM_UPNS_SERVER_URL") ? params.getString("CUSTOM_UPNS_SERVER_URL") : "";
                // Both custom URLs are stored on every call, as empty strings when the keys are
                // absent, so a call without them clears earlier custom values.
                PushUtils.setStringToStorage("CUSTOM_RECEIVER_SERVER_URL", customReceiverUrl, context);
                PushUtils.setStringToStorage("CUSTOM_UPNS_SERVER_URL", customUpnsUrl, context);

                // Falls back to the stored push type when params has no EDIT_PUSH_TYPE, so an
                // earlier choice is applied again.
                String editPushType = PushUtils.getStringFromStorage("EDIT_PUSH_TYPE", context);

                if(params.has("EDIT_PUSH_TYPE")){
                    editPushType = params.getString("EDIT_PUSH_TYPE");
                    PushUtils.setStringToStorage("EDIT_PUSH_TYPE", editPushType, context);
                }

                if(editPushType != null && !editPushType.isEmpty()){
                    // FCM is stored as given but applied as GCM. ALL applies UPNS as the push type
                    // while the property push type stays ALL; for example FCM gives GCM for both,
                    // and ALL gives UPNS and ALL.
                    if(editPushType.equals("FCM")){
                        editPushType="GCM";
                    }
                    if(editPushType.equals("ALL")){
                        dto.setPushType("UPNS");
                    }else{
                        dto.setPushType(editPushType);
                    }
                    dto.setPropertyPushType(editPushType);
                }


                if (!TextUtils.isEmpty(customReceiverUrl)) {
                    // Ensures a trailing slash so that paths can be appended directly: a value
                    // ending in base becomes base/.
                    if (!customReceiverUrl.endsWith("/")) {
                        customReceiverUrl += "/";
                    }
                    if (dto != null) {
                        PushLog.i("SERVER_INFO", "UPMC SET [" + customReceiverUrl + "]");
                        dto.setReceiverServerUrl(customReceiverUrl);
                        // Kept in storage as RECEIVER_SERVER_URL as well as set on the config
                        // object.
                        PushUtils.setStringToStorage("RECEIVER_SERVER_URL", customReceiverUrl, context);
                    }
                } else {
                    PushLog.i("SERVER_INFO", "UPMC CUSTOM URL is NULL");
                }
            } catch (JSONException e) {
                PushLog.e("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }
        try {
            PushLog.i("custom setting info", params != null ? params.toString(2) : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 서버 초기화를 위한 API
     * <p>
     * 사용자 설정 서버 정보를 적용한 후, 아직 초기화되지 않은 경우 config 정보를 초기화한다.
     *
     * @param context
     * @param etcParams
     */
    public void initPushServer(Context context, JSONObject etcParams) {
        // Custom server settings are applied on every call, even when the manager is already
        // initialized.
        this.applyCustomServerSettings(context, etcParams);
        if (initialized) {
            PushLog.d(TAG, "[initPushServer] Already Registered.");
        } else {
            // getPushConfigInfo runs initConfig here and sets initialized, so later calls take the
            // already-registered branch.
            getInstance().getPushConfigInfo(context);
            // App_id와 정보 암호화
            PushUtils.encryptSharedInfo(context);
            // etcParams is null when the one-argument overload is used.
            applyPushConfigInfo(context, etcParams);
            PushUtils.setEtcParamSettings(context, etcParams);
        }
    }

    @Deprecated
    public void initPushServer(Context context, JSONObject etcParams, String stbId) {

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[initPushServer] stbId is null.");
        }
        initPushServer(context, etcParams);
    }

    public void initPushServer(Context context) {
        // Calls the two-argument form with null params, so only the config load, the encryption
        // and the null parameter settings take effect.
        initPushServer(context, null);
    }

    /**
     * 서버 버전이 4.1 이상인 경우 seqNo, senderCode 로 읽음 확인 메세지 전송
     *
     * @param context
     * @param seqNo
     * @param senderCode
     * @param dbIn
     */
    public void pushMessageReadConfirm(Context context, String seqNo, String senderCode, String dbIn) {
        ReadMessageInfo readMessageInfo = new ReadMessageInfo();
        // Sends nothing unless PushUtils reports a server version of 4.1 or later.
        if (PushUtils.isServerVersionOver41(context)) {
            // An empty DB_IN flag is sent as N.
            if (dbIn.isEmpty()) {
                dbIn = "N";
            }
            // PSID and CUID come from storage, not from the message.
            String mGCMPSId = PushUtils.getStringFromStorage("GCM_PSID", context);
            String mCUId = PushUtils.getStringFromStorage("CUID", context);
            String status = "3";
            readMessageInfo.setStatus(status);
            readMessageInfo.setReceivertServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getReceiverServerUrl());
            readMessageInfo.setUpnsServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getUpnsServerUrl());
            readMessageInfo.setUpnsRestartInterval(PushHandler.getInstance().getPushConfigInfo(context).getUpnsRestartInterval());
            // The configured push type is sent as the pnsid.
            readMessageInfo.setPnsid(this.getPushConfigInfo(context).getPushType());
            readMessageInfo.setSeqNo(seqNo);
            readMessageInfo.setCuid(mCUId);
            readMessageInfo.setAppId(PushUtils.getAppId(context));
            readMessageInfo.setPsid(mGCMPSId);
            readMessageInfo.setDbIn(dbIn);
            readMessageInfo.setSenderCode(senderCode);
            PushHandler.getInstance().pushMessageReadConfirm(context, readMessageInfo);
        }
    }

    /**
     * 푸시 메시지 읽음 확인
     * pushData 에 mps 가 있으면 FCM, 없으면 UPNS 데이터로 처리
     *
     * @param context
     * @param pushData
     */
    public void pushMessageReadConfirm(Context context, String pushData) {
        if (!initialized)
            initConfig(context);
        // A value of -1 means the badge is not read from the payload; the three-argument form
        // reads the payload's badge only when it is given 1.
        String badgeNo = "-1";
        pushMessageReadConfirm(context, pushData, badgeNo);
    }

    /**
     * 푸시 메시지 읽음 확인
     * pushData 에 mps 가 있으면 FCM, 없으면 UPNS 데이터로 처리
     *
     * @param context
     * @param pushData
     * @param badgeNo  : "1" 인 경우 pushData 의 배지 번호를 사용
     */
    public void pushMessageReadConfirm(Context context, String pushData, String badgeNo) {
        // Initializes through initPushServer rather than initConfig, so the first call also
        // encrypts shared info.
        if (!initialized)
            PushManager.getInstance().initPushServer(context);
        ReadMessageInfo readMessageInfo = new ReadMessageInfo();
        try {
            JSONObject resultJson = new JSONObject(pushData);
            String cuid = "";
            String psid = "";
            String msgId = "";
            String seqno = "";
            String sender = "";
            String senddate = "";
            String dbIn = "";

            // The payload format decides the source. Without an mps object, the upper-case fields
            // of the message are read as UPNS; with one, the lower-case FCM fields come from mps
            // and PSID and CUID come from storage.
            if (!resultJson.has("mps")) {
                JSONObject obj = resultJson;
                cuid = PushUtils.getStringJson(obj, "CUID");
                psid = PushUtils.getStringJson(obj, "PSID");
                msgId = PushUtils.getStringJson(obj, "MESSAGEID");
                seqno = PushUtils.getStringJson(obj, "SEQNO");
                sender = PushUtils.getStringJson(obj, "SENDERCODE");
                senddate = PushUtils.getStringJson(obj, "SENDDATE");
                dbIn = PushUtils.getStringJson(obj, "DB_IN");
                // badgeNo 1 means use the payload's BADGENO, or 0 when it is absent: a payload
                // BADGENO of 5 sends 5, while a caller's -1 is sent unchanged.
                if (badgeNo.equals("1")) {// upns badgeno 처리
                    badgeNo = PushUtils.getStringJson(obj, "BADGENO", "0");
                }
                readMessageInfo.setPnsid("UPNS");
            } else {
                JSONObject obj = resultJson.getJSONObject("mps");
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                msgId = PushUtils.getStringJson(obj, "messageuniquekey");
                seqno = PushUtils.getStringJson(obj, "seqno");
                sender = PushUtils.getStringJson(obj, "sender");
                senddate = PushUtils.getStringJson(obj, "senddate");
                dbIn = PushUtils.getStringJson(obj, "db_in");
                // Only the FCM path sets a push key, taken from the mps object.
                readMessageInfo.setPushKey(PushUtils.getStringJson(obj, "pushkey"));
                if (badgeNo.equals("1")) {// FCM badgeno 처리
                    badgeNo = PushUtils.getStringJson(obj, "badgeno", "0");
                }
                readMessageInfo.setPnsid("GCM");
            }
            readMessageInfo.setCuid(cuid);
            readMessageInfo.setPsid(psid);
            readMessageInfo.setSeqNo(seqno);
            readMessageInfo.setAppId(PushUtils.getAppId(context));
            readMessageInfo.setSenderCode(sender);
            readMessageInfo.setSendDate(senddate);
            readMessageInfo.setDbIn(dbIn);

            // Status 3 marks a read confirmation.
            String status = "3";

            readMessageInfo.setStatus(status);
            // Holds either the caller's value or, when 1 was passed, the badge read from the
            // payload.
            readMessageInfo.setCurrentBadgeNo(badgeNo);
            readMessageInfo.setMsgUniqueKey(msgId);
            // Server URLs and the restart interval come from the current config, so settings
            // applied by applyCustomServerSettings also reach confirmations.
            readMessageInfo.setReceivertServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getReceiverServerUrl());
            readMessageInfo.setUpnsServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getUpnsServerUrl());
            readMessageInfo.setUpnsRestartInterval(PushHandler.getInstance().getPushConfigInfo(context).getUpnsRestartInterval());
            PushHandler.getInstance().pushMessageReadConfirm(context, readMessageInfo);
        } catch (Exception e) {
            // Any failure, such as invalid JSON or an mps value that is not an object, is logged
            // and no confirmation is sent.
            Log.e("Exception::", e.getMessage());
        }
    }

    /**
     * 현재 푸시 받은 메세지에 대한 수신 확인메세지를 전송하기 위한 API<br/>
     * Android 13 이상에서 알림 권한이 거부된 경우 전송하지 않음
     *
     * @param context
     * @param pushData
     */
    public void pushMessageReceiveConfirm(Context context, String pushData) {
        if (!initialized) {
            initConfig(context);
        }
        try {
            JSONObject resultJson = new JSONObject(pushData);
            String cuid = "";
            String psid = "";
            String msgId = "";
            String seqno = "";
            String sender = "";
            String senddate = "";
            String dbIn = "";

            ReadMessageInfo readMessageInfo = new ReadMessageInfo();

            if (!resultJson.has("mps")) {
                JSONObject obj = resultJson;
                cuid = PushUtils.getStringJson(obj, "CUID");
                psid = PushUtils.getStringJson(obj, "PSID");
                msgId = PushUtils.getStringJson(obj, "MESSAGEID");
                seqno = PushUtils.getStringJson(obj, "SEQNO");
                sender = PushUtils.getStringJson(obj, "SENDERCODE");
                senddate = PushUtils.getStringJson(obj, "SENDDATE");
                // Unlike the other UPNS fields, DB_IN is read with an explicit empty default here.
                dbIn = PushUtils.getStringJson(obj, "DB_IN", "");
                readMessageInfo.setPnsid("UPNS");
            } else {
                JSONObject obj = resultJson.getJSONObject("mps");
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                msgId = PushUtils.getStringJson(obj, "messageuniquekey");
                seqno = PushUtils.getStringJson(obj, "seqno");
                sender = PushUtils.getStringJson(obj, "sender");
                senddate = PushUtils.getStringJson(obj, "senddate");
                dbIn = PushUtils.getStringJson(obj, "db_in");
                readMessageInfo.setPnsid("GCM");
            }
            // Status 2 marks a receive confirmation, as opposed to 3 for a read.
            String status = "2";

            readMessageInfo.setAppId(PushUtils.getAppId(context));
            readMessageInfo.setStatus(status);
            readMessageInfo.setSeqNo(seqno);
            readMessageInfo.setSenderCode(sender);
            readMessageInfo.setSendDate(senddate);
            readMessageInfo.setMsgUniqueKey(msgId);
            readMessageInfo.setPsid(psid);
            readMessageInfo.setCuid(cuid);
            readMessageInfo.setDbIn(dbIn);
            // The configured library version is attached to receive confirmations only.
            String pushVersion = PushHandler.getInstance().getPushConfigInfo(context).getVersion();
            readMessageInfo.setVersion(pushVersion);

            // On Android 13 (TIRAMISU) and later, the confirmation is sent only while notification
            // permission is not denied; earlier versions always send it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!MCorePermissionUtil.isDenied(Manifest.permission.POST_NOTIFICATIONS)) {
                    PushHandler.getInstance().pushMessageReceiveConfirm(context, readMessageInfo);
                }
            } else {
                PushHandler.getInstance().pushMessageReceiveConfirm(context, readMessageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 등록된 디바이스에 푸시 메시지를 발송하기 위한 API
     * pnsid 가 비어 있으면 저장된 CUID 를 사용
     *
     * @param context
     * @param pnsid
     * @param appId
     * @param pushContent
     * @param pushSound
     * @param pnsCategory
     * @param pnsid_type
     * @param etc
     * @param pushSubject
     * @param property
     * @param pushKey
     * @param category
     */
    public void sendPushMessage(Context context, String pnsid, String appId, String pushContent, String pushSound, String pnsCategory, String pnsid_type, String etc, String pushSubject, String property, String pushKey, String category) {
        if (!initialized) {
            initConfig(context);
        }
        // An empty target falls back to the CUID stored on this device.
        if(TextUtils.isEmpty(pnsid)) {
            pnsid = PushUtils.getStringFromStorage("CUID", context);
        }
        PushHandler.getInstance().sendPushMessage(context, pnsid, appId, pushContent, pushSound, pnsCategory, pnsid_type, etc, pushSubject, property, pushKey, category);
    }

    /**
     * 등록된 디바이스에 푸시 메시지를 발송하기 위한 API (requestID 포함)
     * pnsid 가 비어 있으면 저장된 CUID 를 사용
     *
     * @param context
     * @param pnsid
     * @param appId
     * @param pushContent
     * @param pushSound
     * @param pnsCategory
     * @param pnsid_type
     * @param etc
     * @param pushSubject
     * @param property
     * @param pushKey
     * @param category
     * @param requestID
     */
    public void sendPushMessage(Context context, String pnsid, String appId, String pushContent, String pushSound, String pnsCategory, String pnsid_type, String etc, String pushSubject, String property, String pushKey, String category, String requestID) {
        if (!initialized) {
            initConfig(context);
        }
        if(TextUtils.isEmpty(pnsid)) {
            pnsid = PushUtils.getStringFromStorage("CUID", context);
        }
        PushHandler.getInstance().sendPushMessage(context, pnsid, appId, pushContent, pushSound, pnsCategory, pnsid_type, etc, pushSubject, property, pushKey, category, requestID);
    }

    @Deprecated
    public void sendPushMessage(Context context, String message, String subject, String pnsid) {
        if (!initialized) {
            initConfig(context);
        }
        if(TextUtils.isEmpty(pnsid)) {
            pnsid = PushUtils.getStringFromStorage("CUID", context);
        }
        // Fills the remaining arguments with fixed values: the package name as appId, alert.aif as
        // sound, an empty pnsCategory, E as pnsid type, device-android as etc, 3 as property, N as
        // push key and 0002 as the last argument.
        PushHandler.getInstance().sendPushMessage(context, pnsid, context.getPackageName(), message, "alert.aif", "", "E", "device-android", subject, "3", "N", "0002");
    }

    public void sendPushMessage(Context context, String message, String subject, String pnsid, String appid) {
        if (!initialized) {
            initConfig(context);
        }
        if(TextUtils.isEmpty(pnsid)) {
            pnsid = PushUtils.getStringFromStorage("CUID", context);
        }
        // Uses the same fixed values as the four-argument form, with appid passed as the last
        // argument.
        PushHandler.getInstance().sendPushMessage(context, pnsid, context.getPackageName(), message, "alert.aif", "", "E", "device-android", subject, "3", "N", appid);
    }

    public void sendPushMessage(Context context, String message, String subject, String pnsid, String appid, String ignored) {
        if (!initialized) {
            initConfig(context);
        }
        if(TextUtils.isEmpty(pnsid)) {
            pnsid = PushUtils.getStringFromStorage("CUID", context);
        }
        // Makes the same call as the five-argument overload.
        PushHandler.getInstance().sendPushMessage(context, pnsid, context.getPackageName(), message, "alert.aif", "", "E", "device-android", subject, "3", "N", appid);
    }

    /**
     * 구매 정보를 UMPC 서버로 전송 (이미 구매 처리된 캠페인 id 는 code 201 로 응답)
     *
     * @param context
     * @param id
     * @param cuid
     * @param listener
     */
    public void updatePurchase(Context context, String id, String cuid, UMPCNetworkCallbackListener listener) {
        if (!initialized) {
            initConfig(context);
        }
        try {
            // The timeout comes from storage with a 10000 default. With no stored UMPC server URL,
            // the method returns without calling the listener.
            int timeout = PushUtils.getIntFromStorage("UMPC_UMPC_TIMEOUT", context, 10000);
            String serverUrl = PushUtils.getStringFromStorage("UMPC_SERVER_URL", context, "");
            if (TextUtils.isEmpty(serverUrl)) {
                return;
            }
            Map<String, String> requestData = new HashMap<>();
            // The path is appended directly, so a stored base of base/ gives base/mobile/purchase.
            requestData.put("url", serverUrl + "mobile/purchase");
            // The timeout travels as a string inside the map and is parsed back in doInBackground.
            requestData.put("timeout", "" + timeout);
            requestData.put("appId", PushUtils.getAppId(context));
            requestData.put("cuid", cuid);
            requestData.put("id", id);
            String campaignIds = PushUtils.getStringFromStorage("UMPC_CAMPAIN_IDS", context, "");
            if (!TextUtils.isEmpty(campaignIds)) {
                String[] ids = campaignIds.split(",");
                // An id already in the stored list is answered locally with code 201, and no
                // request is sent.
                if (new ArrayList<String>(Arrays.asList(ids)).contains(id)) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("code", 201);
                        result.put("message", "campain id " + id + " is already purchase");
                        listener.onResult(result);
                        return;
                    } catch (JSONException ignored) {

                    }
                }
            }
            UmpcRequestTask task = new UmpcRequestTask(context);
            task.setListener(listener);
            // The pool executor lets several UMPC requests run at once instead of queueing on
            // AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
        } catch (Exception ignored) {

        }
    }

    /**
     * 구매 정보를 UMPC 서버로 전송 (url, timeout, cuid, id 를 담은 JSON)
     *
     * @param context
     * @param params
     * @param listener
     */
    public void updatePurchase(Context context, JSONObject params, UMPCNetworkCallbackListener listener) {
        if (!initialized) {
            initConfig(context);
        }
        Map<String, String> requestData = new HashMap<>();
        // optString and optInt return an empty string and 0 for missing keys, which select the
        // stored fallbacks below.
        String url = params.optString("url");
        int timeout = params.optInt("timeout");
        String cuid = params.optString("cuid");
        String id = params.optString("id");
        String campaignIds = PushUtils.getStringFromStorage("UMPC_CAMPAIN_IDS", context, "");
        // Here the duplicate check runs before the URL is resolved, and there is no early return
        // for an empty URL.
        if (!TextUtils.isEmpty(campaignIds)) {
            String[] ids = campaignIds.split(",");
            if (new ArrayList<String>(Arrays.asList(ids)).contains(id)) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", 201);
                    result.put("message", "campain id " + id + " is already purchase");
                    listener.onResult(result);
                    return;
                } catch (JSONException ignored) {

                }
            }
        }
        String serverUrl = TextUtils.isEmpty(url) ? PushUtils.getStringFromStorage("UMPC_SERVER_URL", context, "") : url;
        // A params timeout of 5000 gives 5000; a missing or 0 value uses the stored
        // UMPC_UMPC_TIMEOUT, or 10000.
        int requestTimeout = timeout <= 0 ? PushUtils.getIntFromStorage("UMPC_UMPC_TIMEOUT", context, 10000) : timeout;
        requestData.put("url", serverUrl + "mobile/purchase");
        requestData.put("timeout", "" + requestTimeout);
        requestData.put("appId", PushUtils.getAppId(context));
        requestData.put("cuid", cuid);
        requestData.put("id", id);
        UmpcRequestTask task = new UmpcRequestTask(context);
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
    }

    /**
     * 마지막 세션 정보를 UMPC 서버로 전송
     *
     * @param context
     * @param cuid
     * @param listener
     */
    public void updateSession(Context context, String cuid, UMPCNetworkCallbackListener listener) {
        if (!initialized) {
            initConfig(context);
        }
        try {
            int timeout = PushUtils.getIntFromStorage("UMPC_UMPC_TIMEOUT", context, 10000);
            String serverUrl = PushUtils.getStringFromStorage("UMPC_SERVER_URL", context, "");
            if (TextUtils.isEmpty(serverUrl)) {
                return;
            }
            Map<String, String> requestData = new HashMap<>();
            // Session reports carry no id, so doInBackground tags them with -1, and onPostExecute
            // does not record them because the URL lacks mobile/purchase.
            requestData.put("url", serverUrl + "mobile/last-session");
            requestData.put("timeout", "" + timeout);
            requestData.put("appId", PushUtils.getAppId(context));
            requestData.put("cuid", cuid);
            UmpcRequestTask task = new UmpcRequestTask(context);
            task.setListener(listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
        } catch (Exception ignored) {

        }
    }

    /**
     * 마지막 세션 정보를 UMPC 서버로 전송 (url, timeout, cuid 를 담은 JSON)
     *
     * @param context
     * @param params
     * @param listener
     */
    public void updateSession(Context context, JSONObject params, UMPCNetworkCallbackListener listener) {
        if (!initialized) {
            initConfig(context);
        }
        Map<String, String> requestData = new HashMap<>();
        String url = params.optString("url");
        int timeout = params.optInt("timeout");
        String cuid = params.optString("cuid");
        // An empty or missing url falls back to the stored server URL. Unlike the string overload,
        // an empty result still sends the request, with only the path as its URL.
        String serverUrl = TextUtils.isEmpty(url) ? PushUtils.getStringFromStorage("UMPC_SERVER_URL", context, "") : url;
        int requestTimeout = timeout <= 0 ? PushUtils.getIntFromStorage("UMPC_UMPC_TIMEOUT", context, 10000) : timeout;
        requestData.put("url", serverUrl + "mobile/last-session");
        requestData.put("timeout", "" + requestTimeout);
        requestData.put("appId", PushUtils.getAppId(context));
        requestData.put("cuid", cuid);
        UmpcRequestTask task = new UmpcRequestTask(context);
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
    }

    /**
     * 푸시 타입 변경 (serviceJson 의 EDIT_PUSH_TYPE 값을 로그로 남긴 후 처리)
     *
     * @param context
     * @param serviceJson
     */
    public void changePushService(Context context, JSONObject serviceJson) {
        try {
            // A missing EDIT_PUSH_TYPE only prints a stack trace; the JSON is still handed to
            // PushHandler.
            String pushType = serviceJson.getString("EDIT_PUSH_TYPE");
            PushLog.e(TAG, "[changePushService] " + pushType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().changePushService(context, serviceJson);
    }

    /**
     * BADGE_NO Setter
     *
     * @param context
     * @param badgeNo
     */
    public void initBadgeNo(Context context, String badgeNo) {

        if (!initialized) {
            initConfig(context);
        }

        try {
            // Clamps the count to the range 0 to 1000: -5 becomes 0, 1500 becomes 1000 and 42
            // passes unchanged. A non-numeric string throws, is logged, and is forwarded as given.
            int no = Integer.valueOf(badgeNo);
            if (no < 0)
                badgeNo = "0";

            if (no > 999)
                badgeNo = "1000";

        } catch (Exception e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().initBadgeNo(context, badgeNo);
    }

    /**
     * 구글에서 TOKEN Check
     *
     * @param context
     */
    public void isGCMTokenChanged(Context context, Handler handler) {
        if (!initialized) {
            initConfig(context);
        }
        PushHandler.getInstance().isGCMTokenChanged(context, handler);
    }

    /**
     * 디버그 설정
     *
     * @param isDebug
     */
    public void setPushDebugOn(boolean isDebug) {
        // Switches PushLog debug output on or off.
        PushLog.setDebugOn(isDebug);
    }

    /**
     * agent 설치
     *
     * @param context
     */
    public void installPushAgent(Context context) {
        CheckUpPushAgent upPushAgent = new CheckUpPushAgent(context);
        // Reads the agent APK name straight from PushHandler's config without checking the
        // initialized flag first.
        upPushAgent.installPushAgent(PushHandler.getInstance().getPushConfigInfo(context).getAgentApkName());
    }

    /**
     * agent 설치 여부
     *
     * @param context
     */
    public boolean isInstalledPushAgent(Context context) {
        CheckUpPushAgent upPushAgent = new CheckUpPushAgent(context);
        return upPushAgent.isInstalledPushAgent(PushHandler.getInstance().getPushConfigInfo(context).getAgentPackageName());
    }

    /**
     * NotificationBuilder 설정값으로 Notification 생성
     *
     * @param context
     * @param noti
     * @param pi        : noti 에 intent 가 없을 때 사용할 PendingIntent
     * @param channel_id : noti 에 아이콘이 없을 때 사용할 small icon
     */
    @SuppressLint("WrongConstant")
    public static Notification customBuilder(Context context, NotificationBuilder noti, PendingIntent pi, int channel_id) {
        // The channel id defaults to the package name and is replaced by mChannel_id only when
        // mChannel is set. The channel_id parameter is not a channel but the fallback small icon
        // resource.
        String packageName = context.getPackageName();
        NotificationCompat.Builder builder = null;

        Log.e("customBuilder::", String.valueOf(noti.mCancel));

        if (noti.mChannel != null) {
            packageName = noti.mChannel_id;
        }
        builder = new NotificationCompat.Builder(context, packageName);
        if (noti.mCancel) {
            builder.setAutoCancel(true);
        }
        builder.setContentTitle(noti.mTitle);
        builder.setContentText(noti.mContentText);

        // An mIcon of 0 means no icon was chosen, so the channel_id argument serves as the small
        // icon.
        if (noti.mIcon != 0) {
            builder.setSmallIcon(noti.mIcon);
        } else {
            builder.setSmallIcon(channel_id);
        }

        if (noti.mLargeIcon != null) {
            builder.setLargeIcon(noti.mLargeIcon);
        }

        if (noti.mSoundUri != null) {
            builder.setSound(noti.mSoundUri);
        }

        // The builder's own intent wins; pi is used only when it has none.
        if (noti.mIntent != null) {
            builder.setContentIntent(noti.mIntent);
        } else {
            builder.setContentIntent(pi);
        }

        builder.setPriority(noti.mPriority);

        // 0 means no defaults were chosen, so the builder keeps its own.
        if (noti.mDefaults != 0)
            builder.setDefaults(noti.mDefaults);

        // Without a custom style, a BigTextStyle is created with the builder; its constructor
        // attaches it as the builder's style, so the full text is shown when expanded even though
        // the object is not stored.
        if (noti.mStyle != null) {
            builder.setStyle(noti.mStyle);
        } else {
            NotificationCompat.BigTextStyle bigTestyle = new NotificationCompat.BigTextStyle(builder);
            bigTestyle.setBigContentTitle(noti.mTitle);
            bigTestyle.bigText(noti.mContentText);
        }

        if (noti.mContentInfo != null) {
            builder.setContentInfo(noti.mContentInfo);
        }

        if (noti.mSubText != null) {
            builder.setSubText(noti.mSubText);
        }

        if (noti.mSettingsText != null) {
            builder.setSettingsText(noti.mSettingsText);
        }

        if (noti.mGroupSummary == true) {
            builder.setGroupSummary(true);
        }

        // The group key is set even when it is null.
        builder.setGroup(noti.mGroupKey);


        if (noti.mChronometer == true) {
            builder.setUsesChronometer(true);
        }

        if (noti.mOnlyAlertOnce == true) {
            builder.setOnlyAlertOnce(true);
        }

        if (noti.mOngoing == true) {
            builder.setOngoing(true);
        }

        if (noti.mLocalOnly == true) {
            builder.setLocalOnly(true);
        }

        if (noti.mCategory != null) {
            builder.setCategory(noti.mCategory);
        }

        if (noti.mVibrate != null) {
            builder.setVibrate(noti.mVibrate);
        }

        if (noti.mVisibility != NotificationCompat.VISIBILITY_PUBLIC) {
            builder.setVisibility(noti.mVisibility);
        }


        if(noti.mTicker != null){
            builder.setTicker(noti.mTicker);
        }

        // A number or colour of 0 is treated as unset and skipped.
        if (noti.mNumber != 0)
            builder.setNumber(noti.mNumber);

        if (noti.mColor != 0)
            builder.setColor(noti.mColor);

        // Builds a new Notification for the caller to post.
        return builder.build();
    }
}
