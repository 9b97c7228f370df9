/*
 * Holds one transform state: a Matrix plus the translation, scale, center, rotation and selection
 * values that go with it. The constructors only copy arguments into fields, and any field a
 * constructor does not take keeps its zero, false or null default. fixRotation reads the angle
 * back out of matrix into curRotation.
 */
package com.obsavel.libenjoyvideoeditor.view

import android.graphics.Matrix
import kotlin.math.atan2

/**
 * 初始变换单元
 */
class CellData {
    var matrix = Matrix()
    var mode = 0
    var translate_dx = 0f
    var translate_dy = 0f
    var scale = 0f
    var centerX = 0f
    var centerY = 0f
    var isOnCick = false
    var isDragSelect = false
    var scale_sx = 0f
    var scale_sy = 0f
    var rotate_degrees = 0f
    var mappoints: FloatArray? = null
    var curRotation = 0f// 手势导致的旋转角度
    var cosRotation = 0.0// 临时变量 记录旋转弧度
    var oldRotation = 0f// 当前图像对应的旋转角

    constructor() {}
    constructor(
        mode: Int,
        matrix: Matrix,
        translate_dx: Float,
        translate_dy: Float,
        scale: Float,
        centerX: Float,
        centerY: Float,
        isOnClick: Boolean,
        isDragSelect: Boolean
    ) {
        this.mode = mode
        // The caller's Matrix object is stored, not copied, so later changes to it show up here.
        this.matrix = matrix
        this.translate_dx = translate_dx
        this.translate_dy = translate_dy
        this.scale = scale
        this.centerX = centerX
        this.centerY = centerY
        this.isOnCick = isOnClick
        this.isDragSelect = isDragSelect
    }

    /**
     * 根据图片的matrix更新旋转角
     */
    fun fixRotation() {
        val values = FloatArray(9)
        matrix.getValues(values)
        val x = values[Matrix.MSCALE_X]
        val y = values[Matrix.MSKEW_X]
        // For a pure rotation by θ, Matrix holds cosθ at MSCALE_X and -sinθ at MSKEW_X. For θ =
        // 90°, atan2(-1, 0) gives -90°, and the negation below stores 90. A positive uniform scale
        // leaves the angle unchanged.
        val rad = atan2(y, x)
        curRotation = -Math.toDegrees(rad.toDouble()).toFloat()
    }

    constructor(
        mode: Int,
        matrix: Matrix,
        translate_dx: Float,
        translate_dy: Float,
        scale_sx: Float,
        scale_sy: Float,
        rotate_degrees: Float,
        mappoints: FloatArray?,
        centerX: Float,
        centerY: Float,
        curRotation: Float,
        cosRotation: Double,
        oldRotation: Float,
        isDragSelect: Boolean
    ) {
        this.mode = mode
        this.matrix = matrix
        this.translate_dx = translate_dx
        this.translate_dy = translate_dy
        this.scale_sx = scale_sx
        this.scale_sy = scale_sy
        this.rotate_degrees = rotate_degrees
        this.mappoints = mappoints
        this.centerX = centerX
        this.centerY = centerY
        this.curRotation = curRotation
        this.cosRotation = cosRotation
        this.oldRotation = oldRotation
        this.isDragSelect = isDragSelect
    }
}
