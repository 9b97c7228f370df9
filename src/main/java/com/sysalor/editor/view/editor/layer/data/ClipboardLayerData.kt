/*
 * Saves and rebuilds a ClipboardLayer with shadow, feather, brightness, tone and button-visibility
 * settings. equals and hashCode extend the base ones with the six fields declared here.
 * transform() decodes the bitmap, or uses a 1x1 ALPHA_8 bitmap on failure, runs init(), and then
 * overwrites the defaults with the saved values.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ClipboardLayerData : LayerData() {
    /**
     * Defaults: shadow on, no offset or feather, brightness 1, and both delete and copy buttons
     * shown.
     */
    var openShadow = true
    var shadowTransX = 0f
    var featherSize = 0f

    var brightness = 1f

    var isShowDelete = true

    var isShowCopy = true

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, so fields that are equal in equals()
        // also give equal hashes.
        var result = super.hashCode()
        result = 31 * result + openShadow.hashCode()
        result = 31 * result + shadowTransX.hashCode()
        result = 31 * result + featherSize.hashCode()
        result = 31 * result + brightness.hashCode()
        result = 31 * result + isShowDelete.hashCode()
        result = 31 * result + isShowCopy.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipboardLayerData) return false
        // The base fields must match before the six fields declared here are compared.
        if (!super.equals(other)) return false

        if (openShadow != other.openShadow) return false
        if (shadowTransX != other.shadowTransX) return false
        if (featherSize != other.featherSize) return false
        if (brightness != other.brightness) return false
        if (isShowDelete != other.isShowDelete) return false
        if (isShowCopy != other.isShowCopy) return false

        return true
    }

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return ClipboardLayer(editorView, layerBitmap).init().apply {
            layerName = this@ClipboardLayerData.layerName
            openShadow = this@ClipboardLayerData.openShadow
            shadowTransX = this@ClipboardLayerData.shadowTransX
            featherSize = this@ClipboardLayerData.featherSize
            brightness = this@ClipboardLayerData.brightness
            pickedColor = this@ClipboardLayerData.pickedColor
            toneColor = this@ClipboardLayerData.toneColor
            toneValue = this@ClipboardLayerData.toneValue
            // Both outlines are hidden on every restore whatever was saved, while the delete and
            // copy buttons keep their saved visibility.
            isShowQuadrilateral = false
            isShowLocation = false
            isShowDelete = this@ClipboardLayerData.isShowDelete
            isShowCopy = this@ClipboardLayerData.isShowCopy
            blendMode = this@ClipboardLayerData.blendMode
            rotateAngle = this@ClipboardLayerData.rotateAngle
            lastAngle = this@ClipboardLayerData.lastAngle
            // A new array is made so the layer and this data object never share flipScale.
            flipScale = floatArrayOf(
                this@ClipboardLayerData.flipScale[0],
                this@ClipboardLayerData.flipScale[1]
            )
            perspectiveFlag = this@ClipboardLayerData.perspectiveFlag
            // The matrix, location and quadrilateral are restored after the other fields,
            // replacing the ones init() computed.
            matrix.set(MatrixUtil.arrayToMatrix(this@ClipboardLayerData.matrix))
            locationRect.set(this@ClipboardLayerData.locationRect)
            quadrilateral.set(this@ClipboardLayerData.quadrilateral)
        }
    }
}
