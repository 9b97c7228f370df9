package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.activity_subscribe_terms.*

/** The terms of the VIP subscription, opened from the promotion screen. */
class SubscribeTermsActivity : BaseActivity() {

    override fun pageName() = R.string.subscribe_terms_activity

    override fun setupContentView() {
        setContentView(R.layout.activity_subscribe_terms)
    }

    override fun init() {
        iv_back.setOnClickListener { finish() }
    }
}
