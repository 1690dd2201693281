package m.client.library.plugin.qr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.BarcodeActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceQrTest {

    /** One NV21 camera frame of the given size showing the QR code of text. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 gives a white background.
        Arrays.fill(frame, (byte) 255);
        // Chroma 128 carries no colour, so only the luma plane holds the code.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules are drawn as black luma pixels.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void scanOnTheDefaultPageReturnsTheDecodedTextToThePage() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject started = new JSONObject(page.call("wn2PluginQrScan", new JSONObject().put("callback", "cbQr")));
        assertEquals("PROCESSING", started.getString("status"));

        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), request.intent.getComponent().getClassName());

        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, request.intent).setup().get();
        Camera camera = scanner.codeScanner.camera;
        // The frame must match the camera's preview size, or it is not read as a frame of that
        // camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("did:wallet:1234", size.width, size.height));
        // Decoding does not finish inside the callback, so the test polls for the scanner to
        // finish, giving up after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("QR_CODE", result.getStringExtra("cb_format"));

        // Hands the scanner's result back to the page's activity, as the system would.
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        String script = page.awaitScript("WNCBTakeQRCode", 2000);
        assertTrue(script, script.startsWith("javascript:WNCBTakeQRCode(cbQr, '"));
        // The JSON answer sits between the first and last single quote.
        JSONObject answer = new JSONObject(script.substring(script.indexOf("'") + 1, script.lastIndexOf("'")));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("QR_CODE", answer.getString("format"));
        assertEquals("did:wallet:1234", answer.getString("text"));
    }

    @Test
    public void cancelledScanAnswersCancel() throws Exception {
        AddonPage page = AddonPage.open();
        // libType "zbar" opens CaptureActivity instead of the default BarcodeActivity.
        page.call("wn2PluginQrScan", new JSONObject().put("callback", "cbQr").put("libType", "zbar"));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        scanner.onBackPressed();
        // The scanner's own result code and intent are passed back, so the page sees the cancel
        // exactly as the scanner set it.
        shadowOf(page.activity).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        String script = page.awaitScript("WNCBTakeQRCode", 2000);
        assertTrue(script, script.contains("CANCEL"));
    }
}
