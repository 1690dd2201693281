package kr.go.tornelin.seoulwallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.zenrerix.android.applogging.WLAppTrackLogging;

import kr.go.tornelin.seoulwallet.implementation.TerminateService;
import kr.go.tornelin.seoulwallet.nativeex.RootingCheckUtil;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

public class Startup extends Activity {
    public static final String TAG = Startup.class.getSimpleName();

    public String tag = TAG;
    public CommonLibHandler commonLibHandler;

    public Startup() {
        commonLibHandler = CommonLibHandler.getInstance();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(Bundle savedInstanceState) = " + savedInstanceState);
        super.onCreate(savedInstanceState);

        // 캡처 방지에 대한 설정 처리
        CommonLibUtil.setUserConfigInfomation("capture", "Y", this);
        String captureType = CommonLibUtil.getUserConfigInfomation("capture", this);
        if (captureType.equalsIgnoreCase("Y")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Root탐지
        if (RootingCheckUtil.isDeviceRooted()) {
            Log.e(tag, "RootingCheckUtil.isDeviceRooted()");
            showRootedDeviceAlert();
        } else {
            // AppInit
            commonLibHandler.processAppInit(this);

            try {
                WLAppTrackLogging.startLogging(this, "app.service.example", "https://weblog.example/wlo/Logging");

                startService(new Intent(this, TerminateService.class));

            } catch (Exception e) {
                Log.e(TAG, "catch (Exception e) {");
            }

            CommonLibUtil.setVariableToStorage("KEY_IGNORE_PERMISSION_DEVICE", "true", this);
        }
    }

    /** 루팅 탐지 알림
     * 확인 클릭시 호출
     * */
    public final void onRootAlertConfirmed(@SuppressWarnings("unused") DialogInterface dlg, @SuppressWarnings("unused") int whichButton) {
        finish();
    }
    /** 루팅 탐지 알림
     * 메시지 출력 부분( 확인 클릭시 onRootAlertConfirmed 함수 콜백)
     *  */
    public final void showRootedDeviceAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("알림");
        builder.setMessage("루팅이 탐지되었습니다.\n앱을 종료합니다.");
        builder.setPositiveButton("확인", (dlg, whichButton) -> onRootAlertConfirmed(dlg, whichButton));
        builder.show();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        PLog.i(TAG, "onPause()");
        super.onPause();

        if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        PLog.i(TAG, "onResume()");
        super.onResume();

        String captureType = CommonLibUtil.getUserConfigInfomation("capture", this);
        if (captureType.equalsIgnoreCase("Y")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
