/*
 * Pattern-lock screen that either checks a pattern or records a new one, depending on the intent's
 * "type" extra, which defaults to 8. For types 11, 14, 6 and 7, each finished pattern goes
 * straight to the listener taken from HAuthInterface, and the right button cancels with a true
 * flag. Type 8 is a two-step entry: a first pattern of at least requiredLength cells is stored,
 * and a second drawing must equal it before it is handed on. A short or mismatched pattern shows
 * an error, and postClearPatternRunnable wipes the drawing after 300 ms and refreshes the texts
 * and buttons. Outside type 8, the fifth error shown reports code 2511 to the listener.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.listener.PatternCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.view.PatternView;

import java.util.ArrayList;
import java.util.List;

public class PatternCertificateActivity extends HAuthBaseActivity
		implements PatternView.OnPatternListener, PatternCertificateHandler {
	// View
	public TextView messageText;
	public TextView authPatternText;
	public TextView subMessageText;
	public PatternView patternView;
	public LinearLayout buttonContainer;
	public Button leftButton;
	public Button rightButton;

	// State
	public int type;
	/**
	 * Counts non-empty error messages shown while type is not 8; it is compared with 5 in
	 * setErrorMessage.
	 */
	public int errorCount = 0;
	/**
	 * Null until a long enough first pattern is drawn in type 8. A non-null value means the screen
	 * is waiting for the confirming drawing, and the retry button sets it back to null.
	 */
	public List<PatternView.Cell> firstPattern = null;

	// Listener
	public PatternCertificateListener patternListener;

	// Values
	public int requiredLength;
	
	//Resource values
	public static int cancelStringId;
	/**
	 * Static IDs, looked up by resource name again in every onCreate, so all instances share the
	 * values from the last lookup.
	 */
	public static int redrawStringId;
	public static int continueStringId;
	public static int confirmStringId;
	public static int drawPatternStringId;
	public static int confirmPatternStringId;
	public static int patternTooShortStringId;
	public static int patternRecordedStringId;
	public static int wrongPatternStringId;
	public static int patternConfirmedStringId;
	public static int recordingPatternStringId;

	/**
	 * Static handlers that take the instance explicitly; the anonymous button listeners in
	 * onCreate pass PatternCertificateActivity.this.
	 */
	public static void onLeftButtonClick(PatternCertificateActivity instance) {
		instance.goBack();
	}

	public static void onRightButtonClick(PatternCertificateActivity instance) {
		instance.performRightAction();
	}

	/**
	 * Clears the drawn cells. It is posted on patternView with a delay and removed again whenever
	 * a new stroke starts or the view reports it was cleared.
	 */
	public final Runnable clearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			patternView.clearPattern();
		}
	};

	private void setTitleAndMessage(String title, String message) {
		setAuthPatternText(title);
		setMessageText(message);
	}

	private void setMessageText(String text) {
		messageText.setText(text);
	}

	private void setAuthPatternText(String text) {
		authPatternText.setText(text);
	}

	/**
	 * Goes through the overridden onBackPressed, so with a listener present the left button
	 * reports a cancel with a false flag.
	 */
	private void goBack() {
		onBackPressed();
	}

	/**
	 * The right button cancels with a true flag in the check types, and restarts recording in type
	 * 8. Any other type does nothing.
	 */
	private void performRightAction() {
		switch (type) {
			case 11:
			case 14:
			case 6:
			case 7:
				if (null != patternListener) {
					patternListener.cancelActionWithPatternView(this, type, true);
				}
				break;
	
			case 8:
				// 패턴 설정 재시도: 첫 패턴을 지우고 처음부터 다시 입력
				setErrorMessage("");
				// Must be cleared before postClearPatternRunnable, because that call runs
				// updateButtons, which reads firstPattern to pick the first-step text and hide
				// this button.
				firstPattern = null;
				postClearPatternRunnable();				
				
				break;
		}
	}

	/**
	 * Sets the title, message and right button for the current type and, in type 8, for the
	 * current step. Other type values leave the views as the layout set them.
	 */
	private void updateButtons() {
		switch (type) {
			case 11:
			case 14:
			case 6:
			case 7:
	
				setTitleAndMessage(getResources().getString(R.string.pattern_certificate),
						getResources().getString(R.string.pattern_setting_guide_msg_3));
	
				rightButton.setText(getResources().getString(R.string.another_cert_celect));
				rightButton.setVisibility(View.VISIBLE);
	
				break;
	
			case 8:
	
				if (firstPattern == null) {
					setTitleAndMessage(getResources().getString(R.string.pattern_setting),
							getResources().getString(R.string.pattern_setting_guide_msg_1));
					rightButton.setVisibility(View.GONE);
				} else {
					setTitleAndMessage(getResources().getString(R.string.pattern_setting),
							getResources().getString(R.string.pattern_setting_guide_msg_2));
	
					rightButton.setText(getResources().getString(R.string.retry));
					rightButton.setVisibility(View.VISIBLE);
				}
	
				break;
		}
	}

	@Override
	public void onPatternCleared() {
		LogUtil.d("onPatternCleared()");
		cancelClearPattern();
	}

	public void cancelClearPattern() {
		patternView.removeCallbacks(clearPatternRunnable);
	}

	private void initFromIntent() {
		HAuthInterface hAuthInterface = HAuthInterface.getInstance(this);
		patternListener = hAuthInterface.getPatternCertificateListener();

		Intent intent = getIntent();
		// Falls back to 8, the recording flow, when the extra is absent.
		type = intent.getIntExtra("type", 8);
	}

	@Override
	public void onPatternDetected(List<PatternView.Cell> newPattern) {
		LogUtil.d("onPatternDetected() => newPattern.toString() " + newPattern.toString());
		
		switch (type) {
			case 11:
			case 14:
			case 6:
			case 7:
	
				if (null != patternListener) {
					// The listener receives the list's toString form, not the cell objects.
					patternListener.doneInputActionWithPatternView(this, newPattern.toString(), type);
				}
				
				break;

			case 8:
				
				if (firstPattern == null) {
					// With requiredLength 5, a 4-cell drawing shows the too-short error and stores
					// nothing, while a drawing of 5 or more cells is stored.
					if (newPattern.size() >= requiredLength) {
						setErrorMessage("");
						// Copied into a new list, so the stored pattern does not depend on the
						// list object the view passed in.
						firstPattern = new ArrayList<PatternView.Cell>(newPattern);
					} else {
						setErrorMessage(getResources().getString(R.string.pl_pattern_too_short));
					}
	
					// Cleared in both outcomes; the updateButtons call inside switches the texts
					// to the confirm step once a pattern is stored.
					postClearPatternRunnable();
	
				} else {
	
					// List.equals compares cells pairwise in order using Cell's equals, so the
					// same cells drawn in a different order do not match.
					if (!firstPattern.equals(new ArrayList<PatternView.Cell>(newPattern))) {
						
						// 앞의 패턴과 일치하지 않을 경우
						setErrorMessage(getResources().getString(R.string.pl_wrong_pattern));

						postClearPatternRunnable();
						
					} else {
						// On a match, no clear is posted and firstPattern is kept; what follows is
						// left to the listener.
						setErrorMessage("");
						
						if (null != patternListener) {
							patternListener.doneInputActionWithPatternView(this, newPattern.toString(), type);									
						}
					}
					
				}
				
				break;
		}
	}

	@Override
	public void onPatternCellAdded(List<PatternView.Cell> pattern) {
		LogUtil.d("onPatternCellAdded() => " + pattern.toString());
	}

	@Override
	public void onPatternStart() {
		// A new stroke hides the old error and cancels a pending clear, so the pattern being drawn
		// is not wiped halfway.
		setErrorMessage("");
		cancelClearPattern();
	}

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void onBackPressed() {
		// With a listener, back is only reported with a false flag and the activity stays open
		// until finishActivity is called; without one, the normal back handling runs.
		if (null != patternListener) {
			patternListener.cancelActionWithPatternView(this, type, false);
		} else {
			super.onBackPressed();
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int layoutId;

		// Window features have to be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Resource init
		cancelStringId = PatternLockUtils.getResID(this, "string", "pl_cancel");
		redrawStringId = PatternLockUtils.getResID(this, "string", "pl_redraw");
		continueStringId = PatternLockUtils.getResID(this, "string", "pl_continue");
		confirmStringId = PatternLockUtils.getResID(this, "string", "pl_confirm");
		drawPatternStringId = PatternLockUtils.getResID(this, "string", "pl_draw_pattern");
		confirmPatternStringId = PatternLockUtils.getResID(this, "string", "pl_confirm_pattern");
		patternTooShortStringId = PatternLockUtils.getResID(this, "string", "pl_pattern_too_short");
		patternRecordedStringId = PatternLockUtils.getResID(this, "string", "pl_pattern_recorded");
		wrongPatternStringId = PatternLockUtils.getResID(this, "string", "pl_wrong_pattern");
		patternConfirmedStringId = PatternLockUtils.getResID(this, "string", "pl_pattern_confirmed");
		recordingPatternStringId = PatternLockUtils.getResID(this, "string", "pl_recording_pattern");

		// View init
		layoutId = PatternLockUtils.getResID(this, "layout", "activity_pattern_certificate_layout");
		// A result of zero or less is treated as not found, so the "_layout" override is optional
		// and the default layout name is used instead.
		if (layoutId <= 0) {
			layoutId = PatternLockUtils.getResID(this, "layout", "activity_pattern_certificate");

		}
		setContentView(layoutId);
		messageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id", "pl_message_text"));
		authPatternText = (TextView) findViewById(
				PatternLockUtils.getResID(this, "id", "txt_setting_auth_pattern"));
		subMessageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id", "pl_sub_message_text"));
		// Hidden until setErrorMessage shows text; INVISIBLE keeps its space so the layout does
		// not shift.
		subMessageText.setVisibility(View.INVISIBLE);
		patternView = (PatternView) findViewById(PatternLockUtils.getResID(this, "id", "pl_pattern"));
		buttonContainer = (LinearLayout) findViewById(PatternLockUtils.getResID(this, "id", "pl_button_container"));
		leftButton = (Button) findViewById(PatternLockUtils.getResID(this, "id", "pl_left_button"));
		rightButton = (Button) findViewById(PatternLockUtils.getResID(this, "id", "pl_right_button"));

		// State init
		requiredLength = getMinPatternLength();

		// Event init
		patternView.setOnPatternListener(this);
		// Both buttons route through the static handlers with this instance.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick(PatternCertificateActivity.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick(PatternCertificateActivity.this);
			}
		});

		// Apply intent
		initFromIntent();
		// Has to follow initFromIntent, because the texts and right button depend on type.
		updateButtons();
	}

	@Override
	public void postClearPatternRunnable() {
		cancelClearPattern();
		// The pending clear is cancelled first, so only one is ever queued. The 300 ms delay
		// leaves the drawing and its error visible briefly before the view is wiped.
		patternView.postDelayed(clearPatternRunnable, 300);
		// Refreshes the texts after firstPattern may have changed.
		updateButtons();
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		// The argument must be non-null, since equals is called on it; an empty string hides the
		// error view.
		if (errorMessage.equals("")) {
			subMessageText.setVisibility(View.INVISIBLE);

		} else {
			subMessageText.setBackground(getResources().getDrawable(R.drawable.bg_noti_toast_1line));
			subMessageText.setVisibility(View.VISIBLE);
			subMessageText.setText(errorMessage);

			// Errors in type 8 are not counted. In the other types the count rises once per
			// message, and the listener is told only when it reaches exactly 5, so a sixth error
			// does not report again.
			if (type != 8) {
				
				errorCount++;
				
				if (errorCount == 5) {
					//실패 - 연속 패턴 입력 시도 5회
					patternListener.errorWithPatternView(this, 2511, type);
				}
			}

		}

	}

	@Override
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Fixed at 5; it is public and non-final, so a subclass can override it, and onCreate reads it
	 * into requiredLength.
	 */
	public int getMinPatternLength() {
		return 5;
	}

}
