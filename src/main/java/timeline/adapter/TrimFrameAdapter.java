/*
 * Shows a row of frame thumbnails for trimming, each cell sized so that five fit across the screen
 * inside the trim margins and padding. Every cell loads from the single videoPath field, which the
 * constructor leaves null and which must be set before binding, at the time given by its
 * FrameInfo. The frame is rotated when the entry asks for it and is drawn through a
 * CustomViewTarget bound to the cell's image view.
 */
package timeline.adapter;

import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.ViewHolder;

import java.util.List;

public class TrimFrameAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<FrameInfo> frameInfos;
    public String videoPath;
    public int itemWidth = 0;
    public int itemHeight = 0;

    public TrimFrameAdapter(Context context, List<FrameInfo> frameInfos) {
        this.context = context;
        this.frameInfos = frameInfos;
        // Screen width minus margin and padding on both sides, split into five; for example, 1080
        // - 2*20 - 2*10 = 1020 gives 204.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_padding) * 2) / 5;

        DebugLog.logInfo("dev111","itemWidth:"+itemWidth);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_frame_height);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_item_layout_video_trim, parent, false);
        return new TrimFrameViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).init(position);
    }


    @Override
    public int getItemCount() {
        return frameInfos.size();
    }

    public class TrimFrameViewHolder extends ViewHolder {
        public AppCompatImageView frameImage;

        public TrimFrameViewHolder(@NonNull View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.videoImage);
            ViewGroup.LayoutParams layoutParams = frameImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            // The cast requires the image's layout params to be LinearLayout params, meaning its
            // parent in the item layout is a LinearLayout; otherwise a ClassCastException is
            // thrown here.
            frameImage.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
        }

        @Override
        public void init(int position) {
            final FrameInfo frameInfo = frameInfos.get(position);
            // Converted to microseconds for frame() as startTime times 1000 times speed, then
            // clamped to 0 below when it is not positive.
            long frameTime = (long) (frameInfo.startTime * 1.0f * 1000.0f * frameInfo.speed);
            CustomViewTarget<AppCompatImageView, Drawable> imageViewDrawableCustomViewTarget =
                    new CustomViewTarget<AppCompatImageView, Drawable>(frameImage) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceCleared(@Nullable Drawable placeholder) {
                            // Called when Glide releases the resource, such as when this view
                            // starts a new request, so a released drawable is no longer displayed.
                            frameImage.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Drawable drawable = null;
                            if (frameInfo.isRotate) {
                                // Rotation produces a new bitmap wrapped for display; unrotated
                                // frames use Glide's drawable as it is.
                                drawable = new BitmapDrawable(context.getResources(), TimelineUtils.rotateBitmap(frameInfo.rotate,
                                        TimelineUtils.drawableToBitmap(resource), true));
                            } else {
                                drawable = resource;
                            }
                            frameImage.setImageDrawable(drawable);
                        }
                    };
            // The target wraps frameImage, so a new load for this view clears the request left
            // from its previous binding.
            Glide.with(context)
                    .load(videoPath)
                    .apply(new RequestOptions().centerCrop().frame(frameTime <= 0 ? 0 : frameTime))
                    .into(imageViewDrawableCustomViewTarget);

        }

    }
}
