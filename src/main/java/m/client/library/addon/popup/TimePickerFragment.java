package m.client.library.addon.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a TimePickerDialogNewEx built from the arguments DatePickerUtils puts in: hh, mm,
 * is24Hour, interval and isCanceledOnTouchOutside.
 */
public class TimePickerFragment extends DialogFragment {

    private Context context;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        this.onTimeSetListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required. A missing "interval", "hh" or "mm" reads as 0, and a missing
        // boolean reads as false.
        Bundle args = getArguments();
        // A context given through setContext takes precedence over the hosting activity.
        Context dialogContext = context != null ? context : getActivity();
        TimePickerDialogNewEx dialog = new TimePickerDialogNewEx(dialogContext, onTimeSetListener,
                args.getInt("hh"), args.getInt("mm"), args.getBoolean("is24Hour"));
        dialog.setTimeInterval(args.getInt("interval"));
        dialog.setCanceledOnTouchOutside(args.getBoolean("isCanceledOnTouchOutside"));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment handles its own dismissal first. The optional listener then sees the same
        // dialog.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
