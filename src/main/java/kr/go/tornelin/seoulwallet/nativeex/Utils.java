/*
 * Static helpers that log intents, URIs and bundles, write a bitmap as a JPEG in app storage, and
 * copy URI query parameters into a JSONObject. debugIntent feeds the intent's data URI to debugUri
 * and its extras to debugBundle, which walks nested bundles. The one-argument overloads fall back
 * to TAG.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String TAG = "Utils";

    public static void debugIntent(Intent intent) {
        debugIntent(TAG, intent);
    }

    public static void debugUri(Uri uri) {
        debugUri(TAG, uri);
    }

    /**
     * A null or empty tag is replaced by TAG; a null intent is logged and then nothing else is
     * inspected.
     */
    public static void debugIntent(String tag, Intent intent) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.i(tag, "debugIntent(Intent intent) = " + intent);
        if (intent == null) {
            return;
        }
        debugUri(tag, intent.getData());

        final Bundle bundle = intent.getExtras();
        debugBundle(tag, bundle);
    }

    public static void debugUri(String tag, Uri uri) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.i(tag, "debugUri(String tag, Uri uri) = " + uri);
        if (uri == null) {
            return;
        }
        // the messages below are built but not written anywhere
        new StringBuilder().append("uri.getScheme() = ").append(uri.getScheme());
        new StringBuilder().append("uri.getSchemeSpecificPart() = ").append(uri.getSchemeSpecificPart());
        new StringBuilder().append("uri.getHost() = ").append(uri.getHost());
        new StringBuilder().append("uri.getPort() = ").append(uri.getPort());
        new StringBuilder().append("uri.getPath() = ").append(uri.getPath());
        new StringBuilder().append("uri.getLastPathSegment() = ").append(uri.getLastPathSegment());
        new StringBuilder().append("uri.getQuery() = ").append(uri.getQuery());
        new StringBuilder().append("uri.getQueryParameterNames() = ").append(uri.getQueryParameterNames());

        Set<String> keys = uri.getQueryParameterNames();
        new StringBuilder().append("keys.size() = ").append(keys.size());
        for (String key : keys) {
            new StringBuilder().append("key , value = ").append(key).append(" , ").append(uri.getQueryParameter(key));
        }

        new StringBuilder().append("uri.getFragment() = ").append(uri.getFragment());
        new StringBuilder().append("uri.getEncodedSchemeSpecificPart() = ").append(uri.getEncodedSchemeSpecificPart());
        new StringBuilder().append("uri.getEncodedPath() = ").append(uri.getEncodedPath());
        new StringBuilder().append("uri.getEncodedQuery() = ").append(uri.getEncodedQuery());
        new StringBuilder().append("uri.getEncodedFragment() = ").append(uri.getEncodedFragment());

    }

    /**
     * Recurses once per nested Bundle value, so the depth follows the nesting of the extras.
     * Nothing here is passed to Log, and tag is only handed down to the recursive call.
     */
    public static void debugBundle(String tag, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final Set<String> keys = bundle.keySet();
        new StringBuilder().append("bundle keys.size() = ").append(keys.size());
        for (String key : keys) {
            final Object value = bundle.get(key);
            new StringBuilder().append("key / value = ").append(key).append(" / ").append(value);
            if (value instanceof Bundle) {
                debugBundle(tag, bundle.getBundle(key));
            }
        }
    }

    public static String saveBitmapToJPG(Context context, Bitmap bitmap) throws IOException {
        // The name has one-second resolution, so two saves in the same second resolve to the same
        // file and the later write replaces the earlier content.
        String fileName = "QR_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        // Files go under a showVC_QR folder inside the app's internal files directory, created
        // with any missing parents.
        File storageDir = new File(context.getFilesDir(), "showVC_QR");
        if (!storageDir.exists()) storageDir.mkdirs();

        File file = new File(storageDir, fileName);
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Written at quality 100, the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            throw e;
        } finally {
            // If opening the stream threw, fos is still null and close throws
            // NullPointerException. The RuntimeException branch logs that, and the original
            // IOException still reaches the caller. A failed close after a successful write is
            // only logged, and the path is still returned.
            try {
                fos.close();
            } catch (IOException | RuntimeException e) {
                PLog.w(TAG, "예외 발생");
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Adds each distinct query name with its first value to destJson, replacing any key of the
     * same name already there. A null URI leaves destJson unchanged, and only the entry line
     * reaches Log.
     */
    public static void uriQueryToJson(JSONObject destJson, Uri srcUri) {
        Log.i(TAG, "uriQueryToJson(JSONObject destJson, Uri srcUri) = " + srcUri);
        if (srcUri == null) {
            return;
        }
        new StringBuilder().append("srcUri.getQuery() = ").append(srcUri.getQuery());
        new StringBuilder().append("srcUri.getQueryParameterNames() = ").append(srcUri.getQueryParameterNames());

        Set<String> keys = srcUri.getQueryParameterNames();
        new StringBuilder().append("keys.size() = ").append(keys.size());
        for (String key : keys) {
            String value = srcUri.getQueryParameter(key);
            new StringBuilder().append("key / value = ").append(key).append(" / ").append(value);

            try {
                destJson.put(key, value);
            } catch (JSONException e) {
                // A JSONException from put is logged and the loop goes on with the next key.
                PLog.e(TAG, "catch (JSONException e) {");
            }
        }
    }
}
