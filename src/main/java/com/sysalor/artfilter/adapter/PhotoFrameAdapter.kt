/*
 * Binds a list of art filter entries to views through a multi-type quick adapter. Type 0 rows use
 * a line layout and only get margins. Types 1 and 3 share an item layout that shows a title, a
 * status overlay, download state, a VIP tag and a rounded icon. convert reads each bean's select,
 * isExist and downloading flags to decide what is visible. select changes those flags across the
 * whole data list, then rebinds the visible holder directly or falls back to notifyItemChanged.
 */
package com.sysalor.artfilter.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.ArtFilterDataBean

import com.bumptech.glide.load.resource.bitmap.CenterCrop


class PhotoFrameAdapter(context: Context, data: MutableList<ArtFilterDataBean>?) :
    BaseMultiItemQuickAdapter<ArtFilterDataBean, ArtFilterBaseViewHolder>(data), LoadMoreModule {

    /**
     * Radius in pixels for the rounded backgrounds and icon corners; it is set once from
     * R.dimen.x8 in init and shared by every bound row.
     */
    var cornerRadius = 0f

    init {
        cornerRadius = context.resources.getDimension(R.dimen.x8)

        // Types 1 and 3 map to the same layout, so they differ only in the visibility rules that
        // convert applies.
        addItemType(0, R.layout.art_filter_rv_item_quick_art_material_line)
        addItemType(1, R.layout.art_filter_rv_item_quick_art_material_item)
        addItemType(3, R.layout.art_filter_rv_item_quick_art_material_item)
    }

    override fun convert(holder: ArtFilterBaseViewHolder, item: ArtFilterDataBean) {
        val space = context.resources.getDimension(R.dimen.x18).toInt()
        val space1 = context.resources.getDimension(R.dimen.x1).toInt()
        // First and last items get a wider outer margin
        when {
            // The checks run in order, so a single-item list takes the first branch and gets the
            // wide margin only at its start.
            holder.adapterPosition == 0 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = space
                layoutParams.marginEnd = space1
                holder.itemView.layoutParams = layoutParams
            }
            // Compared against the adapter's data size: with five items, position 4 gets x1 at the
            // start and x18 at the end.
            holder.adapterPosition == data.size - 1 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = space1
                layoutParams.marginEnd = space
                holder.itemView.layoutParams = layoutParams
            }
            else -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

                // Middle rows of type 0 get x5 on both sides, and other middle rows get x1.
                if (item.itemType == 0) {
                    val space4 = context.resources.getDimension(R.dimen.x5).toInt()
                    layoutParams.marginStart = space4
                    layoutParams.marginEnd = space4
                } else {
                    layoutParams.marginStart = space1
                    layoutParams.marginEnd = space1
                }

                // Assigning the params back to the view makes the changed margins take effect.
                holder.itemView.layoutParams = layoutParams
            }
        }

        // Computed for every item type, but only used as the status overlay fill for types 1 and
        // 3.
        val selectColor = if (item.select) {
            ContextCompat.getColor(context, R.color.art_filter_black_4)
        } else {
            Color.TRANSPARENT
        }

        // Type 0 rows get no binding beyond their margins.
        when (item.itemType) {
            3, 1 -> {
                holder.setText(R.id.tv_title, item.filterName)
                holder.setTextColor(
                    R.id.tv_title,
                    if (item.select) {
                        Color.WHITE
                    } else {
                        Color.BLACK
                    }
                )
                // Type 3 shows the overlay only while selected; type 1 also shows it while the
                // material is absent, so isExist false with select false still shows it.
                holder.setVisible(R.id.cl_status, if (item.itemType == 3) {
                    item.select
                } else {
                    !item.isExist || item.select
                })
                // For type 1, a missing item shows the download icon until downloading becomes
                // true and then shows the progress bar instead; type 3 never shows either.
                holder.setVisible(R.id.iv_download, if (item.itemType == 3) {
                    false
                } else {
                    !item.isExist && !item.downloading
                })
                holder.setVisible(R.id.progress_bar, if (item.itemType == 3) {
                    false
                } else {
                    item.downloading
                })
                holder.setVisible(R.id.iv_vip_tag, item.vipFun)
                holder.setBottomRoundedBackground( R.id.tv_title_bg, item.titleBgColor, item.cornerType, cornerRadius)
                holder.setRoundedBackground( R.id.cl_status, selectColor, item.cornerType, cornerRadius)
                // With no icon source, the ImageView is left as it is.
                item.iconImageSealed?.let {
                    loadMaterial(context, it)
                        .transform(CenterCrop(), holder.createTransformation(cornerRadius, item.cornerType))
                        .into(holder.getView<ImageView>(R.id.iv_icon))
                }
            }
        }
    }

    /**
     * Selects the item at [position] and clears the selection of every other item.
     */
    fun select(position: Int, recyclerView: RecyclerView) {
        // Only flags the bean; the view update happens separately below.
        val selectItem: (ArtFilterDataBean) -> Unit = {
            it.select = true
        }

        val selectBlock: (ArtFilterDataBean, ArtFilterBaseViewHolder) -> Unit = { bean, holder ->
            convert(holder, bean)
        }

        // Only beans that are currently selected are cleared and rebound, so unselected rows need
        // no view work; rows without a holder fall back to notifyItemChanged.
        val resetSelectBlock: (ArtFilterDataBean, Int, ArtFilterBaseViewHolder?) -> Unit =
            { bean, position, holder ->
                if (bean.select) {
                    bean.select = false

                    if (holder != null) {
                        convert(holder, bean)
                    } else {
                        notifyItemChanged(position)
                    }
                }
            }

        // data[position] throws if position is outside the list.
        val selectItemData = data[position]
        selectItem(selectItemData)
        // Looks the holder up by layout position; a holder that is found is rebound in place
        // through convert, otherwise the change is posted with notifyItemChanged.
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as ArtFilterBaseViewHolder?
        if (holder != null) {
            selectBlock(selectItemData, holder)
        } else {
            notifyItemChanged(position)
        }
        // Example: with items 0..4 and item 4 already selected, select(2, ...) sets item 2, then
        // this loop clears and rebinds item 4, while items 0, 1 and 3 are skipped because their
        // select is already false.
        for (i in 0 until data.size) {
            if (i != position) {
                val itemData = data[i]

                val holder = recyclerView.findViewHolderForLayoutPosition(i) as? ArtFilterBaseViewHolder

                resetSelectBlock(itemData, i, holder)
            }
        }
    }
}
