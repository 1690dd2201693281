/*
 * Base activity that gives subclasses one static context, one current alert dialog and one
 * progress dialog. onCreate records the activity in mContext and prepares a non-cancelable
 * progress dialog with a transparent background. onDestroy switches mContext to the application
 * context if it still points to this activity. Each alert helper builds a CommonAlertDialog,
 * stores it in mAlertDialog and shows it, so every call replaces the previous reference.
 * showToast, startPrograss and stopProgress work through mContext.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.dialog.PrograssDialog;

import com.ixrotia.auth.library.personal.dialog.CommonAlertDialog;

public class HAuthCorpBaseActivity extends Activity
{
    /**
     * Static, so every subclass instance shares it. It holds the most recently created activity
     * until that activity is destroyed.
     */
    public static Context mContext;
    /**
     * Holds only the last dialog built by a helper; the simple alerts close themselves through
     * this field.
     */
    public CommonAlertDialog mAlertDialog;
    public PrograssDialog mProgressDialog;

    public void showOneButtonAlert(Activity activity, String content,
                                   View.OnClickListener clickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, content, clickEvent);
        mAlertDialog.show();
    }

    public void showOneButtonAlertWithTitle(Activity activity, String content, String title,
                                   View.OnClickListener clickEvent) {
        // The title argument goes to the constructor and the content goes to setTitleText.
        mAlertDialog = new CommonAlertDialog(activity, title, clickEvent);
        mAlertDialog.setTitleText(content);
        mAlertDialog.show();
    }

    public void showTowButtonAlert(Activity activity, String content,
                                   View.OnClickListener CancelClickEvent, View.OnClickListener ConfirmClickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, content, CancelClickEvent, ConfirmClickEvent);
        mAlertDialog.show();
    }


    public void showTowButtonAlertWithTitle(Activity activity, String content, String title,
                                   View.OnClickListener CancelClickEvent, View.OnClickListener ConfirmClickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, title, CancelClickEvent, ConfirmClickEvent);
        mAlertDialog.setTitleText(content);
        mAlertDialog.show();
    }

    public void showOneButtonAlert(Activity activity, String content, String button, View.OnClickListener clickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, content, button, clickEvent);
        mAlertDialog.show();
    }

    public void showOneButtonAlertWithTitle(Activity activity, String content, String title, String button, View.OnClickListener clickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, title, button, clickEvent);
        mAlertDialog.setTitleText(content);
        mAlertDialog.show();
    }

    public void showTowButtonAlert(Activity activity, String content, String button_one, String button_two, View.OnClickListener CancelClickEvent, View.OnClickListener ConfirmClickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, content, button_one, button_two, CancelClickEvent, ConfirmClickEvent);
        mAlertDialog.show();
    }


    public void showTowButtonAlertWithTitle(Activity activity, String content, String title, String button_one, String button_two, View.OnClickListener CancelClickEvent, View.OnClickListener ConfirmClickEvent) {
        mAlertDialog = new CommonAlertDialog(activity, title, button_one, button_two, CancelClickEvent, ConfirmClickEvent);
        mAlertDialog.setTitleText(content);
        mAlertDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        mProgressDialog = new PrograssDialog(this);
        // Color 0 is fully transparent, so only the dialog's own content is visible.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        if (mContext == this) {
            // The swap happens only if mContext is still this activity, so a newer activity's
            // value is kept; the application context avoids holding a destroyed activity.
            mContext = getApplicationContext();
        }
        super.onDestroy();
    }


    public void showSimpleAlert(Activity ctx, String content) {
        mAlertDialog = new CommonAlertDialog(ctx, content, getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    public void showSimpleButtonAlertWithTitle(Activity ctx, String content, String title) {
        mAlertDialog = new CommonAlertDialog(ctx, title, getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setTitleText(content);
        mAlertDialog.show();
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (null != msg && !"".equals(msg))
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void startPrograss(boolean isCancelable) {
        // If the field is null, the dialog is rebuilt on mContext, which may be the application
        // context after onDestroy.
        if (mProgressDialog == null) {
            mProgressDialog = new PrograssDialog(mContext);
        }

        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }

    public void stopProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new PrograssDialog(mContext);
        }
        // hide keeps the dialog for reuse by the next startPrograss, rather than dismissing it.
        mProgressDialog.hide();
    }
}
