/*
 * Holds a freehand drawing layer whose strokes land on bitmap. draw composites that bitmap onto
 * the canvas either whole or limited by maskBitmap, as graffitiMode chooses. The brush, colour,
 * text and pattern fields are plain state. The setters mostly turn the chosen tool into the
 * numeric mode, and the eraser and material choices take precedence over the brush type. init
 * seeds the quadrilateral from locationRect and then sets perspectiveFlag to -1.
 */
package com.sysalor.editor.view.editor.layer

import com.sysalor.editor.fragment.graffiti.BrushType
import com.sysalor.editor.fragment.graffiti.GraffitiSelectType
import com.sysalor.editor.fragment.graffiti.ModeDrawView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil

import java.util.LinkedList

class GraffitiLayer(
    var editorView: EditorView,
    bitmap: Bitmap
) : Layer() {
    companion object {
        const val GRAFFITI_MODE_ALL = 0// 如果模板不是区块图片就不需要分前景和背景
        /**
         * BG and FG both combine bitmap with maskBitmap in draw, but with different xfermodes and
         * draw orders.
         */
        const val GRAFFITI_MODE_BG = 1
        const val GRAFFITI_MODE_FG = 2
    }

    override var layerName: String = "GraffitiLayer"
    override var layerType: Int = -12

    /**
     * Starts at 9, the line brush, matching the default brushType LINE.
     */
    override var mode: Int = 9

    override var bitmap: Bitmap = bitmap
    /**
     * Starts as a fully transparent bitmap of the drawing's size, so until it is replaced the BG
     * and FG modes composite against empty pixels.
     */
    override var maskBitmap: Bitmap = Bitmap.createBitmap(
        bitmap.width,
        bitmap.height,
        Bitmap.Config.ARGB_8888
    )

    /**
     * Covers the whole bitmap from the origin; detectInLocationRect tests against it.
     */
    override var locationRect: RectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

    var brushSize = 30f // 画笔尺寸
    var eraserSize = 30f // 橡皮擦尺寸
    var graffitiMode = GRAFFITI_MODE_ALL // 涂鸦模式，背景涂鸦还是前景涂鸦
    /**
     * setResId and setMosaicStyle each clear this list and leave exactly one picture in it.
     */
    var patterns = LinkedList<Bitmap>()

    // 文字
    var text = ""
    var lineSpace = 5f
    var textColor = Color.WHITE
    var textShadowColor = Color.TRANSPARENT
    var textShadowX = 0f
    var textShadowY = 0f
    var textShadowRadius = 15f
    var textTypeface: Typeface = Typeface.DEFAULT

    var lineColor = Color.WHITE
    var shadowColor = Color.YELLOW

    private val tempPoint = PointF(0f, 0f)

    init {
        editorView.getLayerNames().add(layerName)
        // The layer canvas draws straight into the bitmap passed to the constructor, so strokes
        // change the caller's bitmap itself.
        canvas.setBitmap(this.bitmap)
        canvas.drawColor(Color.TRANSPARENT)
    }

    override fun init(): GraffitiLayer {
        // The quadrilateral is built from the current perspectiveFlag and locationRect, and the
        // flag is then set to -1 for any later call.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    override fun select() {

    }

    /**
     * The location outline and the perspective frame are both off by default for this layer.
     */
    override var isShowLocation: Boolean = false

    override var isShowQuadrilateral: Boolean = false

    override fun detectInLocationRect(actionX: Float, actionY: Float): Boolean {
        // The touch is turned back by -rotateAngle about the centre and then tested against the
        // unrotated rect.
        tempPoint.set(actionX, actionY)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return locationRect.contains(tempPoint.x, tempPoint.y)
    }

    override fun draw(canvas: Canvas) {
        // Any error while drawing is printed and swallowed instead of reaching the caller.
        try {
            // Compositing happens in an offscreen layer, so the mask xfermodes act only on this
            // layer's pixels and not on what is already on the canvas.
            val sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

            when (graffitiMode) {
                GRAFFITI_MODE_ALL -> {
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                }
                GRAFFITI_MODE_BG -> {
                    // The drawing goes down first and maskBitmap is applied over it with xfermode
                    // 8.
                    maskPaint.xfermode = BlendUtil.intToXfermode(8)
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                    canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
                }
                GRAFFITI_MODE_FG -> {
                    // The order is reversed here: the mask goes down first, then the drawing
                    // through xfermode 5.
                    maskPaint.xfermode = BlendUtil.intToXfermode(5)
                    canvas.drawBitmap(maskBitmap, 0f, 0f, null)
                    canvas.drawBitmap(bitmap, 0f, 0f, maskPaint)
                }
            }
            canvas.restoreToCount(sc)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Also recycles the bitmap given to the constructor, so the caller must not use it afterwards.
     * The patterns are removed from the list but not recycled.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)

        patterns.clear()
    }


    /**
     * Remembered so that a later brushType change alters mode only while painting, not while
     * erasing.
     */
    private var drawMode = ModeDrawView.MODE_PAINT

    /** The colour brush in use; mode 9 draws a line, 10 a dashed line, 12 a glowing line. */
    var brushType = BrushType.LINE
        set(value) {
            field = value
            if (drawMode == ModeDrawView.MODE_PAINT) mode = brushMode()
        }

    private fun brushMode() = when (brushType) {
        BrushType.LINE -> 9
        BrushType.DOT -> 10
        BrushType.LIGHT -> 12
    }

    /** The eraser is mode 13; painting goes back to the brush type's mode. */
    fun setDrawMode(drawMode: Int) {
        this.drawMode = drawMode
        mode = if (drawMode == ModeDrawView.MODE_ERASER) 13 else brushMode()
    }

    /** A material stamps its picture along the stroke (mode 11); a colour uses the brush type. */
    fun setSelectType(selectType: Int) {
        // Picking a colour restores the brush mode even when drawMode is the eraser.
        mode = if (selectType == GraffitiSelectType.MATERIAL) 11 else brushMode()
    }

    fun setColor(color: Int) {
        // The line and its shadow always get the same colour here.
        lineColor = color
        shadowColor = color
    }

    fun setPaintSize(size: Float) {
        brushSize = size
    }

    /** The material's picture is the one pattern stamped along the stroke. */
    fun setResId(pattern: Bitmap) {
        patterns.clear()
        patterns.push(pattern)
        editorView.refresh()
    }

    fun setMosaicStyle(pattern: Bitmap, mosaicStyle: Int) {
        // Style 0 selects mode 15; any other value, negatives included, selects 16.
        mode = when (mosaicStyle) {
            0 -> 15
            else -> 16
        }

        this.patterns.clear()
        this.patterns.push(pattern)

        editorView.refresh()
    }
}
