/*
 * Shows the login-tips layout and, as soon as it opens, marks the app as logged out: the login
 * flag and VIP status are cleared and an empty VIP bean goes to the VIP manager. The OK button
 * only closes the screen.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.App
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.util.VipManager
import com.sysalor.quickarte.R

import kotlinx.android.synthetic.main.activity_login_tips.*

class LoginTipsActivity : BaseActivity() {

    override fun setupContentView() {
        setContentView(R.layout.activity_login_tips)
    }

    override fun init() {
        App.getApp().let {
            it.isLogin = false
            it.updateVipStatus(false)
        }
        // Reset the cached VIP data to an empty bean
        VipManager.instance.observeVip(VIPDataBean())
        btn_ok.setOnClickListener {
           finish()
        }
    }

    override fun pageName(): Int {
        return R.string.login_tips_activity
    }

}
