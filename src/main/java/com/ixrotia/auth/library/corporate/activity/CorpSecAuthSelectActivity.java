/*
 * Lets the user pick a second authentication method (none, fingerprint or pattern) and reports the
 * pick as a number to a listener taken from the corporate interface singleton. A layout named
 * activity_sec_auth_select_corp_layout in the host app package replaces the bundled one when it
 * exists. Buttons are wired only if the chosen layout contains them. Back and cancel both report
 * 0.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;

import com.ixrotia.auth.library.corporate.listener.SecAuthSelectListener;

public class CorpSecAuthSelectActivity extends HAuthBaseActivity implements View.OnClickListener {

    public SecAuthSelectListener secAuthSelectListener = null;

    /**
     * 從字串取得resouece id
     */
    public static int getResourceIdByName(final Context context, final String pDateType, final String pString) {
        // getIdentifier returns 0 when no resource of that name and type exists, which is why
        // callers check for an id above 0.
        return context.getResources().getIdentifier(pString, pDateType, context.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before super and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The listener is read once at creation; if it is null, selections do nothing and back
        // falls through to the default close.
        secAuthSelectListener = HAuthCorpInterface.getInstance(this).getSecAuthSelectListener();
        int id = getResourceIdByName(this, "layout", "activity_sec_auth_select_corp_layout");
        setContentView((id > 0) ? id : R.layout.activity_sec_auth_select_corp);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        if (secAuthSelectListener != null) {
            // Back reports 0, the same as no selection, but does not call finish, so closing the
            // screen is left to the listener.
            secAuthSelectListener.onAuthTypeSelected(this, 0);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_auth_no_select)
            onNoAuthSelected();
        else if (v.getId() == R.id.btn_auth_fingerprint)
            onFingerprintAuthSelected();
        else if (v.getId() == R.id.btn_auth_pattern)
            onPatternAuthSelected();
        else if (v.getId() == R.id.btn_auth_iris)
            onIrisAuthSelected();
        else if (v.getId() == R.id.btn_sec_auth_cancel)
            onNoAuthSelected();
    }

    private void bindClickListeners() {
        ImageButton cancel = (ImageButton) findViewById(R.id.btn_sec_auth_cancel);
        if (cancel != null)
            cancel.setOnClickListener(this);
        Button noSelect = (Button) findViewById(R.id.btn_auth_no_select);
        if (noSelect != null)
            noSelect.setOnClickListener(this);
        Button fingerprint = (Button) findViewById(R.id.btn_auth_fingerprint);
        if (fingerprint != null)
            fingerprint.setOnClickListener(this);
        Button pattern = (Button) findViewById(R.id.btn_auth_pattern);
        if (pattern != null)
            pattern.setOnClickListener(this);
        Button btnIris = (Button) findViewById(R.id.btn_auth_iris);
        // The iris button is hidden but still gets the click listener.
        if (btnIris != null) {
            btnIris.setVisibility(View.GONE);
            btnIris.setOnClickListener(this);
        }

    }

    /**
     * Each selection handler reports its code (0 none, 1 fingerprint, 2 pattern) and then
     * finishes; with no listener the screen stays open.
     */
    private void onNoAuthSelected() {
        if (secAuthSelectListener != null) {
            secAuthSelectListener.onAuthTypeSelected(this, 0);
            finish();
        }
    }
    private void onIrisAuthSelected() {
    }

    private void onFingerprintAuthSelected() {
        if (secAuthSelectListener != null) {
            secAuthSelectListener.onAuthTypeSelected(this, 1);
            finish();
        }
    }

    private void onPatternAuthSelected() {
        if (secAuthSelectListener != null) {
            secAuthSelectListener.onAuthTypeSelected(this, 2);
            finish();
        }
    }
}
