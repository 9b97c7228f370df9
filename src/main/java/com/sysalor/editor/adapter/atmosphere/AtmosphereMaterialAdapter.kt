/*
 * Extends the service material list. After the base binding, the iv_select view of any package
 * outside the smart-atmosphere category becomes a fixed-size "more" icon, shown while the
 * package's first material is selected.
 */
package com.sysalor.editor.adapter.atmosphere

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.material.util.MaterialCategory

class AtmosphereMaterialAdapter(
    data: MutableList<MaterialDataItemBean>?,
    marginHorizontal: Int
) : ServiceMaterialAdapter(data, marginHorizontal) {
    override fun convert(helper: BaseViewHolder, item: MaterialDataItemBean) {
        super.convert(helper, item)
        // With no package bean, nothing beyond the base binding is changed.
        item.materialPackageBean?.run {
            if (categoryId != MaterialCategory.SMART_ATMOSPHERE.categoryid) {
                helper.setVisible(R.id.iv_select, materialBeans?.firstOrNull()?.isSelect == true)
                helper.setImageResource(R.id.iv_select, R.drawable.e_editor_ic_item_more)
                val view = helper.getView<View>(R.id.iv_select)
                val layoutParams = view.layoutParams
                // Assumes the view's parent is a ConstraintLayout; any other parent makes this
                // cast throw.
                layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = R.dimen.x84.dimenToInt(context)
                layoutParams.height = R.dimen.x84.dimenToInt(context)
                // Reassigning the params makes the view pick up the new x84-by-x84 size.
                view.layoutParams = layoutParams
            } else {
                helper.setVisible(R.id.iv_select, false)
            }
        }
    }
}
