/*
 * Answers device-specific questions by looking up Build.MODEL in fixed tables and, for most
 * checks, comparing the listed SDK level with Build.VERSION.SDK_INT. Each map pairs a model with
 * one SDK level; supportsSecureFlag passes unless the listed level is at least the running one,
 * and the other map checks need an exact match. isSpecialModel checks only the model name against
 * its own inline list. All methods are static and read only these constants and the Build fields.
 */
package app.devicemonitor;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ModelCompat {
    /**
     * Built by double-brace initialization as an anonymous HashMap subclass, hence the
     * serialVersionUID; a later put for the same key replaces the earlier value.
     */
    public static final HashMap<String, Integer> unsupportedModelSdk = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -905294215581680254L;
        {
            put("IM-A810S", 10);
            put("IM-A760S", 10);
            put("IM-A810K", 10);
            put("IM-T100K", 10);
            put("IM-A770K", 10);
            put("IM-A710K", 10);
            put("KM-S300", 10);
            put("KM-S220", 10);
            put("KM-S200", 10);
            put("KM-S120", 8);
            put("EV-S100", 10);
            put("EV-S100", 8);
            put("IM-A725L", 10);
            put("IM-A720L", 10);
            put("IM-A690L", 10);
            put("LG-LU2300", 8);
        }
    };

    /**
     * Read only by supportsSecureFlag.
     */
    public static final HashMap<String, Integer> exactModelSdk = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 8174957416741364449L;
        {
            put("LG-SU640", 10);
            put("XT910S", 10);
            put("HTC Sensation Z710e", 10);
            put("SHV-E160S", 10);
            put("SHW-M110S", 10);
            put("SHW-M180S", 10);
            put("SHW-M340S", 10);
            put("SHV-E110S", 10);
            put("SHW-M250K", 10);
            put("SHV-E120K", 10);
            put("Dell Venue", 10);
            put("SHW-M130K", 10);
            put("SHV-E120L", 10);
            put("SHW-M220L", 10);
            put("SHW-M130L", 10);
            put("SHW-M340L", 10);
            put("LG-LU6800", 10);
            put("LG-LU3000", 10);

        }
    };

    /**
     * Read by isRefreshScreenModel, not by isSpecialModel, which uses its own list.
     */
    public static final HashMap<String, Integer> specialModelSdk = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -6875131962212693183L;
        {
            put("LG-F100S", 10);
            put("LG-LU5400", 10);
            put("LG-LU6500", 10);
            put("LG-KU8800", 10);
            put("HTC_P515E", 10);
        }
    };

    public static final HashMap<String, Integer> wifiDisableBlockedModelSdk = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -8228646745111518072L;
        {
            put("SHV-E250S", 16);
        }
    };

    // true unless the model is listed with an SDK level at or above the running one
    public static boolean supportsSecureFlag() {
        boolean result = false;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        // Example: "LG-SU640" maps to 10, so on SDK 10 the test is 10 < 10 and gives false, while
        // on SDK 15 it gives true.
        if ((!ModelCompat.exactModelSdk.containsKey(model)) || (ModelCompat.exactModelSdk.get(model) < sdk)) {
            result = true;
        }
        return result;
    }

    // android version and model number is matched exactly
    public static boolean isUnsupportedModel() {
        boolean result = false;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        // Reads unsupportedModelSdk, not exactModelSdk. It is true only when both the model and the
        // exact SDK level match. "EV-S100" matches only on SDK 8, because the later put at line 25
        // replaced the value 10.
        if ((ModelCompat.unsupportedModelSdk.containsKey(model)) && (ModelCompat.unsupportedModelSdk.get(model) == sdk)) {
            result = true;
        }
        return result;
    }

    public static boolean isSpecialModel() {
        boolean result = false;
        // Rebuilt on each call and matched by exact, case-sensitive equality; no SDK level is
        // checked, so a listed model qualifies on any version.
        ArrayList<String> models = new ArrayList<String>(Arrays.asList("HTC Sensation Z710e",
                "LG-SU640",
                "LG-F100S",
                "LG-F120S",
                "IM-A760S",
                "IM-A800S",
                "IM-A840S",
                "IM-A820L"
        ));

        if (models.contains(Build.MODEL)) {
            result = true;
        }
        return result;
    }

    public static boolean isRefreshScreenModel() {
        boolean result = false;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        // Integer == int unboxes the map value for a numeric comparison; the containsKey guard
        // comes first because get returns null for an unlisted model, and unboxing null would
        // throw.
        if ((specialModelSdk.containsKey(model)) && (specialModelSdk.get(model) == sdk)) {
            result = true;
        }
        return result;
    }

    public static boolean isWifiDisableBlockedModel() {
        boolean result = false;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        // Reads wifiDisableBlockedModelSdk. It is true only for "SHV-E250S" running SDK 16.
        if ((wifiDisableBlockedModelSdk.containsKey(model)) && (wifiDisableBlockedModelSdk.get(model) == sdk)) {
            result = true;
        }
        return result;
    }
}
