/*
 * Shows a message with one or two buttons as a title-less activity and reports the pressed button
 * to a listener obtained from HAuthInterface. onCreate picks the layout, reads the dialog type,
 * message, per-button next-step codes and left button title from intent extras into the public
 * fields, then calls initViews, which reads those fields, so they must be set first. A click goes
 * from onClick to handleLeftButton or handleRightButton, which turn that button's next-step code
 * into listener index 0 or 1.
 */
package com.ixrotia.auth.library.personal.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;

import com.ixrotia.auth.library.personal.listener.CommonDialogListener;

public class CommonDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Default value only; onCreate replaces it with the dialog_type extra before initViews reads
     * it.
     */
    public String dialogType = "dialog_type_one_button";
    public String dialogMessage = "";

    /**
     * Next-step codes: 0 sends listener index 0, 1 sends index 1, and any other value makes the
     * click do nothing.
     */
    public int leftNextStep = 0;
    public int rightNextStep = 0;

    public CommonDialogListener commonDialogListener;
    public Button leftButton;
    public Button rightButton;

    public TextView messageView;
    public String leftButtonTitle;

    /**
     * Passes this activity and index 0 to the listener; with no listener registered the click is
     * dropped.
     */
    public final void notifyLeftClicked(){
        if(commonDialogListener != null){
            commonDialogListener.onButtonClick(CommonDialogActivity.this, 0);
        }
    }

    public final void notifyRightClicked(){
        if(commonDialogListener != null){
            commonDialogListener.onButtonClick(CommonDialogActivity.this, 1);
        }
    }

    /**
     * Each view lookup is null-checked before use, so a substitute layout may leave out the
     * message text or the right button.
     */
    public final void initViews(){

        messageView = findViewById(R.id.txt_common_msg);
        if(messageView != null){
            messageView.setText(dialogMessage);
        }

        leftButton = findViewById(R.id.btn_common_left);
        if(leftButton != null){
            leftButton.setOnClickListener(CommonDialogActivity.this);
        }

        rightButton = findViewById(R.id.btn_common_right);
        if(rightButton != null){
            rightButton.setOnClickListener(CommonDialogActivity.this);
        }

        // dialog 타입 확인해서 버튼 개수 드로잉
        if("dialog_type_two_button".equals(dialogType)){

        }else if(rightButton != null){
            // Any type other than the two-button one, including null, hides the right button.
            rightButton.setVisibility(View.GONE);
        }

        // A null or empty title keeps the text the layout already gives the left button.
        if(leftButtonTitle != null && !"".equals(leftButtonTitle)){
            leftButton.setText(leftButtonTitle);
        }
    }

    /**
     * Example: with leftNextStep 1, pressing the left button sends index 1, the same as a right
     * press at its default.
     */
    public final void handleLeftButton(){
        switch (leftNextStep){
            case 0:
                notifyLeftClicked();
                break;
            case 1:
                notifyRightClicked();
                break;
        }
    }

    /**
     * rightNextStep defaults to 0, which sends index 0, so the right button reports index 1 only
     * when its extra is set to 1.
     */
    public final void handleRightButton(){
        switch (rightNextStep){
            case 0:
                notifyLeftClicked();
                break;
            case 1:
                notifyRightClicked();
                break;
        }
    }

    /**
     * Looks the resource up by name in the running app's package, so an app that defines a layout
     * with that name replaces the library's dialog layout.
     */
    public static int getResourceId(Context ctx, String resourceType, String name) {
        return ctx.getResources().getIdentifier(name, resourceType, ctx.getPackageName());
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored.
        int viewId = view.getId();
        if(viewId == R.id.btn_common_left){
            handleLeftButton();
        }else if(viewId == R.id.btn_common_right){
            handleRightButton();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int contentViewResourceId = getResourceId(CommonDialogActivity.this, "layout", "activity_common_dialog_layout");

        // resource id is 0 when the application does not provide its own layout
        if (contentViewResourceId <= 0) {
            contentViewResourceId = R.layout.activity_common_dialog;
        }

        setContentView(contentViewResourceId);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);

        Intent in = getIntent();
        Bundle b = in.getExtras();

        this.dialogType = b.getString("dialog_type"); // 버튼 개수 등 커스터마이징 할 때 사용
        this.dialogMessage = b.getString("dialog_msg");
        this.commonDialogListener = HAuthInterface.getInstance(CommonDialogActivity.this).getCommonDialogListener();

        // A null or empty message calls onBackPressed to close the dialog.
        if(dialogMessage == null || "".equals(dialogMessage)){
            onBackPressed();
        }

        leftNextStep = b.getInt("dialog_left_button_next_step", 0);
        rightNextStep = b.getInt("dialog_right_button_next_step", 0);

        leftButtonTitle = b.getString("dialog_left_button_title");

        initViews();
    }
}
