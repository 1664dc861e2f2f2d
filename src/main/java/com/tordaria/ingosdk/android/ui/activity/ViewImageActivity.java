/*
 * Displays a zoomable full-screen image decoded from bytes passed in the intent, and finishes at
 * once when no bytes are given.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.TouchImageView;

public class ViewImageActivity extends AbstractIngoActivity {

    TouchImageView imageView;

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_image);

        byte[] frontImage = getIntent().getByteArrayExtra("com.tordaria.ingosdk.android.extra.transaction.data");
        // Action bar is hidden so the image fills the screen.
        getSupportActionBar().hide();

        if (frontImage != null) {
            // If the bytes are not a decodable image, decodeByteArray returns null and no bitmap
            // is shown.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(frontImage, 0, frontImage.length));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            finish();
        }
    }

    @Override
    protected void gatherViews() {
        imageView = (TouchImageView) findViewById(R.id.activity_view_image);
    }
}
