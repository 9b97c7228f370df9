/*
 * Forwards permission requests to a PermissionService loaded once when this object initializes;
 * with no service loaded, requests are dropped.
 */
package com.sysalor.component.service.permission.wrap

import androidx.fragment.app.FragmentActivity
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.permission.PermissionService

object PermissionServiceWrap {
    /**
     * Loaded eagerly at object initialization; null makes the call below a no-op.
     */
    private var service: PermissionService? = AutoServiceUtil.load(PermissionService::class.java)

    fun requestPermission(
        fragmentActivity: FragmentActivity,
        permission: String,
        granted: () -> Unit
    ) {
        // When service is null, granted is never invoked.
        service?.requestPermission(fragmentActivity, permission, granted)
    }
}
