/*
 * Hosts the inflated timeline view group and acts as the single entry point callers use to drive
 * playback, seeking, fragment edits, effect edits, music splitting, transitions and effect
 * recording. Most operations change the controller held by mTimeLineViewGroup: its videoFragments
 * list, its effectDragInfos map keyed by effect type, and its currentFragment, currentEffect and
 * currentTime. They then run the controller's recalculate and notify steps, call
 * dataRefreshListener.reFresh, and report to the listener passed in with a success flag. The view
 * also paints a white playhead marker at its horizontal centre, using the size it records in
 * onMeasure. init has to finish first, because most methods go through mTimeLineViewGroup and its
 * controller.
 */
package com.obsavel.videoeditor.timelineview;

import app.timeline.BaseTimeLineView;
import app.timeline.DragController;
import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvirex.photogallery.constants.PhotoGalleryConstants;
import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.EffectShowInfo;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;
import com.obsavel.videoeditor.timelineview.bean.TransInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.IDataReFreshListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorUIListener;
import com.obsavel.videoeditor.timelineview.listener.ISoundControlListener;
import com.obsavel.videoeditor.timelineview.listener.ISplitMusicEffectListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineAddVideoFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineChangeListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorEffectListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEffectMovingTrackListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineRecordAddListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineSlipStatusListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineTransEditorListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineVideoPlayScrollListener;
import com.obsavel.videoeditor.timelineview.listener.ITransEditorListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentTrimSeekListener;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TimeLineView extends RelativeLayout {
    /**
     * Found in the inflated layout during init and null until then. Every delegate and editing
     * method goes through it to reach the controller, the recycler views and the listener slots.
     */
    public TimeLineViewGroup mTimeLineViewGroup;
    /**
     * Extra width, in pixels, that each rounded end cap of the marker gets beyond the stem. Read
     * from a dimension resource at the end of init, so it is 0 until then.
     */
    public int scale_width=0;
    public int scale_margin=0;
    /**
     * Stem thickness and cap height of the marker, in whole pixels, set by initScaleLine.
     */
    public int mScaleLineWidth;
    public Paint mScaleLinePaint;
    /**
     * Both sizes are written only by onMeasure. drawScaleLine reads them to centre the marker
     * horizontally and to place the bottom cap.
     */
    public int width;
    /**
     * 控件的高
     */
    public int height;
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * Its density scales the marker thickness and the corner radii, so the marker keeps the same
     * physical size on every screen.
     */
    public DisplayMetrics dm;

    /**
     * 初始化
     */
    public void init(Context context) {
        /**
         * 初始化变量
         */
        mContext = context;
        // A ViewGroup skips its own draw pass by default. Clearing the flag makes the framework
        // run the full draw, and that draw includes onDrawForeground, where the marker is painted.
        setWillNotDraw(false);
        /**
         * 解析布局文件
         */
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_line_video_line, this);
        /**
         * 初始化刻度线
         */
        mScaleLinePaint = new Paint();
        /**
         * 获取屏幕相关参数
         */
        dm = context.getResources().getDisplayMetrics();
        // Must run after dm is assigned, because the paint setup and the line width read
        // dm.density.
        initScaleLine();

        /**
         * 获取视图控件
         */
        mTimeLineViewGroup = view.findViewById(R.id.timeLineViewGroup);

        // Has to come after the view group is looked up, since it dereferences mTimeLineViewGroup.
        // The timeline starts in the EDITOR category with no single-fragment editor open.
        switchEffectFunction(BaseEffectViewGroup.Category.EDITOR);
        // These are only read at draw time, so loading them after the rest of the setup is enough.
        scale_width = context.getResources().getDimensionPixelOffset(R.dimen.time_line_scale_width);
        scale_margin = context.getResources().getDimensionPixelOffset(R.dimen.time_line_scale_margin);
        // Turns debug logging on only when the application carries the debuggable flag. A missing
        // ApplicationInfo leaves it off.
        DebugLog.enabled = context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    /**
     * Every constructor ends in init, so views built in code and views inflated from XML get the
     * same content and marker setup.
     */
    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 切换剪辑特效功能
     */
    public void switchEffectFunction(BaseEffectViewGroup.Category category) {
        // The category is set before closing the editor, so any back handling triggered by the
        // close sees the new category.
        mTimeLineViewGroup.setCategory(category);
        closeSingleVideoFragmentEditorUI();
    }

    /**
     * 关闭单片段页面
     */
    public boolean closeSingleVideoFragmentEditorUI() {
        // The state is read before the listener is asked to go back, so the return value tells
        // whether an editor was open when the call arrived. Nothing is hidden here directly;
        // leaving the editor is left to the listener's back().
        boolean isShow = isShowSingleVideoFragmentEditorUI();
        if (isShow) {
            ISingleVideoFragmentEditorUIListener listener = mTimeLineViewGroup.fragmentEditorView.uiListener;
            if (listener != null) {
                listener.back();
            }
        }
        return isShow;
    }

    /**
     * 判断单片段页面
     */
    public boolean isShowSingleVideoFragmentEditorUI() {
        return mTimeLineViewGroup.getVideoFragmentEditorCallBack().isShow();
    }

    /**
     * 未处于单片段编辑且有片段数据时绘制刻度线
     */
    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        // The marker is hidden while the single-fragment editor is showing.
        boolean isEditing = mTimeLineViewGroup.getVideoFragmentEditorCallBack().isShow();
        if (isEditing) {
            return;
        }

        BaseTimeLineView controller = mTimeLineViewGroup.controller;
        // The marker needs a controller and a non-null fragment list. An empty list still counts,
        // so the marker shows even with no fragments.
        boolean isHasFrgments = controller != null
                && controller.videoFragments != null;
        if (isHasFrgments) {

            drawScaleLine(canvas);
        }
    }

    /**
     * Draws a vertical stem at width / 2 with a rounded cap at the top and at the bottom. Example:
     * width 1080, height 300, mScaleLineWidth 8, scale_width 12, scale_margin 40. The centre is
     * 540 and the stem spans x 536 to 544. The top cap spans x 530 to 550 and y 40 to 48. The
     * bottom cap starts at 300 - 8 = 292 and ends at 300, and the stem runs from y 40 to 292.
     */
    private void drawScaleLine(Canvas canvas) {
        int mCenterX = width / 2;
        int mBottom = height;


        int start1 = mCenterX - mScaleLineWidth / 2;
        int end1 = mCenterX + mScaleLineWidth / 2;
        int top1 = scale_margin;
        int bottom1 = top1 + mScaleLineWidth;
        // Caps are widened by half of scale_width on each side. Their corners have a 2dp
        // horizontal and a 1.5dp vertical radius.
        RectF rectF = new RectF(start1 - scale_width / 2, top1, end1 + scale_width / 2, bottom1);
        canvas.drawRoundRect(rectF, 2 * dm.density, 1.5f * dm.density, mScaleLinePaint);

        int start2 = mCenterX - mScaleLineWidth / 2;
        int end2 = mCenterX + mScaleLineWidth / 2;
        // The bottom cap sits scale_margin / 5 above the bottom edge, using integer division. A
        // margin of 42 gives 8.
        int top2 = mBottom - scale_margin / 5;
        int bottom2 = top2 + mScaleLineWidth;

        // The stem starts at the top of the top cap and stops where the bottom cap begins, so the
        // two caps cover its ends.
        canvas.drawRect(new Rect(start2, top1, end2, top2), mScaleLinePaint);
        RectF rectF2 = new RectF(start2 - scale_width / 2, top2, end2 + scale_width / 2, bottom2);
        canvas.drawRoundRect(rectF2, 2 * dm.density, 1.5f * dm.density, mScaleLinePaint);
    }

    /**
     * 初始化刻度线
     */
    private void initScaleLine() {
        // White, filled and anti-aliased. The same paint draws the stem and both caps.
        mScaleLinePaint.setColor(Color.WHITE);
        mScaleLinePaint.setStyle(Paint.Style.FILL);
        mScaleLinePaint.setStrokeWidth(1.0f * dm.density);
        mScaleLinePaint.setAntiAlias(true);

        // The cast truncates. Density 2.625 gives 7.875, which becomes 7 pixels.
        mScaleLineWidth = (int) (3.0f * dm.density);
    }


    /**
     * Turns a measure spec into a size. EXACTLY and AT_MOST both return the spec size, for example
     * AT_MOST 1080 returns 1080. UNSPECIFIED returns 0.
     */
    private int measureWidthOrHeight(int measureSpec) {
        int result = 0;
        // 1.获取模式和大小
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // 2.测量大小
        switch (mode) {
            // There is no break here on purpose: EXACTLY falls through to the AT_MOST branch and
            // takes the same size.
            case MeasureSpec.EXACTLY: // 精确值和match_parent
                // 如果match_parent 则填充剩余屏幕,
                // 如果具体的值,也就是精确值 则直接使用.
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                // A parent that measures with UNSPECIFIED therefore gets a zero size from this
                // view.
                result = 0;
                break;
        }
        return result;
    }


    /**
     * 测量控件的大小.
     *
     * @see View#measure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super lays out and measures the children first. Only this view's own measured size is
        // replaced afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 初始化控件的宽,高
         */
        width = measureWidthOrHeight(widthMeasureSpec);
        height = measureWidthOrHeight(heightMeasureSpec);
        // Records the spec sizes as this view's measured size, so the width and height the marker
        // uses match what was reported to the parent.
        setMeasuredDimension(width, height);
        DebugLog.logInfo("zdg10298", "height:" + height);
    }


    /**
     * 播放或者暂停时调用
     */
    public void videoPlayOrPause(boolean isPlaying) {
        mTimeLineViewGroup.updatePlayState(isPlaying);
    }

    /**
     * 平滑播放时间
     */
    public void smoothedPlayTime(int playTime) {
        // Chooses between two modes. With the fragment editor visible, the time goes straight to
        // the editor. Otherwise both timeline lists are scrolled by the pixel distance between the
        // new time and the view group's currentTime.
        boolean isEditorVisible = mTimeLineViewGroup.isEditorVisible();
        if (isEditorVisible) {
            DebugLog.logInfo("zdg5632", "smoothedPlayTime:" + playTime);
            mTimeLineViewGroup.updateEditorPlayTime(playTime);
        } else {
            BaseTimeLineView controller = mTimeLineViewGroup.controller;
            boolean isHasRecyclerView = controller != null && mTimeLineViewGroup.timeLineRecyclerView != null;
            if (isHasRecyclerView) {
                // Example: playTime 5000 with currentTime 4800 gives 200 steps, which
                // stepsToPixels turns into dx using the controller's context.
                int _time = playTime - mTimeLineViewGroup.currentTime;
                int dx = (int) TimelineUtils.stepsToPixels(controller.context, _time);
                DebugLog.logInfo("zdg890", "dx:" + dx);
                DebugLog.logInfo("zdg891", "time:" + _time);
                // Only forward movement scrolls. A zero or negative delta leaves both lists where
                // they are, so jumping back goes through seekPlayTime. Both lists move by the same
                // dx to stay aligned.
                if (dx > 0) {
                    mTimeLineViewGroup.timeLineRecyclerView.scrollBy(dx, 0);
                    mTimeLineViewGroup.effectShowRecyclerView.scrollBy(dx, 0);
                }
            }
        }
    }


    /**
     * 设置进度
     */
    public void seekPlayTime(int playTime) {
        mTimeLineViewGroup.seekTo(playTime);
    }


    /**
     * 获得当前的片段
     */
    public VideoFragment getCurrentVideoFragment() {
        return mTimeLineViewGroup.getCurrentVideoFragment();
    }


    /**
     * 选择变速编辑功能
     */
    public void speedControl(ITimeLineEditorFragmentListener listener) {
        // Stores the listener on the view group so the editor view can report back through it. A
        // selected fragment is required, because currentFragment.position is read directly.
        mTimeLineViewGroup.editorFragmentListener = listener;
        mTimeLineViewGroup.fragmentEditorView.setCheckPosition(mTimeLineViewGroup.controller.currentFragment.position);
        mTimeLineViewGroup.fragmentEditorView.showFragmentEditor(ITimeLineEditorFragmentListener.EditorFragmentType.SPEED, mTimeLineViewGroup.timeLineContainer);
        // Checks the listener just stored, so a null argument opens the editor without any
        // notification.
        if (mTimeLineViewGroup.editorFragmentListener != null) {
            mTimeLineViewGroup.editorFragmentListener.isShowControlView(ITimeLineEditorFragmentListener.EditorFragmentType.SPEED, true);
        }
    }


    /**
     * 只针对图片
     * 选择时长编辑功能
     */
    public void durationControl(ITimeLineEditorFragmentListener listener) {
        // The listener is stored even when no editor opens.
        mTimeLineViewGroup.editorFragmentListener = listener;
        VideoFragment videoFragment = mTimeLineViewGroup.controller.currentFragment;
        // Only a selected PICTURE fragment opens the duration editor. With no selection or another
        // type, nothing is shown and nobody is notified.
        if (videoFragment != null
                && videoFragment.videoType == VideoFragment.VideoType.PICTURE) {
            mTimeLineViewGroup.fragmentEditorView.setCheckPosition(videoFragment.position);
            mTimeLineViewGroup.fragmentEditorView.showFragmentEditor(ITimeLineEditorFragmentListener.EditorFragmentType.DURATION, mTimeLineViewGroup.timeLineContainer);
            if (mTimeLineViewGroup.editorFragmentListener != null) {
                mTimeLineViewGroup.editorFragmentListener.isShowControlView(ITimeLineEditorFragmentListener.EditorFragmentType.DURATION, true);
            }
        }
    }

    /**
     * 选择截取视频功能
     */
    public void trimControl(ITimeLineEditorFragmentListener listener) {
        // Same steps as speedControl with the TRIM editor type, and it also requires a selected
        // fragment.
        mTimeLineViewGroup.editorFragmentListener = listener;
        mTimeLineViewGroup.fragmentEditorView.setCheckPosition(mTimeLineViewGroup.controller.currentFragment.position);
        mTimeLineViewGroup.fragmentEditorView.showFragmentEditor(ITimeLineEditorFragmentListener.EditorFragmentType.TRIM, mTimeLineViewGroup.timeLineContainer);
        if (mTimeLineViewGroup.editorFragmentListener != null) {
            mTimeLineViewGroup.editorFragmentListener.isShowControlView(ITimeLineEditorFragmentListener.EditorFragmentType.TRIM, true);
        }
    }

    /**
     * 获取到添加视频监听
     */
    public void setTimeLineAddVideoFragmentListener(ITimeLineAddVideoFragmentListener listener) {
        mTimeLineViewGroup.setTimeLineAddVideoFragmentListener(listener);
    }


    /**
     * 获取到特效移动监听
     */
    public void setTimeLineEffectMovingTrackListener(ITimeLineEffectMovingTrackListener listener) {
        mTimeLineViewGroup.setTimeLineEffectMovingTrackListener(listener);
    }

    /**
     * 获取到特效时间变更监听
     */
    public void setTimeLineDragEffectTimeChangeListener(ITimeLineDragEffectTimeChangeListener listener) {
        mTimeLineViewGroup.setTimeLineDragEffectTimeChangeListener(listener);
    }

    /**
     * 获取到页面滑动监听
     */
    public void setTimeLineSlipStatusListener(ITimeLineSlipStatusListener listener) {
        mTimeLineViewGroup.setTimeLineSlipStatusListener(listener);
    }

    /**
     * 获取自动同步播放编辑时间监听
     */
    public void setTimeLineVideoPlayScrollListener(ITimeLineVideoPlayScrollListener listener) {
        mTimeLineViewGroup.setTimeLineVideoPlayScrollListener(listener);
    }


    /**
     * 获取到特效录制监听
     */
    public void setTimeLineRecordAddListener(ITimeLineRecordAddListener listener) {
        mTimeLineViewGroup.setTimeLineRecordAddListener(listener);
    }


    /**
     * 特效选中监听
     */
    public void setDragEffectViewCheckedListener(IDragEffectViewCheckedListener listener) {
        mTimeLineViewGroup.setDragEffectViewCheckedListener(listener);
    }


    /**
     * 转场编辑监听接口
     */
    public void setTransEditorListener(ITransEditorListener listener) {
        mTimeLineViewGroup.setTransEditorListener(listener);
    }


    /**
     * 片段截取拖动监听
     */
    public void setVideoTrimSeekListener(IVideoFragmentTrimSeekListener listener) {
        // Passes the listener to the view group's setIVideoFragmentTrimListener.
        mTimeLineViewGroup.setIVideoFragmentTrimListener(listener);
    }

    /**
     * 编辑是否静音
     */
    public void setSoundControlOnOrOff(boolean isSoundOn) {
        mTimeLineViewGroup.setSoundControlOnOrOff(isSoundOn);
    }

    /**
     * 获取是否静音
     */
    public void setSoundControlListener(ISoundControlListener listener) {
        // Registers the listener with the view group; it does not return the sound state.
        mTimeLineViewGroup.setSoundControlListener(listener);
    }


    /**
     * 重新设置滚动位置
     */
    public void reSetScroll(int scrollX) {
        // Converts a pixel scroll offset into a timeline time. It seeks to that time, copies the
        // offset and time into the view group and its recycler view, and notifies every change
        // listener with the new time. The controller must be non-null, because its context is used
        // for the conversion.
        float offset = scrollX;
        int time = TimelineUtils.pixelsToSteps(mTimeLineViewGroup.controller.context, offset);
        mTimeLineViewGroup.seekTo(time);
        mTimeLineViewGroup.scrollOffset = scrollX;
        // Same conversion as above, so currentTime matches the time passed to seekTo.
        mTimeLineViewGroup.currentTime = TimelineUtils.pixelsToSteps(mTimeLineViewGroup.controller.context, offset);
        if (mTimeLineViewGroup.timeLineRecyclerView != null) {
            // The recycler view only takes the offset and redraws; it is not scrolled here.
            mTimeLineViewGroup.timeLineRecyclerView.scrollOffset = scrollX;
            mTimeLineViewGroup.timeLineRecyclerView.invalidate();
        }

        // addTimeLineChangeListener stores whatever it is given, so null entries can exist and are
        // skipped.
        for (ITimeLineChangeListener listener : mTimeLineViewGroup.timeLineChangeListeners) {
            if (listener != null) {
                listener.onChange(mTimeLineViewGroup.currentTime);
            }
        }
        DebugLog.logInfo("zdg2345", "reSetScroll");
    }

    /**
     * 刷新特效显示
     */
    public void reFreshEffect() {
        // Replaces the effect list with a single CONTENT row that wraps the controller's whole
        // effect map. The size logged afterwards is therefore always 1. The adapter is then told
        // to rebind everything.
        mTimeLineViewGroup.effectShowInfos.clear();
        mTimeLineViewGroup.effectShowInfos.add(new EffectShowInfo(mTimeLineViewGroup.controller.effectDragInfos,
                BaseInfo.ViewType.CONTENT, 0));
        DebugLog.logInfo("zdg65", "mEffectShowInfos:" + mTimeLineViewGroup.effectShowInfos.size());
        mTimeLineViewGroup.effectAdapter.notifyDataSetChanged();
    }

    /**
     * 添加滑动监听
     */
    public void addTimeLineChangeListener(ITimeLineChangeListener listener) {
        // No null check, and no check for a listener that is already registered.
        mTimeLineViewGroup.timeLineChangeListeners.add(listener);
    }


    /**
     * 移除滑动监听
     */
    public void removeEditorListener(ITimeLineChangeListener listener) {
        mTimeLineViewGroup.timeLineChangeListeners.remove(listener);
    }

    /**
     * 添加片段排序或删除监听
     */
    public void addSortOrRemoveListener(ITimeLineEditorFragmentListener listener) {
        // A single slot: a new listener replaces the previous one.
        mTimeLineViewGroup.sortFragmentListener = listener;
    }

    /**
     * 删除片段
     */
    public void removeVideoFragment(ITimeLineEditorFragmentListener listener) {
        // Removes the selected fragment by matching position, not object identity. Only the first
        // fragment with that position is removed. The listener hears the result before any
        // recalculation, and the list it receives no longer holds the fragment.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            VideoFragment currentFragment = controller.currentFragment;
            if (currentFragment != null) {
                DebugLog.logInfo("zdg82","reCalculateVideoFragment---4");
                boolean remove = false;
                DebugLog.logInfo("zdg82", "currentTime:" + controller.currentTime);
                DebugLog.logInfo("zdg82","videoFragment.position:"+currentFragment.position);
                // videoFragments must be non-null here, because it is iterated directly.
                Iterator<VideoFragment> iterator = controller.videoFragments.iterator();
                while (iterator.hasNext()) {
                    VideoFragment _videoFragment = iterator.next();
                    DebugLog.logInfo("zdg82", "item.position:" + _videoFragment.position);
                    // Stopping at the first match means a second fragment with the same position
                    // value stays in the list.
                    if(currentFragment.position==_videoFragment.position){
                        iterator.remove();
                        remove = true;
                        break;
                    }
                }
                // The listener is called even when nothing matched, with remove set to false.
                if (listener != null) {
                    listener.editorFragment(ITimeLineEditorFragmentListener.EditorFragmentType.REMOVE,
                            currentFragment,controller.videoFragments, remove);
                }

                if(remove){
                    controller.recalculateFragments();
                    controller.recalculateFrames();
                    controller.notifyCheckedFragments();
                    // Seeks 10 steps before where the removed fragment began, clamped at 0. A
                    // start of 3000 seeks to 2990, and a start of 5 seeks to 0. The fragments and
                    // frames are recalculated first, so the seek acts on the updated timeline.
                    int seekTime = Math.max(currentFragment.timeLineStartTime - 10, 0);
                    controller.seekListener.onSeek(seekTime);
                    controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Fragment);
                }
            }
        }

    }

    /**
     * 添加片段
     */
    public void addVideoFragment(VideoFragment videoFragment,ITimeLineEditorFragmentListener listener) throws IOException {
        // Appends the fragment at the end of the list, gives it that index as its position,
        // recalculates and refreshes, then reports ADD with success.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            // With a non-null list, size and totalSize are equal, so the insert index is simply
            // the list size. With 3 fragments the new one goes to index 3 with position 3.
            int size = controller.videoFragments == null ? 0 : controller.videoFragments.size();
            int totalSize = controller.videoFragments.size();
            DebugLog.logInfo("zdg82","size:"+totalSize);
            DebugLog.logInfo("zdg82","position:"+size);

            // The first frame is extracted before anything is inserted. If this call throws, the
            // list and controller stay untouched.
            videoFragment.fristFrame = VideoFragment.getFristFrame(videoFragment);
            // The list receives the object returned by withPosition. The listener below receives
            // the videoFragment argument.
            controller.videoFragments.add(Math.min(size, totalSize),
                    videoFragment.withPosition(Math.min(size, totalSize)));
            DebugLog.logInfo("zdg82",PhotoGalleryConstants.VIDEO_FRAGMENT_TAG);
            // The order is fragments, then frames, then the checked state, the same as in removal.
            // No seek happens after an add.
            controller.recalculateFragments();
            controller.recalculateFrames();
            controller.notifyCheckedFragments();
            controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Fragment);
            if (listener != null) {
                listener.editorFragment(ITimeLineEditorFragmentListener.EditorFragmentType.ADD,
                        videoFragment,controller.videoFragments, true);
            }
        }
    }

    /**
     * 转换方向
     */
    public void rotateVideoFragment(ITimeLineEditorFragmentListener listener) {
        // Each call turns the selected fragment another 90 degrees. The angle is copied to its own
        // frames and to the controller's shared frame strip. Only a refresh follows, because
        // durations do not change.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            VideoFragment currentFragment = controller.currentFragment;
            if (currentFragment != null) {
                // The angle is never wrapped, so it grows 90, 180, 270, 360, 450 and so on.
                currentFragment.rotate += 90;
                // isRotate is false only at multiples of 360. The fourth call reaches 360 and
                // clears it, the fifth sets it again.
                boolean isRotate = currentFragment.rotate % 360 != 0;
                currentFragment.isRotate = isRotate;
                for (FrameInfo frameInfo : currentFragment.frames) {
                    frameInfo.isRotate = currentFragment.isRotate;
                    frameInfo.rotate = currentFragment.rotate;
                }

                // The controller's frame list is matched by videoPosition, so every thumbnail
                // belonging to this fragment takes the new angle.
                for (FrameInfo frameInfo : controller.frameInfos) {
                    if (currentFragment.position == frameInfo.videoPosition) {
                        frameInfo.isRotate = currentFragment.isRotate;
                        frameInfo.rotate = currentFragment.rotate;
                    }
                }
                // The listener always gets success true once a fragment is selected.
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Fragment);
                if (listener != null) {
                    listener.editorFragment(ITimeLineEditorFragmentListener.EditorFragmentType.ROTATE,
                            currentFragment,controller.videoFragments, true);
                }
            }

        }
    }

    /**
     * 片段分割
     */
    public void splitVideoFragment(ITimeLineEditorFragmentListener listener) {
        // Splits the selected VIDEO fragment at the playhead. The selected fragment keeps the
        // first part, and a copy holding the second part is appended. Picture fragments, or cuts
        // too close to either end, leave everything unchanged and report false with a null copy.
        DragController controller = mTimeLineViewGroup.controller;

        if (controller != null) {
            int currentTime = controller.currentTime;
            VideoFragment currentFragment = controller.currentFragment;
            if (currentFragment != null) {
                boolean success = false;
                VideoFragment copy = null;

                if (currentFragment.videoType == VideoFragment.VideoType.VIDEO) {
                    // 两次切割后的两个fragment不能少于一定的时长
                    int _currentTime = currentFragment.getCurrentTimeAtVideo(currentTime);
                    int startTime = currentFragment.startTime;
                    int endTime = currentFragment.endTime;

                    int newFirstDuration = _currentTime - startTime;
                    int newSecondDuration = endTime - _currentTime;
                    // 最小片段为800ms
                    int mini = 800;
                    // Both parts must be at least 800 long. Example: start 1000, end 6000, cut at
                    // 3000 gives 2000 and 3000, so the split succeeds. A cut at 1500 gives only
                    // 500 for the first part, so it fails.
                    if (newFirstDuration >= mini && newSecondDuration >= mini) {
                        success = true;
                        int oldStart = currentFragment.startTime;
                        int oldEnd = currentFragment.endTime;

                        // Following that example, the original becomes 1000 to 3000 with total
                        // 2000. Its videoTime is total times speed, truncated: 2000 at speed 1.5
                        // gives 3000.
                        currentFragment.endTime = _currentTime;
                        currentFragment.total = newFirstDuration;
                        currentFragment.startTimeAtFristCreate = oldStart;
                        currentFragment.endTimeAtFristCreate = _currentTime;
                        currentFragment.isSplit = true;
                        currentFragment.videoTime = (int) (currentFragment.total * currentFragment.speed);

                        // The copy is taken after the original has been trimmed, so it inherits
                        // the updated fields. Its own start, end, total and videoTime are then set
                        // to the second part.
                        copy = VideoFragment.copyVideoFragment(currentFragment);
                        copy.startTime = _currentTime;
                        copy.endTime = oldEnd;
                        copy.total = newSecondDuration;
                        copy.startTimeAtFristCreate = _currentTime;
                        copy.endTimeAtFristCreate = oldEnd;
                        copy.videoTime = (int) (copy.total * copy.speed);
                        currentFragment.isSplit = true;

                        // Both halves are marked checked, the original first and the copy last.
                        controller.setCheckedVideoFragment(currentFragment);
                        controller.setCheckedVideoFragment(copy);
                        // The copy goes to the end of the list, not directly after the original.
                        controller.videoFragments.add(controller.videoFragments.size(), copy);
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }

                if (success) {
                    DebugLog.logInfo("zdg82","reCalculateVideoFragment---6");
                    // Only fragments are recalculated on this path, followed by the checked-state
                    // notify and the refresh.
                    controller.recalculateFragments();
                    DebugLog.logInfo("zdg82","currentTime:"+controller.currentTime);
                    controller.notifyCheckedFragments();
                    controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Fragment);
                    if (listener != null) {
                        listener.splitFragment(ITimeLineEditorFragmentListener.EditorFragmentType.SPLIT,
                                currentFragment, copy,controller.videoFragments, true);
                    }
                } else {
                    // On failure no data was changed. The listener gets the unchanged fragment, a
                    // null copy and false.
                    if (listener != null) {
                        listener.splitFragment(ITimeLineEditorFragmentListener.EditorFragmentType.SPLIT,
                                currentFragment, copy,controller.videoFragments, false);
                    }
                }
            }

        }
    }

    /**
     * 复制片段
     */
    public void copyVideoFragment(ITimeLineEditorFragmentListener listener) throws IOException {
        // Duplicates the selected fragment and appends the duplicate at the end of the list. The
        // duplicate becomes the checked fragment, and COPY is reported with both objects.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            VideoFragment currentFragment = controller.currentFragment;
            if (currentFragment != null) {
                VideoFragment copy = VideoFragment.copyVideoFragment(currentFragment);
                copy.total = currentFragment.total;
                copy.startTime = currentFragment.startTime;
                copy.endTime = currentFragment.endTime;
                // The duplicate keeps the original's position value.
                copy.position = currentFragment.position;
                copy.videoTime=currentFragment.videoTime;
                // Frame extraction may throw the declared IOException. That happens before the
                // list is touched, so a failure adds nothing.
                copy.fristFrame = VideoFragment.getFristFrame(copy);
                DebugLog.logInfo("zdg123","copyVideoFragment.videoTime:"+copy.videoTime);
                controller.setCheckedVideoFragment(copy);
                // Appended after being marked checked. Only fragments are recalculated here, not
                // frames.
                controller.videoFragments.add(controller.videoFragments.size(), copy);
                controller.recalculateFragments();
                controller.notifyCheckedFragments();
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Fragment);
                if (listener != null) {
                    listener.copyFragment(ITimeLineEditorFragmentListener.EditorFragmentType.COPY,
                            currentFragment, copy, controller.videoFragments,true);
                }
            }
        }
    }

    /**
     * 清除特效选中状态
     */
    public void clearCheckedEffectStatus() {
        mTimeLineViewGroup.clearDragInfo();
    }

    /**
     * 替换特效
     */
    public void replaceEffect(DragInfo dragInfo, ITimeLineEditorEffectListener listener) {
        // Swaps the selected effect for a new one of the same type. The old entry is removed by
        // primaryKey, and the new one takes over its start time and line. The new one's end is
        // then clipped against other effects on that line, and it becomes the checked effect.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            // A missing selection or a type mismatch goes straight to the false report at the
            // bottom, with no refresh.
            if (controller.currentEffect != null
                    && controller.currentEffect.mEffectType == dragInfo.mEffectType) {
                boolean remove = false;
                // Only the list whose key equals the selected type is scanned. Every entry with
                // the selected primaryKey is removed from it.
                for (Map.Entry<DragInfo.EffectType, List<DragInfo>> entry : controller.effectDragInfos.entrySet()) {
                    if (controller.currentEffect.mEffectType == entry.getKey()) {
                        Iterator<DragInfo> iterator = entry.getValue().iterator();
                        while (iterator.hasNext()) {
                            DragInfo next = iterator.next();
                            if (next.mEffectType == controller.currentEffect.mEffectType) {
                                if (controller.currentEffect.primaryKey == next.primaryKey) {
                                    remove = true;
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                // If nothing matched the key, the new effect is not inserted. The listener gets
                // false, but a refresh still runs.
                if (remove) {
                    // startTime endTime lineNumber的变更
                    dragInfo.startTime = controller.currentEffect.startTime;
                    // The end is start plus the new effect's own total, clamped to the timeline
                    // length. Start 2000, total 5000 and totalTime 6000 give an end of 6000.
                    dragInfo.endTime = Math.min(dragInfo.startTime + dragInfo.total, controller.totalTime);
                    dragInfo.lineNumber = controller.currentEffect.lineNumber;
                    // The map can hold the key with a null list. In that case a fresh list is
                    // created and no overlap check is needed.
                    if (controller.effectDragInfos.containsKey(dragInfo.mEffectType)) {
                        List<DragInfo> dragInfos = controller.effectDragInfos.get(dragInfo.mEffectType);
                        // The listener receives controller.currentEffect, which is still the old
                        // effect at this point. It only changes when setCheckedDragInfo runs
                        // afterwards.
                        if (dragInfos == null) {
                            controller.effectDragInfos.put(dragInfo.mEffectType, new ArrayList<>(Arrays.asList(dragInfo)));
                            if (listener != null) {
                                listener.replaceEffect(controller.currentEffect, dragInfo, true);
                            }
                        } else {
                            // Each other effect on the same line is checked in list order, and its
                            // bounds are applied against the already adjusted values. The overlap
                            // test is strict, so 2000-4000 next to 4000-5000 counts as touching,
                            // not overlapping.
                            for (DragInfo item : dragInfos) {
                                if (dragInfo.primaryKey != item.primaryKey) {
                                    if (dragInfo.lineNumber == item.lineNumber) {
                                        //~ (a.x2 < b.x1 || a.x1 > b.x2 || a.y2 < b.y1 || a.y1 > b.y2);
                                        //= a.x2 >= b.x1 && a.x1 <= b.x2 && a.y2 >= b.y1 && a.y1 <= b.y2;
                                        //= a.x2 >= b.x1 && a.x1<b.x2

                                        if (dragInfo.endTime > item.startTime &&
                                                dragInfo.startTime < item.endTime) {
                                            // The new effect starts first: its end is pulled back
                                            // to the other's start. For example 2000-6000 against
                                            // 4000-7000 becomes 2000-4000.
                                            boolean condition1 = dragInfo.startTime < item.startTime && item.startTime < dragInfo.endTime;
                                            if (condition1) {
                                                dragInfo.endTime = item.startTime;
                                            } else {

                                                // The other effect starts first: the new effect's
                                                // start is pushed to the other's end. For example
                                                // 2000-6000 against 1000-3000 becomes 3000-6000.
                                                // When both start at the same time, neither branch
                                                // applies and the bounds stay as they are.
                                                boolean condition2 = item.startTime < dragInfo.startTime && dragInfo.startTime < item.endTime;
                                                if (condition2) {
                                                    dragInfo.startTime = item.endTime;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The adjusted effect joins its type's list after the old one has been
                            // removed from that list.
                            dragInfos.add(dragInfo);
                            if (listener != null) {
                                listener.replaceEffect(controller.currentEffect, dragInfo, true);
                            }
                        }
                    } else {
                        controller.effectDragInfos.put(dragInfo.mEffectType, new ArrayList<>(Arrays.asList(dragInfo)));
                        if (listener != null) {
                            listener.replaceEffect(controller.currentEffect, dragInfo, true);
                        }
                    }

                    // Makes the new effect the checked one, after the listener has already been
                    // told about the old one.
                    controller.setCheckedDragInfo(dragInfo);
                } else {
                    if (listener != null) {
                        listener.replaceEffect(controller.currentEffect, dragInfo, false);
                    }
                }
                // The refresh runs whether or not a matching key was found.
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
            } else {
                // No selected effect, or a different type: the listener gets false and the data is
                // untouched.
                if (listener != null) {
                    listener.replaceEffect(controller.currentEffect, dragInfo, false);
                }
            }

        }
    }

    /**
     * 复制当前特效
     */
    public void copyEffect(int primaryKey, ITimeLineEditorEffectListener listener) {
        // Duplicates the selected effect at the playhead under a primaryKey chosen by the caller,
        // stores it under its type, checks it and refreshes. The key should be unique within the
        // type, because removeEffect and replaceEffect drop every entry of that type with a
        // matching key.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (controller.currentEffect != null) {
                DragInfo dragInfo = DragInfo.copyDragInfo(controller.currentEffect);
                // The duplicate keeps the source's total. A playhead at 3000 with total 2000 gives
                // 3000 to 5000, with no clamp to the timeline length.
                dragInfo.startTime = controller.currentTime;
                dragInfo.endTime = dragInfo.startTime + dragInfo.total;
                dragInfo.primaryKey = primaryKey;
                // The line is set to -1 instead of the source's line.
                dragInfo.lineNumber = -1;
                // Three branches cover an existing list, a null list under the key, and a missing
                // key. Each ends with the copy stored, checked and reported as true.
                if (controller.effectDragInfos.containsKey(dragInfo.mEffectType)) {
                    List<DragInfo> dragInfos = controller.effectDragInfos.get(dragInfo.mEffectType);
                    if (dragInfos == null) {
                        controller.effectDragInfos.put(dragInfo.mEffectType, new ArrayList<>(Arrays.asList(dragInfo)));
                        controller.setCheckedDragInfo(dragInfo);
                        if (listener != null) {
                            listener.copyEffect(dragInfo, true);
                        }
                    } else {
                        dragInfos.add(dragInfo);
                        controller.setCheckedDragInfo(dragInfo);
                        if (listener != null) {
                            listener.copyEffect(dragInfo, true);
                        }
                    }
                } else {
                    controller.effectDragInfos.put(dragInfo.mEffectType, new ArrayList<>(Arrays.asList(dragInfo)));
                    controller.setCheckedDragInfo(dragInfo);
                    if (listener != null) {
                        listener.copyEffect(dragInfo, true);
                    }
                }
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
            }
        }
    }

    /**
     * 移除特效
     */
    public void removeEffect(ITimeLineEditorEffectListener listener) {
        // Deletes every entry of the selected type whose primaryKey equals the selected effect's.
        // currentEffect itself is left in place.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (controller.currentEffect != null) {
                boolean remove = false;
                // Removing through the iterator lets entries be deleted during the scan without a
                // concurrent-modification error.
                for (Map.Entry<DragInfo.EffectType, List<DragInfo>> entry : controller.effectDragInfos.entrySet()) {
                    if (controller.currentEffect.mEffectType == entry.getKey()) {
                        Iterator<DragInfo> iterator = entry.getValue().iterator();
                        while (iterator.hasNext()) {
                            DragInfo next = iterator.next();
                            if (next.mEffectType == controller.currentEffect.mEffectType) {
                                if (controller.currentEffect.primaryKey == next.primaryKey) {
                                    remove = true;
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                // The listener gets the selected effect and whether anything was removed. The
                // refresh runs either way.
                if (listener != null) {
                    listener.removeEffect(controller.currentEffect, remove);
                }

                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
            }
        }
    }

    /**
     * 添加特效预处理
     */
    public void effectAddPretreatment(DragInfo dragInfo, ITimeLineEditorEffectListener listener) {
        // Throws NullPointerException when there is no controller.
        Objects.requireNonNull(mTimeLineViewGroup.controller);
        // dragInfo is not used. The listener, which must be non-null, always receives an empty map
        // and true.
        listener.addEffectPretreatment(new HashMap<>(), true);
    }

    /**
     * 添加特效
     */
    public void addEffect(DragInfo dragInfo, ITimeLineEditorEffectListener listener) {
        // Places a new effect at the playhead, stores it under its type, checks it and refreshes.
        // A null map skips the whole step, including the listener call and the refresh.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (dragInfo != null) {
                dragInfo.startTime = controller.currentTime;
                // The end is clamped to the timeline length. A playhead at 8000 with total 3000
                // and totalTime 10000 gives 8000 to 10000. lineNumber stays whatever the caller
                // set.
                dragInfo.endTime = Math.min(dragInfo.startTime + dragInfo.total, controller.totalTime);
                if (controller.effectDragInfos != null) {
                    if (controller.effectDragInfos.containsKey(dragInfo.mEffectType)) {
                        DebugLog.logInfo("zdg12324", "addEffect containsKey:" + dragInfo.mEffectType);
                        // An existing key must map to a non-null list here, because the list is
                        // used directly.
                        List<DragInfo> dragInfos = controller.effectDragInfos.get(dragInfo.mEffectType);
                        DebugLog.logInfo("zdg12324", "dragInfos" + dragInfos.hashCode());
                        DebugLog.logInfo("zdg12324", "dragInfos.size:" + dragInfos.size());
                        dragInfos.add(dragInfo);

                        controller.setCheckedDragInfo(dragInfo);
                        if (listener != null) {
                            listener.addEffect(dragInfo, true);
                        }
                    } else {
                        DebugLog.logInfo("zdg12324", "addEffect no containsKey:" + dragInfo.mEffectType);
                        controller.effectDragInfos.put(dragInfo.mEffectType, new ArrayList<>(Arrays.asList(dragInfo)));
                        controller.setCheckedDragInfo(dragInfo);
                        if (listener != null) {
                            listener.addEffect(dragInfo, true);
                        }
                    }
                    // The refresh runs only when the map exists.
                    controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                }

            }

        }
    }

    /**
     * 特效轨迹移动开始
     */
    public void effectMovingTrackStart() {
        // The controller must be non-null here. A repeated start call leaves the flag set and does
        // nothing else.
        DragController controller = mTimeLineViewGroup.controller;
        if (!controller.isEffectDragging) {
            controller.isEffectDragging = true;
        }
    }

    /**
     * 特效轨迹移动结束
     */
    public void effectMovingTrackEnd() {
        // Acts only when a drag was started, so an end without a start is ignored. The controller
        // must be non-null.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller.isEffectDragging) {
            controller.isEffectDragging = false;
            // When an effect is still selected, it is checked again, the effects are refreshed,
            // and the move listener gets success true.
            if (controller.currentEffect != null) {
                controller.setCheckedDragInfo(controller.currentEffect);
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                if (controller.effectMovingListener != null) {
                    controller.effectMovingListener.effectMovingTrackEnd(controller.currentEffect, true);
                }
            } else {
                // When no effect is selected, the checked state is cleared and the listener gets
                // false. No refresh runs on this branch.
                controller.setCheckedDragInfo(null);
                if (controller.effectMovingListener != null) {
                    controller.effectMovingListener.effectMovingTrackEnd(controller.currentEffect, false);
                }
            }

        }
    }

    /**
     * 音乐分割
     */
    public void splitMusicEffect(ISplitMusicEffectListener listener) {
        // Cuts the selected music effect at the playhead into two adjacent effects and makes the
        // second one checked. Throws NullPointerException when there is no controller. With a null
        // listener it returns without changing anything.
        DragController controller = mTimeLineViewGroup.controller;
        Objects.requireNonNull(controller);
        if (listener != null) {
            // Only a MUSIC effect can be cut. Anything else reports false with a null second part.
            if (controller.currentEffect != null
                    && controller.currentEffect.mEffectType == DragInfo.EffectType.MUSIC) {
                // The playhead must lie strictly inside the effect. A playhead exactly on either
                // edge is rejected.
                if (controller.currentTime > controller.currentEffect.startTime
                        && controller.currentTime < controller.currentEffect.endTime) {
                    // Each side must be at least 500 long. For an effect running 0 to 10000, a
                    // playhead at 400 fails and one at 4000 passes.
                    if (controller.currentTime - controller.currentEffect.startTime >= 500
                            && controller.currentEffect.endTime - controller.currentTime >= 500) {
                        // The second part is a new DragInfo, not a copy. Only its times, text,
                        // trim range and line are taken from the original.
                        DragInfo copy = new DragInfo(controller.context, controller.currentEffect.mEffectType);
                        // Starts one step after the playhead, so the two parts never share the
                        // boundary time.
                        copy.startTime = controller.currentTime + 1;
                        copy.endTime = controller.currentEffect.endTime;
                        copy.total = copy.endTime - copy.startTime;
                        copy.text = controller.currentEffect.text;
                        // The copy's trim starts at the original trim plus the copy's offset from
                        // the original start. For example, with start 0, end 10000, total 10000,
                        // trimStartTime 0 and the playhead at 4000, the copy runs from 4001 to
                        // 10000 (total 5999) with trim 4001 to 10000, and the current effect
                        // becomes 0 to 4000 with trim 0 to 4000.
                        copy.trimStartTime = controller.currentEffect.trimStartTime + (copy.startTime - controller.currentEffect.startTime);
                        copy.trimEndTime = copy.trimStartTime + copy.total;
                        copy.lineNumber = controller.currentEffect.lineNumber;

                        // The original keeps its start and is cut back to end at the playhead. Its
                        // total and trim end shrink to match.
                        controller.currentEffect.endTime = controller.currentTime;
                        controller.currentEffect.total = controller.currentEffect.endTime - controller.currentEffect.startTime;
                        // trimStartTime 不变
                        controller.currentEffect.trimEndTime = controller.currentEffect.trimStartTime + controller.currentEffect.total;

                        // If the map has no MUSIC key, the second part is not stored and the
                        // listener is not called. The original is still shortened and refreshed.
                        if (controller.effectDragInfos.containsKey(copy.mEffectType)) {
                            List<DragInfo> dragInfos = controller.effectDragInfos.get(copy.mEffectType);
                            if (dragInfos == null) {
                                controller.effectDragInfos.put(copy.mEffectType, new ArrayList<>(Arrays.asList(copy)));
                            } else {
                                dragInfos.add(copy);
                            }

                            controller.setCheckedDragInfo(copy);
                            listener.splitMusicEffect(controller.currentEffect, copy, true);
                        }
                        // The refresh follows a successful cut whether or not the second part was
                        // stored.
                        controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                    } else {
                        listener.splitMusicEffect(controller.currentEffect, null, false);
                    }
                } else {
                    listener.splitMusicEffect(controller.currentEffect, null, false);
                }
            } else {
                listener.splitMusicEffect(controller.currentEffect, null, false);
            }
        }
    }

    /**
     * 应用或取消转场编辑
     */
    public void transEditorControl(ITimeLineTransEditorListener listener, float transTime, boolean isApply) {
        // Applies or cancels a transition on the view group's transition fragment. The flag is
        // always set. A non-VIDEO fragment also has its end moved by the transition's duration.
        // The data is then refreshed, and the listener gets true.
        VideoFragment videoFragment = mTimeLineViewGroup.transVideoFragment;
        if (videoFragment != null) {
            if (isApply) {
                videoFragment.isAddTrans = true;
            } else {
                videoFragment.isAddTrans = false;
            }
            BaseTimeLineView controller = mTimeLineViewGroup.controller;
            VideoFragment transVideoFragment = mTimeLineViewGroup.transVideoFragment;
            Objects.requireNonNull(controller);
            // VIDEO fragments only change the flag, with no change to times and no recalculation.
            if (transVideoFragment.videoType != VideoFragment.VideoType.VIDEO) {
                if (transVideoFragment.isAddTrans) {
                    // Applying lengthens the fragment by the duration, cast to int. A picture
                    // running 0 to 3000 with a 500 duration becomes 0 to 3500 with total 3500.
                    transVideoFragment.transInfo = new TransInfo(transTime);
                    transVideoFragment.endTime = transVideoFragment.endTime + (int) transVideoFragment.transInfo.duration;
                    transVideoFragment.total = transVideoFragment.endTime - transVideoFragment.startTime;
                } else {
                    // Cancelling subtracts only a stored duration, so cancelling when no
                    // transition was kept leaves the times alone. The stored info is then cleared.
                    if (transVideoFragment.transInfo != null) {
                        transVideoFragment.endTime = transVideoFragment.endTime - (int) transVideoFragment.transInfo.duration;
                        transVideoFragment.total = transVideoFragment.endTime - transVideoFragment.startTime;
                    }
                    transVideoFragment.transInfo = null;
                }
                // The changed fragment is checked before fragments are recalculated, so the
                // recalculation sees the new length.
                controller.setCheckedVideoFragment(transVideoFragment);
                controller.recalculateFragments();
            }

            // The refresh and the listener call run for VIDEO and non-VIDEO fragments alike.
            mTimeLineViewGroup.refreshData();
            if (listener != null) {
                listener.editorTrans(mTimeLineViewGroup.transVideoFragment, true);
            }
        }
    }


    /**
     * 设置数据源
     */
    public void setVideoFragmentsAndEffectDragInfo(List<VideoFragment> videoFragments, Map<DragInfo.EffectType, List<DragInfo>> effectDragInfos) {
        // Installs the data the timeline edits. The controller must be non-null, and most editing
        // methods then use both collections directly.
        DragController controller = mTimeLineViewGroup.controller;
        // Plain assignment, so the controller and the caller share the same list and map. Edits
        // made here show up in the caller's collections, and the other way round.
        controller.videoFragments = videoFragments;
        controller.effectDragInfos = effectDragInfos;
        DebugLog.logInfo("zdg82", "reCalculateVideoFragment---1");
        // Fragments are recalculated before the view group rebuilds its lists. This view is
        // invalidated so the marker check runs again.
        controller.recalculateFragments();
        mTimeLineViewGroup.refreshData();
        invalidate();
    }


    /**
     * 开始录制特效
     */
    public void addRecordEffectStart(int primaryKey, String text) {
        // Starts a RECORD effect at the playhead and stores it under the RECORD key. It becomes
        // the controller's currentRecord until the end or confirm call. A second start while a
        // recording runs is ignored.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (!controller.isRecording) {
                controller.isRecording = true;
                // The end time is not set here. addRecordEffectEnd fills it in from the playhead.
                controller.currentRecord = new DragInfo(controller.context, DragInfo.EffectType.RECORD);
                controller.currentRecord.startTime = controller.currentTime;
                controller.currentRecord.text = text;
                DebugLog.logInfo("zdg95", "recordDragInfo.startTime:" + controller.currentRecord.startTime);
                controller.currentRecord.primaryKey = primaryKey;
                // recordStart is announced when the entry joins an existing list or creates the
                // key. It is not announced when the key held a null list.
                if (controller.effectDragInfos.containsKey(controller.currentRecord.mEffectType)) {
                    List<DragInfo> dragInfos = controller.effectDragInfos.get(controller.currentRecord.mEffectType);
                    if (dragInfos == null) {
                        controller.effectDragInfos.put(controller.currentRecord.mEffectType, new ArrayList<>(Arrays.asList(controller.currentRecord)));
                    } else {
                        dragInfos.add(controller.currentRecord);
                        if (controller.recordAddListener != null) {
                            controller.recordAddListener.recordStart();
                        }
                    }
                } else {
                    controller.effectDragInfos.put(controller.currentRecord.mEffectType, new ArrayList<>(Arrays.asList(controller.currentRecord)));
                    if (controller.recordAddListener != null) {
                        controller.recordAddListener.recordStart();
                    }
                }
                controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
            }
        }
    }

    /**
     * 结束录制特效
     */
    public void addRecordEffectEnd() {
        // Closes the active recording at the playhead. Example: start 2000 and playhead 5500 give
        // end 5500 and total 3500. The recording becomes checked and recordEnd is reported.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (controller.isRecording) {
                controller.isRecording = false;
                if (controller.currentRecord != null) {
                    // currentRecord is kept after this step, so addRecordEffectOK can still
                    // confirm it.
                    controller.currentRecord.endTime = controller.currentTime;
                    controller.currentRecord.total = controller.currentRecord.endTime - controller.currentRecord.startTime;
                    controller.setCheckedDragInfo(controller.currentRecord);
                    controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                    if (controller.recordAddListener != null) {
                        controller.recordAddListener.recordEnd(controller.currentRecord, true);
                    }
                }
            }
            // Playback is paused through the listener before the playing flag is cleared. This
            // happens even when no recording was active.
            if (mTimeLineViewGroup.isPlaying) {
                if (mTimeLineViewGroup.playScrollListener != null) {
                    mTimeLineViewGroup.playScrollListener.onPlayPause();
                }
                mTimeLineViewGroup.isPlaying = false;
            }
        }
        // Runs even without a controller, so the drag selection is always cleared after this call.
        mTimeLineViewGroup.clearDragInfo();
    }

    /**
     * 确认录制特效
     */
    public void addRecordEffectOK() {
        // Confirms the active recording: it is checked, refreshed and reported as recordOk true,
        // then cleared. With no current record, the check is cleared and false is reported.
        DragController controller = mTimeLineViewGroup.controller;
        if (controller != null) {
            if (controller.isRecording) {
                controller.isRecording = false;
                if (controller.currentRecord != null) {
                    controller.setCheckedDragInfo(controller.currentRecord);
                    controller.dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                    if (controller.recordAddListener != null) {
                        controller.recordAddListener.recordOk(controller.currentRecord, true);
                    }
                    // Clearing the record ends its link to the controller. Until the next start,
                    // nothing refers to it as currentRecord.
                    controller.currentRecord = null;
                } else {
                    controller.setCheckedDragInfo(null);
                    if (controller.recordAddListener != null) {
                        controller.recordAddListener.recordOk(controller.currentRecord, false);
                    }
                }
            }
            // When playback is running it is paused as in addRecordEffectEnd. The else branch runs
            // only when nothing was playing.
            if (mTimeLineViewGroup.isPlaying) {
                if (mTimeLineViewGroup.playScrollListener != null) {
                    mTimeLineViewGroup.playScrollListener.onPlayPause();
                }
                mTimeLineViewGroup.isPlaying = false;
            } else {
                // The current effect takes currentRecord's value. Its drag view, if any, is marked
                // checked, shown, raised above its siblings and redrawn.
                controller.currentEffect = controller.currentRecord;
                if (controller.currentEffect != null
                        && controller.currentEffect.dragView != null) {
                    controller.currentEffect.isCheck = true;
                    controller.currentEffect.dragView.setVisibility(true);
                    controller.currentEffect.dragView.bringToFront();
                    controller.currentEffect.dragView.invalidate();
                }
            }
        }
    }
}
