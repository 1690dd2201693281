/*
 * Connects page scripts to native networking: the wn2Net* entry points read JSON parameter text,
 * turn "Y" flags into NetReqOptions and hand each request to callerObject.requestData, while the
 * response methods build JavaScript calls and run them in a WebView on the UI thread. Resource
 * updating is a two-step exchange. wnRequestAppUpdating checks the license file hash, assembles
 * version, deploy code and an encrypted nonce, and posts them to the update URI.
 * wnResponseDataToWeb recognises replies to that same URI and chooses between a forced app update,
 * a check-only report, a file download or a no-update success. The superclass fields ucallBack,
 * extNativeCallBack, returnAppInfo and returnLoginInfo carry state between the two steps, so an
 * update reply is handled with whatever listener and callback the latest update request left
 * there. Replies to any other URI go unchanged to the page's WNResponseJsonDataFromServer, and
 * socket replies go to WNResponseSocketDataFromServer.
 */
package m.client.library.addon.net;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.HttpAppUpdatingManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.MD5Util;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public methods are entry points called from page scripts or from native code. The wn2Net*
 * methods that take a single String expect JSON object text, and they catch and log failures
 * rather than throwing them back to the caller.
 */
public class WNInterfaceNet extends AbstractInterface {

    /**
     * Instance text fields that the constructor writes to the log; only the first construction in
     * a process prints them.
     */
    public String versionText = "version  \t\t[ 2.1.4.22 ]";
    public String releaseDate = "release_date \t[ 2024.03.29 ]";
    public String addonName = "name\t\t\t[ addon Net ]";
    /**
     * Static, so it is shared by every instance in the process: once any instance has logged the
     * three lines, later instances built for other WebViews log nothing.
     */
    private static boolean infoLogged = false;

    public WNInterfaceNet(AbstractActivity callerObject, WebView webView) {

        super(callerObject, webView);

        // addon 정보는 최초 1회만 출력한다.
        if( !infoLogged ) {
            Logger.w(versionText);
            Logger.w(releaseDate);
            Logger.w(addonName);
            // Set only after all three lines are written, so the flag records that the log was
            // actually printed.
            infoLogged = true;
        }
    }

    /**
     * 웹에서 전달된 jsonData 를 서버로 전달
     * @param param                 요청 정보 (JSON)
     * @return                      처리 상태 (JSON)
     * @interface wn2NetHttpSend
     */
    public synchronized String  wn2NetHttpSend( String param ) {

        // Builds the status object returned to the page. It reports only whether the parameters
        // were read and handed on; the server's reply is not awaited here.
        JSONObject  jsonReturnObj   = new JSONObject();

        try {

            // getString throws when a key is absent, so every key read with it below is required.
            // For example, a request without "href" skips the send entirely and the caller gets
            // {"status":"FAIL","error":"wn2NetHttpSend failed."}.
            JSONObject jsonObj                 = new JSONObject( param );

            String     targetServerName        = jsonObj.getString("server");
            String     trcode                  = jsonObj.getString("path");     // url 태깅
            String     requestMethod           = jsonObj.getString("method");
            String     result                  = jsonObj.getString("success");  // 성공했을 때 불린다.
            String     reqResultFunction       = jsonObj.getString("error");
            String     requestDataParam        = jsonObj.getString("data");
            String     isEncrypt               = jsonObj.getString("isEncrypt");
            String     isModalDialog           = jsonObj.getString("isIndicator");
            String     modalDialogMessage      = jsonObj.getString("indicatorMessage");
            String     isDummy                 = jsonObj.getString("isDummy");

            String     redirectURL             = "";

            // Either spelling of the redirect key is accepted. If both are present the retargetUrl
            // value wins, and with neither the redirect stays empty.
            if( jsonObj.has("retargetUrl") ) {
                redirectURL = jsonObj.getString("retargetUrl");     // API's redirect-url.

            } else if( jsonObj.has("retargetURL") ) {
                redirectURL = jsonObj.getString("retargetURL");     // API's redirect-url.

            }

            String      isCancelable        = jsonObj.getString("isCancelable");
            String      tag                 = jsonObj.getString("tagId");

            String      timeout             = jsonObj.getString("timeout");
            String      userData            = jsonObj.getString("userData");
            String      targetSubUri        = jsonObj.getString("href");

            // 에러 콜백은 userData 의 errorHandler 로 전달된다. (handlingError 에서 호출)
            if( reqResultFunction.length() > 0 ) {
                try {
                    userData = new JSONObject( userData.length() > 0 ? userData : "{}" ).put( "errorHandler", reqResultFunction ).toString();
                } catch ( JSONException je ) {
                    // JSON 이 아닌 userData 는 그대로 두고, 공통 에러 핸들러가 불린다.
                }
            }

            // Written before the dispatch. wnRequestJsonDataToServer catches its own exceptions,
            // so a failure inside it still leaves this method returning PROCESSING. Only failures
            // up to and including the timeout parse switch the result to FAIL.
            jsonReturnObj.put("status", "PROCESSING");

            // parseInt runs before the request is built. A non-numeric timeout such as "" or "3s"
            // throws NumberFormatException, lands in the catch, and nothing is sent. "-1" parses
            // normally and is passed through unchanged.
            int nTimeout = Integer.parseInt(timeout);
            this.wnRequestJsonDataToServer(targetServerName, trcode, result, requestDataParam, isEncrypt, isModalDialog,
                    modalDialogMessage, isDummy, redirectURL, isCancelable, tag,
                    nTimeout, userData, requestMethod, targetSubUri);

        } catch ( Exception e ) {

            e.printStackTrace();

            try {
                // Every parsing failure is reported with the same fixed message; the exception's
                // own text appears only in the printed stack trace.
                jsonReturnObj.put("status", "FAIL");
                jsonReturnObj.put("error", "wn2NetHttpSend failed.");
            } catch ( JSONException je ) {
                je.printStackTrace();
            }

            return jsonReturnObj.toString();

        }

        return jsonReturnObj.toString();
    }

