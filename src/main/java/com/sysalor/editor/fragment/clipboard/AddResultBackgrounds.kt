/*
 * Loads the backgrounds for the material's theme and inserts them into the background adapter,
 * right after the position that follows the last item with itemType 3. If the adapter or its list
 * is null, the backgrounds are appended instead. Afterwards it selects the item matching the given
 * material id and picture name.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.material.bean.MaterialRequestData

suspend fun ClipboardFragment.addResultBackgrounds(
    materialData: MaterialRequestData?,
    bgMaterialId: String?,
    bgMaterialPicName: String?) {
    val backgroundData: List<BackgroundItemBean> =
        viewModel.getBackgroundListByThemeId(materialData?.themeId ?: "")

    val adapterData = backgroundAdapter?.data

    var index: Int? = null
    if (backgroundAdapter != null && adapterData != null) {
        // 查找最后一个类型为3的条目
        val iterator = adapterData.listIterator(adapterData.size)
        while (iterator.hasPrevious()) {
            val e: BackgroundItemBean = iterator.previous()
            if (e.itemType == 3) {
                // After previous() returns the match, nextIndex() is that item's own position.
                index = iterator.nextIndex()
                break
            }
        }

        // For example, a last type-3 item at position 4 gives 6, one slot past the item after it.
        // With no type-3 item, the index becomes 1.
        index = (index ?: -1) + 1 + 1
    }

    if (index != null) {
        backgroundAdapter?.data?.addAll(index, backgroundData)
        backgroundAdapter?.notifyDataSetChanged()
    } else {
        backgroundAdapter?.addData(backgroundData)
    }

    backgroundAdapter?.data?.let {
        selectBgItemByMaterial(bgMaterialId, bgMaterialPicName, it)
    }
}
