/*
 * Builds date and time pickers for a page in a WebView and sends the user's choice back by loading
 * a javascript: URL that calls WNResponseDatePicker with the callback id and a quoted JSON string.
 * Initial, lowest and highest values arrive as compact digit strings whose length and layout
 * depend on the picker type. They are parsed into Calendar-style numbers, with months 0-based, and
 * handed either to a fragment through a Bundle (showPicker) or to a dialog constructor
 * (showPickerOld). The single static pickerActive flag allows one picker at a time. Every create
 * method returns null while the flag is set and sets it just before returning a new picker, and
 * the selection, cancel and dismiss callbacks clear it. Cancellation answers with status FAIL only
 * when includeStatus is true.
 */
package m.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TimePicker;

import java.util.Calendar;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android-specific wrapper to simplify use of the 
 * pickers.
 */
public class DatePickerUtils {
    
    /**
     * Process-wide guard shared by every picker this class creates. It is set to true only at the
     * end of a successful create call and cleared through releasePicker or clearPickerActive.
     * While it is true, every create method returns null, so a second request is refused until the
     * first picker reports or is dismissed.
     */
    public static boolean pickerActive;
    
    /**
     * Reset the picker.
     */
    public static void releasePicker() {
        // Only clears the shared flag. It does not close or dismiss any dialog, so callers dismiss
        // the UI themselves or are already inside a dismiss or cancel callback.
        clearPickerActive();
    }
    
    /**
     * Report a cancel event.
     */
    public static void reportCancel(String callbackId, Activity activity, WebView webView, boolean includeStatus) {
        // create a response for the web view
        sendCancelResponse(callbackId, activity, webView, includeStatus);
    }
    
    /**
     * Returns true if a picker is currently active.
     */
    public static boolean isPickerActive() {
        // Time listeners and dismiss handlers read this to tell whether a result has already been
        // sent. A cleared flag means a selection or cancel was reported, so a later dismiss must
        // stay silent.
        return pickerActive;
    }
    
    /**
     * Sends {"status":"FAIL","error":"cancel."} to the page as the second argument of
     * WNResponseDatePicker. When includeStatus is false nothing is sent at all, so the page gets
     * no callback for a cancelled picker in that mode.
     */
    public static void sendCancelResponse(String callbackId, Activity activity, final WebView view, boolean includeStatus) {
        
        // With status reporting off, a cancel is silent; success replies still go out, only
        // without the status key.
        if(!includeStatus)	return;
        
        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
        
        JSONObject resultBundle = new JSONObject();
        
        // Both values are plain strings, so put does not fail here in practice; the catch only
        // logs.
        try {
            resultBundle.put("status", "FAIL");
            resultBundle.put("error", "cancel.");
        } catch (JSONException e) {
            PLog.printTrace(e);
        }
        
        // callbackId is pasted into the script text as-is, so it must already be a valid
        // JavaScript expression such as a number or a quoted name. JSONObject.quote turns the JSON
        // text into a JavaScript string literal, so the page receives a string it has to parse,
        // not an object.
        final StringBuffer jsonStr = script.append(callbackId)
                                            .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );

