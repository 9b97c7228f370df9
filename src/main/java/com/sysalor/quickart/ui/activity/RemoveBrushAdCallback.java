package com.sysalor.quickart.ui.activity;

import ads.sdk.core.AdListener;

/** The remove brush screen's start interstitial: when it closes the screen is simply back. */
public class RemoveBrushAdCallback implements AdListener {
    public final RemoveBrushActivity activity;

    public RemoveBrushAdCallback(RemoveBrushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClose() {
    }
}
