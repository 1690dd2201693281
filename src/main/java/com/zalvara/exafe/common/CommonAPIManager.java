package com.zalvara.exafe.common;

import app.net.SecureHttpClient;
import app.ui.resources.ImageResources;
import app.ui.resources.PrefsStore;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.e2e.api.E2EApiManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.util.Map;

/**
 * E2E 암호화, 서버 요청, 키패드 UI 설정 등을 제공하는 공통 API 클래스입니다.
 */
public class CommonAPIManager {

    // 라이선스 버전
    public static String licenseVersion = "1";


    // 패키지 유형
    public static String packageType = "APK";


    // 알림 메시지 및 화면 설정
    public static boolean alertMessageView =        false;   // 알림 메시지 뷰 표시 여부
    /**
     * Only stored here and returned by getAlertMessageType. How the value is read is up to the
     * caller.
     */
    public static int     alertMessageType =        1;       // 알림 메시지 표시 방식

    /**
     * 공통 대화상자 여백 설정
     */
    public static int dialogMarginTop = 0;                   // 대화상자 상단 여백
    /**
     * These margins and paddings are only stored here and read back through the getters.
     * setDialogOption assigns all seven at once.
     */
    public static int dialogMarginBottom = 0;                // 대화상자 하단 여백
    public static int dialogMarginLeft = 0;                  // 대화상자 좌측 여백
    public static int dialogMarginRight = 0;                 // 대화상자 우측 여백

    /**
     * 공통 대화상자 패딩 설정
     */
    public static int dialogPaddingTop = 0;                  // 대화상자 내부 상단 패딩
    public static int dialogPaddingBottom = 0;               // 대화상자 내부 하단 패딩
    public static int dialogPaddingLeft = 0;                 // 대화상자 내부 좌측 패딩

    /**
     * 텍스트 뷰 및 암호화 모드 설정
     */
    public static int[] mlTextView =                null;    // 텍스트 뷰 배열
    /**
     * Only written by setLiteModeEncEnable and read by getLiteModeEncEnable. Nothing else in this
     * class acts on it.
     */
    public static boolean liteModeEncEnable =        false;   // Lite 모드 암호화 활성화 여부


    /**
     * 키패드 타입 설정
     */
    public static int keypadType =                   0;      // 키패드 타입

    /**
     * 키패드 버튼 모서리 및 크기 설정
     */
    public static float commonNumKeypadRadius =      0f;      // 숫자 키패드 모서리 반경
    /**
     * The drawable builders in Tool_App subtract commonETCRadius from a base of 15 or 20. Raising
     * it makes key corners sharper, for example 15 - 5 = 10.
     */
    public static float commonCharKeypadRadius =     0f;      // 문자 키패드 모서리 반경
    public static float commonETCRadius =            0f;      // 기타 버튼 모서리 반경
    public static int commonETCButtonSize =          0;       // 기타 버튼 크기
    public static float commonFontSize =             16f;      // 공통 폰트 크기
    public static float numKeypadTxtFontSize =       28f;      // 숫자 키패드 텍스트 폰트 크기

    /**
     * 2-텍스트 키패드 폰트 크기 설정
     */
    public static float twoTxtTopFontSize =          24f;      // 상단 텍스트 폰트 크기
    public static float twoTxtBottomFontSize =       12f;      // 하단 텍스트 폰트 크기

    /**
     * 화면 방향 폰트 크기 조정
     */
    public static boolean landscapeFontEnabled =     false;  // 가로 모드 폰트 크기 조정 활성화
    /**
     * Added to some font sizes only when landscapeFontEnabled is true at the moment
     * setTwoTxtFontSize or setOneTxtFontSize runs.
     */
    public static float landscapeFontSizeUp =        10f;    // 가로 모드 폰트 크기 증가량

    /**
     * 2-텍스트 키패드 개별 폰트 크기 조정
     */
    public static float twoTxtLeftFontSize =         18f;     // 좌측 텍스트 폰트 크기
    public static float twoTxtRightFontSize =        14f;     // 우측 텍스트 폰트 크기

