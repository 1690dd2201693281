package m.client.library.addon.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * One wheel of the add-on DatePicker: a value between a start and an end, shown in an input box
 * with increment and decrement buttons (held down, they repeat at the set speed). The value wraps
 * around at both ends. The layout addon_popup_number_picker holds the views increment,
 * picker_input and decrement.
 */
public class NumberPicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String toString(int value);
    }

    /**
     * Pads to two digits, 5 shows as "05". Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String toString(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    /**
     * Posts to the main looper, so the repeats change the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View incrementButton;
    private final View decrementButton;
    private final EditText input;

    private int start = 0;
    private int end = 0;
    private int current = 0;
    private long speed = 300;
    private boolean incrementing;
    private boolean decrementing;
    private Formatter formatter;
    private OnChangedListener listener;

    /**
     * Each run steps once and reposts itself after speed ms while a flag is set. Clearing both
     * flags ends the chain at the next run.
     */
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (incrementing) {
                changeCurrent(current + 1);
                handler.postDelayed(this, speed);
            } else if (decrementing) {
                changeCurrent(current - 1);
                handler.postDelayed(this, speed);
            }
        }
    };

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String pkg = context.getPackageName();
        LayoutInflater.from(context).inflate(getResources().getIdentifier("addon_popup_number_picker", "layout", pkg), this, true);
        incrementButton = findViewById(getResources().getIdentifier("increment", "id", pkg));
        decrementButton = findViewById(getResources().getIdentifier("decrement", "id", pkg));
        input = (EditText) findViewById(getResources().getIdentifier("picker_input", "id", pkg));

        incrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs validateInput on any typed text, so a typed value is
                // applied before the step. Swapping these lines would step from the old value.
                input.clearFocus();
                changeCurrent(current + 1);
            }
        });
        decrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.clearFocus();
                changeCurrent(current - 1);
            }
        });
        incrementButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows and the first repeat
                // step is not doubled.
                incrementing = true;
                handler.post(repeater);
                return true;
            }
        });
        decrementButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                decrementing = true;
                handler.post(repeater);
                return true;
            }
        });
        OnTouchListener stopRepeat = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so click and long-click handling still run. Lifting the finger or
                // a cancel stops the repeat.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    incrementing = false;
                    decrementing = false;
                }
                return false;
            }
        };
        incrementButton.setOnTouchListener(stopRepeat);
        decrementButton.setOnTouchListener(stopRepeat);
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typed text is applied only when the box loses focus.
                if (!hasFocus) {
                    validateInput();
                }
            }
        });
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateView();
    }

    /**
     * A current value outside the new range is reset to start; range 1..28 with current 31 gives
     * 1.
     */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        if (current < start || current > end) {
            current = start;
        }
        updateView();
    }

    /**
     * Neither checks the range nor calls the listener.
     */
    public void setCurrent(int current) {
        this.current = current;
        updateView();
    }

    public int getCurrent() {
        return current;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Limits the number of characters that can be typed, not the value.
     */
    public void setMaxLength(int maxLength) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * An index above zero puts the focus in the input box.
     */
    public void setFocus(int index) {
        if (index > 0) {
            input.requestFocus();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    /**
     * Wraps around: in 1..12, 13 becomes 1 and 0 becomes 12. The listener is called on every step,
     * even when start equals end and the value does not change.
     */
    private void changeCurrent(int value) {
        if (value > end) {
            value = start;
        } else if (value < start) {
            value = end;
        }
        int old = current;
        current = value;
        updateView();
        if (listener != null) {
            listener.onChanged(this, old, current);
        }
    }

    private void validateInput() {
        String text = input.getText().toString();
        try {
            int value = Integer.parseInt(text);
            // A typed value outside the range, or equal to the current one, is not applied; the
            // box just shows the current value again.
            if (value >= start && value <= end && value != current) {
                changeCurrent(value);
                return;
            }
        } catch (NumberFormatException e) {
            // not a number: the shown value is put back
        }
        updateView();
    }

    private void updateView() {
        // Without a formatter the value is shown as a plain decimal.
        input.setText(formatter == null ? String.valueOf(current) : formatter.toString(current));
    }
}
