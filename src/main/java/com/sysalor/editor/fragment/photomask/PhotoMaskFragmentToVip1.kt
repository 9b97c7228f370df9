/*
 * No-argument callback that acts only when the user is VIP. It applies a shape item from a
 * downloaded package and updates its free date. Otherwise it downloads the item through the shape
 * adapter.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.common.BaseContext
import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import kotlin.jvm.functions.Function0

class PhotoMaskFragmentToVip1(
    private val fragment: PhotoMaskFragment,
    private val packageBean: MaterialPackageBean?,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : Function0<Unit> {
    override fun invoke() {
        // Non-VIP users get no effect: nothing is applied or downloaded.
        if (BaseContext.getInstance().isVip()) {
            if (packageBean != null && packageBean.isDownload) {
                fragment.applyMaterial(bean, position)
                // The free-date update is launched only after applyMaterial has been called.
                fragment.launch {
                    fragment.viewModel.updateMaterialFreeDate(bean)
                }
            } else {
                // Not downloaded yet: fetch the shape material first
                fragment.downloadMaterial(
                    fragment.shapeAdapter,
                    bean,
                    R.string.anal_photo_mask_material_shape.resToString(),
                    position
                )
            }
        }
    }
}
