/*
 * Draws a timeline overlay on top of a RecyclerView's children and turns taps on that overlay into
 * editor callbacks. Horizontal positions are kept in content pixels, from
 * TimelineUtils.stepsToPixels plus half the screen width, and are shifted left by scrollOffset
 * when drawn or hit-tested. setVideoFragments precomputes each fragment's transition-icon
 * rectangle, and onDrawForeground draws the scale labels, the selection frame, those icons and, in
 * SOUND mode, the original-sound toggle. onDrawForeground rebuilds soundIconRect on every draw,
 * and dispatchTouchEvent hit-tests against it, so the toggle only responds once a draw has
 * happened. ACTION_DOWN records what was hit and ACTION_UP reports it to the listener matching the
 * current category.
 */
package com.obsavel.videoeditor.timelineview.view;

import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.ScaleInfo;
import com.obsavel.videoeditor.timelineview.bean.ScaleTextInfo;
import com.obsavel.videoeditor.timelineview.bean.TransInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ISoundControlListener;
import com.obsavel.videoeditor.timelineview.listener.ITransEditorListener;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;

public class TimeLineRecyclerView extends RecyclerView {
    /**
     * Pixel height of the timeline row; onDrawForeground also uses it as the margin for culling
     * scale labels.
     */
    public int timeLineHeight = 0;
    /**
     * Horizontal scroll in pixels, subtracted from content x at draw and hit-test time; nothing in
     * this class assigns it after initialisation.
     */
    public int scrollOffset = 0;
    public Paint textPaint;
    /**
     * Full line height from the font metrics (bottom minus top), used to place the scale labels.
     */
    public float textHeight = 0.0f;
    public int screenWidth = 0;
    public ScaleInfo scaleInfo;
    public List<ScaleTextInfo> scaleTexts;
    public List<VideoFragment> videoFragments;
    /**
     * Fragment whose transition icon was hit on the last EDITOR-mode ACTION_DOWN; only the next
     * EDITOR-mode ACTION_DOWN replaces or clears it, and while it is non-null every touch event is
     * consumed here.
     */
    public VideoFragment selectedFragment;

    /**
     * When true and the category is EDITOR, onDrawForeground draws the rounded selection frame.
     */
    public boolean videoFragmentChecked = false;

    /**
     * Bitmaps decoded once in initView; the transition pair marks fragments without and with a
     * transition, and the music pair marks sound on and off.
     */
    public Bitmap transitionBitmapNormal;
    public Bitmap transitionBitmapSelected;
    public Bitmap musicOriginalBitmapNormal;
    public Bitmap musicOriginalBitmapSelected;

    public Paint framePaint;
    /**
     * Frame geometry; frameLeft and frameRight both start at the screen centre, so the frame has
     * zero width until they are set from outside.
     */
    public int frameMarginTop = 0;
    public int frameHeight = 0;
    public int frameLeft = 0;
    public int frameRight = 0;
    public float textY = 0.0f;
    /**
     * Vertical midline for transition and sound icons: frameMarginTop plus half the timeline
     * height.
     */
    public int centerY = 0;

    public Context context;

    public BaseEffectViewGroup.Category category;
    public ITransEditorListener transEditorListener;
    public ISoundControlListener soundControlListener;
    public DisplayMetrics displayMetrics;
    /**
     * Current original-sound state; a tap on the sound icon flips it and the icon bitmap follows
     * it.
     */
    public boolean soundControlOn = true;
    /**
     * Records that ACTION_DOWN hit the sound icon, so ACTION_UP notifies the listener only for
     * taps that began on it.
     */
    public boolean soundPressed = false;

