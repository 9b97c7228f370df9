package com.sysalor.editor.fragment.graffiti

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.editor.R

internal class GraffitiModeClickListener(val fragment: GraffitiFragment) : View.OnClickListener {

    // cycles the graffiti mode 0 -> 1 -> 2 -> 0 and updates the mode icon
    override fun onClick(v: View) {
        fragment.graffitiLayer?.let { graffitiLayer ->
            when (graffitiLayer.graffitiMode) {
                0 -> {
                    // The icon is changed before graffitiMode so that the refresh that follows
                    // draws with the new mode and the matching icon.
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_fg)
                    graffitiLayer.graffitiMode = 1
                    fragment.editorView?.refresh()
                }
                1 -> {
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_bg)
                    graffitiLayer.graffitiMode = 2
                    fragment.editorView?.refresh()
                }
                2 -> {
                    fragment.view
                        ?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)!!
                        .setImageResource(R.drawable.e_ic_all)
                    graffitiLayer.graffitiMode = 0
                    fragment.editorView?.refresh()
                }
                else -> {}
            }
        }
    }
}
