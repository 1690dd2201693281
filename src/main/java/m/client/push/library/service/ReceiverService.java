/*
 * Talks to the push receiver server for an Android client. Each final request method builds a
 * form-parameter map, gets an auth key through requestAuthKey or requestNewAuthKey, posts to an
 * endpoint appended to the receiver base URL through PushNetworkManager, and returns a map holding
 * RESULT_CODE and RESULT_MSG. The auth keys are cached per push type (GCM or UPNS) in PushUtils
 * variables. Registration replies also update PushUtils storage (PSIDs, update dates, CUID, UPNS
 * TCP URL) and can start or reconnect UPNSJobService. executeTask is the asynchronous entry point:
 * it runs the request matching a type code on a shared thread pool and retries once with a cleared
 * auth key on codes 400 or 40100. It then hands a copy of the result to the subclass's
 * taskCompleted on a new thread. The authKey field, the static retryCount and the task references
 * are state shared across these calls.
 */
package m.client.push.library.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.network.CertificateUtil;
import m.client.push.library.network.PushNetworkManager;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class: subclasses supply the abstract entry points and taskCompleted, while the
 * final methods below do the network work and are reached directly or through executeTask.
 */
public abstract class ReceiverService {

    public static final String LOG_TAG = "ReceiverService";

    /**
     * Operation codes for executeTask's switch, each selecting one request method; for example 13
     * runs requestServiceAndUserRegistration and 0 checks registration and may re-register. The
     * switch covers every value from 0 to 17; any other value only logs the code, leaving the
     * result null, so the task reports an empty map.
     */
    public final int IS_REGISTERED_SERVICE = 0;
    public final int REGISTER_PUSHSERVICE = 1;
    public final int UPDATE_PUSHSERVICE = 2;
    public final int UNREG_PUSHSERVICE = 3;
    public final int REGISTER_USER = 4;
    public final int UNREGISTER_USER = 5;
    public final int SENT_MSG_ACK = 6;
    public final int READ_MSG_ACK = 7;
    public final int SEND_MESSAGE = 8;
    public final int GET_SERVER_CONFIG = 9;
    public final int REG_GROUP = 10;
    public final int UNREG_GROUP = 11;
    public final int REGISTERED_PUSHSERVICE = 12;
    public final int REGISTER_SERVICE_AND_USER = 13;
    public final int INITBADGENO = 14;
    public final int REQ_APPALIVE = 15;
    public final int GET_RECONNECT_INFO = 16;
    public final int GET_REGISTERED = 17;

    /**
     * Last auth key obtained by a request method; each method overwrites it before posting. Where
     * a method only prints an auth-key failure (requestUserRegistration,
     * requestUserUnregistration, requestServerConfig, reallocateUpns), the parameter map carries
     * whatever key an earlier call left here.
     */
    public String authKey = "";

    /**
     * Most recent task started by executeTask on this instance; onPostExecute sets it back to null
     * through setAsyncTask.
     */
    public AsyncTask<Void, Void, Void> registerTask = null;

    /**
     * Static, so it is shared by all instances: it holds the task only while a
     * REGISTER_SERVICE_AND_USER run is in flight and is reset to null when that task finishes.
     */
    static public AsyncTask<Void, Void, Void> mPushRegTask = null;

    /**
     * Attempt limit for requestServiceRegistration's loop; with 2, a failed first post is followed
     * by one sleep and one more post. requestServiceAndUserRegistration uses its own local limit
     * instead.
     */
    public final int maxRetries = 2;
    /**
     * Static counter shared by every instance and task. executeTask's auth retry only fires while
     * it is below 1; it is incremented after a retry is queued and reset to 0 by any outcome that
     * does not call for a retry, so each chain gets at most one automatic retry.
     */
    public static int retryCount = 0;
    /**
     * Base delay before a repeated registration attempt; random jitter of 0 to 999 ms is added, so
     * the first sleep lasts between 2000 and 2999 ms.
     */
    public final int retryDelayMs = 2000;
    public final int maxRetryDelayMs = 120000; // 최대 2분
    /**
     * Jitter source for the backoff delays in the two registration loops.
     */
    public final Random random = new Random();

