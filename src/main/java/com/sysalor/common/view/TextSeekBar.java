/*
 * A seek bar that draws its current progress, or a custom string, as a label centred in a
 * background drawable that moves with the thumb's position along the track, above or below it. The
 * constructors read styled attributes into the paint, background and padding. Each onDraw
 * recomputes the label text and baseline before placing it. textAnim fades the label by animating
 * textAlpha, and when autoShowText is set the wrapping listener fades it in on touch start, keeps
 * the text equal to the progress, and fades it out after release.
 */
package com.sysalor.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.sysalor.common.R;
import com.sysalor.common.util.AppUtil;
import com.sysalor.common.util.HashCodeUtil;

import timber.log.Timber;

public class TextSeekBar extends AppCompatSeekBar {

    private static final int ORIENTATION_BOTTOM = 2;
    private static final int ORIENTATION_TOP = 1;
    //跟随seekbar滑动的字
    private String mText;
    //文字颜色
    private int mTextColor;
    //文字大小
    private float mTextSize;
    //跟随滑动的字
    private Paint mPaint;
    //文字绘制中心位置
    private float mTextBaseLineY;
    //文字背景
    private Drawable drawable;
    //文字背景,高
    private float textBgHeight;
    //字的宽度
    private float mTextWidth;
    /**
     * Width of the string "100" in the label paint, used as a fixed half-width of the label
     * background so the box does not change size with the digit count; it also sets the horizontal
     * padding.
     */
    private float drawableWidth;
    //文字背景位置
    private int mTextOrientation;
    //文字alpha
    private int textAlpha = 0;
    /**
     * Top and right padding in top orientation; 0 from attributes falls back to the rounded-up
     * background height.
     */
    private int textBottomPadding;
    private String customText;
    /**
     * Holds the running fade so a new fade can cancel it.
     */
    private ValueAnimator animator;
    /**
     * When true, the wrapping listener fades the label in and out around drags and copies the
     * progress into the label text.
     */
    private boolean autoShowText = false;

