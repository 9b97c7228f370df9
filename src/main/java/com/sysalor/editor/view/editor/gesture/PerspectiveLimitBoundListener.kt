/*
 * Animation update listener that moves the perspective listener's editor view: x is the animated
 * value, and y moves from transAnimOldY to transAnimY by the animated fraction.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator

class PerspectiveLimitBoundListener(private val listener: OnPerspectiveGestureListener?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        val fraction = animation.animatedFraction
        // listener must be non-null whenever an update arrives.
        listener!!.editorView.setTranslation(
            scale, listener.transAnimOldY + (listener.transAnimY - listener.transAnimOldY) * fraction
        )
    }
}
