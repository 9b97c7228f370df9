package com.sysalor.ad.adbase.base

import android.view.View

/** The inflated layout of a native ad, and its views by id. */
class BaseViewHolder(val contentView: View) {
    fun getItemView(): View = contentView

    fun <T : View> getView(id: Int): T = contentView.findViewById(id)

    fun findViewById(id: Int): View? = contentView.findViewById(id)
}
