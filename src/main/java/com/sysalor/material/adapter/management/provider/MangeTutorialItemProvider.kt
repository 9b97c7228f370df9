/*
 * Binds one tutorial row of the material management list. The first material in the row's package
 * supplies the favorite count, a rounded cover image, a title and a description, and the package
 * itself supplies the level image. itemViewType ties this provider to
 * MaterialCenterAdapter.ITEM_MATERIAL_TUTORIAL, and layoutId names the row layout.
 */
package com.sysalor.material.adapter.management.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MangeTutorialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override val itemViewType: Int get() {
        return MaterialCenterAdapter.ITEM_MATERIAL_TUTORIAL
    }

    override val layoutId: Int get() {
        return R.layout.material_rv_item_material_item_tutorial
    }

    override fun convert(
        helper: BaseViewHolder,
        item: MaterialCenterMutipleEntity
    ) {
        val materialPackageBean = item.materialPackageBean
        // Only the first material is shown. With no package, no material list or an empty list,
        // the count, cover, title and description views are left as they were.
        materialPackageBean?.materialBeans?.getOrNull(0)?.let {
            helper.setText(R.id.tv_favorite_count, it.favor.toString())
            Glide.with(context)
                .load(it.iconPath)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        context.resources.getDimension(R.dimen.x30)
                            .toInt(), 0
                    )
                )
                .into(helper.getView<ImageView>(R.id.iv_image))

            // Theme description holds "title#description"
            val list = it.themeDescription?.split("#") ?: emptyList()
            // split always returns at least one part for a non-null string, so this check fails
            // only when themeDescription is null. For "Intro#Basics#Extra" the title is "Intro",
            // the description is "Basics" and "Extra" is dropped.
            if (list.isNotEmpty()) {
                helper.setText(R.id.tv_title, list[0])

                if (list.size >= 2) {
                    helper.setText(R.id.tv_desc, list[1])
                    helper.setVisible(R.id.tv_desc, true)
                } else {
                    helper.setVisible(R.id.tv_desc, false)
                }
            }
        }
        Glide.with(context)
            .load(materialPackageBean?.themePackageMainPic)
            .into(helper.getView<ImageView>(R.id.iv_level))
        helper.setImageResource(R.id.iv_download, R.drawable.material_ic_mange_delete)
    }
}
