/*
 * Binds an ad row in the list, taking its view type, row layout and ad layout from the constructor
 * so that one class can serve several ad rows. A native ad view is built once per entity from its
 * ad request and cached on the entity. Later binds of the same entity add that cached view to the
 * row's frame.
 */
package com.sysalor.material.adapter.provider.ad

import android.widget.FrameLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.ad.AdLoad
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class AdItemProvider(
    private val viewType: Int,
    private val layout: Int,
    var adlayout: Int
) : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return layout
    }

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
        val frameLayout = helper.getView<FrameLayout>(R.id.fl_ad_content)
        // On rebinding a recycled row, the cached view is reused, so the ad is not rebuilt for
        // each scroll.
        var adView = item.adView
        if (adView != null) {
            AdLoad.addAdView(frameLayout, adView)
        } else {
            val adResult = item.adRequest
            // A fresh adapter is created on every uncached bind, even when there is no request to
            // fill it.
            val cv = AdItemAdapter(context, adlayout).adView
            // With no ad request, the frame is left as it is and nothing is cached.
            if (adResult != null) {
                adView = AdLoad.getNativeAdView(adResult, cv)
                item.adView = adView
                AdLoad.addAdView(frameLayout, adView)
            }
        }
    }
}
