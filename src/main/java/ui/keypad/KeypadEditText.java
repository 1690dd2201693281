/*
 * An EditText that also carries a byte array, which stays null until setKeypadMessage stores one.
 */
package ui.keypad;

import android.content.Context;
import android.widget.EditText;

public class KeypadEditText extends EditText {

	public byte[] keypadMessage = null;

	public KeypadEditText(Context context) {
		super(context);
	}

	public byte[] getKeypadMessage() {
		return keypadMessage;
	}

	public void setKeypadMessage(byte[] value) {
		keypadMessage = value;
	}

}
