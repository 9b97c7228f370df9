package com.sysalor.editor.adapter.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.FunItemBean

/** The editor's tool bar (and the crop screen's): one icon and title a tool, a VIP badge on VIP tools; items can be dragged into another order. */
class MainEditorFunAdapter(layoutResId: Int, data: MutableList<FunItemBean>?) :
    BaseQuickAdapter<FunItemBean, BaseViewHolder>(layoutResId, data), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: FunItemBean) {
        holder.setImageResource(R.id.iv_image, item.iconRes)
        holder.setText(R.id.tv_title, item.title)
        holder.setGone(R.id.iv_vip_tag, !item.isVipFun)
    }
}
