/*
 * Puts the layer into mode 13 when the eraser tab is tapped: the color picker and the material
 * panel are both hidden, and the fragment's eraserSize, which is kept apart from brushSize, is
 * applied to the layer.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

internal class EraserTabClickListener (val fragment: GraffitiFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.select(v)

        fragment.graffitiAdapter?.resetAllSelect()

        fragment.view?.findViewById<FrameLayout?>(R.id.fl_color_picker)?.let {
            it.setVisible(false)
        }
        fragment.view
            ?.findViewById<ConstraintLayout?>(R.id.cl_material)?.visibility = View.GONE
        // eraser mode
        fragment.graffitiLayer?.let {
            it.mode = 13
        }
        fragment.graffitiLayer?.let {
            it.eraserSize = fragment.eraserSize
        }

        // The progress is read back from the layer, with 30 as the fallback: a null graffitiLayer
        // gives progress 30f.
        fragment.view?.findViewById<GreatSeekBar?>(R.id.seek_bar)!!
            .setProgress(fragment.graffitiLayer?.eraserSize ?: 30f)

        fragment.getEditorView()?.refresh()
    }
}