    /**
     * Reads a string member with fallbacks: a null json, a missing key or a JSON null each yield
     * the empty string. A present value that is not a String, such as a number, fails the cast
     * with ClassCastException, which this method does not catch, so it propagates to the caller.
     */
    public final String getStringOrDefault(JSONObject json, String key, String def) {
        String value = "";
        if (json != null && !json.isNull(key)) {
            try {
                value = (String)json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (value == null) {
            value = def;
        }
        return value;
    }

    /**
     * wn2NetResUpdate 를 web에서 실제 호출하는 런타임 코드.
     */
    public void wn2NetResUpdate() {

        // Runs an update with the configured update server name and deploy mode only. There is no
        // client info, listener, routing URL, identifier, login data or tag, so the tag is "" and
        // the reply takes the full update path rather than the check-only report.
        wnRequestAppUpdating(this.commHandle.m_strUpdateServerName,
                             this.commHandle.g_bDeployMode,
                             "",
                             null,
                             "",
                             "",
                             "",
                             "" );
    }

    /**
     * Reads the optional keys "server", "mode", "info" and "check". optString gives "" for any key
     * that is missing, so only text that is not JSON at all reaches the fallback in the catch.
     */
    public void wn2NetResUpdate( String param ) {

        String  targetServerName    = "";
        String  deployMode          = "";
        String  userData            = "";
        String  identifier          = "";

        try {

            JSONObject  jsonObjRequestData  = new JSONObject(param);

            targetServerName    = jsonObjRequestData.optString("server");
            deployMode          = jsonObjRequestData.optString("mode");
            userData            = jsonObjRequestData.optString("info");
            identifier          = jsonObjRequestData.optString("check");

            // Defaults are filled per key. {} uses both configured values without logging.
            // {"server":"devSrv"} keeps devSrv, takes the configured mode, and logs both values as
            // custom.
            if( TextUtils.isEmpty(targetServerName) && TextUtils.isEmpty(deployMode) ) {
                targetServerName    = this.commHandle.m_strUpdateServerName;
                deployMode          = this.commHandle.g_bDeployMode;
            } else {

                if( TextUtils.isEmpty(targetServerName) ) {
                    targetServerName = this.commHandle.m_strUpdateServerName;
                }

                if( TextUtils.isEmpty(deployMode) ) {
                    deployMode = this.commHandle.g_bDeployMode;
                }

                Logger.i( "CUSTOM TARGET SERVER NAME [" + targetServerName + "]" );
                Logger.i( "CUSTOM DEPLOYMODE [" + deployMode + "]" );

            }

            // The "check" value travels as the tag (the last argument), not as the identifier. A
            // check of "Y" becomes options.tagId and makes wnResponseDataToWeb answer with
            // CBUpdateResourceCheck instead of downloading files. The "info" text is sent to the
            // server as userInfo.
            wnRequestAppUpdating(targetServerName,
                                deployMode,
                                userData,
                                null,
                                "",
                                "",
                                "",
                                identifier);

        } catch ( JSONException je ) {

            // 초기 파라미터데이터를 파싱하는데 문제가 발생 된 경우.
            wn2NetResUpdate();
            // Parameter text that is not JSON falls back to the no-argument update, so a malformed
            // call still triggers an update with the configured server and mode.
            return;

        }
    }

    // WebView 사용 환경에서만 사용이 가능함.
    public void wnLoginUpdateResources( String targetServerName, String loginInfo) {

        // Passes an empty deploy mode, so the deploy code sent comes from the configured
        // g_bDeployMode. A non-empty loginInfo switches the request to the login form, which sends
        // loginInfo and the stored update_check_files list instead of the version. loginInfo must
        // be JSON object text, or the request ends in NORMAL_ERROR.
        wnRequestAppUpdating(targetServerName,
                "",
                "",
                null,
                "",
                "",
                loginInfo,
                "");
    }

    // App Version check.
    public void wnRequestAppVersion(String requestAppInfo) {

        // All four keys are required. A missing key, or text that is not JSON, ends in the empty
        // catch, and nothing is sent or reported. Because both the fixed version URI and the
        // callback name are non-empty, wnRequestAppUpdating passes callbackFunction as the success
        // name instead of "C".
        try {

            JSONObject  jsonRequestObj = new JSONObject(requestAppInfo);

            String  targetServerName = jsonRequestObj.getString("targetServerName");
            String  deployMode = jsonRequestObj.getString("mode");
            String  userData = jsonRequestObj.getString("info");
            String  requestUri = "/rest/api/res/version";
            String  requestIdentifier = jsonRequestObj.getString("callbackFunction");

            wnRequestAppUpdating(targetServerName,
                    deployMode,
                    userData,
                    null,
                    requestUri,
                    requestIdentifier,
                    "",
                    "");

        } catch ( Exception e ) {

        }
    }

    /**
     * Always returns the plain text SUCCESS, not a JSON status, because wnResetResourceVersion
     * reports no failure.
     */
    public String wn2NetResetResourceVersion() {

        this.wnResetResourceVersion();

        Logger.i( "SUCCESS RESOURCE RESET" );
        return "SUCCESS";
    }

    // 소켓 서버와 통신하는 interface.
    public synchronized void WNRequestSocketDataToServer( final String targetServerName, final String trcode, final String result, final String requestDataParam,
                                                          final String reqResultFunction, final String isEncrypt, final String isModalDialog, final String modalDialogMessage,
                                                          final String isCancelable, final String tag, final String userData ) {

        // Sends with isDummy "N", no sub URI and timeout "-1" through the fourteen-argument
        // overload. The request is therefore POST, and reqResultFunction fills the error slot of
        // NetReqOptions.
        this.wnRequestSocketDataToServer( targetServerName, trcode, result, requestDataParam,
                                                        reqResultFunction, isEncrypt, isModalDialog, modalDialogMessage,
                                                        "N", "", isCancelable, tag,
                                                        userData, "-1" );

        // Written to standard output after the request is handed on, not through the app logger.
        System.out.println( "targetServerName: " + targetServerName );
        System.out.println( "userData: " + userData );
    }

    /**
     * socket Data 를 web to wn 으로 받는 메소드.
     * @param param             파라미터.
     */
    public synchronized void wn2NetSocketSend(String param) {

        try {

            // Works like wn2NetHttpSend but returns nothing. Every getString key is required, and
            // a missing one is only printed, so the page gets no sign that nothing was sent.
            JSONObject jsonObj                      = new JSONObject( param );

            String     targetServerName             = jsonObj.getString("server");
            String     trcode                       = jsonObj.getString("trcode");
            String     result                       = jsonObj.getString("success");  // function
            String     requestDataParam             = jsonObj.getString("data");
            // The "templeteData" value is passed in the error position, which the socket overload
            // places in the eighth NetReqOptions argument.
            String     reqResultFunction            = jsonObj.getString("templeteData");
            String     isEncrypt                    = jsonObj.getString("isEncrypt");
            String     isModalDialog                = jsonObj.getString("isIndicator");  // 로딩창 출력 여부
            String     modalDialogMessage           = jsonObj.getString("indicatorMessage");
            String     isDummy                      = jsonObj.getString("isDummy");

            String     targetSubUri                 = "";
            // Only the retargetUrl spelling is read here. It becomes the sub URI, which the socket
            // overload puts in the same NetReqOptions slot that carries retargetURL for HTTP
            // requests.
            if( jsonObj.has("retargetUrl") ) {
                targetSubUri = jsonObj.getString("retargetUrl");
            }

            String     isCancelable                = jsonObj.getString("isCancelable");
            String     tag                         = jsonObj.getString("tagId");

            // A missing timeout keeps "-1". A present one must still be numeric text, because the
            // overload converts it with Integer.valueOf and drops the request otherwise.
            String     reqTimeout = "-1";  // default.
            if( jsonObj.has("timeout") ) {
                reqTimeout = jsonObj.getString("timeout");
            }

            String     userData = jsonObj.getString("userData");

            // WN to Socket 서버 요청 메소드
            this.wnRequestSocketDataToServer( targetServerName, trcode, result, requestDataParam,
                    reqResultFunction, isEncrypt, isModalDialog, modalDialogMessage,
                    isDummy, targetSubUri, isCancelable, tag,
                    userData, reqTimeout );

        } catch( JSONException je ) {
            je.printStackTrace();
        }

    }

    /**
     * HttpResponse와 관련된 모듈이다.
     * @param targetServerName
     * @param trcode
     * @param success                       성공했을 때 불린다.
     * @param requestDataParam
     * @param isEncrypt                     암호화 여부
     * @param isModalDialog                 로딩 창 출력 여부
     * @param modalDialogMessage            로딩창 메시지
     * @param isDummy                       더미 표시 여부
     * @param isCancelable                  취소 가능 여부
     * @param tag                           remote tag.
     */
    public synchronized void wnRequestJsonDataToServer( String  targetServerName,
                                                        String  trcode,
                                                        String  success,
                                                        String  requestDataParam,
                                                        String  isEncrypt,
                                                        String  isModalDialog,
                                                        String  modalDialogMessage,
                                                        String  isDummy,
                                                        String  retargetURL,
                                                        String  isCancelable,
                                                        String  tag,
                                                        int     timeout,
                                                        String  userData,
                                                        String  method,
                                                        String  targetSubUri) {

            // Turns the text flags into booleans and builds one NetReqOptions per request. A flag
            // is true only for the exact string "Y": "y", "yes" and "" all mean false. A null flag
            // throws NullPointerException, which the catch logs without sending anything.
            try {

                boolean isEncryption = isEncrypt.equals("Y");
                boolean isDefaultLoading = isModalDialog.equals("Y");
                boolean isDummyScreen = isDummy.equals("Y");
                boolean isCancelableConn = isCancelable.equals("Y");

                DataHandler dataHandler = null;
                // Empty data text gives a null DataHandler rather than an empty one, so a request
                // without a body passes null to requestData.
                if( requestDataParam.length() > 0 ) {
                    dataHandler = new DataHandler(requestDataParam);
                }

                // The HTTP variant leaves the error slot empty, because wn2NetHttpSend has already
                // moved the error callback into userData. It carries the caller's method and the
                // href sub URI.
                NetReqOptions options = new NetReqOptions(isEncryption,
                        isDefaultLoading,
                        modalDialogMessage,
                        isDummyScreen,
                        this.callerObject.getClassId(),
                        targetServerName,
                        retargetURL,
                        "",
                        isCancelableConn,
                        tag,
                        timeout,
                        method,
                        userData,
                        targetSubUri);

                // trcode is the request path and success is the callback name. The timeout arrives
                // as an int already, so no parse can fail at this point.
                this.callerObject.requestData(trcode, success, dataHandler, options);
            } catch ( Exception e ) {
                PLog.printTrace(e);
            }
    }

    // timeout 기본값(-1)으로 socket 요청을 전달한다.
    public synchronized void wnRequestSocketDataToServer(String targetServerName,
                                                         String trcode,
                                                         String success,
                                                         String requestDataParam,
                                                         String error,
                                                         String isEncrypt,
                                                         String isModalDialog,
                                                         String modalDialogMessage,
                                                         String isDummy,
                                                         String targetSubUri,
                                                         String isCancelable,
                                                         String tag,
                                                         String userData) {

        // Delegates with timeout "-1", the same value wn2NetSocketSend uses when the page omits
        // "timeout".
        this.wnRequestSocketDataToServer( targetServerName, trcode, success, requestDataParam,
                error, isEncrypt, isModalDialog, modalDialogMessage,
                isDummy, targetSubUri, isCancelable, tag,
                userData, "-1" );
    }

    /**
     * wn2NetSocketSend 와 관련된 메소드
     * @param targetServerName
     * @param trcode
     * @param success                       socket 성공적으로 요청 결과
     * @param requestDataParam
     * @param error                         템플릿 데이터 (template data format)
     * @param isEncrypt                     암호화 여부
     * @param isModalDialog                 로딩 창 출력 여부
     * @param modalDialogMessage            로딩창 메시지
     * @param isDummy                       더미 표시 여부
     * @param targetSubUri                  redirect url
     * @param isCancelable                  취소 가능 여부
     * @param tag                           remote tag.
     * @param reqTimeout                    timeout sec.
     * @param userData                      userData info.
     */
    public synchronized void wnRequestSocketDataToServer(String targetServerName,
                                                         String trcode,
                                                         String success,
                                                         String requestDataParam,
                                                         String error,
                                                         String isEncrypt,
                                                         String isModalDialog,
                                                         String modalDialogMessage,
                                                         String isDummy,
                                                         String targetSubUri,
                                                         String isCancelable,
                                                         String tag,
                                                         String userData,
                                                         String reqTimeout) {

        // Applies the same flag rules as the HTTP sender, with these differences: the error text
        // fills the eighth slot, the method is always POST, the last slot is always empty, and the
        // timeout is parsed here. reqTimeout "30" gives 30, while "" or "abc" throws inside the
        // try, and the request is logged and dropped.
        try {

            boolean isEncryption = isEncrypt.equals("Y");
            boolean isDefaultLoading = isModalDialog.equals("Y");
            boolean isDummyScreen = isDummy.equals("Y");
            boolean isCancelableConn = isCancelable.equals("Y");

            DataHandler dataHandler = null;
            if( requestDataParam.length() > 0 ) {
                dataHandler = new DataHandler(requestDataParam);
            }

            NetReqOptions options = new NetReqOptions(isEncryption,
                    isDefaultLoading,
                    modalDialogMessage,
                    isDummyScreen,
                    this.callerObject.getClassId(),
                    targetServerName,
                    targetSubUri,
                    error,
                    isCancelableConn,
                    tag,
                    Integer.valueOf(reqTimeout),
                    "POST",
                    userData,
                    "");

            this.callerObject.requestData(trcode, success, dataHandler, options);

        } catch ( Exception e ) {
            PLog.printTrace(e);
        }

    }

    /**
     * WebView 의 캐시, 히스토리, 폼 데이터와 쿠키, 세션키를 삭제한다.
     */
    public synchronized String wn2NetCookieClear() {

        // Clears browser data and the stored session key, then reports SUCCESS or FAIL. The status
        // covers only the cookie and session steps. The WebView clearing is posted to the UI
        // thread, may run after this method has returned, and swallows its own exceptions.
        JSONObject  jsonRetutnObj   = new JSONObject();

        try {

            // JSInterface 메소드는 Background Thread 에서 호출되므로
            // WebView 제어관련 코드는 UI Thread 에서 구동한다.
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // clearCache(true) also removes disk-cached files, not only the in-memory
                        // cache.
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.clearFormData();
                    }
                    catch (Exception e) { }
                }});

