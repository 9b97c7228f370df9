/*
 * Fills the blend mode adapter with the loaded list, selects the fusion view's current mode in it,
 * then hides the loading view.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.editor.R
import com.sysalor.editor.bean.DoubleExpBlendModeBean
import io.reactivex.functions.Consumer

class BlendModeListConsumer(private val f: DoubleExposureFragment) : Consumer<List<DoubleExpBlendModeBean>> {
    override fun accept(list: List<DoubleExpBlendModeBean>) {
        f.blendModeAdapter?.setList(list)
        f.blendModeAdapter?.select(f.fusionView?.currentMode)
        f.view?.findViewById<android.view.View>(R.id.view_loading)?.visibility = android.view.View.GONE
    }
}
