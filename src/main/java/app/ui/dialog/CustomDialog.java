/*
 * Builds a themed dialog from an inflated layout. The Builder setters collect a title, a message
 * or a custom view, and two button texts with their listeners. create() then inflates the layout
 * and applies the theme ids supplied by CommonAPIManager, fills the views it finds by id, and
 * wraps each click so the listener receives the dialog and a button constant. Builder methods read
 * their state only inside create(), so setters may be called in any order, and the last setter
 * called for a field wins.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;

public class CustomDialog extends Dialog {


    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter overwrites one or two public fields and returns this for chaining; nothing is
     * checked before create().
     */
    public static class Builder {

        public Context context;
        public String title;
        public String message;
        public String positiveText, negativeText;
        public View customView;
        public DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource text is cast to String, so the resource must be plain text; styled text
         * comes back as another CharSequence type and the cast throws ClassCastException. The same
         * holds for every setter that takes a resource id.
         */
        public Builder setMessage(int resId) {
            this.message = (String)context.getText(resId);
            return this;
        }

        public Builder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCustomView(View contentView) {
            this.customView = contentView;
            return this;
        }

        /**
         * Writes the same field as setTitle(int), so whichever of the two is called last decides
         * the title.
         */
        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageText(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog is built on every call, so each create() yields a separate window, and
            // all of them share this builder's listeners.
            final CustomDialog dialog = new CustomDialog(context, CommonAPIManager.getDialogTheme());
            View layout = inflater.inflate(CommonAPIManager.getDialogLayout(), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
            // background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            ((TextView) layout.findViewById(CommonAPIManager.getTitleId())).setText(title);

            // The negative text and listener are applied to the view found by getPositiveButtonId,
            // and the listener is reported as BUTTON_NEGATIVE. Keep this mapping paired with the
            // block below.
            if(negativeText != null) {
                ((Button) layout.findViewById(CommonAPIManager.getPositiveButtonId())).setText(negativeText);
                // Without a listener the button keeps its text but gets no click handler here.
                // Nothing in this class dismisses the dialog, so a listener has to call dismiss()
                // itself if the dialog should close.
                if (null != negativeListener) {
                    ((Button) layout.findViewById(CommonAPIManager.getPositiveButtonId())).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // GONE hides the button when no text was set and also removes its space from the
                // layout.
                layout.findViewById(CommonAPIManager.getPositiveButtonId()).setVisibility(View.GONE);
            }

            // Mirrors the block above: the positive text and listener go to the view found by
            // getNegativeButtonId, and the listener is reported as BUTTON_POSITIVE.
            if(positiveText != null) {
                ((Button) layout.findViewById(CommonAPIManager.getNegativeButtonId())).setText(positiveText);
                if (null != positiveListener) {
                    ((Button) layout.findViewById(CommonAPIManager.getNegativeButtonId())).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(CommonAPIManager.getNegativeButtonId()).setVisibility(View.GONE);
            }

            // A message takes precedence, so when both a message and a custom view are set, the
            // custom view is ignored. Otherwise the custom view replaces every child of the
            // content container at wrap-content size. With neither set, the layout's own message
            // text stays.
            if (null != message) {
                ((TextView) layout.findViewById(CommonAPIManager.getMessageId())).setText(message);
             } else if (null != customView) {
                ((LinearLayout)layout.findViewById(CommonAPIManager.getContentId())).removeAllViews();
                ((LinearLayout)layout.findViewById(CommonAPIManager.getContentId())).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }
}
