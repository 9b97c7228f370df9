/*
 * Declares the login contract: login builds a launcher from an ActivityResultCaller that takes no
 * input and yields LoginData, and toLoginOut needs only a Context.
 */
package com.sysalor.component.service.login

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.bean.LoginData
import com.sysalor.component.launcher.BaseActivityResultLauncher

interface LoginService {

    fun login(caller: ActivityResultCaller): BaseActivityResultLauncher<Unit, LoginData>

    fun toLoginOut(context: Context)
}
