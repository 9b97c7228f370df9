package app.timeline.lib.core.widget.drag;

import android.content.Context;

import app.timeline.drag.DragEffectView;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * The effect block of the EFFECT and SOUND tracks: a tap checks it, a long press picks it up.
 */
public class EffectDragView extends DragEffectView {

    public int videoTotalTime;

    public EffectDragView(Context context, DragInfo dragInfo, OnLongClickListener longClickListener,
                          OnClickListener clickListener, int videoTotalTime) {
        super(context, dragInfo);
        this.videoTotalTime = videoTotalTime;
        contentLayout.setOnLongClickListener(v -> {
            movingWhole = true;
            return longClickListener.onLongClick(v);
        });
        contentLayout.setOnClickListener(clickListener);
    }
}
