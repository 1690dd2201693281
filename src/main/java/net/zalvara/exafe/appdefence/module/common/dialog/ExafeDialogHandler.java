/*
 * Shows error alerts and, on one path, ends the app. Callers only queue a message to
 * messageHandler on the main looper after writing the shared static context, title and
 * fromHandler. showAlertMessage sets fromHandler true, which leads to showAlertMessageTimer: it
 * schedules an exit after the configured delay and shows a dialog whose OK and Back both end the
 * app. exafeAlert sends its message only when alerts are enabled and sets fromHandler false, which
 * leads to showAlertDialog, whose OK just closes the dialog. exafeAlertHandlerDismiss closes open
 * dialogs and cancels a pending exit task.
 */
package net.zalvara.exafe.appdefence.module.common.dialog;

import app.ui.dialog.CustomDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;

public class ExafeDialogHandler extends Handler {

    /**
     * Chooses the path messageHandler takes; the last showAlertMessage or exafeAlert call to run
     * decides it.
     */
    public static boolean fromHandler = false;
    public static Context context = null;
    public static String title;
    public static Dialog currentDialog = null;

    public static Timer dismissTimer;

    public static TimerTask dismissTask;

    public static AlertDialog.Builder alertBuilder;
    public static AlertDialog pendingDialog;
    public static AlertDialog alertDialog;

    public static Context getContext() {
        return context;
    }

    public static String getTitle() {
        return title;
    }

    /**
     * Values compared against CommonAPIManager.getAlertMessageViewType; 1 is that setting's
     * default.
     */
    @Keep
    public static final int CUSTOM_DIALOG = 1;
    @Keep
    public static final int DEFAULT_DIALOG = 2;
    public static Dialog setCurrentDialog(Dialog currentDialog) {
        ExafeDialogHandler.currentDialog = currentDialog;
        return currentDialog;
    }

