/*
 * Sets up the picture-in-picture screen's controls in initView, then builds the editor view
 * asynchronously in loadData. The tool list dispatches by row position to crop, adjust and filter
 * screens, to the blend list, or to a flip of layer 1. Results from those screens come back
 * through onActivityResult by request code and replace layer 1's bitmap. Each change to layer 1 is
 * followed by addLayersStep and a refresh, which record an undo step and redraw. save, back and
 * release each end the screen's work.
 */
package com.sysalor.editor.fragment.add

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.adapter.add.AddFunAdapter
import com.sysalor.editor.adapter.add.BlendAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.viewmodel.AddViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The picture-in-picture screen: the picture that the editor hands in (BitmapCache.inputBitmap) under
 * the picked image (the "image_uri" argument) as layer 1, which the user moves and scales, crops,
 * adjusts, filters, blends, cuts out or masks with a shape; save hands the result back through
 * BitmapCache.outputBitmap.
 */
class AddFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(imageUri: Uri) = AddFragment().apply {
            // The uri travels as a Parcelable argument, so it survives the fragment being
            // recreated.
            arguments = Bundle().apply { putParcelable("image_uri", imageUri) }
        }
    }

    var sourceBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var editorView: EditorView? = null
    var blendAdapter: BlendAdapter? = null
    /**
     * Set by the touch listener in loadData: true from a finger down until ACTION_UP or
     * ACTION_CANCEL.
     */
    var isTouching = false
    var currentFun = -1
    /**
     * Built on first use from the current time, so each fragment instance gets its own folder
     * under filesDir/project. Because it calls requireContext, first use must come after the
     * fragment is attached.
     */
    val projectPath: String by lazy {
        File(requireContext().filesDir, "project/${System.currentTimeMillis()}").absolutePath
    }
    val viewModel: AddViewModel by ViewModelLazy(
        AddViewModel::class, ViewModelStoreProvider(FragmentOwnerProvider(this)), { defaultViewModelProviderFactory }
    )

    override fun getLayoutId() = R.layout.e_fragment_add

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { onBackPressed() }
        rootView.findViewById<View>(R.id.iv_save).setOnClickListener { save() }
        rootView.findViewById<View>(R.id.iv_undo).setOnClickListener { editorView?.undo() }
        rootView.findViewById<View>(R.id.iv_redo).setOnClickListener { editorView?.redo() }
        rootView.findViewById<View>(R.id.iv_auto).setOnClickListener(MaskClickListener(this))
        rootView.findViewById<View>(R.id.iv_shape).setOnClickListener(MaskShapeClickListener(this))
        val funAdapter = AddFunAdapter(R.layout.e_rv_item_adjust_fun, viewModel.getFunList())
        // The rows follow AddRepository's order: crop, adjust, filter, blend, convert.
        funAdapter.setOnItemClickListener { _, _, position ->
            hideSeekBar()
            when (position) {
                0 -> startCrop()
                1 -> startAdjust()
                2 -> startFilter()
                3 -> rootView.findViewById<View>(R.id.rv_blend).visibility = View.VISIBLE
                // The flip happens only when the editor view exists and has layer 1; otherwise no
                // step is recorded and nothing redraws.
                4 -> editorView?.getLayer(1)?.let { it.flip(); addLayersStep(); editorView?.refresh() }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_fun).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = funAdapter
        }
    }

    override fun loadData() {
        lifecycleScope.launch {
            loadEditorView()
            // The listener is attached only after loadEditorView finishes. Returning false leaves
            // every event to the editor view's own handling.
            editorView?.setOnTouchListener { _, event ->
                isTouching = event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL
                false
            }
        }
    }

    /**
     * A null uri returns null without calling the decoder.
     */
    internal fun decodeMaskBitmap(imageUri: Uri?): Bitmap? = imageUri?.let { decodeImageUri(it) }

    internal fun createMaskBitmap(): Bitmap? = scaleMaskBitmap()

    internal suspend fun initBlendList() = loadBlendList()

    // The step is recorded on the main thread: it posts the undo stack's LiveData.
    internal suspend fun applyLayerStates() = withContext(Dispatchers.Main) { addLayersStep() }

    /**
     * Hides the blend list. Each tool click runs this first, so picking blend (row 3) shows the
     * list again while any other tool leaves it closed.
     */
    fun hideSeekBar() {
        view?.findViewById<View>(R.id.rv_blend)?.visibility = View.GONE
    }

    /**
     * The result travels through BitmapCache rather than the intent, so setResult carries only
     * RESULT_OK. A null editor view leaves outputBitmap null.
     */
    private fun save() {
        BitmapCache.outputBitmap = editorView?.save()
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onBackPressed() {
        // An open shape panel closes first; else the screen closes without a result.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    fun release() {
        editorView?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, a missing cached output or a missing layer 1 changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        val output = BitmapCache.outputBitmap ?: return
        val layer = editorView?.getLayer(1) ?: return
        // 2003 crop, 2001 adjust (with its params), 2002 filter: layer 1 takes the result.
        when (requestCode) {
            2001 -> {
                layer.bitmap = output
                // Adjust also copies the cached adjust params onto layer 1, when there are any.
                ParamsCache.adjustParams?.let { layer.adjustParams = it }
            }
            2002, 2003 -> layer.bitmap = output
            else -> return
        }
        // Reached only for the three known codes; any other code returns before an undo step is
        // recorded.
        addLayersStep()
        editorView?.refresh()
    }
}
