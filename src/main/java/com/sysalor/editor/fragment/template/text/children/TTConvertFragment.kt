/*
 * Drives the transform panel for the text layer selected in the template editor: perspective,
 * horizontal and vertical flip, 90-degree rotation and bending. initView finds the hosting
 * activity, its EditorView, the parent fragment and the selected TextLayer. It then wires one
 * click listener per option and a listener on the activity's seek bar. Each click records a number
 * in currentMode, and the seek bar listener acts only when that number is 4 (bend).
 */
package com.sysalor.editor.fragment.template.text.children

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer

class TTConvertFragment : BaseFragment() {

    private var editorView: EditorView? = null
    private var editorActivity: TemplateTextActivity? = null
    private var parent: TemplateTextFragment? = null
    /**
     * Captured once in initView, so later actions apply to the layer selected at that moment; if
     * the selection is not a TextLayer this stays null and every layer call does nothing.
     */
    private var textLayer: TextLayer? = null

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_text_convert

    /**
     * Last chosen option: 0 perspective, 1 horizontal flip, 2 vertical flip, 3 rotate, 4 bend.
     */
    private var currentMode = 0
    override fun initView(rootView: View) {
        editorActivity = activity as? TemplateTextActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? TemplateTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        // Start with no option highlighted; only the perspective and bend clicks later set
        // isSelected on their own row.
        view?.findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false
        view?.findViewById<ConstraintLayout>(R.id.cl_bend)?.isSelected = false
        view?.findViewById<ConstraintLayout>(R.id.cl_h_flip)?.isSelected = false
        view?.findViewById<ConstraintLayout>(R.id.cl_v_flip)?.isSelected = false
        view?.findViewById<ConstraintLayout>(R.id.cl_rotate)?.isSelected = false

        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
            parent?.onBackPressed()
        }

        // The seek bar is looked up on the activity, not in this fragment's layout, so it is
        // shared with the rest of the editor screen.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(
            object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    //不是用户滑动的，不处理
                    if (!fromUser) {
                        return
                    }
                    //弯曲范围-360~360
                    when (currentMode) {
                        4 -> {
                            //设置-360~360之间的值
                            var value = (progress * 7.2f) - 360
                            // The end points are pulled just inside the range, e.g. progress 100
                            // gives 360, which is stored as 359.99.
                            if (value >= 360) {
                                value = 359.99f
                            }
                            if (value <= -360) {
                                value = -359.99f
                            }
                            textLayer?.setTextBendValue(value)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                }

            })

        //透视
        view?.findViewById<ConstraintLayout>(R.id.cl_perspective)?.setOnClickListener {
            currentMode = 0
            requireView().findViewById<ConstraintLayout>(R.id.cl_bend)?.isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = true

            // Perspective is not driven by the seek bar, so the bar is hidden, the editor switches
            // to its perspective function and the layer shows its quadrilateral instead of its
            // location display.
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

            editorView?.setCurrFun(EditorView.Fun.PERSPECTIVE)
            textLayer?.currFun = TextLayer.Fun.TEXT_PERSPECTIVE
            textLayer?.isShowLocation = false
            textLayer?.isShowQuadrilateral = true
            editorView?.refresh()
        }
        //水平翻转
        view?.findViewById<ConstraintLayout>(R.id.cl_h_flip)?.setOnClickListener {
            // Flip and rotate act on the layer at once and clear the perspective and bend
            // highlights. They leave the seek bar's visibility as it is, but because currentMode
            // is no longer 4, dragging it stops changing the bend.
            requireView().findViewById<ConstraintLayout>(R.id.cl_bend)?.isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT

            currentMode = 1

            // -1 on x mirrors left to right; the vertical flip passes -1 on y instead.
            textLayer?.flip(-1f, 1f)
        }
        //垂直翻转
        view?.findViewById<ConstraintLayout>(R.id.cl_v_flip)?.setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bend)?.isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT

            currentMode = 2
            textLayer?.flip(1f, -1f)
        }
        //旋转
        view?.findViewById<ConstraintLayout>(R.id.cl_rotate)?.setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bend)?.isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT

            currentMode = 3
            textLayer?.rotate(90f)
        }
        //弯曲
        view?.findViewById<ConstraintLayout>(R.id.cl_bend)?.setOnClickListener {
            val clBend = requireView().findViewById<ConstraintLayout>(R.id.cl_bend)
            // A second tap on an already selected bend row is ignored, so the seek bar is not
            // reset to the stored value.
            if (clBend?.isSelected == true) {
                return@setOnClickListener
            }
            clBend?.isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            textLayer?.currFun = TextLayer.Fun.DEFAULT

            currentMode = 4
            clBend?.isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_perspective)?.isSelected = false

            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

            //弯曲范围-360~360
            val value = textLayer?.bendValue ?: 1f
            var progress = (value + 360) / 7.2f
            editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(progress)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
