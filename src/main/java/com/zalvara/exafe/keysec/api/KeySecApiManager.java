package com.zalvara.exafe.keysec.api;

import app.ui.resources.PrefsStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.zalvara.exafe.keysec.ui.CharKeypad;
import com.zalvara.exafe.keysec.ui.NumKeypad;

public class KeySecApiManager {
    private static final String CLZ_NAME = "KeySecApiManager]";
    public static KeySecApiManager instance;

    public static KeySecApiManager getInstance() {
        // Lazy creation with no locking; the field is public and can also be replaced from
        // outside.
        if (instance == null) {
            instance = new KeySecApiManager();
        }

        return instance;
    }

    /**
     * キーパッドの呼び出し.<br>
     * 
     * @param context
     *            コンテキスト
     * @param title
     *            タイトル
     * @param description
     *            説明
     * @param min
     *            最小桁数
     * @param max
     *            最大桁数
     * @param requestCode
     *            リクエストコード(onActivityResultの識別に使用)
     * @param keypadKind
     *            キーパッド種別
     * @param keypadMode
     *            キーパッド動作モード
     * @param encFlag
     * 	          ｴﾝｺｰﾄﾞ有効
     * @throws ExafeException
     *             ｷｰﾊﾟｯﾄﾞ起動時のバリデーション例外を送出
     */
    public static void startKeypad(Context context, String title, String description, int min, int max, int requestCode, ExafeKeysecConfig.KeypadKind keypadKind, int keypadMode, boolean encFlag) throws ExafeException {
        // パラメータのチェック
        if (!SecurityUtil.isNotBlank(title)) {
            // Checks run in a fixed order and the first failure throws, so only one error code
            // (2001 to 2004) is reported per call.
            throw new ExafeException(context, 2001, ExafeMsgHandler.getErrorMessage(2001));
        }

        if (!SecurityUtil.isNotBlank(description)) {
            throw new ExafeException(context, 2002, ExafeMsgHandler.getErrorMessage(2002));
        }

        // min must be at least 1, so an empty entry is never a valid length.
        if (min <= 0) {
            throw new ExafeException(context, 2003, ExafeMsgHandler.getErrorMessage(2003));
        }

        // min equal to max is allowed and fixes the length exactly, e.g. min 4, max 4 accepts only
        // four characters.
        if (min > max) {
            throw new ExafeException(context, 2004, ExafeMsgHandler.getErrorMessage(2004));
        }
        // The UI type is read from preferences on every launch, so a changed setting applies to
        // the next keypad opened without a restart.
        ExafeKeysecConfig.initUIType(PrefsStore.keypadUiType.getValue());
        Intent intent = null;
        if (keypadKind == ExafeKeysecConfig.KeypadKind.NUM_KEYPAD) {
            intent = new Intent(context, NumKeypad.class);
        } else if (keypadKind == ExafeKeysecConfig.KeypadKind.CHAR_KEYPAD) {
            intent = new Intent(context, CharKeypad.class);
        } else {
            // Any other kind, including null, is rejected with code 2007 before an Intent is
            // built.
            throw new ExafeException(context, 2007,
                    ExafeMsgHandler.getErrorMessage(2007));
        }

        // These extra keys are read by the keypad activity, so renaming one here breaks the
        // hand-off.
        intent.putExtra("KEYPAD_ENC_FLAG", encFlag);
        intent.putExtra("KEYPAD_MODE_FLAG", keypadMode);
        intent.putExtra("KEYPAD_TITLE", title);
        intent.putExtra("KEYPAD_DESC", description);
        intent.putExtra("KEYPAD_MIN", min);
        intent.putExtra("KEYPAD_MAX", max);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 入力時のログ出力.<br>
     * 
     * @param logStr
     *            ログメッセージ枠
     */
    public static void logDebug(String logStr) {
        // The prefix ends in "]" so log lines read as "KeySecApiManager]message".
        LogManager.debug(CLZ_NAME + logStr);
    }

    /**
     * 英字キーパッドの呼び出し.<br>
     * 
     * @param context
     *            コンテキスト
     * @param title
     *            タイトル
     * @param description
     *            説明
     * @param min
     *            最小桁数
     * @param max
     *            最大桁数
     * @param requestCode
     *            リクエストコード(onActivityResultの識別に使用)
     * @param keypadMode
     *            ｷｰﾊﾟｯﾄﾞ動作ﾓｰﾄﾞ
     * @param encFlag
     *            ｴﾝｺｰﾄﾞ有効
     * @throws ExafeException
     *             ｷｰﾊﾟｯﾄﾞ起動時のバリデーション例外を送出
     */
    @Keep
    public static void startCharKeypad(Context context, String title, String description, int min, int max, int requestCode, int keypadMode, boolean encFlag) throws ExafeException {
        // Same checks and launch as startKeypad, with the kind fixed to the character keypad.
        startKeypad(context, title, description, min, max, requestCode, ExafeKeysecConfig.KeypadKind.CHAR_KEYPAD, keypadMode, encFlag);
    }

    /**
     * 数値キーパッドの呼び出し.<br>
     * 
     * @param context
     *            コンテキスト
     * @param title
     *            タイトル
     * @param description
     *            説明
     * @param min
     *            最小桁数
     * @param max
     *            最大桁数
     * @param requestCode
     *            リクエストコード(onActivityResultの識別に使用)
     * @param keypadMode
     *            ｷｰﾊﾟｯﾄﾞ動作ﾓｰﾄﾞ
     * @param encFlag
     *         	   ｴﾝｺｰﾄﾞ有効
     * @throws ExafeException
     *             ｷｰﾊﾟｯﾄﾞ起動時のバリデーション例外を送出
     */
    @Keep
    public static void startNumKeypad(Context context, String title, String description, int min, int max, int requestCode, int keypadMode, boolean encFlag) throws ExafeException {
        // Same checks and launch as startKeypad, with the kind fixed to the numeric keypad.
        startKeypad(context, title, description, min, max, requestCode, ExafeKeysecConfig.KeypadKind.NUM_KEYPAD, keypadMode, encFlag);
    }

}
