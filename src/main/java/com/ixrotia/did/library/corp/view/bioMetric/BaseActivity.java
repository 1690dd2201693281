/*
 * Base screen for the biometric activities, giving them a shared header with back and close icons,
 * a title, a message line and snackbars. onCreate sets portrait orientation and resize-on-keyboard
 * before calling super.onCreate. A subclass must call setContentView and then initTopBar before
 * using the snackbar, back or close setters, because those use fields that only initTopBar fills.
 * setTitleText and setMsgText look up their views themselves when needed. The isBackPressedState
 * flag links setBackVisibility to onBackPressed: hiding the back icon also stops the system back
 * press.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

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

public class BaseActivity extends AppCompatActivity {

    /**
     * Anchor view for both snackbar methods; it stays null until initTopBar runs.
     */
    private ConstraintLayout layout_background;

    private TextView tv_title;
    private ImageView iv_back,iv_close;

    private TextView tv_msg;

    /**
     * Starts true so back works by default; nothing in this class sets it back to true once it has
     * been cleared.
     */
    private boolean isBackPressedState = true;


    /**
     * Depends on layout_background, so initTopBar must already have run.
     */
    public void onSnackBar(String msg, int duration){
        Snackbar.make(layout_background,msg,duration).show();
    }
    public void onSnackBar(String msg, int duration, View.OnClickListener okClick){
        // The action button is labelled "다음" and runs okClick when tapped.
        Snackbar.make(layout_background,msg,duration).setAction("다음",okClick).show();
    }

    /**
     * 실제 사용 할 View의 onCreate에 해당 함수를 헤더 View들을 불러온다
     */
    public void initTopBar(){

        // These lookups need the content view to be set already, so call this after
        // setContentView.
        layout_background = findViewById(R.id.layout_background);

        iv_back = findViewById(R.id.iv_back);
        iv_close =findViewById(R.id.iv_close);

        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);

        // Both icons share onTopClick, so either one simply finishes the activity unless a
        // subclass replaces the listener.
        iv_back.setOnClickListener(onTopClick);
        iv_close.setOnClickListener(onTopClick);
    }

    private View.OnClickListener onTopClick = v -> {
        // The id check means the listener does nothing if it is attached to any other view.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_close) {
            finish();
        }
    };


    @Override
    public void onBackPressed() {
        // When the flag is false the back press is ignored and the activity stays open.
        if(isBackPressedState){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        /*--세로고정--*/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    //입력창 설정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //세로로 화면 고정
        super.onCreate(savedInstanceState);
    }

    /**
     * IV_BACK 클릭 이벤트 설정
     */
    public void setBackKeyListener(View.OnClickListener onClick){
        // Replaces the default finish listener set in initTopBar.
        iv_back.setOnClickListener(onClick);
    }


    /**
     * IV_BACK Visible 설정
     */
    public void setBackUI(int isState){
        // Unlike setBackVisibility, this leaves isBackPressedState alone, so the system back press
        // still closes the screen.
        iv_back.setVisibility(isState);
    }

    /**
     * IV_BACK Visible 설정
     */
    public void setBackVisibility(int isState){
        iv_back.setVisibility(isState);
        // Any value other than VISIBLE turns off the system back press, and calling again with
        // VISIBLE does not turn it back on.
        if(isState!= View.VISIBLE) isBackPressedState=false;

    }
    public void setCloseVisibility(int isState){
        iv_close.setVisibility(isState);
    }


    /**
     * tv_msg 불러와서 텍스트 설정하기
     */
    public void setMsgText(String msg){
        // Lazy lookup lets this work before initTopBar, as long as the content view is set.
        if(this.tv_msg==null){
            tv_msg = findViewById(R.id.tv_msg);
        }
        tv_msg.setText(msg);
    }



    /**
     * tv_title 텍스트 설정하기
     */
    public void setTitleText(String title){
        if(this.tv_title==null){
            tv_title = findViewById(R.id.tv_title);
        }
        tv_title.setText(title);
    }
}
