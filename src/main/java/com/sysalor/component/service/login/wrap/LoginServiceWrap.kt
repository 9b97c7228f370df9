/*
 * Forwards login calls to a LoginService that AutoServiceUtil loads once, on first use of this
 * object.
 */
package com.sysalor.component.service.login.wrap

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.bean.LoginData
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.login.LoginService

object LoginServiceWrap {

    private val service = AutoServiceUtil.load(LoginService::class.java)

    /**
     * Returns null when no service is loaded, so callers must check before launching; toLoginOut
     * below silently does nothing in that case.
     */
    fun login(caller: ActivityResultCaller): BaseActivityResultLauncher<Unit, LoginData>? =
        service?.login(caller)

    fun toLoginOut(context: Context) {
        service?.toLoginOut(context)
    }
}
