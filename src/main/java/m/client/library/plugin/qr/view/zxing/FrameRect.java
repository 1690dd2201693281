package m.client.library.plugin.qr.view.zxing;

/**
 * The finder frame's bounds inside its view, in pixels.
 */
public final class FrameRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public FrameRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        // Derived from the edges. For example, left 10 and right 110 give a width of 100.
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }
}
