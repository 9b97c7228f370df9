/*
 * Binds a list of quick-art functions, each showing a title, VIP badge and image, plus a
 * placeholder row whose id is -1 that shows only a reload icon. When setMargin is set, cards get
 * edge margins by position. A placeholder with reloading set spins its icon with an animator
 * recorded in reloadAnimators, keyed by the icon view, so the next bind of that view can cancel it
 * first.
 */
package com.sysalor.quickart.adapter

import android.animation.Animator
import android.animation.AnimatorInflater
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.bean.QuickArtItem

import i.q.a.a.c

class QuickArtFunctionAdapter(
    layoutResId: Int,
    data: MutableList<QuickArtItem>?,
    var setMargin: Boolean
) : BaseQuickAdapter<QuickArtItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Maps each reload icon view to the animator last started on it; keys are held weakly.
     */
    private val reloadAnimators = java.util.WeakHashMap<AppCompatImageView, Animator>()

    override fun convert(holder: BaseViewHolder, item: QuickArtItem) {
        if (setMargin) {
            val dp47 = context.resources.getDimension(R.dimen.x47).toInt()
            // Position 0 gets x47 at its start and 6dp at its end, the last position gets the
            // mirror, and the rest get 6dp on both sides; with one item only the first branch
            // runs.
            when {
                holder.adapterPosition == 0 -> {
                    holder.itemView.let {
                        val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginStart = dp47
                        layoutParams.marginEnd = DimenUtil.dp2px(context, 6)
                        it.layoutParams = layoutParams
                    }
                }

                holder.adapterPosition == data.size - 1 -> {
                    holder.itemView.let {
                        val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginEnd = dp47
                        layoutParams.marginStart = DimenUtil.dp2px(context, 6)
                        it.layoutParams = layoutParams
                    }
                }

                else -> {
                    holder.itemView.let {
                        val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginEnd = DimenUtil.dp2px(context, 6)
                        layoutParams.marginStart = DimenUtil.dp2px(context, 6)
                        it.layoutParams = layoutParams
                    }
                }
            }
        }

        val ivReload = holder.getView<AppCompatImageView>(com.sysalor.quickarte.R.id.iv_reload)
        // Every bind first removes and cancels the animator recorded for this icon, so a recycled
        // view never keeps spinning for a different item.
        reloadAnimators.remove(ivReload)?.cancel()

        // Id -1 marks the reload placeholder: it shows only the reload icon, and every other item
        // shows everything but it. Visibility is set both ways on each bind because holders are
        // recycled.
        holder.setVisible(com.sysalor.quickarte.R.id.tv_title, item.id != -1)
            .setVisible(com.sysalor.quickarte.R.id.iv_vip, item.id != -1)
            .setVisible(com.sysalor.quickarte.R.id.iv_image, item.id != -1)
            .setVisible(com.sysalor.quickarte.R.id.iv_view, item.id != -1)
            .setVisible(com.sysalor.quickarte.R.id.iv_reload, item.id == -1)

        // A fresh animator is inflated on each reloading bind and recorded in the map, so the next
        // bind of this icon can cancel it.
        if (item.id == -1) {
            if (item.reloading){
                // This cancels the view's property animation; an inflated animator from an earlier
                // bind was already cancelled through the map above.
                ivReload.animate().cancel()
                AnimatorInflater.loadAnimator(context, com.sysalor.quickarte.R.animator.reload_animator).apply {
                    interpolator = c()
                    setTarget(ivReload)
                }.also { reloadAnimators[ivReload] = it }.start()
            }else{
                // When the item is no longer reloading, the icon's animations are cancelled.
                ivReload.animate().cancel()
            }
        }else{
            // 停掉reload的动画
            ivReload.animate().cancel()

            holder.setText(com.sysalor.quickarte.R.id.tv_title, item.title)
                ?.setVisible(com.sysalor.quickarte.R.id.iv_vip, item.isVipFeatures)
            // optionalTransform applies the centre crop to WebP drawables, animated frames
            // included, while other decoded types load without it.
            Glide.with(context)
                .load(item.listImageUrl)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(holder.getView<ImageView>(com.sysalor.quickarte.R.id.iv_image))
        }
    }
}
