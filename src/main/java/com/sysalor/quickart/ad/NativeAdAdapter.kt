/*
 * Binds the views of a native ad layout to the adView provided by BaseAdAdapter. The root item
 * view and the call-to-action, title, media container, description and icon views are looked up by
 * id and handed over, then a Glide image loader is set. Each lookup is wrapped in runCatching, so
 * a layout missing one of these views passes null instead of throwing.
 */
package com.sysalor.quickart.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder
import com.sysalor.material.adapter.GlideImageLoader
import com.sysalor.quickart.R

class NativeAdAdapter(
    context: Context,
    layoutRes: Int = R.layout.layout_native_ad
) : BaseAdAdapter(context, layoutRes) {

    override fun setAdViewConvert(baseViewHolder: BaseViewHolder) {
        with(adView) {
            setContentView(kotlin.runCatching {
                baseViewHolder.getItemView()
            }.getOrNull())

            setCallActionView(kotlin.runCatching {
                baseViewHolder.getView<View>(R.id.btn_call_action)
            }.getOrNull())

            setTitleView(kotlin.runCatching {
                baseViewHolder.getView<View>(R.id.tv_ad_title)
            }.getOrNull())

            setMediaViewContent(kotlin.runCatching {
                baseViewHolder.getView<ViewGroup>(R.id.fl_ad_media_container)
            }.getOrNull())

            setTitleDescView(kotlin.runCatching {
                baseViewHolder.getView<View>(R.id.tv_ad_desc)
            }.getOrNull())

            setIconView(kotlin.runCatching {
                baseViewHolder.getView<View>(R.id.iv_ad_icon)
            }.getOrNull())

            setImageLoader(GlideImageLoader())
        }
    }
}
