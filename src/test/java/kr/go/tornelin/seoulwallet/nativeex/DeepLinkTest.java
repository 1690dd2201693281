package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.go.tornelin.seoulwallet.WalletPage;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;

/** Deep links hand their data to the page's callback, also when the app was not running. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The URL handed to onPageFinished, the call on which a held scheme is delivered.
     */
    static final String PAGE_URL = "http://127.0.0.1/app/page/main.html";

    /** The app ran before (Startup kept its capture setting) but its process is gone. */
    static void noScreenOpen() {
        // Clearing the three history lists leaves no screen recorded as open.
        CommonLibUtil.setUserConfigInfomation("capture", "Y", RuntimeEnvironment.getApplication());
        ActivityHistoryManager.getInstance().activities.clear();
        ActivityHistoryManager.getInstance().activityIds.clear();
        ActivityHistoryManager.getInstance().screenNames.clear();
    }

    @Test
    public void appSchemeReachesTheOpenPage() throws Exception {
        WalletPage page = WalletPage.open();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://app?menu=wallet&id=7")))
                .setup().destroy();
        // The JavaScript call is posted to the main looper and appears only after idle().
        shadowOf(Looper.getMainLooper()).idle();
        // Query parameters become a JSON object of strings, so id=7 arrives as "7", passed as one
        // quoted string argument.
        assertEquals("javascript:appSchemeCB(\"{\\\"menu\\\":\\\"wallet\\\",\\\"id\\\":\\\"7\\\"}\");",
                shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void appSchemeWaitsForThePageWhenTheAppWasNotRunning() throws Exception {
        noScreenOpen();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://app?menu=wallet")))
                .setup().destroy();
        // With no page to receive it, the data is held until a page finishes loading.
        assertTrue(SchemeActivity.hasPendingScheme());

        WalletPage page = WalletPage.open();
        // Called by hand, because Robolectric's WebView loads no page and never calls it.
        page.activity.onPageFinished(page.webView, PAGE_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appSchemeCB(\"{\\\"menu\\\":\\\"wallet\\\"}\");", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void qrSchemeReachesTheOpenPage() throws Exception {
        WalletPage page = WalletPage.open();
        Robolectric.buildActivity(QRSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://qr?value=ABC123")))
                .setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scheme_callback(\"{\\\"status\\\":\\\"SUCCESS\\\",\\\"scheme_value\\\":\\\"ABC123\\\"}\");",
                shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void qrSchemeWaitsForThePageWhenTheAppWasNotRunning() throws Exception {
        noScreenOpen();
        // %20 arrives as a space, and the apostrophe passes into the JavaScript string unescaped.
        Robolectric.buildActivity(QRSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("seoulwallet://qr?value=Kim's%20cafe")))
                .setup().destroy();

        WalletPage page = WalletPage.open();
        page.activity.onPageFinished(page.webView, PAGE_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scheme_callback(\"{\\\"status\\\":\\\"SUCCESS\\\",\\\"scheme_value\\\":\\\"Kim's cafe\\\"}\");",
                shadowOf(page.webView).getLastEvaluatedJavascript());
    }
}
