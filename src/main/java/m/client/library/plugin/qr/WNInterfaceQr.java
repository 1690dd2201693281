/*
 * Web-callable plugin that opens a barcode or QR scanning activity and hands its result back to
 * JavaScript. wn2PluginQrScan picks one of three scanner activities from libType. The chosen start
 * method launches it under this plugin's requestCode and immediately returns a PROCESSING or FAIL
 * status. onPluginActivityResult later receives the scanner's JSON. On success the text is checked
 * as GS1 data and as embedded JSON, then escaped and passed to WNCBTakeQRCode with the caller's
 * callback, while a cancel sends a CANCEL result the same way.
 */
package m.client.library.plugin.qr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.zxing.client.android.Gs1Parser;

import java.util.Iterator;
import java.util.Map;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <pre>
 * QR 코드 스캔 Plugin
 */
public class WNInterfaceQr extends PluginInterface {
    public final String logTag = "Plugin QRCode";
    /**
     * Computed from the class hash code plus a fixed offset, so every instance of this class
     * shares the same value; results carrying any other code are ignored in
     * onPluginActivityResult.
     */
    public final int requestCode = this.getClass().hashCode() + 65281;			// 결과값을 받기 위한 request Code 값. 각 플러그인별로 고유해야 함
    public String versionInfo = "version  \t\t[ 2.1.5.24]";
    public String releaseDateInfo = "release_date \t[ 2025.07.16 ]";
    public String pluginName = "name\t\t\t[ " + logTag + "]";

    /**
     * Default scanner activity class names, resolved through ClassManager; a non-empty page
     * parameter overrides them.
     */
    public final String barcodeActivityPage = "com.google.zxing.client.android.BarcodeActivity";
    public final String captureActivityPage = "com.google.zxing.client.android.CaptureActivity";
    public final String qrScannActivityPage = "com.google.zxing.client.android.QRScannActivity";


    /**
     * QR 코드 스캔 Plugin 생성자
     */
    public WNInterfaceQr(AbstractActivity context, WebView webView) {
        super(context, webView);
    }
    /**
     * <pre>
     * QR 코드 스캔 시작
     */
    public String wn2PluginQrScan(String jsonParam) {
        // Routes by libType, case-insensitively: "zxing" starts the QRScannActivity page, and
        // "zbar" starts the CaptureActivity page. An empty, absent, unknown or unparseable value
        // starts the BarcodeActivity page. The start method receives the raw jsonParam, not the
        // normalised string.
        String libType = "";
        try {
            // param jsonString 여러줄로 들어오는 것들 한줄 처리
            JSONObject jsonObj = new JSONObject(Utils.convertStandardJSONString(jsonParam));
            libType = jsonObj.optString("libType", "");
        }catch (JSONException e){
            // libType이 비어 있으면 기본 바코드 화면 사용
        }

        if (TextUtils.isEmpty(libType)) {
            return startBarcodeScan(jsonParam);
        } else {
            if (libType.equalsIgnoreCase("zxing")) {
                return startQrScannScan(jsonParam);
            } else if (libType.equalsIgnoreCase("zbar")) {
                return startCaptureScan(jsonParam);
            } else {
                return startBarcodeScan(jsonParam);
            }
        }
    }

    /**
     * <pre>
     * QR 코드 스캔 Activity 시작
     */
    public final String startBarcodeScan(String jsonParam) {
        // Only this screen gets the filterType ALL extra. If jsonParam fails to parse or lacks
        // callback, the returned status becomes FAIL with the error text. The activity is still
        // launched, with whatever cb_func and page had been read before the failure.
        JSONObject jsonResult = new JSONObject();
        String cb_func = "";
        String activityPage = barcodeActivityPage;
        try {
            jsonResult.put("status", "PROCESSING");

            // A null or empty jsonParam skips parsing, so the scan starts with the default page
            // and an empty callback while status stays PROCESSING.
            if (!TextUtils.isEmpty(jsonParam)) {
                JSONObject json = null;
                json = new JSONObject(jsonParam);
                cb_func = json.getString("callback");        // 콜백함수
                String page = json.optString("page");
                if (!TextUtils.isEmpty(page)) {
                    activityPage = page;
                }
            }
        } catch (Exception e) {
            PLog.i(logTag, "Exception: " + e.getMessage());
            try {
                jsonResult.put("status", "FAIL");
                jsonResult.put("error", "Error Message: " + e.getMessage());
            } catch (JSONException ex) {
                PLog.i(logTag, "Exception: " + ex.getMessage());
            }
        }

        // ClassManager resolves activityPage by name in the application context. The locationPath
        // extra casts callerObject to MainActivity, so any other AbstractActivity would throw
        // ClassCastException here.
        Intent intent = new Intent(callerObject, ClassManager.getClass(callerObject.getApplicationContext(), activityPage));
        intent.putExtra("cb_func", cb_func);
        intent.putExtra("filterType", "ALL");
        intent.putExtra("jsonData", jsonParam);
        // QR/바코드 화면의 상위 페이지 path 전달
        intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentMPWebView().getFilePath());

