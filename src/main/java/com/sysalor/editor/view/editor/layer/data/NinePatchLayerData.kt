/*
 * Rebuilds a nine-patch layer from the saved image file. The image is decoded and its nine-patch
 * chunk read, then the 1px border is left transparent on a same-size copy. The result goes to
 * NinePatchLayer together with the saved stretch direction and placement.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.sysalor.editor.util.NinePatchUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.NinePatchLayer

class NinePatchLayerData : LayerData() {
    var stretchDirect: Int = 0
    override fun transform(editorView: EditorView): Layer {
        // The 3x3 fallback keeps width - 2 and height - 2 at least 1 for the crop below.
        val bitmap = try {
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(3,3, Bitmap.Config.ALPHA_8)
        }catch (ex:Throwable){
            Bitmap.createBitmap(3,3, Bitmap.Config.ALPHA_8)
        }


        val chunk = NinePatchUtil.readChunk(bitmap)
        var targetBitmap:Bitmap
        // A new ARGB_8888 bitmap starts fully transparent, so only the border pixels stay empty.
        targetBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        try {
            // drop the 1px nine-patch border, keep the content at its original offset
            Canvas(targetBitmap).drawBitmap(
                Bitmap.createBitmap(bitmap, 1, 1, bitmap.width - 2, bitmap.height - 2),
                1f,
                1f,
                null
            )

        } catch (ex: Throwable) {
            // If the crop or draw throws, for example on an image under 3px wide, the decoded
            // bitmap is used with its border.
            targetBitmap = bitmap
        }


        val ninePatchLayer = NinePatchLayer(editorView, targetBitmap, chunk).init()
        // Besides the stretch direction, only name, angles, location and sort flag are copied.
        ninePatchLayer.stretchDirect = this.stretchDirect
        ninePatchLayer.layerName = this.layerName
        ninePatchLayer.rotateAngle = this.rotateAngle
        ninePatchLayer.lastAngle = this.lastAngle
        ninePatchLayer.locationRect.set(locationRect)
        ninePatchLayer.enableSort = enableSort

        return ninePatchLayer
    }
}
