/*
 * Turns resource file names such as "name.png" into drawables. resolveDrawableId maps a name to a
 * drawable resource id. The decode methods read the image bounds first, then decode a downsampled
 * RGB_565 bitmap sized against the default display. The public builders wrap the result in a
 * BitmapDrawable, pair a normal and a pressed image into a state drawable, or reuse one cached
 * bitmap. Names outside the fixed list in resolveDrawableId resolve to id 0.
 */
package app.ui.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

import app.ui.display.DisplayUtil;
import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import net.zalvara.exafe.appdefence.module.common.core.JHProject_AndroidApp;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class ImageResources {

    /**
     * A single slot shared by every loadCachedDrawable call, whatever the file name; it stays
     * filled until clearCachedBitmap sets it back to null.
     */
    public static Bitmap cachedBitmap = null;

    public static Drawable scaleDrawable(Drawable drawable, float dpWidth, float dpHeight) {
        int pxWidth = DisplayUtil.dpToPx(dpWidth);
        int pxHeight = DisplayUtil.dpToPx(dpHeight);

        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException; the dp
        // sizes pass through DisplayUtil.dpToPx first.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return new BitmapDrawable(
                JHProject_AndroidApp.getContext().getResources(),
                Bitmap.createScaledBitmap(bitmap, pxWidth, pxHeight, true));
    }

    /**
     * Takes a name without extension: "btn_del" decodes "btn_del.png" and "btn_del_p.png", and the
     * pressed one resolves to resource btn_del_p because its base name btn_del.png is known.
     */
    public static Drawable createPressableDrawable(String fileName) {
        String normalFile = fileName + ".png";
        String pressedFile = fileName + "_p.png";
        Bitmap normalBitmap = decodeScaledBitmap(normalFile);
        Bitmap pressedBitmap = decodeScaledBitmap(pressedFile);
        Resources r = JHProject_AndroidApp.getContext().getResources();
        return DisplayUtil.createStateDrawable(new BitmapDrawable(r, normalBitmap), new BitmapDrawable(r, pressedBitmap));
    }

    public static Drawable loadCachedDrawable(String fileName) {
        String file = fileName + ".png";
        // Decodes only while the slot is empty, so a later call with another name still returns
        // the first bitmap, wrapped in a new BitmapDrawable each time.
        if(null == cachedBitmap) {
            cachedBitmap = decodeScaledBitmap(file);
        }
        Resources r = JHProject_AndroidApp.getContext().getResources();
        return new BitmapDrawable(r, cachedBitmap);
    }

    /**
     * Runs getprop and reads at most 1024 bytes in a single read, leaving the unfilled bytes zero.
     * Any failure, including a command that cannot be started, is logged and gives false.
     */
    public static boolean isTablet() {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("getprop ro.build.characteristics");
            InputStream inputStream = process.getInputStream();
            byte[] bytes = new   byte[1024];
            inputStream.read(bytes);
            inputStream.close();
            String tmp = new String(bytes).toLowerCase();
            return tmp.contains("tablet");
        } catch (final Throwable t) {
            LogManager.printStackTrace(t);
        }
        return false;
    }

    public static void clearCachedBitmap() {
        cachedBitmap = null;
    }

    public static Drawable loadDrawable(String file) {
        Bitmap bm = decodeScaledBitmapForScreen(file + ".png");
        Resources r = JHProject_AndroidApp.getContext().getResources();
        return new BitmapDrawable(r, bm);
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight; the second decodes the pixels with the chosen inSampleSize. RGB_565 uses two
     * bytes per pixel and has no alpha.
     */
    public static Bitmap decodeScaledBitmap(String file) {
        WindowManager wm = (WindowManager) JHProject_AndroidApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(JHProject_AndroidApp.getContext().getResources(), resolveDrawableId(file), options);
        // The integer division happens before the float conversion, so the ratios are whole
        // numbers. A 4400x2000 image on a 1080x1920 display gives 4 and 1, so the ratio is 4 and
        // inSampleSize is 4.
        float widthRatio = options.outWidth/screenWidth;
        float heightRatio = options.outHeight/screenHeight;
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        // BitmapFactory rounds a sample size down to a power of two, so 6 decodes like 4. Ratios
        // under 2 get 0, which decodes at full size, when CommonAPIManager.useOriginalImageSize()
        // is true, and 2 otherwise.
        if(ratio >= 8) {
            options.inSampleSize = 8;
        }else if(ratio >= 6) {
            options.inSampleSize = 6;
        }else if(ratio >= 4) {
            options.inSampleSize = 4;
        }else if(ratio >= 2) {
            options.inSampleSize = 2;
        }else if(CommonAPIManager.useOriginalImageSize()){
            options.inSampleSize = 0;
        } else {
            options.inSampleSize = 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(JHProject_AndroidApp.getContext().getResources(), resolveDrawableId(file), options);
    }

    /**
     * Follows the same steps as decodeScaledBitmap; change the two together so that loadDrawable
     * scales like the other builders.
     */
    public static Bitmap decodeScaledBitmapForScreen(String file) {
        WindowManager wm = (WindowManager) JHProject_AndroidApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(JHProject_AndroidApp.getContext().getResources(), resolveDrawableId(file), options);

        float widthRatio = options.outWidth/screenWidth;
        float heightRatio = options.outHeight/screenHeight;
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

        if(ratio >= 8) {
            options.inSampleSize = 8;
        }else if(ratio >= 6) {
            options.inSampleSize = 6;
        }else if(ratio >= 4) {
            options.inSampleSize = 4;
        }else if(ratio >= 2) {
            options.inSampleSize = 2;
        }else if(CommonAPIManager.useOriginalImageSize()){
            options.inSampleSize = 0;
        } else {
            options.inSampleSize = 2;
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(JHProject_AndroidApp.getContext().getResources(), resolveDrawableId(file), options);
    }

    /**
     * The app context must be an Activity for the package-name lookup; getIdentifier returns 0
     * when no drawable has that name.
     */
    public static int getDrawableResourceId(String resName) {
        Activity activity = (Activity) SecurityUtil.getAppContext();
        return SecurityUtil.getAppContext().getResources().getIdentifier(resName, "drawable", activity.getPackageName());
    }

    public static int resolveDrawableId(String file) {
        // A pressed name counts only when its base name resolves. For "btn_shift_p.png" the
        // recursive call checks "btn_shift.png", and then the id of "btn_shift_p" is returned,
        // which is 0 if no such drawable exists.
        if (file.endsWith("_p.png") && resolveDrawableId(file.substring(0, file.length() - 6) + ".png") != 0) {
            return getDrawableResourceId(file.substring(0, file.length() - 4));
        }
        // Matching uses contains, so any name that holds one of these file names, with a prefix or
        // a path, maps to that fixed resource; anything else gives 0.
        if (file.contains("btn_del.png")) {
            return getDrawableResourceId("btn_del");
        } else if (file.contains("btn_num_del.png")) {
            return getDrawableResourceId("btn_num_del");
        } else if (file.contains("btn_kb_num_del.png")) {
            return getDrawableResourceId("btn_kb_num_del");
        } else if (file.contains("btn_num_reset.png")) {
            return getDrawableResourceId("btn_num_reset");
        } else if (file.contains("btn_kb_num_reset.png")) {
            return getDrawableResourceId("btn_kb_num_reset");
        } else if (file.contains("btn_reset.png")) {
            return getDrawableResourceId("btn_reset");
        } else if (file.contains("btn_shift.png")) {
            return getDrawableResourceId("btn_shift");
        } else if (file.contains("popup_bg.png")) {
            return getDrawableResourceId("popup_bg");
        } else if (file.contains("title_icon.png")) {
            return getDrawableResourceId("title_icon");
        } else if (file.contains("ico_blank.png")) {
            return getDrawableResourceId("ico_blank");
        } else {
            return 0;
        }
    }
}
