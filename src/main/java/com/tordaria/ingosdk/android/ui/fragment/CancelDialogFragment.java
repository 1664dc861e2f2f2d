/*
 * Asks the user to confirm cancelling the transaction. Yes sends the cancel request through the
 * hosting TransactionActivity and then reports true with the dialog id. No only reports false
 * through the shared report helper.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.activity.TransactionActivity;

/**
 * Confirms cancelling the transaction; confirming also sends the cancel to the server.
 */
public class CancelDialogFragment extends IngoDialogFragment {

    public static CancelDialogFragment newInstance(int dialogId) {
        CancelDialogFragment fragment = new CancelDialogFragment();
        fragment.setArguments(args(dialogId));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder().setMessage(R.string.dialog_cancel_message)
                .setPositiveButton(R.string.dialog_yes_action, (dialog, which) -> {
                    // The cast requires a TransactionActivity host; any other activity throws
                    // ClassCastException here.
                    TransactionActivity activity = (TransactionActivity) getActivity();
                    activity.sendCancelTransactionRequest(activity.getCancellingWhere(), "Cancelled by the customer");
                    // Reported only after the request is sent, so onDismiss runs with the cancel
                    // already issued.
                    activity.onDismiss(getArguments().getInt(ARG_DIALOG_ID), true);
                })
                .setNegativeButton(R.string.dialog_no_action, report(false)).create();
    }
}
