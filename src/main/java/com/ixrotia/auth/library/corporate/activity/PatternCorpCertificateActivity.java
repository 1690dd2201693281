/*
 * Drives a pattern-lock screen. PatternCorpView reports drawn patterns through the PatternListener
 * callbacks, and the request type read from the Intent decides what happens next. For type 8 the
 * pattern must be drawn twice, at least five points long, and both drawings must be equal before
 * the listener gets it. Types 6, 7, 11 and 14 pass the first drawing straight to the listener.
 * Errors shown through setErrorMessage are counted, and the fifth one reports an error code to the
 * listener, which also receives completion, cancel and back events; without a listener, back falls
 * to the default activity behaviour.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.corporate.listener.PatternCorpCertificateListener;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.view.PatternCorpView;

import java.util.ArrayList;
import java.util.List;

public class PatternCorpCertificateActivity extends HAuthBaseActivity implements PatternCorpCertificateHandler,
        PatternCorpView.PatternListener {

    /**
     * Resolved by name on each onCreate and kept in static fields, so all instances of this
     * activity share the same values; the texts shown below are read from R directly.
     */
    public static int cancelResId;
    public static int redrawResId;
    public static int continueResId;
    public static int confirmResId;
    public static int drawPatternResId;
    public static int confirmPatternResId;
    public static int tooShortResId;
    public static int recordedResId;
    public static int wrongPatternResId;
    public static int confirmedResId;
    public static int recordingResId;

    public PatternCorpView patternView;
    public TextView messageText;
    public TextView subMessageText;
    public TextView guideText;
    @SuppressWarnings("unused")
    public LinearLayout buttonContainer;
    public Button leftButton;
    public Button rightButton;
    /**
     * Request type from the Intent extra "type". It selects the flow in onPatternDetected and the
     * texts and right-button visibility in updateButtons.
     */
    public int type;
    /**
     * Minimum number of points for the first drawing in the type 8 flow, taken from
     * getMinPatternLength, which returns 5.
     */
    public int minLength;
    public PatternCorpCertificateListener listener;

    /**
     * Posted on patternView with a 300 ms delay, so a rejected or first drawing stays visible
     * briefly before it is wiped; it is cancelled whenever a new drawing starts or the view
     * clears.
     */
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    /**
     * Copy of the first accepted drawing in the type 8 flow; null means the first drawing is still
     * expected. Nothing in this class resets it, so after a mismatch only the confirmation is
     * redrawn.
     */
    public List<PatternCorpView.PatternPoint> firstPattern = null;
    /**
     * Counts non-empty error messages over the activity's lifetime; a successful drawing does not
     * reset it.
     */
    public int errorCount = 0;

    /**
     * The left button acts like the back key: with a listener it reports a cancel with the flag
     * false, and without one the activity closes normally.
     */
    public static void handleLeftButton(PatternCorpCertificateActivity activity) {
        activity.goBack();
    }

    /**
     * The right button reports a cancel with the flag true, where back passes false; without a
     * listener nothing happens.
     */
    public static void handleRightButton(PatternCorpCertificateActivity activity) {
        activity.cancelAction();
    }

    private void goBack() {
        onBackPressed();
    }

    private void cancelAction() {
        if (listener != null) {
            listener.cancelActionWithPatternView(this, type, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Resource Init
        cancelResId = PatternLockUtils.getResID(this, "string", "pl_cancel");
        redrawResId = PatternLockUtils.getResID(this, "string", "pl_redraw");
        continueResId = PatternLockUtils.getResID(this, "string", "pl_continue");
        confirmResId = PatternLockUtils.getResID(this, "string", "pl_confirm");
        drawPatternResId = PatternLockUtils.getResID(this, "string", "pl_draw_pattern");
        confirmPatternResId = PatternLockUtils.getResID(this, "string", "pl_confirm_pattern");
        tooShortResId = PatternLockUtils.getResID(this, "string", "pl_pattern_too_short");
        recordedResId = PatternLockUtils.getResID(this, "string", "pl_pattern_recorded");
        wrongPatternResId = PatternLockUtils.getResID(this, "string", "pl_wrong_pattern");
        confirmedResId = PatternLockUtils.getResID(this, "string", "pl_pattern_confirmed");
        recordingResId = PatternLockUtils.getResID(this, "string", "pl_recording_pattern");

        // Content View Init
        int layoutResID = PatternLockUtils.getResID(this, "layout",
                "activity_pattern_corp_certificate_layout");
        // A result of zero or less means no layout with the first name exists, so the second name
        // is tried.
        if (layoutResID <= 0) {
            layoutResID = PatternLockUtils.getResID(this, "layout",
                    "activity_pattern_corp_certificate");
        }
        this.setContentView(layoutResID);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        messageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_message_text"));
        guideText = (TextView) findViewById(PatternLockUtils.getResID(this, "id",
                "txt_setting_auth_pattern"));
        subMessageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_sub_message_text"));
        // Hidden until setErrorMessage shows text; INVISIBLE keeps its space in the layout, so the
        // pattern view does not shift.
        subMessageText.setVisibility(View.INVISIBLE);
        patternView = (PatternCorpView) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_pattern"));
        buttonContainer = (LinearLayout) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_button_container"));
        leftButton = (Button) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_left_button"));
        rightButton = (Button) findViewById(PatternLockUtils.getResID(this, "id",
                "pl_right_button"));

        minLength = getMinPatternLength();

        patternView.setOnPatternListener(this);

        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleLeftButton(PatternCorpCertificateActivity.this);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRightButton(PatternCorpCertificateActivity.this);
            }
        });

        // initFromIntent must run before updateButtons, which reads type and firstPattern to pick
        // texts and button visibility.
        initFromIntent();
        updateButtons();
    }

    /**
     * Reads the listener and the request type from the Intent.
     */
    private void initFromIntent() {
    	listener = HAuthCorpInterface.getInstance(this).getPatternCorpCertificateListener();
        // Defaults to 8, the two-drawing flow, when the Intent carries no type.
        type = getIntent().getIntExtra("type", 8);
    }

    @Override
    public void postClearPatternRunnable() {
        // Removing any pending clear first means repeated calls restart the 300 ms wait instead of
        // stacking several clears.
        cancelClearRunnable();
        patternView.postDelayed(clearRunnable, 300);
        // Refreshes the guide text, so the type 8 flow shows the repeat prompt once firstPattern
        // is set.
        updateButtons();
    }

    @Override
    public void setErrorMessage(String message) {
        // Callers clear the bar by passing an empty string; hiding it does not count as an error.
        if (message.equals("")) {
            subMessageText.setVisibility(View.INVISIBLE);
        } else {
            subMessageText.setBackground(getResources().getDrawable(R.drawable.bg_noti_toast_1line));
            subMessageText.setVisibility(View.VISIBLE);
            subMessageText.setText(message);
            // Too-short drawings and mismatched drawings both increment this count.
            errorCount++;
            if(errorCount == 5){
                // Fires once, on the fifth error; skipped when no listener is set.
                if (listener != null) {
                    listener.errorWithPatternView(this, 4511, this.type);
                }
            }
        }
    }

    private void setMessage(String message) {
        messageText.setText(message);
    }

    private void showGuide(String guideMsg, String msg) {
    	setGuideText(guideMsg);
        setMessage(msg);
    }

    private void setGuideText(String msg) {
    	guideText.setText(msg);
    }

    /**
     * Sets the guide text, the message text and the right-button visibility for the current type.
     * For type 14 or any other unlisted value it returns early and leaves them as they are.
     */
    private void updateButtons() {
        int rightButtonVisibility;

        switch (type) {
            case 6:
            case 7:
                showGuide(getResources().getString(R.string.pattern_certificate_corp), getResources().getString(R.string.pattern_setting_guide_msg_3));
                rightButtonVisibility = View.VISIBLE;
                break;
            case 8:
                // Before the first drawing the first guide message is shown; afterwards the second
                // one asks for the repeat.
                if (firstPattern == null) {
                    showGuide(getResources().getString(R.string.pattern_setting_corp), getResources().getString(R.string.pattern_setting_guide_msg_1));
                } else {
                    showGuide(getResources().getString(R.string.pattern_setting_corp), getResources().getString(R.string.pattern_setting_guide_msg_2));
                }

                // The type 8 flow has no right button, so back and the left button are the only
                // ways out.
                rightButtonVisibility = View.GONE;
                break;

            case 11:
                showGuide(getResources().getString(R.string.pattern_certificate_corp), getResources().getString(R.string.pattern_setting_guide_msg_3));
                rightButtonVisibility = View.VISIBLE;
                break;
            default:
                return;
        }


        rightButton.setVisibility(rightButtonVisibility);
    }

    /**
     * Public and non-final, so a subclass can change the threshold; onCreate reads it only once.
     */
    public int getMinPatternLength() {
        return 5;
    }

    public void cancelClearRunnable() {
        patternView.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternDetected(List<PatternCorpView.PatternPoint> newPattern) {
    	
    	LogUtil.d("onPatternDetected() => newPattern.toString() " + newPattern.toString());
    	
        switch (type) {
            case 8:
                // Registration: the pattern is drawn twice and both drawings must match
                if (firstPattern == null) {
                    // Example: with minLength 5, a 4-point drawing is rejected as too short and a
                    // 5-point drawing is stored.
                    if (newPattern.size() >= minLength) {
                        setErrorMessage("");
                        // The drawing is copied into a new list, so the stored copy is independent
                        // of the list object the view passed in.
                        firstPattern = new ArrayList<PatternCorpView.PatternPoint>(newPattern);
                    } else {
                        setErrorMessage(getResources().getString(R.string.pl_pattern_too_short));
                    }
                    // Both branches clear the grid after the delay, so the second drawing starts
                    // on an empty grid.
                    postClearPatternRunnable();
                } else {
                    // Wrapping newPattern in an ArrayList makes List.equals compare the two
                    // drawings element by element and in order, using PatternPoint's own equals.
                    if (firstPattern.equals(new ArrayList<PatternCorpView.PatternPoint>(newPattern))) {
                        setErrorMessage("");
                        if (listener != null) {
                        	// The listener receives the pattern's toString form. The activity does
                        	// not finish itself here.
                        	listener.doneInputActionWithPatternView(this, newPattern.toString(), type);
                        }
                    } else {
                        setErrorMessage(getResources().getString(R.string.pl_wrong_pattern));
                        postClearPatternRunnable();
                    }
                }
                break;
            case 6:
            case 7:
            case 11:
            case 14:
                // These types accept the first drawing as it is, with no length check and no
                // repeat.
                if (listener != null) {
                	listener.doneInputActionWithPatternView(this, newPattern.toString(), type);
                }
                break;
        }
    }

    @Override
    public void onPatternStart() {
        // Starting a new drawing hides any error and stops a pending clear that would otherwise
        // wipe the stroke in progress.
        setErrorMessage("");
        cancelClearRunnable();
    }

    @Override
    public void onPatternCleared() {
    	LogUtil.d("onPatternCleared()");
        // Prevents a queued clear from firing on a view that is already empty or is about to take
        // a new drawing.
        cancelClearRunnable();
    }

    @Override
    public void onPatternCellAdded(List<PatternCorpView.PatternPoint> newPattern) {
    	LogUtil.d("onPatternCellAdded() => " + newPattern.toString());
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

	@Override
	public void finishActivity() {
		finish();		
	}
	
	@Override
	public void onBackPressed() {
		// With a listener, back only reports a cancel with false and leaves closing the activity
		// to the listener.
		if (listener != null) {
			listener.cancelActionWithPatternView(this, type, false);
		} else {
			super.onBackPressed();
		}
	}
}
