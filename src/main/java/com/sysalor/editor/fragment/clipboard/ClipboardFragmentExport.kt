/*
 * Exports the clipboard result and first offers to remove the watermark when one applies. With no
 * watermark layer, or once the watermark was clicked, it saves at once. Otherwise it loads the
 * watermark config and, if the editor watermark should show, opens a popup under the export button
 * whose two choices lead to saving.
 */
package com.sysalor.editor.fragment.clipboard

import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.component.service.watermark.wrap.WatermarkWrap
import com.sysalor.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 导出
 * @param scope CoroutineScope
 */
suspend fun ClipboardFragment.exportAndSave(scope: CoroutineScope) {
    if (hasClickedWatermark || !hasWatermarkLayer()) {
        save()
    } else {
        // The config is fetched on Dispatchers.IO and awaited, so this function suspends until it
        // is ready.
        val watermarkConfig = scope.async(Dispatchers.IO) {
            WatermarkWrap.getWatermarkConfig()
        }.await()

        if (watermarkConfig.showEditorWatermark) {
            WatermarkWrap.getExportPopupWindow(requireContext(), {
                context?.analysis(R.string.anal_clipboard_no_watermark_save_click)
                if (BaseContext.instance.isGlobal) {
                    SubscriptionVipServiceImplWrap.quickPaymentDialog(
                        parentFragmentManager,
                        10113
                    ) {
                        // The layer is removed and the work saved only if the user is VIP when the
                        // payment dialog calls back; otherwise nothing is saved.
                        if (BaseContext.instance.isVip) {
                            scope.launch {
                                removeWatermarkLayer()
                                save()
                            }
                        }
                    }
                } else {
                    // When isGlobal is false, the VIP screen opens for a result, and this path
                    // does not save.
                    SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10113, 8013)
                }
            }, {
                context?.analysis(R.string.anal_clipboard_watermark_save_click)
                scope.launch { save() }
            }).run {
                // Negative offsets move the popup left and up from the export button's lower-left
                // corner.
                val xOffSet = -resources.getDimension(R.dimen.x30).toInt()
                val yOffSet = -resources.getDimension(R.dimen.y108).toInt()
                showAsDropDown(requireView().findViewById<AppCompatImageView>(R.id.export), xOffSet, yOffSet)
            }

        } else {
            save()
        }
    }
}
