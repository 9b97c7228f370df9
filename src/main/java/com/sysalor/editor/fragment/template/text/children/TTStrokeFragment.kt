/*
 * Provides the stroke panel for the text layer that is currently selected in the editor, with
 * width, colour and opacity tabs. It does not own its controls: it drives the seek bar, the colour
 * picker and the editor view that belong to the hosting activity. `strokeMode` records the active
 * tab and decides how the shared seek bar's progress is read. `initView` wires all listeners
 * first, then posts a click on the width tab so the panel opens in width mode with the seek bar
 * synced to the layer.
 */
package com.sysalor.editor.fragment.template.text.children

import android.graphics.Color
import android.view.View
import android.widget.TextView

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

class TTStrokeFragment : BaseFragment() {
    private var editorView: EditorView? = null
    private var editorActivity: TemplateTextActivity? = null
    private var textLayer: TextLayer? = null
    /**
     * Mode 1 has no branch in the progress listener, so seek bar changes are ignored while the
     * colour tab is active; the bar is also hidden then.
     */
    private var strokeMode:Int = 0//0：表示宽度，1：表示颜色，2：透明度
    private var templateFragment: TemplateTextFragment?=null

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_stroke
    }

    override fun initView(rootView: View) {
        editorActivity = activity as?TemplateTextActivity
        editorView = editorActivity?.editorView
        templateFragment = parentFragment as? TemplateTextFragment
        // With no selected `TextLayer` this returns before any listener is wired, so none of the
        // panel's tabs respond.
        textLayer = editorView?.getSelectedLayer() as? TextLayer ?: return
        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener { templateFragment?.onBackPressed() }


        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.run {
            setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // A single listener serves both seek bar tabs, so every tab click must set
                    // `strokeMode` before it calls `setProgress`, or the value is read with the
                    // wrong scale.
                    when (strokeMode) {
                        0 -> {
                            // Width is progress divided by 5, e.g. progress 10 gives 2.0F. Only
                            // user drags write to the layer, so the `setProgress` calls made on a
                            // tab switch refresh the label without writing back.
                            if (fromUser) textLayer?.textStrokeWidth = (progress / 5.0F)
                            view?.findViewById<TextView>(R.id.tv_width_value)?.text = "$progress"
                        }
                        2 -> {
                            // Scales a percentage to an alpha byte with rounding, e.g. progress
                            // 100 gives 255.
                            if (fromUser) textLayer?.textStrokeAlpha = (progress * 2.55 + 0.5F).toInt()
                            view?.findViewById<TextView>(R.id.tv_alpha_value)?.text = "$progress"
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

                }

            })
        }
        // Each colour chosen in the activity's picker is applied to the layer's stroke and
        // mirrored on this panel's swatch.
        editorActivity?.colorPickerFragment?.run {
            setOnColorChangedListener { color ->
                textLayer?.setTextStrokeColor(color)
                this@TTStrokeFragment.requireView().findViewById<CircleColorView>(R.id.iv_color).setTintColor(color)
            }
        }

        // The width and opacity tabs both close the picker, show the seek bar and reset the swatch
        // border to the normal text colour.
        view?.findViewById<View>(R.id.cl_width)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            strokeMode = 0
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.run {
                // Inverse of the width mapping, so a 2.0F stroke puts the bar at 10.
                setProgress((textLayer?.textStrokeWidth?:0F)*5)
            }
        }
        view?.findViewById<View>(R.id.cl_color)?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            strokeMode = 1
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            // Tapping the colour tab toggles the picker. A second tap hides it and deselects the
            // tab, and the seek bar stays hidden in both cases.
            if (editorActivity?.colorPickerShowing == true){
                editorActivity?.hideColorPicker()
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            }else {
                // The picker opens at the layer's current stroke colour.
                editorActivity?.showColorPicker(textLayer?.strokeColor)
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = true
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_app_accent) ?: 0)
            }
        }

        view?.findViewById<View>(R.id.cl_alpha)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_width).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = true
            strokeMode = 2
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.run {
                // Inverse of the alpha mapping, plus 0.5 for rounding. A missing layer falls back
                // to 0xFF, which gives 100.5 (fully opaque).
                setProgress(((textLayer?.textStrokeAlpha?:0xFF)/2.55F)+0.5F)
            }
        }
        // Posting the click defers it until the view has been laid out, so width mode is set up
        // through the same path as a user tap.
        view?.findViewById<View>(R.id.cl_width)?.post {
            view?.findViewById<ConstraintLayout>(R.id.cl_width)?.performClick()
        }
        // Seeds the swatch with the layer's stroke colour. Black is only a fallback.
        view?.findViewById<CircleColorView>(R.id.iv_color)?.setTintColor(textLayer?.strokeColor ?: Color.BLACK)
    }

    override fun loadData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
