/*
 * A compound view that inflates a layout holding a value text and an AppCompatSeekBar, and shows
 * the bar's progress as seconds. Changes to the bar go to a DurationProgressListener built with
 * this view. The text is refreshed only by updateValueText, which setVisibility calls, so
 * setProgress and setMax do not change the text by themselves. setOnSeekBarChangeListener only
 * stores its callback in the public progressListener field.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import app.timeline.lib.core.editor.panel.DurationProgressListener;
import app.timeline.util.DebugLog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obsavel.videoeditor.timelineview.R;

/**
 * 文件功能:
 * 1.创建自定义SeekBar进度条视图
 * 2.初始化UI控件，设置滚动监听器
 * 3.滚动滚动条，更新滚动条UI上的文字
 */
public class DurationControlSeekBarView extends LinearLayout {

    public Context context;
    //时长文字
    public TextView valueText;
    //滚动条
    public AppCompatSeekBar seekBar;
    //进度的监听器
    public OnProgressChangeListener progressListener;
    //构造函数
    public DurationControlSeekBarView(Context context) {
        super(context);
        initView(context);
    }

    public DurationControlSeekBarView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so only the given attributes style the view.
        super(context, attrs, 0);
        initView(context);
    }

    /** 初始化UI控件
     * 1.加载布局
     * 2.初始化文字和滑动条
     * 3.设置滚动监听器
     */
    public final void initView(Context context) {
        this.context=context;
        // Inflating with this as the root attaches the layout as children of this view, so slider
        // is this view and the lookups below search its children.
        View slider= LayoutInflater.from(context).inflate(R.layout.time_line_layout_duration_control_seekbar,this);
        valueText=slider.findViewById(R.id.value);
        seekBar=slider.findViewById(R.id.seekbar);
        // The listener gets this view so it can reach the bar and the text.
        seekBar.setOnSeekBarChangeListener(new DurationProgressListener(this));
    }

    /** 更新滚动条UI上的文字
     */
    public final void updateValueText() {
        int progress= seekBar.getProgress();
        //滚动条UI上的文字不为空
        if (valueText !=null){
            //进度换算为秒
            float value=progress*1.0f/10*1.0f;
            DebugLog.logInfo("zdg109","String.valueOf(progress * 1.0f /10*1.0f):"+String.valueOf(value));
            //滚动条UI上的文字更新
            valueText.setText(String.valueOf(value)+"s");
        }
    }

    /**获取当前进度
     * 1.若进度条不为null
     * 2.返回当前进度条的进度，否则返回0
     */
    public int getProgress(){
        // Returns 0 if the layout had no seek bar, so callers never get a null dereference from
        // this getter.
        if (seekBar != null){
            return seekBar.getProgress();
        }
        return 0;
    }

    /**设置最大进度
     * 1.若进度条不为null
     * 2.设置进度条最大进度值
     */
    public void setMax(int max) {
        if (seekBar != null){
            seekBar.setMax(max);
        }
    }
    /**设置监听器
     */
    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    /**设置进度
     */
    public void setProgress(int progress) {
        if (seekBar != null){
            seekBar.setProgress(progress);
        }
    }
    /**设置可见性并刷新文字
     */
    @Override
    public void setVisibility(int visibility) {
        // Redraws the text on each visibility change so a value set while the view was hidden is
        // shown when it appears.
        super.setVisibility(visibility);
        updateValueText();
    }

    /**进度监听器
     */
    public interface OnProgressChangeListener {
        /**
         * Carries the bar's progress and whether the user made the change.
         */
        void onProgressChanged(int progress, boolean fromUser);
    }




}
