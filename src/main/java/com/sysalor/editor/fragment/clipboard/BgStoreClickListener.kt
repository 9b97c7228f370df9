/*
 * Opens the material store, limited to background categories, when the store entry or the
 * background list's more item is used. It first hides the colour picker and logs the click. The
 * store is started for a result under REQUEST_BG_STORE, and ClipboardFragment.onActivityResult
 * turns that result into new background items.
 */
package com.sysalor.editor.fragment.clipboard

import android.view.View
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.util.MaterialCategory

/**
 * clickBgItem calls onClick directly with the fragment's root view for the more item. The clicked
 * view is not used, so both paths behave the same.
 */
internal class BgStoreClickListener(private val fragment: ClipboardFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // 关闭拾色器
        fragment.hideColorPicker()
        // Logs the click as soon as it happens, whether or not the store ends up opening.
        fragment.context?.analysis(R.string.anal_clipboard_4)
        // The store opens from the interstitial callback, so it waits for the ad step to finish.
        fragment.showInterstitial("EnterMaterialStore", "bg_ad") {
            // Limits the store to big and small background categories; REQUEST_BG_STORE
            // identifies the returned result.
            MaterialNavigation()
                    .toMaterialCenterActivity(fragment.requireContext())
                    .setMaterialOptions(
                            MaterialOptions.newBuilder()
                                    .setCategoryIds(
                                            listOf(
                                                    MaterialCategory.BIG_BACKGROUND.categoryid,
                                                    MaterialCategory.SMALL_BACKGROUND.categoryid
                                            )
                                    ).setMaterialTypeApi("BG_store_material")
                                    .setTitle(fragment.requireContext(), R.string.mall_category_6)
                                    .analPrefix(fragment.getString(R.string.anal_clipboard_bg))
                                    .build()
                    )
                    .startForResult(fragment, ClipboardFragment.REQUEST_BG_STORE)
        }
    }
}
