/*
 * Collects a six-digit PIN through six dots and two keypads, then hands the finished entry to the
 * PinCertificateListener registered with HAuthInterface. onCreate reads the type from the intent,
 * uses a custom layout when one exists, and binds the views. Each key tap goes through appendDigit
 * and onDigitAdded, which fill dots and swap pads. At six digits, types 1 and 9 run the two-pass
 * confirmation in confirmPin, while the other listed types pass the PIN straight to the listener.
 * resetPinNumber clears the entry and re-runs refreshTitle, whose texts and retry button depend on
 * the type and on whether a first PIN is already held.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.listener.PinCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PIN 번호 입력 인증 Activity.
 */
public class PinCertificateActivity extends HAuthBaseActivity implements PinCertificateHandler, View.OnClickListener {

    /**
     * Set to this in onCreate; instanceOf returns it to the lockout alert's click callback.
     */
    public PinCertificateActivity instance;
    // auth type
    public int authType;
    //  인증 listener
    public PinCertificateListener pinCertListener;
    // 입력한 pin 리스트
    public ArrayList<String> enteredDigits;
    //=======================pin========================
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4, pinDot5, pinDot6;
    /**
     * Dots in on-screen order, so index n shows whether digit n+1 has been entered; bindViews adds
     * all six, and the add and delete paths index into it by digit count.
     */
    public ArrayList<ImageView> pinDots;
    /**
     * The retry button's label and visibility are rewritten by every refreshTitle call, so its
     * meaning changes with type and entry stage.
     */
    public Button cancelButton, retryButton;
    // 뷰 접근성 처리
    public String contentDescription;
    /**
     * Its content description is rewritten with the current digit count on every add and delete,
     * for accessibility readers.
     */
    public LinearLayout pinInputLayout;
    // 인증 타이틀 , 메시지
    public TextView errorText, titleText, guideText;
    // 숫자 패드
    public LinearLayout numberPad, characterPad; // custom keyboard
    // 첫번째 입력한 핀번호
    public String firstPinNumber;
    // 에러 회수
    public int errorCount = 0;

    /**
     * The type must be loaded before bindViews, because bindViews ends in refreshTitle, which
     * branches on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        loadAuthParams();
        // 커스텀 레이아웃이 있으면 우선 사용
        int resID = PatternLockUtils.getResID(this, "layout", "activity_pin_certificate_layout");
        // getResID returning 0 or less means no custom layout exists in the host package, so the
        // bundled layout is used.
        setContentView(resID <= 0 ? R.layout.activity_pin_certificate : resID);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // bind view
        bindViews();
    }

    /**
     * The type defaults to 1, the two-pass PIN setup, when the intent carries no "type" extra.
     */
    private void loadAuthParams() {
        pinCertListener = HAuthInterface.getInstance(this).getPinCertListener();
        Intent theIntent = getIntent();
        int authType = theIntent.getIntExtra("type", 1);
        setType(authType);
    }

    /**
     * A result carrying data is passed on as RESULT_OK and this screen closes; a result whose data
     * is null leaves it open whatever its resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void setType(int type) {
        this.authType = type;
    }

    @Override
    public int getType() {
        return authType;
    }

    /**
     * An empty string only hides the error line. Any other text is shown and increments
     * errorCount, so the clearing call appendDigit makes on every key never counts as an error.
     */
    @Override
    public void setErrorMessage(String errMsg) {
        if ("".equals(errMsg)) {
            errorText.setVisibility(TextView.INVISIBLE);
        } else {
            errorText.setVisibility(TextView.VISIBLE);
            errorText.setText(errMsg);
            errorCount++;
        }
    }


