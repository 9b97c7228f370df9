/*
 * Hosts one editing panel at a time for a list of video fragments. showFragmentEditor shows this
 * group, hides the given fragment list, builds a new sort, trim, duration or speed panel, passes
 * it the fragments, checked position and callback, and swaps it into the container. Those three
 * values are read when a panel is built, so they must be set before showFragmentEditor to reach
 * it. The newest panel becomes uiListener; the per-type fields keep the last panel of each type.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import app.timeline.editor.panel.DurationEditorView;
import app.timeline.editor.panel.SortEditorView;
import app.timeline.editor.panel.SpeedFragmentView;
import app.timeline.editor.panel.TrimFragmentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorUIListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentEditorCallBack;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentTrimSeekListener;

import java.util.List;

public class VideoFragmentEditorViewGroup extends LinearLayout {
    public Context context;
    public ISingleVideoFragmentEditorUIListener uiListener;
    public IVideoFragmentEditorCallBack callBack;
    public TrimFragmentView trimView;
    public SpeedFragmentView speedView;
    public DurationEditorView durationView;
    public SortEditorView sortView;
    public List<VideoFragment> videoFragments;
    /**
     * Starts at -1 until setCheckPosition is called and is passed as is to each new panel.
     */
    public int checkPosition = -1;

    public LinearLayout container;

    public VideoFragmentEditorViewGroup(Context context) {
        super(context);
        init(context);
    }

    public VideoFragmentEditorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFragmentEditorViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Inflating with this group as root attaches the layout and returns the root, so container
        // refers to this group itself.
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_layout_video_fragment_editor, this);
        container = (LinearLayout) view;

    }

    public void showFragmentEditor(ITimeLineEditorFragmentListener.EditorFragmentType type, LinearLayout videoFragmentListView) {
        setVisibility(VISIBLE);
        if (videoFragmentListView != null) {
            // INVISIBLE rather than GONE, so the hidden list still takes up its space.
            videoFragmentListView.setVisibility(View.INVISIBLE);
        }
        // Each branch makes a new panel instance, and removeAllViews drops whatever panel was
        // shown before.
        if (type == ITimeLineEditorFragmentListener.EditorFragmentType.SORT) {
            sortView = new SortEditorView(context);
            uiListener = sortView;
            sortView.setData(videoFragments);
            sortView.setCheckPosition(checkPosition);
            sortView.setVideoFragmentEditorCallBack(callBack);
            container.removeAllViews();
            container.addView(sortView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Sort and trim panels refresh their adapter when they have one; with no adapter the
            // method returns early.
            if (sortView.adapter == null) {
                return;
            }
            sortView.adapter.notifyDataSetChanged();
        } else if (type == ITimeLineEditorFragmentListener.EditorFragmentType.TRIM) {
            trimView = new TrimFragmentView(context);
            uiListener = trimView;
            trimView.setData(videoFragments);
            trimView.setCheckPosition(checkPosition);
            trimView.setVideoFragmentEditorCallBack(callBack);
            container.removeAllViews();
            container.addView(trimView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (trimView.adapter == null) {
                return;
            }
            trimView.adapter.notifyDataSetChanged();
        } else if (type == ITimeLineEditorFragmentListener.EditorFragmentType.DURATION) {
            durationView = new DurationEditorView(context);
            uiListener = durationView;
            durationView.setData(videoFragments);
            durationView.setCheckPosition(checkPosition);
            durationView.setVideoFragmentEditorCallBack(callBack);
            container.removeAllViews();
            // The duration panel gets no adapter refresh after being added.
            container.addView(durationView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (type == ITimeLineEditorFragmentListener.EditorFragmentType.SPEED) {
            speedView = new SpeedFragmentView(context);
            uiListener = speedView;
            speedView.setData(videoFragments);
            speedView.setCheckPosition(checkPosition);
            speedView.setVideoFragmentEditorCallBack(callBack);
            // The speed panel is also made visible and told to load frames only after it is
            // attached.
            speedView.setVisibility(VISIBLE);
            container.removeAllViews();
            container.addView(speedView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            speedView.loadFrames();
        }
    }

    public IVideoFragmentEditorCallBack getVideoFragmentEditorCallBack() {
        return callBack;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    /**
     * Reaches only the latest trim panel; before any TRIM display the call does nothing and the
     * listener is not kept for later panels.
     */
    public void setIVideoFragmentTrimListener(IVideoFragmentTrimSeekListener listener) {
        if (trimView != null) {
            trimView.setIVideoFragmentTrimListener(listener);
        }
    }

    public void setVideoFragmentEditorCallBack(IVideoFragmentEditorCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The list reference itself is stored, and panels built later receive that same list.
     */
    public void setVideoFragments(List<VideoFragment> videoFragments) {
        this.videoFragments = videoFragments;

    }
}