    /**
     * Shared pool for every task started by executeTask. With an unbounded LinkedBlockingQueue,
     * ThreadPoolExecutor only adds threads beyond the 5 core threads when the queue is full, so at
     * most five requests run at once and the rest wait. The static block lets even core threads
     * exit after 60 idle seconds.
     */
    static public Executor executor = new ThreadPoolExecutor(5, 50, 60l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    // RECEIVER Server Method(Abstract)
    public abstract void getregistered(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void registService(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void unRegistService(Context context);

    public abstract void updatePushServiceDate(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void checkOnService(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void registPushUser(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void unregistPushUser(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void sendSentAck(Context context, ReadMessageInfo readMessageInfo);

    public abstract void sendReadAck(Context context, ReadMessageInfo readMessageInfo);

    public abstract void registServiceAndUser(Context context, PushServiceInfo pushWakeLockInfo);

    public abstract void sendMessage(Context context, SendMessageInfo sendMessageInfo);

    // UPNS SERVER METHOD (ABSTRACT)
    public abstract void getServerConfig(Context context);

    public abstract void regGroup(Context context, String value);

    public abstract void unregGroup(Context context, String value);

    public abstract void initBadgeNo(Context context, JSONObject jsonObject);

    public abstract void reqAppAvlie(Context context, JSONObject jsonObject);

    public abstract void getReconnectInfo(Context context);

    /**
     * Receives the result map of each task from executeTask; it is called on a newly started
     * thread with a copy of the map, so implementations cannot assume they run on the main thread.
     */
    public abstract void taskCompleted(Map<String, String> result);

    public ReceiverService() {
        super();
    }

    /**
     * 메시지 전송
     */
    public final Map<String, String> requestSendMessage(Context context, Object sendMessageInfo) {
        // Posts a message through rcv_register_message.ctl. An auth-key failure returns 600 here
        // rather than 400, so executeTask does not run its auth-key retry for this operation.
        SendMessageInfo _SendMessageInfo = (SendMessageInfo) sendMessageInfo;
        // Endpoint names are appended directly, so the base URL must already end with a separator,
        // for example a base ending in a slash followed by rcv_register_message.ctl.
        String sReceiverServerUrl = _SendMessageInfo.getReceivertServerUrl() + "rcv_register_message.ctl";

        // Every request method starts from this 200/SUCCESS map and overwrites it on failure or
        // from the server header, so a path that adds nothing reports success.
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String psid = _SendMessageInfo.getPsid();
        // Falls back to the stored PSID when none is given: UPNS_PSID by default, replaced by
        // GCM_PSID when the pnsid is GCM. getPnsid must be non-null here, or equals throws outside
        // any try.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (_SendMessageInfo.getPnsid().equals("GCM"))
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        }

        try {
            authKey = requestAuthKey(context, _SendMessageInfo.getCuid(), psid, _SendMessageInfo.getReceivertServerUrl(), _SendMessageInfo.getPnsid());
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            // The exception text is wrapped in literal double quotes, so a message such as timeout
            // is stored in RESULT_MSG with the quote characters around it.
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("CUID", _SendMessageInfo.getCuid());
            parameters.put("PSID", _SendMessageInfo.getPsid());
            parameters.put("APP_ID", _SendMessageInfo.getAppId());
            // Only MESSAGE is URL-encoded as UTF-8 before posting; the other values are sent as
            // given.
            parameters.put("MESSAGE", URLEncoder.encode(_SendMessageInfo.getMessage(), "UTF-8"));
            parameters.put("SOUNDFILE", _SendMessageInfo.getSound());
            parameters.put("BADGENO", _SendMessageInfo.getUseBadgeNo());
            parameters.put("PRIORITY", _SendMessageInfo.getPriority());
            parameters.put("RESERVEDATE", _SendMessageInfo.getSendDate());
            parameters.put("TYPE", _SendMessageInfo.getType());
            parameters.put("EXT", _SendMessageInfo.getExt());
            parameters.put("SENDERCODE", _SendMessageInfo.getSender());
            parameters.put("ISPUBLICPUSH", _SendMessageInfo.getIsPublicPush()); // 푸시 구분값
            parameters.put("SERVICECODE", _SendMessageInfo.getServiceCode());
            parameters.put("DB_IN", "Y");
            parameters.put("TARGET", "CUID");
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            // The timeout comes from KEY_RECEIVER_SERVER_TIMEOUT in storage, or 10000 when unset;
            // most request methods repeat this read.
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            // When a certificate path is stored under PUSH_CERT_PATH, the post goes through the
            // pinned-certificate factory from CertificateUtil; otherwise the plain post is used.
            // Every request method in this class makes the same choice.
            if (! sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context);
            }

            // RESULT_BODY gets the raw BODY text via optString, which gives an empty string when
            // BODY is absent. parseResponse then replaces RESULT_CODE from the header.
            JSONObject job = new JSONObject(resultXML);
            String body = job.optString("BODY");
            result.put("RESULT_BODY", body);
            parseResponse(resultXML, result);
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }

        return result;
    }

    /**
     * 서비스 등록 여부 조회
     */
    public final Map<String, String> requestRegistrationStatus(Context context, Object pushServiceInfo) {
        // Asks rcv_get_service.ctl whether this device is registered and mirrors the answer into
        // storage. ISREGISTER starts as Y and becomes C or N only on a 0000 header. executeTask
        // checks RESULT_CODE first, so the default Y is not acted on after a failed call.
        PushServiceInfo _RestfullGet = (PushServiceInfo) pushServiceInfo;

        String sReceiverServerUrl = _RestfullGet.getReceivertServerUrl() + "rcv_get_service.ctl";
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        result.put("ISREGISTER", "Y");
        try {
            authKey = requestAuthKey(context, _RestfullGet.getCuid(), _RestfullGet.getPsid(), _RestfullGet.getReceivertServerUrl(), _RestfullGet.getPnsid());
        } catch (Exception e) {
            // An auth failure is reported as 400, which makes executeTask clear the cached key and
            // run the operation once more.
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e.getMessage());

            return result;
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("AUTHKEY", authKey);
        parameters.put("PSID", _RestfullGet.getPsid());
        parameters.put("APP_ID", _RestfullGet.getAppId());
        String cuid = _RestfullGet.getCuid();
        // An empty CUID is sent as GUEST.
        if (cuid.isEmpty())
            cuid = "GUEST";
        parameters.put("CUID", cuid);
        parameters.put("DEVICE_ID", _RestfullGet.getDeviceId());
        parameters.put("DEVICE_TYPE", _RestfullGet.getDeviceType());
        parameters.put("PNSID", _RestfullGet.getPnsid());
        parameters.put("KEY_DUMY", _RestfullGet.getP_Dumy());
        // Device details are optional: if reading any of them throws, DEVICE_MD, OS_VER and
        // APP_VER are all sent as UNKNOWN, overwriting any that were already set. APNS_MODE is
        // only set when nothing throws.
        try {
            parameters.put("DEVICE_MD", Build.MODEL);
            parameters.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
            parameters.put("APP_VER", PushUtils.getApplictionVersion(context));
            parameters.put("APNS_MODE", "UNKNOWN");
        } catch (Exception e) {
            parameters.put("DEVICE_MD", "UNKNOWN");
            parameters.put("OS_VER", "UNKNOWN");
            parameters.put("APP_VER", "UNKNOWN");
        }

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML = "";
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }else{
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context);
            }
            // parseResponse sets RESULT_CODE to 200 for a 0000 header. The reply is then parsed
            // again with Gson because BODY is an array here, and parseResponse only copies object
            // bodies.
            parseResponse(resultXML, result);

            // 결과값 파싱
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
            JsonArray bodyArray = rootObject.getAsJsonArray("BODY");

            DateUtils dateUtils = new DateUtils();
            // The header code is trimmed before comparing, so "0000 " also counts as success. The
            // first BODY element carries ISREGISTERED; an empty array throws and maps to 600.
            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();

                // Y and C both record today's date and the PSID for the active push type:
                // KEY_GCM_UPDATEDATE and GCM_PSID for GCM, the key "0" and UPNS_PSID otherwise.
                // The date is the first eight characters of DateUtils.getCurrentTime().
                if (bodyObject.get("ISREGISTERED").getAsString().equals("Y")) {
                    String psid = _RestfullGet.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if (_RestfullGet.getPnsid().equals("GCM"))
                            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                    }

                    if (_RestfullGet.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);
                        PushUtils.setStringToStorage("GCM_PSID", psid, context);
                    } else {
                        PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);
                        PushUtils.setStringToStorage("UPNS_PSID", psid, context);
                    }
                } else if (bodyObject.get("ISREGISTERED").getAsString().equals("C")) {
                    String psid = _RestfullGet.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if (_RestfullGet.getPnsid().equals("GCM"))
                            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                    }

                    if (_RestfullGet.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);
                        PushUtils.setStringToStorage("GCM_PSID", psid, context);
                    } else {
                        PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);
                        PushUtils.setStringToStorage("UPNS_PSID", psid, context);
                    }

                    // C keeps RESULT_CODE 200 but marks ISREGISTER as C; executeTask turns that
                    // into 500.
                    result.put("ISREGISTER", "C");

                } else {
                    // Any other ISREGISTERED value resets the stored date to "0" and the PSID to
                    // empty. ISREGISTER N then makes executeTask's IS_REGISTERED_SERVICE case
                    // register again with an empty CUID.
                    if (_RestfullGet.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, "0", context);
                        PushUtils.setStringToStorage("GCM_PSID", "", context);
                    } else {
                        PushUtils.setStringToStorage("0", "0", context);
                        PushUtils.setStringToStorage("UPNS_PSID", "", context);
                    }
                    result.put("ISREGISTER", "N");
                }
            } else {
                // On a non-0000 header the raw code replaces the 200, and RESULT_BODY is stored in
                // its JSON form via toString, so a string value keeps its quotes.
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());
            }

        } catch (IOException e) {
            // Exception messages are stored as they are here, without surrounding quotes.
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());

        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", e.getMessage());
        }

        return result;
    }

    /**
     * 푸쉬 서비스 등록
     */
    public final Map<String, String> requestServiceRegistration(Context context, Object pushServiceInfo) {
        // Registers the push service with rcv_register_service.ctl, making up to maxRetries
        // attempts. A GCM request with no token is refused before any network call. A non-GCM
        // request that already has a PSID skips the post entirely: it only returns the auth key
        // and starts the push service.
        PushServiceInfo _PushWakeLockInfo = (PushServiceInfo) pushServiceInfo;

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // GCM의 경우 Token 등록이 실패된 상태에서는 서비스등록을 하지 않는다
        if ((TextUtils.isEmpty(_PushWakeLockInfo.getPsid())) && _PushWakeLockInfo.getPnsid().equals("GCM")) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "token is empty" + "\"");
            return result;
        }

        PushLog.i(LOG_TAG, "registering device (regId = " + _PushWakeLockInfo.getPsid() + ")");

        // 새 서버를 지정할 경우 PROPERTY에서 가져온다
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, _PushWakeLockInfo.getReceivertServerUrl());
        String url = sReceiverServerUrl + "rcv_register_service.ctl";

        // CUID becomes GUEST when either the CUID or the PSID is empty; the same value is used for
        // the auth key and for the post.
        String cuid = _PushWakeLockInfo.getCuid();
        if (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(_PushWakeLockInfo.getPsid()))
            cuid = "GUEST";

        try {
            authKey = requestAuthKey(context, cuid, _PushWakeLockInfo.getPsid(), sReceiverServerUrl, _PushWakeLockInfo.getPnsid());
        } catch (Exception e1) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e1.getMessage());
            return result;
        }

        // Chooses between a real registration post and the shortcut in the else branch: the post
        // runs for GCM, or for any push type whose PSID is null or empty.
        if (_PushWakeLockInfo.getPnsid().equals("GCM") || _PushWakeLockInfo.getPsid() == null || _PushWakeLockInfo.getPsid().equals("")) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("APP_ID", _PushWakeLockInfo.getAppId());
            parameters.put("CUID", cuid);
            parameters.put("DEVICE_ID", _PushWakeLockInfo.getDeviceId());
            parameters.put("DEVICE_TYPE", _PushWakeLockInfo.getDeviceType());
            parameters.put("PNSID", _PushWakeLockInfo.getPnsid());
            parameters.put("PSID", _PushWakeLockInfo.getPsid());
            parameters.put("KEY_DUMY", _PushWakeLockInfo.getP_Dumy());
            parameters.put("CNAME", _PushWakeLockInfo.getCname());
            try {
                parameters.put("DEVICE_MD", Build.MODEL);
                parameters.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
                parameters.put("APP_VER", PushUtils.getApplictionVersion(context));
            } catch (Exception e) {
                parameters.put("DEVICE_MD", "UNKNOWN");
                parameters.put("OS_VER", "UNKNOWN");
                parameters.put("APP_VER", "UNKNOWN");
            }

            // Backoff trace: retryDelayMs 2000 plus jitter of 0 to 999, say 2500. After a failed
            // first attempt the thread sleeps 2500 ms and backoff doubles to 5000, capped at
            // maxRetryDelayMs. With maxRetries at 2, only one sleep ever happens.
            long backoff = retryDelayMs + random.nextInt(1000); // Maximum jitter
            // Each attempt builds a fresh PushNetworkManager and reads the timeout and certificate
            // path again. A successful reply and a server rejection both break out of the loop, so
            // only exceptions cause another attempt.
            for (int i = 1; i <= maxRetries; i++) {
                String resultXML;
                try {
                    PushLog.d(LOG_TAG, "Attempt #" + i + " to register");

                    PushNetworkManager pushNetworkManager = new PushNetworkManager();
                    pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                    String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
                    if (! sCertStorage.isEmpty()) {
                        resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
                    } else {
                        resultXML = pushNetworkManager.post(url, parameters, context);
                    }
                    PushLog.d(LOG_TAG, "#### 푸쉬서비스 등록 요청 응답값:" + resultXML);
                    parseResponse(resultXML, result);
                    // 결과값 파싱
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(resultXML);
                    JsonObject rootObject = element.getAsJsonObject();
                    JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
                    JsonArray bodyArray = rootObject.getAsJsonArray("BODY");

                    // On 0000 the first BODY element must carry AUTHKEY and PSID; if either is
                    // missing, the lookup throws and the attempt is repeated like a network error.
                    if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                        JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();
                        // This local shadows the authKey field, so the key reported in the result
                        // is the one from the registration reply, not the one used for the
                        // request.
                        String authKey = bodyObject.get("AUTHKEY").getAsString();
                        String psid = bodyObject.get("PSID").getAsString();

                        DateUtils dateUtils = new DateUtils();
                        // GCM stores the token the caller sent as GCM_PSID, while UPNS stores the
                        // PSID returned by the server.
                        if (_PushWakeLockInfo.getPnsid().equals("GCM")) {
                            PushUtils.setStringToStorage("GCM_PSID", _PushWakeLockInfo.getPsid(), context);
                            PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);

                        } else if (PushUtils.isUpns(_PushWakeLockInfo.getPnsid())) {
                            // The previous UPNS_PSID is read before it is overwritten, so the
                            // reconnect choice below can tell whether the server assigned a
                            // different PSID.
                            String upnsPsid = PushUtils.getStringFromStorage("UPNS_PSID", context.getApplicationContext(), null);

                            PushUtils.setStringToStorage("UPNS_PSID", psid, context.getApplicationContext());
                            PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);

                            String upnsIp = null;
                            // UPNSIP, PORT, PRE_UPNSIP and PRE_PORT are all optional; absent ones
                            // stay null.
                            if (bodyObject.has("UPNSIP")) {
                                upnsIp = bodyObject.get("UPNSIP").getAsString();
                            }

                            String port = null;
                            if (bodyObject.has("PORT")) {
                                port = bodyObject.get("PORT").getAsString();
                            }

                            String preUpnsIp = null;
                            if (bodyObject.has("PRE_UPNSIP")) {
                                preUpnsIp = bodyObject.get("PRE_UPNSIP").getAsString();
                            }

                            String prePort = null;
                            if (bodyObject.has("PRE_PORT")) {
                                prePort = bodyObject.get("PRE_PORT").getAsString();
                            }

                            PushLog.i("UPNS IP", "upnServerUrl " + "tcp://" + upnsIp + ":" + port);
                            PushLog.i("UPNS IP", "preUpnServerUrl " + "tcp://" + preUpnsIp + ":" + prePort);

                            //TCP 연결정보가 있다면
                            if (upnsIp != null && port != null) {
                                upnsIp = upnsIp.replaceAll("tcp://", "");
                                upnsIp = upnsIp.replaceAll("tcp//", "");

                                // The stored URL is read before being overwritten with the new
                                // one, so the comparison below sees the old value.
                                String cUpnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context, null);
                                String upnsServerUrl = "tcp://" + upnsIp + ":" + port;
                                PushUtils.setStringToStorage("UPNS_SERVER_URL", upnsServerUrl, context);

                                String preUpnsServerUrl = "tcp://" + preUpnsIp + ":" + prePort;

                                // Reconnect choice: if no URL was stored before, the push service
                                // is started. A changed, non-empty PSID forces CHANGED_PSID.
                                // Otherwise an unchanged URL gives RECONNECT_IF_NECESSARY and a
                                // changed one gives CHANGED_UPNS_URL. The URL built from
                                // PRE_UPNSIP and PRE_PORT is passed to actionReconnect.
                                if (TextUtils.isEmpty(cUpnsServerUrl)) {
                                	PushLog.e("UPNS IP", "#### call startPushService");
                                    PushManager.getInstance().startPushService(context);

                                } else if (!TextUtils.isEmpty(upnsPsid) && !upnsPsid.equals(psid)) {
                                	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                    
                                	UPNSJobService.getInstance().actionReconnect(context, "CHANGED_PSID", preUpnsServerUrl);
                                    
                                } else {
                                    if (cUpnsServerUrl.equals(upnsServerUrl)) {
                                    	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                        UPNSJobService.getInstance().actionReconnect(context, "RECONNECT_IF_NECESSARY", preUpnsServerUrl);
                                    } else {
                                    	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                        UPNSJobService.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", preUpnsServerUrl);
                                    }
                                }
                            }
                        }

                        // CUID is stored whenever the configured push type is not ALL; under ALL,
                        // only non-GCM registrations write it.
                        if (!PushManager.getInstance().getPushConfigInfo(context).getPropertyPushType().equals("ALL")) {
                            PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context.getApplicationContext());
                        } else {
                            if (!_PushWakeLockInfo.getPnsid().equals("GCM")) {
                                PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context.getApplicationContext());
                            }
                        }

                        result.put("RESULT_CODE", "200");
                        result.put("RESULT_MSG", "SUCCESS");
                        result.put("AUTHKEY", authKey);
                        // Uses break rather than return, so the clearing of the cached auth key
                        // after the loop still runs.
                        break;

                    } else {
                        // A registration rejected by the server is not retried; the header code
                        // and RESULT_BODY are returned as they are.
                        result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString());
                        result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());

                        break;
                    }

                } catch (Exception e) {
                    // 오류 종류와 관계없이 재시도한다
                    if (i == maxRetries) {
                        // When the last attempt fails, it reports 600 with the exception text
                        // instead of sleeping again.
                        result.put("RESULT_CODE", "600");
                        result.put("RESULT_MSG", "\"" + "푸시 등록 오류가 발생: " + e.getMessage() + "\"");
                        break;
                    }
                    try {
                        // Sleeps on the calling thread, which is an executor thread when the call
                        // comes through executeTask.
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag and records 600, but the loop still goes on
                        // to the next attempt, which may overwrite this result.
                        Thread.currentThread().interrupt();
                        result.put("RESULT_CODE", "600");
                        result.put("RESULT_MSG", "\"" + "푸시 등록 오류가 발생" + "\"");
                    }
                    // retry with twice the latest backoff value, but not exceeded maxRetryDelayMs
                    backoff *= 2;
                    // Doubling example: 2500, 5000, 10000 and so on up to 80000; the next value,
                    // 160000, is clamped to 120000.
                    if (backoff >= maxRetryDelayMs) backoff = maxRetryDelayMs;
                }
            }
        } else {
            // GCM이 아니고 PSID가 있으면 등록 요청 없이 인증키만 돌려주고 푸시 서비스를 시작한다
            result.put("RESULT_CODE", "200");
            // This path sends nothing to the server; the returned auth key is the cached or
            // freshly obtained one from requestAuthKey.
            result.put("RESULT_MSG", "SUCCESS");
            result.put("AUTHKEY", authKey);
            PushManager.getInstance().startPushService(context);
            return result;
        }

        // After a registration post, the cached auth key for this push type is cleared (the UPNS
        // slot when pnsid is empty), so the next request asks the server for a fresh key. The
        // early returns above skip this step.
        if ((TextUtils.isEmpty(_PushWakeLockInfo.getPsid())) && _PushWakeLockInfo.getPnsid().equals("GCM")) {
            PushUtils.setVariable(context, "GCM_AUTHKEY", "");
        } else {
            String pnsId = TextUtils.isEmpty(_PushWakeLockInfo.getPnsid()) ? "UPNS" : _PushWakeLockInfo.getPnsid();
            String authSaveKey = pnsId.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
            PushUtils.setVariable(context, authSaveKey, "");
        }

        return result;
    }

    /**
     * Registers the user (CUID and CNAME) for this device at rcv_register_user.ctl. An auth-key
     * failure is only printed, and the post goes ahead with the authKey field as it stands. On
     * success it may also refresh the UPNS connection the same way service registration does.
     */
    public final Map<String, String> requestUserRegistration(Context context, Object pushWakeLockInfo) {
        PushServiceInfo _PushWakeLockInfo = (PushServiceInfo) pushWakeLockInfo;

        // Same PSID fallback as the other methods, read through the application context.
        String psid = _PushWakeLockInfo.getPsid();
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context.getApplicationContext());
            if (_PushWakeLockInfo.getPnsid().equals("GCM"))
                psid = PushUtils.getStringFromStorage("GCM_PSID", context.getApplicationContext());
        }

        // 새 서버를 지정할 경우 PROPERTY에서 가져온다
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, _PushWakeLockInfo.getReceivertServerUrl());
        String url = sReceiverServerUrl + "rcv_register_user.ctl";

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        try {
            authKey = requestAuthKey(context, _PushWakeLockInfo.getCuid(), psid, sReceiverServerUrl, _PushWakeLockInfo.getPnsid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("AUTHKEY", authKey);
        parameters.put("PSID", psid);
        parameters.put("APP_ID", _PushWakeLockInfo.getAppId());
        parameters.put("DEVICE_ID", _PushWakeLockInfo.getDeviceId());
        parameters.put("DEVICE_TYPE", _PushWakeLockInfo.getDeviceType());
        parameters.put("PNSID", _PushWakeLockInfo.getPnsid());
        parameters.put("KEY_DUMY", _PushWakeLockInfo.getP_Dumy());

        try {
            // CNAME and CUID are URL-encoded as UTF-8; if encoding either of them throws, both are
            // sent raw.
            parameters.put("CNAME", URLEncoder.encode(_PushWakeLockInfo.getCname(), "utf-8"));
            parameters.put("CUID", URLEncoder.encode(_PushWakeLockInfo.getCuid(), "utf-8"));
        } catch (Exception e) {
            parameters.put("CNAME", _PushWakeLockInfo.getCname());
            parameters.put("CUID", _PushWakeLockInfo.getCuid());
        }
        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");

            String resultXML;
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }

            parseResponse(resultXML, result);
            PushLog.d(LOG_TAG, "#### 사용자 등록:" + resultXML);

            // 결과값 파싱
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
            JsonArray bodyArray = rootObject.getAsJsonArray("BODY");

            DateUtils dateUtils = new DateUtils();
            // The CUID is stored only on 0000. Under push type ALL, a GCM registration stores
            // nothing here except the two dates below.
            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                if (!PushManager.getInstance().getPushConfigInfo(context).getPropertyPushType().equals("ALL")) {
                    PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context);
                } else {
                    if (!_PushWakeLockInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context);
                        // The first BODY element is only read for non-GCM registrations under ALL,
                        // so in every other case an empty BODY is accepted.
                        JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();

                        if (PushUtils.isUpns(_PushWakeLockInfo.getPnsid())) {
                            String upnsPsid = PushUtils.getStringFromStorage("UPNS_PSID", context.getApplicationContext(), null);

                            // Here the stored UPNS_PSID is the resolved request PSID, not a PSID
                            // returned by the server as in service registration.
                            PushUtils.setStringToStorage("UPNS_PSID", psid, context.getApplicationContext());
                            PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);

                            String upnsIp = null;
                            if (bodyObject.has("UPNSIP")) {
                                upnsIp = bodyObject.get("UPNSIP").getAsString();
                            }

                            String port = null;
                            if (bodyObject.has("PORT")) {
                                port = bodyObject.get("PORT").getAsString();
                            }

                            String preUpnsIp = null;
                            if (bodyObject.has("PRE_UPNSIP")) {
                                preUpnsIp = bodyObject.get("PRE_UPNSIP").getAsString();
                            }

                            String prePort = null;
                            if (bodyObject.has("PRE_PORT")) {
                                prePort = bodyObject.get("PRE_PORT").getAsString();
                            }

                            PushLog.i("UPNS IP", "upnServerUrl " + "tcp://" + upnsIp + ":" + port);

                            //TCP 연결정보가 있다면
                            if (upnsIp != null && port != null) {
                                upnsIp = upnsIp.replaceAll("tcp://", "");
                                upnsIp = upnsIp.replaceAll("tcp//", "");

                                String cUpnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context, null);
                                String upnsServerUrl = "tcp://" + upnsIp + ":" + port;
                                PushUtils.setStringToStorage("UPNS_SERVER_URL", upnsServerUrl, context);

                                String preUpnsServerUrl = "tcp://" + preUpnsIp + ":" + prePort;

                                if (TextUtils.isEmpty(cUpnsServerUrl)) {
                                	PushLog.e("UPNS IP", "#### call startPushService");
                                	
                                    PushManager.getInstance().startPushService(context);

                                } else if (!TextUtils.isEmpty(upnsPsid) && !upnsPsid.equals(psid)) {
                                	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                    
                                	UPNSJobService.getInstance().actionReconnect(context, "CHANGED_PSID", preUpnsServerUrl);

                                } else {
                                    // For an unchanged URL, the reconnect is posted to the main
                                    // looper with a 100 ms delay instead of being called directly
                                    // on this thread.
                                    if (cUpnsServerUrl.equals(upnsServerUrl)) {
                                    	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                        Handler h = new Handler(Looper.getMainLooper());
                                        // The anonymous Runnable copies the context and URL into
                                        // its own fields through setValue, which returns this so
                                        // the Runnable can be passed straight to postDelayed.
                                        h.postDelayed(new Runnable() {
                                            private Context context;
                                            private String reconnectUrl;

                                            public Runnable setValue(Context p_context, String p_reconnectUrl) {
                                                this.context = p_context;
                                                this.reconnectUrl = p_reconnectUrl;
                                                return this;
                                            }

                                            @Override
                                            public void run() {
                                                UPNSJobService.getInstance().actionReconnect(context, "RECONNECT_IF_NECESSARY", reconnectUrl);
                                            }
                                        }.setValue(context, preUpnsServerUrl), 100);
                                    } else {
                                    	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                    	
                                        UPNSJobService.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", preUpnsServerUrl);
                                    }
                                }
                            }
                        }
                    }
                }

                // The UPNS and the GCM update dates.
                PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);
                PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);
            } else {
                // A rejected registration also resets both update dates to "0".
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());

                PushUtils.setStringToStorage("0", "0", context);
                PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, "0", context);
            }
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }

        return result;
    }

    // requestServiceRegistration + requestUserRegistration
    public final Map<String, String> requestServiceAndUserRegistration(Context context, Object pushserviceInfo) {

        // Registers service and user in one post to new_rcv_register_service_and_user.ctl. The
        // auth key comes from requestNewAuthKey inside the loop, so each attempt uses the cached
        // key or asks for a new one, and an auth failure counts as a retriable exception.
        PushServiceInfo _PushWakeLockInfo = (PushServiceInfo) pushserviceInfo;

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // GCM의 경우 Token 등록이 실패된 상태에서는 서비스등록을 하지 않는다
        if ((TextUtils.isEmpty(_PushWakeLockInfo.getPsid())) && _PushWakeLockInfo.getPnsid().equals("GCM")) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "token is empty" + "\"");
            return result;
        }

        // 새 서버를 지정할 경우 PROPERTY에서 가져온다
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, _PushWakeLockInfo.getReceivertServerUrl());
        String url = sReceiverServerUrl + "new_rcv_register_service_and_user.ctl";

        long backoff = retryDelayMs + random.nextInt(1000); // Maximum jitter

        // This local limit shadows the field. PushConstants.MAX_ATTEMPTS set to "auto" gives
        // Integer.MAX_VALUE attempts, a numeric string gives that count, and anything unparsable
        // falls back to 2. If it parses to zero or less, the loop never runs and the default 200
        // result is returned.
        int maxRetries;
        try {
            if("auto".equals(PushConstants.MAX_ATTEMPTS)) {
                maxRetries = Integer.MAX_VALUE;
            }else{
                maxRetries = Integer.parseInt(PushConstants.MAX_ATTEMPTS);
            }
        }catch (NumberFormatException nfe){
            PushLog.d(LOG_TAG, "retry-regist-count check!!");
            maxRetries = 2;
        }

        for (int i = 1; i <= maxRetries; i++) {
            String resultXML;
            try {
                PushLog.d(LOG_TAG, "Attempt registerServiceAndUser#" + i + " to register");

                String cuid = _PushWakeLockInfo.getCuid();
                String psid = _PushWakeLockInfo.getPsid();
                String pnsid = _PushWakeLockInfo.getPnsid();

                Map<String, String> parameters = new HashMap<String, String>();
                // Any exception from the auth request, the post or the parsing lands in the catch
                // blocks below: IllegalArgumentException ends the call at once, and other
                // exceptions are retried with backoff.
                authKey = requestNewAuthKey(context, cuid, psid, sReceiverServerUrl, pnsid);
                parameters.put("AUTHKEY", authKey);
                parameters.put("APP_ID", _PushWakeLockInfo.getAppId());
                parameters.put("DEVICE_ID", _PushWakeLockInfo.getDeviceId());
                parameters.put("DEVICE_TYPE", _PushWakeLockInfo.getDeviceType());
                parameters.put("PNSID", _PushWakeLockInfo.getPnsid());
                parameters.put("PSID", _PushWakeLockInfo.getPsid());
                parameters.put("KEY_DUMY", _PushWakeLockInfo.getP_Dumy());
                // Device details are not guarded here; a failure while reading them is treated
                // like any other retriable exception.
                parameters.put("DEVICE_MD", Build.MODEL);
                parameters.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
                parameters.put("APP_VER", PushUtils.getApplictionVersion(context));
                try {
                    parameters.put("CNAME", URLEncoder.encode(_PushWakeLockInfo.getCname(), "utf-8"));
                    parameters.put("CUID", URLEncoder.encode(_PushWakeLockInfo.getCuid(), "utf-8"));
                } catch (Exception e) {
                    parameters.put("CNAME", _PushWakeLockInfo.getCname());
                    parameters.put("CUID", _PushWakeLockInfo.getCuid());
                }
                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
                if (! sCertStorage.isEmpty()) {
                    resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
                } else {
                    resultXML = pushNetworkManager.post(url, parameters, context);
                }
                parseResponse(resultXML, result);
                PushLog.d(LOG_TAG, "#### regServiceAndUser: 푸쉬서비스 등록 and 사용자 등록 요청 응답값:" + resultXML);

                // 결과값 파싱
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(resultXML);
                JsonObject rootObject = element.getAsJsonObject();
                JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
                JsonArray bodyArray = rootObject.getAsJsonArray("BODY");
                // BODY is stored as the array's JSON text, which parseResponse leaves out because
                // it only copies object bodies; taskCompleted receives it in the result.
                result.put("BODY", bodyArray.toString());
                if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {

                    JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();

                    // The local authKey shadows the field; AUTHKEY is put in the result only when
                    // the reply's value is non-empty.
                    String authKey = bodyObject.get("AUTHKEY").getAsString();
                    String serverPsid = bodyObject.get("PSID").getAsString();
                    DateUtils dateUtils = new DateUtils();

                    // GCM stores the token the caller sent. UPNS stores serverPsid from the reply
                    // and compares it with the old UPNS_PSID to decide on CHANGED_PSID.
                    if (_PushWakeLockInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("GCM_PSID", psid, context);
                        PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);
                    } else if (PushUtils.isUpns(_PushWakeLockInfo.getPnsid())) {
                        String upnsPsid = PushUtils.getStringFromStorage("UPNS_PSID", context.getApplicationContext(), null);

                        PushUtils.setStringToStorage("UPNS_PSID", serverPsid, context.getApplicationContext());
                        PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);

                        String upnsIp = null;
                        if (bodyObject.has("UPNSIP")) {
                            upnsIp = bodyObject.get("UPNSIP").getAsString();
                        }

                        String port = null;
                        if (bodyObject.has("PORT")) {
                            port = bodyObject.get("PORT").getAsString();
                        }

                        String preUpnsIp = null;
                        if (bodyObject.has("PRE_UPNSIP")) {
                            preUpnsIp = bodyObject.get("PRE_UPNSIP").getAsString();
                        }

                        String prePort = null;
                        if (bodyObject.has("PRE_PORT")) {
                            prePort = bodyObject.get("PRE_PORT").getAsString();
                        }

                        PushLog.i("UPNS IP", "upnServerUrl " + "tcp://" + upnsIp + ":" + port);

                        //TCP 연결정보가 있다면
                        if (upnsIp != null && port != null) {
                            upnsIp = upnsIp.replaceAll("tcp://", "");
                            upnsIp = upnsIp.replaceAll("tcp//", "");

                            String cUpnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context, null);
                            String upnsServerUrl = "tcp://" + upnsIp + ":" + port;
                            PushUtils.setStringToStorage("UPNS_SERVER_URL", upnsServerUrl, context);

                            String preUpnsServerUrl = "tcp://" + preUpnsIp + ":" + prePort;

                            if (TextUtils.isEmpty(cUpnsServerUrl)) {
                            	PushLog.e("UPNS IP", "#### call startPushService");
                                PushManager.getInstance().startPushService(context);

                            } else if (!TextUtils.isEmpty(upnsPsid) && !upnsPsid.equals(serverPsid)) {
                            	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                
                            	UPNSJobService.getInstance().actionReconnect(context, "CHANGED_PSID", preUpnsServerUrl);
                                
                            } else {
                                if (cUpnsServerUrl.equals(upnsServerUrl)) {
                                	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                    Handler h = new Handler(Looper.getMainLooper());
                                    h.postDelayed(new Runnable() {
                                        private Context context;
                                        private String reconnectUrl;

                                        public Runnable setValue(Context p_context, String p_reconnectUrl) {
                                            this.context = p_context;
                                            this.reconnectUrl = p_reconnectUrl;
                                            return this;
                                        }

                                        @Override
                                        public void run() {
                                            UPNSJobService.getInstance().actionReconnect(context, "RECONNECT_IF_NECESSARY", reconnectUrl);
                                        }
                                    }.setValue(context, preUpnsServerUrl), 100);
                                } else {
                                	PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                	
                                    UPNSJobService.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", preUpnsServerUrl);
                                }
                            }
                        }
                    }

                    if (!PushManager.getInstance().getPushConfigInfo(context).getPropertyPushType().equals("ALL")) {
                        PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context.getApplicationContext());
                    } else {
                        if (!_PushWakeLockInfo.getPnsid().equals("GCM")) {
                            PushUtils.setStringToStorage("CUID", _PushWakeLockInfo.getCuid(), context.getApplicationContext());
                        }
                    }

                    PushLog.d(LOG_TAG, "#### regServiceAndUser: 정상등록 등록아이디:" + _PushWakeLockInfo.getCuid());
                    result.put("RESULT_CODE", "200");
                    result.put("RESULT_MSG", "SUCCESS");

                    if(!TextUtils.isEmpty(authKey)) {
                        result.put("AUTHKEY", authKey);
                    }
                    return result;

                } else {
                    PushLog.d(LOG_TAG, "#### regServiceAndUser: 등록 실패 등록아이디:" + _PushWakeLockInfo.getCuid());

                    result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString());
                    result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());

                    return result;
                }

            } catch (IllegalArgumentException e) {
                // 잘못된 인자 오류는 재시도하지 않는다
                e.printStackTrace();
                // IllegalArgumentException fails at once with 600 and no retry, even on the first
                // attempt.
                result.put("RESULT_CODE", "600");
                result.put("RESULT_MSG", "\"" + "사용자 등록 내부 오류 발생: " + e.getMessage() + "\"");
                return result;
            } catch (Exception e) {
                e.printStackTrace();

                // When the last allowed attempt fails, 600 is returned with the exception text;
                // with the auto setting, this point is only reached after Integer.MAX_VALUE
                // attempts.
                if (i == maxRetries) {
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "\"" + "사용자 등록 내부 오류 발생: " + e.getMessage() + "\"");
                    return result;
                }
                try {
                    // Backoff grows as in requestServiceRegistration: about 2000 to 2999 ms for
                    // the first sleep, doubling after each failure up to 120000 ms, where it
                    // stays.
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // The interrupt flag is restored and a 600 result recorded, yet the loop
                    // continues to the next attempt.
                    Thread.currentThread().interrupt();
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "\"" + "사용자 등록 내부 오류 발생" + "\"");
                }
                // retry with twice the latest backoff value, but not exceeded maxRetryDelayMs
                backoff *= 2;
                if (backoff >= maxRetryDelayMs) backoff = maxRetryDelayMs;
            }
        }

        return result;
    }

    /**
     * Reports that the app is alive to rcv_appAlive.ctl. PNSID comes from the JSON argument and
     * defaults to empty, which selects UPNS_PSID and the UPNS auth key. The CUID is looked up
     * through PushUtils.getCUID.
     */
    public final Map<String, String> requestAppAlive(Context context, Object jsonObject) {
        JSONObject aliveObject = (JSONObject) jsonObject;
        String deviceId = PushUtils.getDeviceId(context);

        String pnsid = "";
        try {
            // A JSONException while reading PNSID is only printed, leaving pnsid empty.
            if (aliveObject.has("PNSID"))
                pnsid = aliveObject.getString("PNSID");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String cReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, "");

        String cuid = PushUtils.getCUID(context, "", pnsid);

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String storage = pnsid.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";

        String psid = PushUtils.getStringFromStorage(storage, context);

        try {
            authKey = requestAuthKey(context, cuid, psid, cReceiverServerUrl, pnsid);
        } catch (Exception e1) {
            e1.printStackTrace();

            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e1.getMessage() + "\"");
            return result;
        }
        try {
            String sUrl = cReceiverServerUrl + "rcv_appAlive.ctl";

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("APP_ID", PushUtils.getAppId(context));
            parameters.put("PSID", psid);
            parameters.put("CUID", cuid);
            parameters.put("DEVICE_ID", deviceId);
            parameters.put("PNSID", pnsid);

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if (! sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(sUrl, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(sUrl, parameters, context);
            }

            // Only parseResponse interprets the reply; nothing is written to storage for this
            // call.
            parseResponse(resultXML, result);

            PushLog.d(LOG_TAG, "### appalive result : " + resultXML);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }
        return result;
    }

    /**
     * Unregisters the user by posting to rcv_register_user.ctl with CUID GUEST and empty KEY_DUMY
     * and GROUPSEQ, so the device is registered under the guest identity instead. The receiver URL
     * comes straight from the info object, not from the stored RECEIVER_SERVER_URL.
     */
    public final Map<String, String> requestUserUnregistration(Context context, Object pushWakeLockInfo) {
        PushServiceInfo _PushWakeLockInfo = (PushServiceInfo) pushWakeLockInfo;

        String psid = _PushWakeLockInfo.getPsid();
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (_PushWakeLockInfo.getPnsid().equals("GCM"))
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        }

        String url = _PushWakeLockInfo.getReceivertServerUrl() + "rcv_register_user.ctl";

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        try {
            // An auth failure is only printed; the post then uses the authKey field as it stands.
            authKey = requestAuthKey(context, _PushWakeLockInfo.getCuid(), psid, _PushWakeLockInfo.getReceivertServerUrl(), _PushWakeLockInfo.getPnsid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("PSID", psid);
            parameters.put("APP_ID", _PushWakeLockInfo.getAppId());
            parameters.put("CUID", "GUEST");
            parameters.put("DEVICE_ID", _PushWakeLockInfo.getDeviceId());
            parameters.put("DEVICE_TYPE", _PushWakeLockInfo.getDeviceType());
            parameters.put("PNSID", _PushWakeLockInfo.getPnsid());
            parameters.put("KEY_DUMY", "");
            parameters.put("GROUPSEQ", "");

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }
            else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }

            parseResponse(resultXML, result);

            // 결과값 파싱
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");

            // On 0000 the stored CUID becomes GUEST and both update dates are set to today. On any
            // other code, storage is left alone and the trimmed header code is returned.
            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                DateUtils dateUtils = new DateUtils();
                PushUtils.setStringToStorage("CUID", "GUEST", context);
                PushUtils.setStringToStorage("0", dateUtils.getCurrentTime().substring(0, 8), context);
                PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, dateUtils.getCurrentTime().substring(0, 8), context);
            } else {
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString().trim());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());
            }

            PushLog.d(LOG_TAG, "########## unreg user success.");

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }
        return result;
    }

    /**
     * Deletes the push service registration at rcv_delete_service.ctl and clears the stored PSID
     * and date for the given push type.
     */
    public final Map<String, String> requestUnregistService(Context context, Object pushWakeLockInfo) {
        PushServiceInfo _PushWakeLockInfo = (PushServiceInfo) pushWakeLockInfo;

        String psid = _PushWakeLockInfo.getPsid();
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (_PushWakeLockInfo.getPnsid().equals("GCM"))
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        }

        // 새 서버를 지정할 경우 PROPERTY에서 가져온다
        final String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, _PushWakeLockInfo.getReceivertServerUrl());
        String url = sReceiverServerUrl + "rcv_delete_service.ctl";
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // If there is still no PSID after the storage fallback, there is nothing to delete:
        // 200/SUCCESS is returned without any request.
        if (TextUtils.isEmpty(psid))
            return result;

        try {
            authKey = requestAuthKey(context, _PushWakeLockInfo.getCuid(), psid, sReceiverServerUrl, _PushWakeLockInfo.getPnsid());
        } catch (Exception e1) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e1.getMessage());
            return result;
        }
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("PSID", psid);
            parameters.put("APP_ID", _PushWakeLockInfo.getAppId());
            parameters.put("CUID", _PushWakeLockInfo.getCuid());
            parameters.put("DEVICE_ID", _PushWakeLockInfo.getDeviceId());
            // DEVICE_TYPE is always sent as A here, whatever the info object holds.
            parameters.put("DEVICE_TYPE", "A");
            parameters.put("PNSID", _PushWakeLockInfo.getPnsid());
            parameters.put("KEY_DUMY", _PushWakeLockInfo.getP_Dumy());

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }
            else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }
            parseResponse(resultXML, result);

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");

            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                // After clearing this type's PSID and date, the method returns early if the other
                // type still has a PSID, so CUID is only cleared once both GCM_PSID and UPNS_PSID
                // are empty. For example, deleting GCM while UPNS_PSID is set keeps the CUID.
                if (_PushWakeLockInfo.getPnsid().equals("GCM")) {
                    PushUtils.setStringToStorage(PushConstants.KEY_GCM_UPDATEDATE, "0", context);
                    PushUtils.setStringToStorage("GCM_PSID", "", context);
                    if (!PushUtils.getStringFromStorage("UPNS_PSID", context).equals(""))
                        return result;
                } else {
                    PushUtils.setStringToStorage("0", "0", context);
                    PushUtils.setStringToStorage("UPNS_PSID", "", context);
                    if (!PushUtils.getStringFromStorage("GCM_PSID", context).equals(""))
                        return result;
                }

                PushUtils.setStringToStorage("CUID", "", context);

            } else {
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());

                return result;
            }

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;

        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }

        return result;
    }

    /**
     * Returns whichever auth key the last request method stored in the field.
     */
    public String getAuthKey() {
        return this.authKey;
    }

    /**
     * Replaces the key that request methods post as AUTHKEY, until their next auth-key lookup
     * overwrites it.
     */
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /**
     * 그룹 등록 해제
     */
    public final Map<String, String> requestUsergroupUserDeletion(Context context, Object sGroupSeq) {
        // Removes the current user from the user group given by its sequence string, at
        // rcv_delete_usergroup_user.ctl. API_TYPE in storage selects the PSID key and the auth-key
        // slot; any value other than GCM uses UPNS.
        String groupSeq = (String) sGroupSeq;
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, "");
        String url = sReceiverServerUrl + "rcv_delete_usergroup_user.ctl";
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String storage = PushUtils.getStringFromStorage("API_TYPE", context);
        String psidStorage = storage.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";
        String psid = PushUtils.getStringFromStorage(psidStorage, context);

        String cuid = PushUtils.getCUID(context, "", storage);
        try {
            authKey = requestAuthKey(context, cuid, psid, sReceiverServerUrl, storage);
        } catch (Exception e1) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e1.getMessage());
            return result;
        }

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("CUID", cuid);
            parameters.put("PSID", psid);
            parameters.put("GROUPSEQ", groupSeq);

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }
            else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }
            // Success or failure is read only from the reply header through parseResponse; no
            // storage is changed.
            parseResponse(resultXML, result);

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            // Failures other than network errors get a fixed message rather than the exception
            // text.
            result.put("RESULT_MSG", "\"" + "사용자 그룹 해제 오류 발생" + "\"");
            return result;
        }

        return result;
    }

    /**
     * Copies the reply header's RESULT_CODE, trimmed, into result and rewrites 0000 to 200; for
     * example " 0000" becomes 200 while "9999" stays 9999. BODY is copied only when it is a JSON
     * object, so array bodies are left to the caller. Text that is not JSON is swallowed and
     * leaves result untouched, but a reply without a HEADER object throws NullPointerException to
     * the caller.
     */
    public final void parseResponse(String resultXML, Map<String, String> result) {
        try {
            JSONObject response = new JSONObject(resultXML);
            JSONObject jsonHeader = response.optJSONObject("HEADER");
            String resultCode = jsonHeader.optString("RESULT_CODE").trim();
            result.put("RESULT_CODE", resultCode);

            if (resultCode.equals("0000")) {
                result.put("RESULT_CODE", "200");
            }

            JSONObject jsonBody = response.optJSONObject("BODY");
            if (jsonBody != null)
                result.put("BODY", jsonBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 인증키 요청 (PSID가 없으면 CUID 앞에 TMP0을 붙인다, 저장된 인증키가 있으면 재사용)
     */
    public final String requestNewAuthKey(Context context, String cuid, String psid, String receiverServerurl, String pnsid) throws Exception {
        // Returns an auth key for the push type, asking asking_authorization.ctl only when no key
        // is cached under GCM_AUTHKEY or UPNS_AUTHKEY. The fetched key is stored untrimmed and
        // returned trimmed; a cached key is returned exactly as stored. Any failure clears the
        // cached key and rethrows as a plain Exception that carries only the message.
        String sReceiverServerUrl = receiverServerurl;
        String authKey = "";
        String url = sReceiverServerUrl + "asking_authorization.ctl";

        boolean emptyPsid = TextUtils.isEmpty(psid);

        // With no PSID, the CUID gets the TMP0 prefix, so user1 becomes TMP0user1; with a PSID, a
        // null or blank CUID becomes GUEST.
        if (emptyPsid) {
            cuid = "TMP0" + cuid;
        } else if (cuid == null || cuid.trim().equals("")) {
            cuid = "GUEST";
        }
        cuid = (TextUtils.isEmpty(cuid)) ? "GUEST" : cuid;

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("CUID", cuid);
        parameters.put("PSID", psid);
        parameters.put("APP_ID", PushUtils.getAppId(context));

        // pnsid must be non-null; any value other than GCM, including empty, uses the UPNS slot. A
        // cached key is returned even if cuid or psid differ from those used when it was fetched.
        String sSaveKey = (pnsid.equals("GCM")) ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        authKey = PushUtils.getVariable(context, sSaveKey, "");
        try {
            if (authKey == null || authKey.equals("")) {

                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String resultXML;
                String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
                if (! sCertStorage.isEmpty()) {
                    resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
                } else {
                    resultXML = pushNetworkManager.post(url, parameters, context);
                }

                // 결과값 파싱
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(resultXML);
                JsonObject rootObject = element.getAsJsonObject();
                JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
                JsonArray bodyArray = rootObject.getAsJsonArray("BODY");
                // The first BODY element is read before the header is checked, so a rejection with
                // an empty BODY fails here, and the catch still clears the cache.
                JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();

                if (headerObject.get("RESULT_CODE").getAsString().equals("0000")) {

                    PushUtils.setVariable(context, sSaveKey, bodyObject.get("AUTHKEY").getAsString());
                    return bodyObject.get("AUTHKEY").getAsString().trim();

                } else {

                    // A non-0000 header clears the cache and throws with RESULT_BODY in JSON form;
                    // the catch below clears it again and rethrows.
                    PushUtils.setVariable(context, sSaveKey, "");
                    throw new Exception(headerObject.get("RESULT_BODY").toString());

                }
            } else {
                return authKey;
            }

        } catch (Exception e) {
            PushUtils.setVariable(context, sSaveKey, "");
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 인증키 요청 (PSID가 없으면 TMP0GUEST 로 요청, 저장된 인증키가 있으면 재사용)
     */
    public final String requestAuthKey(Context context, String cuid, String psid, String receiverServerurl, String pnsid) throws Exception {
        // Same cache-then-request logic as requestNewAuthKey, except that an empty PSID always
        // sends the CUID TMP0GUEST, whatever CUID was passed. Most request methods in this class
        // use this variant.
        String sReceiverServerUrl = receiverServerurl;
        String authKey = "";
        String url = sReceiverServerUrl + "asking_authorization.ctl";

        boolean emptyPsid = TextUtils.isEmpty(psid);

        if (emptyPsid) {
            cuid = "TMP0GUEST";
        } else if (cuid == null || cuid.trim().equals("")) {
            cuid = "GUEST";
        }
        cuid = (TextUtils.isEmpty(cuid)) ? "GUEST" : cuid;

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("CUID", cuid);
        parameters.put("PSID", psid);
        parameters.put("APP_ID", PushUtils.getAppId(context));


        String sSaveKey = (pnsid.equals("GCM")) ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        authKey = PushUtils.getVariable(context, sSaveKey, "");
        try {
            if (authKey == null || authKey.equals("")) {
                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String resultXML;
                String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
                if (!sCertStorage.isEmpty()) {
                    resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
                } else {
                    resultXML = pushNetworkManager.post(url, parameters, context);
                }

                // 결과값 파싱
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(resultXML);
                JsonObject rootObject = element.getAsJsonObject();
                JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
                JsonArray bodyArray = rootObject.getAsJsonArray("BODY");
                JsonObject bodyObject = bodyArray.get(0).getAsJsonObject();

                if (headerObject.get("RESULT_CODE").getAsString().equals("0000")) {

                    PushUtils.setVariable(context, sSaveKey, bodyObject.get("AUTHKEY").getAsString());
                    return bodyObject.get("AUTHKEY").getAsString().trim();

                } else {
                    PushUtils.setVariable(context, sSaveKey, "");
                    throw new Exception(headerObject.get("RESULT_BODY").toString());

                }

            } else {
                return authKey;
            }

        } catch (Exception e) {
            PushUtils.setVariable(context, sSaveKey, "");
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Fetches server settings from rcv_comm_configuration.ctl and applies them: UPNS address,
     * reconnect interval, keep-alive, version and the stop flag. It returns null without a request
     * when PushUtils.isDoneRegisterService reports the stored API_TYPE as not registered;
     * executeTask then reports an empty map with the default 200.
     */
    public final Map<String, String> requestServerConfig(Context context) {

        // 새 서버를 지정할 경우 PROPERTY에서 가져온다
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context);
        String url = sReceiverServerUrl + "rcv_comm_configuration.ctl";

        String storage = PushUtils.getStringFromStorage("API_TYPE", context);
        if (!PushUtils.isDoneRegisterService(context, storage)) {
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String cuid = PushUtils.getStringFromStorage("CUID", context);
        cuid = (TextUtils.isEmpty(cuid)) ? "GUEST" : cuid;

        try {
            String psidStorage = storage.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";
            String psid = PushUtils.getStringFromStorage(psidStorage, context);
            String receiver = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context);
            // An auth failure is only printed; the post still goes out with the authKey field as
            // it stands.
            authKey = requestAuthKey(context, cuid, psid, receiver, storage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("AUTHKEY", authKey);

        String pnsId = TextUtils.isEmpty(storage) ? "UPNS" : storage;
        parameters.put("PNSID", pnsId);
        // PSID is always taken from UPNS_PSID, even when API_TYPE is GCM. PNSID is the stored
        // API_TYPE, or UPNS when that is empty.
        parameters.put("PSID", PushUtils.getStringFromStorage("UPNS_PSID", context)); // UPNS の PSID
        parameters.put("DEVICE_ID", PushUtils.getDeviceId(context));
        parameters.put("APP_ID", PushUtils.getAppId(context));

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }
            parseResponse(resultXML, result);
            // 결과값 파싱
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
            // BODY is read as an object here. RECONNECT_PERIOD, KEEPALIVE_PERIOD and SERVICE_STOP
            // must be present, or the lookup throws and the result becomes 600.
            JsonObject bodyObject = rootObject.getAsJsonObject("BODY");
            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                // The version defaults to the app's own versionName and is replaced by the
                // server's VERSION when present.
                String mServerVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                long _ReconnectPeriod = bodyObject.get("RECONNECT_PERIOD").getAsLong();
                long _KeepAlivePeriod = bodyObject.get("KEEPALIVE_PERIOD").getAsLong();
                // The server keep-alive is capped at 3 before scaling: 5 becomes 3, while 2 stays
                // 2.
                _KeepAlivePeriod = _KeepAlivePeriod >= 3 ? 3 : _KeepAlivePeriod;
                String _StopService = bodyObject.get("SERVICE_STOP").getAsString();
                if (bodyObject.has("VERSION")) {
                    mServerVersion = bodyObject.get("VERSION").getAsString();
                }

                // CONNECT_IP/CONNECT_PORT 가 넘어왔다면 해당 주소를 저장
                String mUpnsIp = null;
                if (bodyObject.has("CONNECT_IP")) {
                    mUpnsIp = bodyObject.get("CONNECT_IP").getAsString();
                }

                String mPort = null;
                if (bodyObject.has("CONNECT_PORT")) {
                    mPort = bodyObject.get("CONNECT_PORT").getAsString();
                }

                PushLog.i("UPNS IP", "tcp://" + mUpnsIp + ":" + mPort);

                //TCP 연결정보가 있다면
                if (mUpnsIp != null && mPort != null) {
                    // CONNECT_IP and CONNECT_PORT are stored as the UPNS URL only when both are
                    // present; no tcp prefix stripping is done on this path.
                    PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://" + mUpnsIp + ":" + mPort, context);
                }

                // KEEPALIVE - 분단위
                _KeepAlivePeriod = (_KeepAlivePeriod * 60L);
                // Trace: a server value of 3 becomes 180 after multiplying by 60. The previously
                // stored keep-alive is read before saving, so a change can be detected.
                long oldInterval = PushUtils.getMqttKeepAliveTime(context);

                // The reconnect period is multiplied by 60 and by 1000 before storing; for
                // example, 10 is stored as 600000.
                PushUtils.setLastConnInterval(_ReconnectPeriod * 60l * 1000l, context);

                if (_KeepAlivePeriod > 60000) {
                    _KeepAlivePeriod = 60000;
                }

                PushUtils.setMqttKeepAliveTime(_KeepAlivePeriod, context);

                boolean isREC = false;
                // A changed keep-alive triggers a reconnect, but only when UPNSJobService has no
                // connect task running. isREC records the change either way, so the first-config
                // reconnect below is not repeated.
                if (_KeepAlivePeriod != oldInterval) {
                    isREC = true;
                    if (UPNSJobService.getInstance().mConnectTask == null || UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        PushLog.d(LOG_TAG, "########## 이곳이 실행됨 다시 Reconnect");
                        UPNSJobService.getInstance().actionReconnect(context);
                    }
                }

                // verion 갱신
                PushUtils.setStringToStorage("VERSION", mServerVersion, context);

                // UPNS 중지
                if (TextUtils.equals(_StopService, "Y")) {
                    // SERVICE_STOP set to Y stores UPNS_STOP as true and stops UPNSJobService
                    // unless a connect task is running; any other value clears the flag.
                    Logger.e("UPNS STOP : TRUE");
                    PushUtils.setBoolToStorage("UPNS_STOP", true, context);
                    if (UPNSJobService.getInstance().mConnectTask == null || UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        PushLog.d(LOG_TAG, "########## 이곳이 실행됨 다시 STOP");
                        UPNSJobService.stop();
                    }
                } else {
                    PushUtils.setBoolToStorage("UPNS_STOP", false, context);
                }

                // On the first successful config (UPNS_CONFIG not yet true), this also reconnects
                // when the keep-alive branch did not, again only when no connect task is running.
                // UPNS_CONFIG is then set, so later configs skip this step.
                if (!isREC && !PushUtils.getBoolFromStorage("UPNS_CONFIG", context)
                        && (UPNSJobService.getInstance().mConnectTask == null || UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    PushLog.d(LOG_TAG, "########## 이곳이 실행됨 다시 Reconnect");
                    UPNSJobService.getInstance().actionReconnect(context);
                }

                // config 정보가 저장되었음을 갱신
                PushUtils.setBoolToStorage("UPNS_CONFIG", true, context);

            } else {
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString().trim());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());
            }

            PushLog.d(LOG_TAG, "########## get server config!");

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }
        return result;
    }

    public final Map<String, String> requestBadgeNoInit(Context context, Object jsonObject) {

        // Resets the badge number on the server via rcv_init_badgeNo.ctl. PNSID defaults to empty,
        // and BADGENO to "0" when the JSON lacks it. A JSONException while reading leaves
        // whichever values were set so far.
        JSONObject jobBadgeNoInit = (JSONObject) jsonObject;
        String deviceId = PushUtils.getDeviceId(context);

        String pnsid = "";
        String badgeNo = "";

        try {
            if (jobBadgeNoInit.has("PNSID"))
                pnsid = jobBadgeNoInit.getString("PNSID");

            if (jobBadgeNoInit.has("BADGENO"))
                badgeNo = jobBadgeNoInit.getString("BADGENO");
            else
                badgeNo = "0";

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        String cReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, "");
        // An empty or non-GCM pnsid reads UPNS_PSID and uses the UPNS auth-key slot.
        String storage = pnsid.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";

        String psid = PushUtils.getStringFromStorage(storage, context);
        String cuid = PushUtils.getCUID(context, "", pnsid);

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        try {
            authKey = requestAuthKey(context, cuid, psid, cReceiverServerUrl, pnsid);
        } catch (Exception e1) {
            e1.printStackTrace();

            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e1.getMessage() + "\"");
            return result;
        }
        try {

            String sUrl = cReceiverServerUrl + "rcv_init_badgeNo.ctl";

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("DEVICE_ID", deviceId);
            parameters.put("PNSID", pnsid);
            parameters.put("APP_ID", PushUtils.getAppId(context));
            parameters.put("BADGENO", badgeNo);
            parameters.put("PSID", psid);
            parameters.put("CUID", cuid);

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(sUrl, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(sUrl, parameters, context);
            }
            parseResponse(resultXML, result);

            PushLog.d(LOG_TAG, "###badge count 초기화 : " + resultXML);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }
        return result;
    }

    /**
     * Asks reAllocateUpns.ctl for a new UPNS address, sending the currently stored one, and saves
     * the address from the reply. API_TYPE defaults to UPNS when empty, and the CUID to GUEST.
     */
    public final Map<String, String> reallocateUpns(Context context) {
        String receiver = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context);

        String sReceiverServerUrl = receiver + "reAllocateUpns.ctl";
        String storage = PushUtils.getStringFromStorage("API_TYPE", context);
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String cuid = PushUtils.getStringFromStorage("CUID", context);
        cuid = (TextUtils.isEmpty(cuid)) ? "GUEST" : cuid;
        storage = (TextUtils.isEmpty(storage)) ? "UPNS" : storage;
        String psidStorage = storage.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";
        String psid = PushUtils.getStringFromStorage(psidStorage, context);
        try {
            authKey = requestAuthKey(context, cuid, psid, PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context), storage);
        } catch (Exception e1) {
            e1.printStackTrace();
            // An auth failure records 400 but does not return. The post still goes out with the
            // authKey field as it stands, and a readable reply then overwrites RESULT_CODE.
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e1.getMessage());
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("AUTHKEY", authKey);
        parameters.put("APP_ID", PushUtils.getAppId(context));
        parameters.put("DEVICE_ID", PushUtils.getDeviceId(context));
        parameters.put("PNSID", storage);
        parameters.put("UPNSIP", "");
        parameters.put("PORT", "");
        try{
            String upnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context);
            if(!TextUtils.isEmpty(upnsServerUrl)) {
                upnsServerUrl = upnsServerUrl.replaceAll("tcp://", "");
                upnsServerUrl = upnsServerUrl.replaceAll("tcp//", "");
                String[] upnsServerInfo = upnsServerUrl.split(":");
                parameters.put("UPNSIP", upnsServerInfo[0]);
                if(upnsServerInfo.length > 1) {
                    parameters.put("PORT", upnsServerInfo[1]);
                }
            }
        }catch (Exception e){
            PushLog.e(LOG_TAG, e.getMessage());
            parameters.put("UPNSIP", "");
            parameters.put("PORT", "");
        }

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            String resultXML;
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(sReceiverServerUrl, parameters, context);
            }
            parseResponse(resultXML, result);
            // 결과값 파싱
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(resultXML);
            JsonObject rootObject = element.getAsJsonObject();
            JsonObject headerObject = rootObject.getAsJsonObject("HEADER");
            JsonObject bodyObject = rootObject.getAsJsonObject("BODY");
            if (headerObject.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                String mUpnsIp = null;
                if (bodyObject.has("UPNSIP")) {
                    mUpnsIp = bodyObject.get("UPNSIP").getAsString();
                }

                String mPort = null;
                if (bodyObject.has("PORT")) {
                    mPort = bodyObject.get("PORT").getAsString();
                }

                PushLog.i("UPNS IP", "tcp://" + mUpnsIp + ":" + mPort);

                //TCP 연결정보가 있다면
                if (!TextUtils.isEmpty(mUpnsIp) && !TextUtils.isEmpty(mPort)) {
                    // Unlike in requestServerConfig, empty values also block the update here, so
                    // both fields must be non-empty.
                    PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://" + mUpnsIp + ":" + mPort, context);
                }
            } else {
                result.put("RESULT_CODE", headerObject.get("RESULT_CODE").getAsString().trim());
                result.put("RESULT_MSG", headerObject.get("RESULT_BODY").toString());
            }

        } catch (Exception e) {
            // Every failure, whether network or parsing, maps to 600 with a fixed message.
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "서버 재할당 요청 오류" + "\"");
        }
        return result;
    }

    /**
     * 수신 확인
     */
    public final Map<String, String> requestSentAck(Context context, Object readMessageInfoo) {
        // Acknowledges receipt of a message to rcv_register_sent_ack.ctl. No auth key is sent, and
        // every identifier comes from the ReadMessageInfo except DEVICE_ID, which is read through
        // PushUtils.
        ReadMessageInfo readMessageInfo = (ReadMessageInfo) readMessageInfoo;

        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, readMessageInfo.getReceivertServerUrl());

        String url = sReceiverServerUrl + "rcv_register_sent_ack.ctl";
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("SEQNO", readMessageInfo.getSeqNo());
        parameters.put("CUID", readMessageInfo.getCuid());
        parameters.put("APP_ID", readMessageInfo.getAppId());
        parameters.put("PSID", readMessageInfo.getPsid());
        parameters.put("PNSID", readMessageInfo.getPnsid());
        // 푸시별 시간비교
        parameters.put("SENDDATE", readMessageInfo.getSendDate());
        parameters.put("SENDERCODE", readMessageInfo.getSenderCode());
        parameters.put("STATUS_KIND", readMessageInfo.getStatus());
        parameters.put("DB_IN", readMessageInfo.getDbIn());
        parameters.put("DEVICE_ID", PushUtils.getDeviceId(context));

        try {
            // setTimeout is not called here, so the post uses whatever timeout a new
            // PushNetworkManager starts with.
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            String resultXML;
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(url, parameters, context);
            }

            parseResponse(resultXML, result);

            PushLog.d(LOG_TAG, "###수신확인 응답: " + resultXML);

        } catch (IOException e) {
            // Failures are recorded but cause no early return; both outcomes reach the same final
            // return.
            e.printStackTrace();
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");

        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "수신 확인 오류 발생" + "\"");
        }

        return result;
    }

    /**
     * 전송 결과 확인
     */
    public final Map<String, String> requestSendResult(Context context, Object readMessageInfoo) {
        // Reports a message's result status to rcv_register_send_result.ctl. Like requestSentAck
        // it sends no auth key, and it adds MESSAGEUNIQUEKEY, BADGENO and KEY_PUSH_KEY.
        // executeTask runs it for READ_MSG_ACK.
        ReadMessageInfo readMessageInfo = (ReadMessageInfo) readMessageInfoo;

        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, readMessageInfo.getReceivertServerUrl());

        String url = sReceiverServerUrl + "rcv_register_send_result.ctl";
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("SEQNO", readMessageInfo.getSeqNo());
        parameters.put("CUID", readMessageInfo.getCuid());
        parameters.put("APP_ID", readMessageInfo.getAppId());
        parameters.put("PSID", readMessageInfo.getPsid());
        parameters.put("PNSID", readMessageInfo.getPnsid());
        parameters.put("SENDDATE", readMessageInfo.getSendDate());
        parameters.put("SENDERCODE", readMessageInfo.getSenderCode());
        parameters.put("MESSAGEUNIQUEKEY", readMessageInfo.getMsgUniqueKey());
        parameters.put("STATUS_KIND", readMessageInfo.getStatus());
        parameters.put("DB_IN", readMessageInfo.getDbIn());
        parameters.put("DEVICE_ID", PushUtils.getDeviceId(context));
        parameters.put("BADGENO", readMessageInfo.getBadgeNo());
        parameters.put("KEY_PUSH_KEY", readMessageInfo.getPushKey());

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String resultXML;
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            if(!sCertStorage.isEmpty()){
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            } else {
                resultXML = pushNetworkManager.post(url, parameters, context);
            }
            parseResponse(resultXML, result);
        } catch (IOException e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "읽음 확인 오류 발생" + "\"");
        }

        return result;
    }

    /**
     * 그룹 등록
     */
    public final Map<String, String> requestUsergroupUserRegistration(Context context, Object sGroupSeq) {
        // Adds the current user to a user group at rcv_register_usergroup_user.ctl; parameter
        // building and key selection mirror requestUsergroupUserDeletion.
        String groupSeq = (String) sGroupSeq;
        String sReceiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context, "");
        String url = sReceiverServerUrl + "rcv_register_usergroup_user.ctl";

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String storage = PushUtils.getStringFromStorage("API_TYPE", context);
        String psidStorage = storage.equals("GCM") ? "GCM_PSID" : "UPNS_PSID";
        String psid = PushUtils.getStringFromStorage(psidStorage, context);

        String cuid = PushUtils.getCUID(context, "", storage);
        try {
            authKey = requestAuthKey(context, cuid, psid, sReceiverServerUrl, storage);
        } catch (Exception e1) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e1.getMessage());
            return result;
        }

        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("AUTHKEY", authKey);
            parameters.put("CUID", cuid);
            parameters.put("PSID", psid);
            parameters.put("GROUPSEQ", groupSeq);

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));

            String resultXML;
            String sCertStorage = PushUtils.getStringFromStorage("PUSH_CERT_PATH", context, "");
            if(!sCertStorage.isEmpty()) {
                resultXML = pushNetworkManager.post(url, parameters, context, CertificateUtil.getPinnedCertSslDocFactory(context, sCertStorage));
            }
            else{
                resultXML = pushNetworkManager.post(url, parameters, context);
            }

            parseResponse(resultXML, result);

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "그룹 등록 오류가 발생" + "\"");
            return result;
        }

        return result;
    }

    /**
     * Runs the request for the given type code on the shared executor inside an AsyncTask, then
     * hands a copy of the result to taskCompleted. If the result is 400 or 40100 while the static
     * retryCount is below 1, it clears the cached auth key and queues the same type once more
     * instead of reporting. The chosen request method casts the payload, so its class must match
     * the type code.
     */
    public void executeTask(Context context, Object pushWakeLockInfo, int type) {
        try{
            AsyncTask<Void, Void, Void> mpTask = new AsyncTask<Void, Void, Void>() {
                // resultCode starts as 200, so a null result, whether from an exception or from
                // requestServerConfig returning null, never triggers a retry.
                public String resultCode = "200";
                public String resultMsg = "";
                public Map<String, String> result = null;
                // Tells onPostExecute that a new task was queued, so this one must not report.
                public boolean retried = false;

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        switch (type) {
                            case GET_SERVER_CONFIG:
                                result = callServerConfig(ReceiverService.this, context);
                                break;

                            case REQ_APPALIVE:
                                result = callAppAlive(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case REG_GROUP:
                                result = callUsergroupUserRegistration(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case UNREG_GROUP:
                                result = callUsergroupUserDeletion(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case REGISTERED_PUSHSERVICE:
                                // REGISTERED_PUSHSERVICE makes no request; it simply reports
                                // 200/SUCCESS.
                                if (result == null) {
                                    result = new HashMap<String, String>();
                                }
                                result.put("RESULT_CODE", "200");
                                result.put("RESULT_MSG", "SUCCESS");
                                break;

                            case REGISTER_SERVICE_AND_USER:
                                result = callServiceAndUserRegistration(ReceiverService.this, context, pushWakeLockInfo);

                                break;

                            case IS_REGISTERED_SERVICE:
                                // Checks registration and then repairs it. A code other than 200
                                // or 0000 stops here. ISREGISTER N clears the CUID on the payload
                                // and registers the service again, so the reported result is the
                                // re-registration's. C is reported as 500.
                                result = callRegistrationStatus(ReceiverService.this, context, pushWakeLockInfo);
                                if (!(result.get("RESULT_CODE").equals("200") || result.get("RESULT_CODE").equals("0000")))
                                    break;

                                if (result.get("ISREGISTER").equals("N")) {
                                    Logger.e("is register : N ==> re register push service");
                                    ((PushServiceInfo)pushWakeLockInfo).setCuid("");

                                    result = callServiceRegistration(ReceiverService.this, context, pushWakeLockInfo);
                                }else if(result.get("ISREGISTER").equals("C")){
                                    Logger.w("사용자 재등록 필요 ");

                                    result.put("RESULT_CODE", "500");
                                }

                                break;

                            case REGISTER_PUSHSERVICE:
                                Logger.i("REGISTER_PUSHSERVICE");
                                result = callServiceRegistration(ReceiverService.this, context, pushWakeLockInfo);
                                break;
                            case UPDATE_PUSHSERVICE:
                                PushServiceInfo serviceInfo = (PushServiceInfo) pushWakeLockInfo;
                                serviceInfo.setPsid(serviceInfo.getPsid());

                                result = callServiceRegistration(ReceiverService.this, context, serviceInfo);
                                break;

                            case UNREG_PUSHSERVICE:
                                result = callServiceDeletion(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case REGISTER_USER:
                                result = callUserRegistration(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case UNREGISTER_USER:
                                result = callUserUnregistration(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case SENT_MSG_ACK:

                                result = callSentAck(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case READ_MSG_ACK:

                                result = callSendResult(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case SEND_MESSAGE:
                                result = callSendMessage(ReceiverService.this, context, pushWakeLockInfo);
                                break;

                            case INITBADGENO:
                                result = callBadgeNoInit(ReceiverService.this, context, pushWakeLockInfo);
                                break;
                            case GET_RECONNECT_INFO:
                                result = callReallocateUpns(ReceiverService.this, context);
                                break;

                            case GET_REGISTERED:
                                // GET_REGISTERED runs the same status check as
                                // IS_REGISTERED_SERVICE but reports the answer without acting on
                                // ISREGISTER.
                                result = callRegistrationStatus(ReceiverService.this, context, pushWakeLockInfo);
                                break;
                            default:
                                Logger.e(":::::::::::::" + type);
                        }
                    } catch (Exception e) {
                        // default 값 200으로 설정되어 있으므로 .. 에러 발생시 여기서 처리 됨
                        Logger.e("error : network fail");
                        // Exceptions leave result as it was, usually null, and are logged; when
                        // PushUtils.mIsSendLog is set, the stack trace is also sent through
                        // LogNetworkManager.
                        if (PushUtils.mIsSendLog)
                            LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
                    }

                    if (result != null) {
                        resultCode = result.get("RESULT_CODE");
                        resultMsg = result.get("RESULT_MSG");
                    }

                    // Auth retry: clears the cached key for the payload's push type (both keys
                    // when the pnsid is null), then queues a fresh task of the same type. Trace:
                    // the first run returns 400 with retryCount 0, so the key is cleared, a new
                    // task is queued and retryCount becomes 1. If that run fails the same way,
                    // retryCount is 1, no retry happens and the counter is reset to 0 before
                    // reporting.
                    if(retryCount < 1 && resultCode != null && (resultCode.equals("400") || resultCode.equals("40100"))) {
                        retried = true;
                        try {
                            // 현재 접속한 pnsId 확인 (gcm or upns)
                            PushServiceInfo serviceInfo = (PushServiceInfo) pushWakeLockInfo;
                            if(serviceInfo.getPnsid() != null) {
                                String sSaveKey = serviceInfo.getPnsid().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
                                PushUtils.setVariable(context, sSaveKey, "");
                            }else {
                                PushUtils.setVariable(context, "GCM_AUTHKEY", "");
                                PushUtils.setVariable(context, "UPNS_AUTHKEY", "");
                            }

                            // 인증키 삭제 후, 재시도
                            executeTask(context, pushWakeLockInfo, type);
                            retryCount ++;
                            return null;
                        }catch (Exception nee) {
                            // If the payload is not a PushServiceInfo, such as a String group
                            // sequence, a JSONObject or a ReadMessageInfo, the cast throws; both
                            // cached keys are then cleared and the retry is queued anyway.
                            PushUtils.setVariable(context, "GCM_AUTHKEY", "");
                            PushUtils.setVariable(context, "UPNS_AUTHKEY", "");

                            executeTask(context, pushWakeLockInfo, type);
                            retryCount ++;
                        }
                    } else {
                        // Any result that does not call for a retry resets the shared counter, so
                        // a later auth failure can be retried again.
                        retryCount = 0;
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {

                    // When a retry was queued, taskCompleted is not called here. Only the task
                    // references are cleared, because the retry queued in doInBackground will
                    // report its own result. resultCode is "200" by default, so a null result map
                    // is treated as success.
                    if (retried) {
                        setAsyncTask(ReceiverService.this, null);
                        if (type == REGISTER_SERVICE_AND_USER)
                            mPushRegTask = null;
                    } else {
                        // A null map becomes an empty one here, so taskCompleted always receives a
                        // map.
                        if (this.result == null) {
                            this.result = new HashMap<String, String>();
                        }

                        // taskCompleted gets a copy of the result on a new thread. The task
                        // references are cleared only after it returns, so registerTask and
                        // mPushRegTask stay set while it runs.
                        final Map<String, String> resendResult = new HashMap<String, String>();
                        resendResult.putAll(this.result);
                        (new Thread() {
                            @Override
                            public void run() {
                                taskCompleted(resendResult);

                                setAsyncTask(ReceiverService.this, null);
                                if (type == REGISTER_SERVICE_AND_USER)
                                    mPushRegTask = null;
                            }
                        }).start();
                    }
                }

            };
            // The references are set before the task is queued, so they are already in place when
            // the task completes.
            registerTask = mpTask;
            if (type == REGISTER_SERVICE_AND_USER)
                mPushRegTask = mpTask;

            // executeOnExecutor uses the shared pool instead of AsyncTask's default serial
            // executor, so tasks from several instances can run side by side, up to the pool's
            // five core threads.
            mpTask.executeOnExecutor(executor);
        }catch(Exception e) {
            // A failure while building or queuing the task is passed to Logger.getTraceLog, and
            // taskCompleted is not called.
            Logger.getTraceLog(e);
        }
    }

    /**
     * Static forwarders used by executeTask's switch; each calls the matching final request method
     * on the given instance and returns its map.
     */
    public static Map<String, String> callRegistrationStatus(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestRegistrationStatus(context, pushWakeLockInfo);
    }

    public static Map<String, String> callServiceRegistration(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestServiceRegistration(context, pushWakeLockInfo);
    }

    public static Map<String, String> callServiceDeletion(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestUnregistService(context, pushWakeLockInfo);
    }

    public static Map<String, String> callUserRegistration(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestUserRegistration(context, pushWakeLockInfo);
    }

    public static Map<String, String> callUserUnregistration(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestUserUnregistration(context, pushWakeLockInfo);
    }

    public static Map<String, String> callSentAck(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestSentAck(context, pushWakeLockInfo);
    }

    public static Map<String, String> callSendResult(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestSendResult(context, pushWakeLockInfo);
    }

    public static Map<String, String> callSendMessage(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestSendMessage(context, pushWakeLockInfo);
    }

    public static Map<String, String> callServerConfig(ReceiverService fak, Context context) {
        return fak.requestServerConfig(context);
    }

    public static Map<String, String> callUsergroupUserRegistration(ReceiverService fak, Context context, Object groupInfo) {
        return fak.requestUsergroupUserRegistration(context, groupInfo);
    }

    public static Map<String, String> callUsergroupUserDeletion(ReceiverService fak, Context context, Object groupInfo) {
        return fak.requestUsergroupUserDeletion(context, groupInfo);
    }

    public static Map<String, String> callServiceAndUserRegistration(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestServiceAndUserRegistration(context, pushWakeLockInfo);
    }

    public static Map<String, String> callBadgeNoInit(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestBadgeNoInit(context, pushWakeLockInfo);
    }

    public static Map<String, String> callAppAlive(ReceiverService fak, Context context, Object pushWakeLockInfo) {
        return fak.requestAppAlive(context, pushWakeLockInfo);
    }

    public static Map<String, String> callReallocateUpns(ReceiverService fak, Context context) {
        return fak.reallocateUpns(context);
    }

    /**
     * Sets the instance's registerTask and returns the value just set; onPostExecute passes null
     * to clear it.
     */
    public static AsyncTask setAsyncTask(ReceiverService fak, AsyncTask asyncTask) {
        return fak.registerTask = asyncTask;

    }
}
