package com.tordaria.ingosdk.android.ingo_image_processor_video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity;
import com.tordaria.ingosdk.android.ui.view.DocumentDetectorManager;

import java.io.ByteArrayOutputStream;

/**
 * Capture screen of IngoVideoImageCaptureExperience: a camera preview that captures by itself when
 * the frame rule detects a document, or when the capture button is tapped. Returns RESULT_OK with
 * the JPEG bytes under the experience's picture data key.
 */
public class VideoCaptureActivity extends Activity implements DocumentDetectionCallback {

    /** Intent extras pass through a binder buffer of about 1 MB, so larger pictures are shrunk to this side. */
    private static final int MAX_SIDE = 1600;

    private DocumentDetectorManager detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        detector = new DocumentDetectorManager(this);
        root.addView(detector);
        ImageButton capture = new ImageButton(this);
        capture.setImageResource(android.R.drawable.ic_menu_camera);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detector.takePicture();
            }
        });
        root.addView(capture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        detector.setDetectionCallback(this);
        detector.startDetection(AutomaticCameraActivity.FlashState.AUTO, new IngoVideoImageCaptureExperience.FrameRuleProcessor());
    }

    @Override
    protected void onPause() {
        detector.stopDetection();
        super.onPause();
    }

    @Override
    public void documentCapture(byte[] jpegData) {
        detector.clean();
        setResult(RESULT_OK, new Intent().putExtra(IngoVideoImageCaptureExperience.PICTURE_DATA_KEY, shrink(jpegData)));
        finish();
    }

    @Override
    public void detectionError(Exception e) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Returns the JPEG as it is when its longer side fits MAX_SIDE, else re-encoded at a power-of-two fraction. */
    private static byte[] shrink(byte[] jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
            sample *= 2;
        if (sample == 1)
            return jpeg;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
