package com.tordaria.ingosdk.android.http.json.model;

/**
 * A transaction as the server reports it. Franking awaits at processingStatus 1014 (1016 asks for
 * a retake); mobileTransactionTypeId is 100 or 200.
 */
public class TransactionData {
    public String transactionId;
    public String description;
    /**
     * May be null.
     */
    public String amount;
    public int mobileTransactionTypeId;
    public int processingStatus;
    public int loadStatus;
    public String statusDescription;
    public String expectedFundsDelayMessage;
    public boolean requireImageCapture;
}
