/*
 * Offers a choice of extra authentication method and reports it as an integer to the
 * SecAuthSelectListener taken from HAuthInterface. The no-select button, the cancel button and
 * back all report 0, fingerprint reports 1 and pattern reports 2. The iris button is hidden and
 * its handler does nothing. A layout named activity_sec_auth_select_layout in the host package
 * replaces the bundled one when present.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;

import com.ixrotia.auth.library.personal.listener.SecAuthSelectListener;

public class SecAuthSelectActivity extends HAuthBaseActivity implements View.OnClickListener {

    public SecAuthSelectListener selectListener;
    //==================== button
    private void bindButtons() {

        // A custom layout may omit any of these ids, so absent buttons are skipped instead of
        // failing on a null view.
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.btn_sec_auth_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(this);
        }

        Button noSelectBtn = (Button) findViewById(R.id.btn_auth_no_select);
        if (noSelectBtn != null) {
            noSelectBtn.setOnClickListener(this);
        }

        Button fingerprintBtn = (Button) findViewById(R.id.btn_auth_fingerprint);
        if (fingerprintBtn != null) {
            fingerprintBtn.setOnClickListener(this);
        }

        Button patternBtn = (Button) findViewById(R.id.btn_auth_pattern);
        if (patternBtn != null) {
            patternBtn.setOnClickListener(this);
        }

        Button irisBtn = (Button) findViewById(R.id.btn_auth_iris);
        if (irisBtn != null) {
            irisBtn.setVisibility(View.GONE);
            irisBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature request must come before any content is set, because Android rejects
        // it once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        selectListener = HAuthInterface.getInstance(this).getSecAuthSelectListener();
        // getIdentifier returns 0 when no such resource exists, which keeps the bundled layout.
        int resID = getResId(this, "layout", "activity_sec_auth_select_layout");
        int lyID = R.layout.activity_sec_auth_select;
        if (resID > 0) {
            lyID = resID;
        }
        setContentView(lyID);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindButtons();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_auth_no_select || v.getId() == R.id.btn_sec_auth_cancel) {
            onNoSelect();
        } else if (v.getId() == R.id.btn_auth_fingerprint) {
            onFingerprintSelected();
        } else if (v.getId() == R.id.btn_auth_pattern) {
            onPatternSelected();
        } else if (v.getId() == R.id.btn_auth_iris) {
            onIrisSelected();
        }

    }

    @Override
    public void onBackPressed() {
        // With a listener, back counts as choosing nothing (0) and the screen is not closed here.
        // Without one, the default handling finishes it.
        if (selectListener != null) {
            onNoSelect();
        } else {
            super.onBackPressed();
        }
    }

    private void onNoSelect() {
        if (selectListener != null) {
            selectListener.onAuthTypeSelected(this, 0);
        }
    }

    private void onFingerprintSelected() {
        if (selectListener != null) {
            selectListener.onAuthTypeSelected(this, 1);
        }
    }

    private void onPatternSelected() {
        if (selectListener != null) {
            selectListener.onAuthTypeSelected(this, 2);
        }
    }

    private void onIrisSelected() {

    }

    /**
     * Looks a resource up by type and name in the running app's package; a result of 0 means it
     * was not found.
     */
    public static int getResId(Context context, String resType, String resName) {
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(resName, resType, pkgName);
    }
}
