/*
 * Collects a six-digit number from presses on an on-screen keypad. Each key's label is appended to
 * digits and shown in the next of six TextViews, and the delete key removes the last one. When the
 * sixth digit arrives, StringUtil joins the digits and the result goes to the listener from
 * HAuthCorpInterface. Through setErrorMessage and finishActivity that listener can show an error
 * or close the screen. Cancel and back report a cancel to it, or close normally when there is no
 * listener.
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
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import com.ixrotia.auth.library.corporate.listener.PcNumberCorpCertificateListener;

public class PcNumberCorpCertificateActivity extends HAuthBaseActivity implements ActivityErrorCallback, View.OnClickListener {

    public TextView digit1View;
    public TextView digit2View;
    public TextView digit3View;
    public TextView digit4View;
    public TextView digit5View;
    public TextView digit6View;
    public TextView errorMessageView;
    public Button cancelButton;
    /**
     * Entered digits in order. Its size is the index of the next empty view and never exceeds six.
     */
    public ArrayList<String> digits;
    /**
     * Display slots in the same order as digits, so digits.get(i) is shown in digitViews.get(i).
     */
    public ArrayList<TextView> digitViews;

    public PcNumberCorpCertificateListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content View Init
        int layoutResID = PatternLockUtils.getResID(this, "layout",
                "activity_pc_number_corp_certificate_layout");
        // No custom layout was found by name, so the library's own layout is used.
        if (layoutResID <= 0) {
            layoutResID = R.layout.activity_pc_number_corp_certificate;
        }
        this.setContentView(layoutResID);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle extras = getIntent().getExtras();

    	// May be null; back then falls through to default behaviour, and completing six digits
    	// hands the number to no one.
    	listener = HAuthCorpInterface.getInstance(this).getPcNumberCorpCertificateListener();
        bindViews();
    }

    private void bindViews() {
        // Views are found by fixed R ids, so any layout chosen by name must define these same ids.
        digit1View = (TextView) findViewById(R.id.txt_pc_num_1);
        digit2View = (TextView) findViewById(R.id.txt_pc_num_2);
        digit3View = (TextView) findViewById(R.id.txt_pc_num_3);
        digit4View = (TextView) findViewById(R.id.txt_pc_num_4);
        digit5View = (TextView) findViewById(R.id.txt_pc_num_5);
        digit6View = (TextView) findViewById(R.id.txt_pc_num_6);
        
        errorMessageView = (TextView) findViewById(R.id.txt_pc_num_err_msg);
        // Hidden until setErrorMessage receives a non-empty message.
        errorMessageView.setVisibility(View.INVISIBLE);

        cancelButton = (Button) findViewById(R.id.btn_pc_cert_num_cancel);
        cancelButton.setOnClickListener(this);

        digitViews = new ArrayList<TextView>();
        digitViews.add(digit1View);
        digitViews.add(digit2View);
        digitViews.add(digit3View);
        digitViews.add(digit4View);
        digitViews.add(digit5View);
        digitViews.add(digit6View);
        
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
        
    	// Null labels, empty labels and any key pressed after six digits only log. Example: with
    	// six digits entered, a seventh press changes nothing.
    	if (null != s && !"".equals(s) && 6 > digits.size()) {
	        if (6 > digits.size()) {
	            digits.add(s);
	            showDigit(s);
	        }
        } else {
            LogUtil.d("6\uc790\ub9ac \ubaa8\ub450 \uc785\ub825 \ub42c\uc2b5\ub2c8\ub2e4. => " + digits.toString());
        }
    }

    /**
     * Shows the entered digit; once all six are in, hands the number to the listener.
     */
    private void showDigit(String s) {
        // Called right after the add, so the new digit sits at size minus one; the third digit
        // goes to digitViews.get(2).
        int position = digits.size() - 1;
        LogUtil.d("setInputState() position => " + position);

        digitViews.get(position).setText(s);

        // True only on the press that reaches exactly six, because addDigit refuses later presses;
        // the listener fires again only if digits are deleted and re-entered.
        if (6 == digits.size()) {
            String pcCertNumber = StringUtil.getListToString(digits);
            
            if (listener != null) {
                // The screen stays open after handing over the number. The listener receives this
                // activity and can call setErrorMessage or finishActivity on it.
                listener.doneInputAction(this, pcCertNumber);
            }
        }
    }

    private void deleteDigit() {

        // On an empty list delete only logs, so extra presses change nothing.
        if (digits.size() > 0) {
            int position = digits.size() - 1;
            
            LogUtil.d("delPcCertNumber() position => " + position);

            // The index is taken from the size before removal, so the view is cleared first and
            // the digit is removed after.
            digitViews.get(position).setText("");

            digits.remove(position);

        } else {
            LogUtil.d("\uc785\ub825\ud55c PC \uc778\uc99d \ubc88\ud638\uac00 \ubaa8\ub450 \uc0ad\uc81c \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uae38\uc774=> " + digits.size());
        }
    }

    public void onClickContentKey(View clickedView) {
        // Assumes the clicked key is a TextView (Button qualifies) whose label is the digit to
        // add.
        TextView button = (TextView) clickedView;
        addDigit(button.getText().toString());
    }

    public void onClickDelKey(View clickedView) {
        deleteDigit();
    }

    @Override
    public void onClick(View clickedView) {
        // Cancel behaves exactly like the back key.
        if (clickedView.getId() == R.id.btn_pc_cert_num_cancel) {
            onBackPressed();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
