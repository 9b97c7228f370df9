/*
 * Shows a processing indicator made of a Lottie animation, a message and a progress bar with a
 * percentage label, all inflated into this LinearLayout. Each constructor hands its styled
 * attributes to init, which reads them and then binds the child views. start makes the view
 * visible and drives a linear ValueAnimator that writes the shared progress field into the bar and
 * the label. cancelAnim hides the view and tears that animator down, and it also runs on
 * ON_DESTROY once the view is registered as a lifecycle observer.
 */
package com.sysalor.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.sysalor.common.R

class QuickArtLoadingView : LinearLayout, LifecycleObserver {

    private var lottieView: LottieAnimationView? = null
    private var messageView: AppCompatTextView? = null
    private var progressTextView: AppCompatTextView? = null
    private var progressView: ProgressBar? = null

    /**
     * Upper end of the count that start animates to; the label shows the raw count followed by a
     * percent sign.
     */
    private var animMaxValue = 100
    private var progress: Int = 0

    @RawRes
    private var animRawRes: Int = 0

    constructor(context: Context?) : super(context) {
        init(context?.obtainStyledAttributes(null, R.styleable.QuickArtLoadingView, 0, 0))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context?.obtainStyledAttributes(attrs, R.styleable.QuickArtLoadingView, 0, 0))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(
            context?.obtainStyledAttributes(
                attrs, R.styleable.QuickArtLoadingView, defStyleAttr, 0
            )
        )
    }

    /**
     * With a null array, each attribute keeps the default after its elvis operator, and the
     * message falls back to the processing_image string.
     */
    private fun init(typedArray: TypedArray?) {
        animMaxValue = typedArray?.getInteger(R.styleable.QuickArtLoadingView_loading_anim_max_value, 100) ?: 100
        animRawRes = typedArray?.getResourceId(R.styleable.QuickArtLoadingView_loading_lottie_anim_raw_res, 0) ?: 0
        progress = typedArray?.getInteger(R.styleable.QuickArtLoadingView_loading_progress, 0) ?: 0
        message = typedArray?.getString(R.styleable.QuickArtLoadingView_android_text) ?: context.getString(R.string.processing_image)
        typedArray?.recycle()

        val view = LayoutInflater.from(context).inflate(R.layout.common_layout_quick_art_processing, this, true)
        lottieView = view.findViewById(R.id.lottie_anim)
        messageView = view.findViewById(R.id.zoom_text)
        progressTextView = view.findViewById(R.id.tv_progress)
        progressView = view.findViewById(R.id.progress)

        // Zero means no animation resource was given, so the Lottie view keeps whatever the layout
        // set up.
        if (animRawRes != 0) {
            lottieView?.setAnimation(animRawRes)
        }

        progressTextView?.text = "$progress%"
        messageView?.text = message
    }

    private var valueAnimator: ValueAnimator? = null

    /**
     * Update listeners are removed before cancel so that no late update writes progress after the
     * view is hidden; clearing the field makes the next start build a fresh animator.
     */
    fun cancelAnim() {
        visibility = View.GONE
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator?.cancel()
        valueAnimator = null
        lottieView?.cancelAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelAnim()
    }

    /**
     * Changes only the shown text and leaves the message field unchanged.
     */
    fun setMessage(message: String) {
        messageView?.text = message
    }

    private var message = ""

    /**
     * The default duration is 15000 ms, so with animMaxValue 100 the count rises by one about
     * every 150 ms.
     */
    fun start(duration: Long = 1000 * 15) {
        visibility = View.VISIBLE

        lottieView?.playAnimation()

        // Any running animator is stopped first so that two animators never write progress at
        // once.
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator?.cancel()
        valueAnimator = ValueAnimator.ofInt(0, animMaxValue)
        valueAnimator?.duration = duration
        valueAnimator?.interpolator = LinearInterpolator()
        valueAnimator?.addUpdateListener {
            progress = it.animatedValue as Int
            progressView?.progress = progress
            progressTextView?.text = "$progress%"
        }
        valueAnimator?.start()
    }
}
