/*
 * Switches the editor to mode 9 when this tab is tapped: the tab is selected, the material panel
 * is hidden and the color picker shown, and the layer takes the shared brushSize and the color
 * held in currentMode.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

internal class LineBrushTabClickListener(val fragment: GraffitiFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.select(v)

        fragment.view
            ?.findViewById<ConstraintLayout?>(R.id.cl_material)?.visibility = View.INVISIBLE

        fragment.graffitiAdapter?.resetAllSelect()

        fragment.view?.findViewById<FrameLayout?>(R.id.fl_color_picker)?.let {
            it.setVisible(true)
        }
        fragment.graffitiLayer?.let {
            it.mode = 9
        }
        fragment.graffitiLayer?.let {
            // currentMode holds a color here; GraffitiColorPickedCallback writes mode-9 picks into
            // it.
            it.lineColor = fragment.currentMode
        }
        fragment.colorFragment?.let {
            it.selectAdapterItemByColor(fragment.currentMode)
        }
        fragment.graffitiLayer?.let {
            it.brushSize = fragment.brushSize
        }

        // The seek bar is set from brushSize so the slider matches the layer.
        fragment.view?.findViewById<GreatSeekBar?>(R.id.seek_bar)!!.setProgress(fragment.brushSize)

        fragment.getEditorView()?.refresh()
    }
}
