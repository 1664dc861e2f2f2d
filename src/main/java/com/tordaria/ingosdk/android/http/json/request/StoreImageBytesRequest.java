/*
 * Body of an image upload. StoreImageBytesApiCallAsyncTask fills the metadata at construction, and
 * fills imageBytes only on the worker thread just before sending.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public class StoreImageBytesRequest extends BaseRequest {
    public String transactionId;
    public int imageType;
    public boolean isColor;
    public boolean isVoid;
    /**
     * Base64 of the image file.
     */
    public String imageBytes;

    @Override
    public String getMethodName() {
        return "StoreImageBytes";
    }
}
