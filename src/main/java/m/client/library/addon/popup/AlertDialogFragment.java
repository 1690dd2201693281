/*
 * Shows an AlertDialog inside a DialogFragment, set up in two stages. The nested Builder writes
 * the title, message, icon, list items and button labels into an arguments Bundle, and puts
 * listeners into static fields that every instance shares. Builder.create attaches the Bundle to a
 * new fragment, and show adds that fragment through a transaction. onCreateDialog later reads the
 * Bundle back and passes each value that is present to an AlertDialog.Builder. When the dialog is
 * dismissed for good, onDismiss calls the dismiss listener and then clears every static listener.
 */
package m.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

@SuppressLint("NewApi")
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Integer options use three states because Bundle.getInt returns 0 for a missing key: 0
	 * (UNSET) means never set, 1 means true and 2 means false. For example, setCancelable(false)
	 * stores 2 and create then calls setCancelable(false), while never calling it leaves 0 and the
	 * fragment keeps its default.
	 */
	public static final int FALSE_VALUE = 2;
	/*
	 * Argument keys
	 */
	public static final String ICON_ARG = "icon";
	public static final String INVERSE_BACKGROUND_ARG = "inverseBackground";
	public static final String MESSAGE_ARG = "message";
	public static final String MULTI_CHOICE_ITEMS_ARG = "multiChoiceItems";
	public static final String CHECKED_ITEMS_ARG = "checkedItems";
	public static final String SINGLE_CHOICE_ITEMS_ARG = "singleChoiceItems";
	public static final String CHECKED_ITEM_ARG = "checkedItem";
	public static final String NEGATIVE_ARG = "negative";
	public static final String NEUTRAL_ARG = "neutral";
	public static final String POSITIVE_ARG = "positive";
	public static final String THEME_ARG = "theme";
	public static final String TITLE_ARG = "title";
	public static final int TRUE_VALUE = 1;
	public static final int UNSET = 0;
	/*
	 * Listeners
	 */
	public static DialogInterface.OnCancelListener cancelListener;
	/**
	 * Listeners sit in static fields rather than in the Bundle, so every instance reads whichever
	 * listener was stored last, and they outlive a recreated fragment within the same process.
	 */
	public static DialogInterface.OnDismissListener dismissListener;
	public static DialogInterface.OnClickListener negativeListener;
	public static DialogInterface.OnClickListener neutralListener;
	public static DialogInterface.OnClickListener positiveListener;
	public static DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	public static DialogInterface.OnClickListener singleChoiceListener;

	/*
	 * Setters for listener
	 */
	public static DialogInterface.OnMultiChoiceClickListener setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
		// Each setter writes the shared static field and returns the same listener unchanged;
		// passing null clears the field.
		AlertDialogFragment.multiChoiceListener = multiChoiceListener;
		return multiChoiceListener;
	}

	public static DialogInterface.OnClickListener setSingleChoiceListener(DialogInterface.OnClickListener singleChoiceListener) {
		AlertDialogFragment.singleChoiceListener = singleChoiceListener;
		return singleChoiceListener;
	}

	public static DialogInterface.OnClickListener setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		AlertDialogFragment.negativeListener = negativeListener;
		return negativeListener;
	}

	public static DialogInterface.OnClickListener setNeutralListener(DialogInterface.OnClickListener neutralListener) {
		AlertDialogFragment.neutralListener = neutralListener;
		return neutralListener;
	}

	public static DialogInterface.OnClickListener setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		AlertDialogFragment.positiveListener = positiveListener;
		return positiveListener;
	}

	public static DialogInterface.OnCancelListener setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		AlertDialogFragment.cancelListener = cancelListener;
		return cancelListener;
	}

	public static DialogInterface.OnDismissListener setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		AlertDialogFragment.dismissListener = dismissListener;
		return dismissListener;
	}

	/**
	 * Adds a checkbox list only when both the labels and the checked flags are present and have
	 * equal lengths. For example, three labels with two flags add no list at all.
	 */
	public final void applyMultiChoiceItems(AlertDialog.Builder builder) {
		Bundle bundle = getArguments();
		CharSequence[] multiChoiceItems = bundle.getCharSequenceArray(MULTI_CHOICE_ITEMS_ARG);
		boolean[] checkedItems = bundle.getBooleanArray(CHECKED_ITEMS_ARG);
		if (multiChoiceItems != null && checkedItems != null && multiChoiceItems.length == checkedItems.length)
			builder.setMultiChoiceItems(multiChoiceItems, checkedItems, multiChoiceListener);
	}

	/**
	 * Adds the button only when a label was stored, and the listener may be null, in which case a
	 * click just closes the dialog. The neutral and positive variants below follow the same rule.
	 */
	public final void applyNegativeButton(AlertDialog.Builder builder) {
		Bundle bundle = getArguments();
		CharSequence negative = bundle.getCharSequence(NEGATIVE_ARG);
		if (negative != null)
			builder.setNegativeButton(negative, negativeListener);
	}

	public final void applyNeutralButton(AlertDialog.Builder builder) {
		Bundle bundle = getArguments();
		CharSequence neutral = bundle.getCharSequence(NEUTRAL_ARG);
		if (neutral != null)
			builder.setNeutralButton(neutral, neutralListener);
	}

	public final void applyPositiveButton(AlertDialog.Builder builder) {
		Bundle bundle = getArguments();
		CharSequence positive = bundle.getCharSequence(POSITIVE_ARG);
		if (positive != null)
			builder.setPositiveButton(positive, positiveListener);
	}

	/**
	 * CHECKED_ITEM_ARG reads as 0 when absent, but Builder.setSingleChoiceItems always writes it
	 * together with the items, so whenever items exist the stored index is used.
	 */
	public final void applySingleChoiceItems(AlertDialog.Builder builder) {
		Bundle bundle = getArguments();
		CharSequence[] items = bundle.getCharSequenceArray(SINGLE_CHOICE_ITEMS_ARG);
		int checkedItem = bundle.getInt(CHECKED_ITEM_ARG);
		if (items != null)
			builder.setSingleChoiceItems(items, checkedItem, singleChoiceListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs arguments, which Builder.create always sets; a fragment that never had
		// setArguments called gets null here.
		Bundle bundle = getArguments();

		bundle.getInt(THEME_ARG);
		AlertDialog.Builder builder = new AlertDialog.Builder(DatePickerUtils.getTheme(getActivity()));
		CharSequence title = bundle.getCharSequence(TITLE_ARG);
		if (title != null)
			builder.setTitle(title);
		CharSequence message = bundle.getCharSequence(MESSAGE_ARG);
		if (message != null)
			builder.setMessage(message);
		// Resource id 0 is never a valid id, so UNSET also means no icon.
		int icon = bundle.getInt(ICON_ARG, UNSET);
		if (icon != UNSET)
			builder.setIcon(icon);
		// With three states, 0 keeps the platform default, 1 forces the inverse background and 2
		// explicitly turns it off.
		int inverseBackground = bundle.getInt(INVERSE_BACKGROUND_ARG);
		if (inverseBackground != UNSET)
			builder.setInverseBackgroundForced(inverseBackground == TRUE_VALUE);
		// Each apply step adds its part only if its argument was stored, so a dialog built with
		// only a message and one button shows just those.
		applyMultiChoiceItems(builder);
		applySingleChoiceItems(builder);
		applyPositiveButton(builder);
		applyNegativeButton(builder);
		applyNeutralButton(builder);
		return builder.create();
	}

	/**
	 * Set when the view goes because the activity is recreated; the dismiss that follows then
	 * arrives after the fragment left the activity.
	 */
	public boolean changingConfigurations = false;

	@Override
	public void onDestroyView() {
		// Recorded here because onDismiss runs afterwards and checks it; a null activity counts as
		// not changing.
		changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// During a configuration change the dismissal is not final, so the listeners are kept for
		// the recreated fragment and the dismiss listener is not called.
		if (changingConfigurations)
			return;
		// The dismiss listener runs before the fields are cleared below. Because the fields are
		// static, dismissing any instance leaves no listeners for the next dialog unless its
		// Builder sets them again.
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);
		if (negativeListener != null)
			negativeListener = null;
		if (neutralListener != null)
			neutralListener = null;
		if (positiveListener != null)
			positiveListener = null;
		if (cancelListener != null)
			cancelListener = null;
		if (dismissListener != null)
			dismissListener = null;
		if (singleChoiceListener != null)
			singleChoiceListener = null;
		if (multiChoiceListener != null)
			multiChoiceListener = null;
	}

	/**
	 * Text and list overloads that take an int look up the resource at call time, so the Bundle
	 * holds only resolved text. Listener setters write the static fields immediately rather than
	 * at create, so a later Builder's listeners replace earlier ones for every instance.
	 */
	public static class Builder {
		public final Bundle arguments = new Bundle();
		public final Context context;
		/**
		 * Kept out of the Bundle because create applies it to the fragment itself; it uses the
		 * same three-state code.
		 */
		public int cancelable = UNSET;

		public Builder(Context context) {
			this(context, UNSET);
		}

		public Builder(Context context, int theme) {
			// Holds the application context, so the builder keeps no reference to an activity and
			// uses the context only to look up text resources.
			this.context = context.getApplicationContext();
			arguments.putInt(THEME_ARG, theme);
		}

		public Builder setMessage(int message) {
			return setMessage(context.getText(message));
		}

		public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener) {
			return setMultiChoiceItems(context.getResources().getTextArray(itemsId), checkedItems, multiChoiceClickListener);
		}

		/**
		 * Label-only button setters leave the matching static listener as it was, so a listener
		 * set by an earlier call still applies.
		 */
		public Builder setNegativeButton(int text) {
			return setNegativeButton(context.getText(text));
		}

		public Builder setNeutralButton(int text) {
			return setNeutralButton(context.getText(text));
		}

		public Builder setPositiveButton(int text) {
			return setPositiveButton(context.getText(text));
		}

		public Builder setSingleChoiceItems(int itemId, int checkedItem, DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(context.getResources().getTextArray(itemId), checkedItem, listener);
		}

		public Builder setTitle(int text) {
			arguments.putCharSequence(TITLE_ARG, context.getText(text));
			return this;
		}

		/**
		 * commitAllowingStateLoss lets show run even after the activity has saved its state, at
		 * the cost that the added fragment may be missing if that state is restored.
		 */
		public void show(FragmentManager fragmentManager, String tag) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(create(), tag);
			transaction.commitAllowingStateLoss();
		}

		public Builder setMessage(CharSequence message) {
			arguments.putCharSequence(MESSAGE_ARG, message);
			return this;
		}

		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
			arguments.putCharSequenceArray(MULTI_CHOICE_ITEMS_ARG, items);
			arguments.putBooleanArray(CHECKED_ITEMS_ARG, checkedItems);
			setMultiChoiceListener(listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text) {
			arguments.putCharSequence(NEGATIVE_ARG, text);
			return this;
		}

		public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
			return setNeutralButton(context.getText(text), listener);
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(text), listener);
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			arguments.putCharSequenceArray(SINGLE_CHOICE_ITEMS_ARG, items);
			arguments.putInt(CHECKED_ITEM_ARG, checkedItem);
			setSingleChoiceListener(listener);
			return this;
		}

		public Builder setTitle(CharSequence text) {
			arguments.putCharSequence(TITLE_ARG, text);
			return this;
		}

		/**
		 * Commits the transaction the caller supplies, so the caller must pass one that has not
		 * already been committed.
		 */
		public void show(FragmentTransaction transaction, String tag) {
			transaction.add(create(), tag);
			transaction.commitAllowingStateLoss();
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			arguments.putCharSequence(NEGATIVE_ARG, text);
			setNegativeListener(listener);
			return this;
		}

		public Builder setNeutralButton(CharSequence text) {
			arguments.putCharSequence(NEUTRAL_ARG, text);
			return this;
		}

		public Builder setPositiveButton(CharSequence text) {
			arguments.putCharSequence(POSITIVE_ARG, text);
			return this;
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			arguments.putCharSequence(NEUTRAL_ARG, text);
			setNeutralListener(listener);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			arguments.putCharSequence(POSITIVE_ARG, text);
			setPositiveListener(listener);
			return this;
		}

		/**
		 * Each call builds a new fragment carrying this builder's arguments. Cancelability is
		 * applied only if setCancelable was called: setCancelable(true) stores 1, which becomes
		 * setCancelable(true) on the fragment.
		 */
		public AlertDialogFragment create() {
			AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
			alertDialogFragment.setArguments(arguments);

			if (cancelable != UNSET)
				alertDialogFragment.setCancelable(cancelable == TRUE_VALUE);

			return alertDialogFragment;
		}

		public Builder setCancelable(boolean value) {
			cancelable = value ? TRUE_VALUE : FALSE_VALUE;
			return this;
		}

		public Builder setIcon(int value) {
			arguments.putInt(ICON_ARG, value);
			return this;
		}

		public Builder setInverseBackgroundForced(boolean value) {
			arguments.putInt(INVERSE_BACKGROUND_ARG, value ? TRUE_VALUE : FALSE_VALUE);
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			setCancelListener(listener);
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			setDismissListener(listener);
			return this;
		}
	}
}
