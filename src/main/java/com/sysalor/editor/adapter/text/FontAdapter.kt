/*
 * Binds a list of font choices with four view types: divider lines, font items from material or
 * assets, and material-center entries. convert first sets each cell's start and end margins from
 * its position and type, then binds the title, status overlay, background shapes and, for font
 * items, a sample text in the item's typeface. Selection lives in each item's
 * materialDbBean.isSelect; the two select methods set it on one position and clear it on the
 * others, and convert shows the status overlay and title colour from it.
 */
package com.sysalor.editor.adapter.text

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.loadTypeface
import com.sysalor.common.util.AppUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.FontListItemBean
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.extension.covertColor
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class FontAdapter(data: MutableList<FontListItemBean>?) : BaseMultiItemQuickAdapter<FontListItemBean, BaseViewHolder>(data) {
    /**
     * Corner radius in pixels, shared by every rounded background and the image's rounded-corner
     * transform; nothing in this class changes it.
     */
    private var cornerRadius = 20f

    /**
     * ITEM_FONT and ITEM_ASSETS_FONT share one layout and both go through the else branch of
     * convert; only their view type differs.
     */
    init {
        addItemType(FontListItemBean.ITEM_LINE, R.layout.e_crop_rv_material_line)
        addItemType(FontListItemBean.ITEM_FONT, R.layout.e_crop_rv_material_item_font)
        addItemType(FontListItemBean.ITEM_ASSETS_FONT, R.layout.e_crop_rv_material_item_font)
        addItemType(FontListItemBean.ITEM_MATERIAL_CENTER, R.layout.e_crop_rv_material_item_font_center)
    }

    override fun convert(holder: BaseViewHolder, item: FontListItemBean) {
        val paddingStart = context.resources.getDimension(R.dimen.x3).toInt()
        val paddingEnd = context.resources.getDimension(R.dimen.x3).toInt()

        // Margins come from position first and type second: position 0 and the last position get
        // x3 on both sides, so a divider in either spot gets x3 rather than x16; other dividers
        // get x16 and all remaining cells x3.
        if (holder.adapterPosition == 0) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = paddingStart
            layoutParams.marginEnd = paddingEnd
            holder.itemView.layoutParams = layoutParams
        } else if (holder.adapterPosition == data.size - 1) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = paddingStart
            layoutParams.marginStart = paddingEnd
            holder.itemView.layoutParams = layoutParams
        } else if (item.itemType == FontListItemBean.ITEM_LINE) {
            val paddingLine = context.resources.getDimension(R.dimen.x16).toInt()
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = paddingLine
            layoutParams.marginEnd = paddingLine
            holder.itemView.layoutParams = layoutParams
        } else {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = paddingEnd
            layoutParams.marginEnd = paddingEnd
            holder.itemView.layoutParams = layoutParams
        }

        when (item.itemType) {
            // Material-center entries load a centre-cropped, rounded image and keep the title
            // black whatever the selection, unlike font entries.
            FontListItemBean.ITEM_MATERIAL_CENTER -> {
                item.materialDbBean?.let { themeEntity ->
                    themeEntity.materialLoadSealed?.let {
                        loadMaterial(context, it)
                            .transform(
                                CenterCrop(),
                                getRoundedCorners(cornerRadius, themeEntity.cornerType)
                            )
                            .into(holder.getView<ImageView>(R.id.iv_icon))
                    }
                    holder.setText(R.id.tv_title, themeEntity.themeName)

                    // Color.parseColor throws IllegalArgumentException if titleBgColor is not a
                    // recognised colour string, and nothing here catches it.
                    holder.setTextViewBackgroundDrawable(R.id.tv_title_bg,
                        Color.parseColor(themeEntity.titleBgColor),
                        themeEntity.cornerType,
                        cornerRadius
                    )

                    holder.setBackgroundDrawable(R.id.cl_status,
                        context.covertColor(R.color.e_material_status_color),
                        themeEntity.cornerType,
                        cornerRadius
                    )
                    holder.setTextColor(R.id.tv_title, Color.BLACK)
                    // The status overlay is shown only for the selected entry, so rebinding after
                    // a select call updates it.
                    holder.setVisible(R.id.cl_status, themeEntity.isSelect)
                }
            }
            FontListItemBean.ITEM_LINE -> {
                // Divider line: nothing to bind
            }
            else -> {
                // Without a materialDbBean, the title, backgrounds and tags are not bound, though
                // the typeface step below still runs.
                item.materialDbBean?.let { themeEntity ->

                    holder.setText(R.id.tv_title, themeEntity.themeName)


                    holder.setTextViewBackgroundDrawable(R.id.tv_title_bg,
                        Color.parseColor(themeEntity.titleBgColor),
                        themeEntity.cornerType,
                        cornerRadius
                    )

                    holder.setBackgroundDrawable(R.id.cl_status,
                        context.covertColor(R.color.e_material_status_color),
                        themeEntity.cornerType,
                        cornerRadius
                    )

                    setContentTextViewBackground(
                        holder,
                        R.id.tv_font,
                        context.covertColor(R.color.e_font_content_bg),
                        themeEntity.cornerType,
                        cornerRadius
                    )
                    // Selected font entries get a white title; all others get a black one.
                    holder.setTextColor(R.id.tv_title, if (themeEntity.isSelect) Color.WHITE else Color.BLACK)
                    holder.setVisible(R.id.cl_status, themeEntity.isSelect)
                    holder.setVisible(R.id.iv_vip_tag, themeEntity.isVipMaterial())

                }

                // The sample text is set before the typeface loads, so if loading throws, the text
                // is shown in the default typeface.
                if (item.typefaceSealed != null) {
                    try {
                        holder.getView<AppCompatTextView>(R.id.tv_font).text = context.getString(R.string.e_font_show_text)
                        val typeface = loadTypeface(context, item.typefaceSealed!!)

                        (holder.getView<View>(R.id.tv_font) as AppCompatTextView).typeface = typeface
                    } catch (e: Exception) {
                        // The explicit fall-back also replaces any typeface that a reused holder
                        // kept from an earlier bind.
                        Log.w("FontAdapter", "Failed to load typeface", e)
                        (holder.getView<View>(R.id.tv_font) as AppCompatTextView).typeface = Typeface.DEFAULT
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh GradientDrawable filled with solidColor, rounds only the corners chosen by
     * cornerType, and sets it as the view's background.
     */
    fun setContentTextViewBackground(holder: BaseViewHolder, @IdRes viewId: Int, solidColor: Int, cornerType: CornerType?, cornerSize: Float) {
        val view = holder.getView<View>(viewId)
        val drawable = GradientDrawable()
        drawable.gradientType = GradientDrawable.RECTANGLE
        drawable.setColor(solidColor)
        // CornerType.ALL and null pass through unchanged; only LEFT and RIGHT swap.
        var ct = cornerType
        // Mirror left/right corners in right-to-left layouts
        if (AppUtil.isRtl()) {
            if (cornerType == CornerType.LEFT) {
                ct = CornerType.RIGHT
            } else if (cornerType == CornerType.RIGHT) {
                ct = CornerType.LEFT
            }
        }
        // cornerRadii holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // with cornerSize 20, LEFT gives [20,20,0,0,0,0,0,0], rounding only the top-left corner.
        val corner = when (ct) {
            CornerType.LEFT -> {
                floatArrayOf(cornerSize, cornerSize, 0f, 0f, 0f, 0f, 0f, 0f)
            }
            CornerType.RIGHT -> {
                floatArrayOf(0f, 0f, cornerSize, cornerSize, 0f, 0f, 0f, 0f)
            }
            CornerType.ALL -> {
                // ALL rounds only the two top corners; the bottom corners stay square.
                floatArrayOf(cornerSize, cornerSize, cornerSize, cornerSize, 0f, 0f, 0f, 0f)
            }
            else -> {
                // Any other value, null included, gives a square rectangle.
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }
        drawable.cornerRadii = corner

        view.background = drawable
    }

    /**
     * Marks one position selected and clears all others, notifying the target plus only those rows
     * whose state changes; for example, selecting 3 while 1 is selected notifies 3, then 1. A
     * position outside data throws from the list lookup.
     */
    fun select(selectPosition: Int) {
        // With a null materialDbBean this assignment does nothing, but the row is still notified.
        data[selectPosition].materialDbBean?.isSelect = true
        notifyItemChanged(selectPosition)

        data.forEachIndexed { index, t ->
            if (t.materialDbBean != null && index != selectPosition) {
                if (t.materialDbBean!!.isSelect) {
                    t.materialDbBean!!.isSelect = false
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Applies the same selection rule as above, but hands the work to the select extension through
     * three callbacks: one marks the target item, one rebinds a given holder with convert, and one
     * clears a previously selected item, rebinding its holder when one is passed and otherwise
     * notifying its position.
     */
    fun select(selectPosition: Int, recyclerView: RecyclerView) {
        this.select(recyclerView,
            selectPosition,
            { t: FontListItemBean -> t.materialDbBean?.isSelect = true },
            { t: FontListItemBean, viewHolder: BaseViewHolder -> convert(viewHolder, t) },
            { t: FontListItemBean, position: Int, h: BaseViewHolder? ->
                if (t.materialDbBean != null && t.materialDbBean!!.isSelect) {
                    t.materialDbBean?.isSelect = false
                    if (h != null) {
                        convert(h, t)
                    } else {
                        notifyItemChanged(position)
                    }
                }
            }
        )
    }
}
