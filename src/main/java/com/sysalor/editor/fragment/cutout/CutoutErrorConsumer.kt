/*
 * RxJava error consumer that pairs with CutoutCompleteConsumer. It runs the same teardown: it
 * dismisses the dialogs and re-enables the go button. It does not inspect the throwable and always
 * shows the same failure toast.
 */
package com.sysalor.editor.fragment.cutout

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R

import io.reactivex.functions.Consumer

class CutoutErrorConsumer(private val fragment: CutoutFragment) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        fragment.pendingDialog?.dismiss()
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_go).isEnabled = true
        fragment.dismissCutoutImageWaitDialog()
        ToastUtil.shortCenter(R.string.picture_cut_2)
    }
}
