/*
 * Shows a dialog offering to remove the watermark by watching a video, with close, watch-video and
 * decline buttons. The companion helper stores both caller callbacks on a new instance before
 * showing it. initView routes all three views to the single onClick, which dismisses the dialog
 * and then runs the matching callback. The close button runs neither callback.
 */
package com.sysalor.editor.ad.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.sysalor.editor.R
import com.sysalor.editor.dialog.BaseDialogFragment
import kotlinx.android.synthetic.main.e_remove_watermark_dialog.*

/**
 * 去掉水印的dialog
 */
class RemoveWatermarkDialog:
    BaseDialogFragment(),
    View.OnClickListener {
    companion object {
        fun showRemoveWatermarkDialog(
            fragmentManager: FragmentManager,
            watchAd:()->Unit,
            onClickNoListener:()->Unit
        ) {
            RemoveWatermarkDialog().apply {
                addClickNoListener(onClickNoListener)
                addClickWatchAdListener(watchAd)
            }.show(fragmentManager)
        }
    }

    // Stays null unless set; when null, the watch-video button only dismisses the dialog.
    var watchAdCallback: (() -> Unit)? = null
    var clickNoCallback: (() -> Unit)? = null

    fun addClickNoListener(clickNo: () -> Unit) {
        clickNoCallback = clickNo
    }

    fun addClickWatchAdListener(watchAd: () -> Unit) {
        watchAdCallback = watchAd
    }

    override fun getLayoutId(): Int = R.layout.e_remove_watermark_dialog

    override fun initView(rootView: View) {
        iv_close.setOnClickListener(this)
        cl_watch_video.setOnClickListener(this)
        tv_no.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing reports no outcome to the caller, unlike the other two buttons.
            R.id.iv_close -> dismiss()

            R.id.cl_watch_video -> {
                //观看视频去除水印
                dismiss()
                // Called after dismiss(), so the callback runs while the dialog is already
                // closing.
                watchAdCallback?.invoke()
            }

            R.id.tv_no -> {//dismiss
                dismiss()
                //不需要去除水印
                clickNoCallback?.invoke()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the window background transparent so only the inflated layout's own shapes are
        // visible around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
