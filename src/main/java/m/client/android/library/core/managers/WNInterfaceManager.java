/*
 * Prepares a WebView for the hybrid app. It builds the JavaScript bridge object by reflection from
 * the class name held in CommonLibHandler, then installs the page and chrome clients and registers
 * the bridge under the given name. It also sets WebSettings for JavaScript, storage, zoom, file
 * access and caching. The bridge object, the MainActivity and the WebView are shared with the
 * WNCallBackClient and CallBackWebView it creates. cancelAlertDialog cancels and empties both
 * dialog lists, and loadWebpage maps a URL through PathUtils before loading it on the UI thread.
 */
package m.client.android.library.core.managers;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.ListIterator;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

public class WNInterfaceManager {
    public final String tag = "WNINTERFACE";

    public final MainActivity callerObject;
    public MPWebView webView = null;
    public String wniName = null;
    public boolean debugMode = false;
    public InterfaceJavascript interfaceJS = null;
    public CommonLibHandler handler = CommonLibHandler.getInstance();
    public CallBackWebView chromeClient = null;
    public WNCallBackClient webClient = null;
    public LinkedList<AlertDialog> alertDialogs = new LinkedList<AlertDialog>();
    public LinkedList<AlertDialog> pendingDialogs = new LinkedList<AlertDialog>();

    /**
     * The bridge is created first so both clients and the JavaScript interface registration
     * receive it; if reflection fails, obj and interfaceJS stay null and are passed on as null.
     */
    public WNInterfaceManager(String name, MainActivity activity, MPWebView webView, boolean overrideClient, boolean debug) {
        this.callerObject = activity;
        this.wniName = name;
        Logger.e(name);
        this.webView = webView;
        this.debugMode = debug;

        Object obj = null;
        try {
            Class<?> clazz;

            // The configured class needs a public constructor taking (AbstractActivity, WebView).
            clazz = Class.forName(handler.g_strExtWNIClassPackageName);
            Constructor<?> constructor;
            constructor = clazz.getConstructor(AbstractActivity.class, WebView.class);
            obj = constructor.newInstance(activity, this.webView);
            interfaceJS = (InterfaceJavascript)obj;

        } catch (Exception e) {
            PLog.printTrace(e);
        }

        // When overrideClient is true, no WebViewClient is set here and webClient stays null.
        if (!overrideClient) {

            webClient = new WNCallBackClient(this.webView, callerObject, obj, this.debugMode);
            this.webView.setWebViewClient(webClient);
        }

        chromeClient = new CallBackWebView(callerObject, this.interfaceJS);
        this.webView.setWebChromeClient(chromeClient);

        this.webView.addJavascriptInterface(obj, name);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The WebView does not fetch downloads itself; the URL is handed to an ACTION_VIEW intent.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(mimetype);
                intent.setData(Uri.parse(url));
                callerObject.startActivity(intent);
            }
        });

        WebSettings oWebSettings = this.webView.getSettings();
        oWebSettings.setJavaScriptEnabled(true);
        oWebSettings.setPluginState(WebSettings.PluginState.ON);
        oWebSettings.setSupportZoom(true);
        oWebSettings.setBuiltInZoomControls(true);
        oWebSettings.setAllowFileAccess(true);
        oWebSettings.setGeolocationEnabled(true);
        oWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        oWebSettings.setLightTouchEnabled(true);

        boolean bCacheBoolValue;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            bCacheBoolValue= Boolean.valueOf(CommonLibUtil.getVariableFromStorage("CACHE_ENABLE", callerObject)).booleanValue();
        }else{
            bCacheBoolValue=Boolean.valueOf(CommonLibUtil.getVariableFromStorage("CACHE_ENABLE", callerObject)).booleanValue();
        }

        // CACHE_ENABLE is stored as text: only "true" in any letter case enables normal caching,
        // and any other value or null selects LOAD_NO_CACHE.
        if(bCacheBoolValue){
            oWebSettings.setCacheMode( WebSettings.LOAD_DEFAULT );
        }else{
            oWebSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        }

        oWebSettings.setLoadsImagesAutomatically(true);

        oWebSettings.setDomStorageEnabled(true);
        oWebSettings.setDatabaseEnabled(true);
        oWebSettings.setGeolocationDatabasePath(this.webView.getContext().getFilesDir().getPath());
        oWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        try {
            // The setter is looked up by reflection, so if it is missing or throws, the call is
            // skipped and the exception ignored.
            final Method method = this.webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class });

            if (method != null) {
                method.invoke(this.webView.getSettings(), true);
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * Cancels every non-null dialog in both lists and then empties them, so dialogs cancelled now
     * are not cancelled again on a later call.
     */
    public void cancelAlertDialog(){
        ListIterator<AlertDialog> iterator = alertDialogs.listIterator();
        AlertDialog alertDialog = null;

        while(iterator.hasNext()){
            alertDialog = iterator.next();
            if(alertDialog != null)
                alertDialog.cancel();
            alertDialog = null;
        }
        alertDialogs.clear();

        iterator = pendingDialogs.listIterator();
        while(iterator.hasNext()){
            alertDialog = iterator.next();
            if(alertDialog != null)
                alertDialog.cancel();
            alertDialog = null;
        }
        pendingDialogs.clear();
    }

    public InterfaceJavascript getInterfaceJS() {
        return interfaceJS;
    }

    public MPWebView getWebView() { return webView; }

    /**
     * Loads the specified URL into a WebView.
     */
    public void loadWebpage(final String url) {
        // PathUtils maps the URL on the calling thread and only loadUrl is posted to the UI
        // thread, so this can be called from any thread.
        final String localUrl = PathUtils.getLocalWebServerPath(url);

        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(localUrl);
            }
        });
    }
}
