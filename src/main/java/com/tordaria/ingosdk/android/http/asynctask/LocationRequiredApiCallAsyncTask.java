/*
 * Runs before the inherited send, on the worker thread. It reads LocationService's last location
 * and copies its coordinates into the AuthenticateCustomerRequest held as baseRequest. It then
 * defers to ApiCallAsyncTask.doInBackground. When no fix exists yet, it returns a locally built
 * response instead, which reaches the callback like a server error.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.location.Location;

import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.service.LocationService;

/**
 * Sends the request with the device's last known location. Without a location nothing is sent
 * and the callback gets a LOCATION_ERROR_CODE response, which it offers to retry.
 */
public class LocationRequiredApiCallAsyncTask extends ApiCallAsyncTask {
    /**
     * Being nonzero, it sends the response down BaseApiCallAsyncTaskCallback's onFailure path,
     * where LocationRequiredApiCallAsyncTaskCallback matches this value to offer the retry.
     */
    public static final int LOCATION_ERROR_CODE = -1339;

    public LocationRequiredApiCallAsyncTask(LocationRequiredApiCallAsyncTaskCallback callback, AuthenticateCustomerRequest request) {
        super(callback, request);
    }

    @Override
    protected MobileStatusResponse doInBackground(Object... params) {
        Location location = LocationService.getLastLocation();
        if (location == null) {
            MobileStatusResponse response = new MobileStatusResponse();
            response.errorCode = LOCATION_ERROR_CODE;
            // Becomes the text of the attention dialog that the callback shows.
            response.errorMessage = "Your location could not be determined yet. Please make sure location services are on and try again.";
            return response;
        }
        // The constructor accepts only AuthenticateCustomerRequest, so this cast holds; the
        // coordinates must be set before super serializes the body.
        AuthenticateCustomerRequest request = (AuthenticateCustomerRequest) baseRequest;
        request.latitude = location.getLatitude();
        request.longitude = location.getLongitude();
        return super.doInBackground(params);
    }
}
