/*
 * Shows a full-screen numeric keypad that collects digits through its own on-screen keys rather
 * than through the input field, which is disabled, and returns the result to the caller with
 * setResult. onCreate checks the license, then initKeypadUI reads the title, description, length
 * limits and mode flags from the intent extras. It builds a tree of title bar, description with
 * masked input box and button row, and four key rows, and initKeypadSound prepares the key sounds.
 * Every key shares one touch listener that routes by view type and value: digits are appended to
 * the byte buffer held by the static keypadText while the field shows asterisks, RESET reshuffles
 * the keys, DELETE drops the last byte, and ENTER checks the minimum length, optionally hashes or
 * encrypts by mode, clears the buffer and finishes with RESULT_OK. A one-second Timer and a
 * Handler re-mask the field after each digit, and dispatchTouchEvent toggles a window touch flag
 * around each press.
 */
package com.zalvara.exafe.keysec.ui;

import app.crypto2.CryptoUtil2;
import app.ui.resources.ImageResources;
import ui.keypad.KeypadButton;
import ui.keypad.KeypadEditText;
import ui.keypad.KeypadImage;
import ui.keypad.KeypadItem;
import ui.keypad.KeypadTextItem;
import ui.keypad.KeypadPlacement;
import ui.keypad.KeypadSound;
import app.security.sdk.ui.widget.text.KeypadTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.dialog.ExafeDialogHandler;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.common.security.ExafeKeysecEncPKIInintech;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Keep
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
public class NumKeypad extends Activity {
    // Extra key under which the ENTER path stores the final message as a String, either the typed
    // digits or their hashed or encrypted form.
    @Keep
    public final static String KEYPAD_ENC_MESSAGE = "KEYPAD_ENC_MESSAGE";
    // Extra key for the count of typed bytes, taken before any hashing or encryption, so it
    // reflects input length rather than output length.
    @Keep
    public final static String KEYPAD_MESSAGE_LENGTH = "KEYPAD_MESSAGE_LENGTH";
    // Number of empty keys mixed among the number keys so that, with the number keys, they fill
    // the twelve slots of the three four-key rows that resetKeypad lays out.
    public static final int BLANK_CNT = 2;

    // Number, blank and menu key items are created once and reused: resetKeypad rebuilds them only
    // when a list is null or empty, and otherwise detaches and rearranges the existing items.
    public ArrayList<KeypadItem> mNumKeyList = null;
    public ArrayList<KeypadItem> mBlankKeyList = null;
    public ArrayList<KeypadItem> mMenuKeyList = null;
    // mActivity, keypadText and mEnterButton are static; keypadText must be, because
    // MaskedTextHandler is a static nested class and reads it directly. Each new instance
    // overwrites them with its own objects.
    public static Activity mActivity;
    public static KeypadEditText keypadText;
    // Root frame: mainLayout fills it and the transparent mPopupLayout is stacked on top of it.
    public FrameLayout keypadLayout = null;
    public LinearLayout mainLayout = null;
    public LinearLayout mTopLayout = null;
    public LinearLayout mMiddleLayout = null;
    public LinearLayout mKeypadTextLayout = null;
    public LinearLayout mBottomLayout = null;
    public KeypadTextView mMiddleTitle;  //부가 설명 보여주는 영역
    public FrameLayout mPopupLayout = null;

    // The four key rows; resetKeypad creates them anew on every call and places them in
    // mBottomLayout.
    public LinearLayout mLine1Layout;
    public LinearLayout mLine2Layout;
    public LinearLayout mLine3Layout;
    public LinearLayout mLine4Layout;

    public LinearLayout mButtonLayout;
    public static KeypadItem mEnterButton;

    // Created while the activity object is constructed on the main thread, so the Handler binds to
    // that thread's Looper; the Timer thread in hideKeypadText posts to it so the view update runs
    // there.
    public NumKeypad.MaskedTextHandler textHandler = new NumKeypad.MaskedTextHandler();
    // Holds the pending re-mask timer so the next key press can cancel it.
    public Timer textHandleTimer = null;

    /* extra value */
    public boolean KEYPAD_ENC_FLAG = false;
    // Filled from the intent extras in initKeypadUI. KEYPAD_MODE_FLAG selects how ENTER transforms
    // the input, and KEYPAD_MIN and KEYPAD_MAX bound the number of bytes accepted.
    public int KEYPAD_MODE_FLAG = 0;
    public String KEYPAD_TITLE = "";
    public String KEYPAD_DESC = "";  //부가 설명 저장하는 String
    public int KEYPAD_MIN = 0;
    public int KEYPAD_MAX = 0;

