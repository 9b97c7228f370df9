/*
 * Describes one entry in the material list, holding a type code, an optional material package or
 * loaded ad with its view, and a download flag.
 */
package com.sysalor.material.bean

import android.view.View
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.bean.db.MaterialPackageBean
import java.io.Serializable

/**
 * gridSpan is a val, so it is fixed at construction, and it defaults to 6 through
 * MAX_SIZE_MATERIAL_ITEM.
 */
data class MaterialCenterMutipleEntity(
    var itemType: Int = 0,
    var materialPackageBean: MaterialPackageBean? = null,
    val gridSpan: Int = ThemePackageStyle.MAX_SIZE_MATERIAL_ITEM,    //样式配置
    var adRequest: AdResult.SuccessAdResult? = null,
    var adView: View? = null,
    var isDownloading: Boolean = false
) : Serializable
