/*
 * Groups static Android helpers: underlining TextView text, hiding the soft keyboard through a
 * shared InputMethodManager, and converting between JSON text and ArrayList or HashMap of strings
 * with org.json and Gson. initKeyboardManager must run before hideKeyBoard, because both use the
 * static imm.
 */
package com.ixrotia.did.library.corp.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Util {
    /**
     * Set by initKeyboardManager and null until that runs.
     */
    public static InputMethodManager imm;
    public static SpannableString onUnderLineText(TextView tv) {
        SpannableString content = new SpannableString(tv.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Underlines underlinedText.length() characters starting at start; for example, start 4 with
     * "Terms" covers indexes 4 to 8. The range must fit inside the text, and only the length of
     * underlinedText is used, not its content.
     */
    public static SpannableString onUnderLineText(TextView tv, int start, String underlinedText) {
        SpannableString content = new SpannableString(tv.getText().toString());
        content.setSpan(new UnderlineSpan(), start, start + underlinedText.length(), 0);
        return content;
    }

    public static void hideKeyBoard(View v) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //키보드 숨기기 v 는 포커스된 뷰
    }

    public static void initKeyboardManager(Context c) {
        imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE); //키보드 매니저
    }

    /**
     * Returns the key's value as a string: "" when the key is absent, and "empty" when jsonData
     * parses to JSON null, such as the text null. Input that is not a JSON object makes
     * getAsJsonObject throw.
     */
    public static String parseJson(String jsonData, String key) {
        LogUtil.d("Enter parseJson jsonString : " + jsonData);
        LogUtil.d("Enter parseJson parseWord : " + key);
        String resultString = "";
        JsonElement result = new JsonParser().parse(jsonData);
        if (!result.isJsonNull()) {
            JsonElement value = result.getAsJsonObject().get(key);
            resultString = value != null ? value.getAsString() : "";
        } else {
            resultString = "empty";
        }
        LogUtil.d("parseJson resultString : " + resultString);
        return resultString;
    }

    // String -> ArrayList<String>
    public static ArrayList<String> toArrayListFromString(String jsonArrayString) {
        ArrayList<String> resultArrayList = new ArrayList<>();
        // String -> JsonArray 변환후 ArrayList<String> 으로...

        if (jsonArrayString != null && !TextUtils.isEmpty(jsonArrayString)) {

            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                for(int i=0; i< jsonArray.length(); i++) {
                    resultArrayList.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                LogUtil.d("toArrayListFromString : " + e.getMessage());
            }

        }
        LogUtil.d("Finish EncryptedShared toArrayListFromString ");
        return resultArrayList;
    }
    // String -> HashMap<String, String> 변환
    public static HashMap<String, String> toHashMapFromString(String hashMapString) {
        HashMap<String, String> returnMap = new HashMap<>();
        Gson gson = new Gson();
        return gson.fromJson(hashMapString, new TypeToken<HashMap<String, String>>(){}.getType());
    }

    // ArrayList<String> -> String
    public static String toStringFromArrayList(ArrayList<String> arrayList) {
        JSONArray jsonArray = new JSONArray();

        for(int i=0;i< arrayList.size();i++) {
            jsonArray.put(arrayList.get(i));
        }

        // An empty list gives "" rather than "[]", and toArrayListFromString turns "" back into an
        // empty list.
        if (jsonArray.length() != 0) {
            LogUtil.d("FINISH toStringFromArrayList  : " + jsonArray.toString());
            return jsonArray.toString();
        } else {
            LogUtil.d("FINISH toStringFromArrayList  : empty");
            return "";
        }
    }

    // HashMap<String, String> -> String 변환
    public static String toStringFromHashMap(HashMap<String, String> hashMap) {
        LogUtil.d("Enter CommonUtil toStringFromHashMap");
        String resultString;
        Gson gson = new Gson();
        resultString = gson.toJson(hashMap);
        LogUtil.d("Enter CommonUtil toStringFromHashMap resultString : " + resultString);
        return resultString;
    }
}
