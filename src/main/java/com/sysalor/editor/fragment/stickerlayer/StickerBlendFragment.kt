/*
 * Lets the user change the opacity and blend mode of the editor's selected sticker layer. initView
 * first requires the selected layer to be a StickerLayer and returns to the editor home otherwise.
 * It then wires the activity's shared seek bar to the layer paint's alpha. Next it fills a
 * horizontal list with blend modes that the view model builds from the first layer's bitmap and
 * the sticker's bitmap. Each choice writes both the blend paint's xfermode and the layer's stored
 * blendMode integer, then redraws the editor.
 */
package com.sysalor.editor.fragment.stickerlayer

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.add.BlendAdapter
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.EditorStickerFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.viewmodel.BlendViewModel

class StickerBlendFragment : BaseFragment() {

  private var editorActivity: EditorActivity? = null
  private var editorView: EditorView? = null
  private var parentFragment: EditorStickerFragment? = null
  private var stickerLayer: StickerLayer? = null

  private val viewModel by viewModels<BlendViewModel>()

  override fun getLayoutId(): Int = R.layout.e_fragment_text_blend

  override fun initView(rootView: View) {
    editorActivity = activity as? EditorActivity
    editorView = editorActivity?.editorView

    parentFragment = getParentFragment()?.let {
      it as? EditorStickerFragment
    }

    // A null layer or any non-sticker layer both take the early return, so every field after this
    // stays null.
    val layer = editorView?.getSelectedLayer()
    if (layer == null || layer !is StickerLayer) {
      parentFragment?.switchToEditorHome()
      return
    }

    stickerLayer = layer

    view?.findViewById<View>(R.id.iv_child_back)?.setOnClickListener {
      parentFragment?.onBackPressed()
    }

    // The seek bar belongs to the activity, not to this fragment's view, so it is looked up
    // through editorActivity.
    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(object :
      GreatSeekBar.OnSeekBarChangeListener {
      // fromUser is not checked, so any progress change rewrites alpha. For example, 50 gives 50 *
      // 255 / 100 = 127 with integer division.
      override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        // seek bar progress 0..100 maps to paint alpha 0..255
        stickerLayer?.layerPaint?.alpha = progress * 255 / 100
        editorView?.refresh()
      }

      override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

      }

      override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

      }
    })

    // Alpha is converted back to percent, for example 255 / 2.55 = 100 and 127 / 2.55 ≈ 49.8. A
    // missing paint counts as fully opaque.
    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(
      (stickerLayer?.layerPaint?.alpha ?: 255) / 2.55f
    )

    val layoutManager = LinearLayoutManager(editorActivity, LinearLayoutManager.HORIZONTAL, false)

    view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager

    // Both bitmaps are needed to build the blend list. Without them the opacity controls stay
    // active but the list gets no adapter.
    val baseBitmap = editorView?.getLayers()?.get(0)?.bitmap

    val bitmap = stickerLayer?.bitmap
    if (baseBitmap == null || bitmap == null) {
      return
    }

    val blendAdapter =
      BlendAdapter(R.layout.e_editor_crop_rv_material_item, viewModel.getStickerBlendModes(baseBitmap, bitmap))
    blendAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
      blendAdapter.select(position, requireView().findViewById(R.id.recycler_view))

      val data = blendAdapter.getItem(position)
      // A null xfermode in the item clears the paint's xfermode rather than keeping the previous
      // one.
      stickerLayer?.blendPaint?.xfermode = (data.xfermode?.let {
        PorterDuffXfermode(it)
      })

      // The stored integer is read back below to restore the highlighted item when this fragment
      // opens again.
      stickerLayer?.blendMode = BlendUtil.modeToInt(data.xfermode)
      editorView?.refresh()
    })
    view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = blendAdapter
    // A blendMode of -1 highlights the first item. The other positions are fixed here, so
    // reordering the list from getStickerBlendModes would highlight the wrong item, and unlisted
    // modes highlight nothing.
    if (stickerLayer?.blendMode == -1) {
      blendAdapter.select(0, requireView().findViewById(R.id.recycler_view))
    } else {
      when (stickerLayer?.let { BlendUtil.intToMode(it.blendMode) }) {
        PorterDuff.Mode.SCREEN ->
          blendAdapter.select(1, requireView().findViewById(R.id.recycler_view))
        PorterDuff.Mode.MULTIPLY ->
          blendAdapter.select(2, requireView().findViewById(R.id.recycler_view))
        PorterDuff.Mode.DARKEN ->
          blendAdapter.select(3, requireView().findViewById(R.id.recycler_view))
        PorterDuff.Mode.LIGHTEN ->
          blendAdapter.select(4, requireView().findViewById(R.id.recycler_view))
        PorterDuff.Mode.OVERLAY ->
          blendAdapter.select(5, requireView().findViewById(R.id.recycler_view))
        PorterDuff.Mode.ADD ->
          blendAdapter.select(6, requireView().findViewById(R.id.recycler_view))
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
}
