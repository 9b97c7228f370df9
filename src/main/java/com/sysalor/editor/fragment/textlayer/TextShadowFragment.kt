/*
 * Binds the text-shadow panel's controls to the text layer selected in the editor. On setup it
 * copies the layer's shadow values into the labels. Each option row, when tapped, marks itself
 * selected, shows or hides the activity's shared seek bar or color picker, and records the active
 * option in selectedItem. The one seek bar listener reads selectedItem to decide whether a drag
 * changes the shadow X offset, Y offset or radius. The layer is looked up only in initView, so the
 * panel keeps editing the layer that was selected when it was built.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_shadow.*

class TextShadowFragment : BaseFragment() {

    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    private var parent: EditorTextFragment? = null
    // Stays null when the selected layer is not a TextLayer, and then every edit below does
    // nothing because of the safe calls.
    private var textLayer: TextLayer? = null

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_shadow
    }

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? EditorTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        iv_child_back?.setOnClickListener {
            parent?.onBackPressed()
        }

        tv_x_value?.text = (textLayer?.shadowX ?: 0f).toInt().toString()
        tv_y_value?.text = (textLayer?.shadowY ?: 0f).toInt().toString()
        // The radius is shown multiplied by 1.5, the inverse of the division done when the seek
        // bar writes it. For example, a stored radius of 10 displays as 15, and with no layer the
        // label shows 15.
        tv_radius_value?.text = (textLayer?.shadowRadius?.times(1.5f) ?: 15f).toInt().toString()

        // The seek bar is looked up in the activity, not in this fragment's layout. Which shadow
        // property it edits depends only on selectedItem at the time of the drag.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Changes flagged as not coming from the user leave the layer and labels
                // untouched.
                if (!fromUser) {
                    return
                }

                when (selectedItem) {
                    2 -> {
                        textLayer?.setTextShadowX(progress.toFloat())
                        tv_x_value?.text = progress.toString()
                    }
                    3 -> {
                        textLayer?.setTextShadowY(progress.toFloat())
                        tv_y_value?.text = progress.toString()
                    }
                    4 -> {
                        // Progress 0 is raised to 1 before scaling, so the radius written never
                        // reaches zero. For example, progress 0 writes 1/1.5 ≈ 0.67 and progress
                        // 30 writes 20. The label still shows the raw progress.
                        val radius = if (progress > 0) {
                            progress
                        } else {
                            1
                        }
                        textLayer?.setTextShadowRadius(radius / 1.5f)

                        tv_radius_value?.text = progress.toString()
                    }
                }
            }
        })

        // Every picker change goes to the shadow color and tints the swatch, whichever row is
        // selected.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener {
            textLayer?.setTextShadowColor(it)
            iv_color.setTintColor(it)
        }

        cl_switch?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            cl_switch.isSelected = true
            cl_color.isSelected = false
            iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = false
            selectedItem = 0

            // Tapping the switch inverts the layer's current shadow state. The label reads
            // e_shut_down when the new state is off and e_turn_on when it is on.
            val state = !(textLayer?.isOpenShadow ?: false)
            tv_switch.text = if (!state) {
                getString(R.string.e_shut_down)
            } else {
                getString(R.string.e_turn_on)
            }
            iv_switch_value.setImageResource(if (state) {
                R.drawable.e_ic_on
            } else {
                R.drawable.e_ic_off
            })
            textLayer?.setTextShadowState(state)
        }

        cl_color?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            selectedItem = 1
            cl_switch.isSelected = false
            // The color row toggles the picker. If the picker is showing, it is hidden and the row
            // is deselected; otherwise it opens with the layer's current shadow color and the
            // swatch border turns to the accent color.
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()

                cl_color.isSelected = false
                iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            } else {

                editorActivity?.showColorPicker(textLayer?.shadowColor)

                cl_color.isSelected = true
                iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_app_accent))
            }
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = false
            // selectedItem is reset from 1 to 0 before the handler ends, so seek bar drags after a
            // color tap match no case.
            selectedItem = 0
        }

        cl_x?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x.isSelected = true
            cl_y.isSelected = false
            cl_radius.isSelected = false
            selectedItem = 2
            // Moves the bar to the stored X offset so dragging starts from the layer's current
            // value.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowX ?: 0f)
        }

        cl_y?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x.isSelected = false
            cl_y.isSelected = true
            cl_radius.isSelected = false
            selectedItem = 3
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowY ?: 0f)
        }

        cl_radius?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_switch.isSelected = false
            cl_color.isSelected = false
            iv_color.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x.isSelected = false
            cl_y.isSelected = false
            cl_radius.isSelected = true
            selectedItem = 4
            // Uses the same ×1.5 scale as the radius label, so the bar position and the displayed
            // number agree; with no layer the bar starts at 15.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(textLayer?.shadowRadius?.times(1.5f) ?: 15f)
        }

        // Posted to the view's queue, so this runs after initView returns. It selects the switch
        // row and hides the bar. Unlike the click handler, it reads isOpenShadow without inverting
        // it, so the switch shows the stored state and the write-back leaves that state unchanged.
        cl_switch?.post {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            cl_switch?.isSelected = true
            cl_color?.isSelected = false
            iv_color?.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            cl_x?.isSelected = false
            cl_y?.isSelected = false
            cl_radius?.isSelected = false
            selectedItem = 0

            val state = textLayer?.isOpenShadow ?: false
            tv_switch.text = if (!state) {
                getString(R.string.e_shut_down)
            } else {
                getString(R.string.e_turn_on)
            }
            iv_switch_value?.setImageResource(if (state) {
                R.drawable.e_ic_on
            } else {
                R.drawable.e_ic_off
            })
            textLayer?.setTextShadowState(state)
        }

        // The swatch falls back to black when there is no text layer.
        val tintColor = textLayer?.shadowColor ?: Color.BLACK
        iv_color?.setTintColor(tintColor)
    }

    // Shared between the row click handlers and the seek bar listener. Only the values 2, 3 and 4
    // make a drag edit the layer.
    private var selectedItem = 0 // 0:switch; 1:color; 2:x; 3:y; 4:radius;

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
