/*
 * Shows a full-screen character keypad, keeps what the user types as a byte array inside the
 * shared KeypadEditText, and returns it to the caller through setResult. onCreate checks the
 * license mode and calls initKeypad, which reads the intent extras, builds the header, middle and
 * bottom layouts, and calls resetKeypad to fill five key rows for the current KeyCaseMode,
 * inserting blank keys at positions SecurityUtil picks. A single onTouchListener handles every
 * key: it appends, deletes, switches between lower, upper and special layouts (each switch calls
 * resetKeypad again), and on ENTER may encrypt or hash the bytes according to KEYPAD_MODE_FLAG
 * before finishing. keypadText, mEnterButton, bottomEnterButton and mActivity are static, so the
 * static MaskedTextHandler and the lifecycle methods can reach them.
 */
package com.zalvara.exafe.keysec.ui;

import app.crypto2.CryptoUtil2;
import app.ui.resources.ImageResources;
import ui.keypad.KeypadButton;
import ui.keypad.KeypadDualText;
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
import com.zalvara.exafe.config.ExafeKeysecConfig.HintMode;
import com.zalvara.exafe.config.ExafeKeysecConfig.KeyCaseMode;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.common.security.ExafeKeysecEncPKIInintech;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  CharKeypad 구조를 정의한 클래스
 */
@Keep
@SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
public class CharKeypad extends Activity {

	/**
	* 키패드 입력 메시지 KEY <br>
	*/
	@Keep
	public static final String KEYPAD_ENC_MESSAGE = "KEYPAD_ENC_MESSAGE";

	/**
	* 키패드 입력 메시지 길이 KEY <br>
	*/
	@Keep
	public static final String KEYPAD_MESSAGE_LENGTH = "KEYPAD_MESSAGE_LENGTH";
	// True until the first onResume. It lets onResume skip resetKeypad right after onCreate has
	// already built the rows; every later resume rebuilds them.
	public boolean initKeypadUIIndex = true;

	// Static reference set in onCreate. onBackPressed and onDestroy pass it to
	// SecurityUtil.setDisAllowScreenCapture.
	public static Activity mActivity;

	// Holds the typed bytes through setKeypadMessage/getKeypadMessage and shows only a masking
	// string. It is static so MaskedTextHandler can read it without an activity reference, and it
	// is replaced on each initKeypadUI.
	public static KeypadEditText keypadText;

	// Enter button in the middle area. The touch listener enables it only once the message length
	// reaches KEYPAD_MIN; its label "ENTER" is the value the listener compares.
	public static KeypadItem mEnterButton;
	public KeypadItem mCancelButton;
	public KeypadItem mSpecialButton;
	public KeypadItem mSpaceButton;
	public KeypadTextView mMiddleTitle;

	// Enter key in the fifth key row. resetKeypad replaces it with a new disabled item on every
	// call, so the listener's enable and disable code always affects the one currently shown.
	public static KeypadItem bottomEnterButton;

	public LinearLayout mTopLayout = null;
	public LinearLayout mMiddleLayout = null;
	public LinearLayout mButtonLayout;
	public LinearLayout mBottomLayout = null;
	public LinearLayout mKeypadTextLayout;

	public LinearLayout mLine1Layout;
	public LinearLayout mLine2Layout;
	public LinearLayout mLine3Layout;
	public LinearLayout mLine4Layout;
	public LinearLayout mLine5Layout;

	// Per-mode caches for each row, filled at the end of resetKeypad from the mLine lists. They
	// stay null until that mode has been built once.
	public ArrayList<KeypadItem> lowerNumKeyList = null;
	public ArrayList<KeypadItem> lowerEng1KeyList = null;
	public ArrayList<KeypadItem> lowerEng2KeyList = null;
	public ArrayList<KeypadItem> lowerEng3KeyList = null;
	public ArrayList<KeypadItem> lowerMenuKeyList = null;

	// Blank-key caches are read in resetKeypad but never assigned in this class. They stay null,
	// so the row check in resetKeypad always takes the build branch for rows 1–4, and only the
	// menu list is reused.
	public ArrayList<KeypadItem> lowerBlankNumKeyList = null;
	public ArrayList<KeypadItem> lowerBlankEng1KeyList = null;
	public ArrayList<KeypadItem> lowerBlankEng2KeyList = null;
	public ArrayList<KeypadItem> lowerBlankEng3KeyList = null;

	public ArrayList<KeypadItem> upperNumKeyList = null;
	public ArrayList<KeypadItem> upperEng1KeyList = null;
	public ArrayList<KeypadItem> upperEng2KeyList = null;
	public ArrayList<KeypadItem> upperEng3KeyList = null;
	public ArrayList<KeypadItem> upperMenuKeyList = null;

	public ArrayList<KeypadItem> upperBlankNumKeyList = null;
	public ArrayList<KeypadItem> upperBlankEng1KeyList = null;
	public ArrayList<KeypadItem> upperBlankEng2KeyList = null;
	public ArrayList<KeypadItem> upperBlankEng3KeyList = null;

	public ArrayList<KeypadItem> special1KeyList = null;
	public ArrayList<KeypadItem> special2KeyList = null;
	public ArrayList<KeypadItem> special3KeyList = null;
	public ArrayList<KeypadItem> special4KeyList = null;
	public ArrayList<KeypadItem> specialMenuKeyList = null;

	public ArrayList<KeypadItem> special1BlankKeyList = null;
	public ArrayList<KeypadItem> special2BlankKeyList = null;
	public ArrayList<KeypadItem> special3BlankKeyList = null;
	public ArrayList<KeypadItem> special4BlankKeyList = null;

	public FrameLayout keypadLayout = null;

	public LinearLayout mainLayout = null;

	public FrameLayout popupLayout = null;
	// Built with the no-argument Handler constructor while the activity object is being created.
	// It therefore binds to that thread's looper, so the Timer thread can post to it and the view
	// update runs there.
	public MaskedTextHandler textHandler = new MaskedTextHandler();
	// Holds at most one pending masking task. hideKeypadText cancels the previous timer before it
	// schedules a new one.
	public Timer textHandleTimer = null;

	// Read from the intent. On ENTER it chooses between the E2E/hash branch (true) and the
	// lite-mode encryption branch (false).
	public boolean KEYPAD_ENC_FLAG = false;

	// Read from the intent. The values tested are 1, 2 and 3: keysecModeCkeck compares them with
	// the license mode, and ENTER uses them to pick the transform. Other values return the bytes
	// unchanged.
	public int KEYPAD_MODE_FLAG = 0;

	public String KEYPAD_TITLE = "";
	public String KEYPAD_DESC = "";
	// Length bounds on the typed byte count. A missing extra makes getInt return 0, and with
	// KEYPAD_MAX at 0 no character can be appended.
	public int KEYPAD_MIN = 0;
	public int KEYPAD_MAX = 0;

	// Current layout mode, starting at lower-case letters. SHIFT toggles lower and upper; SPECIAL
	// toggles between letters and symbols. Each change is followed by resetKeypad.
	public KeyCaseMode charKeypadType = KeyCaseMode.ENG_LOWER;

	// Working lists for the mode currently shown. resetKeypad loads them from the per-mode caches,
	// rebuilds or detaches the items, and writes them back.
	public ArrayList<KeypadItem> mLine1KeyList = null;
	public ArrayList<KeypadItem> mLine2KeyList = null;
	public ArrayList<KeypadItem> mLine3KeyList = null;
	public ArrayList<KeypadItem> mLine4KeyList = null;
	public ArrayList<KeypadItem> mLine5KeyList = null;

