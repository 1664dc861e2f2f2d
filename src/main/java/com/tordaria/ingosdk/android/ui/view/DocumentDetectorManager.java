package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tordaria.ingosdk.android.ingo_image_processor.ImageProcessor;
import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity.FlashState;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview with two ways to capture: manual (startCamera, then takePicture) and auto
 * (startDetection, which takes the picture once the ImageProcessor detects a document in a
 * preview frame). Pictures and errors go to the DocumentDetectionCallback.
 */
public class DocumentDetectorManager extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView preview;
    private Camera camera;
    private boolean surfaceReady;
    private boolean takingPicture;
    private DocumentDetectionCallback detectionCallback;

    public DocumentDetectorManager(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDetectionCallback(DocumentDetectionCallback callback) {
        detectionCallback = callback;
    }

    /**
     * Opens the camera and starts its preview. Until the surface exists the preview runs without
     * a display; surfaceCreated attaches it.
     */
    public void startCamera(FlashState flashState) {
        try {
            if (camera == null)
                camera = Camera.open();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                camera.setDisplayOrientation(90);
            setFlashMode(flashState);
            camera.setPreviewDisplay(surfaceReady ? preview.getHolder() : null);
            camera.startPreview();
            takingPicture = false;
        } catch (Exception e) {
            reportError(e);
        }
    }

    /** Takes a still JPEG for the callback's documentCapture; ignored while one is being taken. */
    public void takePicture() {
        if (camera == null || takingPicture)
            return;
        takingPicture = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    if (detectionCallback != null)
                        detectionCallback.documentCapture(data);
                }
            });
        } catch (RuntimeException e) {
            reportError(e);
        }
    }

    /** Starts the camera and hands each NV21 preview frame to the processor; a detection takes the picture. */
    public void startDetection(FlashState flashState, final ImageProcessor imageProcessor) {
        startCamera(flashState);
        if (camera == null)
            return;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                if (imageProcessor.isDocumentDetected(data, size.width, size.height)) {
                    c.setPreviewCallback(null);
                    takePicture();
                }
            }
        });
    }

    /**
     * Ends auto capture: removes the frame callback and releases the camera, since the activity
     * stops auto mode with this call alone (onStop, mode switch, capture).
     */
    public void stopDetection() {
        if (camera != null)
            camera.setPreviewCallback(null);
        stopCamera();
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Maps the flash state to the camera's flash mode when the camera supports it. */
    public void setFlashMode(FlashState flashState) {
        if (camera == null)
            return;
        String mode = flashState == FlashState.ON ? Camera.Parameters.FLASH_MODE_ON
                : flashState == FlashState.OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** Releases the camera and drops the callback. */
    public void clean() {
        stopDetection();
        detectionCallback = null;
    }

    private void reportError(Exception e) {
        if (detectionCallback != null)
            detectionCallback.detectionError(e);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
