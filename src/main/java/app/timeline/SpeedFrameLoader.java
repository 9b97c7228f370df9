package app.timeline;

import android.content.Context;
import android.graphics.Bitmap;

import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a fragment into the thumbnails of the speed editor's frame row.
 */
public class SpeedFrameLoader {

    /** The speed editor shows this many thumbnails of a fragment. */
    public static final int FRAME_COUNT = 10;

    public interface SpeedFrameCallback {
        void onFrame(int position, int index, Bitmap bitmap, VideoFragment videoFragment);

        void onStop();
    }

    public Context context;
    public List<VideoFragment> fragments;
    public SpeedFrameCallback callback;

    public SpeedFrameLoader(Context context, List<VideoFragment> fragments, SpeedFrameCallback callback) {
        this.context = context;
        this.fragments = fragments;
        this.callback = callback;
    }

    /** Stops what an earlier fragment was loading. */
    public void reset() {
        if (callback != null) {
            callback.onStop();
        }
    }

    /** FRAME_COUNT thumbnails spread evenly over the fragment's range, at the given speed. */
    public List<FrameInfo> buildFrameInfos(VideoFragment fragment, float speed) {
        List<FrameInfo> frames = new ArrayList<>();
        for (int i = 0; i < FRAME_COUNT; i++) {
            FrameInfo frame = new FrameInfo();
            frame.videoPosition = fragment.position;
            frame.startTime = fragment.startTime + fragment.total * i / FRAME_COUNT;
            frame.endTime = fragment.startTime + fragment.total * (i + 1) / FRAME_COUNT;
            frame.isLast = i == FRAME_COUNT - 1;
            frame.path = fragment.videoPath;
            frame.type = fragment.videoType;
            frame.drawable = fragment.fristFrame;
            frame.speed = speed;
            frame.isRotate = fragment.isRotate;
            frame.rotate = fragment.rotate;
            frames.add(frame);
        }
        return frames;
    }
}
