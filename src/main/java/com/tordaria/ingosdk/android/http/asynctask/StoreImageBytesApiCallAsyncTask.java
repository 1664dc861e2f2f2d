/*
 * At construction it copies the StoreImageBytesInfo fields into a new StoreImageBytesRequest and
 * keeps only the File. doInBackground reads the whole file and stores it as unwrapped Base64 in
 * imageBytes, then hands over to the inherited send. A read failure returns a locally built error
 * response carrying the build's network-issue message, so the callback reports it through
 * onFailure like a failed call.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.util.Base64;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.StoreImageBytesRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Uploads an image file for a transaction. The file is read on the worker thread, just before the
 * request is sent.
 */
public class StoreImageBytesApiCallAsyncTask extends ApiCallAsyncTask {
    private static final Logger logger = new Logger(StoreImageBytesApiCallAsyncTask.class);

    /**
     * Caller-filled parameters: transactionId, imageType and the flags go straight into the
     * request body, while imageFile is read later in doInBackground.
     */
    public static class StoreImageBytesInfo {
        public boolean isVoid;
        public File imageFile;
        public boolean isColor;
        public int imageType;
        public String transactionId;
    }

    private final File imageFile;

    public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo info, boolean showDialog) {
        super(callback, new StoreImageBytesRequest(), showDialog);
        StoreImageBytesRequest request = (StoreImageBytesRequest) baseRequest;
        request.transactionId = info.transactionId;
        request.imageType = info.imageType;
        request.isColor = info.isColor;
        request.isVoid = info.isVoid;
        this.imageFile = info.imageFile;
    }

    @Override
    protected MobileStatusResponse doInBackground(Object... params) {
        try (RandomAccessFile file = new RandomAccessFile(imageFile, "r")) {
            // Sized from the file length so that readFully fills the array exactly; readFully
            // throws EOFException, an IOException, if the file is shorter by then.
            byte[] bytes = new byte[(int) file.length()];
            // The bytes are then encoded with NO_WRAP, which leaves out line breaks, so the Base64
            // text is a single JSON string value.
            file.readFully(bytes);
            ((StoreImageBytesRequest) baseRequest).imageBytes = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            // Reported like any other failure of the call.
            logger.error("Couldn't read the image file: " + e.toString(), e);
            MobileStatusResponse response = new MobileStatusResponse();
            // Uses the same -1 and message that BaseApiCallAsyncTaskCallback builds for an empty
            // response, so the two failures look alike to the callback.
            response.errorCode = -1;
            response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
            return response;
        }
        return super.doInBackground(params);
    }
}
