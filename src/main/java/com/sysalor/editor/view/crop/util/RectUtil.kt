/*
 * Converts between RectF and flat arrays of x,y corner pairs. It builds the four corners of a
 * rect, measures two adjacent sides from such corners, and finds the axis-aligned box around any
 * list of points.
 */
package com.sysalor.editor.view.crop.util

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class RectUtil {
    companion object {
        @JvmStatic
        fun getCornersFromRect(r: RectF): FloatArray {
            // Eight floats in the order top-left, top-right, bottom-right, bottom-left.
            return floatArrayOf(r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom)
        }

        @JvmStatic
        fun getRectSidesFromCorners(corners: FloatArray): FloatArray {
            // Returns the distance from corner 0 to corner 1, then from corner 1 to corner 2. For
            // rotated corners these are true side lengths rather than box sizes. At least six
            // values are needed.
            return floatArrayOf(sqrt(
                (corners[0].toDouble() - corners[2]).pow(2.0) + (corners[1].toDouble() - corners[3]).pow(2.0)
            ).toFloat(),
                sqrt(
                    (corners[2].toDouble() - corners[4]).pow(2.0) + (corners[3].toDouble() - corners[5]).pow(2.0)
                ).toFloat())
        }

        @JvmStatic
        fun trapToRect(array: FloatArray): RectF {
            // The infinite start lets the first point set every edge.
            val r = RectF(
                java.lang.Float.POSITIVE_INFINITY, java.lang.Float.POSITIVE_INFINITY,
                java.lang.Float.NEGATIVE_INFINITY, java.lang.Float.NEGATIVE_INFINITY
            )
            run {
                var i = 1
                while (i < array.size) {
                    // Points are compared rounded to one decimal, e.g. 12.34 becomes 12.3. The
                    // loop walks x,y pairs, so a trailing odd value is skipped.
                    val x = ((10.0f * array[i - 1]).roundToInt() / 10.0f)
                    val y = ((10.0f * array[i]).roundToInt() / 10.0f)
                    r.left = (min(x, r.left))
                    r.top = (min(y, r.top))
                    r.right = (max(x, r.right))
                    r.bottom = (max(y, r.bottom))
                    i += 2
                }
            }
            // After the loop, sort only changes an empty input, whose infinite edges get swapped
            // so that left is no greater than right and top no greater than bottom.
            r.sort()
            return r
        }
    }
}
