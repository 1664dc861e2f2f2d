package com.tordaria.ingosdk.android.http.json.response.base;

/**
 * Carried by every response: errorCode 0 means success, anything else is an error described by
 * errorMessage.
 */
public class MobileStatusResponse {
    public int errorCode;
    public String errorMessage;
}
