package com.obsavel.videoeditor.timelineview.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One clip of the timeline. startTime and endTime are its range within the source (in timeline
 * milliseconds, so already divided by speed), total its length, and timeLineStartTime and
 * timeLineEndTime where it sits on the timeline. videoTime is the source length of the piece
 * that can be trimmed.
 */
public class VideoFragment implements Comparable<VideoFragment> {

    public enum VideoType {
        VIDEO, PICTURE
    }

    /**
     * The ruler's mark spacing for a zoom level: STEP_10X is the most zoomed in, STEP_1_600X the
     * most zoomed out.
     */
    public enum ScaleStep {
        STEP_10X, STEP_5X, STEP_2X, STEP_1X, STEP_1_2X, STEP_1_3X, STEP_1_5X, STEP_1_10X,
        STEP_1_25X, STEP_1_50X, STEP_1_100X, STEP_1_200X, STEP_1_600X
    }

    /** The zoom of every timeline; one thumbnail stands for 1000 / SCALE milliseconds. */
    public static float SCALE = 1.0f;
    public static final float SCALE_MIN = 1.0f / 600;

    public int position;
    public VideoType videoType = VideoType.VIDEO;
    public String videoPath;
    public int startTime;
    public int endTime;
    public int total;
    public int videoTime;
    public float speed = 1.0f;
    public int timeLineStartTime;
    public int timeLineEndTime;
    public int startTimeAtFristCreate;
    public int endTimeAtFristCreate;
    public boolean isSplit;
    public boolean isRotate;
    public int rotate;
    public boolean isAddTrans;
    public TransInfo transInfo;
    public Drawable fristFrame;
    public List<FrameInfo> frames = new ArrayList<>();

    public VideoFragment() {
    }

    public VideoFragment(VideoType videoType, String videoPath, int startTime, int endTime) {
        this.videoType = videoType;
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.total = endTime - startTime;
        this.videoTime = total;
        this.startTimeAtFristCreate = startTime;
        this.endTimeAtFristCreate = endTime;
    }

    public VideoFragment withPosition(int position) {
        this.position = position;
        return this;
    }

    /** The source time under a timeline time that falls inside this fragment. */
    public int getCurrentTimeAtVideo(int timeLineTime) {
        return startTime + (timeLineTime - timeLineStartTime);
    }

    @Override
    public int compareTo(VideoFragment other) {
        return Integer.compare(position, other.position);
    }

    public static ScaleStep getScaleStep() {
        float scale = SCALE;
        if (scale >= 8) return ScaleStep.STEP_10X;
        if (scale >= 4) return ScaleStep.STEP_5X;
        if (scale >= 2) return ScaleStep.STEP_2X;
        if (scale >= 1) return ScaleStep.STEP_1X;
        if (scale >= 1f / 2) return ScaleStep.STEP_1_2X;
        if (scale >= 1f / 3) return ScaleStep.STEP_1_3X;
        if (scale >= 1f / 5) return ScaleStep.STEP_1_5X;
        if (scale >= 1f / 10) return ScaleStep.STEP_1_10X;
        if (scale >= 1f / 25) return ScaleStep.STEP_1_25X;
        if (scale >= 1f / 50) return ScaleStep.STEP_1_50X;
        if (scale >= 1f / 100) return ScaleStep.STEP_1_100X;
        if (scale >= 1f / 200) return ScaleStep.STEP_1_200X;
        return ScaleStep.STEP_1_600X;
    }

    /** The milliseconds that one thumbnail of the frame row stands for. */
    public static int getVideoStepLength() {
        return Math.max(1, Math.round(1000f / SCALE));
    }

    public static VideoFragment copyVideoFragment(VideoFragment source) {
        VideoFragment copy = new VideoFragment();
        copy.position = source.position;
        copy.videoType = source.videoType;
        copy.videoPath = source.videoPath;
        copy.startTime = source.startTime;
        copy.endTime = source.endTime;
        copy.total = source.total;
        copy.videoTime = source.videoTime;
        copy.speed = source.speed;
        copy.timeLineStartTime = source.timeLineStartTime;
        copy.timeLineEndTime = source.timeLineEndTime;
        copy.startTimeAtFristCreate = source.startTimeAtFristCreate;
        copy.endTimeAtFristCreate = source.endTimeAtFristCreate;
        copy.isSplit = source.isSplit;
        copy.isRotate = source.isRotate;
        copy.rotate = source.rotate;
        copy.isAddTrans = source.isAddTrans;
        copy.transInfo = source.transInfo == null ? null : new TransInfo(source.transInfo.duration);
        copy.fristFrame = source.fristFrame;
        for (FrameInfo frame : source.frames) {
            copy.frames.add(FrameInfo.copyFrameInfo(frame));
        }
        return copy;
    }

    /**
     * The picture itself, or the video's frame at the fragment's start. A picture that can't be
     * read throws; a video frame that the platform can't decode gives null.
     */
    public static Drawable getFristFrame(VideoFragment fragment) throws IOException {
        if (fragment.videoType == VideoType.PICTURE) {
            Bitmap bitmap = BitmapFactory.decodeFile(fragment.videoPath);
            if (bitmap == null) {
                throw new IOException("Can't read the picture " + fragment.videoPath);
            }
            return new BitmapDrawable(null, bitmap);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fragment.videoPath);
            Bitmap frame = retriever.getFrameAtTime((long) (fragment.startTime * fragment.speed) * 1000L);
            return frame == null ? null : new BitmapDrawable(null, frame);
        } catch (RuntimeException e) {
            throw new IOException("Can't read the video " + fragment.videoPath, e);
        } finally {
            retriever.release();
        }
    }
}
