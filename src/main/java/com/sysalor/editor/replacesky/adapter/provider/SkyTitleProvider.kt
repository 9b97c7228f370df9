/*
 * Binds a section header row that shows the package name. Its top margin depends on position: the
 * row at position 0 gets the smaller y10 margin, and later headers get y30. Both branches assign a
 * margin, because recycled views would otherwise keep the margin from their previous position.
 */
package com.sysalor.editor.replacesky.adapter.provider

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean

class SkyTitleProvider : BaseItemProvider<ReplaceSkyBean>() {
    override val layoutId: Int
        get() = R.layout.e_rv_item_sky_title

    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, item: ReplaceSkyBean) {
        if (helper.layoutPosition != 0) {
            helper.getView<View>(R.id.tv_title).apply {
                // The cast assumes tv_title sits inside a ConstraintLayout; any other parent makes
                // it throw ClassCastException.
                val params = layoutParams as ConstraintLayout.LayoutParams
                // getDimension returns pixels as a float, which toInt truncates.
                params.topMargin = this@SkyTitleProvider.context.resources.getDimension(R.dimen.y30).toInt()
                // Reassigning layoutParams triggers a relayout so the new margin takes effect.
                layoutParams = params
            }
        } else {
            helper.getView<View>(R.id.tv_title).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = this@SkyTitleProvider.context.resources.getDimension(R.dimen.y10).toInt()
                layoutParams = params
            }
        }
        helper.setText(R.id.tv_title, item.themePackageDescriptionName)
    }
}
