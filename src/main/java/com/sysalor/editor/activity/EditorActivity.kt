/*
 * Runs a photo editor screen: the image URI from the launching intent is decoded off the main
 * thread into a bitmap, wrapped in an EditorView, and panels (home, mask, color picker, sticker,
 * text) are switched as layers are added or touched. Every change to the background bitmap or the
 * layer list is pushed onto the view's undo history through addStepItem, and the undo and redo
 * buttons retry once a second while the view answers -1. Watermark handling follows VIP state: VIP
 * users lose the watermark layer on start, on resume and on each add, while others can remove it
 * through the VIP screen or ad results. currentFragment decides what the back button does and is
 * null while the home panel shows. Until the decode coroutine attaches the view, every editorView
 * call is a no-op through safe calls.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearAllMaterialAnalRecord
import com.sysalor.common.exception.manager.ExceptionManager
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.MemoryUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.common.constans.ClickPos
import com.sysalor.editor.R
import com.sysalor.editor.ad.showRemoveWatermarkAd
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.fragment.EditorHomeFragment
import com.sysalor.editor.fragment.EditorMaskFragment
import com.sysalor.editor.fragment.EditorStickerFragment
import com.sysalor.editor.fragment.EditorTextFragment
import com.sysalor.editor.service.fragment.FragmentSwitchInterface
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.viewmodel.MainEditorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import kotlin.system.exitProcess

/**
 * Implements FragmentSwitchInterface so child panels call back into it: they swap panels with
 * replaceFragment and hideFragment, and record edits with addStepItem and addSticker.
 */
class EditorActivity : BaseActivity(), FragmentSwitchInterface {

    /**
     * Null until the coroutine in initEditorView has decoded the picture and attached the view,
     * and null again after onDestroy; every use goes through a safe call, so calls made before
     * then do nothing.
     */
    var editorView: EditorView? = null
    /**
     * Created in initFragment and placed in fl_color_picker; showColorPicker and hideColorPicker
     * only toggle that container's visibility.
     */
    var colorPickerFragment: ColorPickerFragment? = null

    private var editorMaskFragment: EditorMaskFragment? = null

    private val homeViewModel: MainEditorViewModel by viewModels()
    private var stickerFragment: EditorStickerFragment? = null
    var textFragment: EditorTextFragment? = null
    /**
     * The panel that receives back presses. It is null while the home panel shows, and then back
     * opens the exit dialog.
     */
    var currentFragment: BaseFragment? = null

    internal var unusedFlag = false
    /**
     * Read once from the launching intent. When true, the export button opens the submit dialog
     * instead of saving or exporting.
     */
    var fromCompetition = false
    /**
     * Kept in a field while the ad flow runs and dropped in onDestroy.
     */
    private var removeWatermarkCallback: ((Boolean) -> Unit)? = null

    /**
     * Saved by showMaskFragment and restored into currentFragment by hideMaskFragment, so closing
     * the mask returns back-button handling to the panel that was open before.
     */
    private var previousFragment: BaseFragment? = null

    /**
     * Mirrors fl_color_picker's visibility and is set only by showColorPicker and hideColorPicker.
     */
    var colorPickerShowing = false

