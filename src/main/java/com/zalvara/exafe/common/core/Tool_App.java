package com.zalvara.exafe.common.core;

import app.ui.resources.PrefsStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 애플리케이션의 UI 요소, 디스플레이 속성, 리소스 관리를 위한 유틸리티 클래스입니다.
 * <p>
 * 뷰 ID 생성, 화면 치수, 키패드 UI 타입에 따른 키 드로어블 생성 등
 * 안드로이드 UI 작업을 위한 메서드를 제공합니다.
 * </p>
 */
public class Tool_App {

    /**
     * Set only by setContext. It stays null until CommonAPIManager.setActivityContext runs, and
     * every getContext-based helper depends on it.
     */
    public static Application currentApplication;
    /**
     * Starts at 1 and is advanced only by nextUniqueId.
     */
    public static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * pixel 값을 dp 단위로 변경하는 메서드
     */
    public static float pxToDp(final int iValue) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float density = metrics.density;
        // Tall screens at 160 dpi or less get their density raised by 1.5 times. This must match
        // dpToPx so the two conversions stay inverse.
        if ((getScreenHeight() >= 1024) && (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT)) {
            density *= 1.5f;
        }
        // The result is rounded to a whole number and then widened to float. For example, 100 px
        // at density 2.0 gives 50.
        return (int) (iValue / density + 0.5);
    }

    /**
     * 상태 표시줄 높이(pixel)를 pxToDp 로 변환해 반환하는 메서드
     */
    public static float getStatusBarHeightDp(final Activity activity) {
        // The value in pixels is converted to dp with pxToDp.
        int statusBarHeight = getStatusBarHeight(activity); // pixel
        return pxToDp(statusBarHeight);
    }

    /**
     * dp 값을 pixel 단위로 변경하는 메서드
     */
    public static int dpToPx(final float iValue) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float density = metrics.density;
        // Same adjustment as in pxToDp. For example, density 1.0 on a screen 1024 px high becomes
        // 1.5, so 10 dp gives 15 px.
        if ((getScreenHeight() >= 1024) && (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT)) {
            density *= 1.5f;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.0 gives 20 px.
        return (int) (iValue * density + 0.5);
    }

    /**
     * 키패드 UI 타입에 따라 일반 키 드로어블을 생성합니다
     */
    public static Drawable createNormalKeyDrawable() {
        // 일반 키 Drawable 생성
        final String normal;
        final String pressed;
        // The radius shrinks as commonETCRadius grows, starting from a base of 15.
        final float radius = 15f - CommonAPIManager.getCommonETCRadius();

        // GREEN and the default theme return early with their own stroke colors. BLUE and RED fall
        // through to the shared grey strokes.
        switch (PrefsStore.keypadUiType.getValue()) {
            case BLUE:
                normal = "#ADB5B8";
                pressed = "#9BA3A5";
                break;
            case GREEN:
                normal = "#B4B7AC";
                pressed = "#A1A59B";
                return createPressableStateDrawable(radius, normal, "#AEAEAE", pressed, "#909090");
            case RED:
                normal = "#B8AAAA";
                pressed = "#A49999";
                break;
            default:
                normal = "#c9c6bf";
                pressed = "#b5b2ac";
                return createPressableStateDrawable(radius, normal, "#8c8679", pressed, "#72786d");
        }
        return createPressableStateDrawable(radius, normal, "#B5B5B5", pressed, "#909090");
    }

    /**
     * 상태 표시줄 높이(pixel)를 가져옵니다
     */
    public static int getStatusBarHeight(final Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // The top of the visible frame is taken as the status bar height, in pixels.
        return rectangle.top;
    }

    /**
     * ID로 Drawable 리소스를 가져옵니다
     */
    public static Drawable getDrawableById(final int id) {
        // The theme-aware getDrawable overload is used, resolved against the stored Application
        // context.
        return getContext().getResources().getDrawable(id, getContext().getTheme());
    }


    /**
     * 뷰를 위한 고유 ID를 할당합니다
     */
    public static int assignViewId(final View view) {
        // The platform generator is used here, not nextUniqueId.
        view.setId(View.generateViewId());
        return view.getId();
    }

    /**
     * 테두리 스타일을 가진 상태 기반 드로어블을 생성합니다
     */
    public static StateListDrawable createStrokedStateDrawable(final float radius, final String fillColor, final String strokeColor) {
        // The stroke width is fixed at 1 dp.
        return createStateDrawable(radius, 1.0f, fillColor, strokeColor);
    }

    /**
     * 특수 키 드로어블을 생성합니다
     */
    public static Drawable createSpecialKeyDrawable() {
        // 특수 키 Drawable 생성
        final float radius = 20f - CommonAPIManager.getCommonETCRadius();

        final String normal;
        final String pressed;

        switch (PrefsStore.keypadUiType.getValue()) {
            case BLUE:
                normal = "#84898F";
                pressed = "#767B80";
                break;
            case GREEN:
                normal = "#878F82";
                pressed = "#798076";
                break;
            case RED:
                normal = "#9E9693";
                pressed = "#8A8580";
                break;
            case GREY:
                normal = "#9E9E9E";
                pressed = "#909090";
                break;
            default:
                normal = "#9d9792";
                pressed = "#8d8883";
        }

        return createTwoColorStateDrawable(radius, normal, pressed);
    }

    /**
     * 특정 색상으로 상태 기반 드로어블을 생성합니다
     */
    public static StateListDrawable createStateDrawable(final float iRadius, final float iStrokeWidth, final String normalColor, final String strokeColor) {
        StateListDrawable stateDrawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor(normalColor));
        // An empty stroke color means no border. Passing null instead of an empty string would
        // throw.
        if(strokeColor.length() != 0) {
            normalDrawable.setStroke(dpToPx(iStrokeWidth), Color.parseColor(strokeColor));
        }
        normalDrawable.setCornerRadius(dpToPx(iRadius));

        // The empty state set matches every state, so this drawable looks the same when pressed.
        stateDrawable.addState(new int[]{}, normalDrawable);

        return stateDrawable;
    }

    /**
     * 채워진 스타일을 가진 상태 기반 드로어블을 생성합니다
     */
    public static StateListDrawable createFilledStateDrawable(final float radius, final String fillColor) {
        // An empty stroke color yields a fill-only shape.
        return createStrokedStateDrawable(radius, fillColor, "");
    }

    /**
     * 두 가지 색상(일반 및 눌림)만으로 상태 기반 드로어블을 생성합니다
     */
    public static StateListDrawable createTwoColorStateDrawable(final float radius, final String normalColor, final String pressedColor) {
        // Empty strokes on both states give borderless keys.
        return createPressableStateDrawable(radius, normalColor, "", pressedColor, "");
    }

    /**
     * 눌림 상태 처리를 가진 상태 기반 드로어블을 생성합니다
     */
    public static StateListDrawable createPressableStateDrawable(final float iRadius, final String normalColor, final String normalStroke, final String pressedColor, final String pressedStroke) {
        // State를 정의해 Drawable을 Selector로 묶기
        StateListDrawable stateDrawable = new StateListDrawable();

        // 기본 상태 Drawable (normal)
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor(normalColor));     // 기본 색상
        if(normalStroke.length() != 0) {
            normalDrawable.setStroke(dpToPx(1f), Color.parseColor(normalStroke));
        }
        normalDrawable.setCornerRadius(dpToPx(iRadius));

        // Pressed 상태 Drawable
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(Color.parseColor(pressedColor));   // 눌렸을 때 색상
        if(pressedStroke.length() != 0) {
            pressedDrawable.setStroke(dpToPx(1f), Color.parseColor(pressedStroke));
        }
        pressedDrawable.setCornerRadius(dpToPx(iRadius));

        // 상태리스트에 추가
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);

        return stateDrawable;
    }

    /**
     * 일반 및 눌림 Drawable로 눌림 상태 드로어블을 생성합니다
     */
    public static StateListDrawable createPressedStateDrawable(final Drawable normal, final Drawable pressed) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The pressed state comes before the default for the same first-match reason.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{}, normal);
        return stateDrawable;
    }

    /**
     * 리소스 ID로 뷰의 배경을 설정합니다
     */
    public static void setViewBackground(final View view, final int bgID) {
        view.setBackground(getDrawableById(bgID));
    }

    /**
     * 드로어블로 뷰의 배경을 설정합니다
     */
    public static void setViewBackground(final View view, final Drawable bg) {
        view.setBackground(bg);
    }

    /**
     * 키패드 영역의 배경을 키패드 배경색으로 설정합니다
     */
    public static void setKeypadBackground(final View view) {
        view.setBackgroundColor(Color.parseColor(ExafeKeysecConfig.keypadBgColor));
    }

    /**
     * 액션 키 드로어블을 생성합니다
     */
    public static Drawable createActionKeyDrawable() {
        // Action keys
        final String pressedColor;
        final String pressedStrokeColor;
        final String fillColor;
        final String strokeColor;
        // The radius base is 15. Each theme sets its own fill and stroke for both the normal and
        // pressed states.
        final float radius = 15f - CommonAPIManager.getCommonETCRadius();

        switch (PrefsStore.keypadUiType.getValue()) {
            case BLUE:
                pressedColor = "#0106CD";
                pressedStrokeColor = "#2765B9";
                fillColor = "#01A7E5";
                strokeColor = "#307FE8";
                break;
            case GREEN:
                pressedColor = "#7CB61F";
                pressedStrokeColor = "#4D7F00";
                fillColor = "#8ACC24";
                strokeColor = "#63A102";
                break;
            case RED:
                pressedColor = "#E56969";
                pressedStrokeColor = "#BD4343";
                fillColor = "#FF7575";
                strokeColor = "#EF5555";
                break;
            case GREY:
                pressedColor = "#3D3D3D";
                pressedStrokeColor = "#2C2C2C";
                fillColor = "#444444";
                strokeColor = "#383838";
                break;
            default:
                pressedColor = "#E5C32C";
                pressedStrokeColor = "#CCAB16";
                fillColor = "#FFD931";
                strokeColor = "#E3BE18";
                break;
        }

        return createPressableStateDrawable(radius, fillColor, strokeColor, pressedColor, pressedStrokeColor);
    }

    /**
     * 텍스트 키 드로어블을 생성합니다
     */
    public static Drawable createTextKeyDrawable() {
        // Text keys
        final float radius = 20f - CommonAPIManager.getCommonETCRadius();

        // The default applies when the theme matches no case. Only the stroke color varies, and
        // the fill is always white.
        String textColor = "#7f6e5e";
        switch (PrefsStore.keypadUiType.getValue()) {
            case BLUE:
                textColor = "#455054";
                break;
            case GREEN:
                textColor = "#515546";
                break;
            case RED:
                textColor = "#7F6D5F";
                break;
            case GREY:
                textColor = "#666666";
                break;
        }

        // Uses a 1.5 dp border and has no pressed state.
        return createStateDrawable(radius, 1.5f, "#FFFFFF", textColor);
    }

    /**
     * 어두운 키 드로어블을 생성합니다
     */
    public static Drawable createDarkKeyDrawable() {
        // 어두운 키 Drawable
        String normal;
        String pressed;
        final float radius = 20f - CommonAPIManager.getCommonETCRadius();

        switch (PrefsStore.keypadUiType.getValue()) {
            case BLUE:
                normal = "#455054";
                pressed = "#3E4B4B";
                break;
            case GREEN:
                normal = "#515547";
                pressed = "#494C40";
                break;
            case RED:
                normal = "#7F6D5F";
                pressed = "#6B5D50";
                break;
            case GREY:
                normal = "#666666";
                pressed = "#575757";
                break;
            default:
                normal = "#7f6e5f";
                pressed = "#726355";
                break;
        }

        return createTwoColorStateDrawable(radius, normal, pressed);
    }

    /**
     * 다음 고유 ID를 생성합니다
     */
    public static int nextUniqueId() {

        for (;;) {
            // Compare-and-set loop: a failed swap means another thread advanced the counter, so
            // the loop retries with the fresh value.
            final int result = viewIdCounter.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // After 0x00ffffff the counter wraps to 1, so 0 is never returned.
            if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * 화면 높이를 가져옵니다
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenHeight = 0;
        // Uses the legacy display height in pixels, which may exclude system bars.
        screenHeight = display.getHeight();
        return screenHeight;
    }

    /**
     * 현재 컨텍스트를 가져옵니다
     */
    @Keep
    public static Context getContext() {
        return currentApplication;
    }

    /**
     * Get the screen height minus the visible frame's top offset, in dp
     */
    public static int getVisibleHeightDp() {
        Context context = getContext();
        // The stored Application has no window: the Activity comes from SecurityUtil, which
        // CommonAPIManager.setActivityContext fills in the same call.
        Activity activity = SecurityUtil.getActivity();
        // Get visible frame
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        int statusBarHeight = rectangle.top;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int totalHeight = 0;
        // In landscape mode the width is used as the height.
        boolean isLdscapeMode = isLandscape();
        Point size = new Point();

        display.getSize(size);
        // The total comes from the display size in pixels, before subtracting the top offset.
        totalHeight = isLdscapeMode ? size.x :  size.y ;

        // Calculate available height
        int availableHeight = totalHeight - statusBarHeight;

        // Convert to dp and return
        float density = metrics.density;
        // Truncates instead of rounding, and skips the 1.5 adjustment used by dpToPx and pxToDp.
        return (int) (availableHeight / density);
    }

    /**
     * 현재 디스플레이 메트릭을 가져옵니다
     */
    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * 화면 너비를 픽셀 단위로 가져옵니다
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = 0;
        screenWidth = display.getWidth();
        return screenWidth;
    }

    /**
     * 화면 너비를 dp 단위로 가져옵니다
     */
    public static float getScreenWidthDp() {
        // Plain pixel-over-density division, without the tablet adjustment from dpToPx.
        return getScreenWidth() / getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 현재 방향을 가져옵니다
     */
    public static int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 세로 방향이 아니면 가로 방향으로 판단합니다
     */
    public static boolean isLandscape() {
        switch (getOrientation()) {
            case Configuration.ORIENTATION_PORTRAIT:
                return false;

            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
        }
        // Any orientation that is neither portrait nor landscape is treated as landscape.
        return true;
    }

    /**
     * 애플리케이션 컨텍스트를 설정합니다
     */
    @Keep
    public static void setContext(Application application){
        // Stored globally. Callers should pass the Application rather than an Activity, so no
        // Activity is held.
        currentApplication = application;
    }
}
