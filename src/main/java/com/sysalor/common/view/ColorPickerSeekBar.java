/*
 * A slider View that draws a linear color gradient as a bar and reports the color under a
 * draggable indicator. onMeasure enforces a minimum size. onLayout then derives the content bounds
 * and the bar rectangle (calculBounds), rebuilds the gradient (setColors) and allocates an
 * offscreen bitmap sized to that rectangle. onDraw paints the gradient into the bitmap only when
 * needReDrawColorTable is set, then scales the bitmap into the bar and draws the indicator on top.
 * Touch moves curX/curY, calcuColor reads the bitmap pixel on the bar's center line, and the
 * listener receives that color with a progress value.
 */
package com.sysalor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sysalor.common.R;

import timber.log.Timber;

public class ColorPickerSeekBar extends View {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * 28 while idle and 35 while a touch is held down. onTouchEvent switches between the two
     * values.
     */
    private float mIndicatorRadius = 28;
    /**
     * Minimum measured size in pixels along the bar; defaultSizeShort is the minimum across it.
     */
    private final static int defaultSizeLong = 420;
    private final static int defaultSizeShort = 70;
    private Orientation orientation;
    private LinearGradient linearGradient;
    private final Paint paint;
    private final Paint paintForIndicator;
    private final Rect rect = new Rect();
    private final Rect rectForIndicator = new Rect();
    /**
     * Indicator center in view coordinates. Integer.MAX_VALUE means no position is set yet, and
     * onLayout replaces it.
     */
    private int curX;
    private int curY;
    /**
     * Set by setColors, setOrientation and state restore; cleared once createColorTableBitmap has
     * repainted the bitmap.
     */
    private boolean needReDrawColorTable = true;
    private boolean needReDrawIndicator = true;
    private int currentColor;
    private int[] colors = null;
    /**
     * A 1x1 placeholder until onLayout allocates a bitmap matching the bar rectangle.
     */
    private Bitmap bitmapForColor = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Paint mSatValTrackerCirclePaint;
    /**
     * mTop, mLeft, mBottom and mRight are the content bounds inside the padding, refreshed on
     * every layout.
     */
    private int mBottom;
    private int mTop;
    private int mRight;
    private int mLeft;
    /**
     * The inset from calculBounds at both ends of the bar. It also marks the touch dead zone in
     * inBoundOfColorTable.
     */
    private int mRadius;
    private boolean mIndicatorIsCircle;
    private int mIndicatorColor;
    private boolean mIndicatorEnable;
    /**
     * The scale for progress values, read from the maxValue attribute (default 100).
     */
    private int maxValue;

