package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class ImageUtils {

    /**
     * Longest side, in pixels, of a picture sent to the API.
     */
    private static final int MAX_API_IMAGE_SIDE = 1600;

    /**
     * Decodes the captured JPEG, scaled down so that its longest side is at most 1600 pixels.
     */
    public static Bitmap createAPIFriendlyBitmapFromByteArray(byte[] bytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("The picture data is not an image");
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_API_IMAGE_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_API_IMAGE_SIDE / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * The file of that name in the device's public Pictures folder (created if missing).
     */
    public static File getPhotoFile(String fileName) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /**
     * Asks the media scanner to add the picture to the gallery; does nothing without a context.
     */
    public static void addImageToGallery(Context context, Uri imageUri) {
        if (context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
        }
    }
}
