/*
 * A Glide request listener that turns each loaded drawable into a bitmap, rotates it by
 * frameInfo.rotate when isRotate is set, compresses it and gives it to frameView together with its
 * FrameInfo.
 */
package app.timeline.glide;

import android.graphics.drawable.Drawable;

import app.timeline.util.TimelineUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.view.SpeedFrameView;

/**
 * Hands a thumbnail that Glide loaded to the speed editor's frame row, turned as its fragment.
 */
public class FrameLoadListener implements RequestListener<Drawable> {

    public final SpeedFrameView frameView;
    public final FrameInfo frameInfo;

    public FrameLoadListener(SpeedFrameView frameView, FrameInfo frameInfo) {
        this.frameView = frameView;
        this.frameInfo = frameInfo;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's usual handling, and the frame row gets
        // nothing for this frame.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        frameView.setFrameBitmap(frameInfo, TimelineUtils.compressBitmap(frameInfo.isRotate
                ? TimelineUtils.rotateBitmap(frameInfo.rotate, TimelineUtils.drawableToBitmap(resource), false)
                : TimelineUtils.drawableToBitmap(resource), false));
        // Returning false lets Glide also deliver the drawable to its target as usual.
        return false;
    }
}
