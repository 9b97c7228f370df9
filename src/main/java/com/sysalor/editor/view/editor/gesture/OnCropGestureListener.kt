/*
 * Turns touch gestures on an EditorView into panning, pinch zoom and dragging of the crop layer's
 * rectangle. onDown asks the CropLayer which handle index lies under the finger, and its return
 * value reports whether a handle was hit. onScroll then either pans the view or moves that handle,
 * depending on editorView.isEditMode(). onScale applies pinch focus shifts and scale factors,
 * holding back very small changes until they add up. onScaleEnd and onScrollEnd call center(),
 * which animates the content back to scale 1 or pulls its edges to the view's edges. The crop
 * layer's previousTouchX/Y use -1 to mean no previous touch, and every tap or drag end resets
 * them.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CropLayer
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The CropLayer is fetched once in init; every crop call below is skipped when it is null.
 */
class OnCropGestureListener constructor(private val editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {

    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private var startTouchX: Float = 0f
    private var startTouchY: Float = 0f
    /**
     * Null means no focus has been seen yet in the current pinch; onScaleBegin clears both, so the
     * first onScale of a pinch only scales and does not translate.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var touchCentreX: Float = 0f
    private var touchCentreY: Float = 0f
    private var startTranslationX: Float = 0f
    private var startTranslationY: Float = 0f
    /**
     * Created on first use and reused; its update listener reads scaleAnimTransX/Y, so they must
     * be captured before each start.
     */
    private var scaleAnimator: ValueAnimator? = null
    private var scaleAnimTransX: Float = 0f
    private var scaleAnimTransY: Float = 0f
    private var boundAnimator: ValueAnimator? = null
    /**
     * Y endpoints for boundAnimator, which animates only X as its value and derives Y from the
     * animated fraction.
     */
    private var transAnimY: Float = 0f
    private var transAnimOldY: Float = 0f

    /**
     * Product of scale factors not yet applied to the view; 1 means nothing is pending.
     */
    private var pendingScale: Float = 1f

    private var cropLayer: CropLayer? = null

    /**
     * Focus shifts of one pixel or less, held until a larger shift arrives.
     */
    private var pendingTranslationY = 0f
    private var pendingTranslationX = 0f

    init {
        cropLayer = editorView.getCropLayer()
    }

    /**
     * Restores a valid view position after a pinch or drag by starting one of two animations; the
     * animators are reused across calls.
     */
    fun center() {
        // Zoomed out below 1: animate back to scale 1 and zero translation
        if (editorView.getScale() < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply {
                    duration = 350L
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { animation ->
                        val scale = animation.animatedValue as Float
                        val fraction = animation.animatedFraction
                        // The zoom pivots on the last pinch focus, and translation fades linearly
                        // to zero, e.g. fraction 0.5 leaves half the starting translation.
                        editorView.setScale(
                            scale,
                            editorView.toX(touchCentreX),
                            editorView.toY(touchCentreY)
                        )
                        editorView.setTranslation(
                            scaleAnimTransX * (1 - fraction),
                            scaleAnimTransY * (1 - fraction)
                        )
                    }
                }
            }
            // Cancelling first lets a second call restart from the current scale and translation
            // instead of stacking animations.
            scaleAnimator!!.cancel()
            scaleAnimTransX = editorView.translationX
            scaleAnimTransY = editorView.translationY
            scaleAnimator!!.setFloatValues(editorView.getScale(), 1.0f)
            scaleAnimator!!.start()
            return
        }

        val translationX = editorView.translationX
        val translationY = editorView.translationY

        val bound = editorView.getBound()

        var newTranslationX = editorView.translationX
        var newTranslationY = editorView.translationY

        val centreWidth: Float = editorView.getCenterWidth()
        val centreHeight: Float = editorView.getCenterHeight()
        // Keep the content centred when it fits, otherwise pull its edges back to the view's edges
        if (bound.height() <= editorView.height) {
            // Here scale is at least 1; e.g. centreHeight 800 at scale 1.2 gives (800 - 960) / 2 =
            // -80.
            newTranslationY = (centreHeight - editorView.getScale() * centreHeight) / 2
        } else {
            // A gap above the content while the bottom still covers the view; e.g. bound.top 30
            // shifts translation up by 30. If both edges are inside, or neither is, Y is left
            // unchanged.
            if (bound.top > 0 && bound.bottom >= editorView.height) {
                newTranslationY -= bound.top
            } else if (bound.bottom < editorView.height && bound.top <= 0) {
                newTranslationY += editorView.height - bound.bottom
            }
        }
        if (bound.width() <= editorView.width) {
            newTranslationX = (centreWidth - editorView.getScale() * centreWidth) / 2
        } else {
            if (bound.left > 0 && bound.right >= editorView.width) {
                newTranslationX -= bound.left
            } else if (bound.right < editorView.width && bound.left <= 0) {
                newTranslationX += editorView.width - bound.right
            }
        }

        // 100 ms linear animation whose animated value is X; Y is interpolated by hand between
        // transAnimOldY and transAnimY.
        if (boundAnimator == null) {
            boundAnimator = ValueAnimator().apply {
                duration = 100L
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val tx = animation.animatedValue as Float
                    val fraction = animation.animatedFraction

                    editorView.setTranslation(
                        tx,
                        transAnimOldY + (transAnimY - transAnimOldY) * fraction
                    )
                }
            }
        }

        // The Y endpoints are set before start because the update listener reads them on every
        // frame.
        boundAnimator!!.setFloatValues(translationX, newTranslationX)
        transAnimOldY = translationY
        transAnimY = newTranslationY
        boundAnimator!!.start()
    }

    /**
     * Records the gesture's start point. Returns false when the crop rectangle is empty, when
     * freestyleCropMode is 0, or when no handle is under the finger.
     */
    override fun onDown(e: MotionEvent): Boolean {
        touchX = e.x
        startTouchX = touchX
        touchY = e.y
        startTouchY = touchY
        // Set before the early returns so it always pairs with the false set in onUpOrCancel.
        editorView.setTouching(true)
        if (cropLayer?.mCropViewRectF?.isEmpty == true) {
            return false
        }

        if (cropLayer != null && cropLayer!!.freestyleCropMode == 0) {
            return false
        }

        val mappingTouchX = editorView.toX(touchX)
        val mappingTouchY = editorView.toY(touchY)
        var isOnEdge = true

        if (cropLayer != null) {
            cropLayer!!.currentTouchCornerIndex =
                cropLayer!!.getCurrentTouchIndex(mappingTouchX, mappingTouchY)
        }
        // An index of -1 from getCurrentTouchIndex means no handle was touched.
        if (cropLayer != null && cropLayer!!.currentTouchCornerIndex == -1) {
            isOnEdge = false
        }

        if (!isOnEdge) {
            if (cropLayer != null) {
                cropLayer!!.previousTouchX = -1f
            }
            if (cropLayer != null) {
                cropLayer!!.previousTouchY = -1f
            }
        } else if ((cropLayer?.previousTouchX ?: 0f) < 0) {
            if (cropLayer != null) {
                cropLayer!!.previousTouchX = mappingTouchX
            }
            if (cropLayer != null) {
                cropLayer!!.previousTouchY = mappingTouchY
            }
        }

        return isOnEdge
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        touchCentreX = detector.getFocusX()
        touchCentreY = detector.getFocusY()

        val lastFocusX = lastFocusX
        val lastFocusY = lastFocusY

        if (lastFocusX != null && lastFocusY != null) {
            val focusShiftX = touchCentreX - lastFocusX
            val focusShiftY = touchCentreY - lastFocusY
            // Small focus shifts are accumulated and applied once they exceed one pixel
            if (abs(focusShiftX) > 1 || abs(focusShiftY) > 1) {
                // The pending sum is added only when the current shift itself exceeds a pixel;
                // e.g. 0.4 then 0.5 are held, and a following 1.2 moves the view by 2.1.
                editorView.translationX =
                    editorView.translationX + focusShiftX + pendingTranslationX
                editorView.translationY =
                    editorView.translationY + focusShiftY + pendingTranslationY
                pendingTranslationX = 0f
                pendingTranslationY = 0f
            } else {
                pendingTranslationX += focusShiftX
                pendingTranslationY += focusShiftY
            }
        }

        // Factors are multiplied into pendingScale until their product differs from 1 by more than
        // 0.5%. For example, 1.003 then 1.004 applies about 1.007 on the second event.
        if (abs(detector.getScaleFactor() * pendingScale - 1) > 0.005f) {
            // Converts the relative factor to the absolute scale passed to setScale: current scale
            // times this factor times the pending product.
            val scaleFactor = detector.getScaleFactor() * editorView.getScale() * pendingScale
            editorView.setScale(
                scaleFactor,
                editorView.toX(touchCentreX),
                editorView.toY(touchCentreY)
            )
            pendingScale = 1f
        } else {
            pendingScale *= detector.getScaleFactor()
        }
        // Stored after every event, so the next shift is measured from this focus.
        this.lastFocusX = touchCentreX
        this.lastFocusY = touchCentreY
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * Outside edit mode, pans by the finger's total displacement since onDown, added to the
     * translation captured in onScrollBegin. In edit mode, drags the crop handle instead.
     */
    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        touchX = e2.x
        touchY = e2.y
        val mappingTouchX = editorView.toX(touchX)
        val mappingTouchY = editorView.toY(touchY)
        if (!editorView.isEditMode()) {
            editorView.setTranslation(
                startTranslationX + touchX - startTouchX,
                startTranslationY + touchY - startTouchY
            )
        } else {
            // Mapped points are clamped to [0, width] and [0, height] of the crop layer; e.g.
            // width 400 turns -5 into 0 and 420 into 400.
            var newTouchX = max(mappingTouchX, 0f)
            newTouchX = min(newTouchX, cropLayer?.width ?: 100f)
            var newTouchY = max(mappingTouchY, 0f)
            newTouchY = min(newTouchY, cropLayer?.height ?: 100f)
            if (cropLayer != null) {
                cropLayer!!.updateCropViewRect(newTouchX, newTouchY)
            }
            if (cropLayer != null) {
                cropLayer!!.previousTouchX = newTouchX
            }
            if (cropLayer != null) {
                cropLayer!!.previousTouchY = newTouchY
            }
        }
        editorView.refresh()
        return true
    }

    /**
     * Captures the translation that onScroll adds finger displacement to; both branches store the
     * same values.
     */
    override fun onScrollBegin(event: MotionEvent) {
        touchX = event.x
        touchY = event.y
        if (!editorView.isEditMode()) {
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        } else {
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        }
        editorView.refresh()
    }

    /**
     * Clears the handle and the previous touch so the next onDown starts fresh, then animates the
     * content back into place.
     */
    override fun onScrollEnd(e: MotionEvent) {
        touchX = e.x
        touchY = e.y
        if (cropLayer != null) {
            cropLayer!!.previousTouchX = -1f
        }
        if (cropLayer != null) {
            cropLayer!!.previousTouchY = -1f
        }
        if (cropLayer != null) {
            cropLayer!!.currentTouchCornerIndex = -1
        }
        center()
        editorView.refresh()
    }

    /**
     * Clears the same drag state as onScrollEnd but does not call center().
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        touchX = e.x
        touchY = e.y
        if (cropLayer != null) {
            cropLayer!!.previousTouchX = -1f
        }
        if (cropLayer != null) {
            cropLayer!!.previousTouchY = -1f
        }
        if (cropLayer != null) {
            cropLayer!!.currentTouchCornerIndex = -1
        }
        editorView.refresh()
        return true
    }

    /**
     * Ends the touching state that onDown set.
     */
    override fun onUpOrCancel(e: MotionEvent?) {
        editorView.setTouching(false)
        super.onUpOrCancel(e)
    }
}
