package com.sysalor.ad.adbase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.interfaces.AdListener

/** Where a banner or native ad is shown: the native ad's slots, and who hears that it showed. */
open class AdContentView(
    var nativeAdContentView: NativeAdContentView = NativeAdContentView(),
    var adListener: AdListener? = null
) {
    /** Loads the native ad's pictures into its image views. */
    private var imageLoader: ImageLoader? = null

    fun getImageLoader() = imageLoader
    fun setImageLoader(loader: ImageLoader?) { imageLoader = loader }

    // The native-ad adapters fill the slots through these setters.
    fun setContentView(view: View?) { nativeAdContentView.contentView = view }
    fun setIconView(view: View?) { nativeAdContentView.iconView = view }
    fun setTitleView(view: View?) { nativeAdContentView.titleView = view }
    fun setTitleDescView(view: View?) { nativeAdContentView.titleDescView = view }
    fun setCallActionView(view: View?) { nativeAdContentView.callActionView = view }
    fun setMediaViewContent(view: ViewGroup?) { nativeAdContentView.mediaViewContent = view }
    fun setContentImage(view: View?) { nativeAdContentView.contentImage = view }

    /** The screen that shows the ad. */
    var activity: Activity? = null
}
