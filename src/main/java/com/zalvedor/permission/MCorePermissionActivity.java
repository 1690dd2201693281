package com.zalvedor.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Invisible screen that asks for the permissions an MCorePermissionBuilder could not find granted,
 * shows the denied notice (with a button to the app settings) and reports to the listener.
 */
public class MCorePermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_TITLE = "denied_title";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    static final String EXTRA_SETTING_BUTTON_TEXT = "setting_button_text";
    static final String EXTRA_CLOSE_BUTTON_TEXT = "close_button_text";

    private static final int REQ_CODE_PERMISSION = 10;

    /**
     * A static handoff: it is set before this activity starts and cleared in finishWith, so each
     * listener is called at most once.
     */
    static MCorePermissionListener listener;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions, REQ_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // The grant state is read again for the whole requested list instead of using
        // grantResults. This also covers an interrupted request with empty results.
        final List<String> deniedPermissions = MCorePermissionUtil.getDeniedPermissions(permissions);
        if (deniedPermissions.isEmpty()) {
            // A null list means every permission was granted.
            finishWith(null);
            return;
        }

        CharSequence message = getIntent().getCharSequenceExtra(EXTRA_DENIED_MESSAGE);
        // With no message, no dialog is shown and the denial is reported at once.
        if (TextUtils.isEmpty(message)) {
            finishWith(deniedPermissions);
            return;
        }
        // The dialog is not cancelable, so the listener is reached only through one of its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getIntent().getCharSequenceExtra(EXTRA_DENIED_TITLE))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getIntent().getCharSequenceExtra(EXTRA_CLOSE_BUTTON_TEXT),
                        (dialog, which) -> finishWith(deniedPermissions));
        CharSequence settingText = getIntent().getCharSequenceExtra(EXTRA_SETTING_BUTTON_TEXT);
        // The settings button appears only when its text is set. Otherwise only the close button
        // is shown.
        if (!TextUtils.isEmpty(settingText)) {
            builder.setPositiveButton(settingText, (dialog, which) -> {
                // The settings screen is opened and the denial reported at once, without waiting
                // for what the user changes there.
                startActivity(MCorePermissionUtil.getSettingIntent());
                finishWith(deniedPermissions);
            });
        }
        builder.show();
    }

    private void finishWith(List<String> deniedPermissions) {
        // The listener is cleared before it is called, so a repeated finishWith cannot report to
        // it twice.
        MCorePermissionListener pendingListener = listener;
        listener = null;
        if (pendingListener != null) {
            if (deniedPermissions == null) {
                pendingListener.onPermissionGranted();
            } else {
                pendingListener.onPermissionDenied(deniedPermissions);
            }
        }
        finish();
        // 0, 0 removes the closing animation, so the screen stays unseen.
        overridePendingTransition(0, 0);
    }
}
