/*
 * Switches the editor to mode 12 when this tab is tapped: the tab is selected, the material panel
 * is hidden and the color picker shown. The layer then gets a white line, a shadow in the stored
 * paintColor and the shared brushSize.
 */
package com.sysalor.editor.fragment.graffiti

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

internal class LightBrushTabClickListener(val fragment: GraffitiFragment) : View.OnClickListener {

    override fun onClick(v: View) {

        fragment.select(v)

        fragment.view
            ?.findViewById<ConstraintLayout?>(R.id.cl_material)?.visibility = View.INVISIBLE

        fragment.graffitiAdapter?.resetAllSelect()

        fragment.view?.findViewById<FrameLayout?>(R.id.fl_color_picker)?.let {
            it.setVisible(true)
        }
        // shadow mode: white line, picked color goes to the shadow
        fragment.graffitiLayer?.let {
            it.mode = 12
        }
        fragment.graffitiLayer?.let {
            it.lineColor = Color.WHITE
        }
        fragment.graffitiLayer?.let {
            it.shadowColor = fragment.paintColor
        }
        // The palette highlights paintColor rather than the white line color, since
        // GraffitiColorPickedCallback writes mode-12 picks into paintColor.
        fragment.colorFragment?.let {
            it.selectAdapterItemByColor(fragment.paintColor)
        }
        fragment.graffitiLayer?.let {
            it.brushSize = fragment.brushSize
        }
        fragment.view?.findViewById<GreatSeekBar?>(R.id.seek_bar)!!.setProgress(fragment.brushSize)
        // Refresh runs last, so the editor sees all the new layer settings together.
        fragment.getEditorView()?.refresh()
    }
}
