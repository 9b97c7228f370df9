/*
 * Binds effect rows, showing each item's title and its medium icon decoded at 250 by 250 and
 * center-cropped. Every bind also starts a coroutine on the IO dispatcher in the supplied scope.
 * That coroutine asks the repository singleton for the effect json at the item's download url, and
 * the callback writes the result into the item's localEffectPath.
 */
package com.sysalor.quickart.adapter.photolab

import android.widget.ImageView
import com.sysalor.quickart.viewmodel.PhotoLabViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.repositorys.PhotoLabRepository
import com.sysalor.quickarte.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoLabEffectsAdapter(
    layoutResId: Int,
    list: List<EffectsBean>?,
    private val viewModel: PhotoLabViewModel,
    private val coroutineScope: CoroutineScope
) : BaseQuickAdapter<EffectsBean, BaseViewHolder>(layoutResId, list?.toMutableList()), LoadMoreModule {
    public override fun convert(holder: BaseViewHolder, item: EffectsBean) {
        holder.setText(R.id.tv_title, item.title)

        Glide.with(context)
            .load(item.icons.medium.url)
            .override(250, 250)
            .transform(CenterCrop())
            .into(holder.getView<ImageView>(R.id.iv_image))

        // This runs on each bind, so a row that is bound again sends another request for the same
        // url.
        coroutineScope.launch(Dispatchers.IO) {
            val effectBeanJsonDownloadUrl = item.effectBeanJsonDownloadUrl
            PhotoLabRepository.getInstance()
                .getPhotoLabEffectsBean(effectBeanJsonDownloadUrl) {
                    item.localEffectPath = it //将生效的json对象地址放入实体对象
                }
        }
    }
}
