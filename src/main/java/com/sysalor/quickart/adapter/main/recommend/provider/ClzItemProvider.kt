package com.sysalor.quickart.adapter.main.recommend.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.Clz
import com.sysalor.quickarte.R

/** A tile of the recommend list: its picture and title; the adapter's item click opens it. */
class ClzItemProvider(private val type: Int = Clz.TYPE_FUNCTION) : BaseItemProvider<Clz>() {
    override val itemViewType: Int get() = type

    override val layoutId: Int get() = R.layout.rv_item_home_main_recommend_clz

    override fun convert(helper: BaseViewHolder, item: Clz) {
        helper.setText(R.id.tv_title, item.title)
        Glide.with(context).load(item.image).into(helper.getView<ImageView>(R.id.iv_image))
    }
}
