/*
 * Builds the voided-check preview entirely in code as three full-size layers stacked in a
 * FrameLayout. From bottom to top they are the image, a translucent white cover, and a centred
 * column holding a camera icon, a spinner and a text. A gray border is drawn as the background.
 * The public methods only toggle visibility or set content, and nothing resets them, so callers
 * drive each state change.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordaria.ingosdk.android.util.FilesUtil;

/**
 * Preview of the voided check: the captured void image under a translucent cover, with a camera
 * hint, a progress spinner and a text over it, inside a border.
 */
public class CheckPreviewView extends FrameLayout {

    /**
     * Bottom layer; loadVoidImage fills it.
     */
    private final ImageView image;
    /**
     * Middle layer; it stays hidden until showTranslucentView is called.
     */
    private final View translucentView;
    private final ImageView camera;
    private final ProgressBar progress;
    /**
     * Top text; setText also makes it visible again after hideTextAndCamera.
     */
    private final TextView text;

    public CheckPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        translucentView = new View(context);
        // Alpha 0xB3 (179 of 255, about 70%) over white leaves the check faintly visible beneath
        // the text.
        translucentView.setBackgroundColor(0xB3FFFFFF);
        translucentView.setVisibility(GONE);
        addView(translucentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The column fills the frame and centres its children, so the icon, spinner and text sit
        // as a group over the middle of the image.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        camera = new ImageView(context);
        camera.setImageResource(android.R.drawable.ic_menu_camera);
        column.addView(camera);
        progress = new ProgressBar(context);
        // The spinner starts hidden; showProgress reveals it.
        progress.setVisibility(GONE);
        column.addView(progress);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        column.addView(text);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable border = new GradientDrawable();
        // The 2 dp stroke is converted to pixels and truncated: a density of 2.75 gives 5.5, so 5
        // px.
        border.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GRAY);
        setBackground(border);
    }

    /** Shows the void image that FilesUtil.writeVoidBytes wrote. */
    public void loadVoidImage() {
        // The file is read fresh on each call, so a newly written void image shows on the next
        // call.
        image.setImageBitmap(BitmapFactory.decodeFile(FilesUtil.getVoidFile(getContext()).getAbsolutePath()));
    }

    public void setText(String value) {
        text.setText(value);
        // Only the text comes back here; the camera icon stays hidden once hideTextAndCamera has
        // run.
        text.setVisibility(VISIBLE);
    }

    public void showProgress() {
        // Shows only the spinner; the cover is separate and needs showTranslucentView.
        progress.setVisibility(VISIBLE);
    }

    /** Hides the spinner; true also lifts the translucent cover, false keeps it under the text. */
    public void hideProgress(boolean hideTranslucentView) {
        progress.setVisibility(GONE);
        if (hideTranslucentView)
            hideTranslucentView();
    }

    public void showTranslucentView() {
        translucentView.setVisibility(VISIBLE);
    }

    public void hideTranslucentView() {
        translucentView.setVisibility(GONE);
    }

    /**
     * Hides both at once; only setText can undo the text part.
     */
    public void hideTextAndCamera() {
        text.setVisibility(GONE);
        camera.setVisibility(GONE);
    }

    public void hideRootBorder() {
        // Drops the gray border; nothing in this class puts it back.
        setBackground(null);
    }
}
