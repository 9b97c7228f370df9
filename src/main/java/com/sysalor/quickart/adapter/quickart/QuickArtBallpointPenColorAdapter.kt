/*
 * Binds a grid of ballpoint pen colour swatches, where callers drive single selection through
 * three lambda fields. A caller marks the new choice with selectItem, rebinds it with updateItem,
 * and clears the old one with unSelectItem. unSelectItem rebinds in place when a holder is given,
 * or falls back to notifyItemChanged. convert hides the select, download and progress views, loads
 * the material with corners matching the item's cornerType, and styles the overlay and title by
 * isSelect.
 */
package com.sysalor.quickart.adapter.quickart

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.quickart.bean.BallPointPenColorBean
import com.sysalor.quickarte.R
import com.sysalor.common.R as CR

class QuickArtBallpointPenColorAdapter(data: MutableList<BallPointPenColorBean>?) :
    BaseQuickAdapter<BallPointPenColorBean, BaseViewHolder>(R.layout.art_filter_rv_item_quick_art_material_item, data) {

    // single-selection callbacks: mark an item, rebind it, and clear a previous selection
    val selectItem: (BallPointPenColorBean) -> Unit = {
        it.isSelect = true
    }

    val updateItem: (BallPointPenColorBean, BaseViewHolder) -> Unit = { absBean, viewHolder -> convert(viewHolder, absBean) }

    /**
     * This does nothing for an item that is not selected, so clearing an already cleared item
     * triggers no redraw. When viewHolder is null, position must be non-null.
     */
    val unSelectItem: (BallPointPenColorBean, Int?, BaseViewHolder?) -> Unit = { absBean, position, viewHolder ->
        if (absBean.isSelect) {
            absBean.isSelect = false
            if (viewHolder != null) {
                convert(viewHolder, absBean)
            } else {
                notifyItemChanged(position!!)
            }
        }
        Unit
    }

    public override fun convert(helper: BaseViewHolder, item: BallPointPenColorBean) {
        val cornerRadius = context.resources.getDimension(CR.dimen.x27)
        helper.setText(R.id.tv_title, item.title)
            ?.setVisible(R.id.iv_select, false)
            ?.setVisible(R.id.iv_download, false)
            ?.setVisible(CR.id.progress_bar, false)
        loadMaterial(context, item.materialLoadSealed)
            .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType)!!)
            .into(helper.getView<ImageView>(R.id.iv_icon))
        // A selected item shows a visible black_4 overlay and a white title. An unselected item
        // has a hidden, transparent overlay and a black title.
        val selectBgColor = if (item.isSelect) R.color.black_4 else CR.color.transparent
        helper.setVisible(R.id.cl_status, item.isSelect)
        helper.setBackgroundDrawable(R.id.cl_status, ContextCompat.getColor(context, selectBgColor), item.cornerType, cornerRadius)
        helper.setTextViewBackgroundDrawable(R.id.tv_title_bg, item.titleBgColor, item.cornerType, cornerRadius)
        helper.setTextColor(R.id.tv_title, ContextCompat.getColor(context,
            if (item.isSelect) R.color.white else R.color.black
        ))
    }
}
