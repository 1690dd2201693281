/*
 * Converts between pixels and dp, measures the screen, the status bar and the content area, and
 * builds view backgrounds, mostly through the inherited getContext(). Both dp conversions share
 * one density rule: when the screen height is at least 1024 px and densityDpi is at most
 * DENSITY_DEFAULT, the density is multiplied by 1.5. A shared atomic counter supplies ids that
 * wrap around.
 */
package app.ui.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

import net.zalvara.exafe.appdefence.module.common.core.JHProject_AndroidApp;

public class DisplayUtil extends JHProject_AndroidApp {
    /**
     * Holds the next value generateUniqueId hands out; it starts at 1 and is shared by all
     * threads.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Adds 0.5 and casts to int, so the result is rounded to a whole number before it is widened
     * to float. With density 1.0 and a 1280 px screen the factor is 1.5, so 30 px becomes (int)(20
     * + 0.5) = 20.
     */
    public static float pxToDp(int px) {
        return (int) (px / pxToDpHelper(DisplayUtil.getDisplayMetrics()) + 0.5);
    }

    // Status bar height passed through the px-to-dp conversion
    public static float statusBarHeightDp(Activity mActivity) {
        return pxToDp(getStatusBarHeight(mActivity));
    }

    /**
     * Must stay identical to dpToPxHelper so that the two conversions invert each other.
     */
    private static float pxToDpHelper(final DisplayMetrics m) {
        float d = m.density;
        if (DisplayUtil.getScreenHeight() >= 1024 && m.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
            d *= 1.5;
        }
        return d;
    }

    /**
     * Rounds to the nearest pixel; with a factor of 1.5, 10 dp becomes (int)(15 + 0.5) = 15.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * dpToPxHelper(DisplayUtil.getDisplayMetrics()) + 0.5);
    }

    private static float dpToPxHelper(final DisplayMetrics m) {
        float d = m.density;
        if (DisplayUtil.getScreenHeight() >= 1024 && m.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
            d *= 1.5;
        }
        return d;
    }

    public static Drawable loadDrawable(int resId) {
        return getContext().getResources().getDrawable(resId, getContext().getTheme());
    }

    /**
     * Takes the top edge of the activity window's visible display frame as the status bar height.
     */
    public static int getStatusBarHeight(Activity mActivity) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        return statusBarHeight;
    }

    public static int assignViewId(View v) {
        v.setId(View.generateViewId());
        return v.getId();
    }

    /**
     * The pressed state is added first because a StateListDrawable uses the first matching entry,
     * and the empty state set matches every state; in the reverse order the pressed image would
     * never show.
     */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
        final StateListDrawable drawable = new StateListDrawable();
        final int[] pressedState = {android.R.attr.state_pressed};
        final int[] normalState = {};
        drawable.addState(pressedState, pressed);
        drawable.addState(normalState, normal);
        return drawable;
    }

    public static void setViewBackgroundRes(View target, int resId) {
        Drawable drawable = loadDrawable(resId);
        setViewBackground(target, drawable);
    }

    public static void setViewBackground(View target, Drawable drawable) {
        target.setBackground(drawable);
    }

    /**
     * The compare-and-set loop returns the value from before the increment and retries if another
     * thread moved the counter in between. After 0x00ffffff the counter wraps to 1, so results
     * stay in 1..0x00ffffff and 0 is never returned.
     */
    public static int generateUniqueId() {
        int newValue;
        int currentValue;
        do {
            currentValue = idCounter.get();
            newValue = currentValue + 1;
            if (newValue > 0x00ffffff) {
                newValue = 1;
            }
        } while (!idCounter.compareAndSet(currentValue, newValue));
        return currentValue;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The result is in dp
     * and truncated: a 1920 px height, a 72 px status bar and density 3 give (1920 - 72) / 3 =
     * 616.
     */
    public static int getContentHeight() {
        Context context = getContext();
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int screenHeight = 0;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        boolean isLandscape = isLandscape();
        Point realSize = new Point();
        defaultDisplay.getSize(realSize);
        // getSize already reflects rotation, so the y extent is the height in either orientation.
        if (isLandscape) {
            screenHeight = realSize.y;
        } else {
            screenHeight = realSize.y;
        }
        final DisplayMetrics d = context.getResources().getDisplayMetrics();
        return (int)((screenHeight - statusBarHeight) / d.density);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Divides by the raw density without the 1.5 adjustment, so the result can differ from
     * pxToDp(getScreenWidth()).
     */
    public static float getScreenWidthDp() {
        return getScreenWidth() / getDisplayMetrics().density;
    }

    public static int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * True for every orientation other than portrait, including undefined.
     */
    public static boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }
}
