/*
 * The customer's transactions, each a TransactionData as in ReviewStatusResponse; it is the reply
 * to GetTransactionHistoryRequest.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class TransactionHistoryResponse extends MobileStatusResponse {
    public List<TransactionData> transactions;
}
