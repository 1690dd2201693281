package app.security.sdk.ui.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zalvara.exafe.common.core.Tool_App;

/**
 * The text view of the keypads: key labels, titles and descriptions.
 */
public class KeypadTextView extends TextView {

    public enum Side {
        Left, Top, Right, Bottom
    }

    public KeypadTextView(Context context) {
        super(context);
    }

    /**
     * Bold, no font padding: the look every keypad text starts from.
     */
    public void applyDefaultStyle() {
        setTypeface(Typeface.DEFAULT_BOLD);
        setIncludeFontPadding(false);
    }

    /**
     * Shows the drawable on the given side of the text, paddingDp away from it.
     */
    public void setCompoundDrawable(Side side, Drawable drawable, int paddingDp) {
        // setCompoundDrawables draws only within a drawable's bounds, so one with empty bounds is
        // first given its own intrinsic size.
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Only one side shows a drawable; each call clears the other three sides.
        switch (side) {
            case Left:
                setCompoundDrawables(drawable, null, null, null);
                break;
            case Top:
                setCompoundDrawables(null, drawable, null, null);
                break;
            case Right:
                setCompoundDrawables(null, null, drawable, null);
                break;
            // Bottom, and any side not matched above, lands here.
            default:
                setCompoundDrawables(null, null, null, drawable);
                break;
        }
        // The gap is given in dp and converted to pixels.
        setCompoundDrawablePadding(Tool_App.dpToPx(paddingDp));
    }
}
