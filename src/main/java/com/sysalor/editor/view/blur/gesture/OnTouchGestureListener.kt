/*
 * Turns touch gestures into changes on a BlurView, branching on its currentShape. For shapes 0 and
 * 1, drags call move and pinches call rotateAndScale with both finger points. For shape 2, pinches
 * pan and zoom the whole view, while one-finger drags either move the view or, in edit mode, paint
 * strokes into maskCanvas. onScrollBegin must run before onScroll, because it records the start
 * translation and sets up the paint that onScroll draws with. Whatever the shape, onScaleEnd
 * animates scale and translation back into range.
 */
package com.sysalor.editor.view.blur.gesture

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.sysalor.editor.view.blur.BlurView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import kotlin.math.abs

class OnTouchGestureListener(val blurView: BlurView) : TouchGestureDetector.OnTouchGestureListener() {

    /**
     * These hold the current and previous touch in raw event coordinates; each onScroll draws from
     * previous to current and then copies current into previous.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    // 按下的点
    private var downX = 0f
    private var downY = 0f

    // 2指缩放记录中间点变化
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * Holds the latest pinch focus, which is also the pivot the scale-back animation in onScaleEnd
     * reuses.
     */
    private var focusX = 0f
    private var focusY = 0f

    /**
     * onScrollBegin sets these outside edit mode, and onScroll adds the finger's total offset from
     * downX/downY to them.
     */
    private var scrollStartTransX = 0f // 移动开始时的位移记录
    private var scrollStartTransY = 0f // 移动开始时的位移记录

    // 缩放动画
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Holds the translation captured when the scale-back starts; each frame multiplies it by (1 -
     * fraction), so it reaches 0 as scale reaches 1.
     */
    private var scaleAnimTransX = 0f
    private var scaleAnimTransY = 0f

    // 移动动画
    private var transAnimator: ValueAnimator? = null
    /**
     * These are the vertical start and target of the pan animation; X comes from the animator's
     * own float values.
     */
    private var transAnimOldY = 0f
    private var transAnimY = 0f

    // 缓冲问题
    private var panOffsetX = 0f // 移动多余的Offset
    private var panOffsetY = 0f // 移动多余的Offset
    private var pendingScale = 0f //缓冲缩放

    // 涂层绘制
    private val paint = Paint()

    init {
        //init paint
        paint.isDither = true
        paint.isAntiAlias = true
        // Round caps let the short segments drawn on each onScroll join without gaps.
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        // pendingScale starts at 1, the neutral value for the product checked in onScale.
        pendingScale = 1f
    }

    override fun onDown(e: MotionEvent?): Boolean {
        if (e == null) return false
        downX = e.x
        lastTouchX = e.x
        touchX = e.x

        downY = e.y
        lastTouchY = e.y
        touchY = e.y

        // touching and showPreview stay set until onUpOrCancel clears them.
        blurView.touching = true
        blurView.showPreview = true
        blurView.refresh()
        return true
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        blurView.touching = false
        blurView.showPreview = false
        blurView.refresh()
    }

