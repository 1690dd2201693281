/*
 * Subclasses the framework DatePickerDialog. Every constructor passes the result of
 * DatePickerUtils.getTheme(context) in place of the caller's context, then calls the matching
 * super constructor with the other arguments unchanged.
 */
package m.client.library.addon.popup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomDatePickerDialog extends android.app.DatePickerDialog {
	public CustomDatePickerDialog(@NonNull Context context) {
		super(DatePickerUtils.getTheme(context));
	}

	public CustomDatePickerDialog(@NonNull Context context, int themeResId) {
		super(DatePickerUtils.getTheme(context), themeResId);
	}

	public CustomDatePickerDialog(@NonNull Context context, int themeResId, @Nullable CustomDatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(DatePickerUtils.getTheme(context), themeResId, listener, year, monthOfYear, dayOfMonth);
	}

	public CustomDatePickerDialog(@NonNull Context context, @Nullable CustomDatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(DatePickerUtils.getTheme(context), listener, year, monthOfYear, dayOfMonth);
	}


	/**
	 * Stores a tag supplied by the caller. Its onDateSet does nothing, so a subclass overrides it
	 * to act on the chosen date, where month is zero-based as in the framework DatePicker.
	 */
	public static class OnDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
		public String tag;
		public OnDateSetListener(String tag){
			this.tag = tag;
		}

		@Override
		public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int dayOfMonth) {

		}
	}
}
