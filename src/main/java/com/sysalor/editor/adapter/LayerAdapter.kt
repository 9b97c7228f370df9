/*
 * Binds editor layers to rows of a draggable list. Sticker and image layers show a bitmap
 * thumbnail, and text layers show their text and colour; every row also shows selection and hidden
 * markers. select() marks one layer as selected, clears the rest and refreshes the rows.
 */
package com.sysalor.editor.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.layer.TextLayer

class LayerAdapter(layoutResId: Int, data: ArrayList<Layer>?) :
    BaseQuickAdapter<Layer, BaseViewHolder>(layoutResId, data), DraggableModule {

    override fun convert(holder: BaseViewHolder, layer: Layer) {
        // Type -2 is drawn as a sticker bitmap, 1 as an image bitmap and 2 as text. For any other
        // type the image and text views keep whatever a recycled row last showed.
        when(layer.layerType) {
            -2 -> {
                Glide.with(context)
                    .load((layer as StickerLayer).bitmap)
                    .into(holder.getView<ImageView>(R.id.iv_image))
                holder.setGone(R.id.iv_image, false)
                holder.setGone(R.id.tv_text, true)
            }
            1 -> {
                Glide.with(context)
                    .load((layer as CImageLayer).bitmap)
                    .into(holder.getView<ImageView>(R.id.iv_image))
                holder.setGone(R.id.iv_image, false)
                holder.setGone(R.id.tv_text, true)
            }
            2 -> {
                holder.setGone(R.id.iv_image, true)
                holder.setGone(R.id.tv_text, false)
                val layer = layer as TextLayer
                holder.setText(R.id.tv_text, layer.text)
                holder.setText(R.id.tv_text, layer.text)
                holder.setTextColor(R.id.tv_text, layer.textColor)
            }
        }

        // setGone(id, true) hides the view, so the selection bar shows only for a selected layer
        // and the hide icon only for a hidden layer.
        holder.setGone(R.id.v_select, !layer.isSelect)
        holder.setGone(R.id.iv_hide,!layer.isHide)
    }

    fun select(pos: Int) {
        // Every row is notified, not just the ones that changed: with 5 layers and pos 2, five
        // notifyItemChanged calls run. If pos is outside the list, every layer ends up deselected.
        data.forEachIndexed { index, layer ->
            if(index == pos) {
                layer.isSelect = true
                notifyItemChanged(pos)
            }else {
                layer.isSelect = false
                notifyItemChanged(index)
            }
        }
    }
}
