/*
 * Keeps one control-point array for each of red, green, blue and the composite curve, and each
 * starts as the straight line. set gives every array fresh PointF copies of another instance's
 * points, or resets all four to the line when given null.
 */
package com.sysalor.editor.view.editor.params.curve

import android.graphics.PointF

/** The tone curve's control points a channel, from (0,0) to (1,1) when unchanged. */
class CurveParams {
    var redPoints = line()
    var greenPoints = line()
    var bluePoints = line()
    var compositePoints = line()

    fun set(other: CurveParams?) {
        val o = other ?: CurveParams()
        redPoints = copy(o.redPoints)
        greenPoints = copy(o.greenPoints)
        bluePoints = copy(o.bluePoints)
        compositePoints = copy(o.compositePoints)
    }

    private fun line() = arrayOf(PointF(0f, 0f), PointF(1f, 1f))

    private fun copy(points: Array<PointF>) = Array(points.size) { PointF(points[it].x, points[it].y) }
}
