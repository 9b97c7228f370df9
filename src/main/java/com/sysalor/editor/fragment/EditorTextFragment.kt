/*
 * Runs the text-layer editing panel of the editor screen. It binds to the host activity's
 * EditorView and its selected TextLayer, wires the activity's shared top bar, seek bars and mask
 * button, and lists text functions in a horizontal RecyclerView. A tapped function either toggles
 * a layer property in place (bold, italic, vertical style), opens a dialog, the color picker or
 * the template activity, or swaps one of seven reused child panels into fl_container through a
 * switchTo method. A popup sets optType, which decides how seek_bar_opt_size progress converts to
 * size, feather or alpha for layer modes 3 and 4. Back presses unwind in order: the mask panel
 * first, then the child panel through switchToHome, then the editor home.
 */
package com.sysalor.editor.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.adapter.text.TextFunAdapter
import com.sysalor.editor.bean.TextFunBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.extension.isVisible
import com.sysalor.editor.fragment.textlayer.TextBgColorFragment
import com.sysalor.editor.fragment.textlayer.TextBlendFragment
import com.sysalor.editor.fragment.textlayer.TextConvertFragment
import com.sysalor.editor.fragment.textlayer.TextEditFragment
import com.sysalor.editor.fragment.textlayer.TextShadowFragment
import com.sysalor.editor.fragment.textlayer.TextSpacingFragment
import com.sysalor.editor.fragment.textlayer.TextStrokeFragment
import com.sysalor.editor.fragment.textlayer.TextUnderLineFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.viewmodel.TextViewModel

/**
 * Host panel for editing the selected TextLayer; its state lives in the mutable fields below, and
 * onBackPressed, switchToHome and the mask methods read and reset that state.
 */
class EditorTextFragment : BaseFragment() {

    private val viewModel: TextViewModel by viewModels()

    /**
     * Taken from the activity in initView. It stays null when the host is not an EditorActivity,
     * and every use then becomes a no-op through safe calls.
     */
    var editorView: EditorView? = null

    var editorActivity: EditorActivity? = null

    /**
     * Set only when the selected layer is a TextLayer; otherwise initView returns before any
     * listener is wired.
     */
    var textLayer: TextLayer? = null

    /**
     * The child panel shown in fl_container, or null on the home list. onBackPressed uses null to
     * decide between closing a panel and leaving this fragment.
     */
    var currentFragment: BaseFragment? = null

    /**
     * True between switchToMask and hideMask, so the mask button and back press know which way to
     * toggle.
     */
    var maskShown = false

    /**
     * Cleared by the popup's dismiss listener, so outside touches and row taps also reset it, not
     * just closeOptWindow.
     */
    var optWindowShown = false

    var optWindow: PopupWindow? = null

    /**
     * Chosen by the popup rows: 0 size, 1 feather, 2 offset, 3 alpha. The seek bar handler and the
     * mode listener act on 0, 1 and 3.
     */
    var optType: Int = 0

    /**
     * Visibility of the main seek_bar saved by switchToMask and restored by hideMask.
     */
    private var seekBarVisible = false

    /**
     * Each child panel is created once and reused by its switchTo method, so it is refreshed
     * before every replace rather than recreated.
     */
    private val strokeFragment = TextStrokeFragment()
    private val shadowFragment = TextShadowFragment()
    private val spacingFragment = TextSpacingFragment()
    private val underLineFragment = TextUnderLineFragment()
    private val convertFragment = TextConvertFragment()
    private val blendFragment = TextBlendFragment()
    private val bgColorFragment = TextBgColorFragment()

    /**
     * The dismiss listener set in openOptWindow resets optWindowShown, so this call needs no flag
     * update of its own.
     */
    private fun closeOptWindow() {
        optWindow?.dismiss()
    }

