package m.client.library.addon;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Method;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.view.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the web screen as the app opens it (web manifest read, storage folders set, the
 * start page in MainActivity), and its page-side bridge object "Native", on which the tests call
 * wnCommonInterface(method, "[args]") as the page's JavaScript does.
 */
public final class AddonPage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    public final Object bridge;

    private AddonPage(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.getCurrentWebView();
        // The page's JavaScript reaches this object under the name "Native".
        Object registered = shadowOf(webView).getJavascriptInterface("Native");
        if (registered == null) {
            // Native is the manifest's extension class (ExtendWNInterface, an InterfaceJavascript);
            // while that class is out of the build, its base class stands in the same place
            InterfaceJavascript base = new InterfaceJavascript(activity, webView);
            // The manager must hold the same object the tests call, or its answers go elsewhere.
            activity.getCurrentWNInterfaceManager().interfaceJS = base;
            registered = base;
        }
        this.bridge = registered;
    }

    public static AddonPage open() {
        return open(true);
    }

    /** freeSpace: whether the device reports free storage (as a real one does). */
    public static AddonPage open(boolean freeSpace) {
        if (freeSpace) {
            // 100000 blocks in all, 50000 free and 50000 available on both volumes. open(false)
            // leaves the device reporting no free storage.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        }
        Application app = RuntimeEnvironment.getApplication();
        // the user has granted what the add-ons ask for (the bridge waits for the answer)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        CommonLibHandler handler = CommonLibHandler.getInstance();
        handler.setApplicationContext(app);
        // The manifest gives the start page URL used for TARGET_URL below.
        handler.loadAppManifest(app);
        handler.setDirectories(app);

        Parameters params = new Parameters();
        params.putParam("TARGET_URL", handler.getStartPageUrl());
        params.putParam("PARAMETERS", "");
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("PARAMS", params);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return new AddonPage(controller);
    }

    /** Native.wnCommonInterface(method, JSON.stringify([args...])) */
    public String call(String method, Object... args) throws Exception {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        // bridge is typed Object (the extension class or its base), so the method is found by
        // reflection.
        Method m = bridge.getClass().getMethod("wnCommonInterface", String.class, String.class);
        String result = (String) m.invoke(bridge, method, array.toString());
        // Runs whatever the call posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * The last value already seen from each source, so an unchanged one is not reported as new.
     */
    private String seenLoaded;
    private String seenEvaluated;
    private String last;

    /** The last script the native side handed to the page (by loadUrl or evaluateJavascript). */
    public String lastScript() {
        ShadowLooper.idleMainLooper();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        String evaluated = shadowOf(webView).getLastEvaluatedJavascript();
        if (evaluated != null && !evaluated.equals(seenEvaluated)) {
            seenEvaluated = evaluated;
            last = evaluated;
        }
        // Checked after the evaluated script: when both changed since the last call, the loaded
        // URL wins.
        if (loaded != null && !loaded.equals(seenLoaded)) {
            seenLoaded = loaded;
            last = loaded;
        }
        return last;
    }

    /** Waits (bounded) until the native side hands the page a script containing text. */
    public String awaitScript(String text, long millis) throws InterruptedException {
        // Polls every 20 ms until millis pass. On timeout it returns the last script anyway,
        // possibly null or without text, so callers must check it.
        long end = System.currentTimeMillis() + millis;
        String script = lastScript();
        while ((script == null || !script.contains(text)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            script = lastScript();
        }
        return script;
    }
}
