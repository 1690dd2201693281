/*
 * A six-digit PIN confirmation screen that checks the digits typed on an on-screen keypad against
 * a stored PIN and, when a stored biometric value exists, also offers biometric login. Keypad taps
 * go through addPinNumber and removePinNumber into the mPinNumber string, and onPinImgChanger
 * redraws six indicator dots before handing a full entry to onValidPinNumber. A match, or a
 * successful biometric check, either opens PinUpdateActivity or returns RESULT_OK, depending on
 * the screen mode chosen from the launching intent. After five mismatches the screen closes with
 * RESULT_CANCELED.
 */
package com.ixrotia.did.library.corp.view.pin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.ixrotia.did.library.corp.R;
import com.ixrotia.did.library.corp.view.bioMetric.BioMaster;
import com.ixrotia.did.library.corp.view.bioMetric.BiometricCallback;
import com.ixrotia.did.library.corp.view.bioMetric.BiometricManager;

public class PinConfirmActivity extends BaseActivity implements BiometricCallback {

    /**
     * These six views serve as the PIN progress dots, one per digit position, and are recoloured
     * by onPinImgChanger.
     */
    private Button btn_length_1;
    private Button btn_length_2;
    private Button btn_length_3;
    private Button btn_length_4;
    private Button btn_length_5;
    private Button btn_length_6;

    /**
     * This becomes "UPDATE" in onCreate when the intent carries a "flag" extra. It then decides
     * whether success opens PinUpdateActivity or just returns RESULT_OK.
     */
    private String ScnType = "CONFIRM";
    private String mPinNumber = "";
    /**
     * This is the reference value the typed PIN is compared with. onCreate loads it from
     * PinMaster.getPinData.
     */
    private String mPinNumberRetry = "";
    /**
     * This counts mismatched six-digit entries. The screen closes when it reaches 5.
     */
    private int errCnt = 0;
    private TextView tv_err_cnt;
    private BiometricManager mBiometricManager;

    /**
     * This single listener serves all ten keypad buttons by mapping each view id to its digit. Any
     * other id is ignored.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_pin_num_1) {
                addPinNumber("1");
            } else if (v.getId() == R.id.tv_pin_num_2) {
                addPinNumber("2");

            } else if (v.getId() == R.id.tv_pin_num_3) {
                addPinNumber("3");

            } else if (v.getId() == R.id.tv_pin_num_4) {
                addPinNumber("4");

            } else if (v.getId() == R.id.tv_pin_num_5) {
                addPinNumber("5");

            } else if (v.getId() == R.id.tv_pin_num_6) {
                addPinNumber("6");

            } else if (v.getId() == R.id.tv_pin_num_7) {
                addPinNumber("7");

            } else if (v.getId() == R.id.tv_pin_num_8) {
                addPinNumber("8");

            } else if (v.getId() == R.id.tv_pin_num_9) {
                addPinNumber("9");

            }else if(v.getId() == R.id.tv_pin_num_0){
                addPinNumber("0");
            }else{
                return;
            }
        }
    };

    /**
     * The length check caps the entry at six digits, so extra taps after a full entry are dropped
     * until a digit is removed.
     */
    private void addPinNumber(String number) {
        if (mPinNumber.length() == 6) {
            return;
        }

        mPinNumber += number;

        onPinImgChanger();
    }

