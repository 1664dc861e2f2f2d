/*
 * Shows a declined transaction's status description and two choices. newInstance stores the
 * TransactionData as JSON in the fragment arguments, and onCreateDialog parses it back to build
 * the message and to pick the negative button's label. Both buttons report to the activity with
 * the dialog id: true for history, false for the other choice.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

/**
 * Shows the declined transaction's status. Positive opens it in history; negative retakes the
 * picture (status 1016) or closes.
 */
public class DeclinedDialogFragment extends IngoDialogFragment {

    /**
     * Key under which the transaction is kept as a JSON string in the arguments.
     */
    private static final String ARG_TRANSACTION_DATA = "transactionData";

    public static DeclinedDialogFragment newInstance(int dialogId, TransactionData transactionData) {
        DeclinedDialogFragment fragment = new DeclinedDialogFragment();
        Bundle args = args(dialogId);
        // Storing JSON in the arguments lets the data survive fragment recreation, which plain
        // object references would not.
        args.putString(ARG_TRANSACTION_DATA, ((JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class)).serializeJsonObject(transactionData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TransactionData transactionData = ((JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class)).deserializeJsonIntoType(getArguments().getString(ARG_TRANSACTION_DATA), TransactionData.class);
        // Both negative labels report false, so the activity must read processingStatus itself to
        // tell retake (1016) from close.
        return builder().setTitle(R.string.dialog_declined_title).setMessage(transactionData.statusDescription)
                .setPositiveButton(R.string.dialog_declined_history_action, report(true))
                .setNegativeButton(transactionData.processingStatus == 1016 ? R.string.dialog_declined_retake_action : R.string.close, report(false)).create();
    }
}
