/*
 * Edits the row and column spacing of the selected text layer through a seek bar owned by the host
 * activity. initView shows both values truncated to integers (3.7F displays as "3"), installs the
 * seek-bar listener, and wires the row and column rows as a two-way toggle that sets spacingType.
 * spacingType decides which setter a drag reaches, so a toggle must run before drags take effect.
 */
package com.sysalor.editor.fragment.template.text.children

import android.view.View
import androidx.core.view.isVisible
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_spacing.*

class TTSpacingFragment : BaseFragment() {
    private var editorView: EditorView? = null
    private var editorActivity: TemplateTextActivity? = null
    private var parent: TemplateTextFragment? = null
    private var textLayer: TextLayer? = null

    // 0: 行间距，1: 列间距
    private var spacingType = 0

    override fun getLayoutId() = R.layout.e_fragment_text_spacing

    override fun initView(rootView: View) {
        editorActivity = activity as? TemplateTextActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? TemplateTextFragment
        val layer = editorView?.getSelectedLayer()
        textLayer = layer as? TextLayer
        tv_row_value?.text = (textLayer?.rowSpacing ?: 0F).toInt().toString()
        tv_cols_value?.text = (textLayer?.colSpacing ?: 0F).toInt().toString()
        iv_child_back?.setOnClickListener {
            parent?.onBackPressed()
        }
        // The seek bar lives in the activity rather than this fragment, so this replaces whatever
        // listener it had before.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Changes not made by the user are ignored, so any callback raised by the
                // setProgress calls below is not written back to the layer.
                if (!fromUser) return
                when (spacingType) {
                    0 -> {
                        textLayer?.setRowSpacing(progress.toFloat())
                        tv_row_value?.text = progress.toString()
                    }
                    // Example: with the column toggle active, dragging to 12 calls
                    // setColsSpacing(12f) and shows "12".
                    1 -> {
                        textLayer?.setColsSpacing(progress.toFloat())
                        tv_cols_value?.text = progress.toString()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }
        })
        cl_row?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.isVisible = true
            cl_cols.isSelected = false
            cl_row.isSelected = true
            spacingType = 0
            // Loads the layer's current row spacing into the seek bar so a new drag starts from
            // the stored value.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.rowSpacing ?: 0F)
        }
        cl_cols?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.isVisible = true
            cl_cols.isSelected = true
            cl_row.isSelected = false
            spacingType = 1
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.colSpacing ?: 0F)
        }
        // Deferred to the view's message queue so the row toggle is selected after setup, showing
        // the seek bar with the row value by default.
        cl_row?.post {
            cl_row?.performClick()
        }
    }

    override fun loadData() {

    }
}
