/*
 * Binds the horizontal list of material cards inside a recommend row. Each card gets margins by
 * its position and a rounded thumbnail loaded by Glide. It also starts a background job on the
 * caller's coroutineScope: EffectsBean items fetch their effect data and store the returned path
 * in localEffectPath, while RecommendThemePackageDataBean items preload their material. Items of
 * any other type get margins only.
 */
package com.sysalor.quickart.adapter.main.recommend

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.bean.RecommendThemePackageDataBean
import com.sysalor.quickart.repositorys.PhotoLabRepository
import com.sysalor.quickart.repositorys.home.HomeRecommendRepository
import com.sysalor.quickarte.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 素材适配器
 *
 */
class MaterialChildAdapter(
    data: MutableList<Any>?,
    var coroutineScope: CoroutineScope
) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.rv_item_recommend_child_material_item, data) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        //获取宽度
        val firstLeft: Int = context.resources.getDimension(com.sysalor.common.R.dimen.x18).toInt()
        val middleTwo: Int = context.resources.getDimension(com.sysalor.common.R.dimen.x4).toInt()
        // Margins are set on every bind because a recycled view keeps the layout params of its
        // previous position. With a single item, position 0 matches first and gets start x18 and
        // end x4.
        if (holder.adapterPosition == 0) {
            //是第1个的话 设置左边距
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.marginStart = firstLeft
            lp.marginEnd = middleTwo
            holder.itemView.layoutParams = lp
        } else if (holder.adapterPosition == data.size - 1) {
            //是最后一个的话 设置右边距
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.setMarginEnd(firstLeft)
            lp.marginStart = middleTwo
            holder.itemView.layoutParams = lp
        } else {
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.setMarginEnd(middleTwo)
            lp.setMarginStart(middleTwo)
            holder.itemView.layoutParams = lp
        }

        // Corner radius in pixels for both kinds of thumbnail.
        val dimension = context.resources.getDimension(com.sysalor.common.R.dimen.x6)

        if (item is EffectsBean) {
            Glide.with(context)
                .load(item.icons?.medium?.url)
                .transform(CenterCrop(), RoundedCornersTransformation(dimension.toInt(), 0))
                .placeholder(R.drawable.ff_bg_placeholder_ffffff_r5)
                .into(holder.getView<ImageView>(R.id.iv_child_material_image))

            // Starts again on every bind, including rebinds while scrolling. The callback writes
            // localEffectPath from the IO coroutine, so the field may be filled only after the
            // card is already shown.
            coroutineScope.launch(context = Dispatchers.IO) {
                PhotoLabRepository
                    .getInstance()
                    .getPhotoLabEffectsBean(item.effectBeanJsonDownloadUrl
                    ) {
                        item.localEffectPath = it
                    }
            }

        } else if (item is RecommendThemePackageDataBean) {
            Glide.with(context)
                .load(item.icon)
                .transform(CenterCrop(), RoundedCornersTransformation(dimension.toInt(), 0))
                .placeholder(R.drawable.ff_bg_placeholder_ffffff_r5)
                .into(holder.getView<ImageView>(R.id.iv_child_material_image))

            coroutineScope.launch(context = Dispatchers.IO) {
                // Exceptions from the preload are caught here so that a failing item does not
                // propagate its error to coroutineScope.
                try {
                    HomeRecommendRepository.instance
                        .preloadMaterial(item.getLocalPicPath())
                } catch (e: Exception) {
                    // preload failures are ignored
                }
            }
        }
    }
}
