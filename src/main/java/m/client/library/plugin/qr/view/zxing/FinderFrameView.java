package m.client.library.plugin.qr.view.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RequiresApi;

/**
 * A {@code FinderFrameView} is an overlay that draws a cutout rectangle darkening exterior, and can
 * be used to draw a rectangle with rounded corners.
 */
public final class FinderFrameView extends View {
    /**
     * The width to height aspect ratio of the finder view.
     */
    public float aspectRatioWidth = 1;
    /**
     * Only the ratio of the two parts matters, so 4:3 and 1.333:1 give the same frame. Both parts
     * must be above zero, because the height part is a divisor in computeFrame.
     */
    public float aspectRatioHeight = 1;

    /**
     * The size of the finder view frame relative to the view, in range [0.1, 1.0]. Defaults to 0.75f.
     */
    public float frameSize = 0.75f;

    /**
     * Whether to display the guide line within the finder view. Defaults to false.
     */
    public boolean useGuideLine = false;

    /**
     * The paint used to draw the guide line.
     */
    public Paint guidePaint = new Paint();

    /**
     * The raw pixel dimension of the corner strokes.
     */
    public int cornerLength = 0;

    /**
     * The raw pixel dimension of the corner's curvature radius.
     */
    public int cornerRadius = 0;

    /**
     * Current frame. Null until it has been computed.
     */
    @Nullable public FrameRect frame;

    /**
     * The paint for the area outside the frame.
     */
    @NonNull public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The finder view stroke paint.
     */
    @NonNull public final Paint cornerPaint;

    /**
     * The reused outbound rect path for self-drawing.
     */
    @NonNull public final Path path;

    /**
     * Only the Context constructor exists, so this view is created in code; inflating it from XML
     * needs a (Context, AttributeSet) constructor.
     */
    public FinderFrameView(@NonNull Context context) {
        super(context);

        this.maskPaint.setStyle(Paint.Style.FILL);

        this.cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cornerPaint.setStyle(Paint.Style.STROKE);

        Path self_path = new Path();
        // The mask path holds two contours, the frame outline and the whole view. EVEN_ODD leaves
        // the area inside both unfilled, so only the exterior is darkened.
        self_path.setFillType(Path.FillType.EVEN_ODD);
        path = self_path;

        // The guide line defaults to green with a 10px stroke. It is drawn only when useGuideLine
        // is true.
        this.guidePaint.setColor(Color.GREEN);
        this.guidePaint.setStrokeWidth(10);
    }

    /**
     * Gets the height part of the finder view's aspect ratio.
     */
    @FloatRange(from = 0.0, fromInclusive = false)
    public float getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    /**
     * Gets the width part of the finder view's aspect ratio.
     */
    @FloatRange(from = 0.0, fromInclusive = false)
    public float getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    /**
     * Gets the finder view's corner stroke color.
     */
    @ColorInt
    public int getCornerColor() {
        return cornerPaint.getColor();
    }

    /**
     * Gets the frame's corner radius.
     */
    @Px
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Gets the frame's corner length.
     */
    @Px
    public int getCornerLength() {
        return cornerLength;
    }

    /**
     * Gets the currently computed frame.
     */
    @Nullable
    public FrameRect getFrame() {
        return frame;
    }

    /**
     * Gets the frame's corner stroke width.
     */
    @Px
    public int getCornerStrokeWidth() {
        return (int) cornerPaint.getStrokeWidth();
    }

    /**
     * Gets the finder view's mask color.
     */
    @ColorInt
    public int getMaskColor() {
        return maskPaint.getColor();
    }

    /**
     * Uses the current view size. Before the first layout the size is 0, so this does nothing and
     * frame stays null.
     */
    public final void recalculateFrame() {
        computeFrame(getWidth(), getHeight());
    }

    public final void computeFrame(int w, int h) {
        // Zero or negative sizes leave the previous frame untouched, or null if none has been
        // computed yet.
        if (w <= 0 || h <= 0) return;

        float screenRatio = ((float) w) / h;
        float frameRatio = aspectRatioWidth / aspectRatioHeight;
        int frameRectWidth;
        int frameRectHeight;

        // Fits the frame by the tighter dimension. For example, at w=1000, h=2000 and ratio 1, the
        // width rules: 750x750 at left 125, top 625. At w=2000, h=1000 the height rules: 750x750
        // at left 625, top 125.
        if (screenRatio <= frameRatio) {
            // frame height = w * frame_size / frame_ar
            frameRectWidth = Math.round(w * frameSize);
            frameRectHeight = Math.round(frameRectWidth / frameRatio);
        } else {
            // frame width = h * frame_size * frame_ar
            frameRectHeight = Math.round(h * frameSize);
            frameRectWidth = Math.round(frameRectHeight * frameRatio);
        }

        // Integer division centers the frame. An odd leftover pixel goes to the right or bottom
        // margin.
        int frameRectLeft = (w - frameRectWidth) / 2;
        int frameRectTop = (h - frameRectHeight) / 2;

        frame = new FrameRect(
                frameRectLeft,                   // left
                frameRectTop,                    // top
                frameRectLeft + frameRectWidth,  // right
                frameRectTop + frameRectHeight   // bottom
        );
    }