    // Runs on the Looper it was bound to; when keypadText holds a non-empty buffer, it replaces
    // the shown text with one asterisk per character of the String built from that buffer, so a
    // buffer of "482" shows "***".
    public static class MaskedTextHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (SecurityUtil.isNonEmptyBytes2(keypadText.getKeypadMessage())) {
                String setString = SecurityUtil.asterisks(new String(keypadText.getKeypadMessage()).length());
                keypadText.setText(setString);
            }
        }
    }

    // Schedules a masking pass one second after the latest key press. The old Timer is cancelled
    // first, so only the newest press's task survives: typing several digits quickly masks once,
    // one second after the last. TimerTask.run executes on the Timer's own background thread,
    // which is why the task only checks the text and hands the update to textHandler instead of
    // setting the view itself.
    private void hideKeypadText() {
        if (textHandleTimer != null)
            textHandleTimer.cancel();
        textHandleTimer = new Timer();

        TimerTask textHandleTimerTask = new TimerTask() {
            @Override
            public void run() {
                // No message is sent when the field already ends with an asterisk, for instance
                // after the digit path has set the fully masked string.
                if (!keypadText.getText().toString().endsWith("*"))
                    textHandler.sendEmptyMessage(0);
            }
        };
        textHandleTimer.schedule(textHandleTimerTask, 1000);
    }

    // The license check runs first. When it fails, an ExafeException with code 1301 is built,
    // thrown and caught at once, so within this method the only effect is a logged stack trace and
    // the keypad is still built below. When it passes, keysecModeCkeck compares the license mode
    // with the keypad mode.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LicenseManager.getCheckLicense()) {
            keysecModeCkeck();
        } else {
            try {
                throw new ExafeException(this, 1301, ExafeMsgHandler.getErrorMessage(1301));
            } catch (ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }
        // mActivity is set before the UI is built so that onDestroy and onBackPressed can pass it
        // to SecurityUtil.
        mActivity = this;
        SecurityUtil.setAllowScreenCapture(NumKeypad.this);
        // initKeypad follows super.onCreate; inside initKeypadUI the window feature request comes
        // before setContentView, as Android requires.
        initKeypad();
    }

    // Reverses the setAllowScreenCapture call made in onCreate, using the static mActivity
    // reference.
    @Override
    public void onDestroy() {
        super.onDestroy();
        SecurityUtil.setDisAllowScreenCapture(mActivity);
    }

    // Back press reports result code 9999, which differs from both RESULT_OK (-1) and
    // RESULT_CANCELED (0), so the caller can tell it apart from the CANCEL button. The result is
    // set before super.onBackPressed finishes the activity.
    @Override
    public void onBackPressed() {
        setResult(9999);
        super.onBackPressed();
        SecurityUtil.setDisAllowScreenCapture(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Maps the license mode to the allowed keypad modes: mode 0 allows none and raises code 2007,
    // mode 1 rejects keypad modes 2 and 3, mode 2 rejects mode 3, and other license modes pass.
    // Each raised exception is caught in this same method and only logged.
    private void keysecModeCkeck() {
        try {
            if (LicenseManager.getLicenseMode() == 0) {
                throw new ExafeException(this, 2007, ExafeMsgHandler.getErrorMessage(2007));
            } else {
                if (LicenseManager.getLicenseMode() == 1) {
                    if (KEYPAD_MODE_FLAG == 2 || KEYPAD_MODE_FLAG == 3) {
                        throw new ExafeException(this, 2009, ExafeMsgHandler.getErrorMessage(2009));
                    }
                } else if (LicenseManager.getLicenseMode() == 2) {
                    if (KEYPAD_MODE_FLAG == 3) {
                        throw new ExafeException(this, 2009, ExafeMsgHandler.getErrorMessage(2009));
                    }
                }
            }
        } catch (ExafeException exafeException) {
            LogManager.printStackTrace(exafeException);
        }
    }

    // Android calls this, instead of recreating the activity, only for changes the manifest
    // declares. The existing views are kept, so the sizes that depend on orientation are
    // recomputed here. resetMidLayout runs before resetMainLayout, and the final requestLayout
    // applies the replaced input-box params.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetMidLayout();
        resetMainLayout();
        mKeypadTextLayout.requestLayout();

    }

    // Recomputes the three heights used in initKeypadUI for the new orientation: landscape gives
    // top 60, middle 63.5 and bottom 212.5 dp, and portrait gives 56, 286 and 274 dp. The existing
    // params objects are edited rather than replaced, so the weights and margins set at creation
    // are kept.
    private void resetMainLayout() {
        int topLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(60f) : Tool_App.dpToPx(56f) ;
        LinearLayout.LayoutParams topLayoutParam = ((LinearLayout.LayoutParams) mTopLayout.getLayoutParams());
        topLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topLayoutParam.height = topLayoutHeight;
        mTopLayout.setLayoutParams(topLayoutParam);
        mTopLayout.requestLayout();

        int middleLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(63.5f) : Tool_App.dpToPx(286f) ;
        LinearLayout.LayoutParams midLayoutParam = ((LinearLayout.LayoutParams) mMiddleLayout.getLayoutParams());
        midLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        midLayoutParam.height = middleLayoutHeight;
        mMiddleLayout.setLayoutParams(midLayoutParam);
        mMiddleLayout.requestLayout();

        int bottomLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(212.5f) : Tool_App.dpToPx(274f) ;
        LinearLayout.LayoutParams bottomLayoutParam = ((LinearLayout.LayoutParams) mBottomLayout.getLayoutParams());
        bottomLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLayoutParam.height = bottomLayoutHeight;
        mBottomLayout.setLayoutParams(bottomLayoutParam);
        mBottomLayout.requestLayout();
    }

    // Rearranges the middle area for the orientation. In landscape the description, input box and
    // buttons sit side by side, with the box taking spare width through weight 1. In portrait they
    // stack, with the box at full width. In both cases the box is 40 dp high and new params
    // replace the ones fetched first.
    private void resetMidLayout() {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mKeypadTextLayout.getLayoutParams();
        int margin = ExafeKeysecConfig.titlePaddingPx;
        if (Tool_App.isLandscape()) {
            mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
            mMiddleLayout.setGravity(Gravity.CENTER);
            layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SecurityUtil.dpToPx(this, 40), 1f);
            layoutParam.setMargins(margin,0,margin,0);
            mKeypadTextLayout.setLayoutParams(layoutParam);
            // In landscape a long description shrinks by 2 for each character beyond 7: a
            // 10-character KEYPAD_DESC gives numKeyTextSize minus 6, while 7 or fewer characters
            // keep numKeyTextSize. initKeypadUI uses the same formula, so the first layout and a
            // rotation agree.
            int length = KEYPAD_DESC.length();
            if(length>7){
                float textSize  = ExafeKeysecConfig.numKeyTextSize - ((length-7) *2);
                mMiddleTitle.setTextSize(textSize);
            } else {
                mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
            }
        } else {
            mMiddleLayout.setOrientation(LinearLayout.VERTICAL);
            mMiddleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SecurityUtil.dpToPx(this, 40));
            layoutParam.setMargins(0,margin,0,margin);
            mKeypadTextLayout.setLayoutParams(layoutParam);
            mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
        }
    }
    /* keypad 초기화 */
    private void initKeypad() {
        initKeypadUI();
        initKeypadSound();
    }

    // release comes first, so any state left by an earlier keypad screen is dropped before prepare
    // and init set it up for this activity. The touch listener's KeypadSound.play calls depend on
    // this having run.
    private void initKeypadSound() {
        KeypadSound.release();
        KeypadSound.prepare();
        KeypadSound.init(this);
    }

    // Builds the whole view tree and installs it with setContentView; requestWindowFeature must
    // precede any content, so it is the first call. The result is keypadLayout holding mainLayout
    // (top title, a 0.5 dp separator, middle area, key area), with the transparent mPopupLayout
    // stacked over it.
    private void initKeypadUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // The launching intent must carry an extras bundle, because getExtras() returns null
        // without one. Missing keys fall back to Bundle defaults: false, 0, or null for the two
        // strings.
        KEYPAD_ENC_FLAG = intent.getExtras().getBoolean("KEYPAD_ENC_FLAG");
        KEYPAD_MODE_FLAG = intent.getExtras().getInt("KEYPAD_MODE_FLAG");
        KEYPAD_TITLE = intent.getExtras().getString("KEYPAD_TITLE");
        KEYPAD_DESC = intent.getExtras().getString("KEYPAD_DESC");
        KEYPAD_MIN = intent.getExtras().getInt("KEYPAD_MIN");
        KEYPAD_MAX = intent.getExtras().getInt("KEYPAD_MAX");

        // 전체 레이터 설정
        keypadLayout = new FrameLayout(this);
        FrameLayout.LayoutParams keypadLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        keypadLayout.setLayoutParams(keypadLayoutParam);
        keypadLayout.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.keypadBgColor));
        mainLayout = new LinearLayout(NumKeypad.this);
        LinearLayout.LayoutParams mainlayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainlayoutParam);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        //TOP LAYOUT
        mTopLayout = new LinearLayout(NumKeypad.this);
        int topLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(60f) : Tool_App.dpToPx(56f) ;
        LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLayoutHeight);
        mTopLayout.setOrientation(LinearLayout.VERTICAL);
        mTopLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTopLayout.setLayoutParams(topLayoutParam);
        //MID LAYOUT
        int middleLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(63.5f) : Tool_App.dpToPx(286f) ;
        mMiddleLayout = new LinearLayout(NumKeypad.this);
        // Middle and bottom areas both have weight 1, so the given heights are their measured
        // sizes and any space left in mainLayout is split between them.
        LinearLayout.LayoutParams midLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, middleLayoutHeight, 1f);
        midLayoutParam.setMargins(ExafeKeysecConfig.titlePaddingPx,0,ExafeKeysecConfig.titlePaddingPx,0);
        mMiddleLayout.setLayoutParams(midLayoutParam);
        mMiddleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        //BOTTOM LAYOUT
        int bottomLayoutHeight = Tool_App.isLandscape() ? Tool_App.dpToPx(212.5f) : Tool_App.dpToPx(274f) ;
        mBottomLayout = new LinearLayout(NumKeypad.this);
        LinearLayout.LayoutParams bottomLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottomLayoutHeight, 1f);
        bottomLayoutParam.gravity = Gravity.BOTTOM;
        int padding = Tool_App.dpToPx(3.75f);
        mBottomLayout.setPadding(padding, padding, padding, padding);
        mBottomLayout.setLayoutParams(bottomLayoutParam);
        mBottomLayout.setGravity(Gravity.CENTER);
        mBottomLayout.setOrientation(LinearLayout.VERTICAL);
        mBottomLayout.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.whiteColor));
        //POPUP LAYOUT
        mPopupLayout = new FrameLayout(NumKeypad.this);
        FrameLayout.LayoutParams popuplayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupLayout.setLayoutParams(popuplayoutParam);
        // The alpha is 00, so the overlay covers the keypad without hiding it.
        mPopupLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        // Top 영역 설정

        KeypadTextView topTitle = new KeypadTextView(NumKeypad.this);
        topTitle.setText(KEYPAD_TITLE);
        topTitle.applyDefaultStyle();
        topTitle.setTextSize(ExafeKeysecConfig.keyTextSize);
        topTitle.setTextColor(Color.parseColor(ExafeKeysecConfig.strokeGreyColor));
        topTitle.setGravity(Gravity.CENTER_VERTICAL);
        // 이미지 리소스 로드 및 크기 지정
        float width = 21.5f;
        float height = 24.75f;
        Drawable originalDrawable = ImageResources.loadDrawable(ExafeKeysecConfig.titleIconName);
        Drawable scaledDrawable = ImageResources.scaleDrawable(originalDrawable, width, height);
        // The title icon is scaled to width 21.5 and height 24.75, then placed at the left of the
        // title with spacing 9.
        topTitle.setCompoundDrawable(KeypadTextView.Side.Left, scaledDrawable, 9);

        // Middle 영역 설정

        mMiddleTitle = new KeypadTextView(NumKeypad .this);
        mMiddleTitle.applyDefaultStyle();
        String desc = KEYPAD_DESC ;
        mMiddleTitle.setText(desc);
        if(Tool_App.isLandscape()){
            int length = KEYPAD_DESC.length();
            if(length>7){
                float textSize  = ExafeKeysecConfig.numKeyTextSize - ((length-7) *2);
                mMiddleTitle.setTextSize(textSize);
            } else {
                mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
            }
        } else {
            mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
        }
        mMiddleTitle.setTextColor(Color.parseColor(ExafeKeysecConfig.popupBorderColor));

        mKeypadTextLayout = new LinearLayout(NumKeypad.this);
        Tool_App.setViewBackground(mKeypadTextLayout, Tool_App.createTextKeyDrawable());

        // keypadText only ever shows masked or hint text; the typed digits live in its keypad
        // message bytes, which are read and written through getKeypadMessage and setKeypadMessage.
        keypadText = new KeypadEditText(NumKeypad.this);
        LinearLayout.LayoutParams keypadTextParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        keypadTextParam.setMargins(Tool_App.dpToPx(10f),2,Tool_App.dpToPx(10f),2);
        keypadText.setLayoutParams(keypadTextParam);
        keypadText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        keypadText.setPadding(2,2,2,2);
        keypadText.setBackgroundColor(Color.TRANSPARENT);
        keypadText.setTextColor(Color.parseColor(ExafeKeysecConfig.keypadTextColor));
        keypadText.setHintTextColor(Color.parseColor("#a0a0a0"));
        keypadText.setTextSize(ExafeKeysecConfig.hintTextSize);
        // The hint is the range text from SecurityUtil.getRangeMessage for KEYPAD_MIN and
        // KEYPAD_MAX, and it is skipped when hintDisplayMode is NONE.
        if(ExafeKeysecConfig.hintDisplayMode!=ExafeKeysecConfig.HintMode.NONE)
            keypadText.setHint(SecurityUtil.getRangeMessage(KEYPAD_MIN, KEYPAD_MAX));
        // Disabled so the field cannot be edited or focused directly; input arrives only through
        // the key touch listener.
        keypadText.setEnabled(false);

        mButtonLayout = new LinearLayout(NumKeypad.this);
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mButtonLayout.setLayoutParams(buttonLayoutParam);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        Drawable drawableCancel = Tool_App.createSpecialKeyDrawable();
        Drawable drawableEnter = Tool_App.createDarkKeyDrawable();
        // The labels CANCEL and ENTER are the strings the touch listener compares with
        // getKeypadValue; the visible text comes from message codes 4002 and 4001.
        KeypadItem cancelButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setLabel("CANCEL")
                .setDisplayText(ExafeMsgHandler.getErrorMessage(4002))
                .setTextSizes(CommonAPIManager.getCommonFontSize(), CommonAPIManager.getCommonFontSize())
                .setTextColor(ExafeKeysecConfig.inverseTextColor)
                .setBackground(drawableCancel).build();
        setConfirmButtonLayout(cancelButton);
        mEnterButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setLabel("ENTER")
                .setDisplayText(ExafeMsgHandler.getErrorMessage(4001))
                .setTextSizes(CommonAPIManager.getCommonFontSize(), CommonAPIManager.getCommonFontSize())
                .setTextColor(ExafeKeysecConfig.disabledTextColor)
                .setBackground(drawableEnter).build();
        setConfirmButtonLayout(mEnterButton);

        // ENTER starts disabled and greyed. The touch listener enables it and switches it to
        // inverseTextColor once the buffer reaches KEYPAD_MIN bytes.
        mEnterButton.getView().setEnabled(false);
        // Fills mBottomLayout with the key rows before that area is attached to mainLayout.
        resetKeypad();
        LinearLayout.LayoutParams topTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topTextParams.setMargins(ExafeKeysecConfig.titlePaddingPx,0,0,0);
        mTopLayout.addView(topTitle,topTextParams);
        mMiddleLayout.addView(mMiddleTitle);
        mKeypadTextLayout.addView(keypadText);
        mMiddleLayout.addView(mKeypadTextLayout);
        mButtonLayout.addView(cancelButton.getView());
        mButtonLayout.addView(mEnterButton.getView());
        LinearLayout.LayoutParams middleLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        middleLayoutParam.gravity = Gravity.CENTER;
        // The button row joins the middle area last, so it follows the description and the input
        // box in both orientations.
        mMiddleLayout.addView(mButtonLayout, middleLayoutParam);
        // Applied after the children are added, so the first layout already matches the current
        // orientation.
        resetMidLayout();
        mainLayout.addView(mTopLayout);
        View separatorLine = new View(Tool_App.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Tool_App.dpToPx(0.5f));
        separatorLine.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.separatorColor));
        mainLayout.addView(separatorLine, params);
        mainLayout.addView(mMiddleLayout);
        mainLayout.addView(mBottomLayout);
        keypadLayout.addView(mainLayout);
        keypadLayout.addView(mPopupLayout);

        super.setContentView(keypadLayout);
    }

    // Lays out the key area and also serves as the RESET action. A call that finds an empty list
    // creates the number items from ExafeKeysecConfig.numberKeys plus BLANK_CNT blank items, while
    // other calls detach the existing items and reuse them. Either way the blanks are dropped into
    // random distinct positions, so each call can give a new arrangement.
    private void resetKeypad() {
        if (mNumKeyList == null || mNumKeyList.size() == 0 || mBlankKeyList == null || mBlankKeyList.size() == 0) {
            mNumKeyList = new ArrayList<KeypadItem>();
            mBlankKeyList = new ArrayList<KeypadItem>();
            // Indices below numberKeys.length become text keys labelled with that entry; the
            // remaining BLANK_CNT indices become blank buttons.
            for (int i = 0; i < ExafeKeysecConfig.numberKeys.length + BLANK_CNT; i++) {
                KeypadItem numKeypadButton = null;
                if (i < ExafeKeysecConfig.numberKeys.length) {
                    numKeypadButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Num_Char).setLabel(ExafeKeysecConfig.numberKeys[i])
                            .setTextSizes(CommonAPIManager.getNumKeypadTxtFontSize(), CommonAPIManager.getNumKeypadTxtFontSize()).setTextColor(ExafeKeysecConfig.keyBgColor).build();
                    setButtonLayout(numKeypadButton.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    mNumKeyList.add(numKeypadButton);
                } else {
                    numKeypadButton = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Num_Blank).build();
                    setButtonLayout(numKeypadButton.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    mBlankKeyList.add(numKeypadButton);
                }
            }
        } else { // 숫자 키패드 섞기
            for (int i = 0; i < mNumKeyList.size(); i++) {
                // remove() is called on each reused item before the rows below add it again, since
                // Android throws when a view that still has a parent is added to another.
                mNumKeyList.get(i).remove();
            }
            for (int i = 0; i < mBlankKeyList.size(); i++) {
                mBlankKeyList.get(i).remove();
            }
        }
        // Asks for BLANK_CNT distinct indices bounded by 12, and inserted merges the blank items
        // into the number list at those positions. mLine1Layout to mLine3Layout read slots 0 to
        // 11, so the merged list must hold at least twelve items.
        ArrayList<Integer> blankPositions = SecurityUtil.randomDistinctIndices(BLANK_CNT, 12);
        ArrayList<KeypadItem> arrangedKeyList = SecurityUtil.inserted(mNumKeyList, mBlankKeyList, blankPositions);

        // The RESET and DELETE images are created once; later calls only detach them so the fourth
        // row can take them again, and their order never changes.
        if (mMenuKeyList == null || mMenuKeyList.size() == 0) {
            mMenuKeyList = new ArrayList<KeypadItem>();
            KeypadItem menuKeypadButton = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Num_Option).setLabel("RESET")
                    .setImageName(ExafeKeysecConfig.numResetImage).build();
            setButtonLayout(menuKeypadButton.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mMenuKeyList.add(menuKeypadButton);

            menuKeypadButton = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Num_Option).setLabel("DELETE")
                    .setImageName(ExafeKeysecConfig.numDeleteImage).build();
            setButtonLayout(menuKeypadButton.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mMenuKeyList.add(menuKeypadButton);
        } else {
            for (int i = 0; i < mMenuKeyList.size(); i++) {
                mMenuKeyList.get(i).remove();
            }
        }

        mLine1Layout = new LinearLayout(NumKeypad.this);
        // One params object is shared by all four rows: full width and weight 1, so the rows split
        // the bottom area's height equally.
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        mLine1Layout.setLayoutParams(linearLayoutParam);
        mLine1Layout.setGravity(Gravity.CENTER);
        mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);
        mLine1Layout.addView(arrangedKeyList.get(0).getView());
        mLine1Layout.addView(arrangedKeyList.get(1).getView());
        mLine1Layout.addView(arrangedKeyList.get(2).getView());
        mLine1Layout.addView(arrangedKeyList.get(3).getView());

        mLine2Layout = new LinearLayout(NumKeypad.this);
        mLine2Layout.setLayoutParams(linearLayoutParam);
        mLine2Layout.setGravity(Gravity.CENTER);
        mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
        mLine2Layout.addView(arrangedKeyList.get(4).getView());
        mLine2Layout.addView(arrangedKeyList.get(5).getView());
        mLine2Layout.addView(arrangedKeyList.get(6).getView());
        mLine2Layout.addView(arrangedKeyList.get(7).getView());

        mLine3Layout = new LinearLayout(NumKeypad.this);
        mLine3Layout.setLayoutParams(linearLayoutParam);
        mLine3Layout.setGravity(Gravity.CENTER);
        mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);
        mLine3Layout.addView(arrangedKeyList.get(8).getView());
        mLine3Layout.addView(arrangedKeyList.get(9).getView());
        mLine3Layout.addView(arrangedKeyList.get(10).getView());
        mLine3Layout.addView(arrangedKeyList.get(11).getView());

        mLine4Layout = new LinearLayout(NumKeypad.this);
        mLine4Layout.setLayoutParams(linearLayoutParam);
        mLine4Layout.setGravity(Gravity.CENTER);
        mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
        mLine4Layout.addView(mMenuKeyList.get(0).getView());
        mLine4Layout.addView(mMenuKeyList.get(1).getView());

        // Removes the previous rows before adding the new ones, so repeated resets never stack
        // rows.
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(mLine1Layout);
        mBottomLayout.addView(mLine2Layout);
        mBottomLayout.addView(mLine3Layout);
        mBottomLayout.addView(mLine4Layout);
    }

    // Gives a key the requested size and weight with 1.25 dp margins on every side; because every
    // key gets weight 1, each row splits its width evenly. Views that are KeypadButton instances
    // get no touch or long-click listener here.
    private void setButtonLayout(View button, int width, int height, int weight) {
        LinearLayout.LayoutParams buttonLayoutParam =
                new LinearLayout.LayoutParams(width, height,  weight);
        int margin = Tool_App.dpToPx(1.25f);
        buttonLayoutParam.setMargins(margin,margin,margin,margin);
        button.setLayoutParams(buttonLayoutParam);
        if(!(button instanceof KeypadButton)) {
            button.setOnTouchListener(onTouchListener);
            button.setOnLongClickListener(onLongClickListener);
        }
    }

    // Sizes a CANCEL or ENTER button to getCommonETCButtonSize() + 70 dp wide and 40 dp high, so a
    // size of 30 gives 100 dp. The margins are 10 and 5 raw pixels, because setMargins takes
    // pixels. Both buttons share the key listeners.
    private void setConfirmButtonLayout(KeypadItem button) {

        LinearLayout.LayoutParams buttonLayoutParam =
                new LinearLayout.LayoutParams(SecurityUtil.dpToPx(this, CommonAPIManager.getCommonETCButtonSize()+70),
                        SecurityUtil.dpToPx(this, 40));
        buttonLayoutParam.setMargins(10,5,10,5);
        button.getView().setLayoutParams(buttonLayoutParam);
        button.getView().setPadding(0,0,0,0);

        button.getView().setOnTouchListener(onTouchListener);
        button.getView().setOnLongClickListener(onLongClickListener);
    }

    // Single listener for every key, choosing the action from the view's type and getKeypadValue.
    // Actions fire on ACTION_UP, so a press acts once, when the finger lifts. Every path returns
    // false, leaving the event unconsumed, so the view's own touch handling, including long-click
    // detection for DELETE, still runs.
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view instanceof KeypadImage) {
                KeypadImage targetView = (KeypadImage) view;
                // RESET rearranges the keys and leaves the typed bytes untouched.
                if ("RESET".equals(targetView.getKeypadValue())) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                        return false;
                    resetKeypad();
                } else if ("DELETE".equals(targetView.getKeypadValue())) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                        return false;

                    // Drops the last character: a buffer "123" becomes "12" and the field shows
                    // "**". When isNonEmptyBytes2 reports the buffer empty, nothing changes.
                    byte[] messageByte = keypadText.getKeypadMessage();
                    if (SecurityUtil.isNonEmptyBytes2(messageByte)) {
                        String messageString = new String(messageByte);
                        messageString = messageString.substring(0, messageString.length() - 1);
                        messageByte = messageString.getBytes();
                        keypadText.setKeypadMessage(messageByte);
                        messageString = SecurityUtil.asterisks(messageByte.length);
                        keypadText.setText(messageString);
                    }
                } else {
                    return false;
                }
                // Reached only for RESET or DELETE on ACTION_UP; other image values and other
                // actions returned earlier.
                KeypadSound.play(1, 1.0f);
            } else if (view instanceof KeypadTextItem) {
                KeypadTextItem targetView = (KeypadTextItem) view;
                if ("ENTER".equals(targetView.getKeypadValue())) {
                    // ENTER acts only when the license check passes at the moment the finger
                    // lifts.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && LicenseManager.getCheckLicense()) {
                        byte[] messageByte = keypadText.getKeypadMessage();
                        // The length is taken before any transform, so KEYPAD_MESSAGE_LENGTH
                        // reports typed bytes; four digits that are then hashed still report 4.
                        int messageByteLength = messageByte == null ? 0 : messageByte.length;
                        // Too short: when KEYPAD_MIN and KEYPAD_MAX are both 6 the alert asks for
                        // exactly [6], otherwise it shows a range such as [4~6]. The buffer is
                        // kept, so typing can continue.
                        if (messageByteLength < KEYPAD_MIN) {
                            if (KEYPAD_MIN == KEYPAD_MAX) {
                                alert("알림", (new StringBuilder()).append("[").append(KEYPAD_MIN).append("] 자리를 정확히 입력해 주십시오.").toString());
                            } else {
                                alert("알림", (new StringBuilder()).append("[").append(KEYPAD_MIN).append("~").append(KEYPAD_MAX).append("] 자리를 입력해 주십시오.").toString());
                            }
                            return false;
                        }
                        // With KEYPAD_ENC_FLAG set, mode 3 uses e2eEncrypt when E2E is licensed,
                        // and mode 2 replaces the input with the bytes of CryptoUtil2.hashString.
                        // Without the flag, mode 1 encrypts through ExafeKeysecEncPKIInintech when
                        // lite-mode encryption is enabled. Any other combination returns the typed
                        // bytes unchanged.
                        if (KEYPAD_ENC_FLAG) {
                            if (LicenseManager.isE2EEnabled() && KEYPAD_MODE_FLAG == 3) {
                                try {
                                    messageByte = CommonAPIManager.e2eEncrypt(getApplicationContext(), messageByte);
                                } catch (ExafeException e) {
                                    LogManager.printStackTrace(e);
                                    return false;
                                }
                            } else if (KEYPAD_MODE_FLAG == 2) {
                                String originMessage = new String(messageByte);
                                String hashString = CryptoUtil2.hashString(getApplicationContext(), originMessage);
                                messageByte = hashString.getBytes();
                            }
                        } else {
                            if (CommonAPIManager.getLiteModeEncEnable() && KEYPAD_MODE_FLAG == 1) {
                                messageByte = ExafeKeysecEncPKIInintech.encryptOrNull(getApplicationContext(), messageByte);
                                if (messageByte == null) {
                                    return false;
                                }
                            }
                        }

                        // The typed bytes are cleared from keypadText before the result is built;
                        // the local messageByte already holds what is returned.
                        keypadText.setKeypadMessage(null);

                        Intent intent = new Intent();
                        intent.putExtra(KEYPAD_ENC_MESSAGE, new String(messageByte));
                        intent.putExtra(KEYPAD_MESSAGE_LENGTH, messageByteLength);
                        NumKeypad.this.setResult(Activity.RESULT_OK, intent);
                        KeypadSound.play(1, 1.0f);
                        finish();
                    }
                } else if ("CANCEL".equals(targetView.getKeypadValue())) {
                    // CANCEL finishes with RESULT_CANCELED and no data.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        NumKeypad.this.setResult(Activity.RESULT_CANCELED);
                        KeypadSound.play(1, 1.0f);
                        finish();
                    }
                } else {
                    // Any other text item is a digit key. Its label bytes are appended while the
                    // buffer is below KEYPAD_MAX; at exactly KEYPAD_MAX an alert shows the count,
                    // such as [6/6], and nothing is added.
                    byte[] messageByte = keypadText.getKeypadMessage();
                    int messageByteLength = messageByte == null ? 0 : messageByte.length;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        byte[] keypadValue = targetView.getKeypadValue().getBytes();
                        if (messageByteLength < KEYPAD_MAX) {
                            messageByte = SecurityUtil.concat(messageByte, keypadValue);
                            keypadText.setKeypadMessage(messageByte);
                            String messageString = SecurityUtil.asterisks(messageByte.length);
                            keypadText.setText(messageString);
                        } else if (messageByteLength == KEYPAD_MAX) {
                            alert("Error", (new StringBuilder()).append(ExafeMsgHandler.getErrorMessage(4008)).append(" [").append(messageByteLength).append("/").append(KEYPAD_MAX).append("]").toString());
                        }
                        // Each digit lift, accepted or not, plays the click and restarts the
                        // one-second masking timer.
                        KeypadSound.play(1, 1.0f);
                        hideKeypadText();
                    }

                }
                // Runs after every text-item touch, whatever the action: ENTER is enabled once the
                // buffer reaches KEYPAD_MIN bytes, for example 4 in a 4 to 6 range, and disabled
                // below that. A null buffer leaves the button as it was.
                if (keypadText.getKeypadMessage() != null)
                    if (keypadText.getKeypadMessage().length >= KEYPAD_MIN) {
                        ((KeypadTextItem) mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inverseTextColor));
                        mEnterButton.getView().setEnabled(true);
                    } else {
                        ((KeypadTextItem) mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                        mEnterButton.getView().setEnabled(false);
                    }
            }
            return false;
        }
    };

    // Long-pressing DELETE wipes the whole buffer and the field at once. It returns false, so the
    // long press is not reported as consumed.
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view instanceof KeypadImage) {
                KeypadImage targetView = (KeypadImage) view;
                if ("DELETE".equals(targetView.getKeypadValue())) {
                    keypadText.setKeypadMessage(null);
                    keypadText.setText("");
                }
            }
            return false;
        }
    };

    // Adds FLAG_NOT_TOUCHABLE to the window when the first finger, or any further finger, goes
    // down. It clears the flag when one of several fingers lifts or the last one does. The event
    // itself is always passed on to super, so the press that set the flag is still delivered to
    // the views.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            case MotionEvent.ACTION_UP:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // Shows a dialog through ExafeDialogHandler, with this activity as its host; it is used for
    // the length messages.
    private void alert(String title, String alertString) {
        ExafeDialogHandler.exafeAlert(this, title, alertString);
    }
}
