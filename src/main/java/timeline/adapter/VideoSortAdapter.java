/*
 * Shows one thumbnail per VideoFragment for reordering, using the fragment's first FrameInfo
 * drawable when there is one and otherwise extracting a frame from the video at the fragment's
 * start time.
 */
package timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.bean.ViewHolder;

import java.util.List;

public class VideoSortAdapter extends RecyclerView.Adapter{


    public Context context;
    public List<VideoFragment> videoFragments;
    public VideoSortAdapter(Context context,List<VideoFragment> videoFragments){
        this.videoFragments = videoFragments;
        this.context = context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_item_layout_video_sort, parent, false);
        return new VideoSortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).init(position);
    }

    @Override
    public int getItemCount() {
        return videoFragments.size();
    }

    public class VideoSortViewHolder extends ViewHolder {

        public AppCompatImageView videoImage;

        public VideoSortViewHolder(@NonNull View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.videoImage);
        }

        @Override
        public void init(int position) {
           VideoFragment videoFragment = videoFragments.get(position);
           List<FrameInfo>frames = videoFragment.frames;
           // With a null or empty frame list nothing is loaded and the image is cleared.
           if(frames!=null && frames.size()>0) {
               FrameInfo frameInfo = videoFragment.frames.get(0);
               // A null first entry falls back to decoding the video file directly.
               if(frameInfo!=null){
                   Glide.with(context)
                           .load(frameInfo.drawable)
                           .into(videoImage);
               }else{
                   Glide.with(context)
                           .load(videoFragment.videoPath)
                           .apply(new RequestOptions().frame(videoFragment.startTime * 1000))
                           .into(videoImage);
               }
           }else{
               // Clearing cancels any pending load for this reused view, so an image requested for
               // an earlier fragment cannot land on it later.
               Glide.with(context).clear(videoImage);
               videoImage.setImageDrawable(null);
           }
        }
    }
}
