/*
 * Runs when the download stream is subscribed. It flags the bean as downloading, redraws its row
 * and logs a start analytics event.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DownloadStartConsumer(private val listener: SkyItemClickListener,
                            private val bean: ReplaceSkyBean, private val position: Int) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // While this flag is set, SkyItemClickListener ignores taps on the item until the error or
        // completion handler clears it.
        bean.isDownloading = true
        listener.activity.materialAdapter?.notifyItemChanged(position)
        EditorLib.getContext().analysis(AnalyticsMap.from(ReplaceSkyActivity.clickPosition), listener.activity.getString(R.string.anal_c3))
    }
}
