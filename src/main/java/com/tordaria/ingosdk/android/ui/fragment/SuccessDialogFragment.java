/*
 * Shows a dialog telling the user the transaction was approved. newInstance stores the
 * ReviewStatusResponse as JSON, plus a preview flag and a transaction type. onCreate parses the
 * response and calls the host's approval handler, but only on a fresh creation. onCreateDialog
 * parses it again to build the message, chooses the title by type and may add the void image. The
 * dismiss button reports true with the dialog id.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.util.FilesUtil;

/**
 * Tells the user the transaction was approved, optionally with the void image, and reports the
 * approval to the host's OnTransactionApprovedHandler once.
 */
public class SuccessDialogFragment extends IngoDialogFragment {

    /**
     * The whole response is stored, though only its transactionData is ever read back.
     */
    private static final String ARG_RESPONSE = "response";
    private static final String ARG_SHOW_IMAGE_PREVIEW = "showImagePreview";
    private static final String ARG_TRANSACTION_TYPE = "mobileTransactionTypeId";

    /**
     * mobileTransactionTypeId is passed separately and drives the title, rather than the copy
     * inside the response's transactionData.
     */
    public static SuccessDialogFragment newInstance(int dialogId, ReviewStatusResponse response, boolean shouldShowImagePreview, int mobileTransactionTypeId) {
        SuccessDialogFragment fragment = new SuccessDialogFragment();
        Bundle args = args(dialogId);
        args.putString(ARG_RESPONSE, ((JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class)).serializeJsonObject(response));
        args.putBoolean(ARG_SHOW_IMAGE_PREVIEW, shouldShowImagePreview);
        args.putInt(ARG_TRANSACTION_TYPE, mobileTransactionTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deserializes the full stored response on every call; onCreate and onCreateDialog both call
     * it, so the JSON is parsed twice on first display.
     */
    private TransactionData getTransactionData() {
        return ((JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class)).deserializeJsonIntoType(getArguments().getString(ARG_RESPONSE), ReviewStatusResponse.class).transactionData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has already reported the approval.
        if (savedInstanceState == null) {
            TransactionData td = getTransactionData();
            // transactionId is stored as a string and parsed here; a non-numeric id throws
            // NumberFormatException before the handler runs.
            IngoSdkManager.getInstance().getOnTransactionApprovedHandler().onApproved(Long.parseLong(td.transactionId), td.description, td.mobileTransactionTypeId, td.expectedFundsDelayMessage, td.requireImageCapture);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Type 100 gets the in-minutes title; every other type, including 0 when the argument is
        // absent, gets the in-days title.
        AlertDialog.Builder builder = builder()
                .setTitle(getArguments().getInt(ARG_TRANSACTION_TYPE) == 100 ? R.string.in_minutes_title : R.string.in_days_title)
                .setMessage(getTransactionData().expectedFundsDelayMessage)
                .setPositiveButton(R.string.dialog_attention_dismiss_action, report(true));
        // The preview ImageView is built in code, and adjustViewBounds lets it size itself to the
        // bitmap's aspect ratio.
        if (getArguments().getBoolean(ARG_SHOW_IMAGE_PREVIEW)) {
            ImageView preview = new ImageView(getActivity());
            preview.setAdjustViewBounds(true);
            // decodeFile returns null for a missing or unreadable file, which leaves the preview
            // empty rather than failing.
            preview.setImageBitmap(BitmapFactory.decodeFile(FilesUtil.getVoidFile(getActivity()).getPath()));
            builder.setView(preview);
        }
        return builder.create();
    }
}
