/*
 * An AppCompatButton with only the two-argument constructor, so it is meant to be inflated from
 * XML layouts.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The SDK's button.
 */
public class IngoButton extends AppCompatButton {

    public IngoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