    /**
     * Reset to "" each time switchToEditorHome runs.
     */
    var enterFromTag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_editor)

        fromCompetition = intent.getBooleanExtra("extra_from_competition", false)
        analysis(R.string.anal_com_editor, R.string.anal_com_editor_main, R.string.anal_page_start)

        // Only exceptions thrown directly by the two init calls land here, because the image
        // decoding in initEditorView runs later inside its own coroutine. On failure the editor
        // container is emptied and the whole process ends, not only this activity.
        try {
            initTopView()

            initEditorView()

            // Requests a garbage collection on an IO thread, so the hint does not block the main
            // thread during setup.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    System.gc()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            findViewById<FrameLayout?>(R.id.fl_editor)?.removeAllViews()
            editorView = null
            finish()
            exitProcess(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a subscription bought on another screen takes effect on
        // return: the ad row is emptied, the watermark layer is removed and the VIP badge is
        // hidden.
        if (BaseContext.instance.isVip) {
            findViewById<LinearLayout?>(R.id.ll_ad_content)?.removeAllViews()
            removeWatermarkLayer()
            findViewById<AppCompatImageView?>(R.id.iv_vip)?.isVisible = false
        }
    }

    override fun onStart() {
        super.onStart()
        // The stored count starts at 1 and is raised on every start. The first start reads 1 and
        // stores 2, and the hint shows for reads 1, 2 and 3. From the fourth start on it stays
        // hidden.
        val hintTimes = SPUtil.getSP("key_editor_sort_hint", 1)
        SPUtil.setSP("key_editor_sort_hint", hintTimes + 1)
        findViewById<AppCompatTextView?>(R.id.tv_sort_hint)?.isVisible = hintTimes <= 3
        // Reads the visibility just set, so the three-second hide is scheduled only when the hint
        // is showing.
        findViewById<AppCompatTextView?>(R.id.tv_sort_hint)?.isVisible?.let {
            if (it) {
                // hide the sort hint again after a while
                launch(Dispatchers.IO) {
                    // The wait runs on IO, and the view is touched only after switching back to
                    // Main.
                    delay(3000)
                    withContext(Dispatchers.Main) {
                        findViewById<AppCompatTextView?>(R.id.tv_sort_hint)?.isVisible = false
                    }
                }
            }
        }
    }

    /**
     * Asks the view to release its resources but keeps the reference. If that throws, the activity
     * finishes instead.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        try {
            editorView?.release()
            launch {
                System.gc()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Order matters here: the project is cleared and the view released before its reference is
     * dropped. The project folder under filesDir is then deleted on a pool thread, so onDestroy
     * does not wait for the disk.
     */
    override fun onDestroy() {
        removeWatermarkCallback = null
        editorView?.clearProject()
        editorView?.release()
        editorView = null
        clearAllMaterialAnalRecord()
        ThreadPoolUtil.execute {
            FileUtil.deleteFile(filesDir.absolutePath + File.separator + "project")
        }
        super.onDestroy()
        ExceptionManager.INSTANCE.clearAny(this)
    }

    override fun onBackPressed() {
        // 先关闭sticker dialog
        val stickerDialogFragment = supportFragmentManager.findFragmentByTag("stickerDialog")
        // An open sticker dialog takes the back press first; only when it is absent or hidden does
        // the current panel or the exit dialog get it.
        if (stickerDialogFragment != null && (stickerDialogFragment as DialogFragment).isVisible) {
            stickerDialogFragment.dismiss()
        } else {
            try {
                // With no current panel the safe call yields null and the exit dialog opens. An
                // exception from the panel's own handler falls back to the same dialog.
                currentFragment?.onBackPressed() ?: run {
                    showExitDialog()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                showExitDialog()
            }
        }
    }

    private fun initEditorView() {
        launch {
            // An intent without data leaves editorView null and skips all panel and watermark
            // setup below.
            val imageUri = intent.data ?: return@launch
            homeViewModel.inputImageUri.value = imageUri
            // Decoding and orientation correction run on IO. The view itself is built back on the
            // main thread.
            val bitmap = withContext(Dispatchers.IO) {
                BitmapUtil.decodeUriAndCorrectDirection(this@EditorActivity, imageUri)
            }
            val view = EditorView(this@EditorActivity, bitmap)
            findViewById<FrameLayout>(R.id.fl_editor).addView(view)
            editorView = view
            // Each new layer is reported here: the opened picture's background first (from
            // initWatermarkLayers), which becomes the bottom undo step; a text or a sticker (a
            // text is one too) opens its panel, which records the step.
            view.setOnLayerAddListener { layer ->
                when (layer) {
                    is StickerLayer -> showLayerPanel(layer)
                    else -> {
                        // A VIP's watermark is taken off before the step is recorded, so that
                        // undo never brings it back.
                        if (BaseContext.instance.isVip) removeWatermarkLayer()
                        // Records the step with compare false after first calling unSelectAll(0)
                        // on the view.
                        addItemToEditor(false)
                    }
                }
            }
            // The home panel was made with the layout, before the picture was decoded, so it gets
            // the view now; its function row does nothing without one.
            (supportFragmentManager.findFragmentById(R.id.frag_editor) as? EditorHomeFragment)?.editorView = view
            // A touched sticker or text layer opens its panel too; the watermark's delete button
            // opens the VIP screen, whose result (1203) takes the watermark off.
            view.setOnLayerSelectListener { showLayerPanel(view.getLayers().getOrNull(it)) }
            view.setOnWatermarkClickListener {
                SubscriptionVipServiceImplWrap.toVipActivityForResult(this@EditorActivity, ClickPos.CLICK_POS_EDITOR_MAIN_REMOVE_WATERMARK, EditorActivityObj.REQUEST_MAIN_CLICK_WATERMARK_SUB_VIP)
            }
            // Runs only after the listeners are set, so the background layer that
            // initWatermarkLayers reports reaches the add listener and becomes the first undo
            // step.
            initFragment()
            initWatermark(bitmap)
        }
    }

    /**
     * Creates fresh fragment instances on each call. The transaction hops through IO to Main, so
     * it commits after the current main-thread work.
     */
    private fun initFragment() {
        colorPickerFragment = ColorPickerFragment()
        editorMaskFragment = EditorMaskFragment()
        stickerFragment = EditorStickerFragment()
        textFragment = EditorTextFragment()
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                supportFragmentManager.beginTransaction().apply {
                    // The mask fragment is added hidden, so showMaskFragment and hideMaskFragment
                    // only toggle its visibility and never recreate it. It has a container of its
                    // own: the sticker and text panels replace whatever fl_container holds.
                    colorPickerFragment?.let { replace(R.id.fl_color_picker, it) }
                    // Removes whatever already sits in fl_mask before adding the new mask
                    // fragment, so a second run does not leave two fragments there.
                    supportFragmentManager.findFragmentById(R.id.fl_mask)?.let { remove(it) }
                    editorMaskFragment?.let { add(R.id.fl_mask, it).hide(it) }
                }.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Runs in its own coroutine after the view is attached; initWatermarkLayers receives the
     * decoded bitmap.
     */
    private fun initWatermark(bitmap: Bitmap) {
        launch {
            // The background layer comes first; VIP users never keep a watermark layer.
            initWatermarkLayers(bitmap)
            if (BaseContext.instance.isVip) removeWatermarkLayer()
        }
    }

    /**
     * Returns false while editorView is null.
     */
    internal fun hasWatermarkLayer(): Boolean {
        return editorView?.getLayers()?.any { it is WatermarkLayer } ?: false
    }

    /**
     * Removes only the first watermark layer found, and does nothing when there is none. The
     * watermark display is switched off before the layer is removed and the view redrawn.
     */
    private fun removeWatermarkLayer() {
        val watermarkLayer = editorView?.getLayers()?.firstOrNull { it is WatermarkLayer }
        if (watermarkLayer != null) {
            editorView?.setShowWatermark(false)
            editorView?.removeLayer(watermarkLayer)
            editorView?.refresh()
        }
    }

    private fun initTopView() {
        //VIP标志显示
        if (BaseContext.instance.isVip) {
            findViewById<AppCompatImageView>(R.id.iv_vip).visibility = View.GONE
        }

        // Request code 1200 comes back to onActivityResult, which hides the badge once the user is
        // VIP.
        findViewById<AppCompatImageView>(R.id.iv_vip).setOnClickListener {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, ClickPos.CLICK_POS_EDITOR, 1200)
        }

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.iv_undo).setOnClickListener { view ->
            val result = editorView?.undo()
            // While undo returns -1, the loading overlay shows and the click is replayed every
            // 1000 ms until another value comes back and hides it. A null editorView gives null,
            // not -1, so the overlay is simply hidden.
            if (result == -1) {
                // the editor is still busy, try again a little later
                findViewById<View>(R.id.cl_loading).visibility = View.VISIBLE
                view?.postDelayed({ view.performClick() }, 1000)
            } else {
                findViewById<View>(R.id.cl_loading).visibility = View.GONE
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_redo).setOnClickListener { view ->
            val result = editorView?.redo()
            // Same retry loop as undo, driven by the redo result.
            if (result == -1) {
                // the editor is still busy, try again a little later
                findViewById<View>(R.id.cl_loading).visibility = View.VISIBLE
                view?.postDelayed({ view.performClick() }, 1000)
            } else {
                findViewById<View>(R.id.cl_loading).visibility = View.GONE
            }
        }

        // Fast repeated taps are ignored. Competition entries open the submit dialog, VIP users
        // save straight to the gallery, and everyone else goes through exportEditor.
        findViewById<AppCompatImageView>(R.id.export).setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (fromCompetition) {
                analysis(R.string.anal_competition, R.string.anal_com_editor, R.string.anal_export_click)
                showInsSubmitDialog()
            } else {
                analysis(R.string.anal_com_editor, R.string.anal_com_editor_main, R.string.anal_export_click)
                if (BaseContext.instance.isVip) {
                    save()
                } else {
                    export()
                }
            }
        }
    }

    private fun export() {
        launch {
            exportEditor(this@EditorActivity)
        }
    }

    private fun showInsSubmitDialog() {
        JumpServiceImplWrap.showInsSubmitDialog(supportFragmentManager, InsSubmitAction(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled or failed result of any request code is
        // ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // 观看广告回来，然后移除水印，保存
                    1202 -> {
                        // Both branches save. A shown ad removes the watermark first, and
                        // otherwise the picture is saved with the watermark still on.
                        removeWatermarkCallback = { showSuccess ->
                            if (showSuccess) {
                                removeWatermarkLayer()
                                save()
                            } else {
                                save()
                            }
                        }
                        // The double-bang cannot fail, because the field was assigned on the line
                        // before.
                        showRemoveWatermarkAd(data, removeWatermarkCallback!!)
                    }

                    // 观看广告回来，移除水印
                    1203 -> {
                        // Unlike 1202, this only removes the watermark and saves nothing.
                        removeWatermarkCallback = { showSuccess ->
                            if (showSuccess) {
                                removeWatermarkLayer()
                            }
                        }
                        showRemoveWatermarkAd(data, removeWatermarkCallback!!)
                    }

                    // 编辑中心，添加贴纸
                    EditorActivityObj.REQUEST_ADD_STICKER -> {
                        data?.data?.let { uri ->
                            editorView?.apply {
                                // The returned sticker is decoded on the main thread, inside the
                                // result callback.
                                val sticker = BitmapUtil.decodeUri(
                                    this@EditorActivity,
                                    uri
                                )
                                val stickerLayer = StickerLayer(this, sticker).init()
                                addLayer(stickerLayer)
                                // Calls the add listener by hand, so the sticker panel opens and
                                // records the step, as it does in addSticker.
                                getOnLayerAddListener()?.invoke(stickerLayer)
                            }
                        }
                    }

                    1200 -> {
                        if (BaseContext.instance.isVip) {
                            findViewById<AppCompatImageView?>(R.id.iv_vip)?.isVisible = false
                        }
                    }
                }
            }
        }
    }

    override fun replaceFragment(fragment: Fragment) {
        // Callers must pass a BaseFragment, or the cast throws ClassCastException. commitNow makes
        // the fragment attached by the time this returns, under its class's simple name as tag.
        val baseFragment = fragment as BaseFragment
        currentFragment = baseFragment

        findViewById<FrameLayout>(R.id.fl_child_fun).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().run {
            replace(
                R.id.fl_child_fun,
                fragment,
                baseFragment.javaClass.simpleName
            ).commitNow()
        }
    }

    fun showLoading(show: Boolean) {
        // Posts to Main, so it can be called from background coroutines.
        launch(Dispatchers.Main) {
            findViewById<View?>(R.id.cl_loading)?.isVisible = show
        }
    }

    fun showMaskFragment(enterFrom: String = "") {
        editorMaskFragment?.apply {
            // commit() executes later, so onHiddenChanged(false) is called directly to tell the
            // fragment right away. The editor function is switched to MASK at the same time.
            supportFragmentManager.beginTransaction().show(this).commit()
            this.enterFrom = enterFrom
            onHiddenChanged(false)
            findViewById<AppCompatImageView>(R.id.iv_mask).setImageResource(R.drawable.e_ic_mask_select)
            editorView?.setCurrFun(EditorView.Fun.MASK)
            previousFragment = currentFragment
            currentFragment = this
        }
    }

    /**
     * Mirrors showMaskFragment: it hides the panel, resets the icon and the editor function to
     * DEFAULT, and hands back presses back to previousFragment.
     */
    fun hideMaskFragment(enterFrom: String = "") {
        editorMaskFragment?.apply {
            supportFragmentManager.beginTransaction().hide(this).commit()
            this.enterFrom = enterFrom
            onHiddenChanged(true)
            findViewById<AppCompatImageView>(R.id.iv_mask).setImageResource(R.mipmap.e_ic_mask_normal)
            editorView?.setCurrFun(EditorView.Fun.DEFAULT)
            currentFragment = previousFragment
        }
    }

    /**
     * A null selectColor is passed on to the picker unchanged.
     */
    fun showColorPicker(@ColorInt selectColor: Int? = null) {
        findViewById<FrameLayout>(R.id.fl_color_picker).visibility = View.VISIBLE
        colorPickerFragment?.selectAdapterItemByColor(selectColor)
        colorPickerShowing = true
    }

    fun hideColorPicker() {
        findViewById<FrameLayout>(R.id.fl_color_picker).visibility = View.GONE
        colorPickerShowing = false
    }

    fun showIvMask() {
        findViewById<ImageView>(R.id.iv_mask).visibility = View.VISIBLE
    }

    fun hideIvMask() {
        findViewById<ImageView>(R.id.iv_mask).visibility = View.GONE
    }

    fun showSetCustomRatio(show: Boolean) {
        findViewById<View>(R.id.cl_crop_set_ratio).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Renders the layers and writes the image to the public pictures (EditorActivitySave).
     */
    fun save() {
        // Runs saveToGallery in the activity's coroutine scope, so callers return at once.
        launch {
            saveToGallery()
        }
    }

    private fun showExitDialog() {
        JumpServiceImplWrap.showExitDialog(
            supportFragmentManager,
            getString(R.string.exit_tips),
            false,
            "Mainfunction_exit_ad",
            { super.onBackPressed() },
            {}
        )
    }

    /**
     * The layer whose panel was opened last. Together with currentFragment it keeps repeated
     * touches from reopening the panel.
     */
    private var panelLayer: Layer? = null

    /**
     * A text is a sticker too, so it is tried first. A panel already open on the same layer stays
     * as it is (a touch that moves the layer).
     */
    private fun showLayerPanel(layer: Layer?) {
        // Example: touching the same text layer twice while its panel is open ignores the second
        // touch. After switchToEditorHome sets currentFragment to null, touching it again reopens
        // the panel.
        if (layer === panelLayer && currentFragment != null) return
        panelLayer = layer
        // Other layer types and null open nothing, but they still replace panelLayer.
        when (layer) {
            is TextLayer -> switchToEditorText()
            is StickerLayer -> switchToEditorSticker()
        }
    }

    private fun switchToEditorSticker() {
        // Hides the tool bar, puts the sticker panel in fl_container, closes the color picker and
        // records the layers with compare true. commit() is asynchronous, so refresh() runs before
        // the replace executes.
        stickerFragment?.let { fragment ->
            findViewById<FrameLayout?>(R.id.fl_editor_tools)?.isVisible = false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment, null)
                .commit()
            currentFragment = fragment
            fragment.refresh()
            hideColorPicker()
            editorView?.apply {
                addStepItem(getLayers(), true)
            }
        }
    }

    private fun switchToEditorText() {
        // Same sequence as switchToEditorSticker, with the text panel.
        textFragment?.let { fragment ->
            findViewById<FrameLayout?>(R.id.fl_editor_tools)?.isVisible = false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment, null)
                .commit()
            currentFragment = fragment
            fragment.refresh()
            hideColorPicker()
            editorView?.apply {
                addStepItem(getLayers(), true)
            }
        }
    }

    /**
     * Public entry for recording the current layers; compare is passed to the view unchanged.
     */
    fun addItemToEditor(compare: Boolean) {
        editorView?.apply {
            unSelectAll(0)
            addStepItem(getLayers(), compare)
        }
    }

    /**
     * Layer 0 must be a BackgroundLayer, or the cast throws. The source bitmap is replaced and
     * adjustments reset to defaults. The step is recorded before the canvas is resized to the
     * bitmap's size and centred.
     */
    override fun addStepItem(bitmap: Bitmap) {
        editorView?.apply {
            (getLayers()[0] as BackgroundLayer).updateSourceBitmap(bitmap)
            (getLayers()[0] as BackgroundLayer).adjustParams.set(AdjustParams())
            addStepItem(getLayers(), false)
            updateCanvasSize(bitmap.width, bitmap.height)
            fitCenter()
        }
    }

    /**
     * Unlike the other overloads, this calls updateBitmap and keeps the canvas size. It records
     * with compare true.
     */
    override fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams) {
        editorView?.apply {
            (getLayers()[0] as BackgroundLayer).updateBitmap(bitmap)
            (getLayers()[0] as BackgroundLayer).adjustParams.set(adjustParams)
            addStepItem(getLayers(), true)
        }
    }

    /**
     * Decodes the URI synchronously on the calling thread, then follows the same path as
     * addStepItem(bitmap). It also stores the new URI in the view model.
     */
    override fun addStepItem(imageUri: Uri) {
        editorView?.apply {
            homeViewModel.inputImageUri.value = imageUri
            val bitmap = BitmapUtil.decodeUriAndCorrectDirection(this@EditorActivity, imageUri)
            (getLayers()[0] as BackgroundLayer).updateSourceBitmap(bitmap)
            (getLayers()[0] as BackgroundLayer).adjustParams.set(AdjustParams())
            addStepItem(getLayers(), false)
            updateCanvasSize(bitmap.width, bitmap.height)
            fitCenter()
        }
    }

    /**
     * Like addStepItem(bitmap), but the caller supplies the adjustments and compare, and the
     * canvas is neither resized nor re-centred.
     */
    override fun addStepItem(
        sourceBitmap: Bitmap,
        adjustParams: AdjustParams,
        compare: Boolean
    ) {
        editorView?.apply {
            (getLayers()[0] as BackgroundLayer).updateSourceBitmap(sourceBitmap)
            (getLayers()[0] as BackgroundLayer).adjustParams.set(adjustParams)
            addStepItem(getLayers(), compare)
        }
    }

    override fun hideFragment() {
        switchToEditorHome()
        // replaceFragment adds nothing to the back stack, so after a panel was shown the first
        // call hides fl_child_fun. A second call then finds it GONE and opens the exit dialog.
        if (supportFragmentManager.backStackEntryCount >= 1 || findViewById<FrameLayout>(R.id.fl_child_fun).visibility == View.GONE) {
            Timber.d("hideFragment : 1")
            showExitDialog()
        } else {
            Timber.d("hideFragment : 2")
            findViewById<FrameLayout>(R.id.fl_child_fun).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_child_fun).removeAllViews()
        }
    }

    override fun addSticker(bitmap: Bitmap, layerWidth: Float) {
        // Under low memory only a toast shows, and no layer is added.
        if (MemoryUtil.isLowMemory(this)) {
            ToastUtil.longCenter(getString(R.string.e_memory_low))
            return
        }

        analysis(R.string.anal_editor, R.string.anal_sticker, R.string.anal_add_success)
        editorView?.apply {
            val stickerLayer = StickerLayer(this, bitmap)
            // A layerWidth of 0f falls back to the layer's default init.
            if (layerWidth != 0f) stickerLayer.init(layerWidth) else stickerLayer.init()
            addLayer(stickerLayer)
            getOnLayerAddListener()?.invoke(stickerLayer)
            refresh()
        }
    }

    /**
     * Returns to the home panel: the mask icon, child top bar and color picker are hidden, and
     * back presses go to the exit dialog. The current editorView is handed to the home fragment
     * again, and that cast throws if frag_editor holds anything else.
     */
    fun switchToEditorHome() {
        findViewById<ImageView>(R.id.iv_mask).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_child_top_bar).visibility = View.GONE
        findViewById<FrameLayout?>(R.id.fl_editor_tools)?.isVisible = true
        currentFragment = null
        supportFragmentManager.findFragmentById(R.id.frag_editor)?.let {
            (it as EditorHomeFragment).editorView = editorView
        }
        enterFromTag = ""
        hideColorPicker()
    }

}
