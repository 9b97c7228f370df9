/*
 * Implementations open the VIP flow from a fragment, given a click position and request code.
 */
package com.sysalor.material.service

import androidx.fragment.app.Fragment

/**
 * 素材跳转Vip
 */
interface MaterialSubscriptionVipService {
    fun startToVip(fragment: Fragment, clickPos: Int, requestCode: Int)
}
