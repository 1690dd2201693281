/*
 * Collects a six-character PIN, filling one dot per key press, and hands the finished PIN to the
 * listener taken from HAuthCorpInterface. The intent's "type" extra (default 1) picks the flow:
 * types 1 and 9 ask for the PIN twice and pass it on only when both entries match, while 6, 7, 8,
 * 10, 11, 13 and 14 pass the first complete entry straight on. The first five positions are typed
 * on the number pad and the sixth on the character pad. For types 6, 7, 11 and 13 the retry button
 * can switch to a pattern or fingerprint screen, based on getAuthType for the stored certId.
 * Cancel and back report to the listener's cancel callback.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.corporate.listener.PinCorpCertificateListener;
import com.ixrotia.auth.library.corporate.activity.FingerprintCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PatternCorpCertificateActivity;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PinCorpCertificateActivity extends HAuthCorpBaseActivity implements PinCorpCertificateHandler, View.OnClickListener {
    public int certificateType;
    /**
     * Parallel to pinDots: the character at index i is shown by the dot at index i, so both lists
     * must grow and shrink together.
     */
    public ArrayList<String> enteredDigits;
    public ArrayList<ImageView> pinDots;
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;
    public ImageView pinDot5;
    public ImageView pinDot6;
    public TextView titleText;
    public TextView guideText;
    public TextView errorText;
    public Button retryButton;
    public Button cancelButton;
    /**
     * First entry in the type 1/9 flow; null or "" means the confirmation step has not started.
     */
    public String savedPin;
    /**
     * Counts each non-empty message passed to setErrorMessage.
     */
    public int errorCount = 0;
    public PinCorpCertificateListener listener;
    public LinearLayout numberPad;
    public LinearLayout characterPad;
    /**
     * Same instance as this, read through the static getActivity by the alert's anonymous click
     * handler.
     */
    public PinCorpCertificateActivity activityRef;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityRef = this;
        // Must run before initViews, because updateGuide there reads certificateType.
        initFromIntent();
        // Looks the layout up by name and falls back to the built-in layout when the lookup
        // returns zero or less.
        int layoutId = PatternLockUtils.getResID(this, "layout", "activity_pin_corp_certificate_layout");
        if (layoutId <= 0) {
            layoutId = R.layout.activity_pin_corp_certificate;
        }
        setContentView(layoutId);
        // 1 is the portrait orientation.
        setRequestedOrientation(1);
        initViews();
    }

    public final void initFromIntent() {
        this.listener = HAuthCorpInterface.getInstance(this).getPinCorpCertListener();
        this.certificateType = getIntent().getIntExtra("type", 1);
    }

    public final void initViews() {
        this.enteredDigits = new ArrayList();
        this.pinDots = new ArrayList();
        this.titleText = (TextView) findViewById(R.id.txt_setting_auth_pin);
        this.guideText = (TextView) findViewById(R.id.txt_setting_auth_pin_guide);
        this.pinDot1 = (ImageView) findViewById(R.id.img_pin_input_1);
        this.pinDots.add(this.pinDot1);
        this.pinDot2 = (ImageView) findViewById(R.id.img_pin_input_2);
        this.pinDots.add(this.pinDot2);
        this.pinDot3 = (ImageView) findViewById(R.id.img_pin_input_3);
        this.pinDots.add(this.pinDot3);
        this.pinDot4 = (ImageView) findViewById(R.id.img_pin_input_4);
        this.pinDots.add(this.pinDot4);
        this.pinDot5 = (ImageView) findViewById(R.id.img_pin_input_5);
        this.pinDots.add(this.pinDot5);
        this.pinDot6 = (ImageView) findViewById(R.id.img_pin_input_6);
        this.pinDots.add(this.pinDot6);
        this.errorText = (TextView) findViewById(R.id.txt_err_msg);
        // 4 is INVISIBLE, so the error line keeps its space while hidden.
        this.errorText.setVisibility(4);
        this.cancelButton = (Button) findViewById(R.id.btn_pin_input_cancel);
        this.cancelButton.setOnClickListener(this);
        this.retryButton = (Button) findViewById(R.id.btn_pin_input_retry);
        this.retryButton.setOnClickListener(this);
        this.numberPad = (LinearLayout) findViewById(R.id.view_number_pad);
        this.numberPad.setVisibility(View.VISIBLE);
        this.characterPad = (LinearLayout) findViewById(R.id.view_character_pad);
        this.characterPad.setVisibility(View.GONE);
        updateGuide();
    }

    public final void updateRetryButton(int visibility, String text) {
        this.retryButton.setText(text);
        this.retryButton.setVisibility(visibility);
    }

    public final void setTitleAndGuide(String title, String guideText) {
        setTitleText(title);
        setGuideText(guideText);
    }

    public void setErrorMessage(String message) {
        // An empty message hides the line and is not counted; addDigit sends "" before each key to
        // clear an old error.
        if ("".equals(message)) {
            this.errorText.setVisibility(4);
            return;
        }
        this.errorText.setVisibility(0);
        this.errorText.setText(message);
        this.errorCount++;
    }

    public int getType() {
        return this.certificateType;
    }

    public void setType(int intValue) {
        this.certificateType = intValue;
    }

    /**
     * Clears the entry, empties every dot and returns to the number pad, then refreshes titles,
     * since savedPin may have changed.
     */
    public void resetPinNumber() {
        this.enteredDigits.clear();
        Iterator it = this.pinDots.iterator();
        while (it.hasNext()) {
            ((ImageView) it.next()).setBackground(getResources().getDrawable(R.drawable.icon_pin_circle_n, null));
        }
        showNumberPad();
        updateGuide();
    }

    public void finishActivity() {
        finish();
    }

    public final void cancelInput() {
        onBackPressed();
    }

    /**
     * Does nothing when no character is entered. Example: with five entered, index 4 is emptied
     * and removed, leaving four, so the number pad is shown for the fifth position again.
     */
    public final void deleteLastDigit() {
        if (this.enteredDigits.size() > 0) {
            int lastIndex = this.enteredDigits.size() - 1;
            ImageView dot = this.pinDots.get(lastIndex);
            dot.setBackground(getResources().getDrawable(R.drawable.icon_corp_pin_circle_n, null));
            this.enteredDigits.remove(lastIndex);
            if (this.enteredDigits.size() <= 4) {
                showNumberPad();
            } else {
                showCharacterPad();
            }
        }
    }

    public final void addDigit(String digit) {
        setErrorMessage("");
        // Ignores empty keys and any key after the sixth, so the entry never exceeds six
        // characters.
        if (digit == null || "".equals(digit) || this.enteredDigits.size() >= 6) {
            LogUtil.d("6자리 모두 입력 됬습니다. => " + this.enteredDigits.size());
            return;
        }
        this.enteredDigits.add(digit);
        // Runs after every key, not only the sixth, to fill the newest dot and choose the pad.
        onPinComplete();
    }

    public final void showNumberPad() {
        this.numberPad.setVisibility(View.VISIBLE);
        this.characterPad.setVisibility(View.GONE);
    }

    public final void showCharacterPad() {
        this.numberPad.setVisibility(View.GONE);
        this.characterPad.setVisibility(View.VISIBLE);
    }

    public void doCertDestroy() {
        // Shows a single-button alert; pressing it reports the failure to the listener through
        // errorWithPinCertificate.
        showOneButtonAlert(this, getResources().getString(R.string.title_pin_error_count_5_over), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinCorpCertificateActivity.getListener(PinCorpCertificateActivity.this).errorWithPinCertificate(PinCorpCertificateActivity.getActivity(PinCorpCertificateActivity.this));
            }
        });
    }

    public final void onPinComplete() {
        int lastIndex = this.enteredDigits.size() - 1;
        ImageView dot = this.pinDots.get(lastIndex);
        dot.setBackground(getResources().getDrawable(R.drawable.icon_corp_pin_circle_p, null));
        // The pad shown is the one for the next position: after four entries the number pad stays
        // for the fifth, after five the character pad is shown for the sixth.
        if (this.enteredDigits.size() < 5) {
            showNumberPad();
        } else {
            showCharacterPad();
        }
        if (6 == this.enteredDigits.size()) {
            // At six characters the list is joined into one string and sent on by type.
            String authPINText = StringUtil.getListToString(this.enteredDigits);
            switch (this.certificateType) {
                case 1:
                case 9:
                    verifyOrSavePin(authPINText);
                    return;
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 13:
                case 14:
                    if (this.listener != null) {
                        this.listener.doneInputWithPinCertificate(this, authPINText, getType());
                        return;
                    }
                    return;
                // For other types the six characters stay entered and further keys are ignored
                // until one is deleted.
                default:
                    return;
            }
        }
    }

    /**
     * Stores the first entry, or compares a second entry with it. Example: 123456 is saved and the
     * pad is reset; entering 123457 then shows an error and resets again with savedPin still
     * 123456, so only the confirmation is repeated. On a match the listener is called and nothing
     * is reset.
     */
    public final void verifyOrSavePin(String pin) {
        if (this.savedPin == null || this.savedPin.equals("")) {
            this.savedPin = pin;
        } else if (pin.equals(this.savedPin)) {
            if (this.listener != null) {
                this.listener.doneInputWithPinCertificate(this, pin, getType());
            }
            return;
        } else {
            setErrorMessage("핀번호가 맞지 않습니다");
        }
        resetPinNumber();
    }

    public final void updateGuide() {
        // Sets the title, guide and retry button for the current type and step; types not listed
        // keep the layout's own text.
        switch (this.certificateType) {
            case 1:
            case 9:
                // Before a first entry the retry button is hidden (8 is GONE); in the confirmation
                // step it is shown as a way to start over.
                if (this.savedPin == null || this.savedPin.equals("")) {
                    setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_corp), getResources().getString(R.string.title_setting_pin_number_guide));
                    updateRetryButton(8, "");
                    return;
                }
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_2_corp), getResources().getString(R.string.title_setting_pin_number_guide_2));
                updateRetryButton(0, getResources().getString(R.string.retry));
                return;
            case 8:
            case 10:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_3_corp), getResources().getString(R.string.title_setting_pin_number_guide_3));
                updateRetryButton(8, "");
                return;
            case 6:
            case 7:
            case 11:
            case 13:
                setTitleAndGuide(getResources().getString(R.string.title_setting_pin_number_4_corp), getResources().getString(R.string.title_setting_pin_number_guide_3));
                try {
                    JSONObject resultObject = HAuthCorpInterface.getInstance(mContext).getAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
                    int result = resultObject.getInt("result");
                    // Offer another certificate method only when pattern or fingerprint is registered
                    if (resultObject.getInt("code") != 0 || (result != 2 && result != 1)) {
                        updateRetryButton(8, "");
                        return;
                    }
                    updateRetryButton(0, getResources().getString(R.string.another_cert_celect));
                    return;
                } catch (JSONException e) {
                    // If the auth-type result cannot be read, no other method is offered.
                    updateRetryButton(8, "");
                    return;
                }
            default:
                return;
        }
    }

    public final void setGuideText(String guild) {
        this.guideText.setText(guild);
    }

    public final void setTitleText(String title) {
        this.titleText.setText(title);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returned intent is forwarded as RESULT_OK (-1) and this screen closes, whatever the
        // request or result code.
        if (intent != null) {
            setResult(-1, intent);
            finish();
        }
    }

    public void onBackPressed() {
        // With a listener set, the listener handles cancelling and this activity does not finish
        // on its own.
        if (this.listener != null) {
            this.listener.cancelWithPinCertificate(this, getType());
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_pin_input_cancel) {
            cancelInput();
        } else if (view.getId() == R.id.btn_pin_input_retry) {
            onRetryClick();
        }
    }

    /**
     * The pressed key's label is the character entered, so the view must be a TextView.
     */
    public void onClickContentKey(View view) {
        addDigit(((TextView) view).getText().toString());
    }

    public void onClickDelKey(View view) {
        deleteLastDigit();
    }

    public final void onRetryClick() {
        // For types 1 and 9, retry only acts in the confirmation step: it drops the first entry
        // and starts the set-up again.
        if (this.certificateType == 1 || this.certificateType == 9) {
            if (this.savedPin != null && !this.savedPin.equals("")) {
                this.savedPin = "";
                resetPinNumber();
            }
        } else if (this.certificateType == 13 || this.certificateType == 11 || this.certificateType == 6 || this.certificateType == 7) {
            // Types 6, 7, 11 and 13 leave this screen for the registered method: result 2 opens
            // the pattern screen, result 1 the fingerprint screen, and any other result or
            // non-zero code reopens this PIN screen.
            JSONObject resultObject = HAuthCorpInterface.getInstance(mContext).getAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
            String orgDoc = PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");
            try {
                // The type and document are saved to preferences before moving, presumably for the
                // next screen to read.
                PreferenceUtils.setIntegerPreferenceValue(mContext, "type", this.certificateType);
                PreferenceUtils.setStringPreference(mContext, "oriDoc", orgDoc);
                if (resultObject.getInt("code") == 0) {
                    int result = resultObject.getInt("result");
                    if (result == 2) {
                        HAuthCorpInterface.getInstance(mContext).moveActivity(PatternCorpCertificateActivity.class, this.certificateType);
                    } else if (result == 1) {
                        HAuthCorpInterface.getInstance(mContext).moveActivity(FingerprintCorpCertificateActivity.class, this.certificateType);
                    } else {
                        HAuthCorpInterface.getInstance(mContext).moveActivity(PinCorpCertificateActivity.class, this.certificateType);
                    }
                } else {
                    HAuthCorpInterface.getInstance(mContext).moveActivity(PinCorpCertificateActivity.class, this.certificateType);
                }
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static accessors that the anonymous click handler in doCertDestroy uses to reach the
     * listener and this activity.
     */
    public static PinCorpCertificateListener getListener(PinCorpCertificateActivity activity) {
        return activity.listener;
    }

    public static PinCorpCertificateActivity getActivity(PinCorpCertificateActivity activity) {
        return activity.activityRef;
    }
}