        // WebView.loadUrl must run on the UI thread, and this method may be reached from a dialog
        // callback or another thread, so the call is posted to the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(jsonStr.toString());
            }
        });
    }
    
    /**
     * Same effect as releasePicker; both names are kept and both only reset the shared flag.
     */
    public static void clearPickerActive() {
        pickerActive = false;
    }
    
    /**
     *  Create the date picker
     *  
     * @param callbackId Method callback ID
     * @param activity  The activity
     * @param currentDate String representation of initial date
     * @param minDate   String representation of the lowest selectable date
     * @param maxDate   String representation of the highest selectable date
     * @param pickerType The type picker to be created.
     * @param webView   The web view that invoked the picker.
     * @return          The picker fragment if one was created.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static synchronized DatePickerFragment createDatePickerFragment(final String callbackId, final Activity activity,
            String currentDate, String minDate, String maxDate, int pickerType, final WebView webView, final boolean includeStatus, int focusType, String langSet) {
        
        // prevents duplicate pickers
        if(pickerActive) {
            // Returning null is how callers learn a picker is already open; showPicker logs it and
            // gives up.
            return null;
        }
        
        // Starts from today's date. Calendar.MONTH is 0-based, so January is 0, and the date
        // strings below are converted to that base.
        Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);
        // Fallback bounds used when the min or max string is absent, has the wrong length, or
        // fails the range check below.
        int low_yy = 1901;
        int low_mm = 1;
        int low_dd = 1;
        int max_yy = 2037;
        int max_mm = 12;
        int max_dd = 31;
        
        // Internal picker code handed to the picker, chosen per case: 7 full date, 1 year only, 2
        // month only, 4 day only, 3 month and year. It differs from the caller's pickerType
        // numbers.
        int type;
        // Tells both the parser here and the picker that the digits come day-first or month-first
        // instead of year-first.
        boolean reverseFlag = false;
        DatePickerDialog.OnDateSetListener listener = null;
        
        // Caller types: 9 is a day-first full date, 6 year, 7 month, 8 day, 5 month-first
        // month/year, 4 year-first month/year. Any other value, including 1 and 2, takes the
        // default full-date branch.
        switch (pickerType) {
        // Falls through into default on purpose; the only difference from the default full date is
        // the reversed digit order.
        case 9:
            reverseFlag = true;
        default:
            // Only an exact 8-character value is parsed, so an empty string keeps today's date.
            // The string must not be null, and any non-digit slice throws NumberFormatException
            // out of this method before the flag is set.
            if(currentDate.length() == 8) { // YYYYMMDD
                if(reverseFlag){
                    // Day-first layout DDMMYYYY: characters 0-1 are the day, 2-3 the month and 4-7
                    // the year.
                    yy = Integer.parseInt(currentDate.substring(4,8));
                    mm = Integer.parseInt(currentDate.substring(2,4));
                    dd = Integer.parseInt(currentDate.substring(0,2));
                    // The check only bounds month to 1-12 and day to 1-31, not to the real length
                    // of the month. A valid month is shifted to 0-based, for example text 03
                    // becomes 2. On failure all three values go back to today.
                    if(mm<=12 && mm>=1 && dd<=31 && dd>=1)	{ mm = mm-1; }
                    else							{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH);		dd = c.get(Calendar.DAY_OF_MONTH); }
                } else {
                    // Year-first layout YYYYMMDD: characters 0-3 are the year, 4-5 the month and
                    // 6-7 the day.
                    yy = Integer.parseInt(currentDate.substring(0,4));
                    mm = Integer.parseInt(currentDate.substring(4,6));
                    dd = Integer.parseInt(currentDate.substring(6,8));
                    // Same check and shift as the reversed branch. An invalid month or day
                    // discards the whole value in favour of today.
                    if(mm<=12 && mm>=1 && dd<=31 && dd>=1)	{ mm = mm-1; }
                    else							{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH);		dd = c.get(Calendar.DAY_OF_MONTH); }
                }
            }
            
            // The lowest selectable date uses the same layout rules as the initial date.
            if(minDate.length() == 8) {
                if(reverseFlag){
                    low_yy = Integer.parseInt(minDate.substring(4,8));
                    low_mm = Integer.parseInt(minDate.substring(2,4));
                    low_dd = Integer.parseInt(minDate.substring(0,2));
                    // A failed check restores all three lower-bound defaults, not just the bad
                    // field.
                    if(low_mm<=12 && low_mm>=1 && low_dd<=31 && low_dd>=1)	{ low_mm = low_mm-1; }
                    else							{ low_yy = 1901;	low_mm = 1;		low_dd = 1; }
                } else {
                    low_yy = Integer.parseInt(minDate.substring(0,4));
                    low_mm = Integer.parseInt(minDate.substring(4,6));
                    low_dd = Integer.parseInt(minDate.substring(6,8));
                    // Valid lower bound: month becomes 0-based, for example text 12 becomes 11.
                    if(low_mm<=12 && low_mm>=1 && low_dd<=31 && low_dd>=1)	{ low_mm = low_mm-1; }
                    else							{ low_yy = 1901;	low_mm = 1;		low_dd = 1; }
                }
            }
            
            // The highest selectable date is parsed the same way; only an exact 8-character value
            // replaces the defaults.
            if(maxDate.length() == 8) {
                if(reverseFlag){
                    max_yy = Integer.parseInt(maxDate.substring(4,8));
                    max_mm = Integer.parseInt(maxDate.substring(2,4));
                    max_dd = Integer.parseInt(maxDate.substring(0,2));
                    // A failed check restores the upper-bound defaults for year, month and day
                    // together.
                    if(max_mm<=12 && max_mm>=1 && max_dd<=31 && max_dd>=1)	{ max_mm = max_mm-1; }
                    else							{ max_yy = 2037;	max_mm = 12;	max_dd = 31; }
                } else {
                    max_yy = Integer.parseInt(maxDate.substring(0,4));
                    max_mm = Integer.parseInt(maxDate.substring(4,6));
                    max_dd = Integer.parseInt(maxDate.substring(6,8));
                    // Year-first upper bound; month shifted to 0-based when valid.
                    if(max_mm<=12 && max_mm>=1 && max_dd<=31 && max_dd>=1)	{ max_mm = max_mm-1; }
                    else							{ max_yy = 2037;	max_mm = 12;	max_dd = 31; }
                }
            }
            
            // Gets the user's choice plus a cancel flag. The flag is released first, so the page
            // can open another picker from inside its callback.
            listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    // Clearing before reporting means a cancel listener that fires later sees no
                    // active picker; the page can also request a new picker as soon as it gets the
                    // reply.
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);						
                    
                    } else {
                        
                        // report the values of the date picker
                        selectedMonth++;
                        
                        // selectedMonth arrives 0-based and was just incremented, so a picked
                        // March gives 3 and pads to "03"; day 7 pads to "07".
                        String year = String.valueOf(selectedYear);
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        String day = selectedDay > 9 ? String.valueOf(selectedDay) : "0"+selectedDay;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        try {
                            // The status key is present only when the caller asked for it; the
                            // date fields are always sent.
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("yyyy", year);
                            dateInfo.put("MM", month);
                            dateInfo.put("dd", day);
                            // The week value is added only when it lies in 0 to 6; anything else,
                            // such as a negative value, leaves the key out.
                            if(selectedWeek>=0 && 6>=selectedWeek){
                                dateInfo.put("week", selectedWeek);
                            }
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        // The page receives {"dateInfo":{...}}, with status, if any, inside
                        // dateInfo.
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        // Same script shape as sendCancelResponse, so the page uses one callback
                        // function for success and cancel.
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        // Posted to the UI thread because WebView calls must run there.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
            };
            // Full-date picker code for the default and day-first branches.
            type = 7;
            break;
        // Year-only: a 4-character string is parsed whole, with no range check. Any other length
        // keeps the current year, 1901 or 2037.
        case 6: // Year only
            if(currentDate.length() == 4) { // YYYY
                yy = Integer.parseInt(currentDate);
            }
            
            if(minDate.length() == 4) {
                low_yy = Integer.parseInt(minDate);
            }
            
            if(maxDate.length() == 4) {
                max_yy = Integer.parseInt(maxDate);
            }
            
            // Reports only yyyy. Month and day chosen internally are ignored.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {
                        // report the values of the date picker
                        String year = String.valueOf(selectedYear);
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("yyyy", year);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Year-only picker code.
            type = 1;
            break;
        
        // Month-only: a 2-character value is 1-based, so "05" becomes 4. There is no range check,
        // so "13" passes through as 12.
        case 7: // Month only
            if(currentDate.length() == 2) { // MM
                mm = Integer.parseInt(currentDate)-1;
            }
            
            if(minDate.length() == 2) {
                low_mm = Integer.parseInt(minDate)-1;
                // The bound is pinned to the current year, so only months within that same year
                // are compared against it.
                low_yy = yy;
            }
            
            if(maxDate.length() == 2) {
                max_mm = Integer.parseInt(maxDate)-1;
                max_yy = yy;
            }
            
            // Reports only MM, converted back to 1-based and zero-padded.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);
                    } else {
                        // report the values of the date picker
                        selectedMonth++;
                        
                        // After the increment, month 9 stays "09" and 10 becomes "10".
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("MM", month);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Month-only picker code.
            type = 2;
            break;
            
        // Day-only: a 2-character day also forces the month to 0, the first month, while the year
        // stays current.
        case 8: // Day only
            if(currentDate.length() == 2) { // DD
                // There is no range check on the day, so any two digits are passed on.
                dd = Integer.parseInt(currentDate);
                mm = 0;
            }
            
            if(minDate.length() == 2) {
                // Bounds copy yy and mm after the block above. With a 2-character current value
                // they use month 0; otherwise they use today's month.
                low_dd = Integer.parseInt(minDate);
                low_yy = yy;
                low_mm = mm;
            }
            
            if(maxDate.length() == 2) {
                max_dd = Integer.parseInt(maxDate);
                max_yy = yy;
                max_mm = mm;
            }
            
            // Reports only dd, zero-padded, for example 4 becomes "04".
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {	
                        // report the values of the date picker
                        String day = selectedDay > 9 ? String.valueOf(selectedDay) : "0"+selectedDay;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("dd", day);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Day-only picker code.
            type = 4;
            break;
            
        // Falls through into the month/year case with the digit order reversed (MMYYYY).
        case 5:
            reverseFlag = true;
        case 4: // Month/Year
            // Only a 6-character value is parsed. The day stays today's, since the picker shows no
            // day in this mode.
            if(currentDate.length() == 6) { // YYYYMM
                
                if(reverseFlag){
                    // Month-first layout: characters 0-1 are the month and 2-5 the year.
                    mm = Integer.parseInt(currentDate.substring(0,2));
                    yy = Integer.parseInt(currentDate.substring(2,6));
                    // Only the month is checked. An invalid month resets both year and month to
                    // today; a year is never validated.
                    if(mm<=12 && mm>=1)	{ mm = mm-1; }
                    else				{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH); }
                } else {
                    // Year-first layout YYYYMM: characters 0-3 are the year and 4-5 the month.
                    yy = Integer.parseInt(currentDate.substring(0,4));
                    mm = Integer.parseInt(currentDate.substring(4,6));
                    if(mm<=12 && mm>=1)	{ mm = mm-1; }
                    else				{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH); }
                }
            }
            
            // The lower bound parses the same layouts. low_dd keeps its default because no day is
            // given.
            if(minDate.length() == 6) {
                
                if(reverseFlag){
                    low_mm = Integer.parseInt(minDate.substring(0,2));
                    low_yy = Integer.parseInt(minDate.substring(2,6));
                    // A failed month check puts year and month back to their defaults.
                    if(low_mm<=12 && low_mm>=1)	{ low_mm = low_mm-1; }
                    else				{ low_yy = 1901;	low_mm = 1; }
                } else {
                    low_yy = Integer.parseInt(minDate.substring(0,4));
                    low_mm = Integer.parseInt(minDate.substring(4,6));
                    if(low_mm<=12 && low_mm>=1)	{ low_mm = low_mm-1; }
                    else				{ low_yy = 1901;	low_mm = 1; }
                }
            }
            
            // The upper bound mirrors the lower one; max_dd stays at its default.
            if(maxDate.length() == 6) {
                
                if(reverseFlag){
                    max_mm = Integer.parseInt(maxDate.substring(0,2));
                    max_yy = Integer.parseInt(maxDate.substring(2,6));
                    // A failed check restores the default year and month of the upper bound.
                    if(max_mm<=12 && max_mm>=1)		{ max_mm = max_mm-1; }
                    else				{ max_yy = 2037;	max_mm = 12; }
                } else {
                    max_yy = Integer.parseInt(maxDate.substring(0,4));
                    max_mm = Integer.parseInt(maxDate.substring(4,6));
                    if(max_mm<=12 && max_mm>=1)		{ max_mm = max_mm-1; }
                    else				{ max_yy = 2037;	max_mm = 12; }
                }
            }
            
            // Reports yyyy and MM; the day is not sent.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {
                        // report the values of the date picker
                        selectedMonth++;
                        
                        String year = String.valueOf(selectedYear);
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            // put returns the same object, so both keys are added in one chained
                            // statement.
                            dateInfo.put("yyyy", year).put("MM", month);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
            };
            // Month/year picker code.
            type = 3;
            break;
        }
        
        // Wraps the activity in the theme chosen by getContextStyle, so the picker's look follows
        // the stored theme setting.
        ContextThemeWrapper themeContext = getTheme(activity);
        
        // The fragment gets context and listener through setters, and all values through the
        // argument Bundle below.
        DatePickerFragment picker = new DatePickerFragment();
        
        picker.setContext(themeContext);
        picker.setOnDateSetListener(listener);
        
        Bundle bd = new Bundle();
        
        // mm is already 0-based here, as are low_mm and max_mm when they came from a valid string.
        bd.putInt("yy", yy);
        bd.putInt("mm", mm);
        bd.putInt("dd", dd);
        
        bd.putInt("low_yy", low_yy);
        bd.putInt("low_mm", low_mm);
        bd.putInt("low_dd", low_dd);
        
        bd.putInt("max_yy", max_yy);
        bd.putInt("max_mm", max_mm);
        bd.putInt("max_dd", max_dd);
        
        // Stores the internal code chosen in the switch, not the caller's pickerType.
        bd.putInt("pickerType", type);
        bd.putBoolean("reverseFlag", reverseFlag);
        bd.putInt("focusType", focusType);
        // focusType and langSet are passed through untouched; they are not read in this class.
        bd.putString("langSet", langSet);
        
        picker.setArguments(bd);
        
        // Back-press or outside-touch cancel: clear the flag, then send the FAIL reply when
        // includeStatus allows.
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                releasePicker();
                reportCancel(callbackId, activity, webView, includeStatus);
            }
        });
        
        // Tell the activity that we're about to show the date picker
        pickerActive = true;
        // The flag was set just above. An exception earlier in the method leaves it clear, so a
        // failed creation does not block later pickers.
        return picker;
    }
    
    /**
     * Dialog counterpart of createDatePickerFragment: same parsing and listeners, but values go to
     * the DatePickerDialog constructor and the caller shows the dialog.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static synchronized AlertDialog createDatePickerDialog(final String callbackId, final Activity activity,
            String currentDate, String minDate, String maxDate, int pickerType, final WebView webView, final boolean includeStatus, int focusType, String langSet) {
        
        // prevents duplicate pickers
        if(pickerActive) {
            // A null result tells showPickerOld that a picker is already open; it then shows
            // nothing.
            return null;
        }
        
        Calendar c = Calendar.getInstance();
        // Today's date is the default start value, with the month 0-based.
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);
        // Default bounds that remain when the min or max strings do not match the expected length.
        int low_yy = 1901;
        int low_mm = 1;
        int low_dd = 1;
        int max_yy = 2037;
        int max_mm = 12;
        int max_dd = 31;
        
        int type;
        boolean reverseFlag = false;
        DatePickerDialog.OnDateSetListener listener = null;
        
        // Same caller-type mapping as the fragment version: 9 and default are full dates, 6 year,
        // 7 month, 8 day, 5 and 4 month/year.
        switch (pickerType) {
        // Falls through to default with day-first parsing enabled.
        case 9:
            reverseFlag = true;
        default:
            // An 8-character string is required; shorter input, including the empty string from
            // showPickerOld, keeps today.
            if(currentDate.length() == 8) { // YYYYMMDD
                if(reverseFlag){
                    // DDMMYYYY slicing: the day from 0-1, the month from 2-3 and the year from
                    // 4-7.
                    yy = Integer.parseInt(currentDate.substring(4,8));
                    mm = Integer.parseInt(currentDate.substring(2,4));
                    dd = Integer.parseInt(currentDate.substring(0,2));
                    // Bounds month to 1-12 and day to 1-31 only; a valid month moves to 0-based,
                    // otherwise today is restored.
                    if(mm<=12 && mm>=1 && dd<=31 && dd>=1)	{ mm = mm-1; }
                    else						{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH);		dd = c.get(Calendar.DAY_OF_MONTH); }
                } else {
                    // YYYYMMDD slicing: the year from 0-3, the month from 4-5 and the day from
                    // 6-7.
                    yy = Integer.parseInt(currentDate.substring(0,4));
                    mm = Integer.parseInt(currentDate.substring(4,6));
                    dd = Integer.parseInt(currentDate.substring(6,8));
                    if(mm<=12 && mm>=1 && dd<=31 && dd>=1)	{ mm = mm-1; }
                    else						{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH);		dd = c.get(Calendar.DAY_OF_MONTH); }
                }
            }
            
            // Minimum date follows the same layout selected by reverseFlag.
            if(minDate.length() == 8) {
                if(reverseFlag){
                    low_yy = Integer.parseInt(minDate.substring(4,8));
                    low_mm = Integer.parseInt(minDate.substring(2,4));
                    low_dd = Integer.parseInt(minDate.substring(0,2));
                    // An invalid lower bound falls back to all three defaults.
                    if(low_mm<=12 && low_mm>=1 && low_dd<=31 && low_dd>=1)	{ low_mm = low_mm-1; }
                    else						{ low_yy = 1901;	low_mm = 1;		low_dd = 1; }
                } else {
                    low_yy = Integer.parseInt(minDate.substring(0,4));
                    low_mm = Integer.parseInt(minDate.substring(4,6));
                    low_dd = Integer.parseInt(minDate.substring(6,8));
                    if(low_mm<=12 && low_mm>=1 && low_dd<=31 && low_dd>=1)	{ low_mm = low_mm-1; }
                    else						{ low_yy = 1901;	low_mm = 1;		low_dd = 1; }
                }
            }
            
            // Maximum date follows the same layout and fallback rules.
            if(maxDate.length() == 8) {
                if(reverseFlag){
                    max_yy = Integer.parseInt(maxDate.substring(4,8));
                    max_mm = Integer.parseInt(maxDate.substring(2,4));
                    max_dd = Integer.parseInt(maxDate.substring(0,2));
                    if(max_mm<=12 && max_mm>=1 && max_dd<=31 && max_dd>=1)	{ max_mm = max_mm-1; }
                    else						{ max_yy = 2037;	max_mm = 12;	max_dd = 31; }
                } else {
                    max_yy = Integer.parseInt(maxDate.substring(0,4));
                    max_mm = Integer.parseInt(maxDate.substring(4,6));
                    max_dd = Integer.parseInt(maxDate.substring(6,8));
                    if(max_mm<=12 && max_mm>=1 && max_dd<=31 && max_dd>=1)	{ max_mm = max_mm-1; }
                    else						{ max_yy = 2037;	max_mm = 12;	max_dd = 31; }
                }
            }
            
            // Clears the flag first, then sends either the cancel reply or the chosen date to the
            // page.
            listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);						
                    
                    } else {
                        
                        // report the values of the date picker
                        selectedMonth++;
                        
                        // Month was incremented back to 1-based before this, so values below 10
                        // get a leading zero.
                        String year = String.valueOf(selectedYear);
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        String day = selectedDay > 9 ? String.valueOf(selectedDay) : "0"+selectedDay;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("yyyy", year);
                            dateInfo.put("MM", month);
                            dateInfo.put("dd", day);
                            // Keeps week only within 0 to 6; other values are left out of the
                            // reply.
                            if(selectedWeek>=0 && 6>=selectedWeek){
                                dateInfo.put("week", selectedWeek);
                            }
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        // Wraps the fields under dateInfo, the shape the page callback receives in
                        // every success reply.
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        // Success script built the same way as the cancel script:
                        // WNResponseDatePicker(callbackId, "<json>").
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        // Hands the script to the UI thread, where WebView.loadUrl must run.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
            };
            // Full-date picker code.
            type = 7;
            break;
        // Year-only: whole 4-digit strings are parsed, with no range check.
        case 6: // Year only
            if(currentDate.length() == 4) { // YYYY
                yy = Integer.parseInt(currentDate);
            }
            
            if(minDate.length() == 4) {
                low_yy = Integer.parseInt(minDate);
            }
            
            if(maxDate.length() == 4) {
                max_yy = Integer.parseInt(maxDate);
            }
            
            // Year-only result: only yyyy is reported.
            listener = new DatePickerDialog.OnDateSetListener() {
                
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {
                        // report the values of the date picker
                        String year = String.valueOf(selectedYear);
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("yyyy", year);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Year-only picker code.
            type = 1;
            break;
        
        // Month-only: the 2-digit value is shifted to 0-based, for example "11" becomes 10.
        case 7: // Month only
            if(currentDate.length() == 2) { // MM
                mm = Integer.parseInt(currentDate)-1;
            }
            
            if(minDate.length() == 2) {
                low_mm = Integer.parseInt(minDate)-1;
                // The lower and upper months are tied to the current year.
                low_yy = yy;
            }
            
            if(maxDate.length() == 2) {
                max_mm = Integer.parseInt(maxDate)-1;
                max_yy = yy;
            }
            
            // Month-only result: reports MM, 1-based and padded.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);
                    } else {
                        // report the values of the date picker
                        selectedMonth++;
                        
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("MM", month);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Month-only picker code.
            type = 2;
            break;
            
        // Day-only: a given day also sets the month to 0; the bounds below copy whatever month is
        // in effect at that point.
        case 8: // Day only
            if(currentDate.length() == 2) { // DD
                dd = Integer.parseInt(currentDate);
                mm = 0;
            }
            
            if(minDate.length() == 2) {
                low_dd = Integer.parseInt(minDate);
                low_yy = yy;
                low_mm = mm;
            }
            
            if(maxDate.length() == 2) {
                max_dd = Integer.parseInt(maxDate);
                max_yy = yy;
                max_mm = mm;
            }
            
            // Day-only result: reports dd only.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {	
                        // report the values of the date picker
                        String day = selectedDay > 9 ? String.valueOf(selectedDay) : "0"+selectedDay;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("dd", day);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
                
            };
            // Day-only picker code.
            type = 4;
            break;
            
        // Month-first month/year falls through into the shared parsing with reverseFlag set.
        case 5:
            reverseFlag = true;
        case 4: // Month/Year
            // 6-character values only; the day is not parsed and stays today's.
            if(currentDate.length() == 6) { // YYYYMM
                
                if(reverseFlag){
                    mm = Integer.parseInt(currentDate.substring(0,2));
                    yy = Integer.parseInt(currentDate.substring(2,6));
                    // Invalid month text resets year and month to today; the year itself is never
                    // checked.
                    if(mm<=12 && mm>=1)	{ mm = mm-1; }
                    else				{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH); }
                } else {
                    yy = Integer.parseInt(currentDate.substring(0,4));
                    mm = Integer.parseInt(currentDate.substring(4,6));
                    if(mm<=12 && mm>=1)	{ mm = mm-1; }
                    else				{ yy = c.get(Calendar.YEAR);	mm = c.get(Calendar.MONTH); }
                }
            }
            
            // The lower bound takes the same two layouts; on a bad month it returns to its
            // defaults.
            if(minDate.length() == 6) {
                
                if(reverseFlag){
                    low_mm = Integer.parseInt(minDate.substring(0,2));
                    low_yy = Integer.parseInt(minDate.substring(2,6));
                    if(low_mm<=12 && low_mm>=1)	{ low_mm = low_mm-1; }
                    else				{ low_yy = 1901;	low_mm = 1; }
                } else {
                    low_yy = Integer.parseInt(minDate.substring(0,4));
                    low_mm = Integer.parseInt(minDate.substring(4,6));
                    if(low_mm<=12 && low_mm>=1)	{ low_mm = low_mm-1; }
                    else				{ low_yy = 1901;	low_mm = 1; }
                }
            }
            
            // The upper bound takes the same two layouts; on a bad month it returns to its
            // defaults.
            if(maxDate.length() == 6) {
                
                if(reverseFlag){
                    max_mm = Integer.parseInt(maxDate.substring(0,2));
                    max_yy = Integer.parseInt(maxDate.substring(2,6));
                    if(max_mm<=12 && max_mm>=1)		{ max_mm = max_mm-1; }
                    else				{ max_yy = 2037;	max_mm = 12; }
                } else {
                    max_yy = Integer.parseInt(maxDate.substring(0,4));
                    max_mm = Integer.parseInt(maxDate.substring(4,6));
                    if(max_mm<=12 && max_mm>=1)		{ max_mm = max_mm-1; }
                    else				{ max_yy = 2037;	max_mm = 12; }
                }
            }
            
            // Month/year result: reports yyyy and MM.
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay, int selectedWeek, boolean cancel) {
                    
                    releasePicker();
                    
                    if(cancel){
                        reportCancel(callbackId, activity, webView, includeStatus);	
                    } else {
                        // report the values of the date picker
                        selectedMonth++;
                        
                        String year = String.valueOf(selectedYear);
                        String month = selectedMonth > 9 ? String.valueOf(selectedMonth) : "0"+selectedMonth;
                        
                        // create a response for the web view
                        JSONObject dateInfo = new JSONObject();
                        
                        try {
                            if(includeStatus){
                                dateInfo.put("status", "SUCCESS");
                            }
                            dateInfo.put("yyyy", year).put("MM", month);
                        } catch (JSONException e) {
                            PLog.printTrace(e);
                        }
                        
                        JSONObject resultBundle = new JSONObject();
                        try {
                            resultBundle.put("dateInfo", dateInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                        
                        final StringBuffer jsonStr = script.append(callbackId)
                                .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl(jsonStr.toString());
                            }
                        });
                    }
                }
            };
            // Month/year picker code.
            type = 3;
            break;
        }
        
        ContextThemeWrapper themeContext = getTheme(activity);
        
        // Arguments are positional: picker code, then initial, lowest and highest year/month/day,
        // then reverseFlag, focusType and langSet. These are the same values the fragment path
        // puts in its Bundle.
        DatePickerDialog picker = new DatePickerDialog(themeContext, listener, type, yy, mm, dd, low_yy, low_mm, low_dd, max_yy, max_mm, max_dd, reverseFlag, focusType, langSet);
        
        // Cancelling clears the flag before sending the FAIL reply, matching the fragment path.
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                releasePicker();
                reportCancel(callbackId, activity, webView, includeStatus);
            }
        });
        
        // Tell the activity that we're about to show the date picker
        pickerActive = true;
        // Returned unshown; showPickerOld calls show. The flag is already set, so no further
        // picker is created until this one reports.
        return picker; 
    }
    
    /**
     * Create the time picker
     * 
     * @param callbackId Method callback ID
     * @param activity  The activity
     * @param dateStr   String representation of the initial time.
     * @param is24Hour  Whether the picker uses the 24 hour format.
     * @param webView   The web view that invoked the picker.
     * @return          The picker fragment if one was created.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static TimePickerFragment createTimePickerFragment(final String callbackId, final Activity activity, String dateStr, boolean is24Hour, final WebView webView, final boolean includeStatus, int timeInterval) {
        
        // prevents duplicate pickers
        if(pickerActive) {
            // Refused while another picker is active; showPicker then logs and shows nothing.
            return null;
        }
        
        // -1 means no parsed value. It stays -1 when the string length does not match and is put
        // into the Bundle as-is, except where the interval step below changes mins.
        int hours = -1;
        int mins = -1;
        
        int len = dateStr.length();
        
        Calendar dateTime = null;
        // 24-hour input is expected as "HHmm", four digits.
        if(is24Hour){
                        // HH mm
            int[] format = {2, 2};
            
            if(len == 4){ // HHmm
                // Hours come from characters 0-1 and minutes from 2-3, using the widths in format.
                hours = Integer.parseInt(dateStr.substring(0,format[0]));
                mins = Integer.parseInt(dateStr.substring(format[0],format[0]+format[1]));
                // Hours outside 0 to 24 or minutes outside 0 to 59 replace both values with the
                // current time.
                if(hours>24||hours<0||mins>59||mins<0){
                    dateTime = Calendar.getInstance();
                    hours = dateTime.get(Calendar.HOUR_OF_DAY);
                    mins = dateTime.get(Calendar.MINUTE);
                }
            }
        }else{
                        // HH mm part
            int[] format = {2, 2, 2};
            
            // 12-hour input is expected as "hhmm" followed by AM or PM, six characters in all.
            if(len == 6){ // hhmmTT
                String part = dateStr.substring(format[0]+format[1],6);
                hours = Integer.parseInt(dateStr.substring(0,format[0]));
                mins = Integer.parseInt(dateStr.substring(format[0],format[0]+format[1]));
                // Converts to a 0-23 hour: "0730PM" gives 19, "1200AM" gives 0 and "1215PM" gives
                // 12. Any suffix other than AM or PM leaves the hour unchanged.
                if(part.equals("AM"))		hours = hours==12 ? 0:hours;
                else if(part.equals("PM"))	hours = hours==12 ? 12:hours+12;
                // Range check after conversion: an hour outside 0 to 23 or a bad minute falls back
                // to the current time.
                if(hours>23||hours<0||mins>59||mins<0){
                    dateTime = Calendar.getInstance();
                    hours = dateTime.get(Calendar.HOUR_OF_DAY);
                    mins = dateTime.get(Calendar.MINUTE);
                }
            }
        }
                    
        // Rounds minutes down to the step, for example 37 with a 15-minute step gives 30. A zero
        // or negative step skips this. An unparsed -1 becomes 0 here, since -1/15 is 0 in integer
        // division.
        if(0<timeInterval && 0 != mins % timeInterval){ // time interval check
            mins = (mins / timeInterval)*timeInterval; // floor
        }
        
        ContextThemeWrapper themeContext = getTheme(activity);
        
        // The picker gets its themed context by setter; its initial values go through the argument
        // Bundle.
        TimePickerFragment picker = new TimePickerFragment();
        picker.setContext(themeContext);
        
        // Runs when the user confirms a time. Reports the hour and minute in the format the caller
        // asked for.
        picker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                
                // If the flag is already clear, a reply was already sent, so this selection is
                // ignored and nothing is reported twice.
                if(!isPickerActive()) {
                    return;
                }
                
                // Cleared before reporting, so the dismiss listener that may follow sees no active
                // picker and does not also send a cancel.
                releasePicker();
                
                // report the values of the date picker
                String hours;
                String mins;
                String part = null;
                // 24-hour reply: both fields zero-padded, for example 9:05 becomes "09" and "05".
                if(is24Hour){
                    hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                    mins = selectedMinute > 9 ? String.valueOf(selectedMinute) : "0"+selectedMinute;
                }else{
                    // HH mm part
                    if(0 < selectedHour/12){
                        selectedHour = selectedHour==12 ? selectedHour:selectedHour%12;
                        hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                        part = "PM";
                    }else{
                        selectedHour = selectedHour==0 ? 12:selectedHour%12;
                        hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                        part = "AM";
                    }
                    mins = selectedMinute > 9 ? String.valueOf(selectedMinute) : "0"+selectedMinute;
                }
                
                // create a response for the web view
                JSONObject dateInfo = new JSONObject();
                // HH and mm are always sent; part is added only in 12-hour mode.
                try {
                    if(includeStatus){
                        dateInfo.put("status", "SUCCESS");
                    }
                    
                    if(is24Hour){
                        dateInfo.put("HH", hours).put("mm", mins);
                    }else{
                        dateInfo.put("HH", hours).put("mm", mins).put("part", part);
                    }
                    
                } catch (JSONException e) {
                    PLog.printTrace(e);
                }
                
                // Same {"dateInfo":{...}} wrapper as the date replies, so the page parses time and
                // date results alike.
                JSONObject resultBundle = new JSONObject();
                try {
                    resultBundle.put("dateInfo", dateInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Reuses the WNResponseDatePicker callback for time results as well.
                StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                
                final StringBuffer jsonStr = script.append(callbackId)
                        .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                
                // Script execution is posted to the UI thread, where WebView must be called.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl(jsonStr.toString());
                    }
                });
            }
        });
        
        // Keys read by the fragment: hh, mm, is24Hour, interval and isCanceledOnTouchOutside. mins
        // is already rounded to the step here.
        Bundle args = new Bundle();
        
        args.putInt("hh", hours);
        args.putInt("mm", mins);
        args.putBoolean("is24Hour", is24Hour);
        args.putInt("interval", timeInterval);
        args.putInt("mm", mins);
        // Asks the fragment not to close on an outside touch; how it applies this is up to the
        // fragment.
        args.putBoolean("isCanceledOnTouchOutside", false);
        
        picker.setArguments(args);
        // The dismiss listener stands in for cancel handling. A still-set flag means no time was
        // confirmed, so a cancel is sent first and only then cleared; checking after clearing
        // would never report.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if(isPickerActive()) {
                    reportCancel(callbackId, activity, webView, includeStatus);
                }
                releasePicker();
            }
        });
        
        // Tell the activity that we're about to show the date picker
        pickerActive = true;
        // Flag set just before returning, so only a fully built picker blocks later requests.
        return picker;
    }
    
    /**
     * Dialog counterpart of createTimePickerFragment: same parsing and reply, but it builds a
     * TimePickerDialogNewEx that showPickerOld shows.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AlertDialog createTimePickerDialog(final String callbackId, final Activity activity, String dateStr, boolean is24Hour, final WebView webView, final boolean includeStatus, int timeInterval) {
        
        // prevents duplicate pickers
        if(pickerActive) {
            // A null return makes showPickerOld skip show and return null.
            return null;
        }
        
        // -1 until a well-formed string is parsed; with a positive step the rounding below turns
        // -1 minutes into 0.
        int hours = -1;
        int mins = -1;
        
        int len = dateStr.length();
        
        Calendar dateTime = null;
        if(is24Hour){
                        // HH mm
            int[] format = {2, 2};
            
            // 24-hour "HHmm": the first two digits are hours and the last two minutes.
            if(len == 4){ // HHmm
                hours = Integer.parseInt(dateStr.substring(0,format[0]));
                mins = Integer.parseInt(dateStr.substring(format[0],format[0]+format[1]));
                // Here the accepted hour range is 1 to 24; anything else, including 00, is
                // replaced by the current time.
                if(hours>24||hours<1||mins>59||mins<0){
                    dateTime = Calendar.getInstance();
                    hours = dateTime.get(Calendar.HOUR_OF_DAY);
                    mins = dateTime.get(Calendar.MINUTE);
                }
            }
        }else{
                        // HH mm part
            int[] format = {2, 2, 2};
            
            // 12-hour "hhmmAM"/"hhmmPM": characters 4-5 carry the suffix.
            if(len == 6){ // hhmmTT
                String part = dateStr.substring(format[0]+format[1],6);
                hours = Integer.parseInt(dateStr.substring(0,format[0]));
                mins = Integer.parseInt(dateStr.substring(format[0],format[0]+format[1]));
                // AM 12 becomes 0, PM adds 12 except for 12 itself; for example "0145PM" gives 13.
                if(part.equals("AM"))		hours = hours==12 ? 0:hours;
                else if(part.equals("PM"))	hours = hours==12 ? 12:hours+12;
                // A converted hour outside 0 to 23 or a minute outside 0 to 59 falls back to now.
                if(hours>23||hours<0||mins>59||mins<0){
                    dateTime = Calendar.getInstance();
                    hours = dateTime.get(Calendar.HOUR_OF_DAY);
                    mins = dateTime.get(Calendar.MINUTE);
                }
            }
        }
                    
        // Floors to the step, for example 59 with a 10-minute step gives 50.
        if(0<timeInterval && 0 != mins % timeInterval){ // time interval check
            mins = (mins / timeInterval)*timeInterval; // floor
        }
        
        ContextThemeWrapper themeContext = getTheme(activity);
        
        // Ignores a call when the flag is already clear, then clears it before replying so the
        // dismiss handler stays silent.
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                
                if(!isPickerActive()) {
                    return;
                }
                
                releasePicker();
                
                // report the values of the date picker
                String hours;
                String mins;
                String part = null;
                if(is24Hour){
                    // Zero-pads both fields in 24-hour mode.
                    hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                    mins = selectedMinute > 9 ? String.valueOf(selectedMinute) : "0"+selectedMinute;
                }else{
                    // HH mm part
                    if(0 < selectedHour/12){
                        selectedHour = selectedHour==12 ? selectedHour:selectedHour%12;
                        hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                        part = "PM";
                    }else{
                        selectedHour = selectedHour==0 ? 12:selectedHour%12;
                        hours = selectedHour > 9 ? String.valueOf(selectedHour) : "0"+selectedHour;
                        part = "AM";
                    }
                    mins = selectedMinute > 9 ? String.valueOf(selectedMinute) : "0"+selectedMinute;
                }
                
                // create a response for the web view
                JSONObject dateInfo = new JSONObject();
                try {
                    if(includeStatus){
                        dateInfo.put("status", "SUCCESS");
                    }
                    
                    // part is sent only for the 12-hour format.
                    if(is24Hour){
                        dateInfo.put("HH", hours).put("mm", mins);
                    }else{
                        dateInfo.put("HH", hours).put("mm", mins).put("part", part);
                    }
                    
                } catch (JSONException e) {
                    PLog.printTrace(e);
                }
                
                JSONObject resultBundle = new JSONObject();
                try {
                    resultBundle.put("dateInfo", dateInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Builds the same WNResponseDatePicker call as the fragment path.
                StringBuffer script = new StringBuffer("javascript:WNResponseDatePicker(");
                
                final StringBuffer jsonStr = script.append(callbackId)
                        .append(", ").append(JSONObject.quote(resultBundle.toString())).append(")" );
                
                // loadUrl is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl(jsonStr.toString());
                    }
                });
            }
        };
        
        TimePickerDialogNewEx picker;
        // Mode 2 wraps the stored theme again in the platform Holo light dialog style without an
        // action bar; any other mode uses the stored theme alone.
        if(WNInterfacePopup.TIMEPICKER_MODE == 2){
            picker = new TimePickerDialogNewEx(new ContextThemeWrapper(themeContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), listener, hours, mins, is24Hour);	
        }else{
            picker = new TimePickerDialogNewEx(themeContext, listener, hours, mins, is24Hour);
        }
        // The dialog receives the same step that was used to round the initial minutes, which
        // showPicker or showPickerOld limited to divisors of 60.
        picker.setTimeInterval(timeInterval);
        // Outside touches do not close the dialog, so cancelling goes through back or the dialog's
        // own controls.
        picker.setCanceledOnTouchOutside(false);
        // The check comes before the release: an unconfirmed dialog sends a cancel, while a
        // confirmed one already cleared the flag.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if(isPickerActive()) {
                    reportCancel(callbackId, activity, webView, includeStatus);
                }
                releasePicker();
            }
        });
        
        // Tell the activity that we're about to show the date picker
        pickerActive = true;
        return picker;
    }
	
	/**
	 * A null context gets the default light dialog theme without touching storage.
	 */
	public static int getContextStyle(Context context){
		if(context==null)
			return android.R.style.Theme_DeviceDefault_Light_Dialog;
		// Used when no theme value is stored.
		int theme = android.R.style.Theme_DeviceDefault_Light_Dialog;
		try {
			// The stored value under KEY_THEME must be a decimal style resource id. An empty or
			// null result keeps the default.
			String savedTheme = CommonLibUtil.getVariableFromStorage("KEY_THEME", context);
			if(!TextUtils.isEmpty(savedTheme)){
				theme = Integer.parseInt(savedTheme);
			}
		} catch (Exception e) {
			// Any exception, such as stored text that is not a number, selects the dark
			// no-action-bar dialog theme instead of the light default.
			theme = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
		}
		
		return theme;
	}
	
	/**
	 * Used by every create method so that all pickers share the stored theme.
	 */
	public static ContextThemeWrapper getTheme(Context context){
		return new ContextThemeWrapper(context, getContextStyle(context));
	}
    
    /**
     * Display a picker in the given view with the given initial value.
     * 
     * @param activity The activity in which the view is defined.
     * @param val   The initial value to use for the date/time picker.
     * @param pickerType  The type of picker to be created.
     * @param webView The web view.
     */
    @SuppressLint("NewApi")
    public static void showPicker(AbstractActivity activity, String callbackId, int pickerType, String val, String lowVal, String maxVal, WebView webView, boolean includeStatus, int focusType, int timeInterval, String lang) {
        
        // The step must divide 60 evenly: 15 is kept, while 7 leaves a remainder of 4 and is reset
        // to 0, which turns rounding off.
        if(timeInterval>0 && 60%timeInterval!=0)
            timeInterval=0;
        
        DialogFragment frag = null;
        
        // With a value, types 1 and 2 open a time picker, 2 in 24-hour format; all other types
        // open a date picker with the given bounds.
        if(val != null) {
            String timeStr = "";
            String dateStr = "";
            String lowDateStr = "";
            String maxDateStr = "";
            
            switch(pickerType) {
            case 1:
            case 2:
                timeStr = val;
                frag = createTimePickerFragment(callbackId, activity, timeStr, pickerType==2 ? true:false, webView, includeStatus, timeInterval);
                break;
            default:
                dateStr = val;
                lowDateStr = lowVal;
                maxDateStr = maxVal;
                frag = createDatePickerFragment(callbackId, activity, dateStr, lowDateStr, maxDateStr, pickerType, webView, includeStatus, focusType, lang);
                break;
            }
            
        } else {
            // Without a value a date picker opens whatever the type, even 1 or 2. The empty
            // strings match no expected length, so today and the default bounds are used.
            frag = createDatePickerFragment(callbackId, activity, "", "", "", pickerType, webView, includeStatus, focusType, lang);
        }
        
        // A null fragment only happens when a picker is already active.
        if(frag == null) {
            Logger.e("Duplicate picker!");
            return;
        }
        
        // Reads the display size into pts.
        Point pts = new Point();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(pts);
        
        try {
            
            // Uses the platform FragmentManager, matching the android.app fragment classes
            // returned by the create methods.
            FragmentManager fm = activity.getFragmentManager();
            
            FragmentTransaction ft = fm.beginTransaction();
            
            // A fragment still registered under the "dialog" tag is removed in the same
            // transaction, so the new picker takes its place.
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            
            // Adds the transaction to the back stack, so back reverses it.
            ft.addToBackStack(null);
            
            // Adds the picker as a tagless-view fragment under "dialog" and commits.
            ft.add(frag, "dialog").commit();
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            
        }
    }
	
	/**
	 * Same dispatch as showPicker but with AlertDialogs shown at once. It returns the dialog, or
	 * null when a picker is already active.
	 */
	public static AlertDialog showPickerOld(Activity activity, String callbackId, int pickerType, String val, String lowVal, String maxVal, WebView webView, boolean includeStatus, int focusType, int timeInterval, String lang) {
		
		// Keeps the step only when it divides 60; otherwise 0 turns rounding off.
		if(timeInterval > 0 && 60%timeInterval!=0)
			timeInterval = 0;

		AlertDialog picker = null;

		// Types 1 and 2 with a value build a time dialog (2 in 24-hour format); other types build
		// a date dialog.
		if(val != null) {
			String timeStr = "";
			String dateStr = "";
			String lowDateStr = "";
			String maxDateStr = "";

			switch(pickerType) {
			case 1:
			case 2:
				timeStr = val;
				picker = createTimePickerDialog(callbackId, activity, timeStr, pickerType==2 ? true:false, webView, includeStatus, timeInterval);
				break;
			default:
				dateStr = val;
				lowDateStr = lowVal;
				maxDateStr = maxVal;
				picker = createDatePickerDialog(callbackId, activity, dateStr, lowDateStr, maxDateStr, pickerType, webView, includeStatus, focusType, lang);
				break;
			}

		} else {
			// A null value always means a date dialog with today and the default bounds.
			picker = createDatePickerDialog(callbackId, activity, "", "", "", pickerType, webView, includeStatus, focusType, lang);
		}
		
		// Shows the dialog only when one was built; the caller gets the same reference to dismiss
		// later.
		if(picker != null) {
			picker.show();
		}
		
		return picker;
	}
}
