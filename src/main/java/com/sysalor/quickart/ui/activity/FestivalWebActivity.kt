/*
 * Shows a web page on a titled screen, reached through its router path or the static start helper.
 * The start helper puts the URL and title into intent extras, and init reads them back. The title
 * fills the header text, and the URL loads into a FixWebView with JavaScript and DOM storage on,
 * file access off, and text autosizing layout. The back icon forwards to onBackPressed.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebSettings
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.common.view.FixWebView
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

@Route(path = "/quickart/festivalWeb")
class FestivalWebActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            // The keys "URL" and "TITLE" must match the ones init reads.
            val intent = Intent(context, FestivalWebActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", title)
            context.startActivity(intent)
        }
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_festival_web)
    }

    override fun init() {
        findViewById<AppCompatTextView>(com.sysalor.quickart.R.id.tv_title).text = intent.getStringExtra("TITLE")
        findViewById<FixWebView>(com.sysalor.quickart.R.id.webView).apply {
            val settings = settings
            settings.javaScriptEnabled = true
            // A wide viewport combined with overview mode fits the page to the screen width.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.displayZoomControls = false
            settings.allowFileAccess = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = "utf-8"
            settings.domStorageEnabled = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            settings.supportZoom()
            settings.setAppCacheEnabled(false)

            // A missing URL extra leaves the web view blank instead of loading anything.
            intent.getStringExtra("URL")?.let {
                loadUrl(it)
            }
        }
        findViewById<AppCompatImageView>(com.sysalor.quickart.R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun pageName(): Int = R.string.page_web_activity
}