	public ArrayList<KeypadItem> mLine1BlankKeyList = null;
	public ArrayList<KeypadItem> mLine2BlankKeyList = null;
	public ArrayList<KeypadItem> mLine3BlankKeyList = null;
	public ArrayList<KeypadItem> mLine4BlankKeyList = null;

	// Runs on the looper's thread when the Timer posts message 0. If bytes are held, it replaces
	// the field text with the SecurityUtil.asterisks string for the decoded character count. For
	// example, 5 ASCII bytes give length 5.
	public static class MaskedTextHandler extends Handler{
	  	 @Override
	     public void handleMessage(Message msg) {
	        if(SecurityUtil.isNonEmptyBytes2(keypadText.getKeypadMessage())){
	        	String maskString = SecurityUtil.asterisks(new String(keypadText.getKeypadMessage()).length());
	        	keypadText.setText(maskString);
	        }

	    }
	}

	// Shows a dialog through ExafeDialogHandler, with this activity as the host.
	private void alert(String title, String content) {

		ExafeDialogHandler.exafeAlert(this, title, content);

	}


	// Restarts a one-second delay after each keystroke by cancelling any earlier Timer. Timer
	// threads cannot touch views, so the task only reads the current text and posts to textHandler
	// when the text does not already end in "*".
	private void hideKeypadText(){

		if(textHandleTimer != null) textHandleTimer.cancel();
		textHandleTimer = new Timer();
		TimerTask task = new TimerTask() {
		  @Override
		  public void run() {
			  if(!keypadText.getText().toString().endsWith("*")){
	 				 textHandler.sendEmptyMessage(0);
	 			 }
		  }
		};
		textHandleTimer.schedule(task, 1000);

	}

	// The UI must be built first, because it creates keypadText and the keys. Sound setup follows.
	private void initKeypad(){
		initKeypadUI();
		initKeypadSound();
	}

	// Sound setup runs in a fixed order: release, then load, then init with this activity.
	// Playback through KeypadSound.play happens later, from the touch listener.
	private void initKeypadSound() {

		KeypadSound.release();
		KeypadSound.prepare();
		KeypadSound.init(this);

	}

