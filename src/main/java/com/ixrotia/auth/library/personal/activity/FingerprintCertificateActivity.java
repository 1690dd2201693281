/*
 * Runs a fingerprint prompt backed by an AES/CBC key named BC_FINGER in the Android keystore and
 * reports the outcome to a FingerprintCertificateListener taken from HAuthInterface. onCreate
 * reads the type, binds the views and runs deviceSetAndCheck. That method checks the lock screen,
 * the permission, enrolled fingerprints and a fingerprint-changed flag, then creates the key (type
 * 8 only) and initializes the cipher. onResume initializes the cipher again, starts authentication
 * with it and delivers any error the callback saved; onPause cancels authentication. Type 8 sets
 * the cipher up for encryption and stores its IV in preferences, and other types decrypt with that
 * stored IV.
 */
package com.ixrotia.auth.library.personal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.listener.FingerprintCertificateListener;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import com.ixrotia.auth.library.personal.dialog.CommonAlertDialog;

/**
 * Class for showing fingerprint certification
 */
public class FingerprintCertificateActivity extends HAuthBaseActivity implements FingerprintCertificateHandler, View.OnClickListener {

    // UI
    public TextView errorMessageView;
    public TextView titleView;
    public Button cancelButton;
    public Button retryButton;

    // Fingerprint & crypto
    public FingerprintManager fingerprintManager;
    public KeyguardManager keyguardManager;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    /**
     * Shared between initCipher, which initializes it, and onResume, which wraps it in the
     * CryptoObject passed to authenticate.
     */
    public Cipher cipher;
    public FingerprintManager.CryptoObject cryptoObject;
    /**
     * Created anew for each authentication start because a cancelled signal stays cancelled.
     * stopAuthentication cancels the current one.
     */
    public CancellationSignal cancellationSignal;

    // Etc
    public int type;
    public FingerprintCertificateListener listener;
    /**
     * Running count of non-matching fingerprints for this activity instance, written to the log.
     */
    public int failCount = 0;
    /**
     * Set when stopAuthentication cancels a live scan, and cleared when a new scan starts.
     */
    public boolean cancelled = false;
    /**
     * Guards startAuthentication against a second authenticate call. It is set when a scan starts
     * and cleared by stopAuthentication.
     */
    public boolean authenticating = false;
    /**
     * Error captured by the authentication callback and handed to the listener on the next
     * onResume. It is then cleared, so each error is reported once.
     */
    public PendingError pendingError = null;

    /**
     * callback for fingerprint
     */
    @SuppressLint("NewApi")
    public final FingerprintManager.AuthenticationCallback authCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            LogUtil.d("FingerPrintDialog Authentication errMsgId : "+errMsgId);
            LogUtil.d("FingerPrintDialog Authentication error : "+errString);

