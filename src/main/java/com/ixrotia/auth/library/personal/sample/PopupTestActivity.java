/*
 * A demo screen with ten buttons. Each button opens a different variant of the alert dialogs that
 * HAuthBaseActivity provides: with or without a title, with one or two buttons, and with default
 * or resource-supplied button labels. onCreate inflates the layout and then binds every button to
 * the activity itself. onClick tells the buttons apart by view id and calls the matching showDemo
 * helper. Every dialog button ends up on a listener that calls the inherited showToast and then
 * dismisses the inherited mAlertDialog if it is set.
 */
package com.ixrotia.auth.library.personal.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;

public class PopupTestActivity extends HAuthBaseActivity implements View.OnClickListener {
    /**
     * These button fields stay null until bindPopupButtons has run from onCreate.
     */
    public Button oneButtonPopupShow1Button;
    public Button oneButtonPopupShow2Button;
    public Button oneButtonPopupShow3Button;
    public Button twoButtonPopupShow1Button;
    public Button twoButtonPopupShow2Button;

    public Button oneButtonPopupWithTitle1Button;
    public Button oneButtonPopupWithTitle2Button;
    public Button oneButtonPopupWithTitle3Button;
    public Button twoButtonPopupWithTitle1Button;
    public Button twoButtonPopupWithTitle2Button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindPopupButtons runs, because findViewById searches the
        // content view; before this call every lookup would return null and the setOnClickListener
        // calls would throw.
        setContentView(R.layout.activity_popup_test);