    /**
     * 1-텍스트 키패드 폰트 크기 설정
     */
    public static float oneTxtFontSize =             28f;     // 기본 텍스트 폰트 크기
    public static float oneTxtTopFontSize =          16f;     // 상단 텍스트 폰트 크기
    public static float oneTxtMiddleFontSize =       16f;     // 중간 텍스트 폰트 크기
    public static float oneTxtBottomFontSize =       16f;     // 하단 텍스트 폰트 크기
    public static float oneTxtSideFontSize =         20f;     // 측면 텍스트 폰트 크기
    public static float oneTxtExtraFontSize =        20f;     // 추가 텍스트 폰트 크기
    public static float oneTxtPopWidth =             48f;     // 1-텍스트 팝 너비
    public static float oneTxtPopHeight =            48f;     // 1-텍스트 팝 높이

    /**
     * 개발자 디버깅 모드를 설정합니다.
     *
     * @param isDebug 디버깅 모드 활성화 여부 (true: 활성화, false: 비활성화)
     *
     * @see LogManager
     */
    @Keep
    public static void setDebuggingMode(boolean isDebug) {
        // Debug logging is switched globally, not per caller.
        LogManager.setDebugEnabled(isDebug);
    }

    /**
     * 서버에서 받은 TOTP 메시지를 E2EApiManager 에 전달합니다.
     *
     * @param message 서버에서 받은 메시지
     *
     * @see CommonAPIManager#setTOTPInterval(int)
     */
    @Keep
    public static void checkTOTPServerReturnedMessage(final String message){
        // The message goes straight to E2EApiManager. Any check of the TOTP result happens there.
        E2EApiManager.onTotpError(message);
    }

    /**
     * E2E 암호화된 데이터를 복호화합니다.
     *
     * @param context Android Context
     * @param protectedData 암호화된 데이터
     * @return 복호화된 데이터
     *
     * @see CommonAPIManager#e2eEncrypt(Context, byte[])
     */
    @Keep
    public static byte[] e2eDecrypt(final Context context, final byte[] protectedData) throws ExafeException {
        // Thin wrapper. ExafeException from the E2E layer passes through unchanged.
        return E2EApiManager.decrypt(context, protectedData);
    }

    /**
     * 데이터를 E2E 암호화합니다.
     *
     * @param context Android Context
     * @param rawData 암호화할 원시 데이터
     * @return 암호화된 데이터
     *
     * @see CommonAPIManager#e2eDecrypt(Context, byte[])
     */
    @Keep
    public static byte[] e2eEncrypt(final Context context, final byte[] rawData) throws ExafeException {
        // Thin wrapper around E2EApiManager.e2eEncrypt. It pairs with e2eDecrypt for the round
        // trip.
        return E2EApiManager.e2eEncrypt(context, rawData);
    }

    /**
     * E2E 사용 플래그를 가져옵니다.
     */
    @Keep
    public static boolean getCheckE2EFlag() {
        // The value comes from LicenseManager on each call; nothing is cached here.
        return LicenseManager.isE2EEnabled();
    }

    /**
     * Keysec 사용 플래그를 가져옵니다.
     */
    @Keep
    public static int getCheckKeysecFlag() {
        // Returned as an int flag, not a boolean. Its meaning is defined by LicenseManager.
        return LicenseManager.getKeysecFlag();
    }

    /**
     * 서버에 요청을 보내고 응답 문자열을 반환합니다.
     *
     * @param context Android Context
     * @param url 요청 주소
     * @param body 요청 파라미터
     * @param connectTimeout 연결 제한 시간
     * @return 서버 응답
     */
    @Keep
    public static String requestServer(final Context context, final String url, final Map<String, String> body, int connectTimeout) throws ExafeException{

        // Sent as a form POST through SecureHttpClient. The body map is passed as given, and
        // failures surface as ExafeException.
        return SecureHttpClient.postForm(context, url, body, connectTimeout);
    }

