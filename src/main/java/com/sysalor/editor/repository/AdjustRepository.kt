/*
 * Supplies the fixed list of adjust tools and a list of eight colour channels, building new bean
 * objects on each call so callers can change selection without affecting later lists. The shared
 * instance is created lazily under a lock on the companion. Only the HSL entry depends on runtime
 * state: it reads the VIP config from AdServiceWrap and the isGlobal flag of BaseContext each time
 * the list is requested.
 */
package com.sysalor.editor.repository

import android.graphics.Color
import com.sysalor.common.BaseContext
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.bean.AdjustFunBean
import com.sysalor.editor.bean.ColorChannelBean

/**
 * 功能描述：调节
 *
 */
class AdjustRepository {

    companion object {
        @JvmStatic
        private var instance: AdjustRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: AdjustRepository().also { instance = it }
        }
    }

    /**
     * Each entry's last argument is an id that runs 1 to 19 in list order, independent of the
     * string resource names; for example, the entry titled by e_a10 is fourth and gets 4.
     */
    fun getAdjustFunList(): List<AdjustFunBean> {
        // The config is read on every call, so a change in the VIP setting shows up the next time
        // the list is built.
        val hslVip = AdServiceWrap.getFunVipConfig().hsl.isVipFun()
        // Only the HSL entry passes the extra boolean, which is true only when BaseContext reports
        // isGlobal and hslVip is true; the other entries use the shorter constructor.
        return listOf(
            AdjustFunBean(
                R.string.e_a00,
                R.drawable.e_ic_adjust_auto,
                1
            ),
            AdjustFunBean(
                R.string.e_a01,
                R.drawable.e_ic_adjust_curve,
                2
            ),
            AdjustFunBean(
                R.string.e_a02,
                R.drawable.e_ic_adjust_hsl,
                BaseContext.instance.isGlobal && hslVip,
                3
            ),
            AdjustFunBean(
                R.string.e_a10,
                R.drawable.e_ic_adjust_fade,
                4
            ),
            AdjustFunBean(
                R.string.e_a04,
                R.drawable.e_ic_adjust_exposure,
                5
            ),
            AdjustFunBean(
                R.string.e_a03,
                R.drawable.e_ic_adjust_brightness,
                6
            ),
            AdjustFunBean(
                R.string.e_a05,
                R.drawable.e_ic_adjust_contrast,
                7
            ),
            AdjustFunBean(
                R.string.e_a12,
                R.drawable.e_ic_adjust_highlight,
                8
            ),
            AdjustFunBean(
                R.string.e_a11,
                R.drawable.e_ic_adjust_shadow,
                9
            ),
            AdjustFunBean(
                R.string.e_a06,
                R.drawable.e_ic_adjust_warmth,
                10
            ),
            AdjustFunBean(
                R.string.e_a13,
                R.drawable.e_ic_adjust_tint,
                11
            ),
            AdjustFunBean(
                R.string.e_a14,
                R.drawable.e_ic_adjust_hue,
                12
            ),
            AdjustFunBean(
                R.string.e_a07,
                R.drawable.e_ic_adjust_vibrance,
                13
            ),
            AdjustFunBean(
                R.string.e_a08,
                R.drawable.e_ic_adjust_saturation,
                14
            ),
            AdjustFunBean(
                R.string.e_a15,
                R.drawable.e_ic_adjust_vignette,
                15
            ),
            AdjustFunBean(
                R.string.e_a16,
                R.drawable.e_ic_adjust_sharpen,
                16
            ),
            AdjustFunBean(
                R.string.e_a17,
                R.drawable.e_ic_adjust_grain,
                17
            ),
            AdjustFunBean(
                R.string.e_a09,
                R.drawable.e_ic_adjust_depth,
                18
            ),
            AdjustFunBean(
                R.string.e_a18,
                R.drawable.e_ic_adjust_structure,
                19
            ),
        )
    }

    /**
     * The eight channel colours in picker order; the index of each colour here fixes the
     * channelIndex that getColorChannels gives it. Color.parseColor throws
     * IllegalArgumentException on a bad string, which would fail construction of the instance.
     */
    private val channelColors = intArrayOf(
        Color.parseColor("#ff0000"),
        Color.parseColor("#ff8000"),
        Color.parseColor("#ffff00"),
        Color.parseColor("#00ff00"),
        Color.parseColor("#00ffff"),
        Color.parseColor("#0080ff"),
        Color.parseColor("#ff00ff"),
        Color.parseColor("#ff0080"),
    )

    fun getColorChannels(): MutableList<ColorChannelBean> {
        val colorChannels = mutableListOf<ColorChannelBean>()
        // The first channel starts selected and channelIndex is one-based: index 0 (#ff0000) gets
        // channelIndex 1, and the last (#ff0080) gets 8.
        channelColors.forEachIndexed { i, channelColor ->
            colorChannels.add(ColorChannelBean().apply {
                this.channelColor = channelColor
                this.isSelect = i == 0
                this.channelIndex = i + 1
            })
        }
        return colorChannels
    }
}
