/*
 * A PIN entry screen that collects up to six key presses, mirrors each one onto six dot images and
 * an accessibility description, and acts once six are in. For types 1 and 9 it runs an
 * enter-then-confirm flow; for types 6, 7, 8, 10, 11, 13 and 14 it hands the entered string to the
 * PIN listener from HAuthInterface. onCreate reads the type and listener first, then sets the
 * layout, so that initViews can bind views and refreshView can pick the titles, guide text and
 * retry button for that type. The "oldpin" user setting switches the sixth character to the
 * character pad. Retry either clears the first PIN or, for verification types, redirects to the
 * pattern, fingerprint or PIN activity chosen from the stored auth type.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.personal.activity.FingerprintCertificateActivity;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
import com.ixrotia.auth.library.personal.activity.PatternCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PinCertificateActivity;
import com.ixrotia.auth.library.personal.activity.PinCertificateHandler;
import com.ixrotia.auth.library.personal.listener.PinCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import kr.go.tornelin.seoulwallet.R;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 보안 핀 입력 액티비티
 */
public class CustomPinCertificateActivity extends HAuthBaseActivity implements PinCertificateHandler, View.OnClickListener {

    /**
     * Self reference set in onCreate, so the anonymous alert listener in doCertDestroy can pass
     * the activity, because `this` there is the click listener.
     */
    public CustomPinCertificateActivity activity = null;
    public PinCertificateListener pinListener = null;

    /**
     * Screen mode from the intent extra, default 1; it selects the titles in refreshView and what
     * happens at six digits in onPinChanged.
     */
    public int type;
    /**
     * True when the "oldpin" user config equals "Y" in any case; it enables the character pad for
     * the sixth character, but refreshView forces it false for types 1 and 9.
     */
    public boolean oldPinFlag = false;

    public TextView pinTitleText = null;

    /**
     * Index i is the dot for the (i+1)th digit; onPinChanged and deleteDigit index it by the digit
     * count, so the order of the adds in initViews must match the on-screen dots.
     */
    public ArrayList<ImageView> pinDotImages = null;
    public ImageView pinDot1 = null;
    public ImageView pinDot2 = null;
    public ImageView pinDot3 = null;
    public ImageView pinDot4 = null;
    public ImageView pinDot5 = null;
    public ImageView pinDot6 = null;
    public ImageView pinPlusImage = null;

    /**
     * One entry per accepted key press, capped at six by addDigit.
     */
    public ArrayList<String> pinDigits = null;
    /**
     * Used only by types 1 and 9: null or empty means the first entry is pending; otherwise it
     * holds the first entry that the second must match.
     */
    public String firstPin = null;
    public String pinDescription = null;
    /**
     * Incremented by setErrorMessage for every non-empty message, including each confirmation
     * mismatch.
     */
    public int errorCount = 0;


    public TextView pinGuideText = null;
    public TextView pinSubGuideText = null;
    public TextView errorText = null;
    public Button retryButton = null;

    public Button cancelButton = null;

    public LinearLayout numberPadView = null;
    public LinearLayout characterPadView = null;
    public LinearLayout pinInputLayout = null;

    /**
     * Must run before initViews, because refreshView inside initViews switches on type; a missing
     * extra gives type 1.
     */
    public final void initFromIntent(){
        pinListener = HAuthInterface.getInstance(this).getPinCertListener();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
    }



    public final void initViews(){
        pinDigits = new ArrayList<String>();
        pinDotImages = new ArrayList<ImageView>();

        pinTitleText = (TextView) findViewById(R.id.txt_setting_auth_pin);
        pinGuideText = (TextView) findViewById(R.id.txt_setting_auth_pin_guide);

        pinInputLayout = (LinearLayout) findViewById(R.id.pin_input);
        // The description starts with a count of 0 because the digit list was just created.
        pinDescription = String.format(getResources().getString(R.string.check_pin_num), pinDigits.size());
        pinInputLayout.setContentDescription(pinDescription);

        pinDot1 = (ImageView) findViewById(R.id.img_pin_input_1);
        pinDotImages.add(pinDot1);
        pinDot2 = (ImageView) findViewById(R.id.img_pin_input_2);
        pinDotImages.add(pinDot2);
        pinDot3 = (ImageView) findViewById(R.id.img_pin_input_3);
        pinDotImages.add(pinDot3);
        pinDot4 = (ImageView) findViewById(R.id.img_pin_input_4);
        pinDotImages.add(pinDot4);
        pinDot5 = (ImageView) findViewById(R.id.img_pin_input_5);
        pinDotImages.add(pinDot5);
        pinDot6 = (ImageView) findViewById(R.id.img_pin_input_6);
        pinDotImages.add(pinDot6);
        pinPlusImage = (ImageView)findViewById(R.id.img_pin_input_plus);


        errorText = (TextView) findViewById(R.id.txt_err_msg);
        // INVISIBLE rather than GONE keeps the message's space in the layout, so showing an error
        // later does not shift the other views.
        errorText.setVisibility(View.INVISIBLE);

        pinSubGuideText = (TextView) findViewById(R.id.txt_setting_auth_pin_guide_2);

        cancelButton = (Button) findViewById(R.id.btn_pin_input_cancel);
        cancelButton.setOnClickListener(this);
        retryButton = (Button) findViewById(R.id.btn_pin_input_retry);
        retryButton.setOnClickListener(this);

        numberPadView = (LinearLayout) findViewById(R.id.view_number_pad);
        numberPadView.setVisibility(View.VISIBLE);
        characterPadView = (LinearLayout) findViewById(R.id.view_character_pad);
        characterPadView.setVisibility(View.GONE);

        // Called last because it writes into the views bound above.
        refreshView();
    }

