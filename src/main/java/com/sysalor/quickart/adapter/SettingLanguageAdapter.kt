/*
 * Binds a language list row: the display name, and a selection mark driven by the icon's selected
 * state.
 */
package com.sysalor.quickart.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.LanguageBean
import com.sysalor.quickarte.R

class SettingLanguageAdapter(layoutResId: Int, data: MutableList<LanguageBean>?) :
    BaseQuickAdapter<LanguageBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: LanguageBean) {
        holder.setText(R.id.tv_language, item.displayName)
        // Set on every bind, true or false, so a recycled row drops the previous row's mark.
        holder.getView<AppCompatImageView>(R.id.iv_select).isSelected = item.select
    }
}
