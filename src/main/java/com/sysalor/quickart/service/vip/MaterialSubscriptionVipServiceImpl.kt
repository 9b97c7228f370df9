package com.sysalor.quickart.service.vip

import androidx.fragment.app.Fragment
import com.google.auto.service.AutoService
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.material.service.MaterialSubscriptionVipService

/** The material center's VIP card: opens the app's VIP screen for a result. */
@AutoService(MaterialSubscriptionVipService::class)
class MaterialSubscriptionVipServiceImpl : MaterialSubscriptionVipService {
    override fun startToVip(fragment: Fragment, clickPos: Int, requestCode: Int) =
        SubscriptionVipServiceImplWrap.toVipActivityForResult(fragment, clickPos, requestCode)
}
