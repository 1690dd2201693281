/*
 * Shows a message with one or two buttons and reports which logical button was chosen to a dialog
 * listener obtained from HAuthCorpInterface. onCreate reads the message, the dialog type, a next
 * step for each button and the left title from the intent extras, and setupViews then binds them
 * to the layout. A click goes through onClick to a next-step method, which maps the button to
 * index 0 or 1 for onButtonClick. The activity itself does not call finish after a click.
 */
package com.ixrotia.auth.library.corporate.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;

import com.ixrotia.auth.library.corporate.listener.CommonDialogListener;

/**
 * 공통 화면 처리
 */
public class CorpCommonDialogActivity extends Activity implements View.OnClickListener {
    public String dialogType = "dialog_type_one_button";
    public String message = "";
    /**
     * Index sent to the listener when the left button is pressed: 0 reports a left click and 1
     * reports a right click. Any other value makes the click do nothing. rightNextStep works the
     * same way for the right button.
     */
    public int leftNextStep = 0;
    public int rightNextStep = 0;
    public String leftButtonTitle;
    public TextView messageView;
    public Button leftButton;
    public Button rightButton;
    public CommonDialogListener commonDialogListener;


    public final void onLeftButtonClicked() {
        if (null != this.commonDialogListener) {
            this.commonDialogListener.onButtonClick(CorpCommonDialogActivity.this, 0);
        }
    }

    public final void onRightButtonClicked() {
        if (null != this.commonDialogListener) {
            this.commonDialogListener.onButtonClick(CorpCommonDialogActivity.this, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features must be set
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A host app can supply its own layout under this name. getIdentifier returns 0 when no
        // such layout exists, and the library layout is used instead.
        int resourceId = getResourceId(this, "layout", "activity_common_corp_dialog_layout");
        setContentView(resourceId > 0 ? resourceId : R.layout.activity_common_corp_dialog);
        //세로보기(portrait) 로 고정
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle extras = getIntent().getExtras();
        // Replaces the one-button default. If the extra is absent this becomes null, and the right
        // button is hidden later.
        this.dialogType = extras.getString("dialog_type");
        this.message = extras.getString("dialog_msg");
        this.commonDialogListener = HAuthCorpInterface.getInstance(CorpCommonDialogActivity.this).getCommonDialogListener();

        if (null == this.message || "".equals(this.message)) {
            onBackPressed();
        }

        this.leftNextStep = extras.getInt("dialog_left_button_next_step", 0);
        this.rightNextStep = extras.getInt("dialog_right_button_next_step", 0);
        this.leftButtonTitle = extras.getString("dialog_left_button_title");

        setupViews();
    }

    public final void setupViews() {
        this.messageView = findViewById(R.id.txt_common_msg);
        if (null != this.messageView) {
            this.messageView.setText(this.message);
        }

        this.leftButton = findViewById(R.id.btn_common_left);
        if (null != this.leftButton) {
            this.leftButton.setOnClickListener(this);
        }
        this.rightButton = findViewById(R.id.btn_common_right);
        if (null != this.rightButton) {
            this.rightButton.setOnClickListener(this);
        }

        // Any type other than the exact two-button string, including null, hides the right button.
        if (!"dialog_type_two_button".equals(this.dialogType) && null != this.rightButton) {
            this.rightButton.setVisibility(View.GONE);
        }

        if (null != this.leftButtonTitle && !"".equals(this.leftButtonTitle)) {
            this.leftButton.setText(this.leftButtonTitle);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_common_left) {
            onLeftButtonNextStep();
        } else if (view.getId() == R.id.btn_common_right) {
            onRightButtonNextStep();
        }
    }


    /**
     * 왼쪽 버튼 이벤트 처리
     */
    public final void onLeftButtonNextStep() {
        switch (this.leftNextStep) {
            case 0:
                onLeftButtonClicked();
                break;
            case 1:
                onRightButtonClicked();
                break;
        }
    }

    /**
     * 오른쪽 버튼 이벤트 처리
     */
    public final void onRightButtonNextStep() {
        // Example: with rightNextStep 0, the right button reports index 0, the same as a left
        // button left at its default.
        switch (this.rightNextStep) {
            case 0:
                onLeftButtonClicked();
                break;
            case 1:
                onRightButtonClicked();
                break;
        }
    }


    public static int getResourceId(Context context, String resourceName, String value) {
        return context.getResources().getIdentifier(value, resourceName, context.getPackageName());
    }
}
