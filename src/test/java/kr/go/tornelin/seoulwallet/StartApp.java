package kr.go.tornelin.seoulwallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The program's start in its host, for a person to watch: `mvn -B test -Dtest=StartApp` starts the launcher
 * activity and prints what the screen shows at each step. Not one of the tests (Surefire's includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("== launcher: " + StartPath.launcherIntent().getComponent().getClassName());
        android.app.Activity launcher = StartPath.startLauncher();
        // Null when start-up showed no dialog; then only the later steps are printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("== dialog: " + (message == null ? "" : message.getText()));
            System.out.println("   (pressing " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText() + ")");
        }
        // Confirming the notice is what starts the next activity, so it is read only afterwards.
        StartPath.confirmNotice();
        android.content.Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        BaseActivity activity = org.robolectric.Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        // The idle lets the page load queued during set-up reach the WebView before its last URL
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowWebView webView = Shadows.shadowOf(activity.getCurrentMPWebView());
        System.out.println("== activity reached: " + activity.getClass().getName());
        System.out.println("== page loaded: " + webView.getLastLoadedUrl());
        // "Native" is the name the page's JavaScript calls the bridge by.
        Object bridge = webView.getJavascriptInterface("Native");
        System.out.println("== bridge object 'Native': " + (bridge == null ? "none" : bridge.getClass().getName()));
    }
}
