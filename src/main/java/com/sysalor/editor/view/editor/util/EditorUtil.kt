/*
 * Stateless geometry and bitmap helpers for the editor, exposed through a companion object, with
 * most methods marked @JvmStatic. The rect helpers and rotatePoint change the Rect, RectF or
 * PointF passed in, scaling or growing it around its center or rotating it about a pivot, while
 * the distance and midpoint helpers return values. The bitmap helpers build tiled, mirrored, blank
 * or trimmed bitmaps and write bitmaps to files. saveStepItemBitmap alone runs its write through
 * ThreadPoolUtil and reports success through LayerData flags.
 */
package com.sysalor.editor.view.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.Log

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.extension.isUseful
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.editor.view.editor.layer.data.LayerData

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class EditorUtil {
    companion object {
        /**
         * 矩形缩放
         */
        @JvmStatic
        fun scaleRect(rect: Rect, scale: Float) {
            // Each side moves by half the size change, truncated by toInt, so the center stays
            // put: width 100 at scale 1.5 gives dx 25 and a width of 150, and a scale below 1
            // shrinks the rect.
            val dx: Int = (((rect.width() * scale) - rect.width()) / 2f).toInt()
            val dy: Int = (((rect.height() * scale) - rect.height()) / 2f).toInt()
            rect.left -= dx
            rect.top -= dy
            rect.right += dx
            rect.bottom += dy
        }

        @JvmStatic
        fun scaleRect(rect: RectF, scale: Float) {
            // Float form of the centered scale, with no truncation: a 40-wide rect at scale 0.5
            // moves in by 10 on each side.
            val dx: Float = ((rect.width() * scale) - rect.width()) / 2f
            val dy: Float = ((rect.height() * scale) - rect.height()) / 2f
            rect.left -= dx
            rect.top -= dy
            rect.right += dx
            rect.bottom += dy
        }

        @JvmStatic
        fun scaleRect(rect: RectF, sx: Float, sy: Float) {
            // Separate factors per axis, e.g. sx 2 and sy 1 doubles the width and leaves top and
            // bottom unchanged.
            val dx: Float = ((rect.width() * sx) - rect.width()) / 2f
            val dy: Float = ((rect.height() * sy) - rect.height()) / 2f
            rect.left -= dx
            rect.top -= dy
            rect.right += dx
            rect.bottom += dy
        }

        @JvmStatic
        fun scaleRect(isLt: Boolean, rect: RectF, scale: Float) {
            // With isLt the left-top corner stays fixed and right and bottom take the whole
            // growth, e.g. width 100 at scale 2 moves right by 100; otherwise the rect scales
            // about its center.
            if (isLt) {
                rect.right += (rect.width() * scale - rect.width())
                rect.bottom += (rect.height() * scale - rect.height())

            } else {
                scaleRect(rect, scale)
            }
        }

        @JvmStatic
        fun addRect(srcRectF: RectF, addRect: Rect) {
            var left = srcRectF.left
            var top = srcRectF.top
            var right = srcRectF.right
            var bottom = srcRectF.bottom
            // Only addRect's size is read. When src is not at least 20 wider than it, src grows
            // evenly to addRect's width plus 20: src 50 and add 40 gives 30 <= 40, 5 per side,
            // width 60. Height follows the same rule.
            if ((srcRectF.width() - 20) <= addRect.width()) {
                left -= (addRect.width() - srcRectF.width() + 20) / 2f
                right += (addRect.width() - srcRectF.width() + 20) / 2f
            }

            if ((srcRectF.height() - 20) <= addRect.height()) {
                top -= (addRect.height() - srcRectF.height() + 20) / 2f
                bottom += (addRect.height() - srcRectF.height() + 20) / 2f
            }

            srcRectF.set(left, top, right, bottom)
        }

        @JvmStatic
        fun addRectF(srcRectF: RectF, addRectF: RectF) {
            var left = srcRectF.left
            var top = srcRectF.top
            var right = srcRectF.right
            var bottom = srcRectF.bottom
            // Same rule as addRect with a RectF size; the position of addRectF is never read.
            if ((srcRectF.width() - 20) <= addRectF.width()) {
                left -= (addRectF.width() - srcRectF.width() + 20) / 2f
                right += (addRectF.width() - srcRectF.width() + 20) / 2f
            }

            if ((srcRectF.height() - 20) <= addRectF.height()) {
                top -= (addRectF.height() - srcRectF.height() + 20) / 2f
                bottom += (addRectF.height() - srcRectF.height() + 20) / 2f
            }

            srcRectF.set(left, top, right, bottom)
        }

        /**
         * 两点之间的距离
         */
        @JvmStatic
        private fun lineSpace(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            // Euclidean distance, used by pointToLine for the three sides of the triangle.
            val disX = x1 - x2
            val disY = y1 - y2

            return Math.sqrt((disY * disY + disX * disX).toDouble()).toFloat()
        }

        /**
         * 保存图片到文件
         */
        @JvmStatic
        fun saveBitmap(bitmap: Bitmap, path: String) {
            // use closes the stream even if compress throws; an IOException from opening or
            // flushing is printed and swallowed, so the caller gets no failure signal.
            try {
                val file = File(path)
                val out = FileOutputStream(file)
                out.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


        fun decodeFile(context: Context, path: String): Bitmap {
            // Two-pass decode: with inJustDecodeBounds the first call fills only outWidth and
            // outHeight, BitmapUtil picks inSampleSize against the screen size in pixels, and the
            // flag is reset so the second call decodes the pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, DimenUtil.getWidthInPx(context).toInt(), DimenUtil.getHeightInPx(context).toInt())
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }


        /**
         * 根据旋转角度获取旋转目标Rect的坐标
         *
         * @param rect
         * @param centerX 旋转中心的x
         * @param centerY 旋转中心的y
         * @param roatetAngle
         */
        @JvmStatic
        fun rotateRect(rect: RectF, centerX: Float, centerY: Float, roatetAngle: Float) {
            // 根据旋转中心获取旋转后的角度
            var offsetCenterX = rect.centerX() - centerX
            var offsetCenterY = rect.centerY() - centerY
            // Only the center is rotated about (centerX, centerY) via x' = dx·cos − dy·sin + cx
            // and y' = dx·sin + dy·cos + cy; the rect is then moved there, keeping its size and
            // axis alignment. A center at (10, 0) turned 90° about the origin lands at (0, 10).
            var sin: Float = sin(Math.toRadians(roatetAngle.toDouble())).toFloat()
            var cos: Float = cos(Math.toRadians(roatetAngle.toDouble())).toFloat()
            var postCenterX: Float = (offsetCenterX * cos + centerX - offsetCenterY * sin)
            var postCenterY: Float = (offsetCenterX * sin + (offsetCenterY * cos + centerY))
            rect.offset(postCenterX - rect.centerX(), postCenterY - rect.centerY())
        }

        @JvmStatic
        fun rotatePoint(p: PointF, centerX: Float, centerY: Float, angle: Float) {
            val sinA = sin(Math.toRadians(angle.toDouble())).toFloat()
            val cosA = cos(Math.toRadians(angle.toDouble())).toFloat()
            // Same rotation applied to one point and written back into p; (1, 0) turned 90° about
            // (0, 0) gives about (0, 1), with float rounding leaving a tiny x.
            val newX = (p.x - centerX) * cosA + centerX - (p.y - centerY) * sinA
            val newY = (p.x - centerX) * sinA + ((p.y - centerY) * cosA + centerY)

            p.set(newX, newY)
        }

        /**
         * 点到点距离
         */
        @JvmStatic
        fun pointToPoint(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            var x = x1 - x2
            var y = y1 - y2
            return sqrt(y * y + x * x)
        }

        fun pointToPoint(x1: Float, y1: Float, x2: Int, y2: Int) = pointToPoint(x1, y1, x2.toFloat(), y2.toFloat())

        /**
         * 点到线的距离
         *
         * @param x0 点的x
         * @param y0 点的y
         * @param x1 线段的一点的x
         * @param y1 线段的一点的y
         * @param x2 线段的另一点的x
         * @param y2 线段的另一点的y
         */
        @JvmStatic
        fun pointToLine(
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float
        ): Float {
            // a is the segment length; b and c are the point's distances to the first and second
            // endpoints.
            val a = lineSpace(x1, y1, x2, y2)
            val b = lineSpace(x1, y1, x0, y0)
            val c = lineSpace(x2, y2, x0, y0)

            //位于线段两端的情况
            if (c <= 0.000001 || b <= 0.000001) {
                return 0f
            }
            if (a <= 0.000001) {
                return b
            }
            // If the angle at the first endpoint is right or obtuse (c² ≥ a² + b²), the foot of
            // the perpendicular falls outside the segment and that endpoint is nearest; the next
            // check mirrors this for the second endpoint.
            if (c * c >= a * a + b * b) {
                return b
            }
            if (b * b >= a * a + c * c) {
                return c
            }
            // Otherwise Heron's formula gives the area, s is twice that area and s / a is the
            // height over the segment: segment (0,0)-(4,0) and point (2,3) give a 4, b = c ≈
            // 3.606, p ≈ 5.606, area ≈ 6, result 3.
            val p = (a + b + c) / 2f
            val s =
                2f * sqrt((p * (p - a) * (p - b) * (p - c)).toDouble())
                    .toFloat()
            return s / (a)
        }

        /**
         * @param x1 点1的x
         * @param y1 点1的y
         * @param x2 点2的x
         * @param y2 点2的y
         * @return 两点的中点
         */
        @JvmStatic
        fun ppCenterPoint(x1: Float, y1: Float, x2: Float, y2: Float): PointF {
            return PointF((x1 + x2) / 2f, (y1 + y2) / 2f)
        }

        /**
         * 创建自定义大小的透明的画布
         */
        fun createCanvasBitmap(context: Context, width: Int, height: Int): Bitmap {
            // The new ARGB_8888 bitmap is covered by R.mipmap.e_img_blank_black, tiled from the
            // top-left by a REPEAT shader, with tiles cut off at the right and bottom edges.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            val transparentBmp =
                BitmapFactory.decodeResource(context.resources, R.mipmap.e_img_blank_black)
            paint.shader =
                BitmapShader(
                    transparentBmp,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT
                )
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            return bitmap
        }

        @JvmStatic
        fun createMirrorBitmap(bitmap: Bitmap): Bitmap {
            // A -1 x scale flips horizontally; createBitmap shifts the result back into positive
            // coordinates and filter=true smooths sampling. The source is not changed.
            val mirrorMatrix =
                Matrix().apply { setScale(-1.0f, 1.0f) } //水平镜像


            return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                mirrorMatrix, true
            )
        }

        /**
         * 创建一个跟原图片一样大小的透明画布
         */
        @JvmStatic
        fun createTransparentBitmap(bitmap: Bitmap): Bitmap {
            // Only the size is taken from bitmap; no pixels are copied and the new bitmap starts
            // fully transparent.
            return Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        }

        /**
         * 裁剪图片中透明的部分
         */
        @JvmStatic
        fun cropTransparentFrame(bitmap: Bitmap): Bitmap {
            // Each counter holds the number of fully transparent rows or columns from its edge,
            // and every scan stops at the first line with a pixel other than Color.TRANSPARENT. A
            // 100×80 image with content in x 10..89 and y 5..74 gives left 10, right 10, top 5,
            // bottom 5 and an 80×70 crop at (10, 5).
            var top = 0
            var left: Int = 0
            var right: Int = 0
            var bottom: Int = 0
            //找到图片最上边的一个像素点即像素值不为0的点
            for (y in 0 until bitmap.height) {
                var findNoTransparentPixel = false
                for (x in 0 until bitmap.width) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        findNoTransparentPixel = true
                        break
                    }
                }
                if (findNoTransparentPixel) {
                    break
                }
                top++
            }

            //找到图片最左边的一个像素点即像素值不为0的点
            for (x in 0 until bitmap.width) {
                var findNoTransparentPixel = false
                for (y in 0 until bitmap.height) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        findNoTransparentPixel = true
                        break
                    }
                }
                if (findNoTransparentPixel) {
                    break
                }
                left++
            }


            //找到图片最右边的一个像素点即像素值不为0的点
            for (x in bitmap.width - 1 downTo 0) {
                var findNoTransparentPixel = false
                for (y in 0 until bitmap.height) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        findNoTransparentPixel = true
                        break
                    }
                }
                if (findNoTransparentPixel) {
                    break
                }
                right++
            }

            //找到图片最下边的一个像素点即像素值不为0的点
            for (y in bitmap.height - 1 downTo 0) {
                var findNoTransparentPixel = false
                for (x in 0 until bitmap.width) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        findNoTransparentPixel = true
                        break
                    }
                }
                if (findNoTransparentPixel) {
                    break
                }
                bottom++
            }

            // A fully transparent bitmap drives top and left to the full size, so the original is
            // returned rather than a zero-sized crop.
            if (left >= bitmap.width || top >= bitmap.height) {
                return bitmap
            }
            // 裁剪
            return Bitmap.createBitmap(
                bitmap,
                left,
                top,
                bitmap.width - left - right,
                bitmap.height - bottom - top
            )
        }

        /**
         * 创建图片大小的填充好了背景色的画布
         */
        @JvmStatic
        fun fillBitmap(color: Int, width: Int, height: Int): Bitmap {
            // 创建一个指定大小的空白Bitmap
            val canvasBitmap = Bitmap.createBitmap(
                if (width <= 0) 1000 else width,
                if (height <= 0) 1000 else height, Bitmap.Config.ARGB_8888
            )
            // 使用新创建的Bitmap创建画布
            val canvas = Canvas(canvasBitmap)
            // 将画布背景颜色设置为透明，以便显示第二张图
            canvas.drawColor(Color.TRANSPARENT)
            // A width or height of zero or less falls back to 1000 above; drawColor blends
            // source-over onto the transparent pixels, so the result is the color itself, alpha
            // included.
            canvas.drawColor(color)
            return canvasBitmap
        }

        /**
         * 创建图片大小的填充好了背景色的画布
         */
        @JvmStatic
        fun fillBitmap(element: Bitmap, width: Int, height: Int): Bitmap {
            // If either size is not positive, the same element is returned, not a copy; otherwise
            // it is tiled from the top-left, e.g. 30×30 over 100×50 gives three full columns and a
            // 10-pixel strip.
            if (width > 0 && height > 0) {
                // 创建一个指定大小的空白Bitmap
                val canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // 使用新创建的Bitmap创建画布
                val canvas = Canvas(canvasBitmap)
                // 将画布背景颜色设置为透明，以便显示第二张图
                canvas.drawColor(Color.TRANSPARENT)

                val paint = Paint().apply {
                    shader = BitmapShader(element, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                }
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
                return canvasBitmap
            }

            return element
        }

        /**
         * 保存每一步图片
         */
        @JvmStatic
        fun saveStepItemBitmap(
            data: LayerData,
            bitmap: Bitmap,
            path: String,
            type: Int
        ) {
            // Skips both the write and the flag changes when the isUseful extension reports false.
            if (!bitmap.isUseful()) {
                return
            }

            // bitmap and data are read when ThreadPoolUtil runs this block, so the bitmap must
            // still be usable at that point.
            ThreadPoolUtil.execute {
                try {
                    // type picks the flag: 0 sourceSaved, 1 bitmapSaved, 2 maskSaved; other values
                    // still write the file but change no flag. Clearing the flag first keeps it
                    // false while the file is rewritten.
                    when (type) {
                        0 -> {
                            data.sourceSaved = false
                        }
                        1 -> {
                            data.bitmapSaved = false
                        }

                        2 -> {
                            data.maskSaved = false
                        }
                    }

                    val bos =
                        BufferedOutputStream(FileOutputStream(path))

                    bos.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)

                        bos.flush()
                    }

                    // The flag turns true only after compress and flush finish; on any Throwable
                    // it stays false and the message is logged.
                    when (type) {
                        0 -> {
                            data.sourceSaved = true
                        }
                        1 -> {
                            data.bitmapSaved = true
                        }

                        2 -> {
                            data.maskSaved = true
                        }
                    }
                } catch (e: Throwable) {
                    Log.e("保存步骤", e.message.toString())
                    e.printStackTrace()
                }
            }
        }


        @JvmStatic
        fun saveBitmapToFile(bitmap: Bitmap, path: String, f: Bitmap.CompressFormat) {
            try {
                // Writes at quality 100 in the given format; any Exception is swallowed without
                // logging, so the caller cannot tell that the write failed.
                val bos = BufferedOutputStream(FileOutputStream(path))
                bos.use {
                    bitmap.compress(f, 100, bos)
                    bos.flush()
                }
            } catch (e: Exception) {
            }
        }
    }
}
