package kr.go.tornelin.seoulwallet.nativeex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import kr.go.tornelin.seoulwallet.BaseActivity;
import kr.go.tornelin.seoulwallet.StartPath;
import kr.go.tornelin.seoulwallet.implementation.ExtendWNInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.auth.AuthServerStandIn;
import standin.keystore.AndroidKeyStoreStandIn;
import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.blockchain.BlockChainClient;
import com.ixrotia.auth.library.corporate.cert.CertDataManager;
import com.ixrotia.auth.library.utils.PreferenceUtils;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.certificate.CertificateManager;

/**
 * Test helper playing the web page: on the start page's Native object it sets the server domains
 * to the local stand-in, calls exWNAuthSDK and the synchronous exWN* calls, reads what reaches the
 * page's callback, and works the screens the SDK opens.
 */
public class AuthPage {

    public final AuthServerStandIn server;
    public final BaseActivity page;
    public final ShadowWebView webView;
    public final ExtendWNInterface nativeObject;
    private String lastScript;
    private final String vmName;

    public AuthPage() throws Exception {
        // As on a device, Retrofit hands its answers to the main looper (it takes the host for
        // Android by this property), so the screens see them on the UI thread.
        vmName = System.setProperty("java.vm.name", "Dalvik");
        AndroidKeyStoreStandIn.install();
        // The device facts the SDK reads: its ANDROID_ID and the app's native library folder.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        HAuthManager.instance = null;
        // the SDK singletons of an earlier test hold that test's screen, whose encrypted preferences
        // were keyed under the key store just replaced
        for (Class<?> sdk : new Class<?>[]{HAuthInterface.class, HAuthCorpInterface.class}) {
            java.lang.reflect.Field field = sdk.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        PreferenceUtils.instance = null;
        CertificateManager.instance = null;
        CertDataManager.instance = null;
        BlockChainClient.instance = null;
        server = new AuthServerStandIn();
        page = StartPath.openStartPage();
        webView = shadowOf(page.getCurrentMPWebView());
        nativeObject = (ExtendWNInterface) webView.getJavascriptInterface("Native");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens of the start-up are not the SDK's
        }
        // The page's keypad settings, which the PIN screens read.
        CommonLibUtil.setUserConfigInfomation("keypad", "N", page);
        CommonLibUtil.setUserConfigInfomation("oldpin", "N", page);
        String url = server.baseUrl();
        call("exWNSetBlockChainServerDomain", "{\"issueDomain\":\"" + url + "\",\"authDomain\":\"" + url + "\",\"pcDomain\":\"" + url + "\"}");
        call("exWNSetBlockChainServerDomain_C", "{\"issueDomain\":\"" + url + "\",\"authDomain\":\"" + url + "\",\"pcDomain\":\"" + url
                + "\",\"comDomain\":\"" + url + "\"}");
    }

    /** Native.wnCommonInterface(method, [args]) as the page calls it; the answer as the page gets it. */
    public String call(String method, Object... args) throws Exception {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        return nativeObject.wnCommonInterface(method, array.toString());
    }

    public JSONObject callJson(String method, Object... args) throws Exception {
        return new JSONObject(call(method, args));
    }

    /** exWNAuthSDK(params, "onAuth"): the page's callback gets the result. */
    public void authSdk(String params) throws Exception {
        call("exWNAuthSDK", params, "onAuth");
    }

    /** Runs the main looper (Retrofit answers there) until the page's callback was called. */
    public JSONObject awaitResult() throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = webView.getLastEvaluatedJavascript();
            if (script != null && script != lastScript && script.contains("onAuth(")) {
                lastScript = script;
                return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result reached the page; server calls: " + server.calls);
    }

    /** True when the page's callback has not been called since the last result. */
    public boolean noNewResult() {
        String script = webView.getLastEvaluatedJavascript();
        return script == null || script == lastScript || !script.contains("onAuth(");
    }

    /** Waits for the SDK to open its next screen and brings it up. */
    public Activity awaitScreen() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    return Robolectric.buildActivity(cls, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            if (!noNewResult()) {
                throw new AssertionError("flow ended before a screen opened: " + webView.getLastEvaluatedJavascript());
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen opened; server calls: " + server.calls);
    }

    /** Presses the keypad keys of the screen, one per character. */
    public static void type(Activity screen, String keys) {
        for (char c : keys.toCharArray()) {
            View key = findKey(screen.getWindow().getDecorView(), String.valueOf(c));
            if (key == null) {
                throw new AssertionError("no key " + c + " on " + screen);
            }
            key.performClick();
        }
    }

    private static View findKey(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findKey(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the server calls in flight answer. */
    public void awaitIdle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Draws a pattern through the dots numbered 0 to 8, row by row, on the screen's pattern view. */
    public static void drawPattern(Activity screen, int... dots) {
        View view = screen.findViewById(screen.getResources().getIdentifier("pl_pattern", "id", screen.getPackageName()));
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3 + 0.5f) * w;
            float y = (dots[i] / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    public void stop() {
        System.setProperty("java.vm.name", vmName);
        AndroidKeyStoreStandIn.uninstall();
        server.stop();
    }
}
