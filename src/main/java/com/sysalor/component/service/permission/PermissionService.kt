/*
 * Contract for requesting one permission string on a FragmentActivity, with a granted callback.
 */
package com.sysalor.component.service.permission

import androidx.fragment.app.FragmentActivity

/**
 * @Description: 权限请求
 */
interface PermissionService {

    fun requestPermission(
        fragmentActivity: FragmentActivity,
        permission: String,
        granted: () -> Unit
    )

}
