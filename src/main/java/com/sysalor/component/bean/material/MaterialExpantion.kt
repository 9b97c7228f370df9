/*
 * Adds derived checks to material and package beans. They read adLock and categoryId to tell 3D,
 * HD and VIP items apart, and combine the lock with freePeriodDate into a free or locked result.
 * showVipByAdLock turns the lock code into one of three callbacks.
 */
package com.sysalor.component.bean.material

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.sysalor.common.util.UrlUtil
import com.sysalor.material.util.MaterialCategory

fun MaterialDbBean.getPicName(): String? {
    return UrlUtil.getUrlFileName(pic?:"")
}

/**
 * True for the dedicated 3D category, or for the plain background category when adLock is 8 or 9;
 * a null categoryId never matches. Example: Background with adLock 8 gives true, the same lock
 * under another category gives false.
 */
fun MaterialDbBean.is3DBackground(): Boolean {
    val is3DMaterial = adLock == 8 || adLock == 9
    return (categoryId == MaterialCategory.B3D_BACKGROUND.categoryid //单独的3D背景材质
            || (categoryId == MaterialCategory.Background.categoryid && is3DMaterial)) //主题包内单独的3D背景

}

fun MaterialPackageBean.is3DBackground(): Boolean {
    val is3DMaterial = adLock == 8 || adLock == 9
    return (categoryId == MaterialCategory.B3D_BACKGROUND.categoryid //单独的3D背景材质
            || (categoryId == MaterialCategory.Background.categoryid //主题包内单独的3D背景
                    && is3DMaterial))
}

/**
 * Uses the same rule as is3DBackground, but with HD lock codes 3 and 4.
 */
fun MaterialPackageBean.isHDBackground(): Boolean {
    val isHDMaterial = adLock == 3 || adLock == 4
    return (categoryId == MaterialCategory.HDBackground.categoryid //单独的HD背景
            || (categoryId == MaterialCategory.Background.categoryid && isHDMaterial))//主题包内单独的HD背景
}

/**
 * Lock codes 1, 2, 4 and 9 count as VIP; 0, 3, 5, 6, 7 and 8 do not.
 */
fun MaterialDbBean.isVipMaterial(): Boolean {
    return this.adLock == 9 || this.adLock == 4 || this.adLock == 1 || this.adLock == 2
}

fun MaterialPackageBean.isVipMaterial(): Boolean {
    return this.adLock == 9 || this.adLock == 4 || this.adLock == 1 || this.adLock == 2
}

/**
 * An empty date gives false, "-1" gives true, and a future timestamp gives true. A past timestamp
 * gives true only when the item is not VIP. For example, a past date with adLock 3 is free, and
 * the same date with adLock 2 is not.
 */
fun MaterialDbBean.materialIsFree(): Boolean {
    val isFreeTime: Boolean = if (TextUtils.isEmpty(this.freePeriodDate)) {
        false
    } else {
        this.freePeriodDate == "-1"
                || System.currentTimeMillis() < this.freePeriodDate.toLong()
                || !this.isVipMaterial()
    }
    return isFreeTime
}

/**
 * Only 1 routes to showRewarded and only 2 to showVip. Every other code, including 4 and 9, calls
 * free.
 */
inline fun MaterialDbBean.showVipByAdLock(free: () -> Unit,
                                          showRewarded: () -> Unit,
                                          showVip:() -> Unit){
    when (this.adLock) {
        1 -> {
            //激励
            showRewarded()
        }
        2 -> {
            //会员
            showVip()
        }
        0 -> {
            free()
        }

        else -> free()
    }
}

/**
 * The receiver is a color resource id, resolved to an ARGB value for the given context.
 */
fun Int.toIntColor(context:Context): Int {
    return ContextCompat.getColor(context, this)
}
