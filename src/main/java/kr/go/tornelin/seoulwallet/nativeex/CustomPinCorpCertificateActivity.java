package kr.go.tornelin.seoulwallet.nativeex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.corporate.activity.HAuthCorpBaseActivity;
import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateHandler;
import com.ixrotia.auth.library.corporate.listener.PinCorpCertificateListener;
import com.ixrotia.auth.library.corporate.activity.FingerprintCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PatternCorpCertificateActivity;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import kr.go.tornelin.seoulwallet.R;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 6자리 Pin 입력 액티비티
 */
public class CustomPinCorpCertificateActivity extends HAuthCorpBaseActivity implements
        PinCorpCertificateHandler, View.OnClickListener {
    /**
     * @fn getType
     * @brief PIN 타입을 반환한다.
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * @fn setType
     * @brief 화면 타입을 설정한다.
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @fn onClick
     * @brief 화면에서 클릭시 호출됨
     */
    @Override
    public void onClick(View v) {
        // Only the cancel and retry buttons route here; keypad keys and the delete key reach
        // onClickContentKey and onClickDelKey instead.
        if (v.getId() == R.id.btn_pin_input_cancel) {
            // 취소 버튼
            onCancelPressed();
        } else if (v.getId() == R.id.btn_pin_input_retry) {
            onRetryPressed();
        }
    }

    /**
     * @fn onActivityResult
     * @brief 결과값
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent, whatever the result code, is passed up as RESULT_OK and closes this
        // screen; a null Intent leaves the screen open.
        if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * @fn initCertificateListener
     * @brief 리스너 객체 생성
     */
    public final void initCertificateListener() {
        HAuthCorpInterface mAuthCorp = HAuthCorpInterface.getInstance(this);
        pinCertListener = mAuthCorp.getPinCorpCertListener();
        // With no "type" extra the screen behaves as type 1, the two-entry confirm flow.
        type = this.getIntent().getIntExtra("type", 1);
    }

    /**
     * @brief self
     */
    public CustomPinCorpCertificateActivity self;
    /**
     * @fn getSelf
     * @brief self객체 반환
     */
    public static CustomPinCorpCertificateActivity getSelf(CustomPinCorpCertificateActivity self) {
        // Returns the self field of the given instance, which onCreate sets to that same instance;
        // before onCreate it is null.
        return self.self;
    }

    /**
     * @brief pinCertListener
     */
    public PinCorpCertificateListener pinCertListener = null;
    /**
     * @fn getPinCertListener
     * @brief pinCertListener 반환
     */
    public static PinCorpCertificateListener getPinCertListener(CustomPinCorpCertificateActivity self) {
        return self.pinCertListener;
    }

    /**
     * @brief 입력 화면
     */
    public int type;
    /**
     * @brief 기존 pin 입력 타입이 문자, 숫자냐 숫자냐?
     */
    public boolean flagOldPin = false;         //기존 pin이 문자,숫자 / 숫자냐?
    /**
     * @brief 현재 pin 입력 타입이 문자, 숫자냐 숫자냐?
     */
    public boolean flagInputOldPin = true;     //현재 pin 입력이 문자,숫자/숫자냐?
    /**
     * @brief 최초 입력된 pin 번호
     */
    public String firstPin;
    /**
     * @brief 현재까지 입력된 pin 번호
     */
    public ArrayList<String> enteredDigits;

    // UI widgets.
    /**
     * @brief 상단 타이틀 텍스트
     */
    public TextView pinTitleText;
    /**
     * @brief 상단 텍스트 설명
     */
    public TextView pinGuideText;
    /**
     * @brief Digit view들의 list
     */
    public ArrayList<ImageView> pinDotViews;
    /**
     * @brief pin 에서 이미지 - 1
     */
    public ImageView pinDot1;
    /**
     * @brief pin 에서 이미지 - 2
     */
    public ImageView pinDot2;
    /**
     * @brief pin 에서 이미지 - 3
     */
    public ImageView pinDot3;
    /**
     * @brief pin 에서 이미지 - 4
     */
    public ImageView pinDot4;
    /**
     * @brief pin 에서 이미지 - 5
     */
    public ImageView pinDot5;
    /**
     * @brief pin 에서 이미지 - 6
     */
    public ImageView pinDot6;
    /**
     * @brief 이미지 플러스
     */
    public ImageView pinPlusImage;
    /**
     * @brief 에러 메시지 텍스트
     */
    public TextView errorMessageText;
    /**
     * @brief 텍스트 입력 모드
     */
    public TextView inputModeText;
    /**
     * @brief 비밀번호 취소 버튼
     */
    public Button cancelButton;
    /**
     * @brief 비밀번호 재시도 버튼
     */
    public Button retryButton;
    /**
     * @brief 번호 입력 패드 뷰
     */
    public LinearLayout numberPadView;
    /**
     * @brief 문자 입력 패드 뷰
     */
    public LinearLayout characterPadView;


    /**
     * @brief 에러횟수
     */
    public int errorCount = 0;

    /**
     * @fn onCreate
     * @brief 액티비티 생성 메소드
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        initCertificateListener();
        setContentView(R.layout.activity_pin_corp_certificate_1); // 화면 설정
        // Only the stored value "Y", in any letter case, turns on the mixed letter-and-digit mode;
        // any other value means digits only.
        flagOldPin = CommonLibUtil.getUserConfigInfomation("oldpin", this).equalsIgnoreCase("Y");      //사용자가 pin번호가 문자/숫자이냐?
        new StringBuilder().append("onCreate flagOldPin : ").append(flagOldPin);
        new StringBuilder().append("onCreate flagInputOldPin : ").append(flagInputOldPin);
        // initViews must run after setContentView and after flagOldPin is read, because it calls
        // refreshPinUi, which reads that flag and the views.
        initViews();                                                //pin 메인 화면 초기화

    }

    /**
     * @fn initViews
     * @brief 초기 화면 설정
     */
    public final void initViews() {
        // These lists start empty here, so addDigit and removeLastDigit must not be reached before
        // initViews.
        enteredDigits = new ArrayList<>();
        pinDotViews = new ArrayList<>();

        pinTitleText = (TextView) findViewById(R.id.txt_setting_auth_pin);              //화면 제목 타이틀
        pinGuideText = (TextView) findViewById(R.id.txt_setting_auth_pin_guide);        //화면 설명 텍스트

        pinDot1 = (ImageView) findViewById(R.id.img_pin_input_1);                       //pin 자리의 이미지 표시
        // Dot views are added in input order, so index n of this list matches the n-th entered
        // character.
        pinDotViews.add(pinDot1);                                                       //이미지를 array에 담는다.
        pinDot2 = (ImageView) findViewById(R.id.img_pin_input_2);
        pinDotViews.add(pinDot2);
        pinDot3 = (ImageView) findViewById(R.id.img_pin_input_3);
        pinDotViews.add(pinDot3);
        pinDot4 = (ImageView) findViewById(R.id.img_pin_input_4);
        pinDotViews.add(pinDot4);
        pinDot5 = (ImageView) findViewById(R.id.img_pin_input_5);
        pinDotViews.add(pinDot5);
        pinDot6 = (ImageView) findViewById(R.id.img_pin_input_6);
        pinDotViews.add(pinDot6);
        pinPlusImage = (ImageView) findViewById(R.id.img_pin_input_plus);       //플러스 표시

        errorMessageText = (TextView) findViewById(R.id.txt_err_msg);           //에러 메시지 표시 텍스트
        errorMessageText.setVisibility(View.INVISIBLE);

        inputModeText = (TextView) findViewById(R.id.txt_setting_auth_pin_guide_2);     //입력 모드(숫자, 문자)

        cancelButton = (Button) findViewById(R.id.btn_pin_input_cancel);                //취소 버튼
        cancelButton.setOnClickListener(this);

        retryButton = (Button) findViewById(R.id.btn_pin_input_retry);                  //재시도 버튼
        retryButton.setOnClickListener(this);

        numberPadView = (LinearLayout) findViewById(R.id.view_number_pad);              //번호 패드
        numberPadView.setVisibility(View.VISIBLE);
        characterPadView = (LinearLayout) findViewById(R.id.view_character_pad);        //문자 패드
        characterPadView.setVisibility(View.GONE);

        refreshPinUi();                                                                 //화면 값과 타이틀 표시
    }

    /**
     * @fn setGuideText
     * @brief 화면의 설명을 표시
     */
    public final void setGuideText(String guideText) {
        pinGuideText.setText(guideText);
    }

    /**
     * @fn setTitleText
     * @brief 화면의 타이틀을 표시
     */
    public final void setTitleText(String titleText) {
        pinTitleText.setText(titleText);
    }

    /**
     * @fn setTitleAndGuide
     * @brief 화면의 타이틀과 설명을 표시, 같이한다.
     */
    public final void setTitleAndGuide(String titleText, String guideText) {
        setTitleText(titleText);
        setGuideText(guideText);
    }

    /**
     * @fn setErrorMessage
     * @brief 화면에 에러 메세지 표시
     */
    @Override
    public void setErrorMessage(String message) {
        // Only the empty string hides the message; a null message reaches the else branch and is
        // shown and counted as an error.
        if ("".equals(message)) {
            //에러메세지가 없을때 에러메세지 영역을 안보이게 한다.
            errorMessageText.setVisibility(View.INVISIBLE);
        } else {
            //에러메세지가 있을때 에러 메세지를 보여지고 표시한다.
            errorMessageText.setVisibility(View.VISIBLE);
            errorMessageText.setText(message);

            // Every non-empty message counts, not only mismatches, so any caller of
            // setErrorMessage raises errorCount.
            errorCount++; //오류 횟수 추가
        }
    }

    /**
     * @fn refreshPinUi
     * @brief 화면 갱신
     */
    public final void refreshPinUi() {
        // The plus image and mixed-mode label show only when the stored PIN is mixed and the
        // current input is mixed too.
        if (flagOldPin && flagInputOldPin) {        //기존,현재 입력 모드 동일한가.      둘다 문자/숫자 입력
            inputModeText.setText(getResources().getString(R.string.txt_numberalpha));  //텍스트 설정
            pinPlusImage.setVisibility(View.VISIBLE);
        } else {                                    //둘중에 하나라도 숫자 모드 : 플러스 이미지를 안보이게
            inputModeText.setText(getResources().getString(R.string.txt_number));
            pinPlusImage.setVisibility(View.GONE);
        }
        switch (type) {
            case 1:
            case 9:
                // 확인 단계일 때
                if (firstPin != null && !firstPin.equals("")) {
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_2_corp),
                            getResources().getString(R.string.title_setting_pin_number_guide_2));
                    setRetryButton(View.VISIBLE, getResources().getString(R.string.retry));
                } else {
                    //문자/숫자 변경모드 : 현재 입력은 숫자
                    flagInputOldPin = false;
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_corp),
                            getResources().getString(R.string.title_setting_pin_number_guide));
                    setRetryButton(View.GONE, "");
                }
                break;
            case 8:
            case 10:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_3_corp),
                        getResources().getString(R.string.title_setting_pin_number_guide_3));
                setRetryButton(View.GONE, "");
                break;
            case 6:
            case 7:
            case 11:
            case 13:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_4_corp),
                        getResources().getString(R.string.title_setting_pin_number_guide_3));
                try {
                    int checkPersonalKind = 0;
                    JSONObject jo = HAuthCorpInterface.getInstance(mContext).getAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
                    checkPersonalKind = jo.getInt("result");

                    // The alternative-certificate button shows only on a successful query whose
                    // result is pattern (2) or fingerprint (1).
                    if (jo.getInt("code") == 0 && (checkPersonalKind == 2 || checkPersonalKind == 1)) {
                        //result 값이 2(패턴) 또는 1(지문)인 경우,
                        //재시도 버튼에 '다른 인증서로 인증하기' 표시한다.
                        setRetryButton(View.VISIBLE, getResources().getString(R.string.another_cert_celect));
                    } else {//재시도 버튼 비활성화
                        setRetryButton(View.GONE, "");
                    }
                } catch (JSONException e) {
                    //재시도 버튼 비활성화
                    setRetryButton(View.GONE, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @fn onRetryPressed
     * @brief 재시도 버튼 동작
     */
    public final void onRetryPressed() { //재시도 버튼 선택
        switch (type) {
            case 1:
            case 9:
                    // Retry only works on the confirmation pass; on the first pass there is
                    // nothing to clear.
                    if (firstPin != null && !firstPin.equals("")) { //최초 저장 핀번호가 비어있지 않다면?
                        firstPin = ""; //최초 저장 핀번호를 초기화 한다.
                        resetPinNumber();
                    }
                break;
            case 11:
            case 13:
            case 6:
            case 7:
                JSONObject jo = HAuthCorpInterface.getInstance(mContext).getAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
                // The stored oriDoc and the current type are written back before switching
                // activities, so the next certificate screen can read them.
                String oriDoc = PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc"); // 저장된 oriDoc 조회

                try {
                    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", type); // 타입을 저장
                    PreferenceUtils.setStringPreference(mContext, "oriDoc", oriDoc);// oriDoc 다시 저장
                    if (jo.getInt("code") == 0) {//the result code is success
                        int authTypePatternCode = jo.getInt("result");
                        // Result 2 opens the pattern screen, 1 the fingerprint screen, and any
                        // other value the stock PIN screen.
                        if (authTypePatternCode == 2) {// the type is pattern type
                            HAuthCorpInterface.getInstance(mContext).moveActivity(PatternCorpCertificateActivity.class, type);
                        } else if (authTypePatternCode == 1) {// the type is fingerprint type
                            HAuthCorpInterface.getInstance(mContext).moveActivity(FingerprintCorpCertificateActivity.class, type);
                        } else {// the type is pin type
                            HAuthCorpInterface.getInstance(mContext).moveActivity(PinCorpCertificateActivity.class, type);
                        }
                    } else {
                        HAuthCorpInterface.getInstance(mContext).moveActivity(PinCorpCertificateActivity.class, type);
                    }
                    // This screen finishes only after moveActivity returns; on a JSON error it
                    // stays open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @fn onCancelPressed
     * @brief 취소버튼 동작시 기본동작으로 백 버튼 호출
     */
    public final void onCancelPressed() {
        onBackPressed(); //백버튼 이벤트 호출
    }

    /**
     * @fn showNumberPad
     * @brief 숫자키패드 전환
     */
    public final void showNumberPad() {
        numberPadView.setVisibility(View.VISIBLE);
        characterPadView.setVisibility(View.GONE);
    }

    /**
     * @fn showCharacterPad
     * @brief 문자키패드 전환
     */
    public final void showCharacterPad() {
        numberPadView.setVisibility(View.GONE);
        characterPadView.setVisibility(View.VISIBLE);
    }

    /**
     * @param v 선택된 뷰
     * @fn onClickContentKey
     * @brief 패드 클릭시 이벤트
     */
    public void onClickContentKey(View v) {
        String value = ((TextView) v).getText().toString();
        addDigit(value);
    }

    /**
     * @fn onClickDelKey
     * @brief 지우기 버튼 클릭 이벤트
     */
    public void onClickDelKey(View v) {
        removeLastDigit();
    }

    /**
     * @fn removeLastDigit
     * @brief 기존 pin 번호의 마지막 자리 삭제
     */
    public final void removeLastDigit() {
        if (enteredDigits.size() > 0) {
            int index = enteredDigits.size() - 1;
            // Clears the dot of the removed character; the index is the last slot before removal,
            // e.g. 3 characters clear dot 3 (index 2).
            pinDotViews.get(index).setBackground(getResources().getDrawable(R.drawable.icon_corp_pin_circle_n, null));
            enteredDigits.remove(index);


            //삭제 후 pin번호 확인
            if (flagOldPin && flagInputOldPin) {//기존도 문자모드, 값이 4자 초과일때
                // In mixed mode the letter pad shows once more than 4 characters are entered, so
                // positions 5 and 6 take letters; after deleting down to 4 the number pad returns.
                if (enteredDigits.size() > 4) {
                    showCharacterPad();
                } else {
                    showNumberPad();
                }
            } else if (flagOldPin && !(flagInputOldPin)) {
                showNumberPad();
            } else {
                showNumberPad();
            }
        }
    }

    /**
     * @param digit : 입력된 Pin Value
     * @fn addDigit
     * @brief Pin번호 추가
     */
    public final void addDigit(String digit) {

        // Any earlier error message is cleared by each new key press; an empty message is not
        // counted as an error.
        setErrorMessage("");

        // Null or empty keys are ignored, and a seventh character is never stored, so
        // enteredDigits holds at most 6.
        if (digit != null && !"".equals(digit) && enteredDigits.size() < 6) {//pin 번호가 6자리를 넘지 않는지
            enteredDigits.add(digit);
            onPinDigitAdded(); //pin 번호 추가
        } else {
            //6자리 모두 입력 끝났을때
            LogUtil.d("6자리 모두 입력 됬습니다. => " + enteredDigits.size());
        }
    }

    /**
     * @fn resetPinNumber
     * @brief pin 번호 리셋 - 원형 이미지 모두 리셋, 키패드 번호 보여주고, 화면 갱신
     */
    @Override
    public void resetPinNumber() {
        enteredDigits.clear(); //키패드 번호 clear

        for (ImageView digitView : pinDotViews) { //원형 이미지 clear
            // Resetting uses the icon_pin_circle_n drawable, while removeLastDigit uses
            // icon_corp_pin_circle_n.
            digitView.setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n, null));
        }

        showNumberPad();    //키패드 숫자 패드로 전환
        refreshPinUi();     //화면 갱신
    }

    /**
     * @fn onPinDigitAdded
     * @brief 자리수 추가 - 자리 원형 이미지 추가 , 입력 모드 결정
     */
    public final void onPinDigitAdded() {
        int index = enteredDigits.size() - 1;
        // Fills the dot for the character just added; size minus one is its index, e.g. the first
        // key fills index 0.
        pinDotViews.get(index).setBackground(getResources().getDrawable(R.drawable.icon_corp_pin_circle_p, null));

        //pin번호 추가 후 pin번호 확인
        if (flagOldPin && flagInputOldPin) {//기존도 문자모드, 값이 4자 초과일때
            if (enteredDigits.size() > 4) {
                showCharacterPad();
            } else {
                showNumberPad();
            }
        } else if (flagOldPin && !(flagInputOldPin)) {
            showNumberPad();
        } else {
            showNumberPad();
        }


        // The PIN is acted on only when exactly 6 characters are entered, which happens once per
        // entry.
        if (6 == enteredDigits.size()) {
            String enteredPin = StringUtil.getListToString(enteredDigits);

            switch (type) {
                case 1:
                case 9:
                    confirmPin(enteredPin);//비밀번호 확인
                    break;
                // Type 14 reaches the listener here but refreshPinUi sets no title for it.
                case 13:
                case 14:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                    // With no listener a full 6-character PIN does nothing, and the dots stay
                    // filled until retry or delete.
                    if (pinCertListener != null)
                        pinCertListener.doneInputWithPinCertificate(this, enteredPin, this.getType());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @fn confirmPin
     * @brief 확인용 비밀번호 체크 PIn 번호 2회동일 여부 체크
     */
    public final void confirmPin(String enteredPin) {
        // The first full entry is only stored, then the pad resets for the confirmation entry.
        if (firstPin == null || firstPin.equals("")) {// if this is the first
            firstPin = enteredPin; //최초 Pin번호 저장
        } else if (enteredPin.equals(firstPin)) { //최초 pin번호와 confirm pin번호가 같다면?
            if (pinCertListener != null)
                pinCertListener.doneInputWithPinCertificate(this, enteredPin, this.getType());
            // On a match it returns without resetting, so the entered PIN and dots stay until the
            // listener acts.
            return;
        } else {
            setErrorMessage("핀번호가 맞지 않습니다");
        }
        // Reached after storing the first PIN or after a mismatch; on a mismatch firstPin is kept,
        // so only the second entry must be redone.
        resetPinNumber();
    }

    /**
     * @fn setRetryButton
     * @brief 재시도 버튼의 텍스트와 표시 여부 설정
     */
    public final void setRetryButton(int type, String text) {
        retryButton.setText(text);
        retryButton.setVisibility(type);
    }

    /**
     * 백버튼 / 취소버튼 선택
     * 리스너가 있으면 해당 타입의 취소를 전달하고, 없으면 기본 뒤로가기 동작
     */
    @Override
    public void onBackPressed() {
        // When a listener is set, the back key only tells it of the cancel; the activity is not
        // closed here.
        if (pinCertListener != null) {

            pinCertListener.cancelWithPinCertificate(this, this.getType());
        } else super.onBackPressed();
    }

    /**
     * @fn doCertDestroy
     * @brief 비밀번호 5회 이상 실패 메세지를 보여주고
     *          확인 시 리스너에 에러를 전달한다
     */
    @Override
    public void doCertDestroy() {
        showOneButtonAlert(this, getResources().getString(R.string.title_pin_error_count_5_over), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the alert button is tapped, not when the alert is
                // shown.
                CustomPinCorpCertificateActivity.getPinCertListener(CustomPinCorpCertificateActivity.this)
                        .errorWithPinCertificate(CustomPinCorpCertificateActivity.getSelf(CustomPinCorpCertificateActivity.this));
            }
        });
    }

    @Override
    public void finishActivity() {
        finish();
    }


}