	// Reads all settings from the intent extras and builds the view tree once: a FrameLayout
	// holding mainLayout (header, divider, middle, key rows) with the transparent popupLayout
	// above it. getExtras() must not be null, and KEYPAD_DESC must be non-null because its length
	// is taken here and in resetMidLayout.
	private void initKeypadUI() {

		// requestWindowFeature has to be called before setContentView at the end of this method,
		// or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		KEYPAD_ENC_FLAG = intent.getExtras().getBoolean("KEYPAD_ENC_FLAG");
		KEYPAD_MODE_FLAG = intent.getExtras().getInt("KEYPAD_MODE_FLAG");
		KEYPAD_TITLE = intent.getExtras().getString("KEYPAD_TITLE");
		KEYPAD_DESC = intent.getExtras().getString("KEYPAD_DESC");
		KEYPAD_MIN = intent.getExtras().getInt("KEYPAD_MIN");
		KEYPAD_MAX = intent.getExtras().getInt("KEYPAD_MAX");

		keypadLayout = new FrameLayout(this);
		FrameLayout.LayoutParams keypadLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		keypadLayout.setLayoutParams(keypadLayoutParams);

		keypadLayout.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.keypadBgColor));

		mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// 전체 메인 화면 상단 정의
		int headerHeight;
		// Header height is 60dp in landscape and 56dp in portrait. resetMainLayout repeats these
		// values after rotation.
		if(Tool_App.isLandscape()) {
			headerHeight = Tool_App.dpToPx(60);
		}else{
			headerHeight = Tool_App.dpToPx(56);
		}

		mTopLayout = new LinearLayout(this);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
		mTopLayout.setOrientation(LinearLayout.VERTICAL);
		mTopLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTopLayout.setLayoutParams(topLayoutParams);

		// 전체 메인 화면 중단 정의
		int middleHeight;
		if(Tool_App.isLandscape()) {
			middleHeight = Tool_App.dpToPx(63.5f);
		}else {
			middleHeight = Tool_App.dpToPx(292.4f);
		}

		mMiddleLayout = new LinearLayout(this);

		// The middle area gets a fixed height plus weight 1.0, so it shares leftover vertical
		// space with the bottom area, which has the same weight.
		LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, middleHeight, 1.0f);
		int midLayoutPadding = ExafeKeysecConfig.titlePaddingPx;
		midLayoutParams.setMargins(midLayoutPadding, 0, midLayoutPadding, 0);

		mMiddleLayout.setLayoutParams(midLayoutParams);
		mMiddleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 전체 메인 화면 하단 정의
		float layoutDefaultHeight2 = 0;
		// The key area is 212.5dp in landscape and 289.6dp in portrait before dp-to-pixel
		// conversion. resetMainLayout uses the same numbers.
		if(Tool_App.isLandscape()) {
			layoutDefaultHeight2 = 212.5f;
		}else {
			layoutDefaultHeight2 = 289.6f;
		}
		int bottomHeight = Tool_App.dpToPx(layoutDefaultHeight2);

		mBottomLayout = new LinearLayout(this);
		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight, 1.0f);
		/* 좌, 우, 하 : 1.75dp / 상 : 6.75dp */
		int bottomLayoutPadding = Tool_App.dpToPx(1.75f);
		int bottomLayoutTopPadding = Tool_App.dpToPx(6.75f);
		mBottomLayout.setPadding(bottomLayoutPadding, bottomLayoutTopPadding, bottomLayoutPadding, bottomLayoutPadding);
		bottomLayoutParams.gravity = Gravity.BOTTOM;
		mBottomLayout.setLayoutParams(bottomLayoutParams);
		mBottomLayout.setGravity(Gravity.CENTER);
		mBottomLayout.setOrientation(LinearLayout.VERTICAL);
		mBottomLayout.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.whiteColor));

		// A full-size overlay added after mainLayout, so it draws on top. Key preview popups are
		// added to it at absolute margins on ACTION_DOWN.
		popupLayout = new FrameLayout(this);
		FrameLayout.LayoutParams popupLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		popupLayout.setLayoutParams(popupLayoutParams);
		popupLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));


		// 제목 표시
		KeypadTextView titleBowser = new KeypadTextView(this);
		titleBowser.setText(KEYPAD_TITLE);
		titleBowser.applyDefaultStyle();
		titleBowser.setTextSize(ExafeKeysecConfig.keyTextSize);

		titleBowser.setTextColor(Color.parseColor(ExafeKeysecConfig.strokeGreyColor));

		titleBowser.setGravity(Gravity.CENTER_VERTICAL);
		Drawable logoDrawable = ImageResources.loadDrawable(ExafeKeysecConfig.titleIconName);
		logoDrawable = ImageResources.scaleDrawable(logoDrawable, 21.5f, 24.75f);
		titleBowser.setCompoundDrawable(KeypadTextView.Side.Left, logoDrawable, 9);

		// 중앙 메시지 삽입
		mMiddleTitle = new KeypadTextView(this);
		mMiddleTitle.applyDefaultStyle();

		String descString = KEYPAD_DESC;
		mMiddleTitle.setText(descString);
		if(Tool_App.isLandscape()) {
			int strLength = KEYPAD_DESC.length();
			/* 글자 수가 많으면 글씨 크기 조절 */
			float adjustSize = ExafeKeysecConfig.numKeyTextSize;
			// In landscape the description shrinks by 2 text-size units for each character beyond
			// 7. For example, a 10-character description gives numKeyTextSize - 6. resetMidLayout
			// applies the same rule after rotation.
			if(strLength > 7) {
			 int charSize = strLength - 7;

			 adjustSize = ExafeKeysecConfig.numKeyTextSize - ( charSize * 2);
			mMiddleTitle.setTextSize(adjustSize);

			}else {
				mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
			}
		}else {
			mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
		}
		mMiddleTitle.setTextColor(Color.parseColor(ExafeKeysecConfig.popupBorderColor));

		mKeypadTextLayout = new LinearLayout(this);
		Drawable textKeyDrawable = Tool_App.createTextKeyDrawable();
		Tool_App.setViewBackground(mKeypadTextLayout, textKeyDrawable);

		keypadText = new KeypadEditText(this);
		LinearLayout.LayoutParams keypadTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		keypadTextParams.setMargins(Tool_App.dpToPx(10), 2, Tool_App.dpToPx(10), 2);
		keypadText.setLayoutParams(keypadTextParams);
		keypadText.setGravity(Gravity.CENTER_VERTICAL);
		keypadText.setPadding(2, 2, 2, 2);
		keypadText.setBackgroundColor(Color.TRANSPARENT);
		keypadText.setTextColor(Color.parseColor(ExafeKeysecConfig.keypadTextColor));
		keypadText.setHintTextColor(Color.parseColor("#a0a0a0"));
		keypadText.setTextSize(ExafeKeysecConfig.hintTextSize);

		// The range hint built from KEYPAD_MIN and KEYPAD_MAX is shown unless hintDisplayMode is
		// NONE.
		if(ExafeKeysecConfig.hintDisplayMode != HintMode.NONE) {
			keypadText.setHint(SecurityUtil.getRangeMessage(KEYPAD_MIN, KEYPAD_MAX));
		}
		// Disabled, so the field cannot take focus or open a system keyboard. Its text changes
		// only through the listeners here.
		keypadText.setEnabled(false);

		mButtonLayout = new LinearLayout(this);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mButtonLayout.setLayoutParams(buttonLayoutParams);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

		Drawable specialKeyDrawable = Tool_App.createSpecialKeyDrawable();
		Drawable darkKeyDrawable= Tool_App.createDarkKeyDrawable();

		// The label "CANCEL" is the value the touch listener matches. The shown text comes from
		// message code 4002.
		mCancelButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setLabel("CANCEL").setDisplayText(ExafeMsgHandler.getErrorMessage(4002)).setTextSizes(CommonAPIManager.getCommonFontSize(), CommonAPIManager.getCommonFontSize()).setTextColor(ExafeKeysecConfig.inverseTextColor).setBackground(specialKeyDrawable).build();
		setConfirmButtonLayout(mCancelButton);

		mEnterButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Custom).setLabel("ENTER").setDisplayText(ExafeMsgHandler.getErrorMessage(4001)).setTextSizes(CommonAPIManager.getCommonFontSize(), CommonAPIManager.getCommonFontSize()).setTextColor(ExafeKeysecConfig.disabledTextColor).setBackground(darkKeyDrawable).build();
		setConfirmButtonLayout(mEnterButton);
		// Enter starts disabled and is enabled by the touch listener once the typed length reaches
		// KEYPAD_MIN.
		mEnterButton.getView().setEnabled(false);

		// Must run after mBottomLayout exists, because resetKeypad clears it and fills it with the
		// five rows.
		resetKeypad();

		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.setMargins(ExafeKeysecConfig.titlePaddingPx, 0, 0, 0);
		mTopLayout.addView(titleBowser, titleLayoutParams);
		mMiddleLayout.addView(mMiddleTitle);
		mKeypadTextLayout.addView(keypadText);
		mMiddleLayout.addView(mKeypadTextLayout);
		mButtonLayout.addView(mCancelButton.getView());
		mButtonLayout.addView(mEnterButton.getView());
		LinearLayout.LayoutParams bottomLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams2.gravity = Gravity.CENTER;
		mMiddleLayout.addView(mButtonLayout, bottomLayoutParams2);

		// Sets orientation-dependent layout on mMiddleLayout and mKeypadTextLayout. It needs both,
		// and mMiddleTitle, to be built.
		resetMidLayout();

		mainLayout.addView(mTopLayout);
		// A 0.5dp divider line between the header and the middle area.
		View strip = new View(Tool_App.getContext());
		LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool_App.dpToPx(0.5f));
		strip.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.dividerColor));
		mainLayout.addView(strip, stripParams);
		mainLayout.addView(mMiddleLayout);
		mainLayout.addView(mBottomLayout);
		keypadLayout.addView(mainLayout);
		keypadLayout.addView(popupLayout);

		// Called after the whole tree is assembled. popupLayout was added last, so popups draw
		// above the keys.
		super.setContentView(keypadLayout);

	}

	// License mode 0 rejects every keypad mode, mode 1 rejects KEYPAD_MODE_FLAG 2 and 3, and mode
	// 2 rejects only 3. The ExafeException is caught in this method and its stack trace logged;
	// control then returns to onCreate.
	private void keysecModeCkeck() {
		try{
			if(LicenseManager.getKeysecMode() == 0){
				throw new ExafeException(this, 2007, ExafeMsgHandler.getErrorMessage(2007));
			}else if(LicenseManager.getKeysecMode() == 1){
				if(KEYPAD_MODE_FLAG == 2 || KEYPAD_MODE_FLAG == 3){
					throw new ExafeException(this, 2009, ExafeMsgHandler.getErrorMessage(2009));
				}
			}else if(LicenseManager.getKeysecMode() == 2){
				if(KEYPAD_MODE_FLAG == 3){
					throw new ExafeException(this, 2009, ExafeMsgHandler.getErrorMessage(2009));
				}
			}
		}catch(ExafeException e){
			LogManager.printStackTrace(e);
		}
	}

	// Rebuilds the five key rows for charKeypadType and replaces the contents of mBottomLayout.
	// Called from initKeypadUI, on every mode switch, on RESET, and on every resume after the
	// first. The blank positions are requested anew on each call.
	private void resetKeypad() {

		String[] tempDataList = null;
		String[] line2DataList = null;
		String[] line2SubList = null;
		String[] line3DataList = null;
		String[] line3SubList = null;
		String[] line4DataList = null;
		String[] line4SubList = null;
		int line1BlankCount = 0;
		int line2BlankCount = 0;
		int line3BlankCount = 0;
		int line4BlankCount = 0;

		// Letter mode uses number and qwerty labels with Korean sub-labels. Blank counts are 1, 1,
		// 2 and 1 for rows 1–4.
		if(KeyCaseMode.ENG_LOWER.equals(charKeypadType)) {

			mLine1KeyList = lowerNumKeyList;
			mLine2KeyList = lowerEng1KeyList;
			mLine3KeyList = lowerEng2KeyList;
			mLine4KeyList = lowerEng3KeyList;
			mLine5KeyList = lowerMenuKeyList;

			mLine1BlankKeyList = lowerBlankNumKeyList;
			mLine2BlankKeyList = lowerBlankEng1KeyList;
			mLine3BlankKeyList = lowerBlankEng2KeyList;
			mLine4BlankKeyList = lowerBlankEng3KeyList;

			tempDataList = ExafeKeysecConfig.numberKeysAlt;
			line2DataList = ExafeKeysecConfig.qwertyRow1Lower;
			line2SubList = ExafeKeysecConfig.koreanRow1;
			line3DataList = ExafeKeysecConfig.qwertyRow2Lower;
			line3SubList = ExafeKeysecConfig.koreanRow2;
			line4DataList = ExafeKeysecConfig.qwertyRow3Lower;
			line4SubList = ExafeKeysecConfig.koreanRow3;
			line1BlankCount = 1;
			line2BlankCount = 1;
			line3BlankCount = 2;
			line4BlankCount = 1;
			/* shift mode */
		}else if(KeyCaseMode.ENG_UPPER.equals(charKeypadType)) {

			mLine1KeyList = upperNumKeyList;
			mLine2KeyList = upperEng1KeyList;
			mLine3KeyList = upperEng2KeyList;
			mLine4KeyList = upperEng3KeyList;
			mLine5KeyList = upperMenuKeyList;

			mLine1BlankKeyList = upperBlankNumKeyList;
			mLine2BlankKeyList = upperBlankEng1KeyList;
			mLine3BlankKeyList = upperBlankEng2KeyList;
			mLine4BlankKeyList = upperBlankEng3KeyList;

			tempDataList = ExafeKeysecConfig.numberKeysAlt;
			line2DataList = ExafeKeysecConfig.upperRow1;
			line2SubList = ExafeKeysecConfig.koreanRow1Shifted;
			line3DataList = ExafeKeysecConfig.upperRow2;
			line3SubList = ExafeKeysecConfig.koreanRow2Alt;
			line4DataList = ExafeKeysecConfig.upperRow3;
			line4SubList = ExafeKeysecConfig.koreanRow3Alt;
			line1BlankCount = 1;
			line2BlankCount = 1;
			line3BlankCount = 2;
			line4BlankCount = 1;
			/* special keypad */
		}else if(KeyCaseMode.SPECIAL.equals(charKeypadType)) {

			mLine1KeyList = special1KeyList;
			mLine2KeyList = special2KeyList;
			mLine3KeyList = special3KeyList;
			mLine4KeyList = special4KeyList;
			mLine5KeyList = specialMenuKeyList;

			mLine1BlankKeyList = special1BlankKeyList;
			mLine2BlankKeyList = special2BlankKeyList;
			mLine3BlankKeyList = special3BlankKeyList;
			mLine4BlankKeyList = special4BlankKeyList;

			tempDataList = ExafeKeysecConfig.symbolsRow1;
			line2DataList = ExafeKeysecConfig.symbolsRow2;
			line3DataList = ExafeKeysecConfig.symbolsRow3;
			line4DataList = ExafeKeysecConfig.symbolsRow4;
			line1BlankCount = 1;
			line2BlankCount = 1;
			line3BlankCount = 2;
			line4BlankCount = 5;
		}

		float oneTxtMidFontSize = CommonAPIManager.getOneTxtMiddleFontSize();
		float oneTxtBotFontSize = CommonAPIManager.getOneTxtBottomFontSize();
		float oneTxtSideFontSize = CommonAPIManager.getOneTxtSideFontSize();
		float oneTxtExtraFontSize = CommonAPIManager.getOneTxtExtraFontSize();

		/* menu key List */
		if(mLine5KeyList == null || mLine5KeyList.size() == 0) {

			// Menu items are added in a fixed order: 0 SHIFT, 1 DELETE, 2 RESET, 3 SPECIAL, 4
			// space. The get(0) through get(4) calls further down depend on that order.
			mLine5KeyList = new ArrayList<KeypadItem>();

			KeypadItem keyShift = new KeypadImage.KeypadImageBuilder(KeypadPlacement.MidChar).setLabel("SHIFT").setImageName(ExafeKeysecConfig.shiftImage).build();
			setBtnLayoutParams(keyShift.getView(), 2);
			mLine5KeyList.add(keyShift);
			{	if(charKeypadType == KeyCaseMode.SPECIAL){
				keyShift.getView().setVisibility(View.GONE);
			}else{
				keyShift.getView().setVisibility(View.VISIBLE);

			} }

			KeypadItem keyBack = new KeypadImage.KeypadImageBuilder(KeypadPlacement.MidChar).setLabel("DELETE").setImageName(ExafeKeysecConfig.deleteImage).build();
			setBtnLayoutParams(keyBack.getView(), 4);
			mLine5KeyList.add(keyBack);

			KeypadItem btnReset = new KeypadImage.KeypadImageBuilder(KeypadPlacement.Bot_Option).setLabel("RESET").setImageName(ExafeKeysecConfig.resetImage).build();
			setBtnLayoutParams(btnReset.getView(), 4);
			mLine5KeyList.add(btnReset);

			// The SPECIAL key shows code 4004 in symbol mode and 4003 in letter modes. The text is
			// set only when the list is built, which is once per mode.
			String dispText = KeyCaseMode.SPECIAL.equals(charKeypadType) ? ExafeMsgHandler.getErrorMessage(4004) : ExafeMsgHandler.getErrorMessage(4003);

			mSpecialButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Bot_Option).setLabel("SPECIAL").setDisplayText(dispText).setTextSizes(oneTxtMidFontSize,oneTxtBotFontSize).build();
			setBtnLayoutParams(mSpecialButton.getView(), 4);
			mLine5KeyList.add(mSpecialButton);

			// The label is a single space, so pressing this key appends a space the same way a
			// character key appends its label.
			mSpaceButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(" ").setTextColor(ExafeKeysecConfig.keypadTextColor).setDisplayText("space").setTextSizes(oneTxtSideFontSize,oneTxtExtraFontSize).build();
			// Layout weights: letter and number keys 2, SHIFT 2, DELETE, RESET, SPECIAL and bottom
			// ENTER 4 each, space 10. Row 5 therefore totals 4+4+10+4 = 22, and space takes 10/22
			// of the width.
			setBtnLayoutParams(mSpaceButton.getView(), 10);
			mLine5KeyList.add(mSpaceButton);
		}else {
			for (int i = 0; i < mLine5KeyList.size(); i++) {
				// The reused menu items are detached through remove() before they are added to the
				// new row layouts created below.
				mLine5KeyList.get(i).remove();
			}
		}

		// One params object is shared by all five row layouts. Each has weight 1.0 inside the
		// vertical mBottomLayout.
		LinearLayout.LayoutParams keyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		mLine1Layout = new LinearLayout(this);
		mLine1Layout.setLayoutParams(keyLayoutParams);
		mLine1Layout.setGravity(Gravity.CENTER);
		mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);

		if(mLine1KeyList == null || mLine1KeyList.size() == 0 || mLine1BlankKeyList == null || mLine1BlankKeyList.size() == 0) {

			mLine1KeyList = new ArrayList<KeypadItem>();
			mLine1BlankKeyList = new ArrayList<KeypadItem>();

			// The loop runs over labels plus blanks. With 10 labels and 1 blank, indexes 0–9
			// become keys and index 10 becomes a blank.
			for (int i = 0; i < tempDataList.length + line1BlankCount; i++) {

				KeypadItem tempKeypad = null;
				KeypadItem publicKeypad = null;

				if (i < tempDataList.length) {

					// Each real key gets a Popup-placement twin passed through setPopupButton. The
					// touch listener later adds that twin to popupLayout as a press preview.
					publicKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(tempDataList[i]).build();
					tempKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Top).setLabel(tempDataList[i]).setPopupButton((KeypadTextItem) publicKeypad.getView()).build();
					setBtnLayoutParams(tempKeypad.getView(), 2);
					mLine1KeyList.add(tempKeypad);

				} else {

					// A blank is a plain KeypadButton. setBtnLayoutParams attaches no listeners to
					// KeypadButton views.
					publicKeypad = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Top_Blank).build();
					setBtnLayoutParams(publicKeypad.getView(), 2);
					mLine1BlankKeyList.add(publicKeypad);
				}
			}
		}else {
			for (int i = 0; i < mLine1KeyList.size(); i++) {
				mLine1KeyList.get(i).remove();
			}
			for (int i = 0; i < mLine1BlankKeyList.size(); i++) {
				mLine1BlankKeyList.get(i).remove();
			}
		}

		// 빈 키를 무작위 위치에 섞어 배치
		ArrayList<Integer> listSet = SecurityUtil.randomDistinctIndices(line1BlankCount, tempDataList.length + line1BlankCount);

		ArrayList<KeypadItem> listItems = SecurityUtil.inserted(mLine1KeyList, mLine1BlankKeyList, listSet);
		for (int i = 0; i < listItems.size(); i++) {

			KeypadItem keypadAdpater = listItems.get(i);
			mLine1Layout.addView(keypadAdpater.getView());

		}
		mLine2Layout = new LinearLayout(this);
		mLine2Layout.setLayoutParams(keyLayoutParams);
		mLine2Layout.setGravity(Gravity.CENTER);
		mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);

		if(mLine2KeyList == null || mLine2KeyList.size() == 0 || mLine2BlankKeyList == null || mLine2BlankKeyList.size() == 0) {

			mLine2KeyList = new ArrayList<KeypadItem>();
			mLine2BlankKeyList = new ArrayList<KeypadItem>();

			for (int i = 0; i < line2DataList.length + line2BlankCount; i++) {

				KeypadItem tempKeypad = null;
				KeypadItem publicKeypad = null;

				if (i < line2DataList.length) {
					publicKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(line2DataList[i]).build();
					// Letter modes use a two-line key with the sub-label at the same index. Each
					// sub-label array must be at least as long as its label array.
					if(charKeypadType == KeyCaseMode.ENG_LOWER||charKeypadType == KeyCaseMode.ENG_UPPER) {

						tempKeypad = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(line2DataList[i]).setBottomText(line2SubList[i]).setPopupButton((KeypadTextItem) publicKeypad.getView()).build();

					}else {

						tempKeypad= new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(line2DataList[i]).setPopupButton((KeypadTextItem) publicKeypad.getView()).build();
					}
					setBtnLayoutParams(tempKeypad.getView(), 2);
					mLine2KeyList.add(tempKeypad);

				} else {

					publicKeypad = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();
					setBtnLayoutParams(publicKeypad.getView(), 2);
					mLine2BlankKeyList.add(publicKeypad);

				}

			}

		}else {
			for (int i = 0; i < mLine2KeyList.size(); i++) {
				mLine2KeyList.get(i).remove();
			}
			for (int i = 0; i < mLine2BlankKeyList.size(); i++) {
				mLine2BlankKeyList.get(i).remove();
			}
		}
		listSet = SecurityUtil.randomDistinctIndices(line2BlankCount, line2DataList.length + line2BlankCount);
		listItems = SecurityUtil.inserted(mLine2KeyList, mLine2BlankKeyList, listSet);
		for (int i = 0; i < listItems.size(); i++) {

			KeypadItem keypadAdapter = listItems.get(i);
			mLine2Layout.addView(keypadAdapter.getView());

		}
		mLine3Layout = new LinearLayout(this);
		mLine3Layout.setLayoutParams(keyLayoutParams);
		mLine3Layout.setGravity(Gravity.CENTER);
		mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);

		if(mLine3KeyList == null || mLine3KeyList.size() == 0 || mLine3BlankKeyList == null || mLine3BlankKeyList.size() == 0) {

			mLine3KeyList = new ArrayList<KeypadItem>();
			mLine3BlankKeyList = new ArrayList<KeypadItem>();

			for (int i = 0; i < line3DataList.length + line3BlankCount; i++) {

				KeypadItem tempKeypad = null;
				KeypadItem publicKeypad = null;

				if (i < line3DataList.length) {

					publicKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(line3DataList[i]).build();

					if(charKeypadType == KeyCaseMode.ENG_LOWER||charKeypadType == KeyCaseMode.ENG_UPPER) {
						tempKeypad = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(line3DataList[i]).setBottomText(line3SubList[i]).setPopupButton((KeypadTextItem) publicKeypad.getView()).build();
					}else {
						tempKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(line3DataList[i]).setPopupButton((KeypadTextItem) publicKeypad.getView()).build();
					}

					setBtnLayoutParams(tempKeypad.getView(), 2);
					mLine3KeyList.add(tempKeypad);
				} else {

					publicKeypad = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();
					setBtnLayoutParams(publicKeypad.getView(), 2);
					mLine3BlankKeyList.add(publicKeypad);

				}
			}
		}else {
			for (int i = 0; i < mLine3KeyList.size(); i++) {
				mLine3KeyList.get(i).remove();
			}
			for (int i = 0; i < mLine3BlankKeyList.size(); i++) {
				mLine3BlankKeyList.get(i).remove();
			}
		}
		listSet = SecurityUtil.randomDistinctIndices(line3BlankCount, line3DataList.length + line3BlankCount);
		listItems = SecurityUtil.inserted(mLine3KeyList, mLine3BlankKeyList, listSet);
		for (int i = 0; i < listItems.size(); i++) {

			KeypadItem keypadAdapter = listItems.get(i);
			mLine3Layout.addView(keypadAdapter.getView());

		}

		mLine4Layout = new LinearLayout(this);
		mLine4Layout.setLayoutParams(keyLayoutParams);
		mLine4Layout.setGravity(Gravity.CENTER);
		mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
		if(mLine4KeyList == null || mLine4KeyList.size() == 0 || mLine4BlankKeyList == null || mLine4BlankKeyList.size() == 0) {

			mLine4KeyList = new ArrayList<KeypadItem>();
			mLine4BlankKeyList = new ArrayList<KeypadItem>();

			for (int i = 0; i < line4DataList.length + line4BlankCount; i++) {

				KeypadItem tempKeypad = null;
				KeypadItem keypad = null;

				if (i < line4DataList.length) {

					keypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Popup).setLabel(line4DataList[i]).build();
					if(charKeypadType == KeyCaseMode.ENG_LOWER||charKeypadType == KeyCaseMode.ENG_UPPER) {
						tempKeypad = new KeypadDualText.KeypadDualTextBuilder(KeypadPlacement.MidChar).setLabel(line4DataList[i]).setBottomText(line4SubList[i]).setPopupButton((KeypadTextItem) keypad.getView()).build();
					}else {
						tempKeypad = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.MidChar).setLabel(line4DataList[i]).setPopupButton((KeypadTextItem) keypad.getView()).build();
					}

					setBtnLayoutParams(tempKeypad.getView(), 2);
					mLine4KeyList.add(tempKeypad);

				} else {

					keypad = new KeypadButton.KeypadButtonBuilder(KeypadPlacement.Mid_Blank).build();

					setBtnLayoutParams(keypad.getView(), 2);
					mLine4BlankKeyList.add(keypad);

				}

			}

		}else {
			for (int i = 0; i < mLine4KeyList.size(); i++) {
				mLine4KeyList.get(i).remove();
			}
			for (int i = 0; i < mLine4BlankKeyList.size(); i++) {
				mLine4BlankKeyList.get(i).remove();
			}
		}
		listSet = SecurityUtil.randomDistinctIndices(line4BlankCount, line4DataList.length + line4BlankCount);
		listItems = SecurityUtil.inserted(mLine4KeyList, mLine4BlankKeyList, listSet);
		// Row 4 is framed by menu items: SHIFT (index 0) goes on the left before the shuffled keys
		// and DELETE (index 1) on the right.
		KeypadItem shiftBtn = mLine5KeyList.get(0);
		mLine4Layout.addView(shiftBtn.getView());
		for (int i = 0; i < listItems.size(); i++) {

			KeypadItem keypadAdapter = listItems.get(i);
			mLine4Layout.addView(keypadAdapter.getView());

		}
		KeypadItem deleteBtn = mLine5KeyList.get(1);
		mLine4Layout.addView(deleteBtn.getView());

		mLine5Layout = new LinearLayout(this);
		mLine5Layout.setLayoutParams(keyLayoutParams);
		mLine5Layout.setGravity(Gravity.CENTER);
		mLine5Layout.setOrientation(LinearLayout.HORIZONTAL);

		KeypadItem resetBtn = mLine5KeyList.get(2);
		mLine5Layout.addView(resetBtn.getView());
		KeypadItem changeBtn = mLine5KeyList.get(3);
		mLine5Layout.addView(changeBtn.getView());
		KeypadItem spaceBtn = mLine5KeyList.get(4);
		mLine5Layout.addView(spaceBtn.getView());
		// The bottom ENTER shows text code 4005, is recreated disabled on every call, and replaces
		// the static field.
		bottomEnterButton = new KeypadTextItem.KeypadTextItemBuilder(KeypadPlacement.Bot_Option).setLabel("ENTER").setTextColor(ExafeKeysecConfig.disabledTextColor).setDisplayText(ExafeMsgHandler.getErrorMessage(4005)).setTextSizes(oneTxtMidFontSize,oneTxtBotFontSize).build();

		setBtnLayoutParams(bottomEnterButton.getView(), 4);
		bottomEnterButton.getView().setEnabled(false);
		mLine5Layout.addView(bottomEnterButton.getView());

		// Clearing first makes a reset replace the rows instead of stacking a second set below
		// them.
		mBottomLayout.removeAllViews();
		mBottomLayout.addView(mLine1Layout);
		mBottomLayout.addView(mLine2Layout);
		mBottomLayout.addView(mLine3Layout);
		mBottomLayout.addView(mLine4Layout);
		mBottomLayout.addView(mLine5Layout);

		// Writes the working lists back into the cache for the current mode. Only key lists are
		// saved, not blank lists.
		if(charKeypadType == KeyCaseMode.ENG_LOWER){

			lowerNumKeyList = mLine1KeyList;
			lowerEng1KeyList = mLine2KeyList;
			lowerEng2KeyList = mLine3KeyList;
			lowerEng3KeyList = mLine4KeyList;
			lowerMenuKeyList = mLine5KeyList;

		}else if(charKeypadType == KeyCaseMode.ENG_UPPER){
			upperNumKeyList = mLine1KeyList;
			upperEng1KeyList = mLine2KeyList;
			upperEng2KeyList = mLine3KeyList;
			upperEng3KeyList = mLine4KeyList;
			upperMenuKeyList = mLine5KeyList;
		}else if(charKeypadType == KeyCaseMode.SPECIAL){
			special1KeyList = mLine1KeyList;
			special2KeyList = mLine2KeyList;
			special3KeyList = mLine3KeyList;
			special4KeyList = mLine4KeyList;
			specialMenuKeyList = mLine5KeyList;
		}

		// Refreshes key sizing after the rows are rebuilt.
		setChagedSize();

	}

	// Applies the same header, middle and key-area heights as initKeypadUI for the current
	// orientation. It edits the existing LayoutParams objects and asks each layout to measure
	// again.
	private void resetMainLayout() {

		int headerHeight;
		if(Tool_App.isLandscape()) {
			headerHeight = Tool_App.dpToPx(60);
		}else{
			headerHeight = Tool_App.dpToPx(56);
		}

		LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		topLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		topLayoutParams.height = headerHeight;
		mTopLayout.setLayoutParams(topLayoutParams);
		mTopLayout.requestLayout();

		int contentHeight;
		if(Tool_App.isLandscape()) {
			contentHeight = Tool_App.dpToPx(63.5f);
		}else {
			contentHeight = Tool_App.dpToPx(292.4f);
		}

		LinearLayout.LayoutParams midLayoutParams = (LinearLayout.LayoutParams)mMiddleLayout.getLayoutParams();
		midLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		midLayoutParams.height = contentHeight;
		mMiddleLayout.setLayoutParams(midLayoutParams);
		mMiddleLayout.requestLayout();

		float layoutDefaultHeight;
		if(Tool_App.isLandscape()) {
			layoutDefaultHeight = 212.5f;
		}else {
			layoutDefaultHeight = 289.6f;
		}
		int buttonHeight = Tool_App.dpToPx(layoutDefaultHeight);

		LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)mBottomLayout.getLayoutParams();
		bottomLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		bottomLayoutParams.height = buttonHeight;
		mBottomLayout.setLayoutParams(bottomLayoutParams);
		mBottomLayout.requestLayout();

	}

	// In landscape, the description, text field and buttons sit side by side, and the field takes
	// leftover width with weight 1.0. In portrait they stack vertically with the field at full
	// width. The field height is 40dp in both cases.
	private void resetMidLayout() {

		int padding = ExafeKeysecConfig.titlePaddingPx;

		LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams)mKeypadTextLayout.getLayoutParams();

		if(Tool_App.isLandscape()) {
			mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
			mMiddleLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SecurityUtil.dpToPx(this, 40), 1.0f);
			midLayoutParams.setMargins(padding, 0, padding, 0);
			mKeypadTextLayout.setLayoutParams(midLayoutParams);
			int descLength = KEYPAD_DESC.length();
			if(descLength > 7){
				// Same shrink rule as initKeypadUI. For example, a 9-character description gives
				// numKeyTextSize - 4.
				mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize - (descLength - 7) * 2);
			}else{
				mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);

			}
		}else {
			mMiddleLayout.setOrientation(LinearLayout.VERTICAL);
			mMiddleLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SecurityUtil.dpToPx(this, 40));
			midLayoutParams.setMargins(0, padding, 0, padding);
			mKeypadTextLayout.setLayoutParams(midLayoutParams);


			mMiddleTitle.setTextSize(ExafeKeysecConfig.numKeyTextSize);
		}

	}

	/* 버튼 길이 (text)*/
	private void setBtnLayoutParams(View v, int score){
		// Zero width plus weight splits the row width by weight. For example, a weight-2 key in a
		// row whose weights sum to 22 gets 2/22 of the width, minus 0.75dp margins on each side.
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, score);
		int keyPendding = Tool_App.dpToPx(0.75f);

		btnLayoutParams.setMargins(keyPendding, keyPendding, keyPendding, keyPendding);
		v.setLayoutParams(btnLayoutParams);

		// Views that are KeypadButton instances get no touch or long-click listener, so blank keys
		// never reach onTouchListener.
		boolean isImg = v instanceof KeypadButton;
		if(!isImg) {
			v.setOnTouchListener(onTouchListener);

			v.setOnLongClickListener(onLongClickListener);
		}
	}

	// Calls refreshLayout on every key in rows 1–4, on each key's popup twin, and on the space
	// key. Other menu keys and the bottom ENTER are not refreshed here. Runs after resetKeypad and
	// after a configuration change.
	private void setChagedSize() {

		for (KeypadItem keypadAdapter : mLine1KeyList) {

			keypadAdapter.refreshLayout();

			KeypadItem publicKeypad = keypadAdapter.getPopupBtn();
			if (publicKeypad != null) {
				publicKeypad.refreshLayout();
			}
		}

		for (KeypadItem keypadAdapter : mLine2KeyList) {

			keypadAdapter.refreshLayout();
			KeypadItem publicKeypad = keypadAdapter.getPopupBtn();
			if (publicKeypad != null) {

				publicKeypad.refreshLayout();
			}

		}

		for (KeypadItem keypadAdapter : mLine3KeyList) {

			keypadAdapter.refreshLayout();
			KeypadItem publicKeypad = keypadAdapter.getPopupBtn();
			if (publicKeypad != null) {

				publicKeypad.refreshLayout();
			}

		}

		for (KeypadItem keypadAdapter : mLine4KeyList) {

			keypadAdapter.refreshLayout();
			KeypadItem publicKeypad = keypadAdapter.getPopupBtn();
			if (publicKeypad != null) {

				publicKeypad.refreshLayout();
			}

		}

		if (mSpaceButton != null) {

			mSpaceButton.refreshLayout();

		}

	}

	// Width is dp(common ETC button size + 70) and height 40dp. The margins 10 and 5 are raw
	// pixels, not dp. Both confirm buttons share the key listeners.
	private void setConfirmButtonLayout(KeypadItem button) {

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(SecurityUtil.dpToPx(this,CommonAPIManager.getCommonETCButtonSize()+70),SecurityUtil.dpToPx(this,40));
		btnLayoutParams.setMargins(10, 5, 10, 5);

		button.getView().setLayoutParams(btnLayoutParams);
		button.getView().setPadding(0,0,0,0);
		button.getView().setOnTouchListener(onTouchListener);
		button.getView().setOnLongClickListener(onLongClickListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {


		// Adds FLAG_NOT_TOUCHABLE to the window when a first or additional finger goes down and
		// clears it on the matching up. super still dispatches every event.
		int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
        case  MotionEvent.ACTION_DOWN:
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

	// A long press on DELETE clears the held bytes and the shown text. Returning false leaves the
	// long press unconsumed.
	public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			boolean isImg = v instanceof KeypadImage;
			if(isImg){
				KeypadImage keyImg = (KeypadImage)v;
				if("DELETE".equals(keyImg.getKeypadValue())){
					keypadText.setKeypadMessage(null);
					keypadText.setText("");
				}
			}
			return false;
		}
	};

	// Handles every key. Text keys and the confirm buttons are in the first branch, SHIFT, DELETE
	// and RESET images in the second. Every path returns false, so views keep their own touch
	// handling. len is the byte count before this event.
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			KeypadItem keyPad;

			boolean isImg = v instanceof KeypadImage;
			if(!isImg){
				keyPad = (KeypadItem)v;

				byte[] message = keypadText.getKeypadMessage();
				int len = 0;

				if(message == null)
					len = 0;
				else
					len = message.length;

				// 엔터키
				if ("ENTER".equals(keyPad.getKeypadValue())) {
					// ENTER acts only on ACTION_UP. DOWN and MOVE return early and skip the button
					// update below.
					if(event.getAction() != MotionEvent.ACTION_UP) return false;

					if (LicenseManager.getCheckLicense() == false)
						return false;

					// Below the minimum, an alert is shown and the keypad stays open. With MIN =
					// MAX = 6 it asks for exactly 6 digits; with 4 and 8 it shows the range.
					if (len < KEYPAD_MIN) {
						if (KEYPAD_MIN == KEYPAD_MAX) {
							alert("알림", "[" + KEYPAD_MIN + "] 자리를 정확히 입력해 주십시오.");
						} else {
							alert("알림", "[" + KEYPAD_MIN + "~" + KEYPAD_MAX + "] 자리를 입력해 주십시오.");
						}
						return false;
					}

					// 모드에 따라 입력값 변환 (3: E2E 암호화, 2: 해시, 1: 암호화)
					byte[] resultMessage = message;
					// With the flag set, mode 3 uses E2E encryption only when the license enables
					// it, mode 2 hashes, and other modes pass the bytes unchanged. Without the
					// flag, only mode 1 with lite-mode encryption enabled transforms them, and a
					// null result aborts.
					if(KEYPAD_ENC_FLAG){
						if(LicenseManager.isE2eEnabled() && KEYPAD_MODE_FLAG == 3){
							try {

								resultMessage = CommonAPIManager.e2eEncrypt(getApplicationContext(), resultMessage);

							} catch (ExafeException e) {
								LogManager.printStackTrace(e);
								return false;
							}
						}else if(KEYPAD_MODE_FLAG == 2){
							// The bytes are decoded with the platform default charset, hashed as a
							// string, and re-encoded the same way.
							String txt = new String(resultMessage);
							resultMessage = CryptoUtil2.hashString(getApplicationContext(),txt).getBytes();

						}
					}else{
						if(CommonAPIManager.getLiteModeEncEnable() && KEYPAD_MODE_FLAG == 1){
							resultMessage = ExafeKeysecEncPKIInintech.encryptOrNull(getApplicationContext(), resultMessage);
							if(resultMessage == null) return false;
						}
					}

					// 올바른 값일 때
					keypadText.setKeypadMessage(null);
					Intent data = new Intent();
					// The result is sent as a String decoded with the default charset. The length
					// extra is len, the count of typed bytes, not the length of the transformed
					// result.
					data.putExtra(KEYPAD_ENC_MESSAGE, new String(resultMessage));
					data.putExtra(KEYPAD_MESSAGE_LENGTH, len);
					setResult(Activity.RESULT_OK, data);

					KeypadSound.play(1, 1.0f);
					finish();
					return false;

				}
				// 캔슬키
				else if ("CANCEL".equals(keyPad.getKeypadValue())) {
					// Cancel acts on ACTION_UP, returns RESULT_CANCELED with no data, and
					// finishes.
					if(event.getAction() != MotionEvent.ACTION_UP) return false;

					setResult(Activity.RESULT_CANCELED);
					KeypadSound.play(1, 1.0f);
					finish();
					return false;

				}else if("SPECIAL".equals(keyPad.getKeypadValue())){
					// Toggles between symbols and letters on ACTION_UP. Leaving symbol mode always
					// lands on lower case, even if upper case was active before.
					if(event.getAction() != MotionEvent.ACTION_UP) return false;

					if(KeyCaseMode.SPECIAL.equals(charKeypadType)){
						charKeypadType = KeyCaseMode.ENG_LOWER;
						resetKeypad();
					}else if(KeyCaseMode.ENG_LOWER.equals(charKeypadType)||KeyCaseMode.ENG_UPPER.equals(charKeypadType)){
						charKeypadType = KeyCaseMode.SPECIAL;
						resetKeypad();
					}

					KeypadSound.play(1, 1.0f);
					return false;

				}else{
					int action = event.getAction();

					switch (action) {
						case MotionEvent.ACTION_DOWN: {
							// The preview appears only while there is room for another byte.
							if (len < KEYPAD_MAX) {

								int[] xy = new int[2];
								keyPad.getView().getLocationInWindow(xy);

								int width = keyPad.getView().getWidth();
								int height = keyPad.getView().getHeight();

								// The popup is twice the key width and starts half a key width
								// left of it, so it is centered. For a 100px key at x=300, x = 300
								// - 50 = 250, spanning 250–450.
								int x = xy[0] - (width * 2) / 4;

								KeypadTextItem keypadPopTxt = keyPad.getPopupBtn();

								if (keypadPopTxt != null) {

									if(Tool_App.isLandscape()){
										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 2, height * 3);
										// The top edge is the key top minus three key heights,
										// minus the status bar, plus 15dp. Example: key top 1500,
										// height 100, status bar 60, 15dp = 45px gives 1500 - 300
										// - 60 + 45 = 1185.
										params.setMargins(x, xy[1] - (height * 3) - Tool_App.getStatusBarHeight((Activity) CharKeypad.this) + SecurityUtil.dpToPx(CharKeypad.this.getApplication(), 15), 0, 0);
										popupLayout.addView(keypadPopTxt, params);
									}else{
										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 2, height * 2);
										// In portrait the popup is two key heights tall. The same
										// example gives 1500 - 200 - 60 + 45 = 1285.
										params.setMargins(x, xy[1] - (height * 2) - Tool_App.getStatusBarHeight((Activity) CharKeypad.this) + SecurityUtil.dpToPx(CharKeypad.this.getApplication(), 15), 0, 0);
										popupLayout.addView(keypadPopTxt, params);
									}

								}

							}
						}
							break;
						case MotionEvent.ACTION_UP: {
							if (len < KEYPAD_MAX) {

								KeypadTextItem keypadPopTxt = keyPad.getPopupBtn();
								if (keypadPopTxt != null) {

									// Removes the preview added on ACTION_DOWN under the same len
									// check.
									popupLayout.removeView(keypadPopTxt);

								}
							}

							{
								// The key's value is encoded with the platform default charset. It
								// is appended when len < KEYPAD_MAX; at exactly KEYPAD_MAX an
								// alert with code 4008 shows the count, e.g. [8/8].
								byte[] keyBytes = keyPad.getKeypadValue().getBytes();
								if (len < KEYPAD_MAX) {
									byte[] updateMessage = SecurityUtil.concat(message, keyBytes);
									keypadText.setKeypadMessage(updateMessage);
									// The shown masking string is sized by byte count, while
									// MaskedTextHandler later sizes it by decoded character count.
									keypadText.setText(SecurityUtil.asterisks(updateMessage.length));
								} else if (len == KEYPAD_MAX) {
									alert("Error", ExafeMsgHandler.getErrorMessage(4008) + " [" + len + "/" + KEYPAD_MAX + "]");
								}

							}
							KeypadSound.play(1, 1.0f);
							// Restarts the one-second masking timer after each key release.
							hideKeypadText();
						}
					}
				}

				// Runs after every event on this branch and recolors both enter buttons by
				// comparing the held length with KEYPAD_MIN.
				if((keypadText.getKeypadMessage() == null ? 0 : keypadText.getKeypadMessage().length) < KEYPAD_MIN) {
					((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
					mEnterButton.getView().setEnabled(false);
					((KeypadTextItem)bottomEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.placeholderColor));
					bottomEnterButton.getView().setEnabled(true);
				}else {

					((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inverseTextColor));
					mEnterButton.getView().setEnabled(true);
					((KeypadTextItem)bottomEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inputTextColor));
					bottomEnterButton.getView().setEnabled(true);

				}

				return false;
			}else{
				KeypadImage keyImg = (KeypadImage)v;
				// SHIFT does nothing in symbol mode, where its view is also hidden.
				if("SHIFT".equals(keyImg.getKeypadValue()) && KeyCaseMode.SPECIAL.equals(charKeypadType)) return false;

				if("SHIFT".equals(keyImg.getKeypadValue())){
					if(event.getAction() == MotionEvent.ACTION_UP) {

						if(KeyCaseMode.ENG_LOWER.equals(charKeypadType)){
							charKeypadType = KeyCaseMode.ENG_UPPER;
							resetKeypad();
						}else if(KeyCaseMode.ENG_UPPER.equals(charKeypadType)){
							charKeypadType = KeyCaseMode.ENG_LOWER;
							resetKeypad();
						}

						KeypadSound.play(1, 1.0f);
					}
				}else if("DELETE".equals(keyImg.getKeypadValue())){
					if(event.getAction() == MotionEvent.ACTION_UP) {

						byte[] message = keypadText.getKeypadMessage();
						// Deletes by decoding to a String, dropping its last char, and
						// re-encoding, so a multi-byte character is removed as a whole.
						if(SecurityUtil.isNonEmptyBytes2(message)){
							String msg = new String(message);
							msg = msg.substring(0, (msg.length()-1));
							message = msg.getBytes();
							keypadText.setKeypadMessage(message);
							keypadText.setText(SecurityUtil.asterisks(message.length));
						}
						KeypadSound.play(1, 1.0f);
					}

				}else if("RESET".equals(keyImg.getKeypadValue()) && event.getAction() == MotionEvent.ACTION_UP){

					resetKeypad();
					KeypadSound.play(1, 1.0f);
				}

				// With no message held, e.g. after a long-press DELETE, the method returns before
				// recoloring the enter buttons.
				if(keypadText.getKeypadMessage() == null) return false;

				if(keypadText.getKeypadMessage().length < KEYPAD_MIN){
					((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.disabledTextColor));
					mEnterButton.getView().setEnabled(false);
					((KeypadTextItem)bottomEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.placeholderColor));
					bottomEnterButton.getView().setEnabled(false);
				}else{
					((KeypadTextItem)mEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inverseTextColor));
					mEnterButton.getView().setEnabled(true);
					((KeypadTextItem)bottomEnterButton.getView()).getTextView().setTextColor(Color.parseColor(ExafeKeysecConfig.inputTextColor));
					bottomEnterButton.getView().setEnabled(true);
				}
				return false;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// Result code 9999 is set before super finishes the activity, so the caller sees it
		// instead of RESULT_CANCELED. Cached bitmaps are then cleared and the capture setting is
		// reversed.
		setResult(9999);
		super.onBackPressed();
		ImageResources.clearCachedBitmap();

		SecurityUtil.setDisAllowScreenCapture(mActivity);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for changes the manifest
		// declares. The existing views are then resized for the new orientation without a
		// reshuffle.
		super.onConfigurationChanged(newConfig);

		resetMidLayout();
		resetMainLayout();
		mKeypadTextLayout.requestLayout();
		setChagedSize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With a valid license the mode check runs; otherwise error 1301 is created, caught and
		// logged here, and setup continues.
		if(LicenseManager.getCheckLicense() == true)
			keysecModeCkeck();
		else {
			try{
				throw new ExafeException(this, 1301, ExafeMsgHandler.getErrorMessage(1301));

			}catch(ExafeException e){
				LogManager.printStackTrace(e);
			}
		}
		initKeypadUIIndex = true;
		// The bitmap cache is cleared before the keypad loads its images. onBackPressed and
		// onDestroy clear it again.
		ImageResources.clearCachedBitmap();
		mActivity = this;

		// Paired with setDisAllowScreenCapture in onBackPressed and onDestroy.
		SecurityUtil.setAllowScreenCapture(this);

		// Runs after mActivity is assigned, and builds the UI and sounds.
		initKeypad();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		ImageResources.clearCachedBitmap();
		SecurityUtil.setDisAllowScreenCapture(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after onCreate only clears the flag. Every later resume rebuilds the
		// rows through resetKeypad, which also picks new blank positions.
		if(initKeypadUIIndex){
			initKeypadUIIndex = false;
		}else{
			resetKeypad();
		}
	}

}