    public ColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public ColorPickerSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Needs calculBounds to have run, because Bitmap.createBitmap rejects a zero width or height.
     * The old bitmap is recycled before it is replaced.
     */
    private void createBitmap() {
        int bitmapHeight = rect.height();
        int bitmapWidth = rect.width();
        if (bitmapForColor != null && !bitmapForColor.isRecycled()) {
            bitmapForColor.recycle();
            bitmapForColor = null;
        }
        bitmapForColor = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    private void createColorTableBitmap() {
        Canvas c = new Canvas(bitmapForColor);
        RectF r = new RectF(0, 0, bitmapForColor.getWidth(), bitmapForColor.getHeight());
        int lineX = 0;
        int lineY = 0;
        if (orientation == Orientation.HORIZONTAL) {
            lineX = 0;
            lineY = bitmapForColor.getHeight() / 2;
        } else {
            lineX = bitmapForColor.getWidth() / 2;
            lineY = 0;
        }
        // A black fill goes under the gradient, so any alpha in the colors is sampled as the blend
        // over black.
        paint.setColor(Color.BLACK);
        c.drawRect(r, paint);
        paint.setShader(linearGradient);
        c.drawRect(r, paint);
        // Clearing the shader lets onDraw reuse the same paint to blit the bitmap without the
        // gradient.
        paint.setShader(null);
        needReDrawColorTable = false;
    }

    /**
     * Only the axis along the bar is checked, and both ends exclude points within mRadius. For
     * example, with mLeft 0 and mRadius 24, x of 24 or less is rejected.
     */
    private boolean inBoundOfColorTable(int x, int y) {
        if (orientation == Orientation.HORIZONTAL) {
            if (x <= mLeft + mRadius || x >= mRight - mRadius) {
                return false;
            }
        } else {
            if (y <= mTop + mRadius || y >= mBottom - mRadius) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the pixel into ARGB channels and packs them back, so the result equals the input.
     */
    private int pixelToColor(int colorOfBack) {
        int a = Color.alpha(colorOfBack);
        int r = Color.red(colorOfBack);
        int g = Color.green(colorOfBack);
        int b = Color.blue(colorOfBack);
        return Color.argb(a, r, g, b);
    }

    /**
     * Seven evenly spaced stops that run through the hues and end on red again, so both ends of
     * the bar match.
     */
    public int[] createDefaultColorTable() {
        return new int[]{Color.rgb(0xff, 0, 0),// 红
                Color.rgb(0xff, 0xff, 0),// 黄
                Color.rgb(0, 0xff, 0),// 绿
                Color.rgb(0, 0xff, 0xff),// 青
                Color.rgb(0x00, 0x00, 0xff),// 蓝
                Color.rgb(0xff, 0x00, 0xff),// 紫
                Color.rgb(0xff, 0x00, 0x00),// 红
        };
    }

    /**
     * Samples the bitmap again on each call, which also updates the indicator paint and
     * invalidates the view.
     */
    public int getColor() {
        return calcuColor();
    }

    public int getCurX() {
        return curX;
    }

    public int getCurY() {
        return curY;
    }


    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needReDrawColorTable) {
            createColorTableBitmap();
        }
        // The bitmap is scaled into rect; its size already matches once onLayout has run.
        canvas.drawBitmap(bitmapForColor, null, rect, paint);
        if (mIndicatorEnable) {
            if (mIndicatorIsCircle) {
                // The fill uses the sampled color that setIndicatorColor applies, and the white
                // shadowed stroke is drawn over it.
                canvas.drawCircle(curX, curY, mIndicatorRadius, paintForIndicator);
                canvas.drawCircle(curX, curY, mIndicatorRadius, mSatValTrackerCirclePaint);
            } else {
                // The bar-shaped indicator is 24 px wide and 2 × mIndicatorRadius tall. Setting
                // white here replaces the sampled color until the next setIndicatorColor.
                paintForIndicator.setColor(Color.WHITE);
                rectForIndicator.set(curX - 12, (int) (curY - mIndicatorRadius), curX + 12, (int) (curY + mIndicatorRadius));
                canvas.drawRect(rectForIndicator, paintForIndicator);
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTop = getPaddingTop();
        mLeft = getPaddingLeft();
        mBottom = getMeasuredHeight() - getPaddingBottom();
        mRight = getMeasuredWidth() - getPaddingRight();

        // On the first layout the indicator goes to the start of the bar on the center line. For
        // example, horizontal with left padding 10 gives curX 14 + 10 = 24.
        if (curX == Integer.MAX_VALUE || curY == Integer.MAX_VALUE) {
            if (orientation == Orientation.HORIZONTAL) {
                curX = (int) (mIndicatorRadius / 2) + getPaddingLeft();
                curY = getHeight() / 2;
            } else {
                curX = getWidth() / 2;
                curY = (int) (mIndicatorRadius / 2) + getPaddingTop();
            }
        }
        calculBounds();
        // The stored colors are passed through setColors again because the gradient coordinates
        // come from the newly computed rect.
        if (colors == null) {
            setColors(createDefaultColorTable());
        } else {
            setColors(colors);
        }
        // Runs after setColors has raised needReDrawColorTable, so the next onDraw fills this
        // blank bitmap.
        createBitmap();
        if (mIndicatorEnable) {
            needReDrawIndicator = true;
        }
    }

    /**
     * Works from the smaller content side; if the long axis is not actually longer, that axis
     * divided by 6 is used instead. A ninth of that value then sets the end inset (×7/2) and the
     * half-thickness (×3/2). For example, horizontal 420×70 content gives 70 → 7, mRadius 24,
     * halfWidth 10, which makes a bar 20 px thick.
     */
    private void calculBounds() {
        int height = mBottom - mTop;
        int width = mRight - mLeft;
        int min = Math.min(width, height);
        if (orientation == Orientation.HORIZONTAL) {
            if (width <= height) {
                min = width / 6;
            }
        } else {
            if (width >= height) {
                min = height / 6;
            }
        }
        min = min / 9;
        mRadius = min * 7 / 2;
        int halfWidth = min * 3 / 2;
        int left = 0, top = 0, right = 0, bottom = 0;
        if (orientation == Orientation.HORIZONTAL) {
            left = mLeft + mRadius;
            right = mRight - mRadius;
            // The cross axis is centered on the full view size, not on the padded content.
            top = getHeight() / 2 - halfWidth;
            bottom = getHeight() / 2 + halfWidth;
        } else {
            top = mTop + mRadius;
            bottom = mBottom - mRadius;
            left = getWidth() / 2 - halfWidth;
            right = getWidth() / 2 + halfWidth;
        }
        rect.set(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mWidth = widthSize;
        int mHeight = heightSize;


        // Unless the mode is EXACTLY, the spec size is ignored and the suggested minimum plus
        // padding is used.
        if (widthMode != MeasureSpec.EXACTLY) {
            mWidth = getSuggestedMinimumWidth();
            mWidth += getPaddingLeft();
            mWidth += getPaddingRight();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            mHeight = getSuggestedMinimumHeight();
            mHeight += getPaddingTop();
            mHeight += getPaddingBottom();
        }

        // The minimum applies in every mode. For example, an exact width of 300 on a horizontal
        // bar still measures 420 wide.
        setMeasuredDimension(Math.max(mWidth, orientation == Orientation.HORIZONTAL ? defaultSizeLong : defaultSizeShort), Math.max(mHeight, orientation == Orientation.HORIZONTAL ? defaultSizeShort : defaultSizeLong));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that this class did not save goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.curX = ss.selX;
        this.curY = ss.selY;
        this.colors = ss.colors;
        // The restored bitmap is used only until the next onLayout allocates a new one.
        this.bitmapForColor = ss.color;
        if (mIndicatorEnable) {
            needReDrawIndicator = true;
        }
        needReDrawColorTable = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selX = curX;
        ss.selY = curY;
        ss.color = bitmapForColor;
        // colors is null if no layout has happened yet. writeIntArray accepts null, and
        // createIntArray reads it back as null.
        ss.colors = colors;
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Progress is measured across the full view width, not the bar, and is clamped to 0..360
        // whatever maxValue is. For example, maxValue 100, width 400 and x 200 give 50.
        int progress = (int) (maxValue * x * 1.0f / getWidth());
        progress = Math.max(0, Math.min(progress, 360));
        // Touches in the end zones leave the indicator where it is but still report stop and the
        // last color, for every action type.
        if (!inBoundOfColorTable(x, y)) {
            mIndicatorRadius = 28;
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onStopTrackingTouch(ColorPickerSeekBar.this, progress);
                colorPickerChangeListener.onColorChanged(ColorPickerSeekBar.this, currentColor, progress);
            }
            invalidate();
            return true;
        }
        if (orientation == Orientation.HORIZONTAL) {
            this.curX = x;
            this.curY = getHeight() / 2;
        } else {
            this.curX = getWidth() / 2;
            this.curY = y;
        }
        // Refreshes currentColor before any listener call below reads it.
        calcuColor();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIndicatorRadius = 35;
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onStartTrackingTouch(ColorPickerSeekBar.this, progress);
                colorPickerChangeListener.onColorChanged(ColorPickerSeekBar.this, currentColor, progress);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mIndicatorRadius = 28;
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onStopTrackingTouch(ColorPickerSeekBar.this, progress);
                colorPickerChangeListener.onColorChanged(ColorPickerSeekBar.this, currentColor, progress);
            }
        } else {
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onColorChanged(ColorPickerSeekBar.this, currentColor, progress);
            }
        }
        invalidate();

        return true;
    }


