package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;

/**
 * A message with a dismiss button and, when followUpText is given, a second button for a follow-up
 * action (e.g. retry). Not cancelable, so one of the buttons always runs its listener.
 */
public class ShowAttentionDialog {

    public static void showAttentionDialog(Activity activity, Class<?> caller, String message, String dismissText, DismissDialogOnClickListener.FollowUpActionListener onDismiss, String followUpText, DismissDialogOnClickListener.FollowUpActionListener onFollowUp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(dismissText, new DismissDialogOnClickListener(onDismiss));
        if (followUpText != null) {
            builder.setNeutralButton(followUpText, new DismissDialogOnClickListener(onFollowUp));
        }
        builder.show();
    }
}