    /**
     * 전달받은 Activity 의 Application 을 전역 Context 로 설정합니다.
     *
     * @param activity Activity 인스턴스
     *
     * @see #requestServer(Context, String, Map, int)
     */
    @Keep
    public static void setActivityContext(final Context activity) {
        // The argument must be an Activity, or the cast throws ClassCastException. Tool_App keeps
        // the Application, so it outlives the Activity.
        Tool_App.setContext(((Activity)activity).getApplication());
        // SecurityUtil gets the Activity itself, unlike Tool_App, which gets its Application.
        SecurityUtil.setContext(activity);

        // 태블릿 여부에 따라 가로 모드 폰트 증가 적용 여부 결정
        landscapeFontEnabled = ImageResources.isTablet();

    }

    /**
     * Reads the same value that setTOTPInterval writes into E2EApiManager.
     */
    public static int getTOTPInterval() {
        return E2EApiManager.getTimeout();
    }

    /**
     * 키패드 UI 타입을 설정합니다.
     *
     * @param keypadUiType 키패드 UI 타입
     */
    @Keep
    public static void setE_Keypad_UI_Type(final ExafeKeysecConfig.KeypadUIType keypadUiType) {
        // Persisted in PrefsStore, so the theme choice applies to every Tool_App drawable built
        // afterwards.
        PrefsStore.keypadUiType.setValue(keypadUiType);
    }

    /**
     * 키패드 UI 타입을 가져옵니다.
     *
     * @return 현재 설정된 키패드 UI 타입
     */
    @Keep
    public static ExafeKeysecConfig.KeypadUIType getE_Keypad_UI_Type() {
        return PrefsStore.keypadUiType.getValue();
    }

    /**
     * 텍스트 뷰 배열을 설정합니다.
     *
     * @param mlTextView 텍스트 뷰 배열
     */
    @Keep
    public static void setMLTextView( int[] mlTextView){
        // The array reference is stored as passed. Later changes to the caller's array show
        // through getMLTextView.
        CommonAPIManager.mlTextView = mlTextView;
    }

    public static int[] getMLTextView(){
        return mlTextView;
    }

    /**
     * Lite 모드 암호화 사용 여부를 가져옵니다.
     */
    @Keep
    public static boolean getLiteModeEncEnable() {
        return liteModeEncEnable;
    }

    @Keep
    public static void setLiteModeEncEnable(boolean liteModeEncEnable){
        // Plain static field: it is not persisted and resets to false when the process restarts.
        CommonAPIManager.liteModeEncEnable = liteModeEncEnable;
    }


    /**
     * 대화상자 여백 및 패딩을 설정합니다.
     */
    @Keep
    public static void setDialogOption(final int marginTop, final int marginBottom, final int marginLeft, final int marginRight,
                                       final int paddingTop, final int paddingBottom, final int paddingLeft) {

        // There is no right padding parameter. Only seven values are stored.
        dialogMarginTop = marginTop;
        dialogMarginBottom = marginBottom;
        dialogMarginLeft = marginLeft;
        dialogMarginRight = marginRight;

        dialogPaddingTop = paddingTop;
        dialogPaddingBottom = paddingBottom;
        dialogPaddingLeft = paddingLeft;

    }

    public static int getDialogMarginTop() {
        return dialogMarginTop;
    }

    public static int getDialogMarginBottom() {
        return dialogMarginBottom;
    }

    public static int getDialogMarginRight() {
        return dialogMarginRight;
    }

    public static int getDialogMarginLeft() {
        return dialogMarginLeft;
    }

    public static int getDialogPaddingTop() {
        return dialogPaddingTop;
    }

    public static int getDialogPaddingBottom() {
        return dialogPaddingBottom;
    }

    public static int getDialogPaddingLeft() {
        return dialogPaddingLeft;
    }

    /**
     * 키패드 타입을 설정합니다.
     */
    public static void setKeypadType(final int keypadType) {
        // Only stored; this class does not validate the range.
        CommonAPIManager.keypadType = keypadType;
    }

    public static int getKeypadType() {
        return keypadType;
    }

    /**
     * C-Blank 사용자 정의 이미지 사용 여부를 설정합니다.
     */
    @Keep
    public static void setCBlank_Custom_Image_OnOff(final boolean isOn) {

        // This toggle is stored in PrefsStore.soundEnabled, and isCBlankCustomImageOnOff reads the
        // same preference.
        PrefsStore.soundEnabled.setValue(isOn);
    }
    public static boolean isCBlankCustomImageOnOff(){

        return PrefsStore.soundEnabled.getValue();
    }

