/*
 * Builds and drives an on-screen numeric keypad shown in two popup windows over a host view: a
 * title bar, and a key area with a 3x4 grid plus a cancel/enter area. initConfig turns fixed
 * ratios of the display size into pixel sizes, and initLayout then builds the views and popups
 * from them. onResetKeypad places the number keys in shuffled order and sets the popup bounds,
 * while onConfiguration recomputes the sizes and re-lays out the views after a display change. Key
 * presses go through the parent's input, delete, cancel and ok handlers, and the enter button is
 * enabled once the input length reaches mMin.
 */
package com.zalvara.exafe.keysec.custom;

import app.ui.resources.ImageResources;
import ui.keypad.KeypadImage;
import ui.keypad.KeypadItem;
import ui.keypad.KeypadTextItem;
import ui.keypad.KeypadPlacement;
import ui.keypad.KeypadSound;
import app.security.sdk.ui.widget.text.KeypadTextView;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.zalvara.exafe.keysec.api.IKeyPadInputResult;
import com.zalvara.exafe.keysec.custom.util.CustomKeypad_Parent;

import java.util.ArrayList;

/**
 * Keypad whose sizes are kept in pixel fields derived from the inherited display size. Those
 * fields are shared by layout building, reset and reconfiguration, so initConfig must run before
 * any of them.
 */
@Keep
public class CustomNumKeypad extends CustomKeypad_Parent{

    /**
     * Fraction of the display height above the keypad, plus the title and confirm shares of the
     * keypad height. initConfig overwrites all three before any layout is built.
     */
    public float mStartYRatio = 0.50f;
    public float mTitleRatio = 0.11f;
    public float mConfirmRatio = 0.15f;

    /**
     * Pixel geometry filled by setLayoutValue: the y position of the title popup, the total keypad
     * height, and the sizes of each area and key.
     */
    public int mPos_KeyPad;
    public int mKeyPad_height;
    public int mTitleHeight;
    public int mConfirmHeight;
    public int mConfirmWidth;
    public int mBtnHeight;
    public int mBtnWidth;

    /**
     * The default is raw pixels, but initRatio replaces it with 5dp converted to pixels.
     */
    public int mBtnMargin = 20;

    /**
     * Holds one item per entry of ExafeKeysecConfig.numberKeys, in config order; onResetKeypad
     * reads a shuffled order of it.
     */
    public ArrayList<KeypadItem> mNumKeyList;
    public KeypadItem mResetButton;
    public KeypadItem mDeleteButton;
    public KeypadItem mCancelButton;
    public KeypadItem mEnterButton;
    public KeypadItem mBtn_Title;

    /**
     * Both popups are non-null only between initLayout and onStopKeyPad; onShowKeypad uses that to
     * decide whether to rebuild.
     */
    public PopupWindow mPW_TitleArea;
    public PopupWindow mPW_KeypadArea;

    public LinearLayout mLL_BtnArea;
    public LinearLayout mLL_ConfirmArea;
    public LinearLayout mLine1Layout;
    public LinearLayout mLine2Layout;
    public LinearLayout mLine3Layout;
    public LinearLayout mLine4Layout;
    public RelativeLayout mRL_Main;

    /**
     * Switched to TOP in initLayout on API 25 and above.
     */
    public int KEYPAD_GRAVITY = Gravity.BOTTOM;
    /**
     * Passing -1 to PopupWindow.setAnimationStyle selects the default window animation.
     */
    public int mAnimationStyle = -1;

    /**
     * mMin is the input length at which enter is enabled. mMax is only stored here.
     */
    public CustomNumKeypad(View main_view, IKeyPadInputResult iKeyPadInputResult, int min, int max){
        this.mIKeyPadInputResult = iKeyPadInputResult;
        this.mMainView = main_view;
        this.mMin = min;
        this.mMax = max;
    }