    /**
     * The static context, title and flag are read when the message is handled, not when it was
     * sent, so a later call made in between changes what this message shows.
     */
    public static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String errorMessage;
            if (!isFromHandler()) {
                errorMessage = msg.obj.toString();
                displayAlertDialog(getContext(), getTitle(), errorMessage, isFromHandler());
            } else {
                errorMessage = msg.obj.toString();
                displayAlertMessageTimer(getContext(), getTitle(), errorMessage, isFromHandler());
            }

        }
    };

    public static void exitApplication (Context context) {
        terminateProcess(context);
    }

    /**
     * Dismisses dialogs and cancels the exit task first, then finishes the activity stack held in
     * the static context and calls System.exit(0).
     */
    public static void terminateProcess(Context context) {
        exafeAlertHandlerDismiss();
        Activity act = (Activity)ExafeDialogHandler.context;
        act.finishAffinity();
        System.exit(0);
    }

    /**
     * Must run on a thread that can show dialogs; messageHandler calls it on the main looper. A
     * view type other than 1 or 2 matches no case, so show() uses whatever currentDialog already
     * holds.
     */
    public static void showAlertDialog(final Context context, String titleText, String messageText, final boolean isFromHandler) {
        Dialog dialog;
        int alertMessageViewType = CommonAPIManager.getAlertMessageViewType();
        switch (alertMessageViewType) {
            case DEFAULT_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // If current Dialog is null, create new dialog, or use current dialog
                if (currentDialog == null) {
                    currentDialog = builder.create();
                }

                builder.setTitle(titleText).setMessage(messageText).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ExafeDialogHandler.setCurrentDialog((Dialog) null);
                        if (isFromHandler) {
                            exitApplication(context);
                        }
                    }
                });

                // This dialog replaces the one stored above, so the key listener and the show()
                // call below apply to it.
                dialog = builder.create();
                ExafeDialogHandler.setCurrentDialog(dialog);
                if (isFromHandler) {
                    currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Back exits the app on this path; returning true consumes the key so
                            // the dialog does not also close itself.
                            boolean shouldDismiss = (keyCode == KeyEvent.KEYCODE_BACK);
                            if (shouldDismiss) {
                                exitApplication(context);
                            }
                            return shouldDismiss;
                        }
                    });
                }
                break;
            case CUSTOM_DIALOG:
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
                // If current Dialog is null, create new dialog, or use current dialog
                if (currentDialog == null) {
                    currentDialog = customBuilder.create();
                }
                customBuilder.setTitleText(titleText).setMessageText(messageText).setNegativeButtonText("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ExafeDialogHandler.setCurrentDialog((Dialog) null);
                        if (isFromHandler) {
                            exitApplication(context);
                        } else {
                            // Unlike the default dialog, OK here also clears any pending dialog
                            // and cancels a scheduled exit task.
                            exafeAlertHandlerDismiss();
                        }
                    }
                });

                dialog = customBuilder.create();
                ExafeDialogHandler.setCurrentDialog(dialog);
                if (isFromHandler) {
                    currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            boolean shouldDismiss = (keyCode == KeyEvent.KEYCODE_BACK);
                            if(shouldDismiss){
                                exitApplication(context);
                            }
                            return shouldDismiss;
                        }
                    });
                }
                break;
        }
        currentDialog.show();
    }

    public static void showAlertMessage(Context applicationContext, String errorCode, String errorMessage) {
        Message messageObject = Message.obtain();
        messageObject.obj = errorMessage;

        // These statics must be written before the message is handled; messageHandler reads them
        // from the fields, not from the message.
        context = applicationContext;
        title = errorCode;
        fromHandler = true;
        messageHandler.sendMessage(messageObject);
        
    }

    public static void displayAlertMessageTimer(Context applicationContext, String errorCode, String errorMessage, boolean isShowTermineMessage) {
        showAlertMessageTimer(applicationContext, errorCode, errorMessage, isShowTermineMessage);
    }

    public static void displayAlertDialog(Context applicationContext, String errorCode, String errorMessage, boolean isShowTermineMessage) {
        showAlertDialog(applicationContext, errorCode, errorMessage, isShowTermineMessage);
    }

    public static void showAlertMessageTimer(Context applicationContext, String errorCode, String errorMessage, boolean isShowTermineMessage) {
        // Casts the context to Activity, so callers must pass an Activity.
        String packageName = ((Activity) applicationContext).getPackageName();
        ActivityManager alertManager = (ActivityManager)applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        
        // Created before the search below, so it stays assigned even when no matching process is
        // found and nothing is scheduled.
        dismissTask = new TimerTask() {
            public void run() {
                exitApplication(applicationContext);
            }
        };

        List<ActivityManager.RunningAppProcessInfo> processInfoList = alertManager.getRunningAppProcesses();
        
        try {
            // A null process list throws inside the try and is only logged, leaving no exit
            // scheduled and no dialog shown.
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                if(appProcess.processName.equals(packageName)) {
                    dismissTimer = new Timer();
                    // The exit is scheduled whether or not the dialog is shown. With a delay of 0
                    // it runs at once, while the dialog is still being built.
                    dismissTimer.schedule(dismissTask, CommonAPIManager.getProcessKillDelay());
    
                    if (CommonAPIManager.isAlertMessageVisible()) {
                        // Show the 3002 error message instead of the raw text when it refers to that code
                        if (errorMessage.contains(String.valueOf(3002))) {
                            errorCode = String.valueOf(3002);
                            errorMessage = ExafeMsgHandler.getErrorMessage(3002);
                        }
                        showAlertDialog(applicationContext, errorCode, errorMessage, isShowTermineMessage);
                    }
                    // Stops at the first process whose name matches the package, so at most one
                    // timer is scheduled per call.
                    break;
                }
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        
    }

    @Keep
    public static void exafeAlertHandlerDismiss() {
        if (ExafeDialogHandler.pendingDialog != null) {
            ExafeDialogHandler.pendingDialog.dismiss();
            ExafeDialogHandler.pendingDialog = null;
        }
        if (ExafeDialogHandler.currentDialog != null) {
            ExafeDialogHandler.currentDialog.dismiss();
            ExafeDialogHandler.currentDialog = null;
        }
        if (ExafeDialogHandler.dismissTask != null) {
            // A cancelled TimerTask never runs again, which stops a scheduled exitApplication from
            // firing.
            ExafeDialogHandler.dismissTask.cancel();
            ExafeDialogHandler.dismissTask = null;
        }
    }

    @Keep
    public static void exafeAlert(final Context applicationContext, final String errorCode, final String errorMessage) {
        // When alerts are turned off, nothing is queued and the static fields keep their previous
        // values.
        if (CommonAPIManager.isAlertMessageVisible()) {
            Message messageObject = Message.obtain();
            messageObject.obj = errorMessage;

            context = applicationContext;
            title = errorCode;
            fromHandler = false;
            messageHandler.sendMessage(messageObject);
        }
    }

    public static boolean isFromHandler(){
        return fromHandler;
    }
}
