/*
 * Downloads one URL to a local file on a background thread that the constructor starts at once,
 * and reports the outcome through an HttpDownloadInterface callback. The worker builds an Apache
 * HttpClient with the given timeout, sends a GET or POST whose headers and body come from JSON
 * strings, and attaches cookies. On HTTP 200 it picks a file name from Content-Disposition, the
 * caller's filename or the URL path, checks that the target stays under the save directory, and
 * streams the body to disk with progress calls. stopDownload sets a volatile flag and aborts the
 * request the worker published under lock. Received cookies are copied to the WebView
 * CookieManager and a stored session variable.
 */
package m.client.library.addon.netext;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.RequiresApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.networks.http.RequestParams;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloadManager {

    /**
     * Bytes read per loop pass while copying the response body to the file.
     */
    public final int bufferSize = 4096;
    /**
     * Default User-Agent, sent when the header JSON has no "User-Agent" key.
     */
    public final String userAgent = "M Addon NetExt Agent";

    public Context context;

    public HttpDownloadInterface callback;
    /**
     * Set only when the constructor argument equals "Y"; when false, FileRenamePolicy decides the
     * output file.
     */
    public boolean overwrite = false;
    /**
     * Milliseconds, used alike for the connection-manager wait, the connect timeout and the socket
     * read timeout.
     */
    public int timeout = 5000;

    /**
     * stopDownload acts only when its argument equals this value.
     */
    public String url = null;

    /**
     * Volatile because stopDownload sets it on the caller's thread while the worker thread polls
     * it between steps.
     */
    public volatile boolean stopped = false;
    /**
     * Guards getRequest and postRequest: the worker publishes and clears them, and stopDownload
     * aborts them, each under this lock.
     */
    public Object lock = new Object();
    public HttpGet getRequest = null;
    public HttpPost postRequest = null;

    /**
     * Every method is called on the worker thread. onFail gets status -1 for local errors such as
     * a bad URI, an I/O failure or a rejected path.
     */
    public interface HttpDownloadInterface {
        public void onSuccess(int statusCode, JSONObject header, JSONObject body);
        public void onFail(int statusCode, JSONObject header, String error);
        public void onProgress(long totalSize, long downloadedSize);
    }

    /**
     * overwrite and timeout are parsed here on the caller's thread, so a non-numeric timeout
     * throws NumberFormatException from the constructor and no thread is started.
     */
    public HttpDownloadManager(Context context, HttpDownloadInterface callback, final String url, final String saveDir, final String action, final String header, final String body, final String encoding, final String timeout, final String overwrite, final String filename) {
        this.context = context;
        this.callback = callback;
        this.overwrite = overwrite.equals("Y");
        this.timeout = Integer.parseInt(timeout);
        this.url = url;

        Thread th = new Thread() {
            public void run() {
                // outputPath may gain a subdirectory taken from Content-Disposition; basePath
                // keeps the original root for the containment check.
                String outputPath = IOUtils.getRealPath(context, saveDir);
                final String basePath = outputPath;
                URI u = null;
                try {
                    u = new URI(url);
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                    // A malformed URL fails before any network work, with an empty header object.
                    callback.onFail(-1, new JSONObject(), ex.getLocalizedMessage());
                    return;
                }

                if ( stopped ) {
                    // interrupt() only flags this worker thread; the return skips all callbacks,
                    // so a stopped download reports nothing here.
                    interrupt();
                    return;
                }

                // A URL without a scheme is treated as plain http; only https gets the custom
                // socket factory.
                String scheme = u.getScheme() == null ? "http" : u.getScheme();
                boolean isSSL = "https".equalsIgnoreCase(scheme);

                // The registry holds only https on port 443 and is used only for SSL clients;
                // plain clients keep DefaultHttpClient's default schemes.
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                if (isSSL) {
                    schemeRegistry.register(new Scheme("https", CommonLibUtil.getSocketFactory(scheme, true), 443));
                }

                final BasicHttpParams httpParams = new BasicHttpParams();
                ConnManagerParams.setTimeout(httpParams, HttpDownloadManager.this.timeout);
                HttpConnectionParams.setConnectionTimeout(httpParams, HttpDownloadManager.this.timeout);
                HttpConnectionParams.setSoTimeout(httpParams, HttpDownloadManager.this.timeout);
                HttpConnectionParams.setTcpNoDelay(httpParams, true);
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                // With Expect: 100-continue off, a POST body is sent right away instead of waiting
                // for an interim server reply.
                HttpProtocolParams.setUseExpectContinue(httpParams, false);
                HttpProtocolParams.setContentCharset(httpParams, encoding);
                DefaultHttpClient client = null;
                if (isSSL) {
                    SingleClientConnManager mgr = new SingleClientConnManager(httpParams, schemeRegistry);
                    client = new DefaultHttpClient(mgr, httpParams);
                } else {
                    client = new DefaultHttpClient(httpParams);
                }

                // Declared outside the try so the finally block can close whatever was opened on
                // any path.
                BufferedInputStream input = null;
                BufferedOutputStream output = null;
                JSONObject jsonHeaders = null;

                // True when a header key matching "Content-type" in any letter case has a value
                // containing application/json; it selects a raw JSON body over a form body.
                boolean isJsonHeader = false;

                try {
                    // If the header JSON is malformed, the error is only printed, jsonHeaders
                    // stays null and the request goes out with no caller headers.
                    RequestParams headers = new RequestParams(encoding);
                    if (header != null && header.length() > 0) {
                        try {
                            jsonHeaders = new JSONObject(header);
                            Iterator i = jsonHeaders.keys();
                            while (i.hasNext()) {
                                String k = (String)i.next();
                                headers.put(k, jsonHeaders.getString(k));
                                if(k.equalsIgnoreCase("Content-type")){
                                    if(jsonHeaders.getString(k).toLowerCase().contains("application/json"))
                                        isJsonHeader = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if ( stopped ) {
                        interrupt();
                        return;
                    }

                    // Any action other than POST, in any letter case, takes the GET branch.
                    if (action.equalsIgnoreCase("POST")) {
                        HttpPost post = new HttpPost(url);

                        // Published so stopDownload can abort the request while execute is
                        // blocked.
                        synchronized(lock) {
                            postRequest = post;
                        }

                        Enumeration<String> keys = headers.getKeys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement();
                            post.addHeader(key, (String)headers.get(key));
                        }

                        if (body != null && body.length() > 0) {
                            try {
                                // jsonHeaders is non-null here because isJsonHeader is only set
                                // after it parsed. optString looks up the exact key
                                // "Content-type", so a caller key spelled "Content-Type" misses
                                // and the default is used, e.g. "application/json; charset=UTF-8"
                                // for encoding UTF-8; setHeader replaces the copies added above.
                                if(isJsonHeader){
                                    JSONObject jsonbodys = new JSONObject(body);
                                    new StringBuilder().append("StringEntity:: ").append(jsonbodys.toString());
                                    StringEntity entity = new StringEntity(jsonbodys.toString(), encoding);
                                    post.setEntity(entity);
                                    post.setHeader("Accept", "application/json");

                                    post.setHeader("Content-type", jsonHeaders.optString("Content-type", "application/json"+"; charset="+encoding));
                                    post.setHeader("User-Agent", jsonHeaders.optString("User-Agent", userAgent));
                                }else{
                                    // Each top-level key of the body JSON becomes one form field.
                                    // Any error while building either body is only printed, and
                                    // the POST is sent without a body.
                                    List<NameValuePair> params = new ArrayList<>();
                                    JSONObject jsonbodys = new JSONObject(body);
                                    Iterator i = jsonbodys.keys();
                                    while (i.hasNext()) {
                                        String k = (String)i.next();
                                        String v = jsonbodys.getString(k);
                                        params.add(new BasicNameValuePair(k, v));
                                    }
                                    post.setEntity(new UrlEncodedFormEntity(params, encoding));
                                    post.setHeader("User-Agent", jsonHeaders != null ? jsonHeaders.optString("User-Agent", userAgent) : userAgent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Cookies are added last, after the caller's headers and User-Agent.
                        getCookie(u, post);

                        // Only header names are logged, not values.
                        Header[] h = post.getAllHeaders();
                        for (Header hh : h) {
                            Logger.e(hh.getName());
                        }

                        // Blocks until response headers arrive; an abort from stopDownload may end
                        // it with an IOException, which the outer catch reports as onFail with -1.
                        HttpResponse response = client.execute(post);

                        int statusCode = response.getStatusLine().getStatusCode();

                        if ( stopped ) {
                            interrupt();
                            return;
                        }

                        // Any status other than 200, including other 2xx codes, is a failure. The
                        // body is read as text with line breaks dropped and becomes the error
                        // string. Cookies are still synced first.
                        if ( statusCode != HttpURLConnection.HTTP_OK ) {
                            syncCookies(client);
                            HttpEntity entity = response.getEntity();
                            input = new BufferedInputStream(entity.getContent());
                            BufferedReader r = new BufferedReader(new InputStreamReader(input));
                            StringBuilder total = new StringBuilder();
                            for (String line; (line = r.readLine()) != null; ) {
                                total.append(line);
                            }
                            callback.onFail(statusCode, jsonHeaders, total.toString());
                            return;
                        }

                        // Response headers are merged into the request header JSON, replacing
                        // same-named entries. When jsonHeaders is null, each put throws and is
                        // ignored, so the callbacks receive null headers.
                        for(Header hd : response.getAllHeaders()){
                            try {
                                jsonHeaders.put(hd.getName(), hd.getValue());
                                Logger.i("key [" + hd.getName() + "]");
                            }catch(Exception ex){

                            }
                        }

                        Header dispositionHeader = response.getFirstHeader("Content-Disposition");
                        String filenameFromServer = null;
                        if (dispositionHeader != null) {
                            String str = dispositionHeader.getValue();
                            // A value encodable in Latin-1 has its characters re-read as bytes in
                            // the given encoding, which turns UTF-8 bytes delivered one per
                            // character back into text; ASCII-only values are unchanged for
                            // ASCII-compatible encodings.
                            if (isLatin1(str)) {
                                str = new String(str.getBytes(StandardCharsets.ISO_8859_1), encoding);
                            }
                            // Folds the extended form into the plain one so one split handles
                            // both. For example `attachment; filename="a.txt";
                            // filename*=UTF-8''b.txt` becomes `...filename="a.txt";
                            // filename=b.txt`, and split[1] is `"a.txt"; `, which after quote
                            // removal, trim and semicolon removal yields a.txt.
                            str = str.replace("*=utf-8''", "=");
                            str = str.replace("*=UTF-8''", "=");
                            String[] split = str.split("filename=");
                            if (split != null && split.length > 1) {
                                filenameFromServer = replacer(split[1].replace("filename=", "").replace("\"", "").trim(), encoding);
                                filenameFromServer = filenameFromServer.replace(";", "");
                                // A name with slashes puts the leading part under outputPath:
                                // "docs/x.pdf" splits into docs and x.pdf, outputPath gains
                                // "/docs" and the name becomes x.pdf.
                                String[] fromServerPaths = filenameFromServer.split("/");
                                if (fromServerPaths != null && fromServerPaths.length > 1) {
                                    outputPath += File.separator + filenameFromServer.replace(File.separator + fromServerPaths[fromServerPaths.length - 1], "");
                                    filenameFromServer = fromServerPaths[fromServerPaths.length - 1];
                                }
                            }
                        }

                        // A caller-supplied filename wins over the server name, but any
                        // subdirectory already appended to outputPath is kept.
                        if (!TextUtils.isEmpty(filename)) {
                            filenameFromServer = filename;
                        }

                        // Fallback to the last "/" segment of the URL path, percent-decoded:
                        // ".../files/a%20b.zip" gives "a b.zip". getFile keeps the query, so
                        // "/dl?id=3" gives "dl?id=3".
                        if ( filenameFromServer == null ) {
                            URL parser = new URL(url);
                            filenameFromServer = parser.getFile();
                            String[] nameParts = filenameFromServer.split(File.separator);
                            filenameFromServer = replacer(nameParts != null ? nameParts[nameParts.length - 1] : filenameFromServer, encoding);
                        }

                        File targetDir = new File(outputPath);
                        // The target directory must be the base or lie below it. When the caller
                        // gave no filename, the file itself must also be strictly below the base,
                        // so a server name such as "../x" is rejected with onFail -1.
                        if (!isWithinDirectory(basePath, targetDir, true)
                                || (TextUtils.isEmpty(filename) && !isWithinDirectory(basePath, new File(targetDir, filenameFromServer), false))) {
                            throw new IOException("invalid file path: " + filenameFromServer);
                        }

                        HttpEntity entity = response.getEntity();
                        input = new BufferedInputStream(entity.getContent());

                        File dir = new File(outputPath);
                        // The mkdirs result is not checked; a failure surfaces when the
                        // FileOutputStream opens.
                        if ( !dir.exists() ) {
                            dir.mkdirs();
                        }

                        // appendSuffixName changes only paths in the public Download folder, where
                        // it adds a timestamp.
                        File fOut = new File(appendSuffixName(outputPath + File.separator + filenameFromServer, 0));
                        // With overwrite, an existing file is kept and then truncated by the
                        // FileOutputStream; otherwise the file written is whatever
                        // FileRenamePolicy.rename returns.
                        if ( HttpDownloadManager.this.overwrite ) {
                            if ( !fOut.exists() ) {
                                fOut.createNewFile();
                            }
                        } else {
                            FileRenamePolicy policy = new FileRenamePolicy();
                            fOut = policy.rename(fOut);
                        }

                        output = new BufferedOutputStream(new FileOutputStream(fOut));

                        // getContentLength is negative when unknown. The loop ends at end of
                        // stream (read returns -1) or, for a known length, as soon as readSize
                        // reaches it, without another blocking read.
                        long totalSize = entity.getContentLength();
                        long readSize = 0;
                        byte[] b = new byte[bufferSize];
                        int count = input.read(b);
                        while (count > 0) {
                            // A stop here returns with the bytes written so far left in the file;
                            // finally closes both streams.
                            if ( stopped ) {
                                interrupt();
                                return;
                            }

                            readSize += count;
                            callback.onProgress(totalSize, readSize);

                            output.write(b, 0, count);
                            if ((totalSize <= readSize) && totalSize > 0) {
                                break;
                            }
                            count = input.read(b);
                        }
                        output.flush();

                        // source is the canonical path; path and alias are derived from it by
                        // IOUtils.
                        JSONObject outputBody = new JSONObject();
                        try {
                            String f = fOut.getCanonicalPath();
                            outputBody.put("source", f);
                            outputBody.put("path", IOUtils.getRelativePathFromFullpath(f));
                            outputBody.put("alias", IOUtils.getSchemeFromFullpath(f));

                            // A zero-byte body is reported as a failure even though the output
                            // file was already created.
                            if ( readSize <= 0 ) {
                                callback.onFail(statusCode, jsonHeaders, "file not found");
                                return;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();                            
                        }

                        // A stop that arrives after the copy still suppresses onSuccess.
                        if ( stopped ) {
                            interrupt();
                            return;
                        }

                        syncCookies(client);
                        callback.onSuccess(statusCode, jsonHeaders, outputBody);
                    } else {
                        // Mirrors the POST branch without a body; the GET is published under the
                        // same lock for stopDownload.
                        HttpGet get = new HttpGet(url);

                        synchronized(lock) {
                            getRequest = get;
                        }

                        Enumeration<String> keys = headers.getKeys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement();
                            get.addHeader(key, (String)headers.get(key));
                        }

                        // The User-Agent comes from the header JSON when it parsed, else the
                        // default; it replaces any copy added above.
                        if (jsonHeaders!= null ) {
                            get.setHeader("User-Agent", jsonHeaders.optString("User-Agent", userAgent));
                        } else {
                            get.setHeader("User-Agent", userAgent);
                        }

                        getCookie(u, get);
                        Header[] s = get.getAllHeaders();
                        HttpResponse response = client.execute(get);

                        int statusCode = response.getStatusLine().getStatusCode();

                        if (stopped) {
                            interrupt();
                            return;
                        }

                        // Same failure handling as the POST branch: cookies synced, error body
                        // joined into one string.
                        if ( statusCode != HttpURLConnection.HTTP_OK ) {
                            syncCookies(client);
                            HttpEntity entity = response.getEntity();
                            input = new BufferedInputStream(entity.getContent());
                            BufferedReader r = new BufferedReader(new InputStreamReader(input));
                            StringBuilder total = new StringBuilder();
                            for (String line; (line = r.readLine()) != null; ) {
                                total.append(line);
                            }
                            callback.onFail(statusCode, jsonHeaders, total.toString());
                            return;
                        }

                        for(Header hd : response.getAllHeaders()){
                            try {
                                jsonHeaders.put(hd.getName(), hd.getValue());
                                Logger.i("key [" + hd.getName() + "]");
                            }catch(Exception ex){

                            }
                        }

                        // Same name resolution as the POST branch: Content-Disposition, then the
                        // caller's filename, then the URL path.
                        Header dispositionHeader = response.getFirstHeader("Content-Disposition");
                        String filenameFromServer = null;
                        if (dispositionHeader != null) {
                            String str = dispositionHeader.getValue();
                            if (isLatin1(str)) {
                                str = new String(str.getBytes(StandardCharsets.ISO_8859_1), encoding);
                            }
                            str = str.replace("*=utf-8''", "=");
                            str = str.replace("*=UTF-8''", "=");
                            String[] split = str.split("filename=");
                            if (split != null && split.length > 1) {
                                filenameFromServer = replacer(split[1].replace("filename=", "").replace("\"", "").trim(), encoding);
                                filenameFromServer = filenameFromServer.replace(";", "");
                                String[] fromServerPaths = filenameFromServer.split("/");
                                if (fromServerPaths != null && fromServerPaths.length > 1) {
                                    outputPath += File.separator + filenameFromServer.replace(File.separator + fromServerPaths[fromServerPaths.length - 1], "");
                                    filenameFromServer = fromServerPaths[fromServerPaths.length - 1];
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(filename)) {
                            filenameFromServer = filename;
                        }

                        if ( filenameFromServer == null ) {
                            URL parser = new URL(url);
                            filenameFromServer = parser.getFile();
                            String[] nameParts = filenameFromServer.split(File.separator);
                            filenameFromServer = replacer(nameParts != null ? nameParts[nameParts.length - 1] : filenameFromServer, encoding);
                        }

                        // Same containment rule as the POST branch; a rejected path ends in the
                        // IOException handler.
                        File targetDir = new File(outputPath);
                        if (!isWithinDirectory(basePath, targetDir, true)
                                || (TextUtils.isEmpty(filename) && !isWithinDirectory(basePath, new File(targetDir, filenameFromServer), false))) {
                            throw new IOException("invalid file path: " + filenameFromServer);
                        }

                        HttpEntity entity = response.getEntity();
                        input = new BufferedInputStream(entity.getContent());

                        File dir = new File(outputPath);
                        if ( !dir.exists() ) {
                            dir.mkdirs();
                        }

                        File fOut = new File(appendSuffixName(outputPath + File.separator + filenameFromServer, 0));
                        if ( HttpDownloadManager.this.overwrite ) {
                            if ( !fOut.exists() ) {
                                fOut.createNewFile();
                            }
                        } else {
                            FileRenamePolicy policy = new FileRenamePolicy();
                            fOut = policy.rename(fOut);
                        }

                        output = new BufferedOutputStream(new FileOutputStream(fOut));                        
                        
                        long totalSize = entity.getContentLength();
                        long readSize = 0;
                        byte[] b = new byte[bufferSize];
                        int count = input.read(b);
                        // Same copy loop as the POST branch, with the stop flag checked before
                        // each chunk is counted and written.
                        while (count > 0) {
                            if ( stopped ) {
                                interrupt();
                                return;
                            }
                            readSize += count;
                            callback.onProgress(totalSize, readSize);

                            output.write(b, 0, count);
                            if ((totalSize <= readSize) && totalSize > 0) {
                                break;
                            }
                            count = input.read(b);
                        }
                        output.flush();

                        JSONObject outputBody = new JSONObject();
                        try {
                            String f = fOut.getCanonicalPath();
                            outputBody.put("source", f);
                            outputBody.put("path", IOUtils.getRelativePathFromFullpath(f));
                            outputBody.put("alias", IOUtils.getSchemeFromFullpath(f));

                            if ( readSize <= 0 ) {
                                callback.onFail(statusCode, jsonHeaders, "file not found");
                                return;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        if ( stopped ) {
                            interrupt();
                            return;
                        }

                        syncCookies(client);
                        callback.onSuccess(statusCode, jsonHeaders, outputBody);
                    }
                } catch (IOException ex) {                    
                    // The header passed to onFail is re-parsed from the original request string,
                    // so response headers are not included; it is null when no header was given or
                    // it did not parse.
                    JSONObject errorHeader = null;
                    if ( header != null && header.length() > 0) {
                        try {
                            errorHeader = new JSONObject(header);
                        } catch (JSONException e) {
                            new StringBuilder().append("HttpDownloadManager: ").append(e.getLocalizedMessage());
                        }
                    }
                    ex.printStackTrace();
                    callback.onFail(-1, errorHeader, ex.getLocalizedMessage());
                } finally {
                    // Runs on every exit, including the quiet stop returns, so streams are always
                    // closed once opened.
                    try {
                        if ( output != null ) {
                            output.close();
                        }

                        if ( input != null ) {
                            input.close();
                        }
                    } catch (IOException e) {
                        new StringBuilder().append("HttpDownloadManager: ").append(e.getLocalizedMessage());
                    }

                    // Cleared so a later stopDownload does not abort a finished request.
                    synchronized(lock) {
                        postRequest = null;
                        getRequest = null;
                    }
                    Logger.d("manager shutdown");
                    // Releases the client's connection and sockets; each download builds its own
                    // client.
                    client.getConnectionManager().shutdown();
                }
            }
        };
        th.start();
    }

    /**
     * Only empty names or paths containing "storage/emulated/0/Download" get a millisecond
     * timestamp before the last dot: ".../Download/a.pdf" becomes ".../Download/a_<millis>.pdf".
     * An empty name yields "_<millis>", and every other path is returned unchanged.
     */
    public static String appendSuffixName(String fn, int suffix) {
        if (TextUtils.isEmpty(fn) || fn.contains("storage/emulated/0/Download")) {
            // no extension: append the timestamp at the end
            if (fn.lastIndexOf(".") < 0) {
                return fn + "_" + System.currentTimeMillis();
            }
            String name = fn.substring(0, fn.lastIndexOf("."));
            String ext = fn.substring(fn.lastIndexOf("."));
            return name + "_" + System.currentTimeMillis() + ext;
        }
        return fn;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first; an empty base means
     * the filesystem root. Adding a trailing separator to the prefix keeps "/data/app2/f" from
     * counting as inside "/data/app". Equal paths return allowSame.
     */
    private static boolean isWithinDirectory(String base, File target, boolean allowSame) throws IOException {
        String basePath = new File(TextUtils.isEmpty(base) ? File.separator : base).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return allowSame;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Escapes a "%" not followed by two hex digits, and every "+", so URLDecoder keeps them
     * literally: "50%+off%20x" becomes "50%25%2Boff%20x" and decodes to "50%+off x". If decoding
     * throws, the escaped string is returned as it stands.
     */
    public static String replacer(String s, String enc) {
        String ss = s;
        try {
            ss = ss.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            ss = ss.replaceAll("\\+", "%2B");
            ss = URLDecoder.decode(ss, enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * True when every character can be encoded in ISO-8859-1, which includes pure ASCII strings.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isLatin1(String string) {
        return Charset.forName(StandardCharsets.ISO_8859_1.name()).newEncoder().canEncode(string);
    }

    /**
     * When the stored flag variable is non-empty and not "false", only the stored session cookie
     * string is added. Otherwise the WebView cookies for the host are set first and the session
     * cookie is added as a second Cookie header. Nothing is added when the needed value is empty.
     */
    public void getCookie(URI u, HttpRequest request) {
        if ( u == null || request == null )
            return;

        boolean sessionOnlyFlag = false;

        String sessionOnlyData = CommonLibUtil.getVariableFromStorage("HYUNDAI_YHR_DOWNLOAD_SESSION_EXCEPTION", context);

        if(!TextUtils.isEmpty(sessionOnlyData) && !sessionOnlyData.equalsIgnoreCase("false")){
            sessionOnlyFlag = true;
        }

        String cookieStr = null;

        if(sessionOnlyFlag){
            cookieStr = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(context), true);

            if(TextUtils.isEmpty(cookieStr))
                return;
        }else{
            if(TextUtils.isEmpty(u.getHost()))
                return;

            CookieManager cookieManager = CookieManager.getInstance();
            cookieStr = cookieManager.getCookie(u.getHost());

            if(!TextUtils.isEmpty(cookieStr))
                request.setHeader("Cookie", cookieStr);

            cookieStr = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(context), true);
            if(TextUtils.isEmpty(cookieStr))
                return;
        }

        request.addHeader("Cookie", cookieStr);
    }

    /**
     * Runs only when the library's HTTP cookie option is on. Each cookie is written to
     * CookieManager as "name=value; path=...; domain=..." keyed by its domain, and the session
     * variable is overwritten on each pass, so it ends up holding the last cookie in the list. Any
     * exception is only printed.
     */
    public final void syncCookies(DefaultHttpClient client) {
        try {
            if ( client != null && CommonLibHandler.getInstance().g_bUsingHttpCookie) {
                List<Cookie> cookies = client.getCookieStore().getCookies();
                if (cookies != null && !cookies.isEmpty()) {
                    CookieManager cookieManager = CookieManager.getInstance();

                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie sessionInfo = cookies.get(i);
                        String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; path=" + sessionInfo.getPath() + " ; domain=" + sessionInfo.getDomain();
                        cookieManager.setCookie(sessionInfo.getDomain(), cookieString);
                        CookieSyncManager.getInstance().sync();

                        CommonLibUtil.setVariable(CommonLibUtil.getSessionKey(context), cookieString, true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing if already stopped or if the URL differs. The flag is set before aborting so
     * the worker sees it when execute returns, and the abort runs under lock so it cannot race the
     * worker publishing or clearing the request.
     */
    public void stopDownload(final String url) {
        if ( stopped ) return;

        if ( this.url.equals(url) ) {
            stopped = true;
            synchronized(lock) {
                if ( getRequest != null ) {
                    getRequest.abort();
                }

                if ( postRequest != null ) {
                    postRequest.abort();
                }
            }
        }
    }
}
