/*
 * Shows double-exposure materials in a multi-type list: the two material types share one item
 * layout, and the separator type has its own line layout. convert styles material rows from the
 * bean's flags for selection, presence on disk, download progress and vip status, then loads the
 * icon with corners shaped by cornerType. The mark, rebind and reset helpers in this package
 * change isSelected, then call convert or notifyItemChanged to repaint.
 */
package com.sysalor.quickart.adapter.quickart

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.quickart.bean.DoubleExposureBean
import com.sysalor.quickarte.R

class DoubleExposureMaterialAdapter : BaseMultiItemQuickAdapter<DoubleExposureBean, BaseViewHolder>(), LoadMoreModule {
    init {
        // Both material types share the material item layout, and the separator uses the line
        // layout.
        addItemType(DoubleExposureBean.ITEM_RES_MATERIAL, R.layout.rv_item_quick_art_material_item)
        addItemType(DoubleExposureBean.ITEM_FILE_MATERIAL, R.layout.rv_item_quick_art_material_item)
        addItemType(DoubleExposureBean.ITEM_LINE, R.layout.rv_item_quick_art_material_line)
    }

    /**
     * It is public so the rebind and reset helpers can repaint a single holder directly.
     */
    public override fun convert(helper: BaseViewHolder, item: DoubleExposureBean) {
        // This matches the literal types 1 and 2, so any other type keeps its inflated layout with
        // nothing bound.
        when (item.itemType) {
            1, 2 -> {
                val color = ContextCompat.getColor(
                    context,
                    if (item.isSelected) R.color.black_4 else R.color.transparent
                )

                // The download icon shows only when the file is missing and not downloading, and
                // the status overlay shows when the file is missing or the item is selected. For
                // example, isExists false and isDownloading true shows the overlay and progress
                // bar but no download icon. iv_vip_tag is set twice, and the final isVipMaterial
                // call decides it.
                helper
                    .setText(R.id.tv_title, item.name)
                    .setVisible(R.id.iv_download, !item.isExists && !item.isDownloading)
                    .setVisible(com.sysalor.common.R.id.progress_bar, item.isDownloading)
                    .setVisible(R.id.iv_vip_tag, false)
                    .setVisible(R.id.cl_status, !item.isExists || item.isSelected)
                    .setVisible(R.id.iv_select, false)
                    .setTextColor(
                        R.id.tv_title,
                        ContextCompat.getColor(
                            context,
                            if (item.isSelected) R.color.white else R.color.black
                        )
                    )
                    .setVisible(R.id.iv_vip_tag, item.isVipMaterial)

                helper.setTextViewBackgroundDrawable(R.id.tv_title_bg, item.titleBgColor, item.cornerType, 0f)
                helper.setBackgroundDrawable(R.id.cl_status, color, item.cornerType, 0f)

                // The rounded corners use radius 0 with cornerType, and the !! makes a null from
                // getRoundedCorners throw.
                loadMaterial(context, item.iconMaterial)
                    .transform(
                        CenterCrop(),
                        getRoundedCorners(0f, item.cornerType)!!
                    )
                    .into(helper.getView<ImageView>(R.id.iv_icon))
            }
        }
    }
}
