/*
 * Caps the width a FrameLayout measures with at the pl_maxWidth dimension, either always or only
 * in the screen orientation chosen by pl_limitOrientation. Both attributes are read once in the
 * constructor; each onMeasure checks the current configuration orientation to decide whether the
 * cap applies, then narrows the width spec before normal FrameLayout measurement.
 */
package com.sysalor.photolab.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysalor.photolab.R;

/**
 * 具有最大宽度的框架。
 */
public class MaxWidthFrameLayout extends FrameLayout {

    // 限制双向
    public static final int LimitOrientationBoth = 1;

    // 限制竖屏
    public static final int LimitOrientationPortrait = 2;

    // 限制横屏
    public static final int LimitOrientationLandscape = 3;

    // 最大宽度
    public final int maxWidth;

    // 限制方向
    public final int limitOrientation;

    //=============================================================================================

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        // Only the XML constructor exists; a missing pl_maxWidth gives 0, which means no cap, and
        // a missing orientation gives LimitOrientationBoth.
        super(context, attrs);

        // 属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pl_MaxWidthFrameLayout);

        // 最大宽度
        maxWidth = a.getDimensionPixelSize(R.styleable.pl_MaxWidthFrameLayout_pl_maxWidth, 0);

        // 限制方向
        limitOrientation = a.getInt(R.styleable.pl_MaxWidthFrameLayout_pl_limitOrientation, LimitOrientationBoth);

        // 完成
        a.recycle();
    }

    //=============================================================================================

    /**
     * 测量
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 配置
        Configuration configuration = getContext().getResources().getConfiguration();

        // 限制：当前方向不在限制范围内时不限制宽度
        boolean limit = !((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                limitOrientation == LimitOrientationPortrait) ||
                (configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        limitOrientation == LimitOrientationLandscape));

        // Limiting is skipped only for landscape with a portrait-only limit or portrait with a
        // landscape-only limit; LimitOrientationBoth or any other orientation value keeps the cap.
        if (!limit) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 大小
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        // 测量
        if (maxWidth > 0 && maxWidth < widthSize) {
            // The original mode is kept, so a 1080 px EXACTLY spec with maxWidth 600 becomes
            // EXACTLY 600; an UNSPECIFIED spec of size 0 is never capped, because 600 < 0 is
            // false.
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
