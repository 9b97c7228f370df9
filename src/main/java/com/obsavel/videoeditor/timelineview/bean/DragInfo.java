package com.obsavel.videoeditor.timelineview.bean;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.obsavel.videoeditor.timelineview.R;

import app.timeline.drag.DragEffectView;

/**
 * One effect on the effect track (a music, sound effect, recording, text, sticker or effect):
 * its time range on the timeline, its line on the track, and the view that shows it.
 */
public class DragInfo {

    public enum EffectType {
        MUSIC, SOUNDEFFECT, RECORD, TEXT, STICKER, FX
    }

    public EffectType mEffectType;
    public int primaryKey;
    public int startTime;
    public int endTime;
    public int total;
    public int trimStartTime;
    public int trimEndTime;
    public int lineNumber = -1;
    public String text;
    public boolean isCheck;
    public int bgColor;
    public DragEffectView dragView;

    public DragInfo(Context context, EffectType effectType) {
        this.mEffectType = effectType;
        int color;
        switch (effectType) {
            case MUSIC:
            case SOUNDEFFECT:
                color = R.color.color_time_line_effect_sound;
                break;
            case RECORD:
                color = R.color.color_time_line_effect_record;
                break;
            default:
                color = R.color.color_time_line_effect;
                break;
        }
        this.bgColor = ContextCompat.getColor(context, color);
    }

    private DragInfo(DragInfo source) {
        mEffectType = source.mEffectType;
        primaryKey = source.primaryKey;
        startTime = source.startTime;
        endTime = source.endTime;
        total = source.total;
        trimStartTime = source.trimStartTime;
        trimEndTime = source.trimEndTime;
        lineNumber = source.lineNumber;
        text = source.text;
        bgColor = source.bgColor;
    }

    /** A copy without its view and unchecked. */
    public static DragInfo copyDragInfo(DragInfo source) {
        return new DragInfo(source);
    }

    public DragInfo withLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
        return this;
    }
}
