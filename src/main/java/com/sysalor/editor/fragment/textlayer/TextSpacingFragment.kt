/*
 * Lets the user change the row or column spacing of the selected text layer with the seek bar that
 * belongs to the activity. Two rows pick the mode: each shows the bar, marks itself selected, sets
 * type and moves the bar to that spacing's current value. Only drags made by the user write the
 * value to the layer and to the matching label. The row mode is chosen by a posted click once the
 * view is laid out.
 */
package com.sysalor.editor.fragment.textlayer

import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_spacing.*

class TextSpacingFragment : BaseFragment() {
    var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    // Null when the selected layer is not a TextLayer; then the labels show 0 and the changes do
    // nothing.
    private var textLayer: TextLayer? = null

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_spacing
    }

    // Decides which spacing the seek bar edits and which label it updates.
    private var type = 0//0:行间距,1:列间距
    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity?
        editorView = editorActivity?.editorView
        parentFragment as? EditorTextFragment?
        textLayer = editorView?.getSelectedLayer() as? TextLayer ?: null

        // Spacing is a float, shown cut down to a whole number.
        tv_row_value?.text = (textLayer?.rowSpacing ?: 0f).toInt().toString()
        tv_cols_value?.text = (textLayer?.colSpacing ?: 0f).toInt().toString()

        iv_child_back?.setOnClickListener {
            (parentFragment as? EditorTextFragment?)?.onBackPressed()
        }

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object :
            GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // The click handlers move the bar with setProgress; skipping calls where fromUser
                // is false keeps those moves from being written back to the layer.
                if (!fromUser) return
                when (type) {
                    //行间距
                    0 -> {
                        // Progress 12 sets row spacing 12f, and the label shows "12".
                        textLayer?.setRowSpacing(progress.toFloat())

                        tv_row_value?.text = "$progress"
                    }
                    //列间距
                    1 -> {
                        textLayer?.setColsSpacing(progress.toFloat())

                        tv_cols_value?.text = "$progress"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }
        })

        cl_row?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_cols.isSelected = false
            cl_row.isSelected = true
            type = 0
            // Moves the bar to the layer's stored row spacing, so the next drag starts from that
            // value.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.rowSpacing ?: 0f)
        }

        cl_cols?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_cols.isSelected = true
            cl_row.isSelected = false
            type = 1
            // Same as the row handler, but for the column spacing.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.colSpacing ?: 0f)
        }

        // Posting runs the click after layout, which selects the row mode and loads its value into
        // the seek bar.
        cl_row?.post {
            cl_row?.performClick()
        }
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
