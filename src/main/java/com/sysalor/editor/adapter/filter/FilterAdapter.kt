/*
 * Binds a list of filter choices, which can include separator rows, into a RecyclerView. It gives
 * each row edge margins based on its position and fills it according to the item type. For
 * lookup-table filters with no usable preview yet, it builds one by running the source bitmap
 * through a shared GL image with a lookup filter made from the material's bitmap, then caches the
 * result on the item. Selection is a string key made from a material's id and pic, and convert
 * compares each item against it. setSelectItem rebinds every row, while singleSelect rebinds only
 * the rows whose flag changed.
 */
package com.sysalor.editor.adapter.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ColorUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.bean.material.toIntColor
import com.sysalor.editor.extension.covertColor
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLLookupFilter
import com.hilyfux.gles.filter.GLLookupFilter00

/**
 * When sourceBitmap is null, the GL image never receives a source, so rendered previews depend on
 * whatever GLImage produces with no image.
 */
class FilterAdapter(
    ctx: Context,
    private var sourceBitmap: Bitmap?,
    data: MutableList<FilterItemBean>?
) : BaseMultiItemQuickAdapter<FilterItemBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * One GLImage serves every row, and each preview render swaps its filter and lookup bitmap, so
     * previews are produced one after another as rows bind.
     */
    private val glImage = GLImage(ctx)

    /**
     * Used when the lookup bitmap is not square.
     */
    private val lookupFilter00 = GLLookupFilter00()

    /**
     * Used when the lookup bitmap is square.
     */
    private val lookupFilter = GLLookupFilter()

    /**
     * Holds id plus pic of the chosen material and starts empty until setSelectItem or
     * singleSelect assigns it.
     */
    private var selectedKey: String = ""

    /**
     * Passed to every rounded-corner transform and background drawable, so icons, title
     * backgrounds and the selection overlay share one corner shape.
     */
    private var cornerRadius: Float = 20F

    init {
        sourceBitmap?.let {
            // The source is applied once at construction, so a later change to sourceBitmap does
            // not reach the GL image.
            glImage.setImage(it)
        }
        // Only ITEM_LINE has its own layout, and convert has no branch for it beyond margins; the
        // other four types share a layout, so their branches fill the same view ids.
        addItemType(FilterItemBean.ITEM_LINE, R.layout.e_crop_rv_material_line)
        addItemType(FilterItemBean.ITEM_FILTER, R.layout.e_editor_crop_rv_material_item)
        addItemType(FilterItemBean.ITEM_ASSETS_FILTER, R.layout.e_editor_crop_rv_material_item)
        addItemType(FilterItemBean.ITEM_MATERIAL_CENTER, R.layout.e_editor_crop_rv_material_item)
        addItemType(FilterItemBean.ITEM_MATERIAL_NONE, R.layout.e_editor_crop_rv_material_item)
    }

    override fun convert(holder: BaseViewHolder, item: FilterItemBean) {
        val padding16 = context.resources.getDimension(R.dimen.x16).toInt()
        val layoutParams: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The first row gets the dimension start margin and a 10 px end margin, and the last row
        // gets the dimension end margin. Interior separators get the dimension on both sides, and
        // other interior rows get only a 10 px end. Example: with 5 items, position 4 gets start 0
        // and end x16. With a single item, the position-0 branch wins, so its end margin is 10.
        if (holder.adapterPosition == 0) {
            layoutParams.marginStart = padding16
            layoutParams.marginEnd = 10
        } else if (holder.adapterPosition == data.size - 1) {
            layoutParams.marginStart = 0
            layoutParams.marginEnd = padding16
        } else {
            if (item.itemType == FilterItemBean.ITEM_LINE) {
                layoutParams.marginStart = padding16
                layoutParams.marginEnd = padding16
            } else {
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 10
            }
        }
        // Assigning the params back is what makes the changed margins take effect on a recycled
        // view.
        holder.itemView.layoutParams = layoutParams
        when (item.itemType) {
            FilterItemBean.ITEM_FILTER, FilterItemBean.ITEM_ASSETS_FILTER -> {
                item.materialDbBean?.let { m ->
                    m.isSelect = selectedKey == materialKey(m)
                    holder.setText(R.id.tv_title, m.themeDescription)
                        .getView<AppCompatTextView>(R.id.tv_title).isSelected = m.isSelect
                    holder.setTextViewBackgroundDrawable(
                        R.id.tv_title_bg, ColorUtil.parseColor(m.titleBgColor, R.color.e_app_accent.toIntColor(context)),
                        m.cornerType, cornerRadius
                    )
                    holder.setBackgroundDrawable(
                        R.id.cl_status, context.covertColor(R.color.e_black_4),
                        m.cornerType, cornerRadius
                    )
                    // Any exception while loading or rendering the icon is swallowed, so the row
                    // keeps its title and selection styling but may show no icon.
                    try {
                        item.materialDbBean?.materialLoadSealed?.let { ms ->
                            // Lookup tables are square or strip-shaped; each shape needs its own filter
                            val iconBitmap = if (BitmapUtil.isUseful(item.filterIcon)) {
                                // A cached preview is reused, so the GL pass runs at most once per
                                // item while that bitmap stays usable.
                                item.filterIcon
                            } else {
                                // The lookup bitmap is requested at the x16-independent x253
                                // dimension for both width and height.
                                val wh = context.resources.getDimension(R.dimen.x253).toInt()
                                ms.getBitmap(context, wh, wh)?.takeIf { BitmapUtil.isUseful(it) }
                                    ?.let { bitmap ->
                                        if (bitmap.width == bitmap.height) {
                                            glImage.setFilter(lookupFilter)
                                            lookupFilter.setBitmap(bitmap)
                                        } else {
                                            glImage.setFilter(lookupFilter00)
                                            lookupFilter00.setBitmap(bitmap)
                                        }
                                        // If getBitmap returns nothing usable, this is skipped,
                                        // iconBitmap is null, and Glide receives a null model.
                                        item.filterIcon = glImage.save()
                                        item.filterIcon
                                    }
                            }
                            Glide.with(context)
                                .load(iconBitmap)
                                .transform(
                                    CenterCrop(),
                                    getRoundedCorners(cornerRadius, item.materialDbBean!!.cornerType)
                                )
                                .into(holder.getView<ImageView>(R.id.iv_icon))
                        }
                    } catch (e: Exception) {
                    }
                    // White text on selection contrasts with the e_black_4 overlay shown by
                    // cl_status.
                    holder.setTextColor(
                        R.id.tv_title,
                        if (m.isSelect) Color.WHITE else Color.BLACK
                    )
                    holder.setVisible(R.id.cl_status, m.isSelect)
                    // Of the three callbacks, the first hides the tag, the second shows the video
                    // badge and the third shows the VIP badge; showVipByAdLock decides which one
                    // runs.
                    m.showVipByAdLock(
                        {
                            holder.setVisible(R.id.iv_vip_tag, false)
                        },
                        {
                            holder.setVisible(R.id.iv_vip_tag, true)
                                .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
                        },
                        {
                            holder.setVisible(R.id.iv_vip_tag, true)
                                .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
                        }
                    )
                }
            }
            // The "no filter" entry shows a fixed drawable chosen by selection state and uses
            // themeName for its title instead of themeDescription.
            FilterItemBean.ITEM_MATERIAL_NONE -> {
                item.materialDbBean?.let { m ->
                    m.isSelect = selectedKey == materialKey(m)
                    Glide.with(context)
                        .load(
                            if (m.isSelect)
                                R.drawable.e_filter_original_y
                            else
                                R.drawable.e_filter_original_n
                        )
                        .transform(CenterCrop(), getRoundedCorners(cornerRadius, m.cornerType))
                        .into(holder.getView<ImageView>(R.id.iv_icon))
                    holder.setText(R.id.tv_title, m.themeName)
                        .getView<AppCompatTextView>(R.id.tv_title).isSelected = m.isSelect
                    holder.setTextViewBackgroundDrawable(
                        R.id.tv_title_bg, ColorUtil.parseColor(m.titleBgColor, R.color.e_app_accent.toIntColor(context)),
                        m.cornerType, cornerRadius
                    )
                    holder.setBackgroundDrawable(
                        R.id.cl_status, context.covertColor(R.color.e_black_4),
                        m.cornerType, cornerRadius
                    )
                    holder.setVisible(R.id.cl_status, m.isSelect)
                }
            }
            // Material-center entries load their picture directly through loadMaterial, with no GL
            // rendering and no VIP tag handling.
            FilterItemBean.ITEM_MATERIAL_CENTER -> {
                item.materialDbBean?.let { m ->
                    m.isSelect = selectedKey == materialKey(m)
                    m.materialLoadSealed?.let { ms ->
                        loadMaterial(context, ms)
                            .transform(CenterCrop(), getRoundedCorners(cornerRadius, m.cornerType))
                            .into(holder.getView<ImageView>(R.id.iv_icon))
                    }
                    val parseColor = ColorUtil.parseColor(m.titleBgColor, R.color.e_app_accent.toIntColor(context))
                    holder.setText(R.id.tv_title, m.themeName)
                        .getView<AppCompatTextView>(R.id.tv_title).isSelected = m.isSelect
                    holder.setTextViewBackgroundDrawable(R.id.tv_title_bg, parseColor, m.cornerType, cornerRadius)
                    holder.setBackgroundDrawable(
                        R.id.cl_status, context.covertColor(R.color.e_black_4),
                        m.cornerType, cornerRadius
                    )
                    holder.setVisible(R.id.cl_status, m.isSelect)
                }
            }
        }
    }

    /**
     * The same id plus pic concatenation is built inline in setSelectItem and singleSelect, so all
     * three must stay in step for selection to match.
     */
    private fun materialKey(materialDbBean: MaterialDbBean) = materialDbBean.id + materialDbBean.pic

    fun setSelectItem(bean: FilterItemBean) {
        selectedKey = bean.materialDbBean?.id + bean.materialDbBean?.pic
        // Rebinds every row so that each one re-evaluates isSelect against the new key.
        notifyDataSetChanged()
    }

    fun singleSelect(
        position: Int, recyclerView: RecyclerView
    ) {
        // A position outside data throws at data[position] and is caught, so the call then does
        // nothing.
        try {
            val bean = data[position]
            // Tapping the already selected entry changes nothing.
            if (bean.materialDbBean?.isSelect == true) {
                return
            }
            bean.materialDbBean?.isSelect = true
            selectedKey = bean.materialDbBean?.id + bean.materialDbBean?.pic
            ((recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?)?.apply {
                convert(this, bean)
            }) ?: notifyItemChanged(position)
            // Every other entry still flagged as selected is cleared and rebound, so more than one
            // stale flag is handled in a single pass.
            for (i in data.indices) {
                if (i != position) {
                    val bean = data[i]
                    if (bean.materialDbBean?.isSelect != true) {
                        continue
                    }
                    bean.materialDbBean?.isSelect = false
                    ((recyclerView.findViewHolderForLayoutPosition(i) as BaseViewHolder?)?.apply {
                        convert(this, bean)
                    }) ?: notifyItemChanged(i)
                }
            }
        } catch (e: Exception) {
        }
    }

}
