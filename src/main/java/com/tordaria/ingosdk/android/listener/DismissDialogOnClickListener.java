package com.tordaria.ingosdk.android.listener;

import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog button listener that dismisses the dialog and then runs the follow-up action, if any.
 */
public class DismissDialogOnClickListener implements DialogInterface.OnClickListener {

    /**
     * What to do after a dialog button has closed the dialog (the dialog passes no view: v is null).
     */
    public interface FollowUpActionListener {
        void onClick(View v);
    }

    private final FollowUpActionListener followUpAction;

    public DismissDialogOnClickListener(FollowUpActionListener followUpAction) {
        this.followUpAction = followUpAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (followUpAction != null) {
            followUpAction.onClick(null);
        }
    }
}
