/*
 * Trim panel that lets the user move a fragment's start and end with a two-thumb indicator over
 * five thumbnails. setCheckPosition must run first: it builds the thumbnails, sends their time
 * step to the indicator through the FragmentListView listener, and places both thumbs at the
 * fragment's current start and end. Thumb moves update the time texts, set leftMoved, rightMoved
 * and changed, and forward seek times to seekListener. apply converts the indicator's times back
 * onto the fragment and calls trimFinish. For split fragments every time shown or stored in the
 * indicator is relative to startTimeAtFristCreate, and both apply and cancel stop the indicator's
 * playback first.
 */
package app.timeline.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.FragmentListView;
import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;
import timeline.adapter.TrimFrameAdapter;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentTrimSeekListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoTimeTrimListener;
import com.obsavel.videoeditor.timelineview.widget.editor.TrimIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class TrimFragmentView extends BaseEditorFragment<TrimFrameAdapter> {

    public TextView startTimeText;
    public TextView endTimeText;
    public TextView totalTimeText;
    public VideoFragment currentFragment;
    public TrimIndicatorView trimIndicator;
    public FragmentListView trimFrameLoader;

    public List<FrameInfo> frameInfos = new ArrayList<>();
    /**
     * Whole-second trim bounds recorded on selection; the indicator listener compares thumb times
     * against them.
     */
    public int startSec = 0;
    public int endSec = 0;
    public boolean leftMoved = false;
    public boolean rightMoved = false;
    public boolean hasPendingChange = false;
    public IVideoFragmentTrimSeekListener seekListener;


    public TrimFragmentView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.time_line_layout_video_fragment_trim, this);
        recyclerView = containerView.findViewById(R.id.videoTrimRecyclerView);
        trimIndicator = containerView.findViewById(R.id.trimIndicatorView);
        okView = containerView.findViewById(R.id.ok);
        backView = containerView.findViewById(R.id.back);
        startTimeText = containerView.findViewById(R.id.startTime);
        endTimeText = containerView.findViewById(R.id.endTime);
        totalTimeText = containerView.findViewById(R.id.totalTime);
        editorType = ITimeLineEditorFragmentListener.EditorFragmentType.TRIM;
    }

    @Override
    public void initListeners() {
        // The adapter is given the same frameInfos list that setCheckPosition clears and refills,
        // so notifying it is enough to redraw.
        adapter = new TrimFrameAdapter(context, frameInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The step callback passes the time per thumbnail and the adapter's item width to the
        // indicator, which needs both before thumbs are placed.
        trimFrameLoader = new FragmentListView(context, fragments, new FragmentListView.FragmentListener() {
            @Override
            public void onStep(int step) {
                trimIndicator.setStep(step);
                trimIndicator.setItemWidth(adapter.itemWidth);
            }
        });

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        trimIndicator.setIVideoTimeTrimListener(new IVideoTimeTrimListener() {
            @Override
            public void onChange(TrimIndicatorView.ThumbType thumb, int time) {
                DebugLog.logInfo("zdg113", "onChange:" + time);
                if (thumb == TrimIndicatorView.ThumbType.Left) {
                    DebugLog.logInfo("zdg113", "Left:" + time);
                    startTimeText.setText(TimelineUtils.formatTime(time / 1000));
                    // Only the whole second counts, so with startSec 3 a thumb at 3 800 ms still
                    // leaves leftMoved false.
                    if (time / 1000 == startSec) {
                        leftMoved = false;
                    } else {
                        leftMoved = true;
                    }
                } else if (thumb == TrimIndicatorView.ThumbType.Right) {
                    endTimeText.setText(TimelineUtils.formatTime(time / 1000));
                    DebugLog.logInfo("zdg113", "Right:" + time);
                    if (time / 1000 == endSec) {
                        rightMoved = false;
                    } else {
                        rightMoved = true;
                    }
                } else {
                    // Any thumb type other than Left or Right updates only the total text, in
                    // milliseconds.
                    totalTimeText.setText(TimelineUtils.formatTimeMillis(time));
                }
                // changed stays true while either thumb sits on a different second from its
                // starting bound.
                changed = rightMoved || leftMoved;
                if (seekListener != null) {
                    // The seek time adds startTimeAtFristCreate to the thumb time before it is
                    // passed to seekListener.
                    seekListener.onSeekTime(currentFragment, currentFragment.startTimeAtFristCreate + time);
                }
            }

            @Override
            public void onTimeTotal(int time) {
                totalTimeText.setText(TimelineUtils.formatTimeMillis(time));
                DebugLog.logInfo("zdg113", "total:" + time);
            }

            @Override
            public void playStop(int time) {
                DebugLog.logInfo("zdg119", "playStop.startTime:" + currentFragment.startTime);
                DebugLog.logInfo("zdg119", "playStop.endTime:" + currentFragment.endTime);
                DebugLog.logInfo("zdg119", "playStop.position:" + currentFragment.position);
                DebugLog.logInfo("zdg119", "playStop.timeLineStartTime:" + currentFragment.timeLineStartTime);
                DebugLog.logInfo("zdg119", "playStop.timeLineEndTime:" + currentFragment.timeLineEndTime);
                DebugLog.logInfo("zdg119", "mTrimIndicatorView.getStartTime():" + trimIndicator.getStartTime());
                totalTimeText.setText(TimelineUtils.formatTimeMillis(time));
                if (seekListener != null) {
                    // When preview playback stops, the indicator's start, offset the same way, is
                    // reported.
                    seekListener.onTrimPlayFinish(currentFragment, currentFragment.startTimeAtFristCreate + trimIndicator.getStartTime());
                }
            }
        });
    }

    @Override
    public void setCheckPosition(int index) {
        super.setCheckPosition(index);
        // index must be a valid position in fragments.
        currentFragment = fragments.get(index);
        frameInfos.clear();
        // 每个片段取5帧
        List<FrameInfo> frames = new ArrayList<>();
        // The step divides the video time into five slices, scaled down by speed; e.g. videoTime
        // 10 000 at speed 2 gives 1 000 per thumbnail, truncated to int.
        int step = (int) (currentFragment.videoTime * 1.0f / (currentFragment.speed * 5.0f));
        for (int frameIndex = 0; frameIndex < 5; frameIndex++) {
            FrameInfo info = new FrameInfo();
            // Split fragments are offset by startTimeAtFristCreate so thumbnails come from their
            // own piece of the source; e.g. an offset of 4 000 with a step of 1 000 gives 4 000, 5
            // 000 … 8 000.
            info.startTime = currentFragment.isSplit ? currentFragment.startTimeAtFristCreate + step * frameIndex : step * frameIndex;
            info.isRotate = currentFragment.isRotate;
            info.rotate = currentFragment.rotate;
            info.speed = currentFragment.speed;
            frames.add(info);
        }
        DebugLog.logInfo("zdg115", "step_length:" + step);
        // The listener is invoked directly so the indicator has the step and item width before the
        // thumb positions below are converted.
        FragmentListView.FragmentListener frameListener = trimFrameLoader.listener;
        if (frameListener != null) {
            frameListener.onStep(step);
        }
        frameInfos.addAll(frames);
        // Every thumbnail uses the fragment's single video path.
        adapter.videoPath = currentFragment.videoPath;
        adapter.notifyDataSetChanged();

        // For split fragments the bounds are made relative to the first-created start and
        // truncated; e.g. startTime 6 500 with an offset of 4 000 gives startSec 2.
        startSec = currentFragment.isSplit ? (currentFragment.startTime - currentFragment.startTimeAtFristCreate) / 1000 : currentFragment.startTime / 1000;
        endSec = currentFragment.isSplit ? (currentFragment.endTime - currentFragment.startTimeAtFristCreate) / 1000 : currentFragment.endTime / 1000;
        startTimeText.setText(TimelineUtils.formatTime(startSec));
        endTimeText.setText(TimelineUtils.formatTime(endSec));
        totalTimeText.setText(TimelineUtils.formatTimeMillis(currentFragment.total));
        DebugLog.logInfo("zdg121","currentVideoFragment.startTime:"+currentFragment.startTime);
        DebugLog.logInfo("zdg121","currentVideoFragment.endTime:"+currentFragment.endTime);
        DebugLog.logInfo("zdg121","currentVideoFragment.startTimeAtFristCreate:"+currentFragment.startTimeAtFristCreate);
        DebugLog.logInfo("zdg121","currentVideoFragment.endTimeAtFristCreate:"+currentFragment.endTimeAtFristCreate);

        // The same offsets are used in milliseconds to convert the thumb positions to pixels.
        int leftTime = currentFragment.isSplit ? (currentFragment.startTime - currentFragment.startTimeAtFristCreate) : currentFragment.startTime;
        int rightTime = currentFragment.isSplit ? (currentFragment.endTime - currentFragment.startTimeAtFristCreate) : currentFragment.endTime;
        DebugLog.logInfo("zdg120", "setLeftAndRight.startTime:" + leftTime);
        DebugLog.logInfo("zdg120", "setLeftAndRight.endTime:" + rightTime);
        // Positions are assigned directly, so invalidate is needed to redraw the thumbs.
        trimIndicator.leftPosition = trimIndicator.timeToPx(leftTime);
        trimIndicator.rightPosition = trimIndicator.timeToPx(rightTime);
        DebugLog.logInfo("zdg120", "left:" + trimIndicator.leftPosition);
        DebugLog.logInfo("zdg120", "right:" + trimIndicator.rightPosition);
        trimIndicator.invalidate();
    }


    @Override
    public void apply() {
        // Preview playback stops even when no listener is set, but the fragment is only rewritten
        // when one is.
        trimIndicator.setPlay(false);
        if (listener != null) {
            // This reverses the offset used in setCheckPosition; e.g. a start thumb at 2 500 on a
            // split fragment first created at 4 000 stores 6 500.
            currentFragment.startTime = currentFragment.isSplit ? currentFragment.startTimeAtFristCreate + trimIndicator.getStartTime() : trimIndicator.getStartTime();
            currentFragment.endTime = currentFragment.isSplit ? currentFragment.startTimeAtFristCreate + trimIndicator.getEndTime() : trimIndicator.getEndTime();
            // total is recomputed from the new bounds so it matches the trimmed range.
            currentFragment.total = currentFragment.endTime - currentFragment.startTime;
            listener.trimFinish(editorType, currentFragment);
        }
    }

    @Override
    public void cancel() {
        // Playback is stopped before the base cancel runs.
        trimIndicator.setPlay(false);
        super.cancel();
    }

    /**
     * Static setter that stores the flag and returns it.
     */
    public static boolean setLeftMoved(TrimFragmentView trimFragmentView, boolean isLeftMoved) {
        trimFragmentView.leftMoved = isLeftMoved;
        return isLeftMoved;
    }

    /**
     * Static setter that stores the flag and returns it.
     */
    public static boolean setRightMoved(TrimFragmentView trimFragmentView, boolean isRightMoved) {
        trimFragmentView.rightMoved = isRightMoved;
        return isRightMoved;
    }

    /**
     * May be left unset; both indicator callbacks check for null before using it.
     */
    public void setIVideoFragmentTrimListener(IVideoFragmentTrimSeekListener trimSeekListener) {
        seekListener = trimSeekListener;
    }
}
