/*
 * Unzips a country-specific archive bundled in the app's assets on a background thread. It asks
 * the callback to show a progress dialog before starting and passes the extractor's result string
 * to the callback's onComplete when done.
 */
package com.tordaria.ingosdk.android.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.ExtractZipFileAsyncTaskCallback;
import com.tordaria.ingosdk.android.util.ExtractZipFileUtil;
import com.tordaria.ingosdk.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * AsyncTask to extract the zip file from assets
 */
public final class ExtractZipFileAsyncTask extends AsyncTask<Object, String, String> {

    private final ExtractZipFileAsyncTaskCallback callback;
    private final String to;
    private final String country;
    private final boolean clean;

    public ExtractZipFileAsyncTask(String to, String country, boolean clean, ExtractZipFileAsyncTaskCallback callback) {
        this.to = to;
        this.country = country;
        this.clean = clean;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.safeShowProgressDialogForMessageStringResourceId(R.string.json_request_default);
    }

    /**
     * Opens the asset named after the country, so "us" gives "us.zip", and returns what the
     * extractor returns. An IOException is not rethrown but turned into its toString text, so
     * onComplete receives a string on both success and failure.
     */
    @Override
    protected String doInBackground(Object... params) {
        InputStream fileInputStream = null;
        try {
            fileInputStream = callback.getActivity().getAssets().open(country + ".zip");
            return ExtractZipFileUtil.extract(fileInputStream, to, country, clean);

        } catch (IOException e) {
            return e.toString();
        } finally {
            IOUtils.safeClose(fileInputStream);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onComplete(result);
    }
}
