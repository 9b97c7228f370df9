package app.timeline.drag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeCrossListener;
import com.obsavel.videoeditor.timelineview.widget.drag.DragEffectContentLayout;

/**
 * One effect on the effect track: a block as long as the effect, with a handle on each side that
 * shows while the effect is checked. Its track lays it out in rect, handles included.
 */
public class DragEffectView extends LinearLayout {

    public Context context;
    public DragInfo dragInfo;
    public DragEffectContentLayout contentLayout;
    public View leftHandle;
    public View rightHandle;
    public TextView textView;
    public Rect rect = new Rect();
    /** The width of each handle. */
    public int dragViewWidth;
    /** A shift of the whole block on its track, in pixels. */
    public int offset = 0;
    public boolean checked;
    public DragEffectTimeChangeListener timeChangeListener;
    public DragEffectTimeCrossListener timeCrossListener;

    public DragEffectView(Context context, DragInfo dragInfo) {
        super(context);
        this.context = context;
        this.dragInfo = dragInfo;
        setOrientation(HORIZONTAL);
        int height = context.getResources().getDimensionPixelSize(R.dimen.time_line_drag_view_height);
        dragViewWidth = context.getResources().getDimensionPixelSize(R.dimen.time_line_drag_handle_width);
        leftHandle = new View(context);
        rightHandle = new View(context);
        leftHandle.setBackgroundColor(Color.WHITE);
        rightHandle.setBackgroundColor(Color.WHITE);
        contentLayout = new DragEffectContentLayout(context);
        contentLayout.setDragInfo(dragInfo);
        contentLayout.setTag(this);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(dragInfo.text);
        contentLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(leftHandle, new LayoutParams(dragViewWidth, height));
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(rightHandle, new LayoutParams(dragViewWidth, height));
        setVisibility(dragInfo.isCheck);
    }

    /** Shows the handles while checked, and hides them otherwise. */
    public void setVisibility(boolean isChecked) {
        checked = isChecked;
        leftHandle.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        rightHandle.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        contentLayout.setStatus(DragEffectContentLayout.DragStatus.None);
    }

    public Rect getRect() {
        return rect;
    }

    public void setDragEffectTimeChangeListener(DragEffectTimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public void setDragEffectTimeCoverListener(DragEffectTimeCrossListener listener) {
        this.timeCrossListener = listener;
    }
}