    // C-Blank 이미지 사용 여부
    @Keep
    public static void setCBlank_Image_OnOff(final boolean isOn) {

        // This toggle is stored in PrefsStore.vibrateEnabled, and isCBlankImageOnOff reads the same
        // preference.
        PrefsStore.vibrateEnabled.setValue(isOn);
    }
    public static boolean isCBlankImageOnOff(){

        return PrefsStore.vibrateEnabled.getValue();
    }


    /**
     * 알림 메시지 표시 여부와 표시 방식을 설정합니다.
     */
    @Keep
    public static void setAlertMessageView(final boolean isViewType, final int type) {

        // Both values are replaced together. Callers must pass the type even when only toggling
        // the view.
        alertMessageView = isViewType;
        alertMessageType = type;
    }
    /**
     * 알림 메시지 표시 여부 getter
     */
    public static boolean isAlertMessageView(){

        return alertMessageView;
    }

    /**
     * 알림 메시지 표시 방식 getter
     */
    public static int getAlertMessageType(){

        return alertMessageType;
    }

    /**
     * 숫자 키패드 버튼의 모서리 반경을 설정합니다.
     *
     * @param radius 모서리 반경 값
     */
    @Keep
    public static void setCommonNumKeypadRadiusOption(final float radius){
        CommonAPIManager.commonNumKeypadRadius = radius;
    }

    /**
     * 문자 키패드 버튼의 모서리 반경을 설정합니다.
     *
     * @param radius 모서리 반경 값
     */
    @Keep
    public static void setCommonCharKeypadRadiusOption(final float radius){
        CommonAPIManager.commonCharKeypadRadius = radius;
    }

    /**
     * 기타 버튼들의 모서리 반경을 설정합니다.
     *
     * @param radius 모서리 반경 값
     */
    @Keep
    public static void setCommonETCRadiusOption(final float radius){
        CommonAPIManager.commonETCRadius = radius;
    }

    /**
     * 기타 버튼들의 크기를 설정합니다.
     *
     * @param size 버튼 크기 값
     */
    @Keep
    public static void setCommonETCButtonSizeOption(final int size){
        CommonAPIManager.commonETCButtonSize = size;
    }

    /**
     * 숫자 키패드 버튼의 글꼴 크기를 설정합니다.
     *
     * @param size 글꼴 크기 값
     */
    @Keep
    public static void setNumKeypadTxtFontSize(final float size){
        CommonAPIManager.numKeypadTxtFontSize = size;
    }

    /**
     * 공통 글꼴 크기를 설정합니다.
     *
     * @param size 글꼴 크기 값
     */
    public static void setCommonFontSize(final float size){
        CommonAPIManager.commonFontSize = size;
    }

    /**
     * 가로 모드 폰트 조정이 켜져 있을 때 더할 글꼴 크기 증가량을 설정합니다.
     *
     * @param size 글꼴 크기 증가량
     */
    @Keep
    public static void setLandscapeFontSizeUp(final float size){
        // Affects only font sizes set after this call. Sizes already stored keep the old
        // increment.
        CommonAPIManager.landscapeFontSizeUp = size;
    }

    /**
     * 2-텍스트 키패드 글꼴 크기를 설정합니다.
     * 가로 모드 폰트 조정이 켜져 있으면 좌측/우측 크기에 증가량을 더합니다.
     *
     * @param top 상단 글꼴 크기
     * @param bottom 하단 글꼴 크기
     * @param left 좌측 글꼴 크기
     * @param right 우측 글꼴 크기
     */
    @Keep
    public static void setTwoTxtFontSize(float top, float bottom, float left, float right){
        // Top and bottom are always stored as given.
        twoTxtTopFontSize = top;
        twoTxtBottomFontSize = bottom;
        twoTxtLeftFontSize = left;
        twoTxtRightFontSize = right;

        // In landscape mode only left and right get the increment. For example, left 18 with an
        // increment of 10 is stored as 28.
        if (isLandscapeFontEnabled()) {
            twoTxtLeftFontSize = left + landscapeFontSizeUp;
            twoTxtRightFontSize = right + landscapeFontSizeUp;
        }
    }

