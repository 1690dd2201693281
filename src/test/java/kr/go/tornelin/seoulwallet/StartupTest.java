package kr.go.tornelin.seoulwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import kr.go.tornelin.seoulwallet.implementation.ExtendWNInterface;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void forgetScreens() {
        // Screens are not destroyed when a test ends, so the stack is cleared after each test.
        StartPath.resetHistory();
    }

    /** Launcher intent → Startup → BaseActivity with Native registered, start page from the local server. */
    @Test
    public void launcherOpensStartPageFromLocalServerWithNativeBridge() throws Exception {
        BaseActivity activity = StartPath.openStartPage();

        ShadowWebView webView = Shadows.shadowOf(activity.getCurrentMPWebView());
        assertTrue(webView.getJavascriptInterface("Native") instanceof ExtendWNInterface);
        // served from the web resources the start copied to storage
        String startUrl = "http://127.0.0.1:" + StartPath.port() + "/" + CommonLibHandler.getInstance().g_strRootDir + "res/www/app/page/seoulWalletIntro.html";
        assertEquals(startUrl, webView.getLastLoadedUrl());
        assertEquals(activity, ActivityHistoryManager.getInstance().getTopActivity());

        HttpURLConnection connection = (HttpURLConnection) new URL(startUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        // The "\\A" delimiter reads the whole stream as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains("window.Native"));
    }

    /** TElDRU5TRQ's natives don't load: the licence stays unchecked and the start page waits for the notice. */
    @Test
    public void unlicensedStartShowsNoticeBeforeStartPage() throws Exception {
        Activity launcher = StartPath.startLauncher();

        // The licence stays unchecked, yet the start goes on once the notice is confirmed.
        assertFalse(CommonLibHandler.getInstance().g_bIsCheckedLicense);
        assertNotNull(ShadowDialog.getLatestDialog());
        // Nothing starts until the notice is confirmed.
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());

        StartPath.confirmNotice();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        Parameters params = (Parameters) next.getSerializableExtra("PARAMS");
        // TARGET_URL is g_strHTMLDirForWeb followed by the start page's relative path.
        assertEquals(CommonLibHandler.getInstance().g_strHTMLDirForWeb + "www/app/page/seoulWalletIntro.html", params.getParam("TARGET_URL"));
    }
}
