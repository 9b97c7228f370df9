/*
 * Lays out one large preview image and four smaller example images in a square grid, and passes
 * taps on them to a delegate. The constructor reads the orientation attribute and adds all five
 * children once. onMeasure derives every child size from the available width alone, and onLayout
 * places the children with the same arithmetic. In the vertical arrangement the preview is a
 * full-width square above a two-by-two block of examples; otherwise the preview square sits at the
 * left with the two-by-two block to its right.
 */
package com.sysalor.photolab.activity.effect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.utils.Util;

public class EffectPreviewView extends ViewGroup
{
    /**
     * Receives taps; the example callback gets the index, 0 to 3, fixed when that example view was
     * created.
     */
    public interface EffectPreviewViewDelegate
    {
        void onPreviewTapped();
        void onExampleTapped(int index);
    }

    /**
     * Compared with the orientation read from the pl_previewOrientation attribute; onLayout treats
     * any value other than Vertical, not just Horizontal, as the horizontal arrangement.
     */
    public static final int Vertical = 1;
    public static final int Horizontal = 2;

    /**
     * Gap sizes, each passed through Util.getPxFromDip before use; the horizontal arrangement uses
     * only marginHorizontal and the vertical arrangement only marginVertical.
     */
    public static final int marginHorizontal = 5;
    public static final int marginVertical = 10;

    public PlImageView exampleView1, exampleView2, exampleView3, exampleView4;
    public PlImageView previewView;
    /**
     * Read once in the constructor and final, so changing the arrangement means creating a new
     * view.
     */
    public final int orientation;
    /**
     * Set through setDelegate; the click listeners call it directly, so it must be set before the
     * children can be tapped.
     */
    public EffectPreviewViewDelegate delegate;

    public EffectPreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // A missing attribute falls back to Vertical; the TypedArray is recycled right after its
        // single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pl_EffectPreviewView);
        orientation = ta.getInt(R.styleable.pl_EffectPreviewView_pl_previewOrientation, Vertical);
        ta.recycle();

