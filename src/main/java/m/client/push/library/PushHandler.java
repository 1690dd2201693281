/*
 * Drives a push client that can use FCM (tested as "GCM" throughout), a UPNS channel, or both when
 * the configured type is ALL. Public calls first make sure the shared PushConfigInfo is loaded
 * from an XML settings asset, which is decrypted when an ".enc" asset and a stored key index
 * exist. They then choose the channel from the push type and the property push type, and hand the
 * work to receivers as broadcast Intents whose actions start with the package name and whose
 * BUNDLE extra names the operation. FCM registrations fetch a token on AsyncTask threads and
 * broadcast from the token callback. Shared state lives in static fields (configInfo, isPushInit,
 * sGcmRegType and two registration timestamps) and in PushUtils storage. A configuration load has
 * to happen before methods that read configInfo without checking it, such as sendPushMessage.
 */
package m.client.push.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalvedor.permission.MCorePermission;
import com.zalvedor.permission.MCorePermissionListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.implement.OnTokenListener;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.FileUtils;
import m.client.push.library.utils.PushAESUtil;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * UPNS Push 의 Handler Class 이다.<br>
 * 각 API Method 을 포함하고 있으며 구현을 위한 Method 도 포함하고 있다.
 *
 */
@SuppressLint("NewApi")
public class PushHandler {
    /**
     * 서비스만 등록
     */
    public static int REG_SERVICE_ONLY = 1;
    /**
     * 서비스, 유저 등록
     */
    public static int REG_SERVICE_AND_USER = 2;
    /**
     * Static choice that RegisterGcmServiceForChangeTask reads when its token arrives.
     * REG_SERVICE_ONLY sends a service-only FCM registration, REG_SERVICE_AND_USER sends a
     * service-and-user one, and any other value sends nothing. doRegisterPush writes
     * REG_SERVICE_ONLY. doRegisterServiceAndUser and registerServiceAndUserForChange write
     * REG_SERVICE_AND_USER in their non-ALL branch. A task therefore sees whichever value was
     * written last.
     */
    public static int sGcmRegType = REG_SERVICE_ONLY;
    /**
     * Holds the handler returned by getInstance; it is created on the first call and then reused.
     */
    public static PushHandler instance = null;

    /**
     * Shared settings built by initPushConfigInfo from the XML asset. It is null until the first
     * load and again after removePushConfigInfo. Many public methods load it on demand.
     * sendPushMessage and the getGcmRegistered, getGcmRegisterService, getUpnsRegistered and
     * getUpnsRegisterService helpers read it before any load check, so they depend on an earlier
     * load.
     */
    public static PushConfigInfo configInfo = null;
    /**
     * Time in milliseconds of the last doRegisterPush run that passed the REGISTER_DELAY check for
     * an ALL or UPNS-type setup. With a delay of 3000 ms and a stored 10000, a call at 12000 falls
     * inside the window (2000 <= 3000) and is held back. A call at 13001 passes and stores 13001.
     */
    public static long lastRegisterTime = 0L;
    /**
     * Separate window used by registerUpnsServiceAndUser. Because it is kept apart from
     * lastRegisterTime, a service-only registration does not hold back a service-and-user
     * registration that follows it.
     */
    public static long lastRegisterUserTime = 0L;
    /**
     * Set at the end of the first full initPushConfigInfo pass, even when the parse inside its try
     * block failed. Later calls then stop after the custom URL step and do not read the asset
     * again. removePushConfigInfo clears it so the next load rebuilds everything.
     */
    public static boolean isPushInit;
    /**
     * Keeps the library banner in initPushConfigInfo to one printing per process.
     */
    public static boolean versionLogged;
    public String logTag = "UPNS";

    /**
     * Lazily creates the shared handler; the short form of sendPushMessage routes through it.
     */
    public static PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    /**
     * Returns the static configuration without loading it, so the result can be null. The FCM
     * token callbacks read it after their own null check and load.
     */
    public static PushConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * Static forwarders let the permission listeners and the delayed badge Runnable reach the
     * instance methods of the handler they are given. They add no checks of their own.
     */
    public static void callRegisterPushService(PushHandler handler, Context context) {
        handler.doRegisterPush(context);
    }

    public static void callRegisterServiceAndUser(PushHandler handler, Context context, String cuid, String cname) {
        handler.doRegisterServiceAndUser(context, cuid, cname);
    }

    public static void callSendGcmBadgeNo(PushHandler handler, Context context, String badgeNo) {
        handler.sendGcmBadgeNo(context, badgeNo);
    }

    /**
     * Probes for an encrypted copy by appending ".enc" to filePath: for "push.xml" it looks for
     * "push.xml.enc". initPushConfigInfo uses the answer to pick which asset to open.
     */
    public static boolean isEncAssetFile(Context context, String filePath) {
        String encPath = filePath + ".enc";
        return PushUtils.isExistAssetsFile(context, encPath);
    }

