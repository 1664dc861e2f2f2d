/*
 * Builds a two-button alert whose leave button calls the hosting activity's onDismiss with
 * (dialogId, true) and whose stay button calls it with (dialogId, false), both through
 * IngoDialogFragment.report.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;

/**
 * Asks whether to leave while the check is still under review.
 */
public class LeaveTransactionDialogFragment extends IngoDialogFragment {

    public static LeaveTransactionDialogFragment newInstance(int dialogId) {
        LeaveTransactionDialogFragment fragment = new LeaveTransactionDialogFragment();
        // The id is kept in the arguments bundle rather than in a field, so it is restored with a
        // recreated fragment and report can still read it.
        fragment.setArguments(args(dialogId));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder().setMessage(R.string.dialog_leave_transaction_message)
                .setPositiveButton(R.string.dialog_leave_action, report(true))
                .setNegativeButton(R.string.dialog_stay_action, report(false)).create();
    }
}
