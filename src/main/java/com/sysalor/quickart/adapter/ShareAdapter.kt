/*
 * Binds share targets in a list, loading each target's icon through Glide as a drawable into the
 * row's image; no other view in the row is bound.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.ShareExportBean
import com.sysalor.quickarte.R

import com.bumptech.glide.Glide

class ShareAdapter(layoutResId: Int, data: MutableList<ShareExportBean>?) :
    BaseQuickAdapter<ShareExportBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ShareExportBean) {
        Glide.with(context)
            .asDrawable()
            .load(item.share.icon)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
