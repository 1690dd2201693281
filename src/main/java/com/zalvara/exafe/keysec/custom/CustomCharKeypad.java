/*
 * Runs an on-screen character keypad in a PopupWindow tied to a host view, with three modes in
 * charKeypadType: lowercase letters, uppercase letters and symbols. initLayout builds the window
 * content in a fixed order: a root RelativeLayout, a transparent top blank, a title bar, the key
 * area and a transparent overlay for key previews. It then shows the window and calls resetKeypad.
 * onResetKeypad rebuilds five rows from per-mode cached key lists, and inserts blank keys at
 * positions picked by SecurityUtil on every rebuild. One shared touch listener handles the menu
 * keys, appends every other key's value through customKeypadInput, and enables the enter key only
 * once the input length reaches mMin. The window heights come from setLayoutValue, which derives
 * them from the display height and mStartYRatio.
 */
package com.zalvara.exafe.keysec.custom;

import ui.keypad.KeypadButton;
import ui.keypad.KeypadImage;
import ui.keypad.KeypadItem;
import ui.keypad.KeypadPlacement;
import ui.keypad.KeypadDualText;
import ui.keypad.KeypadTextItem;
import ui.keypad.KeypadSound;
import app.security.sdk.ui.widget.text.KeypadTextView;
import app.ui.resources.ImageResources;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.config.ExafeKeysecConfig.KeyCaseMode;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.zalvara.exafe.keysec.api.IKeyPadInputResult;
import com.zalvara.exafe.keysec.custom.util.CustomKeypad_Parent;

import java.util.ArrayList;

/**
 * A keypad for typing characters, with a lowercase, an uppercase and a symbol layout. Its
 * lifecycle is driven through the CustomKeypad_Parent overrides at the bottom of the class.
 */
@Keep
public class CustomCharKeypad extends CustomKeypad_Parent {

    /**
     * Blank (input-less) keys for the lowercase rows. They are created together with the labelled
     * keys the first time that mode is built, and are reused after that.
     */
    public ArrayList<KeypadItem> lowerBlankEng1KeyList;
    public ArrayList<KeypadItem> lowerBlankEng2KeyList;
    public ArrayList<KeypadItem> lowerBlankEng3KeyList;
    public ArrayList<KeypadItem> lowerBlankNumKeyList;

    /**
     * Per-mode caches of the lowercase keys. onResetKeypad copies these into the mLine lists and
     * writes them back once the rows are built, so each key object is created only once per mode.
     */
    public ArrayList<KeypadItem> lowerEng1KeyList;
    public ArrayList<KeypadItem> lowerEng2KeyList;
    public ArrayList<KeypadItem> lowerEng3KeyList;
    public ArrayList<KeypadItem> lowerMenuKeyList;
    public ArrayList<KeypadItem> lowerNumKeyList;

    public ArrayList<KeypadItem> special1BlankKeyList;
    public ArrayList<KeypadItem> special2BlankKeyList;
    public ArrayList<KeypadItem> special3BlankKeyList;
    public ArrayList<KeypadItem> special4BlankKeyList;

    /**
     * Per-mode caches of the symbol keys. They follow the same copy-in, write-back rule as the
     * letter lists.
     */
    public ArrayList<KeypadItem> special1KeyList;
    public ArrayList<KeypadItem> special2KeyList;
    public ArrayList<KeypadItem> special3KeyList;
    public ArrayList<KeypadItem> special4KeyList;
    public ArrayList<KeypadItem> specialMenuKeyList;

    public ArrayList<KeypadItem> upperBlankEng1KeyList;
    public ArrayList<KeypadItem> upperBlankEng2KeyList;
    public ArrayList<KeypadItem> upperBlankEng3KeyList;
    public ArrayList<KeypadItem> upperBlankNumKeyList;
    public ArrayList<KeypadItem> upperMenuKeyList;
    public ArrayList<KeypadItem> upperEng1KeyList;
    public ArrayList<KeypadItem> upperEng2KeyList;
    public ArrayList<KeypadItem> upperEng3KeyList;
    public ArrayList<KeypadItem> upperNumKeyList;

    /**
     * Rows of the mode currently shown. onResetKeypad assigns them from the mode caches before it
     * builds any layout.
     */
    public ArrayList<KeypadItem> mLine1BlankKeyList;
    public ArrayList<KeypadItem> mLine1KeyList;

    public ArrayList<KeypadItem> mLine2BlankKeyList;
    public ArrayList<KeypadItem> mLine2KeyList;
    public ArrayList<KeypadItem> mLine3BlankKeyList;
    public ArrayList<KeypadItem> mLine3KeyList;
    public ArrayList<KeypadItem> mLine4BlankKeyList;
    public ArrayList<KeypadItem> mLine4KeyList;
    /**
     * The six menu items, in a fixed order: 0 shift, 1 delete, 2 reset, 3 special, 4 space, 5
     * cancel. onResetKeypad places them into rows 4 and 5 by index, so this order must not change.
     */
    public ArrayList<KeypadItem> mLine5KeyList;

    /**
     * Transparent overlay that fills mRL_Main. Key previews are added to it on ACTION_DOWN and
     * removed on ACTION_UP.
     */
    public FrameLayout mPopupLayout;
    public LinearLayout mLine1Layout;
    public LinearLayout mLine2Layout;
    public LinearLayout mLine3Layout;
    public LinearLayout mLine4Layout;
    public LinearLayout mLine5Layout;
    
    /**
     * Title bar. It is positioned below mLL_Blank, and the key area is positioned below it by view
     * id.
     */
    public KeypadItem mBtn_Title;
    public LinearLayout mBottomLayout;
    public RelativeLayout mRL_Main;
    public LinearLayout mLL_Blank;
    public PopupWindow mPW_KeypadArea;
    /**
     * The enter key, rebuilt on every onResetKeypad. Because it is static, all instances share it,
     * so the touch listener updates whichever one was built last.
     */
    public static KeypadItem mEnterButton;

