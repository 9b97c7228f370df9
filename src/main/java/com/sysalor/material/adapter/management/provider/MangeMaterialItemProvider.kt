/*
 * Binds downloaded theme packages in the management list with the material center's item layout,
 * and shows a delete icon in the download slot. The abstract provider does all the binding. The
 * four subclasses register it under the center's view types for max-size, medium-size, font and
 * template-text packages, so one adapter can mix them.
 */
package com.sysalor.material.adapter.management.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.materialNameByCategoryId

/** A downloaded package in the management list: its picture, title, count and a delete button. */
abstract class MangeMaterialItemProvider(override val itemViewType: Int) : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val layoutId: Int get() = R.layout.material_rv_item_material

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
        // Rows whose entity carries no package get no binding.
        val materialPackageBean = item.materialPackageBean ?: return
        Glide.with(context).load(materialPackageBean.themeImage).into(helper.getView<ImageView>(R.id.iv_image))
        // The description joins the package's material count with its category's group name; for
        // example, eight filter materials give 8 followed by the filters string.
        helper.setText(R.id.tv_title, materialPackageBean.themePackageDescription)
            .setText(R.id.tv_desc, "${materialPackageBean.materialBeans?.size} ${materialPackageBean.materialNameByCategoryId}")
            .setImageResource(R.id.iv_download, R.drawable.material_ic_mange_delete)
    }
}

class MangeMaxSizeMaterialItemProvider : MangeMaterialItemProvider(MaterialCenterAdapter.ITEM_MATERIAL_MAX_SIZE)

class MangeMediumSizeMaterialItemProvider : MangeMaterialItemProvider(MaterialCenterAdapter.ITEM_Material_MEDIUM_SIZE)

class MangeFontMaterialItemProvider : MangeMaterialItemProvider(MaterialCenterAdapter.ITEM_MATERIAL_FONT)

class MangeTemplateTextItemProvider : MangeMaterialItemProvider(MaterialCenterAdapter.ITEM_MATERIAL_TEMPLATE_TEXT)
