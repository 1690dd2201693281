package com.zalvara.exafe.keysec.custom.util;

import app.lib.core.keypad.custom.support.KeypadInputData;
import app.ui.resources.PrefsStore;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.e2e.api.E2EApiManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.common.security.ExafeKeysecEncPKIInintech;
import com.zalvara.exafe.keysec.api.IKeyPadInputResult;

/**
 * <CustomKeypad 프로젝트>
 * activity 에서 적용하기 위한 Main 클래스 부모
 * 파생클래스에서 추상메소드 정의 후 각 클래스 메소드에서 각각 구현해준다
 *
 */
public abstract class CustomKeypad_Parent {
    
    // Context, Activity
    public Context mContext;
    public Activity mActivity;

    // IKeyPadInputResult 키패드 결과값 콜백 인터페이스
    public IKeyPadInputResult mIKeyPadInputResult;

    // 키패드 메인 View
    public View mMainView;

    // 키패드의 입력을 관리하는 컨트롤 클래스
    public CustomKeypadControl mKeypadControl;

    // 최소 최대 값
    public int mMin;
    public int mMax;

    // UI 사이즈 값
    public int mDisplayWidth;
    public int mDisplayHeight;

    // webView 파라미터 통신모듈 클래스
    public KeypadInputData mInputData;
    
    // - - - -
    public boolean mOperate = false; // 작동 여부
    public boolean mIsWebView = true;    // WebView 모드
    public int mCallCount = 0;   // 호출 횟수
    public boolean KEYPAD_ENCRYPT_FLAG = false;  

    // - - - -
    // 추상메소드
    public abstract void initConfig();
    public abstract void onStartKeypad();
    public abstract void onResetKeypad();
    public abstract void onShowKeypad();
    public abstract void onStopKeyPad();
    public abstract void onHideKeyPad();
    public abstract void onConfiguration();

    /**
     * 키패드 생성자
     * 기본생성자를 호출한다.
     */
    public CustomKeypad_Parent() {
        // All keypads share one CustomKeypadControl and its static buffers. The initConfig() call
        // below runs before any subclass constructor code, so subclass fields are still unset at
        // that point.
        mKeypadControl = CustomKeypadControl.getInstance();
        mInputData = new KeypadInputData();

        ExafeKeysecConfig.initUIType(PrefsStore.keypadUiType.getValue());

        // 화면 사이즈 확인
        getDisplayWidth();
        
        // 초기화 구성
        initConfig();
    }

    /**
     * 작동구분
     * @param modeBoolean 모드 구분(true,false)
     */
    public void setWebViewMode(boolean modeBoolean) {
        mIsWebView = modeBoolean;
    }
    
    /**
     * 라이센스 및 enc 모드 체크
     */
    private void keysecModeCkeck() {
        // Each exception is thrown and caught right here and only logged, so a rejected mode never
        // stops resetKeypad. Mode 0 rejects every type, mode 1 rejects types 2 and 3, mode 2
        // rejects type 3, and other modes pass.
        try {
            if ( LicenseManager.getEncMode() == 0 ){
                throw new ExafeException(mContext, 2007, ExafeMsgHandler.getErrorMessage(2007));
            }else if ( LicenseManager.getEncMode() == 1 ){
                if (CustomKeypadControl.mKeysecType == 2
                        || CustomKeypadControl.mKeysecType == 3) {
                    throw new ExafeException(mContext, 2009, ExafeMsgHandler.getErrorMessage(2009));
                }
            }else if ( LicenseManager.getEncMode() == 2 ){
                if (CustomKeypadControl.mKeysecType == 3) {
                    throw new ExafeException(mContext, 2009, ExafeMsgHandler.getErrorMessage(2009));
                }
            }
        }catch(ExafeException e) {
            LogManager.printStackTrace(e);
        }
    }


    // 키패드 관련 메소드 - - - - - - -
    /**
     * 키패드를 보여준다.
     */
    public void showKeyPad() {
        // 카운트 초기화
        mCallCount = 0;

        // scrambled false makes the next copyTo unmask the buffer. inputComplete false keeps that
        // read from wiping it.
        CustomKeypadControl.inputComplete = false;
        CustomKeypadControl.scrambled = false;

        CustomKeypadControl.clearLastKey();

        onShowKeypad();
        mOperate = true;
    }

