/*
 * Subclasses the platform DatePickerDialog, and each of its four constructors passes its arguments
 * to the matching superclass constructor without adding any behaviour.
 */
package m.client.library.addon.popup.datepicker;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;

public class CustomDatePicker extends DatePickerDialog{

    /**
     * The context-only and theme-only forms call superclass constructors that this annotation
     * marks for API level N. The listener forms below also take an initial date, with monthOfYear
     * counted from zero as DatePickerDialog expects.
     */
    @TargetApi(android.os.Build.VERSION_CODES.N)
    public CustomDatePicker(Context context){
        super(context);
    }

    @TargetApi(android.os.Build.VERSION_CODES.N)
    public CustomDatePicker(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDatePicker(Context context, int themeResId, OnDateSetListener listener,
                               int year, int monthOfYear, int dayOfMonth){
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    public CustomDatePicker(Context context,OnDateSetListener listener,int year, int monthOfYear, int dayOfMonth){
        super(context,listener,year,monthOfYear,dayOfMonth);
    }
}
