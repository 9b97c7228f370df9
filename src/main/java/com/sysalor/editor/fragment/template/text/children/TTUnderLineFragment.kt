/*
 * Edits the underline of the text layer selected in the editor: its margin, width, color and
 * alpha. Three of the four tab rows share one seek bar that belongs to the hosting activity.
 * Clicking such a row sets selectedTab, marks only that row selected and loads the layer's current
 * value into the bar. The bar's listener then sends each progress change to the layer setter that
 * selectedTab picks and updates that row's label. Color goes through the activity's color picker
 * instead, and margin is clicked once after setup so that it opens first.
 */
package com.sysalor.editor.fragment.template.text.children

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.extension.covertColor
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.CircleColorView
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlin.math.ceil

class TTUnderLineFragment : BaseFragment() {

    var editorView: EditorView? = null

    var editorActivity: TemplateTextActivity? = null

    var templateFragment: TemplateTextFragment? = null

    /**
     * Set once in initView from the editor's selected layer. If that layer is not a TextLayer this
     * is null, so every setter call below is skipped and the labels show their defaults.
     */
    var textLayer: TextLayer? = null

    // 0 = margin, 1 = width, 2 = color, 3 = alpha
    var selectedTab = 0

    override fun getLayoutId() = R.layout.e_fragment_text_under_line

    override fun initView(rootView: View) {
        // The as? casts give null instead of throwing when the host activity or parent fragment is
        // another type; every later use goes through ?.
        editorActivity = activity as? TemplateTextActivity
        editorView = editorActivity?.editorView
        templateFragment = parentFragment as? TemplateTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        // The label shows the margin on the seek bar's 0..100 scale, so the default of 0 shows 50.
        view?.findViewById<AppCompatTextView>(R.id.tv_margin_value)?.text = (((textLayer?.underlineMargin
            ?: 0f) + 100f) / 2).toInt().toString()
        // With no layer the width label falls back to 10, the same default the width tab loads
        // into the bar.
        view?.findViewById<AppCompatTextView>(R.id.tv_width_value)?.text = ((textLayer?.underlineWidth
            ?: 10f)).toInt().toString()
        view?.findViewById<CircleColorView>(R.id.iv_color)?.setTintColor(textLayer?.underlineColor
            ?: Color.BLACK)
        // Alpha 0..255 is shown as a percent, rounded up as the alpha tab loads the bar: 127 shows 50.
        view?.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text = ceil((textLayer?.underlineAlpha
            ?: 0) / 2.55f).toInt().toString()

        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
            templateFragment?.onBackPressed()
        }

        // The bar is found on the activity, not in this fragment's view, so it lives outside this
        // fragment's layout and is shown or hidden from here per tab.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.apply {
            setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                // fromUser is not checked, so any progress change the bar reports writes to the
                // layer, whatever its source.
                override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                    // Tab 2 (color) has no branch, so progress changes while color is selected are
                    // ignored; the color tab hides the bar anyway.
                    when (selectedTab) {
                        0 -> {
                            // progress 0..100 maps to a margin of -100..100
                            textLayer?.setTextUnderlineMargin(progress.toFloat() * 2 - 100)
                            view?.findViewById<AppCompatTextView>(R.id.tv_margin_value)?.text = progress.toString()
                        }
                        1 -> {
                            textLayer?.setTextUnderlineWidth(progress.toFloat())
                            view?.findViewById<AppCompatTextView>(R.id.tv_width_value)?.text = progress.toString()
                        }
                        3 -> {
                            // Percent to 0..255 alpha, truncated: progress 50 gives 127.5, stored
                            // as 127; progress 100 gives 255.
                            textLayer?.setTextUnderlineAlpha((2.55f * progress).toInt())
                            view?.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text = progress.toString()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                }
            })
        }

        // Each color picked in the activity's picker goes to the layer and tints the swatch at
        // once; there is no separate confirm step.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener {
            textLayer?.setTextUnderlineColor(it)
            requireView().findViewById<CircleColorView>(R.id.iv_color).setTintColor(it)
        }

        // Each bar tab hides the color picker, shows the bar, resets the swatch border to the
        // normal text color and selects only its own row. It sets selectedTab before setProgress,
        // so any listener call caused by loading the value goes to this tab's setter.
        view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false

            selectedTab = 0
            // Inverse of the listener's mapping: a margin of -40 gives (-40 + 100) / 2 = 30 on the
            // bar.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(((textLayer?.underlineMargin
                ?: 0f) + 100f) / 2f)
        }

        view?.findViewById<ConstraintLayout>(R.id.cl_width)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false

            selectedTab = 1
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.underlineWidth
                ?: 10f)
        }

        // The color row toggles the picker. A click while the picker shows hides it and clears the
        // row and accent border; otherwise it opens the picker with the layer's color. selectedTab
        // becomes 2 either way, and the bar stays hidden.
        view?.findViewById<ConstraintLayout>(R.id.cl_color)?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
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

            selectedTab = 2
        }

        view?.findViewById<ConstraintLayout>(R.id.cl_alpha)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_margin).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = true

            selectedTab = 3
            // Rounded up like the alpha label: alpha 200 gives 78.4, loaded as 79; alpha 0 gives
            // 0.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
                ?.setProgress(ceil((textLayer?.underlineAlpha ?: 0) / 2.55f))
        }

        // post queues the click to run after initView returns, so the margin handler selects its
        // row and loads the bar once the views are set up.
        view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.post {
            view?.findViewById<ConstraintLayout>(R.id.cl_margin)?.performClick()
        }
    }

    /**
     * Nothing to load here; all values are read from textLayer in initView.
     */
    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
