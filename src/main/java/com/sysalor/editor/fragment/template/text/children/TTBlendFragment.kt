/*
 * Lets the user choose a blend mode and an opacity for the text layer selected in the editor. When
 * the view is set up, it takes the editor and its selected text layer from the host activity and
 * links the shared seek bar to the layer's alpha. It then draws that layer into a bitmap sized
 * like the first layer's bitmap and builds preview items from the two bitmaps. Tapping an item
 * sets the layer's xfermode and stored blend code, then refreshes the editor. The stored code is
 * read back so the list reopens on the current choice.
 */
package com.sysalor.editor.fragment.template.text.children

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.adapter.add.BlendAdapter
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.viewmodel.BlendViewModel

class TTBlendFragment : BaseFragment() {

    private var activity: TemplateTextActivity? = null
    private var editorView: EditorView? = null
    private var parent: TemplateTextFragment? = null
    private var textLayer: TextLayer? = null

    private val viewModel by viewModels<BlendViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_text_blend
    }

    override fun initView(rootView: View) {

        activity = getActivity() as? TemplateTextActivity?
        editorView = activity?.editorView
        parent = getParentFragment() as? TemplateTextFragment?

        val selectedLayer = editorView?.getSelectedLayer()
        // Stays null when the selected layer is not a TextLayer, so every later textLayer call in
        // this fragment does nothing.
        textLayer = selectedLayer as? TextLayer

        view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
            parent?.onBackPressed()
        }

        // Runs after textLayer is assigned, because the listener and the initial progress both
        // read it.
        resetSeekBarListener()

        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
        //创建混合模式bitmap
        val bgBitmap = editorView?.getLayers()?.get(0)?.bitmap!!
        // Sized like the first layer's bitmap so the previews line up pixel for pixel; if
        // textLayer is null it stays fully transparent.
        val fgBitmap = Bitmap.createBitmap(bgBitmap.width, bgBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(fgBitmap)
        textLayer?.draw(canvas)
        val adapter = BlendAdapter(R.layout.e_editor_crop_rv_material_item, viewModel.getTextBlendModes(bgBitmap, fgBitmap))
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                adapter.select(position, requireView().findViewById<RecyclerView>(R.id.recycler_view))

                val blendBean = adapter.getItem(position)

                // A bean with no mode gives null here, which removes any xfermode from the blend
                // paint.
                textLayer?.blendPaint?.xfermode = blendBean.xfermode?.let {
                    PorterDuffXfermode(it)
                }

                // Keeps the choice as an int so the block below can map it back to a list
                // position.
                textLayer?.blendMode = BlendUtil.modeToInt(blendBean.xfermode)
                editorView?.refresh()
            }
        })

        // A code of -1 means no blend mode, shown as item 0.
        if (textLayer?.blendMode == -1) {
            adapter.select(0, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        }else {
            // Positions 1 to 6 are fixed per mode, so they must match the order of the list from
            // getTextBlendModes; any other mode leaves nothing selected.
            when (textLayer?.blendMode?.let { BlendUtil.intToMode(it) }) {
                PorterDuff.Mode.SCREEN -> {
                    adapter.select(1, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.MULTIPLY -> {
                    adapter.select(2, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.DARKEN -> {
                    adapter.select(3, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.LIGHTEN -> {
                    adapter.select(4, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.OVERLAY -> {
                    adapter.select(5, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                PorterDuff.Mode.ADD -> {
                    adapter.select(6, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                }
                else -> {
                }
            }
        }
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Shows the activity's seek bar and points it at this layer, replacing whatever listener it
     * had before.
     */
    fun resetSeekBarListener() {
        activity?.findViewById<GreatSeekBar?>(R.id.seek_bar)?.visibility = View.VISIBLE
        activity?.findViewById<GreatSeekBar?>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

            }

            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Skips changes made in code, such as the setProgress call below, so only user
                // drags change the layer.
                if (!fromUser) return
                // Maps progress 0 to 100 onto alpha 0 to 255 with integer maths, for example 50
                // gives 127.
                textLayer?.layerPaint?.alpha = progress * 255 / 100
                editorView?.refresh()
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }

        })

        val alpha = textLayer?.layerPaint?.alpha ?: 255
        // The reverse mapping: alpha 127 gives 49.8 and 255 gives 100; with no layer the bar
        // starts at 100.
        activity?.findViewById<GreatSeekBar?>(R.id.seek_bar)?.setProgress(alpha / 2.55f)
    }
}
