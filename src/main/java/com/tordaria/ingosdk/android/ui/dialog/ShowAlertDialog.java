/*
 * Shows a titled alert dialog with a positive button and an optional negative button. Three
 * overloads take the title and message as text or as resource ids, and all of them funnel into
 * show. The first two wrap each follow-up listener in a DismissDialogOnClickListener. The third
 * passes plain DialogInterface listeners through unchanged.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;

/**
 * Alert dialogs with a title, a message, a positive button and an optional negative button
 * (negativeTextRes -1 means none). A button closes the dialog, then runs its listener, if any.
 */
public class ShowAlertDialog {

    public static void showAlertDialog(Activity activity, Class<?> caller, String title, String message, int positiveTextRes, DismissDialogOnClickListener.FollowUpActionListener positiveListener, int negativeTextRes, DismissDialogOnClickListener.FollowUpActionListener negativeListener) {
        show(activity, title, message, positiveTextRes, new DismissDialogOnClickListener(positiveListener), negativeTextRes, new DismissDialogOnClickListener(negativeListener));
    }

    public static void showAlertDialog(Activity activity, Class<?> caller, int titleRes, String message, int positiveTextRes, DismissDialogOnClickListener.FollowUpActionListener positiveListener, int negativeTextRes, DismissDialogOnClickListener.FollowUpActionListener negativeListener) {
        show(activity, activity.getString(titleRes), message, positiveTextRes, new DismissDialogOnClickListener(positiveListener), negativeTextRes, new DismissDialogOnClickListener(negativeListener));
    }

    /**
     * These listeners go straight onto the buttons, so a null one leaves its button just closing
     * the dialog.
     */
    public static void showAlertDialog(Activity activity, Class<?> caller, int titleRes, int messageRes, int positiveTextRes, DialogInterface.OnClickListener positiveListener, int negativeTextRes, DialogInterface.OnClickListener negativeListener) {
        show(activity, activity.getString(titleRes), activity.getString(messageRes), positiveTextRes, positiveListener, negativeTextRes, negativeListener);
    }

    private static void show(Activity activity, String title, String message, int positiveTextRes, DialogInterface.OnClickListener positiveListener, int negativeTextRes, DialogInterface.OnClickListener negativeListener) {
        // The positive button is always added and positiveTextRes is always read as a string
        // resource; only the negative side has a sentinel.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveTextRes, positiveListener);
        // -1 means no negative button, and then negativeListener is never used; any other value is
        // taken as a string resource id.
        if (negativeTextRes != -1) {
            builder.setNegativeButton(negativeTextRes, negativeListener);
        }
        // show() creates and displays the dialog in one step; nothing is returned, so callers
        // cannot dismiss it themselves.
        builder.show();
    }
}