    /**
     * Playback uses the static KeypadSound; release, prepare and init are called in this order
     * every time the configuration is set up.
     */
    private void initKeypadSound(){
        KeypadSound.release();
        KeypadSound.prepare();
        KeypadSound.init(Tool_App.getContext());
    }

    /**
     * buttonMargin is in dp and is converted to pixels for the density of the app context.
     */
    private void initRatio(float startYRatio, float titleRatio, float confirmRatio, float buttonMargin){
        this.mStartYRatio = startYRatio;
        this.mTitleRatio = titleRatio;
        this.mConfirmRatio = confirmRatio;
        this.mBtnMargin = Tool_App.dpToPx(buttonMargin);
    }

    /**
     * Example, portrait 1080x1920: key width 360, keypad starts at y 960 with height 960, title
     * 105, confirm height 144 and width 540, and key height (960-249)/4 = 177. Example, landscape
     * 1920x1080 with title ratio 0.19: confirm width 384, key width 512, title 102, key height
     * (540-102)/4 = 109 and confirm height 218, so the confirm column spans the two buttons' worth
     * of height per control.
     */
    private void setLayoutValue(){
        if(isLandScape()) {
            mConfirmWidth = (int)(mDisplayWidth*0.2f);
            mBtnWidth = (mDisplayWidth - mConfirmWidth)/3;
        }else{
            // In portrait the confirm area sits below the keys, so the keys take the full width.
            mBtnWidth = mDisplayWidth/3;
        }
        mPos_KeyPad = (int)(mDisplayHeight*mStartYRatio);

        mKeyPad_height = mDisplayHeight- mPos_KeyPad;
        mTitleHeight = (int)(mKeyPad_height *mTitleRatio);
        if(isLandScape()) {
            int remain = mKeyPad_height - mTitleHeight;
            // Integer division may drop up to 3 pixels of the remaining height.
            mBtnHeight = remain / 4;
            mConfirmHeight = 2 * mBtnHeight;
        }else{

            mConfirmWidth = mDisplayWidth/2;
            mConfirmHeight = (int)(mKeyPad_height * mConfirmRatio);
            int remain = mKeyPad_height - (mTitleHeight+mConfirmHeight);
            mBtnHeight = remain / 4;
        }
    }

    @Override
    public void initConfig(){
        // Landscape uses a taller title share and no confirm share, because the confirm area is a
        // side column there, not a bottom row.
        float ratioStartYRatio = 0.50f;
        float ratioTitle = 0.11f;
        float ratioConfirm = 0.15f;

        if(isLandScape()) {
            ratioTitle = 0.19f;
            ratioConfirm = 0.0f;
        }
        initRatio(ratioStartYRatio, ratioTitle, ratioConfirm, 5);
        setLayoutValue();
        initKeypadSound();
    }

    /**
     * Builds every view and both popups. It needs initConfig to have filled the size fields first,
     * and it overwrites any earlier popup references without dismissing them.
     */
    private void initLayout(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            KEYPAD_GRAVITY = Gravity.TOP;
        }

        initMainView();

