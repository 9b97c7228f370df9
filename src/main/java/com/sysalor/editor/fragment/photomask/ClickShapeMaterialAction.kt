/*
 * Click handler for a shape item in the photo mask screen. It applies the shape through
 * useShapeMaterial when its package is downloaded, and otherwise downloads it.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean

internal class ClickShapeMaterialAction(
    private val materialPackage: MaterialPackageBean?,
    private val item: MaterialDataItemBean,
    private val fragment: PhotoMaskFragment,
    private val itemBean: MaterialDataItemBean,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        // A null package is treated as not downloaded. The item then goes to downloadMaterial with
        // the shape adapter, the shape label and its position.
        if (materialPackage != null && materialPackage.isDownload) {
            fragment.useShapeMaterial(item, position)
        } else {
            fragment.downloadMaterial(
                fragment.shapeAdapter,
                item,
                R.string.anal_photo_mask_material_shape.resToString(),
                position
            )
        }
    }
}
