/*
 * Shows a QR scanner and turns a decoded code into a presentation verification request. An
 * ExtendCaptureManger drives the DecoratedBarcodeView and reports each decode to
 * captureResultListener. That listener parses the text with Gson into a ReqVerifyVPVo and passes
 * it to startVerifyVP2. Both verification callbacks end in setResultAndFinish, which returns code
 * and msg to the caller and closes the screen. The lifecycle overrides forward onResume, onPause,
 * onDestroy and onSaveInstanceState to whichever manager captureManager currently holds.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentResult;
import com.ixrotia.did.library.corp.VCManager;
import com.ixrotia.did.library.corp.common.CommonCallback;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.ixrotia.did.library.corp.network.model.ReqVerifyVPVo;
import com.ixrotia.did.library.corp.view.qr.capture.ExtendCaptureManger;
import com.ixrotia.did.library.corp.view.qr.capture.ExtendIntentIntegrator;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kr.go.tornelin.seoulwallet.R;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

/**
 * Scans a QR code and requests verification of the presentation it contains.
 */
public class ScanActivity extends AppCompatActivity {
  public static final String TAG = "ScanActivity";
  public ImageView closeButton;

  public ExtendCaptureManger captureManager;
  public DecoratedBarcodeView barcodeView;

  /**
   * Extra keys of the result intent built in setResultAndFinish; a caller reads the verification
   * code and message back under these names.
   */
  public final static String RESULT_KEY_code = "code";
  public final static String RESULT_KEY_msg = "msg";

  /**
   * Runs on each decode result. A null parse result or empty contents only logs, and this listener
   * does not call decode again in those branches.
   */
  public ExtendCaptureManger.CaptureResultListener captureResultListener = new ExtendCaptureManger.CaptureResultListener() {
    @Override
    public void onCaptureResult(Intent data) {
      IntentResult result = ExtendIntentIntegrator.parseResult(data);
      if (result != null) {
        if (result.getContents() == null) {
          LogUtil.d("qrcode ::::::::::: no contents");
        } else {
          String resultString = result.getContents();
          LogUtil.d("mCaptureResultListener");
          LogUtil.d("qrcode ::::::::::: " + resultString);
          // This destroys the current manager and replaces it. Later lifecycle calls, and the
          // retry below, go to the new instance.
          captureManager.onDestroy();
          captureManager = new ExtendCaptureManger(ScanActivity.this, barcodeView);
          captureManager.onResume();
          /*vc 검증 요청하려면 데이터 전송해야함.
           * response 값은 받아서 처리하지 않고. callback에서 처리
           */
          try {
            // Malformed JSON throws JsonSyntaxException and goes to the catch branch. Well-formed
            // JSON becomes a request whose fields not present in the text keep their defaults.
            ReqVerifyVPVo requestVO = new Gson().fromJson(resultString, ReqVerifyVPVo.class);

            // In this branch decode is not called again on the replacement manager; the
            // verification callback then closes the activity.
            startVerifyVP2(requestVO);
          } catch (JsonSyntaxException e) {
            LogUtil.d(e.getMessage());
            Toast.makeText(getApplicationContext(), "데이터 형식이 맞지 않습니다.", Toast.LENGTH_SHORT).show();
            // Pauses the calling thread for 500 ms after the toast. It then attaches this listener
            // to the replacement manager and restarts decode, so the user can scan another code.
            try {
              Thread.sleep(500);
            } catch (InterruptedException ex) {
              ex.printStackTrace();
            }
            captureManager.setCaptureResultListener(captureResultListener);
            captureManager.decode();
          }

        }
      }
    }
  };

  /**
   * Delegates to the VCManager singleton. Failure and success both go to setResultAndFinish, so
   * the caller tells them apart only by the code and msg values.
   */
  public final void startVerifyVP2(ReqVerifyVPVo requestVO) {
    VCManager.getInstance(getApplicationContext()).startVerifyVP(requestVO, new CommonCallback.CCallback() {
      @Override
      public void onFailed(final String code, final String msg) {
        LogUtil.d("code : " + code + "\nmsg : " + msg);
        setResultAndFinish(code, msg);
      }

      @Override
      public void onSuccess(final String code, final String msg) {
        LogUtil.d("code : " + code + "\nmsg : " + msg);
        setResultAndFinish(code, msg);
      }
    });
  }

  /**
   * 결과를 설정하고 액티비티를 종료합니다.
   */
  public final void setResultAndFinish(String code, String msg) {
    Intent resultIntent = new Intent();
    resultIntent.putExtra(RESULT_KEY_code, code);
    resultIntent.putExtra(RESULT_KEY_msg, msg);
    // RESULT_OK is returned for failed verifications too. Only a close without this call, by the
    // close button or a back press, leaves the caller with the default RESULT_CANCELED.
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  /**
   * Must run after setContentView, since iv_close is looked up in the inflated layout; onCreate
   * calls it last.
   */
  public final void init() {
    closeButton = (ImageView) findViewById(R.id.iv_close);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    overridePendingTransition(0, 0);//애니메이션 없앰
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    PLog.i(TAG, "onCreate()");
    super.onCreate(savedInstanceState);

    // 캡쳐 허용 확인
    String screen_capture = CommonLibUtil.getUserConfigInfomation("capture", this);
    // FLAG_SECURE follows the "capture" setting. It is applied again in onResume.
    if (screen_capture.equalsIgnoreCase("Y")) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    setContentView(R.layout.activity_scan);

    // 상태바 전경색 검정색으로 변경
    WindowInsetsControllerCompat insetsController =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    insetsController.setAppearanceLightStatusBars(true); // true: 밝은 색 (검정 텍스트), false: 어두운 색 (흰색 텍스트)
    insetsController.setAppearanceLightNavigationBars(true); // false: 어두운 색 (흰색 텍스트)

    View rootContainer = findViewById(R.id.root_container);
    View topLayout = findViewById(R.id.top_layout);

    // Pads top_layout by the system-bar top inset while keeping its other paddings; for example, a
    // 24 px status bar gives a 24 px top padding. The insets are returned unconsumed, so child
    // views still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(rootContainer, (v, windowInsets) -> {
      Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
      // TopLayout에 상단 인셋(상태바 높이) 적용
      if (topLayout != null) {
        topLayout.setPadding(topLayout.getPaddingLeft(), statusBars.top, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
      }
      return windowInsets;
    });

    // 인셋 초기 적용 요청
    ViewCompat.requestApplyInsets(rootContainer);

    barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

    // The listener is set before decode so the first scan result is delivered.
    // initializeFromIntent receives savedInstanceState so a recreated activity can restore what
    // onSaveInstanceState stored.
    captureManager = new ExtendCaptureManger(this, barcodeView);
    captureManager.setCaptureResultListener(captureResultListener);
    captureManager.initializeFromIntent(getIntent(), savedInstanceState);
    captureManager.decode();

    init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    captureManager.onDestroy();
  }

  @Override
  public void onPause() {
    PLog.i(TAG, "onPause()");
    super.onPause();
    // With capture set to Y the flag stays in place while paused; otherwise it is cleared, and
    // onResume decides again from the current setting.
    if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    captureManager.onPause();
  }

  @Override
  public void onResume() {
    PLog.i(TAG, "onResume()");
    super.onResume();

    // 캡쳐 허용 확인
    String screen_capture = CommonLibUtil.getUserConfigInfomation("capture", this);
    if (screen_capture.equalsIgnoreCase("Y")) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    captureManager.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    captureManager.onSaveInstanceState(outState);
  }
}