    /**
     * Builds a new PopupWindow on every open. Each row sets optType, swaps the icon in iv_op_icon,
     * loads the current value into seek_bar_opt_size for the active mode, then dismisses the
     * popup.
     */
    private fun openOptWindow() {
        val inflate = LayoutInflater.from(editorActivity)
            .inflate(R.layout.e_window_pop_opt, null)
        inflate.findViewById<ConstraintLayout>(R.id.cl_size)
            .setOnClickListener {
                optType = 0
                editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                    ?.setImageResource(R.drawable.e_ic_pop_size)

                // Mode 3 reads the eraser getters and mode 4 the restore getters. Any other mode
                // leaves the seek bar unchanged.
                if (textLayer?.mode == 3) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(editorView?.getMaskEraserSize() ?: 0f)
                } else if (textLayer?.mode == 4) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(editorView?.getMaskRestoreSize() ?: 0F)
                }
                optWindow?.dismiss()
            }
        inflate.findViewById<ConstraintLayout>(R.id.cl_feather)
            .setOnClickListener {
                optType = 1
                editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                    ?.setImageResource(R.drawable.e_ic_pop_feather)
                // Feather is shown as progress times 2.5: a feather of 20, the fallback, displays
                // as 50.
                if (textLayer?.mode == 3) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskEraserFeather() ?: 20f) * 2.5f)
                } else if (textLayer?.mode == 4) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskRestoreFeather() ?: 20f) * 2.5f)
                }
                optWindow?.dismiss()
            }

        val clOffset = inflate.findViewById<ConstraintLayout>(R.id.cl_offset)
        clOffset.setOnClickListener {
            optType = 2
            editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                ?.setImageResource(R.drawable.e_ic_pop_offset)
            optWindow?.dismiss()
        }

        inflate.findViewById<ConstraintLayout>(R.id.cl_alpha)
            .setOnClickListener {
                optType = 3
                editorActivity?.findViewById<AppCompatImageView>(R.id.iv_op_icon)
                    ?.setImageResource(R.drawable.e_ic_pop_alpha)

                // Alpha is shown as a percentage: 255 / 2.55 = 100, and an alpha of 102 shows as
                // 40.
                if (textLayer?.mode == 3) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskEraserAlpha() ?: 255f) / 2.55f)
                } else if (textLayer?.mode == 4) {
                    editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskRestoreAlpha() ?: 255f) / 2.55f)
                }
                optWindow?.dismiss()
            }

        val clTrans = inflate.findViewById<ConstraintLayout>(R.id.cl_trans)
        val clBlur = inflate.findViewById<ConstraintLayout>(R.id.cl_blur)
        val clTol = inflate.findViewById<ConstraintLayout>(R.id.cl_tol)

        // These rows are hidden before measuring, so the measured popup size leaves them out.
        clTrans.visibility = View.GONE
        clBlur.visibility = View.GONE
        clTol.visibility = View.GONE
        clOffset.visibility = View.GONE

        // A spec of 0 is UNSPECIFIED mode, so the layout reports its wrap size, which then sizes
        // the PopupWindow.
        inflate.measure(0, 0)
        val measuredWidth = inflate.measuredWidth
        val measuredHeight = inflate.measuredHeight

        optWindow = PopupWindow(inflate, measuredWidth, measuredHeight)
        optWindow?.isOutsideTouchable = true
        optWindow?.isFocusable = true

        // A non-null background together with isOutsideTouchable lets touches outside the popup
        // dismiss it.
        optWindow?.setBackgroundDrawable(BitmapDrawable())
        optWindow?.setOnDismissListener {
            optWindowShown = false
        }
        editorActivity?.let {
            // showAsDropDown places the popup below its anchor. Moving it up by the popup height
            // plus the cl_options height puts it above the options bar instead.
            val offsetY = -inflate.measuredHeight - it.findViewById<ConstraintLayout>(R.id.cl_options).height
            Log.e("isRtl", AppUtil.isRtl(it.resources).toString())
            optWindow?.showAsDropDown(
                it.findViewById(R.id.cl_options),
                0,
                offsetY,
                Gravity.CENTER
            )
            optWindowShown = true
        }
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_editor_text

    override fun loadData() {

    }

    /**
     * Undoes switchToMask: shows the other layers again, closes the mask panel and restores the
     * seek_bar visibility saved there.
     */
    fun hideMask() {
        editorView?.showUnSelectLayer()
        editorActivity?.hideMaskFragment(getString(R.string.anal_font_3))

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility =
            if (seekBarVisible) View.VISIBLE else View.GONE

        maskShown = false
    }

    /**
     * Runs its setup only when the selected layer is a TextLayer. switchToHome runs first so the
     * main seek bar listener and progress are in place before the rest of the wiring.
     */
    override fun initView(rootView: View) {
        this.editorActivity = activity as? EditorActivity
        this.editorView = editorActivity?.editorView

        val layer = editorView?.getSelectedLayer()
        if (layer !is TextLayer) {
            return
        }
        this.textLayer = layer

        switchToHome()

        // Reuses a TextEditDialog already in childFragmentManager when one exists, otherwise
        // creates a new one, then shows it.
        textLayer?.setOnTextNeedEditListener {
            val fragment = (childFragmentManager.findFragmentByTag("TextEditDialog")
                ?: TextEditFragment.newInstance(true)) as DialogFragment?
            fragment?.show(childFragmentManager, "TextEditDialog")
        }

        editorActivity?.findViewById<ConstraintLayout>(R.id.cl_child_top_bar)?.visibility =
            View.VISIBLE

        // All four top-bar buttons share onBackPressed, so each press unwinds one level: mask,
        // then child panel, then home.
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.setOnClickListener {
            onBackPressed()
        }

        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.setOnClickListener {
            onBackPressed()
        }

        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.setOnClickListener {
            onBackPressed()
        }

        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.setOnClickListener {
            onBackPressed()
        }

        editorActivity?.findViewById<ImageView>(R.id.iv_mask)?.setOnClickListener {
            // Ignored while the editor reports an active touch, so the mask cannot toggle in the
            // middle of a gesture.
            if (editorView?.getTouching() == true) {
                return@setOnClickListener
            }

            if (!maskShown) {
                // analysis
                context?.analysis(R.string.anal_font_1)
                switchToMask()
            } else {
                hideMask()
            }
        }

        editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options)?.setOnClickListener {
            if (optWindowShown) {
                closeOptWindow()
            } else {
                openOptWindow()
            }
        }

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
            ?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                // Show mode is turned on for the length of a drag and switched back off at its
                // end, with a redraw each time.
                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                    editorView?.setShowMode(true)
                    editorView?.refresh()
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                    editorView?.setShowMode(false)
                    editorView?.refresh()
                }

                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only changes flagged as from the user are applied back to the editor.
                    if (!fromUser) return
                    when (optType) {
                        0 -> {
                            if (textLayer?.mode == 3) {
                                editorView?.setMaskEraserSize(progress.toFloat())
                            } else if (textLayer?.mode == 4) {
                                editorView?.setMaskRestoreSize(progress.toFloat())
                            }
                            editorView?.refresh()
                        }
                        1 -> {
                            if (textLayer?.mode == 3) {
                                // Inverse of the display mapping: progress 50 / 2.5 = feather 20.
                                editorView?.setMaskEraserFeather(progress / 2.5f)
                            } else if (textLayer?.mode == 4) {
                                editorView?.setMaskRestoreFeather(progress / 2.5f)
                            }
                            editorView?.refresh()
                        }
                        3 -> {
                            if (textLayer?.mode == 3) {
                                // Progress 40 * 2.55 = alpha 102, and progress 100 = 255.
                                editorView?.setMaskEraserAlpha(progress * 2.55f)
                            } else if (textLayer?.mode == 4) {
                                editorView?.setMaskRestoreAlpha(progress * 2.55f)
                            }
                            editorView?.refresh()
                        }
                    }
                }
            })

        // When the layer switches between modes 3 and 4, the opt seek bar is reloaded from the new
        // mode's value for the current optType, using the same conversions as the popup.
        textLayer?.onModeChangedListener = {
            if (it == 3) {
                when (optType) {
                    0 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(editorView?.getMaskEraserSize() ?: 0f)
                    1 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskEraserFeather() ?: 20f) * 2.5f)
                    3 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskEraserAlpha() ?: 255f) / 2.55f)
                }
            } else if (it == 4) {
                when (optType) {
                    0 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(editorView?.getMaskRestoreSize() ?: 0f)
                    1 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskRestoreFeather() ?: 20f) * 2.5f)
                    3 -> editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress((editorView?.getMaskRestoreAlpha() ?: 255f) / 2.55f)
                }
            }
        }

        val mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = mLayoutManager
        val adapter = TextFunAdapter(R.layout.e_rv_item_editor_text_fun, viewModel.getFunList().toMutableList())

        // These locals are captured by the click listener and updated there, and they seed the
        // bold and italic flags of the list items from the layer.
        var isBold = textLayer?.isBold ?: false
        var isItalic = textLayer?.isItalic ?: false

        // Only the items with funType 9 and 10 carry the bold and italic flags, so the other items
        // are left as they are.
        adapter.data.forEach { bean ->
            if (bean.funType == 9) {
                bean.isBold = isBold
            }
            if (bean.funType == 10) {
                bean.isItalic = isItalic
            }
        }
        adapter.notifyDataSetChanged()

        // Every tap clears both the editor and layer functions to DEFAULT before the branch sets
        // its own. It also hides the color picker and clears the selection, except for text color
        // (2), which toggles both itself.
        adapter.setOnItemClickListener { _, _, position ->
            val model = adapter.getItem(position) as TextFunBean

            if (model.funType != 2) {
                editorActivity?.hideColorPicker()
            }

            // Without an editor view nothing below can apply, so the tap stops here after the
            // picker is hidden.
            val view = editorView ?: return@setOnItemClickListener

            view.setCurrFun(EditorView.Fun.DEFAULT)

            textLayer?.currFun = TextLayer.Fun.DEFAULT
            if (model.funType != 2) {
                adapter.resetSelect()
            }
            when (model.funType) {
                // edit text
                1 -> {
                    val fragment = TextEditFragment.newInstance(true)
                    fragment.show(childFragmentManager, "TextEditDialog")
                }
                // bold
                9 -> {
                    // Flips from the item's own flag, then mirrors the result to the local, the
                    // list and the layer before redrawing.
                    isBold = !model.isBold
                    model.isBold = isBold
                    adapter.notifyDataSetChanged()
                    textLayer?.isBold = model.isBold
                    editorView?.refresh()
                }
                // italic
                10 -> {
                    isItalic = !model.isItalic
                    model.isItalic = isItalic
                    adapter.notifyDataSetChanged()
                    textLayer?.isItalic = model.isItalic
                    editorView?.refresh()
                }
                // underline
                8 -> {
                    textLayer?.currFun = TextLayer.Fun.TEXT_UNDERLINE
                    editorView?.refresh()
                    switchToUnderLine()
                }
                // spacing
                5 -> {
                    switchToSpacing()
                }
                // shadow
                4 -> {
                    textLayer?.currFun = TextLayer.Fun.TEXT_SHADOW
                    switchToShadow()
                }

                // stroke
                3 -> {
                    textLayer?.currFun = TextLayer.Fun.TEXT_STROKE
                    switchToStroke()
                }

                // background color
                11 -> {
                    textLayer?.currFun = TextLayer.Fun.TEXT_BG_COLOR
                    editorView?.refresh()
                    switchToBgColor()
                }

                // blend
                6 -> {
                    switchToBlend()
                }
                // text color
                2 -> {
                    // A second tap on the selected color item deselects it, and the branch below
                    // then hides the picker, so the item works as a toggle.
                    if (adapter.getItem(position).isSelect) {
                        adapter.resetSelect()
                    } else {
                        adapter.singleSelect(position, requireView().findViewById(R.id.recycler_view))
                    }
                    // The color listener is set again on every tap. Each picked color goes to the
                    // layer and to the item's swatch.
                    editorActivity?.colorPickerFragment?.setOnColorChangedListener {
                        textLayer?.setTextColor(it)
                        adapter.setColor(it)
                    }
                    // The main seek_bar is shown exactly when the picker is hidden, and the other
                    // way round.
                    if (editorActivity?.colorPickerShowing == true) {
                        editorActivity?.hideColorPicker()
                        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
                    } else {
                        editorActivity?.showColorPicker(textLayer?.textColor)
                        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE
                    }
                }

                // convert
                7 -> {
                    switchToConvert()
                }

                // text template
                12 -> {
                    ToastUtil.longBottom(R.string.a202)
                    // The result returns through onActivityResult under
                    // REQUEST_EDIT_TEMPLATE_TEXT_CODE.
                    TemplateTextActivity.startActivityForResult(this, REQUEST_EDIT_TEMPLATE_TEXT_CODE)
                }

                // vertical style
                13 -> {
                    // Vertical style is toggled from the item's flag and pushed to the layer with
                    // setStyleVertical.
                    model.isStyle = !model.isStyle
                    adapter.notifyDataSetChanged()
                    textLayer?.setStyleVertical(model.isStyle)
                    editorView?.refresh()
                }
            }
        }
        recyclerView.adapter = adapter

        // Seeds the color swatch from the layer, falling back to white.
        adapter.setColor(textLayer?.textColor ?: Color.WHITE)
    }

    /**
     * Hides the unselected layers and opens the mask panel. It saves whether seek_bar was visible
     * before hiding it, and counts it as visible when the view is not found.
     */
    private fun switchToMask() {
        editorView?.hideUnSelectLayer()
        editorActivity?.showMaskFragment(getString(R.string.anal_font_2))

        seekBarVisible = editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.isVisible() ?: true
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        maskShown = true
    }

    /**
     * Same steps as the other switchTo methods except that seek_bar stays visible. Each one hides
     * the top-bar buttons and sets currentFragment before the commit, so onBackPressed and
     * switchToHome can match the panel.
     */
    private fun switchToBgColor() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE

        currentFragment = bgColorFragment
        bgColorFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, bgColorFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    /**
     * Hides the top-bar buttons and seek_bar, refreshes the reused blend panel, replaces
     * fl_container with it and shows the container.
     */
    private fun switchToBlend() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = blendFragment
        blendFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, blendFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    private fun switchToConvert() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = convertFragment
        convertFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, convertFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    private fun switchToUnderLine() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = underLineFragment
        underLineFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, underLineFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    private fun switchToSpacing() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = spacingFragment
        spacingFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, spacingFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    private fun switchToShadow() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = shadowFragment
        shadowFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, shadowFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    private fun switchToStroke() {
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.GONE

        currentFragment = strokeFragment
        strokeFragment.refresh()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, strokeFragment)
            .commit()
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
    }

    /**
     * Back press unwinds one level each time: close the mask if it is shown, else close the open
     * child panel, else return to editor home.
     */
    override fun onBackPressed() {
        if (maskShown) {
            hideMask()
            return
        }
        if (currentFragment == null) {
            editorActivity?.switchToEditorHome()
            // Called only when no child panel is open, after the activity has switched back to its
            // home.
            editorActivity?.addItemToEditor(true)
        } else {
            // switchToHome must run before currentFragment is cleared, because it only removes the
            // fragment in fl_container when that fragment equals currentFragment.
            switchToHome()
            currentFragment = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns to the function list. It resets both functions to DEFAULT, hides the picker and the
     * top-bar buttons, rebinds seek_bar to scale the layer, hides fl_container and removes the
     * current child panel.
     */
    fun switchToHome() {
        textLayer?.currFun = TextLayer.Fun.DEFAULT
        editorView?.setCurrFun(EditorView.Fun.DEFAULT)

        editorActivity?.hideColorPicker()

        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.visibility = View.VISIBLE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_close)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_back_2)?.visibility = View.GONE
        editorActivity?.findViewById<ImageView>(R.id.iv_child_done)?.visibility = View.GONE

        editorActivity?.findViewById<ImageView>(R.id.iv_child_tutorial)?.visibility =
            View.VISIBLE
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

                }

                // Every progress change, from the user or not, rescales the layer.
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    textLayer?.scaleTextLayer(progress)
                }
            })
        // map the layer's last scale to seek bar progress (1x = 50)
        val lastScale = textLayer?.lastScale ?: 1f
        val size: Float
        // Above 1x each unit of scale adds 25: a scale of 2 gives 75 and 3 gives 100. Below 1x the
        // scale is linear: 0.5 gives 25.
        if (lastScale > 1f) {
            size = (lastScale - 1f) * 25 + 50
        } else {
            size = lastScale * 50
        }
        editorActivity?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(0f, size)

        editorActivity?.findViewById<ImageView>(R.id.iv_child_tutorial)?.setOnClickListener {
            TutorialServiceWrap.showTutorial(parentFragmentManager, "TutorialsText")
        }

        editorView?.setCurrFun(EditorView.Fun.DEFAULT)
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.GONE
        // The removal runs only when the fragment in the container is the tracked panel. Any throw
        // from the lookup or the commit is printed and dropped, and the container stays hidden.
        try {
            val fragment = childFragmentManager.findFragmentById(R.id.fl_container)
            if (fragment != null && fragment == currentFragment) {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.e_anim_fragment_enter, R.anim.e_anim_fragment_out)
                    .remove(fragment)
                    .commit()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Handles only a successful result for the template request. It reads the bitmap left in
     * BitmapCache.outputBitmap and adds it as a sticker when isUseful accepts it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_TEMPLATE_TEXT_CODE) {
            val bitmap = BitmapCache.outputBitmap
            if (bitmap.isUseful()) {
                editorActivity?.addSticker(bitmap!!, resources.getDimension(R.dimen.x472))
            }
        }
    }

    companion object {
        /**
         * Links the startActivityForResult call for text templates to its check in
         * onActivityResult.
         */
        const val REQUEST_EDIT_TEMPLATE_TEXT_CODE = 9991
    }
}
