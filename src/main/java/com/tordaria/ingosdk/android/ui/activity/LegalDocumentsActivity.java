/*
 * Builds the acceptance request while listing the documents: each unaccepted document adds its id
 * to the request and its name as a text row. The request is made once in initOnCreate and sent as
 * it is when accept is tapped. Success reports LEGAL_DOCS_REQUEST with RESULT_OK to IngoSdkManager
 * and closes the screen; decline closes it without reporting anything.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptLegalDocumentsRequest;
import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the legal documents the customer has not accepted yet. Accept sends one acceptance for all
 * of them and lands on the SDK; decline closes the screen.
 */
public class LegalDocumentsActivity extends AbstractIngoActivity {

    LinearLayout list;
    Button accept, decline;

    @Override
    protected void gatherViews() {
        list = (LinearLayout) findViewById(R.id.activity_legal_documents_list);
        accept = (Button) findViewById(R.id.activity_legal_documents_accept);
        decline = (Button) findViewById(R.id.activity_legal_documents_decline);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_legal_documents);
        setActionBarTitle(getString(R.string.activity_legal_documents_title));

        final AcceptLegalDocumentsRequest request = new AcceptLegalDocumentsRequest();
        request.legalDocumentIds = new ArrayList<String>();
        // Requires a registered user session whose legal documents response is already set; both
        // are read here, not fetched.
        List<CustomerLegalDocumentsResponse.LegalDocument> documents = InstanceManager.getUserSession().getLegalDocumentsResponse().customerLegalDocumentSummaries;
        for (CustomerLegalDocumentsResponse.LegalDocument document : documents) {
            // Documents already accepted are neither shown nor sent; if all are accepted, the list
            // is empty and the request carries no ids.
            if (!document.isAccepted) {
                request.legalDocumentIds.add(document.legalDocumentId);
                TextView name = new TextView(this);
                name.setText(document.name);
                list.addView(name);
            }
        }

        // Inside the lambda, this is still the activity, so the callback receives the activity
        // directly.
        accept.setOnClickListener(v -> executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                IngoSdkManager.getInstance().ingoActivityResult(IngoSdkManager.LEGAL_DOCS_REQUEST, Activity.RESULT_OK);
                finish();
            }
        }, request));
        // Declining sends nothing and gives IngoSdkManager no result.
        decline.setOnClickListener(v -> finish());
    }
}
