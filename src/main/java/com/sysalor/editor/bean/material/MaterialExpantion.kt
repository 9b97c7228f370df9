/*
 * Derives flags from adLock and categoryId: 8 or 9 in the plain background category means 3D, 3 or
 * 4 means HD, and 1, 2, 4 or 9 means VIP. materialIsFree combines the trial date with VIP status.
 * showVipByAdLock sends control to exactly one of three callbacks.
 */
package com.sysalor.editor.bean.material

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.sysalor.common.util.UrlUtil
import com.sysalor.material.util.MaterialCategory

/**
 * A null pic is passed on as an empty string.
 */
val MaterialDbBean.picName: String?
    get() = UrlUtil.getUrlFileName(pic ?: "")

val MaterialDbBean.is3DBackground: Boolean
    get() {
        // Either the dedicated 3D category or a plain background with adLock 8 or 9. For example,
        // adLock 9 in the background category is both 3D and VIP.
        val isSDCategory = categoryId != null && categoryId == MaterialCategory.B3D_BACKGROUND.categoryid

        val isB3DBackground = (adLock == 8 || adLock == 9) && categoryId != null && categoryId == MaterialCategory.Background.categoryid

        return isSDCategory || isB3DBackground;
    }

val MaterialPackageBean.is3DBackground: Boolean
    get() {
        val isSDCategory = categoryId != null && categoryId == MaterialCategory.B3D_BACKGROUND.categoryid

        val isB3DBackground = (adLock == 8 || adLock == 9) && categoryId != null && categoryId == MaterialCategory.Background.categoryid
        return isSDCategory || isB3DBackground;
    }

val MaterialPackageBean.isHDBackground: Boolean
    get() {
        val isHDCategory = categoryId != null && categoryId == MaterialCategory.HDBackground.categoryid
        val isHdBackground = (adLock == 3 || adLock == 4) && categoryId != null && categoryId == MaterialCategory.Background.categoryid
        return isHDCategory || isHdBackground;
    }


/**
 * 是否是vip素材
 */
fun MaterialDbBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

fun MaterialPackageBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

/**
 * 素材是否免费，返回true表示免费，返回false表示需要购买
 */
fun MaterialDbBean.materialIsFree(): Boolean {
    if (TextUtils.isEmpty(freePeriodDate)) {
        return false
    }

    // "-1" is free. Otherwise the trial runs until the timestamp. A non-numeric date throws before
    // the VIP check is reached. For example, "0" with adLock 0 has expired but is still free as
    // non-VIP.
    return "-1" == freePeriodDate
            || System.currentTimeMillis() < freePeriodDate.toLong()
            || !this.isVipMaterial()
}

fun Int.toIntColor(context: Context): Int = ContextCompat.getColor(context, this)

fun MaterialDbBean.showVipByAdLock(free: () -> Unit, showRewarded: () -> Unit, showVip: () -> Unit) {
    // Only 1 calls the rewarded callback and only 2 calls the VIP callback. Every other value,
    // including 4 and 9, calls free.
    when (adLock) {
        1 -> {
            showRewarded()
        }
        2 -> {
            showVip()
        }
        else -> {
            free()
        }
    }
}