            LogUtil.d("ExtendAndroidFingerPrintActivity addFingerFailCount : "+failCount);
            LogUtil.d("Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);

            // Code 5 is ignored entirely, code 10 is reported as a plain cancel, and every other
            // code stops the scan and becomes a pending error. Example: code 7 or 9 gives pending
            // code 2583, while code 1 gives 2511.
            if( errMsgId != 5 ) {
                // Authentication error occurrence
                if( errMsgId != 10 ) {
                    // Pending error
                    pendingError = new PendingError((errMsgId == 7 || errMsgId == 9)?2583:2511, type, String.valueOf(errString));

                    // Stop authentication
                    stopAuthentication();

                    // Set errMsg
                    setErrorMessage(String.valueOf(errString));
                } else {
                    // Notify for cancel case
                    notifyCancelled();
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Authentication is not stopped here, unlike the error path; only the count and the
            // message change.
            LogUtil.d("FingerPrintDialog Authentication failed.");

            // Count fail number
            incrementFailCount();

            // Set message
            setErrorMessage("지문이 일치하지 않습니다. 다시 시도하세요.");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            LogUtil.d("FingerPrintDialog Authentication helpMsgId : "+helpMsgId);
            LogUtil.d("FingerPrintDialog Authentication help : "+helpString);

            // Set error message
            setErrorMessage(helpString.toString());
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            LogUtil.d("FingerPrintDialog Authentication succeeded");

            // Check cryptoObject
            if( result.getCryptoObject() != null ) {
                // Try to handle
                try {
                    // Check type
                    String mode;
                    // Type 8 stores the fixed value temp under FingerMode and passes it on. Other
                    // types pass whatever value an earlier type-8 success stored, and the listener
                    // receives it as its second argument.
                    if( type == 8 ) {
                        mode = "temp";
                        PreferenceUtils.setStringPreference( getApplicationContext(), "FingerMode", mode);
                    } else {
                        mode = PreferenceUtils.getStringPreferenceValue(getApplicationContext(), "FingerMode");
                    }

                    // doneInputActionWithFingerprintView
                    if( listener != null)
                        listener.doneInputActionWithFingerprintView(FingerprintCertificateActivity.this, mode, type);
                } catch (IllegalStateException e) {
                    // Any IllegalStateException in this block, including one thrown by the
                    // listener call, is reported as 2585, the same code used for a missing crypto
                    // object.
                    LogUtil.d("ExtendAndroidFingerPrintActivity cryptObject ERROR_0999");

                    // errorWithFingerprintView
                    if( listener != null)
                        listener.errorWithFingerprintView(FingerprintCertificateActivity.this, 2585, type);
                }
            } else {
                LogUtil.d("ExtendAndroidFingerPrintActivity cryptObject null");

                // errorWithFingerprintView
                if( listener != null)
                    listener.errorWithFingerprintView(FingerprintCertificateActivity.this, 2585, type);
            }
        }

    };

    /**
     * Immutable snapshot of an authentication error: the code for the listener, the type at the
     * time of capture, and the text to show.
     */
    public static class PendingError {
        public final int code;
        public final int type;
        public final String message;

        public PendingError(int code, int type, String message) {
            this.code = code;
            this.type = type;
            this.message = message;
        }
    }

    /**
     * Stop fingerprint auth
     */
    private void stopAuthentication() {
        // Only a live signal is cancelled. authenticating is cleared even when there is nothing to
        // cancel, so a later onResume can start a new scan.
        if( cancellationSignal != null && !cancellationSignal.isCanceled() ) {
            // Set variables
            cancelled = true;

            // Call cancel
            cancellationSignal.cancel();
        }
        authenticating = false;
    }

    /**
     * Used to generate local keys
     */
    public void generateKey() {
        // Failures here are only logged, which leaves keyStore or keyGenerator null for later
        // steps.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            LogUtil.d("generateKey : "+e.getMessage());
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException nsae) {
            LogUtil.d("Enter generateKey mKeyGenerator RuntimeException");
        }

        // Only type 8 creates the BC_FINGER key. Other types use the key left by an earlier type-8
        // run, which initCipher loads.
        if( type != 8 ) {
            LogUtil.d("Enter generateKey bFingerMode true return");
            return;
        } else {
            LogUtil.d("Enter generateKey bFingerMode false progress");

            try {
                keyStore.load(null);

                // The key requires user authentication, so it can only be used through the
                // fingerprint CryptoObject. Its CBC mode and PKCS7 padding must match the
                // transformation string built in initCipher.
                keyGenerator.init( new KeyGenParameterSpec.Builder("BC_FINGER",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());

                keyGenerator.generateKey();
                LogUtil.d("Enter generateKey SUCCESS");
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                LogUtil.d("Enter generateKey RuntimeException");
            }
        }
    }

    /**
     * Increment fail count
     */
    public void incrementFailCount() {
        failCount++;
        LogUtil.d("ExtendAndroidFingerPrintActivity addFingerFailCount : "+failCount);
    }

    /**
     * Used to initialize the cipher
     *
     * @return "success" or the simple name of the exception class describing the failure
     */
    public String initCipher() {
        try {
            // The transformation must match the block mode and padding the key was generated with,
            // or initialization fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            LogUtil.d("Enter cipherInit Failed to get Cipher");
            // Both lookup failures are reported under the NoSuchAlgorithmException name.
            return NoSuchAlgorithmException.class.getSimpleName();
        }
        SecretKey key;
        try {
            // The keystore is loaded again on every call. getKey returns null when no BC_FINGER
            // entry exists.
            keyStore.load(null);
            key = (SecretKey) keyStore.getKey("BC_FINGER", null);
            LogUtil.d("Enter cipherInit SecretKey");
            if( type == 8 ) {
                // Encrypt mode lets the cipher choose the IV, which is saved as URL-safe Base64
                // under FingerModeIV. Each type-8 call, including the one in onResume, replaces
                // the stored IV.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                String fingerModeIVStr = Base64.encodeToString( cipher.getIV(), Base64.URL_SAFE );

                /* save fingerModeIVStr */
                PreferenceUtils.setStringPreference( getApplicationContext(), "FingerModeIV", fingerModeIVStr);
            } else {
                IvParameterSpec iv;
                try {
                    // Decryption must use the IV saved by the most recent type-8 initialization.
                    String fingerModeIVStr = PreferenceUtils.getStringPreferenceValue( getApplicationContext(), "FingerModeIV");
                    iv = new IvParameterSpec( Base64.decode(fingerModeIVStr, Base64.URL_SAFE) );
                    cipher.init(Cipher.DECRYPT_MODE, key, iv);
                } catch (InvalidAlgorithmParameterException iape) {
                    LogUtil.d("Enter cipherInit InvalidAlgorithmParameterException");
                    return InvalidAlgorithmParameterException.class.getSimpleName();
                }
            }
            return "success";
        } catch (KeyPermanentlyInvalidatedException e) {
            // The key was invalidated, for example after fingerprint enrollment changed.
            // deviceSetAndCheck treats this name as a reset.
            e.printStackTrace();
            LogUtil.d("Enter cipherInit KeyPermanentlyInvalidatedException");
            return KeyPermanentlyInvalidatedException.class.getSimpleName();
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException | NullPointerException e) {
            // All of these are reported under the KeyStoreException name, including a
            // NullPointerException when keyStore was never obtained. deviceSetAndCheck also treats
            // that name as a reset.
            e.printStackTrace();
            LogUtil.d("Enter cipherInit Failed to init Cipher");
            return KeyStoreException.class.getSimpleName();
        }
    }

    /**
     * Start fingerprint auth
     */
    private void startAuthentication(FingerprintManager fm, FingerprintManager.CryptoObject crypto) {
        // Prevents overlapping scans when onResume runs while a scan is already active.
        if( authenticating ) {
            LogUtil.d("Already authenticating; skip");
            return;
        }

        // Start fingerprint auth
        cancelled = false;
        cancellationSignal = new CancellationSignal();
        // Flags 0 and a null handler deliver the callbacks on the main thread.
        fm.authenticate(crypto, cancellationSignal, 0, authCallback, null);
        authenticating = true;
    }

    // Set title
    private void setTitleText(String titleValue) {
        titleView.setText(titleValue);
    }

    private void setGuideText(String guideValue) {
    }

    private void showTitleAndGuide(String titleValue, String guideValue) {
        setTitleText(titleValue);
        setGuideText(guideValue);
    }

    /**
     * Get resource Id
     *
     * @return resource id
     */
    public static int getResourceId(Context context, String resourceName, String value) {
        return context.getResources().getIdentifier(value, resourceName, context.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Host apps can supply a layout under this name. Otherwise getIdentifier yields 0 and the
        // library layout is used.
        int resourceId = getResourceId(this, "layout", "activity_fingerprint_certificate_layout");
        setContentView(resourceId > 0 ? resourceId : R.layout.activity_fingerprint_certificate);
        // 세로보기(portrait) 로 고정
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Parse arguments
        loadArguments();

        // Bind views
        bindViews();
    }

    @Override
    public void onPause() {
        // Call super
        super.onPause();

        // Stop authentication
        stopAuthentication();

        // Suppresses the transition animation for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        // Call super
        super.onResume();

        // Check cipher
        String status = initCipher();
        // Done on every resume because onPause cancelled the previous scan. If initialization
        // fails, no scan starts and no error is reported here.
        if( "success".equals(status) ) {
            // Set cryptoObject
            cryptoObject = new FingerprintManager.CryptoObject(cipher);

            // Start fingerprint authentication
            startAuthentication((FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE), cryptoObject);
        }

        // Handle pending error
        if( pendingError != null ) {
            // Retrieve pending error properly
            PendingError currentError = pendingError;
            // Cleared before the listener call, so a resume triggered by the listener does not
            // report the same error again.
            pendingError = null;

            // Call listener
            if( listener != null )
                listener.errorWithFingerprintView(this, currentError.code, currentError.type);

            // Set message
            setErrorMessage(currentError.message);
        }
    }

    @Override
    public void onBackPressed() {
        // Back becomes a cancel notification instead of finishing, which leaves closing the screen
        // to the listener.
        notifyCancelled();
    }

    @Override
    public void onClick(View view) {
        if( view.getId() == R.id.btn_setting_fp_cancel ) {
            // Cancel fingerprint auth
            notifyCancelled();
        } else if( view.getId() == R.id.btn_setting_fp_retry ) {
            // Retry fingerprint auth
            onRetryRequested();
        }
    }

    /**
     * Load arguments from intent
     */
    private void loadArguments() {
        // Load listener
        listener = HAuthInterface.getInstance(this).getFingerprintCertificateListener();

        // Save type
        Intent intent = getIntent();
        // Defaults to 8 when the intent carries no type, which selects the key-creation and
        // encrypt path.
        type = intent.getIntExtra("type", 8);
    }

    /**
     * Used to bind view
     */
    private void bindViews() {
        // Title & Fail message
        this.titleView = findViewById(R.id.txt_setting_auth_finger);
        this.errorMessageView = findViewById(R.id.txt_fp_err_msg);

        // Cancel & Retry button
        this.cancelButton = findViewById(R.id.btn_setting_fp_cancel);
        // Listeners are set without null checks, so the layout in use must contain both buttons.
        cancelButton.setOnClickListener(this);
        this.retryButton = findViewById(R.id.btn_setting_fp_retry);
        retryButton.setOnClickListener(this);

        // Device set up check
        deviceSetAndCheck();
    }

    /**
     * Invoke callback to notify cancel after the fingerprint info changed
     */
    private void cancelWithReset() {
        // Passes retry true, unlike notifyCancelled. It is called from the confirm button of the
        // fingerprint-changed dialog.
        this.listener.cancelActionWithFingerprintView(this, type, true);
    }

    /**
     * Invoke callback to notify cancel
     */
    private void notifyCancelled() {
        if( this.listener != null )
            this.listener.cancelActionWithFingerprintView(this, type, false);
    }

    /**
     * Invoke callback to notify retry
     */
    private void onRetryRequested() {
        this.listener.cancelActionWithFingerprintView(this, type, true);
    }

    /**
     * Used to update title
     */
    private void updateTitlesForType() {
        // Type 8 shows the first title pair and hides retry. Types 11, 14, 6 and 7 show the second
        // pair and show retry. Any other type keeps the layout's own title and button state.
        switch(type) {
            case 8:
                showTitleAndGuide(getResources().getString(R.string.title_fp), getResources().getString(R.string.title_fp_guide));
                retryButton.setVisibility(View.GONE);
                break;
            case 11:
            case 14:
            case 6:
            case 7:
                showTitleAndGuide(getResources().getString(R.string.title_fp_2), getResources().getString(R.string.title_fp_guide_2));
                retryButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }


    @Override
    @RequiresApi(api = 23)
    public void setErrorMessage(String message) {
        // Null or empty text restores the default guide string in its normal color, and any other
        // text is shown in red. Context.getColor needs API 23, hence the annotation.
        if (message == null || message.equals("")) {
            this.errorMessageView.setText(this.getString(R.string.title_fp_guide));
            this.errorMessageView.setTextColor(this.getColor(R.color.color_txt_type_3));
        }else{
            this.errorMessageView.setText(message);
            this.errorMessageView.setTextColor(Color.RED);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void deviceSetAndCheck() {
        updateTitlesForType();

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        // Checks run in order and stop at the first failure. A missing secure lock screen or no
        // enrolled fingerprint gives 2584, and a missing permission gives 2587.
        if( !keyguardManager.isKeyguardSecure() ) {
            // Show a message that the user hasn't set up a fingerprint or lock screen.
            LogUtil.d("Lock screen security not enabled in Settings");
            if( listener != null ) {
                listener.errorWithFingerprintView(this, 2584, type);
            }
            return ;
        }

        if( ContextCompat.checkSelfPermission( this, Manifest.permission.USE_FINGERPRINT ) != PackageManager.PERMISSION_GRANTED ) {
            // If you don't have fingerprint authentication permission, please check the permission
            LogUtil.d("Fingerprint authentication permission not enabled");
            if( listener != null ) {
                listener.errorWithFingerprintView(this, 2587, type);
            }
            return ;
        }

        if( !fingerprintManager.hasEnrolledFingerprints() ) {
            // This happens when no fingerprints are registered.
            LogUtil.d("Register at least one fingerprint in Settings");
            if( listener != null ) {
                listener.errorWithFingerprintView(this, 2584, type);
            }
            return ;
        }

        // A set flag is consumed once: it is cleared, the saved certificate auth type is deleted,
        // and a dialog replaces the rest of setup.
        boolean bFingerAdded = PreferenceUtils.getBooleanPreferenceValue(mContext, "FINGERPRINT_ADDED");
        if( bFingerAdded ) {
            PreferenceUtils.setBooleanPreferenceValue(mContext, "FINGERPRINT_ADDED", false);

            // 인증서 정보 삭제
            HAuthInterface.getInstance(mContext).deleteCertificateAuthType();

             mAlertDialog = new CommonAlertDialog(this,
                     mContext.getResources().getString(R.string.fingerprint_info_change),
                     mContext.getResources().getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelWithReset();
                        }
                    });
            mAlertDialog.show();
            return ;
        }

        // Generate a local key
        generateKey();

        // Cipher setup
        String status = initCipher();
        // On success only a log entry is made; the scan itself starts in onResume.
        if( "success".equals(status) ) {
            LogUtil.d("Enter cipherInit TRUE");
        } else {
            // 키를 사용할 수 없게 된 경우 인증 정보를 삭제하고 cancel 로 알림
            if( KeyPermanentlyInvalidatedException.class.getSimpleName().equals(status) || KeyStoreException.class.getSimpleName().equals(status) ) {
                // A key-invalidated or keystore failure resets state the same way as the flag path
                // above: the flag is cleared, the auth type is deleted, a toast is shown, and a
                // cancel is sent with retry true.
                PreferenceUtils.setBooleanPreferenceValue( mContext, "FINGERPRINT_ADDED", false );

                // 인증서 정보 삭제
                HAuthInterface.getInstance(mContext).deleteCertificateAuthType();

                showToast("기기의 지문정보가 수정되어 Pin 인증 화면으로 이동됩니다.");
                listener.cancelActionWithFingerprintView(this, type, true);
                return;
            }

            // Remaining failures, namely the InvalidAlgorithmParameterException and
            // NoSuchAlgorithmException results, are reported as 2585.
            LogUtil.d("Enter cipherInit FALSE");
            if( listener != null ) {
                listener.errorWithFingerprintView(this, 2585, type);
            }
            return ;
        }
    }
}