        // Title bar text is looked up from the message handler by code.
        mBtn_Title = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom)
                .setDisplayText(ExafeMsgHandler.getErrorMessage(4007))
                .setTextSizes(12,12)
                .setTextColor("#818181")
                .build();

        FrameLayout.LayoutParams layoutParamsTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTitleHeight);
        mBtn_Title.getView().setBackgroundColor(Color.parseColor(ExafeKeysecConfig.keypadBgColor));
        mBtn_Title.getView().setLayoutParams(layoutParamsTitle);

        // The title icon is scaled and drawn to the left of the label with a padding of 9.
        KeypadTextView kpLabel = ((KeypadTextItem)mBtn_Title.getView()).getTextView();
        Drawable originalImage = ImageResources.loadDrawable(ExafeKeysecConfig.titleIconName);
        Drawable resizedImage = ImageResources.scaleDrawable(originalImage, 21.5f, 24.75f);

        kpLabel.setCompoundDrawable(KeypadTextView.Side.Left,resizedImage,9);

        // Thin separator line along the top edge of the title bar
        View line = new View(Tool_App.getContext());
        line.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.dividerColor));

        RelativeLayout.LayoutParams layoutParamsLine1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Tool_App.dpToPx(1f));
        layoutParamsLine1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ((KeypadTextItem)mBtn_Title.getView()).addView(line, layoutParamsLine1);

        mNumKeyList = new ArrayList<KeypadItem>();

        // One params object is shared by every number, reset and delete key, so weight 1 splits
        // each row equally and margin changes made through one key apply to all of them.
        LinearLayout.LayoutParams layoutParamsBtn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);

        // Shared by cancel and enter in the same way, so both always get the same margins.
        LinearLayout.LayoutParams layoutParamsConfirm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);

        for(int i=0; i<ExafeKeysecConfig.numberKeys.length; i++){

            KeypadItem button = null;
            if(i < ExafeKeysecConfig.numberKeys.length){

                button = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Num_Char)
                        .setLabel(ExafeKeysecConfig.numberKeys[i])
                        .setTextSizes(CommonAPIManager.getNumKeypadTxtFontSize(),CommonAPIManager.getNumKeypadTxtFontSize())
                        .setTextColor(ExafeKeysecConfig.keypadTextColor)
                        .build();

                layoutParamsBtn.setMargins(0, 0, mBtnMargin, 0);
                button.getView().setLayoutParams(layoutParamsBtn);
                // The view id is the key's index in numberKeys.
                button.getView().setId(i);

                // The listener reads mEnterButton at click time, by which point initLayout has
                // assigned it further down, so creating keys before the enter button works.
                button.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String char_input = ((KeypadItem)view).getKeypadValue();

                        customKeypadInput(char_input);

                        KeypadSound.play(1, 1.0f);

                        int len = getKeypadData().getLength();
                        // Example: with mMin 4, the fourth digit turns the enter text to the
                        // normal color and the first three leave it in the disabled color.
                        if(len >= mMin) {

                            ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.keyTextColor));
                            mEnterButton.getView().setEnabled(true);
                            ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.keyTextColor));
                        }
                        else{

                            ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                            mEnterButton.getView().setEnabled(false);
                            ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                        }
                        mEnterButton.getView().setEnabled(true);
                    }
                });
            }
            mNumKeyList.add(button);
        }

        // Reset and delete share the key params, so they have the same width and margin as the
        // number keys in the bottom row.
        mResetButton = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Num_Option)
                .setLabel("RESET")
                .setImageName(ExafeKeysecConfig.numResetImage)
                .build();

        layoutParamsBtn.setMargins(0, 0, mBtnMargin, 0);
        mResetButton.getView().setLayoutParams(layoutParamsBtn);
        mResetButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetKeypad();
                KeypadSound.play(1, 1.0f);
            }
        });

        mDeleteButton = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Num_Option)
                .setLabel("DELETE")
                .setImageName(ExafeKeysecConfig.numDeleteImage)
                .build();

        layoutParamsBtn.setMargins(0, 0, mBtnMargin, 0);
        mDeleteButton.getView().setLayoutParams(layoutParamsBtn);
        mDeleteButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customKeypad_del();
                KeypadSound.play(1, 1.0f);

                int len = getKeypadData().getLength();
                if(len >= mMin) {

                    ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.keyTextColor));
                    mEnterButton.getView().setEnabled(true);
                    ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.keyTextColor));
                }
                else{

                    ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                    mEnterButton.getView().setEnabled(false);
                    ((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                }
                mEnterButton.getView().setEnabled(true);
            }
        });
        // Long press clears all input at once. Returning false marks the long press as not
        // consumed.
        mDeleteButton.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                customKeypad_AllDel();
                KeypadSound.play(1, 1.0f);
                return false;
            }
        });

        Drawable shape_cancel = Tool_App.createSpecialKeyDrawable();
        Drawable shape_ok = Tool_App.createDarkKeyDrawable();

        mCancelButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom)
                .setLabel("CANCEL")
                .setDisplayText(ExafeMsgHandler.getErrorMessage(4002))
                .setTextSizes(CommonAPIManager.getCommonFontSize(), CommonAPIManager.getCommonFontSize())
                .setTextColor(ExafeKeysecConfig.keypadTextColor)
                .setBackground(shape_cancel)
                .build();

        // In landscape the confirm buttons are stacked, so the gap goes below each one; in
        // portrait they sit side by side, so it goes to the right.
        if(Tool_App.isLandscape()){
            layoutParamsConfirm.setMargins(0, 0, 0, mBtnMargin);
        }
        else {
            layoutParamsConfirm.setMargins(0, 0, mBtnMargin, 0);
        }
        mCancelButton.getView().setLayoutParams(layoutParamsConfirm);
        mCancelButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customKeypad_cancel();
                KeypadSound.play(1, 1.0f);
            }
        });

        // Enter starts with disabled text color until the length check in the key listeners
        // changes it.
        mEnterButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom)
                .setLabel("ENTER")
                .setDisplayText(ExafeMsgHandler.getErrorMessage(4001))
                .setTextSizes(CommonAPIManager.getCommonFontSize(),CommonAPIManager.getCommonFontSize())
                .setTextColor(ExafeKeysecConfig.disabledTextColor)
                .setBackground(shape_ok)
                .build();

        mEnterButton.getView().setLayoutParams(layoutParamsConfirm);
        mEnterButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customKeypad_ok();
                KeypadSound.play(1, 1.0f);
            }
        });

        mLL_ConfirmArea.addView(mCancelButton.getView());
        mLL_ConfirmArea.addView(mEnterButton.getView());

        mPW_TitleArea = null;
        mPW_KeypadArea = null;

        // The title popup is not touchable, so touches on it do not reach the title item.
        mPW_TitleArea = new PopupWindow(mBtn_Title.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPW_TitleArea.setTouchable(false);
        mPW_TitleArea.setAnimationStyle(mAnimationStyle);
        // Shown with an initial offset, then resized to 0 by 0 against the main view, the same
        // call onHideKeyPad uses. Real bounds come from onResetKeypad or onConfiguration.
        mPW_TitleArea.showAtLocation(mMainView, KEYPAD_GRAVITY, 0,2000);
        mPW_TitleArea.update(mMainView, 0,0);

        // The key popup holds mRL_Main, which contains both the grid and the confirm area.
        mPW_KeypadArea = new PopupWindow(mRL_Main, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPW_KeypadArea.setTouchable(true);
        mPW_KeypadArea.setAnimationStyle(mAnimationStyle);
        mPW_KeypadArea.showAtLocation(mMainView, KEYPAD_GRAVITY, 0, 2000);
        mPW_KeypadArea.update(mMainView, 0,0);
    }

    /**
     * Builds the container tree: mRL_Main holds the vertical grid of four row layouts and the
     * confirm area. It reads the key sizes set by setLayoutValue.
     */
    public void initMainView(){

        int total_width;
        int total_height;
        int confirm_height;
        int confirm_width;

        total_width = mBtnWidth*3;
        total_height = mBtnHeight*4;

        if(Tool_App.isLandscape()){
            confirm_width = mConfirmWidth;
            confirm_height = mBtnHeight*4;
        }
        else{

            // In portrait the grid and confirm area stretch to the popup width instead of using
            // the computed key widths.
            total_width = LinearLayout.LayoutParams.MATCH_PARENT;
            confirm_width = LinearLayout.LayoutParams.MATCH_PARENT;
            confirm_height = mConfirmHeight;
        }

        mLL_BtnArea = new LinearLayout(mContext);
        // A generated id lets the RelativeLayout rules below, and in onConfiguration, position the
        // confirm area relative to the grid.
        mLL_BtnArea.setId(View.generateViewId());
        mLL_BtnArea.setOrientation(LinearLayout.VERTICAL);
        Tool_App.setKeypadBackground(mLL_BtnArea);

        mLL_ConfirmArea = new LinearLayout(mContext);
        mLL_ConfirmArea.setGravity(Gravity.CENTER);
        Tool_App.setKeypadBackground(mLL_ConfirmArea);

        if(Tool_App.isLandscape()){
            mLL_ConfirmArea.setOrientation(LinearLayout.VERTICAL);
        }else{
            mLL_ConfirmArea.setOrientation(LinearLayout.HORIZONTAL);
        }

        mRL_Main = new RelativeLayout(mContext);
        mRL_Main.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.keypadBgColor));

        RelativeLayout.LayoutParams layoutParams_btnArea = new RelativeLayout.LayoutParams(total_width, total_height);
        RelativeLayout.LayoutParams layoutParams_confirmArea = new RelativeLayout.LayoutParams(confirm_width, confirm_height);

        if(Tool_App.isLandscape()) {
            layoutParams_confirmArea.setMargins(0, 0, mBtnMargin, 0);
        }
        else{
            layoutParams_confirmArea.setMargins(mBtnMargin, 0,0,mBtnMargin);
        }

        // Confirm area sits beside the keys in landscape, below them in portrait
        if(Tool_App.isLandscape()) {
            // mLL_BtnArea is given a generated id when it is created, so these rules refer to it.
            layoutParams_confirmArea.addRule(RelativeLayout.RIGHT_OF, mLL_BtnArea.getId());
        }
        else{
            layoutParams_confirmArea.addRule(RelativeLayout.BELOW, mLL_BtnArea.getId());
        }

        mRL_Main.addView(mLL_BtnArea, layoutParams_btnArea);
        mRL_Main.addView(mLL_ConfirmArea, layoutParams_confirmArea);

        mLine1Layout = new LinearLayout(mContext);
        // All four rows share this params object with weight 1, so they split the grid height
        // equally, each with a left and bottom margin.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        lineParams.setMargins(mBtnMargin,0,0, mBtnMargin);

        mLine1Layout.setLayoutParams(lineParams);
        mLine1Layout.setGravity(Gravity.CENTER);
        mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);

        mLine2Layout = new LinearLayout(mContext);
        mLine2Layout.setLayoutParams(lineParams);
        mLine2Layout.setGravity(Gravity.CENTER);
        mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);

        mLine3Layout = new LinearLayout(mContext);
        mLine3Layout.setLayoutParams(lineParams);
        mLine3Layout.setGravity(Gravity.CENTER);
        mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);

        mLine4Layout = new LinearLayout(mContext);
        mLine4Layout.setLayoutParams(lineParams);
        mLine4Layout.setGravity(Gravity.CENTER);
        mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);

        mLL_BtnArea.addView(mLine1Layout);
        mLL_BtnArea.addView(mLine2Layout);
        mLL_BtnArea.addView(mLine3Layout);
        mLL_BtnArea.addView(mLine4Layout);
    }

    /**
     * Recomputes the sizes through initConfig, then writes them into the existing views' layout
     * params. It does nothing beyond initConfig unless both popups exist.
     */
    @Override
    public void onConfiguration(){

        initConfig();

        if(mPW_TitleArea != null && mPW_KeypadArea != null) {

            if(mBtn_Title != null){

                int totalWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                int totalHeight = mTitleHeight;

                ViewGroup.LayoutParams layoutParamsChar = mBtn_Title.getView().getLayoutParams();
                layoutParamsChar.width = totalWidth;
                layoutParamsChar.height = totalHeight;
                mBtn_Title.getView().setLayoutParams(layoutParamsChar);
                mBtn_Title.getView().requestLayout();
            }

            int total_width;
            int total_height;
            int confirm_height;
            int confirm_width;

            if(Tool_App.isLandscape()){
                total_width = mBtnWidth*3;
                total_height = mBtnHeight*4;
                confirm_width = mConfirmWidth;
                confirm_height = mBtnHeight*4;
            }
            else{
                total_width = LinearLayout.LayoutParams.MATCH_PARENT;
                total_height = mBtnHeight*4;
                confirm_width = LinearLayout.LayoutParams.MATCH_PARENT;
                confirm_height = mConfirmHeight;
            }

            if(mLL_BtnArea != null){

                RelativeLayout.LayoutParams layoutParamsBtnArea = (RelativeLayout.LayoutParams)mLL_BtnArea.getLayoutParams();
                layoutParamsBtnArea.width = total_width;
                layoutParamsBtnArea.height = total_height;
                mLL_BtnArea.setLayoutParams(layoutParamsBtnArea);
                mLL_BtnArea.requestLayout();
            }

            if (mLL_ConfirmArea != null) {

                RelativeLayout.LayoutParams layoutParamsConfirmArea = (RelativeLayout.LayoutParams) mLL_ConfirmArea.getLayoutParams();
                layoutParamsConfirmArea.width = confirm_width;
                layoutParamsConfirmArea.height = confirm_height;

                LinearLayout.LayoutParams layoutParamsCancel = (LinearLayout.LayoutParams)mCancelButton.getView().getLayoutParams();
                LinearLayout.LayoutParams layoutParamsEnter = (LinearLayout.LayoutParams)mEnterButton.getView().getLayoutParams();

                if(Tool_App.isLandscape()) {
                    mLL_ConfirmArea.setOrientation(LinearLayout.VERTICAL);
                    // Setting a rule to 0 clears it, so the portrait BELOW rule is removed before
                    // RIGHT_OF is applied, and the reverse in portrait.
                    layoutParamsConfirmArea.addRule(RelativeLayout.BELOW, 0);
                    layoutParamsConfirmArea.addRule(RelativeLayout.RIGHT_OF, mLL_BtnArea.getId());
                    layoutParamsConfirmArea.setMargins(0, 0, mBtnMargin, 0);

                    layoutParamsCancel.setMargins(0, 0, 0, mBtnMargin);
                    layoutParamsEnter.setMargins(0, 0, 0, mBtnMargin);
                }
                else{
                    mLL_ConfirmArea.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParamsConfirmArea.addRule(RelativeLayout.RIGHT_OF, 0);
                    layoutParamsConfirmArea.addRule(RelativeLayout.BELOW, mLL_BtnArea.getId());
                    layoutParamsConfirmArea.setMargins(mBtnMargin, 0, 0, mBtnMargin);

                    layoutParamsCancel.setMargins(0, 0, mBtnMargin, 0);
                    layoutParamsEnter.setMargins(0, 0, mBtnMargin, 0);
                }
                mCancelButton.getView().setLayoutParams(layoutParamsCancel);
                mEnterButton.getView().setLayoutParams(layoutParamsEnter);
                mCancelButton.getView().requestLayout();
                mEnterButton.getView().requestLayout();

                mLL_ConfirmArea.setLayoutParams(layoutParamsConfirmArea);
                mLL_ConfirmArea.requestLayout();
            }

            if(mRL_Main != null){

                mRL_Main.requestLayout();
            }

            int total_width_pop;
            int total_height_pop;

            if(Tool_App.isLandscape()){

                // Landscape popup width is the grid plus the confirm column, e.g. 3*512+384 = 1920
                // in the example above.
                total_width_pop = mConfirmWidth + (mBtnWidth*3);
                total_height_pop = mBtnHeight*4;
            }
            else{

                total_width_pop = mBtnWidth*3;
                total_height_pop = mConfirmHeight + (mBtnHeight*4);
            }

            // The title popup sits at mPos_KeyPad and the key popup directly under it at
            // mPos_KeyPad + mTitleHeight.
            mPW_TitleArea.update(0, mPos_KeyPad, total_width_pop, mTitleHeight);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                // On API 25 and above the title popup's height is extended to cover the title plus
                // the key area.
                mPW_TitleArea.update(0, mPos_KeyPad, total_width_pop, mTitleHeight + total_height_pop);
            }

            mPW_KeypadArea.update(0, mPos_KeyPad + mTitleHeight, total_width_pop, total_height_pop);
        }
    }

    @Override
    public void onStartKeypad(){
        initLayout();
        resetKeypad();
    }

    /**
     * Each dismiss has its own try block, so a failure on the title popup does not stop the key
     * popup from being dismissed. Nulling both lets onShowKeypad rebuild later.
     */
    @Override
    public void onStopKeyPad(){

        try {
            if (mPW_TitleArea!= null) {

                LogManager.debug("Title dismiss");
                mPW_TitleArea.dismiss();
                mPW_TitleArea = null;
            }
        }catch (Exception ex) {

            LogManager.printStackTrace(ex);
        }

        try {
            if (mPW_KeypadArea!= null) {

                LogManager.debug("popupButtonBase dismiss");
                mPW_KeypadArea.dismiss();
                mPW_KeypadArea = null;
            }
        }catch (Exception ex) {

            LogManager.printStackTrace(ex);
        }
    }

    @Override
    public void onShowKeypad(){

        // Rebuilds only when both popups were released by onStopKeyPad; a keypad hidden by
        // onHideKeyPad keeps its popups and is not rebuilt here.
        if (mPW_TitleArea== null && mPW_KeypadArea==null) {

            initLayout();
            onResetKeypad();
        }
    }

    /**
     * Needs both popups and row layouts from initLayout, and at least ten number keys, because
     * indices 0 to 9 are read.
     */
    @Override
    public void onResetKeypad(){

        // Number keys are placed in shuffled order on every reset
        ArrayList<KeypadItem> btnList = SecurityUtil.shuffled(mNumKeyList);

        int width;
        int height;

        if(Tool_App.isLandscape()) {

            // Same bounds as onConfiguration computes, e.g. portrait 1080x1920 gives 1080 wide and
            // 177*4+144 = 852 high.
            width = (mBtnWidth * 3) + mConfirmWidth;
            height = mBtnHeight * 4;
        }else{

            width = mBtnWidth * 3;
            height = (mBtnHeight * 4) + mConfirmHeight;
        }

        mPW_TitleArea.update(0, mPos_KeyPad, width, mTitleHeight);
        mPW_KeypadArea.update(0, mPos_KeyPad+mTitleHeight, width, height);

        // Rows are emptied first, because a view cannot be added to a second parent while still
        // attached to the first.
        mLine1Layout.removeAllViews();
        mLine2Layout.removeAllViews();
        mLine3Layout.removeAllViews();
        mLine4Layout.removeAllViews();


        mLine1Layout.addView(btnList.get(0).getView());
        mLine1Layout.addView(btnList.get(1).getView());
        mLine1Layout.addView(btnList.get(2).getView());

        mLine2Layout.addView(btnList.get(3).getView());
        mLine2Layout.addView(btnList.get(4).getView());
        mLine2Layout.addView(btnList.get(5).getView());

        mLine3Layout.addView(btnList.get(6).getView());
        mLine3Layout.addView(btnList.get(7).getView());
        mLine3Layout.addView(btnList.get(8).getView());

        // The bottom row is always reset, the tenth shuffled key, then delete; only the digit
        // positions move.
        mLine4Layout.addView(mResetButton.getView());
        mLine4Layout.addView(btnList.get(9).getView());
        mLine4Layout.addView(mDeleteButton.getView());
    }

    /**
     * Hides by resizing both popups to 0 by 0 against the main view instead of dismissing them, so
     * their views and input state stay in place.
     */
    @Override
    public void onHideKeyPad(){
        if(mPW_TitleArea != null) {
            mPW_TitleArea.update(mMainView, 0, 0);
        }

        if(mPW_KeypadArea != null) {
            mPW_KeypadArea.update(mMainView, 0, 0);
        }
    }
}
