/*
 * Sends a request object as a JSON POST to the configured server on a background thread and hands
 * the decoded response to a callback on the UI thread. The URL is the server base plus the
 * request's method name. Shared collaborators such as the session, build configs, transport helper
 * and deserializer come from the InstanceManager registry. Failures are not thrown but returned as
 * a MobileStatusResponse carrying an error code and message, and tasks built as blocking run one
 * at a time through a class-wide lock.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous task to perform network calls
 */
public class ApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	/**
	 * Static, so it is shared by every blocking ApiCallAsyncTask and subclass in the process;
	 * non-blocking tasks ignore it.
	 */
	protected static final Object LOCK = new Object();

	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	
	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest) {
	    this(callback, baseRequest, true);
	}

    /**
     * Shows or hides the dialog as asked but never blocks; the two-argument constructor also shows
     * the dialog.
     */
    public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog) {
        this(callback, baseRequest, showDialog, false);
    }

	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog, boolean blocking) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showDialog) {
			callback.safeShowProgressDialogForBaseRequest(this.baseRequest);
		}
	}
	
	@Override
	protected MobileStatusResponse doInBackground(Object... params) {
		// Blocking tasks wait for LOCK, so at most one blocking call is in flight at a time while
		// non-blocking calls run freely alongside.
		if (!blocking) {
			return doCall();
		} else {
			synchronized (LOCK) {
				return doCall();
			}
		}
	}

	private MobileStatusResponse doCall() {
		// The connectivity check is skipped on emulators. On a real device with no connection, no
		// request is attempted and errorCode -1338 with the network-disabled message is returned
		// instead.
		if (!DeviceUtils.isEmulator() && !NetworkUtil.isConnected(callback.getActivity())) {
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorCode = -1338;
			response.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
			return response;
		}

		try {
			IngoBuildConfigs buildConfigs = (IngoBuildConfigs) InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class);
			// Plain concatenation with no separator added, so the base URL must already end where
			// the method name should begin.
			String serverURL = buildConfigs.getServerURL() + this.baseRequest.getMethodName();
			URL url = new URL(serverURL);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// Both timeouts are in milliseconds, so connecting and each read may take up to 70
			// seconds.
			connection.setReadTimeout(70000);
			connection.setConnectTimeout(70000);
			connection.setRequestMethod("POST");
			// Streams the body in 1024-byte chunks so its length need not be known before writing.
			connection.setChunkedStreamingMode(1024);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", "application/json");
			//Attach session id of service to httpconnection
			UserSession sess = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
			if(sess.getSessionID()!=null){
				connection.addRequestProperty("SessionId", sess.getSessionID());
			}
			//Add iovation black box if we have it
			if (sess.getIovationBlackBox() != null) {
				connection.addRequestProperty("IovationBlackBox", sess.getIovationBlackBox());
			}

			// The body has to be written before the response is read, because reading the response
			// ends the connection's request phase.
			writeDataForRequestObject(connection, this.baseRequest);

            IngoAsyncTaskUtils clientUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
			String rawJsonResult = clientUtils.getServerResponse(connection, this.baseRequest);

			//Generate an object based on the JSON response
			JsonDeserializer deserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
			return deserializer.deserializeJsonIntoType(rawJsonResult, this.baseRequest.getResponseClass());
		} catch (Exception e) {
            logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorCode = -1;
			response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return response;
		}
	}
	
	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		this.callback.onComplete(response);
	}

	/**
	 * Protected so subclasses can change how the body is written; this version delegates to the
	 * registered IngoAsyncTaskUtils.
	 */
	protected void writeDataForRequestObject(HttpURLConnection connection, Object requestObject) throws IOException {
        IngoAsyncTaskUtils clientUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
        clientUtils.writeDataForRequestObject(connection, requestObject);
    }
}
