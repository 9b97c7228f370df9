/*
 * Binds FaceItemBean rows into a multi-type RecyclerView list, choosing a layout per itemType in
 * init and filling each row in convert. Divider rows only get side margins. Icon rows show a
 * drawable and a title, tinted with the accent color and marked selected when the item's flag is
 * set. Card rows load a rounded, center-cropped image with Glide, widen the outer margin of the
 * first and last card, and color the title background from the item's hex string. Selection lives
 * in each item's isSelected flag, and singleSelect and unSelect change those flags and then rebind
 * or notify so the views follow.
 */
package com.sysalor.editor.face.adapter

import android.graphics.Color
import android.graphics.PorterDuff

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.face.bean.FaceItemBean

class FaceEditorAdapter(data: MutableList<FaceItemBean>?) : BaseMultiItemQuickAdapter<FaceItemBean, BaseViewHolder>(data) {

    /**
     * FACE and FACE_SHAPE share the icon layout, and QUICKBEAUTY and HAIR share the card layout,
     * so convert handles each pair in a single branch.
     */
    init {
        addItemType(FaceItemBean.ITEMTYPE_LINE, R.layout.e_rv_item_line)
        addItemType(FaceItemBean.ITEMTYPE_FACE, R.layout.e_rv_item_face_fun)
        addItemType(FaceItemBean.ITEMTYPE_FACE_SHAPE, R.layout.e_rv_item_face_fun)
        addItemType(FaceItemBean.ITEMTYPE_FACE_QUICKBEAUTY, R.layout.e_rv_item_face_secondary)
        addItemType(FaceItemBean.ITEMTYPE_FACE_HAIR, R.layout.e_rv_item_face_secondary)
    }

    /**
     * Runs on every bind, including for recycled holders, so each branch sets every property it
     * touches in both states, never only when it differs from a default.
     */
    public override fun convert(holder: BaseViewHolder, item: FaceItemBean) {
        when (item.itemType) {
            FaceItemBean.ITEMTYPE_LINE->{
                // The cast assumes the row sits in a RecyclerView. The params are assigned back so
                // that the new margins take effect.
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                val dimension = context.resources.getDimensionPixelSize(R.dimen.x16)
                layoutParams.marginStart = dimension
                layoutParams.marginEnd = dimension
                holder.itemView.layoutParams = layoutParams

            }
            FaceItemBean.ITEMTYPE_FACE, FaceItemBean.ITEMTYPE_FACE_SHAPE -> {
                holder.getView<AppCompatImageView>(R.id.iv_image)
                    .setImageTintMode(PorterDuff.Mode.SRC_ATOP)

                holder.setImageResource(R.id.iv_image, item.imageRes)
                    .setText(R.id.tv_title, item.stringRes)

                // Both branches are needed because a recycled view may still carry the accent
                // filter or selected state from another item.
                if (item.isSelected) {
                    holder.getView<AppCompatImageView>(R.id.iv_image).setColorFilter(ContextCompat.getColor(context,R.color.e_app_accent))
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = true
                } else {
                    holder.getView<AppCompatImageView>(R.id.iv_image).clearColorFilter();
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = false
                }
                holder.setVisible(R.id.iv_vip_tag, item.isVip)
            }

            FaceItemBean.ITEMTYPE_FACE_QUICKBEAUTY, FaceItemBean.ITEMTYPE_FACE_HAIR -> {
                // x10 is the normal side margin and x33 the wider outer one.
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                val dimension = context.resources.getDimensionPixelSize(R.dimen.x10)
                val dimensions = context.resources.getDimensionPixelSize(R.dimen.x33)
                // For example, the first card gets x33 start and x10 end, the last gets x10 start
                // and x33 end, and middle cards get x10 on both sides. With a single item,
                // position 0 matches first, so that item gets x33 start but only x10 end.
                when {
                    holder.adapterPosition == 0 -> {
                        layoutParams.marginStart = dimensions
                        layoutParams.marginEnd = dimension
                    }
                    holder.adapterPosition == data.size - 1 -> {
                        layoutParams.marginStart = dimension
                        layoutParams.marginEnd = dimensions
                    }
                    else -> {
                        layoutParams.marginStart = dimension
                        layoutParams.marginEnd = dimension
                    }
                }
                holder.itemView.layoutParams = layoutParams

                // The drawable resource id is cropped to fill the view, then rounded with radius
                // 20 on the corners chosen by cornerType.
                Glide.with(context).load(item.imageRes)
                    .transform(CenterCrop(), getRoundedCorners(20f, item.cornerType))
                    .into(holder.getView<AppCompatImageView>(R.id.iv_icon))

                // Both the cl_status visibility and the white or black title text follow
                // isSelected.
                holder.setVisible(R.id.cl_status, item.isSelected)
                    .setText(R.id.tv_title, item.name)
                    .setTextColor(R.id.tv_title, if (item.isSelected) Color.WHITE else Color.BLACK)
                    .setTextViewBackgroundDrawable(R.id.tv_title, try {
                        // parseColor throws on a string it cannot read, and any such failure falls
                        // back to gray.
                        Color.parseColor(item.bgColor)
                    } catch (e: Exception) {
                        Color.GRAY
                    }, item.cornerType, 20f)
            }
        }
    }

    /**
     * Hands the recycler view and target position to the select helper with three lambdas. The
     * first sets the flag on the chosen item. The second rebinds an item through convert with a
     * given holder. The third clears an item that is still selected, rebinding it through its
     * holder when one exists or requesting notifyItemChanged at its position when the holder is
     * null.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select<FaceItemBean>(
            recyclerView,
            position,
            {
                it.isSelected = true
            },
            { t, viewHolder ->
                convert(viewHolder, t)
            },
            { t, adapterPosition, holder ->
                if (t.isSelected) {
                    t.isSelected = false
                    if (holder != null) {
                        convert(holder, t)
                    } else {
                        notifyItemChanged(adapterPosition)
                    }
                }
            }
        )
    }
    /**
     * Clears every selected flag and notifies each changed index separately. It does nothing on an
     * empty list or when no item is selected.
     */
    fun unSelect() {
        data.forEachIndexed { index, faceItemBean ->
            if (faceItemBean.isSelected){
                faceItemBean.isSelected = false
                notifyItemChanged(index)
            }
        }
    }
}