    /**
     * 키패드를 감춘다.
     */
    public void hideKeyPad() {
        onHideKeyPad();
    }

    /**
     * 키패드의 맥스 사이즈를 구한다. (키패드 입력 문자열 max 최대길이)
     * @return max 값
     */
    public int getMaxSize() {
        return mMax;
    }

    /**
     * 키패드의 미니 사이즈를 구한다. (키패드 입력 문자열 min 최소길이)
     * @return min 값
     */
    public int getMinSize() {
        return mMin;
    }

    /**
     * 키패드 버퍼 정리
     * 기본값 세팅
     */
    public void resetKeypad() {
        // A license failure is only logged; the flags are still reset and onResetKeypad still
        // runs.
        if (LicenseManager.getCheckLicense()) {
            keysecModeCkeck();
        }else {
            // 라이센스를 체크합니다. 에러메시지를 넣어줍니다.
            try {
                throw new ExafeException(mContext, 1301, ExafeMsgHandler.getErrorMessage(1301));
            }catch(ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }

        CustomKeypadControl.inputComplete = false;
        CustomKeypadControl.scrambled = false;

        // 마지막 키패드 입력값 폐기
        CustomKeypadControl.clearLastKey();


        onResetKeypad();
    }
    
    /**
     * 키패드 시작.
     * 키패드를 시작한다.
     * @param context 사용할 Context
     */
    @Keep
    public void startKeypad(Context context) {
        if (LicenseManager.getCheckLicense()) {
            this.mContext = context;

            // stop 함수가 아직 실행되지 않았다면 stopkeypad 함수를 먼저 수행한다.
            if (mOperate) stopKeyPad();

            // Any earlier run has been stopped before the shared buffers are cleared for the new
            // one.
            CustomKeypadControl.clearBuffers();

            // 파생클래스에서 구현
            onStartKeypad();
            mOperate = true;
        } else
        {
            // Without a valid license an error is only logged; mContext and mOperate stay
            // unchanged.
            try {
                throw new ExafeException(context, 1301, ExafeMsgHandler.getErrorMessage(1301));
            }catch(ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }
    }
    
    /**
     * 키패드 정지.
     */
    @Keep
    public void stopKeyPad() {
        if (!mOperate) return;
        
        // Cleared before onStopKeyPad, so a nested stopKeyPad call made from there returns at
        // once.
        mOperate = false; // 동시작업 방지

        // 파생클래스에서 구현
        onStopKeyPad();
    }

    /**
     * configuration 변경시 사용.
     * 키패드의 화면크기가 변경되었을 때 사용하는 함수 입니다.
     */
    @Keep
    public void configurationChanged() {
        getDisplayWidth();
        onConfiguration();
    }

    /**
     * 커스텀 키패드 인풋 콜백
     * @param str 입력값 str
     */
    public void customKeypadInput(String str){
        // length counts the keys in the shared buffer. At mMax the key is dropped and only an
        // error tag is sent, so mMax must not exceed 255. The listener gets "*" and the count,
        // never the key itself.
        int saveCount = CustomKeypadControl.length;
        if (saveCount < mMax) {
            mKeypadControl.appendKey(str);
            CustomKeypadControl.inputComplete = false;
            CustomKeypadControl.setSealed(true);
            mIKeyPadInputResult.onKeyPadInputResult("*", CustomKeypadControl.length);
        } else {
            mIKeyPadInputResult.onKeyPadInputResult("Input length Error", saveCount);
        }
    }

    /**
     * 키패드 OK 버튼
     */
    public void customKeypad_ok(){
        CustomKeypadControl.inputComplete = false;
        // Unsealed so that unmask XORs only once. restoreBuffer first puts keyBuffer back in
        // masked form from the backup, so getKeyText removes exactly one mask layer.
        CustomKeypadControl.setSealed(false);
        CustomKeypadControl.restoreBuffer();

        // 입력 버퍼 문자열을 가져온다. ( 평문 실 전달되는 데이터 )
        String sTag = "";
        String sub_text = mKeypadControl.getKeyText();

        // 유효 길이를 검증한다.
        if (mMin <= sub_text.length() && mMax >= sub_text.length()) {
            // Set only after getKeyText, so this read keeps the buffers. The next copyTo, from
            // getKeyText, getKeypadData or encryptHashKeybaord, wipes them after copying.
            CustomKeypadControl.inputComplete = true;
            sTag = "OK";
        } else {
            // Input is too short or too long. keyBuffer returns to masked form and is sealed
            // again, so typing can go on and the next OK unmasks it anew.
            CustomKeypadControl.restoreBuffer();
            CustomKeypadControl.setSealed(true);
            CustomKeypadControl.setScrambled(false);
            sTag = "Input length Error";
        }

        // 이 부분이 E2E 로 나가야 하는 부분이다.
        // 라이센스상 E2E사용 가능하여야 한다.
        if (sub_text.length() != 0 && CustomKeypadControl.mKeysecType == 3
                && LicenseManager.isE2eEnabled() && LicenseManager.getEncMode() == 3) {
            // E2E runs only for type 3 with E2E licensed and enc mode 3. On failure outputData is
            // null and the listener gets an empty tag.
            try {
                byte[] mSealedData = E2EApiManager.e2eEncrypt(mContext, sub_text.getBytes());
                mKeypadControl.setOutputData(mSealedData);
            } catch (ExafeException e1) {
                LogManager.printStackTrace(e1);
                mKeypadControl.setOutputData(null);
                CustomKeypadControl.inputComplete = false;
                sTag = "";
            }
        }
        else if (CommonAPIManager.getLiteModeEncEnable() && (CustomKeypadControl.mKeysecType == 1))
        {
            //Byte 데이터를 암호화
            byte[] mSealedData = null;
            // Lite mode runs for type 1 only. Every other combination leaves outputData as an
            // earlier call set it.
            mSealedData = ExafeKeysecEncPKIInintech.encryptOrNull(mContext, sub_text.getBytes());
            mKeypadControl.setOutputData(mSealedData);
        }

        mIKeyPadInputResult.onKeyPadInputResult(sTag, CustomKeypadControl.length);
    }

    /**
     * 키패드 DEL 버튼
     */
    public void customKeypad_del(){
        int saveCount = CustomKeypadControl.length;
        if (saveCount < 1) {
            mIKeyPadInputResult.onKeyPadInputResult("", CustomKeypadControl.length);
        } else {
            mKeypadControl.removeLastKey();
            mIKeyPadInputResult.onKeyPadInputResult("", CustomKeypadControl.length);
        }
    }

    /**
     * 키패드 ALL DEL 버튼
     */
    public void customKeypad_AllDel(){
        CustomKeypadControl.clearBuffers();
        mIKeyPadInputResult.onKeyPadInputResult("", CustomKeypadControl.length);
    }

    /**
     * 키패드 CANCEL 버튼
     */
    public void customKeypad_cancel(){
        CustomKeypadControl.clearBuffers();
        mIKeyPadInputResult.onKeyPadInputResult("CANCEL", CustomKeypadControl.length);
    }

    // 기타 utility 함수 메소드 - - - - - - -
    // -----------------------------------------
    public boolean isLandScape() {
        return Tool_App.isLandscape();
    }

    // webView javascript 통신 관리 메소드 - - - - - - -
    // -----------------------------------------
    /**
     * 키패드의 결과값을 설정한다.
     * 
     * @param string 키값
     */
    public void setKeypadData(String string) {
        mInputData.setValue(string);
    }
    
    /**
     * 현재까지 입력한 키패드의 데이터를 가져간다.
     * 
     * @return 데이터 클래스의 값
     */
    public KeypadInputData getKeypadData() {
        // getKeyText wipes the buffers after copying if an OK has already set inputComplete.
        mInputData.clear();
        mInputData.setValue(mKeypadControl.getKeyText());
        return mInputData;
    }
    
    // - - - - -
    /**
     * 화면 사이즈 확인
     */
    public void getDisplayWidth() {
        mDisplayWidth = Tool_App.getScreenWidth();
        mDisplayHeight = Tool_App.getScreenHeight();
    }
    
    /**
     * 키패드 시작해주기 위한 목적으로 사용되는 함수.
     */
    public void init() {
        initConfig();
    }
    
}
