package com.sysalor.quickart.navigation

import android.app.Activity
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap

/** Opens the VIP screen from a locked material or tool. */
class Navigator {
    /** from names what the user wanted (for analytics); the VIP screen answers under requestCode. */
    fun navigateToVip(activity: Activity, clickPosition: Int, from: String, requestCode: Int) {
        SubscriptionVipServiceImplWrap.toVipActivityForResult(activity, clickPosition, requestCode)
    }
}