    /**
     * Sound-icon hit box in view coordinates (scrollOffset already subtracted), recreated on each
     * SOUND-mode draw.
     */
    public RectF soundIconRect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so only the plain down and up codes reach these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (category == BaseEffectViewGroup.Category.EDITOR) {
                    // x is a raw screen coordinate while y is view-relative, so the hit test lines
                    // up with the drawn icons when the view's left edge sits at screen x 0.
                    float x = ev.getRawX();
                    float y = ev.getY();
                    DebugLog.logInfo("zdg1009", "x:" + x);
                    DebugLog.logInfo("zdg1009", "y:" + y);
                    VideoFragment vcontains = null;
                    if (videoFragments != null) {
                        for (VideoFragment videoFragment : videoFragments) {
                            if (videoFragment != null && videoFragment.transInfo != null && videoFragment.transInfo.rectF != null) {
                                // Works on a copy so the stored content-space rectangle stays
                                // unchanged while matching the scrolled position onDrawForeground
                                // draws at.
                                RectF dstRectF = new RectF(videoFragment.transInfo.rectF);
                                dstRectF.left = videoFragment.transInfo.rectF.left - scrollOffset;
                                dstRectF.right = videoFragment.transInfo.rectF.right - scrollOffset;
                                DebugLog.logInfo("zdg1009", "videoFragment.transInfo.rectF:" + dstRectF);
                                // The first fragment whose icon contains the point wins.
                                if (dstRectF.contains(x, y)) {
                                    DebugLog.logInfo("zdg1009", "vcontains.contains");
                                    vcontains = videoFragment;
                                    break;
                                }
                            }
                        }
                    }
                    // Becomes null when nothing was hit, which clears the previous selection.
                    this.selectedFragment = vcontains;
                } else if (category == BaseEffectViewGroup.Category.SOUND) {
                    float x = ev.getRawX();
                    float y = ev.getY();
                    boolean press = false;
                    // The toggle happens on DOWN, but the listener hears of it on UP; e.g. with
                    // sound on, a tap inside flips soundControlOn to false, and UP then calls
                    // soundControl(false) and redraws with the selected bitmap.
                    if (category == BaseEffectViewGroup.Category.SOUND && soundIconRect != null && soundIconRect.contains(x, y)) {
                        soundControlOn = !soundControlOn;
                        press = true;
                    }
                    soundPressed = press;
                }
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.logInfo("zdg1009", "ACTION_UP");
                if (category == BaseEffectViewGroup.Category.EDITOR) {
                    if (selectedFragment != null && transEditorListener != null) {
                        transEditorListener.openTransUI(selectedFragment);
                    }
                } else if (category == BaseEffectViewGroup.Category.SOUND) {
                    if (soundControlListener != null && soundPressed) {
                        soundControlListener.soundControl(soundControlOn);
                        invalidate();
                    }
                }
                // Cleared after every UP in any category, so a later UP without a matching DOWN on
                // the icon reports nothing.
                soundPressed = false;
                break;
        }
        // Consuming the event while a transition is selected keeps it from reaching RecyclerView,
        // so a tap on an icon does not start a scroll.
        if (null != this.selectedFragment) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public TimeLineRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds both paints, reads dimensions and decodes the bitmaps; each constructor calls it, and
     * onDrawForeground and setVideoFragments rely on its fields being set.
     */
    public final void initView(Context context) {
        this.context = context;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        displayMetrics = context.getResources().getDisplayMetrics();
        textPaint.setStrokeWidth(displayMetrics.density * 2);
        // 10.67sp converted to pixels for the current display.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.67f, context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(font);
        timeLineHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        textHeight = textFontMetrics.bottom - textFontMetrics.top;
        screenWidth = displayMetrics.widthPixels;
        // Centres a text line in the scale band; e.g. a 30px band and a 14px textHeight give textY
        // 8, and labels are drawn at baseline y 22.
        textY = (context.getResources().getDimensionPixelOffset(R.dimen.time_line_scale_height) - textHeight) / 2;

        framePaint = new Paint();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(displayMetrics.density * 2);
        frameMarginTop = context.getResources().getDimensionPixelSize(R.dimen.time_line_frame_margintop);
        frameHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_frame_height);
        // With a 10px margin and a 60px timeline height, centerY is 40.
        centerY = frameMarginTop + context.getResources().getDimensionPixelSize(R.dimen.time_line_height) / 2;
        // Content x 0 sits at the screen centre when scrollOffset is 0, matching the screenWidth/2
        // added to every content x.
        frameLeft = screenWidth / 2;
        frameRight = frameLeft;
        transitionBitmapNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_transition_n);
        transitionBitmapSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_transition_s);

        musicOriginalBitmapNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_music_original_n);
        musicOriginalBitmapSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_music_original_s);
    }

    public void setCategory(BaseEffectViewGroup.Category category) {
        this.category = category;
    }

    /**
     * Expects at least two entries: index 1 supplies the scale labels and index 0 must be non-null
     * because its width is read.
     */
    public void setDatas(List<ScaleInfo> lengths) {
        scaleInfo = lengths.get(1);
        if (scaleInfo != null) {
            scaleTexts = scaleInfo.scales;
        }
        int paddingWidth = lengths.get(0).width;
    }

    /**
     * Runs after the children are drawn, so everything here paints over the thumbnails.
     */
    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (scaleTexts != null) {
            for (int i = 0; i < scaleTexts.size(); i++) {
                ScaleTextInfo scaleTextInfo = scaleTexts.get(i);
                if (scaleTextInfo != null) {
                    String scaleTextValue = scaleTextInfo.currentText;
                    int scaleTime = scaleTextInfo.currentTime;
                    // Content x of the label minus the scroll; e.g. a time mapping to 300px with
                    // scrollOffset 100 on a 1080px screen lands at 740.
                    float drawScaleTextX = TimelineUtils.stepsToPixels(context,
                            scaleTime) - scrollOffset + screenWidth / 2.0f;
                    // Labels within timeLineHeight of either edge are still drawn so partly
                    // visible ones are not cut off abruptly.
                    if (drawScaleTextX + timeLineHeight >= 0 && drawScaleTextX <= screenWidth + timeLineHeight) {
                        canvas.drawText(scaleTextValue, drawScaleTextX, textY + textHeight, textPaint);
                    }
                }
            }
        }

        // Rounded 2dp corners, inset 1dp at top and bottom so the 2dp stroke stays inside the
        // frame band.
        if (videoFragmentChecked && category == BaseEffectViewGroup.Category.EDITOR) {
            float rectCornor = displayMetrics.density * 2;
            RectF rect2 = new RectF();
            rect2.left = frameLeft;
            rect2.top = frameMarginTop * 1f + displayMetrics.density * 1;
            rect2.right = frameRight;
            rect2.bottom = frameHeight * 1f - displayMetrics.density * 1;
            canvas.drawRoundRect(rect2, rectCornor, rectCornor, framePaint);
        }

        if (category == BaseEffectViewGroup.Category.EDITOR && videoFragments != null) {
            // Starts at index 1 because setVideoFragments leaves fragment 0 without a TransInfo.
            for (int i = 1; i < videoFragments.size(); i++) {
                VideoFragment videoFragment = videoFragments.get(i);
                if (videoFragment != null && videoFragment.transInfo != null) {
                    TransInfo transInfo = videoFragment.transInfo;
                    RectF dstRect = new RectF(transInfo.rectF);
                    dstRect.left = transInfo.rectF.left - scrollOffset;
                    dstRect.right = transInfo.rectF.right - scrollOffset;
                    // Relies on bitmap, rect and rectF having been filled in by setVideoFragments.
                    canvas.drawBitmap(transInfo.bitmap, transInfo.rect, dstRect, null);
                }
            }
        }

        if (category == BaseEffectViewGroup.Category.SOUND) {
            String soundText = getResources().getString(R.string.original_sound);
            Rect soundBounds = new Rect();
            textPaint.getTextBounds(soundText, 0, soundText.length(), soundBounds);
            int textWidth = soundBounds.width();
            // This local shadows the field: it is the tight bounds height of the label, not the
            // font line height.
            int textHeight = soundBounds.height();
            int ih = 0;
            Rect src = null;
            RectF dst = null;
            soundIconRect = new RectF();
            if (soundControlOn) {
                src = new Rect(0, 0, musicOriginalBitmapNormal.getWidth(), musicOriginalBitmapNormal.getHeight());
                // Right edge is the screen centre plus half the icon width, moved 26dp left and by
                // the scroll; e.g. 1080px width, 60px icon and density 3 give 540 + 30 - 78 = 492
                // before subtracting scrollOffset.
                soundIconRect.right = (screenWidth * 1f / 2 + musicOriginalBitmapNormal.getWidth() * 1f / 2) - 26 * displayMetrics.density - scrollOffset;
                ih = (int) (5 * displayMetrics.density + textHeight + musicOriginalBitmapNormal.getHeight());
                dst = new RectF();
                // The box is as wide as the wider of icon and label; textWidth is widened to match
                // so both are centred on the same box.
                if (musicOriginalBitmapNormal.getWidth() > textWidth) {
                    soundIconRect.left = soundIconRect.right - musicOriginalBitmapNormal.getWidth();
                    textWidth = musicOriginalBitmapNormal.getWidth();
                } else {
                    soundIconRect.left = soundIconRect.right - textWidth;
                }
                // Box height ih is 5dp plus label height plus icon height, centred on centerY with
                // 1dp extra above and below.
                soundIconRect.top = centerY * 1f - ih * 1f / 2 - displayMetrics.density * 1;
                soundIconRect.bottom = centerY * 1f + ih * 1f / 2 + displayMetrics.density * 1;
                // The icon is centred horizontally in the box and sits at its top.
                dst.left = soundIconRect.left + textWidth * 1f / 2 - musicOriginalBitmapNormal.getWidth() * 1f / 2;
                dst.right = soundIconRect.left + textWidth * 1f / 2 + musicOriginalBitmapNormal.getWidth() * 1f / 2;
                dst.top = soundIconRect.top;
                dst.bottom = soundIconRect.top + musicOriginalBitmapNormal.getHeight();
                canvas.drawBitmap(musicOriginalBitmapNormal, src, dst, null);
            } else {
                src = new Rect(0, 0, musicOriginalBitmapSelected.getWidth(), musicOriginalBitmapSelected.getHeight());
                soundIconRect.right = (screenWidth * 1f / 2 + musicOriginalBitmapSelected.getWidth() * 1f / 2) - 26 * displayMetrics.density - scrollOffset;
                ih = (int) (5 * displayMetrics.density + textHeight + musicOriginalBitmapSelected.getHeight());
                dst = new RectF();
                if (musicOriginalBitmapSelected.getWidth() > textWidth) {
                    soundIconRect.left = soundIconRect.right - musicOriginalBitmapSelected.getWidth();
                    textWidth = musicOriginalBitmapSelected.getWidth();
                } else {
                    soundIconRect.left = soundIconRect.right - textWidth;
                }
                soundIconRect.top = centerY - ih * 1f / 2 - displayMetrics.density * 1;
                soundIconRect.bottom = centerY + ih * 1f / 2 + displayMetrics.density * 1;
                dst.left = soundIconRect.left + textWidth * 1f / 2 - musicOriginalBitmapSelected.getWidth() * 1f / 2;
                dst.right = soundIconRect.left + textWidth * 1f / 2 + musicOriginalBitmapSelected.getWidth() * 1f / 2;
                dst.top = soundIconRect.top;
                dst.bottom = soundIconRect.top + musicOriginalBitmapSelected.getHeight();
                canvas.drawBitmap(musicOriginalBitmapSelected, src, dst, null);
            }

            // The label is centred on the box and its baseline sits half a label height above the
            // box bottom.
            canvas.drawText(soundText, soundIconRect.left + textWidth * 1f / 2, soundIconRect.bottom - textHeight * 1f / 2, textPaint);
        }
    }

    /**
     * Stores the list by reference and gives each fragment after the first a TransInfo in content
     * coordinates; call again whenever start times or isAddTrans change. Elements must be non-null
     * because each one is written to.
     */
    public void setVideoFragments(List<VideoFragment> videoFragments) {
        this.videoFragments = videoFragments;
        if (videoFragments != null) {
            for (int i = 0; i < videoFragments.size(); i++) {
                VideoFragment videoFragment = videoFragments.get(i);
                TransInfo transInfo = null;
                // The first fragment has no transition in front of it
                if (i != 0) {
                    // Content x of the boundary where this fragment begins, using the same
                    // screen-centre origin as the scale labels.
                    int start = (int) TimelineUtils.stepsToPixels(context, videoFragment.timeLineStartTime) + screenWidth / 2;
                    DebugLog.logInfo("zdg1234", "start:" + start);
                    if (videoFragment.isAddTrans == false) {
                        Rect src = new Rect(0, 0, transitionBitmapNormal.getWidth(), transitionBitmapNormal.getHeight());
                        RectF dst = new RectF();
                        // Icon centred on (start, centerY) and padded by 1dp on every side, which
                        // enlarges both the drawn image and the tap target.
                        dst.left = start - transitionBitmapNormal.getWidth() * 1f / 2 - 1f * displayMetrics.density;
                        dst.right = start + transitionBitmapNormal.getWidth() * 1f / 2 + 1f * displayMetrics.density;
                        dst.top = centerY * 1f - transitionBitmapNormal.getHeight() * 1f / 2 - 1f * displayMetrics.density;
                        dst.bottom = centerY * 1f + transitionBitmapNormal.getHeight() * 1f / 2 + 1f * displayMetrics.density;
                        DebugLog.logInfo("zdg1314", "Width:" + (dst.right - dst.left));
                        DebugLog.logInfo("zdg1314", "Height:" + (dst.bottom - dst.top));
                        // Fragments without a transition always get a fresh TransInfo, replacing
                        // any earlier one.
                        transInfo = new TransInfo(transitionBitmapNormal, src, dst);
                    } else {
                        Rect src = new Rect(0, 0, transitionBitmapSelected.getWidth(), transitionBitmapSelected.getHeight());
                        RectF dst = new RectF();
                        dst.left = start - transitionBitmapSelected.getWidth() * 1f / 2 - 1f * displayMetrics.density;
                        dst.right = start + transitionBitmapSelected.getWidth() * 1f / 2 + 1f * displayMetrics.density;
                        dst.top = centerY * 1f - transitionBitmapSelected.getHeight() * 1f / 2 - 1f * displayMetrics.density;
                        dst.bottom = centerY * 1f + transitionBitmapSelected.getHeight() * 1f / 2 + 1f * displayMetrics.density;
                        // An existing TransInfo is reused so its other data, such as duration,
                        // survives; only the bitmap and rectangles are replaced.
                        if (videoFragment.transInfo != null) {
                            videoFragment.transInfo.rect = src;
                            videoFragment.transInfo.rectF = dst;
                            videoFragment.transInfo.bitmap = transitionBitmapSelected;
                            transInfo = videoFragment.transInfo;
                            DebugLog.logInfo("zdg1456", "transInfo.duration:" + transInfo.duration);
                        } else {
                            transInfo = new TransInfo(transitionBitmapSelected, src, dst);
                        }
                    }
                }
                // Fragment 0 ends up with null, which is why drawing starts at index 1.
                videoFragment.transInfo = transInfo;
            }
        }
    }

    /**
     * Does not call invalidate; the frame appears or disappears on the next draw.
     */
    public void setVideoFragmentCheckedUI(boolean videoFragmentChecked) {
        this.videoFragmentChecked = videoFragmentChecked;
    }

    public void setTransEditorListener(ITransEditorListener transEditorListener) {
        this.transEditorListener = transEditorListener;
    }

    public void setSoundControlListener(ISoundControlListener soundControlListener) {
        this.soundControlListener = soundControlListener;
    }

    /**
     * Redraws the icon in its new state without calling the sound listener.
     */
    public void setSoundControlOn(boolean soundControlOn) {
        this.soundControlOn = soundControlOn;
        invalidate();
    }
}
