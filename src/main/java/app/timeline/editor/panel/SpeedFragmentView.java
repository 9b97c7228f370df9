/*
 * Panel that changes the playback speed of the selected fragment, or of every video fragment, and
 * rescales their times to match. setCheckPosition must be called first: it takes the chosen
 * fragment, rebuilds its frame infos through SpeedFrameLoader, and records its speed as both
 * originalSpeed and currentSpeed. The seek bar listener and the switch image then update
 * currentSpeed and allFrames and recompute the shared changed flag. apply either cancels, when
 * nothing differs, or rewrites the times and speed on the fragments in place and then calls
 * speedFinish. loadFrames requests a Glide thumbnail for each of frameView's frame infos.
 */
package app.timeline.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.view.SpeedFrameView;
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView;

import app.timeline.SpeedFrameLoader;
import app.timeline.glide.FrameLoadListener;
import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedFragmentView extends BaseEditorView {

    public LinearLayout showLayout;
    public SpeedFrameView frameView;
    public ImageView switchImage;
    public TextView startTimeText;
    public TextView endTimeText;
    public SpeedControlSeekBarView speedSeekBar;

    /**
     * Created in initListeners with empty callbacks; this class uses it only to reset and to build
     * frame infos.
     */
    public SpeedFrameLoader speedFrameLoader;
    public List<FrameInfo> frameInfos = new ArrayList<>();

    public int totalDuration = 0;
    /**
     * When true, apply rescales every video fragment, not only the selected one.
     */
    public boolean allFrames = false;
    public float currentSpeed = 1.0f;
    /**
     * Compared with currentSpeed to decide whether the panel has a change to apply.
     */
    public float originalSpeed = 1.0f;//初始速度

    public VideoFragment currentFragment;

    public SpeedFragmentView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.time_line_layout_video_fragment_speed, this);
        frameView = containerView.findViewById(R.id.videoSpeedFrameView);
        showLayout = containerView.findViewById(R.id.showLayout);
        backView = containerView.findViewById(R.id.back);
        okView = containerView.findViewById(R.id.ok);
        switchImage = containerView.findViewById(R.id.isAllImage);
        startTimeText = containerView.findViewById(R.id.startTime);
        endTimeText = containerView.findViewById(R.id.endTime);
        speedSeekBar = containerView.findViewById(R.id.speedSeekBar);
        // The icon follows allFrames and is picked again the same way after every toggle.
        switchImage.setImageDrawable(context.getResources().getDrawable(allFrames ? R.drawable.ic_timeline_switch_s  : R.drawable.ic_timeline_switch_n));
        editorType = ITimeLineEditorFragmentListener.EditorFragmentType.SPEED;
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
        switchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFramesFlag(SpeedFragmentView.this, !allFrames);
                // changed is false only when the speed is untouched and allFrames is off, so
                // switching allFrames on counts as a change even at the original speed.
                if (originalSpeed == currentSpeed && !allFrames) {
                    changed = false;
                } else {
                    changed = true;
                }
                switchImage.setImageDrawable(context.getResources().getDrawable(allFrames ? R.drawable.ic_timeline_switch_s  : R.drawable.ic_timeline_switch_n));
            }
        });
    }

    @Override
    public void initListeners() {
        // Both callbacks are empty, so frames built by this loader are not delivered back to this
        // view through it.
        speedFrameLoader = new SpeedFrameLoader(context, fragments, new SpeedFrameLoader.SpeedFrameCallback() {
            @Override
            public void onFrame(int position, int index, Bitmap bitmap, VideoFragment videoFragment) {

            }

            @Override
            public void onStop() {

            }
        });
        speedSeekBar.setSpeedControlListener(new SpeedControlSeekBarView.SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed, int touchAction) {
                currentSpeed = speed;
                // Same rule as the switch handler, so both inputs leave changed consistent.
                if (currentSpeed == originalSpeed && !allFrames) {
                    changed = false;
                } else {
                    changed = true;
                }
            }
        });
    }

    @Override
    public void setCheckPosition(int index) {
        super.setCheckPosition(index);
        // index must be a valid position in fragments.
        currentFragment = fragments.get(index);
        totalDuration = currentFragment.total;
        // The loader is reset before frames are built for the newly selected fragment.
        speedFrameLoader.reset();
        frameInfos.clear();
        frameInfos.addAll(speedFrameLoader.buildFrameInfos(currentFragment, currentFragment.speed));
        frameView.setFrameInfos(frameInfos);
        currentSpeed = currentFragment.speed;
        // Taking originalSpeed from the fragment makes apply and both listeners compare against
        // the speed the fragment had on selection.
        originalSpeed = currentSpeed;
        speedSeekBar.setSpeed(currentSpeed);
        startTimeText.setText("00:00");
        // Integer division drops leftover milliseconds; e.g. a total of 65 400 ms is formatted
        // from 65 seconds.
        endTimeText.setText(TimelineUtils.formatTime(totalDuration / 1000));
    }


    @Override
    public void apply() {
        // With an equal speed and allFrames off nothing is written and the edit is cancelled.
        if (currentSpeed == originalSpeed && !allFrames) {
            cancel();
        } else {
            if (listener != null) {
                // In this branch only VIDEO fragments are rescaled, and only those whose speed
                // differs from currentSpeed.
                if (allFrames) {
                    for (VideoFragment f : fragments) {
                        if (f.videoType == VideoFragment.VideoType.VIDEO) {
                            if (f.speed != currentSpeed) {
                                // v is old speed / new speed; e.g. going from 1.0 to 2.0 gives v =
                                // 0.5, so a total of 10 000 becomes 5 000 and a start of 2 000
                                // becomes 1 000, each truncated to int.
                                float v = (f.speed * 1.0f / currentSpeed) * 1.0f;
                                f.total = (int) (f.total * v);
                                f.startTime = (int) (f.startTime * v);
                                f.endTime = (int) (f.endTime * v);
                                f.startTimeAtFristCreate = (int) (f.startTimeAtFristCreate * v);
                                f.endTimeAtFristCreate = (int) (f.endTimeAtFristCreate * v);
                                // speed is written last because v had to be computed from the old
                                // value.
                                f.speed = currentSpeed;
                            }
                        }
                    }
                } else {
                    DebugLog.logInfo("zdg121","currentVideoFragment.startTime1:"+currentFragment.startTime);
                    DebugLog.logInfo("zdg121","currentVideoFragment.endTime1:"+currentFragment.endTime);
                    // Reaching here means currentSpeed differs from originalSpeed, the selected
                    // fragment's speed, so v is not 1 and all five times change.
                    float v = (currentFragment.speed * 1.0f / currentSpeed) * 1.0f;
                    currentFragment.total = (int) (currentFragment.total * v);
                    currentFragment.startTime = (int) (currentFragment.startTime * v);
                    currentFragment.endTime = (int) (currentFragment.endTime * v);
                    currentFragment.startTimeAtFristCreate = (int) (currentFragment.startTimeAtFristCreate * v);
                    currentFragment.endTimeAtFristCreate = (int) (currentFragment.endTimeAtFristCreate * v);
                    currentFragment.speed = currentSpeed;
                    DebugLog.logInfo("zdg121","currentVideoFragment.startTime2:"+currentFragment.startTime);
                    DebugLog.logInfo("zdg121","currentVideoFragment.endTime2:"+currentFragment.endTime);
                }
                // The listener gets the fragments already rewritten in place, plus the allFrames
                // flag to tell which ones changed.
                listener.speedFinish(editorType, allFrames, currentFragment);
            }
        }
    }

    public void loadFrames() {
        List<FrameInfo> infos = frameView.frameInfos;
        if (infos != null && infos.size() > 0) {
            for (FrameInfo info : frameView.frameInfos) {
                // 按帧时间加载缩略图
                long frameTime = (long) (info.startTime * 1.0f * 1000.0f * info.speed);
                RequestManager manager = Glide.with(frameView.context.getApplicationContext());
                RequestOptions options = new RequestOptions().optionalCenterCrop();
                // A negative frame time is clamped to the first frame.
                if (frameTime <= 0L) {
                    frameTime = 0L;
                }
                // Each request loads into a fixed frameWidth × frameHeight size, and the result
                // reaches frameView through FrameLoadListener for the matching info.
                manager.load(info.path)
                        .apply(options.frame(frameTime))
                        .dontAnimate()
                        .addListener(new FrameLoadListener(frameView, info))
                        .centerCrop()
                        .into(frameView.frameWidth, frameView.frameHeight);
            }
        }
    }

    /**
     * Static setter that stores the flag and returns it.
     */
    public static boolean setAllFramesFlag(SpeedFragmentView speedFragmentView, boolean isAllFrames) {
        speedFragmentView.allFrames = isAllFrames;
        return isAllFrames;
    }

}
