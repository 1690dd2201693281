/*
 * Shows a secure keypad in one of two modes and reports its input as JSON through the inherited
 * result methods. In full mode, showFullKeypad starts the library's keypad screen with
 * BaseActivity.REQ_CODE_KEYPAD. That input comes back only when onActivityResult here is called
 * with that request code. In half mode, showHalfKeypad builds a keypad over the activity's content
 * view. Each key event then flows through keyPadInputResult to dispatchResult and
 * handleKeyPadInput, which sends intermediate and final results. Both modes run initKeySecE2E
 * first. They share the singleton's resultListener, keypad, contentView, keyPadInputResult and
 * keypadControl fields, which closeKeypad releases.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.keysec.api.IKeyPadInputResult;
import com.zalvara.exafe.keysec.api.KeySecApiManager;
import com.zalvara.exafe.keysec.custom.util.CharKeyFactory;
import com.zalvara.exafe.keysec.custom.util.CustomFactory;
import com.zalvara.exafe.keysec.custom.util.CustomKeypadControl;
import com.zalvara.exafe.keysec.custom.util.CustomKeypad_Parent;
import com.zalvara.exafe.keysec.custom.util.NumKeyFactory;

import kr.go.tornelin.seoulwallet.BaseActivity;
import kr.go.tornelin.seoulwallet.nativeex.exafekeysec.ExafeConfig;
import kr.go.tornelin.seoulwallet.nativeex.exafekeysec.ExafeKeySecE2EManager;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exafe 관련 기능 구현<br />
 */

public class ZalvaRaExafeKeySec extends NativeBase {
    public static final String TAG = ZalvaRaExafeKeySec.class.getSimpleName();

    public static final String PARAM_KEY_type = "type";
    public static final String PARAM_KEY_min_char_count = "min_char_count";
    public static final String PARAM_KEY_max_char_count = "max_char_count";
    public static final String PARAM_KEY_title = "title";
    public static final String PARAM_KEY_sub_title = "sub_title";
    public static final String PARAM_KEY_hint = "hint";

    /**
     * Keys handed to parseParams for the full keypad; the half keypad list omits title, sub_title
     * and hint because that mode takes no text.
     */
    public static final String[] FULL_KEYPAD_PARAMS = {
            PARAM_KEY_type,
            PARAM_KEY_min_char_count,
            PARAM_KEY_max_char_count,
            PARAM_KEY_title,
            PARAM_KEY_sub_title,
            PARAM_KEY_hint
    };

    public static final String[] HALF_KEYPAD_PARAMS = {
            PARAM_KEY_type,
            PARAM_KEY_min_char_count,
            PARAM_KEY_max_char_count
    };

    /**
     * Any other type value falls to the character keypad, so a missing "type" (optInt gives 0)
     * shows characters.
     */
    public static final int TYPE_CHAR = 1;
    public static final int TYPE_NUM = 2;

    /**
     * Sent both when the keypad screen returns anything other than RESULT_OK and when the half
     * keypad reports "CANCEL".
     */
    public static final int RESULT_CODE_ERR_CANCEL = -1000;
    public static final String RESULT_MSG_CANCEL = "사용자 취소";

    /**
     * Built by setKeyPadInputListener and passed into the keypad factory, so it must exist before
     * the keypad is created.
     */
    public IKeyPadInputResult keyPadInputResult;
    /**
     * Non-null only while a half keypad is open; closeKeypad uses it as the sign that there is
     * something to stop.
     */
    public CustomKeypad_Parent keypad;
    /**
     * Fetched again on every key event in handleKeyPadInput and erased in closeKeypad.
     */
    public CustomKeypadControl keypadControl;
    public View contentView;

    public static ZalvaRaExafeKeySec instance = null;

    public static synchronized ZalvaRaExafeKeySec getInstance() {
        if (instance == null) {
            instance = new ZalvaRaExafeKeySec();
        }

        return instance;
    }

