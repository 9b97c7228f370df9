/*
 * Binds one sky material cell. The cell shows a selection overlay, a download icon or progress
 * bar, a lock badge and the material's icon. The badge is first shown or hidden by isVipMaterial,
 * and adLock can then override it.
 */
package com.sysalor.editor.replacesky.adapter.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean

class SkyMaterialProvider : BaseItemProvider<ReplaceSkyBean>() {
    override val layoutId: Int
        get() = R.layout.e_rv_item_replacesky_material_new

    /**
     * This must equal the itemType of material beans for the multi adapter to route them here.
     */
    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: ReplaceSkyBean) {
        // The download icon appears only when the file is neither present nor downloading; for
        // example, isExists false and isDownloading true shows the progress bar and no icon.
        helper.setVisible(R.id.cl_status, item.select)
            .setVisible(R.id.iv_download, !item.isExists && !item.isDownloading)
            .setVisible(R.id.progress_bar, item.isDownloading)
            .setVisible(R.id.iv_vip_tag, item.isVipMaterial)

        // adLock 0 hides the badge, while 1 and 2 show it with different drawables. Any other
        // value keeps the visibility set from isVipMaterial.
        when (item.adLock) {
            0 -> {
                helper.setVisible(R.id.iv_vip_tag, false)
            }
            1 -> {
                helper.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
            }
            2 -> {
                helper.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
            }
        }
        // The icon is loaded only when a load source exists; the request from loadMaterial is
        // targeted at iv_icon.
        item.iconMaterialLoadSealed?.let {
            loadMaterial(context, it, true)
                .into(helper.getView<ImageView>(R.id.iv_icon))
        }
    }
}
