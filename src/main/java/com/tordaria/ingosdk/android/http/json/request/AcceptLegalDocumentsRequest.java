/*
 * Sends the IDs of the legal documents the customer accepts; the reply is a plain status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

import java.util.List;

public class AcceptLegalDocumentsRequest extends BaseRequest {
    public List<String> legalDocumentIds;

    @Override
    public String getMethodName() {
        return "AcceptLegalDocuments";
    }
}