    public TextSeekBar(Context context) {
        super(context);
        // No attribute set is passed, so every attribute takes its default.
        init(context.obtainStyledAttributes(null, R.styleable.TextSeekBar, 0, 0));
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.TextSeekBar, 0, 0));
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.TextSeekBar, defStyleAttr, 0));
    }

    private Rect drawableRect = new Rect();
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes mText, its width and the baseline from the current progress before anything is
        // measured here.
        getTextLocation();
        //背景的绘制范围
        Rect rect = getProgressDrawable().getBounds();
        //根据进度绘制幕布左边
        float bgX = 1.0f * rect.width() * getProgress() / getMax();

        if (AppUtil.INSTANCE.isRtl()) {
            bgX = rect.width() - bgX;
        }
        Timber.d("rtl: bgX:%s", new Object[]{bgX});
        //文字的Y,默认在进度条上面
        float textY = 0;
        if (mTextOrientation == ORIENTATION_BOTTOM) {
            //文字在进度条下面,加上文字背景高度
            textY = textY + textBgHeight + 10;
        }

        // The background spans bgX to bgX + 2 * drawableWidth, so this centres the text in it;
        // with drawableWidth 24 the box runs from 150 to 198 and text is centred on 174.
        float textX = bgX + drawableWidth - mTextWidth / 2;
        // Adds 8% of the background height to the centred baseline; with height 50 that pushes the
        // text down by 4.
        float baseLineY = (float) (textY + mTextBaseLineY + textBgHeight*0.16/2);
        int startX = (int) bgX ;
        int endX = startX + (int) drawableWidth * 2;
        if (drawable!=null) {
            // Insets the box by 10 on each side and extends it 10 below textBgHeight.
            drawableRect.set(startX + 10, (int) textY, endX - 10, (int) (textY + textBgHeight) + 10);
            drawable.setBounds(drawableRect);
            drawable.draw(canvas);
            drawable.setAlpha(textAlpha);
        }

        // Alpha starts at 0, so the label is invisible until textAnim raises it.
        mPaint.setAlpha(textAlpha);

        canvas.drawText(mText, textX, baseLineY, mPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws on every touch so the label tracks the thumb while dragging.
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Wraps the caller's listener so the auto-show behaviour runs; it only takes effect after
        // this method is called, and a null listener is allowed because every callback checks for
        // null.
        super.setOnSeekBarChangeListener(new MyListener(l));
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setText(String text) {
        customText = text;
    }

    private void init(TypedArray array) {
        mTextColor = array.getColor(R.styleable.TextSeekBar_textColor, Color.WHITE);
        mTextSize = array.getDimension(R.styleable.TextSeekBar_textSize, 15);
        drawable = array.getDrawable(R.styleable.TextSeekBar_textBackground);
        // 1 is ORIENTATION_TOP, so the label sits above the track by default.
        mTextOrientation = array.getInt(R.styleable.TextSeekBar_textOrientation, 1);
        textBgHeight = array.getDimension(R.styleable.TextSeekBar_textBgHeight, 50);
        textBottomPadding = (int) array.getDimension(R.styleable.TextSeekBar_textPadding, 0);
        autoShowText = array.getBoolean(R.styleable.TextSeekBar_autoShowText, false);
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        drawableWidth =  mPaint.measureText("100");
        getTextLocation();
        if (textBottomPadding==0) {
            textBottomPadding = (int) Math.ceil(textBgHeight);
        }
        if (mTextOrientation==ORIENTATION_TOP) {
            // Top orientation reserves room above the track for the label and the full label width
            // on the left.
            setPadding((int) Math.ceil(drawableWidth), textBottomPadding, textBottomPadding, 0);
        }else {
            // Bottom orientation splits the label width evenly on both sides and reserves the
            // background height plus 5 below.
            setPadding((int) Math.ceil(drawableWidth)/2, 0, (int) Math.ceil(drawableWidth)/2, (int) Math.ceil(textBgHeight)+5);

        }
    }

    /**
     * Chooses customText when non-empty, otherwise the progress number. The baseline puts the
     * text's vertical centre at half the background height: with height 50, ascent -14 and descent
     * 4 it is 9 + 25 - 4 = 30.
     */
    private void getTextLocation() {

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mText = TextUtils.isEmpty(customText)?String.valueOf(getProgress()):customText;
        mTextWidth =  mPaint.measureText(mText);
        float halfHeight = textBgHeight / 2;
        float fontHeightHalfVal = (fontMetrics.descent - fontMetrics.ascent)/2;
        mTextBaseLineY =  fontHeightHalfVal + (halfHeight - fontMetrics.descent);
    }

    public void textAnim(boolean anim) {
        textAnim(anim, 800);
    }

    /**
     * True fades from alpha 0 to 255, false from 255 to 0; a fade still running is cancelled first
     * so two animators never write textAlpha at once, and each frame posts a redraw because onDraw
     * reads textAlpha.
     */
    public void textAnim(boolean anim, int duration) {
        int[] s;
        if (anim) {
            s = new int[]{0, 255};
        }else{
            s = new int[]{255, 0};
        }

        if (animator!=null && animator.isRunning()) {
            animator.cancel();
        }

        HashCodeUtil.configureAnimator(animator = ValueAnimator.ofInt(s));
        animator.setDuration(duration);
        animator.addUpdateListener(valueAnimator -> {
            textAlpha = (int) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        animator.start();
}

    public class MyListener implements OnSeekBarChangeListener{

        private OnSeekBarChangeListener onSeekBarChangeListener;

        public MyListener(OnSeekBarChangeListener onSeekBarChangeListener) {
            this.onSeekBarChangeListener = onSeekBarChangeListener;
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
            if (autoShowText) {
                //延迟隐藏文字
                postDelayed(() -> textAnim(false, 500), 500);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
            if (autoShowText) {
                textAnim(true, 500);
            }
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
            if (autoShowText) {
                // Keeps the drawn label equal to the new progress by storing it as the custom
                // text.
                setText(progress+"");
            }
        }
    }
}
