/*
 * Base activity for the PIN screens, providing a shared top bar with back and close icons, a
 * title, a message and snackbars. In onCreate it locks the screen to portrait and makes the soft
 * keyboard resize the layout. A subclass must call setContentView and then initTopBar before using
 * any of the setters, since they all use the views that initTopBar looks up. Tapping back or close
 * finishes the screen, and the system back key cancels it while the back icon is still visible.
 */
package com.ixrotia.did.library.corp.view.pin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.ixrotia.did.library.corp.R;

/**
 * Pin api class
 */


public class BaseActivity extends AppCompatActivity {
    private ImageView iv_back;
    private ImageView iv_close;
    /**
     * Starts true and is cleared by setBackVisibility whenever the back icon is hidden. Nothing
     * here sets it back to true, so once it is cleared the system back key does nothing for the
     * rest of this activity's life.
     */
    private boolean isBackPressedState = true;
    private TextView tv_title;
    private TextView tv_msg;
    private ConstraintLayout layout_background;

    private View.OnClickListener onTopClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back || id == R.id.iv_close) {
                finish();
            }
        }
    };


    /**
     * Anchors the snackbar to layout_background, so initTopBar must already have run.
     */
    public void onSnackBar(String msg, int duration) {
        Snackbar.make(layout_background, msg, duration).show();
    }

    /**
     * Adds an action button to the snackbar that runs the given listener when tapped.
     */
    public void onSnackBar(String msg, int duration, View.OnClickListener listener) {
        Snackbar.make(layout_background, msg, duration).setAction("다음", listener).show();
    }

    /**
     * Looks the views up in the current content view, so it must run after setContentView. Each
     * setter below uses these fields directly.
     */
    public void initTopBar() {

        layout_background = findViewById(R.id.layout_background);
        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);

        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);

        iv_back.setOnClickListener(onTopClick);
        iv_close.setOnClickListener(onTopClick);
    }

    @Override
    public void onBackPressed() {
        // When the flag is cleared, the key press is swallowed and super is never called.
        if (isBackPressedState) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        this.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
    }

    // [공통]
    public void setBackKeyListener(View.OnClickListener onBackPress) {
        // Replaces the shared finish listener, so tapping back no longer closes the screen unless
        // the new listener does so itself.
        iv_back.setOnClickListener(onBackPress);
    }

    // [공통]
    public void setBackUI(int visibility) {
        iv_back.setVisibility(visibility);
    }

    // [공통]
    public void setBackVisibility(int visibility) {
        // Only hiding changes the back-key flag; passing VISIBLE later shows the icon again but
        // leaves system back disabled.
        iv_back.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            isBackPressedState = false;
        }
    }

    // [공통]
    public void setCloseVisibility(int visibility) {
        iv_close.setVisibility(visibility);
    }

    //    [공통]
    public void setMsgText(String msg) {
        tv_msg.setText(msg);
    }

    //    [공통]
    public void setTitleText(String title) {
        tv_title.setText(title);
    }
}
