/*
 * Download failure handler: it clears the bean's downloading and exists flags and redraws its row,
 * so a later tap on the item starts the download again.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import io.reactivex.functions.Consumer

class DownloadErrorConsumer(private val listener: SkyItemClickListener,
                            private val bean: ReplaceSkyBean, private val position: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        bean.isDownloading = false
        bean.isExists = false
        if (listener.activity.materialAdapter != null) {
            listener.activity.materialAdapter?.notifyItemChanged(position)
        }
    }
}
