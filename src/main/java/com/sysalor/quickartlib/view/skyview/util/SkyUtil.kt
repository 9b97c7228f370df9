/*
 * Runs sky-editing image steps off the main thread: colour matching through a native call, and
 * mask feathering and image blending through one shared GL image with two reusable filters. Each
 * suspend method switches to Dispatchers.IO and does its work there. For feathering and blending,
 * it sets the filter's inputs, attaches the source image and filter to glImage, and returns what
 * save produces. A caught exception makes each method return its input bitmap unchanged.
 * Feathering first blurs the mask with RenderScript at reduced size.
 */
package com.sysalor.quickartlib.view.skyview.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.hilyfux.iphoto.IphotoManager
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.FusionFilter
import com.hilyfux.gles.filter.MaskFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Keeps one GLImage and two filters that feather and fusion reuse, so each call replaces the image
 * and filter the previous call left on glImage.
 */
class SkyUtil(var context: Context) {

    val glImage = GLImage(context)
    val maskFilter = MaskFilter()
    val fusionFilter = FusionFilter()

    /*
    * 色彩匹配
    * */
    suspend fun colorHistMatch(bitmap: Bitmap, envBitmap: Bitmap): Bitmap {
        return withContext(Dispatchers.IO) {
            try {
                // The output has the input's size in ARGB_8888, and the native call writes the
                // matched colours into it.
                val outBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                IphotoManager.nativeColorMatch(bitmap, envBitmap, outBitmap)
                outBitmap
            } catch (e: Exception) {
                bitmap
            }
        }
    }

    /*
    * 羽化
    * */
    suspend fun feather(bitmap: Bitmap, mask: Bitmap, value: Float): Bitmap {
        return withContext(Dispatchers.IO) {
            try {
                // value is used as the blur radius for the mask, and maskFilter takes the blurred
                // mask as its input.
                val blurBitmap = applyBlur(context, mask, value)
                maskFilter.setBitmap(blurBitmap)
                glImage.setImage(bitmap)
                glImage.setFilter(maskFilter)
                glImage.save()
            } catch (e: Throwable) {
                bitmap
            }
        }
    }

    /*
    * 图片融合
    * */
    suspend fun fusion(sourceBitmap: Bitmap, envBitmap: Bitmap, value: Float): Bitmap {
        return withContext(Dispatchers.IO) {
            try {
                // The filter's parameters are set before the image and filter are attached to
                // glImage, and save then renders the result.
                fusionFilter.setValue(value)
                fusionFilter.setBitmap(envBitmap)
                glImage.setImage(sourceBitmap)
                glImage.setFilter(fusionFilter)
                glImage.save()
            } catch (e: Throwable) {
                sourceBitmap
            }
        }
    }

    // Blurs a downscaled copy and scales it back up; returns the original on failure
    private fun applyBlur(context: Context, originBitmap: Bitmap, radius: Float): Bitmap {
        // A zero or negative radius skips blurring, so feather gets the mask as given.
        if(radius <= 0) return originBitmap

        try {
            val originW = originBitmap.width
            val originH = originBitmap.height
            // For a 1001x800 mask, 300.3 rounds to 300 and 240 stays 240. Scaling back by 1/0.3
            // then gives about 1000x800, so the result can differ from the mask by a pixel.
            val scale = 0.3f
            val scaledWidth = (originW * scale).roundToInt()
            val scaledHeight = (originH * scale).roundToInt()
            val bitmap = Bitmap.createScaledBitmap(originBitmap, scaledWidth, scaledHeight, false)

            var blurredBitmap = Bitmap.createBitmap(bitmap)

            val rs: RenderScript = RenderScript.create(context)
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpIn: Allocation = Allocation.createFromBitmap(rs, bitmap)
            val tmpOut: Allocation = Allocation.createFromBitmap(rs, blurredBitmap)
            try {
                // ScriptIntrinsicBlur accepts radii above 0 up to 25. A larger value throws, and
                // the outer catch then returns the mask unblurred.
                theIntrinsic.setRadius(radius)
                theIntrinsic.setInput(tmpIn)
                theIntrinsic.forEach(tmpOut)
                tmpOut.copyTo(blurredBitmap)
            } finally {
                tmpIn.destroy()
                tmpOut.destroy()
                theIntrinsic.destroy()
                rs.destroy()
            }
            if(blurredBitmap != null){
                val matrix = Matrix()
                matrix.setScale(1/scale, 1/scale)
                // Passing true filters the upscale, and the small blurred bitmap is recycled once
                // the enlarged copy exists.
                val tmp = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.width, blurredBitmap.height, matrix, true)
                blurredBitmap.recycle()
                blurredBitmap = tmp
            }

            return blurredBitmap
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return originBitmap
    }
}
