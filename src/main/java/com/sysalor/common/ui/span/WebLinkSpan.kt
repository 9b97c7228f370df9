package com.sysalor.common.ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.sysalor.quickart.ui.activity.FestivalWebActivity

/** A link in a text: a tap opens the page at url in the app's web screen, titled title. */
open class WebLinkSpan(
    private val fragment: Fragment,
    private val url: String,
    private val title: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = fragment.context ?: return
        FestivalWebActivity.start(context, url, title)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
