package com.sysalor.ad.admob.requestView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeView {
    /**
     * Fills the slots of the content view, whose root must be a NativeAdView, with the loaded
     * native ad; null when the result holds no native ad or the layout no NativeAdView.
     */
    fun getAdView(adResult: AdResult.SuccessAdResult, adContentView: AdContentView): View? {
        val nativeAd = adResult.adObject as? NativeAd ?: return null
        val slots = adContentView.nativeAdContentView
        val adView = slots.contentView as? NativeAdView ?: return null
        (slots.titleView as? TextView)?.text = nativeAd.headline
        (slots.titleDescView as? TextView)?.text = nativeAd.body
        (slots.callActionView as? TextView)?.text = nativeAd.callToAction
        (slots.advertiserView as? TextView)?.text = nativeAd.advertiser
        (slots.iconView as? ImageView)?.setImageDrawable(nativeAd.icon?.drawable)
        adView.headlineView = slots.titleView
        adView.bodyView = slots.titleDescView
        adView.callToActionView = slots.callActionView
        adView.advertiserView = slots.advertiserView
        adView.iconView = slots.iconView
        adView.starRatingView = slots.ratingBar
        adView.imageView = slots.contentImage
        (slots.mediaViewContent as? MediaView)?.let { adView.mediaView = it }
        adView.setNativeAd(nativeAd)
        return adView
    }
}
