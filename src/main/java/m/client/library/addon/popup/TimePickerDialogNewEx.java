package m.client.library.addon.popup;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose minutes step by a time interval (a divisor of 60; 0 or 1 for every
 * minute): a picked minute is rounded down to the interval before it is reported.
 */
public class TimePickerDialogNewEx extends TimePickerDialog {

    private final OnTimeSetListener listener;
    private int timeInterval = 0;
    private int hourOfDay;
    private int minute;

    public TimePickerDialogNewEx(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // Passing null to the base dialog keeps it from reporting the raw minute; onClick reports
        // instead, after rounding.
        super(context, null, hourOfDay, minute, is24HourView);
        this.listener = listener;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // Clearing focus ends any text entry in the picker before the time is read.
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            int reported = minute;
            if (timeInterval > 1) {
                // Rounds down to the interval: with 15, minute 44 becomes 30. An interval of 0 or
                // 1 reports the minute as picked.
                reported = (minute / timeInterval) * timeInterval;
            }
            if (listener != null) {
                // The TimePicker view is passed as null, so listeners must not use it.
                listener.onTimeSet(null, hourOfDay, reported);
            }
        } else {
            // Any button other than the positive one cancels the dialog.
            cancel();
        }
    }
}
