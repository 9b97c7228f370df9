/*
 * Binds template text materials into a load-more list, showing each entry as one rounded image
 * taken from the first material of its package. convert draws the image, selection and lock tag,
 * while resetAllSelect and singleSelect change the isSelect flag on those same first materials and
 * then rebind, so selection lives in the data rather than in the views.
 */
package com.sysalor.editor.adapter.text

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.loadMaterial

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TemplateTextMaterialAdapter(data: MutableList<MaterialDataItemBean>?) :
    BaseQuickAdapter<MaterialDataItemBean, BaseViewHolder>(
        R.layout.e_rv_item_layout_template_text_material,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        holder.setVisible(R.id.tv_title, false)
            .setVisible(R.id.iv_icon, false)
            .setVisible(R.id.iv_big_icon, true)

        // Only the first material is read; a present materialBeans list must not be empty, because
        // get(0) throws on an empty list.
        item.materialPackageBean?.materialBeans?.get(0)?.let { materialDbBean ->
            materialDbBean.materialLoadSealed?.let {
                loadMaterial(context, it)
                    .transform(RoundedCornersTransformation(context.resources.getDimension(R.dimen.x33).toInt(), 0))
                    .into(holder.getView<ImageView>(R.id.iv_big_icon))
            }
            // The selected state has to be set on every bind, or a recycled cell would keep
            // another item's selection.
            holder.getView<ConstraintLayout>(R.id.cl_template_text).isSelected = materialDbBean.isSelect
            // adLock 1 shows the video tag, 2 the VIP tag, anything else hides the tag
            when (materialDbBean.adLock) {
                0 -> holder.setGone(R.id.iv_material_tag, true)
                1 -> holder.setGone(R.id.iv_material_tag, false)
                    .setImageResource(R.id.iv_material_tag, R.drawable.e_ic_vip_play_video)
                2 -> holder.setGone(R.id.iv_material_tag, false)
                    .setImageResource(R.id.iv_material_tag, R.drawable.e_ic_vip_select)
                else -> holder.setGone(R.id.iv_material_tag, true)
            }
        }
    }

    /**
     * Every row may have been selected, so all first materials are cleared and the whole list is
     * redrawn.
     */
    fun resetAllSelect() {
        data.forEachIndexed { _, materialDataItemBean ->
            materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.apply {
                isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Of the lambdas given to select, the first marks the item selected, the second rebinds a
     * holder, and the third clears an item still flagged, rebinding its holder when one is
     * supplied and otherwise notifying its position.
     */
    fun singleSelect(selectPosition: Int, recyclerView: RecyclerView) {
        select(recyclerView, selectPosition, {
            it.materialPackageBean?.materialBeans?.get(0)?.apply {
                isSelect = true
            }
        }, { t, viewHolder ->
            convert(viewHolder, t)
        }, { t, i, holder ->
            t.materialPackageBean?.materialBeans?.get(0)?.apply {
                if (isSelect) {
                    isSelect = false
                    holder?.let { convert(it, t) } ?: notifyItemChanged(i)
                }
            }
        })
    }
}
