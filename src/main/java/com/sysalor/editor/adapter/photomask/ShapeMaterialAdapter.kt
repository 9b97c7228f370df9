/*
 * Extends ServiceMaterialAdapter's binding. For items whose itemType is 2 and whose package has a
 * non-null first bean, it widens iv_icon and gives it a fixed aspect ratio. Image corners are
 * rounded through glideTransform, and other item types keep only the base binding.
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

class ShapeMaterialAdapter(
    data: MutableList<MaterialDataItemBean>?,
    marginHorizontal: Int
) : ServiceMaterialAdapter(data, marginHorizontal) {

    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        super.convert(holder, item)
        if (item.itemType == 2) {
            item.materialPackageBean?.materialBeans?.let {
                // getOrNull covers an empty list and a null first element in one check.
                if (it.getOrNull(0) != null) {
                    holder.getView<View>(R.id.iv_icon).apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.width = R.dimen.x189.dimenToInt(this@ShapeMaterialAdapter.context)
                        // A width of 188 px yields a height of 170 px when the height is left to
                        // constraints.
                        params.dimensionRatio = "188:170"
                        layoutParams = params
                    }
                }
            }
        }
    }

    override fun glideTransform(radius: Float, cornerType: CornerType) =
        arrayOf(getRoundedCorners(radius, cornerType))
}
