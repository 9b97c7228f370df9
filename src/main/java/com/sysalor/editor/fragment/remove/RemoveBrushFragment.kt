/*
 * Runs one of three photo repair tools (removing objects, repairing blemishes, clone stamping) on
 * a single picture held by a RemoveView, with the tool picked by the fun type argument. initView
 * reads the arguments and wires every button. Each button handler first checks progressing(),
 * which is true while the progress bar is shown. A launched block then decodes the image into the
 * RemoveView and calls switchMenu, which shows the matching toolbar and binds the pen and its
 * gesture detector. The go button runs InpaintTask behind the progress bar. export saves the
 * edited picture and either returns it to the calling activity through BitmapCache or writes it to
 * public storage.
 */
package com.sysalor.editor.fragment.remove

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.decodeBitmap
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.gesture.TouchDetector
import com.sysalor.editor.view.remove.RemoveItemClear
import com.sysalor.editor.view.remove.RemovePen
import com.sysalor.editor.view.remove.RemoveView
import com.sysalor.editor.view.remove.core.IRemoveItem
import com.sysalor.editor.view.remove.gesture.OnBlemishRemovalGestureListener
import com.sysalor.editor.view.remove.gesture.OnCloneStampGestureListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoveBrushFragment : BaseFragment() {

    override fun loadData() = Unit
    override fun getLayoutId(): Int = R.layout.e_fragment_remove_brush

    companion object {
        /**
         * Packs the image uri, the tool and the caller flag under the same keys that initView and
         * the launched block read back. The fragment cannot start without them.
         */
        fun newInstance(
            imageUri: Uri?,
            funType: Int,
            fromEditor: Boolean = false
        ): RemoveBrushFragment {
            val bundle = Bundle()
            bundle.putParcelable("intent_image_uri", imageUri)
            bundle.putInt("intent_remove_fun_type", funType)
            bundle.putBoolean("intent_remove_from_editor", fromEditor)
            return RemoveBrushFragment().apply {
                arguments = bundle
            }
        }

        /**
         * The tool values passed as funType. switchMenu, showTutorial and the analytics choice in
         * initView each branch on these three values.
         */
        const val STATUS_REMOVE_OBJECT = 1
        const val STATUS_BLEMISH_REMOVAL = 2
        const val STATUS_CLONE_STAMP = 3

        /**
         * Request codes a caller can give to toVip. toVip passes one on only on its non-global
         * path.
         */
        const val REQUEST_VIP_CODE = 8899
        const val REQUEST_SUB_VIP_AFTER_SHOW_REWARDED_AD = 8898
    }
    private var imageUri: Uri? = null
    private var bitmap: Bitmap? = null
    /**
     * Stays null until the block launched in initView assigns it. Until then every removeView?.
     * call in the click handlers does nothing.
     */
    var removeView: RemoveView? = null
    private var currentStatus = STATUS_REMOVE_OBJECT
    private var fromEditor = false

    /**
     * Created when the fragment is constructed rather than in initView. showRewardedAdDialog
     * returns at once while it is null.
     */
    private var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Posted when a size drag ends, so the size preview hides on the view's next message-loop pass
     * rather than inside the SeekBar callback.
     */
    internal val hidePreviewRunnable = Runnable {
        removeView?.enablePreviewSize(false)
    }

    override fun initView(rootView: View) {
        // Bundle.getInt returns 0 for a missing key, so this fallback applies only when arguments
        // itself is null. newInstance always sets the key.
        currentStatus = arguments?.getInt("intent_remove_fun_type") ?: STATUS_REMOVE_OBJECT
        fromEditor = arguments?.getBoolean("intent_remove_from_editor") ?: false

        context?.let {
            // Logs the page open under the current tool. Any status other than blemish or clone,
            // including an unknown one, is logged as remove.
            it.analysis(
                if (currentStatus == STATUS_BLEMISH_REMOVAL) {
                    R.string.anal_blemish
                } else if (currentStatus == STATUS_CLONE_STAMP) {
                    R.string.anal_clone
                } else {
                    R.string.anal_remove
                },
                R.string.anal_edit_photo,
                R.string.anal_page_open
            )
        }

        // The export button shows a confirm icon when the result goes back to the editor, and a
        // save icon when it is written to storage.
        requireView().findViewById<AppCompatImageView>(R.id.export)
            ?.setImageResource(if (fromEditor) R.drawable.e_ic_white_confirm else R.drawable.e_ic_white_save)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener {
                if (!progressing()) {
                    activity?.finish()
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.export)
            .setOnClickListener {
                if (!progressing()) {
                    export()
                }
            }

        // Returning true from a touch listener consumes the event. So while the RemoveView reports
        // a touch or the progress bar is up, the go button's click below never fires.
        requireView().findViewById<AppCompatImageView>(R.id.iv_go)
            .setOnTouchListener { _, _ ->
                isTouching()
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_go)
            .setOnClickListener {
                if (!progressing()) {
                    // Passing false means InpaintTask receives true, because inpaint negates its
                    // flag. This button is the only caller shown.
                    inpaint(false)
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_undo)
            .setOnClickListener {
                if (!progressing()) {
                    removeView?.undo()
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_redo)
            .setOnClickListener {
                if (!progressing()) {
                    removeView?.redo()
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_tutorial)
            .setOnClickListener {
                if (!progressing()) {
                    showTutorial()
                }
            }

        // Both brush buttons call removeAdd: true for the brush here, and false for the remove and
        // clone eraser buttons below.
        requireView().findViewById<ConstraintLayout>(R.id.cl_remove_brush).setOnClickListener {
            if (!progressing()) {
                removeView?.apply {
                    removeAdd(true)
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_remove_brush_eraser)
            .setOnClickListener {
                if (!progressing()) {
                    removeView?.removeAdd(false)
                }
            }
        requireView().findViewById<ConstraintLayout>(R.id.cl_clone_stamp_paint)
            .setOnClickListener {
                if (!progressing()) {
                    switchToCloneStamp()
                }
            }
        requireView().findViewById<ConstraintLayout>(R.id.cl_clone_stamp_eraser)
            .setOnClickListener {
                if (!progressing()) {
                    removeView?.removeAdd(false)
                }
            }

        requireView().findViewById<AppCompatImageView>(R.id.iv_clone_stamp_menu_content)
            .setOnClickListener {
                if (!progressing()) {
                    // Toggles the clone stamp options panel. switchMenu also forces this panel
                    // shown or hidden whenever the tool changes.
                    val menuContent = requireView().findViewById<View>(R.id.cl_clone_stamp_menu_content)
                    menuContent.visibility =
                        if (menuContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }

        // The size, feather and alpha buttons each leave exactly one of the three option seek bars
        // visible.
        requireView().findViewById<ConstraintLayout>(R.id.cl_size).setOnClickListener {
            if (!progressing()) {
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).visibility = View.VISIBLE
                requireView().findViewById<SeekBar>(R.id.sb_hardness_size).visibility = View.GONE
                requireView().findViewById<SeekBar>(R.id.sb_opacity_size).visibility = View.GONE
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_feather).setOnClickListener {
            if (!progressing()) {
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).visibility = View.GONE
                requireView().findViewById<SeekBar>(R.id.sb_hardness_size).visibility = View.VISIBLE
                requireView().findViewById<SeekBar>(R.id.sb_opacity_size).visibility = View.GONE
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_alpha).setOnClickListener {
            if (!progressing()) {
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).visibility = View.GONE
                requireView().findViewById<SeekBar>(R.id.sb_hardness_size).visibility = View.GONE
                requireView().findViewById<SeekBar>(R.id.sb_opacity_size).visibility = View.VISIBLE
            }
        }

        // The order of these steps matters. removeView must be found before the bitmap is set, and
        // switchMenu runs last, because switchToCloneStamp copies removeView.bitmap into the top
        // item. If imageUri is null, no bitmap is decoded.
        launch {
            imageUri = arguments?.getParcelable("intent_image_uri")
            removeView = requireView().findViewById(R.id.removeView)
            imageUri?.let { removeView?.bitmap = decodeBitmap(requireContext(), it) }
            // Keeps its own reference to the bitmap the view now holds. It is null when no uri was
            // given and the view had no bitmap.
            bitmap = removeView?.bitmap
            switchMenu(currentStatus)
        }
        requireView().findViewById<SeekBar>(R.id.sb_brush_size)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    removeView?.post(hidePreviewRunnable)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    removeView?.enablePreviewSize(true)
                }

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        removeView?.apply {
                            // Scales the progress to a 0–100 value whatever the bar's max is. With
                            // clone stamp's max of 50, progress 25 gives 25 / 50 * 100 = 50, and
                            // each step moves the size by 2.
                            val value = (progress.toFloat() / (seekBar.max) * 100).toInt()
                            strokeWidth = value
                            brushSize = value
                        }
                    }
                }
            })
        requireView().findViewById<SeekBar>(R.id.sb_blemish_size)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        removeView?.apply {
                            // Same scaling for the blemish bar, whose max switchMenu sets to 75:
                            // progress 30 gives 30 / 75 * 100 = 40. Both stroke width and brush
                            // size get the value.
                            val value = (progress.toFloat() / (seekBar.max) * 100).toInt()
                            strokeWidth = value
                            brushSize = value
                        }
                    }
                }
            })
        requireView().findViewById<SeekBar>(R.id.sb_hardness_size)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        removeView?.apply {
                            // Hardness uses the same 0–100 scaling, but only sets brushHardness.
                            val value = (progress.toFloat() / (seekBar.max) * 100).toInt()
                            brushHardness = value
                        }
                    }
                }
            })
        // The clone stamp's alpha, which its strokes are drawn with.
        requireView().findViewById<SeekBar>(R.id.sb_opacity_size).setOnSeekBarChangeListener(CloneAlphaListener(this))
        // Preloads the same rewarded placement id that showRewardedAdDialog later puts on its
        // bean.
        lifecycleScope.preloadAd("vip_fun_config_rewarded")
    }

    // White circle on black: the area the blemish brush should repair
    internal fun createMaskBitmap(
        width: Int,
        height: Int,
        centerX: Float,
        centerY: Float,
        radius: Float
    ): Bitmap {
        // The mask is the full given size in ARGB_8888. For example, width 100, height 100, centre
        // (50, 50) and radius 10 give a black 100×100 bitmap with an anti-aliased white disc 20
        // pixels across in the middle. Anti-aliasing leaves grey pixels along the disc's edge.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        canvas.drawCircle(centerX, centerY, radius, paint)
        return bitmap
    }

    private fun inpaint(isBlemishRemoval: Boolean) {
        // The visibility of cl_progress_bar is the only busy flag. progressing() and isTouching()
        // read it, so every guarded button ignores clicks while the removal runs between these two lines.
        lifecycleScope.launch(Dispatchers.Main) {
            val progressBar = requireView().findViewById<ConstraintLayout>(R.id.cl_progress_bar)
            progressBar.visibility = View.VISIBLE
            // Suspends until the task finishes, so the progress bar is hidden only afterwards. The
            // block runs on Main, so both visibility changes happen on the UI thread.
            InpaintTask(this@RemoveBrushFragment, !isBlemishRemoval).run()
            progressBar.visibility = View.GONE
        }
    }

    /** The picture and the mask of the strokes marked on it; null when nothing is marked. */
    fun getInputBitmaps(): Pair<Bitmap, Bitmap>? {
        // Returns null when there is no view or no picture, and also when maskBitmap() yields
        // null.
        val picture = removeView?.bitmap ?: return null
        return removeView?.maskBitmap()?.let { picture to it }
    }

    private fun isTouching(): Boolean {
        // True while the RemoveView reports an active touch or the progress bar is up. Only the go
        // button's touch listener uses this check.
        return removeView?.isTouching == true ||
                view?.findViewById<ConstraintLayout>(R.id.cl_progress_bar)?.visibility == View.VISIBLE
    }

    private fun showRewardedAdDialog() {
        // Does nothing while the launcher is null. The callback exports once the launcher reports
        // back, and the same 10124 id also appears in toVip and the export call.
        rewardedAdLauncher?.let { launcher ->
            val bean = materialRewardedAdInfoBean(10124)
            bean.message = getString(R.string.vip_lib_watch_one_ad_save_image)
            bean.tips = getString(R.string.a029)
            bean.rewardedVideoPlacementId = "vip_fun_config_rewarded"
            bean.rewardedInterstitialPlacementId = "vip_fun_config_interstitial"
            launcher.launch(bean) {
                export()
            }
        }
    }

    private fun showTutorial() {
        // Shows the tutorial named for the current tool. A status outside the three constants
        // shows nothing.
        when (currentStatus) {
            STATUS_REMOVE_OBJECT -> {
                TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsRemoveObject")
            }
            STATUS_BLEMISH_REMOVAL -> {
                TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsBlemishRemoval")
            }
            STATUS_CLONE_STAMP -> {
                TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsClone")
            }
        }
    }

    private fun switchMenu(status: Int) {
        // Stores the status first, so showTutorial and later calls follow the new tool.
        currentStatus = status
        when (status) {
            STATUS_REMOVE_OBJECT -> {
                removeView?.enableZoomer(true)
                removeView?.setEnableOnlyScale(false)
                requireView().findViewById<View>(R.id.cl_bottom).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.cl_clone_stamp_bottom_bar).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_clone_stamp_menu_content).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_blemish_bottom_bar).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_remove_brush).isSelected = true
                // The flag defaults to true and is cleared right after showing, so each tool's
                // tutorial opens automatically only the first time. The same holds for the blemish
                // and clone keys below.
                if (SPUtil.getSP("first_use_remove_object", true)) {
                    TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsRemoveObject")
                    SPUtil.setSP("first_use_remove_object", false)
                }
            }
            STATUS_BLEMISH_REMOVAL -> {
                // The blemish size bar is given a max of 75 here, which sets the step of its 0–100
                // scaling.
                requireView().findViewById<SeekBar>(R.id.sb_blemish_size).max = 75
                removeView?.enableZoomer(false)
                requireView().findViewById<View>(R.id.cl_bottom).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_clone_stamp_bottom_bar).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_clone_stamp_menu_content).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_blemish_bottom_bar).visibility = View.VISIBLE
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).visibility = View.GONE
                switchToBlemishBrush()
                if (SPUtil.getSP("first_use_blemish_removal", true)) {
                    TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsBlemishRemoval")
                    SPUtil.setSP("first_use_blemish_removal", false)
                }
            }
            STATUS_CLONE_STAMP -> {
                // Clone stamp caps the shared brush size bar at 50 and makes it visible, while
                // blemish mode hides that bar.
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).max = 50
                removeView?.enableZoomer(false)
                requireView().findViewById<View>(R.id.cl_bottom).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_clone_stamp_bottom_bar).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.cl_clone_stamp_menu_content).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.cl_blemish_bottom_bar).visibility = View.GONE
                requireView().findViewById<SeekBar>(R.id.sb_brush_size).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_clone_stamp_paint).isSelected = true
                switchToCloneStamp()
                if (SPUtil.getSP("first_use_clone_stamp", true)) {
                    TutorialServiceWrap.showTutorial(childFragmentManager, "TutorialsClone")
                    SPUtil.setSP("first_use_clone_stamp", false)
                }
            }
        }
    }

    private fun switchToBlemishBrush() {
        // Sets the view mode, the pen, and a detector bound to that same pen, so touches reach the
        // blemish gesture listener.
        removeView?.currentMode = RemoveView.Mode.BLEMISH_REMOVAL
        removeView?.setPen(RemovePen.BLEMISH_BRUSH)
        // A blemish tap is repaired by BlemishBrushListener: a round mask of the brush's size
        // around the tap, filled on the thread pool, becomes a new step.
        val listener = OnBlemishRemovalGestureListener(removeView)
        listener.setOnBlemishBrushListener(BlemishBrushListener(this))
        val detector = TouchDetector(context, listener)
        removeView?.bindTouchDetector(RemovePen.BLEMISH_BRUSH, detector)
    }

    private fun toVip(requestCode: Int, callback: () -> Unit) {
        // On global builds a quick payment dialog runs the callback once it completes. Otherwise
        // the VIP screen opens for a result with the given request code, and the callback is not
        // called on that path.
        if (BaseContext.getInstance().isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10124) {
                callback()
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10124, requestCode)
        }
    }

    fun switchToCloneStamp() {
        // Called from switchMenu and again each time the clone paint button is pressed. Each call
        // rebinds a fresh detector to the COPY pen.
        removeView?.currentMode = RemoveView.Mode.CLONE_STAMP
        removeView?.setPen(RemovePen.COPY)
        val listener = OnCloneStampGestureListener(removeView)
        val detector = TouchDetector(context, listener)
        removeView?.bindTouchDetector(RemovePen.COPY, detector)
        val topItem: IRemoveItem? = removeView?.topItem
        // Clone stamping paints from a background taken from the current bitmap. When the view has
        // no items yet, a RemoveItemClear carrying that background is added. Otherwise the
        // existing top item's background is refreshed.
        if (topItem == null) {
            val item: IRemoveItem = RemoveItemClear(removeView)
            item.setBackground(removeView?.bitmap)
            removeView?.addItem(item)
        } else {
            topItem.setBackground(removeView?.bitmap)
        }
    }

    fun export() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The save runs on the IO dispatcher. If save() returns null, nothing happens and the
            // activity stays open.
            withContext(Dispatchers.IO) {
                removeView?.save()?.let { result ->
                    if (fromEditor) {
                        // In editor mode the picture is handed back only through
                        // BitmapCache.outputBitmap, with RESULT_OK set before the activity
                        // finishes.
                        BitmapCache.outputBitmap = result
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    } else {
                        activity?.let { activity ->
                            val outputUri = saveImageToExternalPublicDirectory(
                                activity,
                                result,
                                BitmapCache.bitmapCompressFormat
                            )
                            // Writes with the compress format kept in BitmapCache. The export
                            // service is called only when the write returns a uri.
                            if (outputUri != null) {
                                ExportImageServiceImplWrap.exportImage(activity, 10124, outputUri)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun progressing(): Boolean {
        // Reads the progress bar's visibility as the busy flag. It is false when the view is gone
        // or the bar cannot be found.
        return view?.findViewById<ConstraintLayout>(R.id.cl_progress_bar)?.visibility == View.VISIBLE
    }

    fun release() {
        // Passes the release on to the RemoveView, if it was ever assigned.
        removeView?.release()
    }
}
