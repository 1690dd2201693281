/*
 * Sends form-encoded POST requests and returns the response body as one trimmed string. post runs
 * only when the license check passes. It opens the connection, applies applyDefaultTls to HTTPS
 * connections, writes the body built by buildQueryString, and then reads either the success stream
 * or the error stream. The reader, writer and connection are closed in finally, and an empty
 * answer to a request that had parameters is turned into error 1105.
 */
package app.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.constants.Constants2;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

/**
 * Class Name : HttpRequester.java<br>
 * Description : HTTP 프로토콜 파라미터 전달</br>
 */
public class HttpRequester {

    /**
     * <p>
     *  POST 방식으로 파라미터를 전달한다.
     * </p>.
     * @param context 컨텍스트
     * @param requestURL URL
     * @param params 전달파라미터
     * @param timeout timeout
     * @return 응답 문자열
     * @throws ExafeException 예외처리
     */
    public static String post(Context context, String requestURL, final Map<String, String> params, int timeout) throws ExafeException {
        // Stays empty when the license check fails, so the method then returns "" without sending
        // anything.
        String response = "";
        if(LicenseManager.getCheckLicense())
        {
            HttpURLConnection conn = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                // A blank URL raises 1202. The catches below do not handle it, so it leaves the
                // method once the finally block has run.
                if(SecurityUtil.isNotBlank(requestURL)){
                    URL url=new URL(requestURL);
                    conn = (HttpURLConnection) url.openConnection();
                    if (conn instanceof HttpsURLConnection) {
                        applyDefaultTls((HttpsURLConnection)conn);
                    }
                    // The same value, in milliseconds, limits both connecting and reading; 0 means
                    // no limit.
                    conn.setReadTimeout(timeout);
                    conn.setConnectTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    //request
                    writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), Constants2.CHARSET));
                    // The body is written and flushed before getResponseCode, which completes the
                    // request.
                    writer.write(buildQueryString(params));
                    writer.flush();

                    //response
                    int responseCode = conn.getResponseCode();
                    // Codes 200 to 299 are read from the normal stream and all others from the
                    // error stream. When there is no error stream, an IOException is raised and
                    // logged, and response stays empty.
                    if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), Constants2.CHARSET));
                    }else {
                        InputStream errStream = conn.getErrorStream();
                        if (errStream == null) {
                            throw new IOException("Empty error response: " + responseCode);
                        }
                        reader = new BufferedReader(new InputStreamReader(errStream, Constants2.CHARSET));
                    }

                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // readLine drops line breaks, so a body of "a\nb" becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    response = buffer.toString().trim();
                    // params must be non-null, since size() is called on it. A 404 to a request
                    // without parameters counts as an empty response.
                    if (params.size() == 0 && responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        response = "";
                    }
                } else {
                    throw new ExafeException(context, 1202, ExafeMsgHandler.getErrorMessage(1202));
                }
            }catch (MalformedURLException e) {
                // MalformedURLException is also an IOException; either one is only logged, which
                // leaves response empty.
                LogManager.printStackTrace(e);
            } catch (IOException e) {
                LogManager.printStackTrace(e);
            }finally{
                // Each close has its own try, so a failure in one does not skip the others.
                try {
                    if(reader != null){
                        reader.close();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
                try {
                    if(writer != null){
                        writer.close();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
                try {
                    if(conn != null){
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
            // Calls without parameters may therefore return an empty string without an error.
            if(!SecurityUtil.isNotBlank(response) && params.size() != 0) throw new ExafeException(context, 1105, ExafeMsgHandler.getErrorMessage(1105));
        }
        return response;
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order; for example, {"a b":
     * "x&y"} gives "a+b=x%26y". A null map gives an empty string.
     */
    public static String buildQueryString(Map<String, String> postData)  {
        StringBuffer result = null;
        try {
            result = new StringBuffer();
            if(postData != null){
                boolean isFirst = true;
                for (Map.Entry<String, String> pair : postData.entrySet()) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        result.append("&");
                    }
                    result.append(URLEncoder.encode(pair.getKey(), Constants2.CHARSET));
                    result.append("=");
                    result.append(URLEncoder.encode(pair.getValue(), Constants2.CHARSET));
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.printStackTrace(e);
        }
        return result.toString();
    }

    // 시스템 기본 인증서 검증을 사용하는 TLS 소켓 팩토리를 설정한다.
    public static void applyDefaultTls(HttpsURLConnection conn) {
        try {
            // Null key and trust managers make the context use the platform defaults. On failure
            // the exception is logged and the connection keeps its own default factory.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            LogManager.printStackTrace(e);
        }
    }

}
