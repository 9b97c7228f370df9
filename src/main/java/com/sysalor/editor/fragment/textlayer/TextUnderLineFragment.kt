/*
 * Provides the panel for editing the underline of the text layer currently selected in the editor:
 * its margin, width, color and alpha. initView looks up the hosting activity, its editor view, the
 * parent text fragment and the selected layer, then fills the value labels from the layer. It
 * wires one seek bar owned by the activity, whose meaning depends on selectedTab, plus the
 * activity's color picker. Each row click updates selectedTab, the row selection states, seek bar
 * or picker visibility and the seek bar's starting progress. A posted click on the margin row then
 * opens the panel on the margin tab.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.extension.covertColor
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.view.CircleColorView
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlin.math.ceil

class TextUnderLineFragment : BaseFragment() {

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_under_line
    }

    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    private var parent: EditorTextFragment? = null
    private var textLayer: TextLayer? = null
    // 0 = margin, 1 = width, 2 = color, 3 = alpha
    private var selectedTab = 0

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? EditorTextFragment
        // Null when no layer is selected or it is not a TextLayer; every later use goes through
        // safe calls, so edits then do nothing.
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        // Margin runs from -100 to 100 and is shown on a 0 to 100 scale as (100 + margin) / 2, so
        // a margin of -40 shows as 30.
        view?.findViewById<AppCompatTextView>(R.id.tv_margin_value)?.text = ((100f + (textLayer?.underlineMargin ?: 0f)) / 2f).toInt().toString()
        // With no layer, the width label falls back to 10, the same default the width row passes
        // to the seek bar.
        view?.findViewById<AppCompatTextView>(R.id.tv_width_value)?.text = (textLayer?.underlineWidth ?: 10f).toInt().toString()
        view?.findViewById<CircleColorView>(R.id.iv_color)?.setTintColor(textLayer?.underlineColor ?: Color.BLACK)
        // Alpha from 0 to 255 is shown as a rounded-up percentage, so an alpha of 128 shows as
        // ceil(50.2) = 51.
        view?.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text = ceil((textLayer?.underlineAlpha ?: 0) / 2.55f).toInt().toString()

        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
            parent?.onBackPressed()
        }

        // The seek bar lives in the activity, not in this fragment's view, so this replaces
        // whatever listener another panel set on it.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                ?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

                    }

                    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                        // The color tab (2) has no branch because the seek bar is hidden while
                        // that tab is active.
                        when (selectedTab) {
                            0 -> {
                                // Inverse of the label mapping: a progress of 30 gives 30 * 2 -
                                // 100 = -40.
                                textLayer?.setTextUnderlineMargin(progress * 2 - 100f)
                                view?.findViewById<AppCompatTextView>(R.id.tv_margin_value)?.text = progress.toString()
                            }
                            1 -> {
                                textLayer?.setTextUnderlineWidth(progress.toFloat())
                                view?.findViewById<AppCompatTextView>(R.id.tv_width_value)?.text = progress.toString()
                            }
                            3 -> {
                                // Percent back to 0..255 by truncation, so 51 gives 130, not the
                                // 128 it was read from.
                                textLayer?.setTextUnderlineAlpha((progress * 2.55f).toInt())
                                view?.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text = progress.toString()
                            }
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

                    }
                })
        // The picker listener updates both the layer and the swatch, whichever tab is active.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener { color ->
            textLayer?.setTextUnderlineColor(color)
            requireView().findViewById<CircleColorView>(R.id.iv_color).setTintColor(color)
        }

        view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            // The swatch border goes back to the plain text color whenever a tab other than color
            // is chosen, undoing the accent border set when the picker opens.
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            // selectedTab is set before setProgress, so any progress callback the seek bar reports
            // goes to the margin branch.
            selectedTab = 0

            // Progress is seeded from the same (100 + margin) / 2 mapping used for the label.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.setProgress((100f + (textLayer?.underlineMargin ?: 0f)) / 2f)
        }

        view?.findViewById<ConstraintLayout>(R.id.cl_width)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            selectedTab = 1

            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.setProgress(textLayer?.underlineWidth ?: 10f)
        }

        // The color row toggles the picker: a second click closes it, unselects the row and
        // restores the plain border.
        view?.findViewById<ConstraintLayout>(R.id.cl_color)?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.visibility = View.GONE

            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = false
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            } else {
                editorActivity?.showColorPicker(textLayer?.underlineColor)
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = true
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_app_accent) ?: 0)
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            // selectedTab becomes 2 even when the picker was just closed, so the hidden seek bar
            // has no active branch.
            selectedTab = 2

        }

        view?.findViewById<ConstraintLayout>(R.id.cl_alpha)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = true
            selectedTab = 3

            // The same rounded-up percentage as the alpha label, so the seek bar starts where the
            // label reads.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                    ?.setProgress(ceil((textLayer?.underlineAlpha ?: 0) / 2.55f))
        }
        // Posting the click delays it until the view has been laid out. Its handler selects the
        // margin row, shows the seek bar and seeds it.
        view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.post{
            view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.performClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
