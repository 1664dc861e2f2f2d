/*
 * Turns raw captured image bytes into a bitmap, writes it as a JPEG to a named photo file off the
 * main thread and registers that file with the device gallery. A progress dialog is requested
 * through the callback before the work starts. The callback's onComplete receives TRUE only when
 * every step ran without an IOException.
 */
package com.tordaria.ingosdk.android.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.SavePictureAsyncTaskCallback;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.ImageUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * AsyncTask to save the taken picture to the device
 */
public final class SavePictureAsyncTask extends AsyncTask<Object, Object, Boolean> {

    private static final Logger logger = new Logger(SavePictureAsyncTask.class);
    /**
     * Held weakly so a pending save does not keep the context from being collected; get() may
     * therefore return null by the time the gallery step runs.
     */
    private final WeakReference<Context> contextReference;
    private final SavePictureAsyncTaskCallback callback;
    private final byte[] capturedImageRawBytes;
    private final String apiFriendlyImageFileName;

    public SavePictureAsyncTask(Context context, byte[] capturedImageRawBytes, String apiFriendlyImageFileName, SavePictureAsyncTaskCallback callback) {
        this.contextReference = new WeakReference<>(context);
        this.capturedImageRawBytes = capturedImageRawBytes;
        this.apiFriendlyImageFileName = apiFriendlyImageFileName;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.safeShowProgressDialogForMessageStringResourceId(R.string.take_pictures_saving_message);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        FileOutputStream fileOutputStream = null;

        try {
            Bitmap bitmap = ImageUtils.createAPIFriendlyBitmapFromByteArray(this.capturedImageRawBytes);
            File file = ImageUtils.getPhotoFile(this.apiFriendlyImageFileName);

            fileOutputStream = new FileOutputStream(file);

            // Write the bitmap to the file as JPEG at maximum quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // The pixels are no longer needed once compress has written them, so the bitmap's
            // memory is released before the slower file and gallery steps.
            bitmap.recycle();

            IOUtils.safeFlush(fileOutputStream);

            // Runs after the flush so the gallery is told about the file only once its bytes have
            // been pushed out of the stream.
            ImageUtils.addImageToGallery(this.contextReference.get(), Uri.fromFile(file));
            return Boolean.TRUE;
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return Boolean.FALSE;
        } finally {
            // Closed in finally so the stream is released on both the success path and the
            // IOException path.
            IOUtils.safeClose(fileOutputStream);
        }
    }

    @Override
    protected void onPostExecute(Boolean wasSuccess) {
        super.onPostExecute(wasSuccess);
        callback.onComplete(wasSuccess);
    }
}
