/*
 * Lets the user edit the drop shadow of the currently selected text layer: turn it on or off, pick
 * its color, and set its X offset, Y offset and radius. The fragment borrows the host activity's
 * shared seek bar and color picker instead of owning them. Its five option rows act as a
 * single-choice group, and each row click clears the others, shows or hides the seek bar, and
 * loads the current value into it. selectedMode then decides which layer property a user drag
 * writes, and the radius is shown and edited scaled by 1.5.
 */
package com.sysalor.editor.fragment.template.text.children

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.extension.covertColor
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_shadow.*

class TTShadowFragment : BaseFragment() {
    // Set once in initView from the host activity, the parent fragment and the current selection;
    // any of them stays null when the host is not the expected type, and the handlers below then
    // do nothing for that part.
    private var editorView: EditorView? = null
    private var editorActivity: TemplateTextActivity? = null
    private var parent: TemplateTextFragment? = null
    private var textLayer: TextLayer? = null

    // 0 = switch, 1 = color, 2 = x offset, 3 = y offset, 4 = radius
    private var selectedMode = 0

    override fun getLayoutId(): Int = R.layout.e_fragment_text_shadow

    override fun initView(rootView: View) {
        editorActivity = activity as? TemplateTextActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? TemplateTextFragment
        // Captured once at view creation, so a later change of selection is not followed; if the
        // selected layer is not a TextLayer, every edit below is skipped.
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        iv_child_back?.setOnClickListener {
            parent?.onBackPressed()
        }

        tv_x_value?.text = (textLayer?.shadowX ?: 0f).toInt().toString()
        tv_y_value?.text = (textLayer?.shadowY ?: 0f).toInt().toString()
        // Radius labels use the seek bar scale; a shadowRadius of 10 shows as 15, and with no
        // layer the label defaults to 15.
        tv_radius_value?.text = (textLayer?.shadowRadius?.times(1.5f) ?: 15f).toInt().toString()

        // The seek bar lives in the activity layout, so it is looked up there; setting this
        // listener replaces any earlier one.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Progress changes not reported as coming from the user are ignored, so the value
                // each row loads into the bar is not written back to the layer.
                if (!fromUser) return

                // Modes 0 and 1 fall through with no effect; their rows also hide the seek bar.
                when (selectedMode) {
                    2 -> {
                        textLayer?.setTextShadowX(progress.toFloat())
                        tv_x_value?.text = progress.toString()
                    }
                    3 -> {
                        textLayer?.setTextShadowY(progress.toFloat())
                        tv_y_value?.text = progress.toString()
                    }
                    // The label shows the raw progress while the layer gets the progress divided
                    // by 1.5; for example, progress 30 gives radius 20, and progress 0 is raised
                    // to 1 and gives about 0.67.
                    4 -> {
                        // the seek bar works on radius * 1.5, never below 1
                        textLayer?.setTextShadowRadius((if (progress <= 0) 1 else progress) / 1.5f)
                        tv_radius_value?.text = progress.toString()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
        })

        // The picker is shared with the activity; every color it reports goes to this layer's
        // shadow and tints the color swatch.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener { color ->
            textLayer?.setTextShadowColor(color)
            iv_color.setTintColor(color)
        }

        // Selects the switch row, hides the picker and the seek bar, then flips the layer's shadow
        // state and updates the label and icon to the new state.
        cl_switch?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            cl_switch.isSelected = true
            cl_color.isSelected = false
            iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = false
            selectedMode = 0
            val isOpenShadow = !(textLayer?.isOpenShadow ?: false)
            tv_switch.text = if (!isOpenShadow) getString(R.string.e_shut_down) else getString(R.string.e_turn_on)
            iv_switch_value.setImageResource(if (isOpenShadow) R.drawable.e_ic_on else R.drawable.e_ic_off)
            textLayer?.setTextShadowState(isOpenShadow)
        }

        // Toggles the shared picker: when it is showing, it is hidden and the swatch border
        // returns to the text color; otherwise it opens with the layer's shadow color and the
        // border takes the accent color.
        cl_color?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            selectedMode = 1
            cl_switch.isSelected = false
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()
                cl_color.isSelected = false
                iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            } else {
                editorActivity?.showColorPicker(textLayer?.shadowColor)
                cl_color.isSelected = true
                iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_app_accent) ?: 0)
            }
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = false
            selectedMode = 0
        }

        // Selects the X row, shows the seek bar at the current shadowX, and sets mode 2 so drags
        // change the X offset.
        cl_x?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_x.isSelected = true
            cl_y.isSelected = false
            cl_radius.isSelected = false
            selectedMode = 2
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowX ?: 0f)
        }

        // Same as the X row, but for shadowY with mode 3.
        cl_y?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_x.isSelected = false
            cl_y.isSelected = true
            cl_radius.isSelected = false
            selectedMode = 3
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowY ?: 0f)
        }

        // Loads the radius times 1.5 into the seek bar, or 15 with no layer, to match the label
        // scale and the division in mode 4.
        cl_radius?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = true
            selectedMode = 4
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowRadius?.times(1.5f) ?: 15f)
        }

        // Runs after the view is attached and resets the panel to the switch row with the picker
        // and seek bar hidden; unlike the click handler, it shows the layer's current shadow state
        // without flipping it.
        cl_switch?.post {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            cl_switch?.isSelected = true
            cl_color?.isSelected = false
            iv_color?.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_x?.isSelected = false
            cl_y?.isSelected = false
            cl_radius?.isSelected = false
            selectedMode = 0
            val isOpenShadow = textLayer?.isOpenShadow ?: false
            tv_switch.text = if (!isOpenShadow) getString(R.string.e_shut_down) else getString(R.string.e_turn_on)
            iv_switch_value?.setImageResource(if (isOpenShadow) R.drawable.e_ic_on else R.drawable.e_ic_off)
            textLayer?.setTextShadowState(isOpenShadow)
        }

        // The swatch starts at the layer's shadow color, or black when there is no text layer.
        val color = textLayer?.shadowColor ?: Color.BLACK
        iv_color?.setTintColor(color)
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
