/*
 * Shows a preview of an image, taken from a bitmap set by the host or else from a temp path passed
 * in the arguments, and lets the user save it to a public directory, switch to adding a
 * background, or close. initView reads the arguments, builds the horizontal or vertical button row
 * and loads the preview. onResume sets the title from VIP status and the free quota. A save click
 * checks the quota, asks for storage permission, then runs save() on an IO coroutine and returns
 * to the main thread to report the result through the callbacks.
 */
package com.sysalor.quickart.ui.dialog.materialsave

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.extensions.tryMethod
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.common.util.uriIsExists
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.base.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveMaterialsDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * When BitmapUtil.isUseful accepts this bitmap, it wins over tempImagePath for both the
     * preview and the save, so the host must set it before the dialog is shown.
     */
    var bitmap: Bitmap? = null
    /**
     * Runs on every save click, before the quota check, so it also fires when the payment dialog
     * opens instead of a save.
     */
    var saveCallback: (() -> Unit)? = null
    var addBgCallback: (() -> Unit)? = null
    var closeCallback: (() -> Unit)? = null
    /**
     * Called on the main thread with the saved uri, only after uriIsExists confirms the file.
     */
    var onSavedListener: ((Uri) -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    private val requestCode = 8001
    /**
     * The default is replaced in initView by the argument value; save() falls back to the same
     * path if that value is null.
     */
    private var publicDirectory: String? = "DCIM/quickArt/Materials/"
    private var tempImagePath: String? = ""
    /**
     * Used as the analytics source for every event and as the position passed to the payment
     * dialog.
     */
    private var clickPosition: Int? = 0

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.dialog_save_materials, container, false)

    /**
     * The key listener returns false, so a back press goes on to normal handling. If the dialog is
     * cancelable, closeCallback runs first and then cancelCallback. Outside touches cannot cancel
     * because onStart turns them off.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("CheckResult")
    override fun initView(rootView: View?) {
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeCallback?.invoke()
            }
            false
        }

        // If arguments is null, the Elvis fallback gives 0, so clickPosition is non-null from here
        // on.
        clickPosition = arguments?.getInt("intent_click_position", 0) ?: 0
        context?.analysis(AnalyticsMap.from(clickPosition ?: 0), getString(R.string.anal_page_start))
        publicDirectory = arguments?.getString("save_image_public_directory", "DCIM/quickArt/Materials/")
        tempImagePath = arguments?.getString("IMAGE_TEMP_PATH", "")
        val isShowLeftBtn = arguments?.getBoolean("show_left_btn", false) ?: false
        val leftText = arguments?.getString("left_btn_text", "") ?: ""
        val rightText = arguments?.getString("right_btn_text", "") ?: ""
        val btnLayoutOrientation = arguments?.getInt("btn_layout_orientation", 1) ?: 1
        // Only 0 picks the horizontal row; the default 1 and any other value pick the vertical
        // one.
        val btnLayoutId = if (0 == btnLayoutOrientation) {
            R.layout.layout_save_material_btn_horizontal
        } else {
            R.layout.layout_save_material_btn_vertical
        }
        val btnLayoutView = LayoutInflater.from(context).inflate(btnLayoutId, null)
        // Clearing the container first keeps a second initView call from stacking two button rows.
        requireView().findViewById<FrameLayout>(R.id.fl_save_btn).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.fl_save_btn).addView(btnLayoutView)
        val addBgTv = btnLayoutView.findViewById<AppCompatTextView>(R.id.btn_add_bg)
        val saveTv: TextView = btnLayoutView.findViewById<AppCompatTextView>(R.id.btn_save)
        // The add-background button and the close icon are mutually exclusive. For example,
        // show_left_btn true shows add-bg and hides the close icon.
        addBgTv.isVisible = isShowLeftBtn
        if (leftText.isNotEmpty()) {
            addBgTv.text = leftText
        }
        if (rightText.isNotEmpty()) {
            saveTv.text = rightText
        }
        val closeImg = requireView().findViewById<AppCompatImageView>(R.id.iv_close)
        closeImg.isVisible = !isShowLeftBtn
        (if (BitmapUtil.isUseful(bitmap)) {
            Glide.with(this)
                .load(bitmap)
        } else {
            val uri = tempImagePath?.toUri()
            Glide.with(this)
                .load(uri)
        })
            .transform(
                CenterInside(),
            )
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_image))
        saveTv.setOnClickListener(this)
        addBgTv.setOnClickListener(this)
        closeImg.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Nothing is done with this request's result.
                this.requestCode -> {
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // There are three title cases. VIP gets save_sticker_2; a non-VIP user with 3 free
        // materials gets save_sticker_3 filled with "3"; 0 or fewer gets save_sticker_4. This runs
        // on each resume, so the title is refreshed after returning from another screen.
        val freeMaterialsCount = GalleryServiceImplWrap.freeMaterialsCount()
        if (App.getApp().isVip) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title)
                .setText(R.string.save_sticker_2)
        } else if (freeMaterialsCount > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title).text =
                getString(R.string.save_sticker_3, freeMaterialsCount.toString())
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title)
                .setText(R.string.save_sticker_4)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_desc)
            .setText(R.string.save_sticker_1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id

        if (viewId == R.id.iv_close) {
            closeCallback?.invoke()
            dismissAllowingStateLoss()
        } else if (viewId == R.id.btn_save) {
            context?.analysis(
                AnalyticsMap.from(clickPosition ?: 0),
                getString(R.string.anal_save),
                getString(R.string.anal_click)
            )
            // The quota is read before saveCallback runs, so the check below uses the count as it
            // was at click time.
            val freeMaterialsCount = GalleryServiceImplWrap.freeMaterialsCount()
            saveCallback?.invoke()

            // A non-VIP user with no free materials left gets the payment dialog and no save. The
            // dialog stays open.
            if (freeMaterialsCount <= 0 && !App.getApp().isVip) {
                SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, clickPosition ?: 10130) {}
                return
            }
            // The denied and forever-denied callbacks are empty, so a refusal leaves the dialog as
            // it was and shows no loading view.
            activity?.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                grantedCall = {
                    this@SaveMaterialsDialog.view?.findViewById<View>(R.id.cl_loading)?.let {
                        // The loading view shown here is hidden again by save() on both the
                        // success and the failure path.
                        it.isVisible = true
                    }
                    tryMethod {
                        save()
                    }
                },
                deniedCall = {},
                foreverDeniedCall = {})
        } else if (viewId == R.id.btn_add_bg) {
            context?.analysis(
                AnalyticsMap.from(clickPosition ?: 0),
                getString(R.string.anal_bg),
                getString(R.string.anal_click)
            )
            addBgCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    @SuppressLint("CheckResult")
    private fun save() {
        // The view is reached only through safe calls, so if it is gone when the work finishes,
        // the loading update is skipped.
        GlobalScope.launch(Dispatchers.IO) {
            var uri: Uri? = null
            val publicDirectoryPath = publicDirectory ?: "DCIM/quickArt/Materials/"
            if (BitmapUtil.isUseful(bitmap)) {
                uri = saveImageToExternalPublicDirectory(App.getApp(), publicDirectoryPath, bitmap!!)
            } else {
                // With no bitmap and a null temp path, uri stays null and the failure branch below
                // runs.
                if (tempImagePath == null) {
                    uri = null
                } else {
                    uri = tempImagePath?.toUri()
                    // The temp file is copied into the public directory, and uri is replaced by
                    // the copy's uri, which is the one checked and reported.
                    uri = copyImageToPublicDirectory(App.getApp(), uri!!, publicDirectoryPath)
                }
            }

            // Success steps run only when a uri came back and exists. Otherwise a failure toast
            // shows, the loading view is hidden and the dialog stays open.
            if (uri != null && uri.uriIsExists(App.getApp())) {
                // Callbacks, toasts and view changes must run on the main thread, so the result is
                // handed back here from IO.
                withContext(Dispatchers.Main) {
                    onSavedListener?.invoke(uri)
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_success)
                    // The quota is updated only after a confirmed save, so failed saves don't use
                    // up free materials.
                    GalleryServiceImplWrap.updateMaterialsCount()
                    this@SaveMaterialsDialog.view?.findViewById<View>(R.id.cl_loading)?.let {
                        it.isVisible = false
                    }
                    this@SaveMaterialsDialog.dismissAllowingStateLoss()
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    this@SaveMaterialsDialog.view?.findViewById<View>(R.id.cl_loading)?.let {
                        it.isVisible = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setTransparentDialog()
        // With outside touches off, the dialog closes only through its buttons, a finished save,
        // or the back key.
        dialog?.setCanceledOnTouchOutside(false)
    }
}
