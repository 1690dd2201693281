/*
 * Shows one alert dialog at a time on the main thread and can close the whole app from it.
 * exafeAlert stores the context and alert code in static fields, clears exitOnDismiss and posts
 * the message text to alertHandler. alertHandler runs on the main looper and calls showDialog,
 * which calls showAlertDialog. showAlertDialog picks a custom or platform dialog from
 * CommonAPIManager.getAlertMessageType(), stores it in currentDialog and shows it. All state is
 * static and shared by every caller, and exafeAlertHandlerDismiss clears the tracked dialogs and
 * any pending dismiss task.
 */
package com.zalvara.exafe.common.dialog;

import app.ui.dialog.CustomDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.CommonAPIManager;

import java.util.Timer;
import java.util.TimerTask;

public class ExafeDialogHandler extends Handler {

    /**
     * When true, alertHandler skips the queued message; exafeAlert sets it to false and
     * showAlertMessage sets it to true.
     */
    public static boolean exitOnDismiss = false;
    /**
     * The dialog last built by showAlertDialog; it is set to null when OK is pressed or when
     * exafeAlertHandlerDismiss runs.
     */
    public static Dialog currentDialog = null;
    /**
     * Written before a message is posted and read on the main thread; terminateApp casts it to
     * Activity, so it must hold one whenever the app is closed.
     */
    public static Context dialogContext;
    public static String alertCode;
    public static AlertDialog.Builder dialogBuilder = null;
    public static AlertDialog secondaryAlertDialog = null;
    public static TimerTask dismissTask = null;
    public static Timer dismissTimer = null;
    public static AlertDialog alertDialog = null;

    /**
     * Compared with CommonAPIManager.getAlertMessageType() in showAlertDialog; any other value
     * builds no new dialog there.
     */
    @Keep
    public static final int DEFAULT_DIALOG = 2;

    @Keep
    public static final int CUSTOM_DIALOG = 1;

    public static Dialog setCurrentDialog(Dialog dialog) {
        return currentDialog = dialog;
    }

    public static Context getDialogContext() {
        return dialogContext;
    }

    public static void closeApp(Context context) {
        terminateApp(context);
    }

    /**
     * Dismisses the tracked dialogs first, then finishAffinity closes this activity and those
     * below it in the task, then System.exit(0) ends the process.
     */
    public static void terminateApp(Context context) {
        exafeAlertHandlerDismiss();
        ((Activity) dialogContext).finishAffinity();
        System.exit(0);
    }

    /**
     * Must run on a thread with a Looper, which alertHandler provides. With isTerminateApp true,
     * both OK and Back close the app; with false, OK only dismisses.
     */
    public static void showAlertDialog(Context context, String alertId, String dialogMessage, boolean isTerminateApp) {
        switch (CommonAPIManager.getAlertMessageType()) {

            case CUSTOM_DIALOG: {
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                if (currentDialog == null) {
                    currentDialog = builder.create();
                }
                builder.setTitleText(alertId).setMessageText(dialogMessage).setPositiveButtonText("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setCurrentDialog(null);
                        if (isTerminateApp) {
                            closeApp(context);
                        } else {
                            exafeAlertHandlerDismiss();
                        }
                    }
                });
                currentDialog = builder.create();
                // Back is handled only for terminating alerts; returning true consumes the key so
                // the dialog's own cancel does not run, while false leaves other keys to the
                // default handling.
                if (isTerminateApp) {
                    currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                closeApp(context);
                                return true;
                            }
                            return false;
                        }
                    });
                }
                break;
            }

            case DEFAULT_DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (currentDialog == null) {
                    currentDialog = builder.create();
                }
                // In the platform dialog, OK clears currentDialog and closes the app only for
                // terminating alerts.
                builder.setTitle(alertId).setMessage(dialogMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setCurrentDialog(null);
                        if (isTerminateApp) {
                            closeApp(context);
                        }
                    }
                });
                currentDialog = builder.create();
                if (isTerminateApp) {
                    currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                closeApp(context);
                                return true;
                            }
                            return false;
                        }
                    });
                }
                break;
            }
        }

        // Shown once after the switch, whichever branch built it.
        currentDialog.show();
    }

    public static void showDialog(Context context, String alertId, String dialogMessage, boolean isTerminateApp) {
        showAlertDialog(context, alertId, dialogMessage, isTerminateApp);
    }

    public static boolean isExitOnDismiss() {
        return exitOnDismiss;
    }

    public static String getAlertCode() {
        return alertCode;
    }

    /**
     * Bound to the main looper so the dialog is built on the UI thread even when exafeAlert is
     * called from a worker thread. Context, code and flag are read when the message is handled,
     * not when it is posted.
     */
    public static Handler alertHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {

            if (!isExitOnDismiss()) {
                ExafeDialogHandler.showDialog(getDialogContext(), getAlertCode(), message.obj.toString(), isExitOnDismiss());
            }
        }
    };

    public static void showAlertMessage(Context context, String alertId, String alertMessage) {
        Message message = Message.obtain();
        message.obj = alertMessage;
        dialogContext = context;
        alertCode = alertId;
        exitOnDismiss = true;
        alertHandler.sendMessage(message);
    }

    @Keep
    public static void exafeAlert(Context context, String alertId, String alertMessage) {

        // Does nothing when CommonAPIManager.isAlertMessageView() is false, so no message is
        // queued.
        if (CommonAPIManager.isAlertMessageView()) {
            Message message = Message.obtain();
            message.obj = alertMessage;
            dialogContext = context;
            alertCode = alertId;
            exitOnDismiss = false;
            alertHandler.sendMessage(message);
        }
    }

    @Keep
    public static void exafeAlertHandlerDismiss() {
        if (secondaryAlertDialog != null) {
            secondaryAlertDialog.dismiss();
            secondaryAlertDialog = null;
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }
}
