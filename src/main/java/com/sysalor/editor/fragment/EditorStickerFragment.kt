/*
 * Runs the sticker-editing panel for the sticker layer currently selected in the editor activity.
 * If no StickerLayer is selected on setup, it falls back to the editor home; otherwise it connects
 * the activity's top-bar buttons, mask toggle, option popup and option seek bar to that layer and
 * its EditorView. A horizontal function list either acts on the layer directly, switches on
 * perspective editing, opens the sticker picker dialog, or puts the blend fragment in the
 * container. The fields maskMode, optType and currentFragment decide what back and the seek bar
 * do. The layer's mode picks which mask brush receives changes, and onModeChangedListener pushes
 * brush values back into the seek bar until onDestroyView clears it.
 */
package com.sysalor.editor.fragment

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.analytics.analysis
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.sticker.StickerFunAdapter
import com.sysalor.editor.bean.sticker.StickerFunBean
import com.sysalor.editor.extension.isVisible
import com.sysalor.editor.fragment.sticker.EditorStickerDialogFragment
import com.sysalor.editor.fragment.stickerlayer.StickerBlendFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.viewmodel.sticker.StickerViewModel

/**
 * 贴纸
 */
class EditorStickerFragment : BaseFragment() {
    /**
     * Cached in initView from the host activity. All three stay null when the host is not an
     * EditorActivity, and every later ?. call then does nothing.
     */
    private var editorActivity: EditorActivity? = null
    private var editorView: EditorView? = null
    private var stickerLayer: StickerLayer? = null


    /**
     * Child fragment shown in fl_container. Only switchToBlend sets it. onBackPressed clears it
     * after switchToHome, and null there means back leaves for the editor home.
     */
    private var currentFragment: BaseFragment? = null

    private var position = 0
    /**
     * True from switchToMask until exitMaskMode. Both the mask button and back leave mask mode
     * before doing anything else.
     */
    private var maskMode = false
    /**
     * Set after the popup is shown and cleared by its dismiss listener, so tapping cl_options
     * toggles the popup open and closed.
     */
    private var optWindowShowing = false
    private var optWindow: PopupWindow? = null
    /**
     * Selects the brush property that seek_bar_opt_size edits. Value 2 has no branch in
     * onProgressChanged or the mode listener, so while it is selected the seek bar changes
     * nothing.
     */
    private var optType = 0
    /**
     * Records whether seek_bar was visible when mask mode started, so exitMaskMode can restore
     * that state.
     */
    private var seekBarVisible = false
    private val viewModel by viewModels<StickerViewModel>()

    /**
     * Created once per fragment instance and reused each time the blend item is chosen.
     */
    private val blendFragment = StickerBlendFragment()

