/*
 * Keeps a static list of AlertDialog instances and can dismiss all of them at once, resetting four
 * duplicate-event flags on WNInterfacePopup after each dismissal.
 */
package m.client.library.addon.popup;

import android.app.AlertDialog;

import java.util.ArrayList;

public class AlertDialogHistoryManager {
	public static ArrayList<AlertDialog> dialogs = new ArrayList<AlertDialog>();

	public static void dismissDialog() {
		@SuppressWarnings("unchecked")
		ArrayList<AlertDialog> clone = (ArrayList<AlertDialog>) dialogs.clone();
		if (clone == null)
			return;
		// Walks a copy from newest to oldest, so the loop is unaffected if dismissing a dialog
		// changes the shared list.
		for (int i = clone.size() - 1; i >= 0; i--) {
			AlertDialog dialog = clone.get(i);
			if (dialog != null) {
				dialog.dismiss();
				WNInterfacePopup.confirmPopupDuplicateEventCheck = false;
				WNInterfacePopup.multiChoiceListPopupDuplicateEventCheck = false;
				WNInterfacePopup.normalListPopupDuplicateEventCheck = false;
				WNInterfacePopup.singleChoiceListPopupDuplicateEventCheck = false;
			}

		}
	}

	/**
	 * Recreates the list if the field was set to null.
	 */
	public static ArrayList<AlertDialog> getListDialog() {
		if (dialogs == null)
			dialogs = new ArrayList<AlertDialog>();
		return dialogs;
	}
}