        bindPopupButtons();
    }

    /**
     * Every button shares this activity as its listener, so adding a button means both binding it
     * here and adding its id to onClick. An id missing from the layout makes findViewById return
     * null and the next setOnClickListener call throw.
     */
    public final void bindPopupButtons() {
        oneButtonPopupShow1Button = findViewById(R.id.btn_one_button_popup_show1);
        oneButtonPopupShow1Button.setOnClickListener(this);
        oneButtonPopupShow2Button = findViewById(R.id.btn_one_button_popup_show2);
        oneButtonPopupShow2Button.setOnClickListener(this);
        oneButtonPopupShow3Button = findViewById(R.id.btn_one_button_popup_show3);
        oneButtonPopupShow3Button.setOnClickListener(this);

        twoButtonPopupShow1Button = findViewById(R.id.btn_two_button_popup_show_1);
        twoButtonPopupShow1Button.setOnClickListener(this);
        twoButtonPopupShow2Button = findViewById(R.id.btn_two_button_popup_show_2);
        twoButtonPopupShow2Button.setOnClickListener(this);

        oneButtonPopupWithTitle1Button = findViewById(R.id.btn_one_button_popup_show_with_title1);
        oneButtonPopupWithTitle1Button.setOnClickListener(this);
        oneButtonPopupWithTitle2Button = findViewById(R.id.btn_one_button_popup_show_with_title2);
        oneButtonPopupWithTitle2Button.setOnClickListener(this);
        oneButtonPopupWithTitle3Button = findViewById(R.id.btn_one_button_popup_show_with_title3);
        oneButtonPopupWithTitle3Button.setOnClickListener(this);

        twoButtonPopupWithTitle1Button = findViewById(R.id.btn_two_button_popup_show_with_title1);
        twoButtonPopupWithTitle1Button.setOnClickListener(this);
        twoButtonPopupWithTitle2Button = findViewById(R.id.btn_two_button_popup_show_with_title2);
        twoButtonPopupWithTitle2Button.setOnClickListener(this);
    }

    public final void showDemoSimpleAlert(){
        // Only the message is passed, so the button labels and the click behaviour are left to the
        // base helper's defaults.
        showSimpleAlert(this, getResources().getString(R.string.show_one_button_popup));
    }

    public final void showDemoOneButtonAlertWithYes() {
        // Each dialog gets a fresh OnClickDismissListener; the listener holds no state, so sharing
        // one instance would behave the same.
        showOneButtonAlert(this, getResources().getString(R.string.show_one_button_popup), getResources().getString(R.string.yes), new OnClickDismissListener());
    }

    public final void showDemoSimpleTitledAlert(){
        // The title and content are literal strings rather than string resources, so they are not
        // localized.
        showSimpleButtonAlertWithTitle(this, "Popup Title", "Popup Content");
    }

    public final void showDemoOneButtonAlertNoTitle() {
        showOneButtonAlert(this, getResources().getString(R.string.show_one_button_popup), new OnClickDismissListener());
    }

    public final void showDemoOneButtonTitledAlertWithYes() {
        showOneButtonAlertWithTitle(this, "Popup Title", "Popup Content", getResources().getString(R.string.yes), new OnClickDismissListener());
    }

    public final void showDemoOneButtonTitledAlert() {
        showOneButtonAlertWithTitle(this, "Popup Title", "Popup Content", new OnClickDismissListener());
    }

    public final void showDemoTwoButtonAlert() {
        // Passes the two shared listener fields, first then second, in the order the base helper
        // takes its two listeners.
        showTowButtonAlert(this, getResources().getString(R.string.show_two_button_popup), dismissClickListener1, dismissClickListener2);
    }

    public final void showDemoTwoButtonAlertWithYesNo() {
        // The labels go in the order no, then yes, matching the listener order; both listeners act
        // the same, so swapping them changes nothing visible.
        showTowButtonAlert(this, getResources().getString(R.string.show_two_button_popup),
                getResources().getString(R.string.no), getResources().getString(R.string.yes),
                new OnClickDismissListener(), new OnClickDismissListener());
    }

    public final void showDemoTwoButtonTitledAlert(){
        showTowButtonAlertWithTitle(this, "Popup Title", "Popup Content", dismissClickListener1, dismissClickListener2);
    }

    public final void showDemoTwoButtonTitledAlertWithYesNo(){
        showTowButtonAlertWithTitle(this, "Popup Title", "Popup Content",
                getResources().getString(R.string.no), getResources().getString(R.string.yes),
                new OnClickDismissListener(), new OnClickDismissListener());
    }
    
    /**
     * Field initializers run when the activity instance is created, before onCreate, so this
     * listener already exists when any showDemo method reads it. Its body is the same as
     * dismissClickListener2 and OnClickDismissListener.
     */
    public View.OnClickListener dismissClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showToast("");
            // The guard covers a click that arrives while the inherited field holds no dialog.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }
    };

    public View.OnClickListener dismissClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showToast("");
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }
    };

    /**
     * Ids are compared one by one down the chain. A view whose id matches none of the ten does
     * nothing. For example, btn_two_button_popup_show_2 reaches showDemoTwoButtonAlertWithYesNo.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_one_button_popup_show1){
            showDemoSimpleAlert();
        } else if(view.getId() == R.id.btn_one_button_popup_show2){
            showDemoOneButtonAlertNoTitle();
        } else if(view.getId() == R.id.btn_one_button_popup_show3){
            showDemoOneButtonAlertWithYes();
        } else if(view.getId() == R.id.btn_two_button_popup_show_1){
            showDemoTwoButtonAlert();
        } else if(view.getId() == R.id.btn_two_button_popup_show_2){
            showDemoTwoButtonAlertWithYesNo();
        } else if(view.getId() == R.id.btn_one_button_popup_show_with_title1){
            showDemoSimpleTitledAlert();
        } else if(view.getId() == R.id.btn_one_button_popup_show_with_title2){
            showDemoOneButtonTitledAlert();
        } else if(view.getId() == R.id.btn_one_button_popup_show_with_title3){
            showDemoOneButtonTitledAlertWithYes();
        } else if(view.getId() == R.id.btn_two_button_popup_show_with_title1){
            showDemoTwoButtonTitledAlert();
        } else if(view.getId() == R.id.btn_two_button_popup_show_with_title2){
            showDemoTwoButtonTitledAlertWithYesNo();
        }
    }

    // Shows an empty toast and closes the current alert dialog.
    private class OnClickDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showToast("");
            // mAlertDialog is read at click time, so this dismisses whichever dialog the field
            // holds at that moment.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }
    }
}
