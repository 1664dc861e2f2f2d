/*
 * Customer part of MobileAuthResponse; only the customer identifier is mapped from the JSON.
 */
package com.tordaria.ingosdk.android.http.json.model;

public class CustomerInfo {
    public String customerId;
}
