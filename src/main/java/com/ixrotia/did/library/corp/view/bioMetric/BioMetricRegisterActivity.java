/*
 * Screen that runs a biometric authentication and records the outcome. onCreate reads the mode
 * from the "state" extra and sets the link, title and button text to match it, and only then wires
 * the shared header. Tapping the confirm button builds a new BiometricManager and starts
 * authentication with this activity as its callback. On success it stores "100" through BioMaster
 * and finishes with RESULT_OK. The defer link clears that value and finishes with RESULT_CANCELED,
 * while errors and unsupported cases only show a toast and keep the screen open.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotia.did.library.corp.R;
import com.ixrotia.did.library.corp.common.util.Util;

public class BioMetricRegisterActivity extends BaseActivity implements BiometricCallback {


    /**
     * Assigned on each confirm tap; onAuthenticationCancelled uses it, which is only reached after
     * authenticate has been called on it.
     */
    private BiometricManager mBiometricManager;

    /**
     * Must be present in the launching intent, since init calls equalsIgnoreCase on it.
     */
    private String mState;


    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_next) {
                // Clears any earlier stored value before reporting the cancel to the caller.
                BioMaster.onClear(getApplicationContext());
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.btn_confirm) {
                // A new manager is built on every tap and replaces the previous reference.
                mBiometricManager = new BiometricManager.BiometricBuilder(BioMetricRegisterActivity.this)
                        .setTitle(getString(R.string.biometric_title))
                        .setSubtitle(getString(R.string.biometric_subtitle))
                        .setDescription(getString(R.string.biometric_description))
                        .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                        .build();
                //start authentication
                mBiometricManager.authenticate(BioMetricRegisterActivity.this);
            }
        }
    };

    private void init() {

        TextView tv_next = findViewById(R.id.tv_next);//다음에 등록
        Button btnConfirm = findViewById(R.id.btn_confirm);//등록하기 버튼

        //다음에 등록 밑줄
        CharSequence strNext = Util.onUnderLineText(tv_next);
        tv_next.setText(strNext);

        //클릭
        tv_next.setOnClickListener(mOnClick);
        btnConfirm.setOnClickListener(mOnClick);


        String title = "생체인증 등록";
        // With STATE_CONFIRM, the defer link is hidden and the title and button switch to the
        // confirm text; with STATE_REGISTER the link stays visible; an unknown value keeps the
        // defaults shown in the layout.
        if (mState.equalsIgnoreCase(BioMaster.STATE_REGISTER)) {
            tv_next.setVisibility(View.VISIBLE);
            title = "생체인증 등록";
        } else if (mState.equalsIgnoreCase(BioMaster.STATE_REGISTER_SET)) {
            tv_next.setVisibility(View.GONE);
            title = "생체인증 등록";
        } else if (mState.equalsIgnoreCase(BioMaster.STATE_CONFIRM)) {
            tv_next.setVisibility(View.GONE);
            title = "생체인증 확인";
            btnConfirm.setText("생체인증 확인");
        }
        setTitleText(title);

        String msg = "생체인증을 통해 DID인증을 더욱 간편하게\n" +
                "사용할 수 있습니다.";

        setMsgText(msg);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio_metric_auth);

        // The mode must be read before init, because init branches on it.
        mState = getIntent().getStringExtra("state");
        init();

        // Runs after init, so the header views exist here and back and close are bound to finish.
        initTopBar();
        // Hides the back icon without clearing isBackPressedState, so the system back press still
        // closes the screen.
        setBackUI(View.GONE);
        setTitleText("생체인증 등록");

        String msg = "생체인증을 통해 DID인증을 더욱 간편하게\n" +
                "사용할 수 있습니다.";

        setMsgText(msg);

    }

    /**
     * This and the other setup-error callbacks only show a toast; the activity stays open so the
     * user can retry or defer.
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
        // Stops the authentication run this screen started.
        mBiometricManager.cancelAuthentication();
    }

    @Override
    public void onAuthenticationSuccessful() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_success), Toast.LENGTH_LONG).show();

        // 성공 시 SHARED KEY 값에 100 을 넣음
        BioMaster.setBioData(getApplicationContext(), "100");

        // Returns RESULT_OK to the caller's request 1003 after the stored value has been written.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }

}
