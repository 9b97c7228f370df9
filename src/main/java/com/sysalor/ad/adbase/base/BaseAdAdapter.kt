package com.sysalor.ad.adbase.base

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import com.sysalor.ad.adbase.AdContentView

/** Inflates a native ad's layout and lets the subclass hand its views to adView's slots. */
abstract class BaseAdAdapter(val context: Context, @LayoutRes private val layoutRes: Int) {
    private var built: AdContentView? = null

    /** Built on first use: the layout is inflated and its views handed in by setAdViewConvert. */
    val adView: AdContentView
        get() = built ?: AdContentView().also {
            built = it
            setAdViewConvert(BaseViewHolder(LayoutInflater.from(context).inflate(layoutRes, null)))
        }

    abstract fun setAdViewConvert(baseViewHolder: BaseViewHolder)
}
