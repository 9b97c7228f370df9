package com.sysalor.quickart.ui.activity.edit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The template screen's save: takes the template as the GL view renders it and has the screen
 * compose the framed photo, the background colour and the template into BitmapHolder.
 */
public class SubscriptionSource implements ObservableOnSubscribe<Object> {
    private final EditTemplateActivity activity;

    public SubscriptionSource(EditTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        activity.glSurfaceView.requestResultBitmap(bitmap -> activity.saveComposedBitmap(emitter, bitmap));
    }
}
