package com.sysalor.quickart.ui.activity.edit;

import com.sysalor.quickart.util.ActivityExtKt;

import ads.sdk.core.AdListener;

/**
 * The photo editor's interstitial (shown as the editor opens): once it closes, the editor's banner
 * container is set again for the user's VIP state, which a purchase from the ad may have changed.
 */
public class EditPhotoInterstitialAdListener implements AdListener {
    public final EditPhotoMainActivity activity;

    public EditPhotoInterstitialAdListener(EditPhotoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClose() {
        if (!activity.isFinishing() && activity.mBinding != null) {
            ActivityExtKt.updateAdLayout(activity.mBinding.flAdContent);
        }
    }
}
