/*
 * Maps each item type to a layout: the separator gets its line layout and the four other types
 * share one item layout. convert fills every other row from its materialDbBean: the icon through
 * Glide, center-cropped with corners chosen by cornerType, the theme description on a tinted title
 * background, and the selection overlay. Selection lives in each bean's isSelect; select and
 * resetSelect change it and rebind the whole list.
 */
package com.sysalor.editor.adapter.clipboard

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.ColorUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.material.toIntColor
import com.sysalor.editor.extension.covertColor

/**
 * The clipboard screen's background rows: the gallery-image and colour entries, the bundled and
 * downloaded background materials under their theme's title colour, and the separators between
 * themes (BackgroundItemBean.ITEM_TYPE_*). The selected row gets the status overlay.
 */
class BackgroundAdapter(data: MutableList<BackgroundItemBean>?) :
    BaseMultiItemQuickAdapter<BackgroundItemBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * One radius for the icon, the title background and the overlay, so their corners match.
     */
    private val cornerRadius = 20f

    init {
        addItemType(BackgroundItemBean.ITEM_TYPE_LINE, R.layout.e_crop_rv_material_line)
        addItemType(BackgroundItemBean.ITEM_TYPE_MORE, R.layout.e_editor_crop_rv_material_item)
        addItemType(BackgroundItemBean.ITEM_TYPE_ADD_IMAGE, R.layout.e_editor_crop_rv_material_item)
        addItemType(BackgroundItemBean.ITEM_TYPE_COLOR, R.layout.e_editor_crop_rv_material_item)
        addItemType(BackgroundItemBean.ITEM_TYPE_MATERIAL, R.layout.e_editor_crop_rv_material_item)
    }

    override fun convert(holder: BaseViewHolder, item: BackgroundItemBean) {
        if (item.itemType == BackgroundItemBean.ITEM_TYPE_LINE) return
        // Rows with no materialDbBean are not filled.
        val material = item.materialDbBean ?: return
        // Without materialLoadSealed the icon is not loaded, but the title and overlay are still
        // set.
        material.materialLoadSealed?.let {
            loadMaterial(context, it)
                .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
        holder.setText(R.id.tv_title, material.themeDescription)
        holder.setTextViewBackgroundDrawable(
            R.id.tv_title_bg,
            ColorUtil.parseColor(material.titleBgColor, R.color.e_app_accent.toIntColor(context)),
            item.cornerType, cornerRadius
        )
        holder.setBackgroundDrawable(
            R.id.cl_status, context.covertColor(R.color.e_black_4), item.cornerType, cornerRadius
        )
        // The overlay is styled on every row but is visible only on selected ones.
        holder.setVisible(R.id.cl_status, item.isSelect)
        // The VIP tag is hidden on every row of this list.
        holder.setVisible(R.id.iv_vip_tag, false)
    }

    /** Clears every row's selection. */
    fun resetSelect() {
        data.forEach { it.isSelect = false }
        notifyDataSetChanged()
    }

    /** Selects the row at position alone. */
    fun select(position: Int) {
        // One pass sets isSelect true only at position. For example, select(2) in a five-row list
        // clears rows 0, 1, 3 and 4, and a position outside the list clears every row, as
        // resetSelect does.
        data.forEachIndexed { index, bean -> bean.isSelect = index == position }
        notifyDataSetChanged()
    }
}
