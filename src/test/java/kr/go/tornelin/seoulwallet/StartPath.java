package kr.go.tornelin.seoulwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.util.TreeSet;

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
        // The launcher class from the manifest is set explicitly, so startLauncher can load it by
        // name.
        intent.setClassName(context, info.activityInfo.name);
        return intent;
    }

    /** Starts the launcher activity and waits until start-up is done (resource copy, licence check). */
    @SuppressWarnings("unchecked")
    public static Activity startLauncher() throws Exception {
        // History is cleared first, so the start sees no screens left from an earlier test.
        resetHistory();
        // the storage a device has: the start copies the web resources there when there is room
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Intent intent = launcherIntent();
        // The cast is unchecked because the class name comes from the manifest at run time.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(cls, intent).setup().get();
        // Start-up works off the main thread: this polls at most 100 × 50 ms = 5 s, idling each
        // time, until a dialog shows, and returns even if none does.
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
        // All three lists are cleared together, so they stay the same length.
        history.activityIds.clear();
        history.screenNames.clear();
        history.activities.clear();
    }

    public static int port() {
        // The port of the local server that serves the copied web resources.
        return CommonLibHandler.getInstance().g_nPort;
    }

    /**
     * The host's asset listing, per folder as a device gives it (robolectric.properties): Robolectric lists a
     * folder of the apk with the names of all files below it ("www/Manifest.xml").
     */
    @Implements(AssetManager.class)
    public static class AssetFolders extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            TreeSet<String> names = new TreeSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }
}
