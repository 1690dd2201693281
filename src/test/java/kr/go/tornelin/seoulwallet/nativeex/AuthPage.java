package kr.go.tornelin.seoulwallet.nativeex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrotia.auth.AuthServerStandIn;
import com.ixrotia.auth.TestAndroidKeyStore;
import com.ixrotia.auth.library.blockchain.BlockChainClient;
import com.ixrotia.auth.library.corporate.cert.CertDataManager;
import com.ixrotia.auth.library.utils.PreferenceUtils;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.certificate.CertificateManager;

/**
 * Test helper playing the web page: it sets the server domains to the local stand-in, calls the
 * driver as ExtendWNInterface does (exWNAuthSDK hands its callback to runAuthSDK), collects what
 * reaches the page's callback, and works the screens the SDK opens.
 */
public class AuthPage {

    public final AuthServerStandIn server;
    public final Activity page;
    public final HAuthManager manager;
    public final List<JSONObject> results = new ArrayList<JSONObject>();

    public AuthPage() throws Exception {
        // As on a device, Retrofit hands its answers to the main looper (it takes the host for
        // Android by this property), so the screens see them on the UI thread.
        System.setProperty("java.vm.name", "Dalvik");
        TestAndroidKeyStore.install();
        // The device facts the SDK reads: its ANDROID_ID and the app's native library folder.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        HAuthManager.instance = null;
        PreferenceUtils.instance = null;
        CertificateManager.instance = null;
        CertDataManager.instance = null;
        BlockChainClient.instance = null;
        server = new AuthServerStandIn();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The page's keypad settings, which the PIN screens read.
        CommonLibUtil.setUserConfigInfomation("keypad", "N", page);
        CommonLibUtil.setUserConfigInfomation("oldpin", "N", page);
        manager = HAuthManager.getInstance(page);
        String url = server.baseUrl();
        manager.setBlockChainServerDomain("{\"issueDomain\":\"" + url + "\",\"authDomain\":\"" + url + "\",\"pcDomain\":\"" + url + "\"}");
        manager.setBlockChainServerDomain_C("{\"issueDomain\":\"" + url + "\",\"authDomain\":\"" + url + "\",\"pcDomain\":\"" + url
                + "\",\"comDomain\":\"" + url + "\"}");
    }

    /** exWNAuthSDK(params, callback): the result JSON is what the page's callback receives. */
    public void authSdk(String params) {
        manager.runAuthSDK(page, params, results::add);
    }

    /** Runs the main looper (Retrofit answers there) until the page got a result. */
    public JSONObject awaitResult() throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (results.isEmpty()) {
            throw new AssertionError("no result reached the page; server calls: " + server.calls);
        }
        return results.remove(0);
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
            if (!results.isEmpty()) {
                throw new AssertionError("flow ended before a screen opened: " + results.get(0));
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
        server.stop();
    }
}
