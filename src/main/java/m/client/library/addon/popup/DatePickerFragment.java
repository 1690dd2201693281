package m.client.library.addon.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the add-on DatePickerDialog built from the arguments DatePickerUtils puts in: yy, mm, dd,
 * low_*, max_*, pickerType (the DatePicker wheel flags), reverseFlag (day first), focusType and
 * langSet.
 */
public class DatePickerFragment extends DialogFragment {

    private Context context;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A context given through setContext wins over the hosting activity.
        Context dialogContext = context != null ? context : getActivity();
        // Bundle defaults apply to missing keys: 0 for ints, false for reverseFlag and null for
        // langSet.
        return new DatePickerDialog(dialogContext, onDateSetListener, args.getInt("pickerType"),
                args.getInt("yy"), args.getInt("mm"), args.getInt("dd"),
                args.getInt("low_yy"), args.getInt("low_mm"), args.getInt("low_dd"),
                args.getInt("max_yy"), args.getInt("max_mm"), args.getInt("max_dd"),
                args.getBoolean("reverseFlag"), args.getInt("focusType"), args.getString("langSet"));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base class handles the cancel first, then the listener is told.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
