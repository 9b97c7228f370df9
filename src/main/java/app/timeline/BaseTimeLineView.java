package app.timeline;

import android.content.Context;

import app.timeline.util.TimelineUtils;

import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's model of its fragments: it lays them end to end on the timeline and cuts each
 * into the thumbnails of the frame row. The controller of TimeLineViewGroup builds on it.
 */
public class BaseTimeLineView {

    public Context context;
    public List<VideoFragment> videoFragments;
    /** Every fragment's thumbnails, in timeline order. */
    public List<FrameInfo> frameInfos = new ArrayList<>();
    public int videoTotalTime = 0;
    public int videoTotalPx = 0;
    public int totalTime = 0;
    public VideoFragment checkedFragment;

    public BaseTimeLineView(Context context) {
        this.context = context;
    }

    /** Numbers the fragments in list order, then lays them out again. */
    public void recalculateFragments() {
        if (videoFragments == null) {
            return;
        }
        for (int i = 0; i < videoFragments.size(); i++) {
            videoFragments.get(i).position = i;
        }
        recalculateFrames();
    }

    /**
     * Lays the fragments end to end from time 0 and cuts each into thumbnails of one step
     * (the last one shorter), at the current scale.
     */
    public void recalculateFrames() {
        videoTotalTime = 0;
        frameInfos.clear();
        if (videoFragments != null) {
            int step = VideoFragment.getVideoStepLength();
            for (VideoFragment fragment : videoFragments) {
                fragment.timeLineStartTime = videoTotalTime;
                videoTotalTime = fragment.timeLineStartTime + fragment.total;
                fragment.timeLineEndTime = videoTotalTime;
                fragment.frames.clear();
                for (int offset = 0; offset < fragment.total; offset += step) {
                    FrameInfo frame = new FrameInfo();
                    frame.videoPosition = fragment.position;
                    frame.startTime = fragment.startTime + offset;
                    frame.endTime = fragment.startTime + Math.min(offset + step, fragment.total);
                    frame.isLast = offset + step >= fragment.total;
                    frame.drawable = fragment.fristFrame;
                    frame.path = fragment.videoPath;
                    frame.type = fragment.videoType;
                    frame.speed = fragment.speed;
                    frame.isRotate = fragment.isRotate;
                    frame.rotate = fragment.rotate;
                    fragment.frames.add(frame);
                    frameInfos.add(FrameInfo.copyFrameInfo(frame));
                }
            }
        }
        videoTotalPx = (int) TimelineUtils.stepsToPixels(context, videoTotalTime);
        refreshTimeLine();
    }

    /** Keeps the timeline's length in step with its fragments. */
    public void refreshTimeLine() {
        totalTime = videoTotalTime;
    }

    public void setCheckedVideoFragment(VideoFragment videoFragment) {
        checkedFragment = videoFragment;
    }

    /** An editor changed the fragment's total: its source range ends total after its start. */
    public void applyFragmentChange(VideoFragment videoFragment) {
        if (videoFragment != null) {
            videoFragment.endTime = videoFragment.startTime + videoFragment.total;
        }
    }
}
