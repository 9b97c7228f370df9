/*
 * Binds one background item into a grid cell. It loads the item's icon with rounded corners and
 * picks the tag icon from the lock state of the first material in its package. It also shows a
 * download button or a progress readout while the item is not yet on disk. Each bind resets every
 * view's visibility, because the holder may still show a previous item's state.
 */
package com.sysalor.editor.adapter.replacebg.provider

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.showVipByAdLock
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class BgSingleImageProvider(override val itemViewType: Int = 3, override val layoutId: Int = R.layout.e_editor_bg_image_item): BaseItemProvider<BgBean>() {
    override fun convert(helper: BaseViewHolder, item: BgBean) {
        // getDimension returns pixels as a float, so the value is truncated to an int for the
        // corner transformation.
        val bgImageCornerSize = context.resources.getDimension(R.dimen.x16)

        item.iconMaterialLoadSealed?.let {
            loadMaterial(context, it)
                .transform(RoundedCornersTransformation(bgImageCornerSize.toInt(), 0))
                .into(helper.getView<ImageView>(R.id.iv_item))
        }

        // The tag is hidden first, so items without material beans do not keep the tag a recycled
        // cell showed before.
        helper.setVisible(R.id.iv_vip_tag, false)
        // Of the three callbacks, the first hides the tag, the second shows the play-video icon
        // and the third shows the select icon.
        item.materialPackageBean?.materialBeans?.get(0)?.showVipByAdLock({
            helper.setVisible(R.id.iv_vip_tag, false)
        }, {
            helper.setVisible(R.id.iv_vip_tag, true)
            helper.setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
        }, {
            helper.setVisible(R.id.iv_vip_tag, true)
            helper.setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
        })

        helper.setImageResource(R.id.iv_download, R.drawable.e_editor_bg_download_small)

        // The progress bar is forced to a square of x84 pixels on every bind, whatever size the
        // layout declares.
        val progressBar = helper.getView<View>(R.id.progress_bar)
        val progressBarLayoutParams = progressBar.layoutParams as ConstraintLayout.LayoutParams
        val progressBarSize = context.resources.getDimension(R.dimen.x84).toInt()
        progressBarLayoutParams.height = progressBarSize
        progressBarLayoutParams.width = progressBarSize
        progressBar.layoutParams = progressBarLayoutParams

        // Items already on disk hide the whole status overlay; otherwise a progress of 42 reads
        // "42/100" while downloading.
        if (item.isExists) {
            helper.setVisible(R.id.cl_status, false)
        } else {
            helper.setVisible(R.id.cl_status, true)

            if (item.isDownloading) {
                helper.setVisible(R.id.iv_download, false)
                    .setVisible(R.id.progress_bar, true)
                    .setVisible(R.id.tv_progress, true)
                    .setText(R.id.tv_progress, "${item.progress}/100")
            } else {
                helper.setVisible(R.id.iv_download, true)
                    .setVisible(R.id.progress_bar, false)
                    .setVisible(R.id.tv_progress, false)
            }
        }

    }
}
