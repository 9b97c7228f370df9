/*
 * Cycles the graffiti layer's graffitiMode through ALL, BG and FG on each click of the mode icon,
 * swapping that icon's drawable and redrawing the editor. It reads and writes only the fragment's
 * graffitiLayer, its view and editorView, and the click does nothing while graffitiLayer is null.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.layer.GraffitiLayer

internal class GraffitiModeClickListener(val fragment: GraffitiFragment) : View.OnClickListener {

    // cycles the graffiti mode 0 -> 1 -> 2 -> 0 and updates the mode icon
    override fun onClick(v: View) {
        // The !! calls below throw NullPointerException if the fragment's view or iv_graffiti_mode
        // is gone while the layer still exists.
        fragment.graffitiLayer?.let { graffitiLayer ->
            when (graffitiLayer.graffitiMode) {
                // A graffitiMode outside these three constants reaches the empty else, so neither
                // the icon nor the mode changes and the cycle cannot restart from it.
                GraffitiLayer.GRAFFITI_MODE_ALL -> {
                    // The icon is changed before graffitiMode so that the refresh that follows
                    // draws with the new mode and the matching icon.
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_fg)
                    graffitiLayer.graffitiMode = GraffitiLayer.GRAFFITI_MODE_BG
                    // Each branch refreshes right after the mode is written, so the next frame
                    // uses the new mode.
                    fragment.editorView?.refresh()
                }
                GraffitiLayer.GRAFFITI_MODE_BG -> {
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_bg)
                    graffitiLayer.graffitiMode = GraffitiLayer.GRAFFITI_MODE_FG
                    fragment.editorView?.refresh()
                }
                GraffitiLayer.GRAFFITI_MODE_FG -> {
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_all)
                    graffitiLayer.graffitiMode = GraffitiLayer.GRAFFITI_MODE_ALL
                    fragment.editorView?.refresh()
                }
                else -> {}
            }
        }
    }
}
