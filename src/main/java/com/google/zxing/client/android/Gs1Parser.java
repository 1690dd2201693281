/*
 * Pulls the GS1 identifiers 01, 10, 17 and 21 from scanned text into a map keyed by the two-digit
 * identifier. parse splits on the GS control character and skips unknown fields;
 * parseGs1Sequential reads unseparated text, using the fixed lengths of 01 and 17 to find the next
 * identifier, and stops at an unknown one.
 */
package com.google.zxing.client.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Gs1Parser {
    public static Map<String, String> parse(String qr) {
        Map<String, String> result = new LinkedHashMap<>();
        if (qr == null) return result;

        // parsing sequentiale con GS separator
        String[] fields = qr.split("\\u001D"); // separatore fields
        for (String field : fields) {
            if (field.length() < 2) continue;
            String ai = field.substring(0, 2);
            switch (ai) {
                case "21": // serial
                    result.put("21", field.substring(2));
                    break;
                case "10": // lot/batch
                    result.put("10", field.substring(2));
                    break;
                case "17": // expiry YYMMDD
                    // Only the six digits after the identifier are kept, so "17991231XYZ" stores
                    // "991231".
                    if (field.length() >= 8) result.put("17", field.substring(2, 8));
                    break;
                case "01": // GTIN (se presente)
                    if (field.length() >= 16) result.put("01", field.substring(2, 16));
                    break;
            }
        }
        return result;
    }

    /**
     * Parsing GS1 quando i dati vengono forniti senza separatori GS (parsing sequenziale per AI).
     */
    public static Map<String, String> parseGs1Sequential(String qr) {
        Map<String, String> result = new LinkedHashMap<>();
        if (qr == null) return result;

        int idx = 0;
        // Each branch either advances idx or jumps to the end, so the loop always terminates.
        while (idx + 2 <= qr.length()) {
            String ai = qr.substring(idx, idx + 2);
            switch (ai) {
                case "21": { // serial
                    String value = qr.substring(idx + 2);
                    result.put("21", value);
                    idx = qr.length();
                    break;
                }
                case "17": { // expiry YYMMDD = lunghezza fissa
                    if (idx + 8 <= qr.length()) {
                        String expiry = qr.substring(idx + 2, idx + 8);
                        result.put("17", expiry);
                        idx += 2 + 6;
                    } else {
                        idx = qr.length();
                    }
                    break;
                }
                case "10": { // lot/batch = vuoto se segue subito 21 o 17, altrimenti resto della stringa
                    // Trace "0112345678901231"+"17991231"+"10AB": 01 keeps 14 digits and moves to
                    // 16, 17 keeps "991231" and moves to 24, and 10 keeps "AB". A lot is only cut
                    // short when its first two characters are 21 or 17; otherwise it takes the
                    // rest, so "10AB21X" gives "AB21X".
                    int start = idx + 2;
                    if (start + 2 <= qr.length()) {
                        String next2 = qr.substring(start, start + 2);
                        if (next2.equals("21") || next2.equals("17")) {
                            result.put("10", qr.substring(start, start));
                            // idx stays on the following identifier so the next pass reads it.
                            idx = start;
                            break;
                        }
                    }
                    result.put("10", qr.substring(start));
                    idx = qr.length();
                    break;
                }
                case "01": { // GTIN lunghezza fissa 14 (se disponibile)
                    if (idx + 16 <= qr.length()) {
                        String gtin = qr.substring(idx + 2, idx + 16);
                        result.put("01", gtin);
                        idx += 16;
                    } else {
                        idx = qr.length();
                    }
                    break;
                }
                default:
                    // AI non gestito: interrompiamo
                    idx = qr.length();
                    break;
            }
        }
        return result;
    }
}