    /**
     * With null positions the stops are spaced evenly. LinearGradient throws
     * IllegalArgumentException if it gets fewer than two colors. Before the first layout rect is
     * empty, but onLayout rebuilds the gradient from the stored array.
     */
    public void setColors(int... colors) {
        this.linearGradient = null;
        this.colors = colors;
        if (orientation == Orientation.HORIZONTAL) {
            this.linearGradient = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                    colors, null, Shader.TileMode.CLAMP);
        } else {
            this.linearGradient = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    colors, null, Shader.TileMode.CLAMP);
        }
        needReDrawColorTable = true;
        invalidate();
    }

    /**
     * calcuColor calls this on every sample, so the circle indicator always shows the picked
     * color.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        paintForIndicator.setColor(mIndicatorColor);
        needReDrawIndicator = true;
        invalidate();
    }

    private OnColorPickerChangeListener colorPickerChangeListener;

    public void setOnColorPickerChangeListener(
            OnColorPickerChangeListener onColorPickerChangeListener) {
        this.colorPickerChangeListener = onColorPickerChangeListener;
    }

    /**
     * requestLayout leads to onMeasure and onLayout, which recompute the bounds, gradient and
     * bitmap for the new axis.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        needReDrawIndicator = true;
        needReDrawColorTable = true;
        requestLayout();

    }

    /**
     * Points outside the bar are silently ignored. currentColor is not resampled until the next
     * getColor call or touch.
     */
    public void setPosition(int x, int y) {
        if (inBoundOfColorTable(x, y)) {
            this.curX = x;
            this.curY = y;
            if (mIndicatorEnable) {
                needReDrawIndicator = true;
            }
            invalidate();
        }
    }

    /**
     * Only curX changes, using the full width plus a 12 px offset. For example, progress 50 of 100
     * on a 400 px view gives curX 212.
     */
    public void setProgress(int progress) {
        float i = progress * 1.0f / maxValue;
        curX = 12 + (int) (getWidth() * i);
        invalidate();
    }

    public void showDefaultColorTable() {
        setColors(createDefaultColorTable());
    }
    private int calcuColor() {
        int x = 0;
        int y = 0;
        // Samples the bar's middle row (or middle column when vertical). Positions before the
        // start map to pixel 1, and positions after the end map to the last pixel.
        if (orientation == Orientation.HORIZONTAL) {
            y = (rect.bottom - rect.top) / 2;
            if (curX < rect.left) {
                x = 1;
            } else if (curX >= rect.right) {
                x = bitmapForColor.getWidth() - 1;
            } else {
                x = curX - rect.left;
            }
        } else {
            x = (rect.right - rect.left) / 2;
            if (curY < rect.top) {
                y = 1;
            } else if (curY > rect.bottom) {
                y = bitmapForColor.getHeight() - 1;
            } else {
                y = curY - rect.top;
            }
        }
        Timber.d("color x : %s",x);
        Timber.d("color y : %s",y);
        // The bitmap has the same size as rect, so offsetting by rect.left or rect.top gives
        // bitmap coordinates.
        currentColor = pixelToColor(bitmapForColor.getPixel(x, y));
        setIndicatorColor(currentColor);
        return currentColor;
    }

    public interface OnColorPickerChangeListener {

        /**
         * progress is the value computed in onTouchEvent, clamped to 0..360.
         */
        void onColorChanged(ColorPickerSeekBar picker, int color, int progress);

        void onStartTrackingTouch(ColorPickerSeekBar picker, int progress);

        void onStopTrackingTouch(ColorPickerSeekBar picker, int progress);
    }

    {
        // The instance initializer runs before every constructor body. The software layer keeps
        // the shadow layer on the tracker paint rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paintForIndicator = new Paint();
        paintForIndicator.setAntiAlias(true);
        paintForIndicator.setColor(Color.WHITE);

        mSatValTrackerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Stroke outlining the color.
        mSatValTrackerCirclePaint.setColor(Color.WHITE);
        mSatValTrackerCirclePaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        mSatValTrackerCirclePaint.setDither(true);
        mSatValTrackerCirclePaint.setStrokeWidth(2f);
        mSatValTrackerCirclePaint.setStyle(Paint.Style.STROKE);
        mSatValTrackerCirclePaint.setFilterBitmap(true);
        // The sentinel tells onLayout to place the indicator at the start of the bar.
        curX = Integer.MAX_VALUE;
        curY = Integer.MAX_VALUE;

    }

    public ColorPickerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ColorPickerSeekBar, defStyle, 0);
        mIndicatorColor = a.getColor(R.styleable.ColorPickerSeekBar_indicatorColor, Color.WHITE);
        // Attribute value 0 selects horizontal; any other value selects vertical.
        orientation = a.getInteger(R.styleable.ColorPickerSeekBar_orientation, 0) == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        mIndicatorEnable = a.getBoolean(R.styleable.ColorPickerSeekBar_indicatorEnable, true);
        maxValue = a.getInteger(R.styleable.ColorPickerSeekBar_maxValue, 100);
        mIndicatorIsCircle = a.getBoolean(R.styleable.ColorPickerSeekBar_indicatorIsCircle, true);
        // Recycled because the attribute values have already been copied into fields.
        a.recycle();
    }

    /**
     * Carries the indicator position, the colors and the bitmap across state save and restore.
     */
    public static class SavedState extends BaseSavedState {
        public int selX;
        public int selY;
        public Bitmap color;
        public int[] colors;
        public Bitmap indicator = null;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selX);
            dest.writeInt(selY);
            dest.writeParcelable(color, flags);
            dest.writeIntArray(colors);
            if (indicator != null) {
                dest.writeParcelable(indicator, flags);
            }
        }

        private SavedState(Parcel in) {
            // The fields must be read in the same order writeToParcel writes them.
            super(in);
            selX = in.readInt();
            selY = in.readInt();
            color = in.readParcelable(Bitmap.class.getClassLoader());
            colors = in.createIntArray();
        }

        /**
         * The Parcelable framework uses CREATOR to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
