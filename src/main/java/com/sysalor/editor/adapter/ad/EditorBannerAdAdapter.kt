/*
 * Connects a banner ad layout to the base adapter's ad view by handing it the root content, title,
 * description and media image views. Images are loaded through a Glide-based loader.
 */
package com.sysalor.editor.adapter.ad

import android.content.Context
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.material.adapter.GlideImageLoader

class EditorBannerAdAdapter(
    context: Context
) : BaseAdAdapter(
    context,
    R.layout.e_editor_activity_banner_ad_layout
) {
    override fun setAdViewConvert(baseViewHolder: BaseViewHolder) {
        adView.setContentView(baseViewHolder.contentView)
        adView.setTitleView(baseViewHolder.getView(R.id.tv_ad_title))
        adView.setTitleDescView(baseViewHolder.getView(R.id.tv_ad_desc))
        adView.setContentImage(baseViewHolder.getView(R.id.iv_media))
        adView.setImageLoader(GlideImageLoader())
    }
}
