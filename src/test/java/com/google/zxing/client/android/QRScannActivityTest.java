package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

import m.client.android.library.core.utils.Utils;
import m.client.library.addon.AddonPage;
import m.client.library.plugin.qr.view.zxing.CodeScanner;

/** The "zxing" QR scanner screen, as the page's QR plugin opens it. */
@RunWith(RobolectricTestRunner.class)
public class QRScannActivityTest {

    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is three quarters of the shorter side, centered. A 640x480 preview gives a
        // 360-pixel code at left 140, top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 layout: width*height luminance bytes, then half as many chroma bytes. 640x480 gives
        // 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Chroma 128 is neutral, so the frame is plain grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules go into the luminance plane only, which is all the scanner
                    // reads.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    QRScannActivity open(AddonPage page, ShadowActivity.IntentForResult[] request) throws Exception {
        page.call("wn2PluginQrScan", new JSONObject().put("callback", "cbQr").put("libType", "zxing").put("cancel", "닫기"));
        // The intent is kept so the scanner's result can be fed back to the page later.
        request[0] = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(QRScannActivity.class.getName(), request[0].intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume before frames are fed.
        return Robolectric.buildActivity(QRScannActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void scannedCodeGoesBackToThePage() throws Exception {
        AddonPage page = AddonPage.open();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        QRScannActivity scanner = open(page, request);
        assertEquals("닫기", ((Button) scanner.findViewById(Utils.getDynamicID(scanner, "id", "before"))).getText().toString());

        // mCodeScanner is private and read by reflection, so renaming the field breaks these
        // tests.
        Field field = QRScannActivity.class.getDeclaredField("mCodeScanner");
        field.setAccessible(true);
        Camera camera = ((CodeScanner) field.get(scanner)).camera;
        // The frame is built at the camera's own preview size because onPreviewFrame decodes with
        // that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("seoulwallet://qr?value=7", size.width, size.height));
        // Decoding runs on another thread. The test polls for up to five seconds and idles the
        // main looper so posted work runs.
        long end = System.currentTimeMillis() + 5000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("seoulwallet://qr?value=7", result.getStringExtra("cb_data"));
        assertEquals("QR_CODE", result.getStringExtra("cb_format"));

        // Delivers the result to the page as the system would on return.
        shadowOf(page.activity).receiveResult(request[0].intent, Activity.RESULT_OK, result);
        // Waits up to two seconds for the page's callback script.
        String script = page.awaitScript("WNCBTakeQRCode", 2000);
        assertNotNull(script);
        assertTrue(script, script.contains("SUCCESS"));
    }

    @Test
    public void flashButtonTurnsTheTorchOn() throws Exception {
        QRScannActivity scanner = open(AddonPage.open(), new ShadowActivity.IntentForResult[1]);
        // Only the scanner's flag is asserted, not the camera's flash mode.
        scanner.findViewById(Utils.getDynamicID(scanner, "id", "flash")).performClick();
        Field field = QRScannActivity.class.getDeclaredField("mCodeScanner");
        field.setAccessible(true);
        assertTrue(((CodeScanner) field.get(scanner)).isFlashEnabled());
    }

    @Test
    public void cancelButtonAnswersCancel() throws Exception {
        AddonPage page = AddonPage.open();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        QRScannActivity scanner = open(page, request);
        // "before" is the button labelled with the "cancel" argument, as the first test checks.
        scanner.findViewById(Utils.getDynamicID(scanner, "id", "before")).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // The cancel result still carries the callback name the page passed in.
        assertEquals("cbQr", shadowOf(scanner).getResultIntent().getStringExtra("cb_func"));
    }
}
