/*
 * Shows a video-editing timeline made of two horizontal lists, a strip of video frames and a list
 * of effect tracks, kept scrolled together so that one scroll offset stands for one playback time.
 * The frame list's scroll listener turns its pixel offset into currentTime, pushes it into the
 * DragController, lengthens any running recording or dragged effect up to that time, and tells the
 * change listeners. Edits made in the fragment editor panel (sort, remove, speed, duration, trim)
 * come back through the editor callback. They are applied to the controller's fragment list, and
 * refreshData then copies the controller's lists into the lists the views read. A two-finger pinch
 * changes the static VideoFragment.SCALE, rebuilds the frames and scrolls both lists back to the
 * same time. Events for outside code go through nullable listener fields set by the setters, and
 * each forward is skipped when its field is null.
 */
package com.obsavel.videoeditor.timelineview.widget;

import timeline.adapter.EffectShowAdapter;
import timeline.adapter.FrameAdapter;
import app.timeline.DragController;
import app.timeline.editor.panel.TrimFragmentView;
import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.EffectShowInfo;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.ScaleInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.layoutmanger.ScrollSpeedLinearLayoutManger;
import com.obsavel.videoeditor.timelineview.listener.IDataReFreshListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectLocateListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorBackListener;
import com.obsavel.videoeditor.timelineview.listener.ISoundControlListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineAddVideoFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineChangeListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDataCallBack;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEffectMovingTrackListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineRecordAddListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineSlipStatusListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineVideoPlayScrollListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineVideoSeekListener;
import com.obsavel.videoeditor.timelineview.listener.ITransEditorListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentEditorCallBack;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentTrimSeekListener;
import com.obsavel.videoeditor.timelineview.listener.SimpleDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.SimpleTimeLineEffectMovingTrackListener;
import com.obsavel.videoeditor.timelineview.view.TimeLineRecyclerView;
import com.obsavel.videoeditor.timelineview.widget.editor.VideoFragmentEditorViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The IDataReFreshListener callbacks are reFresh, scrollStart and scrollStop near the end of the
 * class. The controller is built with a reference to this group, so it can reach these callbacks.
 */
public class TimeLineViewGroup extends LinearLayout implements IDataReFreshListener {

    /**
     * Kept so that the anonymous callbacks and the controller can convert between time steps and
     * pixels with TimelineUtils.
     */
    public Context context;
    public VideoFragmentEditorViewGroup fragmentEditorView;
    public TimeLineRecyclerView timeLineRecyclerView;
    public RecyclerView effectShowRecyclerView;
    public FrameAdapter frameAdapter;
    public EffectShowAdapter effectAdapter;
    public ScrollSpeedLinearLayoutManger scrollSpeedLayoutManager;

    public DragController controller;
    /**
     * Mirror of controller.videoFragments. refreshData clears and refills it in place, so every
     * component handed this same list object in initView sees the new contents without being
     * handed a new list.
     */
    public List<VideoFragment> videoFragments = new ArrayList<>();
    /**
     * Holds the single CONTENT row built in refreshData, which wraps the controller's whole
     * effectDragInfos map. This is the list given to the EffectShowAdapter.
     */
    public List<EffectShowInfo> effectShowInfos = new ArrayList<>();
    /**
     * Ruler data from controller.buildScaleList. The effect list's item decoration reads entries 0
     * and 2, so it needs at least three entries by the time that list lays out items.
     */
    public List<ScaleInfo> scaleInfos = new ArrayList<>();
    /**
     * Mirror of controller.frameInfos, given to the FrameAdapter. The same indexes are keys in the
     * layout manager's itemWidths map.
     */
    public List<FrameInfo> frameInfos = new ArrayList<>();

    /**
     * Time in the units of TimelineUtils.pixelsToSteps. It is only rewritten in the frame list's
     * onScrolled, so seekTo moves it indirectly by scrolling rather than by assigning it.
     */
    public int currentTime = 0;   //当前时间
    /**
     * Pixel scroll offset of the frame list, clamped in onScrolled to between 0 and the pixel
     * width of controller.videoTotalTime.
     */
    public int scrollOffset = 0; //实时移动距离
    /**
     * Every listener gets onChange(currentTime) on each frame-list scroll and on reFresh. After a
     * scroll it also gets a showMusicSplitView decision.
     */
    public List<ITimeLineChangeListener> timeLineChangeListeners = new ArrayList<>();

    public ITimeLineVideoPlayScrollListener playScrollListener;
    public ITimeLineEditorFragmentListener sortFragmentListener;
    public ITimeLineEditorFragmentListener editorFragmentListener;
    public ITimeLineRecordAddListener recordAddListener;
    public ITimeLineAddVideoFragmentListener addVideoFragmentListener;
    public ITimeLineSlipStatusListener slipStatusListener;
    public ITimeLineDragEffectTimeChangeListener dragEffectTimeChangeListener;
    public ITimeLineEffectMovingTrackListener effectMovingTrackListener;
    public IDragEffectViewCheckedListener dragEffectViewCheckedListener;
    public ISoundControlListener soundControlListener;
    public ITransEditorListener transEditorListener;
    public LinearLayout timeLineContainer;
    /**
     * Set only when the frame list asks for the transition UI while the category is EDITOR.
     */
    public VideoFragment transVideoFragment;
    /**
     * Set by updatePlayState(true). Cleared when a scroll settles in scrollStopInPlaying, in
     * scrollStop, and when trim playback finishes.
     */
    public boolean isPlaying = false;
    /**
     * Last dx reported by the frame list, reset to 0 whenever either list goes idle.
     * dispatchTouchEvent compares its sign with the finger's movement, and a value of 0 turns that
     * check off.
     */
    public int scrollDistanceX = 0;
    /**
     * Finger x at ACTION_DOWN, used to get the signed move distance of later events. ACTION_UP
     * sets it back to 0.
     */
    public float touchDownX = 0;
    public float touchMoveX = 0;

    /**
     * Collects pinch factors. Its x scale, values[0], is clamped and written to
     * VideoFragment.SCALE, then set back into the matrix so the next pinch starts from the clamped
     * value.
     */
    public Matrix scaleMatrix = new Matrix();
    /**
     * True while two or more pointers are down (see onTouchEvent). While set, both scroll
     * listeners stop mirroring dx to the other list, and onScale does its work.
     */
    public boolean isScaling = false;
    public ScaleGestureDetector scaleGestureDetector;
    public ImageView addIcon;


