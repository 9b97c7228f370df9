package com.sysalor.material.util

import android.util.Log
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean

fun log(tag: String = "素材中心", msg: String = "", content: String = "") {
    Log.d(tag, msg + content)
}

/** Lock codes 1, 2, 4 and 9 are VIP materials. */
fun MaterialDbBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

fun MaterialPackageBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

/** A 3D background: its own category, or lock code 8 or 9 inside the Background category. */
fun MaterialPackageBean.is3DBackground(): Boolean =
    categoryId == MaterialCategory.B3D_BACKGROUND.categoryid ||
            (categoryId == MaterialCategory.Background.categoryid && (adLock == 8 || adLock == 9))
