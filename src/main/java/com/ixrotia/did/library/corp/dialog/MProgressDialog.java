/*
 * Shows a progress dialog from the dialog_progress_mdls layout over a transparent window
 * background, dims the screen behind it and cannot be cancelled by the user.
 */
package com.ixrotia.did.library.corp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.ixrotia.did.library.corp.R;

public class MProgressDialog extends Dialog {
    public MProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_mdls);

        WindowManager.LayoutParams wp = getWindow().getAttributes();
        // Assigning rather than OR-ing leaves FLAG_DIM_BEHIND as the only window flag, and
        // dimAmount has an effect only while that flag is set.
        wp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wp.dimAmount = 0.70f; // 딤 정도 값 설정 ( 0.0 ~ 1.0 )

        if(getWindow() != null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses cannot dismiss the dialog, so the caller must call dismiss when the
            // work ends.
            setCancelable(false);
        }
        getWindow().setAttributes(wp); // dialog 화면 위에 딤 처리가 되었구나..

        ProgressBar progressBar = findViewById(R.id.v_progressbar);
    }

}
