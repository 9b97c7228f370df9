/*
 * Lets the user edit the stroke of the editor's selected text layer: width, color and alpha. The
 * panel borrows two controls from the hosting activity, the shared seek bar and the color picker.
 * A single seek-bar listener sends progress to the width or alpha setter depending on
 * selectedMode. Each option row's click handler sets that mode, shows or hides the seek bar or
 * picker, and loads the layer's current value into the bar.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Color
import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.extension.covertColor
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_stroke.*

class TextStrokeFragment : BaseFragment() {
    // Resolved in initView. textLayer is whichever layer was selected at that moment, and every
    // control in this panel edits that layer.
    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    private var textLayer: TextLayer? = null

    override fun getLayoutId() = R.layout.e_fragment_text_stroke

    override fun loadData() {
    }

    /**
     * 0：描边宽度调节
     * 1：描边颜色选择
     * 2：描边透明度调节
     */
    private var selectedMode = 0

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView
        val textFragment = parentFragment as? EditorTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer
        // With no selected text layer, the method returns before any listener is attached, so all
        // controls stay inert.
        if (textLayer == null) return

        iv_child_back?.setOnClickListener {
            (parentFragment as? EditorTextFragment)?.onBackPressed()
        }

        // The activity owns this seek bar, so setting a listener here replaces any listener
        // installed earlier.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setOnSeekBarChangeListener(object :
                GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Mode 1 (color) has no branch, so progress changes are ignored while the bar
                    // is hidden.
                    when (selectedMode) {
                        0 -> {
                            // Only user drags write to the layer; other progress changes just
                            // refresh the label. Progress 20 gives a stroke width of 4.
                            if (fromUser) textLayer?.setTextStrokeWidth(progress / 5f)
                            tv_width_value?.text = progress.toString()
                        }
                        // Example: progress 50 gives 50 * 2.55 + 0.5 = 128 after toInt.
                        2 -> {
                            /*
                            alpha  progress * 2.55 + 0.5： 因为透明度的范围在0-255，所以progress * 2.55即可得到他的值，
                                                           加0.5后取整是为了四舍五入
                            */
                            if (fromUser) textLayer?.setTextStrokeAlpha((progress * 2.55 + 0.5f).toInt())
                            tv_alpha_value?.text = progress.toString()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                }
            })

        // Picker changes go straight to the layer's stroke color and the swatch tint, whatever the
        // current mode.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener {
            textLayer?.setTextStrokeColor(it)
            iv_color.setTintColor(it)
        }

        // 描边宽度
        cl_width?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

            // Selecting width clears the other rows and resets the color swatch border to the
            // normal text color.
            cl_width.isSelected = true
            cl_color.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(
                R.color.e_text_text) ?: 0)
            cl_alpha.isSelected = false
            selectedMode = 0

            // Inverse of the width mapping, so a width of 4 puts the bar at 20.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                ?.setProgress(textLayer?.getTextStrokeWidth()?.times(5) ?: 0f)
        }
        // 默认选中描边宽度
        cl_width?.post {
            // Posting runs the click after initView returns, which makes width the initial mode
            // and loads its value into the bar.
            cl_width?.performClick()
        }

        //描边颜色
        cl_color?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            selectedMode = 1
            cl_width.isSelected = false
            cl_alpha.isSelected = false
            // The color row toggles the picker. A second click hides it and unselects the row, and
            // the seek bar stays gone either way.
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()

                cl_color.isSelected = false
                iv_color.setBorderColor(
                    editorActivity?.covertColor(
                        R.color.e_text_text
                    ) ?: 0
                )
            } else {
                // The picker opens on the layer's current stroke color, and the border turns to
                // the accent color to mark the active row.
                editorActivity?.showColorPicker(textLayer?.getStrokeColor())

                cl_color.isSelected = true
                iv_color.setBorderColor(
                    editorActivity?.covertColor(
                        R.color.e_app_accent
                    ) ?: 0
                )
            }
        }

        //描边透明度
        cl_alpha?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

            cl_width.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(
                editorActivity?.covertColor(
                    R.color.e_text_text
                ) ?: 0
            )

            cl_alpha.isSelected = true
            selectedMode = 2

            // Inverse of the alpha mapping: 128 gives about 50.7, and a null alpha falls back to
            // 255, giving 100.5.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(
                ((textLayer?.getTextStrokeAlpha()?.toFloat() ?: 255f) / 2.55f + 0.5f)
            )
        }

        // Shows the current stroke color on load, or black if the layer returns none.
        iv_color?.setTintColor(
            textLayer?.getStrokeColor() ?: Color.BLACK
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
