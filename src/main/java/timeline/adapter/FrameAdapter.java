/*
 * Binds FrameInfo entries to square thumbnail cells of a timeline strip, each cell a
 * FrameImageView sized from the time_line_height dimension. For video frames, a Glide request
 * extracts the frame at the entry's start time. Its listener converts the frame, rotates it when
 * asked, compresses it and stores it as the view's frame bitmap. The adapter position tagged on
 * the view at bind time lets late results for a reused view be dropped. The last frame's cell is
 * narrowed in proportion to how much of a step it covers, and the same click and long-click
 * listeners go on every cell.
 */
package timeline.adapter;

import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.bean.ViewHolder;
import com.obsavel.videoeditor.timelineview.view.FrameImageView;

import java.util.List;

/**
 * 帧的Adapter
 */
public class FrameAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<FrameInfo> frameInfos;

    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * Square target size in pixels for every extracted frame, read once from resources.
     */
    public int frameHeight;



    public FrameAdapter(Context context, List<FrameInfo> list,
                        View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
        this.context = context;
        this.longClickListener = longClickListener;
        this.frameInfos = list;
        this.clickListener = clickListener;
        frameHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_item_layout_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).init(position);
    }


    @Override
    public int getItemCount() {
        DebugLog.logInfo("dev1052", "mFrameInfos.size():" + frameInfos.size());
        return frameInfos.size();
    }

    public class FrameViewHolder extends ViewHolder {

        public final FrameImageView frameImageView;


        public FrameViewHolder(final View itemView) {
            super(itemView);
            frameImageView = itemView.findViewById(R.id.imageView);
            // Attached once per holder rather than per bind, since the listeners do not depend on
            // position.
            frameImageView.setOnClickListener(FrameAdapter.this.clickListener);
            frameImageView.setOnLongClickListener(FrameAdapter.this.longClickListener);
        }



        @Override
        public void init(final int position) {
            final FrameInfo frameInfo = frameInfos.get(position);
            //防止imageView重用的问题
            frameImageView.setTag(R.id.glide_view_tag, position);

            // Frees the bitmap left from this reused view's previous binding, clears it and
            // redraws, so the old frame is not shown while the new one loads.
            if (frameImageView.getFrameBitmap() != null && !frameImageView.getFrameBitmap().isRecycled()) {
                frameImageView.getFrameBitmap().recycle();
                frameImageView.setFrameBitmap(null);
                frameImageView.invalidate();
            }




            // Keeps videoPosition on the view under its own tag, separate from the adapter
            // position used for the load check.
            frameImageView.setTag(R.id.position,frameInfo.videoPosition);
            // The FrameInfo drawable is set first; for non-video entries it is the only image the
            // cell gets.
            frameImageView.setImageDrawable(frameInfo.drawable);


            if (frameInfo.type == VideoFragment.VideoType.VIDEO) {

                // frame() takes microseconds, so startTime is scaled by 1000 and by speed; for
                // example, startTime 2000 at speed 0.5 gives 1,000,000, and a negative result is
                // clamped to 0 below.
                long frameTime = (long) (frameInfo.startTime * 1.0f * 1000.0f * frameInfo.speed);
                DebugLog.logInfo("dev4256","frameTime:"+frameTime);
                DebugLog.logInfo("dev4256","speed:"+frameInfo.speed);
                // Uses the application context, so the request is not tied to the hosting screen's
                // lifecycle.
                Glide.with(context.getApplicationContext())
                        .load(frameInfo.path)
                        .apply(new RequestOptions().centerCrop().frame(frameTime <= 0 ? 0 : frameTime))
                        .dontAnimate()
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //压缩加载到的帧图片
                                //解决frameView加载图片混乱显示
                                if (position != ((Integer) frameImageView.getTag(R.id.glide_view_tag))) {
                                    return false;
                                }
                                // When isRotate is set, rotation happens before compression.
                                Bitmap bitmap = TimelineUtils.compressBitmap(
                                        frameInfo.isRotate ? TimelineUtils.rotateBitmap(frameInfo.rotate, TimelineUtils.drawableToBitmap(resource), true) : TimelineUtils.drawableToBitmap(resource)
                                        , true);
                                frameImageView.setFrameBitmap(bitmap);
                                frameImageView.postInvalidate();
                                // Returning false lets Glide continue its normal handling after
                                // the listener.
                                return false;
                            }
                        })
                        .centerCrop().into(frameHeight, frameHeight);
            }
            ViewGroup.LayoutParams layoutParams = frameImageView.getLayoutParams();
            // Cells other than the last are square; the last is its height times its share of one
            // step, e.g. height 100, span 500 and step length 1000 give width 50.
            layoutParams.width = frameInfo.isLast ? ((int) (layoutParams.height * ((frameInfo.endTime - frameInfo.startTime) * 1.0f / VideoFragment.getVideoStepLength() * 1.0f))) : layoutParams.height;
            frameImageView.setLayoutParams(layoutParams);

        }
    }
}
