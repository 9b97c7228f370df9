/*
 * Binds each downloaded MaterialBean to a row of the given layout, showing its name and cover;
 * LoadMoreModule lets the list load more rows.
 */
package com.sysalor.quickart.adapter.materialCenter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickarte.R

/** The material manager's rows: a downloaded material's picture and name, with apply and delete. */
class MaterialManagementAdapter(layoutResId: Int, data: MutableList<MaterialBean>?) :
    BaseQuickAdapter<MaterialBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MaterialBean) {
        // Uses the subject title first, then the first app's name, then an empty string.
        holder.setText(R.id.tv_name, item.subjectTitle ?: item.applist?.firstOrNull()?.name ?: "")
        val image = holder.getView<ImageView>(R.id.iv_cover)
        // The cover is the first app's show icon; with no app, the placeholder is shown.
        Glide.with(image).load(item.applist?.firstOrNull()?.showicon).placeholder(R.drawable.ic_placeholder).into(image)
    }
}
