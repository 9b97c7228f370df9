/*
 * Displays a list of crop materials, where items of type 3 are separator lines and the other types
 * share one item layout with an icon, a title and a selection overlay. `convert` binds each row
 * from its `CropBean`. `select` changes which item is selected and tells the RecyclerView to
 * rebind only the rows whose state changed.
 */
package com.sysalor.editor.adapter.crop

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.CropBean
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.extension.covertColor

class CropAdapter(data: MutableList<CropBean>?) :
    BaseMultiItemQuickAdapter<CropBean, BaseViewHolder>(data) {
    private val cornerRadius = 20f

    init {
        // Types 0, 1, 2 and 4 all use the material item layout. Only type 3 inflates the line
        // layout.
        addItemType(0, R.layout.e_editor_crop_rv_material_item)
        addItemType(3, R.layout.e_crop_rv_material_line)
        addItemType(1, R.layout.e_editor_crop_rv_material_item)
        addItemType(2, R.layout.e_editor_crop_rv_material_item)
        addItemType(4, R.layout.e_editor_crop_rv_material_item)
    }

    override fun convert(holder: BaseViewHolder, bean: CropBean) {
        // Line items have nothing to bind
        if (bean.itemType == 3) {
            return
        }

        val icon = bean.icon
        if (icon != null) {
            val request = loadMaterial(context, icon)
            // RGB_565 uses 2 bytes per pixel instead of 4, at the cost of dropping alpha.
            request.format(DecodeFormat.PREFER_RGB_565)
            request.transform(CenterCrop(), getRoundedCorners(cornerRadius, bean.cornerType))
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }

        holder.setText(R.id.tv_title, bean.titleName)
        holder.setTextViewBackgroundDrawable(
            R.id.tv_title_bg,
            bean.titleBgColor,
            bean.cornerType,
            cornerRadius
        )
        // The translucent overlay uses the same corner shape and radius as the icon, so it covers
        // the icon exactly when shown.
        holder.setBackgroundDrawable(
            R.id.cl_status,
            context.covertColor(R.color.e_translucent_50),
            bean.cornerType,
            cornerRadius
        )
        holder.setTextColor(R.id.tv_title, Color.WHITE)
        holder.setVisible(R.id.cl_status, bean.isSelect)

        // The `else` branch hides the icon explicitly, because a recycled holder that last showed
        // a type 4 item would otherwise keep it visible.
        if (bean.itemType == 4) {
            holder.setImageResource(R.id.iv_select, R.drawable.e_ic_spin_2)
                .setVisible(R.id.iv_select, true)
        } else {
            holder.setVisible(R.id.iv_select, false)
        }
    }

    /**
     * The target is marked first, then every other selected item is cleared. For example,
     * `select(2)` with item 0 previously selected notifies rows 2 and 0 only. A position outside
     * `data` throws.
     */
    fun select(selectPosition: Int) {
        data[selectPosition].isSelect = true
        notifyItemChanged(selectPosition)
        for (i in data.indices) {
            val bean = data[i]
            if (i != selectPosition && bean.isSelect) {
                bean.isSelect = false
                notifyItemChanged(i)
            }
        }
    }
}
