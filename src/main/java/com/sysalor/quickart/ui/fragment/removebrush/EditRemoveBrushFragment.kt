/*
 * Remove-brush editor that works on the bitmap kept in BitmapHolder and hands the edited result
 * back to the calling activity. onViewCreated leaves at once when there is no usable bitmap, and
 * loadBitmapObservable supplies that same bitmap to the base class. onResultReady either starts
 * computeResult or sends mode-1 users without VIP to the promotion page. showResultBitmap stores
 * the result back in BitmapHolder and finishes with RESULT_OK.
 */
package com.sysalor.quickart.ui.fragment.removebrush

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.common.util.BitmapUtil
import com.sysalor.photolab.utils.TouchUtil
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.util.BitmapHolder
import io.reactivex.Observable

class EditRemoveBrushFragment : BaseRemoveBrushFragment() {

    override fun showResultBitmap(bitmap: Bitmap) {
        BitmapHolder.bitmap = BitmapUtil.copy(bitmap)

        dismissLoadingDialog()
        view?.findViewById<NoCrashImageView>(R.id.iv_done)!!.isEnabled = true
        processing = false
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun loadBitmapObservable(): Observable<Bitmap> {
        // Tries the held bitmap first and then getEditBitmap; if neither is usable, the Observable
        // completes without emitting a bitmap.
        return if (BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            Observable.just(BitmapHolder.bitmap)
        } else {
            val editBitmap = getEditBitmap(requireContext())
            if (BitmapUtil.isUseful(editBitmap)) {
                Observable.just(editBitmap!!)
            } else {
                Observable.empty()
            }
        }
    }

    // Fallback source when no temporary bitmap is kept; it yields nothing
    private fun getEditBitmap(context: Context): Bitmap? {
        return null
    }

    override fun onResultReady() {
        if (TouchUtil.isFastClick()) {
            return
        }
        if (processing) {
            return
        }
        if (removeView == null) {
            return
        }
        processing = true
        // The VIP check applies only to mode 1, which is also the default when no "function"
        // argument is given; other modes compute without it.
        if (App.getApp().isVip() || initialMode != 1) {
            showLoadingDialog()
            removeView?.computeResult()
            processing = false
        } else {
            ARouter.getInstance()
                .build("/vip/vipPromotion")
                .withInt("intent_click_position", 10005)
                .withString("from_action", "消除笔")
                .navigation(activity, 10001)
            processing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) { // nothing to edit: report it and leave
            activity?.setResult(-111)
            activity?.onBackPressed()
            return
        }
        arguments?.let {
            // initialMode keeps its base-class value when there are no arguments, and becomes 1
            // when the arguments lack "function".
            initialMode = it.getInt("function", 1)
        }
    }

}
