/*
 * Collects a four-digit number from keypad presses. Each key's label is appended to digits and
 * shown in the next of four TextViews, and the delete key removes the last one. When the fourth
 * digit arrives, the joined number goes to the listener from HAuthCorpInterface together with the
 * "encData" string preference. deleteLastDigit, from PinInputCallback, clears the whole entry so
 * input starts over. Back reports a cancel to the listener, or closes normally without one.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import com.ixrotia.auth.library.corporate.listener.PushCorpCertificateListener;

public class PcPushCorpCertificateActivity extends HAuthBaseActivity implements PinInputCallback, View.OnClickListener {

    public TextView digit1View;
    public TextView digit2View;
    public TextView digit3View;
    public TextView digit4View;
    public TextView errorMessageView;
    public Button confirmButton;
    /**
     * Entered digits in order, at most four. Its size is the index of the next empty view.
     */
    public ArrayList<String> digits;
    public ArrayList<TextView> digitViews;


    public PushCorpCertificateListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content View Init
        int layoutResID = PatternLockUtils.getResID(this, "layout",
                "activity_pc_push_corp_certificate_layout");
        // No custom layout was found by name, so the library's own layout is used.
        if (layoutResID <= 0) {
            layoutResID = R.layout.activity_pc_push_corp_certificate;
        }
        this.setContentView(layoutResID);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    	listener = HAuthCorpInterface.getInstance(this).getPushCorpCertificateListener();
        bindViews();
    }

    private void bindViews() {
        digit1View = (TextView) findViewById(R.id.txt_push_num_1);
        digit2View = (TextView) findViewById(R.id.txt_push_num_2);
        digit3View = (TextView) findViewById(R.id.txt_push_num_3);
        digit4View = (TextView) findViewById(R.id.txt_push_num_4);

        errorMessageView = (TextView) findViewById(R.id.txt_push_num_err_msg);

        // Views are found by fixed R ids, so any layout chosen by name must define these same ids.
        confirmButton = (Button) findViewById(R.id.btn_push_num_do_cert);
        confirmButton.setOnClickListener(this);

        digitViews = new ArrayList<TextView>();
        digitViews.add(digit1View);
        digitViews.add(digit2View);
        digitViews.add(digit3View);
        digitViews.add(digit4View);

        digits = new ArrayList<String>();
    }

    @Override
    public void setErrorMessage(String msg) {
        if ("".equals(msg)) {
            errorMessageView.setVisibility(View.INVISIBLE);
        } else {
            errorMessageView.setVisibility(View.VISIBLE);
            errorMessageView.setText(msg);
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.cancelAction(this);
        } else {
            super.onBackPressed();
        }
    }

    private void addDigit(String s) {

        // Null labels, empty labels and presses after four digits only log. Example: with three
        // digits in, a press adds the fourth and triggers the hand-off, and a fifth press is
        // refused.
        if (s != null && !"".equals(s) && 4 > digits.size()) {
            if (4 > digits.size()) {
                digits.add(s);
                showDigit(s);
            }
        } else {
            LogUtil.d("4\uc790\ub9ac \ubaa8\ub450 \uc785\ub825 \ub42c\uc2b5\ub2c8\ub2e4. => " + digits.toString());
        }
    }

    /**
     * Shows the entered digit; once all four are in, hands the number and the stored "encData" value to the listener.
     */
    private void showDigit(String s) {
        // Called right after the add, so the new digit is at size minus one; the fourth digit
        // lands in digitViews.get(3).
        int position = digits.size() - 1;
        LogUtil.d("setInputState() position => " + position);

        digitViews.get(position).setText(s);

        if (4 == digits.size()) {
            String pushNumber = StringUtil.getListToString(digits);
            // The stored "encData" string preference, read through the base class's mContext, is
            // passed along unchanged with the number.
            String uiControl = PreferenceUtils.getStringPreferenceValue(mContext, "encData");

            listener.doneInputAction(this, pushNumber, uiControl);
        }
    }

    private void deleteDigit() {

        // On an empty list delete only logs, so extra presses change nothing.
        if (digits.size() > 0) {
            int position = digits.size() - 1;

            LogUtil.d("delPushNumber() position => " + position);

            // The index comes from the size before removal, so the view is cleared first and the
            // digit is removed after.
            digitViews.get(position).setText("");

            digits.remove(position);

        } else {
            LogUtil.d("\uc785\ub825\ud55c \ud478\uc2dc \ubc88\ud638\uac00 \ubaa8\ub450 \uc0ad\uc81c \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uae38\uc774=> " + digits.size());
        }
    }

    private void onConfirm() {
    }

    public void onClickContentKey(View clickedView) {
        // Assumes the clicked key is a TextView whose label is the digit to add.
        TextView button = (TextView) clickedView;
        addDigit(button.getText().toString());
    }

    public void onClickDelKey(View clickedView) {
        deleteDigit();
    }

    @Override
    public void onClick(View clickedView) {
        // Only the confirm button is registered with this handler in bindViews.
        if (clickedView.getId() == R.id.btn_push_num_do_cert) {
            onConfirm();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void deleteLastDigit() {
        // Clears every entered digit
        digits.clear();

        // Empties every slot as well, so the display matches digits and the next key press fills
        // the first view.
        for (TextView digitView : digitViews) {
            digitView.setText("");
        }
    }
}
