/*
 * Variant of the API call task that targets a caller-supplied full URL and may send either a JSON
 * POST with a body or a bodiless GET. Session headers, offline handling, optional locking and the
 * callback flow follow the same pattern as the base-URL task. After the response is read, an
 * optional status handler may substitute its own result for the deserialized body. A blank body is
 * replaced by the HTTP reason phrase before deserializing, and socket errors are reported with a
 * different code from other failures.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

/**
 * Asynchronous task to perform network calls
 */
public class CustomApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	/**
	 * A separate lock from ApiCallAsyncTask's, so blocking tasks of this class serialize only with
	 * each other, not with blocking tasks of that class.
	 */
	protected static final Object LOCK = new Object();

	/**
	 * Lets a caller map an HTTP status code to a ready response; returning null means the body is
	 * deserialized as usual.
	 */
	public static interface HttpStatusHandler {
		public MobileStatusResponse handleHttpStatus(int status);
	}

	protected HttpStatusHandler handler;

	/**
	 * The field is not final and is read in the background step, so set it before calling execute.
	 */
	public void setHttpStatusHandler(HttpStatusHandler handler) {
		this.handler = handler;
	}

	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	protected final String url;
	protected final boolean post;

	/**
	 * Defaults to showing the dialog and not blocking; post chooses POST with a body over GET.
	 */
	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url,  boolean post) {
		this(callback, baseRequest, url, true, post);
	}

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog, boolean post) {
	    this(callback, baseRequest, url, showDialog, false, post);
	}

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog, boolean blocking, boolean post) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
		this.url = url;
		this.post = post;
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
		if (!blocking) {
			return doCall();
		} else {
			synchronized (LOCK) {
				return doCall();
			}
		}
	}

	private MobileStatusResponse doCall() {
		if (!DeviceUtils.isEmulator() && !NetworkUtil.isConnected(callback.getActivity())) {
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorCode = -1338;
			response.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
			return response;
		}

		try {
			URL url = new URL(this.url);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setReadTimeout(70000);
			connection.setConnectTimeout(70000);
			connection.setRequestMethod(post ? "POST" : "GET");
			// Only a body is streamed: a streaming GET fails on connections that then demand output.
			if (post) {
				connection.setChunkedStreamingMode(1024);
			}
			connection.setDoInput(true);
			// Output is enabled only for POST, so a GET stays a bodiless request.
			connection.setDoOutput(post);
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

			// GET requests skip writing entirely, so for them the request object only supplies the
			// response class.
			if (post) {
				writeDataForRequestObject(connection, this.baseRequest);
			}

            IngoAsyncTaskUtils clientUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
			String rawJsonResult = clientUtils.getServerResponse(connection, this.baseRequest);
			
			// When the server sends no body, the status line's message, such as "Not Found" for a
			// 404, is deserialized instead.
			if (connection != null && (rawJsonResult == null || rawJsonResult.length() < 1)) {
				rawJsonResult = connection.getResponseMessage();
			}

			// getResponseCode is queried only when a handler is set, and a non-null answer from it
			// bypasses deserialization entirely.
			if (handler != null) {
				MobileStatusResponse response = handler.handleHttpStatus(connection.getResponseCode());
				if (response != null) {
					return response;
				}
			}

			//Generate an object based on the JSON response
			JsonDeserializer deserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
			return deserializer.deserializeJsonIntoType(rawJsonResult, this.baseRequest.getResponseClass());
		} catch (SocketException e) {
			logger.error("Encountered Socket Exception while trying to execute request: " + e.toString(), e);
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorCode = -1338;
			response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return response;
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
	 * Overridable hook for writing the POST body, delegating by default to the registered
	 * IngoAsyncTaskUtils.
	 */
	protected void writeDataForRequestObject(HttpURLConnection connection, Object requestObject) throws IOException {
        IngoAsyncTaskUtils clientUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
        clientUtils.writeDataForRequestObject(connection, requestObject);
    }
}
