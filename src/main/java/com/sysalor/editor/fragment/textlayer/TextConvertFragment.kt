/*
 * Lets the user pick a transform for the text layer selected in the editor: perspective,
 * horizontal or vertical flip, a 90 degree turn, or bend. initView captures the activity, its
 * editor view, the parent text fragment and the selected TextLayer once, then sets a click
 * listener on each option. The mode field records the last option tapped and decides what the
 * activity's seek bar does; only mode 4 feeds seek bar progress into the layer's bend value.
 * Opening bend shows the seek bar and moves it to match the layer's current bend.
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
import kotlinx.android.synthetic.main.e_fragment_text_convert.*

class TextConvertFragment : BaseFragment() {

    // Taken from the activity in initView; when the host is not an EditorActivity this stays null
    // and every editor call below does nothing.
    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null
    private var parent: EditorTextFragment? = null
    // Resolved once from the selection in initView, so a layer selected later is not seen by these
    // listeners.
    private var textLayer: TextLayer? = null

    // 0 perspective, 1 horizontal flip, 2 vertical flip, 3 rotate, 4 bend
    private var mode = 0

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_convert
    }

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView

        parent = parentFragment as? EditorTextFragment

        textLayer = editorView?.getSelectedLayer() as? TextLayer

        // Every option starts unselected when the view is built, whatever was chosen before.
        cl_perspective?.isSelected = false
        cl_bend?.isSelected = false
        cl_h_flip?.isSelected = false
        cl_v_flip?.isSelected = false
        cl_rotate?.isSelected = false

        iv_child_back?.setOnClickListener {
            parent?.onBackPressed()
        }

        editorActivity?.apply {
            // The seek bar belongs to the activity layout, not this fragment, so it is looked up
            // by id each time it is used.
            findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only drags by the user change the bend; updates reported with fromUser
                    // false, such as a position set from code, are dropped.
                    if (!fromUser) {
                        return
                    }
                    when (mode) {
                        4   -> {
                            // Maps the seek bar progress onto a bend angle between -360 and 360 degrees
                            var bendValue = progress * 7.2f - 360f
                            // Progress 100 gives 360 and progress 0 gives -360; both ends are
                            // pulled just inside the range, so the result stays between -359.99
                            // and 359.99, and progress 50 gives 0.
                            if (bendValue >= 360f) {
                                bendValue = 359.99f
                            }
                            if (bendValue <= -360f) {
                                bendValue = -359.99f
                            }
                            textLayer?.setTextBendValue(bendValue)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                }

            })
        }

        cl_perspective?.setOnClickListener {
            mode = 0
            cl_bend.isSelected = false
            cl_perspective.isSelected = true
            // Perspective uses no slider; the layer shows its quadrilateral handles in place of
            // its location frame, and refresh redraws the editor with them.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
            editorView?.setCurrFun(EditorView.Fun.PERSPECTIVE)
            textLayer?.currFun = TextLayer.Fun.TEXT_PERSPECTIVE
            textLayer?.isShowLocation = false
            textLayer?.isShowQuadrilateral = true
            editorView?.refresh()
        }

        cl_h_flip?.setOnClickListener {
            cl_bend.isSelected = false
            cl_perspective.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT
            mode = 1
            // Scale factors: -1 on x mirrors left to right and leaves y unchanged; the vertical
            // flip below swaps the two.
            textLayer?.flip(-1f, 1f)
        }
        cl_v_flip
            ?.setOnClickListener {
                cl_bend.isSelected = false
                cl_perspective.isSelected = false
                editorView?.setCurrFun(EditorView.Fun.DEFAULT)
                textLayer?.currFun = TextLayer.Fun.DEFAULT
                mode = 2
                textLayer?.flip(1f, -1f)
            }

        cl_rotate
            ?.setOnClickListener {
                cl_bend.isSelected = false
                cl_perspective.isSelected = false
                editorView?.setCurrFun(EditorView.Fun.DEFAULT)
                textLayer?.currFun = TextLayer.Fun.DEFAULT
                mode = 3
                // Each tap turns the layer a further 90 degrees.
                textLayer?.rotate(90f)
            }

        cl_bend?.setOnClickListener {
            // A second tap on an already selected bend option does nothing, so the seek bar keeps
            // its current position.
            if (cl_bend.isSelected) {
                return@setOnClickListener
            }

            cl_bend.isSelected = false
            cl_perspective.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT
            mode = 4
            cl_bend.isSelected = true
            cl_perspective.isSelected = false
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
            // Inverse of the mapping in onProgressChanged: a bend of 0 gives 50 and 180 gives 75;
            // with no layer the fallback bend of 1 gives about 50.14.
            val progress = ((textLayer?.bendValue ?: 1f) + 360f) / 7.2f
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        }
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