    override fun initView(rootView: View) {
        // A selected layer of any other type, or none, sends the user back to the editor home
        // before any listener is attached.
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView
        val layer = editorView?.getSelectedLayer()
        if (layer == null || layer !is StickerLayer) {
            switchToEditorHome()
            return
        }

        stickerLayer = layer

        // Resets the layer function and hides the child controls before the listeners are wired.
        switchToHome()

        editorActivity
            ?.findViewById<ConstraintLayout>(R.id.cl_child_top_bar)
            ?.visibility = View.VISIBLE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back)
            ?.setOnClickListener {
                onBackPressed()
            }
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back_2)
            ?.setOnClickListener {
                onBackPressed()
            }
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_done)
            ?.setOnClickListener {
                onBackPressed()
            }

        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_close)
            ?.setOnClickListener {
                onBackPressed()
            }

        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_mask)
            ?.setOnClickListener {
                // Taps are ignored while the editor view reports a touch in progress, so mask mode
                // never flips in the middle of a gesture.
                if (editorView?.getTouching() == true) {
                    return@setOnClickListener
                }
                if (maskMode) {
                    exitMaskMode()
                } else {
                    context?.analysis(R.string.anal_sticker_1)
                    switchToMask()
                }
            }

        editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options)
            ?.setOnClickListener {
                if (optWindowShowing) {
                    closeOptWindow()
                } else {
                    openOptWindow()
                }
            }

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
            ?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                    // Show mode is on only while the thumb is dragged and is turned off in
                    // onStopTrackingTouch. Each change is followed by a refresh so the canvas
                    // redraws.
                    editorView?.setShowMode(true)
                    editorView?.refresh()
                }

                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Progress set in code, from the mode listener or the popup rows, returns
                    // here, so loading a value never writes it back to the brush.
                    if (!fromUser) {
                        return
                    }
                    val layer = stickerLayer
                    // mode 3: mask eraser, mode 4: mask restore
                    val mode = layer?.mode
                    // Size passes through unchanged. Feather is progress / 2.5, so 50 gives 20.
                    // Alpha is progress * 2.55, so 100 gives 255. Any other layer mode leaves both
                    // brushes untouched.
                    when (optType) {
                        0 -> {
                            if (mode == 3) {
                                editorView?.setMaskEraserSize(progress.toFloat())
                            } else if (mode == 4) {
                                editorView?.setMaskRestoreSize(progress.toFloat())
                            }
                            editorView?.refresh()
                        }
                        1 -> {
                            if (mode == 3) {
                                editorView?.setMaskEraserFeather((progress / 2.5f))
                            } else if (mode == 4) {
                                editorView?.setMaskRestoreFeather((progress / 2.5f))
                            }
                            editorView?.refresh()
                        }
                        3 -> {
                            if (mode == 3) {
                                editorView?.setMaskEraserAlpha((progress * 2.55f))
                            } else if (mode == 4) {
                                editorView?.setMaskRestoreAlpha((progress * 2.55f))
                            }
                            editorView?.refresh()
                        }
                    }
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                    editorView?.setShowMode(false)
                    editorView?.refresh()
                }
            })

        // When the layer enters eraser or restore mode, the seek bar loads that brush's value for
        // the current optType, converted back to the progress scale. With no editor view the
        // fallbacks are 0, 20 * 2.5 = 50 and 255 / 2.55 = 100. Other modes leave the seek bar as
        // it is.
        stickerLayer?.onModeChangedListener = {
            when (it) {
                3 -> {
                    val progress: Float? = when (optType) {
                        0 -> editorView?.getMaskEraserSize() ?: 0f
                        1 -> (editorView?.getMaskEraserFeather() ?: 20f) * 2.5f
                        3 -> (editorView?.getMaskEraserAlpha() ?: 255f) / 2.55f
                        else -> null
                    }
                    if (progress != null) {
                        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                            ?.setProgress(
                                    progress
                            )
                    }
                }
                4 -> {
                    val progress: Float? = when (optType) {
                        0 -> editorView?.getMaskRestoreSize() ?: 0f
                        1 -> (editorView?.getMaskRestoreFeather() ?: 20f) * 2.5f
                        3 -> (editorView?.getMaskRestoreAlpha() ?: 255f) / 2.55f
                        else -> null
                    }
                    if (progress != null) {
                        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                            ?.setProgress(
                                    progress
                            )
                    }
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager

        // The adapter gets a mutable copy of the view model's function list.
        val stickerFunAdapter = StickerFunAdapter(R.layout.e_rv_item_sticker_fun, viewModel.getFunList().toMutableList())
        stickerFunAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Same touch guard as the mask button: clicks made during an editor gesture are
                // dropped.
                if (editorView?.getTouching() == true) {
                    return
                }
                val item = adapter.getItem(position) as StickerFunBean
                this@EditorStickerFragment.position = position
                // item type 2: blend
                if (item.itemType != 2) {
                    editorActivity?.hideColorPicker()
                }
                // Both functions are reset before any item is handled, so tapping another item
                // ends perspective editing. Flip and rotate also clear the list selection because
                // they act once and stay inactive.
                editorView?.setCurrFun(EditorView.Fun.DEFAULT)
                stickerLayer?.currFun = StickerLayer.Fun.DEFAULT
                when (item.itemType) {
                    // horizontal flip
                    4 -> {
                        stickerFunAdapter.unSelectAll()
                        // The negative scale factor mirrors the sticker on one axis only; (1f,
                        // -1f) below mirrors it vertically.
                        stickerLayer?.flip(-1f, 1f)
                    }
                    // vertical flip
                    5 -> {
                        stickerFunAdapter.unSelectAll()
                        stickerLayer?.flip(1f, -1f)
                    }
                    // rotate
                    6 -> {
                        stickerFunAdapter.unSelectAll()
                        stickerLayer?.rotate(90f)
                    }
                    // perspective
                    3 -> {
                        // Perspective stays highlighted. It hides seek_bar, switches both the
                        // editor and the layer into perspective, and shows the quadrilateral
                        // handles in place of the location frame.
                        stickerFunAdapter.singleSelect(position, requireView().findViewById<RecyclerView>(R.id.recycler_view))
                        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility =
                                View.GONE
                        editorView?.setCurrFun(EditorView.Fun.PERSPECTIVE)
                        stickerLayer?.currFun = StickerLayer.Fun.STICKER_PERSPECTIVE
                        stickerLayer?.isShowLocation = false
                        stickerLayer?.isShowQuadrilateral = true
                        editorView?.refresh()
                    }
                    // sticker
                    1 -> {
                        stickerFunAdapter.unSelectAll()
                        switchToSticker()
                    }

                    // blend
                    2 -> {
                        stickerFunAdapter.unSelectAll()
                        switchToBlend()
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = stickerFunAdapter
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_editor_sticker

    override fun loadData() {

    }

    override fun onBackPressed() {
        // The tag matches the one used in switchToSticker. A visible picker dialog is closed
        // first, and nothing else happens on that press. The cast expects the tagged fragment to
        // be a DialogFragment.
        val dialog = parentFragmentManager.findFragmentByTag("stickerDialog")
        if (dialog != null
                && (dialog as DialogFragment).isVisible
        ) {
            dialog.dismiss()
            return
        }

        // After the dialog, back unwinds mask mode first, then an open child fragment, and only
        // then leaves the sticker panel.
        if (maskMode) {
            exitMaskMode()
        } else {
            if (currentFragment == null) {
                switchToEditorHome()
            } else {
                switchToHome()
                // Cleared only after switchToHome, which reads currentFragment to remove it from
                // the container.
                currentFragment = null
            }
        }
    }

    private fun switchToMask() {
        // Hides the other layers, shows the activity's mask fragment, and saves seek_bar's
        // visibility before hiding it.
        editorView?.hideUnSelectLayer()

        editorActivity?.showMaskFragment(getString(R.string.anal_sticker_2))
        seekBarVisible =
                editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.isVisible() ?: false

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.visibility = View.GONE

        maskMode = true
    }

    private fun closeOptWindow() {
        optWindow?.dismiss()
    }

    // optType: 0 size, 1 feather, 2 offset, 3 alpha
    private fun openOptWindow() {
        // A new popup view is inflated on every open. Each row sets optType, swaps the option
        // icon, loads the current brush value for layer mode 3 or 4 into the seek bar using the
        // same conversions as the mode listener, and then dismisses the popup.
        val view =
                LayoutInflater.from(editorActivity).inflate(R.layout.e_window_pop_opt, null)
        view.findViewById<ConstraintLayout>(R.id.cl_size)
            .setOnClickListener {
                optType = 0
                editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                    ?.setImageResource(R.drawable.e_ic_pop_size)

                val mode = stickerLayer?.mode
                if (mode == 3) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.let {
                            it.setProgress(editorView?.getMaskEraserSize() ?: 0f)
                        }
                } else if (mode == 4) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.let {
                            it.setProgress(editorView?.getMaskRestoreSize() ?: 0f)
                        }
                }
                optWindow?.dismiss()
            }
        view.findViewById<ConstraintLayout>(R.id.cl_feather).setOnClickListener {
            optType = 1
            editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                ?.setImageResource(R.drawable.e_ic_pop_feather)

            val mode = stickerLayer?.mode
            if (mode == 3) {
                editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    ?.let {
                        it.setProgress((editorView?.getMaskEraserFeather() ?: 20f) * 2.5f)
                    }
            } else if (mode == 4) {
                editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    ?.let {
                        it.setProgress((editorView?.getMaskRestoreFeather() ?: 20f) * 2.5f)
                    }
            }
            optWindow?.dismiss()
        }
        val clOffset = view.findViewById<ConstraintLayout>(R.id.cl_offset)
        clOffset.setOnClickListener {
            optType = 2
            editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                ?.setImageResource(R.drawable.e_ic_pop_offset)
            optWindow?.dismiss()
        }
        view.findViewById<ConstraintLayout>(R.id.cl_alpha).setOnClickListener {
            optType = 3
            editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                ?.setImageResource(R.drawable.e_ic_pop_alpha)

            val mode = stickerLayer?.mode
            if (mode == 3) {
                editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    ?.let {
                        it.setProgress((editorView?.getMaskEraserAlpha() ?: 255f) / 2.55f)
                    }
            } else if (mode == 4) {
                editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    ?.let {
                        it.setProgress((editorView?.getMaskRestoreAlpha() ?: 255f) / 2.55f)
                    }
            }
            optWindow?.dismiss()
        }
        val clTrans = view.findViewById<ConstraintLayout>(R.id.cl_trans)
        val clBlur = view.findViewById<ConstraintLayout>(R.id.cl_blur)
        val clTol = view.findViewById<ConstraintLayout>(R.id.cl_tol)

        // Only the size, feather and alpha rows stay visible.
        clTrans.visibility = View.GONE
        clBlur.visibility = View.GONE
        clTol.visibility = View.GONE
        clOffset.visibility = View.GONE

        // The detached view is measured with unspecified specs so the popup can be given the
        // content's natural width and height.
        view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
        )
        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight

        optWindow = PopupWindow(
                view,
                measuredWidth,
                measuredHeight
        ).apply {
            isOutsideTouchable = true
        }
        optWindow?.isFocusable = true
        // Paired with isOutsideTouchable, a background drawable lets a tap outside the popup
        // dismiss it.
        optWindow?.setBackgroundDrawable(BitmapDrawable())
        optWindow?.setOnDismissListener {
            optWindowShowing = false
        }

        editorActivity?.let {
            // The negative offset places the popup above cl_options instead of below it. For
            // example, an anchor 120 px tall and a popup 300 px tall give -420, which puts the
            // popup's bottom at the anchor's top.
            val offsetYPx = -(it.findViewById<ConstraintLayout>(
                    R.id.cl_options
            ).height + view.measuredHeight)

            optWindow?.showAsDropDown(
                    it.findViewById<ConstraintLayout>(R.id.cl_options),
                    0,
                    offsetYPx,
                    Gravity.CENTER
            )
            optWindowShowing = true
        }
    }

    private fun switchToSticker() {
        // Every sticker picked in the dialog goes to the activity's addSticker. The tag lets
        // onBackPressed find and close the dialog.
        EditorStickerDialogFragment.newInstance().apply {
            addStickerListener {
                editorActivity?.addSticker(it)
            }
        }.show(parentFragmentManager, "stickerDialog")
    }

    private fun switchToBlend() {
        // The top-bar buttons stay hidden while blend is open. The container is made visible once
        // the replace transaction is committed.
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_done)?.visibility = View.GONE

        blendFragment.let {
            currentFragment = it
            // The blend fragment is refreshed before it is attached, because the same instance is
            // reused.
            it.refresh()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, it)
                .commit()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility =
                View.VISIBLE
    }

    fun switchToEditorHome() {
        // Used when no sticker layer is selected and when back is pressed at the panel's top
        // level.
        editorActivity?.switchToEditorHome()
        editorActivity?.addItemToEditor(true)
    }

    fun switchToHome() {
        // Returns the panel to its function list. It resets the layer and editor functions, hides
        // the color picker, seek_bar and every top-bar button, hides the container, and removes
        // the current child fragment with an animation.
        stickerLayer?.currFun = StickerLayer.Fun.DEFAULT
        editorActivity?.hideColorPicker()

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.visibility = View.GONE

        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_child_tutorial)?.visibility = View.GONE

        editorView?.setCurrFun(EditorView.Fun.DEFAULT)

        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility =
            View.GONE

        // Any exception from the removal transaction is caught and dropped, so switchToHome always
        // finishes the visibility changes above.
        try {
            val fragment = currentFragment
            if (fragment != null && fragment !is EditorStickerFragment) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.e_anim_fragment_enter,
                            R.anim.e_anim_fragment_out
                    )
                    .remove(fragment)
                    .commit()
            }
        } catch (e: Exception) {
        }
    }

    fun exitMaskMode() {
        // Reverses switchToMask: other layers come back, the mask fragment is hidden, and seek_bar
        // returns to its recorded visibility.
        editorView?.showUnSelectLayer()

        editorActivity?.hideMaskFragment(getString(R.string.anal_sticker_3))
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.visibility = if (seekBarVisible) View.VISIBLE else View.GONE

        maskMode = false
    }

    override fun onDestroyView() {
        // Replaces the listener with a no-op, so mode changes on the layer no longer reach this
        // fragment's seek bar once the view is gone.
        stickerLayer?.onModeChangedListener = {}
        super.onDestroyView()
    }
}