    /**
     * This must run after setContentView, because every findViewById here looks in the inflated
     * layout. It also has to run before any click can reach onPinImgChanger, which uses the dot
     * fields.
     */
    private void init() {
        btn_length_1 = findViewById(R.id.btn_length_1);
        btn_length_2 = findViewById(R.id.btn_length_2);
        btn_length_3 = findViewById(R.id.btn_length_3);
        btn_length_4 = findViewById(R.id.btn_length_4);
        btn_length_5 = findViewById(R.id.btn_length_5);
        btn_length_6 = findViewById(R.id.btn_length_6);

        findViewById(R.id.tv_pin_num_1).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_2).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_3).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_4).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_5).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_6).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_7).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_8).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_9).setOnClickListener(mOnClick);
        findViewById(R.id.tv_pin_num_0).setOnClickListener(mOnClick);

        tv_err_cnt = findViewById(R.id.tv_err_cnt);

        findViewById(R.id.iv_pin_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePinNumber();
            }
        });
    }

    private void onNextPinNumber() {
        mPinNumberRetry = mPinNumber;
        mPinNumber = "";
        setBackVisibility(View.VISIBLE);
        setTitleText("DID 비밀번호 확인");
        setMsgText("입력한 비밀번호 확인을 위해 재입력해주세요.");

        onPinImgChanger();
    }


    /**
     * The dots fill by threshold. With three digits entered, dots 1 to 3 use the blue drawable and
     * dots 4 to 6 use the gray one.
     */
    private void onPinImgChanger() {
        int mPinLength = mPinNumber.length();
        int pinPogress = R.drawable.bg_circle_gray;
        int pinFill = R.drawable.bg_circle_blue;

        btn_length_1.setBackgroundResource(mPinLength > 0 ? pinFill : pinPogress);
        btn_length_2.setBackgroundResource(mPinLength > 1 ? pinFill : pinPogress);
        btn_length_3.setBackgroundResource(mPinLength > 2 ? pinFill : pinPogress);
        btn_length_4.setBackgroundResource(mPinLength > 3 ? pinFill : pinPogress);
        btn_length_5.setBackgroundResource(mPinLength > 4 ? pinFill : pinPogress);
        btn_length_6.setBackgroundResource(mPinLength > 5 ? pinFill : pinPogress);

        // Only a sixth digit reaches validation, since addPinNumber never lets the length pass 6.
        if (mPinLength > 5) {
            onValidPinNumber();
        }

    }

    private void onValidPinNumber() {
        if (mPinNumber.length() != 6) {
            //첫 입력 완료, 재입력 요청.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onNextPinNumber();
                }
            }, 500);
            onSnackBar("한번더 입력해주세요.", Snackbar.LENGTH_SHORT);
            return;
        }

        // The comparison is made against mPinNumberRetry, the stored PIN loaded in onCreate.
        if (!mPinNumber.equalsIgnoreCase(mPinNumberRetry)) {
            //입력값이 일치하지 않음.
            onSnackBar("비밀번호 다름 재입력 필요.", Snackbar.LENGTH_SHORT);
            // mPinNumber is not cleared here, so the pad stays full. The user must delete a digit
            // before typing again, and each new sixth digit triggers another comparison.
            errCnt = ++errCnt;

            tv_err_cnt.setVisibility(View.VISIBLE);
            tv_err_cnt.setText("인증번호가 틀렸습니다. ("+errCnt+"/5)");
            // The counter text shows, for example, "(3/5)" on the third mismatch. The fifth
            // mismatch ends the screen with RESULT_CANCELED.
            if (errCnt >= 5) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        /**
         * 비즈니스 로직 => UPDATE Handling
         */

        onSnackBar("비밀번호 확인 성공.", Snackbar.LENGTH_SHORT);
        // The 500 ms delay leaves the success snackbar on screen briefly before finish() closes
        // it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(ScnType, "UPDATE")) {
                    Intent inUpdate = new Intent(PinConfirmActivity.this, PinUpdateActivity.class);
                    inUpdate.putExtra("confirm", "success");
                    // FLAG_ACTIVITY_FORWARD_RESULT passes whatever result PinUpdateActivity sets
                    // to the caller that started this activity, because this screen finishes right
                    // away.
                    inUpdate.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(inUpdate);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }, 500);

    }

    private void removePinNumber() {
        // Removing from an empty entry does nothing, so the dots are not redrawn.
        if (mPinNumber.length() == 0) {
            //아무값없음.
            return;
        }
        mPinNumber = mPinNumber.substring(0, mPinNumber.length() - 1);

        onPinImgChanger();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The register layout is reused here, so its ids supply the keypad, dots and error text
        // that init looks up.
        setContentView(R.layout.activity_pin_register);
        // Any non-null "flag" string selects update mode; its actual value is not checked.
        if(getIntent().getStringExtra("flag")!=null){
            ScnType = "UPDATE";
        }
        initTopBar();
        init();

        setBackUI(View.INVISIBLE);
        mPinNumberRetry = PinMaster.getPinData(getApplicationContext());

        setTitleText("DID 비밀번호 확인");
        setMsgText("현재 사용중인 DID 비밀번호를 입력해주세요.");
        // The biometric prompt is built and started only when BioMaster holds data. Otherwise only
        // the keypad is used.
        if (BioMaster.getBioData(getApplicationContext()) != null) {
            mBiometricManager = new BiometricManager.BiometricBuilder(PinConfirmActivity.this)
                    .setTitle(getString(R.string.biometric_title))
                    .setSubtitle(getString(R.string.biometric_subtitle))
                    .setDescription(getString(R.string.biometric_description))
                    .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                    .build();
            mBiometricManager.authenticate(this);
        }

    }



    /**
     * Each biometric setup failure only shows a toast, and PIN entry stays available as the
     * fallback.
     */
    @Override
    public void onSdkVersionNotSupported() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_sdk_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_hardware_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
        mBiometricManager.cancelAuthentication();
    }

    /**
     * This mirrors the PIN success path in onValidPinNumber, but without the 500 ms delay.
     */
    @Override
    public void onAuthenticationSuccessful() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_success), Toast.LENGTH_LONG).show();
        // The fixed value "100" is written back to BioMaster after each successful biometric
        // check.
        BioMaster.setBioData(getApplicationContext(),"100");
        if (TextUtils.equals(ScnType, "UPDATE")) {
            Intent inUpdate = new Intent(PinConfirmActivity.this, PinUpdateActivity.class);
            inUpdate.putExtra("confirm", "success");
            inUpdate.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(inUpdate);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }
}
