/*
 * Plays an animated GIF held as a Movie by drawing, on each onDraw, the frame for the time elapsed
 * since the first draw, then invalidating so drawing repeats continuously. The movie comes either
 * from the pl_gif styled attribute when the view is inflated from XML, or from setMovie. Each
 * frame is scaled uniformly to fit the view and centered, using a dithering, filtering,
 * anti-aliasing paint on a software layer. If a movie is already set when the view is attached,
 * wrap_content layout params are replaced with the density-scaled movie size plus padding;
 * onMeasure separately sizes from the movie's raw pixel size within the given spec.
 */
package com.sysalor.photolab.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.photolab.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 视图动画。
 */
public class AnimationGifView extends View {

    /**
     * Paint for every frame; built once in initialize and also given to the software layer.
     */
    public Paint mPaint;
    public Movie mMovie;
    /**
     * Wall-clock milliseconds of the first drawn frame; 0 means not started yet, and nothing shown
     * here resets it, so a movie set later keeps counting from the earlier start.
     */
    public long mMovieStart;

    //=============================================================================================

    public AnimationGifView(Context context) {
        super(context);
        initialize(context);
    }

    //-----------------------------------------------------------------------------------------

    public AnimationGifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initialize, and only in the XML constructor; the code-only
        // constructor starts with no movie.
        init(context, attrs);

        initialize(context);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pl_AnimationGifView);
        if (typedArray == null) {
            return;
        }

        // 资源
        int resId = typedArray.getResourceId(R.styleable.pl_AnimationGifView_pl_gif, 0);

        // 完成
        typedArray.recycle();

        // 资源流
        if (resId != 0) {
            // The raw resource stream is closed in the finally block even if decoding throws; a
            // failure while closing is ignored.
            InputStream is = context.getResources().openRawResource(resId);
            if (is != null) {
                try {
                    setMovie(Movie.decodeStream(is));
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // 忽略
                    }
                }
            }
        }
    }

    private void initialize(Context context) {
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        // Forces software rendering for this view, with mPaint as the layer paint.
        AnimationGifView.this.setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
    }

    //=============================================================================================

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Takes effect only if the movie was set before attach; setMovie alone does not resize or
        // redraw.
        if (mMovie != null) {
            ViewGroup.LayoutParams p = getLayoutParams();

            // 显示尺寸
            float s = getResources().getDisplayMetrics().density;
            // Example: movie 100x80, density 2, padding 10 on each side gives height 80*2+20 = 180
            // and width 100*2+20 = 220.
            if (p.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                p.height = (int) (mMovie.height() * s + getPaddingTop() + getPaddingBottom());
            }
            if (p.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                p.width = (int) (mMovie.width() * s + getPaddingLeft() + getPaddingRight());
            }

            setLayoutParams(p);
        }
    }

    //-----------------------------------------------------------------------------------------

    @Override
    public void onDraw(Canvas canvas) {
        if (mMovie != null) {
            long now = System.currentTimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A duration of 0 is replaced by 1000 ms so the modulo below never divides by zero.
            int dur = mMovie.duration(); // 播放时长
            if (dur == 0) {
                dur = 1000;
            }
            // Elapsed time wraps modulo the duration so the animation loops; e.g. 2500 ms elapsed
            // with a 1000 ms movie shows time 500.
            mMovie.setTime((int) ((now - mMovieStart) % dur));

            // Fit factor used for both axes. Example: view 300x200, movie 100x100 gives sx =
            // min(3, 2) = 2, dx = (300-200)/2 = 50, dy = 0.
            float sx = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
            float dx = (getWidth() - mMovie.width() * sx) / 2f;
            float dy = (getHeight() - mMovie.height() * sx) / 2f;

            // save/restore keep this frame's translate and scale from leaking into later drawing
            // on the same canvas.
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(sx, sx);
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restore();

            // 刷新画面
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Desired size is the movie's raw pixels, without density or padding; 0 when there is no
        // movie.
        int width = (mMovie != null) ? mMovie.width() : 0;
        int height = (mMovie != null) ? mMovie.height() : 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the spec size, AT_MOST clamps to it, and UNSPECIFIED keeps the movie size;
        // this overrides the size set by super.onMeasure.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    //=============================================================================================

    public void setMovie(Movie movie) {
        mMovie = movie;
    }
}
