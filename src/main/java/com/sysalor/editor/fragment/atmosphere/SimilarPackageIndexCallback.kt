/*
 * Receives the index of the theme package most similar to the requested material and brings that
 * package into view. A non-negative index scrolls the material list to that package and shows its
 * description in the group-name label. An index of -1 starts a coroutine instead. The coroutine
 * fetches the theme's items by themeId from the view model and inserts them into the adapter near
 * the assets-loaded packages. It then scrolls to the insertion point and labels it. Any other
 * negative index does nothing.
 */
package com.sysalor.editor.fragment.atmosphere

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.material.bean.MaterialRequestData
import kotlin.jvm.internal.Ref
import timber.log.Timber

class SimilarPackageIndexCallback(val items: List<*>, val bgMaterialId: Ref.ObjectRef<String?>, val bgMaterialPicName: Ref.ObjectRef<String?>, val materialData: MaterialRequestData?, val fragment: AtmosphereFragment, val intent: Intent?) : Function1<Int, Unit> {
    override fun invoke(mostSimilarThemePackageIndex: Int) {
        if (mostSimilarThemePackageIndex >= 0) {
            fragment.requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .scrollToTopIndex(mostSimilarThemePackageIndex)
            // The entry at this index must be a MaterialDataItemBean or null, because the cast
            // fails on any other type.
            fragment.requireView()
                .findViewById<AppCompatTextView>(R.id.tv_material_group_name)
                .text = (items[mostSimilarThemePackageIndex] as MaterialDataItemBean?)?.materialPackageBean?.themePackageDescription
        }

        if (mostSimilarThemePackageIndex == -1) {
            fragment.launch {

                // Both themeId and pic must be non-empty, otherwise the coroutine ends without
                // fetching anything.
                if (materialData?.themeId.isNullOrEmpty() || materialData?.pic.isNullOrEmpty()) {
                    return@launch
                }

                Timber.d(
                    "素材不在列表中，" +
                            " 通过themeId pic 获取到素材数据"
                )

                // The !! cannot throw here, because the check above already returned when themeId
                // was null or empty.
                val materialDataItemBeans =
                    fragment.viewModel.getMaterialDataItemByThemeId(materialData?.themeId!!)
                materialDataItemBeans?.let { materialDataItemBeansTemp ->

                    // Index of the last package whose first material is loaded from assets
                    val findLastUserMaterialPackageBeanIndex = fragment.materialAdapter?.data?.indexOfLast {
                        // Only the first material of each package decides whether that package
                        // counts as loaded from assets.
                        it.materialPackageBean?.materialBeans?.get(0)?.materialLoadSealed is MaterialLoadSealed.AssetsMaterial
                    }

                    // indexOfLast returns -1 when no package matches, which gives position 1. If
                    // the last assets package is at index 3, the position is 5 when there are 10
                    // items, and the cap reduces it to 4 when there are only 4 items.
                    val insertPosition = if (findLastUserMaterialPackageBeanIndex == null) {
                        fragment.materialAdapter?.data?.size!!
                    } else {
                        (findLastUserMaterialPackageBeanIndex + 2).coerceAtMost(fragment.materialAdapter?.data?.size!!)
                    }

                    fragment.materialAdapter?.data?.addAll(insertPosition, materialDataItemBeansTemp)
                        ?: fragment.materialAdapter?.data?.addAll(materialDataItemBeansTemp)
                    // The items were added straight into the adapter's list, so the whole list is
                    // redrawn.
                    fragment.materialAdapter?.notifyDataSetChanged()

                    if (fragment.materialAdapter?.data != null) {
                        fragment.requireView()
                            .findViewById<RecyclerView>(R.id.recycler_view)
                            .scrollToTopIndex(insertPosition)
                        // The label text is read from items, the list passed into this callback,
                        // not from the adapter's updated data.
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_material_group_name)
                            .text =
                            (items[insertPosition] as MaterialDataItemBean?)?.materialPackageBean?.themePackageDescription
                    }
                }
            }
        }
    }
}
