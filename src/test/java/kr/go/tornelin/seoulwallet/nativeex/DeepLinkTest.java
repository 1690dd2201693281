package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.view.MainActivity;

/** Deep links hand their data to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() {
        // a fresh process: no screen open yet
        ActivityHistoryManager.getInstance().activities.clear();
        ActivityHistoryManager.getInstance().activityIds.clear();
        ActivityHistoryManager.getInstance().screenNames.clear();
        // set by Startup when the app starts
        CommonLibUtil.setUserConfigInfomation("capture", "Y", RuntimeEnvironment.getApplication());
    }

    static MainActivity openMainScreen() {
        Parameters params = new Parameters();
        params.putParam("TARGET_URL", "www/html/index.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PARAMS", params);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void appSchemeReachesTheOpenPage() {
        MainActivity main = openMainScreen();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://app?menu=wallet&id=7")))
                .setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appSchemeCB(\"{\\\"menu\\\":\\\"wallet\\\",\\\"id\\\":\\\"7\\\"}\");",
                shadowOf(main.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void appSchemeWaitsForThePageWhenTheAppWasNotRunning() {
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://app?menu=wallet")))
                .setup().destroy();
        assertTrue(SchemeActivity.hasPendingScheme());

        MainActivity main = openMainScreen();
        // what BaseActivity.onPageFinished does once a page past the intro has loaded
        SchemeActivity.checkStartFromOtherApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appSchemeCB(\"{\\\"menu\\\":\\\"wallet\\\"}\");", shadowOf(main.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void qrSchemeReachesTheOpenPage() {
        MainActivity main = openMainScreen();
        Robolectric.buildActivity(QRSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://qr?value=ABC123")))
                .setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scheme_callback(\"{\\\"status\\\":\\\"SUCCESS\\\",\\\"scheme_value\\\":\\\"ABC123\\\"}\");",
                shadowOf(main.getWebView()).getLastEvaluatedJavascript());
    }
}
