package com.sysalor.quickart.ui.activity.edit;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.quickart.util.BitmapHolder;

/**
 * Once the editor's picture view is laid out (before its next drawing), fits the view to the
 * picture's shape within the room that the layout gave it, so that the view's bounds are the
 * picture; then stops listening. The editor adds one after each picture it shows.
 */
public class EditPhotoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final EditPhotoMainActivity activity;
    private int roomWidth;
    private int roomHeight;

    public EditPhotoPreDrawListener(EditPhotoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        AppCompatImageView view = activity.mBinding.ivPicture;
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewGroup parent = (ViewGroup) view.getParent();
        // The room is the parent's, less the bars above and below the picture.
        roomWidth = parent.getWidth();
        roomHeight = parent.getHeight() - activity.mBinding.clTop.getHeight()
                - activity.mBinding.rvEditTools.getHeight() - activity.mBinding.clAd.getHeight();
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap) || roomWidth <= 0 || roomHeight <= 0) {
            return true;
        }
        float scale = Math.min(roomWidth / (float) BitmapHolder.bitmap.getWidth(),
                roomHeight / (float) BitmapHolder.bitmap.getHeight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(BitmapHolder.bitmap.getWidth() * scale);
        params.height = Math.round(BitmapHolder.bitmap.getHeight() * scale);
        view.setLayoutParams(params);
        return true;
    }
}
