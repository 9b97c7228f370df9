/*
 * Holds the serializable state of one editor layer, including name, type, angles, colors, blend
 * and flip settings, matrix values, image file paths, location, perspective quadrilateral and
 * adjustment parameters. It turns that state back into a live Layer through transform, which
 * subclasses override to build their own layer kind. Fields marked @Transient are skipped by Java
 * serialization, so the selection and saved-file flags read false after deserialization. equals
 * compares layers field by field, with some slack allowed on location, and it skips the geometry
 * checks for text layers.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.RectF
import android.util.Log
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.Quadrilateral
import com.sysalor.editor.view.editor.params.AdjustParams
import java.io.Serializable
import kotlin.math.abs

open class LayerData : Serializable {

    /**
     * Open so subclasses can override it; both equals and hashCode use it.
     */
    open var layerType: Int = 0

    //名称
    var layerName: String = ""

    //旋转角度
    var rotateAngle:Float = 0F
    /**
     * Compared and hashed alongside rotateAngle, and copied into the built layer by each subclass
     * shown.
     */
    var lastAngle: Float = 0F
    var resType: Int = 0

    //点击的颜色
    var pickedColor: Int = 0


    //涂鸦模式
    var mode: Int = 3

    //矩阵
    var matrix: FloatArray = FloatArray(9)

    //混合模式
    var blendMode: Int = -1

    //水平还是垂直镜像
    var flipScale: FloatArray = floatArrayOf(1.0f, 1.0f)

    var enableSort: Boolean = true//是否可以整体排序

    var bitmap: String = ""//Bitmap的路径
    var maskBitmap: String = ""//蒙版Bitmap的路径
    var sourceBitmap: String = ""//剪切生成的图
    /**
     * Transient: not written by serialization, so it reads false after deserialization.
     */
    @Transient
    var isSelect: Boolean = false//选中

    //位置
    var locationRect: RectF = RectF()//位置
    @Transient
    var bitmapSaved: Boolean = false
    @Transient
    var maskSaved: Boolean = false
    @Transient
    var sourceSaved: Boolean = false

    /**
     * 透视图层 和 文字图层 的四边形属性
     */
    var isShowQuadrilateral:Boolean = false//透视图层 显示四边形
    /**
     * Starts at -1; the shape and sticker transforms copy it onto the layer they build.
     */
    var perspectiveFlag = -1//透视编辑的标识，
    var quadrilateral = Quadrilateral()//四边形

    /**
     * 调色参数
     */
    var adjustParams: AdjustParams = AdjustParams()// 调色API参数
    var toneColor: Int = 0//色阶
    var toneValue: Float = 0f

    /**
     * 显示位置
     */
    var isShowLocation: Boolean = false//是否显示位置

    /**
     * The base version returns a plain Layer with none of this data applied; each subclass
     * overrides it.
     */
    open fun transform(editorView: EditorView): Layer {
        return Layer()
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // When the receiver is a WatermarkLayerData, every argument counts as equal; hashCode
        // returns 0 for it.
        if (this is WatermarkLayerData) {
            return true
        }

        if (other !is LayerData) {
            return false
        }

        other as LayerData

        Log.e("layer", "equals layerName")

        if (layerName != other.layerName) return false

        Log.e("layer", "equals layerType")

        if (layerType != other.layerType) return false

        Log.e("layer", "equals pickedColor")

        if (pickedColor != other.pickedColor) return false
        Log.e("layer", "equals rotateAngle")

        if (rotateAngle != other.rotateAngle) return false

        Log.e("layer", "equals lastAngle")

        if (lastAngle != other.lastAngle) return false

        Log.e("layer", "equals toneColor")

        if (toneColor != other.toneColor) return false

        Log.e("layer", "equals toneValue")

        if (toneValue != other.toneValue) return false

        Log.e("layer", "equals adjustParams")

        if (adjustParams != other.adjustParams) return false

        Log.e("layer", "equals blendMode")

        if (blendMode != other.blendMode) return false

        Log.e("layer", "equals flipScale")


        // Compared by content, because == on arrays would only compare references.
        if (!flipScale.contentEquals(other.flipScale)) return false

        Log.e("layer", "equals ")
        // For text layers the matrix, location and quadrilateral are not compared at all.
        if (this !is TextLayerData) {
            if (!matrix.contentEquals(other.matrix)) return false
            // Each edge may differ by up to 30 units: a left of 100 matches 130 but not 131.
            if (abs(locationRect.left - other.locationRect.left) > 30) return false
            if (abs(locationRect.top - other.locationRect.top) > 30) return false
            if (abs(locationRect.right - other.locationRect.right) > 30) return false
            if (abs(locationRect.bottom - other.locationRect.bottom) > 30) return false

            if (quadrilateral != other.quadrilateral) return false

        }
        Log.e("layer", "equals locationRect")
        return true

    }

    /**
     * Only fields that equals compares exactly for every layer are hashed; flipScale is hashed
     * by content, to match its contentEquals check. Watermark layers share one hash code.
     */
    override fun hashCode(): Int {
        if (this is WatermarkLayerData) return 0
        var result: Int = layerName.hashCode()
        result = 31 * result + layerType
        result = 31 * result + pickedColor
        result = 31 * result + rotateAngle.hashCode()
        result = 31 * result + lastAngle.hashCode()

        result = 31 * result + toneColor
        result = 31 * result + toneValue.hashCode()

        result = 31 * result + adjustParams.hashCode()

        result = 31 * result + blendMode
        result = 31 * result + flipScale.contentHashCode()


        return result
    }
}