    /**
     * Current layout mode. It starts as ENG_LOWER and is switched by the SHIFT and SPECIAL keys.
     */
    public ExafeKeysecConfig.KeyCaseMode charKeypadType;

    /**
     * Pixel sizes derived in setLayoutValue. onConfiguration reapplies them to the existing views.
     */
    public int mPos_KeyPad;
    public float mStartYRatio;
    public int mBotHeight;
    public int mBtnHeight;
    public int mBlankHeight;
    public int mTitleHeight;
    public int mKeypadHeight;
    public int mTotalYPos;
    public int mTotalHeight;

    public KeypadItem mSpaceButton;
    public KeypadItem mSpecialButton;

    /**
     * The gravity passed to showAtLocation. initLayout changes it to TOP on API 25 and above.
     */
    public int KEYPAD_GRAVITY = Gravity.BOTTOM;

    /**
     * Passed to PopupWindow.setAnimationStyle, where -1 selects the default window animation.
     */
    public int mAnimationStyle = -1;

    /**
     * Stores the host view, the result callback and the length limits mMin/mMax. It then computes
     * the heights from whatever display height and ratio are set at this point; initConfig
     * recomputes them after setting the ratio.
     */
    public CustomCharKeypad(View v, IKeyPadInputResult result, int min, int max) {
        mIKeyPadInputResult = result;
        mMainView = v;
        this.mMin = min;
        this.mMax = max;
        charKeypadType = KeyCaseMode.ENG_LOWER;
        setLayoutValue();
    }

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            
            // Image keys (SHIFT, DELETE, RESET) are handled here. After the action, the enter key
            // state is refreshed, because delete or reset can shorten the input.
            if (v instanceof KeypadImage) {
                KeypadImage kimage = (KeypadImage)v;
                // In SPECIAL mode the shift key is invisible and does nothing. It returns before
                // the enter-key refresh.
                if ("SHIFT".equals(kimage.getKeypadValue()) && KeyCaseMode.SPECIAL.equals(charKeypadType)) {
                    return false;
                }
                if ("SHIFT".equals(kimage.getKeypadValue())) {
                    // Acting only on ACTION_UP makes one press toggle the case exactly once.
                    // Acting on DOWN as well would switch twice and land back on the same mode.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (KeyCaseMode.ENG_LOWER.equals(charKeypadType)) {
                            charKeypadType = KeyCaseMode.ENG_UPPER;
                            resetKeypad();
                        } else if (KeyCaseMode.ENG_UPPER.equals(charKeypadType)) {
                            charKeypadType = KeyCaseMode.ENG_LOWER;
                            resetKeypad();
                        }
                        KeypadSound.play(1, 1.0F);
                    }
                } else if ("DELETE".equals(kimage.getKeypadValue())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        customKeypad_del();
                        KeypadSound.play(1, 1.0F);
                    }
                } else if ("RESET".equals(kimage.getKeypadValue())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetKeypad();
                        KeypadSound.play(1, 1.0F);
                    }
                }

                // The enter key follows the input length. For example, with mMin 4 and 3
                // characters it is disabled; with 4 characters it is enabled.
                if (getKeypadData().getInputLength() < mMin) {
                    KeypadTextItem enterKey = (KeypadTextItem)mEnterButton.getView();
                    
                    enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                    mEnterButton.getView().setEnabled(false);

                    enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.placeholderColor));
                    mEnterButton.getView().setEnabled(false);
                } else {
                    KeypadTextItem enterKey = (KeypadTextItem)mEnterButton.getView();
                    enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inverseTextColor));
                    mEnterButton.getView().setEnabled(true);

                    
                    enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inputTextColor));
                    mEnterButton.getView().setEnabled(true);
                }

                return false;
            }

            // Any other key is handled as a KeypadItem. eText is read before this key's value is
            // appended, so the length checks below see the length before the append.
            KeypadItem item = (KeypadItem)v;
            String eText = getKeypadData().getInputText();
            
            // ENTER submits through customKeypad_ok on release. It returns before the character
            // handling, so its value is never appended.
            if ("ENTER".equals(item.getKeypadValue())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    customKeypad_ok();
                    KeypadSound.play(1, 1.0F);
                }
                return false;
            }
            
            // Like the other menu keys, CANCEL fires only on ACTION_UP.
            if ("CANCEL".equals(item.getKeypadValue())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    customKeypad_cancel();
                    KeypadSound.play(1, 1.0F);
                }
                
                return false;
            }

            // SPECIAL toggles the symbol layout. From lowercase or uppercase it goes to symbols,
            // and from symbols it always goes back to lowercase, so the uppercase state is not
            // kept.
            if ("SPECIAL".equals(item.getKeypadValue())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (KeyCaseMode.SPECIAL.equals(charKeypadType)) {
                        charKeypadType = KeyCaseMode.ENG_LOWER;
                        resetKeypad();
                    } else if (KeyCaseMode.ENG_LOWER.equals(charKeypadType) || KeyCaseMode.ENG_UPPER.equals(charKeypadType)) {
                        charKeypadType = KeyCaseMode.SPECIAL;
                        resetKeypad();
                    }
                    KeypadSound.play(1, 1.0F);
                }
                return false;
            }

            // for letter append.
            switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A preview is shown only while there is room left, that is, while the current
                // length is below mMax.
                if (eText.length() < mMax) {
                    int[] rootPos = new int[2];
                    KeypadItem imageView = null;
                    KeypadTextItem popupImage = null;

                    imageView = item;
                    // getLocationInWindow gives coordinates in the keypad window, whose root
                    // mRL_Main is filled by mPopupLayout. That lets these coordinates be used
                    // directly as the overlay's margins.
                    imageView.getView().getLocationInWindow(rootPos);

                    int kWidth = imageView.getView().getWidth();
                    int kHeight = imageView.getView().getHeight();

                    // Shifts left by half a key so the double-width preview is centred on the key.
                    // For example, a key at x=300 with width 100 gives xPos 250, and the 200-wide
                    // preview spans 250..450 around centre 350.
                    int xPos = rootPos[0] - kWidth * 2 / 4;

                    // when a popup image exists, then add the image in the layer.
                    popupImage = imageView.getPopupBtn();
                    if (popupImage != null) {
                        // The preview is twice the key height in portrait and three times in
                        // landscape, where keys are shorter.
                        int popupHeight = Tool_App.isLandscape() ? kHeight * 3 : kHeight * 2;
                        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(kWidth * 2, popupHeight);
                        // Places the preview above the key, with its bottom reaching 15dp into the
                        // key. For example, a key top of 1500 and a preview height of 200 give
                        // 1300 plus 15dp.
                        int yPos = rootPos[1] - popupHeight + SecurityUtil.dpToPx(mContext, 15);
                        params.setMargins(xPos, yPos, 0, 0);
                        mPopupLayout.addView(popupImage, params);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                // Removal uses the same length condition as the add on ACTION_DOWN, so a preview
                // that was added is taken off again.
                if (eText.length() < mMax) {
                    // when the popup image exists, it must be removed.
                    KeypadTextItem popupImage = item.getPopupBtn();
                    if (popupImage != null) {
                        mPopupLayout.removeView(popupImage);
                    }
                }

                // append the value to the result string.
                customKeypadInput(item.getKeypadValue());
                KeypadSound.play(1, 1.0F);
                break;
            }

            // Refreshes the enter key after the append, using the same rule as for the image keys:
            // disabled below mMin, enabled at mMin or above.
            if (getKeypadData().getInputLength() < mMin) {
                KeypadTextItem enterKey = (KeypadTextItem)mEnterButton.getView();
                
                enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
                mEnterButton.getView().setEnabled(false);
                
               
                enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.placeholderColor));
                mEnterButton.getView().setEnabled(false);
            
            } else {
                KeypadTextItem enterKey = (KeypadTextItem)mEnterButton.getView();
                enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inverseTextColor));
                mEnterButton.getView().setEnabled(true);
                
               
                enterKey.getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inputTextColor));
                mEnterButton.getView().setEnabled(true);
            
            }

            return false;

        }
    };


    
    /**
     * A long press on DELETE clears the whole input through customKeypad_AllDel. A long press on
     * any other key does nothing.
     */
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
                if (v instanceof KeypadImage) {
                        KeypadImage imgView = (KeypadImage)v;
                        if ("DELETE".equals(imgView.getKeypadValue())) {
                            customKeypad_AllDel();
                                return false;
                        }
                } 
                return false;
        }
    };


    /**
     * The UI is built before the sounds are prepared. KeypadSound.play is only reached from touch
     * events after the keys exist.
     */
    private void initKeypadArea() {
        initKeypadUI();
        initKeypadSound();
    }

    /**
     * Prepares, initialises with the app context, then starts the key-click sound player, in that
     * order.
     */
    private void initKeypadSound() {
        KeypadSound.prepare();
        KeypadSound.init(Tool_App.getContext());
        KeypadSound.start();
    }

    /**
     * Needs mBtn_Title and mRL_Main to exist already, because the key area is positioned BELOW the
     * title's id.
     */
    private void initKeypadUI() {
        mBottomLayout = new LinearLayout(mContext);
        // 1.75dp of padding on all four sides of the key area.
        int padding = Tool_App.dpToPx(2 - 0.25f);
        int topPadding = Tool_App.dpToPx(2 - 0.25f);
        mBottomLayout.setPadding(padding, topPadding, padding, padding);
        mBottomLayout.setGravity(Gravity.CENTER);
        mBottomLayout.setOrientation(LinearLayout.VERTICAL);

        mBottomLayout.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.whiteColor));
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, mKeypadHeight);
        bottomParams.addRule(RelativeLayout.BELOW, mBtn_Title.getView().getId());
        mRL_Main.addView(mBottomLayout, bottomParams);

        // transparent layer that shows the key popups above the keypad.
        mPopupLayout = new FrameLayout(mContext);
        mPopupLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRL_Main.addView(mPopupLayout, popupParams);


        // The window is created and shown before resetKeypad, so it already exists when the rows
        // are laid out and the window is resized.
        initPopupWindow();

        resetKeypad();

    }

    /**
     * The three init steps must run in this order: the title is positioned below the blank, the
     * key area below the title, and the window wraps mRL_Main. Clearing the cached bitmaps first
     * drops images kept from an earlier build.
     */
    private void initLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            KEYPAD_GRAVITY = Gravity.TOP;
        }

        // Drops bitmaps cached from an earlier build before new ones are loaded.
        ImageResources.clearCachedBitmap();
        
        initMainArea();
        initTitleArea();
        initKeypadArea();
    }

    private void initMainArea(){
        
        // The root view is sized to mTotalHeight, which is the key area plus the title plus the
        // top blank.
        mRL_Main = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTotalHeight);
        mRL_Main.setLayoutParams(mainParams);
        
        // top blank
        mLL_Blank = new LinearLayout(mContext);
        RelativeLayout.LayoutParams blankParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, mBlankHeight);
        // -1 is RelativeLayout.TRUE, so the rule is switched on.
        blankParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mLL_Blank.setBackgroundColor(Color.TRANSPARENT);
        // Gives the blank an id so the title can be positioned BELOW it.
        Tool_App.assignViewId(mLL_Blank);
        mRL_Main.addView(mLL_Blank, blankParams);
    }

    private void initPopupWindow(){
        mPW_KeypadArea = null;

        // The window wraps mRL_Main at full width. setChagedSize later fixes its exact position
        // and size with update(0, mTotalYPos, mDisplayWidth, mTotalHeight).
        mPW_KeypadArea = new PopupWindow(mRL_Main, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mPW_KeypadArea.setTouchable(true);
        // Touches outside the keypad window are not taken by it.
        mPW_KeypadArea.setOutsideTouchable(false);
        mPW_KeypadArea.setAnimationStyle(mAnimationStyle);
        mPW_KeypadArea.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mPW_KeypadArea.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The first placement, relative to mMainView, uses KEYPAD_GRAVITY with a y offset of 2000.
        mPW_KeypadArea.showAtLocation(mMainView, KEYPAD_GRAVITY, 0, 2000);
        mPW_KeypadArea.update(mMainView, 0, 0);
    }

    private void initRatio(float startYratio){
        mStartYRatio = startYratio;
    }

    /**
     * The title text is a message looked up by code 4007. A scaled icon is drawn to the left of
     * the text, and a 1dp accent-coloured divider is pinned to the title's top edge.
     */
    private void initTitleArea() {
        mBtn_Title =new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setDisplayText(ExafeMsgHandler.getErrorMessage(4007)).setTextSizes(14.0f,12.0f).setTextColor("#818181").build();
        Tool_App.assignViewId(mBtn_Title.getView());
        
        mBtn_Title.getView().setBackgroundColor(Color.parseColor(ExafeKeysecConfig.overlayTextColor));

        
        KeypadTextView view = ((KeypadTextItem)mBtn_Title.getView()).getTextView();
        Drawable drawable = ImageResources.scaleDrawable(ImageResources.loadDrawable(ExafeKeysecConfig.titleIconName), 21.5f, 24.75f);

        // 9 is the gap passed to setCompoundDrawable between the icon and the text.
        view.setCompoundDrawable(KeypadTextView.Side.Left, drawable,9);
        View divider = new View(Tool_App.getContext());
        divider.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.accentColor));
        
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tool_App.dpToPx(1.0f));
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        
        ((KeypadTextItem)mBtn_Title.getView()).addView(divider, dividerParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, mTitleHeight);
        // Stacks the title directly under the transparent top blank.
        titleParams.addRule(RelativeLayout.BELOW, mLL_Blank.getId());
        
        mRL_Main.addView(mBtn_Title.getView(), titleParams);
    }

    /**
     * A width of 0 with a weight makes keys share the row width by weight. In row 5, reset 4,
     * special 4, space 6, cancel 4 and enter 4 total 22, so space gets 6/22. In row 4, shift has
     * weight 2 and delete has weight 4.
     */
    private void setBtnLayoutParams(View view, int weight) {
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, ViewGroup
                .LayoutParams.MATCH_PARENT, weight);
        int btnMargin = Tool_App.dpToPx(.75f);
        // Each key has a 0.75dp margin on every side, which gives 1.5dp gaps between neighbouring
        // keys.
        btnParams.setMargins(btnMargin, btnMargin, btnMargin, btnMargin);
        view.setLayoutParams(btnParams);
        // blank keys receive no input
        if (!(view instanceof KeypadButton)) {
            view.setOnTouchListener(onTouchListener);
            view.setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Refreshes the layout of every key in rows 1-4, and of each key's preview popup. It then
     * moves and resizes the window to full width, starting at mTotalYPos with height mTotalHeight.
     * mPW_KeypadArea must be non-null when this is called.
     */
    private void setChagedSize() {
        for (int i = 0; i < mLine1KeyList.size(); i++) {
            KeypadItem v = mLine1KeyList.get(i);
            v.refreshLayout();
            KeypadItem popupKey = v.getPopupBtn();
            if (popupKey != null) {
                popupKey.refreshLayout();
            }
        }
        for (int i = 0; i < mLine2KeyList.size(); i++) {
            KeypadItem v = mLine2KeyList.get(i);
            v.refreshLayout();
            KeypadItem popupKey = v.getPopupBtn();
            if (popupKey != null) {
                popupKey.refreshLayout();
            }
        }
        for (int i = 0; i < mLine3KeyList.size(); i++) {
            KeypadItem v = mLine3KeyList.get(i);
            v.refreshLayout();
            KeypadItem popupKey = v.getPopupBtn();
            if (popupKey != null) {
                popupKey.refreshLayout();
            }
        }
        for (int i = 0; i < mLine4KeyList.size(); i++) {
            KeypadItem v = mLine4KeyList.get(i);
            v.refreshLayout();
            KeypadItem popupKey = v.getPopupBtn();
            if (popupKey != null) {
                popupKey.refreshLayout();
            }
        }
        // The top edge is the display height minus the total height, so the window sits flush with
        // the bottom of the display.
        mPW_KeypadArea.update(0, mTotalYPos, mDisplayWidth, mTotalHeight);
    }

    /**
     * For example, with mDisplayHeight 2000, ratio 0.52 and dpToPx(5)=15: mPos_KeyPad 1040,
     * mBotHeight 960, mBtnHeight 160-15=145, mKeypadHeight 815, mTitleHeight 145, portrait
     * mBlankHeight 72, mTotalHeight 1032, mTotalYPos 968.
     */
    private void setLayoutValue(){

        mPos_KeyPad = (int) (mDisplayHeight * mStartYRatio);

        mBotHeight = mDisplayHeight - mPos_KeyPad;
        // The title takes one sixth of the bottom area minus 5dp, and the rest goes to the key
        // rows.
        mBtnHeight = mBotHeight / 6 - Tool_App.dpToPx(5);

        mKeypadHeight = mBotHeight - mBtnHeight;
        mTitleHeight = mBtnHeight;
        // The transparent top blank is 1.4 button heights in landscape and half a button height in
        // portrait.
        mBlankHeight = isLandScape() ? (int) (mBtnHeight * 1.4f) : mBtnHeight / 2;
        mTotalHeight = mBotHeight + mBlankHeight;
        mTotalYPos = mDisplayHeight - mTotalHeight;
    }


    /**
     * The ratio is the share of the display height left above the keypad: 0.35 in landscape and
     * 0.52 in portrait. setLayoutValue must run after it so the heights use the new ratio.
     */
    @Override
    public void initConfig() {
        initRatio(isLandScape() ? 0.35f : 0.52f);

        setLayoutValue();

    }

    /**
     * Recomputes the sizes for the new orientation and pushes them into the views that already
     * exist. Nothing is done if the window has not been created yet.
     */
    @Override
    public void onConfiguration() {
        initConfig();
        if (mPW_KeypadArea == null)
            return;

        if (mRL_Main != null) {
            ViewGroup.LayoutParams params = mRL_Main.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mTotalHeight;
            mRL_Main.setLayoutParams(params);
            mRL_Main.requestLayout();
        }
        if (mLL_Blank != null) {
            ViewGroup.LayoutParams params = mLL_Blank.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mBlankHeight;
            mLL_Blank.setLayoutParams(params);
            mLL_Blank.requestLayout();
        }
        if (mBtn_Title != null) {
            ViewGroup.LayoutParams params = mBtn_Title.getView().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mTitleHeight;
            mBtn_Title.getView().setLayoutParams(params);
            mBtn_Title.getView().requestLayout();
        }
        if (mBottomLayout != null) {
            ViewGroup.LayoutParams params = mBottomLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mKeypadHeight;
            mBottomLayout.setLayoutParams(params);
            mBottomLayout.requestLayout();
        }
        // The overlay stays at full size so that preview coordinates still match mRL_Main.
        if (mPopupLayout != null) {
            ViewGroup.LayoutParams params = mPopupLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopupLayout.setLayoutParams(params);
            mPopupLayout.requestLayout();
        }

        // Refreshes the keys and moves the window to the new mTotalYPos and mTotalHeight.
        setChagedSize();

    }

    /**
     * Repositions the window against mMainView and does not dismiss it. Only onStopKeyPad
     * dismisses the window.
     */
    @Override
    public void onHideKeyPad() {
        if (mPW_KeypadArea!=null) {
            mPW_KeypadArea.update(mMainView, 0, 0);
        }

    }

    /**
     * Rebuilds all five rows for charKeypadType. Key objects are reused from the mode's cache when
     * it has any; otherwise they are created from the label arrays and the blank counts. Blank
     * positions are picked again on every call, and the enter key is recreated on every call.
     */
    @Override
    public void onResetKeypad() {
        String[] numKeyStr;
        String[] eng1KeyStr;
        String[] eng1SubKeyStr;
        String[] eng2KeyStr;
        String[] eng2SubKeyStr;
        String[] eng3KeyStr;
        String[] eng3SubKeyStr;
        int line1BlankCount;
        int line2BlankCount;
        int line3BlankCount;
        int line4BlankCount;
                
        // Each mode supplies its cached lists, its row label arrays, the sub-label arrays for the
        // dual-text letter keys, and the number of blank keys per row.
        if (charKeypadType == KeyCaseMode.ENG_LOWER) {
            mLine1KeyList = lowerNumKeyList;

            mLine2KeyList = lowerEng1KeyList;
            mLine3KeyList = lowerEng2KeyList;
            mLine4KeyList = lowerEng3KeyList;
            mLine5KeyList = lowerMenuKeyList;


            mLine1BlankKeyList = lowerBlankNumKeyList;
            mLine2BlankKeyList = lowerBlankEng1KeyList;
            mLine3BlankKeyList = lowerBlankEng2KeyList;
            mLine4BlankKeyList = lowerBlankEng3KeyList;

            numKeyStr = ExafeKeysecConfig.numberKeysAlt;
            eng1KeyStr = ExafeKeysecConfig.qwertyRow1Lower;
            eng1SubKeyStr = ExafeKeysecConfig.koreanRow1;
            eng2KeyStr = ExafeKeysecConfig.qwertyRow2Lower;
            eng2SubKeyStr = ExafeKeysecConfig.koreanRow2;
            eng3KeyStr = ExafeKeysecConfig.qwertyRow3Lower;
            eng3SubKeyStr = ExafeKeysecConfig.koreanRow3;
            line1BlankCount = 1;
            line2BlankCount = 1;
            line3BlankCount = 2;
            line4BlankCount = 1;
        } else if (charKeypadType == KeyCaseMode.ENG_UPPER) {
            mLine1KeyList = upperNumKeyList;

            mLine2KeyList = upperEng1KeyList;
            mLine3KeyList = upperEng2KeyList;
            mLine4KeyList = upperEng3KeyList;
            mLine5KeyList = upperMenuKeyList;


            mLine1BlankKeyList = upperBlankNumKeyList;
            mLine2BlankKeyList = upperBlankEng1KeyList;
            mLine3BlankKeyList = upperBlankEng2KeyList;
            mLine4BlankKeyList = upperBlankEng3KeyList;

            numKeyStr = ExafeKeysecConfig.numberKeysAlt;
            eng1KeyStr = ExafeKeysecConfig.upperRow1;
            eng1SubKeyStr = ExafeKeysecConfig.koreanRow1Shifted;
            eng2KeyStr = ExafeKeysecConfig.upperRow2;
            eng2SubKeyStr = ExafeKeysecConfig.koreanRow2Alt;
            eng3KeyStr = ExafeKeysecConfig.upperRow3;
            eng3SubKeyStr = ExafeKeysecConfig.koreanRow3Alt;
            line1BlankCount = 1;
            line2BlankCount = 1;
            line3BlankCount = 2;
            line4BlankCount = 1;
        } else if (charKeypadType == KeyCaseMode.SPECIAL) {
            mLine1KeyList = special1KeyList;
            mLine2KeyList = special2KeyList;
            mLine3KeyList = special3KeyList;
            mLine4KeyList = special4KeyList;
            mLine5KeyList = specialMenuKeyList;


            mLine1BlankKeyList = special1BlankKeyList;
            mLine2BlankKeyList = special2BlankKeyList;
            mLine3BlankKeyList = special3BlankKeyList;
            mLine4BlankKeyList = special4BlankKeyList;

            numKeyStr = ExafeKeysecConfig.symbolsRow1;
            eng1KeyStr = ExafeKeysecConfig.symbolsRow2;
            eng1SubKeyStr = null;
            eng2KeyStr = ExafeKeysecConfig.symbolsRow3;
            eng2SubKeyStr = null;
            eng3KeyStr = ExafeKeysecConfig.symbolsRow4;
            eng3SubKeyStr = null;
            line1BlankCount = 1;
            line2BlankCount = 1;
            line3BlankCount = 2;
            // The symbol layout has five blank keys in its fourth row, against one in the letter
            // layouts.
            line4BlankCount = 5;
        } else {
            numKeyStr = null;
            eng1KeyStr = null;
            eng1SubKeyStr = null;
            eng2KeyStr = null;
            eng2SubKeyStr = null;
            eng3KeyStr = null;
            eng3SubKeyStr = null;
            line1BlankCount = 0;
            line2BlankCount = 0;
            line3BlankCount = 0;
            line4BlankCount = 0;
        }

        Drawable btnNormal;
        Drawable btnEnter;
        // The normal drawable is used for the cancel key and the action drawable for the enter
        // key.
        btnNormal = Tool_App.createNormalKeyDrawable();
        btnEnter = Tool_App.createActionKeyDrawable();

        // The menu keys are created once per mode. On later calls, each cached item is detached
        // from its old row through remove() before being added again, because adding a view that
        // still has a parent throws IllegalStateException.
        if (mLine5KeyList == null || mLine5KeyList.size() == 0) {
            mLine5KeyList = new ArrayList<>();

            KeypadItem shiftAlphabetNum = new KeypadImage.KeypadImageBuilder(KeypadPlacement.MidChar).setLabel("SHIFT").setImageName(ExafeKeysecConfig.shiftImage).build();
            setBtnLayoutParams(shiftAlphabetNum.getView(),2);
            mLine5KeyList.add(shiftAlphabetNum);
            // INVISIBLE rather than GONE, so in symbol mode the shift key still takes its weight-2
            // slot and row 4 keeps its shape.
            shiftAlphabetNum.getView().setVisibility(charKeypadType == KeyCaseMode.SPECIAL? View.INVISIBLE: View.VISIBLE);


            KeypadItem deleteNum = new KeypadImage.KeypadImageBuilder(KeypadPlacement.MidChar).setLabel("DELETE").setImageName(ExafeKeysecConfig.deleteImage).build();
            setBtnLayoutParams(deleteNum.getView(),4);
            mLine5KeyList.add(deleteNum);

            KeypadItem resetNum = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Bot_Option).setLabel("RESET").setImageName(ExafeKeysecConfig.resetImage).build();

            setBtnLayoutParams(resetNum.getView(),4);
            mLine5KeyList.add(resetNum);


            
            // The special key's caption is the message for code 4004 in symbol mode and for code
            // 4003 otherwise. It is fixed when that mode's menu list is first built.
            String specialBtnText = ExafeMsgHandler.getErrorMessage(charKeypadType ==
                    KeyCaseMode
                  .SPECIAL ? 4004 : 4003);
            mSpecialButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Bot_Option).setLabel("SPECIAL").setDisplayText(specialBtnText).setTextSizes(16.0f,16.0f).build();

            setBtnLayoutParams(mSpecialButton.getView(),4);
            mLine5KeyList.add(mSpecialButton);

            // The label " " is the value appended when the key is pressed; "space" is only the
            // caption shown on the key.
            mSpaceButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(" ").setTextSizes(16.0f,16.0f).setTextColor(ExafeKeysecConfig.dividerColor).setDisplayText("space").build();

            setBtnLayoutParams(mSpaceButton.getView(),6);
            mLine5KeyList.add(mSpaceButton);

            KeypadItem cancel =  new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setBackground(btnNormal).setLabel("CANCEL").setDisplayText(ExafeMsgHandler.getErrorMessage(4006)).setTextSizes(16.0f,16.0f).build();
            setBtnLayoutParams(cancel.getView(),4);
            
            mLine5KeyList.add(cancel);

        } else {
            for (int i = 0; i < mLine5KeyList.size(); i++) {
                mLine5KeyList.get(i).remove();
            }
        }

        mLine1Layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        mLine1Layout.setLayoutParams(lineParams);

        mLine1Layout.setGravity(Gravity.CENTER);
        mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);

        // Builds row 1 if its cache is empty: one key per label, each with its own Popup-placement
        // preview, followed by line1BlankCount blank keys. A cached row is detached from its old
        // layout instead.
        if (mLine1KeyList == null || mLine1KeyList.size() == 0 || mLine1BlankKeyList == null || mLine1BlankKeyList.size() == 0) {
            mLine1KeyList = new ArrayList<>();
            mLine1BlankKeyList = new ArrayList<>();
            for (int i = 0; i < numKeyStr.length + line1BlankCount; i++) {
                if (i < numKeyStr.length) {

                    KeypadItem btnPopup = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(numKeyStr[i]).build();
                    KeypadItem btn = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Top).setLabel(numKeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();

                    setBtnLayoutParams(btn.getView(), 2);
                    mLine1KeyList.add(btn);
                } else {
                    KeypadItem singleButton = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Top_Blank).build();
                    setBtnLayoutParams(singleButton.getView(), 2);
                    mLine1BlankKeyList.add(singleButton);
                }
            }
        } else {
            // remove if dup
            for (int i = 0; i < mLine1KeyList.size(); i++) {
                KeypadItem view = mLine1KeyList.get(i);
                view.remove();
            }
            for (int i = 0; i < mLine1BlankKeyList.size(); i++) {
                KeypadItem view = mLine1BlankKeyList.get(i);
                view.remove();
            }
        }


        // blank keys are placed at random positions in the row
        ArrayList<Integer> indexes = SecurityUtil.randomDistinctIndices(line1BlankCount, numKeyStr.length + line1BlankCount);
        ArrayList<KeypadItem> lineResult = SecurityUtil.inserted(mLine1KeyList, mLine1BlankKeyList, indexes);

        for (int i = 0; i < lineResult.size(); i++) {
            KeypadItem view = lineResult.get(i);
            mLine1Layout.addView(view.getView());

        }

        mLine2Layout = new LinearLayout(mContext);
        mLine2Layout.setLayoutParams(lineParams);

        mLine2Layout.setGravity(Gravity.CENTER);
        mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
        if (mLine2KeyList == null || mLine2KeyList.size() == 0 || mLine2BlankKeyList == null || mLine2BlankKeyList.size() == 0) {
            mLine2KeyList = new ArrayList<>();
            mLine2BlankKeyList = new ArrayList<>();
            for (int i = 0; i < eng1KeyStr.length + line2BlankCount; i++) {
                if (i < eng1KeyStr.length) {
                    KeypadItem btnPopup = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(eng1KeyStr[i]).build();
                    KeypadItem btn;
                    // The letter modes use dual-text keys whose lower text comes from the
                    // sub-label array at the same index, so each sub-label array must be at least
                    // as long as its label array. The symbol mode uses plain text keys.
                    if ((charKeypadType == KeyCaseMode.ENG_LOWER || charKeypadType == KeyCaseMode.ENG_UPPER)) {
                        btn = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(eng1KeyStr[i]).setBottomText(eng1SubKeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    } else {
                        btn = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(eng1KeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    }
                    
                    setBtnLayoutParams(btn.getView(), 2);
                    mLine2KeyList.add(btn);
                } else {
                    KeypadItem singleButton = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();
                    setBtnLayoutParams(singleButton.getView(), 2);
                    mLine2BlankKeyList.add(singleButton);
                }
            }
        } else {
            // remove if dup
            for (int i = 0; i < mLine2KeyList.size(); i++) {
                KeypadItem view = mLine2KeyList.get(i);
                view.remove();
            }
            for (int i = 0; i < mLine2BlankKeyList.size(); i++) {
                KeypadItem view = mLine2BlankKeyList.get(i);
                view.remove();
            }
        }

        // Row 2 is merged the same way as row 1, with line2BlankCount blanks placed among the
        // eng1KeyStr keys.
        ArrayList<Integer> indexes2 = SecurityUtil.randomDistinctIndices(line2BlankCount, eng1KeyStr.length + line2BlankCount);
        ArrayList<KeypadItem> lineResult2 = SecurityUtil.inserted(mLine2KeyList, mLine2BlankKeyList, indexes2);

        for (int i = 0; i < lineResult2.size(); i++) {
            KeypadItem view = lineResult2.get(i);
            mLine2Layout.addView(view.getView());
        }


        mLine3Layout = new LinearLayout(mContext);
        mLine3Layout.setLayoutParams(lineParams);
        mLine3Layout.setGravity(Gravity.CENTER);
        mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);


        if (mLine3KeyList == null || mLine3KeyList.size() == 0 || mLine3BlankKeyList == null || mLine3BlankKeyList.size() == 0) {
            mLine3KeyList = new ArrayList<>();
            mLine3BlankKeyList = new ArrayList<>();

            for (int i = 0; i < eng2KeyStr.length + line3BlankCount; i++) {

                if (i < eng2KeyStr.length) {
                    KeypadItem btnPopup = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(eng2KeyStr[i]).build();
                    
                    KeypadItem btn;
                    if ((charKeypadType == KeyCaseMode.ENG_LOWER || charKeypadType == KeyCaseMode.ENG_UPPER)) {
                        btn = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(eng2KeyStr[i]).setBottomText(eng2SubKeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    } else {
                        btn = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(eng2KeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    }
                    setBtnLayoutParams(btn.getView(), 2);
                    mLine3KeyList.add(btn);
                } else {
                    KeypadItem singleButton = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();
                    setBtnLayoutParams(singleButton.getView(), 2);
                    mLine3BlankKeyList.add(singleButton);
                }
            }
        } else {
            // remove if dup
            for (int i = 0; i < mLine3KeyList.size(); i++) {
                KeypadItem view = mLine3KeyList.get(i);
                view.remove();
            }
            for (int i = 0; i < mLine3BlankKeyList.size(); i++) {
                KeypadItem view = mLine3BlankKeyList.get(i);
                view.remove();
            }
        }

        // Row 3 has two blank keys in every mode.
        ArrayList<Integer> indexes3 = SecurityUtil.randomDistinctIndices(line3BlankCount, eng2KeyStr.length + line3BlankCount);
        ArrayList<KeypadItem> lineResult3 = SecurityUtil.inserted(mLine3KeyList, mLine3BlankKeyList, indexes3);

        for (int i = 0; i < lineResult3.size(); i++) {
            KeypadItem view = lineResult3.get(i);
            mLine3Layout.addView(view.getView());
        }

        mLine4Layout = new LinearLayout(mContext);
        mLine4Layout.setLayoutParams(lineParams);
        mLine4Layout.setGravity(Gravity.CENTER);
        mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);


        if (mLine4KeyList == null || mLine4KeyList.size() == 0 || mLine4BlankKeyList == null || mLine4BlankKeyList.size() == 0) {
            mLine4KeyList = new ArrayList<>();
            mLine4BlankKeyList = new ArrayList<>();

            for (int i = 0; i < eng3KeyStr.length + line4BlankCount; i++) {
                if (i < eng3KeyStr.length) {
                    KeypadItem btnPopup = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(eng3KeyStr[i]).build();
                    
                    KeypadItem btn;
                    if ((charKeypadType == KeyCaseMode.ENG_LOWER || charKeypadType == KeyCaseMode.ENG_UPPER)) {
                        btn = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(eng3KeyStr[i]).setBottomText(eng3SubKeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    } else {
                        btn = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(eng3KeyStr[i]).setPopupButton((KeypadTextItem) btnPopup.getView()).build();
                    }
                    
                    setBtnLayoutParams(btn.getView(), 2);
                    mLine4KeyList.add(btn);
                } else {
                    KeypadItem singleButton = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();
                    setBtnLayoutParams(singleButton.getView(), 2);
                    mLine4BlankKeyList.add(singleButton);
                }
            }
        } else {
            // remove if dup
            for (int i = 0; i < mLine4KeyList.size(); i++) {
                KeypadItem view = mLine4KeyList.get(i);
                view.remove();
            }
            for (int i = 0; i < mLine4BlankKeyList.size(); i++) {
                KeypadItem view = mLine4BlankKeyList.get(i);
                view.remove();
            }
        }

        // Row 4 is merged as before, and is then framed by the menu keys below.
        ArrayList<Integer> indexes4 = SecurityUtil.randomDistinctIndices(line4BlankCount, eng3KeyStr.length + line4BlankCount);
        ArrayList<KeypadItem> lineResult4 = SecurityUtil.inserted(mLine4KeyList, mLine4BlankKeyList, indexes4);

        // shift key, row keys, delete key
        KeypadItem view = mLine5KeyList.get(0);
        mLine4Layout.addView(view.getView());

        for (int i = 0; i < lineResult4.size(); i++) {
            view = lineResult4.get(i);
            mLine4Layout.addView(view.getView());
        }

        view = mLine5KeyList.get(1);
        mLine4Layout.addView(view.getView());


        mLine5Layout = new LinearLayout(mContext);
        mLine5Layout.setLayoutParams(lineParams);
        mLine5Layout.setGravity(Gravity.CENTER);
        mLine5Layout.setOrientation(LinearLayout.HORIZONTAL);

        // Row 5 takes menu indices 2-5 in order (reset, special, space, cancel); enter is appended
        // after them.
        KeypadItem cancelSingle = mLine5KeyList.get(2);
        mLine5Layout.addView(cancelSingle.getView());
        cancelSingle = mLine5KeyList.get(3);
        mLine5Layout.addView(cancelSingle.getView());
        cancelSingle = mLine5KeyList.get(4);
        mLine5Layout.addView(cancelSingle.getView());
        cancelSingle = mLine5KeyList.get(5);
        mLine5Layout.addView(cancelSingle.getView());
        
        // A fresh enter key, built disabled and drawn in the disabled text colour. The touch
        // listener enables it once the input length reaches mMin.
        mEnterButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setLabel("ENTER").setTextColor(ExafeKeysecConfig.disabledTextColor).setDisplayText(ExafeMsgHandler.getErrorMessage(4005)).setBackground(btnEnter).setTextSizes(16.0f,16.0f).build();

        setBtnLayoutParams(mEnterButton.getView(), 4);
        mEnterButton.getView().setEnabled(false);
        mLine5Layout.addView(mEnterButton.getView());

        // Removes the previous rows before adding the new ones, so that switching modes does not
        // stack layouts.
        mBottomLayout.removeAllViews();

        mBottomLayout.addView(mLine1Layout);
        mBottomLayout.addView(mLine2Layout);
        mBottomLayout.addView(mLine3Layout);
        mBottomLayout.addView(mLine4Layout);

        mBottomLayout.addView(mLine5Layout);

        // Writes the built lists back into the mode cache, so the next rebuild of this mode reuses
        // these keys.
        if (charKeypadType == KeyCaseMode.ENG_LOWER) {
            lowerNumKeyList = mLine1KeyList;

            lowerEng1KeyList = mLine2KeyList;
            lowerEng2KeyList = mLine3KeyList;
            lowerEng3KeyList = mLine4KeyList;
            lowerMenuKeyList = mLine5KeyList;
        } else if (charKeypadType == KeyCaseMode.ENG_UPPER) {
            upperNumKeyList = mLine1KeyList;

            upperEng1KeyList = mLine2KeyList;
            upperEng2KeyList = mLine3KeyList;
            upperEng3KeyList = mLine4KeyList;
            upperMenuKeyList = mLine5KeyList;
        } else if (charKeypadType == KeyCaseMode.SPECIAL) {
            special1KeyList = mLine1KeyList;
            special2KeyList = mLine2KeyList;
            special3KeyList = mLine3KeyList;
            special4KeyList = mLine4KeyList;
            specialMenuKeyList = mLine5KeyList;
        }


        // Applies the current sizes to the new keys and to the window position.
        setChagedSize();

    }

    /**
     * Builds the layout only if there is no window. onStopKeyPad sets the window to null, so the
     * next show after a stop builds it again.
     */
    @Override
    public void onShowKeypad() {
        if (mPW_KeypadArea == null) {
            initLayout();
        }
        
    }

    /**
     * Builds the full layout and shows the window every time it is called.
     */
    @Override
    public void onStartKeypad() {
        initLayout();
        
    }

    /**
     * Dismisses the window, sets the reference to null so the next show rebuilds it, and clears
     * the cached bitmaps. Exceptions are logged and not rethrown.
     */
    @Override
    public void onStopKeyPad() {
        try {
            if (mPW_KeypadArea != null) {
                LogManager.debug("kepadarea dismiss");
                mPW_KeypadArea.dismiss();
                mPW_KeypadArea = null;
                ImageResources.clearCachedBitmap();
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        LogManager.debug("Release Images");

    }
}
