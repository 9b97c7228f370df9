/*
 * Refreshes the subscription VIP info from a suspending context.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap

private suspend fun EditorActivity.updateVipOnLowMemory() {
    SubscriptionVipServiceImplWrap.updateVipInfo()
}
