/*
 * Binds a tutorial row in the material center list from the first material bean of the entity's
 * package. It fills the favorite count, a center-cropped icon with rounded corners, and a title
 * with an optional description taken from a "#"-separated text. It then loads the package's main
 * picture into a second image view. The adapter picks this provider through the view type, and the
 * layout id gives the row it inflates.
 */
package com.sysalor.material.adapter.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TutorialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int get() {
        return MaterialCenterAdapter.ITEM_MATERIAL_TUTORIAL
    }

    override val layoutId: Int get() {
        return R.layout.material_rv_item_material_item_tutorial
    }

    /**
     * Only the first material bean is bound. A null or empty bean list skips this block.
     */
    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
        item.materialPackageBean?.apply {
            this.materialBeans?.firstOrNull()?.apply {
                helper.setText(R.id.tv_favorite_count, this.favor.toString())
                // CenterCrop runs before RoundedCornersTransformation, so the corners are rounded
                // on the cropped image; the radius is the x30 dimension truncated to whole pixels,
                // with a margin of 0.
                Glide.with(context).load(this.iconPath)
                    .transforms(CenterCrop(), RoundedCornersTransformation(context.resources.getDimension(R.dimen.x30).toInt(), 0))
                    .into(helper.getView<ImageView>(R.id.iv_image))
                val description = this.themeDescription
                // A description of "Basics#Learn the tools" gives the title "Basics" and a visible
                // description "Learn the tools". "Basics" alone hides tv_desc. A null description
                // leaves both views as they are.
                val titleDesc = description?.split("#") ?: emptyList()
                if (titleDesc.isNotEmpty()) {
                    helper.setText(R.id.tv_title, titleDesc[0])
                    if (titleDesc.size >= 2) {
                        helper.setText(R.id.tv_desc, titleDesc[1])
                        helper.setVisible(R.id.tv_desc, true)
                    } else {
                        helper.setVisible(R.id.tv_desc, false)
                    }
                }
            }
        }
        // This runs outside the bean block, so iv_level is loaded even when the package or its
        // bean list is null; the model passed to Glide may then be null.
        Glide.with(context).load(item.materialPackageBean?.themePackageMainPic)
            .into(helper.getView<ImageView>(R.id.iv_level))
    }

}
