package app.lib.core.keypad.custom.support;

/**
 * The text typed so far on an overlay keypad.
 */
public class KeypadInputData {

    public String inputText = "";

    public void setValue(String value) {
        // Null is stored as "", so the length getters never meet null.
        inputText = (value == null) ? "" : value;
    }

    public void clear() {
        inputText = "";
    }

    public String getInputText() {
        return inputText;
    }

    public int getInputLength() {
        return inputText.length();
    }

    public int getLength() {
        return getInputLength();
    }
}
