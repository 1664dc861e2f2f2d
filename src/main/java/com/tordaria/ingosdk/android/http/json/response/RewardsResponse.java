/*
 * Keeps campaign rewards untyped, as a List of Object, so no reward field is mapped.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class RewardsResponse extends MobileStatusResponse {
    public List<Object> campaignRewards;
}