    /**
     * Stores the listener before parsing so that the -101 error below has a listener to report to.
     */
    public void showFullKeypad(final Activity activity, final String params, final ResultListener resultListener) {
        PLog.i(TAG, "showFullKeypad(Activity activity, final String params, final ResultListener resultListener)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        try {
            JSONObject paramsJson = parseParams(params, FULL_KEYPAD_PARAMS);
            // optInt returns 0 and optString returns "" for absent keys. With params {"type":2},
            // the numeric keypad starts with min and max counts of 0 and empty texts.
            internalShowFullKeypad(activity, paramsJson.optInt(PARAM_KEY_type),
                    paramsJson.optInt(PARAM_KEY_min_char_count),
                    paramsJson.optInt(PARAM_KEY_max_char_count),
                    paramsJson.optString(PARAM_KEY_title),
                    paramsJson.optString(PARAM_KEY_sub_title),
                    paramsJson.optString(PARAM_KEY_hint));
            // Returning here skips the error report, which is reached only when parsing or setup
            // throws.
            return;
        } catch (JSONException e) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e) {
            PLog.e(TAG, "catch (Exception e) {");
        }
        sendError(-101L);
    }

    /**
     * Same flow as showFullKeypad, except that the keypad is drawn over the current activity
     * instead of being launched as a separate screen.
     */
    public void showHalfKeypad(final Activity activity, final String params, final ResultListener resultListener) {
        PLog.i(TAG, "showHalfKeypad(Activity activity, final String params, final ResultListener resultListener)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultListener = " + resultListener);

        this.resultListener = resultListener;

        try {
            JSONObject paramsJson = parseParams(params, HALF_KEYPAD_PARAMS);
            internalShowHalfKeypad(activity, paramsJson.optInt(PARAM_KEY_type),
                    paramsJson.optInt(PARAM_KEY_min_char_count),
                    paramsJson.optInt(PARAM_KEY_max_char_count));
            return;
        } catch (JSONException e) {
            PLog.d(TAG, "catch (JSONException e) {");
        } catch (Exception e) {
            PLog.e(TAG, "catch (Exception e) {");
        }
        sendError(-101L);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        PLog.i(TAG, "onActivityResult(case ALinkClientCallback.requestCode, case ALinkClientCallback.resultCode, Intent data)");
        PLog.d(TAG, "requestCode = " + requestCode);
        PLog.d(TAG, "resultCode = " + resultCode);
        PLog.d(TAG, "data = " + data);


        // REQ_CODE_KEYPAD is the request code passed to both startCharKeypad and startNumKeypad, so both
        // keypads report here; any other request code is ignored.
        switch (requestCode) {
            // 문자/숫자 키패드 공통 요청 코드
            case BaseActivity.REQ_CODE_KEYPAD:
                // RESULT_CANCELED and any other non-OK code are all reported as user cancellation.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The extras are read only on RESULT_OK. A missing length becomes 0, and a
                        // null message leaves input_value out of the JSON, since JSONObject.put
                        // with null removes the key.
                        String encMsg = data.getStringExtra("KEYPAD_ENC_MESSAGE");
                        int length = data.getIntExtra("KEYPAD_MESSAGE_LENGTH", 0);

                        sendResult(true, length, encMsg);
                        break;
                    default:
                        // Cancel
                        sendErrorMessage(RESULT_CODE_ERR_CANCEL, RESULT_MSG_CANCEL);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The hint is only used on this path; it is stored in ExafeKeysecConfig rather than passed to
     * the launch call.
     */
    public final void internalShowFullKeypad(Activity activity, int type, int minCharCount,
                                             int maxCharCount, String title, String subTitle, String hint) {
        PLog.i(TAG, "internalShowFullKeypad(Activity activity, int type, int minCharCount, int maxCharCount, String title, String subTitle, String hint)");
        PLog.d(TAG, "activity = " + activity);
        PLog.d(TAG, "type = " + type);
        PLog.d(TAG, "minCharCount = " + minCharCount);
        PLog.d(TAG, "maxCharCount = " + maxCharCount);
        PLog.d(TAG, "title = " + title);
        PLog.d(TAG, "subTitle = " + subTitle);
        PLog.d(TAG, "hint = " + hint);

        // KeySec 라이브러리 초기화
        initKeySecE2E(activity);

        ExafeKeysecConfig.setHintMsg(hint);
        switch (type) {
            case TYPE_CHAR:
                launchCharKeypad(activity, minCharCount, maxCharCount, title, subTitle);
                break;
            case TYPE_NUM:
                launchNumKeypad(activity, minCharCount, maxCharCount, title, subTitle);
                break;
            default:
                launchCharKeypad(activity, minCharCount, maxCharCount, title, subTitle);
                break;
        }
    }

    public final void internalShowHalfKeypad(Activity activity, int type, int minCharCount, int maxCharCount) {
        PLog.i(TAG, "internalShowHalfKeypad(Activity activity, int type, int minCharCount, int maxCharCount)");
        PLog.d(TAG, "activity = " + activity);
        PLog.d(TAG, "type = " + type);
        PLog.d(TAG, "minCharCount = " + minCharCount);
        PLog.d(TAG, "maxCharCount = " + maxCharCount);

        // KeySec 라이브러리 초기화
        initKeySecE2E(activity);

        switch (type) {
            case TYPE_CHAR:
                showCharKeypadView(activity, minCharCount, maxCharCount);
                break;
            case TYPE_NUM:
                showNumKeypadView(activity, minCharCount, maxCharCount);
                break;
            default:
                showCharKeypadView(activity, minCharCount, maxCharCount);
                break;
        }
    }

    /**
     * Builds {"complete_YN", "input_length", "input_value"} and passes the same flag on to
     * sendJsonResult. For example, sendResult(false, 3, "x") produces
     * {"complete_YN":"N","input_length":3,"input_value":"x"}.
     */
    public final void sendResult(boolean complete_YN, int input_length, String input_value) {
        JSONObject resultMapData = new JSONObject();
        try {
            resultMapData.put("complete_YN", complete_YN ? "Y" : "N");
            resultMapData.put("input_length", input_length);
            resultMapData.put("input_value", input_value);


            sendJsonResult(resultMapData, complete_YN);
        } catch (JSONException e) {
            PLog.e(TAG, "catch (JSONException e) {");
            // Sends the generic -1 code when the JSON cannot be built.
            sendError(-1L);
        }
    }

    /**
     * Exceptions here are only logged, so the caller's try block sees success and no -101 error is
     * sent for a failed launch.
     */
    public final void launchCharKeypad(Activity activity, int minCharCount, int maxCharCount,
                                       String title, String subTitle) {
        // 문자키패드
        try {
            // Passing REQ_CODE_KEYPAD is what routes the keypad screen's result into
            // onActivityResult.
            KeySecApiManager.startCharKeypad(activity, title, subTitle, minCharCount, maxCharCount,
                    BaseActivity.REQ_CODE_KEYPAD, ExafeConfig.mKeysecMode, true);
        } catch (ExafeException e) {
            PLog.d(TAG, "catch (ExafeException e) {");
        } catch (Exception e) {
            PLog.e(TAG, "catch (Exception e) {");
        }
    }

    public final void launchNumKeypad(Activity activity, int minCharCount, int maxCharCount,
                                      String title, String subTitle) {
        // 숫자키패드
        try {
            KeySecApiManager.startNumKeypad(activity, title, subTitle, minCharCount, maxCharCount,
                    BaseActivity.REQ_CODE_KEYPAD, ExafeConfig.mKeysecMode, true);
        } catch (ExafeException e) {
            PLog.d(TAG, "catch (ExafeException e) {");
        } catch (Exception e) {
            PLog.e(TAG, "catch (Exception e) {");
        }
    }

    /**
     * Creates a new manager on every call; debug logging inside the keypad library is switched off
     * each time.
     */
    private void initKeySecE2E(Activity activity) {
        ExafeKeySecE2EManager exafeKeySecE2EManager = new ExafeKeySecE2EManager(activity);
        exafeKeySecE2EManager.exafeInitKeySecE2E();

        // 키패드 라이브러리 내 디버그 로그 출력 여부
        CommonAPIManager.setDebuggingMode(false);
    }

    /**
     * The input listener is set first because the factory below takes keyPadInputResult.
     */
    public final void showCharKeypadView(final Activity activity, int minCharCount, int maxCharCount) {
        setKeyPadInputListener(activity);

        View rootView = activity.getWindow().getDecorView();
        // android.R.id.content is the container holding the activity's layout; the keypad is built
        // over it and the reference is kept until closeKeypad.
        contentView = rootView.findViewById(android.R.id.content);
        keypad = CustomFactory.getProduct(new CharKeyFactory(ExafeConfig.mKeysecMode, contentView, keyPadInputResult, minCharCount, maxCharCount));
        // Starting the keypad touches views, so it is posted to the UI thread in case the caller
        // is on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the keypad field when the Runnable runs, not when it was posted.
                getKeypad(ZalvaRaExafeKeySec.this).startKeypad(activity);
            }
        });
    }

    /**
     * Numeric counterpart of showCharKeypadView, differing only in using NumKeyFactory.
     */
    public final void showNumKeypadView(final Activity activity, int minCharCount, int maxCharCount) {
        setKeyPadInputListener(activity);

        View rootView = activity.getWindow().getDecorView();
        contentView = rootView.findViewById(android.R.id.content);
        keypad = CustomFactory.getProduct(new NumKeyFactory(ExafeConfig.mKeysecMode, contentView, keyPadInputResult, minCharCount, maxCharCount));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getKeypad(ZalvaRaExafeKeySec.this).startKeypad(activity);
            }
        });
    }

    /**
     * Stops KeySec only when a keypad was open; the keypadControl erase runs whether or not one
     * was.
     */
    public final void closeKeypad() {
        if (keypad != null) {
            keypad.stopKeyPad();
            keypad = null;
            contentView = null;

            ExafeKeySecE2EManager.stopKeySec();
        }

        if (keypadControl != null) {
            keypadControl.erase();
        }
    }

    /**
     * Each call replaces the listener. The new one captures this activity, so later key events
     * encrypt against it.
     */
    public final void setKeyPadInputListener(final Activity activity) {
        keyPadInputResult = new IKeyPadInputResult() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onKeyPadInputResult(String curInput, int totalInputLen) {
                PLog.i(getTag(), "onKeyPadInputResult(String curInput, int totalInputLen)");
                PLog.d(getTag(), "curInput / totalInputLen = " + curInput + " / " + totalInputLen);

                // Every key event, including OK and CANCEL, is forwarded to handleKeyPadInput.
                dispatchResult(ZalvaRaExafeKeySec.this, activity, curInput, totalInputLen);
            }
        };
    }

    /**
     * Matches curInput case-insensitively against "CANCEL", "Input length Error" and "OK". Any
     * other event is treated as ordinary typing and reported with complete_YN "N", leaving the
     * keypad open. For example, after a third digit, the result has input_length 3.
     */
    public final void handleKeyPadInput(Activity activity, String curInput, int totalInputLen) {

        keypadControl = CustomKeypadControl.getInstance();

        // Cancel 로직 구성
        if (curInput.equalsIgnoreCase("CANCEL")) {
            // The keypad is closed before the cancel error is sent, so nothing stays on screen
            // after the caller learns of it.
            closeKeypad();

            sendErrorMessage(RESULT_CODE_ERR_CANCEL, RESULT_MSG_CANCEL);
        }
        // 입력 길이 오류는 무시
        else if (curInput.equalsIgnoreCase("Input length Error")) {
        }
        // OK 로직 구성
        else if (curInput.equalsIgnoreCase("OK")) {
            if (keypadControl == null) {
                closeKeypad();
                sendResult(true, totalInputLen, "");
            } else {
                // Encryption happens before closeKeypad, because closeKeypad erases keypadControl
                // and stops KeySec.
                String encryptE2eKeyboard = keypadControl.encryptE2eKeyboard(activity);
                closeKeypad();
                sendResult(true, totalInputLen, encryptE2eKeyboard);
            }
        } else {
            if (keypadControl == null) {
                // Without a control instance the intermediate result carries an empty value but
                // still the current length.
                sendResult(false, totalInputLen, "");
            } else {
                String encryptE2eKeyboard = keypadControl.encryptE2eKeyboard(activity);
                sendResult(false, totalInputLen, encryptE2eKeyboard);
            }
        }
    }

    /**
     * Static accessor used by the UI-thread Runnables in the show methods.
     */
    public static CustomKeypad_Parent getKeypad(ZalvaRaExafeKeySec instance) {
        return instance.keypad;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static forwarder that lets the anonymous listener reach handleKeyPadInput on the given
     * instance.
     */
    public static void dispatchResult(ZalvaRaExafeKeySec instance, Activity activity, String curInput, int totalInputLen) {
        instance.handleKeyPadInput(activity, curInput, totalInputLen);
    }
}