    /**
     * Clearing the last focus makes the first onScale of a pinch only record the focus, so no jump
     * carries over from an earlier pinch.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi, e: MotionEvent?): Boolean {
        // 初始化记录的中间点
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent?): Boolean {

        when (blurView.currentShape) {
            0,
            1 -> {
                if (e != null) {

                    // Both finger positions go through toX/toY before rotateAndScale; without an
                    // event there are no pointers to read, so the gesture is declined.
                    val pointF = PointF(blurView.toX(e.getX(0)), blurView.toY(e.getY(0)))
                    val pointF1 = PointF(blurView.toX(e.getX(1)), blurView.toY(e.getY(1)))
                    blurView.rotateAndScale(pointF, pointF1, detector.scaleFactor)
                    return true
                } else {
                    return false
                }
            }
            2 -> {

                focusX = detector.focusX
                focusY = detector.focusY

                // 移动
                lastFocusX?.let { lX ->
                    lastFocusY?.let { lY ->
                        // 两次移动的距离
                        val translationX = focusX - lX
                        val translationY = focusY - lY
                        // Moves of at most 1 px on both axes are held in panOffset and added to
                        // the next larger move. Example: 0.6, then 0.7, then 2 applies 3.3 on the
                        // third call.
                        if (abs(translationX) > 1 || abs(translationY) > 1) {
                            // 运算精度提高
                            blurView.translationX += translationX + panOffsetX
                            blurView.translationY += translationY + panOffsetY
                            panOffsetX = 0f
                            panOffsetY = 0f
                        } else {
                            panOffsetX += translationX
                            panOffsetY += translationY
                        }
                    }
                }
                // Factors build up in pendingScale until their product differs from 1 by more than
                // 0.5%. Example: 1.003, then 1.004 applies about 1.007 in one call.
                if (abs(1 - detector.scaleFactor * pendingScale) > 0.005f) {
                    // 进行缩放缩小
                    blurView.setScale(
                        blurView.scale * detector.scaleFactor * pendingScale,
                        blurView.toX(focusX), blurView.toY(focusY)
                    )
                    pendingScale = 1f
                } else {
                    pendingScale *= detector.scaleFactor
                }

                //记录上一次中点
                lastFocusX = focusX
                lastFocusY = focusY
                return true
            }
        }

        return false
    }


    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        // Below scale 1 the view springs back to 1; otherwise the scale is kept and only the
        // translation is animated toward the bounds.
        if (blurView.scale < 1) {
            // 弹回原来状态
            if (scaleAnimator == null) {
                // The animator is built once and reused; cancel runs before scaleAnimTransX/Y are
                // re-read, so a running animation stops before new start values are taken.
                scaleAnimator = ValueAnimator()
                scaleAnimator!!.duration = 350
                scaleAnimator!!.interpolator = LinearInterpolator()
                scaleAnimator!!.addUpdateListener { animation ->
                    val animValue = animation.animatedValue as Float
                    val animFraction = animation.animatedFraction
                    blurView.setScale(animValue, blurView.toX(focusX), blurView.toY(focusY))
                    blurView.setTranslation(
                        scaleAnimTransX * (1 - animFraction),
                        scaleAnimTransY * (1 - animFraction)
                    )
                }
            }
            scaleAnimator!!.cancel()
            scaleAnimTransX = blurView.translationX
            scaleAnimTransY = blurView.translationY

            scaleAnimator!!.setFloatValues(blurView.scale, 1f)
            scaleAnimator!!.start()
        } else {
            val translationX = blurView.translationX
            val translationY = blurView.translationY

            // bound
            val bound = blurView.bound
            // The targets start at the current translation and change only when a rule below
            // applies.
            var boundLeft = blurView.translationX
            var boundTop = blurView.translationY
            val w = blurView.centerWidth
            val h = blurView.centerHeight
            // Content no taller than the view is centred: for h = 1000 and scale 1.2, boundTop =
            // (1000 - 1200) / 2 = -100. Taller content is shifted to close a gap at the top or
            // bottom, and is left alone when both edges overhang.
            if (bound.height() <= blurView.height) {
                // 在壳的高度内
                boundTop = (h - blurView.scale * h) / 2
            } else {
                // 超出高度,上下边缘处理
                if (bound.top > 0f && bound.bottom >= blurView.height) {
                    // 判断上边缘
                    boundTop -= bound.top
                } else if (bound.bottom < blurView.height && bound.top <= 0f) {
                    // 判断下边缘
                    boundTop += blurView.height - bound.bottom
                }
            }

            // The same rules apply horizontally, using centerWidth for the centred case.
            if (bound.width() <= blurView.width) {
                // 在壳的宽度内
                boundLeft = (w - blurView.scale * w) / 2
            } else {
                // 判读左右边缘
                if (bound.left > 0f && bound.right >= blurView.width) {
                    boundLeft -= bound.left
                } else if (bound.right < blurView.width && bound.left <= 0f) {
                    boundLeft += blurView.width - bound.right
                }
            }
            // 动画
            if (transAnimator == null) {
                // The animator is created once; X comes from the animated value, and Y is blended
                // from transAnimOldY to transAnimY by the same fraction, so both arrive together
                // after 350 ms.
                transAnimator = ValueAnimator()
                transAnimator!!.duration = 350
                transAnimator!!.interpolator = LinearInterpolator()
                transAnimator!!.addUpdateListener { animation ->
                    val animValue = animation.animatedValue as Float
                    val animFraction = animation.animatedFraction
                    blurView.setTranslation(animValue, transAnimOldY + (transAnimY - transAnimOldY) * animFraction)
                }
            }
            transAnimator!!.setFloatValues(translationX, boundLeft)
            transAnimOldY = translationY
            transAnimY = boundTop
            transAnimator!!.start()
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e2 != null) {
            touchX = e2.x
            touchY = e2.y
            blurView.touching = true
            blurView.showPreview = true

            when (blurView.currentShape) {
                0,
                1 -> blurView.move(-distanceX, -distanceY)
                2 -> {
                    // 非编辑模式下拖动平移
                    if (!blurView.isEditMode) {
                        // The translation is the start translation plus the total finger offset
                        // since onDown, not a sum of steps. Example: start 50, down at x 100 and
                        // finger at 130 gives 80.
                        blurView.setTranslation(
                            scrollStartTransX + touchX - downX,
                            scrollStartTransY + touchY - downY)
                    } else {
                        // 根据当前模式绘制Mask
                        when (blurView.currentMode) {
                            // Only modes 3 and 4 draw, joining the previous and current touch
                            // after toX/toY with the paint from onScrollBegin; other modes leave
                            // the mask unchanged.
                            3,
                            4 -> {
                                // 绘制线
                                blurView.maskCanvas.drawLine(
                                    blurView.toX(lastTouchX), blurView.toY(lastTouchY),
                                    blurView.toX(touchX), blurView.toY(touchY),
                                    paint
                                )
                            }
                        }
                    }
                }
            }
        }
        // This runs even when e2 is null; the previous point is updated only after drawing, so the
        // next segment continues from this one.
        blurView.refresh()
        //保存上次位置
        lastTouchX = touchX
        lastTouchY = touchY
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        if (event != null) {
            touchX = event.x
            // Resetting the previous point keeps the first segment from joining a point left over
            // from an earlier gesture.
            lastTouchX = touchX
            touchY = event.y
            lastTouchY = touchY

            //判断编辑模式
            if (blurView.isEditMode) {
                blurView.touching = true
                blurView.showPreview = true

                //判断模式并初始化画笔
                when (blurView.currentMode) {
                    3 -> {
                        paint.xfermode = null
                        // Width and feather are divided by allScale. Example: brush 20 at allScale
                        // 2 gives (20 + 40) / 2 = 30.
                        paint.strokeWidth = (blurView.maskEraserBrushSize + 40f) / blurView.allScale
                        paint.alpha = blurView.maskEraserAlphaSize.toInt()
                        // A feather of 0 drops the blur filter; any other value, divided by
                        // allScale, becomes its radius.
                        if (blurView.maskEraserFeatherSize == 0f) {
                            paint.maskFilter = null
                        } else {
                            paint.maskFilter = BlurMaskFilter(blurView.maskEraserFeatherSize / blurView.allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }
                    4 -> {
                        // DST_OUT removes mask alpha under the stroke, while mode 3 draws over the
                        // mask with the default transfer mode.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                        paint.strokeWidth = (blurView.maskRestoreBrushSize + 40f) / blurView.allScale
                        paint.alpha = blurView.maskRestoreAlphaSize.toInt()
                        if (blurView.maskRestoreFeatherSize == 0f) {
                            paint.maskFilter = null
                        } else {
                            paint.maskFilter = BlurMaskFilter(blurView.maskRestoreFeatherSize / blurView.allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }
                    else -> {
                        //涂抹移动
                        paint.xfermode = null
                        paint.maskFilter = null
                    }
                }
            } else {
                // 记录
                scrollStartTransX = blurView.translationX
                scrollStartTransY = blurView.translationY
            }
            blurView.refresh()
        }
    }

    /**
     * The final position becomes both the current and previous point, and the view redraws without
     * adding a stroke.
     */
    override fun onScrollEnd(e: MotionEvent?) {
        if (e != null) {
            touchX = e.x
            lastTouchX = touchX
            touchY = e.y
            lastTouchY = touchY
            blurView.refresh()
        }

    }

    /**
     * The old current point moves into previous and the tap position is stored, then the view
     * redraws; nothing is drawn into the mask.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (e != null) {
            lastTouchX = touchX
            lastTouchY = touchY
            touchX = e.x
            touchY = e.y
            blurView.refresh()
            return true
        } else {
            return false
        }
    }

}
