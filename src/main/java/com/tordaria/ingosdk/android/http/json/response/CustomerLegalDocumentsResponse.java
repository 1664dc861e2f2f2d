/*
 * Lists the customer's legal documents, each with an accepted flag. The legalDocumentId values are
 * the kind AcceptLegalDocumentsRequest sends in legalDocumentIds.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class CustomerLegalDocumentsResponse extends MobileStatusResponse {
    public List<LegalDocument> customerLegalDocumentSummaries;

    public static class LegalDocument {
        public String legalDocumentId;
        public String name;
        public boolean isAccepted;
    }
}
