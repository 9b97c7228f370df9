/*
 * Draws and edits a crop rectangle over the editor canvas. Setting targetAspectRatio lays out the
 * largest centred rectangle of that ratio within width x height and stores it in both
 * mCropViewRectF and mSourceCropRectF. updateCropGeometry then rebuilds the cached corners, grid
 * and circle path that draw() and the touch code read. During a gesture, getCurrentTouchIndex
 * picks a corner (0 to 3), the interior (4) or nothing (-1), and updateCropViewRect applies the
 * new touch for currentTouchCornerIndex, enforcing the minimum size before refreshing the editor
 * and calling scaleListener.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.util.CropUtil
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

open class CropLayer(var editorView: EditorView, var width: Float, var height: Float) : Layer() {
    companion object {
        const val SOURCE_IMAGE_ASPECT_RATIO = 0f
        const val FREESTYLE_CROP_MODE_DISABLE = 0
        const val FREESTYLE_CROP_MODE_ENABLE = 1
        const val DEFAULT_FREESTYLE_CROP_MODE = FREESTYLE_CROP_MODE_DISABLE
        const val DEFAULT_CROP_GRID_ROW_COUNT = 2
        const val DEFAULT_CROP_GRID_COLUMN_COUNT = 2

        const val FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2
        const val FREESTYLE_CROP_MODE_ENABLE_SCALE_UP = 4
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class FreestyleMode

    override var layerName = "CropLayer"
    override var layerType = -1
    override var locationRect = RectF(0f, 0f, editorView.getCanvasWidth().toFloat(), editorView.getCanvasHeight().toFloat())
    override var isShowLocation = false
    override var isShowQuadrilateral = false

    /**
     * Receives the crop rectangle's width and height after an aspect-ratio layout or a drag.
     */
    var scaleListener: ((w: Float, h: Float) -> Unit)? = null

    /**
     * mCropViewRectF is the live crop rectangle; mSourceCropRectF keeps the last aspect-ratio
     * layout and bounds vertical growth in scale-up mode.
     */
    val mSourceCropRectF = RectF()
    val mCropViewRectF = RectF()

    /**
     * Simple coordinates of four corners, in order: TopLeft, TopRight, BottomRight and BottomLeft,<br>
     * which come from [CropUtil.getCornersFromRect] .
     */
    private var cornerPoints: FloatArray? = null

    /**
     * Simple coordinates of the horizontal and vertical lines in the crop rect grid.
     */
    private var gridRowCount = DEFAULT_CROP_GRID_ROW_COUNT
    private var gridColumnCount = DEFAULT_CROP_GRID_COLUMN_COUNT
    private var gridPoints: FloatArray? = null

    /**
     * A value of 0 (SOURCE_IMAGE_ASPECT_RATIO) means width / height. With width 1000 and height
     * 800, ratio 1 gives w = 1000 > 800, so the rectangle fills the height and sits at
     * (100,0,900,800); ratio 2 gives w = 500, so it fills the width at (0,150,1000,650).
     */
    var targetAspectRatio = 0f
        set(aspectRatio) {
            field = aspectRatio
            if (width > 0) {
                val ratio = if (aspectRatio == SOURCE_IMAGE_ASPECT_RATIO) width / height else aspectRatio
                // w is the height a full-width rectangle would need, which decides whether width
                // or height limits the fit.
                val w = (width / ratio).toInt().toFloat()
                if (w > height) {
                    // h holds the fitted width, height * ratio, truncated to a whole number.
                    val h = (height * ratio).toInt()
                    val deltaX = (width - h) / 2
                    // The indexed assignment calls RectF.set(left, top, right, bottom).
                    mCropViewRectF[deltaX, 0f, h + deltaX] = height
                } else {
                    val deltaY = (height - w) / 2
                    mCropViewRectF[0f, deltaY, width] = w + deltaY
                }
                mSourceCropRectF.set(mCropViewRectF)
                updateCropGeometry()

                scaleListener?.invoke(mCropViewRectF.width(), mCropViewRectF.height())

                editorView.refresh()
            } else {
                // With no width yet only a flag is recorded and the rectangle is left unchanged.
                mShouldSetupCropBounds = true
            }
        }

    private var dimmedColor = 0
    @FreestyleMode
    var freestyleCropMode = DEFAULT_FREESTYLE_CROP_MODE
    private var minSize = 0

    fun setMinCropSize(size: Int) {
        minSize = size
        editorView.refresh()
    }

    var previousTouchX = -1f
    var previousTouchY = -1f
    var currentTouchCornerIndex = -1
    private var cornerTouchTolerance = 0f

    /**
     * Minimum size the cropping process can have
     */
    private var minCropSizeScaled = 50

    private val workingRect = RectF()
    private val circlePath = Path()

    private val dimmedPaint = Paint()
    private val gridPaint = Paint()
    private val framePaint = Paint()

    /**
     * Crop border square correction handle drawing
     */
    private val cropHandlePaint = Paint()
    private var handleOffset = 0f

    var mShowCropFrame = false
    var mShowCropGrid = false
    var mCircleDimmedLayer = false
    var mShouldSetupCropBounds = false

    init {
        updatePaints()
    }

    fun updatePaints() {
        // Each size is divided by getAllScale(), so with a value of 2 the corner tolerance is 100
        // and the frame stroke 1; draw() calls this every frame, so the values follow the current
        // scale.
        cornerTouchTolerance = 200 / editorView.getAllScale()
        // The minimum crop size is copied without dividing by the scale, unlike the other values.
        minCropSizeScaled = minSize
        handleOffset = 60 / editorView.getAllScale()
        dimmedColor = Color.parseColor("#8c000000")
        dimmedPaint.color = dimmedColor
        dimmedPaint.style = Paint.Style.STROKE
        dimmedPaint.strokeWidth = 1f / editorView.getAllScale()
        framePaint.strokeWidth = 2f / editorView.getAllScale()
        framePaint.color = Color.WHITE
        framePaint.style = Paint.Style.STROKE
        cropHandlePaint.strokeWidth = 16f / editorView.getAllScale()
        cropHandlePaint.color = Color.WHITE
        cropHandlePaint.style = Paint.Style.STROKE
        gridPaint.strokeWidth = 4f / editorView.getAllScale()
        gridPaint.color = Color.parseColor("#80FFFFFF")
    }

    fun updateCropGeometry() {
        // Clearing gridPoints makes draw() rebuild the grid lines for the new rectangle; the
        // circle path uses half the shorter side as radius.
        cornerPoints = CropUtil.getCornersFromRect(mCropViewRectF)
        CropUtil.getCenterFromRect(mCropViewRectF)
        gridPoints = null
        circlePath.reset()
        circlePath.addCircle(mCropViewRectF.centerX(), mCropViewRectF.centerY(), min(mCropViewRectF.width(), mCropViewRectF.height()) / 2f, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    }

    override fun select() {
    }

    override fun draw(canvas: Canvas) {
        updatePaints()
        val count = canvas.save()

        // Draw the dim layer (everything but the crop area)
        canvas.save()
        // Clipping with DIFFERENCE excludes the crop area, so drawColor darkens only the outside;
        // the inner save and restore undo that clip before the frame and grid are drawn.
        if (mCircleDimmedLayer) {
            canvas.clipPath(circlePath, Region.Op.DIFFERENCE)
        } else {
            canvas.clipRect(mCropViewRectF, Region.Op.DIFFERENCE)
        }
        canvas.drawColor(dimmedColor)
        canvas.restore()

        if (mCircleDimmedLayer) {
            canvas.drawCircle(mCropViewRectF.centerX(),
                    mCropViewRectF.centerY(),
                    (if (mCropViewRectF.width() > mCropViewRectF.height()) mCropViewRectF.height() else mCropViewRectF.width()) / 2,
                    dimmedPaint)
        }

        if (mShowCropGrid) {
            // Grid lines are built once and cached until updateCropGeometry clears them; each line
            // takes four floats (x0, y0, x1, y1), so 2 rows and 2 columns need 16. Rows sit at (i
            // + 1) / (rows + 1) of the height, e.g. at 100 and 200 for a 300-high rectangle with
            // top 0.
            if (gridPoints == null && !mCropViewRectF.isEmpty) {
                gridPoints = FloatArray(gridRowCount * 4 + gridColumnCount * 4)
                var index = 0
                for (i in 0 until gridRowCount) {
                    gridPoints!![index++] = mCropViewRectF.left
                    gridPoints!![index++] = (i + 1.toFloat()) / (gridRowCount + 1) * mCropViewRectF.height() + mCropViewRectF.top
                    gridPoints!![index++] = mCropViewRectF.right
                    gridPoints!![index++] = (i + 1.toFloat()) / (gridRowCount + 1) * mCropViewRectF.height() + mCropViewRectF.top
                }
                for (i in 0 until gridColumnCount) {
                    gridPoints!![index++] = (i + 1.toFloat()) / (gridColumnCount + 1) * mCropViewRectF.width() + mCropViewRectF.left
                    gridPoints!![index++] = mCropViewRectF.top
                    gridPoints!![index++] = (i + 1.toFloat()) / (gridColumnCount + 1) * mCropViewRectF.width() + mCropViewRectF.left
                    gridPoints!![index++] = mCropViewRectF.bottom
                }
            }
            gridPoints?.let {
                canvas.drawLines(it, gridPaint)
            }
        }

        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRectF, framePaint)
        }
        // Clipping out one rectangle narrowed horizontally and one narrowed vertically leaves only
        // the areas near the four corners, so the thick stroke shows as corner handles.
        if (freestyleCropMode != FREESTYLE_CROP_MODE_DISABLE) {
            canvas.save()
            // Draw corner line handles
            //left/right side
            workingRect.set(mCropViewRectF)
            workingRect.inset(handleOffset, -handleOffset)
            canvas.clipRect(workingRect, Region.Op.DIFFERENCE)

            //top/bottom side
            workingRect.set(mCropViewRectF)
            workingRect.inset(-handleOffset, +handleOffset)
            canvas.clipRect(workingRect, Region.Op.DIFFERENCE)

            canvas.drawRect(mCropViewRectF, cropHandlePaint)
            canvas.restore()
        }
        canvas.restoreToCount(count)
    }

    /**
     * Needs cornerPoints from updateCropGeometry, or the !! access throws. Returns the nearest
     * corner 0 to 3 closer than cornerTouchTolerance, else 4 if the touch is inside the rectangle,
     * else -1.
     */
    fun getCurrentTouchIndex(touchX: Float, touchY: Float): Int {
        var closestPointIndex = -1
        var closestPointDistance = cornerTouchTolerance.toDouble()
        var i = 0
        while (i < 8) {
            val distanceToCorner = sqrt((touchX.toDouble() - cornerPoints!![i]).pow(2.0) + (touchY.toDouble() - cornerPoints!![i + 1]).pow(2.0))
            if (distanceToCorner < closestPointDistance) {
                closestPointDistance = distanceToCorner
                // i steps over x,y pairs, so i / 2 turns the array offset into a corner number.
                closestPointIndex = i / 2
            }
            i += 2
        }
        if (closestPointIndex < 0 && mCropViewRectF.contains(touchX, touchY)) {
            closestPointIndex = 4
        }
        return closestPointIndex
    }

    /**
     * Corners 0 to 3 move that corner to the touch and keep the opposite edges; 4 drags the whole
     * rectangle by the distance from previousTouchX/Y, which this method reads but does not
     * update.
     */
    fun updateCropViewRect(touchX: Float, touchY: Float) {
        var touchX = touchX
        var touchY = touchY
        workingRect.set(mCropViewRectF)
        when (currentTouchCornerIndex) {
            0 -> {
                // In scale-up mode touchX is kept and touchY is recomputed from the width change
                // divided by targetAspectRatio, and the drag is ignored once it would pass
                // mSourceCropRectF.
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    val index = workingRect.right - touchX
                    touchX = (workingRect.right - index)
                    touchY = (mCropViewRectF.bottom - index / targetAspectRatio)
                    if (touchY < mSourceCropRectF.top)
                        return
                }
                workingRect.set(touchX, touchY, mCropViewRectF.right, mCropViewRectF.bottom)
            }
            1 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    val index = workingRect.right - touchX
                    touchX = (workingRect.right - index)
                    touchY = (mCropViewRectF.top + index / targetAspectRatio)
                    if (touchY < mSourceCropRectF.top)
                        return
                }
                workingRect.set(mCropViewRectF.left, touchY, touchX, mCropViewRectF.bottom)
            }
            2 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    // index is the new width; e.g. left 100, touchX 500 and ratio 2 put the bottom
                    // edge 200 below the top.
                    val index = touchX - mCropViewRectF.left
                    touchY = (mCropViewRectF.top + index / targetAspectRatio)
                    if (touchY > mSourceCropRectF.bottom)
                        return
                }
                workingRect.set(mCropViewRectF.left, mCropViewRectF.top, touchX, touchY)
            }
            3 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    val index = mCropViewRectF.right - touchX
                    touchX = (mCropViewRectF.right - index)
                    touchY = (mCropViewRectF.top + index / targetAspectRatio)
                    if (touchY > mSourceCropRectF.bottom)
                        return
                }
                workingRect.set(touchX, mCropViewRectF.top, mCropViewRectF.right, touchY)
            }
            4 -> {
                val dx = touchX - previousTouchX
                val dy = touchY - previousTouchY
                // Each axis moves only if the rectangle stays within 0 to width or 0 to height, so
                // a diagonal drag can still slide along an edge.
                if (workingRect.left + dx >= 0 && workingRect.right + dx < width) {
                    workingRect.offset(dx, 0f)
                }
                if (workingRect.top + dy >= 0 && workingRect.bottom + dy < height) {
                    workingRect.offset(0f, dy)
                }
                mCropViewRectF.set(workingRect)
                updateCropGeometry()

                editorView.refresh()
                // Returns before scaleListener, since moving keeps the size.
                return
            }
        }
        // Each axis is accepted separately: with a minimum of 50 and ratio 2 the height must reach
        // 25 and the width 50, and an axis that fails keeps its previous edges.
        val changeHeight = workingRect.height() >= if (targetAspectRatio > 0) minCropSizeScaled / targetAspectRatio else minCropSizeScaled.toFloat()
        val changeWidth = workingRect.width() >= minCropSizeScaled

        // update crop rect bounds based on established conditions
        mCropViewRectF.set(
                if (changeWidth) workingRect.left else mCropViewRectF.left,
                if (changeHeight) workingRect.top else mCropViewRectF.top,
                if (changeWidth) workingRect.right else mCropViewRectF.right,
                if (changeHeight) workingRect.bottom else mCropViewRectF.bottom)
        // Geometry and redraw run only if some axis changed; the listener below is called either
        // way.
        if (changeHeight || changeWidth) {
            updateCropGeometry()
            editorView.refresh()
        }

        scaleListener?.invoke(mCropViewRectF.width(), mCropViewRectF.height())
    }

    /**
     * Returns width first, then height.
     */
    fun getCropRectSize(): Array<Float> {
        val r = mCropViewRectF
        return arrayOf(r.width(), r.height())
    }
}
