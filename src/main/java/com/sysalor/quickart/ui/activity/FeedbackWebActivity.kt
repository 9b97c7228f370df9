/*
 * Shows the server's feedback page in a web view, reusing the festival web layout with the
 * feedback title and a back arrow that navigates back.
 */
package com.sysalor.quickart.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.view.FixWebView
import com.sysalor.net.NetConfig
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

/**
 * The feedback page of the app's server (NetConfig.baseUrl, from the setting "server.baseUrl"),
 * opened by the rating and feedback dialogs.
 */
class FeedbackWebActivity : BaseActivity() {
    override fun setupContentView() {
        setContentView(R.layout.activity_festival_web)
    }

    override fun init() {
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.feedback_title)
        findViewById<FixWebView>(R.id.webView).apply {
            // JavaScript and DOM storage are on for the page's scripts. The address is baseUrl
            // followed directly by "feedback.html", so baseUrl must end in a slash.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            loadUrl(NetConfig.baseUrl + "feedback.html")
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    override fun pageName(): Int = R.string.page_feedback_web
}
