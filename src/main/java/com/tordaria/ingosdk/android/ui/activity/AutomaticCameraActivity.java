/*
 * Runs a full-screen camera screen that captures one document photo of the type named by an intent
 * extra, saves its JPEG bytes through FilesUtil, and lets the user accept or retake it. Capture
 * runs in one of two modes held in cameraState: automatic detection through
 * DocumentDetectorManager, or manual, where the shutter asks the same manager to take a picture.
 * In both modes this activity is registered as the detection callback, and documentCapture handles
 * the result. initOnCreate reads the picture type, restores the stored flash and mode settings and
 * wires the buttons. onResume then builds a fresh detector view and starts the chosen mode while
 * isTakingPicture is set. Mode and flash choices are written back to AppPrefs as enum ordinals.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mms.exif.ExifInterface;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageProcessor;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageProcessorFactory;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.DocumentDetectorManager;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.ImageProcessorConfigurationBuilder;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AutomaticCameraActivity extends TransactionActivity implements DocumentDetectionCallback {

    /**
     * Values accepted in the picture-type intent extra read in initOnCreate; they select the
     * FilesUtil write in documentCapture and the cancel behaviour in getCancellingWhere.
     */
    public static final int PICTURE_FRONT_OF_CHECK = 0;
    public static final int PICTURE_BACK_OF_CHECK = 1;
    public static final int PICTURE_FRONT_OF_ID = 2;
    public static final int PICTURE_BACK_OF_ID = 3;
    public static final int PICTURE_VOID = 4;
    public static final int PICTURE_SELF = 5;
    private static final Logger logger = new Logger(AutomaticCameraActivity.class);
    /**
     * True while the camera should be live; documentCapture clears it and redo sets it again, so
     * onResume does not restart capture while a shot is under review.
     */
    private boolean isTakingPicture = true;
    private Context ctx;
    private Activity act;
    private ImageView cancel;
    private TextView use;
    private TextView redo;
    private ImageView image;
    private ImageView flashControl;
    private ImageView modeControl;
    private View shutter;
    private RelativeLayout header;
    private RelativeLayout footer;
    private Camera camera;
    /**
     * JPEG bytes of the latest capture; for a selfie these are replaced by the rotated, mirrored
     * re-encoding before being saved.
     */
    private byte[] cameraBytes;
    private int pictureType;
    /**
     * Decoded still shown after capture; it is recycled by redo or use, and set to null in the
     * selfie path once the rotated copy exists.
     */
    private Bitmap previewBitmap;
    /**
     * Guards the use button so a second tap cannot call setResult and finish again.
     */
    private boolean useClicked;
    private FrameLayout previewFrameLayout;

    /**
     * Only AUTO or MANUAL while a mode is running; OFF is set during the short gap while the mode
     * toggle switches between them.
     */
    private CameraState cameraState = CameraState.AUTO;
    private FlashState flashState = FlashState.AUTO;

    private DocumentDetectorManager documentDetectorManager;

    private ImageProcessor imageProcessor;

    @Override
    protected void applyBranding() {
        super.applyBranding();
    }

    @Override
    public void onStop() {
        // OFF state stops nothing here; passing false keeps cameraState, so onResume restarts the
        // same mode.
        super.onStop();
        if (cameraState == CameraState.AUTO)
            stopDetection(false);
        else if (cameraState == CameraState.MANUAL)
            stopCamera(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new detector view replaces whatever the frame held, so each resume starts from a
        // freshly built manager.
        documentDetectorManager = new DocumentDetectorManager(this);
        previewFrameLayout.removeAllViews();
        previewFrameLayout.addView(documentDetectorManager);
        // After a capture isTakingPicture is false, so returning to the screen keeps showing the
        // captured image instead of a live preview.
        if (isTakingPicture) {
            if (cameraState == CameraState.MANUAL)
                startCamera();
            else
                startDetection();
        }
    }

    private void startDetection() {
        // Persisting the ordinal (AUTO is 0) makes getStoredCameraState pick automatic mode on the
        // next launch.
        cameraState = CameraState.AUTO;
        AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
        documentDetectorManager.setDetectionCallback(this);
        try {
            // Any failure to start detection is only printed; the mode icon below is still
            // switched to the auto-on image.
            documentDetectorManager.startDetection(flashState, imageProcessor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable autoIcon = getResources().getDrawable(R.drawable.ic_auto_on);
        autoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        modeControl.setImageDrawable(autoIcon);
    }

    private void stopDetection(boolean fromUser) {
        // Only a user toggle marks the state OFF and stores it; lifecycle stops leave cameraState
        // unchanged for onResume.
        if (fromUser) {
            cameraState = CameraState.OFF;
            AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
        }

        // The manager may still be null if the activity stops before onResume ever created one.
        if (documentDetectorManager != null)
            documentDetectorManager.stopDetection();

        if (documentDetectorManager != null)
            documentDetectorManager.setDetectionCallback(null);

        System.gc();
    }

    private void startCamera() {
        // Stores MANUAL's ordinal 1, which getStoredCameraState maps back to MANUAL.
        cameraState = CameraState.MANUAL;
        AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
        documentDetectorManager.setDetectionCallback(this);
        documentDetectorManager.startCamera(flashState);
        shutter.setVisibility(View.VISIBLE);
        Drawable autoIcon = getResources().getDrawable(R.drawable.ic_auto_off);
        autoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        modeControl.setImageDrawable(autoIcon);
    }

    /**
     * Unlike stopDetection, this dereferences documentDetectorManager directly, so it expects
     * onResume to have run.
     */
    private void stopCamera(boolean fromUser) {
        if (fromUser) {
            cameraState = CameraState.OFF;
            AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
        }
        documentDetectorManager.setDetectionCallback(null);
        documentDetectorManager.stopCamera();
        shutter.setVisibility(View.INVISIBLE);
        System.gc();
    }

    /**
     * Handles a captured JPEG from either mode: stops the live source, decodes and shows the
     * still, fixes selfie orientation, saves the bytes for the current picture type, then swaps
     * the controls for use and redo on the UI thread.
     */
    @Override
    public void documentCapture(final byte[] jpegData) {
        // The mode decides which stop call applies; in manual mode the shutter is also removed so
        // no second shot can be requested during review.
        if (cameraState == CameraState.AUTO)
            documentDetectorManager.stopDetection();
        else {
            documentDetectorManager.stopCamera();
            shutter.setVisibility(View.GONE);
        }

        previewFrameLayout.setVisibility(View.INVISIBLE);

        cameraBytes = jpegData;

        // The decoded bitmap is dereferenced right away, so undecodable bytes would throw here.
        previewBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        logger.debug("Captured Bitmap Size w" + previewBitmap.getWidth() + " x h" + previewBitmap.getHeight());

        ExifInterface exifInterface = new ExifInterface();
        try {
            // A failed EXIF read is only logged; the orientation lookup below then leads to degree
            // 0 or the EXIF NULL log.
            exifInterface.readExif(cameraBytes);
        } catch (Exception e) {
            logger.error("IOException reading EXIF", e);
        }

        Integer exifRotation = exifInterface.getTagIntValue(ExifInterface.TAG_ORIENTATION);
        // map the EXIF orientation tag to a rotation in degrees
        int degree = 0;
        // Example: tag 6 gives 90 degrees; tags such as 1 or any other value leave degree at 0, so
        // the image is used as decoded.
        if (exifRotation != null) {
            if (exifRotation == 6) {
                degree = 90;
            } else if (exifRotation == 8) {
                degree = 270;
            } else if (exifRotation == 3) {
                degree = 180;
            }
            logger.debug("EXIF " + degree + " " + exifRotation);
        } else {
            logger.debug("EXIF NULL");
        }


        // Only selfies are re-oriented and re-encoded; other types keep the camera's original JPEG
        // bytes, with orientation left in their EXIF data.
        if (PICTURE_SELF == pictureType) {
            ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);

            // Rotates about the centre, then mirrors horizontally; a 4000 by 3000 capture with tag
            // 6 becomes a 3000 by 4000 mirrored bitmap.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
            matrix.postScale(-1, 1);
            Bitmap rotatedBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);

            previewBitmap.recycle();
            previewBitmap = null;

            ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(rotatedBitmap);

            // Re-encoding at quality 100 makes the saved selfie bytes match the rotated, mirrored
            // image on screen instead of the raw capture.
            if (!rotatedBitmap.isRecycled()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                cameraBytes = baos.toByteArray();
            }

        } else {
            ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);
        }


        // Every accepted type gets its result from the matching write.
        boolean success = false;
        // pictureType was validated in initOnCreate, which throws for unknown values, so one of
        // these cases always runs.
        findViewById(R.id.activity_camera_image).setVisibility(View.VISIBLE);
        switch (pictureType) {
            case PICTURE_FRONT_OF_CHECK:
                success = FilesUtil.writeFrontCheckBytes(this, cameraBytes);
                break;
            case PICTURE_BACK_OF_CHECK:
                success = FilesUtil.writeBackCheckBytes(this, cameraBytes);
                break;
            case PICTURE_FRONT_OF_ID:
                success = FilesUtil.writeFrontIdBytes(this, cameraBytes);
                break;
            case PICTURE_BACK_OF_ID:
                success = FilesUtil.writeBackIdBytes(this, cameraBytes);
                break;
            case PICTURE_VOID:
                success = FilesUtil.writeVoidBytes(this, cameraBytes);
                break;
            case PICTURE_SELF:
                success = FilesUtil.writeSelfieBytes(this, cameraBytes);
                break;
        }

        // Copied to a final local so the anonymous Runnable can read it.
        final boolean fsuccess = success;
        // runOnUiThread posts the work when called off the main thread and runs it at once when
        // already on it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                use.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                flashControl.setVisibility(View.GONE);
                modeControl.setVisibility(View.GONE);

                // On a failed write the dialog's follow-up action clicks redo, which restarts
                // capture so the user can try again.
                if (!fsuccess) {
                    ShowAttentionDialog.showAttentionDialog(AutomaticCameraActivity.this, AutomaticCameraActivity.class, "Could not save photo. Please check space available on the device", getString(R.string.dialog_attention_dismiss_action), new DismissDialogOnClickListener.FollowUpActionListener() {

                        @Override
                        public void onClick(View v) {
                            redo.performClick();

                        }
                    }, null, null);

                    logger.error("Error saving photo!!!");
                }
            }
        });

        logger.debug("onPictureTaken - jpeg");
        // Cleared last, after the file write and UI post, so onResume will not restart capture
        // while the still is under review.
        isTakingPicture = false;
    }

    /**
     * Any detection error ends the screen without setting a result; the toast uses the application
     * context so it can outlive this activity.
     */
    @Override
    public void detectionError(Exception e) {
        e.printStackTrace();
        finish();
        Toast.makeText(getApplicationContext(), "Detection Error!", Toast.LENGTH_LONG).show();
    }

    /**
     * Only the current manager is cleaned; onResume replaces the reference each time.
     */
    @Override
    protected void onDestroy() {
        if (documentDetectorManager != null)
            documentDetectorManager.clean();
        super.onDestroy();

    }

    /**
     * For KYC picture types back does nothing here, while the cancel button shows a confirmation
     * dialog for them instead.
     */
    @Override
    public void onBackPressed() {
        if (!"CANCEL_ON_KYC".equals(getCancellingWhere())) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Sets up the screen in order: image processor, layout, picture type, button listeners, then
     * stored flash and mode state. The view fields used below are assigned by gatherViews and must
     * be set before the listeners are attached.
     */
    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // If no factory is registered, imageProcessor stays null and isAutoCaptureEnabled returns
        // false, forcing manual mode below.
        ImageProcessorFactory imageProcessorFactory = (ImageProcessorFactory)
                InstanceManager.getInstance().retrieveInstance(ImageProcessorFactory.class);
        if (imageProcessorFactory != null) {
            imageProcessor = imageProcessorFactory.createImageProcessor(ImageProcessorConfigurationBuilder.getConfiguration(AppPrefs.getInstance().getA2iaLicense(), getFilesDir().getAbsolutePath() + File.separator + "parms" + File.separator));
        }

        ctx = this;
        act = this;

        // Long.parseLong throws NumberFormatException if the stored minimum-memory value is not a
        // plain integer string.
        long minMem = Long.parseLong(AppPrefs.getInstance().getMinMemoryForImageProcessing());
        long availMem = DeviceUtils.getFreeMemory(this);
        logger.debug("Min Mem: " + minMem + " avail mem: " + availMem);
        if (minMem > availMem) {
            logger.debug("Passed A2ia Mem Check");
        }

        // hide the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_automatic_camera);
        previewFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        findViewById(R.id.activity_camera_void_text).setVisibility(View.GONE);

        // A missing extra yields -1, which reaches the default case below and throws.
        pictureType = getIntent().getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1);

        switch (pictureType) {
            case PICTURE_FRONT_OF_CHECK:
            case PICTURE_BACK_OF_CHECK:
            case PICTURE_FRONT_OF_ID:
            case PICTURE_BACK_OF_ID:
                break;

            case PICTURE_SELF:
                break;

            case PICTURE_VOID:
                // The void text is sized at 58 times the display density; for example density 2.0
                // gives 116, passed to setTextSize as scaled pixels.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.activity_camera_void_text)).setTextSize(getResources().getDisplayMetrics().density * 58);
                        findViewById(R.id.activity_camera_void_text).setVisibility(View.VISIBLE);
                    }
                });

                break;

            default:
                throw new RuntimeException("Unknown Picture Type");
        }

        // KYC types ask for confirmation; every other type finishes at once with RESULT_CANCELED.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("CANCEL_ON_KYC".equals(getCancellingWhere())) {
                    showCancelDialog();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

        });

        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentDetectorManager.takePicture();
            }
        });

        // The new state is chosen and its icon shown first, then it is stored and applied to the
        // running camera.
        flashControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlashIconClicked();
                AppPrefs.getInstance().setFlashSetting(flashState.ordinal());
                documentDetectorManager.setFlashMode(flashState);
            }
        });

        // The OFF state has no case here, so a tap during the 20 ms switch gap does nothing.
        modeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (cameraState) {
                    case AUTO:
                        stopDetection(true);
                        // The new mode starts 20 ms later, posted through the use view onto the
                        // main thread; stopDetection(true) has already set cameraState to OFF for
                        // that gap.
                        use.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startCamera();
                            }
                        }, 20);
                        break;
                    case MANUAL:
                        stopCamera(true);
                        use.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDetection();
                            }
                        }, 20);

                        break;
                }
            }
        });

        // Restores the live preview: clears and recycles the still, shows flash and, when auto
        // capture is available, the mode toggle, hides use and redo, then restarts the mode stored
        // in cameraState.
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InstanceManager.getGoogleAnalyticsHelper().retakeCheckImage(AutomaticCameraActivity.this);
                } catch (Exception e) {
                    logger.error("Error reporting event");
                }

                previewFrameLayout.setVisibility(View.VISIBLE);

                ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(null);
                // The selfie path already recycled and nulled previewBitmap, and use may have
                // recycled it, hence both checks.
                if (previewBitmap != null) {
                    if (!previewBitmap.isRecycled())
                        previewBitmap.recycle();
                }
                previewBitmap = null;

                flashControl.setVisibility(View.VISIBLE);
                if (isAutoCaptureEnabled()) {
                    modeControl.setVisibility(View.VISIBLE);
                } else {
                    modeControl.setVisibility(View.GONE);
                }

                redo.setVisibility(View.INVISIBLE);
                use.setVisibility(View.INVISIBLE);

                System.gc();

                // Set before starting so an onResume during the restart also resumes capture.
                isTakingPicture = true;
                if (cameraState == CameraState.AUTO) {
                    startDetection();
                } else {
                    startCamera();
                }
            }
        });


        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a valid session; the first accepted tap flips useClicked, so later taps
                // are ignored.
                if (!useClicked && isSessionValid()) {
                    useClicked = !useClicked;

                    if (previewBitmap != null)
                        previewBitmap.recycle();

                    // The saved file was written in documentCapture; RESULT_OK only tells the
                    // caller to read it.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });


        // The icon shows the restored flash state; onFlashIconClicked later cycles from this same
        // value.
        flashState = getStoredFlashState();
        switch (flashState) {
            case OFF:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
                break;

            case ON:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
                break;

            case AUTO:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
                break;
        }

        cameraState = getStoredCameraState();
        // Manual mode is forced and the toggle hidden when auto capture is unavailable or free
        // memory is below the stored minimum; for example a minimum of 200 against 150 free forces
        // manual.
        if (!isAutoCaptureEnabled() || Long.parseLong(AppPrefs.getInstance().getMinMemoryForImageProcessing()) > DeviceUtils.getFreeMemory(this)) {
            modeControl.setVisibility(View.GONE);
            cameraState = CameraState.MANUAL;
            AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
        }

        // The header fades from black at the top to transparent, and the footer from black at the
        // bottom to transparent.
        header.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.TRANSPARENT, Color.BLACK}));
        footer.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.BLACK}));

    }

    /**
     * True only when the stored flag equals "true" ignoring case, an image processor exists, and
     * it reports auto detection support.
     */
    private boolean isAutoCaptureEnabled() {
        return !AppPrefs.getInstance().getIsA2iaAutoCaptureEnabled().equalsIgnoreCase("true") ? false : imageProcessor != null ? imageProcessor.isAutoDetectionSupported() : false;
    }

    /**
     * Any stored value other than MANUAL's ordinal 1, including OFF's 2 or an unset default,
     * restores automatic mode.
     */
    private CameraState getStoredCameraState() {
        int storedValue = AppPrefs.getInstance().getAutoCaptureSetting();
        return storedValue == CameraState.MANUAL.ordinal() ? CameraState.MANUAL : CameraState.AUTO;
    }

    /**
     * Cycles OFF to ON to AUTO and back to OFF, showing the icon of the new state; the caller
     * stores and applies it.
     */
    private void onFlashIconClicked() {
        switch (flashState) {
            case OFF:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
                flashState = FlashState.ON;
                break;

            case ON:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
                flashState = FlashState.AUTO;
                break;

            case AUTO:
                flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
                flashState = FlashState.OFF;
                break;
        }
    }

    /**
     * Ordinals are AUTO 0, ON 1, OFF 2; unrecognised stored values fall back to AUTO.
     */
    public FlashState getStoredFlashState() {
        int storedValue = AppPrefs.getInstance().getFlashSetting();
        if (storedValue == FlashState.OFF.ordinal()) {
            return FlashState.OFF;
        } else if (storedValue == FlashState.ON.ordinal()) {
            return FlashState.ON;
        } else {
            return FlashState.AUTO;
        }
    }

    private boolean isPortrait() {
        return getIntent().getIntExtra("com.tordaria.ingosdk.android.extra.orientation", 0) != 0;
    }

    @Override
    protected void gatherViews() {
        cancel = (ImageView) findViewById(R.id.activity_camera_cancel);
        use = (TextView) findViewById(R.id.activity_camera_use);
        redo = (TextView) findViewById(R.id.activity_camera_redo);
        image = (ImageView) findViewById(R.id.activity_camera_image);
        flashControl = (ImageView) findViewById(R.id.activity_camera_flash);
        modeControl = (ImageView) findViewById(R.id.activity_camera_mode);
        shutter = findViewById(R.id.activity_camera_shutter);
        header = (RelativeLayout) findViewById(R.id.activity_camera_header);
        footer = (RelativeLayout) findViewById(R.id.activity_camera_footer);

    }

    /**
     * ID and selfie captures count as KYC, void captures as franking, and check captures default
     * to before-check.
     */
    @Override
    public String getCancellingWhere() {
        switch (pictureType) {
            case PICTURE_BACK_OF_ID:
            case PICTURE_FRONT_OF_ID:
            case PICTURE_SELF:
                return "CANCEL_ON_KYC";
            case PICTURE_VOID:
                return "CANCEL_ON_FRANKING";
        }
        return "CANCEL_BEFORE_CHECK";
    }

    /**
     * Persisted by ordinal in AppPrefs, so reordering constants would change what stored settings
     * restore.
     */
    public enum CameraState {
        AUTO, MANUAL, OFF
    }

    /**
     * Its ordinals differ from CameraState's, so the two stored settings must not be compared with
     * each other's constants.
     */
    public enum FlashState {
        AUTO, ON, OFF
    }

}
