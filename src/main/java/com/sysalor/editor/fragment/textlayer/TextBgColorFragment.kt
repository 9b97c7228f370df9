/*
 * Edits the selected text layer's background color, alpha and corner radius. The alpha and corner
 * options share one seek bar that belongs to the activity, and currentMode decides which property
 * a progress change writes. The color option hides that bar and toggles the activity's color
 * picker instead. Tapping an option row updates the row selection, the swatch border and the mode,
 * then loads the layer's stored value into the bar as a 0–100 percentage. Once the view is posted,
 * the color row is clicked in code, so the panel opens through the same path as a real tap.
 */
package com.sysalor.editor.fragment.textlayer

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

class TextBgColorFragment : BaseFragment() {

    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    private var textLayer: TextLayer? = null
    /**
     * The 0–100 seek bar maps onto 0–255 alpha, so progress 50 gives (50 * 255 / 100).toInt() =
     * 127.
     */
    private val maxAlpha = 255f
    /**
     * Full progress gives corner 50, and progress 40 gives (40 * 50 / 100).toInt() = 20.
     */
    private val maxCorner = 50f
    private val alphaMode = 1
    private val cornerMode = 2
    /**
     * Starts in alpha mode. Each row click resets this before it calls setProgress.
     */
    private var currentMode = alphaMode

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_bg_color
    }

    override fun loadData() {}

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView

        val parent = parentFragment as? EditorTextFragment
        val layer = editorView?.getSelectedLayer()

        textLayer = layer as? TextLayer
        // If the selected layer is not a TextLayer, the method returns before any listener is
        // attached.
        if (textLayer == null) {
            return
        }
        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
            (parentFragment as? EditorTextFragment)?.onBackPressed()
        }

        // The bar is looked up in the activity rather than in this fragment's view. Setting the
        // listener here means this fragment's callback handles the bar's progress changes.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setOnSeekBarChangeListener(object :
                GreatSeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    when (currentMode) {
                        alphaMode -> {
                            // Alpha is written only when fromUser is true, so a setProgress call
                            // from code updates the label but leaves the layer alone.
                            val alpha = (progress * maxAlpha / 100F).toInt()
                            if (fromUser) textLayer?.textBackgroundAlpha = alpha
                            view?.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text =
                                progress.toString()
                        }
                        cornerMode -> {
                            val corner = (progress * maxCorner / 100F).toInt()
                            // The corner is written even when the change comes from code, so
                            // loading the bar in corner mode also writes the mapped value back to
                            // the layer.
                            textLayer?.textBackgroundCorner = corner
                            view?.findViewById<AppCompatTextView>(R.id.tv_corner_value)?.text =
                                progress.toString()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
            })

        // The mode is set before setProgress, so any change callback it fires updates the alpha label.
        currentMode = alphaMode
        // ceil rounds up, so alpha 127 gives 49.8, which becomes 50.
        val progress =
            textLayer?.textBackgroundAlpha?.let { ceil(it / maxAlpha * 100f) } ?: 0f
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        val backgroundColor = textLayer?.textBackgroundColor ?: 0
        view?.findViewById<CircleColorView>(R.id.iv_color)
            ?.setTintColor(backgroundColor)

        // A missing corner falls back to 20. The label truncates instead of rounding up, so corner
        // 13 gives 26.0 and shows 26.
        val cornerProgress = textLayer?.textBackgroundCorner?.let { it / maxCorner * 100f } ?: 20f
        view?.findViewById<AppCompatTextView>(R.id.tv_corner_value)?.text =
            cornerProgress.toInt().toString()

        // Colors from the picker go straight to the layer and repaint the swatch.
        editorActivity?.colorPickerFragment?.setOnColorChangedListener {
            textLayer?.textBackgroundColor = it
            requireView().findViewById<CircleColorView>(R.id.iv_color).setTintColor(it)
        }
        val colorLayout = R.id.cl_color
        view?.findViewById<ConstraintLayout>(colorLayout)?.setOnClickListener {
            // Choosing color hides the shared bar and deselects the alpha and corner rows.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_corner).isSelected = false

            // This toggles the picker. If it is showing, it is hidden and the swatch border
            // returns to the text color. Otherwise the picker opens seeded with the layer's
            // current color and the border turns to the accent color.
            if (editorActivity?.colorPickerShowing == true) {
                editorActivity?.hideColorPicker()
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(
                    editorActivity?.covertColor(R.color.e_text_text) ?: 0
                )
            } else {
                editorActivity?.showColorPicker(textLayer?.textBackgroundColor)
                requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = true
                requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(
                    editorActivity?.covertColor(R.color.e_app_accent) ?: 0
                )
            }
        }
        view?.findViewById<ConstraintLayout>(R.id.cl_alpha)?.setOnClickListener {
            // Choosing alpha closes the picker, shows the bar and leaves only the alpha row
            // selected.
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_corner).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(
                editorActivity?.covertColor(R.color.e_text_text) ?: 0
            )
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = true

            currentMode = alphaMode
            // The value is read fresh from the layer, so the bar shows any change made since the
            // last visit.
            val progress = ceil(((textLayer?.textBackgroundAlpha?.toFloat() ?: 0f) / maxAlpha * 100F))
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        }
        view?.findViewById<ConstraintLayout>(R.id.cl_corner)?.setOnClickListener {
            editorActivity?.hideColorPicker()
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_color).isSelected = false
            requireView().findViewById<CircleColorView>(R.id.iv_color).setBorderColor(
                editorActivity?.covertColor(R.color.e_text_text) ?: 0
            )
            requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_corner).isSelected = true

            currentMode = cornerMode
            // As with the initial label, a missing corner falls back to 20 percent.
            val progress = textLayer?.textBackgroundCorner?.let { it / maxCorner * 100F } ?: 20F
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        }
        // post delays the simulated click until after initView returns, and it runs the same
        // toggle logic as a user tap.
        view?.findViewById<ConstraintLayout>(colorLayout)?.post {
            view?.findViewById<ConstraintLayout>(R.id.cl_color)?.performClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
