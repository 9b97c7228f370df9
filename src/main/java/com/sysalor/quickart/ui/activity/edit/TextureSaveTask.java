package com.sysalor.quickart.ui.activity.edit;

import android.graphics.Bitmap;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.quickart.util.BitmapHolder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Blends the texture screen's chosen texture over the full-size picture and puts the result in
 * BitmapHolder; the original (or no choice) keeps the picture as it is.
 */
public class TextureSaveTask implements ObservableOnSubscribe<Boolean> {
    private final EditTextureActivity activity;
    private final Bitmap picture;

    public TextureSaveTask(EditTextureActivity activity, Bitmap picture) {
        this.activity = activity;
        this.picture = picture;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        if (activity.selectedTexture != null && activity.selectedTexture.getItemType() == 2) {
            Bitmap texture = activity.selectedTexture.getTextureInterface().getBitmap(activity);
            if (BitmapUtil.isUseful(texture) && BitmapUtil.isUseful(picture)) {
                BitmapHolder.bitmap = activity.screenBlend(picture, texture);
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }
}
