/*
 * Shows the transaction history fetched from the server as plain text rows built in code. The
 * layout is set first, so gatherViews has filled list before the request runs, and rows are added
 * only when the call succeeds. Tapping a row whose status awaits franking makes it the transaction
 * in progress and opens CheckFrankingActivity.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetTransactionHistoryRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionHistoryResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.TransactionManager;

/**
 * The customer's transactions, one row each (id, amount, status). The transaction passed in the
 * extra comes first; a transaction awaiting franking (1014, or 1016 for a retake) opens the
 * franking screen.
 */
public class HistoryActivity extends AbstractIngoActivity {

    LinearLayout list;

    @Override
    protected void gatherViews() {
        list = (LinearLayout) findViewById(R.id.activity_history_list);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        setActionBarTitle(getString(R.string.activity_history_title));
        // May be null; then no id matches and every row keeps the server's order.
        final String firstId = getIntent().getStringExtra("com.tordaria.ingosdk.android.extratransactionId");

        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                for (TransactionData td : ((TransactionHistoryResponse) response).transactions) {
                    // Inside the anonymous callback, this is the callback, so views are built with
                    // HistoryActivity.this.
                    TextView row = new TextView(HistoryActivity.this);
                    row.setPadding(0, 16, 0, 16);
                    // A null amount drops both the amount and its two leading spaces from the row
                    // text.
                    row.setText(td.transactionId + (td.amount != null ? "  " + td.amount : "") + "  " + td.statusDescription);
                    if (td.processingStatus == 1014 || td.processingStatus == 1016) {
                        row.setOnClickListener(v -> {
                            TransactionManager.startTransaction(td.transactionId);
                            startActivity(new Intent(HistoryActivity.this, CheckFrankingActivity.class));
                        });
                    }
                    // The matching row goes to index 0 and the others go to the end: rows A, B, C
                    // with firstId B end up as B, A, C.
                    list.addView(row, td.transactionId.equals(firstId) ? 0 : list.getChildCount());
                }
            }
        }, new GetTransactionHistoryRequest());
    }
}
