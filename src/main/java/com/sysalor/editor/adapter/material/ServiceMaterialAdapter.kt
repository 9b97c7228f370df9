package com.sysalor.editor.adapter.material

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.loadMaterial

/**
 * The material rows of the editor's tool panels (mask shapes and patterns, atmospheres, blend
 * materials). itemType 1 with no package is the separator between two groups, with
 * marginHorizontal (a dimension resource) on both sides; itemType 2, or 1 with a package (the normal
 * shape, never downloaded), is one material package, shown by its first material's
 * picture with its selection, its tag (video for adLock 1, VIP for adLock 2), the download mark
 * until it is downloaded and the progress while it downloads. Panels page through the load-more
 * module; subclasses add their own marks after calling convert.
 */
open class ServiceMaterialAdapter(
    data: MutableList<MaterialDataItemBean>?,
    private val marginHorizontal: Int
) : BaseMultiItemQuickAdapter<MaterialDataItemBean, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(1, R.layout.e_rv_item_line)
        addItemType(2, R.layout.e_rv_item_service_material)
    }

    /** A type-1 item that carries a package (the normal shape) is drawn as a tile too. */
    override fun getDefItemViewType(position: Int) =
        if (data[position].materialPackageBean != null) 2 else super.getDefItemViewType(position)

    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        if (holder.itemViewType == 1) {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            val margin = context.resources.getDimensionPixelSize(marginHorizontal)
            params.marginStart = margin
            params.marginEnd = margin
            holder.itemView.layoutParams = params
            return
        }
        val material = item.materialPackageBean?.materialBeans?.getOrNull(0) ?: return
        material.materialLoadSealed?.let {
            val radius = context.resources.getDimension(R.dimen.x16)
            loadMaterial(context, it)
                .transform(*glideTransform(radius, material.cornerType).filterNotNull().toTypedArray())
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
        holder.setVisible(R.id.iv_select, material.isSelect)
        when (material.adLock) {
            1 -> holder.setGone(R.id.iv_vip_tag, false).setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
            2 -> holder.setGone(R.id.iv_vip_tag, false).setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
            else -> holder.setGone(R.id.iv_vip_tag, true)
        }
        holder.setGone(R.id.iv_download, item.itemType == 1 || item.isDownloading || item.materialPackageBean?.isDownload != false)
        holder.setGone(R.id.progress_bar, !item.isDownloading)
    }

    /** How a material's picture is drawn: cropped to the row, its corners rounded as its cornerType says. */
    open fun glideTransform(radius: Float, cornerType: CornerType): Array<out Transformation<Bitmap>?> =
        arrayOf(CenterCrop(), getRoundedCorners(radius, cornerType))

    /**
     * Marks the material at position as the selected one and clears the mark of every other
     * material; separator rows have no material and are left alone.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select(
            recyclerView,
            position,
            { it.materialPackageBean?.materialBeans?.getOrNull(0)?.isSelect = true },
            { item, holder -> convert(holder, item) },
            { item, index, holder ->
                val material = item.materialPackageBean?.materialBeans?.getOrNull(0)
                if (material?.isSelect == true) {
                    material.isSelect = false
                    holder?.let { convert(it, item) } ?: notifyItemChanged(index)
                }
            })
    }

    /** Clears the selection mark of every material. */
    fun resetAllSelect() {
        data.forEach { it.materialPackageBean?.materialBeans?.getOrNull(0)?.isSelect = false }
        notifyDataSetChanged()
    }
}
