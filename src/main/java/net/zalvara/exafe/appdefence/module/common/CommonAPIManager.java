/*
 * Holds the module's settings as static fields. The host app writes them through the @Keep
 * setters, and the rest of the module reads them through the getters, so each value is
 * process-wide and the last write wins. Setters store what they are given without checking it,
 * except setAppDefenceIP, which also changes the result code. Several methods only pass their call
 * on to LicenseManager, LogManager, E2EApiManager or HttpRequester. ExafeDialogHandler reads the
 * alert, dialog-type and kill-delay settings when it decides whether to show an alert, which
 * dialog to build and when to exit.
 */
package net.zalvara.exafe.appdefence.module.common;

import app.http.HttpRequester;
import app.ui.resources.ImageResources;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Map;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.e2e.api.E2EApiManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class CommonAPIManager {
    /**
     * Default 1 equals ExafeDialogHandler.CUSTOM_DIALOG, so the custom dialog is used until
     * setAlertMessageView passes 2 (DEFAULT_DIALOG).
     */
    public static int alertMessageViewType = 1;
    public static String licenseCode = "";
    public static String appDefenceIp = "";
    public static String appDefenceResult = "";
    public static int appDefenceVersion = 2;
    public static boolean appDefenceProcessKill = false;
    public static boolean contextReady = false;
    public static boolean alertMessageVisible = false;
    /**
     * Passed to Timer.schedule as a delay in milliseconds; the default 0 schedules the exit task
     * to run at once.
     */
    public static long processKillDelay = 0;
    /**
     * These layout and view ids stay 0 until setDialogOption is called; the getters at the end of
     * the class return them unchanged.
     */
    public static int dialogTheme;
    public static int dialogLayout;
    public static int titleId;
    public static int messageId;
    public static int contentId;
    public static int positiveButtonId;
    public static int negativeButtonId;
    public static String eventType = "1";
    public static String defenceFileType = "APK";
    public static String moduleType = "1";
    public static String authMode = "1";
    public static boolean originalImageSize = false;

    @Keep
    public static void setActivityContext(Context context) {
        SecurityUtil.setContext(context);
        // contextReady stores whatever ImageResources.isTablet() returns, read after SecurityUtil
        // has the context, so it is not set true merely by this call.
        contextReady = ImageResources.isTablet();
    }

    @Keep
    public static void setAppDefenceVersion(int version) {
        appDefenceVersion = version;
    }

    public static int getAppDefenceVersion() {
        return appDefenceVersion;
    }

    @Keep
    public static void setAppDefenceIP(String ip) {
        appDefenceIp = ip;
        // A null ip throws here. An empty ip leaves appDefenceResult as it was. Any other value
        // overwrites the result with "07".
        if (!appDefenceIp.isEmpty()) {
            setAppDefenceResult("07");
        }
    }

    public static String getAppDefenceIp() {
        return appDefenceIp;
    }

    public static void setAppDefenceResult(String result) {
        appDefenceResult = result;
    }

    @Keep
    public static String getAppDefenceResult() {
        return appDefenceResult;
    }

    @Keep
    public static void setAlertMessageView(boolean alertMessageAlve, int alertMessageViewType) {
        alertMessageVisible = alertMessageAlve;
        CommonAPIManager.alertMessageViewType = alertMessageViewType;
    }

    public static boolean isAlertMessageVisible() {
        return alertMessageVisible;
    }

    public static int getAlertMessageViewType() {
        return alertMessageViewType;
    }

    @Keep
    public static void setEventType(String eventType) {
        CommonAPIManager.eventType = eventType;
    }

    public static String getEventType() {
        return eventType;
    }

    @Keep
    public static void setAppDefenceProcessKill(boolean appDefenceProcessKill, long processKillDelay) {
        CommonAPIManager.appDefenceProcessKill = appDefenceProcessKill;
        CommonAPIManager.processKillDelay = processKillDelay;
    }

    public static boolean isAppDefenceProcessKill() {
        return appDefenceProcessKill;
    }

    public static long getProcessKillDelay() {
        return processKillDelay;
    }

    public static boolean isContextReady() {
        return contextReady;
    }

    @Keep
    public static void setLicenseCode(String licenseCode) {
        CommonAPIManager.licenseCode = licenseCode;
    }

    public static String getLicenseCode() {
        return licenseCode;
    }

    @Keep
    public static boolean getCheckE2EFlag() {
        return LicenseManager.isEncEnabled();
    }

    @Keep
    public static void setDialogOption(int dialogTheme, int dialogLayout, int titleId, int messageId, int contentId, int positiveButtonId, int negativeButtonId) {
        CommonAPIManager.dialogTheme = dialogTheme;
        CommonAPIManager.dialogLayout = dialogLayout;
        CommonAPIManager.titleId = titleId;
        CommonAPIManager.messageId = messageId;
        CommonAPIManager.contentId = contentId;
        CommonAPIManager.positiveButtonId = positiveButtonId;
        CommonAPIManager.negativeButtonId = negativeButtonId;
    }

    @Keep
    public static void setDebuggingMode(boolean isDebug) {
        LogManager.setDebugEnabled(isDebug);
    }

    @Keep
    public static byte[] e2eEncrypt(Context context, byte[] data) throws ExafeException {
        return E2EApiManager.e2eEncrypt(context, data);
    }

    @Keep
    public static byte[] e2eDecrypt(Context context, byte[] data) throws ExafeException {
        // Routes to E2EApiManager.decrypt, whereas encryption uses E2EApiManager.e2eEncrypt.
        return E2EApiManager.decrypt(context, data);
    }

    public static int getE2eState() {
        return E2EApiManager.getE2eState();
    }

    @Keep
    public static String requestServer(Context context, String url, Map<String, String> params, int timeOut) throws ExafeException {
        return HttpRequester.post(context, url, params, timeOut);
    }

    @Keep
    public static void setTOTPInterval(int interval) {
        // Stored in E2EApiManager as its timeout, which getOtpTimeSeconds reads back.
        E2EApiManager.setTimeout(interval);
    }

    /**
     * The interval setTOTPInterval sets, in seconds.
     */
    public static int getOtpTimeSeconds() {
        return E2EApiManager.getTimeout();
    }

    @Keep
    public static void checkTOTPServerReturnedMessage(String response) {
        // The raw server response goes to E2EApiManager.onTotpError without being parsed here.
        E2EApiManager.onTotpError(response);
    }

    @Keep
    public static void setDefenceFileType(String defenceFileType) {
        CommonAPIManager.defenceFileType = defenceFileType;
    }

    public static String getDefenceFileType() {
        return defenceFileType;
    }

    public static boolean isLicensed() {
        // Reads LicenseManager.isDecEnabled, not the isEncEnabled flag used by getCheckE2EFlag.
        return LicenseManager.isDecEnabled();
    }

    @Keep
    public static void setModuleType(String moduleType) {
        CommonAPIManager.moduleType = moduleType;
    }

    public static String getModuleType() {
        return moduleType;
    }

    /**
     * "2" makes verify require the login and password it is given.
     */
    @Keep
    public static void setAuthMode(String authMode) {
        CommonAPIManager.authMode = authMode;
    }

    public static String getAuthMode() {
        return authMode;
    }

    @Keep
    public static void setOriginalImageSize(boolean originalImageSize) {
        CommonAPIManager.originalImageSize = originalImageSize;
    }

    public static boolean useOriginalImageSize() {
        return originalImageSize;
    }

    public static int getDialogTheme() {
        return dialogTheme;
    }

    public static int getDialogLayout() {
        return dialogLayout;
    }

    public static int getTitleId() {
        return titleId;
    }

    public static int getMessageId() {
        return messageId;
    }

    public static int getContentId() {
        return contentId;
    }

    public static int getPositiveButtonId() {
        return positiveButtonId;
    }

    public static int getNegativeButtonId() {
        return negativeButtonId;
    }
}