    public final void retryCertification() {
        switch (type) {
            case 1:
            case 9:
                // Acts only in the confirmation stage: clearing firstPin and then resetting makes
                // refreshView show the first-entry titles again and hide this button.
                if (null != firstPin && !firstPin.equals("")) {
                    firstPin = "";
                    resetPinNumber();
                }
                break;
            case 6:
            case 7:
            case 11:
            case 13:
            case 14:
                // Verification types re-store the type and oriDoc preferences, then open another
                // activity for the same type and finish this one.
                JSONObject jsonObject = HAuthInterface.getInstance(mContext).getCertificateAuthType();
                String oriDoc = PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");
                try {
                    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", type);
                    PreferenceUtils.setStringPreference(mContext, "oriDoc", oriDoc);
                    // With code 0, result 2 opens the pattern screen, result 1 the fingerprint
                    // screen and any other value the PIN screen; a non-zero code always opens the
                    // PIN screen. A missing key throws JSONException, which is only printed, and
                    // this activity stays open.
                    int code = jsonObject.getInt("code");
                    if(code == 0) {
                        int useType = jsonObject.getInt("result");
                        if (useType == 2) {
                            HAuthInterface.getInstance(mContext).moveActivity(PatternCertificateActivity.class, type);
                        } else if (useType == 1) {
                            HAuthInterface.getInstance(mContext).moveActivity(FingerprintCertificateActivity.class, type);
                        } else {
                            HAuthInterface.getInstance(mContext).moveActivity(PinCertificateActivity.class, type);
                        }
                    }else{
                        HAuthInterface.getInstance(mContext).moveActivity(PinCertificateActivity.class, type);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 핀번호 확인
     *
     * @param secondInput
     */
    public final void confirmPin(String secondInput) {
        // The first complete entry is stored and the pad is reset for the confirmation. Example:
        // "123456" is stored; if the next entry is "123457", the error is shown and the digits are
        // cleared, but firstPin stays "123456", so the user retypes only the confirmation.
        if (null == firstPin || firstPin.equals("")) {
            firstPin = secondInput;
        } else {
            // On a match, the method returns before resetPinNumber, so the six filled dots stay on
            // screen while the listener handles the PIN.
            if (secondInput.equals(firstPin)) { // 확인될경우
                if (null != pinListener) {
                    pinListener.doneInputWithPinCertificate(this, secondInput, type);
                }
                return;
            } else {
                setErrorMessage("핀번호가 맞지 않습니다");
            }
        }
        resetPinNumber();
    }

    public final void setPinGuideText(String text){
        pinGuideText.setText(text);
    }

    /**
     * PIN번호 입력값 변환에 따른 UI 변화 부분
     */
    public final void onPinChanged() {
        new StringBuilder().append("setInputState flagOldPin : ").append(oldPinFlag).toString();

        int pinCount = pinDigits.size();
        // 입력값에 따른 표시부분 변경
        // 입력값이 1일경우 index 0에 약속된 핀색상을 세팅
        ImageView image = pinDotImages.get((pinCount - 1));
        image.setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_p, null));

        pinDescription = String.format(getResources().getString(R.string.check_pin_num), pinCount);
        pinInputLayout.setContentDescription(pinDescription);

        // With oldPinFlag, the fifth character makes the count 5, which is greater than 4, so the
        // character pad appears for the sixth; otherwise the number pad stays.
        if (oldPinFlag && pinDigits.size() > 4) {
            showCharacterPad();
        } else {
            showNumberPad();
        }

        // At six, the list is joined into one string; types not listed in the switch keep all six
        // digits, and addDigit then refuses more until a delete.
        if (6 == pinDigits.size()) {
            String userInputNumber = StringUtil.getListToString(pinDigits);
            switch (type) {
                case 1:
                case 9:
                    // 첫번째 번호 또는 두번째 번호
                    confirmPin(userInputNumber);
                    break;
                // 입력 갯수가 충족될경우 리스너 호출(Complete)
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 13:
                case 14:
                    if (null != pinListener) {
                        pinListener.doneInputWithPinCertificate(this, userInputNumber, type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 리트라이 버튼 show/hide 및 버튼 텍스트 설정
     *
     * @param visibility
     * @param buttonText
     */
    public final void setRetryButton(int visibility, String buttonText) {
        retryButton.setText(buttonText);
        retryButton.setVisibility(visibility);
    }


    public final void setTitleText(String title) {
        pinTitleText.setText(title);
    }

    public final void setTitleAndGuide(String title, String guide) {
        setTitleText(title);
        setPinGuideText(guide);
    }

    /**
     * 화면 변경
     */
    public final void refreshView() {
        new StringBuilder().append("setView type : ").append(type).toString();
        new StringBuilder().append("setView flagOldPin : ").append(oldPinFlag).toString();

        // Sets the sub-guide and plus image from oldPinFlag for every type; types 1 and 9 then
        // overwrite this below.
        if(oldPinFlag){
            pinSubGuideText.setText(getResources().getString(R.string.txt_numberalpha));
            pinPlusImage.setVisibility(View.VISIBLE);
        }else{
            pinSubGuideText.setText(getResources().getString(R.string.txt_number));
            pinPlusImage.setVisibility(View.GONE);
        }

        switch (type) {
            case 11:
                if (oldPinFlag) {
                    pinSubGuideText.setText(getResources().getString(R.string.txt_numberalpha));
                    pinPlusImage.setVisibility(View.VISIBLE);

                } else {
                    pinSubGuideText.setText(getResources().getString(R.string.txt_number));
                    pinPlusImage.setVisibility(View.GONE);
                }
                // 아래 인증 화면 설정으로 이어짐
            case 6:
            case 7:
            case 13:
            case 14:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_4), getResources().getString(R.string.title_setting_pin_number_guide_3));
                try {
                    // The retry button appears only when code is 0 and result is 1 or 2, the cases
                    // in which retryCertification opens the fingerprint or pattern screen; a
                    // missing key hides it.
                    JSONObject jsonObject = HAuthInterface.getInstance(mContext).getCertificateAuthType();
                    int useType = jsonObject.getInt("result");
                    int code = jsonObject.getInt("code");
                    if (code == 0 && (useType == 2 || useType == 1)) {
                        setRetryButton(Button.VISIBLE, getResources().getString(R.string.another_cert_celect));
                    } else {
                        setRetryButton(View.GONE, "");
                    }
                } catch (JSONException e) {
                    setRetryButton(View.GONE, "");
                }
                break;
            case 1:
            case 9:
                // Resetting the flag here lasts for the life of the activity, so the setup flows
                // never switch to the character pad.
                oldPinFlag = false;
                pinSubGuideText.setText(getResources().getString(R.string.txt_number));
                pinPlusImage.setVisibility(View.GONE);
                // 2번째 번호를 기다리고 있는 상태면..
                if (null != firstPin && !firstPin.equals("")) {
                    // In the confirmation stage the retry button is labelled retry and, through
                    // retryCertification, clears firstPin.
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_2), getResources().getString(R.string.title_setting_pin_number_guide_2));
                    setRetryButton(Button.VISIBLE, getResources().getString(R.string.retry));
                } else {
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number), getResources().getString(R.string.title_setting_pin_number_guide));
                    setRetryButton(View.GONE, "");
                }
                break;
            // Types 8 and 10 have no branch in retryCertification, so their retry button is always
            // hidden.
            case 8:
            case 10:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_3), getResources().getString(R.string.title_setting_pin_number_guide_3));
                setRetryButton(View.GONE, "");
                break;
            default:
                break;
        }

    }

    public final void showCharacterPad() {
        numberPadView.setVisibility(View.GONE);
        characterPadView.setVisibility(View.VISIBLE);
    }

    public final void showNumberPad() {
        numberPadView.setVisibility(View.VISIBLE);
        characterPadView.setVisibility(View.GONE);
    }

    @Override
    public void doCertDestroy() {
        // The alert's only button reports the error to the listener, passing the activity field.
        showOneButtonAlert(this, getResources().getString(R.string.title_pin_error_count_5_over), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinListener.errorWithPinCertificate(activity);
            }
        });
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public int getType() {
        return this.type;
    }

    /**
     * 넘시패드 클릭 이벤트
     *
     * @param view
     */
    public void onClickContentKey(View view) {
        // The pressed key's own label becomes the digit, so every key wired to this handler must
        // be a TextView or a subclass such as Button; an empty label is ignored by addDigit.
        String textKey = ((TextView)view).getText().toString();
        addDigit(textKey);
    }

    /**
     * 삭제 키 클릭 이벤트
     *
     * @param view
     */
    public void onClickDelKey(View view) {
        deleteDigit();
    }


    /**
     * 1자리 삭제
     */
    public final void deleteDigit() {
        // An empty list makes this a no-op. removePosition also equals the new count; for example,
        // with 4 digits it clears the fourth dot and announces 3.
        if (pinDigits.size() > 0) {
            int removePosition = pinDigits.size() - 1;
            ImageView image = pinDotImages.get(removePosition);
            image.setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n, null));
            pinDigits.remove(removePosition);
            pinDescription = String.format(getResources().getString(R.string.check_pin_num), removePosition);
            pinInputLayout.setContentDescription(pinDescription);

            // Deleting from 5 back to 4 with oldPinFlag set returns to the number pad.
            if (oldPinFlag && pinDigits.size() > 4) {
                showCharacterPad();
            } else {
                showNumberPad();
            }

        }
    }

    /**
     * 1자리 추가
     *
     * @param digit
     */
    public final void addDigit(String digit) {
        // 없을경우.. 또는 핀번호 6자리일경우엔 저장하지 않는다.
        setErrorMessage("");;
        // The error is cleared before the checks, so even a rejected seventh press hides the
        // message; null and empty keys are also rejected.
        if (digit == null || "".equals(digit) || pinDigits.size() >= 6)
        {
            LogUtil.d("6자리 모두 입력 됐습니다. => " + pinDigits.toString());
            return;
        }
        pinDigits.add(digit);
        onPinChanged();
    }

    /**
     * 접근성 안내 이벤트 전송
     *
     * @param text
     */
    public void sendAccessibilityEvent(String text) {
        // The text is sent as an announcement event; any exception is swallowed, so a failure here
        // never interrupts PIN entry.
        AccessibilityEvent eventObj = AccessibilityEvent.obtain();
        eventObj.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        eventObj.setBeforeText(text);
        try {
            AccessibilityManager manager = (AccessibilityManager) getSystemService(
                    Context.ACCESSIBILITY_SERVICE);
            manager.sendAccessibilityEvent(eventObj);
        }
        catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result with data is passed up as RESULT_OK and this screen closes; a null
        // intent is ignored and the screen stays open.
        if (null != data) {
            new StringBuilder().append("onActivityResult requestCode : ").append(requestCode).toString();
            new StringBuilder().append("onActivityResult resultCode : ").append(resultCode).toString();
            new StringBuilder().append("onActivityResult data : ").append(data.toString()).toString();
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With a listener, cancelling is delegated to it and the activity does not call the
        // default back handling here.
        if (null != pinListener) {
            pinListener.cancelWithPinCertificate(this, type);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pin_input_cancel) {
            cancelInput();
        }else if (view.getId() == R.id.btn_pin_input_retry) {
            retryCertification();
        }
    }

    /**
     * 취소 버튼을 누를경우
     */
    public final void cancelInput() {
        // The cancel button follows the same path as the back key.
        onBackPressed();
    }

    @Override
    public void resetPinNumber() {
        // Clears the digits and all six dots, returns to the number pad, then re-runs refreshView,
        // which is how the confirmation titles appear after the first PIN is stored.
        pinDigits.clear();
        for (ImageView view : pinDotImages) {
            view.setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n, null));
        }
        showNumberPad();
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the alert callback in doCertDestroy has a value.
        activity = this;
        // Reads the type before setContentView and initViews, which depend on it being set.
        initFromIntent();
        setContentView(R.layout.activity_pin_certificate_1);
        oldPinFlag = CommonLibUtil.getUserConfigInfomation("oldpin", this).equalsIgnoreCase("Y");
        new StringBuilder().append("onCreate flagOldPin : ").append(oldPinFlag).toString();
        initViews();
    }

    /**
     * 에러 메세지 설정
     *
     * @param message
     */
    @Override
    public void setErrorMessage(String message) {
        // An empty string hides the message; any other text shows it and counts it in errorCount.
        if ("".equals(message)) {
            errorText.setVisibility(View.INVISIBLE);
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
            errorCount++;
        }
    }

    @Override
    public void setType(int type){
        this.type = type;
    }


}
