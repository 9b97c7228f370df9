package com.sysalor.quickart.service.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.google.auto.service.AutoService
import com.sysalor.component.bean.LoginData
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.login.LoginService
import com.sysalor.loginUi.LoginManager
import com.sysalor.loginUi.ui.activity.AutoLoginActivity
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.ui.activity.LoginTipsActivity
import com.sysalor.quickart.util.VipManager

/** The sign-in for [com.sysalor.component.service.login.wrap.LoginServiceWrap]'s callers. */
@AutoService(LoginService::class)
class LoginServiceImpl : LoginService {
    override fun login(caller: ActivityResultCaller): BaseActivityResultLauncher<Unit, LoginData> =
        BaseActivityResultLauncher(caller, LoginContract)

    /** The login-tips page signs the user out and tells them so. */
    override fun toLoginOut(context: Context) {
        context.startActivity(Intent(context, LoginTipsActivity::class.java).apply {
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}

/**
 * The one-key login (which falls back to the phone login) as an activity result. Its answer, the
 * token and the number, is the signed-in account: App's login flag and VipManager's data, which
 * the account pages read.
 */
object LoginContract : ActivityResultContract<Unit, LoginData>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(context, AutoLoginActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): LoginData? {
        val token = intent?.getStringExtra(LoginManager.REQUEST_TOKEN)
        val phone = intent?.getStringExtra(LoginManager.REQUEST_PHONE_NUMBER)
        if (resultCode != Activity.RESULT_OK || token == null || phone == null) return null
        App.getApp().isLogin = true
        VipManager.instance.observeVip(VIPDataBean().apply {
            phoneNumber = phone
            this.token = token
        })
        return LoginData(token, phone)
    }
}