            // removeAllCookies works asynchronously and reports through the callback. The returned
            // status does not use the callback's value.
            CookieManager.getInstance().removeAllCookies(
                    new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {}

                        public void onReceiveValue(Boolean value) {
                            value.toString();
                        }
                    }
            );

            // flush writes the current cookie state to persistent storage, so changes are not lost
            // if the process ends soon after.
            CookieManager.getInstance().flush();
            // The key name comes from CommonLibUtil.getSessionKey, and its stored value is set to
            // an empty string.
            CommonLibUtil.setVariable(CommonLibUtil.getSessionKey(this.callerObject), "", true);

            jsonRetutnObj.put("status", "SUCCESS");
        }
        catch (Exception e) {

            try {
                jsonRetutnObj.put("status", "FAIL");
                jsonRetutnObj.put("error", "wn2NetCookieClear failed.");
            } catch ( JSONException je ) {
                je.printStackTrace();
            }
        }

        return jsonRetutnObj.toString();
    }

    /**
     * Shortcut that takes only server and mode. Every optional argument is empty, and the listener
     * is set to null.
     */
    public void wnRequestAppUpdating( String targetServerName, String deployMode ) {
        wnRequestAppUpdating( targetServerName, deployMode, "", null, "", "", "", "" );
    }

    /**
     * Same shortcut, but registers ucb as extNativeCallBack, which receives the results whenever
     * no WebView is attached.
     */
    public void wnRequestAppUpdating( String targetServerName, String deployMode, CommonLibUtil.ResourceApdateCallBack ucb ) {
        wnRequestAppUpdating( targetServerName, deployMode, "", ucb, "", "", "", "" );
    }

    /**
     * @param targetServerName      타겟 서버명
     * @param deployMode            개발(dev), 운영(real) 타겟
     * @param clientInfo            App 에서 추가적으로 전송할 데이터
     * @param ucb                   업데이트 리스너(App 에서 업데이트 과정을 알릴 때 사용됨)
     * @param routingURL            요청 URI (비어 있으면 RESOURCEUPDATEURI 사용)
     * @param identifier            콜백 식별자(javascript 함수명)
     * @param loginInfo             업데이트 종료 후, 리턴할 데이터
     * @param tag                   remote tag.
     */
    public void wnRequestAppUpdating( String targetServerName,
                                      String deployMode,
                                      String clientInfo,
                                      CommonLibUtil.ResourceApdateCallBack ucb,
                                      String routingURL,
                                      String identifier,
                                      String loginInfo,
                                      String tag ) {

        // Login mode is chosen only by loginInfo being non-empty. Its content is parsed later and
        // must then be a JSON object.
        boolean isLoginInfo = false;

        if (loginInfo != null && loginInfo.length() > 0) {
            isLoginInfo = true;
        }

        Log.i("UpdateResource", "Start updating resource files..");
        // Overwritten on every call, including with null from the shortcut overloads, so results
        // go to the listener of the latest request.
        this.extNativeCallBack = ucb;

        // Created only when none exists yet. The login flag given to createResUpdateCallback is
        // therefore that of the first call that needed it, and later calls reuse that callback
        // whether or not they carry loginInfo.
        if( ucallBack  == null ) {
            ucallBack = createResUpdateCallback(isLoginInfo);
        }

        try{
            // Every later step depends on this check. A license file that cannot be read throws to
            // the outer catch and reports LICENSE_IS_NOT_EXISTENCE. A readable file whose MD5
            // differs from g_strLMD5, compared case-insensitively, ends in
            // BROKEN_INTEGRITY_OF_LICENSE. Nothing is sent to the server in either case.
            byte[] license = FileUtil.readFileFromAsset(this.callerObject, this.commHandle.g_strLicenseFilePath);
            String lmd5 = MD5Util.getMD5Hash( license );

            // check the integrity of license file.
            if(this.commHandle.g_strLMD5.toUpperCase().equals(lmd5.toUpperCase())) {

                try{

                    String version = CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION", this.callerObject.getApplicationContext());
                    String partitionCount = CommonLibUtil.getVariableFromStorage("CF_CURRENT_PARTITION_COUNT", this.callerObject.getApplicationContext());

                    // A missing partition count is stored as "0" before use, so later reads find a
                    // value in storage.
                    if(partitionCount.equals("")) {
                        partitionCount = "0";
                        CommonLibUtil.setVariableToStorage("CF_CURRENT_PARTITION_COUNT", partitionCount, this.callerObject);
                    }

                    // A stored count that is not an integer throws here and ends in NORMAL_ERROR
                    // before any request is sent.
                    gUpdatedpartitionCount = Integer.parseInt(partitionCount);

                    PLog.i( "UpdateResource", "CF_CURRENT_VERSION [" + version + "]" );
                    PLog.i( "UpdateResource", "CF_CURRENT_VERSION [" + version + "]" );
                    PLog.i( "UpdateResource_partition_count", "CF_CURRENT_PARTITION_COUNT [" + partitionCount+"]" );

                    JSONObject requestInfo = new JSONObject();

                    // DEV 가 아니면 운영(1)으로 처리한다.
                    String manifest_deploy = "1";
                    String api_deploy = "";

                    // The configured mode gives manifest_deploy. "dev" or " Dev " becomes "DEV"
                    // after trim and upper-casing and means "0"; "REAL" means "1"; anything else
                    // keeps the preset "1".
                    if( this.commHandle.g_bDeployMode.trim().toUpperCase().equals("DEV") ) {
                        manifest_deploy = "0";
                    } else if( this.commHandle.g_bDeployMode.trim().toUpperCase().equals("REAL") ) {
                        manifest_deploy = "1";
                    }
                    PLog.i( "UpdateResource", "Manifest deploy [" + this.commHandle.g_bDeployMode + "] [" + manifest_deploy + "]" );

                    // A mode from the caller overrides the configured one only when it is DEV or
                    // REAL. With a configured "DEV", a deployMode of "real" sends "1", while
                    // "test" or "" sends the manifest value "0".
                    if( !TextUtils.isEmpty(deployMode) ) {

                        if( deployMode.trim().toUpperCase().equals("DEV") ) {
                            api_deploy = "0";
                            PLog.i("UpdateResource", "Web API deploy [" + deployMode + "] [" + api_deploy + "]");
                        } else if( deployMode.trim().toUpperCase().equals("REAL") ) {
                            api_deploy = "1";
                            PLog.i("UpdateResource", "Web API deploy [" + deployMode + "] [" + api_deploy + "]");
                        } else {
                            // webAPI 에서 deployMode 가 두가지 Case 에 해당하지 않으면
                            // Manifet.xml 에 명시되어 있는 "g_bDeployMode" 값으로 설정
                            api_deploy = manifest_deploy;
                        }
                    } else {
                        // 웹에서 전달된 deployMode가 Empty인 경우.
                        // Manifet.xml 에 명시되어 있는 "g_bDeployMode" 값으로 설정
                        api_deploy = manifest_deploy;
                    }

                    String userInfo = "";

                    if( !TextUtils.isEmpty(clientInfo) ) {
                        userInfo = clientInfo;
                    }

                    String[] dummy = this.commHandle.g_arrDummy.replace("[", "").replace("]", "").split(",");

                    String serialNo = this.commHandle.g_strSN;
                    // A new 16-character random nonce is prepended to the serial number before
                    // encryption, so rsp differs on every request even though the serial stays the
                    // same.
                    String nonce = Utils.getRandomString(16);

                    String combineStr = nonce + this.commHandle.g_strSN;
                    AESUtil aesUtile = new AESUtil();
                    String rsp = aesUtile.encrypt(combineStr);

                    // Login requests send the parsed loginInfo and the stored
                    // CF_CURRENT_VERSION_LIST as update_check_files. Other requests send the
                    // single CF_CURRENT_VERSION. An empty or absent list is sent as [] and saved
                    // as such.
                    if (isLoginInfo) {
                        requestInfo.put("loginInfo", new JSONObject(loginInfo));
                        String versionList = CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION_LIST", this.callerObject.getApplicationContext());

                        if (versionList == null || versionList.length() < 1) {
                            versionList = "[]";
                            CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", versionList, this.callerObject);
                        }

                        requestInfo.put("update_check_files", new JSONArray(versionList));
                    } else {
                        requestInfo.put("version", version);
                    }

                    // deploy, userInfo and rsp are added in both modes.
                    requestInfo.put("deploy", api_deploy);
                    requestInfo.put("userInfo", userInfo);
                    requestInfo.put("rsp", rsp);

                    PLog.i("IF", "Request infos[" + requestInfo.toString() + "]");

                    // The server entry also supplies the update URI when the caller gives no
                    // routing URL.
                    HashMap<String, Object> mapInfo      = this.commHandle.getSelectedNetInfo(targetServerName);
                    String                  requestURI   = "rsc.auto_update";

                    try {

                        // The URI is resolved in this order: the caller's routingURL, then
                        // RESOURCEUPDATEURI from the server info, then "rsc.auto_update". If
                        // getSelectedNetInfo returns null, the get throws, the catch logs it, and
                        // the preset "rsc.auto_update" stays in use. wnResponseDataToWeb resolves
                        // the URI the same way when it matches replies.
                        if( routingURL == null || routingURL.length() < 1 ) {

                            requestURI   = (String)mapInfo.get( "RESOURCEUPDATEURI" );
                            if (requestURI == null || requestURI.length() < 1) {
                                requestURI = "rsc.auto_update";
                            }

                        } else {

                            requestURI = routingURL;
                        }

                    } catch (Exception e) {
                        PLog.i("NAVITE_INTERFACE", e.toString());
                    }

                    // The body is the assembled request text: version, or loginInfo with
                    // update_check_files, plus deploy, userInfo and rsp.
                    DataHandler dataHandler = new DataHandler(requestInfo.toString());

                    // Interface 연동 모듈 객체 생성을 진행한다.
                    NetReqOptions options = new NetReqOptions(false,
                            false,
                            CommonLibUtil.getResourceString(this.callerObject, "mp_addon_net_ext_resource_update_checking"),
                            false,
                            this.callerObject.getClassId(),
                            targetServerName,
                            "",
                            "",
                            true,
                            tag,
                            -1,
                            "POST",
                            "{}",
                            "");

                    // A caller-chosen route together with an identifier, as wnRequestAppVersion
                    // sends, uses that identifier as the success name. Every other update request
                    // uses "C". A route alone is not enough: routingURL "/x" with an empty
                    // identifier still uses "C".
                    if(routingURL != null && routingURL.length() > 0 && identifier != null && identifier.length() > 0) {
                        this.callerObject.requestData(requestURI, identifier, dataHandler, options);
                    } else {
                        // 업데이트 수행 모듈.
                        this.callerObject.requestData(requestURI, "C", dataHandler, options);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    // Failures after a matching hash, such as loginInfo that is not a JSON object,
                    // are reported to ucallBack as NORMAL_ERROR.
                    ucallBack.onFail("NORMAL_ERROR", e);
                }

            } else {
                ucallBack.onFail("BROKEN_INTEGRITY_OF_LICENSE", null);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // This outer catch also receives failures of the hash step itself, so those are
            // reported as LICENSE_IS_NOT_EXISTENCE too.
            ucallBack.onFail("LICENSE_IS_NOT_EXISTENCE", e);
        }
    }

    /**
     * Response Data 파싱 로직.
     */
    public void wnResponseSocketDataToWeb( final String requestURI, final String success, final String requestDataParam, NetReqOptions options ) {

        // Forwards a socket reply to the page on the UI thread as
        // WNResponseSocketDataFromServer('uri', success, "data", 'tag', "userData"). success is
        // inserted as raw script text, so it must already be a valid JavaScript expression. data
        // and userData are escaped with JSONObject.quote, while requestURI and tagId are placed
        // inside single quotes as given.
        callerObject.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                String tagId = "";
                // Without options, the page receives the tag '' and userData "{}".
                String userData = "{}";

                if( options != null ) {
                    tagId = options.tagId;
                    userData = options.userData;
                }

                StringBuffer sb = new StringBuffer();

                String functionSocketReceiver = "WNResponseSocketDataFromServer";

                sb.append("javascript:").append(functionSocketReceiver).append("('").append(requestURI).append("', ").append(success).append(", ").append(JSONObject.quote(requestDataParam)).append(", '").append(tagId).append("', ").append(JSONObject.quote(userData)).append(");");

                // Uses this interface's WebView if it is set, otherwise the MainActivity's
                // WebView. When neither exists, the reply is dropped without logging.
                if( webView != null ) {
                    webView.loadUrl( sb.toString() );
                } else {
                    if( callerObject instanceof MainActivity != true || ( (MainActivity) callerObject ).getWebView() == null ) {
                        return;
                    } else {
                        ( (MainActivity) callerObject ).getWebView().loadUrl( sb.toString() );
                    }
                }
            }
        });
    }

    /**
     * Response Data 파싱 로직.
     */
    public void wnResponseDataToWeb( final String requestURI, final String success, final String requestDataParam, NetReqOptions options ) {

        // Handles replies to HTTP requests. A reply whose requestURI equals the update URI is
        // treated as an update answer and never reaches the page's generic receiver. Every other
        // reply is passed to WNResponseJsonDataFromServer.
        HashMap<String, Object> mapInfo = this.commHandle.getSelectedNetInfo(options.targetServerName);

        Logger.i( NetDefine.useTimeout + "" );

        // The update URI is resolved as in wnRequestAppUpdating but without the routingURL step:
        // RESOURCEUPDATEURI from the server info, else "rsc.auto_update". A reply on
        // wnRequestAppVersion's /rest/api/res/version route therefore takes the generic path,
        // unless RESOURCEUPDATEURI is that same path.
        String routingURL = "rsc.auto_update";

        // A final copy of the reply text, so the UI-thread runnable at the end can read it.
        final String response = requestDataParam;

        try {
            routingURL   = (String)mapInfo.get( "RESOURCEUPDATEURI" );
            if (routingURL == null || routingURL.length() < 1) {
                routingURL = "rsc.auto_update";
            }
        } catch (Exception e) {
            PLog.i("NAVITE_INTERFACE", e.toString());
        }

        if( requestURI.equals( routingURL ) ) {

            // 앱 버전 확인 (강제 앱 업데이트 여부)
            try {

                // First pass, the app version check. returnAppInfo becomes the whole reply object
                // and is extended in place, so the later resource pass and the UI callbacks all
                // see the added keys.
                JSONObject responseObj = new JSONObject( requestDataParam );

                this.returnAppInfo = responseObj;

                // Whether the reply contains loginInfo, not whether the request did, decides which
                // page callbacks are used.
                final boolean isLoginInfo = responseObj.has("loginInfo");
                if (isLoginInfo) {
                    this.returnLoginInfo = responseObj.getJSONObject("loginInfo");
                }

                // Created here as well, in case no update request in this instance created the
                // callback first.
                if( ucallBack == null ) {
                    ucallBack = createResUpdateCallback(isLoginInfo);
                }

                String appVersion           = "";
                String currentAppVersion    = "";
                String requiredAppVersion   = "";
                String downloadMarketURL    = "";
                JSONObject appVerInfoObj    = null;
                JSONObject noticeObj        = null;

                // app_version_info may be an object or an array; for an array, only its first
                // element is used. An empty array throws and ends this pass.
                if (responseObj.has("app_version_info")) {
                    if (responseObj.get("app_version_info") instanceof JSONObject) {
                        appVerInfoObj = (JSONObject) responseObj.get("app_version_info");
                    } else {
                        appVerInfoObj = (JSONObject) ( (JSONArray)responseObj.get("app_version_info") ).get(0);
                    }
                } else {
                    Logger.e( "*************** app_version_info is null ***************" );
                }
                // notice 정보
                if (responseObj.isNull("notice") == false) {
                    noticeObj = (JSONObject) responseObj.get("notice");
                }

                // Missing version fields become "" through getStringOrDefault, so a reply without
                // app_version_info gives empty current, required and market values.
                appVersion          = Utils.getAppVersion(this.callerObject);
                currentAppVersion   = this.getStringOrDefault(appVerInfoObj, "current_app_version", "");
                requiredAppVersion  = this.getStringOrDefault(appVerInfoObj, "required_app_version", "");
                downloadMarketURL   = this.getStringOrDefault(appVerInfoObj, "download_market_url", "");

                JSONObject appVerInfoObjForWeb = new JSONObject();

                appVerInfoObjForWeb.put("client_app_version", appVersion);
                appVerInfoObjForWeb.put("current_app_version", currentAppVersion);
                appVerInfoObjForWeb.put("required_app_version", requiredAppVersion);
                appVerInfoObjForWeb.put("download_market_url", downloadMarketURL);

                // The four values are written twice: once inside a rebuilt app_version_info object
                // that replaces the server's, and once at the top level.
                this.returnAppInfo.put("app_version_info", appVerInfoObjForWeb);
                if (noticeObj != null) {
                    this.returnAppInfo.put("notice", noticeObj);
                }
                if (responseObj.has("notice_list")) {
                    this.returnAppInfo.put("notice_list", responseObj.get("notice_list"));
                }
                this.returnAppInfo.put("client_app_version", appVersion);
                this.returnAppInfo.put("current_app_version", currentAppVersion);
                this.returnAppInfo.put("required_app_version", requiredAppVersion);
                this.returnAppInfo.put("download_market_url", downloadMarketURL);

                // A forced app update is signalled only when Utils.compareToVersion returns a
                // value above zero other than 99. Any other result, including 0 and 99, goes on to
                // the resource pass. After signalling, the method returns, so no resource files
                // are checked or downloaded.
                int compareToVersion = Utils.compareToVersion(appVersion, requiredAppVersion);
                if (compareToVersion > 0 && compareToVersion != 99) {

                    try {
                        Logger.i(this.returnAppInfo.toString(2));
                    } catch (Exception e) {
                    }

                    // A tag of exactly "Y" marks a check-only request, and the page gets
                    // CBUpdateResourceCheck; otherwise it gets CBUpdateResourceFiles. The
                    // app_version_info and update_files members are removed only for the
                    // check-only report, and the other callback keeps them.
                    if ( !TextUtils.isEmpty(options.tagId) && options.tagId.equals("Y") ) {

                        if ( !returnAppInfo.isNull("app_version_info") ) {
                            returnAppInfo.remove("app_version_info");
                        }
                        if ( !returnAppInfo.isNull("update_files") ) {
                            returnAppInfo.remove("update_files");
                        }

                        this.callerObject.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {

                                // With a WebView, login replies pass returnLoginInfo as a second
                                // argument. Without a WebView, the status and the returnAppInfo
                                // text go to extNativeCallBack instead.
                                if (webView != null) {
                                    if (isLoginInfo) {
                                        webView.loadUrl("javascript:CBLoginUpdateResourceCheck('FORCED_APP_UPDATING', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
                                    } else {
                                        webView.loadUrl("javascript:CBUpdateResourceCheck('FORCED_APP_UPDATING' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
                                    }
                                } else {
                                    extNativeCallBack.cbUpdateResourceFiles( "FORCED_APP_UPDATING", returnAppInfo.toString() );
                                }
                            }
                        });

                    } else {

                        this.callerObject.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {

                                if (webView != null) {
                                    if (isLoginInfo) {
                                        webView.loadUrl("javascript:CBLoginUpdateResourceFiles('FORCED_APP_UPDATING', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
                                    } else {
                                        webView.loadUrl("javascript:CBUpdateResourceFiles('FORCED_APP_UPDATING' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
                                    }
                                } else {
                                    extNativeCallBack.cbUpdateResourceFiles( "FORCED_APP_UPDATING", returnAppInfo.toString() );
                                }
                            }
                        });

                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the version pass is only logged, such as a reply that is not JSON
                // or a notice that is not an object. Processing then continues with the resource
                // pass.
                PLog.i("NAVITE_INTERFACE", "APP VERSION CHECK AUTO_UPDATE 를 지원하지 않습니다.");
            }

            // 리소스 업데이트 처리
            try {
                // Marks the license as checked before the reply is parsed, so the flag stays set
                // even when the resource pass then fails.
                this.commHandle.g_bIsCheckedLicense = true;

                JSONObject responseObj = new JSONObject( requestDataParam );

                JSONArray files = null;

                // Without update_files, files stays null and files.length() throws, so the catch
                // reports NORMAL_ERROR to ucallBack.
                if (responseObj.has("update_files")) {
                    files = (JSONArray)responseObj.get("update_files");
                }

                final boolean isLoginInfo = responseObj.has("loginInfo");
                if (isLoginInfo) {
                    this.returnLoginInfo = responseObj.getJSONObject("loginInfo");
                }
                int fileCnt = files.length();

                long totalDownloadFileSize = 0;

                JSONObject fileInfos[] = new JSONObject[fileCnt];
                // Sums total_file_size over all files. A size that is missing or not a whole
                // number adds nothing: sizes "100", "abc" and "250" total 350.
                for (int i = 0 ; i < fileCnt ; i++) {

                    fileInfos[i] = files.getJSONObject(i);

                    try {
                        totalDownloadFileSize += Long.parseLong(fileInfos[i].optString("total_file_size"));
                    } catch (Exception e) {
                        // NumberFormatExceptoin.
                    }
                }

                // Sorts ascending by the version string, so the last element is the newest only
                // when versions have equal width: "000009" comes before "000010", but "9" would
                // come after "10". With two or more files, a file without a version makes compare
                // throw, and the pass ends in NORMAL_ERROR.
                Arrays.sort(fileInfos, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject lhs, JSONObject rhs) {
                        String lhsVal = null;
                        String rhsVal = null;
                        try {
                            lhsVal = lhs.getString("version");
                            rhsVal = rhs.getString("version");
                        } catch (Exception e) {}
                        return lhsVal.compareTo(rhsVal);
                    }
                });

                // Check-only report: nothing is downloaded, and the page receives the sizes and
                // versions so it can decide itself.
                if (!TextUtils.isEmpty(options.tagId) && options.tagId.equals("Y") ) {

                    this.returnAppInfo.put("total_file_size", String.valueOf(totalDownloadFileSize));

                    if ( !returnAppInfo.isNull("app_version_info") ) {
                        returnAppInfo.remove("app_version_info");
                    }
                    if ( !returnAppInfo.isNull("update_files") ) {
                        returnAppInfo.remove("update_files");
                    }

                    String version = "";
                    String currentResVersion = "";

                    // The stored resource version is shown zero-padded to six digits: "" becomes
                    // "000000" and "12" becomes "000012". A stored value that is not numeric
                    // throws and ends the pass in NORMAL_ERROR.
                    if (TextUtils.isEmpty(CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", this.callerObject))) {
                        version = "0";
                        version = String.format("%06d", Long.parseLong(version));
                        currentResVersion = version;
                    } else {
                        version = CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", this.callerObject);
                        version = String.format("%06d", Long.parseLong(version));
                        currentResVersion = version;
                    }

                    // With files, download_res_version is the version of the last sorted file and
                    // update is true. With none, both versions are the current one and update is
                    // false.
                    if (files.length() > 0) {

                        String downloadCurriResVersion = fileInfos[fileCnt - 1].getString("version");
                        this.returnAppInfo.put("download_res_version", downloadCurriResVersion);
                        this.returnAppInfo.put("current_res_version", currentResVersion);
                        this.returnAppInfo.put("update", true);

                    } else {
                        this.returnAppInfo.put("download_res_version", currentResVersion);
                        this.returnAppInfo.put("current_res_version", currentResVersion);
                        this.returnAppInfo.put("update", false);

                        // When nothing needs updating, the installed versionCode is stored and
                        // first-run state is cleared, even in check-only mode. A failed
                        // versionCode lookup stores 0.
                        int versionCode = 0;
                        try {
                            PackageInfo pi = this.callerObject.getPackageManager().getPackageInfo(this.callerObject.getPackageName(), 0);
                            versionCode = pi.versionCode;
                        } catch (Exception e) {
                            PLog.e("NAVITE_INTERFACE", "versionCode error.");
                        }

                        CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", String.valueOf(versionCode), this.callerObject);
                        CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", this.callerObject);
                        this.commHandle.g_bFirstExecuting = false;

                        // The root directory is cleared before setApplicationContext is called
                        // again with the activity.
                        this.commHandle.g_strRootDir    = null;
                        this.commHandle.setApplicationContext( this.callerObject );
                    }

                    try {
                        Logger.i(this.returnAppInfo.toString(2));
                    } catch (Exception e) {}

                    this.callerObject.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {

                            if( webView != null ) {
                                if (isLoginInfo) {
                                    webView.loadUrl("javascript:CBLoginUpdateResourceCheck('IS_RESOURCE_UPDATE', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
                                } else {
                                    webView.loadUrl("javascript:CBUpdateResourceCheck('IS_RESOURCE_UPDATE' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
                                }
                            } else {
                                extNativeCallBack.cbUpdateResourceFiles( "IS_RESOURCE_UPDATE", returnAppInfo.toString() );
                            }
                        }
                    });
                    // Check-only replies end here, without any download or further callback.
                    return;
                } else {

                    // Full update: the sorted files are handed to HttpAppUpdatingManager together
                    // with ucallBack. In this case the method sends no page callback itself, and
                    // it does not keep the manager object.
                    if(fileCnt > 0) {
                        // 자원 업데이트 모듈 초기화를 요청한다.
                        HttpAppUpdatingManager httpUp = new HttpAppUpdatingManager( fileInfos,
                                                                                this.commHandle.g_strRootDir,
                                                                                options.targetServerName,
                                                                                ucallBack,
                                                                                this.callerObject );

                    } else {

                        // Nothing to download: the same bookkeeping as the check-only no-update
                        // case runs, and then the page is told the update succeeded.
                        int versionCode = 0;
                        try {
                            PackageInfo pi = this.callerObject.getPackageManager().getPackageInfo(this.callerObject.getPackageName(), 0);
                            versionCode = pi.versionCode;
                        } catch (Exception e) {
                            PLog.e("NAVITE_INTERFACE", "versionCode error.");
                        }

                        CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", String.valueOf(versionCode), this.callerObject);
                        CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", this.callerObject);
                        this.commHandle.g_bFirstExecuting = false;

                        this.commHandle.g_strRootDir    = null;
                        this.commHandle.setApplicationContext( this.callerObject );

                        this.callerObject.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {

                                // startPageUpdateFlag turns the first such report into
                                // SUCCESS_AND_REFRESH and is then cleared, so later no-update
                                // replies report plain SUCCESS.
                                if ( commHandle.startPageUpdateFlag ) {
                                    if ( webView != null ) {

                                        if (isLoginInfo) {
                                            webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
                                        } else {
                                            webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
                                        }

                                    } else {
                                        extNativeCallBack.cbUpdateResourceFiles( "SUCCESS_AND_REFRESH", returnAppInfo.toString() );
                                    }

                                    commHandle.startPageUpdateFlag = false;
                                } else {

                                    if ( webView != null ) {
                                        if (isLoginInfo) {
                                            webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
                                        } else {
                                            webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
                                        }
                                    } else {
                                        extNativeCallBack.cbUpdateResourceFiles( "SUCCESS", returnAppInfo.toString() );
                                    }
                                }
                            }
                        });
                    }
                }

            } catch (Exception e) {
                PLog.printTrace(e);
                PLog.i("NAVITE_INTERFACE", "Resource Update 중 오류가 발생하였습니다.");
                // Reported to ucallBack only when one exists; this catch sends no callback to the
                // page.
                if (ucallBack != null) {
                    ucallBack.onFail("NORMAL_ERROR", e);
                }
            }

            // Update replies end here and are never passed to the generic receiver below.
            return;
        }

        // Generic reply: built like the socket reply, but it calls WNResponseJsonDataFromServer
        // and runs through evaluateJavascript. The script's return value is logged at verbose
        // level when it is not null.
        this.callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String tagId = "";
                String userData = "{}";

                if( options != null ) {
                    tagId = options.tagId;
                    userData = options.userData;
                }

                StringBuffer sb = new StringBuffer();

                // With NetDefine.useTimeout set, the call is wrapped in setTimeout and runs 500 ms
                // later.
                if(NetDefine.useTimeout) {
                    sb.append("javascript:setTimeout( function() {");
                }

                String functionHttpReceiver = "WNResponseJsonDataFromServer";
                sb.append(functionHttpReceiver).append("('").append(requestURI).append("', ").append(success).append(", ").append(JSONObject.quote(response)).append(", '").append(tagId).append("', ").append(JSONObject.quote(userData)).append(");");

                if(NetDefine.useTimeout) {
                    sb.append("}, 500);");
                }

                if( webView != null ) {
                    webView.evaluateJavascript( sb.toString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue( String s ) {
                            if( s != null ) Logger.v( s );
                        }
                    });
                } else {
                    // Same fallback as the socket reply: without any WebView, the reply is dropped
                    // silently.
                    if( callerObject instanceof MainActivity != true || ( (MainActivity) callerObject ).getWebView() == null ) {
                        return;
                    } else {
                        ( (MainActivity) callerObject ).getWebView().evaluateJavascript( sb.toString(), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue( String s ) {
                                if( s != null ) Logger.v( s );
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 현재의 리소스 버전을 지우고, defaultVersion 으로 셋팅한다.
     */
    public void wnResetResourceVersion() {
        // Logs the old and new values, then restores g_strDefaultAppVersion and clears the version
        // list and versionCode.
        PLog.i("ResetResourceVersion", "CF_CURRENT_VERSION [" + CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", this.callerObject) + "] to [" + this.commHandle.g_strDefaultAppVersion + "]");
        CommonLibUtil.setConfigInfomation( "CF_CURRENT_VERSION", this.commHandle.g_strDefaultAppVersion, this.callerObject );
        CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", "", this.callerObject);
        CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", "", this.callerObject);
        // Both the stored CF_IS_FIRST_EXECUTING and the singleton's g_bFirstExecuting are switched
        // on. The no-update paths in wnResponseDataToWeb store "N" again.
        CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "Y", this.callerObject);

        CommonLibHandler.getInstance().g_bFirstExecuting = true;
    }
}
