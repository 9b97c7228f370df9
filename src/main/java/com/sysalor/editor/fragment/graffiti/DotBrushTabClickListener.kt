/*
 * Switches the editor to mode 10 when this tab is tapped: the tab is selected, the material panel
 * is hidden and the color picker shown, and the layer takes the stored selectedBrush color and the
 * shared brushSize. GraffitiColorPickedCallback saves mode-10 picks into selectedBrush, so that
 * color is restored here on each return to the tab.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

internal class DotBrushTabClickListener(val fragment: GraffitiFragment) : View.OnClickListener {

    override fun onClick(v: View) {

        fragment.select(v)

        // INVISIBLE keeps the panel's space in the layout, where the eraser tab uses GONE.
        fragment.view
            ?.findViewById<ConstraintLayout?>(R.id.cl_material)?.visibility = View.INVISIBLE

        fragment.graffitiAdapter?.resetAllSelect()

        fragment.view?.findViewById<FrameLayout?>(R.id.fl_color_picker)?.let {
            it.setVisible(true)
        }
        fragment.graffitiLayer?.let {
            it.mode = 10
        }
        fragment.graffitiLayer?.let {
            it.lineColor = fragment.selectedBrush
        }
        fragment.colorFragment?.let {
            it.selectAdapterItemByColor(fragment.selectedBrush)
        }
        fragment.graffitiLayer?.let {
            it.brushSize = fragment.brushSize
        }
        fragment.view?.findViewById<GreatSeekBar?>(R.id.seek_bar)!!.setProgress(fragment.brushSize)
        fragment.getEditorView()?.refresh()
    }
}