    public TimeLineViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public TimeLineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeLineViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the view and wires it in this order: inflate, effect adapter, editor callback,
     * controller, frame adapter, decorations, scroll listeners, layout manager, pinch detector.
     * The effect adapter's callbacks read the controller field when they are called, not when they
     * are built, so they see the controller created further down.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_line_layout_time_line_viewgroup, this);
        timeLineContainer = view.findViewById(R.id.timeLineLayout);
        fragmentEditorView = view.findViewById(R.id.videoFragmentEditorViewGroup);
        timeLineRecyclerView = view.findViewById(R.id.timeLineRecyclerView);
        effectShowRecyclerView = view.findViewById(R.id.effectShowRecyclerView);
        addIcon = view.findViewById(R.id.time_line_add_icon);
        // The add icon only forwards its click outward. setCategory shows it only in the EDITOR
        // category.
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != addVideoFragmentListener) {
                    addVideoFragmentListener.addVideoFragment(v);
                }
            }
        });

        // The effect adapter gets four callbacks: manual scrolling, effect selection, effect time
        // changes, and a data callback for time, width and the end of loading.
        effectAdapter = new EffectShowAdapter(this.context, effectShowInfos, new IDragEffectScrollListener() {
            @Override
            public void onScroll(ViewGroup viewGroup, int scrollDistance) {
                DebugLog.logInfo("zdg73", "dx:" + scrollDistance);
                // A drag inside an effect view moves both lists by the same pixel amount, so the
                // frame strip and the effect tracks stay at the same offset.
                timeLineRecyclerView.scrollBy(scrollDistance, 0);
                effectShowRecyclerView.scrollBy(scrollDistance, 0);
            }
        }, new SimpleDragEffectViewCheckedListener() {
            @Override
            public void checked(DragInfo info) {
                if (controller != null) {
                    // The controller's currentEffect is set first, so the split test below reads
                    // this same info whenever a controller exists.
                    controller.currentEffect = info;
                }
                if (dragEffectViewCheckedListener != null) {
                    dragEffectViewCheckedListener.checked(info);
                }

                if (dragEffectViewCheckedListener != null) {
                    if (controller != null) {
                        boolean isShowMusicSplitView = false;
                        DragInfo checkedInfo = controller.currentEffect;
                        if (null != checkedInfo) {
                            int time = controller.currentTime;
                            // Splitting is offered only when the playhead is strictly inside the
                            // effect and at least 500 steps from each edge. Example: effect
                            // 1000–3000 with time 1400 gives 400 from the start, so false; time
                            // 1500 gives 500 and 1500, so true.
                            isShowMusicSplitView = time > checkedInfo.startTime && time < checkedInfo.endTime && (time - checkedInfo.startTime) >= 500
                                    && (checkedInfo.endTime - time) >= 500;
                        }
                        dragEffectViewCheckedListener.showMusicSplitView(isShowMusicSplitView);
                    }
                }
            }
        }, new ITimeLineDragEffectTimeChangeListener() {
            @Override
            public void effectTimeMoveChange(DragInfo info) {
                DebugLog.logInfo("zdg76", "effectTimeMoveChange");
                if (null != dragEffectTimeChangeListener) {
                    dragEffectTimeChangeListener.effectTimeMoveChange(info);
                }
            }

            @Override
            public void effectTimeUpChange(DragInfo info) {
                DebugLog.logInfo("zdg76", "effectTimeUpChange");
                if (null != dragEffectTimeChangeListener) {
                    dragEffectTimeChangeListener.effectTimeUpChange(info);
                }
            }
        }, new ITimeLineDataCallBack() {
            @Override
            public int getCurrentTime() {
                return currentTime;
            }

            @Override
            public int getWidth() {
                // Total width is the pixel length of all fragments plus one time_line_height
                // dimension in pixels. Example: 5000 steps mapping to 2500 px plus a 60 px
                // dimension gives 2560.
                return (int) TimelineUtils.stepsToPixels(context, getVideoTotalTime()) + context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
            }

            @Override
            public int getVideoTotalTime() {
                // Sums the totals of this view's fragment list. refreshData keeps that list equal
                // to the controller's list.
                int videoTotalTime = 0;
                for (VideoFragment videoFragment : videoFragments) {
                    videoTotalTime += videoFragment.total;
                }
                return videoTotalTime;
            }

            @Override
            public void finished() {
                if (null != effectAdapter) {
                    DragController controller = TimeLineViewGroup.this.controller;
                    IDragEffectLocateListener dragEffectLocateListener = effectAdapter.locateListener;
                    // Acts only while a recording is running. It asks the adapter's locate
                    // listener to show the recording's line, then restarts play scrolling through
                    // the controller's dataRefreshListener.
                    if (controller.currentRecord != null && controller.isRecording) {
                        DebugLog.logInfo("zdg130", "dragEffectLocateListener:" + dragEffectLocateListener);
                        DebugLog.logInfo("zdg130", "lineNumber:" + controller.currentRecord.lineNumber);
                        if (dragEffectLocateListener != null) {
                            dragEffectLocateListener.locateEffectPosition(controller.currentRecord.lineNumber);
                        }
                        if (controller.dataRefreshListener != null) {
                            controller.dataRefreshListener.scrollStart();
                        }
                    }
                }
            }
        });
        effectShowRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectShowRecyclerView.setAdapter(effectAdapter);
        // The editor panel gets the same list object that refreshData refills, so it sees the
        // current fragments.
        fragmentEditorView.setVideoFragments(videoFragments);
        fragmentEditorView.setVideoFragmentEditorCallBack(new IVideoFragmentEditorCallBack() {
            @Override
            public void openDialogUI(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, ISingleVideoFragmentEditorBackListener backListener) {
                DebugLog.logInfo("zdg10809", "openDialogUI:" + fragmentType);
                if (null != editorFragmentListener) {
                    editorFragmentListener.openDialogUI(fragmentType, backListener);
                }
            }

            @Override
            public void singleSpeedControlPreView(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, VideoFragment videoFragment, float speed) {
                if (null != editorFragmentListener) {
                    editorFragmentListener.singleSpeedControlPreView(fragmentType, videoFragment, speed);
                }
            }

            // Ends the sort/remove editor. Remove deletes fragments by their position field. Sort
            // reorders the fragments and lays their times out end to end again. Both paths then
            // refresh, swap the editor panel back to the timeline, and report the result outward
            // in the EDITOR category.
            @Override
            public void sortFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, int position, boolean isRemove) {
                DebugLog.logInfo("zdg110", "mVideoFragments.size:" + videoFragments.size());
                DebugLog.logInfo("zdg110", "position:" + position);
                DebugLog.logInfo("zdg110", "isRemove:" + isRemove);
                VideoFragment removeVideoFragment = null;
                if (isRemove) {
                    // Removal goes through the iterator, because calling List.remove inside a
                    // for-each loop would throw ConcurrentModificationException. Every fragment
                    // whose position matches is removed, and the last match is kept as
                    // removeVideoFragment.
                    Iterator<VideoFragment> iterator = controller.videoFragments.iterator();
                    while (iterator.hasNext()) {
                        VideoFragment videoFragment = iterator.next();
                        if (position == videoFragment.position) {
                            iterator.remove();
                            removeVideoFragment = videoFragment;
                        }
                    }

                    if (null != removeVideoFragment) {
                        // The seek uses the removed fragment's start time from before
                        // recalculateFrames, so the playhead lands where the removed clip used to
                        // begin.
                        seekTo(removeVideoFragment.timeLineStartTime);
                    }

                    DebugLog.logInfo("zdg110", "removeVideoFragment.position:" + (null != removeVideoFragment ? String.valueOf(removeVideoFragment.position) : "null"));
                    controller.recalculateFrames();
                    DebugLog.logInfo("zdg110", "removeVideoFragment.position:" + (null != removeVideoFragment ? String.valueOf(removeVideoFragment.position) : "null"));

                } else {
                    // 重新计算视频片段时间轴的坐标
                    controller.videoTotalTime = 0;
                    controller.frameInfos.clear();
                    // Uses VideoFragment's natural ordering, then gives each fragment the time
                    // range that follows the previous one.
                    Collections.sort(controller.videoFragments);
                    DebugLog.logInfo("zdg110", "reCalculateVideoFragment:mVideoFragments.size:" + controller.videoFragments.size());
                    for (int i = 0; i < controller.videoFragments.size(); i++) {
                        VideoFragment videoFragment = controller.videoFragments.get(i);
                        // Lays fragments out end to end. Example: totals 3000 and 2000 give ranges
                        // 0–3000 and 3000–5000, and videoTotalTime ends at 5000.
                        videoFragment.timeLineStartTime = controller.videoTotalTime;
                        controller.videoTotalTime = videoFragment.timeLineStartTime + videoFragment.total;
                        videoFragment.timeLineEndTime = controller.videoTotalTime;
                        videoFragment.endTime = videoFragment.startTime + videoFragment.total;
                        DebugLog.logInfo("zdg85", "videoFragment.position:" + videoFragment.position);
                        // position becomes the sorted index, after the old value was logged. Each
                        // frame's videoPosition is then copied from this new value.
                        videoFragment.position = i;
                        List<FrameInfo> frameInfoList = videoFragment.frames;
                        for (FrameInfo frameInfo : frameInfoList) {
                            frameInfo.videoPosition = videoFragment.position;
                            frameInfo.drawable = videoFragment.fristFrame;
                            frameInfo.path = videoFragment.videoPath;
                            frameInfo.type = videoFragment.videoType;
                            frameInfo.speed = videoFragment.speed;
                            // Each frame is first updated from its fragment (position, first-frame
                            // drawable, path, type, speed). Then FrameInfo.copyFrameInfo of it is
                            // added to controller.frameInfos, which clear() emptied before the
                            // loop.
                            controller.frameInfos.add(FrameInfo.copyFrameInfo(frameInfo));
                        }
                    }
                    controller.videoTotalPx = (int) TimelineUtils.stepsToPixels(controller.context, controller.videoTotalTime);
                    controller.refreshTimeLine();
                    DebugLog.logInfo("zdg80", "reCalculateVideoFragment--->videoTotalTime:" + controller.videoTotalTime + ";videoTotalPx:" + controller.videoTotalPx);
                    // seekTo scrolls by the difference from currentTime, not from scrollOffset, so
                    // seekTo(0) scrolls back by the pixel width of the old currentTime. The scroll
                    // listener then recomputes both fields.
                    scrollOffset = 0;
                    seekTo(scrollOffset);
                }
                refreshData();
                fragmentEditorView.setVisibility(GONE);
                timeLineContainer.setVisibility(VISIBLE);
                // removeVideoFragment is null in the sort branch, and when no fragment matched in
                // the remove branch.
                if (BaseEffectViewGroup.Category.EDITOR == controller.category) {
                    if (null != sortFragmentListener) {
                        sortFragmentListener.sortOrRemoveFragment(fragmentType, removeVideoFragment, videoFragments, true, isRemove);
                        sortFragmentListener.isShowControlView(fragmentType, false);
                    }
                }
            }

            // Ends the speed editor. When applying to all, every VIDEO fragment gets
            // applyFragmentChange, otherwise only the given one. Frames are recalculated before
            // and after the change, and the seek to the fragment's start comes between the two.
            @Override
            public void speedFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, boolean isAppluAll, VideoFragment videoFragment) {
                controller.recalculateFrames();
                if (isAppluAll) {
                    // This loop runs over the view's mirror list. addAll copied the references at
                    // the last refresh, so its entries are the same fragment objects the
                    // controller holds.
                    for (VideoFragment videoFragment1 : videoFragments) {
                        if (videoFragment1.videoType == VideoFragment.VideoType.VIDEO) {
                            controller.applyFragmentChange(videoFragment1);
                        }
                    }
                } else {
                    controller.applyFragmentChange(videoFragment);
                }
                if (null != videoFragment) {
                    seekTo(videoFragment.timeLineStartTime);
                }
                controller.recalculateFrames();
                refreshData();
                fragmentEditorView.setVisibility(GONE);
                timeLineContainer.setVisibility(VISIBLE);
                if (BaseEffectViewGroup.Category.EDITOR == controller.category) {
                    if (null != editorFragmentListener) {
                        editorFragmentListener.isShowControlView(fragmentType, false);
                        editorFragmentListener.speedOrDurationFragment(fragmentType, videoFragment, videoFragments, true, isAppluAll);
                    }
                }
            }

            // Same sequence as speedFinish, except that applying to all affects PICTURE fragments
            // instead of VIDEO ones.
            @Override
            public void durationFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, boolean isAppluAll, VideoFragment videoFragment) {
                controller.recalculateFrames();
                if (isAppluAll) {
                    for (VideoFragment videoFragment1 : videoFragments) {
                        if (videoFragment1.videoType == VideoFragment.VideoType.PICTURE) {
                            controller.applyFragmentChange(videoFragment1);
                        }
                    }
                } else {
                    controller.applyFragmentChange(videoFragment);
                }
                if (null != videoFragment) {
                    seekTo(videoFragment.timeLineStartTime);
                }
                controller.recalculateFrames();
                refreshData();
                fragmentEditorView.setVisibility(GONE);
                timeLineContainer.setVisibility(VISIBLE);

                if (BaseEffectViewGroup.Category.EDITOR == controller.category) {
                    if (null != editorFragmentListener) {
                        editorFragmentListener.isShowControlView(fragmentType, false);
                        editorFragmentListener.speedOrDurationFragment(fragmentType, videoFragment, videoFragments, true, isAppluAll);
                    }
                }
            }

            // Reports whether the editor panel is visible. isEditorVisible, further down, also
            // requires a trim view.
            @Override
            public boolean isShow() {
                return fragmentEditorView.getVisibility() == VISIBLE;
            }

            // Closes the panel without touching fragment data. In EDITOR, SORT closes through
            // sortFragmentListener and every other type through editorFragmentListener.
            @Override
            public void back(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType) {
                fragmentEditorView.setVisibility(GONE);
                timeLineContainer.setVisibility(VISIBLE);
                if (BaseEffectViewGroup.Category.EDITOR == controller.category) {
                    if (fragmentType == ITimeLineEditorFragmentListener.EditorFragmentType.SORT) {
                        if (sortFragmentListener != null) {
                            sortFragmentListener.isShowControlView(fragmentType, false);
                        }
                    } else {
                        if (editorFragmentListener != null) {
                            editorFragmentListener.isShowControlView(fragmentType, false);
                        }
                    }
                }
            }

            // videoFragment must not be null, because its total is read at once. The seek runs
            // before the recalculation, so it uses the start time the fragment had before the trim
            // was applied.
            @Override
            public void trimFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, VideoFragment videoFragment) {
                DebugLog.logInfo("zdg116", "total:" + videoFragment.total);
                seekTo(videoFragment.timeLineStartTime);
                controller.recalculateFrames();
                controller.applyFragmentChange(videoFragment);
                controller.recalculateFrames();
                refreshData();
                fragmentEditorView.setVisibility(GONE);
                timeLineContainer.setVisibility(VISIBLE);
                if (BaseEffectViewGroup.Category.EDITOR == controller.category) {
                    if (null != editorFragmentListener) {
                        editorFragmentListener.isShowControlView(fragmentType, false);
                        editorFragmentListener.editorFragment(fragmentType, videoFragment, videoFragments, true);
                    }
                }
            }
        });

        // The controller receives this group plus the seek, record, fragment-selection and
        // effect-tracking listeners below. Seeks it asks for go to seekTo.
        controller = new DragController(context, this, new ITimeLineVideoSeekListener() {
            @Override
            public void onSeek(int seekPlayTime) {
                if (null != timeLineRecyclerView) {
                    DebugLog.logInfo("zdg83", "time:" + seekPlayTime);
                    seekTo(seekPlayTime);
                }
            }
        }, new ITimeLineRecordAddListener() {

            // The four record callbacks forward unchanged to recordAddListener when one is set.
            @Override
            public void recordStart() {
                if (null != recordAddListener) {
                    recordAddListener.recordStart();
                }
            }

            @Override
            public void recordOk(DragInfo lastRecordInfo, boolean isNeedRefresh) {
                if (null != recordAddListener) {
                    recordAddListener.recordOk(lastRecordInfo, isNeedRefresh);
                }
            }

            @Override
            public void recordExceptionEnd(DragInfo currentRecordInfo, boolean isNeedRefresh) {
                if (null != recordAddListener) {
                    recordAddListener.recordExceptionEnd(currentRecordInfo, isNeedRefresh);
                }
            }

            @Override
            public void recordEnd(DragInfo currentRecordInfo, boolean isNeedRefresh) {
                if (null != recordAddListener) {
                    recordAddListener.recordEnd(currentRecordInfo, isNeedRefresh);
                }
            }
        }, new IVideoFragmentCheckedListener() {
            // A non-null fragment turns on the selection frame and sets its bounds in screen
            // pixels. A null fragment turns the frame off.
            @Override
            public void checked(VideoFragment checkedFragment) {
                if (checkedFragment != null) {
                    timeLineRecyclerView.setVideoFragmentCheckedUI(true);

                    // start is the fragment's left edge relative to the current scroll, and end is
                    // its pixel width. Half the screen width is added because the first item is
                    // inset by that amount. Example: start 600 px, scrollOffset 400, screenWidth
                    // 1080 gives frameLeft 740; a 300 px width gives frameRight 1040.
                    int start = (int) TimelineUtils.stepsToPixels(context, checkedFragment.timeLineStartTime) - scrollOffset;
                    int end = (int) TimelineUtils.stepsToPixels(context, checkedFragment.timeLineEndTime - checkedFragment.timeLineStartTime);
                    DebugLog.logInfo("zdg99", "start:" + start);
                    DebugLog.logInfo("zdg99", "end：" + end);
                    timeLineRecyclerView.frameLeft = start + timeLineRecyclerView.screenWidth / 2;
                    timeLineRecyclerView.frameRight = end + timeLineRecyclerView.frameLeft;
                } else {
                    timeLineRecyclerView.setVideoFragmentCheckedUI(false);
                }
            }

            @Override
            public void setCategory(BaseEffectViewGroup.Category category) {
                timeLineRecyclerView.setCategory(category);
                // Redraws at once, because the category controls what the frame list draws.
                timeLineRecyclerView.invalidate();
            }
        }, new SimpleTimeLineEffectMovingTrackListener() {
            @Override
            public void effectMovingTrackStart() {
                if (null != effectMovingTrackListener) {
                    effectMovingTrackListener.effectMovingTrackStart();
                }
            }

            @Override
            public void effectMovingTracking(DragInfo currentInfo, boolean isCheckedInfo) {
                if (null != effectMovingTrackListener) {
                    effectMovingTrackListener.effectMovingTracking(currentInfo, isCheckedInfo);
                }
            }

            @Override
            public void effectMovingTrackExceptionEnd(DragInfo currentInfo, boolean isCheckedInfo) {
                if (null != effectMovingTrackListener) {
                    effectMovingTrackListener.effectMovingTrackExceptionEnd(currentInfo, isCheckedInfo);
                }
            }

            @Override
            public void effectMovingTrackEnd(DragInfo currentInfo, boolean isCheckedInfo) {
                if (null != effectMovingTrackListener) {
                    effectMovingTrackListener.effectMovingTrackEnd(currentInfo, isCheckedInfo);
                }
            }
        });

        // Long press opens the sort editor. Tap jumps the playhead into another fragment. Both
        // read the adapter position stored in the view's R.id.position tag.
        frameAdapter = new FrameAdapter(context, frameInfos, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sorting is offered only in EDITOR with more than one fragment. Returning false
                // reports the long click as not consumed.
                if (controller.category == BaseEffectViewGroup.Category.EDITOR && videoFragments != null && videoFragments.size() > 1) {
                    int position = (int) v.getTag(R.id.position);
                    fragmentEditorView.setCheckPosition(position);
                    fragmentEditorView.showFragmentEditor(ITimeLineEditorFragmentListener.EditorFragmentType.SORT, timeLineContainer);
                    if (null != sortFragmentListener) {
                        sortFragmentListener.isShowControlView(ITimeLineEditorFragmentListener.EditorFragmentType.SORT, true);
                    }
                }
                return false;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the controller has no current fragment, or when the tapped
                // fragment is the current one. Otherwise it seeks into the tapped fragment and
                // stops at the first fragment with a matching position.
                if (controller.category == BaseEffectViewGroup.Category.EDITOR) {
                    int position = (int) v.getTag(R.id.position);
                    DebugLog.logInfo("zdg1090", "position:" + position);
                    for (VideoFragment videoFragment : videoFragments) {
                        if (controller.currentFragment != null) {
                            int currentFragmentPosition = controller.currentFragment.position;
                            if ((position != currentFragmentPosition)) {
                                if (position == videoFragment.position) {
                                    int seekValue;
                                    // Goes to whichever edge of the tapped fragment is nearer the
                                    // playhead: 10 before its end or 2 after its start. Example:
                                    // fragment 2000–5000 with currentTime 6000 gives distances
                                    // 4000 and 1000, so it seeks to 4990.
                                    if (Math.abs(currentTime - videoFragment.timeLineStartTime) > Math.abs(currentTime - videoFragment.timeLineEndTime)) {
                                        seekValue = videoFragment.timeLineEndTime - 10;
                                    } else {
                                        seekValue = videoFragment.timeLineStartTime + 2;
                                    }
                                    seekTo(seekValue);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // The first item gets half a screen of space on the left and the last item half a screen
        // on the right. This lets offset 0 and the full offset place the strip's start and end at
        // mid-screen. With a single item, only the left space is applied.
        timeLineRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                if (itemPosition == 0) {
                    outRect.set(context.getResources().getDisplayMetrics().widthPixels / 2, 0, 0, 0);
                } else if (itemPosition == itemCount - 1) {
                    outRect.set(0, 0, context.getResources().getDisplayMetrics().widthPixels / 2, 0);
                }

            }
        });
        effectShowRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The effect row's side insets copy the widths of ruler entries 0 and 2, so the
                // tracks begin and end where the ruler does.
                outRect.set(scaleInfos.get(0).width, 0, scaleInfos.get(2).width, 0);
            }
        });
        effectShowRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every state change of either list goes through scrollStopInPlaying, so touching
                // a playing timeline pauses it.
                scrollStopInPlaying(newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reset on idle, so dispatchTouchEvent stops treating the lists as moving.
                    scrollDistanceX = 0;
                    if (null != slipStatusListener) {
                        slipStatusListener.timeLineStopScroll();
                    }
                    if (null != effectAdapter && null != effectAdapter.effectShowViewGroup) {
                        // After a scroll settles, the shown effect group is asked to run
                        // scrollUpdateAdsorbedList.
                        effectAdapter.effectShowViewGroup.scrollUpdateAdsorbedList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While pinching, zero-distance scroll callbacks are ignored.
                if (isScaling && dx == 0) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // Only a list that is scrolling by itself, with a non-idle state, forwards its dx.
                // The other list moved by scrollBy is expected to stay idle, so its listener does
                // not send the same dx back.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && !isScaling) {
                    timeLineRecyclerView.scrollBy(dx, dy);
                }
            }
        });
        timeLineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollStopInPlaying(newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollDistanceX = 0;
                    if (null != slipStatusListener) {
                        slipStatusListener.timeLineStopScroll();
                    }
                    if (null != effectAdapter && null != effectAdapter.effectShowViewGroup) {
                        effectAdapter.effectShowViewGroup.scrollUpdateAdsorbedList();
                    }
                }
            }

            // Main time engine. The frame list's offset decides currentTime, which drives the
            // controller, any live recording or effect drag, the frame view's drawing and every
            // change listener.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (isScaling && dx == 0) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                scrollDistanceX = dx;
                // Reads the offset back from the RecyclerView instead of summing dx, so the value
                // stays right when scrolls are skipped or merged.
                scrollOffset = recyclerView.computeHorizontalScrollOffset();
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && !isScaling) {
                    effectShowRecyclerView.scrollBy(dx, dy);
                }

                // Clamps to the valid range: below 0 becomes 0, and past the total becomes the
                // total's pixel width.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                } else if (scrollOffset > TimelineUtils.stepsToPixels(controller.context, controller.videoTotalTime)) {
                    scrollOffset = (int) TimelineUtils.stepsToPixels(controller.context, controller.videoTotalTime);
                }

                currentTime = TimelineUtils.pixelsToSteps(controller.context, scrollOffset);
                if (null != controller) {
                    controller.currentTime = currentTime;
                    // The new time goes into the controller before notifyCheckedFragments runs, so
                    // the call sees the updated playhead.
                    controller.notifyCheckedFragments();

                    if (controller.currentRecord != null && controller.isRecording) {
                        DragInfo recordDragInfo = controller.currentRecord;
                        // A running recording ends at the playhead. Near the total end (within 10
                        // steps) the recording is ended at videoTotalTime.
                        recordDragInfo.endTime = controller.currentTime;
                        recordDragInfo.total = recordDragInfo.endTime - recordDragInfo.startTime;
                        if (Math.abs(controller.currentTime - controller.videoTotalTime) <= 10) {
                            controller.endRecordDrag(controller.videoTotalTime, true);
                        } else if (controller.currentRecord.total <= 0) {
                            controller.currentRecord.endTime = controller.videoTotalTime;
                            controller.currentRecord.total = controller.currentRecord.endTime - controller.currentRecord.startTime;
                            controller.endRecordDrag(controller.videoTotalTime, true);
                        }

                        // The recording bar's content width follows its total in pixels, so the
                        // bar grows with the playhead. The null checks read currentRecord again
                        // after the possible endRecordDrag call.
                        if (controller.currentRecord != null && controller.currentRecord.dragView != null) {
                            DebugLog.logInfo("zdg130", "recordDragInfo.dragView:" + controller.currentRecord.dragView);
                            LinearLayout contentLayout = controller.currentRecord.dragView.contentLayout;
                            if (null != contentLayout) {
                                LinearLayout.LayoutParams currentRecordDragInfoLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
                                currentRecordDragInfoLayoutParams.width = (int) TimelineUtils.stepsToPixels(controller.context, controller.currentRecord.total);
                                contentLayout.setLayoutParams(currentRecordDragInfoLayoutParams);
                            }
                        }

                    }

                    if (controller.isEffectDragging) {

                        DragInfo checkedDragInfo = controller.currentEffect;

                        // A dragged effect is only lengthened, never shortened: the end moves only
                        // when the playhead passes the current end.
                        if (checkedDragInfo != null && controller.currentTime > checkedDragInfo.endTime) {
                            checkedDragInfo.endTime = controller.currentTime;
                            checkedDragInfo.total = checkedDragInfo.endTime - checkedDragInfo.startTime;

                            boolean isMaxLimit = false;
                            int maxEndTime = 0;
                            // Looks for another effect on the same line that now overlaps the
                            // lengthened one, skipping RECORD, MUSIC and SOUNDEFFECT entries. The
                            // inner break and the loop condition together stop at the first hit.
                            Iterator<Map.Entry<DragInfo.EffectType, List<DragInfo>>> iterator = controller.effectDragInfos.entrySet().iterator();
                            while (!isMaxLimit && iterator.hasNext()) {
                                List<DragInfo> dragInfoList = iterator.next().getValue();
                                for (DragInfo dragInfo : dragInfoList) {
                                    DragInfo.EffectType currentEffectType = dragInfo.mEffectType;
                                    if (currentEffectType != DragInfo.EffectType.RECORD &&
                                            currentEffectType != DragInfo.EffectType.MUSIC && currentEffectType != DragInfo.EffectType.SOUNDEFFECT) {
                                        DragInfo currentEffect = controller.currentEffect;
                                        // Overlap test for ranges with open ends. Example: current
                                        // effect 1000–2500 and another effect 2400–3000 on the
                                        // same line overlap because 2500 > 2400 and 1000 < 3000,
                                        // so maxEndTime becomes 2400.
                                        if (currentEffect.primaryKey != dragInfo.primaryKey
                                                && currentEffect.lineNumber == dragInfo.lineNumber
                                                && currentEffect.endTime > dragInfo.startTime
                                                && currentEffect.startTime < dragInfo.endTime) {
                                            maxEndTime = dragInfo.startTime;
                                            isMaxLimit = true;
                                            break;
                                        }
                                    }
                                    if (isMaxLimit) {
                                        break;
                                    }
                                }
                            }

                            // Order of checks: a clash with another effect ends the drag at that
                            // effect's start; then a playhead within 10 steps of the total ends it
                            // at the total; then a total of zero or less is extended to the total
                            // and ended.
                            if (isMaxLimit) {
                                controller.endEffectDrag(maxEndTime, false);
                            } else if (Math.abs(controller.currentTime - controller.videoTotalTime) <= 10) {
                                controller.endEffectDrag(controller.videoTotalTime, true);
                            } else if (controller.currentEffect.total <= 0) {
                                controller.currentEffect.endTime = controller.videoTotalTime;
                                controller.currentEffect.total = controller.currentEffect.endTime - controller.currentEffect.startTime;
                                controller.endEffectDrag(controller.videoTotalTime, true);
                            }

                            // Resizes the dragged effect's content to its total in pixels and
                            // reports the new state as checked. currentEffect is read again after
                            // the possible endEffectDrag call.
                            if (controller.currentEffect != null && controller.currentEffect.dragView != null) {
                                DebugLog.logInfo("zdg130", "checkedDragInfo.dragView:" + controller.currentEffect.dragView);
                                LinearLayout contentLayout = controller.currentEffect.dragView.contentLayout;
                                if (null != contentLayout) {
                                    LinearLayout.LayoutParams checkedDragInfoLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
                                    checkedDragInfoLayoutParams.width = (int) TimelineUtils.stepsToPixels(controller.context, controller.currentEffect.total);
                                    contentLayout.setLayoutParams(checkedDragInfoLayoutParams);
                                    if (controller.effectMovingListener != null) {
                                        controller.effectMovingListener.effectMovingTracking(controller.currentEffect, true);
                                    }
                                }
                            }
                        }
                    }
                }


                // The frame view draws with this clamped offset, so the offset is given to it
                // before the redraw.
                timeLineRecyclerView.scrollOffset = scrollOffset;
                timeLineRecyclerView.invalidate();
                for (ITimeLineChangeListener timeLineChangeListener : timeLineChangeListeners) {
                    if (null != timeLineChangeListener) {
                        timeLineChangeListener.onChange(currentTime);
                        boolean isShowMusicSplitView = false;
                        DragController controller = TimeLineViewGroup.this.controller;
                        DragInfo checkedInfo = controller.currentEffect;
                        if (null != checkedInfo) {
                            int time = controller.currentTime;
                            // Same 500-step split rule as in the effect-selection callback, now
                            // worked out for every listener after each scroll.
                            isShowMusicSplitView = time > checkedInfo.startTime && time < checkedInfo.endTime && (time - checkedInfo.startTime) >= 500
                                    && (checkedInfo.endTime - time) >= 500;
                        }
                        if (isShowMusicSplitView) {
                            timeLineChangeListener.showMusicSplitView(true);
                        } else {
                            timeLineChangeListener.showMusicSplitView(false);
                        }
                    }
                }
            }
        });

        // The frame list uses this layout manager because refreshData fills its itemWidths map
        // with the pixel width of each frame item.
        scrollSpeedLayoutManager = new ScrollSpeedLinearLayoutManger(context, ScrollSpeedLinearLayoutManger.HORIZONTAL, false);
        timeLineRecyclerView.setLayoutManager(scrollSpeedLayoutManager);
        timeLineRecyclerView.setAdapter(frameAdapter);
        timeLineRecyclerView.setSoundControlListener(new ISoundControlListener() {
            @Override
            public void soundControl(boolean isOpen) {
                // Sound toggles from the frame list reach outside code only in the SOUND category.
                if (controller.category == BaseEffectViewGroup.Category.SOUND) {
                    if (null != soundControlListener) {
                        soundControlListener.soundControl(isOpen);
                    }
                }
            }
        });
        timeLineRecyclerView.setTransEditorListener(new ITransEditorListener() {
            @Override
            public void openTransUI(VideoFragment videoFragment) {
                // Transition requests are honored only in EDITOR. The fragment is kept in
                // transVideoFragment before being forwarded.
                if (controller.category == BaseEffectViewGroup.Category.EDITOR) {
                    transVideoFragment = videoFragment;
                    if (null != transEditorListener) {
                        transEditorListener.openTransUI(videoFragment);
                    }
                }
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public synchronized boolean onScale(ScaleGestureDetector detector) {
                // Works only while isScaling is set, which onTouchEvent does when two or more
                // pointers are down. The method still returns true, so the detector keeps
                // tracking.
                if (isScaling) {
                    float scale = detector.getScaleFactor();
                    float scaleValue = VideoFragment.SCALE;
                    // The factor builds up in the matrix. Values in range are rounded to five
                    // decimals HALF_UP, and values outside are clamped to SCALE_MIN or 10.
                    // Example: 9.8 × 1.05 = 10.29 becomes 10. If values[0] is NaN, none of the
                    // branches match and the current SCALE is kept.
                    scaleMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                    float[] values = new float[9];
                    scaleMatrix.getValues(values);
                    if (values[0] <= 10 && values[0] >= VideoFragment.SCALE_MIN) {
                        BigDecimal bigDecimal = new BigDecimal(values[0]);
                        BigDecimal setScale = bigDecimal.setScale(5, BigDecimal.ROUND_HALF_UP);
                        scaleValue = setScale.floatValue();
                    } else if (values[0] > 10) {
                        scaleValue = 10;
                    } else if (values[0] < VideoFragment.SCALE_MIN) {
                        scaleValue = VideoFragment.SCALE_MIN;
                    }
                    // setScale replaces the matrix with the clamped value, so pinching past a
                    // limit does not build up hidden overshoot.
                    scaleMatrix.setScale(scaleValue, scaleValue, detector.getFocusX(), detector.getFocusY());
                    VideoFragment.SCALE = scaleValue;
                    // Pixel sizes change with scale, so the checked effect is cleared and the
                    // frames and lists are rebuilt before anything is scrolled.
                    controller.clearCheckedDragInfo();
                    controller.recalculateFrames();
                    refreshData();
                    // Scrolls each list by its own difference between the current time's new pixel
                    // position and its present offset, so the playhead keeps its time. Example:
                    // time maps to 1200 px with the list at 800, so scroll 400.
                    int currentTimePx = (int) TimelineUtils.stepsToPixels(controller.context, currentTime);
                    int dx = currentTimePx - timeLineRecyclerView.computeHorizontalScrollOffset();
                    DebugLog.logInfo("zdg3562", "dx - scrollX:" + dx);
                    timeLineRecyclerView.scrollBy(dx, 0);
                    int dx2 = currentTimePx - effectShowRecyclerView.computeHorizontalScrollOffset();
                    effectShowRecyclerView.scrollBy(dx2, 0);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                DebugLog.logInfo("zdg9089", "onScaleBegin");
                return true;

            }

            // Runs the same rebuild and realignment once more when the pinch ends, without
            // checking isScaling.
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                DebugLog.logInfo("zdg9089", "onScaleEnd");
                controller.clearCheckedDragInfo();
                controller.recalculateFrames();
                refreshData();
                int currentTimePx = (int) TimelineUtils.stepsToPixels(controller.context, currentTime);
                int dx = currentTimePx - timeLineRecyclerView.computeHorizontalScrollOffset();
                timeLineRecyclerView.scrollBy(dx, 0);
                int dx2 = currentTimePx - effectShowRecyclerView.computeHorizontalScrollOffset();
                effectShowRecyclerView.scrollBy(dx2, 0);
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two or more pointers mark a pinch and go only to the scale detector. A single pointer
        // clears the flag and uses the normal handling.
        if (event.getPointerCount() >= 2) {
            isScaling = true;
            return scaleGestureDetector.onTouchEvent(event);
        } else {
            isScaling = false;
            return super.onTouchEvent(event);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only single-pointer events are examined here. The code deals with a touch that lands on
        // one list while the other list is still scrolling.
        if (event.getPointerCount() < 2) {
            float moveDistance = 0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    if (null != slipStatusListener) {
                        slipStatusListener.timeLineOnTouchDown();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoveX = event.getX();
                    // moveDistance is the signed finger travel since ACTION_DOWN. On ACTION_DOWN
                    // itself it stays 0.
                    moveDistance = touchMoveX - touchDownX;
                    if (null != slipStatusListener) {
                        slipStatusListener.timeLineOnTouchMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    moveDistance = event.getX() - touchDownX;
                    touchMoveX = 0;
                    touchDownX = 0;
                    if (null != slipStatusListener) {
                        slipStatusListener.timeLineOnTouchUp();
                    }
                    break;
            }
            DebugLog.logInfo("zdg5689", "dx:" + moveDistance);
            DebugLog.logInfo("zdg5689", "currentScrollDistanceX:" + scrollDistanceX);
            if (timeLineRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && TimelineUtils.isPointInView(effectShowRecyclerView, event.getRawX(), event.getRawY()) && scrollDistanceX != 0) {
                DebugLog.logInfo("zdg5689", "touchEventInView:");
                // Dragging the finger right scrolls content with negative dx, so opposite signs
                // mean the finger continues the current scroll and the event passes through
                // normally.
                if ((moveDistance > 0 && scrollDistanceX < 0) || (moveDistance < 0 && scrollDistanceX > 0)) {
                    DebugLog.logInfo("zdg5689", "1：同向");
                    return super.dispatchTouchEvent(event);
                } else {
                    // Any other case is consumed. A move of more than 20 px against the scroll
                    // stops both lists, and a smaller one is only swallowed. This includes
                    // ACTION_DOWN, where moveDistance is 0.
                    if (Math.abs(moveDistance) > 20) {
                        timeLineRecyclerView.stopScroll();
                        effectShowRecyclerView.stopScroll();
                        DebugLog.logInfo("zdg5689", "1：反向--停止");
                        return true;
                    } else {
                        DebugLog.logInfo("zdg5689", "1：反向--无效");
                        return true;

                    }
                }
            } else if (effectShowRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && TimelineUtils.isPointInView(timeLineRecyclerView, event.getRawX(), event.getRawY()) && scrollDistanceX != 0) {
                if ((moveDistance > 0 && scrollDistanceX < 0) || (moveDistance < 0 && scrollDistanceX > 0)) {
                    DebugLog.logInfo("zdg5689", "2：同向");
                    return super.dispatchTouchEvent(event);
                } else {
                    if (Math.abs(moveDistance) > 20) {
                        timeLineRecyclerView.stopScroll();
                        effectShowRecyclerView.stopScroll();
                        DebugLog.logInfo("zdg5689", "2：反向——停止");
                        return true;
                    } else {
                        DebugLog.logInfo("zdg5689", "2：反向");
                        return true;

                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes all events away from the children while a recording, an effect drag or a pending
        // preview is active, or while two or more pointers are down. These events then reach this
        // group's onTouchEvent.
        return controller.isRecording || controller.isEffectDragging || controller.isPending || event.getPointerCount() >= 2 ? true : super.onInterceptTouchEvent(event);
    }

    /**
     * Pushes the category to the effect adapter, the controller and the fragment-selection
     * listener. Outside EDITOR it clears the fragment selection; in EDITOR it runs
     * notifyCheckedFragments again. The add icon is shown only in EDITOR.
     */
    public void setCategory(BaseEffectViewGroup.Category category) {
        if (frameAdapter != null) {
            effectAdapter.category = category;
            effectAdapter.notifyDataSetChanged();
        }
        if (controller != null) {
            controller.category = category;
            controller.checkedListener.setCategory(category);
            if (category != BaseEffectViewGroup.Category.EDITOR) {
                controller.checkedListener.checked(null);
            } else {
                controller.notifyCheckedFragments();
            }
        }
        if (controller.category == BaseEffectViewGroup.Category.EDITOR) {
            addIcon.setVisibility(VISIBLE);
        } else {
            addIcon.setVisibility(GONE);
        }
    }

    public IVideoFragmentEditorCallBack getVideoFragmentEditorCallBack() {
        return fragmentEditorView.getVideoFragmentEditorCallBack();
    }

    // 刷新数据
    public void refreshData() {
        // Copies references from the controller into the mirror lists, then rebuilds the ruler and
        // gives it and the fragments to the frame view.
        videoFragments.clear();
        videoFragments.addAll(controller.videoFragments);
        frameInfos.clear();
        frameInfos.addAll(controller.frameInfos);
        DebugLog.logInfo("zdg333", "mFrameInfos.size():" + frameInfos.size());
        scaleInfos.clear();
        scaleInfos.addAll(controller.buildScaleList());
        timeLineRecyclerView.setDatas(scaleInfos);
        timeLineRecyclerView.setVideoFragments(videoFragments);
        frameAdapter.notifyDataSetChanged();
        // 按帧时长计算每个条目的像素宽度
        ScrollSpeedLinearLayoutManger layoutManager = scrollSpeedLayoutManager;
        List<FrameInfo> frameInfoList = frameInfos;
        layoutManager.itemWidths.clear();
        // Keys are adapter indexes. They line up with frameInfos because both are rebuilt together
        // here. Example: a frame spanning 0–1000 steps gets the pixel width of 1000 steps.
        for (int i = 0; i < frameInfoList.size(); i++) {
            FrameInfo frameInfo = frameInfoList.get(i);
            layoutManager.itemWidths.put(i, (int) TimelineUtils.stepsToPixels(layoutManager.context, frameInfo.endTime - frameInfo.startTime));
        }
        effectShowInfos.clear();
        // The whole effectDragInfos map is wrapped in one CONTENT row, so the effect list always
        // shows a single item after a refresh.
        final EffectShowInfo effectShowInfo = new EffectShowInfo(controller.effectDragInfos, BaseInfo.ViewType.CONTENT, 0);
        effectShowInfos.add(effectShowInfo);
        DebugLog.logInfo("zdg65", "mEffectShowInfos:" + effectShowInfos.size());
        effectAdapter.notifyDataSetChanged();
        //刷新选中片段
        controller.notifyCheckedFragments();
    }

    public BaseEffectViewGroup.Category getCategory() {
        if (null != controller) {
            return controller.category;
        }
        // Without a controller the category falls back to EDITOR.
        return BaseEffectViewGroup.Category.EDITOR;
    }

    public VideoFragment getCurrentVideoFragment() {
        if (null != controller) {
            return controller.currentFragment;
        }
        return null;
    }

    /**
     * seekTo
     *
     * @param timeStamp 点击位置的时间刻度值
     */
    public void seekTo(int timeStamp) {
        // While the trim editor is shown, a seek only moves the trim indicator and neither list
        // scrolls.
        if (isEditorVisible()) {
            DebugLog.logInfo("zdg5632", "seekPlayTime:" + timeStamp);
            updateEditorPlayTime(timeStamp);
        } else {
            if (null != controller && null != timeLineRecyclerView) {
                // Scrolls both lists by the pixel width of the time difference. Example:
                // currentTime 1000 and timeStamp 3000 scroll by the width of 2000 steps.
                // currentTime is updated later by the scroll listener, not here.
                int dx = timeStamp - currentTime;
                dx = (int) TimelineUtils.stepsToPixels(controller.context, dx);
                timeLineRecyclerView.scrollBy(dx, 0);
                effectShowRecyclerView.scrollBy(dx, 0);
            }
        }
    }

    public void updatePlayState(boolean isPlay) {
        DebugLog.logInfo("zdg134", "isPlay:" + isPlay);
        if (null != timeLineRecyclerView) {
            // Starting play only sets the flag and does not scroll. Stopping halts the frame
            // list's scroll. The trim indicator follows either state when the editor is visible.
            if (isPlay) {
                isPlaying = true;
                DebugLog.logInfo("zdg134", "smoothScrollToPosition");
            } else {
                timeLineRecyclerView.stopScroll();
                DebugLog.logInfo("zdg134", "stopScroll");
            }
            if (isEditorVisible()) {
                TrimFragmentView trimFragmentView = fragmentEditorView.trimView;
                trimFragmentView.trimIndicator.setPlay(isPlay);
                trimFragmentView.trimIndicator.playing = isPlay;
            }
        }
    }

    public final void updateEditorPlayTime(int playTime) {
        if (isEditorVisible()) {
            TrimFragmentView trimFragmentView = fragmentEditorView.trimView;
            VideoFragment trimVideoFragment = trimFragmentView.currentFragment;
            // Split fragments count time from their startTimeAtFristCreate, so that value is
            // subtracted to get the indicator's time.
            if (trimVideoFragment.isSplit) {
                playTime -= trimVideoFragment.startTimeAtFristCreate;
            }
            DebugLog.logInfo("zdg5632", "trimPlayTime:" + playTime);
            // The indicator and time text change only while trim playback runs and the adjusted
            // time is not negative.
            if (trimFragmentView.trimIndicator.playing && playTime >= 0) {
                trimFragmentView.trimIndicator.setCurrentTime(playTime);
                trimFragmentView.totalTimeText.setText(TimelineUtils.formatTimeMillis(playTime));
            }
        }
    }

    public final boolean isEditorVisible() {
        // Requires a visible panel that has a trim view, because updatePlayState and
        // updateEditorPlayTime use that trim view directly.
        return fragmentEditorView.getVisibility() == VISIBLE && fragmentEditorView.trimView != null
                && fragmentEditorView.getVisibility() == VISIBLE;
    }

    public void scrollStopInPlaying(int newScrollState) {
        DebugLog.logInfo("zdg1333", "scrollStopInPlaying:isPlay:" + isPlaying);
        // Only acts during play. When scrolling settles, it pauses unless currentTime is within 10
        // steps of the total end, and it clears isPlaying in both cases. A user drag pauses at
        // once, but isPlaying stays true until the scroll settles.
        if (isPlaying) {
            if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (Math.abs(currentTime - controller.videoTotalTime) > 10) {
                    if (null != playScrollListener) {
                        playScrollListener.onPlayPause();
                        DebugLog.logInfo("zdg133", "onPlayPause:");
                    }
                }
                isPlaying = false;
            } else if (newScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (null != playScrollListener) {
                    playScrollListener.onPlayPause();
                    DebugLog.logInfo("zdg133", "onPlayPause:");
                }
            }
        }
    }

    public void clearDragInfo() {
        // Unchecks and hides the current effect's drag view, then drops the controller's reference
        // to it.
        if (controller.currentEffect != null) {
            controller.currentEffect.isCheck = false;
            if (controller.currentEffect.dragView != null) {
                controller.currentEffect.dragView.setVisibility(false);
            }
            controller.currentEffect = null;
        }
    }

    @Override
    public void reFresh(CategoryType categoryType) {
        // categoryType is not read. Everything is refreshed, and listeners get onChange but no
        // showMusicSplitView call.
        refreshData();
        controller.notifyCheckedFragments();
        for (ITimeLineChangeListener timeLineChangeListener : timeLineChangeListeners) {
            if (null != timeLineChangeListener) {
                timeLineChangeListener.onChange(currentTime);
            }
        }
    }

    @Override
    public void scrollStart() {
        updatePlayState(true);
    }

    @Override
    public void scrollStop(boolean isFinish) {
        // isFinish selects onPlayFinish over onPlayPause. isPlaying is cleared even when no
        // listener is set.
        isPlaying = false;
        if (playScrollListener != null) {
            if (isFinish) {
                playScrollListener.onPlayFinish();
            } else {
                playScrollListener.onPlayPause();
            }
        }
    }


    public void setDragEffectViewCheckedListener(IDragEffectViewCheckedListener dragEffectViewCheckedListener) {
        this.dragEffectViewCheckedListener = dragEffectViewCheckedListener;
    }


    public void setIVideoFragmentTrimListener(final IVideoFragmentTrimSeekListener trimListener) {
        if (fragmentEditorView != null) {
            // Wraps the caller's listener, which may be null, so that trim playback finishing
            // always clears isPlaying before it is forwarded.
            fragmentEditorView.setIVideoFragmentTrimListener(new IVideoFragmentTrimSeekListener() {
                @Override
                public void onSeekTime(VideoFragment videoFragment, int seekTime) {
                    if (trimListener != null) {
                        trimListener.onSeekTime(videoFragment, seekTime);
                    }
                }

                @Override
                public void onTrimPlayFinish(VideoFragment videoFragment, int startTimeAtFirstCreate) {
                    isPlaying = false;
                    if (trimListener != null) {
                        trimListener.onTrimPlayFinish(videoFragment, startTimeAtFirstCreate);
                    }
                }
            });
        }
    }

    public void setSoundControlListener(ISoundControlListener soundControlListener) {
        this.soundControlListener = soundControlListener;
    }

    public void setSoundControlOnOrOff(boolean isOn) {
        if (timeLineRecyclerView != null) {
            timeLineRecyclerView.setSoundControlOn(isOn);
        }
    }

    public void setTransEditorListener(ITransEditorListener transEditorListener) {
        this.transEditorListener = transEditorListener;
    }

    public void setEffectAddPreviewPlaying(boolean isPlaying) {
        // Setting this makes onInterceptTouchEvent take every event away from the child lists
        // while the preview is playing.
        controller.isPending = isPlaying;
    }

    public void setTimeLineEffectMovingTrackListener(ITimeLineEffectMovingTrackListener effectMovingTrackListener) {
        this.effectMovingTrackListener = effectMovingTrackListener;
    }

    public void setTimeLineRecordAddListener(ITimeLineRecordAddListener recordAddListener) {
        this.recordAddListener = recordAddListener;
    }

    public void setTimeLineAddVideoFragmentListener(ITimeLineAddVideoFragmentListener addVideoFragmentListener) {
        this.addVideoFragmentListener = addVideoFragmentListener;
    }

    public void setTimeLineDragEffectTimeChangeListener(ITimeLineDragEffectTimeChangeListener dragEffectTimeChangeListener) {
        this.dragEffectTimeChangeListener = dragEffectTimeChangeListener;
    }

    public void setTimeLineVideoPlayScrollListener(ITimeLineVideoPlayScrollListener timeLineVideoPlayScrollListener) {
        this.playScrollListener = timeLineVideoPlayScrollListener;
    }

    public void setTimeLineSlipStatusListener(ITimeLineSlipStatusListener slipStatusListener) {
        this.slipStatusListener = slipStatusListener;
    }
}
