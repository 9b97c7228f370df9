/*
 * The animated value becomes the editor's X translation, and Y moves linearly from transAnimOldY
 * to transAnimY. For example, old 0, target 200 and fraction 0.25 give 50.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator

class LimitBoundAnimatorUpdateListener(private val listener: OnColorGestureListener) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        val fraction = animation.animatedFraction
        listener.editorView.setTranslation(scale, listener.transAnimOldY + (listener.transAnimY - listener.transAnimOldY) * fraction)
    }
}
