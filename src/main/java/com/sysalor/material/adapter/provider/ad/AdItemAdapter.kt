/*
 * Connects the views of an ad row layout to the ad view of the base ad adapter. This tells the ad
 * view where its content, media, icon, title, description and call-to-action go. Images are loaded
 * through GlideImageLoader.
 */
package com.sysalor.material.adapter.provider.ad

import android.content.Context
import android.view.ViewGroup
import com.sysalor.ad.adbase.base.BaseAdAdapter as AdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder as AdViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.GlideImageLoader

class AdItemAdapter(context: Context, layoutId: Int) :
    AdAdapter(context, layoutId) {

    override fun setAdViewConvert(baseViewHolder: AdViewHolder) {
        adView.setContentView(baseViewHolder.contentView)
        // The cast throws ClassCastException if fl_ad_media_container in the ad layout is not a
        // ViewGroup.
        adView.setMediaViewContent(baseViewHolder.findViewById(R.id.fl_ad_media_container) as ViewGroup)
        adView.setIconView(baseViewHolder.findViewById(R.id.iv_ad_media_icon))
        adView.setTitleView(baseViewHolder.findViewById(R.id.tv_ad_title))
        adView.setTitleDescView(baseViewHolder.findViewById(R.id.tv_ad_title_desc))
        adView.setCallActionView(baseViewHolder.findViewById(R.id.btn_call_action))
        adView.setImageLoader(GlideImageLoader())
    }

}
