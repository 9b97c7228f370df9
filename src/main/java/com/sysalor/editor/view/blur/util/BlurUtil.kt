/*
 * Collects stateless helpers for the blur editor: a same-size white mask, rotation of a point
 * about a pivot, and a RenderScript blur. The two rotations write their result into the PointF
 * passed in. The blur returns a new bitmap, or the input itself when it is skipped or fails.
 */
package com.sysalor.editor.view.blur.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.sysalor.common.util.BitmapUtil

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class BlurUtil {
    companion object {
        /**
         * Returns a new ARGB_8888 bitmap with the source's width and height, filled with opaque
         * white; only the source's size is read, never its pixels.
         */
        @JvmStatic
        fun createMask(bitmap: Bitmap): Bitmap {
            val bitmapMask =
                Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmapMask)
            canvas.drawColor(Color.TRANSPARENT)
            canvas.drawColor(Color.WHITE)
            return bitmapMask
        }

        /**
         * Rotates (x, y) by degree degrees about the pivot (px, py), stores the result in coords
         * and returns it. With y pointing down, positive degrees turn clockwise on screen:
         * rotating (10, 0) about (0, 0) by 90 gives (0, 10).
         */
        @JvmStatic
        fun rotatePoint(
            coords: PointF,
            degree: Float,
            x: Float,
            y: Float,
            px: Float,
            py: Float
        ): PointF? {
            // Whole turns, including 0 and negative multiples of 360, skip the trigonometry and
            // copy the point through unchanged.
            if (degree % 360 == 0F) {
                coords.x = x
                coords.y = y
                return coords
            }
            val dPX = (x - px).toDouble() //旋转轴为原点
            val dPY = (y - py).toDouble()
            val degreesF = (degree * Math.PI / 180).toFloat().toDouble()
            val x1 = (dPX * cos(degreesF) - dPY * sin(degreesF) + px).toFloat()
            val y1 = (dPX * sin(degreesF) + dPY * cos(degreesF) + py).toFloat() //在y向下的坐标轴上，采用这个公式
            coords.x = x1
            coords.y = y1
            return coords
        }

        /**
         * Uses the same formula as the overload above, but rewrites f in place; angle is in
         * degrees and nothing is returned.
         */
        @JvmStatic
        fun rotatePoint(f: PointF, centerX: Float, centerY: Float, angle: Float) {
            val sin = sin(Math.toRadians(angle.toDouble())).toFloat()
            val cos = cos(Math.toRadians(angle.toDouble())).toFloat()
            val x = f.x
            val y = f.y
            val nx = (x - centerX) * cos + centerX - (y - centerY) * sin
            val ny = (x - centerX) * sin + ((y - centerY) * cos + centerY)
            f.set(nx, ny)
        }

        @JvmStatic
        fun rsBlur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
            // A radius of 1 or less returns the caller's own bitmap, not a copy.
            if (radius <= 1F) {
                return bitmap
            }
            return try {
                // Blurs at 40% size and then scales back up, so the blur spreads 2.5 times wider
                // on the full image. For example, 1000x800 becomes 400x320, is blurred, and is
                // then passed to scaleBitmap with 1000 and 800.
                val scaleBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * 0.4f).roundToInt(),
                    (bitmap.height * 0.4f).roundToInt(),
                    false
                )

                val radiusX2BlurBitmap = Bitmap.createBitmap(scaleBitmap)

                val rs = RenderScript.create(context)
                val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                val allIntNo: Allocation = Allocation.createFromBitmap(rs, scaleBitmap)
                val allOutRadiusX2: Allocation = Allocation.createFromBitmap(rs, radiusX2BlurBitmap)
                // The finally block frees both allocations, the script and the RenderScript
                // context even when setRadius or the blur throws. The outer catch then hands back
                // the original bitmap.
                try {
                    blurScript.setRadius(radius)
                    blurScript.setInput(allIntNo)
                    blurScript.forEach(allOutRadiusX2)
                    allOutRadiusX2.copyTo(radiusX2BlurBitmap)
                } finally {
                    allIntNo.destroy()
                    allOutRadiusX2.destroy()
                    blurScript.destroy()
                    rs.destroy()
                }
                BitmapUtil.scaleBitmap(radiusX2BlurBitmap, bitmap.width, bitmap.height)
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap
            }
        }
    }
}
