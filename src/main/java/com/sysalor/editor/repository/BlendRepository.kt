/*
 * Builds the list of blend-mode choices by pairing a preview image, a title and a PorterDuff mode,
 * read by index from three parallel seven-entry lists. One overload also renders a thumbnail for
 * each mode by passing the two input bitmaps through BitmapUtil.scaleBitmap and then handing them,
 * with that mode, to FusionUtil.createBlendBitmap. The other overload returns the same entries
 * without thumbnails. The first and last items are marked with LEFT and RIGHT corner types.
 */
package com.sysalor.editor.repository

import android.graphics.Bitmap
import android.graphics.PorterDuff
import com.sysalor.common.bean.CornerType
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.BlendBean
import com.sysalor.editor.view.fusion.util.FusionUtil

/**
 * 功能描述：混合资源
 *
 */
class BlendRepository {
    companion object {
        @JvmStatic
        private var instance: BlendRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: BlendRepository().also { instance = it }
        }

        /**
         * Type codes accepted by getBlendModes(bg, fg, type), which decide the sizes the two
         * inputs are scaled to.
         */
        const val TYPE_TEXT = 0

        const val TYPE_STICKER = 1

        const val TYPE_IMAGE = 2
    }

    private val previews = intArrayOf(
        R.mipmap.e_img_normal,
        R.mipmap.e_img_screen,
        R.mipmap.e_img_mutiply,
        R.mipmap.e_img_darken,
        R.mipmap.e_img_light,
        R.mipmap.e_img_overly,
        R.mipmap.e_img_add
    )

    private val titles = intArrayOf(
        R.string.e_blend_mode_normal,
        R.string.e_blend_mode_screen,
        R.string.e_blend_mode_multiply,
        R.string.e_blend_mode_dark,
        R.string.e_blend_mode_light,
        R.string.e_blend_mode_overlay,
        R.string.e_blend_mode_add
    )

    /**
     * Index 0 is null for the normal mode. This list must keep the same length and order as
     * previews and titles, since all three are read with the same index.
     */
    private val xfermodes: List<PorterDuff.Mode?> = listOf(
        null,
        PorterDuff.Mode.SCREEN,
        PorterDuff.Mode.MULTIPLY,
        PorterDuff.Mode.DARKEN,
        PorterDuff.Mode.LIGHTEN,
        PorterDuff.Mode.OVERLAY,
        PorterDuff.Mode.ADD
    )

    fun getBlendModes(
        bg: Bitmap,
        fg: Bitmap,
        type: Int
    ): MutableList<BlendBean> {
        val src: Bitmap
        val dst: Bitmap

        // Text and image pass 200 by 200 for both bitmaps, and sticker passes 50 by 50 only for
        // the foreground. Any other type value uses the inputs as they are.
        when (type) {
            TYPE_TEXT -> {
                src = BitmapUtil.scaleBitmap(bg, 200, 200)
                dst = BitmapUtil.scaleBitmap(fg, 200, 200)
            }
            TYPE_STICKER -> {
                src = BitmapUtil.scaleBitmap(bg, 200, 200)
                dst = BitmapUtil.scaleBitmap(fg, 50, 50)
            }
            TYPE_IMAGE -> {
                src = BitmapUtil.scaleBitmap(bg, 200, 200)
                dst = BitmapUtil.scaleBitmap(fg, 200, 200)
            }
            else -> {
                src = bg
                dst = fg
            }
        }
        val blendModes = mutableListOf<BlendBean>()
        // For corners, index 0 gets LEFT, index 6 gets RIGHT and the rest get NONE. With a single
        // entry the RIGHT check runs second, so RIGHT would win.
        previews.forEachIndexed { i, _ ->
            blendModes.add(BlendBean().apply {
                isSelect = false
                cornerType = CornerType.NONE
                preview = previews[i]
                xfermode = xfermodes[i]
                title = titles[i]
                if (i == 0) {
                    cornerType = CornerType.LEFT
                }
                if (i == previews.size - 1) {
                    cornerType = CornerType.RIGHT
                }

                // This runs after xfermode is set, so the first entry is rendered with a null
                // mode; each mode gets one thumbnail made from the same src and dst.
                preBitmap = FusionUtil.createBlendBitmap(src, dst, xfermode)
            })
        }
        return blendModes
    }


    /**
     * Gives the same entries as the other overload but leaves preBitmap unset, so it needs no
     * bitmaps.
     */
    fun getBlendModes() = mutableListOf<BlendBean>().apply {
        previews.forEachIndexed { i, _ ->
            add(BlendBean().apply {
                isSelect = false
                cornerType = CornerType.NONE
                preview = previews[i]
                xfermode = xfermodes[i]
                title = titles[i]
                if (i == 0) {
                    cornerType = CornerType.LEFT
                }
                if (i == previews.size - 1) {
                    cornerType = CornerType.RIGHT
                }
            })
        }
    }
}
