/*
 * Implements PermissionService by forwarding to the requestPermission extension on
 * FragmentActivity, which exposes only the granted callback.
 */
package com.sysalor.quickart.service.permission

import androidx.fragment.app.FragmentActivity
import com.sysalor.component.service.permission.PermissionService
import com.google.auto.service.AutoService
import com.sysalor.common.extensions.requestPermission

@AutoService(PermissionService::class)
class PermissionServiceImpl : PermissionService {
    override fun requestPermission(
        fragmentActivity: FragmentActivity,
        permission: String,
        granted: () -> Unit
    ) {
        // The last two callbacks are empty lambdas, so any outcome other than granted does nothing
        // here.
        fragmentActivity.requestPermission(permission, granted, {}, {})
    }
}
