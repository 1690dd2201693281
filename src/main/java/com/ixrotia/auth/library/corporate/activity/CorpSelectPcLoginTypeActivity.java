/*
 * Lets the user choose how to log in on a PC, by QR code or by certificate number, and passes the
 * choice as a code to a listener obtained from the corporate interface singleton at creation. A
 * layout from the host app package is used when present, otherwise the bundled one. Cancel goes
 * through the back path, which tells the listener to cancel.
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

import com.ixrotia.auth.library.corporate.listener.SelectPcLoginTypeListener;

public class CorpSelectPcLoginTypeActivity extends HAuthBaseActivity implements View.OnClickListener {

    public SelectPcLoginTypeListener selectPcLoginTypeListener = null;

    /**
     * 從字串取得resouece id
     */
    public static int getResourceIdByName(final Context context, final String pDateType, final String pString) {
        // Returns 0 when the named resource does not exist, hence the id > 0 check before
        // setContentView.
        return context.getResources().getIdentifier(pString, pDateType, context.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView for the title bar to be removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int id = getResourceIdByName(this, "layout", "activity_select_pc_login_type_corp_layout");
        setContentView((id > 0) ? id : R.layout.activity_select_pc_login_type_corp);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        selectPcLoginTypeListener = HAuthCorpInterface.getInstance(this).getSelectPcLoginTypeListener();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        if (selectPcLoginTypeListener != null) {
            // Unlike the default back behaviour, the activity is not finished here; the listener
            // receives the activity and decides.
            selectPcLoginTypeListener.onCancel(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Selections do not finish the screen; with no listener the click is ignored.
        if (v.getId() == R.id.btn_pc_auth_type_qr) {
            if (selectPcLoginTypeListener == null) return;
            // 2: QR code login
            selectPcLoginTypeListener.onLoginTypeSelected(this, 2);
        } else if (v.getId() == R.id.btn_pc_auth_type_cert_num) {
            if (selectPcLoginTypeListener == null) return;
            // 3: certificate number login
            selectPcLoginTypeListener.onLoginTypeSelected(this, 3);
        } else if (v.getId() == R.id.btn_pc_login_select_cancel) {
            // Cancel reuses onBackPressed so both paths notify the listener the same way.
            onBackPressed();
        }
    }

    private void bindClickListeners() {
        Button qrcode = (Button) findViewById(R.id.btn_pc_auth_type_qr);
        if (qrcode != null)
            qrcode.setOnClickListener(this);
        Button certNum = (Button) findViewById(R.id.btn_pc_auth_type_cert_num);
        if (certNum != null)
            certNum.setOnClickListener(this);
        ImageButton cancel = (ImageButton) findViewById(R.id.btn_pc_login_select_cancel);
        if (cancel != null)
            cancel.setOnClickListener(this);
    }
}
