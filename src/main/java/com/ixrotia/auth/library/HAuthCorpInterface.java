/*
 * Runs corporate certificate flows on Android: issuing, verifying and signing, PC login by number,
 * QR or push, adding a second authenticator, changing the PIN and deleting. It does this by
 * starting screen activities and sending requests through ApiRequester. Screens report back
 * through the listener objects held in fields, which hash the input and send it with
 * reqCreateCertPassword; every reply comes back to onResponseAPI, which branches on the request
 * path and on the step number kept in the "type" preference. Flow state lives in shared
 * preferences (certId, bizrno, pinNumber, oriDoc, pcNumber, encData, senderCodeCorp and others)
 * and in static activity references, so a public entry point must write these before any screen
 * calls back. Results reach the app through the static HAuthCorpInterfaceListener, and local
 * certificate storage goes through the CertDataManager singleton.
 */
package com.ixrotia.auth.library;

import com.ixrotia.auth.library.json.JsonParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import api.ApiRequester;
import api.ApiService;
import api.ServiceFactory;

import com.ixrotia.auth.library.corporate.activity.ActivityErrorCallback;
import com.ixrotia.auth.library.corporate.activity.CorpCertificateListActivity;
import com.ixrotia.auth.library.corporate.activity.CorpSecAuthSelectActivity;
import com.ixrotia.auth.library.corporate.activity.CorpSelectPcLoginTypeActivity;
import com.ixrotia.auth.library.corporate.activity.FingerprintCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.FingerprintCorpCertificateHandler;
import com.ixrotia.auth.library.corporate.activity.PatternCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PatternCorpCertificateHandler;
import com.ixrotia.auth.library.corporate.activity.PcNumberCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PcPushCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PcQRCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateActivity;
import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateHandler;
import com.ixrotia.auth.library.corporate.activity.PinInputCallback;
import com.ixrotia.auth.library.corporate.dialog.CorpCommonDialogActivity;
import com.ixrotia.auth.library.corporate.listener.FingerprintCorpCertificateListener;
import com.ixrotia.auth.library.corporate.listener.PatternCorpCertificateListener;
import com.ixrotia.auth.library.corporate.listener.PinCorpCertificateListener;
import com.ixrotia.auth.library.corporate.model.CertificateData;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import com.ixrotia.auth.library.blockchain.BlockChainClient;
import com.ixrotia.auth.library.corporate.cert.CertDataManager;
import com.ixrotia.auth.library.corporate.listener.CommonDialogListener;
import com.ixrotia.auth.library.corporate.listener.PcNumberCorpCertificateListener;
import com.ixrotia.auth.library.corporate.listener.PcQRCorpCertificateListener;
import com.ixrotia.auth.library.corporate.listener.PushCorpCertificateListener;
import com.ixrotia.auth.library.corporate.listener.SecAuthSelectListener;
import com.ixrotia.auth.library.corporate.listener.SelectPcLoginTypeListener;
import com.ixrotia.auth.library.personal.dialog.CommonAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements ApiRequester.ResponseListener so that every request sent here with setListener(this)
 * is answered in onResponseAPI. The context, app listener and activity references are static, so
 * they are shared by every instance, including an instance that getInstance has replaced.
 */
