/*
 * Builds on ServiceMaterialAdapter's binding and rounds image corners through glideTransform. For
 * items whose itemType is 2 and whose package has a non-null first bean, it shows a "more" overlay
 * on iv_select according to that bean's selection. It also gives iv_select and iv_icon fixed
 * sizes. Other item types keep only the base binding.
 */
package com.sysalor.editor.adapter.photomask

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.bean.MaterialDataItemBean

class PhotoMaskShapeAdapter(
    data: MutableList<MaterialDataItemBean>?,
    marginHorizontal: Int
) : ServiceMaterialAdapter(data, marginHorizontal) {

    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        // The base binding runs first, so the sizes and visibility set below are applied on top of
        // whatever it set.
        super.convert(holder, item)
        if (item.itemType == 2) {
            item.materialPackageBean?.materialBeans?.let {
                // Only the first bean decides the overlay's visibility. This check skips an empty
                // list or a null first element.
                if (it.isNotEmpty() && it[0] != null) {
                    holder.setVisible(R.id.iv_select, it[0].isSelect)
                    holder.setImageResource(R.id.iv_select, R.drawable.e_editor_ic_item_more)

                    holder.getView<View>(R.id.iv_select).apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        // The same dimension is used for width and height, so the overlay is
                        // square.
                        params.width = R.dimen.x84.dimenToInt(this@PhotoMaskShapeAdapter.context)
                        params.height = R.dimen.x84.dimenToInt(this@PhotoMaskShapeAdapter.context)
                        // Assigning the params back is what makes the view take the new size for
                        // its next layout.
                        layoutParams = params
                    }

                    holder.getView<View>(R.id.iv_icon).apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.width = R.dimen.x189.dimenToInt(this@PhotoMaskShapeAdapter.context)
                        // With a fixed width, this ratio sets the height when the height is left
                        // to constraints. For example, a width of 188 px gives a height of 170 px.
                        params.dimensionRatio = "188:170"
                        layoutParams = params
                    }
                }
            }
        }
    }

    /**
     * Returns a single rounded-corners transform built from the given radius and corner type.
     */
    override fun glideTransform(radius: Float, cornerType: CornerType) =
        arrayOf(getRoundedCorners(radius, cornerType))
}