    /**
     * Must run after setContentView, since every lookup targets the inflated layout. It starts
     * with an empty entry, so the description reports a count of 0. It hides the error line, shows
     * the number pad, and ends with refreshTitle, which needs the title, guide and retry views
     * bound above.
     */
    private void bindViews() {
        enteredDigits = new ArrayList<String>();
        pinDots = new ArrayList<ImageView>();
        titleText = findViewById(R.id.txt_setting_auth_pin);
        guideText = findViewById(R.id.txt_setting_auth_pin_guide);

        pinInputLayout = (LinearLayout) findViewById(R.id.pin_input);
        contentDescription = String.format(getResources().getString(R.string.check_pin_num), enteredDigits.size());
        pinInputLayout.setContentDescription(contentDescription);     // 뷰 접근성 처리

        pinDot1 = (ImageView) findViewById(R.id.img_pin_input_1);
        pinDots.add(pinDot1);
        pinDot2 = (ImageView) findViewById(R.id.img_pin_input_2);
        pinDots.add(pinDot2);
        pinDot3 = (ImageView) findViewById(R.id.img_pin_input_3);
        pinDots.add(pinDot3);
        pinDot4 = (ImageView) findViewById(R.id.img_pin_input_4);
        pinDots.add(pinDot4);
        pinDot5 = (ImageView) findViewById(R.id.img_pin_input_5);
        pinDots.add(pinDot5);
        pinDot6 = (ImageView) findViewById(R.id.img_pin_input_6);
        pinDots.add(pinDot6);

        errorText = (TextView) findViewById(R.id.txt_err_msg);
        errorText.setVisibility(TextView.INVISIBLE);

        cancelButton = (Button) findViewById(R.id.btn_pin_input_cancel);
        cancelButton.setOnClickListener(this);

        retryButton = (Button) findViewById(R.id.btn_pin_input_retry);
        retryButton.setOnClickListener(this);

        numberPad = (LinearLayout) findViewById(R.id.view_number_pad);
        numberPad.setVisibility(View.VISIBLE);
        characterPad = (LinearLayout) findViewById(R.id.view_character_pad);
        characterPad.setVisibility(View.GONE);

        refreshTitle();
    }

