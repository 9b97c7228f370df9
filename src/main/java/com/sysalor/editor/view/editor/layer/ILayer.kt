/*
 * Defines the contract for an editable layer that paints itself onto a canvas and reacts to touch
 * gestures. Implementations keep their drawing state in the mutable properties: paints, a blend
 * mode, adjustment parameters, location and shape rectangles, rotation angles and a quadrilateral.
 * Gesture operations take the start and end points of a drag, and the hit tests map touch
 * coordinates to regions of the layer.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.sysalor.editor.view.editor.params.AdjustParams

interface ILayer {
    var layerPaint: Paint
    var maskPaint: Paint
    var blendPaint: Paint
    var blendMode: Int
    var tonePaint: Paint
    var adjustParams: AdjustParams
    var locationPaint: Paint
    var shapePaint: Paint
    /**
     * Stored canvas, separate from the Canvas that draw receives as its argument.
     */
    var canvas: Canvas
    var isShowLocation: Boolean
    var isShowQuadrilateral: Boolean
    var locationRect: RectF
    var shapeRect: RectF

    var rotateAngle: Float
    var lastAngle: Float
    var shapeRotateAngle: Float

    var quadrilateral: Quadrilateral

    /**
     * Matches the parameter order of Android's View.onSizeChanged: the new width and height first,
     * then the old ones.
     */
    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)

    fun draw(canvas: Canvas)


    /**
     * Each gesture operation from here on receives the motion as two points, start and end, rather
     * than as a precomputed offset.
     */
    fun stretch(start: PointF, end: PointF)
    fun edit()
    fun select()
    fun delete()
    fun deleteShape()
    fun flip()
    fun auto(bitmap: Bitmap)

    fun changePerspective(start: PointF, end: PointF)

    fun translate(start: PointF, end: PointF)
    fun translateShape(start: PointF, end: PointF)

    /**
     * This overload also takes an explicit scale factor; the two-point overload below has none.
     */
    fun rotateAndScale(start: PointF, end: PointF, scale: Float)
    fun rotateAndScale(start: PointF, end: PointF)
    fun rotateAndScaleShape(start: PointF, end: PointF)
    fun rotate(start: PointF, end: PointF)
    fun scale(start: PointF, end: PointF)
    fun scale(start: PointF, end: PointF, isX: Boolean)
    fun scaleShape(start: PointF, end: PointF)
    fun scaleShape(start: PointF, end: PointF, isX: Boolean)

    fun detectInLocationRect(x: Float, y: Float): Boolean
    fun detectInShapeRect(x: Float, y: Float): Boolean

    fun detectInScaleHandle(x: Float, y: Float): Boolean
    fun detectInScaleXHandle(x: Float, y: Float): Boolean
    fun detectInScaleYHandle(x: Float, y: Float): Boolean
    fun detectInRotateRect(x: Float, y: Float): Boolean
    fun detectInStretchHandle(x: Float, y: Float): Boolean

    fun detectInZoomRect(x: Float, y: Float): Boolean
    fun detectInEditRect(x: Float, y: Float): Boolean
    fun detectInFlipRect(x: Float, y: Float): Boolean
    fun detectInDeleteRect(x: Float, y: Float): Boolean
    fun detectInShapeDeleteRect(x: Float, y: Float): Boolean
    fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean
    fun detectInCopyRect(x: Float, y: Float): Boolean
    fun detectInShapeZoomRect(x: Float, y: Float): Boolean
    fun detectInShapeScaleXHandle(x: Float, y: Float): Boolean
    fun detectInShapeScaleYHandle(x: Float, y: Float): Boolean
    fun detectInShapeRotateRect(x: Float, y: Float): Boolean
    fun detectInQuadrilateral(x: Float, y: Float): Boolean

    /**
     * Returns an Int rather than a Boolean, so one call can tell several control points apart;
     * implementations define the values.
     */
    fun detectInControlPoint(x: Float, y: Float): Int

    fun detectInToolBoxFlip(x: Float, y: Float): Boolean
    fun detectInToolBoxCopy(x: Float, y: Float): Boolean
}
