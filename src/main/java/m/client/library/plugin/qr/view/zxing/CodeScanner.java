package m.client.library.plugin.qr.view.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads barcodes from the camera preview with zxing. startPreview opens the camera and shows it in
 * the CodeScannerView; each preview frame is decoded on a decoder thread until a code of one of the
 * formats is found, which goes to the DecodeCallback (on that thread) and stops the decoding until
 * startPreview is called again. releaseResources closes the camera.
 */
public class CodeScanner implements Camera.PreviewCallback {
    private final Context context;
    private final CodeScannerView scannerView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<BarcodeFormat> formats = new ArrayList<>();
    private DecodeCallback decodeCallback;
    public Camera camera;
    private HandlerThread decoderThread;
    private Handler decoderHandler;
    /**
     * Volatile because it is written on the caller's thread and read on the decoder thread.
     */
    private volatile boolean decoding;
    private boolean flashEnabled;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.context = context;
        this.scannerView = scannerView;
        scannerView.setCodeScanner(this);
        // Installs the default hints, which are all formats and TRY_HARDER, before any frame
        // arrives.
        setFormats(null);
    }

    /**
     * The formats to look for; null or an empty list looks for all of them.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        // Copied, so later changes to the caller's list do not alter the hints already set.
        this.formats = formats == null ? new ArrayList<BarcodeFormat>() : new ArrayList<>(formats);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!this.formats.isEmpty()) {
            // Without POSSIBLE_FORMATS, zxing tries every format it supports.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, this.formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        // The camera stays open across stopPreview and startPreview. It is opened only on the
        // first start or after releaseResources.
        if (camera == null) {
            camera = openCamera();
            // When no camera opens, this returns before the decoder thread starts and with
            // decoding still false.
            if (camera == null) {
                return;
            }
            applyFlash();
            try {
                camera.setDisplayOrientation(displayOrientation());
            } catch (RuntimeException ignored) {
                // the camera keeps its own orientation
            }
        }
        if (decoderThread == null) {
            decoderThread = new HandlerThread("CodeScanner");
            decoderThread.start();
            decoderHandler = new Handler(decoderThread.getLooper());
        }
        // If the surface is not ready, onSurfaceReady binds the display and starts the preview
        // once surfaceCreated arrives.
        if (scannerView.isSurfaceReady()) {
            setPreviewDisplay();
        }
        // Set before the callback is registered so the first frame is not dropped.
        decoding = true;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopPreview() {
        // Cleared first, so a frame already handed to the decoder is discarded after it is
        // decoded.
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void releaseResources() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (decoderThread != null) {
            // Quitting drops decodes still queued. A null decoderHandler makes onPreviewFrame
            // ignore late frames.
            decoderThread.quit();
            decoderThread = null;
            decoderHandler = null;
        }
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
        applyFlash();
    }

    void onSurfaceReady() {
        if (camera != null) {
            setPreviewDisplay();
            camera.startPreview();
        }
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(scannerView.getPreviewHolder());
        } catch (IOException | RuntimeException ignored) {
            // no surface yet: surfaceCreated sets it
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // Only a mode the camera lists is applied. Otherwise flashEnabled changes but the
            // torch stays as it was.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException ignored) {
            // no flash on this camera
        }
    }

    private static Camera openCamera() {
        try {
            Camera camera = Camera.open();
            // Camera.open() gives null when there is no back-facing camera. In that case camera id
            // 0 is tried.
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            return camera;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: a back camera with orientation 90 on a display rotated 90 gives (90 - 90 + 360)
        // % 360 = 0.
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the sum is reversed. Orientation 270 at rotation 0
            // gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!decoding || data == null || decoderHandler == null) {
            return;
        }
        // The decoder needs the frame's dimensions. The first width*height bytes of the buffer are
        // luminance.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // one frame at a time: frames that arrive while one is decoded are dropped
        camera.setPreviewCallback(null);
        // With the callback removed, the camera sends no frames until decode re-registers it on a
        // miss.
        decoderHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The source spans the whole frame and reads only the luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // nothing found in this frame
        } finally {
            // Runs on success and on failure, so each frame starts with a fresh reader state.
            reader.reset();
        }
        // If stopPreview or releaseResources ran while decoding, the result is dropped and no
        // re-arm happens.
        if (!decoding) {
            return;
        }
        if (result != null) {
            // Cleared before the callback, so scanning stays off until startPreview runs again.
            decoding = false;
            if (decodeCallback != null) {
                decodeCallback.onDecoded(result);
            }
        } else {
            // The re-arm is posted to the main thread. Decoding and the camera are checked again
            // because a stop or release may run in between.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (decoding && CodeScanner.this.camera != null) {
                        CodeScanner.this.camera.setPreviewCallback(CodeScanner.this);
                    }
                }
            });
        }
    }
}
