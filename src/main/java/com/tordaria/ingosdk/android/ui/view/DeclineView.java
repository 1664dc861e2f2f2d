package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View class a partner may pass to initIngoSdk for the decline screen; only its class is kept.
 */
public class DeclineView extends View {

    public DeclineView(Context context) {
        super(context);
    }

    public DeclineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
