/*
 * Opens the pattern tab: the material panel is shown in place of the color picker, the material at
 * position 2 is selected and the brush size is synced. That item's graffiti bitmaps are then
 * loaded in a coroutine, and the result is reported through the fragment's emitter as a loaded or
 * a failed state.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

internal class PatternTabClickListener (val fragment: GraffitiFragment) : View.OnClickListener {

    override fun onClick(v: View) {

        // Tapping the tab that is already selected does nothing, so the materials are not loaded
        // again.
        if (v.isSelected) return

        fragment.view?.findViewById<FrameLayout?>(R.id.fl_color_picker)?.let {
            it.setVisible(false)
        }
        fragment.view?.findViewById<ConstraintLayout?>(R.id.cl_material)?.let {
            it.visibility = View.VISIBLE
        }

        fragment.select(v)

        fragment.graffitiAdapter?.let {
            it.getItem(2)?.let { item ->
                fragment.clickMaterialAdapterItem(item, 2)

                fragment.graffitiLayer?.let { view ->
                    view.brushSize = fragment.brushSize
                }
                fragment.view?.findViewById<GreatSeekBar?>(R.id.seek_bar)!!.setProgress(fragment.brushSize)

                fragment.launch {
                    fragment.viewModel.getGraffitiBitmaps(item) { success, bitmaps ->
                        if (success) {
                            // framePaths is counted up only on success, before the loaded state is
                            // emitted.
                            fragment.viewModel.framePaths++
                            fragment.emitter.onNext(GraffitiUiState.GraffitiListLoaded(bitmaps))
                        } else {
                            fragment.emitter.onNext(GraffitiUiState.GraffitiListLoadingFailure())
                        }
                    }
                }
            }
        }
    }
}
