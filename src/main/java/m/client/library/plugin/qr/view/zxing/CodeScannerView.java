package m.client.library.plugin.qr.view.zxing;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * The scanner's view: the camera preview with a FinderFrameView over it. A CodeScanner made on
 * this view draws its preview into it.
 */
public class CodeScannerView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView previewView;
    private final FinderFrameView finderFrameView;
    private CodeScanner codeScanner;
    /**
     * True between surfaceCreated and surfaceDestroyed. startPreview reads it to decide whether to
     * bind the display now or wait.
     */
    private boolean surfaceReady;

    public CodeScannerView(@NonNull Context context) {
        this(context, null);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        previewView = new SurfaceView(context);
        // Registered before the view is attached so surfaceCreated is never missed.
        previewView.getHolder().addCallback(this);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        finderFrameView = new FinderFrameView(context);
        // Colors are ARGB: a translucent black mask and opaque white corners.
        finderFrameView.setMaskColor(0x77000000);
        finderFrameView.setCornerColor(0xFFFFFFFF);
        finderFrameView.cornerPaint.setStrokeWidth(6);
        // Added after the preview so FrameLayout draws it on top.
        addView(finderFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    SurfaceHolder getPreviewHolder() {
        return previewView.getHolder();
    }

    boolean isSurfaceReady() {
        return surfaceReady;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setFrameAspectRatioWidth(float width) {
        finderFrameView.setAspectRatioWidth(width);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setFrameAspectRatioHeight(float height) {
        finderFrameView.setAspectRatioHeight(height);
    }

    public void setFrameGuideLine(boolean useGuideLine) {
        finderFrameView.setUseGuideLine(useGuideLine);
        // Invalidated so the guide line change shows without waiting for another redraw.
        finderFrameView.invalidate();
    }

    @Nullable
    public FrameRect getFrameRect() {
        return finderFrameView.getFrame();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Set even when no scanner is attached yet. In that case startPreview binds the display
        // later.
        surfaceReady = true;
        if (codeScanner != null) {
            codeScanner.onSurfaceReady();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera is not stopped here. The next surfaceCreated rebinds the display.
        surfaceReady = false;
    }
}