        createSubviews();
    }

    private PlImageView createExampleView(final int index)
    {
        PlImageView exampleView = new PlImageView(getContext());
        exampleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onExampleTapped(index);
            }
        });
        return exampleView;
    }

    private PlImageView createPreviewView()
    {
        PlImageView previewView = new PlImageView(getContext());
        previewView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onPreviewTapped();
            }
        });
        return previewView;
    }

    private void createSubviews()
    {
        // Children are added preview first, then examples 1 to 4. Each gets MATCH_PARENT params,
        // but onMeasure and onLayout set every size explicitly, so these params do not decide the
        // final bounds.
        LayoutParams fillingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewView = createPreviewView();
        addView(previewView, fillingLP);

        exampleView1 = createExampleView(0);
        fillingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(exampleView1, fillingLP);

        exampleView2 = createExampleView(1);
        fillingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(exampleView2, fillingLP);

        exampleView3 = createExampleView(2);
        fillingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(exampleView3, fillingLP);

        exampleView4 = createExampleView(3);
        fillingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(exampleView4, fillingLP);
    }

    /**
     * Example with width 1000 and mH 10: each example is (1000 - 30) / 4 = 242 and the preview is
     * a 2 * 242 + 10 = 494 square at x 0. Examples 1 and 3 span x 504 to 746, examples 2 and 4
     * span x 756 to 998, and the rows span y 0 to 242 and 252 to 494. The l, t, r, b arguments are
     * not read; every position comes from getWidth().
     */
    private void onLayoutHorizontal(boolean isChanged, int l, int t, int r, int b)
    {
        int width = getWidth();

        int mH = Util.getPxFromDip(marginHorizontal);
        int eViewWidth = (width - mH * 3) / 4;
        int pvWidth = eViewWidth * 2 + mH;
        int systemMarginBetweenPreviewAndExample = eViewWidth + mH;

        int previewLeft = 0;
        previewView.layout(previewLeft, 0, previewLeft + pvWidth, pvWidth);

        int exampleView1Top = 0;
        int exampleView1Left = previewLeft + pvWidth + mH;
        int exampleView1Right = exampleView1Left + eViewWidth;
        int exampleView1Bottom = exampleView1Top + eViewWidth;
        exampleView1.layout(exampleView1Left, exampleView1Top, exampleView1Right, exampleView1Bottom);

        int exampleView2Top = 0;
        int exampleView2Left = exampleView1Left + systemMarginBetweenPreviewAndExample;
        int exampleView2Right = exampleView2Left + eViewWidth;
        int exampleView2Bottom = exampleView2Top + eViewWidth;
        exampleView2.layout(exampleView2Left, exampleView2Top, exampleView2Right, exampleView2Bottom);

        int exampleView3Top = eViewWidth + mH;
        int exampleView3Left = exampleView1Left;
        int exampleView3Right = exampleView1Left + eViewWidth;
        int exampleView3Bottom = exampleView3Top + eViewWidth;
        exampleView3.layout(exampleView3Left, exampleView3Top, exampleView3Right, exampleView3Bottom);

        int exampleView4Top = eViewWidth + mH;
        int exampleView4Left = exampleView2Left;
        int exampleView4Right = exampleView2Left + eViewWidth;
        int exampleView4Bottom = exampleView4Top + eViewWidth;
        exampleView4.layout(exampleView4Left, exampleView4Top, exampleView4Right, exampleView4Bottom);
    }

    /**
     * Example with width 1000 and mV 20: the preview is 1000 by 1000 and each example is (1000 -
     * 20) / 2 = 490. The rows start at y 1020 and 1530, the left column spans x 0 to 490 and the
     * right column x 510 to 1000.
     */
    private void onLayoutVertical(boolean isChanged, int l, int t, int r, int b)
    {
        int width = getWidth();

        int mV = Util.getPxFromDip(marginVertical);
        int eViewWidth = (width - mV) / 2;
        int pvHeight = width;

        int previewLeft = 0;
        previewView.layout(previewLeft, 0, previewLeft + width, pvHeight);

        int exampleView1Top = pvHeight + mV;
        int exampleView1Left = 0;
        int exampleView1Right = eViewWidth;
        int exampleView1Bottom = exampleView1Top + eViewWidth;
        exampleView1.layout(exampleView1Left, exampleView1Top, exampleView1Right, exampleView1Bottom);

        int exampleView2Top = exampleView1Top;
        int exampleView2Left = eViewWidth + mV;
        // The right column ends at width rather than at left + eViewWidth, so when width - mV is
        // odd it takes the pixel lost by the halving.
        int exampleView2Right = width;
        int exampleView2Bottom = exampleView2Top + eViewWidth;
        exampleView2.layout(exampleView2Left, exampleView2Top, exampleView2Right, exampleView2Bottom);

        int exampleView3Top = exampleView1Top + eViewWidth + mV;
        int exampleView3Left = exampleView1Left;
        int exampleView3Right = exampleView3Left + eViewWidth;
        int exampleView3Bottom = exampleView3Top + eViewWidth;
        exampleView3.layout(exampleView3Left, exampleView3Top, exampleView3Right, exampleView3Bottom);

        int exampleView4Top = exampleView1Top + eViewWidth + mV;
        int exampleView4Left = exampleView2Left;
        int exampleView4Right = width;
        int exampleView4Bottom = exampleView4Top + eViewWidth;
        exampleView4.layout(exampleView4Left, exampleView4Top, exampleView4Right, exampleView4Bottom);
    }

    public PlImageView getExampleView1() {
        return exampleView1;
    }
    public PlImageView getExampleView2() {
        return exampleView2;
    }
    public PlImageView getExampleView3() {
        return exampleView3;
    }
    public PlImageView getExampleView4() {
        return exampleView4;
    }
    public PlImageView getPreviewView() {
        return previewView;
    }

    @Override
    public void onLayout(boolean isChanged, int l, int t, int r, int b)
    {
        if (orientation == Vertical) {
            onLayoutVertical(isChanged, l, t, r, b);
        } else {
            onLayoutHorizontal(isChanged, l, t, r, b);
        }
    }

    /**
     * Only the size in widthMeasureSpec is used; the height is computed rather than taken from
     * heightMeasureSpec. The formulas repeat those in onLayout, so the measured bounds and the
     * laid-out bounds agree.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        int margin = Util.getPxFromDip(orientation == Vertical ? marginVertical : marginHorizontal);

        int exampleWidth;
        if (orientation == Vertical) {
            exampleWidth = (width - margin) / 2;
        } else {
            exampleWidth = (width - margin * 3) / 4;
        }

        // Vertical: the preview is full width. Horizontal: it spans two example columns plus the
        // gap between them, so its height equals two example rows plus one gap.
        int previewWidth = orientation == Vertical ? width : exampleWidth * 2 + margin;

        int wSpec = View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY);
        this.measureChild(previewView, wSpec, hSpec);

        wSpec = View.MeasureSpec.makeMeasureSpec(exampleWidth, View.MeasureSpec.EXACTLY);
        hSpec = View.MeasureSpec.makeMeasureSpec(exampleWidth, View.MeasureSpec.EXACTLY);
        this.measureChild(exampleView1, wSpec, hSpec);

        hSpec = View.MeasureSpec.makeMeasureSpec(exampleWidth, View.MeasureSpec.EXACTLY);
        this.measureChild(exampleView2, wSpec, hSpec);

        hSpec = View.MeasureSpec.makeMeasureSpec(exampleWidth, View.MeasureSpec.EXACTLY);
        this.measureChild(exampleView3, wSpec, hSpec);

        hSpec = View.MeasureSpec.makeMeasureSpec(exampleWidth, View.MeasureSpec.EXACTLY);
        this.measureChild(exampleView4, wSpec, hSpec);

        // With the numbers above, vertical gives 2 * 490 + 2 * 20 + 1000 = 2020 and horizontal
        // gives 2 * 242 + 10 = 494, the bottom edge each layout method reaches.
        int height = exampleWidth * 2;
        if (orientation == Vertical) {
            height += margin * 2;
            height += previewWidth;
        } else {
            height += margin;
        }

        this.setMeasuredDimension(width, height);
    }

    public void setDelegate(EffectPreviewViewDelegate delegate) {
        this.delegate = delegate;
    }
}
