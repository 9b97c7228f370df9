package com.sysalor.quickart.ad

import android.content.Context
import android.view.LayoutInflater
import com.sysalor.baseadlibrary.NativeAdContentView

/** Inflates a native ad's layout and names its views for the ad library. */
class NativeAdBuilder(layoutId: Int, context: Context) {
    val adView: NativeAdContentView =
        NativeAdContentView(contentView = LayoutInflater.from(context).inflate(layoutId, null))
}
