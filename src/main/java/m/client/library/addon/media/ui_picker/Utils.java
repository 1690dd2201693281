package m.client.library.addon.media.ui_picker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import m.client.library.addon.file.FileUtil;

/**
 * Helpers of the picker screens: logging of intents and cursors, and the path, name and size of a
 * content uri.
 */
public final class Utils {

    private Utils() {
    }

    public static void debugIntent(String tag, Intent intent) {
        if (intent == null) {
            Log.d(tag, "intent = null");
            return;
        }
        Log.d(tag, "action = " + intent.getAction() + ", data = " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every extra is logged through its toString.
                Log.d(tag, "extra " + key + " = " + extras.get(key));
            }
        }
    }

    public static void debugCursor(String tag, Cursor cursor) {
        // A null cursor is logged as "null" rather than failing.
        Log.d(tag, "cursor count = " + (cursor == null ? "null" : String.valueOf(cursor.getCount())));
    }

    /**
     * The file path of a content uri, as FileUtil.getPath reads it.
     */
    public static String getFilepath(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }

    public static String getFilename(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            // Used when the provider gives no display name; a uri ending in "/media/42" yields
            // "42".
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The size in bytes as text, "0" when the provider does not know it.
     */
    public static String getFileSize(Context context, Uri uri) {
        String size = queryColumn(context, uri, MediaStore.MediaColumns.SIZE);
        // The size stays text as the provider returns it; only a missing value becomes "0".
        return size == null ? "0" : size;
    }

    /**
     * Returns the first column of the first row as text. It gives null when there is no cursor or
     * no row, or when the query throws a RuntimeException such as an unknown column. The cursor is
     * closed in every case.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e("Utils", "query " + column + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
