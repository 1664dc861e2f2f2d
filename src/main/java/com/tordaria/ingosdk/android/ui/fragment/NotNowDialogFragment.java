/*
 * Builds an alert whose not-now button calls the hosting activity's onDismiss with (dialogId,
 * true).
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;

/**
 * Offers to finish the check later; staying just closes the dialog.
 */
public class NotNowDialogFragment extends IngoDialogFragment {

    public static NotNowDialogFragment newInstance(int dialogId) {
        NotNowDialogFragment fragment = new NotNowDialogFragment();
        fragment.setArguments(args(dialogId));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The negative button has no listener, so the activity is never told about staying: it
        // never receives false from this dialog, and it gets no call when the dialog is dismissed
        // without a button.
        return builder().setMessage(R.string.dialog_not_now_message)
                .setPositiveButton(R.string.dialog_not_now_action, report(true))
                .setNegativeButton(R.string.dialog_stay_action, null).create();
    }
}
