/*
 * Apache HttpCore request handler that serves local web content. In secure mode, handle first
 * rejects user agents without the configured marker. It then decodes the URI, strips the leading
 * slash and query, refuses any ".." segment, and maps the path through FileIoUtil.copyToInnerFile.
 * If isPageAvailable reports the current screen's page missing, it redirects to the configured
 * error page or returns a generated 404. Otherwise it attaches an entity whose writeTo reads the
 * bytes later, trying the font cache, the interface script, the resource directory, assets and a
 * resolved real path in turn. The mode flags on the CommonLibHandler singleton choose between file
 * system and assets in every path check.
 */
package m.client.android.library.core.lws.webserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HomePageHandler implements HttpRequestHandler {
    public Context context = null;
    /**
     * Captured once at construction. Several paths below call CommonLibHandler.getInstance() again
     * and read the same singleton.
     */
    public CommonLibHandler commonLibHandler = CommonLibHandler.getInstance();

    public HomePageHandler(Context context) {
        this.context = context;
    }

    public void handle(final org.apache.http.HttpRequest request,
                       final HttpResponse response,
                       final HttpContext httpContext) throws HttpException, IOException {
        String user_Agent = "";
        // A missing header leaves user_Agent empty, and it is then checked against the marker like
        // any other agent.
        Header AgentHeader = request.getFirstHeader("User-Agent");
        if (AgentHeader != null){
            user_Agent =  AgentHeader.getValue();
        }
        // When the secure flag is set, only agents whose string contains g_strAddUserAgent get
        // past this point. All others get 403 with a plain-text body.
        if(commonLibHandler.getMBrowser_Secure()){
            if (!user_Agent.contains(CommonLibHandler.getInstance().g_strAddUserAgent)) {
                response.setStatusCode(HttpStatus.SC_FORBIDDEN);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outputStream) throws IOException {
                        write403Forbidden(outputStream);
                    }
                });
                body.setContentType("text/plain; charset=UTF-8");
                response.setEntity(body);
                return;
            }
        }
        // The URI is decoded before the checks, so an encoded "%2e%2e" becomes ".." and is caught
        // by hasParentSegment. For example, "/res/a.html?x=1" becomes "res/a.html". The query is
        // stripped only when the URI began with "/".
        String parameter = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
        if(parameter.startsWith("/")){
            parameter = parameter.substring(1);
            if(!TextUtils.isEmpty(parameter) && parameter.contains("?")){
                parameter = parameter.substring(0, parameter.indexOf("?")).trim();
                Logger.e(parameter);
            }
        }
        // Runs on the decoded path with the query removed, and before any file lookup.
        if (hasParentSegment(parameter)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            EntityTemplate body = new EntityTemplate(new ContentProducer() {
                public void writeTo(final OutputStream outputStream) throws IOException {
                    write403Forbidden(outputStream);
                }
            });
            body.setContentType("text/plain; charset=UTF-8");
            response.setEntity(body);
            return;
        }
        // The returned path drives every later availability check, the content type and the read
        // in writeTo.
        final String filePath = FileIoUtil.copyToInnerFile(this.context, parameter, true);
        PLog.v("HTML Handler", "-----> Handle URI["+ filePath +"]");

        if(!isPageAvailable(filePath)){
            String errorPage = CommonLibHandler.getInstance().g_strErrorPageName;
            // A configured error page without "http" or "res" in it is moved under /res. For
            // example, "error.html" becomes "/res/error.html". Any value containing "http" or
            // "res" is used unchanged. The redirect is a 302 with no body.
            if(errorPage != null && errorPage.length() > 0){
                if(!errorPage.contains("http") && !errorPage.contains("https") && !errorPage.contains("res")){
                    if(!errorPage.startsWith("/")){
                        errorPage = "/" + errorPage;
                    }
                    errorPage = "/res" + errorPage;

                }
                response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
                response.setHeader("Location", errorPage);
            }else{
                // With no error page configured, the response is a 404 whose HTML body names the
                // requested path.
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outputStream) throws IOException {
                        writeErrorPage(outputStream, filePath);
                    }
                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
            }
            return;
        }

        /**
         * Serve the requested file from the font cache, local storage or assets
         */
        EntityTemplate body = new EntityTemplate(new ContentProducer() {

            // Non-null only while serving a font that is not yet in the memory cache. The bytes
            // sent are copied into it so they can be cached afterwards.
            ByteArrayOutputStream byteCache = null;
            public void writeTo(final OutputStream outputStream) throws IOException {
                String resolvedPath = filePath;
                // File-system lookups use the path with a leading slash added. Asset lookups keep
                // the original filePath.
                if(!TextUtils.isEmpty(filePath) && !filePath.startsWith("/")){
                    resolvedPath = "/" + filePath;
                }
                InputStream input = null;
                try{
                    byte[] byteArray = null;
                    byteCache = null;

                    // The match is a case-insensitive substring test, so "a.woff2" also counts as
                    // a font and is cached.
                    if(filePath != null && (filePath.toLowerCase().contains(".ttf") || filePath.toLowerCase().contains(".eot") || filePath.toLowerCase().contains(".woff"))){
                        if(CommonLibHandler.getInstance().getTTFMemroy(filePath) != null){
                            byteArray = CommonLibHandler.getInstance().getTTFMemroy(filePath);
                        }else{
                            byteCache = new ByteArrayOutputStream();
                        }

                    }

                    // The interface script is always served from the string held by
                    // CommonLibHandler, never from disk, even when the font branch set up a cache.
                    // getBytes() encodes with the platform default charset.
                    if (filePath.contains("wni/wnInterface.js")) {
                        PLog.i("", "--> import wnInterface.js");
                        byteArray = commonLibHandler.getWJavascriptString().getBytes();
                    }else if(byteArray == null){
                        if (!commonLibHandler.g_bDevelopMode && !commonLibHandler.g_bFirstExecuting) {
                            if(resolvedPath.startsWith("/res/")){
                                resolvedPath = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("/res/", "").replace("file:///", "") + resolvedPath;
                            }
                            byteArray = IOUtils.getBytesFromFile(resolvedPath);
                        }
                        if(byteArray == null)
                            input = IOUtils.getStreamFromAsset(getContext(HomePageHandler.this), filePath);
                        // As a last resort, a path that does not exist is mapped through
                        // IOUtils.getRealPath and read only if the mapped file exists.
                        if(input == null && byteArray == null){
                            if(new File(resolvedPath).exists() == false){
                                resolvedPath = IOUtils.getRealPath(getContext(HomePageHandler.this), resolvedPath);
                                if(new File(resolvedPath).exists() == true){
                                    byteArray = IOUtils.getBytesFromFile(resolvedPath);
                                }
                            }else{
                                byteArray = IOUtils.getBytesFromFile(resolvedPath);
                            }
                        }
                    }
                    // A whole byte array is written at once. An asset stream is copied in 8 KB
                    // chunks. Both routes also fill byteCache when it is set.
                    if(byteArray != null){
                        outputStream.write(byteArray);
                        if(byteCache != null)
                            byteCache.write(byteArray);
                    }else{
                        if (input != null) {
                            int l;
                            byte[] buffer = new byte[1024*8];
                            InputStream bf = new BufferedInputStream(input);
                            while ((l = bf.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, l);
                                if (byteCache != null) {
                                    byteCache.write(buffer, 0, l);
                                }
                            }
                        }
                    }
                    // Stores the font bytes only after they have all been sent, so the next
                    // request for the same path uses the cached array.
                    if(byteCache != null){
                        CommonLibHandler.getInstance().putTTFMemroy(filePath, byteCache.toByteArray());
                        byteCache.flush();
                        byteCache.close();
                        byteCache = null;
                    }
                    if(outputStream != null){
                        outputStream.flush();
                        outputStream.close();
                    }
                    if(input != null)
                        input.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // URLConnection.guessContentTypeFromName returns null for names it does not recognise.
        String contentType = URLConnection.guessContentTypeFromName(filePath);
        if(!isFileAvailable(filePath)){
            // The status becomes 404 but the entity is still attached, so writeTo still tries to
            // read the file.
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        }
        body.setContentType(contentType);
        response.setHeader("Access-Control-Allow-Origin", "*");

        // JavaScript modules and scripts get an explicit Content-Type header, whatever the guessed
        // type was.
        if (filePath.endsWith(".js") || filePath.endsWith(".mjs")) {
            response.setHeader("Content-Type", "application/javascript");
        }

        response.setEntity(body);

        if(filePath.endsWith(".html") || filePath.endsWith(".htm")) {
            try {
                ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file name is HTML-encoded before it is placed in the page, so markup characters in the
     * requested path appear as text.
     */
    private void writeErrorPage(final OutputStream outputStream, String fileName)
            throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        writer.write("<!DOCTYPE html> " +
                "<html lang=\"en\"> " +
                "<head> <style> " +
                "* { margin:0; padding:0; }; " +
                "html, body { width:100%; height: 100%; color:#646464; font-family:Helvetica, Arial, sans-serif; }; " +
                "section { position: absolute; top: 0; left: 0; right: 0; width: 100%; min-height: 100%; }; " +
                ".container { position: absolute; top: 50%; margin-top: -100px; width: 100%; text-align: center; }; " +
                ".row { position: relative; width: 100%; float: left; clear: both; font-size: 24px; text-align: center; margin:16px 0; }; " +
                ".row button { margin:0; padding: 8px; background-color: #646464; color: #e4e4e4; border:none; }; " +
                "</style> " +
                "</head> " +
                "<body> " +
                "<section> " +
                "<div class=\"container\"> " +
                "<div class=\"row\"> " +
                "<p>");
        writer.write("File ");
        writer.write(TextUtils.htmlEncode(fileName));
        writer.write(" not found");
        writer.write("</p> " +
                "</div> " +
                "<div class=\"row\"> " +
                "</div> " +
                "</div> " +
                "</section> " +
                "</body> " +
                "</html>");
        writer.flush();
    }

    /**
     * Splits on both slash and backslash and trims each segment. For example, "res/../a" and "a\\
     * ..\\b" return true, while "a..b/c" returns false. Null returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static and public so the anonymous content producers in handle can call it.
     */
    public static void write403Forbidden(final OutputStream outputStream)
            throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        writer.write("403 Forbidden");
        writer.flush();
    }

    /**
     * Checks only the page of the current MainActivity screen. The file is treated as available
     * when the top activity is not a MainActivity, when it has no screen name, or when the
     * requested path does not contain the screen's last path segment.
     */
    public final boolean isPageAvailable(String FileName){
        String[] strTemps = null;
        String g_strPageName = "";

        if(!(ActivityHistoryManager.getInstance().getTopActivity() instanceof MainActivity)){
            return true;
        }

        MainActivity mainActivity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
        if(mainActivity == null){
            return false;
        }
        g_strPageName = mainActivity.screenName;

        if(g_strPageName == null){
            return true;
        }

        strTemps = g_strPageName.split("/");
        if(strTemps == null || strTemps.length <= 0){
            return true;
        }

        // For example, with screenName "www/main.html" the segment is "main.html", so
        // "res/www/main.html" is checked but "res/img/logo.png" returns true right away.
        if(!(FileName.contains(strTemps[strTemps.length - 1]))){
            return true;
        }

        // The file system is used in release mode outside first execution, or in development mode
        // with external storage. Otherwise assets are checked. In both cases, an ".enc" sibling
        // file counts as the page being present.
        if ((!commonLibHandler.g_bDevelopMode && !commonLibHandler.g_bFirstExecuting)
                || (CommonLibHandler.getInstance().g_bDevelopMode
                && CommonLibHandler.getInstance().g_bUsingExtStorage))
        {
            String filePath = FileName;
            if(!TextUtils.isEmpty(filePath) && !filePath.startsWith("/")){
                filePath = "/" + filePath;
            }

            if(filePath.startsWith("/res/")){
                filePath = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("/res/", "").replace("file:///", "") + filePath;
            }

            if(new File(filePath + ".enc").exists()){
                return true;
            }
            return new File(filePath).exists();
        }

        if(FileUtil.isExistAssetsFile(context, FileName + ".enc")){
            return true;
        }
        return FileUtil.isExistAssetsFile(context, FileName);
    }



    /**
     * In development mode or first execution, the path is checked as an asset and then as a file,
     * each in plain or ".enc" form. Otherwise a "/res/" or "res/" path is mapped under the HTML
     * directory first. For "res/", only "/res" is removed from the directory string before the
     * path is appended.
     */
    public final boolean isFileAvailable(String filePath){
        boolean fileStatus = true;

        if (commonLibHandler.g_bDevelopMode || commonLibHandler.g_bFirstExecuting)
        {
            if(FileUtil.isExistAssetsFile(context, filePath) || FileUtil.isExistAssetsFile(context, filePath + ".enc")){
                return fileStatus;
            }else if(FileUtil.isExistFile(filePath) || FileUtil.isExistFile(filePath + ".enc")){
                return fileStatus;
            }
            return false;
        }

        String strFileDirPer = filePath;
        if(filePath.startsWith("/res/")){
            strFileDirPer = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("/res/", "").replace("file:///", "");
            strFileDirPer += filePath;
        }else if(filePath.startsWith("res/")){
            strFileDirPer = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("/res", "").replace("file:///", "");
            strFileDirPer += filePath;
        }

        if(!FileUtil.isExistFile(strFileDirPer) && !FileUtil.isExistFile(strFileDirPer + ".enc")){
            return false;
        }

        return fileStatus;
    }

    /**
     * Static accessor that lets the anonymous producer in handle reach this handler's context.
     */
    public static Context getContext(HomePageHandler handler) {
        return handler.context;
    }

}
