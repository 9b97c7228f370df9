package com.sysalor.quickart.ui.activity.edit;

import androidx.lifecycle.Observer;

import timber.log.Timber;

/** Follows the mosaic view's touch state (the screen has nothing that hides while drawing). */
public class EditMosaicTouchObserver implements Observer<Boolean> {
    public static final EditMosaicTouchObserver INSTANCE = new EditMosaicTouchObserver();

    @Override
    public void onChanged(Boolean touching) {
        Timber.tag("Mosaic").d("touching %s", touching);
    }
}