    /**
     * isLaidOut() needs API 19, which is why every setter that calls it is limited to KITKAT.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setAspectRatio(@FloatRange(from = 0.0, fromInclusive = false) float width,
                        @FloatRange(from = 0.0, fromInclusive = false) float height) {
        aspectRatioWidth = width;
        aspectRatioHeight = height;

        // invalidate() only schedules a draw, so the frame recomputed on the next line is the one
        // that gets drawn.
        if (this.isLaidOut()) invalidate();
        recalculateFrame();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setAspectRatioHeight(@FloatRange(from = 0.0, fromInclusive = false) float height) {
        aspectRatioHeight = height;
        recalculateFrame();
        if (this.isLaidOut()) invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setAspectRatioWidth(@FloatRange(from = 0.0, fromInclusive = false) float width) {
        aspectRatioWidth = width;
        recalculateFrame();
        if (this.isLaidOut()) invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCornerColor(@ColorInt int color) {
        cornerPaint.setColor(color);

        if (this.isLaidOut()) invalidate();
    }

    /**
     * Corner radius, length, color and stroke width do not change the frame's geometry, so these
     * setters only redraw.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCornerRadius(@Px int cornerRadius) {
        this.cornerRadius = cornerRadius;

        if (this.isLaidOut()) invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCornerLength(@Px int cornerLength) {
        this.cornerLength = cornerLength;

        if (this.isLaidOut()) invalidate();
    }

    @FloatRange(from = 0.1, to = 1.0)
    public float getFrameSize() {
        return frameSize;
    }

    /**
     * Sets the percent dimension of the frame box relative to its encompassing FinderFrameView.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setFrameSize(@FloatRange(from = 0.1, to = 1.0) float frameSize) {
        this.frameSize = frameSize;
        recalculateFrame();

        if (this.isLaidOut()) invalidate();
    }

    /**
     * Sets this frame view's corner paint's stroke width, in raw pixel dimensions.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCornerStrokeWidth(@Px int strokeWidth) {
        cornerPaint.setStrokeWidth(strokeWidth);

        if (this.isLaidOut()) invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setMaskColor(@ColorInt int color) {
        this.maskPaint.setColor(color);

        if (this.isLaidOut()) invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Nothing is drawn until a layout or computeFrame call with a positive size has produced a
        // frame.
        if (frame == null) return;

        int width = getWidth();
        int height = getHeight();

        float left;
        float top;
        float right;
        float bottom;

        top = frame.getTop();
        left = frame.getLeft();
        right = frame.getRight();
        bottom = frame.getBottom();

        final float len = cornerLength;
        final float radius = cornerRadius;

        Path path = this.path;

        if (radius > 0) {
            // The curve distance is capped at len - 1, clamped at 0, so each bracket keeps a
            // straight part. For example, radius 20 with length 10 gives 9.
            final float radius_m1 = Math.max(len - 1, 0);
            final float cdist_rounded = Math.min(radius, radius_m1);

            // Each quadTo uses the frame corner as its control point, which rounds the corner by
            // cdist_rounded on both edges.
            path.reset();
            path.moveTo(left, top + cdist_rounded);
            path.quadTo(left, top, left + cdist_rounded, top);
            path.lineTo(right - cdist_rounded, top);
            path.quadTo(right, top, right, top + cdist_rounded);
            path.lineTo(right, bottom - cdist_rounded);
            path.quadTo(right, bottom, right - cdist_rounded, bottom);
            path.lineTo(left + cdist_rounded, bottom);
            path.quadTo(left, bottom, left, bottom - cdist_rounded);
            path.lineTo(left, top + cdist_rounded);

            // The second contour covers the whole view. With EVEN_ODD the frame interior becomes
            // the cutout.
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);

            canvas.drawPath(path, maskPaint);

            // The path is reused for the four corner brackets. Each starts len along one edge,
            // follows the corner and ends len along the other edge.
            path.reset();
            path.moveTo(left, top + len);
            path.lineTo(left, top + cdist_rounded);
            path.quadTo(left, top, left + cdist_rounded, top);
            path.lineTo(left + len, top);

            path.moveTo(right - len, top);
            path.lineTo(right - cdist_rounded, top);
            path.quadTo(right, top, right, top + cdist_rounded);
            path.lineTo(right, top + len);

            path.moveTo(right, bottom - len);
            path.lineTo(right, bottom - cdist_rounded);
            path.quadTo(right, bottom, right - cdist_rounded, bottom);
            path.lineTo(right - len, bottom);

            // The bottom-left bracket is left open here and is finished after the if/else, which
            // both branches share.
            path.moveTo(left + len, bottom);
            path.lineTo(left + cdist_rounded, bottom);
            path.quadTo(left, bottom, left, bottom - cdist_rounded);
        } else {
            path.reset();
            path.moveTo(left, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, top);

            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);

            canvas.drawPath(path, maskPaint);

            path.reset();
            path.moveTo(left, top + len);
            path.lineTo(left, top);
            path.lineTo(left + len, top);

            path.moveTo(right - len, top);
            path.lineTo(right, top);
            path.lineTo(right, top + len);

            path.moveTo(right, bottom - len);
            path.lineTo(right, bottom);
            path.lineTo(right - len, bottom);

            path.moveTo(left + len, bottom);
            path.lineTo(left, bottom);
        }

        // Completes the bottom-left bracket in both branches. Without it that corner would have
        // only one arm.
        path.lineTo(left, bottom - len);

        canvas.drawPath(path, cornerPaint);

        // The guide line sits at half the canvas height. Because the frame is centered vertically,
        // this crosses the frame's middle.
        int height_c = canvas.getHeight();

        if (useGuideLine) {
            // The line spans only the frame's width, not the full view.
            canvas.drawLine(left, height_c / 2, right, height_c / 2, guidePaint);
        }
    }

    @Override
    public void onLayout(boolean he, int l, int t, int r, int b) {
        // Each layout pass recomputes the frame from the new bounds. This is what makes frame
        // non-null before the first draw.
        computeFrame(r - l, b - t);
    }

    public void setUseGuideLine(boolean useGuide) {
        // No invalidate here, so the change appears on the next redraw.
        this.useGuideLine = useGuide;
    }
}