        // Registers the launch under this plugin's class name and requestCode, the code that
        // onPluginActivityResult checks.
        callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent, requestCode);

        // Returned synchronously, before any scan result exists; the scan outcome arrives later
        // through the JavaScript callback.
        return jsonResult.toString();
    }

    /**
     * <pre>
     * QR 코드 스캔 Activity 시작
     */
    public final String startCaptureScan(String jsonParam) {
        // Same flow as startBarcodeScan with the CaptureActivity default and without the
        // filterType extra.
        JSONObject jsonResult = new JSONObject();
        String cb_func = "";
        String activityPage = captureActivityPage;
        try {
            jsonResult.put("status", "PROCESSING");

            if (!TextUtils.isEmpty(jsonParam)) {
                JSONObject json = null;
                json = new JSONObject(jsonParam);
                cb_func = json.getString("callback");        // 콜백함수
                String page = json.optString("page");
                if (!TextUtils.isEmpty(page)) {
                    activityPage = page;
                }
            }
        } catch (Exception e) {
            PLog.i(logTag, "Exception: " + e.getMessage());
            try {
                jsonResult.put("status", "FAIL");
                jsonResult.put("error", "Error Message: " + e.getMessage());
            } catch (JSONException ex) {
                PLog.i(logTag, "Exception: " + ex.getMessage());
            }
        }

        Intent intent = new Intent(callerObject, ClassManager.getClass(callerObject.getApplicationContext(), activityPage));

        intent.putExtra("cb_func", cb_func);
        intent.putExtra("jsonData", jsonParam);
        // QR/바코드 화면의 상위 페이지 path 전달
        intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentMPWebView().getFilePath());

        callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent, requestCode);

        return jsonResult.toString();
    }

    /**
     * <pre>
     * QR 코드 스캔 Activity 시작
     */
    public final String startQrScannScan(String jsonParam) {
        // Same flow as startCaptureScan with the QRScannActivity default.
        JSONObject jsonResult = new JSONObject();
        String cb_func = "";
        String activityPage = qrScannActivityPage;
        try {
            jsonResult.put("status", "PROCESSING");

            if (!TextUtils.isEmpty(jsonParam)) {
                JSONObject json = null;
                json = new JSONObject(jsonParam);
                cb_func = json.getString("callback");        // 콜백함수
                String page = json.optString("page");
                if (!TextUtils.isEmpty(page)) {
                    activityPage = page;
                }
            }
        } catch (Exception e) {
            PLog.i(logTag, "Exception: " + e.getMessage());
            try {
                jsonResult.put("status", "FAIL");
                jsonResult.put("error", "Error Message: " + e.getMessage());
            } catch (JSONException ex) {
                PLog.i(logTag, "Exception: " + ex.getMessage());
            }
        }

        Intent intent = new Intent(callerObject, ClassManager.getClass(callerObject.getApplicationContext(), activityPage));

        intent.putExtra("cb_func", cb_func);
        intent.putExtra("jsonData", jsonParam);
        // QR/바코드 화면의 상위 페이지 path 전달
        intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentMPWebView().getFilePath());

        callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent, requestCode);

        return jsonResult.toString();
    }

    /**
     * resultJsonData is parsed before the request code is checked, so malformed data from any
     * plugin's result only logs a JSONException.
     */
    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, String resultJsonData) {
        PLog.i(logTag, "[onPluginActivityResult]");
        try {
            JSONObject jsonData = new JSONObject(resultJsonData);

            //다른 플러그인일 때 리턴
            if (requestCode != this.requestCode) return;

            // A successful scan requires cb_func and cb_data in the result JSON; cb_format is
            // optional and becomes an empty string when absent. Any other result code takes the
            // cancel path below.
            if (resultCode == Activity.RESULT_OK) {
                String cb_func = jsonData.getString("cb_func");
                /** QR 스캔 결과 데이터 */
                final String cbData = jsonData.getString("cb_data");
                /** QR 스캔 결과 포맷 */
                final String cbFormat = jsonData.optString("cb_format");

                // Both branches build the reply on the UI thread, where WebView.loadUrl must be
                // called.
                callerObject.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            boolean isJsonObject = false;
                            boolean isUrlEscaped = false;
                            String _cbData = cbData;
                            // 0x1D is the ASCII group separator used in GS1 element strings. Data
                            // containing it goes to Gs1Parser.parse, and other data goes to
                            // parseGs1Sequential. The separator-free copy is what the JSON parse
                            // below reads.
                            String _cbDataWithoutGs = _cbData.replace(((char) 0x1D) + "", "");
                            Map<String, String> gs1Map;
                            if(_cbData.contains(((char) 0x1D) + "")) {
                                gs1Map = Gs1Parser.parse(_cbData);
                            } else {
                                gs1Map = Gs1Parser.parseGs1Sequential(_cbData);
                            }
                            JSONObject jsonObj = new JSONObject();
                            try {
                                JSONTokener tokener = null;
                                // A leading slash is skipped before testing for JSON, so /{"a":1}
                                // counts as an object. The test only reads the first value, so
                                // trailing text after a complete object still passes.
                                if(_cbData.startsWith("/")) {
                                    tokener = new JSONTokener(_cbData.substring(1));
                                } else {
                                    tokener =  new JSONTokener(_cbData);
                                }

                                Object obj = null;
                                if((obj = tokener.nextValue()) instanceof JSONObject) {
                                    try {
                                        // Re-parses the object from the copy without group
                                        // separators and copies its keys into jsonObj. If that
                                        // parse fails, jsonObj stays empty while isJsonObject is
                                        // still set, so text becomes {}.
                                        JSONObject newJsonObj = new JSONObject(_cbDataWithoutGs.startsWith("/") ? _cbDataWithoutGs.substring(1) : _cbDataWithoutGs);
                                        Iterator<String> iterKey = newJsonObj.keys();
                                        while (iterKey.hasNext()) {
                                            String key = iterKey.next();
                                            Object value = newJsonObj.get(key);
                                            jsonObj.put(key, value);
                                        }
                                    }catch (Exception ex) {}
                                    isJsonObject = true;
                                }
                            }catch (Exception ex) {}

                            // result always carries status SUCCESS and format; parsed is added
                            // only when GS1 fields were found.
                            JSONObject result = new JSONObject();
                            result.put("status", "SUCCESS");
                            result.put("format", cbFormat);

                            // mapObject
                            JSONObject jsonGS1 = new JSONObject();
                            if(gs1Map != null && !gs1Map.isEmpty()) {
                                Iterator<String> iter = gs1Map.keySet().iterator();
                                while(iter.hasNext()) {
                                    String key = iter.next();
                                    String value = gs1Map.get(key);
                                    jsonGS1.put(key, value);
                                }
                                result.put("parsed", jsonGS1);
                            }

                            // Picks text in priority order: the embedded JSON object as a string,
                            // then the GS1 fields as a JSON string, then the raw data.
                            if(isJsonObject) {
                                // JSONObject
                                String jsonObjString = jsonObj.toString();
                                result.put("text", jsonObjString);
                            } else if(gs1Map != null && !gs1Map.isEmpty()) {
                                String jsonGS1String = jsonGS1.toString();
                                result.put("text", jsonGS1String);
                            } else {
                                // Raw data containing a quote or slash goes through Utils.toJS and
                                // then escape, which percent-encodes everything except letters and
                                // digits; that is why the later % encoding is skipped for it.
                                if(_cbData.contains("\'") || _cbData.contains("/")) {
                                    String stringValue = Utils.toJS(_cbData);
                                    stringValue = WNInterfaceQr.escape(stringValue);
                                    isUrlEscaped = true;
                                    Logger.i(stringValue);
                                    result.put("text", stringValue);
                                } else {
                                    result.put("text", _cbData);
                                }
                            }

                            String escapedResult = result.toString();
                            // Backslashes are doubled first so the backslashes added for quotes
                            // and newlines are not doubled again. The string then fits inside the
                            // single-quoted JavaScript argument, and carriage returns are dropped.
                            escapedResult = escapedResult.replace("\\", "\\\\");
                            escapedResult = escapedResult.replace("'", "\\'");
                            escapedResult = escapedResult.replace("\n", "\\n");
                            escapedResult = escapedResult.replace("\r","");
                            // For example, 50% becomes 50%25, which the URL decoding turns back
                            // into 50%.
                            if (!isUrlEscaped) {
                                // javascript: URL은 로드 시 퍼센트 디코딩되므로 '%' 문자를 그대로 전달되도록 인코딩
                                escapedResult = escapedResult.replace("%", "%25");
                            }

                            final StringBuilder sb = new StringBuilder("javascript:");
                            // cb_func is inserted unquoted, so it is evaluated as a JavaScript
                            // expression such as a function name, while the result JSON goes in as
                            // a string literal.
                            sb.append("WNCBTakeQRCode(" + cb_func + ", '" + escapedResult + "');");
                            Logger.i(sb.toString());
                            webView.loadUrl(sb.toString());
                        } catch (JSONException ex) {
                            PLog.printTrace(ex);
                        }
                    }
                });
                return;
            }

            // On the cancel path a missing cb_func is logged and an empty callback is used.
            String cb_func = "";
            try {
                cb_func = jsonData.getString("cb_func");
            } catch (Exception ignore) {
                PLog.i(logTag, "Exception: " + ignore.getMessage());
            }

            // A non-empty event value sets text to top_before instead of an empty string.
            String event = jsonData.optString("event");


            String cancelCallback = cb_func;
            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", "CANCEL");
                        result.put("text", "");
                        if (!TextUtils.isEmpty(event))
                            result.put("text", "top_before");
                        // This result JSON is inserted without the escaping used on the success
                        // path; it holds only the fixed status and text values.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("javascript:WNCBTakeQRCode(" + cancelCallback);
                        buffer.append(",'");
                        buffer.append(result.toString());
                        buffer.append("');");
                        webView.loadUrl(buffer.toString());
                        Logger.i(buffer.toString());

                    } catch (JSONException ex) {
                        PLog.printTrace(ex);
                    }
                }
            });
            return;

        } catch (JSONException e) {
            PLog.i(logTag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Percent-encodes every character except letters and digits. Code points below 0x100 become %
     * plus two lowercase hex digits, and higher ones %u plus their hex digits. For example, a
     * space gives %20, a newline %0a and U+4E2D gives %u4e2d. isLowerCase and isUpperCase also
     * accept non-ASCII letters, which pass through unchanged.
     */
    public static String escape(String s) {
        StringBuffer sbuf = new StringBuffer();
        int l = s.length();

        // Reserves room for the longest per-character output, six characters as in %u4e2d.
        sbuf.ensureCapacity(l*6);

        int ch = 0;

        for (int i = 0 ; i < l ; i++) {
            ch = s.charAt(i);
            // unescaped filtering.
            if(Character.isDigit((char) ch) || Character.isLowerCase((char) ch) || Character.isUpperCase((char) ch))
                sbuf.append((char)ch);
            else if (ch < 0x100){
                sbuf.append("%");
                // Pads single hex digits, so a tab (0x09) becomes %09 rather than %9.
                if (ch < 0x10) sbuf.append("0");
                sbuf.append(Integer.toString(ch, 16));
            }else{
                sbuf.append("%u");
                sbuf.append(Integer.toString(ch, 16));
            }
        }
        return sbuf.toString();
    }

    /**
     * Writes the plugin name, version and release strings to the log as a warning when the plugin
     * is created.
     */
    @Override
    public void onPluginCreate(Activity context) {
        Logger.w("==================================\n" + pluginName + "\n" + versionInfo + "\n" + releaseDateInfo);
    }

}