    /**
     * 변경할 Push Type(EDIT_PUSH_TYPE)이 현재 Push Type 과 다르면 기존 서비스를 해제하고<br>
     * 설정을 다시 읽은 뒤 서비스와 사용자를 다시 등록한다.
     *
     * @param context
     * @param changedConfigInfo
     */
    public void changePushService(final Context context,
                                  JSONObject changedConfigInfo) {
        // The current push type is read from configInfo below, so the configuration must be loaded
        // first.
        if (configInfo == null) {
            initPushConfigInfo(context);
        }
        try {
            String currentPushType = configInfo.getPushType();
            // getString throws when EDIT_PUSH_TYPE is absent. That exception lands in the catch at
            // the end, so a request without the key does nothing beyond printing the stack trace.
            String editPushType = changedConfigInfo.getString("EDIT_PUSH_TYPE");

            // A switch happens only for a non-empty type that differs from the current one. An
            // empty value, or the same type, only logs the two values.
            if (!TextUtils.isEmpty(editPushType)
                    && !editPushType.equals(currentPushType)) {
                // unregister Service
                PushUtils.setStringToStorage("EDIT_PUSH_TYPE", editPushType,
                        context);
                // The old channel is released according to the current type. GCM deletes the FCM
                // token and unregisters, UPNS sends the UPNS unregister broadcast, and any other
                // value, such as UPNC, does both.
                if ("GCM".equals(currentPushType)) {
                    unregisterGcmServiceForChange(context);
                } else if ("UPNS"
                        .equals(currentPushType)) {
                    unregisterUpnsPushServiceForChange(context);
                } else {
                    unregisterGcmServiceForChange(context);
                    unregisterUpnsPushServiceForChange(context);
                }

                // configInfo 재설정
                initPushConfigInfo(context);

                // The CUID and CNAME used for re-registration come from the request when present.
                // Otherwise they come from storage, falling back to "GUEST" when nothing is
                // stored.
                final String cuid;
                if (changedConfigInfo.has("CUID")) {
                    cuid = changedConfigInfo
                            .getString("CUID");
                } else {
                    cuid = PushUtils.getStringFromStorage("CUID", context,
                            "GUEST");
                }

                final String cname;
                if (changedConfigInfo.has("CNAME")) {
                    cname = changedConfigInfo
                            .getString("CNAME");
                } else {
                    cname = PushUtils.getStringFromStorage("CNAME", context,
                            "GUEST");
                }

                // When allow-guest is off, an empty or guest CUID stops the switch here. By this
                // point the old service has already been released and the new type stored.
                if (!isAllowedUser(context, cuid)) {
                    return;
                }

                // new Handler() binds to the calling thread's Looper, so this method needs a
                // thread with a Looper, such as the main thread. Without one the constructor
                // throws, the catch below swallows it, and no re-registration is sent. The
                // re-registration runs 500 ms after the unregister requests rather than straight
                // after them.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Routes by the configuration reloaded above, so the new push type decides
                        // between FCM and UPNS.
                        registerServiceAndUserForChange(context, cuid, cname);
                    }
                }, 500L);

            } else {
                // When no switch is made, logging both values is the only trace of the rejected
                // change.
                PushLog.e("PushHandler", "changePushService editPushType: "
                        + editPushType);
                PushLog.e("PushHandler", "changePushService savedPushType: "
                        + currentPushType);
            }

        } catch (Exception e) {
            // Covers a missing EDIT_PUSH_TYPE, a JSON read failure and a Handler created on a
            // thread without a Looper. None of these is reported to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 현재 저장되어 있는 CallBack 명을 반환한다.
     *
     * @param context
     * @return
     */
    public String getCurrentCallback(Context context) {
        return PushUtils.getStringFromStorage("CALLBACK", context);
    }

    /**
     * 현재까지 설정된 OS Type 및 Push Type 설정정보를 가져온다.
     *
     * @param context
     * @return
     */
    public PushConfigInfo getPushConfigInfo(Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }
        // Loads the configuration on first use. After a failed first load this can still return
        // null, because isPushInit blocks another full parse until removePushConfigInfo runs.
        return configInfo;
    }

    /**
     * 사용자 CUID 정보를 가져온다.
     *
     * @param context
     * @return
     */
    public String getPushCuid(Context context) {
        return PushUtils.getStringFromStorage("CUID", context);
    }

    /**
     * 푸쉬 메시지에 포함된 Json String type의 Data를 가져온다.
     *
     * @param context
     * @return
     */
    public String getPushJsonData(Context context) {

        return PushUtils.getStringFromStorage("JSON_DATA", context);
    }

    /**
     * 현재 Push Type 에 해당하는 PSID 를 가져온다.
     *
     * @param context
     */
    public String getPushPsid(Context context) {
        String psid = "";

        // configInfo is filled lazily before the push type is read from it.
        if (configInfo == null) {
            // The push type is needed below, so the configuration is loaded when still null.
            initPushConfigInfo(context);
        }
        // Only GCM reads the FCM token key. UPNS, UPNC and an ALL setup all read UPNS_PSID,
        // because an ALL setup holds UPNS as its push type.
        if (configInfo.getPushType().equals("GCM")) {
            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        } else {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
        }

        return psid;
    }

    /**
     * Push 서비스가 등록되어 있는지 확인을 요청한다.
     *
     * @param context
     */
    public void getResigterService(Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // ALL checks UPNS and then falls through to the GCM check. Any type other than GCM checks
        // UPNS and returns. GCM checks GCM only. An ALL setup therefore sends two broadcasts, UPNS
        // first.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            getUpnsRegisterService(context);
        } else if (!configInfo.getPushType().equals(
                "GCM")) {
            getUpnsRegisterService(context);
            return;
        }
        getGcmRegisterService(context);
    }

    /**
     * 현재 PushServiceInfo가 등록되어 있는지에 대해 알려준다.
     *
     * @param context
     */
    public void getResigtered(Context context) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // Same three-way routing as getResigterService, using the getUpnsRegistered and
        // getGcmRegistered requests instead.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            getUpnsRegistered(context);
        } else if (!configInfo.getPushType().equals(
                "GCM")) {
            getUpnsRegistered(context);
            return;
        }
        getGcmRegistered(context);
    }

    /**
     * 푸쉬 서버에 등록한 사용자 정보를 가져온다.
     *
     * @param context
     * @return
     */
    public JSONObject getUserInfo(Context context) {
        // Collects stored values under CLIENT_* keys; getPushPsid may load the configuration as a
        // side effect. A JSONException stops the filling, and the partly filled object is still
        // returned.
        JSONObject refinedData = new JSONObject();

        try {
            refinedData.put("CLIENT_UID",
                    PushUtils.getStringFromStorage("CUID", context));
            refinedData.put("CLIENT_NAME",
                    PushUtils.getStringFromStorage("CNAME", context));
            refinedData.put("CLIENT_DUMY",
                    PushUtils.getStringFromStorage("KEY_DUMY", context));
            refinedData.put("CLIENT_PSID",
                    getPushPsid(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return refinedData;
    }

    /**
     * 저장된 Json String Data가 있는지 검사한다.
     *
     * @param context
     * @return
     */
    public String hasPushJsonData(Context context) {

        // Returns the strings "SUCCESS" or "FAIL" rather than a boolean. Empty JSON_DATA, as left
        // by removePushJsonData, gives "FAIL".
        String result = "FAIL";

        if (!TextUtils.isEmpty(PushUtils.getStringFromStorage("JSON_DATA",
                context))) {
            result = "SUCCESS";
        }

        return result;
    }

    /**
     * 배지 넘버 초기화를 요청한다.
     *
     * @param context
     * @param badgeNo
     */
    public void initBadgeNo(final Context context, final String badgeNo) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }
        // For ALL, the UPNS request goes out at once and the GCM request is posted 50 ms later on
        // the calling thread's Looper, so this path needs a thread with a Looper. Each send
        // returns early with a log when its channel has not finished service registration.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            sendUpnsBadgeNo(context, badgeNo);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callSendGcmBadgeNo(PushHandler.this, context, badgeNo);
                }
            }, 50);
        } else if (configInfo.getPushType().equals("UPNS")) {
            sendUpnsBadgeNo(context, badgeNo);
        } else {
            // GCM and any push type other than UPNS take the GCM path.
            sendGcmBadgeNo(context, badgeNo);
        }
    }

    /**
     * Push Property 및 사용자 설정 정보를 가져오는 역할을 담당한다.
     *
     * @param context
     */
    public void initPushConfigInfo(Context context) {
        // Loads with no custom URLs. Custom URLs stored by an earlier call are left as they are,
        // because the custom block is skipped when the object is null.
        initPushConfigInfo(context, null);
    }

    /**
     * @param context
     * @param customConfigInfo 사용자가 직접 설정한 설정값
     */
    public void initPushConfigInfo(final Context context, JSONObject customConfigInfo) {
        if (!versionLogged) {
            Log.i(logTag, "============================ Push Library Info ============================");
            Log.i(logTag, "Push Library Release Version : 5.1.2.22");
            Log.i(logTag, "Push Library Release Date : 2025.04.11");
            Log.i(logTag, "Push Library Release TYPE : FCM");
            Log.i(logTag, "===========================================================================");
            versionLogged = true;
        }


        // 사용자가 지정한 서버 URL 설정
        String customReceiverUrl = null;
        String customUpnsUrl = null;

        // A JSONObject that lacks one of the keys stores "" for it, which clears any custom URL
        // saved earlier. Passing null skips this block and keeps both stored values.
        if (customConfigInfo != null) {
            try {
                if (customConfigInfo.has("CUSTOM_RECEIVER_SERVER_URL")) {
                    customReceiverUrl = customConfigInfo.getString("CUSTOM_RECEIVER_SERVER_URL");
                } else {
                    customReceiverUrl = "";
                }
                if (customConfigInfo.has("CUSTOM_UPNS_SERVER_URL")) {
                    customUpnsUrl = customConfigInfo.getString("CUSTOM_UPNS_SERVER_URL");
                } else {
                    customUpnsUrl = "";
                }

                PushUtils.setStringToStorage("CUSTOM_RECEIVER_SERVER_URL", customReceiverUrl, context);
                PushUtils.setStringToStorage("CUSTOM_UPNS_SERVER_URL", customUpnsUrl, context);

                // Before the first load configInfo is null, and the custom receiver URL takes
                // effect later through storage. Once loaded, it is applied in memory at once with
                // a trailing "/" added, so "host/api" becomes "host/api/". The custom UPNS URL is
                // only stored here.
                if (configInfo != null) {
                    if (!TextUtils.isEmpty(customReceiverUrl)) {
                        if (!customReceiverUrl.endsWith("/")) {
                            customReceiverUrl += "/";
                        }
                        configInfo.setReceiverServerUrl(customReceiverUrl);
                        PushUtils.setStringToStorage("RECEIVER_SERVER_URL", customReceiverUrl, context);
                    }
                }

                Log.i("Push", "CUSTOM URL SETTIING[" + customReceiverUrl + "]");

            } catch (JSONException e) {
                PushLog.e("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }


        // Everything after this point runs once per process. Later calls only apply custom URLs
        // until isPushInit is reset by removePushConfigInfo.
        if (isPushInit) {
            return;
        }

        // 각 Action 에 해당하는 Manifest Receiver 목록을 저장한다.
        AndroidXMLDecompress decompressXML = new AndroidXMLDecompress(context);

        // Receiver lists for six action suffixes are cached in PushUtils. A suffix that already
        // has a cached list is not looked up again.
        String pathAndroidManfest = ".UPNS_MESSAGE_ARRIVED";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        pathAndroidManfest = ".GCM_MESSAGE_ARRIVED";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        pathAndroidManfest = ".BASIC_MESSAGE_ARRIVED";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        pathAndroidManfest = ".ACTION_COMPLETED";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        pathAndroidManfest = ".ACTION_GCM";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        pathAndroidManfest = ".ACTION_UPNS";
        if (PushUtils.getPathAndroidManifestReceiver(pathAndroidManfest) == null) {
            PushUtils.putPathAndroidManifestReceiver(pathAndroidManfest,
                    (ArrayList) decompressXML.getReceivers(new String[]{pathAndroidManfest}));
        }

        // Holds whichever stream is current (the plain asset, the encrypted asset or the decrypted
        // bytes), so the finally block closes the last one assigned.
        InputStream inputStream = null;

        try {
            // Both the stored value and the default must be used, because an empty stored name
            // also falls back to the default manifest file.
            String androidManifestFileName = PushUtils.getUserStringFromStorage(
                    "KEY_MANIFEST_FILE", context,
                    PushUtils.getDefaultManifestFile(context));
            if (TextUtils.isEmpty(androidManifestFileName)) {
                androidManifestFileName = PushUtils.getDefaultManifestFile(context);
            }

            // 암호화된 설정 파일이 있으면 복호화해서 읽는다.
            if (!isEncAssetFile(context, androidManifestFileName)) {
                inputStream = context.getAssets().open(
                        androidManifestFileName);
            } else {
                // With an encrypted copy present, the key index must be stored under KEY_INDEX.
                // With an empty index, the plain asset is read instead.
                inputStream = context.getAssets().open(
                        androidManifestFileName + ".enc");

                String index = PushUtils.getStringSecStorage(
                        "KEY_INDEX", context, "");
                if (!index.equals("")) {
                    // The PushAESUtil instance is built with the stored index before the static
                    // decryptToBytes call, and it is not kept afterwards.
                    new PushAESUtil(context, index);
                    byte[] decBytes = PushAESUtil.decryptToBytes(inputStream);
                    inputStream.close();
                    // The whole decrypted file is held in memory and wrapped as a stream, so the
                    // XML parser reads it the same way as the plain asset.
                    inputStream = new ByteArrayInputStream(decBytes);
                } else {
                    // index 값이 저장되어 있지 않으면 암호화되지 않은 설정 파일을 읽는다.
                    inputStream = context.getAssets().open(androidManifestFileName);
                }
            }
            // Uses the default DocumentBuilderFactory settings. Tags are then looked up by name
            // across the whole document, not by position.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(inputStream));

            // normalize text representation
            doc.getDocumentElement().normalize();

            // A fresh object replaces any earlier one. UPNS for both types is only a starting
            // value that the receiver loop overwrites.
            configInfo = new PushConfigInfo();
            configInfo.setPushType("UPNS");
            configInfo.setPropertyPushType("UPNS");

            NodeList list = null;

            String appId = "";
            boolean isAppid = false;
            // security index
            try {
                // Takes the text of the first security-indexes element. A missing element makes
                // item(0) null, so the next call throws. That selects the built-in indexes below
                // and stores KEY_IS_SECURITY false. The success path does not write
                // KEY_IS_SECURITY at all.
                list = doc.getElementsByTagName("security-indexes");
                Node node = list.item(0);
                String securityIndexesStr = "";
                securityIndexesStr = node.getChildNodes().item(0).getNodeValue();
                configInfo.setSecurityIndexes(securityIndexesStr);
                configInfo.setIsSecurityIndexes(true);

            } catch (Exception e) {
                PushLog.d("init", "security-indexes defalut setting.");
                configInfo.setSecurityIndexes("0x4ba 0x36e 0x72f 0x7ab 0x243 0x276 0x4fa 0x77d 0x598 0x72e 0x21b 0x5de 0x267 0x296 0x5f2 0x694");
                configInfo.setIsSecurityIndexes(false);
                PushUtils.setBoolToStorage("KEY_IS_SECURITY", false, context);
            }

            // app id
            try {
                // The app id is looked up in this order: a stored edit_app_id, the first app-id
                // element, the first project-id element, then the license file through FileUtils.
                // isAppid is true only when a tag supplied the value. It later forces the push
                // type to GCM and changes the encryption branch. Any exception here falls back to
                // the license file.
                list = doc.getElementsByTagName("app-id");
                NodeList listTemp = doc.getElementsByTagName("project-id");

                // A stored non-blank edit_app_id wins and leaves isAppid false, so in that case
                // the push type is not forced to GCM.
                appId = PushUtils.getStringFromStorage("edit_app_id", context.getApplicationContext());
                if (appId.equals(null) || appId.trim().isEmpty()) {
                    if (list == null || list.item(0) == null) {
                        if (listTemp == null || listTemp.item(0) == null) {
                            appId = FileUtils.getAppIdFromLicense(context);
                        } else {
                            list = listTemp;
                            Node appIdNode = list.item(0);
                            appId = appIdNode.getChildNodes().item(0).getNodeValue();
                            isAppid = true;
                            Log.i("project code :: ", appId);
                        }
                    } else {
                        Node appIdNode = list.item(0);
                        appId = appIdNode.getChildNodes().item(0).getNodeValue();
                        isAppid = true;
                        Log.i("project code :: ", appId);
                    }
                }

            } catch (Exception e) {
                appId = FileUtils.getAppIdFromLicense(context);
            }

            // log option
            list = doc.getElementsByTagName("log");
            // getElementsByTagName searches the whole document, so this finds the first log
            // element wherever it sits, including inside receiver. The receiver loop reads its own
            // log element again. "y" in any case turns debug output and full logging on; any other
            // text turns logging off.
            if (list != null && list.item(0) != null) {
                Node logNode = list.item(0);
                boolean useLog = logNode.getChildNodes().item(0).getNodeValue()
                        .equalsIgnoreCase("y");
                PushLog.setDebugOn(useLog);
                if (useLog) {
                    PushLog.setUseLogging("Y", context);
                    Logger.setLevel = PushLog.ALL;
                } else {
                    PushLog.setUseLogging("N", context);
                }
            }

            list = doc.getElementsByTagName("option");

            // Without any option element, storage encryption defaults to on. With several option
            // elements, each is processed in turn and later ones overwrite what earlier ones
            // stored.
            if (list == null || list.getLength() == 0) {
                PushUtils.setUserBooleanToStorage(
                        "KEY_IS_ENCRYPTION", true, context);
            }

            for (int tmp = 0; tmp < list.getLength(); tmp++) {
                Element method = (Element) list.item(tmp);

                try {
                    String storageEncrypt = method.getElementsByTagName("storage-encrypt").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    // storage-encrypt is on for empty text or "y", off for any other text, and on
                    // when the element is missing (the exception path).
                    if (TextUtils.isEmpty(storageEncrypt) || storageEncrypt.equalsIgnoreCase("y")) {
                        PushUtils.setUserBooleanToStorage(
                                "KEY_IS_ENCRYPTION", true, context);
                    } else {
                        PushUtils.setUserBooleanToStorage(
                                "KEY_IS_ENCRYPTION", false, context);
                    }
                } catch (Exception e) {
                    PushUtils.setUserBooleanToStorage(
                            "KEY_IS_ENCRYPTION", true, context);
                }

                try {
                    String openSslHostname = method.getElementsByTagName("openssl-hostname").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    if (TextUtils.isEmpty(openSslHostname)) {
                        PushUtils.setStringToStorage("KEY_OPENSSL_HOSTNAME", "", context);
                    } else {
                        PushUtils.setStringToStorage("KEY_OPENSSL_HOSTNAME", openSslHostname, context);
                    }
                } catch (Exception e) {
                    PushUtils.setStringToStorage("KEY_OPENSSL_HOSTNAME", "", context);
                }

                // permission pass
                try {
                    // permission-pass stores the opposite of its text. "y", or any value other
                    // than "n", stores PERMISSION_PASS false; "n" or a missing tag stores true.
                    // registerPushService and registerServiceAndUser ask for the notification
                    // permission on API 33 and later only when PERMISSION_PASS is true, so "y"
                    // skips the prompt.
                    String permission_pass = method.getElementsByTagName("permission-pass").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    if (!TextUtils.isEmpty(permission_pass) && !permission_pass.equalsIgnoreCase("n")) {
                        PushUtils.setUserBooleanToStorage(
                                "PERMISSION_PASS", false, context);
                    } else {
                        PushUtils.setUserBooleanToStorage(
                                "PERMISSION_PASS", true, context);
                    }
                } catch (Exception e) {
                    PushUtils.setUserBooleanToStorage(
                            "PERMISSION_PASS", true, context);
                }

                try {
                    String basicNoti = method.getElementsByTagName("basic-noti").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    // basic-noti is on for any non-empty text other than "n". It stays off for
                    // "n", empty text or a missing tag.
                    if (!TextUtils.isEmpty(basicNoti) && !basicNoti.equalsIgnoreCase("n")) {
                        PushUtils.setUserBooleanToStorage(
                                "BASIC_NOTI", true, context);
                    } else {
                        PushUtils.setUserBooleanToStorage(
                                "BASIC_NOTI", false, context);
                    }
                } catch (Exception e) {
                    PushUtils.setUserBooleanToStorage(
                            "BASIC_NOTI", false, context);
                }

                // refresh-token
                try {
                    String rRegist = method.getElementsByTagName("refresh-token").item(0).getChildNodes().item(0).getNodeValue();

                    // refresh-token is on only for "y" after trimming and lower-casing, so " Y "
                    // counts and "yes" does not. A missing tag stores false.
                    if (TextUtils.isEmpty(rRegist))
                        PushUtils.setRefreshTokenRegist(context, false);
                    else if (rRegist.trim().toLowerCase().equals("y"))
                        PushUtils.setRefreshTokenRegist(context, true);
                    else
                        PushUtils.setRefreshTokenRegist(context, false);

                } catch (Exception e) {
                    PushUtils.setRefreshTokenRegist(context, false);
                }

                // broadcast-fcm
                try {
                    // Same rule as refresh-token: only a trimmed, case-insensitive "y" stores
                    // true.
                    String rBroadcastFcm = method.getElementsByTagName("broadcast-fcm").item(0).getChildNodes().item(0).getNodeValue();

                    if (TextUtils.isEmpty(rBroadcastFcm)) {
                        PushUtils.setBroadcastFcm(context, false);
                    } else if (rBroadcastFcm.trim().toLowerCase().equals("y")) {
                        PushUtils.setBroadcastFcm(context, true);
                    } else {
                        PushUtils.setBroadcastFcm(context, false);
                    }

                } catch (Exception e) {
                    PushUtils.setBroadcastFcm(context, false);
                }

                // SSL 인증서 path 가져오기
                try {
                    String filePath = method.getElementsByTagName("ssl_file_path").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    // The path stored here is replaced at the end of the parse when a non-zero
                    // PASS_SSL resource id is stored.
                    if (TextUtils.isEmpty(filePath)) {
                        PushUtils.setStringToStorage("PUSH_CERT_PATH", "", context);
                    } else {
                        PushUtils.setStringToStorage("PUSH_CERT_PATH", filePath,
                                context);
                    }
                } catch (Exception e) {
                    PushUtils.setStringToStorage("PUSH_CERT_PATH", "", context);
                }
            }

            // Storage handling depends on where the app id came from. Without a tag-supplied id,
            // encryption on runs security_decryptProcess only when no security-indexes element was
            // found, and encryption off runs migratePreferences. With a tag-supplied id,
            // security_decryptProcess runs when encryption is off. KEY_IS_MIGRATION is reset to
            // false in every branch except the migration one, which sets it itself.
            if (!isAppid) {

                if (PushUtils.getUserBooleanFromStorage(
                        "KEY_IS_ENCRYPTION", context, true)) {

                    if (!configInfo.getIsSecurityIndexes()) {
                        PushUtils.security_decryptProcess(context);
                    }
                    PushUtils.setUserBooleanToStorage("KEY_IS_MIGRATION", false, context);

                } else {
                    migratePreferences(context);
                }
            } else {
                if (!PushUtils.getUserBooleanFromStorage(
                        "KEY_IS_ENCRYPTION", context, true)) {
                    PushUtils.security_decryptProcess(context);
                }
                PushUtils.setUserBooleanToStorage("KEY_IS_MIGRATION", false, context);
            }

            list = doc.getElementsByTagName("receiver");

            // Each receiver element overwrites the same configInfo fields, so with several
            // receiver elements the last one wins.
            for (int temp = 0; temp < list.getLength(); temp++) {
                Element receiverTag = (Element) list.item(temp);

                // file log option
                try {
                    boolean isUseFileLog = false;
                    // file-log "y" in any case turns file logging on and other text disables it. A
                    // missing tag sets the flag false without calling either PushLog method.
                    isUseFileLog = receiverTag
                            .getElementsByTagName("file-log")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue()
                            .toLowerCase()
                            .equals("y");
                    configInfo.setFileLog(isUseFileLog);
                    PushLog.d("init", "file log :" + configInfo.getIsFileLog());
                    isUseFileLog = configInfo.getIsFileLog();
                    if (isUseFileLog) {
                        PushLog.setUseFileLogging(context,
                                "Y", true);
                    } else {
                        PushLog.setUseFileLogDisable();
                    }

                } catch (Exception e) {
                    PushLog.d("init", "allow-guest defalut setting : true");
                    configInfo.setFileLog(false);
                }

                // Guest option
                try {
                    boolean isAllowGuest = false;
                    // allow-guest "y" in any case allows guests and other text forbids them; a
                    // missing tag allows them. isAllowedUser uses this flag to reject empty or
                    // guest CUIDs.
                    isAllowGuest = receiverTag
                            .getElementsByTagName("allow-guest")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue()
                            .toLowerCase()
                            .equals("y");
                    configInfo.setAllowGuest(isAllowGuest);
                    PushLog.d("init",
                            "allow-guest :" + configInfo.getAllowGuest());
                } catch (Exception e) {
                    PushLog.d("init", "allow-guest defalut setting : true");
                    configInfo.setAllowGuest(true);
                }

                // The push type comes from a stored EDIT_PUSH_TYPE, is overridden by GCM when the
                // app id came from a tag, and otherwise comes from the android-push-type tag. That
                // tag is read outside any local try. When it is needed and missing, the exception
                // reaches the outer catch and the remaining settings are not read.
                String pushType = PushUtils
                        .getStringFromStorage("EDIT_PUSH_TYPE", context);

                if (isAppid) {
                    pushType = "GCM";
                }

                if (TextUtils.isEmpty(pushType)) {
                    pushType = receiverTag
                            .getElementsByTagName("android-push-type")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();

                    PushLog.d("android - push - type ", "pushtype ["
                            + pushType + "]");

                } else {
                    PushLog.d("android - push - type  EDIT_PUSH_TYPE",
                            "pushtype [" + pushType + "]");
                }

                // "FCM" is folded into "GCM", the name the rest of the class tests for.
                if (pushType.equals("FCM")) {
                    pushType = "GCM";
                }


                // For example, "ALL" gives push type UPNS with property type ALL, "FCM" gives GCM
                // for both, and "UPNS" gives UPNS for both.
                if (pushType.equals("ALL")) {
                    // ALL type 일 때는 기본 설정을 UPNS로 설정해 놓는다.
                    configInfo.setPushType("UPNS");
                } else {
                    configInfo.setPushType(pushType);
                }
                configInfo.setPropertyPushType(pushType);

                PushLog.d("android - push - type  ",
                        "setpushtype [" + configInfo.getPushType() + "]");
                PushLog.d("android - push - type  ",
                        "propertyPushType [" + configInfo.getPropertyPushType() + "]");

                // option -> upns data encryption
                String dataEncrption = "n";
                // data-encryption "y" (trimmed, any case) replaces the push type chosen above with
                // UPNC and sets the data-encryption flag. API_TYPE then stores the final type, and
                // a missing tag keeps the "n" default.
                try {
                    dataEncrption = receiverTag
                            .getElementsByTagName("data-encryption")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                } catch (Exception e) {
                    // 태그가 없으면 기본값 n 을 사용한다.
                }
                if (!TextUtils.isEmpty(dataEncrption)
                        && dataEncrption.toLowerCase().trim().equals("y")) {
                    configInfo.setPushType("UPNC");
                    configInfo.setDataEnc(true);
                }
                PushUtils.setStringToStorage("API_TYPE",
                        configInfo.getPushType(), context);
                PushLog.d("init", "data-encryption : " + dataEncrption);

                try {
                    String page = receiverTag
                            .getElementsByTagName("page")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                    // A leading "/" is dropped, so "/main/push.html" becomes "main/push.html". A
                    // missing tag leaves the page empty.
                    if (page.startsWith("/")) {
                        page = page.substring(1, page.length());
                    }
                    configInfo.setPushPage(page);
                } catch (Exception e) {
                    PushLog.v("PushHandler", "page tag default setting.");
                    configInfo.setPushPage("");
                }

                String serverUrl = "";
                String logServerUrl = "";

                try {
                    serverUrl = receiverTag
                            .getElementsByTagName("server")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                } catch (Exception e) {
                    PushLog.e("PushHandler", "Not exist upmc server tag.");
                }

                // A stored custom receiver URL wins over the server tag, and a trailing "/" is
                // added either way. With no tag and no custom URL, the stored value ends up as
                // "/".
                if (!PushUtils.getStringFromStorage(
                        "CUSTOM_RECEIVER_SERVER_URL",
                        context, "").equals("")) {
                    serverUrl = PushUtils.getStringFromStorage(
                            "CUSTOM_RECEIVER_SERVER_URL", context);
                }

                if (!serverUrl.endsWith("/")) {
                    serverUrl += "/";
                }
                configInfo.setReceiverServerUrl(serverUrl);
                PushUtils.setStringToStorage("RECEIVER_SERVER_URL", serverUrl,
                        context);

                // log server url
                try {
                    logServerUrl = receiverTag
                            .getElementsByTagName("log-server")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                } catch (Exception e) {
                    PushLog.i("PushHandler", "Not exist log server tag.");
                }
                // A stored CUSTOM_LOG_SERVER_URL likewise wins over the log-server tag.
                if (!PushUtils.getStringFromStorage(
                        "CUSTOM_LOG_SERVER_URL",
                        context, "").equals("")) {
                    logServerUrl = PushUtils.getStringFromStorage(
                            "CUSTOM_LOG_SERVER_URL", context);
                }

                // A log server URL gets a trailing "/"; without one the stored URL is cleared.
                if (!TextUtils.isEmpty(logServerUrl)) {
                    if (!logServerUrl.endsWith("/")) {
                        logServerUrl += "/";
                    }

                    configInfo.setLogServerUrl(logServerUrl);
                    PushUtils.setStringToStorage(
                            "LOG_SERVER_URL", logServerUrl, context);
                } else {
                    PushUtils.setStringToStorage("LOG_SERVER_URL", logServerUrl, context);
                }

                // timeout
                NodeList timeoutList = receiverTag.getElementsByTagName("timeout");
                // The timeout text is kept as given in configInfo and parsed as an int for
                // storage. Text that is not an integer throws outside a local try and ends the
                // parse in the outer catch.
                if (timeoutList != null && timeoutList.item(0) != null) {
                    Node timeoutNode = timeoutList.item(0);
                    String timeout = timeoutNode.getChildNodes().item(0)
                            .getNodeValue();
                    configInfo.setTimeout(timeout);
                    PushUtils.setIntToStorage("KEY_RECEIVER_SERVER_TIMEOUT",
                            Integer.parseInt(timeout), context);
                }
                // log option
                NodeList logList = receiverTag.getElementsByTagName("log");
                // Repeats the document-wide log handling for the receiver's own log element. With
                // a single log element in the file, both reads see the same element.
                if (logList != null && logList.item(0) != null) {
                    Node logNode = logList.item(0);
                    boolean useLog = logNode.getChildNodes().item(0)
                            .getNodeValue().equalsIgnoreCase("y");
                    PushLog.setDebugOn(useLog);
                    if (useLog) {
                        PushLog.setUseLogging("Y", context);
                        Logger.setLevel = PushLog.ALL;
                    } else {
                        PushLog.setUseLogging("N", context);
                    }
                }

                try {
                    String deviceType = "";
                    // device-type defaults to "mobile". registerUpnsService replaces CNAME with
                    // the STB id when the value is "stb".
                    deviceType = receiverTag
                            .getElementsByTagName("device-type")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                    configInfo.setDeviceType(deviceType);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "device-type tag default setting.");
                    configInfo.setDeviceType("mobile");
                }

                String version = "";
                try {
                    // version falls back to "4.0" and customer-code to "" when their tags are
                    // missing.
                    version = receiverTag.getElementsByTagName("version").item(0)
                            .getChildNodes().item(0).getNodeValue();

                    configInfo.setVersion(version);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "version tag default setting.");
                    configInfo.setVersion("4.0");
                }

                String customerCode = "";
                try {
                    customerCode = receiverTag
                            .getElementsByTagName("customer-code")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                    configInfo.setCustomerCode(customerCode);
                } catch (Exception e) {
                    PushLog.i("PushHandler", "customer-code tag default setting.");
                    configInfo.setCustomerCode("");
                }

                try {
                    String policy = "";
                    // policy defaults to "user". The FCM helpers send the real CUID only under
                    // "user" and send GUEST for any other policy.
                    policy = receiverTag
                            .getElementsByTagName("policy")
                            .item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                    configInfo.setServerPolicy(policy);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "policy tag default setting.");
                    configInfo.setServerPolicy("user");
                }

                try {
                    // Only a case-insensitive "y" stores KEY_IS_TOKEN_ACQUIRE_INFO as true; a
                    // missing tag stores false.
                    boolean isShowAcquireTokenInfo = receiverTag
                            .getElementsByTagName("show-fail-acquire-token")
                            .item(0).getChildNodes().item(0).getNodeValue()
                            .toLowerCase().equals("y");
                    PushUtils.setBoolToStorage("KEY_IS_TOKEN_ACQUIRE_INFO",
                            isShowAcquireTokenInfo, context);
                    PushLog.i("PushHandler", "show token info : " + isShowAcquireTokenInfo);
                } catch (Exception e) {
                    PushUtils.setBoolToStorage("KEY_IS_TOKEN_ACQUIRE_INFO",
                            false, context);
                }

                if (configInfo.getPushType().equals("GCM")
                        || configInfo.getPushType().equals("FCM")
                        || (configInfo.getPropertyPushType()
                        .equals("ALL"))) {
                    try {
                        String senderId = "";
                        NodeList senderIdNodes = receiverTag
                                .getElementsByTagName("gcm-sender-id");

                        // gcm-sender-id is preferred, and fcm-sender-id is used when no
                        // gcm-sender-id element exists or its text is empty. An element with no
                        // text at all makes the chained call throw; the catch then retries with
                        // fcm-sender-id, and if that also fails only an error is logged. The id is
                        // also copied into the static PushConstants.GCM_SENDER_ID.
                        if (senderIdNodes == null || senderIdNodes.getLength() <= 0) {
                            senderIdNodes = receiverTag
                                    .getElementsByTagName("fcm-sender-id");
                        }

                        if (TextUtils.isEmpty(senderIdNodes.item(0).getChildNodes()
                                .item(0).getNodeValue())) {
                            senderIdNodes = receiverTag
                                    .getElementsByTagName("fcm-sender-id");
                        }
                        Node senderIdNode = senderIdNodes.item(0);

                        senderId = senderIdNode.getChildNodes().item(0)
                                .getNodeValue();
                        configInfo.setGcmSenderId(senderId);

                        PushConstants.GCM_SENDER_ID = senderId;

                    } catch (Exception e) {
                        try {
                            String senderId = "";
                            NodeList senderIdNodes = receiverTag
                                    .getElementsByTagName("fcm-sender-id");
                            Node senderIdNode = senderIdNodes.item(0);

                            senderId = senderIdNode.getChildNodes().item(0)
                                    .getNodeValue();
                            configInfo.setGcmSenderId(senderId);
                            PushConstants.GCM_SENDER_ID = senderId;

                        } catch (Exception error) {
                            Logger.e("Not declared SENDER ID");
                        }
                    }
                }

                // set use dummy/p_number from property
                try {
                    // use-phone_number "y" in any case turns the dummy value on through
                    // PushUtils.setUseDumy. Other text or a missing tag turns it off.
                    NodeList usePhoneNumberNodes = receiverTag
                            .getElementsByTagName("use-phone_number");
                    Node p_NumberNode = usePhoneNumberNodes.item(0);
                    PushUtils.setUseDumy(context,
                            p_NumberNode.getChildNodes().item(0).getNodeValue()
                                    .toLowerCase().equals("y"));

                } catch (Exception e) {
                    PushLog.e("PushHandler",
                            "use-p_number tag default setting. = false");
                    PushUtils.setUseDumy(context, false);
                }

                // use-permission 태그의 Y/N 값에 따라 Boolean setting을 해준다
                try {
                    // use-permission is compared case-insensitively with "Y", and a missing tag
                    // means false.
                    String usePermissionStr = receiverTag.getElementsByTagName("use-permission").item(0).getChildNodes().item(0).getNodeValue();
                    configInfo.setUsePermission("Y".equalsIgnoreCase(usePermissionStr));
                    PushLog.d("PushHandler", "useReceivePermission: " + usePermissionStr);
                } catch (Exception e) {
                    PushLog.d("PushHandler", "use-permission tag default setting. useReceivePermission: N");
                    configInfo.setUsePermission(false);
                }
            }

            // Each umpc element sets the stored UMPC server URL and timeout in turn, so the last
            // one wins.
            NodeList umpcList = doc.getElementsByTagName("umpc");

            for (int temp = 0; temp < umpcList.getLength(); temp++) {
                Element umpcTag = (Element) umpcList.item(temp);

                String umpcUrl = "";
                try {
                    list = umpcTag.getElementsByTagName("server");
                    umpcUrl = list.item(0)
                            .getChildNodes()
                            .item(0)
                            .getNodeValue();
                } catch (Exception e) {
                    PushLog.e("PushHandler", "Not exist umpc server tag.");
                }

                try {
                    if (!TextUtils.isEmpty(PushUtils.getStringFromStorage(
                            "CUSTOM_UMPC_SERVER_URL", context, ""))) {
                        umpcUrl = PushUtils.getStringFromStorage("CUSTOM_RECEIVER_SERVER_URL", context);
                    }

                    if (!umpcUrl.endsWith("/")) {
                        umpcUrl += "/";
                    }

                    if (!TextUtils.isEmpty(umpcUrl)) {
                        PushUtils.setStringToStorage(
                                "UMPC_SERVER_URL", umpcUrl,
                                context);
                        PushLog.i("PushHandler", "umpc url : " + list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    list = umpcTag.getElementsByTagName("timeout");
                    // The timeout text is trimmed before parsing, so " 5000 " stores 5000. A
                    // missing or non-integer value stores 30000.
                    String umpcTimeOut = list.item(0).getChildNodes().item(0).getNodeValue().trim();
                    PushUtils.setIntToStorage(
                            "UMPC_UMPC_TIMEOUT",
                            Integer.parseInt(umpcTimeOut), context);
                } catch (Exception e) {
                    PushUtils.setIntToStorage(
                            "UMPC_UMPC_TIMEOUT", 30000, context);
                }
            }

            // The app id resolved above is what goes under PACKAGE_NAME, not the Android package
            // name.
            PushUtils.setStringToStorage("PACKAGE_NAME", appId, context);

            // GCM 이면 upns 태그를 읽지 않는다.
            if (!configInfo.getPushType().equals("GCM")) {
                // upns elements are read for UPNS and UPNC, including an ALL setup whose push type
                // is UPNS. A GCM type skips them.
                list = doc.getElementsByTagName("upns");

                for (int temp = 0; temp < list.getLength(); temp++) {
                    Element upnsTag = (Element) list.item(temp);

                    if (upnsTag == null) {
                        continue;
                    }

                    // agent-service-type decides the target. "agent" also reads the agent apk
                    // name, package name and classpath. getServicePackageName then sends the
                    // service-check and UPNS service registration broadcasts to the agent package
                    // instead of this app.
                    NodeList agentNodeList = upnsTag
                            .getElementsByTagName("agent-service-type");
                    if (agentNodeList != null) {
                        configInfo.setUpnsServiceType(agentNodeList.item(0)
                                .getChildNodes().item(0).getNodeValue());
                    }

                    if ("agent".equals(configInfo
                            .getUpnsServiceType())) {
                        agentNodeList = upnsTag
                                .getElementsByTagName("agent-apk-name");
                        if (agentNodeList != null) {
                            configInfo
                                    .setAgentApkName(agentNodeList.item(0)
                                            .getChildNodes().item(0)
                                            .getNodeValue());
                        }

                        agentNodeList = upnsTag
                                .getElementsByTagName("agent-package-name");
                        if (agentNodeList != null) {
                            configInfo.setAgentPackageName(agentNodeList
                                    .item(0).getChildNodes().item(0)
                                    .getNodeValue());
                        }

                        agentNodeList = upnsTag
                                .getElementsByTagName("agent-classpath");
                        if (agentNodeList != null) {
                            configInfo.setUpnsClassPath(agentNodeList.item(0)
                                    .getChildNodes().item(0).getNodeValue());
                        }
                    }

                    boolean isGcm = configInfo.getPushType().equals(
                            "GCM");

                    if (!isGcm) {
                        String upnsServerUrl = "";
                        String upnsRestartInterval = "";
                        String receiveConfirmType = "";

                        try {
                            upnsServerUrl = upnsTag
                                    .getElementsByTagName(
                                            "agent-server-url")
                                    .item(0)
                                    .getChildNodes()
                                    .item(0)
                                    .getNodeValue();
                        } catch (Exception e) {
                            PushLog.d("PushHandler",
                                    "Not exist agent-server-url tag.");

                        }

                        // 여기서 읽은 UPNS 서버 주소는 설정에 반영하지 않는다.
                        if (!PushUtils.getStringFromStorage(
                                "CUSTOM_UPNS_SERVER_URL",
                                context, "").equals("")) {
                            upnsServerUrl = PushUtils.getStringFromStorage(
                                    "CUSTOM_UPNS_SERVER_URL", context);
                        }

                        // restart interval
                        NodeList node = null;
                        node = upnsTag
                                .getElementsByTagName("agent-restart-interval");
                        // The restart interval is in seconds. A missing tag stores "60" and a
                        // 60000 ms keep-alive, while "120" stores "120" and 120000 ms. Text that
                        // is not a number is still stored in configInfo and as RESTART_INTERVAL,
                        // but the keep-alive is left unchanged.
                        if (node == null || node.item(0) == null) {
                            PushUtils.setStringToStorage(
                                    "RESTART_INTERVAL",
                                    "60",
                                    context);
                            Logger.i("restart interval (default setting) :60");
                            PushUtils.setKeepAliveTime(60000L, context);
                        } else {
                            upnsRestartInterval = node.item(0)
                                    .getChildNodes().item(0)
                                    .getNodeValue();
                            configInfo
                                    .setUpnsRestartInterval(upnsRestartInterval);

                            try {
                                long intTime = Long
                                        .parseLong(upnsRestartInterval);
                                Logger.e("restart interval : " + intTime);
                                long convertTime = intTime * 1000;
                                PushUtils.setKeepAliveTime(convertTime,
                                        context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            PushUtils.setStringToStorage(
                                    "RESTART_INTERVAL",
                                    upnsRestartInterval, context);
                        }

                        // 기본 keep alive 대기 시간을 10초로 설정
                        PushUtils.setMqttKeepAliveWaitSecs(
                                10L, context);

                        // receive confirm
                        node = upnsTag
                                .getElementsByTagName("agent-receive-confirm");
                        // Without an agent-receive-confirm element, KEY_RECEIVE_CONFIRM_TYPE keeps
                        // whatever an earlier run stored.
                        if (node != null && node.item(0) != null) {
                            receiveConfirmType = node.item(0).getChildNodes()
                                    .item(0).getNodeValue();
                            configInfo
                                    .setReceiveConfirmType(receiveConfirmType);
                            PushUtils.setStringToStorage(
                                    "KEY_RECEIVE_CONFIRM_TYPE",
                                    receiveConfirmType, context);
                        }

                        // reconnect interval
                        try {
                            String recon_interval = upnsTag.getElementsByTagName("reconnect-interval").item(0).getChildNodes().item(0).getNodeValue();

                            String arry[] = recon_interval.split(",");

                            if (arry != null && arry.length == 1) {

                                // A single value such as "5" sets all three retry intervals
                                // to the same number of seconds, here 5000 ms each. A two-part
                                // value leaves the existing PushConstants values in place.
                                int one = Integer.parseInt(arry[0].trim()) * 1000;

                                PushConstants.RETRY_INTERVAL_CNT1 = one;
                                PushConstants.RETRY_INTERVAL_CNT2 = one;
                                PushConstants.RETRY_INTERVAL_CNT3 = one;

                            } else if (arry != null && arry.length > 2) {

                                // With more than three parts, only the first three are used, so
                                // "5,10,20,40" gives 5000, 10000 and 20000 ms. All three are
                                // parsed before any is assigned, so one bad part leaves all three
                                // static values as they were.
                                int one = Integer.parseInt(arry[0].trim());
                                int two = Integer.parseInt(arry[1].trim());
                                int three = Integer.parseInt(arry[2].trim());

                                PushConstants.RETRY_INTERVAL_CNT1 = one * 1000;
                                PushConstants.RETRY_INTERVAL_CNT2 = two * 1000;
                                PushConstants.RETRY_INTERVAL_CNT3 = three * 1000;
                            }

                            PushLog.d("PushHandler", "reconnect-interval: "
                                    + " reconnect-interval1: " + PushConstants.RETRY_INTERVAL_CNT1
                                    + " reconnect-interval2: " + PushConstants.RETRY_INTERVAL_CNT2
                                    + " reconnect-interval3: " + PushConstants.RETRY_INTERVAL_CNT3);
                        } catch (Exception e) {
                            PushLog.d("PushHandler", "reconnect-interval tag default setting: "
                                    + " reconnect-interval1: " + PushConstants.RETRY_INTERVAL_CNT1
                                    + " reconnect-interval2: " + PushConstants.RETRY_INTERVAL_CNT2
                                    + " reconnect-interval3: " + PushConstants.RETRY_INTERVAL_CNT3);
                        }

                        // reallocate interval
                        try {
                            String realloc_interval = upnsTag.getElementsByTagName("reallocate-interval").item(0).getChildNodes().item(0).getNodeValue();

                            String arry[] = realloc_interval.split(",");

                            // Same rule as reconnect-interval. A single value such as "3" sets
                            // all three reallocate intervals to 3000 ms, and a three-part list
                            // such as "3,6,9" gives 3000, 6000 and 9000 ms.
                            if (arry != null && arry.length == 1) {

                                int one = Integer.parseInt(arry[0].trim()) * 1000;

                                PushConstants.REALLOCATE_INTERVAL_CNT1 = one;
                                PushConstants.REALLOCATE_INTERVAL_CNT2 = one;
                                PushConstants.REALLOCATE_INTERVAL_CNT3 = one;

                            } else if (arry != null && arry.length > 2) {

                                // Same rule as reconnect-interval: "2,4,8,16" gives 2000, 4000 and
                                // 8000 ms, and a bad part leaves all three unchanged.
                                int one = Integer.parseInt(arry[0].trim());
                                int two = Integer.parseInt(arry[1].trim());
                                int three = Integer.parseInt(arry[2].trim());

                                PushConstants.REALLOCATE_INTERVAL_CNT1 = one * 1000;
                                PushConstants.REALLOCATE_INTERVAL_CNT2 = two * 1000;
                                PushConstants.REALLOCATE_INTERVAL_CNT3 = three * 1000;
                            }

                            PushLog.d("PushHandler", "reallocate-interval: "
                                    + " reallocate-interval1: " + PushConstants.REALLOCATE_INTERVAL_CNT1
                                    + " reallocate-interval2: " + PushConstants.REALLOCATE_INTERVAL_CNT2
                                    + " reallocate-interval3: " + PushConstants.REALLOCATE_INTERVAL_CNT3);
                        } catch (Exception e) {
                            PushLog.d("PushHandler", "reallocate-interval tag default setting: "
                                    + " reallocate-interval1: " + PushConstants.REALLOCATE_INTERVAL_CNT1
                                    + " reallocate-interval2: " + PushConstants.REALLOCATE_INTERVAL_CNT2
                                    + " reallocate-interval3: " + PushConstants.REALLOCATE_INTERVAL_CNT3);
                        }

                        try {
                            // MAX_ATTEMPTS takes the tag text as a String without parsing it. A
                            // missing tag keeps the current value.
                            PushConstants.MAX_ATTEMPTS = upnsTag.getElementsByTagName("retry-regist-count").item(0).getChildNodes().item(0).getNodeValue();
                        } catch (Exception e) {
                            PushLog.d("PushHandler", "retry-regist-count tag default setting. retry-regist-count: " + PushConstants.MAX_ATTEMPTS);
                        }

                        try {
                            String mqtt_timeout = upnsTag.getElementsByTagName("mqtt-timeout").item(0).getChildNodes().item(0).getNodeValue();

                            // mqtt-timeout uses 10 for empty text and raises anything at or below
                            // 4 to 4, so "2" stores 4 and "15" stores 15. A missing or non-numeric
                            // tag stores 10. The log shows the raw text, not the clamped value.
                            if (TextUtils.isEmpty(mqtt_timeout)) {
                                mqtt_timeout = String.valueOf(10);
                            }

                            int mqtt_timeout_int = Integer.parseInt(mqtt_timeout);
                            if (mqtt_timeout_int <= 4) {
                                mqtt_timeout_int = 4;
                            }

                            PushUtils.setIntToStorage("KEY_MQTT_TIMEOUT", mqtt_timeout_int, context);
                            PushLog.d("PushHandler", "mqtt-timeout: " + mqtt_timeout);
                        } catch (Exception e) {
                            PushLog.d("PushHandler", "mqtt-timeout tag default setting. mqtt-timeout: 10");
                            PushUtils.setIntToStorage("KEY_MQTT_TIMEOUT", 10, context);
                        }

                        // slow retry interval
                        try {
                            // slow_retry_interval is in seconds, so "60" gives 60000 ms. Missing
                            // or invalid text resets it to 180000.
                            PushConstants.SLOW_RETRY_INTERVAL = (Integer.parseInt(upnsTag.getElementsByTagName("slow_retry_interval").item(0).getChildNodes().item(0).getNodeValue().trim())) * 1000;
                        } catch (Exception e) {
                            PushConstants.SLOW_RETRY_INTERVAL = 180000;
                        }
                    }
                }
            }

            // SSL 인증서 path
            int passCertId = PushUtils.getIntFromStorage(
                    "PASS_SSL", context, 0);

            // A stored resource id other than 0 overrides PUSH_CERT_PATH with "res/raw/" plus the
            // resource entry name; an entry named cert gives "res/raw/cert". An unknown id throws
            // from getResourceEntryName and ends in the outer catch.
            if (passCertId != 0) {
                // 1. id 로 리소스 이름을 구해서
                String name = context.getResources().getResourceEntryName(passCertId);

                // 2. path 만들어서
                name = "res/raw/" + name;

                // 3. storage 저장 처리
                PushUtils.setStringToStorage("PUSH_CERT_PATH", name, context);
            }
        } catch (Exception e) {
            // Any failure in the parse is only printed. If it happened before configInfo was
            // created, for example a missing asset, configInfo keeps its earlier value, which is
            // null on a first load, while isPushInit is still set below.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        isPushInit = true;
    }

    /**
     * 저장된 CUID, CNAME 으로 푸쉬 서버에 사용자를 등록한다.
     *
     * @param context
     */
    public void registPushUser(Context context) {
        // Uses the stored CUID and CNAME, or "GUEST" when none is stored.
        registPushUser(context, PushUtils.getStringFromStorage("CUID", context, "GUEST"),
                PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
    }

    /**
     * 푸쉬 서버에 해당 사용자를 등록한다.
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void registPushUser(Context context, String cuid, String cname) {

        // isAllowedUser also loads configInfo, which the routing below needs. ALL sends the FCM
        // user registration only under the "user" policy and then the UPNS one. A push type other
        // than UPNS sends FCM only, and UPNS sends UPNS only.
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        if (configInfo.getPropertyPushType().equals("ALL")) {
            if (configInfo.getServerPolicy().equals(("user"))) {
                sendGcmRegUser(context, cuid, cname);
            }

        } else if (!configInfo.getPushType().equals("UPNS")) {
            sendGcmRegUser(context, cuid, cname);
            return;
        }
        sendUpnsRegUser(context, cuid, cname);
    }

    /**
     * 푸쉬 메시지를 발송한다.
     *
     * @param context
     * @param cuid
     * @param cname
     * @param message
     * @param sound
     * @param sendDate
     * @param type
     * @param sender
     * @param jsonData
     * @param priority
     * @param isPublic
     * @param serviceCode
     */
    public void sendPushMessage(Context context, String cuid, String cname, String message,
                                String sound, String sendDate, String type, String sender,
                                String jsonData, String priority, String isPublic, String serviceCode) {

        // The short form routes through the shared instance with useBadgeNo "1".
        getInstance().sendPushMessage(context, cuid, cname, message, sound, sendDate, type, sender, jsonData, priority,
                isPublic, serviceCode, "1");
    }

    /**
     * 푸쉬 메시지를 발송한다.
     *
     * @param context
     * @param cuid
     * @param cname
     * @param message
     * @param sound
     * @param sendDate
     * @param type
     * @param sender
     * @param jsonData
     * @param priority
     * @param isPublic
     * @param serviceCode
     * @param useBadgeNo
     */
    public void sendPushMessage(Context context, String cuid, String cname, String message,
                                String sound, String sendDate, String type, String sender,
                                String jsonData, String priority, String isPublic, String serviceCode,
                                String useBadgeNo) {

        SendMessageInfo sendMsgInfo;
        Intent msgIntent;
        String bundle;

        // configInfo is read without a load check, so it must already be loaded. Any type other
        // than GCM goes to the UPNS action with UPNS_PSID, and GCM goes to the GCM action with
        // GCM_PSID. The message fields are the same in both branches.
        if (!configInfo.getPushType().equals("GCM")) {

            sendMsgInfo = new SendMessageInfo();
            sendMsgInfo.setCuid(cuid);
            sendMsgInfo.setAppId(PushUtils.getAppId(context));
            sendMsgInfo.setMessage(message);
            sendMsgInfo.setSound(sound);
            sendMsgInfo.setSendDate(sendDate);
            sendMsgInfo.setType(type);
            sendMsgInfo.setSender(sender);
            sendMsgInfo.setExt(jsonData);
            sendMsgInfo.setPriority(priority);
            sendMsgInfo.setIsPublicPush(isPublic);
            sendMsgInfo.setServiceCode(serviceCode);
            sendMsgInfo.setUseBadgeNo(useBadgeNo);
            sendMsgInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID",
                    context));
            sendMsgInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
            sendMsgInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
            sendMsgInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());

            msgIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            bundle = ".UPNS_SEND_MESSAGE";

        } else {
            sendMsgInfo = new SendMessageInfo();
            sendMsgInfo.setCuid(cuid);
            sendMsgInfo.setAppId(PushUtils.getAppId(context));
            sendMsgInfo.setMessage(message);
            sendMsgInfo.setSound(sound);
            sendMsgInfo.setSendDate(sendDate);
            sendMsgInfo.setType(type);
            sendMsgInfo.setSender(sender);
            sendMsgInfo.setExt(jsonData);
            sendMsgInfo.setPriority(priority);
            sendMsgInfo.setIsPublicPush(isPublic);
            sendMsgInfo.setServiceCode(serviceCode);
            sendMsgInfo.setUseBadgeNo(useBadgeNo);

            sendMsgInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID",
                    context));
            sendMsgInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
            sendMsgInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
            sendMsgInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());

            msgIntent = new Intent(context.getPackageName() + ".ACTION_GCM");
            bundle = ".GCM_SEND_MESSAGE";
        }

        // The receiver reads BUNDLE to decide which operation the intent carries. The message
        // object travels under send_msg_info.
        msgIntent.putExtra("BUNDLE", bundle);
        msgIntent.putExtra("send_msg_info", sendMsgInfo);

        PushUtils.sendBroadcast(context, msgIntent);
    }

    /**
     * 저장된 CUID, CNAME 으로 푸쉬 서버에 등록된 사용자를 해제합니다.
     *
     * @param context
     */
    public void unregistPushUser(Context context) {
        // Mirrors the no-argument registPushUser: it uses stored values, or "GUEST" when they are
        // absent.
        unregistPushUser(context, PushUtils.getStringFromStorage("CUID", context, "GUEST"),
                PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
    }

    /**
     * 푸쉬 서버에 등록된 사용자를 해제합니다.
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void unregistPushUser(Context context, String cuid, String cname) {
        // Same routing as registPushUser. ALL unregisters the FCM user only under the "user"
        // policy and then the UPNS user. A type other than UPNS unregisters FCM only, and UPNS
        // unregisters UPNS only.
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        if (configInfo.getPropertyPushType().equals("ALL")) {
            if (configInfo.getServerPolicy().equals(
                    "user")) {
                unregistGcmUser(context, cuid, cname);
            }
        } else if (!configInfo.getPushType().equals("UPNS")) {
            unregistGcmUser(context, cuid, cname);
            return;
        }

        unregistUpnsUser(context, cuid, cname);
    }

    /**
     * 푸쉬 메시지에 포함된 Json String Data 를 저장한다.
     *
     * @param context
     * @param jsonData
     */
    public void setPushJsonData(Context context, String jsonData) {

        // Overwrites any earlier data. hasPushJsonData reports it until removePushJsonData stores
        // "".
        PushUtils.setStringToStorage("JSON_DATA", jsonData, context);
    }

    /**
     * 사용자 CUID, CNAME, DUMY 정보를 설정한다. 이 내용은 푸쉬 서버로 등록되어지는 정보가 아니며 단순히 사용자가 필요한
     * 데이터를 저장한다.
     *
     * @param context
     * @param cuid
     * @param cname
     * @param dumy
     */
    public void setUserInfo(Context context, String cuid, String cname, String dumy) {

        // These stored values are what getUserInfo and the no-argument registPushUser and
        // unregistPushUser read back.
        PushUtils.setStringToStorage("CUID", cuid, context);
        PushUtils.setStringToStorage("CNAME", cname, context);
        PushUtils.setStringToStorage("KEY_DUMY", dumy, context);
    }

    /**
     * UPNS 를 사용하는 경우 Push 서비스 시작을 요청한다.
     *
     * @param context
     */
    public void startPushService(Context context) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // Starts the service only for a non-GCM type and only when UPNS_SERVER_URL exists in
        // storage. The null default separates a missing key from a stored value. An ALL setup
        // qualifies because its push type is UPNS.
        if (!configInfo.getPushType().equals("GCM")
                && null != PushUtils.getStringFromStorage(
                "UPNS_SERVER_URL", context, null)) {
            Intent psStartIntent = new Intent(context.getPackageName() + ".START_PUSHSERVICE");

            psStartIntent.putExtra("push_config_info", configInfo);

            PushUtils.sendBroadcast(context, psStartIntent);
        }
    }

    /**
     * GCM/FCM 이 아닌 경우 Push 서비스 종료를 요청한다.
     *
     * @param context
     */
    public void stopPushService(Context context) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        Logger.i("stop service");

        // Sends the stop action for UPNS, UPNC and ALL setups; GCM and FCM send nothing.
        if (!(configInfo.getPushType().equals("GCM") || configInfo
                .getPushType().equals("FCM"))) {
            PushUtils.sendBroadcast(context, new Intent(context.getPackageName()
                    + ".STOP_PUSHSERVICE"));
        }
    }

    /**
     * GCM/FCM 인 경우 Push 서비스 종료를 요청한다.
     *
     * @param context
     */
    public void stopUPNSService(Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        Logger.i("stop upns service");

        try {
            // The opposite condition to stopPushService: the same STOP_PUSHSERVICE action is sent
            // only when the push type is GCM or FCM. Any exception here is ignored, including the
            // one raised when configInfo is still null after a failed load.
            if (configInfo.getPushType().equals("GCM") || configInfo.getPushType().equals("FCM")) {
                PushUtils.sendBroadcast(context, new Intent(context.getPackageName()
                        + ".STOP_PUSHSERVICE"));
            }
        } catch (Exception e) {
            // 종료 요청 실패는 무시한다.
        }
    }

    /**
     * 푸쉬 서버에 등록된 디바이스 정보 중 지정된 그룹을 해제합니다.
     *
     * @param context
     * @param group
     */
    public void unregisterUserGroup(Context context, String group) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        Intent unregGroupIntent;
        String bundle;

        // ALL or UPNS use the UPNS group actions, while GCM and UPNC use the GCM ones. The group
        // name goes under group_info.
        if (configInfo.getPropertyPushType().equals("ALL")
                || configInfo.getPushType().equals("UPNS")) {

            unregGroupIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            bundle = ".UPNS_UNREG_GROUP";

        } else {

            unregGroupIntent = new Intent(context.getPackageName() + ".ACTION_GCM");
            bundle = ".GCM_UNREG_GROUP";
        }

        unregGroupIntent.putExtra("BUNDLE", bundle);
        unregGroupIntent.putExtra("group_info", group);

        PushUtils.sendBroadcast(context, unregGroupIntent);
    }

    /**
     * 푸쉬 서버에 해당 사용자를 지정된 그룹에 등록한다.
     *
     * @param context
     * @param group
     */
    public void registerUserGroup(Context context, String group) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        Intent regGroupIntent;
        String bundle;

        // Same routing as unregisterUserGroup, with the REG group actions.
        if (configInfo.getPropertyPushType().equals("ALL")
                || configInfo.getPushType().equals("UPNS")) {

            regGroupIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            bundle = ".UPNS_REG_GROUP";
        } else {

            regGroupIntent = new Intent(context.getPackageName() + ".ACTION_GCM");
            bundle = ".GCM_REG_GROUP";
        }

        regGroupIntent.putExtra("BUNDLE", bundle);
        regGroupIntent.putExtra("group_info", group);

        PushUtils.sendBroadcast(context, regGroupIntent);
    }

    /**
     * 메모리에 있는 Push Config Informaion 을 삭제한다.
     */
    public void removePushConfigInfo() {
        // Only the in-memory configuration is dropped. isPushInit is cleared, so a later
        // initPushConfigInfo call rebuilds it.
        if (configInfo != null) {
            // Stored values such as CUSTOM_RECEIVER_SERVER_URL, EDIT_PUSH_TYPE and the tokens are
            // kept, so the next load picks them up again.
            configInfo = null;
        }
        isPushInit = false;
    }

    /**
     * 푸쉬 메시지에 포함된 Json String type의 Data를 제거한다.
     *
     * @param context
     */
    public void removePushJsonData(Context context) {

        PushUtils.setStringToStorage("JSON_DATA", "", context);
    }

    /**
     * 저장된 사용자 정보를 읽기만 하며 스토리지에서 삭제하지는 않는다.
     *
     * @param context
     */
    public void removeUserInfo(Context context) {
        String cuid = PushUtils.getStringFromStorage("CUID", context);
        String cname = PushUtils.getStringFromStorage("CNAME", context);
        String dumy = PushUtils.getStringFromStorage("KEY_DUMY", context);
    }

    /**
     * UPNS 를 사용하는 경우 keep alive time 을 설정한다.
     *
     * @param context
     * @param keepAliveTime
     */
    public void setKeepAliveInterval(Context context, long keepAliveTime) {
        // For non-GCM types, the next full configuration load replaces this value from
        // agent-restart-interval (60000 ms when the tag is missing), so a value set here before
        // loading does not last.
        PushUtils.setKeepAliveTime(keepAliveTime, context);
    }

    /**
     * MQTT keep alive 시간을 설정한다.
     */
    public void setMqttKeepAliveInterval(Context context, long keepAliveTime) {
        PushUtils.setMqttKeepAliveTime(keepAliveTime, context);
    }

    /**
     * Push 서비스가 실행 중이 아니면 Agent 또는 내부 Push 서비스를 시작한다.
     *
     * @param context
     */
    public void runPushAgent(Context context) {

        // Acts only when PushUtils.isServiceRunning reports no running service. For "agent", the
        // agent package's START_PUSHSERVICE action is passed to startService. Otherwise the in-app
        // service is started through startPushService when a UPNS server URL is stored.
        if (!PushUtils.isServiceRunning(context)) {
            if (getPushConfigInfo(context).getUpnsServiceType().equals(
                    "agent")) {
                String runAgentAction = getPushConfigInfo(context)
                        .getAgentPackageName();
                context.startService(new Intent(runAgentAction
                        + ".START_PUSHSERVICE"));
            } else {
                if (null != PushUtils.getStringFromStorage(
                        "UPNS_SERVER_URL", context, null)) {
                    startPushService(context);
                }
            }
        }
    }

    /**
     * Push 서비스가 실행 중이 아니면 Agent 또는 내부 Push 서비스의 종료를 요청한다.
     *
     * @param context
     */
    public void stopPushAgent(Context context) {

        // Uses the same not-running condition and the same START_PUSHSERVICE action string as
        // runPushAgent, passed to stopService for an agent. Otherwise it calls stopPushService.
        if (!PushUtils.isServiceRunning(context)) {
            if (getPushConfigInfo(context).getUpnsServiceType().equals(
                    "agent")) {
                String stopAgentAction = getPushConfigInfo(context)
                        .getAgentPackageName();
                context.stopService(new Intent(stopAgentAction
                        + ".START_PUSHSERVICE"));
            } else {
                stopPushService(context);
            }
        }
    }

    /**
     * 현재 등록되어 있는 CallBack 명을 설정하겠다는 의미의 Method 이다.
     *
     * @param context
     * @param callback
     */
    public void setCurrentCallback(Context context, String callback) {

        PushUtils.setStringToStorage("CALLBACK", callback, context);
    }

    public void reqAppAlive(Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // ALL sends the FCM alive request and then the UPNS one. A type other than UPNS sends FCM
        // only, and UPNS sends UPNS only. Each request checks its own registration and returns
        // early when it is not done.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            reqAppAliveGcm(context);
        } else if (!configInfo.getPushType().equals("UPNS")) {
            reqAppAliveGcm(context);
            return;
        }

        reqAppAliveUpns(context);
    }

    /**
     * FCM 토큰이 저장된 PSID 와 달라졌는지 확인하여 결과를 Handler 로 전달한다.<br>
     * 달라졌으면 what 1, 같으면 what 2 인 메시지를 보낸다.
     *
     * @param context
     * @param handler
     */
    public void isGCMTokenChanged(final Context context, final Handler handler) {
        new AsyncTask<Void, Void, String>() {
            // Written in the token callback and read in onPostExecute, so it reflects the
            // comparison only if getFcmToken called back before doInBackground returned. No
            // network, or an exception, leaves it false, and the handler then receives what 2.
            public boolean isChanged = false;

            @Override
            public String doInBackground(Void... params) {
                try {
                    if (!PushUtils.checkNetwork(context)) {
                        Logger.e("Network is Not Support");
                        return null;
                    }
                    if (getConfigInfo() == null) {
                        initPushConfigInfo(context);
                    }
                    PushUtils.getFcmToken(context, new OnTokenListener() {
                        @Override
                        public void onCompleted(String regId) {
                            if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) {
                                LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));
                            }

                            String oldRegId = PushUtils.getStringFromStorage("GCM_PSID", context);
                            PushLog.d("PushHandler", "[isGCMTokenChanged] regId: " + regId);
                            PushLog.d("PushHandler", "[isGCMTokenChanged] oldRegId: " + oldRegId);

                            // TextUtils.equals treats two nulls as equal. Any other difference,
                            // including a null token against a stored value, counts as a change.
                            if (!TextUtils.equals(regId, oldRegId)) {
                                isChanged = true;
                                if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) {
                                    LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("getToken : null"));
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (PushUtils.mIsSendLog) {
                        LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog(ex.getStackTrace().toString()));
                    }
                    PushUtils.showFailAcquireToken(context);
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                int what = isChanged ? 1 : 2;
                // The result is carried in what; obj is Integer 0 in both cases.
                Message message = handler.obtainMessage(what, Integer.valueOf(0));
                handler.sendMessage(message);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 메시지 읽음 확인을 요청한다.
     *
     * @param context
     * @param readMsgInfo
     */
    public void pushMessageReadConfirm(Context context, ReadMessageInfo readMsgInfo) {
        Intent readIntent;
        String bundle;

        // Routing follows the message's own pnsid rather than configInfo, so no loaded
        // configuration is needed. "GCM" goes to the GCM action, and any other value, such as UPNS
        // or UPNC, goes to the UPNS action.
        if (readMsgInfo.getPnsid().equals("GCM")) {
            readIntent = new Intent(context.getPackageName() + ".ACTION_GCM");
            bundle = ".GCM_READ_CONFIRM";
        } else {
            readIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            bundle = ".UPNS_READ_CONFIRM";
        }

        readIntent.putExtra("BUNDLE", bundle);
        readIntent.putExtra("read_msg_info", readMsgInfo);

        PushUtils.sendBroadcast(context, readIntent);
    }

    /**
     * 메시지 수신 확인을 요청한다.
     *
     * @param context
     * @param receiveMsgInfo
     */
    public void pushMessageReceiveConfirm(Context context, ReadMessageInfo receiveMsgInfo) {
        Intent receiveIntent;
        String bundle;

        // Same routing rule as pushMessageReadConfirm, applied to receive confirmations.
        if (receiveMsgInfo.getPnsid().equals("GCM")) {
            receiveIntent = new Intent(context.getPackageName() + ".ACTION_GCM");
            bundle = ".GCM_RECEIVE_CONFIRM";
        } else {
            receiveIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            bundle = ".UPNS_RECEIVE_CONFIRM";
        }

        receiveIntent.putExtra("BUNDLE", bundle);
        receiveIntent.putExtra("receive_msg_info", receiveMsgInfo);

        PushUtils.sendBroadcast(context, receiveIntent);
    }

    /**
     * 푸쉬 서비스를 등록한다. Android 13 이상이고 PERMISSION_PASS 가 true 이면 알림 권한을 먼저 요청한다.
     *
     * @param context
     */
    public void registerPushService(Context context) {

        // Both callbacks lead to the same registration, so the permission result decides only
        // whether the prompt appears, not whether registration happens.
        final MCorePermissionListener listener = new MCorePermissionListener() {
            @Override
            public void onPermissionGranted() {
                callRegisterPushService(PushHandler.this, context);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // 권한 거부시에도 등록을 진행한다.
                callRegisterPushService(PushHandler.this, context);
            }
        };

        boolean permission_pass = PushUtils.getUserBooleanFromStorage("PERMISSION_PASS", context, true);

        // SDK_INT 33 is Android 13, where POST_NOTIFICATIONS is a runtime permission. When
        // PERMISSION_PASS is false (permission-pass set to anything but "n") or on an older
        // release, doRegisterPush runs at once with no prompt.
        boolean permission_fix = Build.VERSION.SDK_INT >= 33 && permission_pass;

        /* 사용자 권한 허용 설정 */
        if (permission_fix) {
            requestNotificationPermission(context, listener);
        } else {
            doRegisterPush(context);
        }
    }

    /**
     * 푸쉬 서버에 디바이스와 사용자를 등록한다. Android 13 이상이고 PERMISSION_PASS 가 true 이면
     * 알림 권한을 먼저 요청한다.
     *
     * @param context
     * @param cuid    고객 ID (필수)
     * @param cname   고객 이름 (선택); 업무에 따라 사용
     */
    public void registerServiceAndUser(Context context, String cuid,
                                       String cname) {

        // The listener captures context, cuid and cname, so the registration that follows the
        // prompt uses the values passed here.
        final MCorePermissionListener listener = new MCorePermissionListener() {
            @Override
            public void onPermissionGranted() {
                callRegisterServiceAndUser(PushHandler.this, context, cuid, cname);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // 권한 거부시에도 등록을 진행한다.
                callRegisterServiceAndUser(PushHandler.this, context, cuid, cname);
            }
        };

        boolean permission_pass = PushUtils.getUserBooleanFromStorage("PERMISSION_PASS", context, true);

        boolean permission_fix = Build.VERSION.SDK_INT >= 33 && permission_pass;

        if (permission_fix) {
            requestNotificationPermission(context, listener);
        } else {
            doRegisterServiceAndUser(context, cuid, cname);
        }
    }

    /**
     * Push Type 변경 후 서비스와 사용자를 다시 등록한다.
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void registerServiceAndUserForChange(Context context,
                                                String cuid, String cname) {

        // isAllowedUser also loads configInfo. ALL re-registers FCM with sGcmRegType left
        // unchanged and then UPNS. A type that PushUtils.isUpns rejects sets REG_SERVICE_AND_USER
        // and re-registers FCM only. Otherwise only UPNS is re-registered.
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        if (configInfo.getPropertyPushType().equals("ALL")) {
            registerGcmServiceForChange(context, cuid, cname);
        } else if (!PushUtils
                .isUpns(configInfo.getPushType())) {
            sGcmRegType = REG_SERVICE_AND_USER;
            registerGcmServiceForChange(context, cuid, cname);
            return;
        }

        registerUpnsServiceAndUserForChange(context, cuid, cname);
    }

    public void unregisterPushService(Context context) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // Same three-way routing: ALL unregisters FCM and UPNS, a type PushUtils.isUpns rejects
        // unregisters FCM only, and otherwise only UPNS is unregistered.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            unregisterGcmService(context);
        } else if (!PushUtils
                .isUpns(configInfo.getPushType())) {
            unregisterGcmService(context);
            return;
        }

        unregisterUpnsPushService(context);
    }

    @SuppressLint("NewApi")
    public final void migratePreferences(Context context) {

        // Runs once: KEY_IS_MIGRATION is set true after a pass that reaches the end, and later
        // calls skip the copy. The entries copied come from the legacy preferences file named
        // after the package plus ".PUSH_CONFIG_40".
        boolean isMigration = PushUtils.getUserBooleanFromStorage(
                "KEY_IS_MIGRATION", context, false);

        if (!isMigration) {
            try {
                // The legacy file is opened through the application context with
                // MODE_MULTI_PROCESS, which reloads it from disk so values written by another
                // process are seen.
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40",
                        Context.MODE_MULTI_PROCESS);

                Map<String, ?> entries = prefs.getAll();

                if (entries != null) {
                    Set<String> keys = entries.keySet();
                    Iterator<String> itr = keys.iterator();

                    while (itr.hasNext()) {
                        String key = itr.next();
                        Object value = entries.get(key);

                        try {
                            PushAESUtil aes = PushAESUtil
                                    .getInstance(context);

                            // For String entries with a non-empty key, both value and key are
                            // decrypted. If the value decrypts but the key does not, the decrypted
                            // value is stored under the raw key. If the value fails, the raw value
                            // goes under the raw key.
                            if (value instanceof String) {
                                String cryptoval = prefs.getString(key, "");

                                if (!TextUtils.isEmpty(key)) {
                                    try {
                                        cryptoval = aes.decrypt(cryptoval);
                                        key = aes.decrypt(key);
                                        PushUtils.setUserStringToStorage(key,
                                                cryptoval, context);
                                    } catch (Exception e) {
                                        PushUtils.setUserStringToStorage(key,
                                                cryptoval, context);
                                    }
                                }
                                continue;
                            } else if (value instanceof Boolean) {
                                Boolean cryptoval = prefs
                                        .getBoolean(key, false);

                                PushUtils.setUserBooleanToStorage(key,
                                        cryptoval, context);
                                continue;
                            } else if (value instanceof Integer) {
                                Integer cryptoval = prefs.getInt(key, 0);

                                PushUtils
                                        .setUserIntToStorage(key, cryptoval,
                                                context);
                                continue;
                            } else if (value instanceof Long) {
                                Long cryptoval = prefs.getLong(key, 0);
                                PushUtils.setUserLongToStorage(key, cryptoval,
                                        context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set after the loop even when single entries failed, because per-entry exceptions
                // are caught inside it. A failure opening the file skips this line, so the next
                // call tries again.
                PushUtils.setUserBooleanToStorage(
                        "KEY_IS_MIGRATION", true, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void getGcmRegistered(Context context) {
        // configInfo is read before isAllowedUser, so callers must load it first, as getResigtered
        // does. The CUID comes from PushUtils.getCUID with "GUEST" as its second argument. The
        // request goes to this app's package, not to the agent.
        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setPnsid("GCM");
        pushInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));
        pushInfo.setCuid(PushUtils.getCUID(context, "GUEST", "GCM"));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());

        if (!isAllowedUser(context, pushInfo.getCuid())) {
            return;
        }

        Intent getRegServiceIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

        getRegServiceIntent.putExtra("BUNDLE", ".GCM_GET_REGISTERED");
        getRegServiceIntent.putExtra("regist_push_info", pushInfo);

        PushLog.d("PushHandler", "[getGCMRegisterService] getRegistered gcm sendBroadcast!!");
        PushUtils.sendBroadcast(context, getRegServiceIntent);
    }

    // 내부 로직
    public final void getGcmRegisterService(Context context) {
        // Differs from getGcmRegistered in passing "" to PushUtils.getCUID, in its BUNDLE and
        // extra names, and in targeting getServicePackageName.
        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setPnsid("GCM");
        pushInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));
        pushInfo.setCuid(PushUtils.getCUID(context, "", "GCM"));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());

        if (!isAllowedUser(context, pushInfo.getCuid())) {
            return;
        }

        String packageName = getServicePackageName(context);

        Intent getRegServiceIntent = new Intent(packageName + ".ACTION_GCM");

        getRegServiceIntent.putExtra("BUNDLE", ".GCM_IS_REGISTERED_SERVICE");
        getRegServiceIntent.putExtra("upns_checkon_info", pushInfo);

        PushLog.d("PushHandler", "[getGCMRegisterService] getRegister gcm service sendBroadcast!!");
        PushUtils.sendBroadcast(context, getRegServiceIntent);
    }

    /**
     * The agent package is used only when agent-service-type was "agent"; otherwise the app's own
     * package is used. getPushConfigInfo loads the configuration if needed.
     */
    public final String getServicePackageName(Context context) {
        String targetPackageName = context.getPackageName();

        if (getPushConfigInfo(context).getUpnsServiceType().equals("agent")) {
            targetPackageName = getPushConfigInfo(context).getAgentPackageName();
        }

        return targetPackageName;
    }

    public final void getUpnsRegistered(Context context) {
        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));

        // No ALL mapping is needed here, because an ALL setup keeps UPNS as its push type. Data
        // encryption turns the id into UPNC.
        String pnsid = configInfo.getPushType();
        if (!configInfo.getPushType().equals("GCM")
                && configInfo.getIsDataEnc()) {
            pnsid = "UPNC";
        }

        pushInfo.setPnsid(pnsid);

        pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());

        if (!isAllowedUser(context, pushInfo.getCuid())) {
            return;
        }

        Intent getRegServiceIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");

        getRegServiceIntent.putExtra("BUNDLE", ".UPNS_GET_REGISTERED");
        getRegServiceIntent.putExtra("regist_push_info", pushInfo);

        PushLog.d("PushHandler", "[getUpnsRegister] getRegistered upns sendBroadcast!!");
        PushUtils.sendBroadcast(context, getRegServiceIntent);
    }

    public final void getUpnsRegisterService(Context context) {
        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));

        // Examples of the resulting pnsid: ALL with data-encryption "y" has push type UPNC,
        // becomes UPNS first and then UPNC. Plain ALL sends UPNS, and UPNS sends UPNS.
        String pnsid = configInfo.getPushType();
        if ("ALL".equals(configInfo
                .getPropertyPushType())) {
            pnsid = "UPNS";
        }

        if (!configInfo.getPushType().equals("GCM")
                && configInfo.getIsDataEnc()) {
            pnsid = "UPNC";
        }
        pushInfo.setPnsid(pnsid);

        pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());

        if (!isAllowedUser(context, pushInfo.getCuid())) {
            return;
        }

        String packageName = getServicePackageName(context);

        Intent getRegServiceIntent = new Intent(packageName + ".ACTION_UPNS");

        getRegServiceIntent.putExtra("BUNDLE", ".UPNS_IS_REGISTERED_SERVICE");
        getRegServiceIntent.putExtra("upns_checkon_info", pushInfo);

        PushLog.d("PushHandler", "[getUpnsRegisterService] getRegister upns service sendBroadcast!!");
        PushUtils.sendBroadcast(context, getRegServiceIntent);
    }

    public final void sendGcmBadgeNo(Context context, String badgeNo) {
        // Skipped with a log until the GCM service registration is recorded as done. The badge
        // travels as a JSON string, so badgeNo "3" gives {"PNSID":"GCM","BADGENO":"3"}.
        if (!PushUtils.isDoneRegisterService(context, "GCM")) {
            Logger.e("[initBadgeNoUPNS] unregister service");
            return;
        }

        Intent badgeIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

        badgeIntent.putExtra("BUNDLE", ".GCM_INITBADGENO");

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("PNSID", "GCM");
            jsonObj.put("BADGENO", badgeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        badgeIntent.putExtra("badge_info", jsonObj.toString());

        PushUtils.sendBroadcast(context, badgeIntent);
    }

    public final void sendUpnsBadgeNo(Context context, String badgeNo) {
        // UPNS counterpart of sendGcmBadgeNo: the same gate on UPNS registration and the same JSON
        // shape, with PNSID "UPNS".
        if (!PushUtils.isDoneRegisterService(context, "UPNS")) {
            Logger.e("[initBadgeNoUPNS] unregister service");
            return;
        }

        Intent badgeIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");

        badgeIntent.putExtra("BUNDLE", ".UPNS_INITBADGENO");

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("PNSID", "UPNS");
            jsonObj.put("BADGENO", badgeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        badgeIntent.putExtra("badge_info", jsonObj.toString());

        PushUtils.sendBroadcast(context, badgeIntent);
    }

    public final void requestNotificationPermission(Context context, MCorePermissionListener myPermissionListener) {
        // Builds a request for POST_NOTIFICATIONS with the listener and dialog texts taken from
        // string resources. check() starts it, and the outcome arrives through the listener.
        MCorePermission.BuilderMCore builder = (MCorePermission.BuilderMCore) MCorePermission.create()
                .setPermissionListener(myPermissionListener)
                .setPermissions(Manifest.permission.POST_NOTIFICATIONS)
                .setDeniedTitle(context.getString(R.string.mcore_push_notice_title))
                .setDeniedMessage(context.getString(R.string.mcore_push_notice_contents))
                .setGotoSettingButtonText(context.getString(R.string.mcore_push_notice_button));

        builder.check();
    }

    // 내부 로직
    public final void doRegisterPush(Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // In an ALL setup, both registrations are dropped when the call falls inside
        // REGISTER_DELAY of the previous accepted run.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastRegisterTime <= PushConstants.REGISTER_DELAY){
                Logger.v("not yet time to regServiceAndUser.");
                return;
            }

            lastRegisterTime = currentTime;
            registerGcmService(context);
            registerUpnsService(context);
        } else if (PushUtils.isUpns(configInfo.getPushType())) {
            // For a type PushUtils.isUpns accepts, the UPNS registration is sent before the delay
            // check. The check here only decides whether lastRegisterTime moves forward.
            registerUpnsService(context);
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastRegisterTime <= PushConstants.REGISTER_DELAY) {
                Logger.v("not yet time to regServiceAndUser.");
                return;
            }

            lastRegisterTime = currentTime;
        } else {
            // Service-only FCM registration. registerGcmService does not read sGcmRegType itself,
            // but a later RegisterGcmServiceForChangeTask sees this value.
            sGcmRegType = REG_SERVICE_ONLY;
            registerGcmService(context);
        }
    }

    // 내부 로직
    public final void doRegisterServiceAndUser(Context context, String cuid,
                                               String cname) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        if (!isAllowedUser(context, cuid)) {
            return;
        }

        // ALL passes the given user under the "user" policy and GUEST otherwise, then continues to
        // the UPNS registration. Types PushUtils.isUpns rejects register FCM only.
        // RegisterGcmServiceAndUserTask chooses the CUID again from the policy, so under ALL with
        // "user" it sends the stored CUID rather than the one passed in.
        if (configInfo.getPropertyPushType().equals("ALL")) {
            if (configInfo.getServerPolicy().equals("user")) {
                registerGcmServiceAndUser(context, cuid, cname);
            } else {
                registerGcmServiceAndUser(context, "GUEST", "GUEST");
            }
        } else if (!PushUtils.isUpns(configInfo.getPushType())) {
            sGcmRegType = REG_SERVICE_AND_USER;
            registerGcmServiceAndUser(context, cuid, cname);
            return;
        }

        registerUpnsServiceAndUser(context, cuid, cname);
    }

    public final void sendGcmRegUser(Context context, String cuid, String cname) {
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCuid(cuid);
        pushInfo.setCname(cname);
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        // The UPNS URL and restart interval are included even in this FCM request, and the PSID is
        // the stored FCM token.
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
        pushInfo.setPnsid("GCM");
        pushInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));

        Intent regUserIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

        regUserIntent.putExtra("BUNDLE", ".GCM_REG_USER");
        regUserIntent.putExtra("regist_push_info", pushInfo);

        PushUtils.sendBroadcast(context, regUserIntent);
    }

    public final void sendUpnsRegUser(Context context, String cuid, String cname) {
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setCuid(cuid);
        pushInfo.setCname(cname);
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());

        Intent regUserIntent;

        // UPNS labels the request UPNS, and any other type that reaches here is labelled UPNC.
        // Both labels use UPNS_PSID and the UPNS action.
        if (configInfo.getPushType().equals("UPNS")) {
            pushInfo.setPnsid("UPNS");
            pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            regUserIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        } else {
            pushInfo.setPnsid("UPNC");
            pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            regUserIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        }

        regUserIntent.putExtra("BUNDLE", ".UPNS_REG_USER");
        regUserIntent.putExtra("regist_push_info", pushInfo);

        PushUtils.sendBroadcast(context, regUserIntent);
    }

    /**
     * FCM 토큰을 받아 GCM 서비스 등록을 요청한다.
     */
    public final void registerGcmService(final Context context) {
        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // The token request runs on the thread pool, and the broadcast is sent from the token
        // callback. With no network nothing is sent. An exception is logged, sent as an error log
        // when enabled, and followed by showFailAcquireToken.
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                try {
                    boolean isConnect = PushUtils.checkNetwork(context);

                    if (!isConnect) {
                        Logger.e("Network is Not Support");
                        return null;
                    }

                    if (getConfigInfo() == null) {
                        initPushConfigInfo(context);
                    }
                    PushUtils.getFcmToken(context, new OnTokenListener() {
                        @Override
                        public void onCompleted(String regId) {

                            if (TextUtils.isEmpty(regId)
                                    && PushUtils.mIsSendLog) {
                                LogNetworkManager.getInstance(context)
                                        .sendErrorLog(Logger.getLog("gcm token is null"));
                            }

                            PushLog.d("PushHandler", "registerGcmService regId:: " + regId);

                            PushServiceInfo pushInfo = new PushServiceInfo();

                            pushInfo.setAppId(PushUtils.getAppId(context));
                            pushInfo.setDeviceId(PushUtils.getDeviceId(context));
                            // The broadcast is sent even when regId is empty; that case only adds
                            // an error log. This service-only request carries no CUID or CNAME.
                            pushInfo.setPsid(regId);
                            pushInfo.setPnsid("GCM");
                            pushInfo.setReceivertServerUrl(getConfigInfo().getReceiverServerUrl());
                            pushInfo.setUpnsServerUrl(getConfigInfo().getUpnsServerUrl());
                            pushInfo.setUpnsRestartInterval(getConfigInfo().getUpnsRestartInterval());
                            pushInfo.setServerPolicy(getConfigInfo().getServerPolicy());

                            Intent regServiceIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

                            regServiceIntent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
                            regServiceIntent.putExtra("regist_push_info", pushInfo);

                            PushUtils.sendBroadcast(context, regServiceIntent);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (PushUtils.mIsSendLog) {
                        LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(ex));
                    }

                    PushUtils.showFailAcquireToken(context);
                }
                return null;

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries cuid and cname into the token callback. Unlike registerGcmService, it reads
     * sGcmRegType when the token arrives, not when the task is created.
     */
    private class RegisterGcmServiceForChangeTask extends AsyncTask<Void, Void, String> {
        Context context;
        String cuid;
        String cname;

        public RegisterGcmServiceForChangeTask(Context context, String cuid, String cname) {
            this.context = context;
            this.cuid = cuid;
            this.cname = cname;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                boolean isConnect = PushUtils.checkNetwork(context);

                if (!isConnect) {
                    Logger.e("Network is Not Support");
                    return null;
                }

                if (configInfo == null) {
                    initPushConfigInfo(context);
                }
                PushUtils.getFcmToken(context, new OnTokenListener() {
                    @Override
                    public void onCompleted(String regId) {

                        if (TextUtils.isEmpty(regId)
                                && PushUtils.mIsSendLog) {
                            LogNetworkManager.getInstance(context)
                                    .sendErrorLog(Logger.getLog("gcm token is null"));
                        }

                        PushLog.d("PushHandler", "[registerGcmServiceForChange] regId:: " + regId);

                        PushServiceInfo pushInfo = new PushServiceInfo();

                        pushInfo.setAppId(PushUtils.getAppId(context));
                        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
                        pushInfo.setCuid(cuid);
                        pushInfo.setCname(cname);
                        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
                        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
                        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
                        pushInfo.setPsid(regId);
                        pushInfo.setPnsid("GCM");

                        // REG_SERVICE_AND_USER checks the user again before sending. Any other
                        // sGcmRegType value sends nothing.
                        if (sGcmRegType == REG_SERVICE_ONLY) {
                            Intent regServiceIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

                            regServiceIntent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
                            regServiceIntent.putExtra("regist_push_info", pushInfo);
                            PushUtils.sendBroadcast(context, regServiceIntent);

                        } else if (sGcmRegType == REG_SERVICE_AND_USER) {
                            if (!isAllowedUser(context, cuid)) {
                                return;
                            }

                            Intent regServiceIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

                            regServiceIntent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER");
                            regServiceIntent.putExtra("regist_push_info", pushInfo);
                            PushUtils.sendBroadcast(context, regServiceIntent);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();

                if (PushUtils.mIsSendLog) {
                    LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(ex));
                }

                PushUtils.showFailAcquireToken(context);
            }
            return null;
        }
    }

    public final void registerGcmServiceForChange(final Context context, final String cuid,
                                                  final String cname) {
        new RegisterGcmServiceForChangeTask(context, cuid, cname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * FCM 토큰을 삭제하고 저장된 정보로 GCM 서비스 해제를 요청한다.
     */
    public final void unregisterGcmServiceForChange(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                try {
                    if (getConfigInfo() == null) {
                        initPushConfigInfo(context);
                    }

                    // FirebaseApp is initialised first so that FirebaseMessaging.getInstance has a
                    // default app in this process.
                    FirebaseApp.initializeApp(context);
                    FirebaseMessaging.getInstance().deleteToken();

                    // The stored token is read after the delete request. The unregister itself is
                    // done by GCMReceiverService.unRegistService, whose result is only logged.
                    String oldRegId = PushUtils.getStringFromStorage("GCM_PSID", context);

                    PushServiceInfo pushInfo = new PushServiceInfo();

                    if (getConfigInfo().getServerPolicy().equals(
                            "user")) {
                        pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
                    } else {
                        pushInfo.setCuid("GUEST");
                        Logger.w("UnRegister GCM [ GUEST ]");
                    }

                    pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                    pushInfo.setAppId(PushUtils.getAppId(context));
                    pushInfo.setDeviceId(PushUtils.getDeviceId(context));
                    pushInfo.setPnsid("GCM");
                    pushInfo.setPsid(oldRegId);

                    // gcm unregister
                    GCMReceiverService regReceiver = new GCMReceiverService() {
                        @Override
                        public void taskCompleted(Map<String, String> resultMap) {
                            PushLog.d("unregisterGcmServiceForChange", "[unregisterGcmServiceForChange] task Completed! resultCode : " + resultMap.toString());
                        }
                    };

                    regReceiver.unRegistService(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 내부 로직
    public final void registerUpnsService(Context context) {
        // The in-app service is started first, when it is not running and a UPNS server URL is
        // stored; the registration record is built afterwards. Because isAllowedUser runs after
        // the start, a rejected user can still start the service.
        String useType = getPushConfigInfo(context).getUpnsServiceType();

        boolean startService = useType.equals("inapp");

        if (startService && !PushUtils.isServiceRunning(context)) {
            if (null != PushUtils.getStringFromStorage(
                    "UPNS_SERVER_URL", context, null)) {
                startPushService(context);
            }
            PushLog.d("PushHandler", "registerUpnsService start pushservice!!");
        }

        PushServiceInfo pushInfo = new PushServiceInfo();

        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

        String pnsid = configInfo.getPushType();

        if ("ALL"
                .equals(configInfo.getPropertyPushType())) {
            pnsid = "UPNS";
        }

        if (!configInfo.getPushType().equals("GCM")
                && configInfo.getIsDataEnc()) {
            pnsid = "UPNC";
        }
        pushInfo.setPnsid(pnsid);

        pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context,
                "GUEST"));

        String cname = PushUtils.getStringFromStorage("CNAME", context,
                "GUEST");

        pushInfo.setCname(cname);

        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
        pushInfo.setServerPolicy(configInfo.getServerPolicy());

        if (!isAllowedUser(context, pushInfo.getCuid())) {
            return;
        }

        String version = configInfo.getVersion();

        pushInfo.setVersion(version);

        String deviceType = configInfo.getDeviceType();

        // STB 인 경우 CNAME 을 STB ID 로 설정한다.
        if (deviceType.equals("stb")) {
            // For "stb" devices the CNAME becomes the STB id from PushUtils.getStdId, then the
            // stored STB_ID. It falls back to the stored CNAME when both are empty.
            String std_id = PushUtils.getStdId();

            if (TextUtils.isEmpty(std_id)) {
                std_id = PushUtils.getStringFromStorage("STB_ID", context);
            }
            pushInfo.setCname(!TextUtils.isEmpty(std_id) ? std_id : cname);
        }

        String packageName = getServicePackageName(context);

        Intent regServiceIntent = new Intent(packageName + ".ACTION_UPNS");

        regServiceIntent.putExtra("BUNDLE", ".UPNS_REG_PUSHSERVICE");
        regServiceIntent.putExtra("regist_push_info", pushInfo);

        PushLog.d("PushHandler", "registerUpnsService sendBroadcast!!");

        PushUtils.sendBroadcast(context, regServiceIntent);
    }

    /**
     * 내부 로직
     *
     * @param cuid
     * @param cname
     */
    public final void registerUpnsServiceAndUser(final Context context, final String cuid,
                                                 final String cname) {
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        // Calls within REGISTER_DELAY of the last accepted one are dropped before anything is
        // started or stored.
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastRegisterUserTime <= PushConstants.REGISTER_DELAY) {
            Logger.v("not yet time to regServiceAndUser.");
            return;
        }

        lastRegisterUserTime = currentTime;
        String useType = getPushConfigInfo(context).getUpnsServiceType();
        boolean startService = useType.equals("inapp");

        if (startService && !PushUtils.isServiceRunning(context)) {

            if (null != PushUtils.getStringFromStorage(
                    "UPNS_SERVER_URL", context, null)) {
                startPushService(context);
            }
            PushLog.d("PushHandler", "[registerUpnsServiceAndUser] start pushservice!!");

        }

        // Only CNAME is written to storage here; the CUID travels in the request but is not
        // stored.
        PushUtils.setStringToStorage("CNAME", cname, context);

        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setCuid(cuid);
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

        String pnsid = configInfo.getPushType();

        if ("ALL"
                .equals(configInfo.getPropertyPushType())) {
            pnsid = "UPNS";
        }
        if (!configInfo.getPushType().equals("GCM")
                && configInfo.getIsDataEnc()) {
            pnsid = "UPNC";
        }
        pushInfo.setPnsid(pnsid);

        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
        pushInfo.setVersion(configInfo.getVersion());
        pushInfo.setCname(cname);

        String packageName = getServicePackageName(context);

        Intent regServiceIntent = new Intent(packageName + ".ACTION_UPNS");

        regServiceIntent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER");
        regServiceIntent.putExtra("regist_push_info", pushInfo);

        PushLog.d("PushHandler", "[registerUpnsServiceAndUser] sendBroadcast!!");

        PushUtils.sendBroadcast(context, regServiceIntent);
    }

    public final void registerUpnsServiceAndUserForChange(final Context context, final String cuid,
                                                          final String cname) {
        // Same steps as registerUpnsServiceAndUser without the REGISTER_DELAY window, and with its
        // own BUNDLE name for a type change.
        if (!isAllowedUser(context, cuid)) {
            return;
        }

        String useType = getPushConfigInfo(context).getUpnsServiceType();
        boolean startService = useType.equals("inapp");

        if (startService && !PushUtils.isServiceRunning(context)) {

            if (null != PushUtils.getStringFromStorage(
                    "UPNS_SERVER_URL", context, null)) {
                startPushService(context);
            }
            PushLog.d("PushHandler",
                    "[registerUpnsServiceAndUserForChange] start pushservice!!");

        }

        PushUtils.setStringToStorage("CNAME", cname, context);

        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setCuid(cuid);
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
        pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

        String pnsid = configInfo.getPushType();

        if ("ALL"
                .equals(configInfo.getPropertyPushType())) {
            pnsid = "UPNS";
        }
        if (!configInfo.getPushType().equals("GCM")
                && configInfo.getIsDataEnc()) {
            pnsid = "UPNC";
        }
        pushInfo.setPnsid(pnsid);

        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
        pushInfo.setVersion(configInfo.getVersion());
        pushInfo.setCname(cname);

        String packageName = getServicePackageName(context);

        Intent regServiceIntent = new Intent(packageName + ".ACTION_UPNS");

        regServiceIntent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE");
        regServiceIntent.putExtra("regist_push_info", pushInfo);

        PushLog.d("PushHandler", "[registerUpnsServiceAndUserForChange] sendBroadcast!!");

        PushUtils.sendBroadcast(context, regServiceIntent);
    }

    public void registerGcmServiceAndUser(final Context context, final String cuid,
                                          final String cname) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // The configuration is loaded on the calling thread before the task starts, so the task's
        // own null check normally finds it already set.
        new RegisterGcmServiceAndUserTask(context, cuid, cname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RegisterGcmServiceAndUserTask extends AsyncTask<Void, Void, String> {
        Context context;
        String cuid;
        String cname;

        public RegisterGcmServiceAndUserTask(Context context, String cuid, String cname) {
            this.context = context;
            this.cuid = cuid;
            this.cname = cname;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (!PushUtils.checkNetwork(context)) {
                    Logger.e("Network is Not Support");
                    return null;
                }
                if (configInfo == null) {
                    initPushConfigInfo(context);
                }
                PushUtils.getFcmToken(context, new OnTokenListener() {
                    @Override
                    public void onCompleted(String regId) {
                        if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) {
                            LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));
                        }

                        PushLog.d("PushHandler", "[registerGcmServiceAndUser] regId:: " + regId);

                        // gcm
                        PushServiceInfo pushInfo = new PushServiceInfo();

                        pushInfo.setAppId(PushUtils.getAppId(context));
                        pushInfo.setDeviceId(PushUtils.getDeviceId(context));
                        pushInfo.setPsid(regId);
                        pushInfo.setPnsid("GCM");
                        pushInfo.setReceivertServerUrl(getConfigInfo().getReceiverServerUrl());
                        pushInfo.setUpnsServerUrl(getConfigInfo().getUpnsServerUrl());
                        pushInfo.setUpnsRestartInterval(getConfigInfo().getUpnsRestartInterval());
                        pushInfo.setServerPolicy(getConfigInfo().getServerPolicy());

                        // The CUID is chosen when the token arrives. The "user" policy with ALL
                        // sends the stored CUID and CNAME, or GUEST when they are unset. The
                        // "user" policy otherwise sends the values passed in. Any other policy
                        // sends GUEST with the stored CNAME. Every case uses GCM_REG_PUSHSERVICE,
                        // the same BUNDLE as the service-only registration.
                        if (getConfigInfo().getServerPolicy().equals("user")) {
                            if (getConfigInfo().getPropertyPushType().equals("ALL")) {
                                pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
                                pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                            } else {
                                pushInfo.setCuid(cuid);
                                pushInfo.setCname(cname);
                            }
                        } else {
                            pushInfo.setCuid("GUEST");
                            pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                            Logger.w("RegUser GCM [ GUEST ]");
                        }

                        Intent regServiceIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

                        regServiceIntent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
                        regServiceIntent.putExtra("regist_push_info",
                                pushInfo);
                        PushUtils.sendBroadcast(context, regServiceIntent);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                if (PushUtils.mIsSendLog) {
                    LogNetworkManager.getInstance(context)
                            .sendErrorLog(Logger.getTraceLog(ex));
                }
                PushUtils.showFailAcquireToken(context);
            }
            return null;

        }
    }

    public final void reqAppAliveGcm(Context context) {
        // Two gates apply: the GCM service registration must be done, and
        // PushUtils.getIsAppAliveUpdateTime must allow an update for GCM_APPALIVE_UPDATE. The UPNS
        // version has only the first gate.
        if (!PushUtils.isDoneRegisterService(context, "GCM")) {
            Logger.e("[reqAppAliveGCM] unregister service");
            return;
        }

        if (!PushUtils.getIsAppAliveUpdateTime(context, "GCM_APPALIVE_UPDATE")) {
            Logger.e("[reqAppAliveGCM] not yet app alive update");
            return;
        }

        Intent appAliveIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

        appAliveIntent.putExtra("BUNDLE", ".GCM_APPALIVE");

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("PNSID", "GCM");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appAliveIntent.putExtra("app_alive_info", jsonObj.toString());

        PushUtils.sendBroadcast(context, appAliveIntent);
    }

    public final void reqAppAliveUpns(Context context) {
        if (!PushUtils.isDoneRegisterService(context, "UPNS")) {
            Logger.e("[reqAppAliveUPNS]unregister service");
            return;
        }

        Intent appAliveIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");

        appAliveIntent.putExtra("BUNDLE", ".UPNS_APPALIVE");

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("PNSID", "UPNS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appAliveIntent.putExtra("app_alive_info", jsonObj.toString());

        PushUtils.sendBroadcast(context, appAliveIntent);
    }

    /**
     * GUEST 허용 여부에 따라 등록 가능한 사용자인지 확인한다.
     *
     * @param context
     * @param cuid
     * @return
     */
    public final boolean isAllowedUser(Context context, String cuid) {

        if (configInfo == null) {
            initPushConfigInfo(context);
        }

        // With allow-guest off, null, "" and any casing of "guest", such as "Guest", are rejected.
        // With allow-guest on, which is the default when the tag is missing, every CUID passes.
        if ((!configInfo.getAllowGuest())
                && (TextUtils.isEmpty(cuid) || cuid.toLowerCase().equals(
                "guest"))) {

            Logger.i("CUID IS Empty : " + cuid);

            return false;
        }

        return true;
    }

    public final void unregistGcmUser(Context context, String cuid, String cname) {

        if (!isAllowedUser(context, cuid)) {
            return;
        }

        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));

        if (configInfo.getServerPolicy().equals("user")) {
            pushInfo.setCuid(cuid);
        } else {
            pushInfo.setCuid("GUEST");
            Logger.w("UnRegister GCM [ GUEST ]");
        }

        pushInfo.setCuid(cuid);
        pushInfo.setCname(cname);
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());
        pushInfo.setPnsid("GCM");
        pushInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));

        Intent unRegUserIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

        unRegUserIntent.putExtra("BUNDLE", ".GCM_UNREG_USER");
        unRegUserIntent.putExtra("regist_push_info", pushInfo);

        PushUtils.sendBroadcast(context, unRegUserIntent);
    }

    public final void unregistUpnsUser(Context context, String cuid, String cname) {

        if (!isAllowedUser(context, cuid)) {
            return;
        }

        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(context));
        pushInfo.setDeviceId(PushUtils.getDeviceId(context));

        pushInfo.setCuid(cuid);
        pushInfo.setCname(cname);
        pushInfo.setReceivertServerUrl(configInfo.getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(configInfo.getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(configInfo.getUpnsRestartInterval());

        Intent unRegUserIntent;

        // Same UPNS/UPNC labelling as sendUpnsRegUser, sent with the UPNS_UNREG_USER BUNDLE.
        if (configInfo.getPushType().equals("UPNS")) {
            pushInfo.setPnsid("UPNS");
            pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID",
                    context));

            unRegUserIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        } else {
            pushInfo.setPnsid("UPNC");
            pushInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID",
                    context));

            unRegUserIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        }

        unRegUserIntent.putExtra("BUNDLE", ".UPNS_UNREG_USER");
        unRegUserIntent.putExtra("regist_push_info", pushInfo);

        PushUtils.sendBroadcast(context, unRegUserIntent);
    }

    public final void unregisterGcmService(final Context context) {
        new UnregisterGcmServiceTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class UnregisterGcmServiceTask extends AsyncTask<Void, Void, String> {
        Context context;

        public UnregisterGcmServiceTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (configInfo == null) {
                    initPushConfigInfo(context);
                }

                // The token delete is requested first. The old token is then read from storage and
                // sent under reg_id with GCM_UNREG_PUSHSERVICE.
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                firebaseMessaging.deleteToken();

                String oldRegId = PushUtils.getStringFromStorage("GCM_PSID", context);

                Intent unregIntent = new Intent(context.getPackageName() + ".ACTION_GCM");

                unregIntent.putExtra("BUNDLE",
                        ".GCM_UNREG_PUSHSERVICE");
                unregIntent.putExtra("reg_id", oldRegId);
                PushUtils.sendBroadcast(context, unregIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public final void unregisterUpnsPushService(Context context) {
        // Sent to this app's package, not through getServicePackageName, and carries no
        // registration record.
        Intent unpsIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        unpsIntent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE");
        PushUtils.sendBroadcast(context, unpsIntent);
    }

    public final void unregisterUpnsPushServiceForChange(Context context) {

        Intent unpsIntent = new Intent(context.getPackageName() + ".ACTION_UPNS");

        // Same as unregisterUpnsPushService but with the separate BUNDLE name that
        // changePushService uses for a type change.
        unpsIntent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE");
        PushUtils.sendBroadcast(context, unpsIntent);
    }

}
