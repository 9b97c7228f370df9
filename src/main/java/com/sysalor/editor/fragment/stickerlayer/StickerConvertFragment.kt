/*
 * Shows the sticker transform tools for the layer currently selected in the editor. Setup reads
 * the editor view from the host EditorActivity, the parent EditorStickerFragment and the selected
 * layer. Each tool button records its index and acts on that layer. The back button undoes the
 * perspective mode and hands control back to the parent.
 */
package com.sysalor.editor.fragment.stickerlayer

import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorStickerFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.StickerLayer
import kotlinx.android.synthetic.main.e_fragment_sticker_convert.*

class StickerConvertFragment : BaseFragment() {
    lateinit var editorView: EditorView
    override fun getLayoutId() = R.layout.e_fragment_sticker_convert

    private lateinit var editorActivity: EditorActivity
    private lateinit var parent: EditorStickerFragment
    private var stickerLayer: StickerLayer? = null
    // Index of the last tool pressed (0 perspective, 1 horizontal flip, 2 vertical flip, 3
    // rotate), read by the shared seek bar listener.
    private var selectedFunction = 0
    override fun initView(rootView: View) {
        editorActivity = activity as EditorActivity
        // The activity must already hold an editor view, or the non-null assertion throws.
        editorView = editorActivity.editorView!!
        parent = parentFragment as EditorStickerFragment
        // Precondition: the selected layer must be a StickerLayer, or this cast throws.
        stickerLayer = editorView.getSelectedLayer() as StickerLayer

        // Clears the selected state of all four tool buttons each time the view is built.
        cl_perspective.isSelected = false
        cl_h_flip.isSelected = false
        cl_v_flip.isSelected = false
        cl_rotate.isSelected = false
        // The seek bar belongs to the activity, so this listener replaces any listener set
        // earlier.
        editorActivity.findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                when (selectedFunction) {
                    0 -> {
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }
        })

        cl_perspective.setOnClickListener {
            selectedFunction = 0
            cl_perspective.isSelected = true
            editorActivity.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.GONE
            editorView.setCurrFun(EditorView.Fun.PERSPECTIVE)
            stickerLayer?.currFun = StickerLayer.Fun.STICKER_PERSPECTIVE
            // Hides the location marker and shows the quadrilateral, then refreshes so the editor
            // redraws in perspective mode.
            stickerLayer?.isShowLocation = false
            stickerLayer?.isShowQuadrilateral = true
            editorView.refresh()
        }

        cl_h_flip.setOnClickListener {
            selectedFunction = 1
            // Passes -1 as the first factor and 1 as the second; the vertical flip swaps them.
            stickerLayer?.flip(-1f, 1f)
        }

        cl_v_flip.setOnClickListener {
            selectedFunction = 2
            stickerLayer?.flip(1f, -1f)
        }

        cl_rotate.setOnClickListener {
            selectedFunction = 3
            stickerLayer?.rotate(90f)
        }

        iv_back.setOnClickListener {
            // Resets the layer to DEFAULT and hides the activity's color picker and seek bar
            // before the parent switches home.
            stickerLayer?.currFun = StickerLayer.Fun.DEFAULT
            editorActivity.hideColorPicker()
            editorActivity.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.GONE
            parent.switchToHome()
        }
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
