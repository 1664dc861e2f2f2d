/*
 * Runs after the session-invalid dialog closes. It clears the shared user session, if one is
 * registered, and then finishes the activity it was built with.
 */
package com.tordaria.ingosdk.android.listener;

import android.app.Activity;
import android.view.View;

import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;

/**
 * Follow-up of the session-invalid dialog: ends the user session and closes the activity.
 */
public class SessionInvalidDismissOnClickListener implements DismissDialogOnClickListener.FollowUpActionListener {

    private final Activity activity;

    public SessionInvalidDismissOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserSession userSession = InstanceManager.getUserSession();
        // With no session registered, the reset is skipped but the activity still finishes.
        if (userSession != null) {
            userSession.reset();
        }
        activity.finish();
    }
}
