/*
 * Lets the user pick how a PC login is authorized and reports the choice to the
 * SelectPcLoginTypeListener from HAuthInterface: 2 for the QR button, 3 for the certificate-number
 * button. The cancel button goes through onBackPressed, so cancel and back both call
 * onPcLoginTypeCanceled when a listener exists. A layout named
 * activity_select_pc_login_type_layout overrides the bundled one when found.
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

import com.ixrotia.auth.library.personal.listener.SelectPcLoginTypeListener;

public class SelectPcLoginTypeActivity extends HAuthBaseActivity implements View.OnClickListener {

    public SelectPcLoginTypeListener mSelectListener;

    //==================== button
    private void bindButtons() {

        // Buttons missing from a custom layout are skipped, which leaves that choice unavailable
        // rather than failing.
        Button qrBtn = (Button) findViewById(R.id.btn_pc_auth_type_qr);
        if (qrBtn != null) {
            qrBtn.setOnClickListener(this);
        }

        Button certNumBtn = (Button) findViewById(R.id.btn_pc_auth_type_cert_num);
        if (certNumBtn != null) {
            certNumBtn.setOnClickListener(this);
        }

        ImageButton cancel = (ImageButton) findViewById(R.id.btn_pc_login_select_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since Android rejects window feature requests after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int reID = getResId(this, "layout", "activity_select_pc_login_type_layout");
        int lyID = R.layout.activity_select_pc_login_type;
        if (reID > 0) {
            lyID = reID;
        }
        setContentView(lyID);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fetched before bindButtons, so the listener is in place before any click can arrive.
        mSelectListener = HAuthInterface.getInstance(this).getSelectPcLoginTypeListener();
        bindButtons();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pc_auth_type_qr) {
            if (mSelectListener != null) {
                mSelectListener.onPcLoginTypeSelected(this, 2);
            }
        } else if (v.getId() == R.id.btn_pc_auth_type_cert_num) {
            if (mSelectListener != null) {
                mSelectListener.onPcLoginTypeSelected(this, 3);
            }
        } else if (v.getId() == R.id.btn_pc_login_select_cancel) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mSelectListener != null) {
            mSelectListener.onPcLoginTypeCanceled(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Identifier lookup by type and name in this app's package; 0 when no such resource exists.
     */
    public static int getResId(Context context, String resType, String resName) {
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(resName, resType, pkgName);
    }
}
