package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * The server may also send the customer's cards; the client only needs the call to succeed.
 */
public class MobileCardResponse extends MobileStatusResponse {
}
