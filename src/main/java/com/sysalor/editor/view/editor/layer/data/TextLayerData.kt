/*
 * Stores the editable state of a text layer and rebuilds a live TextLayer from it. The state
 * covers position, scale and font, plus stroke, frame, background, underline, delete line and
 * shadow settings. transform copies the shared LayerData geometry and the text attributes onto a
 * new TextLayer bound to an EditorView. Along the way it resolves the font through loadTypeface
 * and picks either the bend value or a width limit rescaled to the device density. It finishes by
 * painting the mask image into the layer's canvas through setMaskBitmap. equals and hashCode
 * extend the LayerData comparison field by field.
 */
package com.sysalor.editor.view.editor.layer.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.Log

import com.sysalor.common.bean.TypefaceSealed
import com.sysalor.common.bean.loadTypeface
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.model.TypefaceData
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * Extends LayerData, whose matrix, flip, rotation, perspective, blend, sort and mask fields
 * transform also reads.
 */
class TextLayerData : LayerData() {
    /**
     * Layout offsets passed straight to the layer's layoutX and layoutY, and part of equals and
     * hashCode.
     */
    var layoutX = 0F
    var layoutY = 0F

    /**
     * Per-axis scale, starting at 1 so a new snapshot is unscaled on both axes.
     */
    var scaleX: Float = 1f
    var scaleY: Float = 1f

    /**
     * Font source that transform resolves into a Typeface; neither equals nor hashCode looks at
     * it.
     */
    var typefaceFData = TypefaceFData()
    /**
     * Width limit recorded at referDpi density; transform applies it, rescaled, only when the text
     * is not bent.
     */
    var limitWidth: Float = 0F
    var rowSpacing: Float = 0F
    var colSpacing: Float = 0F
    var textAlign: Int = 1
    var style: Int = 0
    /**
     * In transform, both 1 and 0 mean no bend; any other value is passed on as the bend, and the
     * width limit is then left unset.
     */
    var bendValue: Float = 1F
    /**
     * Colours are packed ARGB Ints; 0xFF000000.toInt() turns the Long literal into the signed Int
     * -16777216, which is opaque black.
     */
    var shadowColor: Int = 0xFF000000.toInt()
    var shadowRadius: Float = 15F
    var shadowX: Float = 0F
    var shadowY: Float = 0F
    /**
     * Shadow switch; the shadow offsets, radius and colour are copied to the layer whether it is
     * on or off.
     */
    var isOpenShadow: Boolean = false
    var textSize: Float = 80F
    var isItalic: Boolean = false
    var isBold: Boolean = false
    var text: String = ""
    var textColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Each alpha sits beside its colour; text and stroke start at 255, while background, frame,
     * delete line and underline start at 0.
     */
    var textAlpha: Int = 255
    var strokeColor: Int = 0xFF000000.toInt()
    var strokeAlpha: Int = 255
    var strokeWidth: Float = 0F
    var backgroundColor: Int = Color.WHITE
    var backgroundCorner = 10
    var backgroundAlpha: Int = 0
    var frameColor: Int = Color.WHITE
    var frameAlpha: Int = 0
    var frameWidth: Float = 10F
    var framePadding: Int = 15
    var deleteLineColor: Int = 0xFF000000.toInt()
    var deleteLineAlpha: Int = 0
    var deleteLineWidth: Float = 1F
    var deleteLineMargin: Float = 0F
    var underlineColor: Int = 0xFF000000.toInt()
    var underlineAlpha: Int = 0
    var underlineWidth = 10F
    var underlineMargin: Float = 0F

    /**
     * Copied to the layer in transform but, like referDpi below, not compared by equals or
     * hashCode.
     */
    var lastScale = 1f
    /**
     * Density that the stored limitWidth refers to; as the divisor in transform, 0 gives Infinity,
     * or NaN when limitWidth is also 0, because Float division does not throw.
     */
    var referDpi = 360

