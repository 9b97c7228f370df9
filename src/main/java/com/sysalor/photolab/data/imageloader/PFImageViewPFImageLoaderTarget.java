/*
 * Adapts a PlImageView to PFImageLoaderTarget: it shows a placeholder background while loading and
 * the loaded image afterwards.
 */
package com.sysalor.photolab.data.imageloader;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.PlImage;
import com.sysalor.photolab.common.PlImageView;

public class PFImageViewPFImageLoaderTarget implements PFImageLoaderTarget {
    public PlImageView plImageView;

    public PFImageViewPFImageLoaderTarget(PlImageView plImageView) {
        this.plImageView = plImageView;
    }


    @Override
    public void onPFImageLoadingWillStart() {
        plImageView.setBackgroundColor(
                plImageView.getContext().getResources().getColor(R.color.pl_image_placeholder)
        );
        // setBackgroundResource replaces the color background set just above, so the mipmap
        // placeholder is what stays visible.
        plImageView.setBackgroundResource(R.mipmap.pl_ic_placeholder);
    }

    //外部 Images 占位符之后的PF Images
    @Override
    public void onPFImageLoadingFinished(PlImage image) {
        plImageView.setImage(image);
        // Zero clears both the color and the placeholder drawable, leaving only the image.
        plImageView.setBackgroundColor(0);
        plImageView.setBackgroundResource(0);
    }

    @Override
    public void onPFImageLoadingFailed() {
    }
}
