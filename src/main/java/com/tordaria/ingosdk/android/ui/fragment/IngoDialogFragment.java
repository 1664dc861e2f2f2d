package com.tordaria.ingosdk.android.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;

/**
 * Base of the SDK's dialog fragments: the id given to newInstance comes back to the activity's
 * onDismiss(id, confirmed) when a button reports.
 */
public abstract class IngoDialogFragment extends DialogFragment {

    static final String ARG_DIALOG_ID = "dialogId";

    static Bundle args(int dialogId) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_ID, dialogId);
        return args;
    }

    AlertDialog.Builder builder() {
        return new AlertDialog.Builder(getActivity());
    }

    DialogInterface.OnClickListener report(boolean confirmed) {
        return (dialog, which) -> ((AbstractIngoActivity) getActivity()).onDismiss(getArguments().getInt(ARG_DIALOG_ID), confirmed);
    }
}
