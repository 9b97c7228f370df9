/*
 * Repaints one double-exposure item into a holder already on screen by calling the adapter's
 * convert directly, with no notifyItemChanged.
 */
package com.sysalor.quickart.adapter.quickart

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.DoubleExposureBean

class DoubleExposureMaterialRebindSelected(
    private val adapter: DoubleExposureMaterialAdapter
) : (DoubleExposureBean, BaseViewHolder) -> Unit {
    override fun invoke(item: DoubleExposureBean, holder: BaseViewHolder) {
        adapter.convert(holder, item)
    }
}
