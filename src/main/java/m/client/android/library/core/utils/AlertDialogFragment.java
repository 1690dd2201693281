/*
 * Builds an AlertDialog inside a DialogFragment from settings that a nested Builder gathers.
 * Titles, messages, icons, list items and button labels go into the fragment's argument Bundle,
 * and onCreateDialog reads them back to configure an android AlertDialog.Builder. Click, cancel
 * and dismiss listeners are held in static fields shared by every instance, not in the Bundle.
 * Each dialog therefore uses whichever listeners were set last before its onCreateDialog ran, and
 * onDismiss clears them all. Builder calls must come before show so that the Bundle and the
 * listeners are in place when the dialog is built.
 */
package m.client.android.library.core.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {

	public static final String THEME_KEY = "theme";
	public static final String ICON_KEY = "icon";
	public static final String INVERSE_BACKGROUND_KEY = "inverseBackground";
	public static final String TITLE_KEY = "title";
	public static final String MESSAGE_KEY = "message";
	public static final String CHECKED_ITEMS_KEY = "checkedItems";
	public static final String MULTI_CHOICE_ITEMS_KEY = "multiChoiceItems";
	public static final String CHECKED_ITEM_KEY = "checkedItem";
	public static final String SINGLE_CHOICE_ITEMS_KEY = "singleChoiceItems";
	public static final String NEGATIVE_KEY = "negative";
	public static final String NEUTRAL_KEY = "neutral";
	public static final String POSITIVE_KEY = "positive";
	/**
	 * Tri-state flag: 0 matches what Bundle.getInt returns for a missing key, so a setting that
	 * was never made reads back as unset.
	 */
	public static final int STATE_UNSET = 0;
	public static final int STATE_TRUE = 1;
	public static final int STATE_FALSE = 2;
	
	/**
	 * Class-wide listener slots that the Builder writes and the apply methods read while the
	 * dialog is built; onDismiss resets every one to null.
	 */
	public static OnClickListener negativeListener;
	public static OnClickListener neutralListener;
	public static OnClickListener positiveListener;
	public static OnCancelListener cancelListener;
	public static OnDismissListener dismissListener;
	public static OnClickListener singleChoiceListener;
	public static OnMultiChoiceClickListener multiChoiceListener;
	
	/**
	 * Stores the listener for applyMultiChoiceItems to pass on and returns the argument unchanged,
	 * so a caller can store and use it in one expression.
	 */
	public static OnMultiChoiceClickListener setMultiChoiceListener(OnMultiChoiceClickListener listener) {
		multiChoiceListener = listener;
		return listener;
	}
	
	public static OnClickListener setSingleChoiceListener(OnClickListener listener) {
		singleChoiceListener = listener;
		return listener;
	}

	/**
	 * Called from Builder.setNegativeButton(CharSequence text, OnClickListener listener)
	 */ 
	public static OnClickListener setNegativeListener(OnClickListener listener) {
		negativeListener = listener;
		return listener;
	}

	/**
	 * Called from Builder.setNeutralButton(CharSequence text, OnClickListener listener)
	 */ 
	public static OnClickListener setNeutralListener(OnClickListener listener) {
		neutralListener = listener;
		return listener;
	}

	/**
	 * Called from Builder.setPositiveButton(CharSequence text, OnClickListener listener)
	 */ 
	public static OnClickListener setPositiveListener(OnClickListener listener) {
		positiveListener = listener;
		return listener;
	}

	/**
	 * Called from Builder.setOnCancelListener(OnCancelListener listener)
	 */ 
	public static OnCancelListener setCancelListener(OnCancelListener listener) {
		cancelListener = listener;
		return listener;
	}

	/**
	 * Called from Builder.setOnDismissListener(OnDismissListener listener)
	 */ 
	public static OnDismissListener setDismissListener(OnDismissListener listener) {
		dismissListener = listener;
		return listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The framework's cancel handling runs first, then the user's listener; a cancel is
		// normally followed by onDismiss, which clears the listeners.
		super.onCancel(dialog);
		if (null != cancelListener) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		arguments.getInt(THEME_KEY);
		// The dialog theme comes from Utils.getTheme for the current activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getTheme(getActivity()));
		CharSequence title = arguments.getCharSequence(TITLE_KEY);
		if (null != title) {
			builder.setTitle(title);
		}
		CharSequence message = arguments.getCharSequence(MESSAGE_KEY);
		if (null != message) {
			builder.setMessage(message);
		}
		// A 0 icon id means none was set, so the builder's default icon is kept.
		int icon = arguments.getInt(ICON_KEY, 0);
		if (0 != icon) {
			builder.setIcon(icon);
		}
		int inverseBackground = arguments.getInt(INVERSE_BACKGROUND_KEY);
		// Stored as STATE_TRUE or STATE_FALSE by the Builder, so setInverseBackgroundForced(false)
		// stores 2 and forces false, while a missing key (0) leaves the builder's default.
		if (STATE_UNSET != inverseBackground) {
			builder.setInverseBackgroundForced(STATE_TRUE == inverseBackground);
		}
		// Lists are applied before buttons, and each apply method skips its part when the matching
		// argument is absent.
		applyMultiChoiceItems(builder);
		applySingleChoiceItems(builder);
		applyPositiveButton(builder);
		applyNegativeButton(builder);
		applyNeutralButton(builder);
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The user's dismiss listener runs before the static slots are cleared, so it can still
		// rely on the other listeners during its call.
		if (null != dismissListener) {
			dismissListener.onDismiss(dialog);
		}
		// Clearing here keeps listeners from one dialog out of the next dialog built by any
		// instance.
		negativeListener = null;
		neutralListener = null;
		positiveListener = null;
		cancelListener = null;
		dismissListener = null;
		singleChoiceListener = null;
		multiChoiceListener = null;
	}

	/**
	 *  Builder of AlertDialogFragment
	 *  
	 */	
	public static class Builder {
		public final Context context;
		public final Bundle args = new Bundle();
		/**
		 * STATE_UNSET leaves DialogFragment's own cancelable default in effect.
		 */
		public int cancelable = STATE_UNSET;
		
		public Builder(Context context) {
			this(context, 0);
		}
		
		public Builder(Context context, int theme) {
			// Only the application context is kept; it resolves the string and array resources in
			// the setters below.
			this.context = context.getApplicationContext();
			args.putInt(THEME_KEY, theme);
		}

		public AlertDialogFragment create() {
			AlertDialogFragment fragment = new AlertDialogFragment();
			fragment.setArguments(args);
			if (STATE_UNSET != cancelable) {
				// Only an explicit setCancelable call changes the fragment; STATE_TRUE maps to
				// true and STATE_FALSE to false.
				fragment.setCancelable(STATE_TRUE == cancelable);
			}
			return fragment;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable ? STATE_TRUE : STATE_FALSE;
			return this;
		}

		/**
		 * DialogFragment.show(FragmentManager manager, String tag)
		 */ 
		public void show(FragmentManager manager, String tag) {
			FragmentTransaction transaction = manager.beginTransaction();
			AlertDialogFragment dialog = this.create();
			transaction.add(dialog, tag);
			// commitAllowingStateLoss lets show run even after the activity has saved its state,
			// but the added fragment can then be missing when that state is restored.
			transaction.commitAllowingStateLoss();
		}

		/**
		 * DialogFragment.show(FragmentTransaction transaction, String tag)
		 */ 
		public void show(FragmentTransaction transaction, String tag) {
			AlertDialogFragment dialog = this.create();
			// The caller's transaction is committed here, so the caller must not commit it again,
			// since a second commit throws IllegalStateException.
			transaction.add(dialog, tag);
			transaction.commitAllowingStateLoss();
		}

		public Builder setIcon(int iconId) {
			args.putInt(ICON_KEY, iconId);
			return this;
		}

		public Builder setInverseBackgroundForced(boolean useInverseBackground) {
			args.putInt(INVERSE_BACKGROUND_KEY, (useInverseBackground ? STATE_TRUE : STATE_FALSE));
			return this;
		}

		/** Provide message to be shown in Dialog
		 *  
		 * @param resId identifier of message string to be shown in Dialog
		 * @return Builder
		 */
		public Builder setMessage(int resId) {
			return this.setMessage(context.getText(resId));
		}
		
		/** Provide message to be shown in Dialog
		 *  
		 * @param message message string to be shown in Dialog
		 * @return Builder
		 */
		public Builder setMessage(CharSequence message) {
			args.putCharSequence(MESSAGE_KEY, message);
			return this;
		}
		
		/** Provide list of multiple choices
		 *
		 * @param arrayId identifier of array string to be shown in Dialog
		 * @param checkedItems Initial state of each item.
		 */
		public Builder setMultiChoiceItems(int arrayId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
			// The array resource is resolved with the application context and handed to the
			// CharSequence[] overload.
			return this.setMultiChoiceItems(context.getResources().getTextArray(arrayId), checkedItems, listener);
		}
		
		/** Provide list of multiple choices
		 *
		 * @param items list of multiple choices
		 * @param checkedItems Initial state of each item.
		 */
		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
			args.putCharSequenceArray(MULTI_CHOICE_ITEMS_KEY, items);
			// checkedItems must be as long as items; with 3 items and 2 flags,
			// applyMultiChoiceItems shows no list at all.
			args.putBooleanArray(CHECKED_ITEMS_KEY, checkedItems);
			setMultiChoiceListener(listener);
			return this;
		}
		
		public Builder setNegativeButton(int resId) {
			return this.setNegativeButton(context.getText(resId));
		}
		
		public Builder setNegativeButton(CharSequence button) {
			args.putCharSequence(NEGATIVE_KEY, button);
			return this;
		}
		
		public Builder setNeutralButton(int resId) {
			return this.setNeutralButton(context.getText(resId));
		}
		
		public Builder setNeutralButton(CharSequence button) {
			args.putCharSequence(NEUTRAL_KEY, button);
			return this;
		}
		
		public Builder setPositiveButton(int resId) {
			return this.setPositiveButton(context.getText(resId));
		}
		
		public Builder setPositiveButton(CharSequence button) {
			args.putCharSequence(POSITIVE_KEY, button);
			return this;
		}

		public Builder setNegativeButton(CharSequence button, OnClickListener listener) {
			args.putCharSequence(NEGATIVE_KEY, button);
			setNegativeListener(listener);
			return this;
		}

		public Builder setNeutralButton(int resId, OnClickListener listener) {
			return this.setNeutralButton(context.getText(resId), listener);
		}

		public Builder setNeutralButton(CharSequence button, OnClickListener listener) {
			args.putCharSequence(NEUTRAL_KEY, button);
			setNeutralListener(listener);
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			return this.setPositiveButton(context.getText(resId), listener);
		}

		public Builder setPositiveButton(CharSequence button, OnClickListener listener) {
			args.putCharSequence(POSITIVE_KEY, button);
			setPositiveListener(listener);
			return this;
		}
		
		/** Provide list of single choices
		 *
		 * @param arrayId identifier of array string to be shown in Dialog
		 * @param checkedItem index of the initially checked item
		 */
		public Builder setSingleChoiceItems(int arrayId, int checkedItem, OnClickListener listener) {
			return this.setSingleChoiceItems(context.getResources().getTextArray(arrayId), checkedItem, listener);
		}

		/** Provide list of single choices
		 *
		 * @param items list of single choices
		 * @param checkedItem index of the initially checked item
		 */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
			args.putCharSequenceArray(SINGLE_CHOICE_ITEMS_KEY, items);
			// The index is stored as given; an index of -1 makes AlertDialog show no item as
			// checked.
			args.putInt(CHECKED_ITEM_KEY, checkedItem);
			setSingleChoiceListener(listener);
			return this;
		}

		public Builder setTitle(int resId) {
			// Resolves the text immediately, so the Bundle holds the string rather than the
			// resource id.
			args.putCharSequence(TITLE_KEY, context.getText(resId));
			return this;
		}

		public Builder setTitle(CharSequence title) {
			args.putCharSequence(TITLE_KEY, title);
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			setCancelListener(listener);
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener) {
			setDismissListener(listener);
			return this;
		}
	}
	
    public final void applyMultiChoiceItems(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		CharSequence[] items = arguments.getCharSequenceArray(MULTI_CHOICE_ITEMS_KEY);
		boolean[] checkedItemArray = arguments.getBooleanArray(CHECKED_ITEMS_KEY);
		// The list is added only when both arrays are present and their lengths match; otherwise
		// the dialog has no multi-choice list.
		if ((null != items) && (null != checkedItemArray) && (items.length == checkedItemArray.length)) {
			builder.setMultiChoiceItems(items, checkedItemArray, multiChoiceListener);
		}
		return;
    }

    public final void applySingleChoiceItems(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		CharSequence[] items =arguments.getCharSequenceArray(SINGLE_CHOICE_ITEMS_KEY);
		// With no single-choice items stored, this reads 0, but the null check below skips the
		// list anyway.
		int checkedItem = arguments.getInt(CHECKED_ITEM_KEY);
		if (null != items) {
			builder.setSingleChoiceItems(items, checkedItem, singleChoiceListener);
		}
		return;
    }

    public final void applyPositiveButton(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		CharSequence button = arguments.getCharSequence(POSITIVE_KEY);
		// A button is shown only when a label was stored; a listener set without a label has no
		// effect.
		if (null == button) {
			return;
		}
		builder.setPositiveButton(button, positiveListener);
		return;
    }

    public final void applyNegativeButton(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		CharSequence button = arguments.getCharSequence(NEGATIVE_KEY);
		if (null == button) {
			return;
		}
		builder.setNegativeButton(button, negativeListener);
		return;
    }

    public final void applyNeutralButton(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		CharSequence button = arguments.getCharSequence(NEUTRAL_KEY);
		if (null == button) {
			return;
		}
		builder.setNeutralButton(button, neutralListener);
		return;
    }
}
