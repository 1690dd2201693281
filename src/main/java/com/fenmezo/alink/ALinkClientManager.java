/*
 * An Android activity and a set of static helpers read an NFC text record, take the tag id and
 * serial from it, and then either hand them back to the launching activity or post them with a
 * payload over HTTPS. The static start methods launch the activity for a result, and intent extras
 * choose tag-only, plain, selective or async mode. Other static methods post directly and report
 * through a callback. Every request runs in HttpPostTask, which reports progress and the final
 * status to the one static currentCallback. Selective mode first posts to the tags URL, reshapes
 * the JSON payload from the returned fields, and then posts the payload.
 */
package com.fenmezo.alink;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ALinkClientManager extends Activity {
    /**
     * Every startActivityForResult call here uses this request code, so the launching activity can
     * match the result by it in onActivityResult.
     */
    public final static int REQUESTCODE_ALINK_CLIENT_MANAGER = 9823;

    public final static String BASE_URL_V2 = "https://v2.api.with-alink.com/";
    public final static String PUSH_URL_V2 = "https://v2-push.api.with-alink.com/";
    public final static String INFO_URL_V2 = "https://info.api.with-alink.com/";
    public final static String TAGS_URL_V2 = "https://v4-tags.api.with-alink.com/";
    public final static String PAYLOAD_ASYNC_URL_V2 = "https://v4-payload-async.api.with-alink.com/";

    public final static String PAYLOAD_URL_V3 = "https://v3-payload.api.with-alink.com/";
    public final static String PUSH_URL_V3 = "https://v3-push.api.with-alink.com/";
    public final static String INFO_URL_V3 = "https://v3-info.api.with-alink.com/";

    public final static String TAGS_URL_V4_COPY = "https://v4-tags.api.with-alink.com/";
    public final static String PAYLOAD_ASYNC_URL_V4_COPY = "https://v4-payload-async.api.with-alink.com/";
    public final static String PAYLOAD_URL_V4 = "https://v4-payload.api.with-alink.com/";
    public final static String PUSH_URL_V4 = "https://v4-push.api.with-alink.com/";
    public final static String INFO_URL_V4 = "https://v4-info.api.with-alink.com/";

    public final static String TAGS_URL_V4_DUP = "https://v4-tags.api.with-alink.com/";
    public final static String PAYLOAD_ASYNC_URL_V4_DUP = "https://v4-payload-async.api.with-alink.com/";
    /**
     * These mutable static endpoints are read at request time and replaced by setServerApiVersion.
     * The v4 set is the default, and the values are shared by every request in the process.
     */
    public static String currentPayloadUrl = PAYLOAD_URL_V4;
    public static String currentPushUrl = PUSH_URL_V4;
    public static String currentInfoUrl = INFO_URL_V4;
    public static String currentTagsUrl = TAGS_URL_V4_DUP;
    public static String currentPayloadAsyncUrl = PAYLOAD_ASYNC_URL_V4_DUP;

    /**
     * This is the single receiver for all HttpPostTask status reports. getStoreInfo, queryTagInfo,
     * postPayload and sendSelectivePayload assign it before starting a request. A later request
     * overwrites it, so statuses from a task that is still running go to the newer callback.
     */
    public static ALinkClientCallback currentCallback;

    /**
     * postPayload uses this as the HMAC-SHA512 key. Its bytes come from the platform default
     * charset.
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * The value -1 equals Activity.RESULT_OK, so a tag-only read reports as an ordinary OK result.
     */
    private final static int RESULT_DATA_READ_OK = -1;
    /**
     * This is the status reported when the server answers with success false but no readable
     * reason code.
     */
    private final static int RESULT_DATA_CHECK_ERROR = 2000;
    private final static int RESULT_EMPTY_TAG_ID = 2001;

    private static final int RESULT_MESSAGE_WRITE_ERROR = 903;

    private static final int RESULT_CANCEL_BY_USER = 905;
    private static final int RESULT_TIMEOUT = 906;

    private static final int RESULT_SELECTIVE_ERROR = 8100;     /* PayloadApi json 형식 아닐경우 */

    private final static int RESULT_NOT_SUPPORT_NFC = 901;
    private final static int RESULT_NOT_ENABLE = 902;

    /**
     * Progress statuses are sent while the request body is written. dispatchPayload and
     * sendSelectivePayload drop them, but callbacks passed straight to postPayload, queryTagInfo
     * or getStoreInfo receive them.
     */
    private static final int CONNECTION_STEP_REQUEST_START          = 100;
    private static final int CONNECTION_STEP_REQUEST_CREATE_OUTPUT  = 101;
    private static final int CONNECTION_STEP_REQUEST_CREATE_WRITER  = 200;
    private static final int CONNECTION_STEP_REQUEST_CLOSE_STREAM   = 300;

    /**
     * CONNECTION_FAIL covers exceptions, non-200 replies and unparsable success bodies.
     * CONNECTION_SUCCESS carries the response data in the second callback argument.
     */
    private static final int CONNECTION_FAIL                 = 102;
    private static final int CONNECTION_SUCCESS              = 9999;

    /**
     * 화면전환을 위해서 선언 된 변수
     */
    public PendingIntent pendingIntent;
    public NfcAdapter nfcAdapter;

    public ConstraintLayout rootLayout;
    public Guideline guideline;
    public TextView statusText;
    public TextView subStatusText;
    public Button cancelButton;
    public ImageView loadingImage;

    public ALinkClientParam clientParam;
    /**
     * onCreate fills these from intent extras, and they decide what onNewIntent does with a
     * scanned tag.
     */
    public boolean sendPayloadFlag;
    public boolean selectiveFlag;
    public boolean asyncFlag;
    /**
     * The default is 60 when the launching intent has no timeout extra, and none of the start
     * methods here add one.
     */
    public int timeoutSeconds;
    /**
     * This handler is non-null only between onResume and onPause, while a timeout is pending.
     */
    public Handler timeoutHandler = null;

    public static class Version
    {
        public static final String versionName = "4.00.04";
        public static final int versionCode = 40004;
    }

    /**
     * params[0] is the target URL and params[1] is an already URL-encoded form body. Every status
     * goes through getCallback() at the moment it is sent, so currentCallback must be set before
     * execute.
     */
    public static class HttpPostTask extends AsyncTask<String, Void, Void>
    {
        @Override
        public Void doInBackground(String... params)
        {
            try
            {
                // create connection
                String request = params[0];
                String postData = params[1];

                URL url = new URL(request);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(3000);   // 3초
                conn.setReadTimeout(10000); // 10초

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // The order of statuses is 100 before the output stream opens, 101 once the writer
                // exists, 200 after write and flush, 300 after the streams close, and then exactly
                // one final status.
                getCallback().onStatusChanged(CONNECTION_STEP_REQUEST_START, null);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));

                getCallback().onStatusChanged(CONNECTION_STEP_REQUEST_CREATE_OUTPUT, null);

                writer.write(postData);
                writer.flush();

                getCallback().onStatusChanged(CONNECTION_STEP_REQUEST_CREATE_WRITER, null);

                writer.close();
                outputStream.close();

                getCallback().onStatusChanged(CONNECTION_STEP_REQUEST_CLOSE_STREAM, null);

                // For any code other than 200 the body is not read and the result is
                // CONNECTION_FAIL.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();

                    // readLine strips line endings, so each line gets a newline appended back. The
                    // trailing newline this leaves is accepted by the JSON parser.
                    while ((line = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    String response = sb.toString();

                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body that is not JSON, or one without a success key, throws here and
                        // is reported as CONNECTION_FAIL by the catch below.
                        if (jsonObject.getBoolean("success") == true)
                        {
                            /* 응답에 fields가 있으면 응답 전체를 넘겨준다 */
                            JSONArray fields = jsonObject.optJSONArray("fields");
                            // A non-empty fields array sends the whole raw response on, and
                            // sendSelectivePayload parses it as a tags reply. An empty or missing
                            // array falls through to the intf_code handling.
                            if (fields != null)
                            {
                                if(fields.length() > 0)
                                {
                                    getCallback().onStatusChanged(CONNECTION_SUCCESS, response);
                                    return null;
                                }
                            }

                            // Payload
                            String intfCode = jsonObject.optString("intf_code", "");

                            // 성공
                            if (intfCode.equals("")) {
                                // For example, with no intf_code, transaction_time "t1" and
                                // store_name "s1", the result is "t1@s1". If both intf_code and
                                // transaction_time are missing, CONNECTION_SUCCESS carries "".
                                intfCode = jsonObject.optString("transaction_time", "");
                                if (!intfCode.equals("")) {
                                    intfCode += "@" + jsonObject.optString("store_name", "");
                                }
                            }
                            getCallback().onStatusChanged(CONNECTION_SUCCESS, intfCode);
                            return null;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        getCallback().onStatusChanged(CONNECTION_FAIL, null);
                        return null;
                    }

                    /* 실패 */
                    int errorCode = RESULT_DATA_CHECK_ERROR;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject reason = jsonObject.getJSONObject("reason");
                        errorCode = reason != null ? reason.getInt("code") : -1;
                    }
                    catch (Exception e) {

                    }
                    finally {
                        getCallback().onStatusChanged(errorCode, null);
                    }
                }
                else
                {
                    // 요청 실패
                    getCallback().onStatusChanged(CONNECTION_FAIL, null);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                getCallback().onStatusChanged(CONNECTION_FAIL, null);
            }
            return null;
        }
    }

    /**
     * The object is Serializable so it can travel as the "param" intent extra. postPayload and
     * sendSelectivePayload overwrite payload in place, so the caller's object is changed by a
     * send.
     */
    public static class ALinkClientParam implements Serializable
    {
        // constants
        private static final long serialVersionUID = 5060045;
        // fields
        public String tag_id;
        public String tag_serial;
        public String partner_code;
        public String access_key;
        public String payload;
        public String card_brand;
    }

    /*=======================================
        Public APIs
      =======================================*/

    /**
     * 태그를 읽어 태그 정보만 결과로 돌려주는 화면을 시작합니다.
     * @param startForResult 결과를 받을 Activity
     */

    public static void startTagRead(Activity startForResult) {
        // Without a "param" extra, onNewIntent builds a fresh ALinkClientParam and returns only
        // the tag id and serial as JSON.
        Intent intent = new Intent(startForResult, ALinkClientManager.class);
        intent.putExtra("sendPayload", false);
        startForResult.startActivityForResult(intent, REQUESTCODE_ALINK_CLIENT_MANAGER);
    }

    public static void sendPayload(Activity startForResult, ALinkClientParam alinkClientParam)
    {
        // onNewIntent fills tag_id and tag_serial into the deserialized copy of this param before
        // posting it, so the caller does not set them.
        Intent intent = new Intent(startForResult, ALinkClientManager.class);
        intent.putExtra("param", alinkClientParam);
        intent.putExtra("sendPayload", true);
        intent.putExtra("selective", false);
        startForResult.startActivityForResult(intent, REQUESTCODE_ALINK_CLIENT_MANAGER);
    }

    public static void sendPayloadAsync(Activity startForResult, ALinkClientParam alinkClientParam)
    {
        Intent intent = new Intent(startForResult, ALinkClientManager.class);
        intent.putExtra("param", alinkClientParam);
        intent.putExtra("sendPayload", true);
        intent.putExtra("selective", false);
        // The async extra makes postPayload choose currentPayloadAsyncUrl instead of
        // currentPayloadUrl.
        intent.putExtra("async", true);
        startForResult.startActivityForResult(intent, REQUESTCODE_ALINK_CLIENT_MANAGER);
    }

    public static void sendPayloadSelective(Activity startForResult, ALinkClientParam alinkClientParam)
    {
        Intent intent = new Intent(startForResult, ALinkClientManager.class);
        intent.putExtra("param", alinkClientParam);
        intent.putExtra("sendPayload", true);
        // The selective extra takes precedence over sendPayload in onNewIntent and routes the scan
        // through queryTagInfo first.
        intent.putExtra("selective", true);
        startForResult.startActivityForResult(intent, REQUESTCODE_ALINK_CLIENT_MANAGER);
    }

    public static void sendPayloadSelectiveAsync(Activity startForResult, ALinkClientParam alinkClientParam)
    {
        Intent intent = new Intent(startForResult, ALinkClientManager.class);
        intent.putExtra("param", alinkClientParam);
        intent.putExtra("sendPayload", true);
        intent.putExtra("selective", true);
        intent.putExtra("async", true);
        startForResult.startActivityForResult(intent, REQUESTCODE_ALINK_CLIENT_MANAGER);
    }

    /**
     * 1. 서버에 payload를 전송합니다.
     * @param callback 가맹점에서 넘겨주는 콜백처리 객체
     */
    public static void sendPayload(ALinkClientParam param, ALinkClientCallback callback) {
        // This posts immediately without the activity, so param.tag_id must already be set. The
        // callback also receives the progress statuses 100 to 300.
        postPayload(param, true, false, false, callback);
    }

    /** async Payload */
    public static void sendPayloadAsync(ALinkClientParam param, ALinkClientCallback callback) {
        postPayload(param, true, false, true, callback);
    }

    /**
     * 태그 정보의 fields에 따라 payload를 가공하여 전송합니다.
     * 모든 payload는 json 형식이어야 합니다.
     */
    public static void sendPayloadSelective(final ALinkClientParam param, final ALinkClientCallback callback) {
        // The instance serves only as the outer object of the inner callbacks. With a non-null
        // callback, every result goes to it and no activity method is reached.
        new ALinkClientManager().sendSelectivePayload(param, false, callback);
    }

    /** async Payload */
    public static void sendPayloadSelectiveAsync(final ALinkClientParam param, final ALinkClientCallback callback) {
        new ALinkClientManager().sendSelectivePayload(param, true,  callback);
    }

    /**
     * 2. 가맹점에서 payment info api를 호출할 수 있습니다.
     * @param callback 가맹점에서 넘겨주는 콜백처리 객체
     */
    public static void getStoreInfo(ALinkClientParam param, ALinkClientCallback callback) {
        currentCallback = callback;

        // The info request sends only id, partner_code and access_key, with no serial, card brand
        // or payload.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("id", param.tag_id)
                .appendQueryParameter("partner_code", param.partner_code)
                .appendQueryParameter("access_key", param.access_key);

        String postData = builder.build().getEncodedQuery();

        HttpPostTask task = new HttpPostTask();
        task.execute(new String[]{currentInfoUrl, postData});
    }

    /**
     * 3. 단말기기의 NFC 기능 설정 여부를 확인할 수 있습니다.
     * @param context 어플리케이션의 컨텍스트
     * @return 9999: A-Link 를 사용할 수 있는 기기°
     */
    public static int isEnableNFC(Context context) {
        // The method returns 901 when there is no adapter, 902 when NFC is switched off, and 9999
        // when it is usable.
        int isEnableNFC;
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter == null) {
            //단말이 NFC 사용 불가능
            isEnableNFC = RESULT_NOT_SUPPORT_NFC;
        } else if (nfcAdapter.isEnabled() == false) {
            //NFC가 설정 안되어 있음
            isEnableNFC = RESULT_NOT_ENABLE;
        } else {
            isEnableNFC = 9999;
        }
        return isEnableNFC;
    }

    /**
     * 4. v2, v3, v4 Tablet 서버 중 선택하여 사용할 수 있습니다. (default : v4)
     * @param version 2, 3, 4
     */
    public static void setServerApiVersion(int version) {

        // Any version other than 2 or 3 falls to v4. The tags and async payload URLs are the same
        // in every branch.
        switch (version) {
            case 2:
                currentPayloadUrl = BASE_URL_V2;
                currentPushUrl = PUSH_URL_V2;
                currentInfoUrl = INFO_URL_V2;
                currentTagsUrl = TAGS_URL_V4_DUP;
                currentPayloadAsyncUrl = PAYLOAD_ASYNC_URL_V4_DUP;
                break;
            case 3:
                currentPayloadUrl = PAYLOAD_URL_V3;
                currentPushUrl = PUSH_URL_V3;
                currentInfoUrl = INFO_URL_V3;
                currentTagsUrl = TAGS_URL_V4_DUP;
                currentPayloadAsyncUrl = PAYLOAD_ASYNC_URL_V4_DUP;
                break;
            default:
                currentPayloadUrl = PAYLOAD_URL_V4;
                currentPushUrl = PUSH_URL_V4;
                currentInfoUrl = INFO_URL_V4;
                currentTagsUrl = TAGS_URL_V4_DUP;
                currentPayloadAsyncUrl = PAYLOAD_ASYNC_URL_V4_DUP;
                break;
        }
    }



    /**
     * A-Link 클라이언트 콜백에서 넘어오는 status 값을 가공하여 클라이언트의 태그 데이터를 전송합니다.
     * @param async
     *          true    : Payload 응답을 비동기적으로 추후에 알려줍니다.
     *          false   : Payload 응답을 서버가 응답해줄때까지 대기합니다.
     * @param callback 가맹점에서 넘겨주는 콜백처리 객체
     */
    public final void dispatchPayload(final ALinkClientParam param, final boolean async, final ALinkClientCallback callback)
    {
        // This wraps the caller's callback and drops progress statuses. In activity mode, where
        // the callback is null, the final status becomes the activity result and the activity
        // finishes.
        postPayload(param, true, false, async, new ALinkClientCallback() {
            @Override
            public void onStatusChanged(int status, String param) {
                switch (status) {
                    case CONNECTION_STEP_REQUEST_START:
                    case CONNECTION_STEP_REQUEST_CREATE_OUTPUT:
                    case 103:
                    case CONNECTION_STEP_REQUEST_CREATE_WRITER:
                    case CONNECTION_STEP_REQUEST_CLOSE_STREAM:
                        break;

                    default:
                        if (callback == null) {
                            // For example, a success carrying "abc" gives setResult(9999, param
                            // "abc"), while CONNECTION_FAIL with null gives setResult(102, param
                            // ""). Null or empty data is always sent on as "".
                            if(param != null && param.equals("") == false) {
                                Intent intent = new Intent();
                                intent.putExtra("param", param);
                                setResult(status, intent);
                            }
                            else {
                                Intent intent = new Intent().putExtra("param", "");
                                setResult(status, intent);
                            }

                            finish();
                        } else {
                            if (param != null && param.equals("") == false) {
                                callback.onStatusChanged(status, param);
                            }
                            else {
                                callback.onStatusChanged(status, "");
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * This runs two stages. queryTagInfo posts to the tags URL with the callback below, and that
     * callback reshapes param.payload and calls dispatchPayload. Through postPayload,
     * dispatchPayload then replaces currentCallback for the second request.
     */
    public final void sendSelectivePayload(final ALinkClientParam param, final boolean async, final ALinkClientCallback callback)
    {
        currentCallback = new ALinkClientCallback() {
            @Override
            public void onStatusChanged(int status, String response) {
                switch (status) {
                    case CONNECTION_STEP_REQUEST_START:
                    case CONNECTION_STEP_REQUEST_CREATE_OUTPUT:
                    case 103:
                    case CONNECTION_STEP_REQUEST_CREATE_WRITER:
                    case CONNECTION_STEP_REQUEST_CLOSE_STREAM:
                        break;

                    default:
                        // A non-empty response is parsed as the tags reply. A response that is not
                        // a JSON object, has no fields array, or names a field missing from the
                        // payload ends in the catch with RESULT_SELECTIVE_ERROR.
                        if(response != null && response.equals("") == false) {
                            try {
                                JSONObject payload = new JSONObject(param.payload);
                                JSONObject infoResult = new JSONObject(response);
                                JSONArray fields = infoResult.optJSONArray("fields");
                                String workType = infoResult.optString("workType", "default");
                                // For example, with payload {"a":"1","b":"2"} and fields ["b"],
                                // workType default or credit makes the payload the bare string
                                // "2". Any other workType with fields ["a","b"] gives {"time":<now
                                // ms>,"a":"1","b":"2"}.
                                if(workType.equals("default") || workType.equals("credit")) {
                                    param.payload = payload.getString(fields.getString(0));
                                }
                                else {
                                    JSONObject newPayload = new JSONObject();
                                    newPayload.put("time", System.currentTimeMillis());
                                    for (int fi = 0; fi < fields.length(); ++fi) {
                                        String field = fields.getString(fi);
                                        newPayload.put(field, payload.get(field));
                                    }
                                    param.payload = newPayload.toString();
                                }

                                // Returning here skips finish, because the activity must stay open
                                // until the payload post's callback sets the result.
                                ALinkClientManager.this.dispatchPayload(param, async, callback);
                                return;
                            } catch (Exception exception) {
                                if (callback != null) {
                                    callback.onStatusChanged(RESULT_SELECTIVE_ERROR, "");
                                    return;
                                }
                                Intent intent = new Intent().putExtra("param", "");
                                setResult(RESULT_SELECTIVE_ERROR, intent);
                            }
                        }
                        else {
                            // A null or empty response comes from failures or an empty tag id, and
                            // the status is passed on unchanged with "".
                            if (callback != null) {
                                callback.onStatusChanged(status, "");
                                return;
                            }
                            Intent intent = new Intent().putExtra("param", "");
                            setResult(status, intent);
                        }
                        // This line is reached only when callback is null, after the result has
                        // been set.
                        ALinkClientManager.this.finish();
                        break;
                }
            }
        };
        queryTagInfo(param, currentCallback);
    }

    public static void queryTagInfo(ALinkClientParam param, ALinkClientCallback callback)
    {
        currentCallback = callback;

        // tag_id must be non-null. When it is empty, the callback just installed receives
        // RESULT_EMPTY_TAG_ID synchronously and no request is sent.
        if (param.tag_id.equals(""))
        {
            getCallback().onStatusChanged(RESULT_EMPTY_TAG_ID, null);
            return;
        }
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("id", param.tag_id)
                .appendQueryParameter("serial", param.tag_serial == null ? "" : param.tag_serial)
                .appendQueryParameter("partner_code", param.partner_code)
                .appendQueryParameter("access_key", param.access_key);

        if(param.card_brand != null && "".equals(param.card_brand) == false) {
            builder = builder.appendQueryParameter("card_brand", param.card_brand);
        }

        String postData = builder.build().getEncodedQuery();

        HttpPostTask task = new HttpPostTask();
        task.execute(currentTagsUrl, postData);
    }

    /**
     * encryptIfFailed turns on the AES step. If that step throws, the payload goes out as plain
     * text without the encrypted parameters. For the URL, isPushLookup beats isAsyncRequest, which
     * beats the plain payload URL.
     */
    public static void postPayload(ALinkClientParam param, boolean encryptIfFailed, boolean isPushLookup, boolean isAsyncRequest, ALinkClientCallback callback)
    {
        currentCallback = callback;

        if (param.tag_id.equals(""))
        {
            getCallback().onStatusChanged(RESULT_EMPTY_TAG_ID, null);
            return;
        }

        boolean encrypted = false;
        if (encryptIfFailed)
        {
            try
            {
                String encrytionKey = SECRET_KEY;
                Mac sha512_HMAC = null;
                sha512_HMAC = Mac.getInstance("HmacSHA512");
                SecretKey secretKey = new SecretKeySpec(encrytionKey.getBytes(), "HmacSHA512");
                sha512_HMAC.init(secretKey);
                // HMAC-SHA512 of the tag_id bytes yields 64 bytes. Bytes 0 to 31 become the
                // AES-256 key and bytes 32 to 47 the CBC IV, so the same tag id always gives the
                // same key and IV.
                byte[] forKey = sha512_HMAC.doFinal(param.tag_id.getBytes());

                // first 256bit
                byte[] key = Arrays.copyOf(forKey, 32);
                // next 128bit
                byte[] iv = Arrays.copyOfRange(forKey, 32, 48);
                IvParameterSpec ivParam = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);

                // AES 타입으로 암호화 해야함.
                byte[] encryptData = cipher.doFinal(param.payload.getBytes());
                // NO_WRAP keeps the Base64 text on one line. The URI builder then percent-encodes
                // '+', '/' and '=' in the form body.
                String encBase64 = Base64.encodeToString(encryptData, Base64.NO_WRAP);
                // The caller's param now holds ciphertext, so passing the same object to
                // postPayload again would encrypt the ciphertext.
                param.payload = encBase64;

                encrypted = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("id", param.tag_id)
                .appendQueryParameter("serial", param.tag_serial == null ? "" : param.tag_serial)
                .appendQueryParameter("payload", param.payload)
                .appendQueryParameter("partner_code", param.partner_code)
                .appendQueryParameter("access_key", param.access_key);

        if(param.card_brand != null && "".equals(param.card_brand) == false) {
            builder = builder.appendQueryParameter("card_brand", param.card_brand);
        }

        if (encrypted)
        {
            // These parameters are added only after encryption succeeds, so a payload sent as
            // plain text never carries them.
            builder.appendQueryParameter("encrypted", "true");
            builder.appendQueryParameter("enc_version", "aes_256_cbc");
        }

        String postData = builder.build().getEncodedQuery();

        // For example, isPushLookup false with isAsyncRequest true selects currentPayloadAsyncUrl.
        String postUrl = isPushLookup ? currentPushUrl : isAsyncRequest ? currentPayloadAsyncUrl : currentPayloadUrl;
        HttpPostTask task = new HttpPostTask();
        task.execute(postUrl, postData);
    }

    /**
     * The callback is read anew for each status, not captured when the request starts.
     */
    public static ALinkClientCallback getCallback() {
        return currentCallback;
    }

    /*=======================================
        Initializations and Overrides
      =======================================*/

    @Override
    public void onBackPressed()
    {
        // Going back reports RESULT_CANCEL_BY_USER with an empty param, like the cancel button
        // does.
        Intent intent = new Intent().putExtra("param", "");
        setResult(RESULT_CANCEL_BY_USER, intent);

        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw layout
        setContentView(R.layout.alink_activity_nfc);

        guideline = (Guideline) findViewById(R.id.alink_guideline);
        rootLayout = (ConstraintLayout) findViewById(R.id.alink_nfc_view);
        loadingImage = (ImageView) findViewById(R.id.loading);
        statusText = (TextView) findViewById(R.id.textView);
        subStatusText = (TextView) findViewById(R.id.textView2);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().putExtra("param", "");
                setResult(RESULT_CANCEL_BY_USER, intent);
                finish();
            }
        });

        // gif 로딩
        Glide.with(this).load(R.raw.alink_loading_ani).into(loadingImage);
        Intent intent = getIntent();
        // This is null in tag-only mode, because startTagRead adds no "param" extra.
        clientParam = (ALinkClientParam)intent.getSerializableExtra("param");
        sendPayloadFlag = intent.getBooleanExtra("sendPayload", true);
        selectiveFlag = intent.getBooleanExtra("selective", false);
        asyncFlag = intent.getBooleanExtra("async", false);
        timeoutSeconds = intent.getIntExtra("timeout", 60); // 옵셔널로 딜레이를 설정하기 위해서 얻어온다.

        // Retrieve an instance of the NFC Adapter.
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        nfcAdapter = nfcManager.getDefaultAdapter();

        // On a device without NFC, or with NFC switched off, the result code is set and the
        // activity finishes without waiting for a tag.
        if (nfcAdapter == null) {
            //단말이 NFC 사용 불가능
            intent = new Intent().putExtra("param", "");
            setResult(RESULT_NOT_SUPPORT_NFC, intent);
            finish();
        } else if (nfcAdapter.isEnabled() == false) {
            //NFC가 설정 안되어 있음
            intent = new Intent().putExtra("param", "");
            setResult(RESULT_NOT_ENABLE, intent);
            finish();
        }

        // Set up the Pending Intent
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The UI switches to the check animation and scan-done text, and the cancel button is
        // hidden without being removed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 최종화면을 보여주기위한 증가 에니메이션을 위해 텍스트를 변경한다.
                Glide.with(ALinkClientManager.this).load(R.raw.alink_check_ani).into(loadingImage);
                subStatusText.setText("");
                statusText.setText(R.string.alink_scan_done);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 취소 버튼을 그대로 사용하기 때문에 안보이게만 처리한다.
                        cancelButton.setVisibility(View.INVISIBLE);
                    }
                });
                // After 800 ms the guideline moves to 100 percent, which widens the layout for the
                // closing animation.
                new Handler().postDelayed(new Runnable() {
                    // 애니메이션 딜레이 시간을 가진다.

                    @Override
                    public void run() {
                        // 레이아웃 size를 추가한다. (애니메이션을 위해서)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                guideline.setGuidelinePercent(1.0f);
                            }
                        });
                    }
                }, 800);
            }
        });
        /**
         * Extract the NDEF Message
         */
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The serial is the tag hardware id as uppercase hex with its bytes in reverse order.
        String serial = bytesToHex(tag.getId());

        NdefMessage[] msgs = getNdefMessages(intent);

        if (msgs != null && msgs.length > 0) {

            // Only the first record of the first NDEF message is read.
            NdefRecord record = msgs[0].getRecords()[0];


            String payload = "";
            byte[] payloadByte = record.getPayload();

            if (payloadByte == null || payloadByte.length == 0) {
                intent = new Intent().putExtra("param", "");
                setResult(RESULT_MESSAGE_WRITE_ERROR, intent);
                finish();
                return;
            }

            byte headerByte = payloadByte[0];
            // This reads the NDEF text record status byte. Bit 0x40 chooses UTF-16 over UTF-8, and
            // the low bits give the language code length. For example, header 0x02 with "enXYZ"
            // gives UTF-8, a length of 2 and a payload of "XYZ".
            int textEncoding = (headerByte & 0x40) == 0 ? 0 : 1;
            int languageCodeLength = headerByte & 0x1f;
            byte[] textBytes =
                    Arrays.copyOfRange(payloadByte, 1, payloadByte.length);

            String text = new String(textBytes, textEncoding == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);

            // The language length is compared with the decoded character count, so substring below
            // cannot go out of range.
            if (languageCodeLength > text.length()) {
                intent = new Intent().putExtra("param", "");
                setResult(RESULT_MESSAGE_WRITE_ERROR, intent);
                finish();
                return;
            }

            payload = text.substring(languageCodeLength);
            if (payload.startsWith("totpay://")) {
                payload = payload.substring(payload.indexOf("=") + 1);
            }

            if (clientParam == null) {
                clientParam = new ALinkClientParam();
            }
            clientParam.tag_id = payload;
            clientParam.tag_serial = serial;
            // Both sending branches return without finish, because their post callback sets the
            // result and finishes later.
            if (selectiveFlag) {
                sendSelectivePayload(clientParam, asyncFlag, null);
                return;
            }
            else if(sendPayloadFlag)
            {
                dispatchPayload(clientParam, asyncFlag, null);
                return;
            }
            else
            {
                // 태그정보만 보여주는 Activity 이므로 payload 정보도 넣어준다.
                intent = new Intent();
                // For example, payload "ABC" and serial "0A1B" give {"tag_id":"ABC",
                // "tag_serial":"0A1B"}, with the values inserted as they are.
                String param = String.format("{\"tag_id\":\"%s\", \"tag_serial\":\"%s\"}", payload, serial);
                intent.putExtra("param", param );
                setResult(RESULT_DATA_READ_OK, intent);
            }
        } else {

            intent = new Intent().putExtra("param", "");
            setResult(RESULT_MESSAGE_WRITE_ERROR, intent);
        }

        finish();
    }

    /**
     * The method returns null when the intent has no NDEF extra, and otherwise casts each parcel
     * to NdefMessage in order.
     */
    public final NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        Parcelable[] rawMsgs =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }
        return msgs;
    }

    @Override
    public void onPause()
    {
        // A tag dispatch pauses the activity before onNewIntent, and onResume schedules a fresh
        // full timeout. The countdown therefore restarts after every pause.
        if (timeoutHandler != null) {
            // 대기 중인 타임아웃을 취소한다.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        nfcAdapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        rootLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // With null filters and tech lists, every tag discovered while the activity is resumed is
        // delivered to it.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);

        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().putExtra("param", "");
                setResult(RESULT_TIMEOUT, intent);
                finish();
            }
        }, timeoutSeconds * 1000);
    }

    /*=======================================
        Private Methods
      =======================================*/

    public final static byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
    // 바이트 순서를 뒤집어 16진수 문자열로 만든다.
    public static String bytesToHex(byte[] bytes) {
        // For example, the bytes {0x01, 0xAB} give "AB01", and an empty array gives "".
        byte[] hexChars = new byte[bytes.length * 2];
        for (int i = bytes.length - 1, j = 0; i >= 0; i--, j++) {
            int value = bytes[i] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[value >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }
}
