/*
 * Holds shared static helpers for a secure keypad: the screen-capture window flag, dp and pixel
 * conversion, hex, byte and char conversion, bitmap scaling, prompt text, and secure-random keypad
 * shuffling and insertion. setContext stores one Activity in static fields. The screen-capture
 * methods read those fields, so setContext must run before they have any effect. The hex decoders
 * report malformed input as an ExafeException with code 1203. The random helpers draw from
 * CryptoUtil2.newSecureRandom().
 */
package com.zalvara.exafe.enc.util;

import app.crypto2.CryptoUtil2;
import ui.keypad.KeypadItem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.config.ExafeKeysecConfig;

import java.util.ArrayList;
import java.util.Random;

/**
 * Static-only utility whose context and activity fields are shared by every caller in the process.
 */
public class SecurityUtil {
    public static Context appContext;
    public static Activity activity;

    public static boolean screenCaptureAllowed;


    @Keep
    static public void setAllowScreenCapture(Activity activity) {

        // FLAG_SECURE is added only once setContext has stored a context and
        // enableScreenCapture(true) has been called; otherwise the call does nothing.
        if ((appContext != null) && screenCaptureAllowed)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    }

    @Keep
    static public void setDisAllowScreenCapture(Activity activity) {
        // Clears FLAG_SECURE under the same two conditions as setAllowScreenCapture, so both
        // methods do nothing until setContext and enableScreenCapture(true) have run.
        if ((appContext != null) && screenCaptureAllowed)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Keep
    static public void enableScreenCapture(boolean enabled) {
        screenCaptureAllowed = enabled;
    }

    public static int dpToPx(Context context, int dpValue) {
        // Multiplies by the display density and truncates toward zero; at density 2.0, 10 dp gives
        // 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, int pxValue) {
        // Divides by densityDpi/160 and truncates; at 320 dpi the factor is 2, so 21 px gives 10
        // dp.
        return (int) ((float) pxValue / ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean isNonEmptyBytes2(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    static public Context getAppContext() {
        return appContext;
    }

    @Keep
    public static Activity getActivity() {
        return activity;
    }

    /**
     * String -> hex
     */
    public static String stringToHex(Context context, String str) throws Exception {
        byte[] b = stringToBytes(str);
        return bytesToHex(context, b);
    }

    /**
     * String -> bytes
     */
    public static byte[] stringToBytes(String str) throws Exception {
        // Encodes with the platform default charset, so the hex output of stringToHex depends on
        // that charset.
        return str.getBytes();
    }


    public static String getRangeMessage(int min, int max) {
        String message = "";

        // TITLE and CUSTOM both use the configured hint; any other mode leaves the empty string.
        switch (ExafeKeysecConfig.hintDisplayMode) {
            case TITLE:
            case CUSTOM:
                message = ExafeKeysecConfig.getHintMsg();
                break;
            case MINMAX:
                // MINMAX shows both bounds in Korean text, for example "(4 ~ 8)" followed by the
                // prompt.
                message = "(" + String.valueOf(min) + " ~ " + String.valueOf(max) + ")" + "자를 입력 해수제요";
                break;
            case MAX:
                message = "최대" + String.valueOf(max) + "자를 입력 해주세요.";
                break;
            case MIN:
                message = "최소 " + String.valueOf(min) + "자를 입력 해주세요.";
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * bitmap 크기 조정
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int inscreenSize) {
        int screenSize = inscreenSize;

        int bitmapHeight = bitmap.getHeight();
        int bitmapWitdh = bitmap.getWidth();
        float bitmapResizeScale = 0;

        int resizeBitmapHeight = 0;
        int resizeBitmapWitdh = 0;

        // Only the longer side is fitted to screenSize, and the other side keeps the aspect ratio.
        // A square bitmap takes the height branch. For example, 2000x1000 with screenSize 1000
        // gives a scale of 0.5 and a result of 1000x500.
        if (bitmapWitdh > bitmapHeight) {
            if (screenSize < bitmapWitdh) {
                bitmapResizeScale = (float) screenSize / (float) bitmapWitdh;
                resizeBitmapWitdh = screenSize;
                resizeBitmapHeight = (int) (bitmapHeight * bitmapResizeScale);
            } else {
                // When the longer side already fits, the original size is kept, so the bitmap is
                // never enlarged.
                resizeBitmapWitdh = bitmapWitdh;
                resizeBitmapHeight = bitmapHeight;
            }
        } else {
            if (screenSize < bitmapHeight) {
                bitmapResizeScale = (float) screenSize / (float) bitmapHeight;
                resizeBitmapHeight = screenSize;
                resizeBitmapWitdh = (int) (bitmapWitdh * bitmapResizeScale);
            } else {
                resizeBitmapWitdh = bitmapWitdh;
                resizeBitmapHeight = bitmapHeight;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, resizeBitmapWitdh, resizeBitmapHeight, true);
    }

    public static ArrayList<Integer>  randomDistinctIndices(int count, int maxArrayIndex) {
        java.util.ArrayList<Integer> CardIndexArry = new java.util.ArrayList<Integer>();
        java.util.Random rand = CryptoUtil2.newSecureRandom();

        for (int i = 0; i < count; i++) {
            // Draws from 0 inclusive to maxArrayIndex exclusive.
            int indexNum = rand.nextInt(maxArrayIndex);

            if (i == 0) {
                CardIndexArry.add(indexNum);
            } else {
                boolean duplicate = false;
                int size = CardIndexArry.size();
                for (int j = 0; j < size; j++) {
                    if (indexNum == CardIndexArry.get(j)) {
                        // Decrementing i repeats this iteration, so the loop ends only once count
                        // distinct values have been collected. With count 3 and maxArrayIndex 10,
                        // a draw sequence of 4, 4, 7, 1 yields [4, 7, 1].
                        --i;
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    CardIndexArry.add(indexNum);
                }
            }
        }
        return CardIndexArry;
    }

    static public boolean isNotEmpty(String str) {
        if (str == null || "".equals(str) ) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isNotBlank(String str) {
        if (str == null || "".equals(str.trim()) ) {
            return false;
        } else {
            return true;
        }
    }

    public static String asterisks(int inputTextLength) {

        StringBuffer asteriskStr = new StringBuffer();

        for (int i = 0; i < inputTextLength; i++) {
            asteriskStr.append("*");
        }
        return (asteriskStr.toString());
    }

    public static void setContext(Context context) {
        appContext = context;
        // The cast requires an Activity, so passing an application context throws
        // ClassCastException.
        activity = (Activity) appContext;
    }

    /**
     * bytes -> hex
     */
    public static String bytesToHex(Context context, byte[] bytes) throws ExafeException {

        StringBuffer sb = new StringBuffer(bytes.length * 2);
        try {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns negative bytes into 0..255, and the leading "0" plus the
                // two-character tail pads to exactly two digits. For example, -1 becomes "ff" and
                // 10 becomes "0a".
                String thisByte = "0" + Integer.toHexString(bytes[i] & 0xFF);
                sb.append(thisByte.substring(thisByte.length() - 2));
            }
        } catch (NumberFormatException ne) {
            throw new ExafeException(context, 1203, ExafeMsgHandler.getErrorMessage(1203));
        }
        return sb.toString();
    }

    public static ArrayList<KeypadItem> inserted(ArrayList<KeypadItem> original, ArrayList<KeypadItem> addedArray, ArrayList<Integer> indexArray) {

        // Works on a copy, so the caller's original list is not modified.
        ArrayList<KeypadItem> mutableOrg = new ArrayList<>();
        mutableOrg.addAll(original);

        for (int i = 0; i < addedArray.size(); i++) {
            // indexArray needs at least as many entries as addedArray. Each insertion shifts the
            // later elements, so each position applies to the list as it is after the earlier
            // insertions.
            int insertPos = indexArray.get(i);
            if (insertPos > mutableOrg.size()) {
                // A position past the end is clamped so the item is appended instead of throwing
                // IndexOutOfBoundsException.
                insertPos = mutableOrg.size();
            }
            mutableOrg.add(insertPos, addedArray.get(i));
        }
        return mutableOrg;
    }

    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Tests the XLARGE bit of the screen-layout size field.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * hex -> byte[]
     */
    public static byte[] hexStringToBytes(Context context, String str) throws ExafeException {

        // Null, empty and whitespace-only input is rejected with code 1203 before parsing.
        if (!isNotBlank(str)) {
            throw new ExafeException(context, 1203, ExafeMsgHandler.getErrorMessage(1203));

        }

        // An odd trailing character is ignored, so "1a2" decodes to the single byte 0x1a.
        int len = str.length() / 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                // Any non-hex pair makes parseInt throw, which is reported as code 1203.
                buf[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            } catch (NumberFormatException ne) {
                throw new ExafeException(context, 1203, ExafeMsgHandler.getErrorMessage(1203));

            }
        }
        return buf;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // If either array is null, the second is returned unchanged, which is null when second is
        // null.
        if (first == null || second == null) return second;
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    public static byte[] charsToBytes(final char[] val) {
        byte[] bytes = null;

        if (val != null) {
            bytes  = new byte[val.length];
            for (int idx = 0; idx < val.length; idx++) {
                // Keeps only the low 8 bits of each char, so chars above 0xFF lose data.
                bytes[idx] = (byte) val[idx];
            }
        }
        return bytes;
    }

    public static char[] bytesToChars(final byte[] val) {
        char[] chars = null;

        if (val != null) {
            chars = new char[val.length];

            for (int idx = 0; idx < val.length; idx++) {
                // Byte values are sign-extended, so byte -1 becomes char 0xFFFF, not 0xFF.
                chars[idx] = (char) val[idx];
            }
        }
        return chars;
    }

    /**
     * ascii hex -> bytes
     */
    public static byte[] asciiHexToBytes(Context context, byte[] bytes) throws ExafeException {

        if (bytes == null) {
            throw  new ExafeException(context, 1203, ExafeMsgHandler.getErrorMessage(1203));
        }
        // The bytes are decoded with the default charset, and the resulting text is parsed two hex
        // digits at a time as in hexStringToBytes.
        int len = new String(bytes).length() / 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                buf[i] = (byte) Integer.parseInt(new String(bytes).substring(i * 2, i * 2 + 2), 16);
            } catch (NumberFormatException ne) {
                throw new ExafeException(context, 1203, ExafeMsgHandler.getErrorMessage(1203));
            }
        }
        return buf;
    }

    public static ArrayList<KeypadItem> shuffled (ArrayList<KeypadItem> original) {
        // 셔플러
        java.util.ArrayList<KeypadItem> result = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> sourceRoulette = new java.util.ArrayList<>();
        for (int i = 0; i < original.size(); i++) {
            sourceRoulette.add(i);
        }
        java.util.Random random = CryptoUtil2.newSecureRandom();
        // Each pass removes a randomly chosen remaining position, so every original item appears
        // exactly once in the result.
        while (sourceRoulette.size() > 0) {
            int index = random.nextInt(sourceRoulette.size());
            // remove(int) returns the stored Integer, which reassigns index from a position in
            // sourceRoulette to an index into original.
            index = sourceRoulette.remove(index);
            result.add(original.get(index));
        }
        return result;
    }

    public static boolean isNonEmptyBytes(byte[] value) {
        return value != null && value.length > 0;
    }
}
