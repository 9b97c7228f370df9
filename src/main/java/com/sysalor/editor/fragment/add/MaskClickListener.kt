/*
 * When tapped, runs a cutout on the added image. It takes layer 1's bitmap, asks AIServiceWrap
 * whether to use the service cutout, and shows the loading view. Then, in the fragment's
 * lifecycleScope, it runs tlSmartCut or serviceCutout on the view model, passes any result to the
 * layer's auto, and hides the loading view again.
 */
package com.sysalor.editor.fragment.add

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.layer.AddLayer
import kotlinx.coroutines.launch

class MaskClickListener(private val addFragment: AddFragment): View.OnClickListener {
    override fun onClick(view: View) {
        // Taps are ignored while the fragment reports a touch in progress.
        if (addFragment.isTouching) return
        // Layer 1 holds the added image
        val addLayer = addFragment.editorView?.getLayer(1) as? AddLayer
        val srcBitmap = addLayer?.bitmap ?: return
        val fragmentManager = addFragment.parentFragmentManager
        AIServiceWrap.getServiceCutoutSwitch(fragmentManager, 10048) { isServiceCutOut ->
            addFragment.view?.findViewById<View>(R.id.view_loading)?.let {
                it.visibility = View.VISIBLE
            }
            addFragment.lifecycleScope.launch {
                val resultBitmap = addFragment.viewModel.run {
                    if (!isServiceCutOut) {
                        tlSmartCut(srcBitmap)
                    } else {
                        serviceCutout(srcBitmap)
                    }
                }
                // A null result leaves the layer as it was, but the auto icon is still reset and
                // the loading view still hidden.
                resultBitmap?.apply {
                    addFragment.editorView?.getLayer(1)?.auto(this)
                }
                addFragment.requireView().findViewById<AppCompatImageView>(R.id.iv_auto).setImageResource(R.drawable.e_de_auto_matic)
                addFragment.view?.findViewById<View>(R.id.view_loading)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }
}
