/*
 * Edits the background of the selected text layer: its color through the activity's color picker,
 * and its alpha or corner radius through a seek bar that belongs to the activity's layout. Three
 * tabs (color, alpha, corner) switch the mode field, which decides how the shared seek bar's 0–100
 * progress is mapped onto the layer. Everything is wired in initView, and only when the selected
 * layer is a TextLayer. The color tab is then clicked through a post, so the picker opens first.
 */
package com.sysalor.editor.fragment.template.text.children

import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.extension.covertColor
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import kotlinx.android.synthetic.main.e_fragment_text_bg_color.*

/**
 * 文本背景颜色
 */
class TTBgColorFragment : BaseFragment() {
    private var editorView: EditorView? = null

    private var editorActivity: TemplateTextActivity? = null

    private var parentTemplate: TemplateTextFragment? = null

    // Progress is a percentage, so alpha is scaled onto 0–255 and corner onto 0–50.
    private val maxAlpha = 255F
    private val maxCorner = 50F

    // Which layer property the shared seek bar currently drives.
    private val alphaMode = 1
    private val cornerMode = 2
    private var mode = alphaMode

    private var textLayer: TextLayer? = null

    override fun getLayoutId() = R.layout.e_fragment_text_bg_color

    override fun initView(rootView: View) {
        editorActivity = activity as? TemplateTextActivity
        editorView = editorActivity?.editorView
        parentTemplate = parentFragment as? TemplateTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer
        // If there is no selected TextLayer, no listener is attached, so the tabs and seek bar
        // stay inert.
        if (textLayer == null) {
            return
        }

        iv_child_back?.setOnClickListener {
            parentTemplate?.onBackPressed()
        }


        // The seek bar is looked up in the activity each time, and setting this listener replaces
        // whatever listener it had before.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object :
            GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: GreatSeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

                if (mode == alphaMode) {
                    // For example, progress 50 gives 255 * 50 / 100 = 127.5, which truncates to
                    // 127.
                    val value = (maxAlpha * progress.toFloat() / 100f).toInt()
                    // Alpha is stored only for user drags, so the setProgress calls made when
                    // switching tabs do not overwrite it with a rounded value.
                    if (fromUser) textLayer?.textBackgroundAlpha = value
                    tv_alpha_value?.text = "$progress"
                } else if (mode == cornerMode) {
                    // For example, progress 40 gives 50 * 40 / 100 = 20.
                    val value = (maxCorner * progress.toFloat() / 100f).toInt()
                    // Unlike alpha, the corner is assigned even when the progress change is
                    // programmatic.
                    textLayer?.textBackgroundCorner = value
                    tv_corner_value?.text = "$progress"
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

            }
        })
        mode = alphaMode
        // This inverts the alpha mapping and rounds up, so the value comes back to the same
        // progress: alpha 127 gives 49.8, which becomes 50.
        var progress =
            Math.ceil((((textLayer?.textBackgroundAlpha ?: 0) / maxAlpha) * 100f).toDouble()).toFloat()
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        var value = textLayer?.textBackgroundColor ?: 0
        iv_color?.setTintColor(value)
        // Only the corner label is filled here, and the seek bar keeps showing alpha. For example,
        // a corner of 20 shows as 40.
        progress = textLayer?.let { it.textBackgroundCorner / maxCorner * 100f } ?: 20f
        tv_corner_value?.text = "${progress.toInt()}"
        // The listener is registered on the activity's picker, and each color change is written to
        // the layer and tints the swatch.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener {
            textLayer?.textBackgroundColor = it
            iv_color.setTintColor(it)
        }

        cl_color?.setOnClickListener {
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            cl_alpha.isSelected = false
            cl_corner.isSelected = false
            // This toggles the picker, and the swatch border color reflects whether the color tab
            // is selected.
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()
                cl_color.isSelected = false
                iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            } else {
                editorActivity?.showColorPicker(textLayer?.textBackgroundColor)
                cl_color.isSelected = true
                iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_app_accent) ?: 0)
            }
        }

        cl_alpha?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_color.isSelected = false
            cl_corner.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_alpha.isSelected = true
            // The mode is set before setProgress, so any resulting callback updates alpha and not
            // the corner.
            mode = alphaMode
            val progress =
                Math.ceil(((textLayer?.textBackgroundAlpha ?: 0) / maxAlpha * 100f).toDouble())
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress.toFloat())
        }

        cl_corner?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            cl_color.isSelected = false
            iv_color.setBorderColor(editorActivity?.covertColor(R.color.e_text_text) ?: 0)
            cl_alpha.isSelected = false
            cl_corner.isSelected = true
            // Likewise, switching to corner mode first makes the following progress map onto the
            // corner radius.
            mode = cornerMode
            val progress =
                textLayer?.let { it.textBackgroundCorner / maxCorner * 100f } ?: 20f
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        }

        // The click is posted so that it runs after the view is attached, which makes the color
        // tab the initial selection.
        cl_color?.post {
            cl_color?.performClick()
        }
    }

    override fun loadData() {

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
