/*
 * Builds the bitmaps a template-based editor composes from template resources: a background, a
 * decorative frame, a mask and a puzzle cell. Each public entry point takes a resource directory
 * path and a bean describing the layout. Every image is resolved through loadBitmap, which looks
 * on disk first and then in the app assets under the same relative path. createBackground and
 * createPuzzle share one pipeline: pick a base image, optionally run it through a GLImage with a
 * GLLookupFilter00 fed by a second resource image, then pass the result to BlurUtil.rsBlur.
 * createFrame assembles corner images and tiled edge textures on a transparent canvas, and no
 * state is kept between calls; an empty path or null bean makes any of the four entry points
 * return null.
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
import android.graphics.RectF
import android.graphics.Shader

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.template.ImagePuzzleBean
import com.sysalor.editor.bean.template.PhotoPuzzleBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.editor.model.MaskData
import com.sysalor.editor.view.editor.model.PuzzleData
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLLookupFilter00

import kotlin.jvm.JvmStatic

class FrameUtil {

    companion object {

        // 先查找本地文件, 不存在时从 assets 读取
        private fun loadBitmap(context: Context, path: String, fileName: String): Bitmap? {
            // Joins path and fileName with a slash, e.g. "tpl/a" and "bg.png" give "tpl/a/bg.png".
            // That string is first checked as a file on disk and, only if no such file exists,
            // opened as an asset. Returns null when neither source yields a bitmap.
            val resPath = "$path/$fileName"
            try {
                if (FileUtil.isFileExist(resPath)) {
                    return BitmapUtil.decodeFile(context, resPath)
                }
                // The asset lookup has its own catch, so a missing asset is logged and falls
                // through to the final null. The outer Throwable catch also covers errors from the
                // disk decode, including Errors such as running out of memory.
                try {
                    val openFileInputStream = context
                            .assets
                            .open(resPath)
                    // use closes the asset stream even if decoding throws;
                    // BitmapFactory.decodeStream returns null for data it cannot decode, and that
                    // null is passed straight on.
                    return openFileInputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
            return null
        }

        /**
         * Returns a bitmap for the canvas background, or null when path is empty or templateBean
         * is null. The source is chosen in priority order. A parsable, non-transparent
         * backgroundColor fills a fresh canvas of the template size, which is returned as is.
         * Otherwise the template's own background image is used if it loads. Failing that,
         * sourceBg is drawn scaled and centred. Only the two image cases then go through the
         * optional lookup filter and the blur.
         */
        @JvmStatic
        fun createBackground(context: Context, path: String?, templateBean: TemplateBean?, sourceBg: Bitmap): Bitmap? {
            if (!path.isNullOrEmpty() && templateBean != null) {
                // Template width and height set the canvas size in pixels and, in the fallback
                // case, the target size that sourceBg is fitted to.
                val width = templateBean.width.toFloat()
                val height = templateBean.height.toFloat()
                // This canvas bitmap is the default result; it is replaced only when a background
                // image loads or when the filter and blur steps produce new bitmaps.
                val sourceCanvasBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(sourceCanvasBitmap)
                canvas.drawColor(Color.TRANSPARENT)

                val backgroundColor: String? = templateBean.backgroundColor
                // An empty string, or a string Color.parseColor rejects, becomes TRANSPARENT and
                // sends control into the image branch. A string that parses to fully transparent
                // black (value 0) does the same.
                val parseColor: Int = if (backgroundColor.isNullOrEmpty()) {
                    Color.TRANSPARENT
                } else {
                    try {
                        Color.parseColor(backgroundColor)
                    } catch (e: Throwable) {
                        Color.TRANSPARENT
                    }
                }
                var resultCanvasBitmap: Bitmap? = sourceCanvasBitmap
                // The colour branch ends here: a solid fill gets no filter and no blur.
                if (parseColor != Color.TRANSPARENT) {
                    canvas.drawColor(parseColor)
                } else {
                    var backgroundBitmap: Bitmap?
                    val backgroundImagePath: String? = templateBean.backgroundImagePath
                    backgroundBitmap = if (!backgroundImagePath.isNullOrEmpty()) {
                        try {
                            loadBitmap(context, path, backgroundImagePath)
                        } catch (e: Throwable) {
                            null
                        }
                    } else {
                        null
                    }
                    // A loaded background image replaces the canvas bitmap outright, so sourceBg
                    // is not drawn. The image also keeps its own size rather than the template's.
                    if (backgroundBitmap.isUseful()) {
                        resultCanvasBitmap = backgroundBitmap!!
                    } else {
                        val sourceWidth = sourceBg.width.toFloat()
                        val sourceHeight = sourceBg.height.toFloat()
                        val matrix = Matrix()
                        // 裁剪居中的源区域
                        // 计算缩放裁剪后的图片
                        var toWidth: Float
                        var toHeight: Float
                        // For a landscape template the fill is sized from the template width.
                        // Example: a 1000×500 template with a 300×600 source takes the first case:
                        // toHeight = 600/300×1000 = 2000 and toWidth = 1000. So dx = 0, dy =
                        // (500−2000)/2 = −750, and the scale is 1000/300 on both axes, which fills
                        // the width and crops top and bottom equally.
                        if (width > height) {
                            // 横版铺底
                            if (sourceWidth < sourceHeight) {
                                toHeight = sourceBg.height * 1.0f / sourceBg.width * width
                                toWidth = width
                            } else {
                                toWidth = sourceBg.width * 1.0f / sourceBg.height * width
                                toHeight = width
                            }
                        } else {
                            // 竖版铺底
                            if (sourceHeight < sourceWidth) {
                                // For portrait or square templates the fill is sized from the
                                // template height. Example: a 600×300 source on a 500×1000
                                // template becomes 2000×1000, giving dx = (500−2000)/2 = −750 and
                                // dy = 0.
                                toWidth = sourceBg.width * 1.0f / sourceBg.height * height
                                toHeight = height
                            } else {
                                toHeight = sourceBg.height * 1.0f / sourceBg.width * height
                                toWidth = height
                            }
                        }

                        // dx and dy centre the scaled image. They are negative when the scaled
                        // size exceeds the template, so the canvas bounds cut the overflow evenly
                        // on both sides.
                        val dx = (width - toWidth) / 2
                        val dy = (height - toHeight) / 2
                        // Translating first and then scaling about the translated point (dx, dy)
                        // keeps the image's top-left corner at (dx, dy) while stretching it to
                        // toWidth × toHeight.
                        matrix.postTranslate(dx, dy)
                        matrix.postScale(toWidth / sourceBg.width, toHeight / sourceBg.height, dx, dy)
                        canvas.drawBitmap(sourceBg, matrix, null)
                    }

                    // From here both image cases share the filter and blur steps, starting from
                    // either the loaded background image or the drawn canvas.
                    var resultBitmap = resultCanvasBitmap

                    // 背景滤镜
                    val bgFilterMaterialPath = templateBean.bgFilterMaterialId
                    // bgFilterMaterialId is treated as a file name under path. When that image
                    // loads, the current result is rendered through GLImage with a
                    // GLLookupFilter00 given the loaded image, and the saved output replaces the
                    // result. If it does not load, the result passes on unchanged.
                    if (!bgFilterMaterialPath.isNullOrEmpty()) {
                        backgroundBitmap = try {
                            loadBitmap(context, path, bgFilterMaterialPath)
                        } catch (e: Throwable) {
                            null
                        }
                        if (backgroundBitmap.isUseful()) {
                            val glImage = GLImage(context)
                            glImage.setImage(resultBitmap)
                            val filter = GLLookupFilter00()
                            filter.setBitmap(backgroundBitmap)
                            glImage.setFilter(filter)
                            resultBitmap = glImage.save()
                        }
                    }

                    // 背景模糊
                    val bgBlurFilter = templateBean.bgBlurFilter
                    // An empty bgBlurFilter gives 0F, and BlurUtil.rsBlur is still called with
                    // that value. A non-numeric string throws from toFloat, and nothing in this
                    // method catches it.
                    val blurFilter = if (bgBlurFilter.isNullOrEmpty()) {
                        0F
                    } else {
                        templateBean.bgBlurFilter.toFloat()
                    }
                    resultBitmap = BlurUtil.rsBlur(context, resultBitmap!!, blurFilter)
                    resultCanvasBitmap = resultBitmap
                }
                // In the colour case this is the filled canvas; in the image cases it is the
                // blurred output.
                return resultCanvasBitmap
            }
            return null
        }

        /**
         * Draws a frame of width × height from the patches in frameInfoBean: up to four corner
         * images placed at the canvas corners, plus four edge textures tiled along the sides
         * between them. Returns null when path is empty, frameInfoBean is null or there are no
         * patches. It also returns null when any step throws, because the whole body sits inside
         * one Throwable catch.
         */
        @JvmStatic
        fun createFrame(context: Context, width: Int, height: Int, path: String?, frameInfoBean: FrameInfoBean?): Bitmap? {
            try {
                if (!path.isNullOrEmpty() && frameInfoBean != null) {
                    // The result starts fully transparent, so any area no patch covers stays
                    // see-through.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(Color.TRANSPARENT)

                    val scaleValue: Float
                    // Every patch is scaled by one factor taken from the shorter canvas side,
                    // which keeps patch proportions. Example: a 1080×1920 canvas with
                    // frameInfoBean.width 720 gives 1080/720 = 1.5, so a 100×100 corner becomes
                    // 150×150. A square canvas uses the height branch.
                    scaleValue = if (width < height) {
                        width.toFloat() / frameInfoBean.width
                    } else {
                        height.toFloat() / frameInfoBean.height
                    }

                    // 按等比缩放边框的图片
                    // 可能存在部分边框只加入四边但四个角不加入有图的情况
                    val framePatchBeans = frameInfoBean.framePatches
                    // An empty patch list means there is nothing to draw, so null is returned
                    // rather than a blank bitmap.
                    if (framePatchBeans.isEmpty()) {
                        return null
                    }

                    // 先确保四角的图片绘制不被覆盖

                    // 左上角
                    var leftTopEdgeBitmap: Bitmap? = null
                    // 左下角
                    var leftBottomEdgeBitmap: Bitmap? = null
                    // 左边
                    var leftEdgeBitmap: Bitmap? = null

                    // 右上角
                    var rightTopEdgeBitmap: Bitmap? = null
                    // 右下角
                    var rightBottomEdgeBitmap: Bitmap? = null
                    // 右边
                    var rightEdgeBitmap: Bitmap? = null

                    // 上边
                    var topEdgeBitmap: Bitmap? = null
                    // 下边
                    var bottomEdgeBitmap: Bitmap? = null

                    // Each patch fills the slot named by its position. A null position is skipped
                    // and an unknown one is ignored. When two patches share a position, the later
                    // one replaces the earlier. A texture that fails to load leaves its slot null,
                    // and the drawing code treats a null slot as an absent piece.
                    for (frameBean in framePatchBeans) {
                        val position = frameBean.position ?: continue
                        when (position) {
                            // 左上角
                            "leftTop" -> {
                                leftTopEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (leftTopEdgeBitmap != null) {
                                    // The same factor is passed for both axes, and every layout
                                    // size below is read from these scaled bitmaps.
                                    leftTopEdgeBitmap = BitmapUtil.scaleBitmap(leftTopEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 左下角
                            "leftBottom" -> {
                                leftBottomEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (leftBottomEdgeBitmap != null) {
                                    leftBottomEdgeBitmap = BitmapUtil.scaleBitmap(leftBottomEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 左边
                            "left" -> {
                                leftEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (leftEdgeBitmap != null) {
                                    leftEdgeBitmap = BitmapUtil.scaleBitmap(leftEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 右上角
                            "rightTop" -> {
                                rightTopEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (rightTopEdgeBitmap != null) {
                                    rightTopEdgeBitmap = BitmapUtil.scaleBitmap(rightTopEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 右下角
                            "rightBottom" -> {
                                rightBottomEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (rightBottomEdgeBitmap != null) {
                                    rightBottomEdgeBitmap = BitmapUtil.scaleBitmap(rightBottomEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 右边
                            "right" -> {
                                rightEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (rightEdgeBitmap != null) {
                                    rightEdgeBitmap = BitmapUtil.scaleBitmap(rightEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 上边
                            "top" -> {
                                topEdgeBitmap = loadBitmap(context, path, frameBean.getTextureImage())
                                if (topEdgeBitmap != null) {
                                    topEdgeBitmap = BitmapUtil.scaleBitmap(topEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            // 下边
                            "bottom" -> {
                                bottomEdgeBitmap = loadBitmap(context, path, frameBean.textureImage)
                                if (bottomEdgeBitmap != null) {
                                    bottomEdgeBitmap = BitmapUtil.scaleBitmap(bottomEdgeBitmap, scaleValue, scaleValue)
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    // 绘制四角图片，根据四角的存在不存在判断是绘制边还是绘制图案块
                    // 左上角
                    if (leftTopEdgeBitmap != null) {
                        // Corners are drawn flush with the canvas corners. Each edge strip below
                        // is sized from the scaled corner dimensions, so it fills only the span
                        // between corners and does not draw over them.
                        canvas.drawBitmap(leftTopEdgeBitmap, 0f, 0f, null)
                    }
                    // 左下角
                    if (leftBottomEdgeBitmap != null) {
                        canvas.drawBitmap(leftBottomEdgeBitmap, 0f, (height - leftBottomEdgeBitmap.height).toFloat(), null)
                    }
                    // 左边
                    if (leftEdgeBitmap != null) {
                        // 创建纹理
                        val leftPaint = Paint()
                        // The edge texture repeats in both directions. A BitmapShader tiles from
                        // the origin of the canvas it is drawn on. Filling an intermediate strip
                        // bitmap from (0,0), instead of drawing the shader straight onto the frame
                        // canvas, therefore starts the tiling at the strip's own top-left.
                        val leftShader = BitmapShader(leftEdgeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        leftPaint.shader = leftShader
                        if (leftTopEdgeBitmap != null) {
                            // 左上角不为空，左下角不为空
                            if (leftBottomEdgeBitmap != null) {
                                // Between both left corners, the strip height is the canvas height
                                // minus both corner heights. Example: a height of 1920 with
                                // 150-pixel corners gives a 1620-pixel strip placed from y = 150
                                // to 1770. If the corners together are as tall as the canvas or
                                // taller, the size is zero or negative, createBitmap throws, and
                                // the outer catch returns null.
                                val leftEdgeClipBitmap = Bitmap.createBitmap(leftEdgeBitmap.width, height - leftTopEdgeBitmap.height - leftBottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val leftEdgeClipBitmapCanvas = Canvas(leftEdgeClipBitmap)
                                leftEdgeClipBitmapCanvas.drawRect(0F, 0F, leftEdgeClipBitmap.width.toFloat(), leftEdgeClipBitmap.height.toFloat(), leftPaint)
                                // The destination RectF matches the strip's size, so passing a
                                // null source rectangle draws the strip without scaling.
                                canvas.drawBitmap(leftEdgeClipBitmap, null, RectF(0F, leftTopEdgeBitmap.height.toFloat(), leftEdgeBitmap.width.toFloat(), height - leftBottomEdgeBitmap.height.toFloat()), null)
                            } else {
                                // 左上角不为空，左下角为空
                                val leftEdgeClipBitmap = Bitmap.createBitmap(leftEdgeBitmap.width, height - leftTopEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val leftEdgeClipBitmapCanvas = Canvas(leftEdgeClipBitmap)
                                leftEdgeClipBitmapCanvas.drawRect(0F, 0F, leftEdgeClipBitmap.width.toFloat(), leftEdgeClipBitmap.height.toFloat(), leftPaint)
                                canvas.drawBitmap(leftEdgeClipBitmap, null, RectF(0F, leftTopEdgeBitmap.height.toFloat(), leftEdgeBitmap.width.toFloat(), height.toFloat()), null)
                            }
                        } else {
                            // 左上角为空，左下角不为空
                            if (leftBottomEdgeBitmap != null) {
                                // With only a bottom-left corner, the strip runs from the top of
                                // the canvas down to where that corner begins.
                                val leftEdgeClipBitmap = Bitmap.createBitmap(leftEdgeBitmap.width, height - leftBottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val leftEdgeClipBitmapCanvas = Canvas(leftEdgeClipBitmap)
                                leftEdgeClipBitmapCanvas.drawRect(0F, 0F, leftEdgeClipBitmap.width.toFloat(), leftEdgeClipBitmap.height.toFloat(), leftPaint)
                                canvas.drawBitmap(leftEdgeClipBitmap, null, RectF(0F, 0F, leftEdgeBitmap.width.toFloat(), height - leftBottomEdgeBitmap.height.toFloat()), null)
                            } else {
                                // 左上角为空，左下角为空
                                val leftEdgeClipBitmap = Bitmap.createBitmap(leftEdgeBitmap.width, height, Bitmap.Config.ARGB_8888)
                                // With no left corners, the strip covers the full canvas height.
                                val leftEdgeClipBitmapCanvas = Canvas(leftEdgeClipBitmap)
                                leftEdgeClipBitmapCanvas.drawRect(0F, 0F, leftEdgeClipBitmap.width.toFloat(), leftEdgeClipBitmap.height.toFloat(), leftPaint)
                                canvas.drawBitmap(leftEdgeClipBitmap, null, RectF(0F, 0F, leftEdgeBitmap.width.toFloat(), height.toFloat()), null)
                            }
                        }
                    }
                    // 右上角
                    if (rightTopEdgeBitmap != null) {
                        // Right corners are offset by their own width; e.g. a 150-pixel-wide
                        // corner on a 1080-wide canvas starts at x = 930.
                        canvas.drawBitmap(rightTopEdgeBitmap, (width - rightTopEdgeBitmap.width).toFloat(), 0F, null)
                    }
                    // 右下角
                    if (rightBottomEdgeBitmap != null) {
                        canvas.drawBitmap(rightBottomEdgeBitmap, (width - rightBottomEdgeBitmap.width).toFloat(), (height - rightBottomEdgeBitmap.height).toFloat(), null)
                    }
                    // 右边
                    if (rightEdgeBitmap != null) {
                        val rightPaint = Paint()
                        // The right edge follows the same four cases as the left. Its strips are
                        // placed at x = width − strip width so they sit on the right border, and
                        // tiling starts at each strip's left side rather than at the border.
                        val rightShader = BitmapShader(rightEdgeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        rightPaint.shader = rightShader
                        if (rightTopEdgeBitmap != null) {
                            // 右上角不为空，右下角不为空
                            if (rightBottomEdgeBitmap != null) {
                                val rightEdgeClipBitmap = Bitmap.createBitmap(rightEdgeBitmap.width, height - rightTopEdgeBitmap.height - rightBottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val rightEdgeClipBitmapCanvas = Canvas(rightEdgeClipBitmap)
                                rightEdgeClipBitmapCanvas.drawRect(0F, 0F, rightEdgeClipBitmap.width.toFloat(), rightEdgeClipBitmap.height.toFloat(), rightPaint)
                                canvas.drawBitmap(rightEdgeClipBitmap, null, RectF((width - rightEdgeBitmap.width).toFloat(), rightTopEdgeBitmap.height.toFloat(), width.toFloat(), height - rightBottomEdgeBitmap.height.toFloat()), null)
                            } else {
                                // 需要绘制图案
                                // 右上角不为空，右下角为空
                                val rightEdgeClipBitmap = Bitmap.createBitmap(rightEdgeBitmap.width, height - rightTopEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val rightEdgeClipBitmapCanvas = Canvas(rightEdgeClipBitmap)
                                rightEdgeClipBitmapCanvas.drawRect(0F, 0F, rightEdgeClipBitmap.width.toFloat(), rightEdgeClipBitmap.height.toFloat(), rightPaint)
                                canvas.drawBitmap(rightEdgeClipBitmap, null, RectF((width - rightEdgeBitmap.width).toFloat(), rightTopEdgeBitmap.height.toFloat(), width.toFloat(), height.toFloat()), null)
                            }
                        } else {
                            // 需要绘制图案
                            // 右上角为空，右下角不为空
                            if (rightBottomEdgeBitmap != null) {
                                val rightEdgeClipBitmap = Bitmap.createBitmap(rightEdgeBitmap.width, height - rightBottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val rightEdgeClipBitmapCanvas = Canvas(rightEdgeClipBitmap)
                                rightEdgeClipBitmapCanvas.drawRect(0F, 0F, rightEdgeClipBitmap.width.toFloat(), rightEdgeClipBitmap.height.toFloat(), rightPaint)
                                canvas.drawBitmap(rightEdgeClipBitmap, null, RectF((width - rightEdgeBitmap.width).toFloat(), 0F, width.toFloat(), height - rightBottomEdgeBitmap.height.toFloat()), null)
                            } else {
                                // 右上角为空，右下角为空
                                val rightEdgeClipBitmap = Bitmap.createBitmap(rightEdgeBitmap.width, height, Bitmap.Config.ARGB_8888)
                                val rightEdgeClipBitmapCanvas = Canvas(rightEdgeClipBitmap)
                                rightEdgeClipBitmapCanvas.drawRect(0F, 0F, rightEdgeClipBitmap.width.toFloat(), rightEdgeClipBitmap.height.toFloat(), rightPaint)
                                canvas.drawBitmap(rightEdgeClipBitmap, null, RectF((width - rightEdgeBitmap.width).toFloat(), 0F, width.toFloat(), height.toFloat()), null)
                            }
                        }
                    }
                    // 上边
                    if (topEdgeBitmap != null) {
                        // The top edge is bounded horizontally by the widths of the top corners,
                        // not by the side edges. Where a corner is missing, the top strip runs to
                        // the canvas side, and because it is drawn after the side edges it covers
                        // their upper ends.
                        val topPaint = Paint()
                        val topShader = BitmapShader(topEdgeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        topPaint.shader = topShader
                        // 左上角不为空，右上角不为空
                        if (leftTopEdgeBitmap != null && rightTopEdgeBitmap != null) {
                            // 需要绘制图案
                            val topEdgeClipBitmap = Bitmap.createBitmap(width - leftTopEdgeBitmap.width - rightTopEdgeBitmap.width, topEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                            val topEdgeClipBitmapCanvas = Canvas(topEdgeClipBitmap)
                            topEdgeClipBitmapCanvas.drawRect(0F, 0F, topEdgeClipBitmap.width.toFloat(), topEdgeClipBitmap.height.toFloat(), topPaint)
                            // Example: a canvas 1080 wide with 150-pixel-wide top corners gives a
                            // 780-pixel strip drawn from x = 150 to 930.
                            canvas.drawBitmap(topEdgeClipBitmap, null, RectF(leftTopEdgeBitmap.width.toFloat(), 0F, (width - rightTopEdgeBitmap.width).toFloat(), topEdgeBitmap.height.toFloat()), null)
                        } else {
                            // 左上角为空，右上角不为空
                            if (leftTopEdgeBitmap == null && rightTopEdgeBitmap != null) {
                                // 需要绘制图案
                                val topEdgeClipBitmap = Bitmap.createBitmap(width - rightTopEdgeBitmap.width, topEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val topEdgeClipBitmapCanvas = Canvas(topEdgeClipBitmap)
                                topEdgeClipBitmapCanvas.drawRect(0F, 0F, topEdgeClipBitmap.width.toFloat(), topEdgeClipBitmap.height.toFloat(), topPaint)
                                canvas.drawBitmap(topEdgeClipBitmap, null, RectF(0F, 0F, (width - rightTopEdgeBitmap.width).toFloat(), topEdgeBitmap.height.toFloat()), null)
                            } else {
                                // 左上角不为空，右上角为空
                                if (leftTopEdgeBitmap != null && rightTopEdgeBitmap == null) {
                                    val topEdgeClipBitmap = Bitmap.createBitmap(width - leftTopEdgeBitmap.width, topEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                    val topEdgeClipBitmapCanvas = Canvas(topEdgeClipBitmap)
                                    topEdgeClipBitmapCanvas.drawRect(0F, 0F, topEdgeClipBitmap.width.toFloat(), topEdgeClipBitmap.height.toFloat(), topPaint)
                                    canvas.drawBitmap(topEdgeClipBitmap, null, RectF(leftTopEdgeBitmap.width.toFloat(), 0F, width.toFloat(), topEdgeBitmap.height.toFloat()), null)
                                } else {
                                    // 左上角为空，右上角为空
                                    val topEdgeClipBitmap = Bitmap.createBitmap(width, topEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                    // The nested conditions cover every combination, so this last
                                    // branch runs only when both top corners are null, and the
                                    // strip spans the full width.
                                    val topEdgeClipBitmapCanvas = Canvas(topEdgeClipBitmap)
                                    topEdgeClipBitmapCanvas.drawRect(0F, 0F, topEdgeClipBitmap.width.toFloat(), topEdgeClipBitmap.height.toFloat(), topPaint)
                                    canvas.drawBitmap(topEdgeClipBitmap, null, RectF(0F, 0F, width.toFloat(), topEdgeBitmap.height.toFloat()), null)
                                }
                            }
                        }
                    }

                    // 下边
                    if (bottomEdgeBitmap != null) {
                        // The bottom edge follows the same corner rules as the top edge, using the
                        // bottom corners' widths and placing each strip at y = height − strip
                        // height.
                        val bottomPaint = Paint()
                        val bottomShader = BitmapShader(bottomEdgeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        bottomPaint.shader = bottomShader
                        // 左下角不为空，右下角不为空
                        if (leftBottomEdgeBitmap != null && rightBottomEdgeBitmap != null) {
                            // 需要绘制图案
                            val bottomEdgeClipBitmap = Bitmap.createBitmap(width - leftBottomEdgeBitmap.width - rightBottomEdgeBitmap.width, bottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                            val bottomEdgeClipBitmapCanvas = Canvas(bottomEdgeClipBitmap)
                            bottomEdgeClipBitmapCanvas.drawRect(0F, 0F, bottomEdgeClipBitmap.width.toFloat(), bottomEdgeClipBitmap.height.toFloat(), bottomPaint)
                            canvas.drawBitmap(bottomEdgeClipBitmap, null, RectF(leftBottomEdgeBitmap.width.toFloat(), (height - bottomEdgeBitmap.height).toFloat(), (width - rightBottomEdgeBitmap.width).toFloat(), height.toFloat()), null)
                        } else {
                            // 左下角为空，右下角不为空
                            if (leftBottomEdgeBitmap == null && rightBottomEdgeBitmap != null) {
                                // 需要绘制图案
                                val bottomEdgeClipBitmap = Bitmap.createBitmap(width - rightBottomEdgeBitmap.width, bottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                val bottomEdgeClipBitmapCanvas = Canvas(bottomEdgeClipBitmap)
                                bottomEdgeClipBitmapCanvas.drawRect(0F, 0F, bottomEdgeClipBitmap.width.toFloat(), bottomEdgeClipBitmap.height.toFloat(), bottomPaint)
                                // Example: with only a 150-pixel-wide bottom-right corner on a
                                // 1080-wide canvas, the strip is 930 wide and starts at x = 0.
                                canvas.drawBitmap(bottomEdgeClipBitmap, null, RectF(0F, (height - bottomEdgeBitmap.height).toFloat(), (width - rightBottomEdgeBitmap.width).toFloat(), height.toFloat()), null)
                            } else {
                                // 左下角不为空，右下角为空
                                if (leftBottomEdgeBitmap != null && rightBottomEdgeBitmap == null) {
                                    // 需要绘制图案
                                    val bottomEdgeClipBitmap = Bitmap.createBitmap(width - leftBottomEdgeBitmap.width, bottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                    val bottomEdgeClipBitmapCanvas = Canvas(bottomEdgeClipBitmap)
                                    bottomEdgeClipBitmapCanvas.drawRect(0F, 0F, bottomEdgeClipBitmap.width.toFloat(), bottomEdgeClipBitmap.height.toFloat(), bottomPaint)
                                    canvas.drawBitmap(bottomEdgeClipBitmap, null, RectF(leftBottomEdgeBitmap.width.toFloat(), (height - bottomEdgeBitmap.height).toFloat(), width.toFloat(), height.toFloat()), null)
                                } else {
                                    // 左下角为空，右下角为空
                                    val bottomEdgeClipBitmap = Bitmap.createBitmap(width, bottomEdgeBitmap.height, Bitmap.Config.ARGB_8888)
                                    val bottomEdgeClipBitmapCanvas = Canvas(bottomEdgeClipBitmap)
                                    bottomEdgeClipBitmapCanvas.drawRect(0F, 0F, bottomEdgeClipBitmap.width.toFloat(), bottomEdgeClipBitmap.height.toFloat(), bottomPaint)
                                    canvas.drawBitmap(bottomEdgeClipBitmap, null, RectF(0F, (height - bottomEdgeBitmap.height).toFloat(), width.toFloat(), height.toFloat()), null)
                                }
                            }
                        }
                    }
                    // The bitmap is returned even when no patch loaded, in which case it stays
                    // fully transparent.
                    return bitmap
                }
                return null
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Returns the puzzle's mask image paired with the rectangle from frameRectArray. Returns
         * null when path is empty, puzzleBean is null or imagePath is empty, or when the loaded
         * bitmap fails the isUseful check. No scaling is applied here.
         */
        @JvmStatic
        fun createMask(context: Context, path: String?, puzzleBean: ImagePuzzleBean?): MaskData? {
            if (!path.isNullOrEmpty() && puzzleBean != null) {
                val frameRectBean = puzzleBean.frameRectArray
                val frameRectF = frameRectBean.frameRect

                var maskBitmap: Bitmap? = null
                val maskPath: String? = puzzleBean.imagePath
                if (!maskPath.isNullOrEmpty()) {
                    try {
                        // loadBitmap already catches its own errors; this empty catch leaves
                        // maskBitmap null for anything that still escapes.
                        maskBitmap = loadBitmap(context, path, maskPath)
                    } catch (e: Throwable) {
                    }
                }
                if (maskBitmap.isUseful()) {
                    return MaskData(maskBitmap!!, frameRectF)
                }
            }
            return null
        }

        /**
         * Prepares the images one puzzle cell needs and returns them as PuzzleData with the frame
         * rectangle: a base image, a filtered and blurred image made from it, and a mask. The base
         * is the puzzle's own background image when it loads, otherwise sourceBg. PuzzleData is
         * returned only when all three images pass isUseful; otherwise the result is null.
         */
        @JvmStatic
        fun createPuzzle(context: Context, path: String?, puzzleBean: PhotoPuzzleBean?, sourceBg: Bitmap): PuzzleData? {
            if (!path.isNullOrEmpty() && puzzleBean != null) {
                val frameRectBean = puzzleBean.frameRectArray
                val frameRectF = frameRectBean.frameRect

                val frameWidth = frameRectF.width()
                val frameHeight = frameRectF.height()
                // A zero-width or zero-height frame rectangle returns null early, before any
                // resource is read.
                if (frameWidth == 0F || frameHeight == 0F) {
                    return null
                }
                val bitmap = Bitmap.createBitmap(frameWidth.toInt(), frameHeight.toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.TRANSPARENT)

                // 自有背景图
                var scaleSourceBitmap: Bitmap = sourceBg
                var resultBitmap: Bitmap? = null
                val backgroundImagePath = puzzleBean.backgroundImagePath
                if (!backgroundImagePath.isNullOrEmpty()) {
                    resultBitmap = try {
                        loadBitmap(context, path, backgroundImagePath)
                    } catch (e: Throwable) {
                        null
                    }
                }
                // scaleSourceBitmap becomes the base image carried in PuzzleData. It is also the
                // input the filter and blur below use to produce the second image.
                if (resultBitmap.isUseful()) {
                    scaleSourceBitmap = resultBitmap!!
                }

                // 背景滤镜
                var resultBlurBitmap: Bitmap
                val filterMaterialPath = puzzleBean.filterMaterialId
                // As in createBackground, filterMaterialId names an image under path. When it
                // loads, the base goes through GLImage with a GLLookupFilter00 given that image;
                // otherwise the base is passed on unchanged.
                resultBlurBitmap = if (!filterMaterialPath.isNullOrEmpty()) {
                    var filterBitmap: Bitmap? = null
                    try {
                        filterBitmap = loadBitmap(context, path, filterMaterialPath)
                    } catch (e: Throwable) {
                    }
                    if (filterBitmap.isUseful()) {
                        val glImage = GLImage(context)
                        glImage.setImage(scaleSourceBitmap)
                        val filter = GLLookupFilter00()
                        filter.setBitmap(filterBitmap)
                        glImage.setFilter(filter)
                        glImage.save()
                    } else {
                        scaleSourceBitmap
                    }
                } else {
                    scaleSourceBitmap
                }

                // 背景模糊
                val blurFilter = puzzleBean.blurFilter
                // An empty blurFilter gives 0F. A non-numeric value throws from toFloat, and no
                // catch in this method handles it.
                resultBlurBitmap = BlurUtil.rsBlur(context, resultBlurBitmap, if (blurFilter.isNullOrEmpty()) 0F else puzzleBean.blurFilter.toFloat())

                // 遮罩图
                resultBitmap = null
                val maskPath = puzzleBean.maskPath
                if (!maskPath.isNullOrEmpty()) {
                    resultBitmap = try {
                        loadBitmap(context, path, maskPath)
                    } catch (e: Throwable) {
                        null
                    }
                }

                // All three checks must pass. A missing or unusable mask alone makes the whole
                // result null, even when the base and blurred images exist.
                if (scaleSourceBitmap.isUseful()) {
                    if (resultBlurBitmap.isUseful()) {
                        if (resultBitmap.isUseful()) {
                            return PuzzleData(scaleSourceBitmap, resultBlurBitmap, resultBitmap!!, frameRectF)
                        }
                    }
                }
                return null
            }
            return null
        }
    }
}
