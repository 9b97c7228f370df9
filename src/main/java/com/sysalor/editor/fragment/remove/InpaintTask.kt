/*
 * Runs one object-removal pass as a suspend call. It limits the view to scaling only, shows the
 * progress layout and takes the image and mask pair from getInputBitmaps. The removal then runs on
 * Dispatchers.IO, either through the remote service or through the local call. A non-null result
 * becomes a new RemoveItemClear history entry and hides iv_go. When the method returns normally,
 * the progress layout is hidden and the scale-only lock is released whether or not a result came
 * back.
 */
package com.sysalor.editor.fragment.remove

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.view.remove.RemoveItemClear
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InpaintTask(
    private val fragment: RemoveBrushFragment,
    private val service: Boolean
) {
    suspend fun run() {
        fragment.removeView?.setEnableOnlyScale(true)
        // The progress layout shows here and hides on each exit path below.
        progressBar()?.isVisible = true
        val inputBitmaps = fragment.getInputBitmaps()
        // With no input, the UI state is restored early, and the final lines set the same state
        // again.
        val resultBitmap = if (inputBitmaps == null) {
            fragment.removeView?.setEnableOnlyScale(false)
            progressBar()?.isVisible = false
            null
        } else {
            withContext(Dispatchers.IO) {
                // The service flag picks the remote call. That call also takes AiServiceOptions
                // event names for its start, upload, result, timeout, success and failure steps.
                if (service) {
                    AIServiceWrap.serviceRemoveObject(
                        bitmap = inputBitmaps.first,
                        mask = inputBitmaps.second,
                        aiServiceOptions = AiServiceOptions(
                            startServiceAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20",
                            uploadSuccessAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20\u6210\u529f",
                            successGetResultAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u670d\u52a1\u5668\u5b8c\u6210",
                            endServiceAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u6210\u529f",
                            timeoutAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u8d85\u65f6\u9000\u51fa",
                            funName = "\u6d88\u9664",
                            failAnal = "\u6d88\u9664_\u6210\u529f\u7387_\u5931\u8d25"
                        )
                    )
                } else {
                    AIServiceWrap.localRemoveObjectKt(
                        bitmap = inputBitmaps.first,
                        mask = inputBitmaps.second,
                    )
                }
            }
        }
        resultBitmap?.apply {
            // History is added on IO. The UI changes that follow run back on the caller's context.
            withContext(Dispatchers.IO) {
                val removeItem = RemoveItemClear(fragment.removeView)
                removeItem.setBackground(resultBitmap)
                fragment.removeView?.addItem(removeItem)
            }
            ivGo()?.isVisible = false
        }
        progressBar()?.isVisible = false
        fragment.removeView?.setEnableOnlyScale(false)
    }

    /**
     * Both lookups return null once the fragment has no view, so the visibility updates are
     * skipped in that case.
     */
    private fun progressBar(): ConstraintLayout? {
        return fragment.view?.findViewById(R.id.cl_progress_bar)
    }

    private fun ivGo(): AppCompatImageView? {
        return fragment.view?.findViewById(R.id.iv_go)
    }
}
