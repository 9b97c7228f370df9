/*
 * Binds the rows of a sticker list in which divider rows only show their layout, while sticker and
 * centred material rows load the material image with a centre crop and rounded corners. Those rows
 * also show the theme name over a coloured title background, a translucent selection overlay and a
 * VIP tag. Selection is kept in each item's materialDbBean.isSelect, and select() sets it on one
 * row and clears it on every other row, redrawing only the rows whose flag changed.
 */
package com.sysalor.editor.adapter.sticker

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.ColorUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.bean.material.toIntColor
import com.sysalor.editor.bean.sticker.StickerItemBean
import com.sysalor.editor.extension.covertColor
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class StickerItemAdapter(data: MutableList<StickerItemBean>?) :
    BaseMultiItemQuickAdapter<StickerItemBean, BaseViewHolder>(data) {

    /**
     * One radius is shared by the image rounding, the title background and the status overlay. It
     * is read only when a row is bound, so a new value shows on rows as they are redrawn.
     */
    var cornerRadius = 20f

    init {
        // 1: divider line, 2 and 3: material items
        addItemType(StickerItemBean.ITEM_LINE, R.layout.e_crop_rv_material_line)
        addItemType(
            StickerItemBean.ITEM_STICKER,
            R.layout.e_editor_crop_rv_material_item
        )
        addItemType(
            StickerItemBean.ITEM_MATERIAL_CENTER,
            R.layout.e_editor_crop_rv_material_item
        )
    }

    override fun convert(holder: BaseViewHolder, item: StickerItemBean) {
        // Divider rows are left as inflated. Rows whose materialDbBean is null also bind nothing.
        if (item.itemType != StickerItemBean.ITEM_LINE) {
            item.materialDbBean?.apply {
                // The image is loaded only when a material load source is present, and it is
                // rounded with the bean's own cornerType.
                materialLoadSealed?.let {
                    loadMaterial(context, it)
                        .transform(CenterCrop(), getRoundedCorners(cornerRadius, cornerType))
                        .into(holder.getView<ImageView>(R.id.iv_icon))
                }

                // The accent colour resolved from resources is passed as the second argument, next
                // to the bean's titleBgColor.
                val titleBackgroundColor = ColorUtil.parseColor(
                    titleBgColor,
                    R.color.e_app_accent.toIntColor(context)
                )

                holder.apply {
                    setText(R.id.tv_title, themeName)
                    setTextViewBackgroundDrawable(
                        R.id.tv_title_bg,
                        titleBackgroundColor,
                        cornerType,
                        cornerRadius
                    )
                    setBackgroundDrawable(
                        R.id.cl_status,
                        context.covertColor(R.color.e_translucent_50),
                        cornerType,
                        cornerRadius
                    )
                    setTextColor(R.id.tv_title, Color.WHITE)
                    // The overlay is shown only while the bean is selected, so select() has to
                    // rebind a row for the change to appear.
                    setVisible(R.id.cl_status, isSelect)
                    setVisible(R.id.iv_vip_tag, isVipMaterial())
                }
            }

        }
    }

    /**
     * Marks the row and redraws it, then walks the whole list and clears and redraws only the
     * other rows that were still selected. For example, choosing row 3 while row 1 is selected
     * redraws rows 3 and 1. An index outside the list throws. A row without a bean is not marked,
     * but the others are still cleared.
     */
    fun select(selectPosition: Int) {
        (data[selectPosition]).materialDbBean?.isSelect = true
        notifyItemChanged(selectPosition)

        data.forEachIndexed { index, stickerItemBean ->
            stickerItemBean.materialDbBean?.apply {
                if (index != selectPosition) {
                    if (isSelect) {
                        isSelect = false
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
