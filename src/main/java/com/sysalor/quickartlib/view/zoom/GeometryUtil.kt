package com.sysalor.quickartlib.view.zoom

import android.graphics.PointF
import kotlin.math.hypot

/** Plane geometry of the magnifier: its rim toward the handle, and the line through two points. */
object GeometryUtil {

    /** The point of the circle's rim on the way from its centre to (x, y); null at the centre. */
    fun circleEdgePoint(cx: Float, cy: Float, radius: Float, x: Float, y: Float): PointF? {
        val distance = hypot(x - cx, y - cy)
        if (distance == 0f) return null
        return PointF(cx + (x - cx) * radius / distance, cy + (y - cy) * radius / distance)
    }

    /** k and b of the line y = k * x + b through both points (the points differ in x). */
    fun lineCoefficients(x1: Float, y1: Float, x2: Float, y2: Float): FloatArray {
        val k = (y2 - y1) / (x2 - x1)
        return floatArrayOf(k, y1 - k * x1)
    }
}
