package kr.go.tornelin.seoulwallet.did;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.go.tornelin.seoulwallet.nativeex.HDIDManager;
import m.client.android.library.core.utils.CommonLibUtil;
import kr.go.tornelin.seoulwallet.nativeex.NativeBase;
import kr.go.tornelin.seoulwallet.nativeex.ScanActivity;

/** Drives the verifier's scan screen as Android would, with a QR text in front of the camera. */
final class Screens {

    static JSONObject verifyByScan(String qrText, NativeBase.ResultListener page, BlockingQueue<JSONObject> results) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // set by Startup when the app starts
        CommonLibUtil.setUserConfigInfomation("capture", "Y", RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HDIDManager.getInstance().startVerifyVP(host, page);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        scan.captureManager.returnResult(new BarcodeResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE), null));

        long end = System.currentTimeMillis() + 20000;
        while (!scan.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // the host screen hands the scan screen's result on, as BaseActivity does for request code 4000
        HDIDManager.getInstance().onActivityResult(started.requestCode, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return results.poll(20, TimeUnit.SECONDS);
    }
}
