package com.zalvedor.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The permission builder the push client calls (MCorePermission.create()...check()). */
@RunWith(RobolectricTestRunner.class)
public class MCorePermissionTest {

    /**
     * The listener's answers are kept in order, so one string check shows which callback ran and
     * that it ran once.
     */
    final List<String> events = new ArrayList<>();
    final MCorePermissionListener listener = new MCorePermissionListener() {
        @Override public void onPermissionGranted() { events.add("granted"); }
        @Override public void onPermissionDenied(List<String> denied) { events.add("denied " + denied); }
    };

    @Before
    public void setUp() {
        // Android creates the manifest's providers when the app starts
        Robolectric.setupContentProvider(MCorePermissionProvider.class);
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        // When the permission is already held, check() answers at once, with no screen and no
        // idle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MCorePermission.create().setPermissionListener(listener).setPermissions(Manifest.permission.POST_NOTIFICATIONS).check();
        assertEquals("[granted]", events.toString());
        assertTrue(MCorePermission.isEnabled());
    }

    @Test
    public void deniedPermissionShowsTheNoticeThenAnswers() {
        MCorePermission.create().setPermissionListener(listener).setPermissions(Manifest.permission.POST_NOTIFICATIONS)
                .setDeniedTitle("알림").setDeniedMessage("알림 권한이 필요합니다").setGotoSettingButtonText("설정").check();
        // The permission counts as denied before any screen opens.
        assertTrue(MCorePermissionUtil.isDenied(Manifest.permission.POST_NOTIFICATIONS));

        // check() does not ask by itself: it starts MCorePermissionActivity, built here from that
        // intent so it gets the permissions.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MCorePermissionActivity screen = Robolectric.buildActivity(MCorePermissionActivity.class, started).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The system's answer is handed straight to the screen, here a denial.
        screen.onRequestPermissionsResult(10, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("알림 권한이 필요합니다", shadowOf(notice).getMessage().toString());
        // The listener's answer comes only once the notice is dismissed; the idle delivers it.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied [" + Manifest.permission.POST_NOTIFICATIONS + "]]", events.toString());
        assertTrue(screen.isFinishing());
    }
}
