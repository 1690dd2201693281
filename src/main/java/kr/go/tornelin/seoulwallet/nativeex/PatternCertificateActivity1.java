/*
 * Runs a pattern-lock screen in one of two modes, chosen by the "type" extra. Types 6, 7, 11 and
 * 14 pass each drawn pattern straight to a PatternCertificateListener. Type 8 asks for a pattern
 * twice: the first attempt of at least five cells is stored and the second must match it.
 * PatternView1 reports drawing through the OnPatternListener callbacks; this class updates texts
 * and buttons and clears the grid 300 ms later with a posted Runnable. The listener from
 * HAuthInterface receives done, cancel and error events.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
import com.ixrotia.auth.library.personal.activity.PatternCertificateHandler;
import com.ixrotia.auth.library.personal.listener.PatternCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;

import java.util.ArrayList;
import java.util.List;

public class PatternCertificateActivity1 extends HAuthBaseActivity implements PatternCertificateHandler, PatternView1.OnPatternListener {

    /**
     * Looked up by name at runtime; onCreate falls back to activity_pattern_certificate when the
     * lookup yields 0 or less.
     */
    public static final String LAYOUT_RES_NAME = "activity_pattern_certificate_layout";
    /**
     * Static, so each onCreate overwrites these ids by name lookup and all instances share them.
     */
    public static int CANCEL_RES_ID;
    public static int REDRAW_RES_ID;
    public static int CONTINUE_RES_ID;
    public static int CONFIRM_RES_ID;
    public static int DRAW_PATTERN_RES_ID;
    public static int CONFIRM_PATTERN_RES_ID;
    public static int TOO_SHORT_RES_ID;
    public static int RECORDED_RES_ID;
    public static int WRONG_PATTERN_RES_ID;
    public static int CONFIRMED_RES_ID;
    public static int RECORDING_RES_ID;
    public static final int DEFAULT_TIMEOUT = 1000;
    public static final int PATTERN_SIZE_LIMIT = 5;
    public PatternCertificateListener listener;
    public TextView messageText;
    public TextView subMessageText;
    public TextView authPatternText;
    public TextView footerText;
    public PatternView1 patternView;
    public LinearLayout buttonContainer;
    public Button leftButton;
    public Button rightButton;
    public int minPatternSize;
    /**
     * Modes 6, 7, 11 and 14 hand patterns to the listener, and mode 8 registers and confirms one.
     * Other values make updateButtons, cancelAction and onPatternDetected do nothing.
     */
    public int type;
    /**
     * Counts non-empty error messages outside mode 8. The listener error fires only when the count
     * equals exactly 5, not on later errors.
     */
    public int errorCount = 0;

    /**
     * 패턴 입력 메시지 영역에 메시지(텍스트)를 보여줌
     *
     * @param message Message String
     */
    private void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * 패턴 입력 영역에 메시지(텍스트)를 보여줌
     *
     * @param subMessage Message String
     */
    private void setSubMessage(String subMessage) {
        authPatternText.setText(subMessage);
    }

    /**
     * The first argument goes to authPatternText and the second to messageText.
     */
    private void setTexts(String subMessage, String message) {
        setSubMessage(subMessage);
        setMessage(message);
    }

    /**
     * Modes 6/7/11/14 show the certificate texts with a visible right button. Mode 8 shows guide 1
     * and hides that button until a first pattern is saved, then shows guide 2 and a retry button.
     * It runs after every scheduled clear, so it follows savedPattern.
     */
    private void updateButtons() {
        switch (type) {
            case 6:
            case 7:
            case 11:
            case 14: {
                setTexts(getResources().getString(R.string.pattern_certificate), getResources().getString(R.string.pattern_setting_guide_msg_3));
                rightButton.setText(getResources().getString(R.string.another_cert_celect));//다른 인증서 선택
                rightButton.setVisibility(View.VISIBLE); //표시
            }
            break;

            case 8:
            if (savedPattern == null) {
                setTexts(getResources().getString(R.string.pattern_setting), getResources().getString(R.string.pattern_setting_guide_msg_1));
                rightButton.setVisibility(View.GONE);//숨김
            } else {
                setTexts(getResources().getString(R.string.pattern_setting), getResources().getString(R.string.pattern_setting_guide_msg_2));
                rightButton.setText(getResources().getString(R.string.retry));//다시입력
                rightButton.setVisibility(View.VISIBLE);//표시
            }
            break;
        }
    }


    /**
     * Returns the constant 5, which onCreate copies into minPatternSize once.
     */
    public int getMinPatternSize() {
        return 5;
    }

    @Override
    public void postClearPatternRunnable() {
        cancelClearPattern();
        patternView.postDelayed(clearPatternRunnable, 300L);
        updateButtons();
    }

    public void cancelClearPattern() {
        patternView.removeCallbacks(clearPatternRunnable);
    }

    private void initFromIntent() {
        // The listener may be null. Type defaults to 8 when the extra is missing.
        listener = HAuthInterface.getInstance(this).getPatternCertificateListener();
        type = getIntent().getIntExtra("type", 8);
        updateButtons();
    }

    /**
     * Routes the left button through onBackPressed so it gets the same listener cancel.
     */
    public final void goBack() {
        onBackPressed();
    }

    /**
     * In mode 8, the right button drops the first pattern and clears message and grid, restarting
     * registration. In the other modes it reports a cancel with true, whereas back sends false.
     */
    public final void cancelAction() {
        switch (type) {
            case 8:
                setErrorMessage("");
                savedPattern = null;
                postClearPatternRunnable();
                break;

            case 6:
            case 7:
            case 11:
            case 14:
                if (listener != null) {
                    listener.cancelActionWithPatternView(this, type, true);
                }
                break;
        }
    }

    public final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.cancelActionWithPatternView(this, type, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must precede content inflation, so it comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        CANCEL_RES_ID = PatternLockUtils.getResID(this, "string", "pl_cancel");
        REDRAW_RES_ID = PatternLockUtils.getResID(this, "string", "pl_redraw");
        CONTINUE_RES_ID = PatternLockUtils.getResID(this, "string", "pl_continue");
        CONFIRM_RES_ID = PatternLockUtils.getResID(this, "string", "pl_confirm");
        DRAW_PATTERN_RES_ID = PatternLockUtils.getResID(this, "string", "pl_draw_pattern");
        CONFIRM_PATTERN_RES_ID = PatternLockUtils.getResID(this, "string", "pl_confirm_pattern");

        TOO_SHORT_RES_ID = PatternLockUtils.getResID(this, "string", "pl_pattern_too_short");
        RECORDED_RES_ID = PatternLockUtils.getResID(this, "string", "pl_pattern_recorded");
        WRONG_PATTERN_RES_ID = PatternLockUtils.getResID(this, "string", "pl_wrong_pattern");
        CONFIRMED_RES_ID = PatternLockUtils.getResID(this, "string", "pl_pattern_confirmed");
        RECORDING_RES_ID = PatternLockUtils.getResID(this, "string", "pl_recording_pattern");

        int layoutId = PatternLockUtils.getResID(this, "layout", LAYOUT_RES_NAME);
        if (layoutId <= 0) {
            layoutId = PatternLockUtils.getResID(this, "layout", "activity_pattern_certificate");
        }
        setContentView(layoutId);

        messageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id", "pl_message_text"));
        authPatternText = (TextView) findViewById(PatternLockUtils.getResID(this, "id", "txt_setting_auth_pattern"));

        subMessageText = (TextView) findViewById(PatternLockUtils.getResID(this, "id", "pl_sub_message_text"));
        // Hidden at start; setErrorMessage shows and hides it.
        subMessageText.setVisibility(View.INVISIBLE);
        patternView = (PatternView1) findViewById(PatternLockUtils.getResID(this, "id", "pl_pattern"));
        buttonContainer = (LinearLayout) findViewById(PatternLockUtils.getResID(this, "id", "pl_button_container"));
        leftButton = (Button) findViewById(PatternLockUtils.getResID(this, "id", "pl_left_button"));
        rightButton = (Button) findViewById(PatternLockUtils.getResID(this, "id", "pl_right_button"));
        minPatternSize = getMinPatternSize();

        patternView.setOnPatternListener(this);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PatternCertificateActivity1.this.cancelAction();
            }
        });

        // Runs last because updateButtons writes to the buttons and text views resolved above.
        initFromIntent();
    }

    /**
     * Null means no first mode-8 pattern is recorded yet; otherwise it holds a copy of that
     * pattern.
     */
    public List<PatternView1.Cell> savedPattern = null;

    /**
     * The viewing pattern is cleared.
     * The view is completely unlocked and ready for another pattern by the user.
     */
    @Override
    public void onPatternCleared() {
        LogUtil.d("onPatternCleared()");
        cancelClearPattern();


    }

    /**
     * A new pattern has begun.
     */
    @Override
    public void onPatternStart() {
        // Cancels a clear left over from the previous attempt so it cannot wipe the pattern being
        // drawn now.
        setErrorMessage("");

        cancelClearPattern();
    }


    /**
     * Called with the pattern is complete and valid.
     * The pattern is valid if it has been added in any order, but each cell is added only once.
     *
     * @param newPattern The pattern.
     */
    @Override
    public void onPatternDetected(List<PatternView1.Cell> newPattern) {

        LogUtil.d("onPatternDetected() => newPattern.toString() " + newPattern.toString());

        // Mode 8 trace: 4 cells gives too-short, savedPattern stays null, and the grid clears. 5
        // cells are copied and the grid clears. The same 5 again goes to the listener, returning
        // before a clear. A different pattern shows wrong-pattern and clears, keeping
        // savedPattern.
        switch (type) {
            case 6:
            case 7:
            case 11:
            case 14: {
                if (listener == null) {
                    return;
                }
                // The list's toString is the pattern string the listener receives.
                listener.doneInputActionWithPatternView(this, newPattern.toString(), type);
            }
            break;

            case 8:
                if (savedPattern == null) {

                    if (newPattern.size() >= minPatternSize) {
                        setErrorMessage("");
                        savedPattern = new ArrayList<PatternView1.Cell>(newPattern);
                    } else {
                        setErrorMessage(getResources().getString(R.string.pl_pattern_too_short));
                    }

                } else {
                    List<PatternView1.Cell> confirmedPattern = new ArrayList<PatternView1.Cell>(newPattern);
                    // List.equals compares element by element in order using Cell's equals, so the
                    // same cells in another order do not match.
                    if (savedPattern.equals(confirmedPattern)) {
                        setErrorMessage("");

                        if (listener != null) {
                            listener.doneInputActionWithPatternView(this, newPattern.toString(), type);
                        }
                        // Returning here skips postClearPatternRunnable, leaving the confirmed
                        // pattern drawn.
                        return;
                    } else {
                        setErrorMessage(getResources().getString(R.string.pl_wrong_pattern));
                    }
                }

                postClearPatternRunnable();
                break;
        }
    }

    /**
     * The user is actually making a pattern. Called for each added cell.
     *
     * @param pattern The pattern so far.
     */
    @Override
    public void onPatternCellAdded(List<PatternView1.Cell> pattern) {
        LogUtil.d("onPatternCellAdded() => " + pattern.toString());
    }


    @Override
    public void setErrorMessage(String errorMessage) {

        // An empty message hides the error line; anything else shows it and, outside mode 8,
        // counts toward the limit.
        if (errorMessage.equals("")) {
            subMessageText.setVisibility(View.INVISIBLE);
        } else {
            subMessageText.setVisibility(View.VISIBLE);
            subMessageText.setText(errorMessage);

            if (type != 8) {
                errorCount++;
                if (errorCount == 5) {
                    // The fifth counted error reports code 2511 with the current type.
                    listener.errorWithPatternView(this, (int) 2511, type);
                }
            }
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