public class HAuthCorpInterface
    implements Serializable, ApiRequester.ResponseListener {

  private static final long serialVersionUID = -1229208651902533348L;

  /**
   * Static, so replacing the instance through getInstance keeps the app's registered listener; the
   * callXxxListener methods only log when it is null.
   */
  private static HAuthCorpInterfaceListener listener;
  private static HAuthCorpInterface mInstance;
  /**
   * Static and overwritten by each constructor or setContext call, so all instances use the
   * context passed in last; every preference read, resource lookup and activity start goes through
   * it.
   */
  private static Context mContext;
  /**
   * Screen to close when an issuing or PC-signing request ends. It is set before issueChallenge
   * and signDocFromApp are sent, finished and nulled by the reply error paths and the common
   * dialog button, and nulled by callSuccessListener.
   */
  private static Activity dialogRemoveActivity;
  /**
   * Method-select screen kept while a fingerprint or pattern authenticator is being registered;
   * set by corpSecAuthSelectListener and finished once that registration ends or fails.
   */
  private static Activity addAuthRemoveActivity;
  /**
   * Screen whose input produced the pending request. reqCreateCertPassword sets it, and the three
   * result processors cast it back to the pin, pattern or fingerprint handler, so it must hold the
   * right screen when the reply arrives.
   */
  private static Activity tempActivity;
  /**
   * Holds the latest alert so its click handlers can dismiss it; each new alert replaces the
   * reference.
   */
  private CommonAlertDialog mAlertDialog;

  /**
   * Custom Corp FingerprintActivity
   */
  public Class<? extends Activity> customCorpFingerprintActivity = null;
  /**
   * Custom Corp PatternActivity
   */
  public Class<? extends Activity> customCorpPatternActivity = null;
  /**
   * Custom Corp PinCorpActivity
   */
  public Class<? extends Activity> customCorpPinCorpActivity = null;
  /**
   * Custom Corp PcNumberActivity
   */
  public Class<? extends Activity> customCorpPcNumberActivity = null;
  /**
   * Custom Corp PcPushActivity
   */
  public Class<? extends Activity> customCorpPcPushActivity = null;

  /**
   * Handles the button of CorpCommonDialogActivity by the step stored in the type preference.
   * Steps 6, 7 and 11 end with success whatever the button. At step 1 (issuing), button 0 ends
   * with success and button 1 starts adding a second authenticator to the new certificate. Any
   * other step or button index leaves the dialog open and reports nothing.
   */
  private CommonDialogListener commonDialogListener = new CommonDialogListener() {
    @Override public void onButtonClick(CorpCommonDialogActivity dialogClass, int buttonIndex) {
      int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");

      // The screen that opened the dialog is closed before branching, so it is gone whichever
      // button was pressed.
      if (dialogRemoveActivity != null) {
        dialogRemoveActivity.finish();
        dialogRemoveActivity = null;
      }

      switch (type) {
        case 6:
        case 7:
        case 11:
          dialogClass.finish();
          callSuccessListener();
          break;
        case 1:
          if (buttonIndex == 0) {
            dialogClass.finish();
            callSuccessListener();
          } else if (buttonIndex == 1) {
            dialogClass.finish();
            String certId =
                PreferenceUtils.getStringPreferenceValue(mContext, "certId");
            String pinNumber =
                PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");

            // Marks this add run as part of first registration; the fingerprint 4584 error path
            // reads the flag to keep the method-select screen open, and clears it.
            PreferenceUtils.setStringPreference(mContext, "corpAddSecAuthType",
                "addSecAuthTypeFirstReg");
            // The two-string overload stores step 8, the PIN hash and certId, then opens
            // CorpSecAuthSelectActivity so the user can pick fingerprint or pattern.
            addAuthType(certId, pinNumber);
          }
          break;
      }
    }
  };

  /**
   * Callbacks from the fingerprint screen for cancel, finished input and errors; input is turned
   * into a makeAuthenticator request whose reply goes to fingerprintCertificateResultProcess.
   */
  private FingerprintCorpCertificateListener fingerprintCertificateListener =
      new FingerprintCorpCertificateListener() {
        @Override public void cancelActionWithFingerprintView(
            FingerprintCorpCertificateHandler handler, int type, boolean pinCertificate) {
          if (handler != null) handler.finishActivity();
          // A certificate that also has a PIN falls back to the PIN screen at the same step
          // instead of failing; otherwise the flow ends with error 4580.
          if (pinCertificate) {
            moveActivity(getPinCorpActivity(), type);
          } else {
            callErrorListener(4580);
          }
        }

        @Override public void doneInputActionWithFingerprintView(
            FingerprintCorpCertificateHandler handler, String value, int type) {
          JSONObject data = new JSONObject();
          // A handler that is not an Activity is ignored, so nothing is sent and nothing is
          // reported.
          if (handler instanceof Activity) {
            reqCreateCertPassword((Activity) handler, data, type, value, "fingerprint");
          }
        }

        @Override public void errorWithFingerprintView(final FingerprintCorpCertificateHandler handler, final int errorCode, int type) {
          // Codes 4511, 4584 and 4583 each build an alert whose confirm button ends the flow; any
          // other code closes the screen and is reported at once, returning before the shared show
          // call at the end.
          if (4511 == errorCode) {
            if (addAuthRemoveActivity != null) {
              addAuthRemoveActivity.finish();
              addAuthRemoveActivity = null;
            }

            // The confirm button deletes the authenticator stored for the certId in preferences,
            // reports the code and then closes the screen.
            mAlertDialog = new CommonAlertDialog((Activity) handler, mContext.getResources().getString(R.string.fingerprint_err_count_5_over), mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
              @Override public void onClick(View v) {
                String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

                deleteAuth(certId);
                callErrorListener(errorCode);

                if (handler != null) handler.finishActivity();
              }
            });
          } else if (4584 == errorCode) {
            // Outside first registration the method-select screen is closed; during first
            // registration it stays open so another method can be picked, and the flag is cleared.
            if (!"addSecAuthTypeFirstReg"
                .equals(PreferenceUtils.getStringPreferenceValue(mContext,
                    "corpAddSecAuthType"))) {
              if (addAuthRemoveActivity != null) {
                addAuthRemoveActivity.finish();
                addAuthRemoveActivity = null;
              }
            } else {
              PreferenceUtils.setStringPreference(mContext, "corpAddSecAuthType",
                  "");
            }
            String errMsg = mContext.getResources().getString(R.string.err_no_reg_fingerprint_info);
            // At step 8 the message gets the code suffix from makeErrorPopupMsg, for example 4584
            // is appended as 4584CE.
            if (type == 8) {
              errMsg = makeErrorPopupMsg(mContext.getResources()
                  .getString(R.string.err_no_reg_fingerprint_info_in_register), errorCode);
            }
            mAlertDialog = new CommonAlertDialog(mContext, errMsg,
                mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
              @Override public void onClick(View v) {
                mAlertDialog.dismiss();

                if (handler != null) handler.finishActivity();
                // callErrorListener resets the type preference to -1 before the next screen opens,
                // so that screen receives its step only from the intent extra.
                callErrorListener(errorCode);

                // Step 8 returns to method selection so another authenticator can be chosen; other
                // steps delete the fingerprint authenticator and reopen the PIN screen, and do
                // neither when no certId is stored.
                if (type == 8) {
                  moveActivity(CorpSecAuthSelectActivity.class, type);
                } else {
                  String certId =
                      PreferenceUtils.getStringPreferenceValue(mContext, "certId");
                  if (certId != null && !"".equals(certId)) {
                    deleteAuth(certId);
                    moveActivity(getPinCorpActivity(), type);
                  }
                }
              }
            });
          } else if (4583 == errorCode) {
            if (addAuthRemoveActivity != null) {
              addAuthRemoveActivity.finish();
              addAuthRemoveActivity = null;
            }
            String errMsg = mContext.getResources().getString(R.string.fingerprint_lock);
            errMsg = makeErrorPopupMsg(errMsg, errorCode);
            mAlertDialog = new CommonAlertDialog((Activity) handler, errMsg, mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
              @Override public void onClick(View v) {
                mAlertDialog.dismiss();

                if (handler != null) {
                  handler.finishActivity();
                }
                callErrorListener(errorCode);
              }
            });
          } else {
            if (addAuthRemoveActivity != null) {
              addAuthRemoveActivity.finish();
              addAuthRemoveActivity = null;
            }

            if (handler != null) handler.finishActivity();
            callErrorListener(errorCode);

            return;
          }

          // Reached only by the three alert branches, which each assign mAlertDialog first.
          mAlertDialog.show();
        }
      };

  /**
   * Callbacks from the pattern screen; they mirror the fingerprint ones with code 4570 for cancel
   * and only one alert case.
   */
  private PatternCorpCertificateListener patternCorpCertificateListener =
      new PatternCorpCertificateListener() {
        @Override public void cancelActionWithPatternView(PatternCorpCertificateHandler handler, int type,
            boolean pinCertificate) {
          // Cancelling always closes the method-select screen before closing the pattern screen
          // and falling back to PIN or reporting 4570.
          if (addAuthRemoveActivity != null) {
            addAuthRemoveActivity.finish();
            addAuthRemoveActivity = null;
          }

          handler.finishActivity();

          if (pinCertificate) {
            moveActivity(getPinCorpActivity(), type);
          } else {
            callErrorListener(4570);
          }
        }

        @Override public void doneInputActionWithPatternView(PatternCorpCertificateHandler handler, String value,
            int type) {
          JSONObject data = new JSONObject();
          if (handler instanceof Activity) {
            reqCreateCertPassword((Activity) handler, data, type, value, "pattern");
          }
        }

        @Override public void errorWithPatternView(final PatternCorpCertificateHandler handler, final int errorCode, int type) {
          // 4511 shows an alert whose confirm deletes the stored authenticator, reports the code
          // and closes the screen; any other code closes the screen and is reported directly.
          if (4511 == errorCode) {
            mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.pattern_err_count_5_over), mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
              @Override public void onClick(View v) {
                String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

                deleteAuth(certId);
                callErrorListener(errorCode);

                if (handler != null) handler.finishActivity();
              }
            });

            mAlertDialog.show();
          } else {
            if (handler != null) handler.finishActivity();
            callErrorListener(errorCode);
          }
        }
      };

  /**
   * Callbacks from the PIN screen; finished input is sent as a makeAuthenticator request whose
   * reply goes to pinCertificateResultProcess.
   */
  private PinCorpCertificateListener pinCorpCertlistener = new PinCorpCertificateListener() {
    @Override public void cancelWithPinCertificate(PinCorpCertificateHandler handler, int type) {
      if (handler != null) handler.finishActivity();
      // PIN cancel has no fallback and always ends the flow with 4530.
      callErrorListener(4530);
    }

    @Override public void doneInputWithPinCertificate(PinCorpCertificateHandler handler, String value, int type) {
      JSONObject data = new JSONObject();
      if (handler instanceof Activity) {
        reqCreateCertPassword((Activity) handler, data, type, value, "pin");
      }
    }

    // The screen gave up, so the certificate under the stored certId is deleted locally with
    // delete type 1 before 4510 is reported.
    @Override public void errorWithPinCertificate(PinCorpCertificateHandler handler) {
      if (handler != null) handler.finishActivity();
      String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");
      deleteCert(certId, 1);

      callErrorListener(4510);
    }
  };
  /**
   * Callbacks from the PC number screen; the number is sent to pc/originalText and the reply
   * handler finds the screen again through data.
   */
  private PcNumberCorpCertificateListener pcNumberCorpCertificateListener =
      new PcNumberCorpCertificateListener() {
        @Override public void cancelAction(ActivityErrorCallback activity) {
          if (activity != null) activity.finishActivity();
          callErrorListener(4610);
        }

        // data carries the screen itself under PcNumberActivity with authType 3, so onResponseAPI
        // can show an error on it or finish it; the body sends the number as both encData and
        // certificationNumber with certificationType qr.
        @Override public void doneInputAction(ActivityErrorCallback activity, String pcNumber) {
          JSONObject data = new JSONObject();
          if (activity instanceof Activity) {
            try {
              data.put("PcNumberActivity", activity);
              data.put("pcNumber", pcNumber);
              data.put("authType", 3);

              ApiService response = new ServiceFactory<ApiService>().createServiceFromConfig(
                  ApiService.class, "2", mContext);

              ApiRequester apiRequester = new ApiRequester(mContext);
              JsonParams param = new JsonParams();

              JsonParams body = new JsonParams();
              body.put("encData", pcNumber);
              body.put("certificationType", "qr");
              body.put("certificationNumber", pcNumber);

              try {
                param.put("head", new JsonParams());
                param.put("body", body);
              } catch (Exception e) {
                callErrorListener(2509);
              }

              // The data object is handed to the requester so the same object comes back as the
              // data argument of onResponseAPI.
              apiRequester.setResult(data);
              apiRequester.setListener(HAuthCorpInterface.this);

              LogUtil.d("param ==> " + param.toString());
              apiRequester.request("ixrotia/auth/business/pc/originalText",
                  response.businessPcOriginalText(param));
            } catch (JSONException ignored) {
              callErrorListener(2509);
            }
          }
        }
      };

  /**
   * Callbacks from the QR screen; the scanned text is reduced to a number and sent to
   * pc/originalText with authType 2.
   */
  private PcQRCorpCertificateListener pcQRCorpCertificateListener =
      new PcQRCorpCertificateListener() {
        @Override public void cancelAction(PcQRCorpCertificateActivity activity) {
          if (activity != null) activity.finish();
          callErrorListener(4620);
        }

        @Override
        public void doneInputAction(PcQRCorpCertificateActivity activity, String result) {
          JSONObject data = new JSONObject();
          // Whitespace is stripped first. Text of digits only is used as the number; otherwise the
          // part after the first '?' is split on '&' and the last 'value=' pair wins. Example: '
          // x?a=1&value=1234 ' gives 1234. With no '?' or no value pair the stripped text is sent
          // unchanged.
          result = result.replaceAll("\\s+", "");

          if (!result.matches("\\d+")) {
            int index = result.indexOf("?");
            if (index != -1) {
              String query = result.substring(index + 1);

              String[] params = query.split("&");
              for (String param : params) {
                if (param.startsWith("value=")) {
                  result = param.substring("value=".length());
                }
              }
            }
          }

          try {
            // Kept so the signing step that follows can finish or reuse this screen.
            tempActivity = activity;
            String pcNumber = result;

            data.put("PcNumberActivity", activity);
            data.put("pcNumber", pcNumber);
            data.put("authType", 2);

            // Saved because the signDocFromApp request later reads pcNumber from preferences as
            // certificationNumber and as the encData fallback.
            PreferenceUtils.setStringPreference(mContext, "pcNumber",
                String.valueOf(pcNumber));

            ApiService response = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "2", mContext);
            ApiRequester apiRequester = new ApiRequester(mContext);
            JsonParams param = new JsonParams();

            JsonParams body = new JsonParams();
            body.put("certificationType", "qr");
            body.put("certificationNumber", pcNumber);

            try {
              param.put("head", new JsonParams());
              param.put("body", body);
            } catch (Exception e) {
              callErrorListener(2509);
            }

            apiRequester.setResult(data);
            apiRequester.setListener(HAuthCorpInterface.this);

            LogUtil.d("param ==> " + param.toString());
            apiRequester.request("ixrotia/auth/business/pc/originalText",
                response.businessPcOriginalText(param));
          } catch (JSONException ignored) {
            callErrorListener(2509);
          }
        }
      };

  /**
   * Handles the choice on the method-select screen after a PIN is set or confirmed.
   */
  private SecAuthSelectListener corpSecAuthSelectListener = new SecAuthSelectListener() {
    @Override public void onAuthTypeSelected(CorpSecAuthSelectActivity dialogClass, int type) {
      // Type 0 means no extra authenticator: the add flags are cleared, the screen closes and the
      // flow ends with success. Any other type keeps this screen as addAuthRemoveActivity and
      // opens fingerprint for 1 or pattern for 2; other values open nothing.
      if (type != 0) {
        addAuthRemoveActivity = dialogClass;

        String pinNumber =
            PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");
        String newCertId =
            PreferenceUtils.getStringPreferenceValue(mContext, "newCertId");

        // newCertId, written by the certIssue reply, is preferred; when it is empty the current
        // certId is used.
        if (newCertId == null || "".equals(newCertId)) {
          newCertId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");
        }

        addAuthType(type, pinNumber, newCertId);

        // newCertId가 세팅되었으면 사용 후 초기화용 코드
        PreferenceUtils.setStringPreference(mContext, "newCertId", "");
      } else {
        PreferenceUtils.setStringPreference(mContext, "corpAddSecAuthType", "");
        PreferenceUtils.setStringPreference(mContext, "newCertId", "");

        dialogClass.finish();

        callSuccessListener();
      }
    }
  };

  /**
   * Callbacks from the PC login type picker.
   */
  private SelectPcLoginTypeListener corpSelectPcLoginTypeListener =
      new SelectPcLoginTypeListener() {
        @Override public void onCancel(CorpSelectPcLoginTypeActivity activity) {
          activity.finish();
          // Cancelling the picker ends the flow with 4600.
          callErrorListener(4600);
        }

        @Override public void onLoginTypeSelected(CorpSelectPcLoginTypeActivity dialogClass, int pcLoginType) {
          dialogClass.finish();
          // authPC opens the QR screen for type 2 and the number screen for any other value, both
          // at step 7.
          authPC(pcLoginType);
        }
      };

  /**
   * Callbacks from the push screen; the push result is sent to pc/originalText with authType 4.
   */
  private PushCorpCertificateListener pushCorpCertificateListener =
      new PushCorpCertificateListener() {
        @Override public void cancelAction(PinInputCallback activity) {
          if (activity != null) {
            activity.finishActivity();
          }
          // Push cancel reports the same 4610 as number-screen cancel.
          callErrorListener(4610);
        }

        @Override
        public void doneInputAction(PinInputCallback activity, String mode, String pushResult) {
          JSONObject data = new JSONObject();
          if (activity instanceof Activity) {
            try {
              tempActivity = (Activity) activity;

              data.put("PcPushCertificateActivity", activity);
              data.put("pcNumber", mode);
              data.put("authType", 4);

              ApiService response = new ServiceFactory<ApiService>().createServiceFromConfig(
                  ApiService.class, "2", mContext);

              ApiRequester apiRequester = new ApiRequester(mContext);
              JsonParams param = new JsonParams();

              JsonParams body = new JsonParams();
              body.put("encData", pushResult);
              body.put("certificationType", "push");
              body.put("pushCertificationNumber", mode);

              try {
                param.put("head", new JsonParams());
                param.put("body", body);
              } catch (Exception e) {
                callErrorListener(2509);
              }

              apiRequester.setResult(data);
              apiRequester.setListener(HAuthCorpInterface.this);

              LogUtil.d("param ==> " + param.toString());
              apiRequester.request("ixrotia/auth/business/pc/originalText",
                  response.businessPcOriginalText(param));
            } catch (JSONException ignored) {
              callErrorListener(2509);
            }
          }
        }
      };

  public HAuthCorpInterface(Context context) {
    // Only replaces the shared static context; the listener fields are ready from their
    // initializers.
    setContext(context);
  }

  public static HAuthCorpInterface getInstance(Context context) {
    // A new instance is made when none exists or when the class name of the given context differs
    // from the stored one. Another context of the same class keeps the old instance and also the
    // old mContext, because the constructor is not called. A new instance starts with its custom
    // activity fields null until read back from preferences.
    if (mInstance == null || !mContext.getClass().toString().equals(context.getClass().toString())) {
      mInstance = new HAuthCorpInterface(context);
    }

    return mInstance;
  }

  @Override
  public void onResponseAPI(String APIUrl, boolean status, String value, JSONObject data) {
    try {
      JSONObject body;
      String resultCode = null;
      String issueStatus = null;

      if (value == null) {
        if (dialogRemoveActivity != null) {
          dialogRemoveActivity.finish();
          dialogRemoveActivity = null;
        }

        callErrorListener(9504);
        return;
      }

      LogUtil.d("apiUrl ==> " + APIUrl);

      // A reply without a body object throws here and ends in the outer catch.
      body = new JSONObject(value).getJSONObject("body");
      // Second step of issuing, after certIssueTargetVerify. On success, old certificates for the
      // stored bizrno are deleted and the PIN screen opens at the stored step, which
      // createCertificate set to 1.
      if ("ixrotia/auth/business/certify/certAlready".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
        }

        // A missing resultCode stays null and also takes this branch; isAlready true asks whether
        // to reissue, otherwise 4512 is reported.
        if (!"0000".equals(resultCode)) {
          if (body.getBoolean("isAlready")) {
            // 재발급 인 경우 2버튼 다이얼로그 호출
            showReIssueDialog();
            return;
          }
          callErrorListener(4512);
          return;
        }

        deleteAlreadyIssueCertificate(PreferenceUtils.getStringPreferenceValue(mContext,
            "bizrno"));

        int reType = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
        Class cls = getPinCorpActivity();
        moveActivity(cls, reType);
        return;
      } else if ("ixrotia/auth/business/issue/certIssueTargetVerify".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
        }

        if ("0000".equals(resultCode)) {
          String bizrno = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
          String userId = PreferenceUtils.getStringPreferenceValue(mContext, "loginId");

          ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "1", mContext);

          ApiRequester apiRequester = new ApiRequester(mContext);
          JsonParams param = new JsonParams();
          JsonParams requestBody = new JsonParams();

          requestBody.put("bizrno", bizrno);
          requestBody.put("userId", userId);

          try {
            param.put("head", new JsonParams());
            param.put("body", requestBody);
          } catch (Exception e) {
            callErrorListener(4507);
          }

          apiRequester.setListener(HAuthCorpInterface.this);

          LogUtil.d("param ==> " + param.toString());
          apiRequester.request("ixrotia/auth/business/certify/certAlready",
              request.businessCertifyCertAlready(param));
        } else {
          callErrorListener(Integer.valueOf(resultCode));
        }
        return;
      } else if ("ixrotia/auth/business/issue/certIssue".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode)) {
          if (status) {
            JSONObject result = saveCert(data.getString("pinNumber"),
                body.getString("crtfctInfo"), body.getString("bcId"),
                1);
            // A zero save code means result holds the new certificate id.
            int resultCode_saveCert = result.getInt("code");

            if (resultCode_saveCert == 0) {
              PreferenceUtils.setStringPreference(mContext, "newCertId",
                  (String) result.get("result"));

              String bizrNo =
                  PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
              String loginId =
                  PreferenceUtils.getStringPreferenceValue(mContext, "loginId");
              String certId = (String) result.get("result");

              // Example: id abc gives keys bizrno_abc and loginId_abc, which
              // getCorpCertificateList reads back to fill CertificateData.
              String sharedPreferencesKey_bizrNo = "bizrno_" + certId;
              String sharedPreferencesKey_loginId = "loginId_" + certId;

              PreferenceUtils.setStringPreference(mContext, sharedPreferencesKey_bizrNo, bizrNo);
              PreferenceUtils.setStringPreference(mContext, sharedPreferencesKey_loginId, loginId);

              // The dialog is started from the PIN screen held in dialogRemoveActivity; its answer
              // comes back in commonDialogListener at step 1, and showCommonDialog clears pcNumber
              // and encData.
              showCommonDialog(dialogRemoveActivity, "dialog_type_two_button",
                  mContext.getResources().getString(R.string.title_setting_pin_complete2_corp),
                  0, 1);
              return;
            }
          }

          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(4534);
        } else {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(Integer.valueOf(resultCode));
        }
        return;
      } else if ("ixrotia/auth/business/issue/issueChallenge".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        // Failure or a false status reports the server code parsed as an int.
        if (!"0000".equals(resultCode) || !status) {
          callErrorListener(Integer.valueOf(resultCode));
          return;
        }

        String bizrno = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
        String deviceId =
            PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
        String loginId = PreferenceUtils.getStringPreferenceValue(mContext, "loginId");

        JSONObject result =
            issueCSR(bizrno, body.getString("challenge"), 1);

        if (result.getInt("code") != 0) {
          callErrorListener(4533);
          return;
        }

        ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "0", mContext);

        ApiRequester apiRequester = new ApiRequester(mContext);
        JsonParams param = new JsonParams();
        JsonParams requestBody = new JsonParams();

        requestBody.put("deviceId", deviceId);
        requestBody.put("csrInfo", result.getString("result"));
        requestBody.put("loginId", loginId);

        try {
          param.put("head", new JsonParams());
          param.put("body", requestBody);
        } catch (Exception e) {
          e.printStackTrace();
          callErrorListener(e.hashCode());
        }

        apiRequester.setListener(HAuthCorpInterface.this);
        apiRequester.setResult(data);
        LogUtil.d("param ==> " + param.toString());
        apiRequester.request("ixrotia/auth/business/issue/certIssue",
            request.businessIssueCertIssue(param));
        return;
      } else if ("ixrotia/auth/business/certify/makeAuthenticator".equals(APIUrl) || "ixrotia/auth/business/issue/makeAuthenticator".equals(APIUrl) || "ixrotia/auth/business/pc/makeAuthenticator".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode)) {
          if (status) {
            String authType = data.getString("authType");
            if ("pin".equals(authType)) {
              pinCertificateResultProcess(value, data);
            } else if ("pattern".equals(authType)) {
              patternCertificateResultProcess(value, data);
            } else if ("fingerprint".equals(authType)) {
              fingerprintCertificateResultProcess(value, data);
            }
            return;
          }
          activityFinish(data);
        } else {
          activityFinish(data);

          if ("2201".equals(resultCode)) {
            callErrorListener(4508);
            return;
          }
        }
        callErrorListener(4536);
        return;
      } else if ("ixrotia/auth/business/disuse/certDisuse".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
          issueStatus = body.getString("status");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode) && "1".equals(issueStatus)) {
          deleteCert(PreferenceUtils.getStringPreferenceValue(mContext, "certId"), 1);
          tempActivity.finish();
          callSuccessListener();
          return;
        }

        // data here is the makeSign result carrying certify 01, 02 or 03, mapped to pin,
        // fingerprint or pattern so activityFinish closes the input screen before the server code
        // is reported.
        data.put("authType", certifyAuthType(data.getString("certify")));
        activityFinish(data);
        callErrorListener(Integer.valueOf(resultCode));
        return;
      } else if ("ixrotia/auth/business/disuse/certDisuseOriginalText".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode)) {
          String oriDoc = body.getString("originalText");
          String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");
          String bizrno = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
          String userId =
              PreferenceUtils.getStringPreferenceValue(mContext, "corpUserId");
          String deviceId =
              PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");

          doSignatureCertificate(certId, oriDoc, bizrno, userId, deviceId, 14);
        } else {
          callErrorListener(Integer.valueOf(resultCode));
        }
        return;
      } else if ("ixrotia/auth/business/issue/certIssueTargetVerifyList".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode)) {
          LogUtil.d("response ==> " + body.toString());
          callSuccessListener(body);
        } else {
          callErrorListener(Integer.valueOf(resultCode));
          LogUtil.d("response ==> " + body.toString());
        }
        return;
      } else if ("ixrotia/auth/business/pc/originalText".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if (!"0000".equals(resultCode) && !"2007".equals(resultCode)) {
          if ("2008".equals(resultCode)) {
            // The screen may be absent, JSON null or an empty string when authPc sent the request
            // without a screen, so it is checked before any cast.
            if (data.getInt("authType") == 3) {
              Object pcNumberActivity = data.opt("PcNumberActivity");
              if (pcNumberActivity != null && pcNumberActivity != JSONObject.NULL
                  && (!(pcNumberActivity instanceof String) || !((String) pcNumberActivity).isEmpty())) {
                if (pcNumberActivity instanceof ActivityErrorCallback) {
                  ((ActivityErrorCallback) pcNumberActivity).setErrorMessage(
                      mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
                  ((ActivityErrorCallback) pcNumberActivity).finishActivity();
                } else {
                  ((PcNumberCorpCertificateActivity) pcNumberActivity).setErrorMessage(
                      mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
                  ((PcNumberCorpCertificateActivity) pcNumberActivity).finish();
                }
              }
            } else if (data.getInt("authType") == 2) {
              Object pcNumberActivity = data.opt("PcNumberActivity");
              if (pcNumberActivity != null && pcNumberActivity != JSONObject.NULL
                  && (!(pcNumberActivity instanceof String) || !((String) pcNumberActivity).isEmpty())
                  && pcNumberActivity instanceof Activity) {
                ((PcQRCorpCertificateActivity) pcNumberActivity).finish();
              }
            } else if (data.getInt("authType") == 4) {
              Object pcPushCertificateActivity = data.get("PcPushCertificateActivity");
              if (pcPushCertificateActivity instanceof PinInputCallback) {
                ((PinInputCallback) pcPushCertificateActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
                ((PinInputCallback) pcPushCertificateActivity).deleteLastDigit();
              } else {
                ((PcPushCorpCertificateActivity) pcPushCertificateActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
                ((PcPushCorpCertificateActivity) pcPushCertificateActivity).deleteLastDigit();
              }
              return;
            } else {
              // 2008 with an unknown authType returns with nothing closed or reported.
              return;
            }
          } else {
            activityFinish(data);
          }
        } else if (status) {
          body = new JSONObject(value).getJSONObject("body");
          LogUtil.d(body.toString());

          resultCode = body.getString("resultCode");
          if ("0000".equals(resultCode) || "2007".equals(resultCode)) {
            // Both the number and QR screens are stored under PcNumberActivity, so the runtime
            // type picks the close call.
            if (data.getInt("authType") == 3 || data.getInt("authType") == 2) {
              Object pcNumberActivity = data.opt("PcNumberActivity");
              Log.e("Auth_PC_NUMBER_ACTIVITY", data.opt("PcNumberActivity").toString());
              if (pcNumberActivity != null && pcNumberActivity != JSONObject.NULL
                  && (!(pcNumberActivity instanceof String) || !((String) pcNumberActivity).isEmpty())) {
                if (pcNumberActivity instanceof PcQRCorpCertificateActivity) {
                  ((PcQRCorpCertificateActivity) pcNumberActivity).finish();
                } else if (pcNumberActivity instanceof ActivityErrorCallback) {
                  ((ActivityErrorCallback) pcNumberActivity).finishActivity();
                } else {
                  ((PcNumberCorpCertificateActivity) pcNumberActivity).finish();
                }
              }
            } else if (data.getInt("authType") == 4) {
              Object pcPushCertificateActivity = data.get("PcPushCertificateActivity");
              if (pcPushCertificateActivity instanceof PinInputCallback) {
                ((PinInputCallback) pcPushCertificateActivity).finishActivity();
              } else {
                ((PcPushCorpCertificateActivity) pcPushCertificateActivity).finish();
              }
            }

            // Saved again for the signDocFromApp request, which reads it from preferences.
            PreferenceUtils.setStringPreference(mContext, "pcNumber", String.valueOf(data.get("pcNumber")));

            String oriDoc = body.getString("originalText");
            String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");
            String bizrno = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
            String userId = PreferenceUtils.getStringPreferenceValue(mContext, "corpUserId");
            String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
            // The step comes from preferences: 7 for number or QR login, 6 for push, as written by
            // the PC entry points.
            int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");

            // The six-argument overload stores the step and document and calls
            // checkVerifyCertificate; the certVerify reply then opens the authenticator screen for
            // this step.
            doSignatureCertificate(certId, oriDoc, bizrno, userId, deviceId, type);
            return;
          }

          if (data.getInt("authType") == 3) {
            Object pcNumberActivity = data.opt("PcNumberActivity");

            if (pcNumberActivity != null && pcNumberActivity != JSONObject.NULL
                    && (!(pcNumberActivity instanceof String) || !((String) pcNumberActivity).isEmpty())) {
              if (pcNumberActivity instanceof ActivityErrorCallback) {
                ((ActivityErrorCallback) pcNumberActivity).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
                ((ActivityErrorCallback) pcNumberActivity).finishActivity();
                return;
              }
              ((PcNumberCorpCertificateActivity) pcNumberActivity).setErrorMessage(mContext.getResources().getString(R.string.cert_num_pc_login_err_msg_2));
              ((PcNumberCorpCertificateActivity) pcNumberActivity).finish();
            }
            return;
          }

          if (data.getInt("authType") == 2) {
            Object pcNumberActivity = data.get("PcNumberActivity");

            if (pcNumberActivity != null && pcNumberActivity != JSONObject.NULL
                    && (!(pcNumberActivity instanceof String) || !((String) pcNumberActivity).isEmpty())
                    && pcNumberActivity instanceof Activity) {
              ((PcQRCorpCertificateActivity) pcNumberActivity).startScan();
            }
            return;
          }

          if (data.getInt("authType") == 4) {
            Object pcPushCertificateActivity = data.get("PcPushCertificateActivity");
            if (pcPushCertificateActivity instanceof PinInputCallback) {
              ((PinInputCallback) pcPushCertificateActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
              ((PinInputCallback) pcPushCertificateActivity).deleteLastDigit();
            } else if (pcPushCertificateActivity instanceof Activity) {
              ((PcPushCorpCertificateActivity) pcPushCertificateActivity).setErrorMessage(mContext.getResources().getString(R.string.push_num_pc_login_err_msg_2));
              ((PcPushCorpCertificateActivity) pcPushCertificateActivity).deleteLastDigit();
            }
          }
          return;
        } else {
          activityFinish(data);
        }

        callErrorListener(4601);
        return;
      } else if ("ixrotia/auth/business/pc/signDocFromApp".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode) && status) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }

          callSuccessListener();
          clearPreferenceData();
          return;
        }

        // On failure the certify code in the makeSign result picks which input screen to close
        // before 2601 is reported.
        String certifyType = certifyAuthType(data.getString("certify"));
        data.put("authType", certifyType);
        activityFinish(data);
        callErrorListener(2601);
        return;
      } else if ("ixrotia/auth/business/certify/certVerify".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if (!"0000".equals(resultCode)) {
          // Server codes 2100 to 2103 are reported as 4635CE with the server's resultMessage; 2301
          // reports 4508; any other failure reports the server code.
          if ("2101".equals(resultCode)
              || "2102".equals(resultCode)
              || "2100".equals(resultCode)
              || "2103".equals(resultCode)) {
            String resultMessage = body.getString("resultMessage");

            JSONObject jsonObject = new JSONObject();
            // String.format with %04dCE turns 4635 into "4635CE", the same form callErrorListener
            // builds from an int.
            jsonObject.put("resultCode", String.format("%04dCE", 4635));
            jsonObject.put("resultMessage", resultMessage);

            callErrorListener(jsonObject);
            return;
          }
          if ("2301".equals(resultCode)) {
            callErrorListener(4508);
            return;
          }
          callErrorListener(Integer.valueOf(resultCode));
          return;
        }

        if (!status) {
          callErrorListener(4508);
          return;
        }

        int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
        // The type preference was written by doSignatureCertificate just before the verify
        // request, so it tells whether a signing step follows.
        if (11 == type || 14 == type || 6 == type || 7 == type) {
          JSONObject resultAuthType = getAuthType(PreferenceUtils.getStringPreferenceValue(mContext, "certId"));
          Class cls = null;
          if ((int) resultAuthType.get("code") == 0) {
            int authType = (int) resultAuthType.get("result");
            // The certificate's stored authenticator picks the screen: 1 fingerprint, 2 pattern;
            // any other value or a failed lookup opens the PIN screen.
            if (authType == 1) {
              cls = getCorpFingerprintActivity();
            } else if (authType == 2) {
              cls = getCorpPatternActivity();
            }
          }
          if (cls == null) {
            cls = getPinCorpActivity();
          }
          moveActivity(cls, type);
          return;
        }

        // Other steps only verify, so the body with the certId carried in data is reported as the
        // result.
        body.put("certId", data.getString("certId"));
        callSuccessListener(body);
        return;
      } else if ("common/personOriginalText".equals(APIUrl)) {
        try {
          resultCode = body.getString("resultCode");
        } catch (JSONException e) {
          if (dialogRemoveActivity != null) {
            dialogRemoveActivity.finish();
            dialogRemoveActivity = null;
          }
          callErrorListener(9505);
        }

        if ("0000".equals(resultCode) && status) {
          body = new JSONObject(value).getJSONObject("body");

          data = new JSONObject();
          data.put("oriDoc", body.getString("orginl"));
          data.put("bsnesOrginlHistSeq",
              body.getString("bsnesOrginlHistSeq"));
        } else {
          callErrorListener(2601);
          return;
        }
      } else {
        return;
      }

      // Only personOriginalText reaches this line; every other branch returns earlier.
      callSuccessListener(data);
    } catch (JSONException e) {
      if (dialogRemoveActivity != null) {
        dialogRemoveActivity.finish();
        dialogRemoveActivity = null;
      }
      callErrorListener(9505);
    }
  }

  /**
   * Maps the certify code put on makeSign results to the name activityFinish checks: "01" pin,
   * "02" fingerprint, "03" pattern; any other code gives an empty string, which closes nothing.
   */
  private String certifyAuthType(String certify) {
    LogUtil.d("certifyAuthType - certify ::: " + certify);

    if (certify.equals("01")) {
      return "pin";
    } else if (certify.equals("02")) {
      return "fingerprint";
    } else if (certify.equals("03")) {
      return "pattern";
    } else {
      return "";
    }
  }

  /**
   * Handles a successful fingerprint makeAuthenticator reply. Step 8 registers the fingerprint
   * hash with addAuth; steps 6, 7, 11 and 14 check it with checkAuth, sign oriDoc, and then report
   * the signature (11), send certDisuse (14) or send signDocFromApp (6 push, 7 qr). Other steps
   * return without a callback.
   */
  private void fingerprintCertificateResultProcess(String value, JSONObject data) {
    try {
      JSONObject body = new JSONObject(value).getJSONObject("body");
      // reqCreateCertPassword put the step as an int; getString returns its text and
      // Integer.valueOf parses it back, so 8 stays 8.
      int authStep = Integer.valueOf(data.getString("type"));
      String resultCode_temp = body.getString("resultCode");
      if (!"0000".equals(resultCode_temp)) {
        if (resultCode_temp != null) {
          callErrorListener(Integer.valueOf(resultCode_temp));
          return;
        }
        callErrorListener(9504);
        return;
      }

      FingerprintCorpCertificateHandler handler;
      // tempActivity is the screen that sent the value, set in reqCreateCertPassword.
      if (tempActivity instanceof FingerprintCorpCertificateHandler) {
        handler = (FingerprintCorpCertificateHandler) tempActivity;
      } else {
        Log.e("fingerCert", "tempActivity is not a FingerprintCertificateHandler");
        handler = (FingerprintCorpCertificateActivity) tempActivity;
      }

      String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

      if (8 == authStep) {
        handler.finishActivity();

        if (addAuthRemoveActivity != null) {
          addAuthRemoveActivity.finish();
          addAuthRemoveActivity = null;
        }

        int resultCode;
        try {
          String pinNumber =
              PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");
          JSONObject makeAuth = addAuth(1, body.getString("pwHash"),
              pinNumber, certId);
          // Code 0 from addAuth ends with success; any other code is reported as the error itself.
          int resultCode_add = (int) makeAuth.get("code");
          if (resultCode_add == 0) {
            callSuccessListener();
            return;
          }

          callErrorListener(resultCode_add);
          return;
        } catch (Exception e) {
          e.printStackTrace();
          // An exception is reported with its hash code as the error number.
          resultCode = e.hashCode();
        }
        callErrorListener(resultCode);
        return;
      }

      if (11 != authStep && 7 != authStep && 6 != authStep && 14 != authStep) {
        return;
      }

      JSONObject jsonObject = checkAuth(1, body.getString("pwHash"), certId);

      int resultCode_check = (int) jsonObject.get("code");

      // A failed check with any code other than 450 hands control back to the screen through
      // deviceSetAndCheck without ending the flow.
      if (!(boolean) jsonObject.get("result") && resultCode_check != 450) {
        FingerprintCorpCertificateHandler currentClass = handler;
        currentClass.deviceSetAndCheck();
        return;
      }

      // Code 450 shows the fingerprint_err_count_5_over alert; its confirm deletes the
      // authenticator, clears the PC values, closes the screen and reports 4511.
      if (resultCode_check == 450) {
        final FingerprintCorpCertificateHandler currentHandler = handler;

        mAlertDialog = new CommonAlertDialog(mContext,
            mContext.getResources().getString(R.string.fingerprint_err_count_5_over),
            mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
          @Override public void onClick(View v) {
            deleteAuth(certId);
            clearPreferenceData();

            currentHandler.finishActivity();
            callErrorListener(4511);
          }
        });

        mAlertDialog.show();

        return;
      }

      if (addAuthRemoveActivity != null) {
        addAuthRemoveActivity.finish();
        addAuthRemoveActivity = null;
      }

      try {
        String oriDoc =
            PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");

        // Signs the stored oriDoc bytes with authenticator type 1 and validator flag 0; certify
        // "02" is added so later replies can map the result back to fingerprint.
        JSONObject result =
            makeSign(1, body.getString("pwHash"), 0, oriDoc.getBytes(), certId);
        int resultCode_makeSign = result.getInt("code");

        result.put("certify", "02");

        if (resultCode_makeSign != 0) {
          handler.finishActivity();
          callErrorListener(resultCode_makeSign);
          return;
        }

        if (11 == authStep) {
          handler.finishActivity();
          callSuccessListener(result);
          return;
        } else if (14 == authStep) {
          // Step 14 is the deletion flow: the signature goes to certDisuse with the bizrno,
          // corpUserId, deviceId and bcId stored by deleteCertificate.
          ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(
              ApiService.class, "0", mContext);

          ApiRequester apiRequester = new ApiRequester(mContext);

          JsonParams param = new JsonParams();
          JsonParams requestBody = new JsonParams();

          String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
          String userId = PreferenceUtils.getStringPreferenceValue(mContext, "corpUserId");
          String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
          String bcId = PreferenceUtils.getStringPreferenceValue(mContext, "bcId");

          requestBody.put("bizrno", bizrNo);
          requestBody.put("userId", userId);
          requestBody.put("deviceId", deviceId);
          requestBody.put("bcId", bcId);
          requestBody.put("signDoc", result.getString("result"));

          try {
            param.put("head", new JsonParams());
            param.put("body", requestBody);
          } catch (Exception e) {
            e.printStackTrace();
            callErrorListener(4506);
          }

          apiRequester.setListener(HAuthCorpInterface.this);
          apiRequester.setResult(result);
          LogUtil.d("param ==> " + param.toString());
          apiRequester.request("ixrotia/auth/business/disuse/certDisuse",
              request.businessDisuseCertDisuse(param));
          return;
        }

        ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "2", mContext);
        ApiRequester apiRequester = new ApiRequester(mContext);
        // The input screen becomes dialogRemoveActivity so the signDocFromApp reply can close it
        // on success.
        dialogRemoveActivity = tempActivity;
        JsonParams param = new JsonParams();

        JsonParams requestBody = new JsonParams();
        String encData = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
        String pcNumber = PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");

        // Step 6 sends certificationType push, every other step here (7) sends qr.
        String certificationType = 6 == authStep ? "push" : "qr";

        // An empty encData means a number or QR login, so the PC number is sent as encData; push
        // login stored its push code there.
        encData = "".equals(encData) ? pcNumber : encData;

        try {
          requestBody.put("encData", encData);
          requestBody.put("certificationType", certificationType);
          requestBody.put("certificationNumber", pcNumber);
          requestBody.put("signDoc", result.getString("result"));
          requestBody.put("crtfcTy", result.getString("certify"));
          param.put("head", new JsonParams());
          param.put("body", requestBody);
        } catch (Exception e) {
          callErrorListener(4509);
        }

        apiRequester.setListener(HAuthCorpInterface.this);
        apiRequester.setResult(result);
        LogUtil.d("param ==> " + param.toString());
        apiRequester.request("ixrotia/auth/business/pc/signDocFromApp",
            request.businessPcSignDocFromApp(param));
      } catch (JSONException e) {
        handler.finishActivity();
        callErrorListener(9505);
      }
    } catch (JSONException e) {
      callErrorListener(9505);
    }
  }

  /**
   * Same as fingerprint processing with authenticator type 2 and certify "03". A failed check
   * shows the pattern_error_not_match message and clears the drawn pattern instead of re-reading,
   * and an exception while adding reports 4553.
   */
  private void patternCertificateResultProcess(String value, JSONObject data) {
    try {
      JSONObject body = new JSONObject(value).getJSONObject("body");
      int authStep = Integer.valueOf(data.getString("type"));
      String resultCode_temp = body.getString("resultCode");
      if (!"0000".equals(resultCode_temp)) {
        if (resultCode_temp != null) {
          callErrorListener(Integer.valueOf(resultCode_temp));
          return;
        }
        callErrorListener(9504);
        return;
      }

      PatternCorpCertificateHandler handler;
      if (tempActivity instanceof PatternCorpCertificateHandler) {
        handler = (PatternCorpCertificateHandler) tempActivity;
      } else {
        handler = (PatternCorpCertificateActivity) tempActivity;
      }

      String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

      if (8 == authStep) {
        handler.finishActivity();

        if (addAuthRemoveActivity != null) {
          addAuthRemoveActivity.finish();
          addAuthRemoveActivity = null;
        }

        try {
          String pinNumber =
              PreferenceUtils.getStringPreferenceValue(mContext, "pinNumber");
          String pwHash = body.getString("pwHash");
          JSONObject resultAddAuth = addAuth(2, pwHash, pinNumber, certId);

          int resultCodeAddAuthc = (int) resultAddAuth.get("code");

          if (resultCodeAddAuthc == 0) {
            callSuccessListener();
            return;
          } else {
            callErrorListener(resultCodeAddAuthc);
            return;
          }
        } catch (Exception e) {
          callErrorListener(4553);
          return;
        }
      }

      if (11 != authStep && 7 != authStep && 6 != authStep && 14 != authStep) {
        return;
      }

      // Checks the pattern hash against the stored pattern authenticator of the current certId.
      JSONObject jsonObject = checkAuth(2, body.getString("pwHash"), certId);
      int resultCode_checkAuth = (int) jsonObject.get("code");

      if (!(boolean) jsonObject.get("result") && resultCode_checkAuth != 450) {
        PatternCorpCertificateHandler currentClass = handler;
        currentClass.setErrorMessage(
            mContext.getResources().getString(R.string.pattern_error_not_match));
        currentClass.postClearPatternRunnable();
        return;
      }

      // Code 450 shows the pattern_err_count_5_over alert; its confirm deletes the authenticator,
      // clears the PC values, closes the screen and reports 4511.
      if (resultCode_checkAuth == 450) {
        final PatternCorpCertificateHandler currentHandler = handler;

        mAlertDialog = new CommonAlertDialog(mContext,
            mContext.getResources().getString(R.string.pattern_err_count_5_over),
            mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
          @Override public void onClick(View v) {
            deleteAuth(certId);
            clearPreferenceData();

            currentHandler.finishActivity();
            callErrorListener(4511);
          }
        });

        mAlertDialog.show();
        return;
      }

      if (addAuthRemoveActivity != null) {
        addAuthRemoveActivity.finish();
        addAuthRemoveActivity = null;
      }

      try {
        String oriDoc =
            PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc");

        // Signs the stored oriDoc with authenticator type 2.
        JSONObject result = makeSign(2, body.getString("pwHash"),
            0, oriDoc.getBytes(), certId);
        int resultCode_makeSign = result.getInt("code");

        result.put("certify", "03");

        if (resultCode_makeSign != 0) {
          handler.finishActivity();
          callErrorListener(resultCode_makeSign);
          return;
        }

        if (11 == authStep) {
          handler.finishActivity();
          callSuccessListener(result);
          return;
        } else if (14 == authStep) {
          ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(
              ApiService.class, "0", mContext);

          ApiRequester apiRequester = new ApiRequester(mContext);

          JsonParams param = new JsonParams();
          JsonParams requestBody = new JsonParams();

          String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
          String userId = PreferenceUtils.getStringPreferenceValue(mContext, "corpUserId");
          String deviceId = PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
          String bcId = PreferenceUtils.getStringPreferenceValue(mContext, "bcId");

          requestBody.put("bizrno", bizrNo);
          requestBody.put("userId", userId);
          requestBody.put("deviceId", deviceId);
          requestBody.put("bcId", bcId);
          requestBody.put("signDoc", result.getString("result"));

          try {
            param.put("head", new JsonParams());
            param.put("body", requestBody);
          } catch (Exception e) {
            e.printStackTrace();
            callErrorListener(4506);
          }

          apiRequester.setListener(HAuthCorpInterface.this);
          apiRequester.setResult(result);
          LogUtil.d("param ==> " + param.toString());
          apiRequester.request("ixrotia/auth/business/disuse/certDisuse",
              request.businessDisuseCertDisuse(param));
          return;
        }

        // The pattern screen becomes dialogRemoveActivity so the signDocFromApp reply can close
        // it.
        dialogRemoveActivity = tempActivity;
        ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "2", mContext);
        ApiRequester apiRequester = new ApiRequester(mContext);
        JsonParams param = new JsonParams();

        JsonParams requestBody = new JsonParams();
        String encData = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
        String pcNumber = PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");

        String certificationType = 6 == authStep ? "push" : "qr";

        encData = "".equals(encData) ? pcNumber : encData;

        try {
          requestBody.put("encData", encData);
          requestBody.put("certificationType", certificationType);
          requestBody.put("certificationNumber", pcNumber);
          requestBody.put("signDoc", result.getString("result"));
          requestBody.put("crtfcTy", result.getString("certify"));
          param.put("head", new JsonParams());
          param.put("body", requestBody);
        } catch (Exception e) {
          callErrorListener(4509);
        }

        apiRequester.setListener(HAuthCorpInterface.this);
        apiRequester.setResult(result);
        LogUtil.d("param ==> " + param.toString());
        apiRequester.request("ixrotia/auth/business/pc/signDocFromApp",
            request.businessPcSignDocFromApp(param));
      } catch (JSONException e) {
        handler.finishActivity();
        callErrorListener(9505);
      }
    } catch (JSONException e) {
      callErrorListener(9505);
    }
  }

  /**
   * Handles a successful PIN makeAuthenticator reply by step: 1 continues issuing; 6, 7, 11, 13
   * and 14 check the PIN and sign; 8 checks the PIN and goes on to add an authenticator; 10 checks
   * the old PIN and switches the screen to step 9; 9 changes the PIN.
   */
  private void pinCertificateResultProcess(String value, JSONObject data) {
    try {
      JSONObject body = new JSONObject(value).getJSONObject("body");
      int authStep = Integer.valueOf(data.getString("type"));

      String resultCode_temp = body.getString("resultCode");
      if (!"0000".equals(resultCode_temp)) {
        if (resultCode_temp != null) {
          callErrorListener(Integer.valueOf(resultCode_temp));
          return;
        }
        callErrorListener(9504);
        return;
      }

      PinCorpCertificateHandler handler;
      if (tempActivity instanceof PinCorpCertificateHandler) {
        handler = (PinCorpCertificateHandler) tempActivity;
      } else {
        handler = (PinCorpCertificateActivity) tempActivity;
      }

      ApiService request;
      ApiRequester apiRequester;
      JsonParams param;
      JsonParams requestBody;
      // Step 1 sends an empty body to issueChallenge; the hash travels in data as pinNumber so the
      // issueChallenge and certIssue replies can hand it to saveCert.
      if (authStep == 1) {
        request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
            "0", mContext);

        apiRequester = new ApiRequester(mContext);

        param = new JsonParams();
        requestBody = new JsonParams();

        try {
          param.put("head", new JsonParams());
          param.put("body", requestBody);

          // Also saved in preferences, where commonDialogListener and the method-select screen
          // read it when adding an authenticator.
          PreferenceUtils.setStringPreference(mContext, "pinNumber",
              body.getString("pwHash"));

          // The PIN screen becomes dialogRemoveActivity so later issuing errors or the completion
          // dialog can close it.
          dialogRemoveActivity = tempActivity;
          data.put("pinNumber", body.getString("pwHash"));
          data.put("mode", "ixrotia/auth/issue/issueChallenge");
        } catch (Exception e) {
          tempActivity.finish();
          callErrorListener(4533);
        }

        apiRequester.setListener(HAuthCorpInterface.this);
        apiRequester.setResult(data);
        LogUtil.d("param ==> " + param.toString());
        apiRequester.request("ixrotia/auth/business/issue/issueChallenge",
            request.businessIssueIssueChallenge(param));
        return;
      }

      if (11 == authStep || 7 == authStep || 6 == authStep || 13 == authStep || 14 == authStep) {
        String pwHash = body.getString("pwHash");
        String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

        // The error count is read before checkPin runs, and a count of 4 leads to doCertDestroy
        // whatever the PIN check returned.
        int checkErrorCount = (int) getErrorCount(certId).get("result");
        boolean checkResult = (boolean) checkPin(pwHash, certId).get("result");

        // A wrong PIN with any other count shows an error and clears the entry so the user can
        // retry on the same screen.
        if (!checkResult && checkErrorCount != 4) {
          handler.setErrorMessage(
              mContext.getResources().getString(R.string.title_setting_pin_number_error));
          handler.resetPinNumber();
          return;
        }

        if (checkErrorCount == 4) {
          clearPreferenceData();
          handler.doCertDestroy();
          return;
        }

        try {
          // Signs the stored oriDoc with authenticator type 0; certify "01" marks the result as
          // PIN.
          JSONObject result = makeSign(0, pwHash, 0,
              PreferenceUtils.getStringPreferenceValue(mContext, "oriDoc")
                  .getBytes(), certId);
          int resultCode_makSign = result.getInt("code");
          result.put("certify", "01");

          if (resultCode_makSign != 0) {
            tempActivity.finish();
            callErrorListener(resultCode_makSign);
            return;
          }

          // Steps 11 and 13 report the signature to the app, step 14 sends it to certDisuse, and
          // steps 6 and 7 continue to signDocFromApp below.
          if (11 == authStep || 13 == authStep) {
            tempActivity.finish();
            callSuccessListener(result);
            return;
          } else if (14 == authStep) {
            request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
                "0", mContext);

            apiRequester = new ApiRequester(mContext);

            param = new JsonParams();
            requestBody = new JsonParams();

            String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
            String userId = PreferenceUtils.getStringPreferenceValue(mContext, "corpUserId");
            String deviceId =
                PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
            String bcId = PreferenceUtils.getStringPreferenceValue(mContext, "bcId");

            requestBody.put("bizrno", bizrNo);
            requestBody.put("userId", userId);
            requestBody.put("deviceId", deviceId);
            requestBody.put("bcId", bcId);
            requestBody.put("signDoc", result.getString("result"));

            try {
              param.put("head", new JsonParams());
              param.put("body", requestBody);
            } catch (Exception e) {
              e.printStackTrace();
              callErrorListener(4506);
            }

            apiRequester.setListener(HAuthCorpInterface.this);
            apiRequester.setResult(result);
            LogUtil.d("param ==> " + param.toString());
            apiRequester.request("ixrotia/auth/business/disuse/certDisuse",
                request.businessDisuseCertDisuse(param));
            return;
          }

          request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
              "2", mContext);
          apiRequester = new ApiRequester(mContext);
          param = new JsonParams();

          requestBody = new JsonParams();
          String encData =
              PreferenceUtils.getStringPreferenceValue(mContext, "encData");
          String pcNumber =
              PreferenceUtils.getStringPreferenceValue(mContext, "pcNumber");

          // Step 6 sends push, step 7 sends qr.
          String certificationType = 6 == authStep ? "push" : "qr";

          // An empty encData falls back to the PC number, as in the other two processors.
          if ("".equals(encData)) {
            encData = pcNumber;
          }
          dialogRemoveActivity = tempActivity;

          try {
            requestBody.put("encData", encData);
            requestBody.put("certificationType", certificationType);
            requestBody.put("certificationNumber", pcNumber);
            requestBody.put("signDoc", result.getString("result"));
            requestBody.put("crtfcTy", result.getString("certify"));
            param.put("head", new JsonParams());
            param.put("body", requestBody);
          } catch (Exception e) {
            callErrorListener(4509);
          }

          apiRequester.setListener(HAuthCorpInterface.this);
          apiRequester.setResult(result);
          LogUtil.d("param ==> " + param.toString());
          apiRequester.request("ixrotia/auth/business/pc/signDocFromApp",
              request.businessPcSignDocFromApp(param));
          return;
        } catch (JSONException e) {
          e.printStackTrace();
          tempActivity.finish();
          callErrorListener(9505);
          return;
        }
      } else if (8 == authStep) {
        String pwHash = body.getString("pwHash");
        String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

        JSONObject checkPinResult = checkPin(pwHash, certId);
        JSONObject errorCountResult = getErrorCount(certId);

        try {
          boolean checkResult = checkPinResult.getBoolean("result");
          int checkErrorCount = errorCountResult.getInt("result");

          if (checkResult && checkErrorCount != 5) {
            int authType = 0;
            // The public addAuthType stored the requested type as text; parseInt turns "1" into 1.
            // An empty value leaves 0, which opens the method-select screen instead.
            if (!"".equals(PreferenceUtils.getStringPreferenceValue(mContext, "authType"))) {
              authType = Integer.parseInt(PreferenceUtils.getStringPreferenceValue(mContext,
                  "authType"));
            }

            tempActivity.finish();
            if (authType != 0) {
              // The int overload opens fingerprint for 1 or pattern for 2; any other stored value
              // opens nothing and reports nothing.
              addAuthType(authType, pwHash, certId);
              return;
            }
            addAuthType(certId, pwHash);
            return;
          }

          if (checkErrorCount == 5) {
            LogUtil.d("ErrorCount ==> " + checkErrorCount);
            handler.doCertDestroy();
            return;
          }

          handler.setErrorMessage(
              mContext.getResources().getString(R.string.title_setting_pin_number_error));
          handler.resetPinNumber();
          return;
        } catch (JSONException e) {
        }
        callErrorListener(9505);
      } else if (10 == authStep) {
        String certId = PreferenceUtils.getStringPreferenceValue(mContext, "certId");

        boolean checkResult = (boolean) checkPin(body.getString("pwHash"), certId).get("result");
        int checkErrorCount = (int) getErrorCount(certId).get("result");

        if (!checkResult && checkErrorCount == 5) {
          handler.doCertDestroy();
        } else if (!checkResult) {
          handler.setErrorMessage(
              mContext.getResources().getString(R.string.title_setting_pin_number_error));
          handler.resetPinNumber();
        } else {
          handler.setType(9);
          PreferenceUtils.setStringPreference(mContext, "oldPinNumber",
              body.getString("pwHash"));
        }
        handler.resetPinNumber();
      } else if (9 == authStep) {
        String certIdTmp =
            PreferenceUtils.getStringPreferenceValue(mContext, "certId");
        String pinNumberTmp =
            PreferenceUtils.getStringPreferenceValue(mContext, "oldPinNumber");

        JSONObject result = changePin(pinNumberTmp, body.getString("pwHash"), certIdTmp);
        int resultCode_changePin = (int) result.get("code");

        tempActivity.finish();
        if (resultCode_changePin == 0) {
          callSuccessListener(result);
        } else {
          callErrorListener(4532);
        }
      }
    } catch (JSONException e) {
      callErrorListener(9505);
    }
  }

  /**
   * Turns raw authenticator input into a makeAuthenticator request. data records the step, raw
   * value and auth type name for the reply handlers, and tempActivity is set to the sending screen
   * before the request goes out.
   */
  private void reqCreateCertPassword(Activity resultActivity, JSONObject data, int authStep, String authenticatorValue, String authType) {
    try {
      data.put("type", authStep);
      data.put("value", authenticatorValue);
      data.put("authType", authType);
    } catch (JSONException ignored) {
      callErrorListener(4536);
    }

    tempActivity = resultActivity;
    // The input is hashed with length argument 16, and this hash, not the raw value, is sent as
    // pwHash.
    String pwHash =
        StringUtil.exWNGetHashValue(authenticatorValue, 16);

    ApiService request;
    // Steps 1 and 14 use config "0" and the issue path, 6 and 7 use "2" and the pc path, and every
    // other step uses "1" and the certify path; the same split picks the call below.
    if (1 == authStep || 14 == authStep) {
      request =
          new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
              "0", mContext);
    } else if (7 == authStep || 6 == authStep) {
      request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
          "2", mContext);
    } else {
      request = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class,
          "1", mContext);
    }
    ApiRequester apiRequester = new ApiRequester(mContext);

    JsonParams param = new JsonParams();
    JsonParams body = new JsonParams();
    String certIdTmp = PreferenceUtils.getStringPreferenceValue(mContext, "certId");
    String deviceIdTmp =
        PreferenceUtils.getStringPreferenceValue(mContext, "deviceId");
    String hashTmp = PreferenceUtils.getStringPreferenceValue(mContext, "hash");
    // makeType by step: 1 gives 10, 9 and 10 give 30, 14 gives 40, and every other step 20.
    String makeTypeTmp = "20";
    if (1 == authStep) {
      makeTypeTmp = "10";
    } else if (9 == authStep || 10 == authStep) {
      makeTypeTmp = "30";
    } else if (14 == authStep) {
      makeTypeTmp = "40";
    }

    try {
      body.put("pwHash", pwHash);
      body.put("deviceId", deviceIdTmp);
      // Steps that act on an existing certificate also send the id from getBlockChainId and the
      // stored hash; step 1, 13 and other unlisted steps send neither.
      if (9 == authStep || 10 == authStep
          || 11 == authStep || 8 == authStep
          || 7 == authStep
          || 6 == authStep
          || 14 == authStep) {
        String bcId = CertDataManager.getInstance(mContext).getBlockChainId(certIdTmp)
            .getString("result");
        body.put("bcId", bcId);
        body.put("userHash", hashTmp);
      }

      body.put("makeType", makeTypeTmp);
      param.put("head", new JsonParams());
      param.put("body", body);
    } catch (Exception e) {
      callErrorListener(4551);
    }

    Call<JsonParams> response;
    String apiUrl;
    if (1 == authStep || 14 == authStep) {
      apiRequester.setListener(HAuthCorpInterface.this);
      apiRequester.setResult(data);
      response = request.businessIssueMakeAuthenticator(param);
      apiUrl = "ixrotia/auth/business/issue/makeAuthenticator";
    } else if (7 == authStep || 6 == authStep) {
      apiRequester.setListener(HAuthCorpInterface.this);
      apiRequester.setResult(data);
      response = request.businessPcMakeAuthenticator(param);
      apiUrl = "ixrotia/auth/business/pc/makeAuthenticator";
    } else {
      apiRequester.setListener(HAuthCorpInterface.this);
      apiRequester.setResult(data);
      response = request.businessCertifyMakeAuthenticator(param);
      apiUrl = "ixrotia/auth/business/certify/makeAuthenticator";
    }
    apiRequester.request(apiUrl, response);
  }

  /**
   * Appends a label and the code as four digits with a CE suffix, so 4583 gives 4583CE at the end
   * of the message.
   */
  private static String makeErrorPopupMsg(String orgMsg, int errCode) {
    return orgMsg + " 코드 " + String.format("%04dCE", errCode);
  }

  /**
   * Asks whether to replace an existing certificate for the bizrno.
   */
  private void showReIssueDialog() {
    mAlertDialog = new CommonAlertDialog(mContext, mContext.getResources().getString(R.string.already_have_certificate), mContext.getResources().getString(R.string.btn_cancel), mContext.getResources().getString(R.string.confirm), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel ends the flow with 4512 and keeps the old certificates.
        mAlertDialog.dismiss();
        callErrorListener(4512);
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mAlertDialog.dismiss();

        // Confirm deletes every stored certificate for the bizrno and opens the PIN screen at the
        // stored step to continue issuing.
        String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
        deleteAlreadyIssueCertificate(bizrNo);

        int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
        Class cls = getPinCorpActivity();
        moveActivity(cls, type);
      }
    });

    // When mContext is not an Activity, or is finishing, a toast stands in for the dialog, and
    // the old certificates are deleted without asking.
    if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
      mAlertDialog.show();
    } else {
      Toast.makeText(mContext, mContext.getResources().getString(R.string.already_have_certificate2), Toast.LENGTH_SHORT).show();
      String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno");
      deleteAlreadyIssueCertificate(bizrNo);

      int type = PreferenceUtils.getIntegerPreferenceValue(mContext, "type");
      Class cls = getPinCorpActivity();
      moveActivity(cls, type);
    }
  }

  private void showCommonDialog(Activity activity, String dialogType, String message, int leftNextStep, int rightNextStep) {
    // Nothing starts when the type or message is null or empty; otherwise pcNumber and encData are
    // cleared once the dialog is started.
    if (dialogType != null && !"".equals(dialogType) && message != null && !"".equals(message)) {
      Intent dialogIntent = new Intent(activity, CorpCommonDialogActivity.class);
      dialogIntent.putExtra("dialog_type", dialogType);
      dialogIntent.putExtra("dialog_msg", message);
      // The next step for each button goes in the intent; the caller passes 0 for left and 1 for
      // right.
      dialogIntent.putExtra("dialog_left_button_next_step", leftNextStep);
      dialogIntent.putExtra("dialog_right_button_next_step", rightNextStep);
      activity.startActivity(dialogIntent);
      clearPreferenceData();
    }
  }

  private void showCommonDialog(Activity activity, String dialogType, String message, String leftButtonTitle, int leftNextStep) {
    // Variant that sets a left button title and one next step only.
    if (dialogType != null && !"".equals(dialogType) && message != null && !"".equals(message)) {
      Intent dialogIntent = new Intent(activity, CorpCommonDialogActivity.class);
      dialogIntent.putExtra("dialog_type", dialogType);
      dialogIntent.putExtra("dialog_msg", message);
      dialogIntent.putExtra("dialog_left_button_title", leftButtonTitle);
      dialogIntent.putExtra("dialog_left_button_next_step", leftNextStep);
      activity.startActivity(dialogIntent);
      clearPreferenceData();
    }
  }

  public static void setContext(Context context) {
    // Static, so it changes the context for every instance, including listener objects already
    // handed to screens.
    mContext = context;
  }

  private void deleteAlreadyIssueCertificate(String bizrNo) {
    // Deletes every stored certificate whose saved bizrno equals the given one, using the list
    // from getCorpCertificateList; when the list has no result key or is empty nothing is deleted.
    JSONObject jsonObject = getCorpCertificateList();
    ArrayList<CertificateData> certificateDataList = null;
    try {
      certificateDataList = (ArrayList<CertificateData>) jsonObject.get("result");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (certificateDataList != null && certificateDataList.size() > 0) {
      for (CertificateData certificateData : certificateDataList) {
        // The given bizrNo is on the left, so a certificate with no saved bizrno never matches.
        if (bizrNo.equals(certificateData.getBizrNo())){
          deleteCert(certificateData.getCertId(), 1);
        }
      }
    }
  }

  /**
   * PC : QRCode
   */
  private void doQRCertificate(String pcNumber) {
    // Sends the QR original-text request without any screen in data, so the reply handler finds no
    // screen to finish.
    PreferenceUtils.setStringPreference(mContext, "pcNumber", String.valueOf(pcNumber));
    JSONObject data = new JSONObject();
    ApiService response = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "2", mContext);

    ApiRequester apiRequester = new ApiRequester(mContext);
    JsonParams param = new JsonParams();

    JsonParams body = new JsonParams();
    body.put("certificationType", "qr");
    body.put("certificationNumber", pcNumber);

    try {
      data.put("authType", 2);
      param.put("head", new JsonParams());
      param.put("body", body);
    } catch (Exception e) {
      callErrorListener(2509);
    }

    apiRequester.setResult(data);
    apiRequester.setListener(HAuthCorpInterface.this);
    LogUtil.d("param ==> " + param.toString());
    apiRequester.request("ixrotia/auth/business/pc/originalText", response.businessPcOriginalText(param));
  }

  private void authPC(int authenticatorType) {
    // Every PC login chosen here runs at step 7, both in preferences and in the intent.
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 7);
    Class nextActivity;
    if (2 == authenticatorType) {
      nextActivity = PcQRCorpCertificateActivity.class;
    } else {
      nextActivity = getCorpPcNumberActivity();
    }
    moveActivity(nextActivity, 7);
  }

  public void setOnHAuthListener(HAuthCorpInterfaceListener authListener) {
    // Clears any pending sender code so the next entry point's setSenderCode accepts its own code.
    PreferenceUtils.setStringPreference(mContext, "senderCodeCorp", "");
    listener = authListener;
  }

  private void callErrorListener(int resultCode) {
    // Reads the pending sender code, using -1 when it is empty or not a number, then clears it and
    // resets type to -1 before calling the app; the reset happens even when no listener is set.
    int senderCode = -1;
    try {
      senderCode = Integer.valueOf(
          PreferenceUtils.getStringPreferenceValue(mContext, "senderCodeCorp"));
    } catch (NumberFormatException e) {
    }

    PreferenceUtils.setStringPreference(mContext, "senderCodeCorp", "");
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", -1);

    JSONObject result = new JSONObject();
    try {
      // %04dCE pads the code, so 533 becomes "0533CE" and 4500 becomes "4500CE".
      result.put("resultCode", String.format("%04dCE", resultCode));

      if (listener != null) {
        listener.errorCorpListener(senderCode, result);
      } else {
        LogUtil.d("HAuthCorpInterface NO Listener");
      }
    } catch (JSONException e) {
    }
  }

  /**
   * Same reset as the int form, but the caller's object is passed unchanged, so it must already
   * hold the resultCode.
   */
  private void callErrorListener(JSONObject jsonObject) {
    int senderCode = -1;
    try {
      senderCode = Integer.valueOf(
          PreferenceUtils.getStringPreferenceValue(mContext, "senderCodeCorp"));
    } catch (NumberFormatException e) {
    }

    PreferenceUtils.setStringPreference(mContext, "senderCodeCorp", "");
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", -1);

    if (listener != null) {
      listener.errorCorpListener(senderCode, jsonObject);
    } else {
      LogUtil.d("HAuthCorpInterface NO Listener");
    }
  }

  private void callSuccessListener() {
    callSuccessListener(new JSONObject());
  }

  /**
   * Unlike the error forms, the sender code and type are reset only when a listener exists, after
   * it returns; without a listener they stay set and setSenderCode keeps refusing new codes.
   */
  private void callSuccessListener(JSONObject jsonObject) {
    int senderCode = -1;
    try {
      senderCode = Integer.valueOf(
          PreferenceUtils.getStringPreferenceValue(mContext, "senderCodeCorp"));
    } catch (NumberFormatException e) {
    }
    if (listener != null) {
      listener.successCorpListener(senderCode, jsonObject);

      PreferenceUtils.setStringPreference(mContext, "senderCodeCorp", "");
      PreferenceUtils.setIntegerPreferenceValue(mContext, "type", -1);
    } else {
      LogUtil.d("HAuthCorpInterface NO Listener");
    }
    // Cleared in both cases so a later error path does not finish a screen from the finished flow.
    dialogRemoveActivity = null;
  }

  /**
   * Issuing entry. The reply chain runs certIssueTargetVerify, certAlready, the PIN screen at step
   * 1, issueChallenge and certIssue, then the completion dialog.
   */
  public void createCertificate(int senderCode, String loginId, String name, String bsnesOrginlHistSeq, String signDoc, String deviceId, String bizrNo) {
    // false means another flow's sender code is still pending; the values below are then not
    // written, but the request is still sent.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      PreferenceUtils.setStringPreference(mContext, "bizrno", bizrNo);
      PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);

      PreferenceUtils.setStringPreference(mContext, "loginId", loginId);

      PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 1);
    }

    ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(
        ApiService.class, "0", mContext);

    ApiRequester apiRequester = new ApiRequester(mContext);
    JsonParams param = new JsonParams();

    JsonParams body = new JsonParams();
    body.put("loginId", loginId);
    body.put("userNm", name);
    body.put("bsnesOrginlHistSeq", bsnesOrginlHistSeq);
    body.put("signDoc", signDoc);

    try {
      param.put("head", new JsonParams());
      param.put("body", body);
    } catch (Exception e) {
      callErrorListener(4631);
    }

    apiRequester.setListener(HAuthCorpInterface.this);
    LogUtil.d("param ==> " + param.toString());
    apiRequester.request("ixrotia/auth/business/issue/certIssueTargetVerify", request.businessIssueCertIssueTargetVerify(param));
  }

  public void addAuthType(int senderCode, int authType, String certId) {
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      // The certificate must exist and getAuthType must succeed with a value other than -1;
      // otherwise 4500, 4552 or 4633 is reported. A refused sender code does nothing and reports
      // nothing.
      JSONObject result = existCert(certId);
      try {
        boolean checkResult = result.getBoolean("result");
        if (checkResult) {
          JSONObject resultAuthType = getAuthType(certId);
          int resultCodeAuthType = (int) resultAuthType.get("code");

          if (resultCodeAuthType == 0) {
            int currentAuthType = (int) resultAuthType.get("result");

            if (-1 != currentAuthType) {
              // The PIN is confirmed first: this stores step 8 and opens the PIN screen, whose
              // reply continues in the step 8 branch of pinCertificateResultProcess.
              addAuthType(authType, certId);
            } else {
              callErrorListener(4633);
            }
          } else {
            callErrorListener(4552);
          }
        } else {
          callErrorListener(4500);
        }
      } catch (JSONException e) {
        callErrorListener(9505);
      }
    }
  }

  private void addAuthType(int authType, String certId) {
    // Stores the requested type as text, read back after the PIN check, plus step 8 and certId.
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);
    PreferenceUtils.setStringPreference(mContext, "authType", String.valueOf(authType));
    PreferenceUtils.setStringPreference(mContext, "certId", certId);
    moveActivity(getPinCorpActivity(), 8);
  }

  private void addAuthType(int authType, String pinNumber, String certId) {
    Class nextActivity = null;
    // Saves the PIN hash and certId, then opens pattern for 2 or fingerprint for 1 at step 8; any
    // other type returns with nothing opened.
    if (authType == 2) {
      PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);

      PreferenceUtils.setStringPreference(mContext, "pinNumber", pinNumber);
      PreferenceUtils.setStringPreference(mContext, "certId", certId);

      nextActivity = getCorpPatternActivity();
    } else if (authType == 1) {
      PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);

      PreferenceUtils.setStringPreference(mContext, "pinNumber", pinNumber);
      PreferenceUtils.setStringPreference(mContext, "certId", certId);

      nextActivity = getCorpFingerprintActivity();
    } else {
      return;
    }

    moveActivity(nextActivity, 8);
  }

  private void addAuthType(String certId, String pinNumber) {
    // Used after first issuing and when no type was requested; the method-select screen then
    // chooses the type.
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 8);

    PreferenceUtils.setStringPreference(mContext, "pinNumber", String.valueOf(pinNumber));
    PreferenceUtils.setStringPreference(mContext, "certId", certId);

    Class nextActivity = CorpSecAuthSelectActivity.class;

    moveActivity(nextActivity, 8);
  }

  private void activityFinish(JSONObject data) {
    // Closes the screen a failed request came from. An int authType marks a PC screen: 3 the
    // number screen, 2 the QR or number screen, 4 the push screen. A string authType of pin,
    // pattern or fingerprint closes tempActivity. Other values, a missing key or a JSON error
    // close nothing.
    try {
      LogUtil.d("activityFinish - data ::: " + data);
      if (data.opt("authType") instanceof Integer) {
        Object pcNumberActivity = data.opt("PcNumberActivity");

        LogUtil.d("AUTH_TYPE ::: " + data.getInt(
            "authType"));

        if (data.getInt("authType") == 3) {
          // authPc stores an empty string as the screen, so empty, JSON null and missing values
          // mean there is nothing to close.
          if (pcNumberActivity == null || pcNumberActivity == JSONObject.NULL
                  || (pcNumberActivity instanceof String && ((String) pcNumberActivity).isEmpty())) {
            return;
          }

          Object pcPushCertificateActivity = pcNumberActivity;
          if (pcPushCertificateActivity instanceof ActivityErrorCallback) {
            ((ActivityErrorCallback) pcPushCertificateActivity).finishActivity();
          } else {
            PcNumberCorpCertificateActivity pcNumberCorpCertificateActivity =
                    (PcNumberCorpCertificateActivity) pcPushCertificateActivity;
            pcNumberCorpCertificateActivity.finish();
          }
        } else if (data.getInt("authType") == 2) {
          if (pcNumberActivity == null || pcNumberActivity == JSONObject.NULL
                  || (pcNumberActivity instanceof String && ((String) pcNumberActivity).isEmpty())) {
            return;
          }

          if (pcNumberActivity instanceof PcQRCorpCertificateActivity) {
            PcQRCorpCertificateActivity pcQRCorpCertificateActivity =
                    (PcQRCorpCertificateActivity) pcNumberActivity;
            pcQRCorpCertificateActivity.finish();
          } else if (pcNumberActivity instanceof ActivityErrorCallback) {
            ((ActivityErrorCallback) pcNumberActivity).finishActivity();
          } else {
            PcNumberCorpCertificateActivity pcNumberCorpCertificateActivity =
                    (PcNumberCorpCertificateActivity) pcNumberActivity;
            pcNumberCorpCertificateActivity.finish();
          }
        } else if (data.getInt("authType") == 4) {
          Object pcPushCertificateActivity = data.get("PcPushCertificateActivity");
          if (pcPushCertificateActivity instanceof PinInputCallback) {
            ((PinInputCallback) pcPushCertificateActivity).finishActivity();
          } else {
            PcPushCorpCertificateActivity pcPushCorpCertificateActivity =
                    (PcPushCorpCertificateActivity) pcPushCertificateActivity;
            pcPushCorpCertificateActivity.finish();
          }
        }
      } else if (data.get("authType") instanceof String) {

        LogUtil.d("AUTH_TYPE ::: " + data.getString(
            "authType"));

        if ("pin".equals(data.getString("authType"))
                || "pattern".equals(data.getString("authType"))
                || "fingerprint".equals(data.getString("authType"))) {

          // tempActivity is null when no authenticator input was sent yet.
          if (tempActivity == null) return;
          tempActivity.finish();
        }
      }
    } catch (JSONException e) {

    }
  }

  private void clearPreferenceData() {
    // Empties the PC login values so a later login does not reuse this number or push data.
    PreferenceUtils.setStringPreference(mContext, "pcNumber", "");
    PreferenceUtils.setStringPreference(mContext, "encData", "");
  }

  public void authPCWithPush(int senderCode, String push_cd, String certId, String bizrno,
                             String userId, String deviceId) {
    // Push login entry; a refused sender code does nothing.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      JSONObject result = existCert(certId);
      try {
        boolean checkResult = result.getBoolean("result");
        if (checkResult) {

          // Stores step 6 and the push code as encData, which the signDocFromApp request sends
          // instead of the PC number.
          PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 6);
          PreferenceUtils.setStringPreference(mContext, "encData", push_cd);
          PreferenceUtils.setStringPreference(mContext, "certId", certId);
          PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
          PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
          PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);
          moveActivity(getCorpPcPushActivity(), 6);
        } else {
          callErrorListener(4500);
        }
      } catch (JSONException e) {
        callErrorListener(9505);
      }
    }
  }

  public void authPc(int senderCode, int pcLoginType, String certId, String bizrno, String userId, String deviceId) {
    // PC login entry where the app picks the login type: account values are stored and authPC
    // opens the QR or number screen.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      JSONObject result = existCert(certId);
      try {
        boolean checkResult = result.getBoolean("result");
        if (checkResult) {
          PreferenceUtils.setStringPreference(mContext, "certId", certId);
          PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
          PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
          PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);
          authPC(pcLoginType);
        } else {
          callErrorListener(4500);
        }
      } catch (JSONException e) {
        callErrorListener(9505);
      }
    }
  }

  public void authPc(int senderCode, String certId, String bizrno, String userId, String deviceId, String pcNumber) {
    // The type is written before the sender check, so it changes even when the call is refused.
    PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 7);

    boolean ret = setSenderCode(senderCode);
    if (ret) {
      JSONObject result = existCert(certId);
      try {
        boolean checkResult = result.getBoolean("result");
        if (!checkResult) {
          callErrorListener(4500);
          return;
        }
      } catch (JSONException e) {
        callErrorListener(9505);
        return;
      }

      PreferenceUtils.setStringPreference(mContext, "pcNumber", pcNumber);
      PreferenceUtils.setStringPreference(mContext, "certId", certId);
      PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
      PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
      PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);

      JSONObject data = new JSONObject();
      try {
        // An empty string stands for no screen; the reply handler and activityFinish both skip it.
        data.put("PcNumberActivity", "");
        data.put("pcNumber", pcNumber);
        data.put("authType", 2);
      } catch (JSONException e) {
        callErrorListener(2509);
        return;
      }

      ApiService response = new ServiceFactory<ApiService>().createServiceFromConfig(ApiService.class, "2", mContext);

      ApiRequester apiRequester = new ApiRequester(mContext);
      JsonParams param = new JsonParams();

      JsonParams body = new JsonParams();
      body.put("certificationType", "qr");
      body.put("certificationNumber", pcNumber);

      try {
        param.put("head", new JsonParams());
        param.put("body", body);
      } catch (Exception e) {
        callErrorListener(2509);
      }

      apiRequester.setResult(data);
      apiRequester.setListener(HAuthCorpInterface.this);
      LogUtil.d("param ==> " + param.toString());
      apiRequester.request("ixrotia/auth/business/pc/originalText", response.businessPcOriginalText(param));
    }
  }

  /**
   * The preferences are written before the certificate is confirmed to exist.
   */
  public void authPCWithSelect(int senderCode, String certId, String bizrno, String userId, String deviceId) {
    // The result is ignored, so a pending code from another flow is kept and later callbacks use
    // that code.
    setSenderCode(senderCode);
    JSONObject result = existCert(certId);

    // Written before the existence check, so a missing certificate still leaves these values
    // stored.
    PreferenceUtils.setStringPreference(mContext, "certId", certId);
    PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
    PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
    PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);

    try {
      boolean checkResult = result.getBoolean("result");
      if (checkResult) {
        moveActivity(CorpSelectPcLoginTypeActivity.class, 7);
      } else {
        callErrorListener(4500);
      }
    } catch (JSONException e) {
      callErrorListener(9505);
    }
  }

  public void deleteCertificate(int senderCode, String certId, String bizrno, String userId, String deviceId) {
    // Deletion entry. It needs the user's authentication: certDisuseOriginalText is requested, its
    // reply signs the text at step 14, and that signature finally goes to certDisuse.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      JSONObject result = existCert(certId);
      ApiService request;
      ApiRequester apiRequester;
      JsonParams param;
      JsonParams body;
      try {
        boolean checkResult = result.getBoolean("result");
        if (checkResult) {
          String bcId = (String) getBlockChainId(certId).get("result");
          PreferenceUtils.setStringPreference(mContext, "certId", certId);
          PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
          PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
          PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);
          // Stored because the step 14 signing branches read bcId from preferences for the
          // certDisuse request.
          PreferenceUtils.setStringPreference(mContext, "bcId", bcId);

          request = new ServiceFactory<ApiService>().createServiceFromConfig(
              ApiService.class, "0", mContext);

          apiRequester = new ApiRequester(mContext);
          param = new JsonParams();
          body = new JsonParams();
          body.put("bizrno", bizrno);
          body.put("userId", userId);
          body.put("deviceId", deviceId);
          body.put("bcId", bcId);

          try {
            param.put("head", new JsonParams());
            param.put("body", body);
          } catch (Exception e) {
            callErrorListener(4507);
          }

          apiRequester.setListener(HAuthCorpInterface.this);
          LogUtil.d("param ==> " + param.toString());
          apiRequester.request("ixrotia/auth/business/disuse/certDisuseOriginalText",
              request.businessDisuseCertDisuseOriginalText(param));
        } else {
          callErrorListener(4500);
        }
      } catch (JSONException e) {
        callErrorListener(9505);
      }
    }
  }

  public void deleteCertificate(String certId) {
    // Deletes locally at once with delete type 1, with no server call and no callback.
    CertDataManager.getInstance(mContext).deleteCert(certId, 1);
  }

  /**
   * A sender code of -1 leaves the current code in place. A missing certificate returns with no
   * callback; a failed block-chain id lookup goes to the error listener.
   */
  public void checkVerifyCertificate(int senderCode, String bizrno, String userId, String deviceId, String certId) {
    if (senderCode != -1) {
      // doSignatureCertificate passes the already stored code back in, which setSenderCode would
      // refuse anyway.
      setSenderCode(senderCode);
    }

    JSONObject result = existCert(certId);
    ApiService request;
    ApiRequester apiRequester;
    JsonParams param;
    JsonParams body;
    try {
      boolean checkResult = (boolean) result.get("result");
      if (!checkResult) {
        return;
      }

      // The id from getBlockChainId goes in the request body as bcId; a non-zero lookup code is
      // reported as the error.
      result = getBlockChainId(certId);
      int resultcode = (int) result.get("code");
      if (resultcode != 0) {
        callErrorListener(resultcode);
        return;
      }

      String bcId = (String) result.get("result");
      request = new ServiceFactory<ApiService>().createServiceFromConfig(
          ApiService.class, "1", mContext);

      apiRequester = new ApiRequester(mContext);
      param = new JsonParams();
      body = new JsonParams();
      body.put("bizrno", bizrno);
      body.put("userId", userId);
      body.put("deviceId", deviceId);
      body.put("bcId", bcId);

      try {
        param.put("head", new JsonParams());
        param.put("body", body);
      } catch (Exception e) {
        callErrorListener(4507);
      }

      JSONObject resultData = new JSONObject();
      // certId rides along with the request so the certVerify reply can add it to the body
      // reported to the app.
      resultData.put("certId", certId);
      apiRequester.setResult(resultData);
      apiRequester.setListener(HAuthCorpInterface.this);
      LogUtil.d("param ==> " + param.toString());
      apiRequester.request("ixrotia/auth/business/certify/certVerify", request.businessCertifyCertVerify(param));
    } catch (JSONException e) {
      callErrorListener(4507);
    }
  }

  public void doSignatureCertificate(int senderCode, String certId, String oriDoc, String bizrno, String userId, String deviceId) {
    // Signing entry for the app at step 11: after verification and authentication the signature is
    // reported through the success listener.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      doSignatureCertificate(certId, oriDoc, bizrno, userId, deviceId);
    }
  }

  private void doSignatureCertificate(String certId, String oriDoc, String bizrno, String userId, String deviceId) {
    doSignatureCertificate(certId, oriDoc, bizrno, userId, deviceId, 11);
  }

  public void doSignatureCertificate(String certId, String oriDoc, String bizrno, String userId, String deviceId, int goStep) {
    // Stores the step, document and account values after confirming the certificate exists, then
    // verifies it with the server.
    JSONObject result = existCert(certId);

    try {
      int resultCode = (int) result.get("code");
      if (resultCode == 0) {
        PreferenceUtils.setIntegerPreferenceValue(mContext, "type", goStep);
        PreferenceUtils.setStringPreference(mContext, "oriDoc", oriDoc);
        PreferenceUtils.setStringPreference(mContext, "certId", certId);
        PreferenceUtils.setStringPreference(mContext, "bizrno", bizrno);
        PreferenceUtils.setStringPreference(mContext, "corpUserId", userId);
        PreferenceUtils.setStringPreference(mContext, "deviceId", deviceId);

        // Requires a pending sender code: the stored text is parsed with Integer.valueOf and
        // passed on to checkVerifyCertificate.
        int senderCode = Integer
            .valueOf(PreferenceUtils.getStringPreferenceValue(mContext, "senderCodeCorp"));

        checkVerifyCertificate(senderCode, bizrno, userId, deviceId, certId);
      } else {
        callErrorListener(4500);
      }
    } catch (JSONException e) {
      callErrorListener(4500);
    }
  }

  public void modifyPinNumber(int senderCode, String certId) {
    // PIN change entry: step 10 checks the old PIN, after which pinCertificateResultProcess moves
    // the same screen to step 9 for the new one.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      JSONObject result = getCert(certId);
      try {
        int resultCode = (int) result.get("code");
        if (resultCode == 0) {
          PreferenceUtils.setIntegerPreferenceValue(mContext, "type", 10);
          PreferenceUtils.setStringPreference(mContext, "certId", certId);
          moveActivity(getPinCorpActivity(), 10);
        } else {
          callErrorListener(4507);
        }
      } catch (JSONException e) {
        callErrorListener(4507);
      }
    }
  }

  /**
   * These wrappers forward to the CertDataManager singleton for the current context; callers read
   * the code and result keys of the returned objects.
   */
  public JSONObject deleteCert(String certId, int type) {
    return CertDataManager.getInstance(mContext).deleteCert(certId, type);
  }

  public JSONObject getAuthType(String certId) {
    return CertDataManager.getInstance(mContext).getAuthType(certId);
  }

  private JSONObject getCert(String certId) {
    return CertDataManager.getInstance(mContext).getCert(certId);
  }

  private JSONObject getErrorCount(String certId) {
    return CertDataManager.getInstance(mContext).getErrorCount(certId);
  }

  private JSONObject checkPin(String pwHash, String certId) {
    return CertDataManager.getInstance(mContext).checkPin(pwHash, certId);
  }

  private JSONObject makeSign(int type, String pwHash, int checkValidator, byte[] data,
      String certId) {
    return CertDataManager.getInstance(mContext)
        .makeSign(type, pwHash, checkValidator, data, certId);
  }

  private JSONObject addAuth(int authType, String pwHash, String pinNumber, String certId) {
    return CertDataManager.getInstance(mContext).addAuth(authType, pwHash, pinNumber, certId);
  }

  private JSONObject checkAuth(int type, String pwHash, String certId) {
    return CertDataManager.getInstance(mContext).checkAuth(type, pwHash, certId);
  }

  private JSONObject changePin(String oldPinNumber, String pinNumber, String certId) {
    return CertDataManager.getInstance(mContext).changePin(oldPinNumber, pinNumber, certId);
  }

  private JSONObject getVidRand(int type, String pwHash, String certId) {
    return CertDataManager.getInstance(mContext).getVidRand(type, pwHash, certId);
  }

  private JSONObject issueCSR(String bizrno, String challenge, int generateType) {
    return CertDataManager.getInstance(mContext).issueCSR(bizrno, challenge, generateType);
  }

  public void moveActivity(Class<?> cls, int position) {
    // The step goes in the type extra; FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context
    // because the platform requires it to start an activity from outside an activity.
    Intent dialogIntent = new Intent(mContext, cls);
    dialogIntent.putExtra("type", position);

    if (!(mContext instanceof Activity)) {
      dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    mContext.startActivity(dialogIntent);
  }

  private JSONObject existCert(String certId) {
    return CertDataManager.getInstance(mContext).existCert(certId);
  }

  private JSONObject getBlockChainId(String certId) {
    return CertDataManager.getInstance(mContext).getBlockChainId(certId);
  }

  private JSONObject getCertList(int certListType) {
    return CertDataManager.getInstance(mContext).getCertList(certListType);
  }

  public JSONObject getEndDate(String certId) {
    return CertDataManager.getInstance(mContext).getEndDate(certId);
  }

  public JSONObject getStartDate(String certId) {
    return CertDataManager.getInstance(mContext).getStartDate(certId);
  }

  private JSONObject getDnInfo(String certId) {
    return CertDataManager.getInstance(mContext).getDnInfo(certId);
  }

  private JSONObject saveCert(String pwHash, String crtfcInfo, String bcId, int reIssueType) {
    return CertDataManager.getInstance(mContext)
        .saveCert(pwHash, crtfcInfo, bcId, reIssueType);
  }

  public JSONObject getCorpCertificateList() {
    // Builds a CertificateData for each corporate certificate id from getCertList(1). A failed
    // list call or no ids returns an empty object, and a JSON error returns null.
    JSONObject resultObject = new JSONObject();
    JSONObject jsonObject = getCertList(1);
    ArrayList<String> certId = null;

    try {
      if (jsonObject.getInt("code") == 0) {
        certId = (ArrayList<String>) jsonObject.get("result");

        if (certId.size() > 0) {
          ArrayList<CertificateData> certificateDataList = new ArrayList<CertificateData>();
          // Any lookup failure returns at once, so this count is 0 at the start of every loop pass
          // that runs.
          int subResultCode = 0;
          for (int i = 0; i < certId.size(); i++) {
            CertificateData certificateData = new CertificateData();
            JSONObject bcIdObject = getBlockChainId(certId.get(i));
            if ((int) bcIdObject.get("code") != 0) {
              subResultCode++;
            }
            JSONObject dnInfoObject = getDnInfo(certId.get(i));
            if ((int) dnInfoObject.get("code") != 0) {
              subResultCode++;
            }
            JSONObject startDateObject = getStartDate(certId.get(i));
            if ((int) startDateObject.get("code") != 0) {
              subResultCode++;
            }
            JSONObject endDateObject = getEndDate(certId.get(i));
            if ((int) endDateObject.get("code") != 0) {
              subResultCode++;
            }

            // Each of the four lookups must return code 0; the first certificate with a failure
            // makes the whole call return 4507 with an empty list.
            if (subResultCode > 0) {
              resultObject.put("code", 4507);
              resultObject.put("result", (Object) new ArrayList<CertificateData>());
              return resultObject;
            }

            String bcIdVaule = bcIdObject.getString("result");
            String dnInfoValue = dnInfoObject.getString("result");
            // Start S and end E give "S ~ E" as the expiration text.
            String terminDate = startDateObject.getString("result") + " ~ " + endDateObject.getString("result");
            // The per-certificate keys were written by the certIssue reply; certificates issued
            // through other paths get whatever the preference util returns for a missing key.
            String bizrNo = PreferenceUtils.getStringPreferenceValue(mContext, "bizrno_" + certId.get(i));
            String loginId = PreferenceUtils.getStringPreferenceValue(mContext, "loginId_" + certId.get(i));

            certificateData.setCertId(certId.get(i));
            certificateData.setBcId(bcIdVaule);
            certificateData.setCertDnInfo(dnInfoValue);
            certificateData.setExpirationDate(terminDate);
            certificateData.setBizrNo(bizrNo);
            certificateData.setLoginId(loginId);

            certificateDataList.add(certificateData);
          }

          resultObject.put("code", 0);
          resultObject.put("result", (Object) certificateDataList);
          return resultObject;
        }
      }
    } catch (JSONException e) {
      resultObject = null;
    }
    return resultObject;
  }

  public Class<? extends Activity> getPinCorpActivity() {
    // Resolution order: the field set on this instance, then a class name saved by
    // setCustomPinCorpCertActivity in the "<package>_app_prefs" file, loaded with Class.forName
    // and cached in the field, then the library's PinCorpCertificateActivity.
    if (customCorpPinCorpActivity != null) {
      return customCorpPinCorpActivity;
    }

    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );
    String className = prefs.getString(
            "custom_corp_pin_activity_classname",
            null
    );

    if (className != null) {
      try {
        Class<?> activityClass = Class.forName(className);
        // A saved name that is not an Activity, or not found, falls back to the default on every
        // call without being cached.
        if (Activity.class.isAssignableFrom(activityClass)) {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> resultClass = (Class<? extends Activity>) activityClass;
          customCorpPinCorpActivity = resultClass;
          return customCorpPinCorpActivity;
        }
      } catch (ClassNotFoundException e) {
        Log.e("getPinCorpActivity", "Class not found: " + className, e);
      }
    }
    return PinCorpCertificateActivity.class;
  }

  public void setCustomPinCorpCertActivity(Class<? extends Activity> customActivity) {
    // SharedPreferences 객체 가져오기
    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );

    // Editor 객체 생성
    SharedPreferences.Editor editor;

    // Null or a non-Activity class clears both the field and the saved name; apply writes in the
    // background, while the field takes effect at once.
    if (customActivity != null && Activity.class.isAssignableFrom(customActivity)) {
      this.customCorpPinCorpActivity = customActivity;
      editor = prefs.edit()
              .putString("custom_corp_pin_activity_classname", customActivity.getName());
    } else {
      this.customCorpPinCorpActivity = null;
      editor = prefs.edit()
              .remove("custom_corp_pin_activity_classname");
    }

    editor.apply();
  }

  public Class<? extends Activity> getCorpFingerprintActivity() {
    // Same resolution as getPinCorpActivity, using the custom_fingerprint_corp_classname key and
    // FingerprintCorpCertificateActivity as default.
    if (customCorpFingerprintActivity != null) {
      return customCorpFingerprintActivity;
    }

    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );
    String className = prefs.getString(
            "custom_fingerprint_corp_classname",
            null
    );

    if (className != null) {
      try {
        Class<?> activityClass = Class.forName(className);
        if (Activity.class.isAssignableFrom(activityClass)) {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> resultClass = (Class<? extends Activity>) activityClass;
          customCorpFingerprintActivity = resultClass;
          return customCorpFingerprintActivity;
        }
      } catch (ClassNotFoundException e) {
        Log.e("getCorpFingerprintActivity", "Class not found: " + className, e);
      }
    }

    return FingerprintCorpCertificateActivity.class;
  }

  public void setCustomCorpFingerprintCertActivity(Class<? extends Activity> customFingerprintCorpActivity) {
    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );

    SharedPreferences.Editor editor;

    // Same store-or-clear rule as setCustomPinCorpCertActivity for the fingerprint key.
    if (customFingerprintCorpActivity != null && Activity.class.isAssignableFrom(customFingerprintCorpActivity)) {
      this.customCorpFingerprintActivity = customFingerprintCorpActivity;
      editor = prefs.edit()
              .putString("custom_fingerprint_corp_classname", customFingerprintCorpActivity.getName());
    } else {
      this.customCorpFingerprintActivity = null;
      editor = prefs.edit()
              .remove("custom_fingerprint_corp_classname");
    }

    editor.apply();
  }

  public Class<? extends Activity> getCorpPatternActivity() {
    // Same resolution as getPinCorpActivity, using the custom_corp_pattern_activity_classname key
    // and PatternCorpCertificateActivity as default.
    if (customCorpPatternActivity != null) {
      return customCorpPatternActivity;
    }

    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );
    String className = prefs.getString(
            "custom_corp_pattern_activity_classname",
            null
    );

    if (className != null) {
      try {
        Class<?> activityClass = Class.forName(className);
        if (Activity.class.isAssignableFrom(activityClass)) {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> resultClass = (Class<? extends Activity>) activityClass;
          customCorpPatternActivity = resultClass;
          return customCorpPatternActivity;
        }
      } catch (ClassNotFoundException e) {
        Log.e("getCorpPatternActivity", "Class not found: " + className, e);
      }
    }

    return PatternCorpCertificateActivity.class;
  }

  public void setCustomCorpPatternCertActivity(Class<? extends Activity> customCorpPatternActivity) {
    // SharedPreferences 객체 가져오기
    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );

    // Editor 객체 생성
    SharedPreferences.Editor editor;

    // The parameter shadows the field, so the field is reached through this.
    if (customCorpPatternActivity != null && Activity.class.isAssignableFrom(customCorpPatternActivity)) {
      this.customCorpPatternActivity = customCorpPatternActivity;
      editor = prefs.edit()
              .putString("custom_corp_pattern_activity_classname", customCorpPatternActivity.getName());
    } else {
      this.customCorpPatternActivity = null;
      editor = prefs.edit()
              .remove("custom_corp_pattern_activity_classname");
    }

    editor.apply();
  }

  public Class<? extends Activity> getCorpPcNumberActivity() {
    // Same resolution as getPinCorpActivity, using the custom_corp_pcnumber_activity_classname key
    // and PcNumberCorpCertificateActivity as default.
    if (customCorpPcNumberActivity != null) {
      return customCorpPcNumberActivity;
    }

    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );
    String className = prefs.getString(
            "custom_corp_pcnumber_activity_classname",
            null
    );

    if (className != null) {
      try {
        Class<?> activityClass = Class.forName(className);
        if (Activity.class.isAssignableFrom(activityClass)) {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> resultClass = (Class<? extends Activity>) activityClass;
          customCorpPcNumberActivity = resultClass;
          return customCorpPcNumberActivity;
        }
      } catch (ClassNotFoundException e) {
        Log.e("getCorpPcNumberActivity", "Class not found: " + className, e);
      }
    }

    return PcNumberCorpCertificateActivity.class;
  }

  public void setCustomCorpPcNumberCertActivity(Class<? extends Activity> customCorpPcNumberActivity) {
    // SharedPreferences 객체 가져오기
    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );

    // Editor 객체 생성
    SharedPreferences.Editor editor;

    // Same store-or-clear rule as the other setters, for the PC number key.
    if (customCorpPcNumberActivity != null && Activity.class.isAssignableFrom(customCorpPcNumberActivity)) {
      this.customCorpPcNumberActivity = customCorpPcNumberActivity;
      editor = prefs.edit()
              .putString("custom_corp_pcnumber_activity_classname", customCorpPcNumberActivity.getName());
    } else {
      this.customCorpPcNumberActivity = null;
      editor = prefs.edit()
              .remove("custom_corp_pcnumber_activity_classname");
    }

    editor.apply();
  }

  public Class<? extends Activity> getCorpPcPushActivity() {
    // Same resolution as getPinCorpActivity, using the custom_corp_pcpush_activity_classname key
    // and PcPushCorpCertificateActivity as default.
    if (customCorpPcPushActivity != null) {
      return customCorpPcPushActivity;
    }

    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );
    String className = prefs.getString(
            "custom_corp_pcpush_activity_classname",
            null
    );

    if (className != null) {
      try {
        Class<?> activityClass = Class.forName(className);
        if (Activity.class.isAssignableFrom(activityClass)) {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> resultClass = (Class<? extends Activity>) activityClass;
          customCorpPcPushActivity = resultClass;
          return customCorpPcPushActivity;
        }
      } catch (ClassNotFoundException e) {
        Log.e("getCorpPcPushActivity", "Class not found: " + className, e);
      }
    }

    return PcPushCorpCertificateActivity.class;
  }

  public void setCustomCorpPcPushCertActivity(Class<? extends Activity> customCorpPcPushActivity) {
    // SharedPreferences 객체 가져오기
    SharedPreferences prefs = mContext.getSharedPreferences(
            mContext.getPackageName() + "_app_prefs",
            Context.MODE_PRIVATE
    );

    // Editor 객체 생성
    SharedPreferences.Editor editor;

    // Same store-or-clear rule as the other setters, for the PC push key.
    if (customCorpPcPushActivity != null && Activity.class.isAssignableFrom(customCorpPcPushActivity)) {
      this.customCorpPcPushActivity = customCorpPcPushActivity;
      editor = prefs.edit()
              .putString("custom_corp_pcpush_activity_classname", customCorpPcPushActivity.getName());
    } else {
      this.customCorpPcPushActivity = null;
      editor = prefs.edit()
              .remove("custom_corp_pcpush_activity_classname");
    }

    editor.apply();
  }

  public void setBlockChainServerDomain(String serverType, String domain, String port) {
    // Both overloads configure the BlockChainClient singleton, so the setting is shared beyond
    // this instance.
    BlockChainClient.getInstance().setServerDomain(serverType, domain, port);
  }

  public void setBlockChainServerDomain(String serverType, String domain, String port, String prefix) {
    BlockChainClient.getInstance().setServerDomain(serverType, domain, port, prefix);
  }

  public void moveCertListActivity() {
    // Unlike moveActivity it adds no FLAG_ACTIVITY_NEW_TASK, so it relies on mContext being an
    // Activity.
    Intent dialogIntent = new Intent(mContext, CorpCertificateListActivity.class);
    mContext.startActivity(dialogIntent);
  }

  public void getCertIssueTargetVerifyList(int senderCode, String bcId) {
    // Requests the issue target list for the given bcId; the reply body goes to the success
    // listener unchanged.
    boolean ret = setSenderCode(senderCode);
    if (ret) {
      ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(
          ApiService.class, "0", mContext);

      ApiRequester apiRequester = new ApiRequester(mContext);
      JsonParams param = new JsonParams();

      JsonParams body = new JsonParams();
      body.put("bcId", bcId);

      try {
        param.put("head", new JsonParams());
        param.put("body", body);
      } catch (Exception e) {
        callErrorListener(4507);
      }

      apiRequester.setListener(HAuthCorpInterface.this);
      LogUtil.d("param ==> " + param.toString());
      apiRequester.request("ixrotia/auth/business/issue/certIssueTargetVerifyList",
          request.businessIssueCertIssueTargetVerifyList(param));
    }
  }

  public void getPersonOriginalText(int senderCode, String bizrNo, String userNm) {
    // Ignores setSenderCode's result and sends the request anyway; userNm is sent as loginId, and
    // the reply reports oriDoc and bsnesOrginlHistSeq.
    setSenderCode(senderCode);

    ApiService request = new ServiceFactory<ApiService>().createServiceFromConfig(
        ApiService.class, "3", mContext);

    ApiRequester apiRequester = new ApiRequester(mContext);

    JsonParams param = new JsonParams();

    JsonParams body = new JsonParams();
    body.put("bizrno", bizrNo);
    body.put("loginId", userNm);

    try {
      param.put("head", new JsonParams());
      param.put("body", body);
    } catch (Exception ex) {
      callErrorListener(4634);
    }
    apiRequester.setListener(HAuthCorpInterface.this);

    LogUtil.d("param ==> " + param.toString());
    apiRequester.request("common/personOriginalText",
        request.personOriginalText(param));
  }

  private boolean setSenderCode(int senderCode) {
    // Takes the sender code only when senderCodeCorp is empty, which holds after
    // setOnHAuthListener, after any error callback, or after a success callback with a listener
    // set; while a code is pending, entry points that check this do nothing.
    if (PreferenceUtils.getStringPreferenceValue(mContext, "senderCodeCorp")
        .equals("")) {
      PreferenceUtils.setStringPreference(mContext, "senderCodeCorp",
          String.valueOf(senderCode));
      return true;
    }
    return false;
  }

  public JSONObject deleteAuth(String certId) {
    // Looks up the certificate's authenticator type and deletes that authenticator; a failed
    // lookup returns code 4552 with result false, and a JSON error returns null.
    JSONObject result;
    result = getAuthType(certId);

    try {
      int resultCode = (int) result.get("code");
      if (resultCode == 0) {
        int type = (int) result.get("result");
        result = CertDataManager.getInstance(mContext).deleteAuth(type, certId);

        return result;
      } else {
        JSONObject resultObject = new JSONObject();

        resultObject.put("code", 4552);
        resultObject.put("result", false);

        return resultObject;
      }
    } catch (JSONException e) {
      return null;
    }
  }

  public CommonDialogListener getCommonDialogListener() {
    // These getters hand the listener objects to the screens, which is how screen input gets back
    // into this instance's flow.
    return commonDialogListener;
  }

  public SecAuthSelectListener getSecAuthSelectListener() {
    return corpSecAuthSelectListener;
  }

  public SelectPcLoginTypeListener getSelectPcLoginTypeListener() {
    return corpSelectPcLoginTypeListener;
  }

  public PinCorpCertificateListener getPinCorpCertListener() {
    return pinCorpCertlistener;
  }

  public FingerprintCorpCertificateListener getFingerprintCorpCertificateListener() {
    return fingerprintCertificateListener;
  }

  public PatternCorpCertificateListener getPatternCorpCertificateListener() {
    return patternCorpCertificateListener;
  }

  public PcNumberCorpCertificateListener getPcNumberCorpCertificateListener() {
    return pcNumberCorpCertificateListener;
  }

  public PcQRCorpCertificateListener getPcQRCertificateListener() {
    return pcQRCorpCertificateListener;
  }

  public PushCorpCertificateListener getPushCorpCertificateListener() {
    return pushCorpCertificateListener;
  }

  public HAuthCorpInterfaceListener getOnAuthListener() {
    return listener;
  }

  /**
   * Results for the app: senderCode is the code stored by the entry point that started the flow,
   * or -1 when none is stored; on error result holds a resultCode string such as "4500CE", on
   * success the data of the finished step.
   */
  public interface HAuthCorpInterfaceListener extends Serializable {
    void errorCorpListener(int senderCode, JSONObject result);

    void successCorpListener(int senderCode, JSONObject result);
  }

}
