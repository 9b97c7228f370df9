/*
 * Click handler for a pattern item in the photo mask screen, used as a no-argument function. It
 * applies the pattern at once when its package is already downloaded, and otherwise starts the
 * download.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean

internal class ClickPatternMaterialAction(
    private val materialPackage: MaterialPackageBean?,
    private val item: MaterialDataItemBean,
    private val fragment: PhotoMaskFragment,
    private val position: Int,
    private val itemBean: MaterialDataItemBean,
) : () -> Unit {
    override fun invoke() {
        // A null package counts as not downloaded. The item then goes to downloadMaterial with the
        // pattern adapter and the pattern label.
        if (materialPackage != null && materialPackage.isDownload) {
            fragment.usePatternMaterial(item, position)
        } else {
            fragment.downloadMaterial(
                fragment.patternAdapter,
                item,
                R.string.anal_photo_mask_material_pattern.resToString(),
                position
            )
        }
    }
}
