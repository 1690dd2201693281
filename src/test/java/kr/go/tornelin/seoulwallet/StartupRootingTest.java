package kr.go.tornelin.seoulwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowBuild;

/**
 * Startup's rooting check (RootingCheckUtil): a test-keys build gets the rooting alert, the app is not initialised,
 * and confirming the alert ends the start. The screen is capture-protected from the first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRootingTest {

    @Test
    public void rootedDeviceEndsTheStartWithTheAlert() {
        // A test-keys build tag is what the rooting check treats as rooted.
        ShadowBuild.setTags("test-keys");

        // Only create: the alert appears during create and the idle after it, with no resume
        // needed.
        ActivityController<Startup> controller = Robolectric.buildActivity(Startup.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Startup startup = controller.get();

        // FLAG_SECURE is set by the end of create, before any frame is drawn.
        assertTrue((startup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals("루팅이 탐지되었습니다.\n앱을 종료합니다.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No next activity: start-up stops at the alert.
        assertTrue(shadowOf(startup).getNextStartedActivity() == null);

        // Only confirming the alert finishes the activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startup.isFinishing());
    }
}
