package com.sysalor.quickart.ui.dialog

import android.content.Intent
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the ACTION_SEND intent of the MIME type to share (text/plain or image/...).
 */
class ShareTypeSource(private val type: String?) : ObservableOnSubscribe<Intent> {
    override fun subscribe(emitter: ObservableEmitter<Intent>) {
        emitter.onNext(Intent(Intent.ACTION_SEND).setType(type ?: BottomShareDialog.ShareType.IMAGE))
        emitter.onComplete()
    }
}
