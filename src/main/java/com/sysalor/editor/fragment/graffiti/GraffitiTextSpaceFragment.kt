/*
 * Panel whose seek bar reports text space changes. initView registers the fragment as the bar's
 * listener. Each user-driven progress change is then scaled and passed to onSpaceChanged, which a
 * host assigns.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.BaseFragment

class GraffitiTextSpaceFragment : BaseFragment(),
    GreatSeekBar.OnSeekBarChangeListener {
    companion object {

        fun newInstance(): GraffitiTextSpaceFragment {
            return GraffitiTextSpaceFragment()
        }
    }

    /**
     * The default does nothing, so changes are dropped until a host replaces it.
     */
    var onSpaceChanged: (space: Float) -> Unit = {}

    override fun getLayoutId(): Int = R.layout.e_fragment_graffiti_text_space

    override fun initView(rootView: View) {
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {

    }

    override fun onProgressChanged(
        seekBar: GreatSeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Progress set from code is ignored, so only user drags report a space.
        if (!fromUser) {
            return
        }

        // The divisor works out to 50, so progress 100 gives 2.0 and 25 gives 0.5.
        onSpaceChanged(progress / (100 / 2f))
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
}
