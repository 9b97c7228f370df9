/*
 * Copies a chosen text style onto the graffiti layer: the text, color, typeface, shadow and line
 * spacing. It then switches the layer to mode 14 and refreshes the editor view.
 */
package com.sysalor.editor.fragment.graffiti

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean

/** Applies the chosen text style to the graffiti layer. */
internal class TextStyleApplier(
    private val fragment: GraffitiFragment,
    private val position: Int,
    private val bean: MaterialDataItemBean
) : (String, Int, Typeface, Float, Int, Int, Int, Float) -> Unit {
    override fun invoke(
        text: String,
        textColor: Int,
        textTypeface: Typeface,
        shadowRadius: Float,
        shadowX: Int,
        shadowY: Int,
        shadowColor: Int,
        lineSpace: Float
    ) {
        // Selects adapter item 0 in rv_graffiti; requireView throws if the fragment has no view.
        fragment.graffitiAdapter?.singleSelect(0, fragment.requireView().findViewById<RecyclerView>(R.id.rv_graffiti))
        fragment.graffitiLayer?.apply {
            this.text = text
            this.textColor = textColor
            this.textTypeface = textTypeface
            this.textShadowRadius = shadowRadius
            // The layer keeps shadow offsets as floats, so an integer offset of 3 becomes 3.0f.
            this.textShadowX = shadowX.toFloat()
            this.textShadowY = shadowY.toFloat()
            this.textShadowColor = shadowColor
            this.lineSpace = lineSpace
            this.mode = 14
        }
        // Runs after every field is set, so the redraw uses the whole style.
        fragment.editorView?.refresh()
    }
}
