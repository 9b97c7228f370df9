/*
 * Shows the loading view, asks the fragment's view model for the tapped item's frame data, and
 * handles the reply through one of three callbacks. Each callback applies a normal, template or
 * colorful frame and selects the item's position in the frame list. The code also copies the
 * item's first material id and picture onto the fragment. Any exception is swallowed, and the
 * loading view is hidden either way.
 */
package com.sysalor.editor.fragment.frame

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FrameItemClick(
    private val item: MaterialDataItemBean,
    private val fragment: FrameFragment,
    private val position: Int,
    private val bean: MaterialDataItemBean
) {

    /**
     * Declared as a CoroutineScope extension so each launch inside the callbacks starts in the
     * caller's scope.
     */
    suspend fun CoroutineScope.loadItem() {
        try {
            // 显示loadingview
            fragment.view?.findViewById<View>(R.id.view_loading)?.isVisible = true

            fragment.viewModel.getFrameData(bean, { path, frameInfoBean ->
                launch {
                    fragment.updateNormalFrame(path, frameInfoBean)
                    fragment.frameAdapter?.singleSelect(
                        position,
                        fragment.requireView().findViewById<RecyclerView>(R.id.rv_frame)
                    )
                }
            }, { path, templateBean ->
                launch {
                    fragment.updateTemplateFrame(
                        path,
                        templateBean,
                        fragment.sourceBitmap
                    )
                    fragment.frameAdapter?.singleSelect(
                        position,
                        fragment.requireView().findViewById<RecyclerView>(R.id.rv_frame)
                    )
                }
            }, { colorfulBitmap ->
                launch {
                    fragment.updateColorfulFrame(colorfulBitmap)
                }
                // Unlike the other two branches, selection here runs directly in the callback and
                // does not wait for updateColorfulFrame.
                fragment.frameAdapter?.singleSelect(
                    position,
                    fragment.requireView().findViewById<RecyclerView>(R.id.rv_frame)
                )
            })

            // get(0) throws on an empty list, and the catch then skips these assignments. The data
            // comes from item, not bean.
            val materialBean = item.materialPackageBean?.materialBeans?.get(0)
            if (materialBean != null) {
                fragment.materialId = materialBean.id ?: ""
                fragment.materialPic = materialBean.pic ?: ""
                fragment.needSelect = true
            }

            // Keeps the loading view visible for one more second before it is hidden.
            delay(1000)

        } catch (e: Exception) {
        }

        // 隐藏loadingview
        fragment.view?.findViewById<View>(R.id.view_loading)?.isVisible = false
    }
}
