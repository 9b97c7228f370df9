/*
 * Edits one fragment's total through a seek bar, or every picture's total when the switch is on.
 * setData must come before setCheckPosition, which reads the chosen fragment and sets the bar from
 * it. The switch and the bar keep changed up to date, and apply writes the new total into the
 * fragments before reporting to listener.
 */
package app.timeline.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView;

/**
 * The duration panel of a picture: a seek bar in tenths of a second, up to MAX_PROGRESS, and a
 * switch to apply the duration to every picture.
 */
public class DurationEditorView extends BaseEditorView {

    /** Ten seconds, in tenths. */
    public static final int MAX_PROGRESS = 100;

    public DurationControlSeekBarView seekBar;
    public ImageView switchImage;
    public boolean allFrames = false;
    public VideoFragment currentFragment;
    public int originalProgress;

    public DurationEditorView(Context context) {
        // The one-argument super constructor runs init, so the views and their listeners exist
        // once this returns.
        super(context);
    }

    @Override
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_layout_video_fragment_duration, this);
        backView = view.findViewById(R.id.back);
        okView = view.findViewById(R.id.ok);
        switchImage = view.findViewById(R.id.isAllImage);
        seekBar = view.findViewById(R.id.durationSeekBar);
        seekBar.setMax(MAX_PROGRESS);
        editorType = ITimeLineEditorFragmentListener.EditorFragmentType.DURATION;
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(v -> back());
        okView.setOnClickListener(v -> apply());
        switchImage.setOnClickListener(v -> {
            allFrames = !allFrames;
            switchImage.setImageResource(allFrames ? R.drawable.ic_timeline_switch_s : R.drawable.ic_timeline_switch_n);
            // The switch alone counts as a change; turning it off again with the bar back at its
            // starting value clears changed.
            changed = allFrames || seekBar.getProgress() != originalProgress;
        });
        seekBar.setOnSeekBarChangeListener((progress, fromUser) -> changed = allFrames || progress != originalProgress);
    }

    @Override
    public void setCheckPosition(int index) {
        super.setCheckPosition(index);
        currentFragment = fragments.get(index);
        // A total of 3500 gives progress 35; any total of 10000 or more shows at the bar's end,
        // 100.
        originalProgress = Math.min(MAX_PROGRESS, currentFragment.total / 100);
        seekBar.setProgress(originalProgress);
        seekBar.updateValueText();
        // Cleared after the bar is set, so a newly chosen fragment starts with no change even
        // while the switch is still on.
        changed = false;
    }

    /** The chosen duration, at least a tenth of a second, becomes the picture's (or every picture's) total. */
    @Override
    public void apply() {
        if (!changed) {
            cancel();
            return;
        }
        // Progress 35 gives 3500; progress 0 still gives 100, so no total becomes zero. With the
        // switch on, only PICTURE fragments change, yet currentFragment is reported either way.
        int total = Math.max(1, seekBar.getProgress()) * 100;
        if (allFrames) {
            for (VideoFragment fragment : fragments) {
                if (fragment.videoType == VideoFragment.VideoType.PICTURE) {
                    fragment.total = total;
                }
            }
        } else {
            currentFragment.total = total;
        }
        if (listener != null) {
            listener.durationFinish(editorType, allFrames, currentFragment);
        }
    }
}
