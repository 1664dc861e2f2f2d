/*
 * Holds at most one transaction id in a static slot: startTransaction replaces whatever was there,
 * and reset empties it.
 */
package com.tordaria.ingosdk.android.manager;

/**
 * The transaction in progress: getInstance() is null until startTransaction and after reset.
 */
public final class TransactionManager {

    private static TransactionManager instance;
    private final String transactionId;

    private TransactionManager(String transactionId) {
        this.transactionId = transactionId;
    }

    public static TransactionManager getInstance() {
        return instance;
    }

    public static void startTransaction(String transactionId) {
        // The previous transaction is dropped, not merged; HistoryActivity calls this before
        // opening the franking screen.
        instance = new TransactionManager(transactionId);
    }

    public static void reset() {
        instance = null;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
