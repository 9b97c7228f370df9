package com.sysalor.common.util

import android.animation.ValueAnimator
import android.view.ScaleGestureDetector
import android.view.animation.LinearInterpolator
import kotlin.math.abs

/**
 * Small helpers that the views, gestures and requests share: animators that run at an even pace,
 * how far a pinch's scale factor is from a value, and message and file names.
 */
object HashCodeUtil {

    /** The animator runs at an even pace (linear interpolation). */
    @JvmStatic
    fun configureAnimator(animator: ValueAnimator?) {
        animator?.interpolator = LinearInterpolator()
    }

    @JvmStatic
    fun initAnimator(animator: ValueAnimator?) = configureAnimator(animator)

    @JvmStatic
    fun setupAnimator(animator: ValueAnimator?) = configureAnimator(animator)

    @JvmStatic
    fun prepareAnimator(animator: ValueAnimator?) = configureAnimator(animator)

    /** How far the detector's scale factor is from [target], e.g. 1.02 from 1 gives 0.02. */
    @JvmStatic
    fun scaleFactorDistance(detector: ScaleGestureDetector, target: Float): Float =
        abs(detector.scaleFactor - target)

    @JvmStatic
    fun abs(detector: ScaleGestureDetector, target: Float): Float = scaleFactorDistance(detector, target)

    @JvmStatic
    fun scaleFactorOffset(detector: ScaleGestureDetector, target: Number): Float =
        scaleFactorDistance(detector, target.toFloat())

    @JvmStatic
    fun concat(prefix: String, value: String?): String = prefix + value

    @JvmStatic
    fun concatInt(prefix: String, value: Int): String = prefix + value

    /** A file name unique to the moment: the current time in milliseconds, then [suffix]. */
    @JvmStatic
    fun buildFileName(builder: StringBuilder, suffix: String): String =
        builder.append(System.currentTimeMillis()).append(suffix).toString()
}
