package m.client.push.library.utils;

public class Hex2DecimalUtil {

    /**
     * Value of a hexadecimal string without prefix, e.g. "4ba" gives 1210.
     */
    public static int hex2decimal(String hex) {
        String digits = "0123456789abcdef";
        // Case and surrounding spaces are ignored, so " 4BA " also gives 1210.
        hex = hex.trim().toLowerCase();
        int value = 0;
        for (int i = 0; i < hex.length(); i++) {
            value = 16 * value + digits.indexOf(hex.charAt(i));
        }
        return value;
    }
}
