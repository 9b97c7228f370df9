/*
 * Runs a photo cutout editor. It copies the cached input bitmap into a mutable working bitmap,
 * wraps it in a DoodleView placed in fl_editor, and wires the toolbar, seek bar and options popup.
 * The switchTo methods set funType through selectTab. They also set the view's pen, mode and touch
 * detector from that tool's values in doodleSize. updateSize writes seek bar moves into
 * doodleSize, keyed by funType and sizeOptType, and the whole object is saved as JSON when a drag
 * ends. Automatic and lasso cutouts run in the view model behind a wait dialog, and export passes
 * the view's bitmap to the replace-background screen through BitmapCache.
 */
package com.sysalor.editor.fragment.cutout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.repository.tutorial.CUTOUT_LASSO_TUTORIAL
import com.sysalor.editor.service.fragment.FragmentSwitchInterface
import com.sysalor.editor.view.doodle.DoodleColor
import com.sysalor.editor.view.doodle.DoodlePen
import com.sysalor.editor.view.doodle.DoodleShape
import com.sysalor.editor.view.doodle.DoodleView
import com.sysalor.editor.view.doodle.data.DoodleSize
import com.sysalor.editor.view.doodle.gesture.DoodleOnEraserTouchGestureListener
import com.sysalor.editor.view.doodle.gesture.DoodleOnMoveTouchGestureListener
import com.sysalor.editor.view.doodle.gesture.DoodleOnRestoreTouchGestureListener
import com.sysalor.editor.view.doodle.gesture.DoodleOnTouchGestureListener
import com.sysalor.editor.view.gesture.TouchDetector
import com.sysalor.editor.viewmodel.CutoutViewModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.e_fragment_cut_out.*
import kotlinx.coroutines.launch

class CutoutFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys written by newInstance and read back in initView; the options travel as a
         * Serializable.
         */
        const val EXTRA_CUTOUT_OPTIONS = "extra_cutout_options"
        const val EXTRA_CLICK_POS = "extra_click_pos"

        /**
         * Shared-preferences file and key under which saveDoodleSize stores doodleSize as JSON and
         * initView reads it back.
         */
        const val KEY_DOODLE_SIZE = "doodle_size"

        const val SP_NAME = "cutout"

        /**
         * Packs clickPos and the options into the fragment's arguments, which initView reads back
         * into the matching fields.
         */
        fun newInstance(
                clickPos: Int,
                cutoutOptions: CutoutOptions
        ) = CutoutFragment().apply {
            val bd = Bundle()
            bd.putInt(EXTRA_CLICK_POS, clickPos)
            bd.putSerializable(EXTRA_CUTOUT_OPTIONS, cutoutOptions)
            arguments = bd
        }

        /**
         * Request code for the replace-background screen opened by export; onActivityResult acts
         * only on this code together with RESULT_OK.
         */
        const val REQUEST_REPLACE_BG = 0x0BB9

        // 抠图类型
        const val FUN_LASSO = 0 // 套索
        /**
         * Values of funType; selectTab sets them, and updateSize and openOptWindow branch on them.
         */
        const val FUN_DETAIL = 1 // 细节调整
        const val FUN_SMART = 2 // 魔术棒抠图
        const val FUN_ERASE = 3 // 擦除
        const val FUN_RESTORE = 4 // 恢复

        // 尺寸选项
        const val SIZE_OPT_SIZE = 5 // 尺寸大小
        /**
         * Values of sizeOptType, which picks the doodleSize field updateSize writes; they run
         * 5..9, so they never equal a funType value.
         */
        const val SIZE_OPT_OFFSET = 6 // 偏移
        const val SIZE_OPT_ALPHA = 7 // 透明度
        const val SIZE_OPT_FEATHER = 8 // 羽化
        const val SIZE_OPT_TOLERANCE = 9 // 容差

        // FOR BG SWITCH
        // 背景混合模式
        const val SWITCH_BG_LAYER = 0 // 叠加模式
        /**
         * Values of bgSwitchMode passed to DoodleView.setBgMode; the background button steps
         * through them in a cycle.
         */
        const val SWITCH_BG_WHITE = 1 // 白底模式
        const val SWITCH_BG_BLACK = 2 // 黑底模式
    }

    /**
     * Bitmap created from BitmapCache.inputBitmap in initView; it is kept until onDestroyView
     * recycles it.
     */
    private var originalBitmap: Bitmap? = null
    private var switchInterface: FragmentSwitchInterface? = null
    /**
     * Mutable ARGB_8888 working bitmap the DoodleView is built on. The view's callback replaces it
     * with a copy of each bitmap the view reports, and cutoutImage passes it to the view model.
     */
    private var sourceBitmap: Bitmap? = null
    internal var doodleView: DoodleView? = null
    /**
     * Mirrors whether optWindow is showing; the popup's dismiss listener clears it, so the next
     * tap on cl_options opens the popup again.
     */
    private var optWindowShown = false
    internal var optWindow: PopupWindow? = null
    /**
     * Wait dialog shown during cutoutImage; dismissCutoutImageWaitDialog sets it back to null.
     */
    private var cutoutImageWaitDialog: DialogFragment? = null
    private var pendingDialog: DialogFragment? = null

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_cut_out

    /**
     * Passed to the cutout wait dialog and to the exit analytics event. initView replaces it from
     * the arguments and uses the same default when the key is absent.
     */
    var clickPos = 10048

    /**
     * Per-tool sizes, offsets, feather, alpha and tolerance. initView loads them from preferences,
     * updateSize writes them and saveDoodleSize stores them.
     */
    internal var doodleSize: DoodleSize = DoodleSize()

    /**
     * Starts in black-background mode, so the first tap on iv_cutout_bg_mode switches to layer
     * mode.
     */
    private var bgSwitchMode = SWITCH_BG_BLACK

    /**
     * Scoped to this fragment; it receives a saveStep call after each touch ends and runs the
     * cutout for cutoutImage.
     */
    internal val viewModel: CutoutViewModel by viewModels()

    /**
     * Which option the seek bar edits; updateSize reads it together with funType.
     */
    internal var sizeOptType = SIZE_OPT_SIZE
        set(value) {
            field = value
            // The alpha's bar runs 0..200, as updateSize maps it onto 0..255; the others 0..100.
            view?.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)?.max = if (value == SIZE_OPT_ALPHA) 200f else 100f
        }

    /**
     * Current tool; it defaults to detail, which matches the seek bar's starting progress of
     * magicRefineSize set at the end of initView.
     */
    internal var funType = FUN_DETAIL

    /**
     * Replaced by the options from the arguments when present; its showExitDialog flag decides
     * which path onBackPressed takes.
     */
    var cutoutOptions = CutoutOptions()

    /**
     * SPUtil flag read by firstShowLassoTutorial; a missing value counts as true, so the tutorial
     * shows until the flag is set to false.
     */
    private val firstShowLassoTutorialKey = "sp_first_show_lasso_tutorial"

    /**
     * Reads the arguments, builds the working bitmap and the DoodleView, loads the saved sizes,
     * then wires every control.
     */
    override fun initView(rootView: View) {
        (arguments?.getSerializable(EXTRA_CUTOUT_OPTIONS) as? CutoutOptions)?.let {
            cutoutOptions = it
        }

        arguments?.let {
            // A missing key falls back to the same default as the field.
            clickPos = it.getInt(EXTRA_CLICK_POS, 10048)
        }

        originalBitmap = BitmapUtil.createBitmap(BitmapCache.inputBitmap)
        if (BitmapUtil.isUseful(originalBitmap)) {
            sourceBitmap = originalBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            activity?.finish()
        }

        // Without a context the default DoodleSize from the field stays.
        context?.let {
            val sp = it.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // An absent or empty entry gives a default DoodleSize; otherwise the JSON written by
            // saveDoodleSize is parsed back.
            val sizeStr = sp.getString(KEY_DOODLE_SIZE, "")
            doodleSize = if (TextUtils.isEmpty(sizeStr)) {
                DoodleSize()
            } else {
                Gson().fromJson(sizeStr, DoodleSize::class.java)
            }
        }

        if (sourceBitmap.isUseful() && context != null) {
            sourceBitmap?.let {
                // The callback gets each new bitmap from the view. A mutable copy becomes
                // sourceBitmap and is set back on the view; a null bitmap changes nothing.
                doodleView = DoodleView(requireContext(), it, true, { bitmap, _, _ ->
                    if (bitmap != null) {
                        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        // 重新显示
                        doodleView?.setBitmap(sourceBitmap)
                    }
                }, null)
                // Each time a touch ends, the view's current save result is recorded as a step in
                // the view model; updates while the finger is still down are skipped.
                doodleView?.isTouchLiveData?.observe(this, Observer {
                    if (!it.isPressed) {
                        viewModel.saveStep(doodleView?.save(), true)
                    }
                })

                // Drawing is kept inside the bitmap and zoom is limited to 0.2x..5x. The default
                // and move gestures get their own detectors before the view fills fl_editor, since
                // -1 is MATCH_PARENT.
                doodleView?.setIsDrawableOutside(false)
                doodleView?.doodleMinScale = 0.2f
                doodleView?.doodleMaxScale = 5f
                doodleView?.enableZoomer(true)
                doodleView?.setDefaultTouchDetector(TouchDetector(requireContext(), DoodleOnTouchGestureListener(doodleView, null)))
                doodleView?.setMoveTouchDetector(TouchDetector(requireContext(), DoodleOnMoveTouchGestureListener(doodleView)))
                fl_editor.addView(doodleView, -1, -1)
            }
        } else {
            activity?.finish()
        }

        // 细节调整
        cl_detail.visibility = View.GONE

        // 帮助
        iv_tutorial.setOnClickListener {
            TutorialServiceWrap.showTutorial(parentFragmentManager, CUTOUT_LASSO_TUTORIAL)
        }
        // 返回
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // 撤销
        iv_undo.setOnClickListener {
            doodleView?.undo()
        }
        // 重做
        iv_redo.setOnClickListener {
            doodleView?.redo()
        }
        // 保存
        export.setOnClickListener {
            // The saved view bitmap goes through BitmapCache to the replace-background screen, and
            // a null save does nothing. The result comes back in onActivityResult.
            doodleView?.save()?.let {
                BitmapCache.outputBitmap = it
                JumpServiceImplWrap.jumpReplaceBg(this, REQUEST_REPLACE_BG)
            }
        }
        // 自动抠图
        cl_auto.setOnClickListener {
            // false asks for an automatic cutout; iv_go passes true for a lasso cutout.
            cutoutImage(false)
        }
        // 细节调整
        cl_detail.setOnClickListener {
            switchToDetail()
        }
        // 魔术棒, 擦除, 恢复, 套索: each keeps the chosen option where the tool has it (else size)
        // and puts the bar on the tool's value
        cl_smart.setOnClickListener(SmartEraseClickListener(this))
        cl_erase.setOnClickListener(EraseClickListener(this))
        cl_restore.setOnClickListener(CutoutRestoreClickListener(this))
        cl_lasso.setOnClickListener(CutoutLassoClickListener(this))
        // 抠图
        iv_go.setOnClickListener {
            cutoutImage(true)
        }
        iv_cutout_bg_mode.setOnClickListener {
            // Cycles LAYER to WHITE to BLACK and back to LAYER; any other value also goes to
            // LAYER.
            bgSwitchMode = when (bgSwitchMode) {
                SWITCH_BG_LAYER -> SWITCH_BG_WHITE
                SWITCH_BG_WHITE -> SWITCH_BG_BLACK
                else -> SWITCH_BG_LAYER
            }
            doodleView?.setBgMode(bgSwitchMode)
        }

        // 滑动
        seek_bar_opt_size.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(greatSeekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags change values, so setProgress calls from code never overwrite
                // doodleSize.
                if (fromUser) {
                    updateSize(progress)
                }
            }

            override fun onStartTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(greatSeekBar: GreatSeekBar?) {
                // Stores the sizes once per drag rather than on every progress step.
                saveDoodleSize()
            }
        })

        cl_options.setOnClickListener {
            if (optWindowShown) {
                closeOptWindow()
            } else {
                openOptWindow()
            }
        }

        // Matches the default FUN_DETAIL tool with SIZE_OPT_SIZE.
        seek_bar_opt_size.setProgress(doodleSize.magicRefineSize)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful replace-background result is passed on: its data becomes this
        // activity's result and the activity finishes. A cancel leaves the editor open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_REPLACE_BG) {
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        }
    }

    /**
     * Clears all five tabs, then selects the one for viewId and sets funType; an unknown id leaves
     * every tab unselected and funType unchanged.
     */
    private fun selectTab(viewId: Int) {
        cl_detail.isSelected = false
        cl_smart.isSelected = false
        cl_erase.isSelected = false
        cl_restore.isSelected = false
        cl_lasso.isSelected = false
        when (viewId) {
            R.id.cl_detail -> {
                funType = FUN_DETAIL
                cl_detail.isSelected = true
            }
            R.id.cl_smart -> {
                funType = FUN_SMART
                cl_smart.isSelected = true
            }
            R.id.cl_erase -> {
                funType = FUN_ERASE
                cl_erase.isSelected = true
            }
            R.id.cl_restore -> {
                funType = FUN_RESTORE
                cl_restore.isSelected = true
            }
            R.id.cl_lasso -> {
                funType = FUN_LASSO
                cl_lasso.isSelected = true
            }
            else -> {
            }
        }
    }

    /**
     * Dismissing fires the listener set in openOptWindow, which resets optWindowShown and
     * optWindow.
     */
    private fun closeOptWindow() {
        optWindow?.dismiss()
    }

    /**
     * Builds a new popup on each call and shows only the options the current tool supports. Lasso
     * and detail get size and offset, smart adds tolerance, erase adds feather and restore adds
     * alpha, which are exactly the pairs updateSize handles.
     */
    private fun openOptWindow() {
        context?.let {
            val optWindowView = LayoutInflater.from(it).inflate(R.layout.e_window_pop_opt, null)
            // Each option puts the bar on the current tool's value of it.
            val popSize = optWindowView.findViewById<ConstraintLayout>(R.id.cl_size)
            popSize.setOnClickListener(OptSizeClickListener(this))
            val popOffset = optWindowView.findViewById<ConstraintLayout>(R.id.cl_offset)
            popOffset.setOnClickListener(OptOffsetClickListener(this))
            val popFeather = optWindowView.findViewById<ConstraintLayout>(R.id.cl_feather)
            popFeather.setOnClickListener(OptFeatherClickListener(this))
            val popAlpha = optWindowView.findViewById<ConstraintLayout>(R.id.cl_alpha)
            popAlpha.setOnClickListener(OptAlphaClickListener(this))
            val popTol = optWindowView.findViewById<ConstraintLayout>(R.id.cl_tol)
            popTol.setOnClickListener(OptToleranceClickListener(this))
            val popTrans = optWindowView.findViewById<ConstraintLayout>(R.id.cl_trans)
            val popBlur = optWindowView.findViewById<ConstraintLayout>(R.id.cl_blur)
            popSize.visibility = View.VISIBLE
            popOffset.visibility = View.VISIBLE
            popFeather.visibility = View.VISIBLE
            popAlpha.visibility = View.VISIBLE
            popTol.visibility = View.VISIBLE
            popTrans.visibility = View.GONE
            popBlur.visibility = View.GONE
            // 按当前功能隐藏不可用的选项
            when (funType) {
                FUN_LASSO -> {
                    popFeather.visibility = View.GONE
                    popAlpha.visibility = View.GONE
                    popTol.visibility = View.GONE
                }
                FUN_DETAIL -> {
                    popFeather.visibility = View.GONE
                    popAlpha.visibility = View.GONE
                    popTol.visibility = View.GONE
                }
                FUN_SMART -> {
                    popFeather.visibility = View.GONE
                    popAlpha.visibility = View.GONE
                }
                FUN_ERASE -> {
                    popAlpha.visibility = View.GONE
                    popTol.visibility = View.GONE
                }
                FUN_RESTORE -> {
                    popFeather.visibility = View.GONE
                    popTol.visibility = View.GONE
                }
            }
            // measure(0, 0) passes UNSPECIFIED specs, so the popup is sized to its content's
            // natural size.
            optWindowView.measure(0, 0)
            optWindow = PopupWindow(optWindowView, optWindowView.measuredWidth, optWindowView.measuredHeight)
            optWindow?.isOutsideTouchable = true
            optWindow?.isFocusable = true
            optWindow?.setBackgroundDrawable(BitmapDrawable())
            // Resetting both fields here covers every way the popup closes, whether by an outside
            // touch, a back press or closeOptWindow.
            optWindow?.setOnDismissListener {
                optWindowShown = false
                optWindow = null
            }
            // 弹窗显示在选项栏上方
            val yOffset = -(cl_options.height + optWindowView.measuredHeight)
            // showAsDropDown places the window below the anchor, so shifting it up by the bar
            // height plus the window height puts its bottom at the bar's top. For example, a 120
            // px bar and a 300 px window give -420.
            optWindow?.showAsDropDown(cl_options, 0, yOffset, Gravity.CENTER)
            optWindowShown = true
        }
    }

    /**
     * Does nothing without a usable sourceBitmap. Both of the wait dialog's callbacks only dismiss
     * it. The view model call runs on lifecycleScope, and only a usable result replaces the view's
     * bitmap.
     */
    private fun cutoutImage(isLasso: Boolean) {
        if (sourceBitmap.isUseful()) {
            cutoutImageWaitDialog = AIServiceWrap.getCutoutImageWaitDialogInstance(clickPos, {
                dismissCutoutImageWaitDialog()
            }, {
                dismissCutoutImageWaitDialog()
            })
            cutoutImageWaitDialog?.show(parentFragmentManager, "cutoutImageWaitDialog")
            lifecycleScope.launch {
                val cutoutBitmap = viewModel.cutoutImage(sourceBitmap, doodleView, isLasso)
                dismissCutoutImageWaitDialog()
                if (cutoutBitmap.isUseful()) {
                    doodleView?.setBitmap(cutoutBitmap)
                }
            }
        }
    }

    private fun dismissCutoutImageWaitDialog() {
        cutoutImageWaitDialog?.dismiss()
        cutoutImageWaitDialog = null
    }

    /**
     * Shows the lasso tutorial only while the flag is true and clears the flag right after, so it
     * appears once.
     */
    internal fun firstShowLassoTutorial() {
        if (SPUtil.getSP(firstShowLassoTutorialKey, true)) {
            TutorialServiceWrap.showTutorial(parentFragmentManager, CUTOUT_LASSO_TUTORIAL)
            SPUtil.setSP(firstShowLassoTutorialKey, false)
        }
    }

    /**
     * Stores the whole doodleSize as one JSON string; apply writes it to disk in the background.
     */
    private fun saveDoodleSize() {
        context?.let {
            val sizeStr = Gson().toJson(doodleSize)
            it.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DOODLE_SIZE, sizeStr).apply()
        }
    }

    /**
     * Each switchTo method selects its tab, shows iv_go only for lasso and sets up the view from
     * that tool's doodleSize values. Detail uses the REFINE pen and mode, with a default gesture
     * listener bound to that pen.
     */
    private fun switchToDetail() {
        context?.let {
            selectTab(R.id.cl_detail)
            iv_go.visibility = View.GONE
            doodleView?.setOptimizeDrawing(true)
            doodleView?.setShowSourceBitmap(false)
            doodleView?.setSize(doodleSize.magicRefineSize)
            doodleView?.setTouchOffset(doodleSize.magicRefineOffset)
            doodleView?.setPen(DoodlePen.REFINE)
            doodleView?.setMode(DoodleView.Mode.REFINE)
            val touchDetector = TouchDetector(it, DoodleOnTouchGestureListener(doodleView, null))
            doodleView?.bindTouchDetector(DoodlePen.REFINE, touchDetector)
        }
    }

    /**
     * Eraser applies size, feather and offset, draws by hand and binds an eraser gesture detector
     * to the ERASER pen.
     */
    internal fun switchToErase() {
        context?.let {
            selectTab(R.id.cl_erase)
            iv_go.visibility = View.GONE
            doodleView?.setOptimizeDrawing(true)
            doodleView?.setShowSourceBitmap(false)
            doodleView?.setSize(doodleSize.eraserSize)
            doodleView?.setEraseFeather(doodleSize.eraserFeather)
            doodleView?.setTouchOffset(doodleSize.eraserOffset)
            doodleView?.setMode(DoodleView.Mode.REFINE)
            doodleView?.setPen(DoodlePen.ERASER)
            doodleView?.setShape(DoodleShape.HAND_WRITE)
            val touchDetector = TouchDetector(it, DoodleOnEraserTouchGestureListener(doodleView, null))
            doodleView?.bindTouchDetector(DoodlePen.ERASER, touchDetector)
        }
    }

    /**
     * Unlike the others, this method takes its context from requireContext for the brush color,
     * uses CUTOUT mode and binds no detector of its own. iv_go is shown so the drawn lasso can be
     * cut out.
     */
    internal fun switchToLasso() {
        selectTab(R.id.cl_lasso)
        iv_go.visibility = View.VISIBLE
        doodleView?.setMode(DoodleView.Mode.CUTOUT)
        doodleView?.setOptimizeDrawing(true)
        doodleView?.setShowSourceBitmap(false)
        doodleView?.setSize(doodleSize.brushSize)
        doodleView?.setTouchOffset(doodleSize.brushOffset)
        doodleView?.setPen(DoodlePen.BRUSH)
        doodleView?.setShape(DoodleShape.HAND_WRITE)
        doodleView?.setColor(DoodleColor(ContextCompat.getColor(requireContext(), R.color.e_cutout_brush_color)))
    }

    /**
     * Restore is the one tool that shows the source bitmap, and it applies restoreAlpha on the
     * 0..255 scale that updateSize produces.
     */
    internal fun switchToRestore() {
        context?.let {
            selectTab(R.id.cl_restore)
            iv_go.visibility = View.GONE
            doodleView?.setOptimizeDrawing(true)
            doodleView?.setShowSourceBitmap(true)
            doodleView?.setSize(doodleSize.restoreSize)
            doodleView?.setTouchOffset(doodleSize.restoreOffset)
            doodleView?.setRestoreAlpha(doodleSize.restoreAlpha)
            doodleView?.setMode(DoodleView.Mode.REFINE)
            doodleView?.setPen(DoodlePen.RESTORE)
            val touchDetector = TouchDetector(it, DoodleOnRestoreTouchGestureListener(doodleView, null))
            doodleView?.bindTouchDetector(DoodlePen.RESTORE, touchDetector)
        }
    }

    /**
     * Smart eraser sets a radius and a brush size instead of a pen size. If doodleView is null,
     * the return leaves the whole method after the tab is already selected.
     */
    internal fun switchToSmartErase() {
        context?.let {
            selectTab(R.id.cl_smart)
            iv_go.visibility = View.GONE
            doodleView?.setOptimizeDrawing(true)
            doodleView?.setShowSourceBitmap(false)
            doodleView?.setSmartEraserRadius(doodleSize.smartEraserSize)
            doodleView?.setSmartEraserBrushSize(doodleSize.smartEraserBrushSize)
            doodleView?.setTouchOffset(doodleSize.smartEraserOffset)
            doodleView?.setPen(DoodlePen.COLORREMOVAL)
            doodleView?.setMode(DoodleView.Mode.REFINE)
            val touchDetector = TouchDetector(it, CutoutSmartEraserTouchListener(doodleView ?: return, this))
            doodleView?.bindTouchDetector(DoodlePen.COLORREMOVAL, touchDetector)
        }
    }

    /**
     * Sends progress to the field chosen by funType and sizeOptType, stores it in doodleSize and
     * applies it to the view. Pairs not listed, such as lasso with alpha, are ignored, and any
     * Throwable is caught and printed.
     */
    private fun updateSize(progress: Int) {
        try {
            when (funType) {
                FUN_LASSO -> when (sizeOptType) {
                    SIZE_OPT_SIZE -> doodleView?.let {
                        val size = progress.toFloat()
                        doodleSize.brushSize = size
                        it.setSize(size)
                    }
                    SIZE_OPT_OFFSET -> doodleView?.let {
                        val offset = progress.toFloat()
                        doodleSize.brushOffset = offset
                        it.setTouchOffset(offset)
                    }
                }
                FUN_DETAIL -> when (sizeOptType) {
                    SIZE_OPT_SIZE -> doodleView?.let {
                        val size = progress.toFloat()
                        doodleSize.magicRefineSize = size
                        it.setSize(size)
                    }
                    SIZE_OPT_OFFSET -> doodleView?.let {
                        val offset = progress.toFloat()
                        doodleSize.magicRefineOffset = offset
                        it.setTouchOffset(offset)
                    }
                }
                FUN_SMART -> when (sizeOptType) {
                    SIZE_OPT_SIZE -> doodleView?.let {
                        // Maps 0..100 to a radius of 40..100; for example, 50 gives 70.
                        val radius = progress * 0.6f + 40
                        doodleSize.smartEraserSize = radius
                        it.setSmartEraserRadius(radius)
                    }
                    SIZE_OPT_OFFSET -> doodleView?.let {
                        val offset = progress.toFloat()
                        doodleSize.smartEraserOffset = offset
                        it.setTouchOffset(offset)
                    }
                    SIZE_OPT_TOLERANCE -> {
                        // Uses the same mapping as the radius above, so 0 gives 40 and 100 gives
                        // 100. CutoutSmartEraserTouchListener reads it at each erase.
                        doodleSize.smartEraserTolerance = progress * 0.6f + 40
                    }
                }
                FUN_ERASE -> when (sizeOptType) {
                    SIZE_OPT_SIZE -> doodleView?.let {
                        val size = progress.toFloat()
                        doodleSize.eraserSize = size
                        it.setSize(size)
                    }
                    SIZE_OPT_OFFSET -> doodleView?.let {
                        val offset = progress.toFloat()
                        doodleSize.eraserOffset = offset
                        it.setTouchOffset(offset)
                    }
                    SIZE_OPT_FEATHER -> doodleView?.let {
                        val feather = progress.toFloat()
                        doodleSize.eraserFeather = feather
                        it.setEraseFeather(feather)
                    }
                }
                FUN_RESTORE -> when (sizeOptType) {
                    SIZE_OPT_SIZE -> doodleView?.let {
                        val size = progress.toFloat()
                        doodleSize.restoreSize = size
                        it.setSize(size)
                    }
                    SIZE_OPT_OFFSET -> doodleView?.let {
                        val offset = progress.toFloat()
                        doodleSize.restoreOffset = offset
                        it.setTouchOffset(offset)
                    }
                    SIZE_OPT_ALPHA -> doodleView?.let {
                        // 进度 0..200 映射到透明度 0..255
                        val alpha = progress * 1.0f / 200 * 255
                        // For example, progress 100 gives 127.5.
                        doodleSize.restoreAlpha = alpha
                        it.setRestoreAlpha(alpha)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * switchInterface stays null when the host does not implement FragmentSwitchInterface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentSwitchInterface) {
            switchInterface = context
        }

    }

    /**
     * With showExitDialog set, the exit dialog decides: confirming logs an analytics event with
     * clickPos and finishes, and cancelling does nothing. Otherwise the activity finishes at once.
     */
    override fun onBackPressed() {
        if (cutoutOptions.showExitDialog) {
            JumpServiceImplWrap.showExitDialog(parentFragmentManager, getString(R.string.exit_tips), false, "Mainfunction_exit_ad", {
                context?.let {
                    it.analysis(AnalyticsMap.from(clickPos), R.string.anal_cutout_12.resToString())
                }
                activity?.finish()
            }, {
            })
        } else {
            activity?.finish()
        }
    }

    /**
     * The popup is dismissed and the view released first, then both bitmaps are recycled and every
     * reference dropped. System.gc only requests a collection.
     */
    override fun onDestroyView() {
        closeOptWindow()
        release()
        originalBitmap?.recycle()
        originalBitmap = null
        sourceBitmap?.recycle()
        sourceBitmap = null
        doodleView = null

        System.gc()
        super.onDestroyView()
    }

    /**
     * Passes the call to DoodleView.release; onDestroyView calls it before recycling the bitmaps.
     */
    fun release() {
        doodleView?.release()
    }
}
