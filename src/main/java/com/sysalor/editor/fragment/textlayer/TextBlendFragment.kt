/*
 * Lets the user change the opacity and blend mode of the text layer currently selected in the
 * editor. initView does all the wiring. It ties the activity's shared seek bar to the layer's
 * paint alpha. It renders the text layer alone into a bitmap, then passes that bitmap and the
 * first layer's bitmap to the view model to build the blend-mode list. Tapping an item sets the
 * layer's blendPaint xfermode and its stored blendMode number, then redraws the editor. On
 * opening, the stored number is mapped back to a list position.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.add.BlendAdapter
import com.sysalor.editor.bean.BlendBean
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.viewmodel.BlendViewModel

class TextBlendFragment : BaseFragment() {
    private var editorActivity: EditorActivity? = null
    private val viewModel: BlendViewModel by viewModels()
    private var editorView: EditorView? = null
    private var parent: EditorTextFragment? = null
    /**
     * Stays null when the selected layer is not a TextLayer, and then every handler below leaves
     * the layer untouched.
     */
    private var textLayer: TextLayer? = null

    override fun getLayoutId() = R.layout.e_fragment_text_blend

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(rootView: View) {
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView
        parent = parentFragment as? EditorTextFragment
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener { parent?.onBackPressed() }

        // The seek bar belongs to the activity, not this fragment's layout, so it is shown here
        // and gets this fragment's listener.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags write the alpha, so setting the starting progress in code
                    // does not write a rounded value back.
                    if (!fromUser) return
                    // progress 0..100 maps to paint alpha 0..255
                    textLayer?.layerPaint?.alpha = progress * 255 / 100
                    editorView?.refresh()
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}

            })
        // Inverse of the mapping above: alpha 255 gives 255 / 2.55 = 100, and alpha 128 gives
        // about 50.2. A missing paint counts as fully opaque.
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setProgress(((textLayer?.layerPaint?.alpha ?: 255) / 2.55f))

        val linearLayoutManager = LinearLayoutManager(editorActivity, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = linearLayoutManager

        // Throws if the editor has no layers or the first layer has no bitmap.
        val sourceBitmap = editorView?.getLayers()?.get(0)?.bitmap!!
        // the text layer alone, drawn at the size of the bottom layer, for the blend previews
        val extractBitmap = Bitmap.createBitmap(
            sourceBitmap.getWidth(),
            sourceBitmap.getHeight(),
            Bitmap.Config.ARGB_8888
        )

        // The new ARGB_8888 bitmap starts transparent, so after drawing it holds only the text
        // layer's pixels.
        val canvas = Canvas(extractBitmap)
        textLayer?.draw(canvas)
        val blendAdapter = BlendAdapter(
            R.layout.e_editor_crop_rv_material_item,
            viewModel.getTextBlendModes(sourceBitmap, extractBitmap)
        )
        blendAdapter.setOnItemClickListener { _, _, position ->
            blendAdapter.select(position, view!!.findViewById<RecyclerView>(R.id.recycler_view))
            val bean: BlendBean = blendAdapter.getItem(position)
            // A bean with no xfermode clears the paint's xfermode. modeToInt stores the choice as
            // a number so that reopening this panel can restore the selection.
            textLayer?.blendPaint?.xfermode = bean.xfermode?.let { PorterDuffXfermode(it) }
            textLayer?.blendMode = BlendUtil.modeToInt(bean.xfermode)
            editorView?.refresh()
        }
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = blendAdapter
        // A stored value of -1 means no blend mode, and the first item is selected.
        if (textLayer?.blendMode == -1) {
            blendAdapter.select(0, view!!.findViewById<RecyclerView>(R.id.recycler_view))
        } else {
            // These fixed positions expect SCREEN through ADD at indexes 1 to 6 of the adapter's
            // list. A stored mode outside these six selects nothing.
            when (textLayer?.blendMode?.let { BlendUtil.intToMode(it) }) {
                PorterDuff.Mode.SCREEN -> {
                    blendAdapter.select(1, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.MULTIPLY -> {
                    blendAdapter.select(2, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.DARKEN -> {
                    blendAdapter.select(3, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.LIGHTEN -> {
                    blendAdapter.select(4, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.OVERLAY -> {
                    blendAdapter.select(5, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.ADD -> {
                    blendAdapter.select(6, view!!.findViewById<RecyclerView>(R.id.recycler_view))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Left empty because initView builds the list directly from the view model.
     */
    override fun loadData() {
    }
}
