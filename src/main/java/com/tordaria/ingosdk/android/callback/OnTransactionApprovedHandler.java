package com.tordaria.ingosdk.android.callback;

/**
 * Told once when a transaction has been approved.
 */
public interface OnTransactionApprovedHandler {
    void onApproved(long transactionId, String description, int serviceId, String expectedFundsDelayMessage, boolean requireImageCapture);
}
