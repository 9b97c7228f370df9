/*
 * Supplies fixed resource lists for the VIP screens from one process-wide instance. The lists are
 * the feature entries, each pairing a drawable with a string, one banner, and three promotion
 * images.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.quickart.bean.VipFunctionBean
import com.sysalor.quickarte.R
import kotlin.jvm.JvmStatic

class ProductVipRepository private constructor() {

    companion object {
        private var instance: ProductVipRepository? = null

        @JvmStatic
        fun getInstance(): ProductVipRepository = instance ?: synchronized(this) {
            instance
                ?: ProductVipRepository().also { instance = it }
        }
    }

    /**
     * Built on first access and reused after that; it is an ArrayList, so any change a caller
     * makes is seen by every later caller.
     */
    val vipFunctionLists by lazy {
        // Nine icon and text pairs. The strings come from the common module's R, and the drawables
        // come from this app's R.
        arrayListOf<VipFunctionBean>().apply {
            add(VipFunctionBean(R.drawable.ic_vip_fun_filter, com.sysalor.common.R.string.hundred_filter))
            add(
                VipFunctionBean(
                    R.drawable.ic_vip_fun_double_exposure,
                    com.sysalor.common.R.string.simple_double_exposure_contrast
                )
            )
            add(VipFunctionBean(R.drawable.ic_vip_fun_sky, com.sysalor.common.R.string.replace_sky))
            add(VipFunctionBean(R.drawable.ic_vip_fun_crop, com.sysalor.common.R.string.e_image_crop))
            add(VipFunctionBean(R.drawable.ic_vip_fun_tools, com.sysalor.common.R.string.tools))
            add(VipFunctionBean(R.drawable.ic_vip_fun_cartoon, com.sysalor.common.R.string.home_cartoon))
            add(VipFunctionBean(R.drawable.ic_vip_fun_cutout, com.sysalor.common.R.string.cut_background))
            add(VipFunctionBean(R.drawable.ic_vip_fun_frame, com.sysalor.common.R.string.edit_tool_frame))
            add(VipFunctionBean(R.drawable.ic_vip_fun_graffiti, com.sysalor.common.R.string.a005))
        }
    }

    /**
     * A single-element list, so callers always get exactly one banner.
     */
    val vipBannerList by lazy {
        listOf(
            R.drawable.bg_vip_banner_2
        )
    }

    /**
     * Three promotion backgrounds, built once for each instance.
     */
    val promotionVipBannerImageList by lazy {
        listOf(
            R.drawable.bg_promotion_vip_1,
            R.drawable.bg_promotion_vip_2,
            R.drawable.bg_promotion_vip_3
        )
    }
}