    // resourceType: 0 = assets, 1 = file
    private fun loadTypeface(context: Context, textTypefaceEntry: TypefaceFData): Typeface {
        // The calls below resolve to the imported loadTypeface, because this private overload
        // takes a TypefaceFData rather than a TypefaceSealed; any other resourceType, such as the
        // default -1, gets Typeface.DEFAULT directly.
        val typeface = when (textTypefaceEntry.resourceType) {
            0 -> {
                loadTypeface(context, TypefaceSealed.AssetsTypeface(textTypefaceEntry.resourcePath))
            }

            1 -> {
                loadTypeface(context, TypefaceSealed.FileTypeface(textTypefaceEntry.resourcePath))
            }
            else -> {
                Typeface.DEFAULT
            }
        }
        // The imported loader's result is nullable, so DEFAULT is the fallback and the caller
        // always receives a Typeface.
        return typeface ?: Typeface.DEFAULT
    }

    /**
     * Decodes maskBitmap as a file path and draws it into the layer's canvas at the origin without
     * scaling.
     */
    private fun setMaskBitmap(layer: Layer) {
        // A thrown decode error and a null or recycled result both fall back to a blank 500 by 500
        // ARGB_8888 bitmap, so a mask is always drawn.
        val bitmap = try {
            BitmapFactory.decodeFile(maskBitmap)
        } catch (e: Throwable) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        }
        val mask = if (bitmap == null || bitmap.isRecycled) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        } else {
            bitmap
        }
        // Clearing first drops whatever the canvas held, so pixels outside the mask's area become
        // transparent instead of keeping old content.
        layer.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        layer.canvas.drawBitmap(mask, 0f, 0f, null)
    }

    /**
     * Checks identity, type and the LayerData fields first, then each text field in turn, and
     * returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayerData) return false
        if (!super.equals(other)) return false

        // Every step logs under the text_layer tag before comparing, so the last message written
        // shows how far a failed comparison got.
        Log.e("text_layer", "equals text")
        if (text != other.text) return false
        Log.e("text_layer", "equals style")
        if (style != other.style) return false
        Log.e("text_layer", "equals scaleX")
        if (scaleX != other.scaleX) return false
        Log.e("text_layer", "equals scaleY")
        if (scaleY != other.scaleY) return false
        Log.e("text_layer", "equals layoutX")
        if (layoutX != other.layoutX) return false
        Log.e("text_layer", "equals layoutY")
        if (layoutY != other.layoutY) return false
        Log.e("text_layer", "equals textSize")
        if (textSize != other.textSize) return false
        Log.e("text_layer", "equals textColor")
        if (textColor != other.textColor) return false
        Log.e("text_layer", "equals textAlpha")
        if (textAlpha != other.textAlpha) return false
        Log.e("text_layer", "equals deleteLineColor")
        if (deleteLineColor != other.deleteLineColor) return false
        Log.e("text_layer", "equals deleteLineAlpha")
        if (deleteLineAlpha != other.deleteLineAlpha) return false
        Log.e("text_layer", "equals deleteLineWidth")
        if (deleteLineWidth != other.deleteLineWidth) return false
        Log.e("text_layer", "equals deleteLineMargin")
        if (deleteLineMargin != other.deleteLineMargin) return false
        Log.e("text_layer", "equals framePadding")
        if (framePadding != other.framePadding) return false
        Log.e("text_layer", "equals frameColor")
        if (frameColor != other.frameColor) return false
        Log.e("text_layer", "equals frameAlpha")
        if (frameAlpha != other.frameAlpha) return false
        Log.e("text_layer", "equals frameWidth")
        if (frameWidth != other.frameWidth) return false
        Log.e("text_layer", "equals backgroundColor")
        if (backgroundColor != other.backgroundColor) return false
        Log.e("text_layer", "equals backgroundAlpha")
        if (backgroundAlpha != other.backgroundAlpha) return false
        Log.e("text_layer", "equals backgroundCorner")
        if (backgroundCorner != other.backgroundCorner) return false
        Log.e("text_layer", "equals strokeColor")
        if (strokeColor != other.strokeColor) return false
        Log.e("text_layer", "equals strokeAlpha")
        if (strokeAlpha != other.strokeAlpha) return false
        Log.e("text_layer", "equals strokeWidth")
        if (strokeWidth != other.strokeWidth) return false
        Log.e("text_layer", "equals return")
        if (isBold != other.isBold) return false
        Log.e("text_layer", "equals isItalic")
        if (isItalic != other.isItalic) return false
        Log.e("text_layer", "equals underlineColor")
        if (underlineColor != other.underlineColor) return false
        Log.e("text_layer", "equals underlineAlpha")
        if (underlineAlpha != other.underlineAlpha) return false
        Log.e("text_layer", "equals underlineWidth")
        if (underlineWidth != other.underlineWidth) return false
        Log.e("text_layer", "equals underlineMargin")
        if (underlineMargin != other.underlineMargin) return false
        Log.e("text_layer", "equals isOpenShadow")
        if (isOpenShadow != other.isOpenShadow) return false
        Log.e("text_layer", "equals return")
        if (shadowX != other.shadowX) return false
        Log.e("text_layer", "equals return")
        if (shadowY != other.shadowY) return false
        Log.e("text_layer", "equals shadowRadius")
        if (shadowRadius != other.shadowRadius) return false
        Log.e("text_layer", "equals shadowColor")
        if (shadowColor != other.shadowColor) return false
        Log.e("text_layer", "equals bendValue")
        if (bendValue != other.bendValue) return false
        Log.e("text_layer", "equals textAlign")
        if (textAlign != other.textAlign) return false
        Log.e("text_layer", "equals colSpacing")
        if (colSpacing != other.colSpacing) return false
        Log.e("text_layer", "equals rowSpacing")
        if (rowSpacing != other.rowSpacing) return false
        Log.e("text_layer", "equals limitWidth")
        if (limitWidth != other.limitWidth) return false
        return true
    }

    /**
     * Folds the same fields as equals, except limitWidth, into a hash seeded with the LayerData
     * hash and multiplied by 31 per step. Int fields are added as they are, while Float, Boolean
     * and String fields go through their own hashCode. Int overflow simply wraps around. Leaving
     * limitWidth out still gives equal objects equal hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + style
        result = 31 * result + scaleX.hashCode()
        result = 31 * result + scaleY.hashCode()
        result = 31 * result + layoutX.hashCode()
        result = 31 * result + layoutY.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textAlpha
        result = 31 * result + deleteLineColor
        result = 31 * result + deleteLineAlpha
        result = 31 * result + deleteLineWidth.hashCode()
        result = 31 * result + deleteLineMargin.hashCode()
        result = 31 * result + framePadding
        result = 31 * result + frameColor
        result = 31 * result + frameAlpha
        result = 31 * result + frameWidth.hashCode()
        result = 31 * result + backgroundColor
        result = 31 * result + backgroundAlpha
        result = 31 * result + backgroundCorner
        result = 31 * result + strokeColor
        result = 31 * result + strokeAlpha
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + isBold.hashCode()
        result = 31 * result + isItalic.hashCode()
        result = 31 * result + underlineColor
        result = 31 * result + underlineAlpha
        result = 31 * result + underlineWidth.hashCode()
        result = 31 * result + underlineMargin.hashCode()
        result = 31 * result + isOpenShadow.hashCode()
        result = 31 * result + shadowX.hashCode()
        result = 31 * result + shadowY.hashCode()
        result = 31 * result + shadowRadius.hashCode()
        result = 31 * result + shadowColor
        result = 31 * result + bendValue.hashCode()
        result = 31 * result + textAlign
        result = 31 * result + colSpacing.hashCode()
        result = 31 * result + rowSpacing.hashCode()
        return result
    }

    /**
     * Builds a new TextLayer for editorView; nothing here assigns to this snapshot's own fields,
     * so the same snapshot can be transformed again.
     */
    override fun transform(editorView: EditorView): Layer {
        val layer = TextLayer(editorView)
        layer.layerName = layerName
        // The stored matrix is an array; MatrixUtil turns it into a Matrix, and set copies those
        // values into the layer's own matrix.
        layer.matrix.set(MatrixUtil.arrayToMatrix(matrix))
        layer.isShowQuadrilateral = isShowQuadrilateral
        layer.isShowLocation = isShowLocation
        layer.pickedColor = pickedColor
        layer.blendMode = blendMode
        layer.lastScale = lastScale
        layer.scaleX = scaleX
        layer.scaleY = scaleY
        // A fresh two-element array, so the layer and this snapshot do not share flipScale;
        // flipScale must hold at least two entries.
        layer.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        layer.rotateAngle = rotateAngle
        layer.lastAngle = lastAngle
        layer.layoutX = layoutX
        layer.layoutY = layoutY

        layer.isOpenShadow = isOpenShadow

        // The font is resolved once here, and the same Typeface goes into TypefaceData and,
        // further down, into layer.typeface.
        val typefaceData = TypefaceData(
            loadTypeface(editorView.context, typefaceFData),
            typefaceFData.resourceId,
            typefaceFData.resourcePath,
            typefaceFData.resourceType,
            typefaceFData.isVip
        )
        layer.typefaceData = typefaceData
        layer.isBold = isBold
        layer.isItalic = isItalic
        layer.textAlign = textAlign
        layer.colsSpacing = colSpacing
        layer.rowSpacing = rowSpacing
        layer.typeface = typefaceData.typeface
        layer.textSize = textSize
        layer.text = text
        layer.textColor = textColor
        layer.textAlpha = textAlpha
        layer.textUnderlineColor = underlineColor
        layer.textUnderlineAlpha = underlineAlpha
        layer.textUnderlineWidth = underlineWidth
        layer.textUnderlineMargin = underlineMargin

        layer.textDeleteLineColor = deleteLineColor
        layer.textDeleteLineAlpha = deleteLineAlpha
        layer.textDeleteLineWidth = deleteLineWidth
        layer.textDeleteLineMargin = deleteLineMargin

        layer.textFramePadding = framePadding
        layer.textFrameColor = frameColor
        layer.textFrameAlpha = frameAlpha
        layer.textFrameWidth = frameWidth

        layer.textBackgroundColor = backgroundColor
        layer.textBackgroundAlpha = backgroundAlpha
        layer.textBackgroundCorner = backgroundCorner

        layer.textStrokeAlpha = strokeAlpha
        layer.textStrokeColor = strokeColor
        layer.textStrokeWidth = strokeWidth

        layer.textShadowX = shadowX
        layer.textShadowY = shadowY
        layer.textShadowRadius = shadowRadius
        layer.textShadowColor = shadowColor

        layer.perspectiveFlag = perspectiveFlag
        layer.quadrilateral.set(quadrilateral)

        // A bent text uses the bend value; otherwise the width limit is scaled to the current density
        if (bendValue != 1F && bendValue != 0F) {
            layer.textBendValue = bendValue
        } else {
            // For example, limitWidth 600 stored at referDpi 360 and opened on a 480 dpi screen
            // becomes 600 / 360 * 480 = 800. A bent layer instead keeps the TextLayer's own
            // limitWidth.
            layer.limitWidth = (limitWidth / referDpi * editorView.getDensityDpi())
        }

        layer.enableSort = enableSort

        // Runs last, after the text settings are in place, and replaces the layer canvas contents
        // with the mask image.
        setMaskBitmap(layer)
        return layer
    }
}
