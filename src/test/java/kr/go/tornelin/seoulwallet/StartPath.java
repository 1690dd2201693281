package kr.go.tornelin.seoulwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;

/**
 * Test support: runs the program's start as the launcher does it, up to the start page screen.
 */
public final class StartPath {

    private StartPath() {
    }

    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, info.activityInfo.name);
        return intent;
    }

    /** Starts the launcher activity and waits until start-up is done (resource copy, licence check). */
    @SuppressWarnings("unchecked")
    public static Activity startLauncher() throws Exception {
        resetHistory();
        Intent intent = launcherIntent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return launcher;
    }

    /** Confirms the licence notice shown at start-up. */
    public static void confirmNotice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Launcher → licence notice confirmed → the screen of the start page, created and resumed. */
    public static BaseActivity openStartPage() throws Exception {
        Activity launcher = startLauncher();
        confirmNotice();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The page stack is process-wide, but the screens of a test end with its environment without
     * being destroyed: forget them, so the next test starts with an empty stack.
     */
    public static void resetHistory() {
        ActivityHistoryManager history = ActivityHistoryManager.getInstance();
        history.activityIds.clear();
        history.screenNames.clear();
        history.activities.clear();
    }

    public static int port() {
        return CommonLibHandler.getInstance().g_nPort;
    }
}