    /**
     * Only the cancel and retry buttons are routed here; keypad keys reach onClickContentKey and
     * onClickDelKey, which are not registered in this class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pin_input_cancel) {
            handleCancel();
        } else if (v.getId() == R.id.btn_pin_input_retry) {
            handleRetry();
        }
    }

    /**
     * Types 1 and 9 show the first-entry texts and hide retry until firstPinNumber holds a value,
     * then the confirm texts with a visible retry button. Types 6, 7, 11, 13 and 14 show retry
     * only when getCertificateAuthType reports code 0 and result 1 or 2. Any other code or result,
     * or a missing key, hides it. Types 8 and 10 always hide it; other types change nothing.
     */
    private void refreshTitle() {
        switch (authType) {
            case 1:
            case 9:
                if (firstPinNumber == null || firstPinNumber.equals("")) {
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number), getResources().getString(R.string.title_setting_pin_number_guide));
                    setRetryButton(View.GONE, "");
                } else {
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_2), getResources().getString(R.string.title_setting_pin_number_guide_2));
                    setRetryButton(View.VISIBLE, getResources().getString(R.string.retry));
                }
                break;

            case 6:
            case 7:
            case 11:
            case 13:
            case 14:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_4), getResources().getString(R.string.title_setting_pin_number_guide_3));
                JSONObject authTypeJson;
                try {
                    authTypeJson = HAuthInterface.getInstance(mContext).getCertificateAuthType();
                    int result = authTypeJson.getInt("result");
                    int code = authTypeJson.getInt("code");
                    if (code == 0) {
                        if (result == 2 || result == 1) {
                            setRetryButton(View.VISIBLE, getResources().getString(R.string.another_cert_celect));
                        } else {
                            setRetryButton(View.GONE, "");
                        }
                    } else {
                        setRetryButton(View.GONE, "");
                    }
                } catch (JSONException e) {
                    setRetryButton(View.GONE, "");
                }
                break;
            case 8:
            case 10:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_3), getResources().getString(R.string.title_setting_pin_number_guide_3));
                setRetryButton(View.GONE, "");
                break;

            default:
                break;

        }
    }

    /**
     * 비밀번호 확인 [ 처음 입력한 비밀번호와 지금 입력한 비밀번호 unit check. ]
     */
    private void confirmPin(String pinNumber) {
        // The first call stores the PIN and clears the dots, and the title refresh then switches
        // to the confirm texts. Example: 123456 followed by 123456 reaches the listener. 123456
        // followed by 654321 shows the mismatch error and clears the dots but keeps 123456, so the
        // next entry is compared with it again.
        if (firstPinNumber == null || firstPinNumber.equals("")) {
            // 첫번째 받은 핀넘버.
            firstPinNumber = pinNumber;
            resetPinNumber();
        } else if (pinNumber.equals(firstPinNumber)) { // confirmed.
            if (pinCertListener != null) {
                pinCertListener.doneInputWithPinCertificate(this, pinNumber, authType);
            }
        } else { // 2회 체크했는데도 비밀번호가 다르다.
            setErrorMessage("핀번호가 맞지 않습니다");
            resetPinNumber();
        }
    }

    /**
     * 핀번호 초기화
     */
    @Override
    public void resetPinNumber() {
        // Empties the entry, returns all six dots to the empty image and shows the number pad. The
        // title refresh is what moves types 1 and 9 between the first-entry and confirm texts.
        enteredDigits.clear();
        for (ImageView dot : pinDots) {
            dot.setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n , null));
        }
        showNumberPad();
        refreshTitle();
    }

    /**
     * Cancel behaves exactly like the back key, so the listener's cancel callback runs when one is
     * set.
     */
    private void handleCancel() {
        onBackPressed();
    }

    /**
     * For types 6, 7, 11, 13 and 14, the type and the stored "oriDoc" preference are written back
     * first. Then result 1 opens the fingerprint screen, 2 the pattern screen, and any other
     * result or a non-zero code reopens the PIN screen, after which this one finishes. A missing
     * JSON key skips both the move and the finish. For types 1 and 9, retry restarts setup only
     * once a first PIN is held.
     */
    private void handleRetry() {
        switch (authType) {
            case 11:
            case 6:
            case 7:
            case 13:
            case 14:

                JSONObject jsonObj = HAuthInterface.getInstance(mContext).getCertificateAuthType();
                String oriDoc = PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");
                try {
                    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", authType);
                    PreferenceUtils.setStringPreference(mContext, "oriDoc", oriDoc);
                    if (jsonObj.getInt("code") == 0) {
                        switch (jsonObj.getInt("result")) {
                            default:
                                HAuthInterface.getInstance(mContext).moveActivity(PinCertificateActivity.class, authType);
                                break;
                            case 1:
                                HAuthInterface.getInstance(mContext).moveActivity(FingerprintCertificateActivity.class, authType);
                                break;
                            case 2:
                                HAuthInterface.getInstance(mContext).moveActivity(PatternCertificateActivity.class, authType);
                                break;
                        }
                    } else {
                        HAuthInterface.getInstance(mContext).moveActivity(PinCertificateActivity.class, authType);
                    }

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            case 9:
                if (firstPinNumber != null && !firstPinNumber.equals("")) {
                    // Empty counts as unset, like null, because confirmPin and refreshTitle test
                    // for both.
                    firstPinNumber = "";
                    resetPinNumber();
                }
                break;
        }
    }

    public final void setTitleText(String text) {
        titleText.setText(text);
    }

    private void setTitleAndGuide(String title, String guide) {
        setTitleText(title);
        setGuideText(guide);
    }

    public final void setGuideText(String text) {
        guideText.setText(text);
    }

    public final void setRetryButton(int visibility, String txt) {
        retryButton.setText(txt);
        retryButton.setVisibility(visibility);
    }

    /**
     * The tapped key's visible label becomes the digit, so the view must be a TextView (a Button
     * qualifies) or the cast fails.
     */
    public void onClickContentKey(View v) {
        TextView key = (TextView) v;
        appendDigit(key.getText().toString());
    }

    public void onClickDelKey(View v) {
        deleteLastDigit();
    }


    /**
     * Clears any error first, even when the key is then ignored. Empty text or a seventh key is
     * dropped, so the list never exceeds six entries.
     */
    private void appendDigit(String text) {
        setErrorMessage(""); //번호 입력시 에러 메세지 초기화
        if (text == null || "".equals(text) || enteredDigits.size() >= 6) {
            LogUtil.d("6자리 모두 입력 됬습니다. => " + enteredDigits.toString());
            return;
        }
        enteredDigits.add(text);
        onDigitAdded();
    }

    /**
     * Does nothing on an empty entry. The removed digit's index equals the new count, so it is
     * reused for the description. Example: with 5 digits, dot 4 is emptied, the count becomes 4
     * and the number pad returns. With 6 digits, the count becomes 5 and the character pad stays.
     */
    private void deleteLastDigit() {
        if (enteredDigits.size() > 0) {
            int index = enteredDigits.size() - 1;
            // enteredDigit의 해당 자리의 dot를 빈원으로
            pinDots.get(index).setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n , null));
            // 리스트의 끝 삭제
            enteredDigits.remove(index);
            // 뷰 접근성 처리
            contentDescription = String.format(getResources().getString(R.string.check_pin_num), index);
            pinInputLayout.setContentDescription(contentDescription);
            // Same threshold as onDigitAdded: up to four digits use the number pad, five or six
            // the character pad.
            if(enteredDigits.size() <= 4){
                showNumberPad();
            } else {
                showCharacterPad();
            }
        }
    }

    /**
     * Runs right after an add, so the count is at least 1 and dot count-1 belongs to the new
     * digit. From the fifth digit on, the character pad replaces the number pad. At six digits the
     * list is joined by StringUtil.getListToString and dispatched by type; other types stop with
     * the dots full.
     */
    private void onDigitAdded() {
        int index = enteredDigits.size();
        // 뷰 접근성 처리
        contentDescription = String.format(getResources().getString(R.string.check_pin_num), index);
        pinInputLayout.setContentDescription(contentDescription);
        //enteredDigit의 해당 자리의 dot를 검은원으로
        pinDots.get(index - 1).setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_p , null));
        if (enteredDigits.size() < 5) {
            showNumberPad();
        } else {
            showCharacterPad();
        }
        //enteredDigit 6자리 (컨펌까지 마지막 자리)
        if (6 == enteredDigits.size()) {
            // The entry is not cleared here, so until something calls resetPinNumber or a digit is
            // deleted, appendDigit ignores further keys.
            String listToString = StringUtil.getListToString(enteredDigits);
            switch (authType) {
                // 핀번호 입력폼
                case 1:
                    confirmPin(listToString);
                    break;
                // 단순 핀번호 입력폼
                case 9:
                    confirmPin(listToString);
                    break;
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 13:
                case 14:
                    if (pinCertListener != null)
                        pinCertListener.doneInputWithPinCertificate(this, listToString, authType);
                    break;

                default:
                    break;
            }
        }
    }

    private void showCharacterPad() {
        numberPad.setVisibility(View.GONE);
        characterPad.setVisibility(View.VISIBLE);
    }

    private void showNumberPad() {
        numberPad.setVisibility(View.VISIBLE);
        characterPad.setVisibility(View.GONE);
    }

    /**
     * Shows a one-button alert titled for the error-count limit; pressing its button reports
     * errorWithPinCertificate to the listener with this screen.
     */
    @Override
    public void doCertDestroy() {
        // 일정 회수 이상 오류가 났을 경우 알림 표시 후 오류 처리.
        showOneButtonAlert(this, getResources().getString(R.string.title_pin_error_count_5_over), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 5회이상 ERROR 인경우 이벤트 처리.
                PinCertificateActivity.listenerOf(PinCertificateActivity.this).errorWithPinCertificate(instanceOf(PinCertificateActivity.this));
            }
        });
    }

    /**
     * Static accessors that the alert's anonymous click listener uses to reach this activity's
     * listener and stored instance.
     */
    public static PinCertificateListener listenerOf(PinCertificateActivity activity) {
        return activity.pinCertListener;
    }

    public static PinCertificateActivity instanceOf(PinCertificateActivity activity) {
        return activity.instance;
    }

    /**
     * Exposes finish() through PinCertificateHandler so code outside the activity can close it.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * With a listener set, back only reports a cancel with the current type and does not close the
     * screen here. Without one, the default back handling finishes it.
     */
    @Override
    public void onBackPressed() {
        if (pinCertListener != null) {
            pinCertListener.cancelWithPinCertificate(this, authType);
        } else {
            super.onBackPressed();
        }
    }
}
