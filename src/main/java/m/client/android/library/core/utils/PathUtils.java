/*
 * Turns page paths requested from the web layer into full, local-server or display forms, using
 * the asset and HTML directory prefixes held by CommonLibHandler. isWebpage decides by extension
 * substring which paths count as pages. removeLocalScheme strips file prefixes so
 * getLocalWebServerPath can put the local server domain in front.
 */
package m.client.android.library.core.utils;

import android.text.TextUtils;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.lws.webserver.WebServer;

public class PathUtils {

    public static final String[] WEBPAGE_TOKENS = {".html", ".do", ".js", ".jsp", ".php", ".htm", ".php5"};

    /**
     * @param baseUrl 현재 loading 된 html page의 absoluteurl path
     * @param url     현재 loading 된 html page에서 로딩하고자 하는 html page
     */
    public static String getFullPath(String baseUrl, String url) {

        // Absolute http and https URLs pass through untouched; any other URL that is not a page
        // gives an empty string.
        if (url.startsWith("http://") || url.startsWith("https://"))
            return url;

        if (isWebpage(url)) {
            // A leading slash marks a root-relative path and is dropped; anything else is joined
            // to baseUrl, e.g. 'sub/' + 'a.html' gives 'sub/a.html'.
            if (url.startsWith("/"))
                url = url.replaceFirst("/", "");
            else
                url = baseUrl + url;

            // replaceAll reads both directory prefixes as regular expressions and removes every
            // match; results with a local schema then get the HTML directory prepended once.
            url = url.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");

            if (CommonLibUtil.isLocalSchema(url)) {
                url = CommonLibHandler.getInstance().g_strHTMLDirForWeb + url;
            }
            return url;

        }

        return "";
    }

    public static String getLocalWebServerPath(String absolutePath) {
        StringBuffer newPath = new StringBuffer();

        String _isUsedLocalServer = CommonLibUtil.getVariableFromStorage("KEY_USE_LOCAL_SERVER", CommonLibHandler.getInstance().getApplicationContext());

        // A stored value of 'false', in any case, leaves the path unchanged; an empty or any other
        // value allows the rewrites below.
        if (!TextUtils.isEmpty(_isUsedLocalServer) && _isUsedLocalServer.equalsIgnoreCase("false")) {

        } else {

            // In power-save mode the local server is skipped and the file rewrites in the else
            // branch apply instead.
            if (CommonLibUtil.isLocalSchema(absolutePath) && !CommonLibHandler.getInstance().isPowerSaveMode()) {
                newPath.append(WebServer.getLocalServerDomain());
                newPath.append(File.separator);

                absolutePath = removeLocalScheme(absolutePath);

            } else {
                try {
                    if (absolutePath.startsWith("file:///res/")) {
                        absolutePath = CommonLibHandler.getInstance().g_strHTMLDirForWeb + absolutePath.replace("file:///res/", "");
                    } else if (CommonLibHandler.getInstance().isPowerSaveMode() && absolutePath.startsWith("file:///android_asset/"))
                        if (CommonLibHandler.getInstance().m_strUpdateTarget.toLowerCase().contains("doc")) {
                            absolutePath = absolutePath.replace("file:///android_asset/", "file://" + CommonLibHandler.getInstance().getInternalFilesDir() + "/");
                        }
                } catch (Exception ex) {

                }
            }
        }

        newPath.append(absolutePath);

        return newPath.toString();

    }

    public static String getRegularPageName(String absolutePath) {
        if (absolutePath == null)
            return "";

        String pageName = Utils.makePath(absolutePath);

        if (isWebpage(pageName)) {
            pageName = pageName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");
            if (CommonLibHandler.getInstance().g_bIsMultiPath)
                pageName = "/" + pageName;
        }

        return pageName;
    }

    public static String getSimeplePageName(String absolutePath) {
        String regex = File.separator;
        if (PathUtils.isWebpage(absolutePath)) {
            // Splits on File.separator, so 'www/sub/a.html' gives 'a.html'; paths that are not
            // pages come back whole.
            String[] pageNameTokens = absolutePath.split(regex);
            if (pageNameTokens.length > 0)
                return pageNameTokens[pageNameTokens.length - 1];
        }
        return absolutePath;
    }

    public static boolean isWebpage(String name) {
        boolean result = false;
        for (String token : WEBPAGE_TOKENS) {
            // Matching is by case-insensitive substring, so 'Main.JS?v=2' counts as a page.
            if (name.toLowerCase().contains(token)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String removeLocalScheme(String absolutePath) {

        String[] replaceString = {"file://", "/android_asset", File.separator};

        for (String string : replaceString) {
            try {
                if (!TextUtils.isEmpty(absolutePath) && absolutePath.startsWith(string)) {
                    absolutePath = absolutePath.substring(string.length());
                }
            } catch (Exception e) {

            }
        }

        return absolutePath;
    }
}
