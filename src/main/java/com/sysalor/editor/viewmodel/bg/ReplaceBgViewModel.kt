/*
 * Holds the background-replacement adjustment state in a LiveData bean and passes tab requests
 * through to ReplaceBgRepository; adjustStatus reads and writes that bean's currentAdjustStatus.
 */
package com.sysalor.editor.viewmodel.bg

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.ReplaceBgAdjustDataBean
import com.sysalor.editor.bean.bg.BgTitleBean
import com.sysalor.editor.repository.bg.ReplaceBgRepository
import io.reactivex.Observable

class ReplaceBgViewModel : ViewModel(), LifecycleObserver {

    // Does nothing with the bitmaps
    fun colorTransfer(
        stickerBitmap: Bitmap,
        bgBitmap: Bitmap,
        outputBitmap: Bitmap,
    ) {
    }

    /**
     * 当前调节状态，无数据时为 1
     */
    var adjustStatus: Int
        get() = adJustDataLiveData.value?.currentAdjustStatus ?: 1
        set(value) {
            // Mutates the current bean and reassigns it so observers are notified; setValue must
            // run on the main thread, and if the LiveData holds null the new status is dropped.
            adJustDataLiveData.value = adJustDataLiveData.value?.apply {
                currentAdjustStatus = value
            }
        }

    var adJustDataLiveData = MutableLiveData(ReplaceBgAdjustDataBean())

    val localTabs: MutableList<BgTitleBean>
        get() {
            // Not cached: every read calls the repository again.
            return ReplaceBgRepository.instance.getLocalTabs()
        }

    fun getServiceTabs(
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<BgTitleBean>> {
        return ReplaceBgRepository.instance.getServiceTabs(pageNo, pageSize)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }
}
