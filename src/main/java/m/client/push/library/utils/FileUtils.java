package m.client.push.library.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class FileUtils {

    public static final String LICENSE_FILE_PATH = "res/mcore.mobile.lic";

    /**
     * Reads an asset of "key=value" lines into a map; lines without "=" are skipped.
     */
    public static HashMap<String, String> readFileByLineFromAsset(Context context, String path) throws IOException {
        HashMap<String, String> pairs = new HashMap<String, String>();
        InputStream in = context.getAssets().open(path);
        try {
            // Decoded as UTF-8. Closing the asset stream in finally also runs when a read fails.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf('=');
                // A line starting with "=" is skipped too. Only the first "=" splits, so values
                // may contain "=". A repeated key keeps its last value.
                if (idx > 0) {
                    pairs.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
                }
            }
        } finally {
            in.close();
        }
        return pairs;
    }

    /**
     * The app id the license file names ("app-id" or "appid"), or "" when there is none.
     */
    public static String getAppIdFromLicense(Context context) {
        try {
            HashMap<String, String> pairs = readFileByLineFromAsset(context, LICENSE_FILE_PATH);
            String appId = pairs.get("app-id");
            // "appid" is read only when "app-id" is missing or empty.
            if (TextUtils.isEmpty(appId)) {
                appId = pairs.get("appid");
            }
            return appId == null ? "" : appId;
        } catch (Exception e) {
            return "";
        }
    }
}
