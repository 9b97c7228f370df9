package com.sysalor.common.ui.span

import android.text.TextPaint
import androidx.fragment.app.Fragment

/** A link drawn in bold: a tap opens the page at url in the app's web screen, titled title. */
class IsBoldSpan(fragment: Fragment, url: String, title: String) : WebLinkSpan(fragment, url, title) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isFakeBoldText = true
    }
}
