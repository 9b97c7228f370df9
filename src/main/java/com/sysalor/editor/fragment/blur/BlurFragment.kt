/*
 * Builds the blur editor around one BlurView made from the cached input picture, and wires the
 * tool list, the radius slider and the two mask buttons to it. initView needs a usable input
 * bitmap; without one it finishes the activity before anything is attached, so every handler reads
 * blurView and returns when it is null. selectFun turns mask editing off each time a tool is
 * picked. The smart tool's subject detection runs in a coroutine, so its result can arrive after
 * selectFun has already called refresh.
 */
package com.sysalor.editor.fragment.blur

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.blur.BlurFunAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.blur.BlurView
import com.sysalor.editor.viewmodel.BlurViewModel

/**
 * The blur screen: BlurView shows BitmapCache.inputBitmap with its background blurred. The tool
 * row picks smart (the subject found by the AI cutout stays sharp, the mask can be painted),
 * circle or line; the slider sets the blur radius. Done puts the result in
 * BitmapCache.outputBitmap and closes with RESULT_OK; back closes without a result.
 */
class BlurFragment : BaseFragment() {
    companion object {
        /**
         * Used both as the BlurView's starting radius and as the slider's starting progress, so
         * the two agree when the screen opens.
         */
        const val DEFAULT_RADIUS = 12

        fun newInstance() = BlurFragment()
    }

    private val viewModel: BlurViewModel by viewModels()

    /**
     * Public so other code can read the view; only this fragment replaces it.
     */
    var blurView: BlurView? = null
        private set

    private var funAdapter: BlurFunAdapter? = null

    override fun getLayoutId() = R.layout.e_fragment_blur

    override fun initView(rootView: View) {
        val bitmap = BitmapCache.inputBitmap
        // A recycled bitmap cannot be drawn, so it is treated the same as a missing one.
        if (bitmap == null || bitmap.isRecycled) {
            activity?.finish()
            return
        }
        // The BlurView is created and added only while the field is still null.
        if (blurView == null) {
            blurView = BlurView(requireContext(), bitmap).apply {
                setBlurRadius(DEFAULT_RADIUS.toFloat())
            }
            rootView.findViewById<FrameLayout>(R.id.fl_blur).addView(blurView)
        }

        val funList = viewModel.getFunList().toMutableList()
        funAdapter = BlurFunAdapter(R.layout.e_rv_item_blur_fun, funList).apply {
            setOnItemClickListener { _, _, position -> selectFun(position) }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_blur_fun).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = funAdapter
        }

        rootView.findViewById<AppCompatSeekBar>(R.id.seek_bar).apply {
            // Progress is passed to setBlurRadius unchanged, so the radius runs from 0 to 25.
            max = 25
            progress = DEFAULT_RADIUS
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is not checked, so a progress change made in code also changes the
                    // radius. Progress is set above before this listener is attached, so that
                    // first value does not reach it.
                    blurView?.setBlurRadius(progress.toFloat())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }

        rootView.findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        rootView.findViewById<View>(R.id.iv_done).setOnClickListener { save() }
        rootView.findViewById<AppCompatTextView>(R.id.tv_erase).setOnClickListener { editMask(3) }
        rootView.findViewById<AppCompatTextView>(R.id.tv_restore).setOnClickListener { editMask(4) }
        // The tool flagged isSelect in the repository list opens first. indexOfFirst gives -1 when
        // none is flagged, and coerceAtLeast turns that into 0, the smart tool.
        selectFun(funList.indexOfFirst { it.isSelect }.coerceAtLeast(0))
    }

    override fun loadData() {
    }

    /** Position 0 is smart, 1 circle and 2 line, in the order of BlurRepository's list. */
    fun selectFun(position: Int) {
        val view = blurView ?: return
        funAdapter?.select(position)
        view.isEditMode = false
        // The erase and restore buttons are shown only for the smart tool.
        this.view?.findViewById<View>(R.id.ll_mask_modes)?.isVisible = position == 0
        when (position) {
            0 -> {
                // Tool positions map to shapes this way: 0 gives shape 2, 1 gives shape 0, and 2
                // or any higher position gives shape 1.
                view.currentShape = 2
                launch {
                    // The subject is worked out from the view's bitmap each time smart is picked.
                    // A null result leaves the old subject in place and shows a toast.
                    val subject = viewModel.tlSmartCut(view.bitmap)
                    if (subject != null) {
                        view.setSubject(subject)
                    } else {
                        ToastUtil.shortCenter(R.string.picture_cut_2)
                    }
                }
            }
            1 -> view.currentShape = 0
            else -> view.currentShape = 1
        }
        view.refresh()
    }

    /** Mode 3 paints blur into the mask, mode 4 wipes it off; choosing the same mode again stops. */
    private fun editMask(mode: Int) {
        val view = blurView ?: return
        // Pressing the active mode again turns editing off and sets the mode to 0; any other press
        // turns editing on in that mode. For example, with mode 3 on, pressing 4 switches to 4,
        // and pressing 3 turns editing off.
        val on = !(view.isEditMode && view.currentMode == mode)
        view.isEditMode = on
        view.currentMode = if (on) mode else 0
        this.view?.findViewById<View>(R.id.tv_erase)?.isSelected = on && mode == 3
        this.view?.findViewById<View>(R.id.tv_restore)?.isSelected = on && mode == 4
    }

    private fun save() {
        val view = blurView ?: return
        context?.analysis(R.string.anal_editor, R.string.anal_blur, R.string.anal_save_click1)
        // The result is put in the shared cache before RESULT_OK is set, so the caller can read it
        // as soon as the activity closes.
        BitmapCache.outputBitmap = view.result()
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Back sets no result, so the caller gets the activity's default canceled result.
     */
    override fun onBackPressed() {
        context?.analysis(R.string.anal_editor, R.string.anal_blur, R.string.anal_page_close)
        activity?.finish()
    }
}
