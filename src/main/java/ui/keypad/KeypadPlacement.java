package ui.keypad;

import android.view.View;

import com.zalvara.exafe.common.core.Tool_App;

/**
 * Where a key sits on a keypad. Keys on the rows get the key background of the current keypad
 * UI type; blanks, popups and custom keys get theirs from the keypad that builds them.
 */
public enum KeypadPlacement {
    Top, Top_Blank, MidChar, Mid_Blank, Bot_Option, Num_Char, Num_Option, Num_Blank, Popup, Custom;

    public void applyTo(View view) {
        switch (this) {
            case Top:
            case MidChar:
            case Num_Char:
                Tool_App.setViewBackground(view, Tool_App.createNormalKeyDrawable());
                break;
            case Bot_Option:
            case Num_Option:
                Tool_App.setViewBackground(view, Tool_App.createActionKeyDrawable());
                break;
            // Top_Blank, Mid_Blank, Num_Blank, Popup and Custom keep the background already on the
            // view.
            default:
                break;
        }
    }
}
