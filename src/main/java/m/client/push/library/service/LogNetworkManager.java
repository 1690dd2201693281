/*
 * Sends HTTP requests through one Volley RequestQueue and uses them to upload error reports to a
 * log server. getInstance creates the singleton and the queue on first call and stores the latest
 * context in a static field. uploadLog later reads that context for device, push and storage
 * lookups. uploadLog packs device and push details with the error text into a JSON string and
 * POSTs it to the stored LOG_SERVER_URL. On failure it re-sends from the result callback, counting
 * attempts in the static retryCount shared by all uploads.
 */
package m.client.push.library.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogNetworkManager {
    public static LogNetworkManager instance;

    public static RequestQueue requestQueue;

    /**
     * Static and shared by every upload in flight, so concurrent failing uploads advance and reset
     * the same counter.
     */
    public static int retryCount = 0;

    public final int maxRetries = 2;

    public static Context context;

    /**
     * Subclasses are tested before superclasses: in Volley, NoConnectionError extends
     * NetworkError, so testing NetworkError first would hide it. Error types outside this list are
     * not logged.
     */
    public static void logVolleyError(VolleyError error) {
        String err = null;
        if (error instanceof TimeoutError) {
            err = "TimeOutError";
        } else if (error instanceof NoConnectionError) {
            err = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            err = "AuthFailureError";
        } else if (error instanceof ServerError) {
            err = "ServerError";
        } else if (error instanceof NetworkError) {
            err = "NetworkError";
        } else if (error instanceof ParseError) {
            err = "ParseError";
        }

        if(err != null)
            Logger.e(err);
    }

    /**
     * Uses the same classification as logVolleyError but always returns a name, "unknown" for any
     * other type; requestPOST passes it to onResultObject.
     */
    public static String getErrorName(VolleyError error) {
        String err = null;
        if (error instanceof TimeoutError) {
            err = "TimeOutError";
        } else if (error instanceof NoConnectionError) {
            err = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            err = "AuthFailureError";
        } else if (error instanceof ServerError) {
            err = "ServerError";
        } else if (error instanceof NetworkError) {
            err = "NetworkError";
        } else if (error instanceof ParseError) {
            err = "ParseError";
        } else {
            err = "unknown";
        }

        return err;
    }

    /**
     * The queue is built from the context of the first call only, and each later call just
     * replaces the static context. getInstance must run at least once before uploadLog, which
     * reads that context.
     */
    public static LogNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogNetworkManager();
            requestQueue = Volley.newRequestQueue(context);
        }
        LogNetworkManager.context = context;
        return instance;
    }

    public void requestGET(final String url, final String data, final LogNetworkManagerCallback callback) {
        Logger.i(url + data);
        // data is appended after "?" as given, so it must already be an encoded query string.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url + "?" + data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(response);
                callback.onResult(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logVolleyError(error);
                callback.onResult(false);
            }
        });
        requestQueue.add(jsObjRequest);
    }

    public void requestPOST(final String url, final HashMap<String, String> data, final LogNetworkManagerCallback callback) {
        Logger.i(url + data.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(response);
                callback.onResult(true);
                callback.onResultObject(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logVolleyError(error);
                callback.onResult(false);
                callback.onResultObject(getErrorName(error));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return data;
            }
        };

        // Sets a 60-second timeout with zero Volley retries, so each request is tried once;
        // repeats come only from uploadLog's callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    public void sendErrorLog(String error) {
        uploadLog(error, 0);
    }


    /**
     * 에러 로그를 로그 서버로 전송. 실패 시 maxRetries 회까지 재시도한다.
     */
    public final void uploadLog(final String error, final int retry) {
        final HashMap<String, String> data = new HashMap<String, String>();

        JSONObject userData = new JSONObject();
        try {
            PushConfigInfo pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(context);

            String libVersion = "5.1.2.22, (2025.04.11)";
            Date dateNow = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");

            userData.put("lib-version", libVersion);
            userData.put("deviceid", PushUtils.getDeviceId(context));
            userData.put("cuid", PushHandler.getInstance().getPushCuid(context));
            userData.put("psid", PushHandler.getInstance().getPushPsid(context));
            userData.put("pushtype", pushConfigInfo.getPushType());
            userData.put("policy", pushConfigInfo.getServerPolicy());
            userData.put("model", Build.MODEL);
            userData.put("OS-version", Build.VERSION.SDK_INT);
            userData.put("time", formatter.format(dateNow).toString());
            userData.put("retry count :", retry+"");
            userData.put("error", error+"");

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                // toString(1) indents the JSON by one space per level; any failure here is
                // swallowed and leaves data without a "log" entry.
                data.put("log", userData.toString(1));
            } catch (Exception e) {
            }

            String serverUrl = PushUtils.getStringFromStorage("LOG_SERVER_URL", context, "");
            // With no stored server URL, nothing is posted and no retry happens.
            if (!TextUtils.isEmpty(serverUrl)) {

                LogNetworkManagerCallback resultCallback = new LogNetworkManagerCallback() {
                    @Override
                    public void onResult(boolean succseeful) {

                        // Worked trace with maxRetries 2: the first failure sends retry 1 and the
                        // second sends retry 2. The third failure finds retryCount 2, which is not
                        // below 2, and resets it, so an error is posted at most three times. Any
                        // success also resets the counter to 0.
                        if (succseeful == false && retryCount < maxRetries) {
                            try {
                                // The 200 ms pause blocks whichever thread delivers the Volley
                                // callback until the next attempt is queued.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            uploadLog(error, ++retryCount);
                        }else{
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onResultObject(String data) {
                    }
                };

                // "putAppLog.ctl" is appended directly, so the stored URL needs its own trailing
                // separator.
                this.requestPOST(serverUrl +  "putAppLog.ctl", data, resultCallback);
            }
        }
    }



}
