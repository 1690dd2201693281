/*
 * Shows a fingerprint prompt for a corporate certificate and reports the outcome to a listener
 * taken from HAuthCorpInterface. onCreate reads the type and the listener, then binds views.
 * bindViews runs deviceSetAndCheck, which checks the lock screen, the permission, the enrolled
 * fingerprints and a fingerprint-changed flag before calling generateKey, initCipher and
 * startAuthentication in that order. Type 8 creates the AES key "BC_FINGER", puts the cipher in
 * encrypt mode and saves its IV in preferences; other types reuse that key and IV in decrypt mode.
 * authCallback turns system results into listener calls with numeric codes, counts mismatches in
 * failCount and shows text through setErrorMessage.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.corporate.listener.FingerprintCorpCertificateListener;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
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
 * Implements FingerprintCorpCertificateHandler so the listener can close the screen, read or
 * change its type, show a message or rerun the device checks; it also handles its own cancel and
 * retry button clicks.
 */
public class FingerprintCorpCertificateActivity extends HAuthBaseActivity implements
        FingerprintCorpCertificateHandler, View.OnClickListener
{
    //==============================================================================================
    // field
    public FingerprintManager.CryptoObject cryptoObject;
    /**
     * A new signal is created by each startAuthentication call.
     */
    public CancellationSignal cancellationSignal;

    public TextView titleView;
    public TextView errorMessageView;
    public Button cancelButton;
    public Button retryButton;

    public FingerprintCorpCertificateListener listener;
    public KeyStore keyStore;
    public Cipher cipher;
    public KeyguardManager keyguardManager;
    public FingerprintManager fingerprintManager;
    public KeyGenerator keyGenerator;
    /**
     * Incremented only by addFailCount on each mismatch; from 5 on, mismatches go to the listener
     * as errors, and a lockout error keeps code 4511.
     */
    public int failCount = 0;
    /**
     * Comes from the intent extra "type" and defaults to 8. Type 8 creates the key and uses
     * encrypt mode; 6, 7 and 11 take the decrypt path and show the retry button.
     */
    public int type;

    //==============================================================================================
    // static method
    public static FingerprintCorpCertificateListener getListener(FingerprintCorpCertificateActivity activity) {
        // These static accessors let the anonymous authCallback reach the listener, the type and
        // the cancel actions through FingerprintCorpCertificateActivity.this.
        return activity.listener;
    }

    public static int getActivityType(FingerprintCorpCertificateActivity activity) {
        return activity.type;
    }

    public static void cancelFromCallback(FingerprintCorpCertificateActivity activity) {
        activity.cancelFingerprint();
    }

    public static void cancelAndResetFromDialog(FingerprintCorpCertificateActivity activity) {
        // Used by the fingerprint-changed dialog's button, so the listener gets a cancel with
        // reset true.
        activity.cancelWithReset();
    }

    public static int getResIdentifier(Context context, String resourceType, String resourceName) {
        // getIdentifier returns 0 when no resource has that name, and onCreate relies on this to
        // fall back to the bundled layout.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    //==============================================================================================
    // method
    private void cancelWithReset() {
        // Same call as cancelFingerprint but with reset true, and without the null check on
        // listener.
        listener.cancelActionWithFingerprintView(this, type, true);
    }

    /**
     * The system delivers every authentication result here. Each handler reports to the listener,
     * if one is set, and most also update the message view.
     */
    @SuppressLint("NewApi")
    public final FingerprintManager.AuthenticationCallback authCallback = new FingerprintManager.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            LogUtil.d("FingerPrintDialog Authentication errMsgId : " + errMsgId);
            LogUtil.d("FingerPrintDialog Authentication error : " + errString);
            int errorResultNumber = 4511; //기타 지문오류

            // a lockout after too many failed attempts keeps the default error number
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || getFailCount() < 5) {
                // This branch runs unless the error is a lockout with 5 or more failures. Lockout
                // or permanent lockout map to 4583. A user cancel first sends a cancel with reset
                // false and then still reports 4511 below. Any other error keeps 4511.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    errorResultNumber = 4583;
                }
                else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    cancelFromCallback(FingerprintCorpCertificateActivity.this);
                }
            }

            if (FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this) != null) {
                FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this).errorWithFingerprintView(FingerprintCorpCertificateActivity.this, errorResultNumber, FingerprintCorpCertificateActivity.getActivityType(FingerprintCorpCertificateActivity.this));
            }

            // The system text is shown after the listener is told; an empty text falls back to the
            // guide string.
            setErrorMessage(errString.toString());
        }

        @Override
        public void onAuthenticationFailed() {
            LogUtil.d("FingerPrintDialog Authentication failed.");
            int errorResultNumber = 4511; //기타 지문오류

            // Example: the fifth mismatch makes failCount 5, so the listener gets 4511 and the
            // message is left as it was; the first four mismatches show the retry text instead.
            addFailCount();
            if( getFailCount() >= 5 ) {
                if( FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this) != null) {
                    FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this).errorWithFingerprintView(FingerprintCorpCertificateActivity.this, errorResultNumber, FingerprintCorpCertificateActivity.getActivityType(FingerprintCorpCertificateActivity.this));
                }
            }
            else {
                String err = "지문이 일치하지 않습니다. 다시 시도하세요.";
                setErrorMessage(err);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            LogUtil.d("FingerPrintDialog Authentication helpMsgId : " + helpMsgId);
            LogUtil.d("FingerPrintDialog Authentication help : " + helpString);

            // Help hints, such as a partial touch, reuse the error line; an empty hint restores
            // the guide text.
            setErrorMessage(helpString.toString());
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            LogUtil.d("FingerPrintDialog Authentication succeeded");
            // A success without the crypto object bound in startAuthentication is reported as 4585
            // in the else branch.
            if (result.getCryptoObject() != null) {
                try {
                    String usefulPW = "";
                    // Type 8 saves the value "temp" under FingerMode; other types read it back, so
                    // a later decrypt-type run hands the listener the value a type 8 run stored.
                    if( getActivityType(FingerprintCorpCertificateActivity.this) == 8 )
                    {
                        usefulPW = "temp";
                        PreferenceUtils.setStringPreference(getApplicationContext(), "FingerMode", usefulPW);
                    }
                    else
                    {
                        usefulPW = PreferenceUtils.getStringPreferenceValue(getApplicationContext(), "FingerMode");
                    }

                    if (FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this) != null) {
                        FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this)
                                .doneInputActionWithFingerprintView(FingerprintCorpCertificateActivity.this, usefulPW, FingerprintCorpCertificateActivity.getActivityType(FingerprintCorpCertificateActivity.this));
                    }
                }
                catch (IllegalStateException e) {
                    // An IllegalStateException thrown anywhere in the try block is reported to the
                    // listener as 4585 instead of propagating.
                    LogUtil.d("ExtendAndroidFingerPrintActivity cryptObject 4585");
                    if (FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this) != null)
                        FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this)
                                .errorWithFingerprintView(FingerprintCorpCertificateActivity.this, 4585, FingerprintCorpCertificateActivity.getActivityType(FingerprintCorpCertificateActivity.this));
                }
            }
            else {
                LogUtil.d("ExtendAndroidFingerPrintActivity cryptObject null");
                if (FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this) != null)
                    FingerprintCorpCertificateActivity.getListener(FingerprintCorpCertificateActivity.this)
                            .errorWithFingerprintView(FingerprintCorpCertificateActivity.this, 4585, FingerprintCorpCertificateActivity.getActivityType(FingerprintCorpCertificateActivity.this));
            }
        }
    };

    public final void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        LogUtil.d("Enter startAuth");
        // A fresh signal is created per attempt. The call uses flags 0 and a null handler, and
        // results arrive in authCallback.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null);
    }

    /**
     * set Title, Guide message
     */
    public final void setTitleAndGuide( String title, String guide ){
        setTitleText(title);
        setGuideText(guide);
    }

    public final void setTitleText( String title ){
        titleView.setText( title );
    }

    public final void setGuideText( String guide ){
    }


    /**
     * Gets the AndroidKeyStore and an AES KeyGenerator for every type, because initCipher later
     * loads the key through keyStore. Only type 8 goes on to create the key. A failed getInstance
     * only logs, so the field keeps its previous value, which is null on the first call.
     */
    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (Exception exception) {
            LogUtil.d("generateKey : " + exception.getMessage());
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException exception) {
            LogUtil.d("Enter generateKey mKeyGenerator RuntimeException");
        }

        boolean bFingerMode = ( type == 8 );
        if (true != bFingerMode) {
            LogUtil.d("Enter generateKey bFingerMode true return");
            return;
        }

        LogUtil.d("Enter generateKey bFingerMode false progress");
        try {
            // An AndroidKeyStore instance must be loaded before it is used.
            keyStore.load(null);
            // The alias "BC_FINGER", CBC mode and PKCS7 padding must match initCipher's
            // transformation and lookup. Because user authentication is required, the key only
            // works through the fingerprint CryptoObject.
            keyGenerator.init(new KeyGenParameterSpec.Builder("BC_FINGER",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
            LogUtil.d("Enter generateKey SUCCESS");
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exception) {
            LogUtil.d("Enter generateKey RuntimeException");
        }

    }

    public final void readIntentExtras() {
        // The listener can be null, and most report paths check for that before calling it.
        this.listener = HAuthCorpInterface.getInstance(this).getFingerprintCorpCertificateListener();
        Intent intent = getIntent();
        // A missing extra gives 8, the key-creating type.
        type = intent.getIntExtra("type", 8);
    }

    public final void bindViews() {
        titleView = findViewById(R.id.txt_setting_auth_finger);
        errorMessageView = findViewById(R.id.txt_fp_err_msg);
        cancelButton = findViewById(R.id.btn_setting_fp_cancel);
        // Both buttons go to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        retryButton = findViewById(R.id.btn_setting_fp_retry);
        retryButton.setOnClickListener(this);
        // device set & initialize
        deviceSetAndCheck();
    }

    /**
     * Sends a cancel with reset false. The cancel button, the back key and a user-cancel error all
     * route here.
     */
    public final void cancelFingerprint() {
        if (listener != null) {
            listener.cancelActionWithFingerprintView(this, type, false);
        }
    }

    public final void cancelAndRetry() {
        // The retry button sends a cancel with reset true.
        listener.cancelActionWithFingerprintView(this, type, true);
    }

    public final void applyTypeTexts() {
        // Types other than 6, 7, 8 and 11 leave the title and the retry button's visibility as the
        // layout sets them.
        switch (type) {
            case 8:
            {
                setTitleAndGuide(getResources().getString(R.string.title_fp_corp), getResources().getString(R.string.title_fp_guide));
                retryButton.setVisibility(View.GONE);
                break;
            }
            case 6:
            case 7:
            {
                setTitleAndGuide(getResources().getString(R.string.title_fp_2_corp), getResources().getString(R.string.title_fp_guide_2));
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 11:
            {
                setTitleAndGuide(getResources().getString(R.string.title_fp_2_corp), getResources().getString(R.string.title_fp_guide_2));
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    //==============================================================================================
    // method : fail count, cipher, FingerprintCorpCertificateHandler

    public void addFailCount() {
        // No shown code resets the counter, so it accumulates for the whole life of the activity.
        failCount += 1;
        LogUtil.d("ExtendAndroidFingerPrintActivity addFingerFailCount : " + failCount);
    }

    @Override
    public void setErrorMessage(String msg) {
        // Non-empty text is shown in red; null or empty text restores the guide string in its
        // normal color.
        if( msg != null && !msg.equals("") ) {
            errorMessageView.setText(msg);
            errorMessageView.setTextColor(Color.RED);
        }
        else {
            errorMessageView.setText(getString(R.string.title_fp_guide));
            errorMessageView.setTextColor(getColor(R.color.color_txt_type_3));
        }
    }

    /**
     * Returns "success" or the simple name of an exception class. deviceSetAndCheck compares that
     * string to choose between starting authentication, resetting and reporting error 4585.
     */
    public String initCipher() {
        try {
            // The transformation resolves to "AES/CBC/PKCS7Padding", which matches the key spec in
            // generateKey.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            LogUtil.d("Enter cipherInit Failed to get Cipher");
            // A NoSuchPaddingException also reports the NoSuchAlgorithmException name, which
            // deviceSetAndCheck turns into error 4585.
            return NoSuchAlgorithmException.class.getSimpleName();
        }

        try {
            keyStore.load(null);
            // Loads the key with no password; it exists only if an earlier type 8 run generated
            // it.
            SecretKey secretKey = (SecretKey) keyStore.getKey("BC_FINGER", null);
            LogUtil.d("Enter cipherInit SecretKey");
            if( type == 8 )
            {
                // Encrypt mode without an IV lets the keystore choose one. The IV is saved as
                // URL-safe Base64 so the decrypt path can rebuild it.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                PreferenceUtils.setStringPreference(getApplicationContext(), "FingerModeIV", Base64.encodeToString(cipher.getIV(), Base64.URL_SAFE) );
            }
            else {
                try
                {
                    // Decodes the IV with the same URL_SAFE flag used when it was saved.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Base64.decode( PreferenceUtils.getStringPreferenceValue(getApplicationContext(), "FingerModeIV"), Base64.URL_SAFE) ) );
                }
                catch (InvalidAlgorithmParameterException exception) {
                    LogUtil.d("Enter cipherInit InvalidAlgorithmParameterException");
                    return InvalidAlgorithmParameterException.class.getSimpleName();
                }
            }
            return "success";
        }
        catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            LogUtil.d("Enter cipherInit KeyPermanentlyInvalidatedException");
            return KeyPermanentlyInvalidatedException.class.getSimpleName();
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException | NullPointerException e) {
            e.printStackTrace();
            LogUtil.d("Enter cipherInit Failed to init Cipher");
            return KeyStoreException.class.getSimpleName();
        }
    }

    public int getFailCount() {
        return failCount;
    }

    @Override
    public void deviceSetAndCheck() {
        // Needs the bound views, which is why bindViews calls this only after its findViewById
        // calls.
        applyTypeTexts();
        this.keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE );
        this.fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE );

        // Without a secure lock screen the listener gets 4584.
        if (!keyguardManager.isKeyguardSecure()) {
            LogUtil.d("Lock screen security not enabled in Settings");

            if (listener != null) {
                listener.errorWithFingerprintView(FingerprintCorpCertificateActivity.this, 4584, this.type);
            }
            return;
        }

        // A missing USE_FINGERPRINT permission is reported as 4587.
        int nRes = ContextCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT");
        if( PackageManager.PERMISSION_GRANTED != nRes ) {
            LogUtil.d("Fingerprint authentication permission not enabled");

            if( listener != null ) {
                listener.errorWithFingerprintView(this, 4587, type);
            }
            return;
        }

        // A device with no enrolled fingerprint also reports 4584.
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            LogUtil.d("Register at least one fingerprint in Settings");

            if (listener != null) {
                listener.errorWithFingerprintView(FingerprintCorpCertificateActivity.this, 4584, this.type);
            }
            return;
        }

        // 지문 변경 여부 체크
        if (PreferenceUtils.getBooleanPreferenceValue(mContext, "FINGERPRINT_ADDED")) {
            // Clearing the flag first means the next run goes on to key setup. The auth for the
            // stored certId is then deleted, and the dialog's button cancels with reset true.
            PreferenceUtils.setBooleanPreferenceValue(mContext, "FINGERPRINT_ADDED", false);
            HAuthCorpInterface.getInstance(mContext).deleteAuth(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
            mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.fingerprint_info_change), mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAndResetFromDialog(FingerprintCorpCertificateActivity.this);
                }
            });
            mAlertDialog.show();
            return;
        } else {
            // generateKey must run first because initCipher uses the keyStore it sets.
            generateKey();
            String returnCipherResult = initCipher();
            if (returnCipherResult.equals("success")) {
                LogUtil.d("Enter cipherInit TRUE");
                // Wrapping the cipher ties the fingerprint prompt to the key that requires user
                // authentication.
                this.cryptoObject = new FingerprintManager.CryptoObject(cipher);
                startAuthentication(fingerprintManager, cryptoObject);
            } else if (KeyPermanentlyInvalidatedException.class.getSimpleName().equals(returnCipherResult) || KeyStoreException.class.getSimpleName().equals(returnCipherResult)) {
                // For an invalidated or failed key, the flag is cleared, the auth for certId is
                // deleted, a toast is shown and the listener gets a cancel with reset true.
                PreferenceUtils.setBooleanPreferenceValue(mContext, "FINGERPRINT_ADDED", false);
                HAuthCorpInterface.getInstance(mContext).deleteAuth(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
                showToast("기기의 지문정보가 수정되어 Pin 인증 화면으로 이동됩니다.");
                listener.cancelActionWithFingerprintView(this, type, true);
            }
            else {
                // The remaining results, NoSuchAlgorithmException or
                // InvalidAlgorithmParameterException, are reported as 4585.
                LogUtil.d("Enter cipherInit FALSE");

                if (listener != null) {
                    listener.errorWithFingerprintView(FingerprintCorpCertificateActivity.this, 4585, this.type);
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_setting_fp_cancel) {
            cancelFingerprint();
        }
        else if (v.getId() == R.id.btn_setting_fp_retry) {
            cancelAndRetry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host app can supply a layout named activity_fingerprint_corp_certificate_layout in its
        // own package; otherwise the library layout is used.
        int id = getResIdentifier(this, "layout", "activity_fingerprint_corp_certificate_layout");
        if( id <= 0 ) {
            id = R.layout.activity_fingerprint_corp_certificate;
        }
        setContentView( id );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must run before bindViews, because bindViews triggers deviceSetAndCheck, which
        // reads type and listener.
        readIntentExtras();
        bindViews();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the screen itself; the
        // listener gets a cancel and can close it through finishActivity.
        cancelFingerprint();
    }

    @Override
    public void finishActivity() {
        // Lets the listener close the screen through the handler interface.
        finish();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition animation when the screen leaves
        // the foreground.
        overridePendingTransition( 0, 0 );
    }
}
