package com.sysalor.common.ui.text.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.sysalor.quickart.ui.activity.FestivalWebActivity

/** A bold link in a text: a tap opens the page [url] under [title] in the app's web screen. */
class IsBoldSpan(private val fragment: Fragment, private val url: String, private val title: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.context?.let { FestivalWebActivity.start(it, url, title) }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.typeface = Typeface.DEFAULT_BOLD
        ds.isUnderlineText = false
    }
}
