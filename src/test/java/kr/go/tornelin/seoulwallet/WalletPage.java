package kr.go.tornelin.seoulwallet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;

/**
 * Test helper: the app's web screen (BaseActivity) as the start page opens it, and its bridge object "Native", on
 * which the tests call wnCommonInterface(method, "[args]") as the page's JavaScript does.
 */
public final class WalletPage {
    /**
     * Static, so callback names stay unique across tests in the JVM, and a script left from an
     * earlier test never matches a new name.
     */
    private static final AtomicInteger CALLBACKS = new AtomicInteger();

    public final BaseActivity activity;
    public final WebView webView;
    private final Object bridge;

    private WalletPage(BaseActivity activity) {
        this.activity = activity;
        this.webView = activity.getCurrentWebView();
        this.bridge = shadowOf(webView).getJavascriptInterface("Native");
    }

    public static WalletPage open() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission screen breaks into a bridge call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // a fresh process: no screen open yet; Startup has set the capture flag
        ActivityHistoryManager.getInstance().activities.clear();
        ActivityHistoryManager.getInstance().activityIds.clear();
        ActivityHistoryManager.getInstance().screenNames.clear();
        // Startup's own set-up, repeated here because the test opens BaseActivity directly,
        // without Startup.
        CommonLibUtil.setUserConfigInfomation("capture", "Y", app);
        CommonLibHandler handler = CommonLibHandler.getInstance();
        handler.setApplicationContext(app);
        handler.loadAppManifest(app);
        handler.setDirectories(app);

        Parameters params = new Parameters();
        params.putParam("TARGET_URL", handler.getStartPageUrl());
        params.putParam("PARAMETERS", "");
        Intent intent = new Intent(app, BaseActivity.class).putExtra("PARAMS", params);
        return new WalletPage(Robolectric.buildActivity(BaseActivity.class, intent).setup().get());
    }

    /** Native.wnCommonInterface(method, JSON.stringify([args...])) */
    public String call(String method, Object... args) throws Exception {
        // JSONArray quotes and escapes strings as JSON.stringify would in the page.
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        // The bridge is held as Object, so wnCommonInterface is found by reflection on each call.
        Method m = bridge.getClass().getMethod("wnCommonInterface", String.class, String.class);
        String result = (String) m.invoke(bridge, method, array.toString());
        // The idle runs what the call posted to the main looper before returning its result.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** Calls method with args and a fresh callback name, and waits for what the native side hands that callback. */
    public JSONObject callback(String method, Object... args) throws Exception {
        // Names run "cb1", "cb2", and so on.
        String name = "cb" + CALLBACKS.incrementAndGet();
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        // The callback name goes last, after the job's own arguments.
        all[args.length] = name;
        call(method, all);
        return await(name);
    }

    /** Waits (20 s at most) for the page's callback name to be called, and gives its argument. */
    public JSONObject await(String name) throws Exception {
        String prefix = "javascript:" + name + "(";
        // Deadline of 20 s; the 20 ms sleep gives background work time between polls.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Only the last evaluated script is checked: a later script that runs before the poll
            // hides the callback.
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(prefix)) {
                // lastIndexOf keeps any ")" inside the JSON:
                // "javascript:cb3({\"code\":\"0000\"});" gives {"code":"0000"}.
                return new JSONObject(script.substring(prefix.length(), script.lastIndexOf(");")));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the page's " + name + " was not called");
    }
}