    public static float getTwoTxtTopFontSize(){
        return twoTxtTopFontSize;
    }

    public static float getTwoTxtBottomFontSize(){
        return twoTxtBottomFontSize;
    }

    public static float getTwoTxtLeftFontSize(){
        return twoTxtLeftFontSize;
    }

    public static float getTwoTxtRightFontSize(){
        return twoTxtRightFontSize;
    }

    /**
     * 1-텍스트 키패드 글꼴 크기를 설정합니다.
     * 가로 모드 폰트 조정이 켜져 있으면 상단/하단/추가 크기에 증가량을 더합니다.
     *
     * @param fontSize 기본 글꼴 크기
     * @param topFontSize 상단 글꼴 크기
     * @param middleFontSize 중간 글꼴 크기
     * @param bottomFontSize 하단 글꼴 크기
     * @param sideFontSize 측면 글꼴 크기
     * @param extraFontSize 추가 글꼴 크기
     */
    @Keep
    public static void setOneTxtFontSize(float fontSize, float topFontSize, float middleFontSize, float bottomFontSize, float sideFontSize, float extraFontSize){
        // Base, middle and side sizes never receive the landscape increment.
        oneTxtFontSize = fontSize;
        oneTxtMiddleFontSize = middleFontSize;
        oneTxtSideFontSize = sideFontSize;

        // 가로 모드 폰트 증가량 적용
        if (isLandscapeFontEnabled()) {
            oneTxtTopFontSize = topFontSize + landscapeFontSizeUp;
            oneTxtBottomFontSize = bottomFontSize + landscapeFontSizeUp;
            oneTxtExtraFontSize = extraFontSize + landscapeFontSizeUp;
        } else {
            oneTxtTopFontSize = topFontSize;
            oneTxtBottomFontSize = bottomFontSize;
            oneTxtExtraFontSize = extraFontSize;
        }
    }

    /**
     * 1-텍스트 키 팝업 크기를 설정합니다.
     *
     * @param oneTxtPopWidth    popUp Width
     * @param oneTxtPopHeight   popUp Height
     */
    @Keep
    public static void setOneTxtPopFontSize(float oneTxtPopWidth, float oneTxtPopHeight){
        // Despite the method name, these are the popup width and height, not font sizes.
        CommonAPIManager.oneTxtPopWidth = oneTxtPopWidth;
        CommonAPIManager.oneTxtPopHeight = oneTxtPopHeight;
    }

    public static float getOneTxtTopFontSize(){
        return oneTxtTopFontSize;
    }

    public static float getOneTxtFontSize(){
        return oneTxtFontSize;
    }

    public static float getOneTxtMiddleFontSize(){
        return oneTxtMiddleFontSize;
    }

    public static float getOneTxtBottomFontSize(){
        return oneTxtBottomFontSize;
    }

    public static float getOneTxtSideFontSize(){
        return oneTxtSideFontSize;
    }

    public static float getOneTxtExtraFontSize(){
        return oneTxtExtraFontSize;
    }

    public static float getOneTxtPopWidth(){
        return oneTxtPopWidth;
    }

    public static float getOneTxtPopHeight(){
        return oneTxtPopHeight;
    }

    /**
     * TOTP 간격을 설정합니다.
     *
     * @param intervalTime TOTP 간격
     */
    @Keep
    public static void setTOTPInterval(final int intervalTime){
        // Delegated; the unit and range are whatever E2EApiManager.setTimeout expects.
        E2EApiManager.setTimeout(intervalTime);
    }

    public static float getCommonCharKeypadRadius() {
        return commonCharKeypadRadius;
    }
    public static int getCommonETCButtonSize() {
        return commonETCButtonSize;
    }
    public static float getCommonETCRadius() {
        return commonETCRadius;
    }
    public static float getCommonNumKeypadRadius() {
        return commonNumKeypadRadius;
    }
    public static float getCommonFontSize() {
        return commonFontSize;
    }
    public static float getNumKeypadTxtFontSize() {
        return numKeypadTxtFontSize;
    }
    public static boolean isLandscapeFontEnabled() {
        return landscapeFontEnabled;
    }


}
