/*
 * Completion action for a material download. It marks the bean as present and no longer
 * downloading, and it redraws the bean's adapter row so the item shows as available. It also logs
 * an analytics event keyed by the activity's stored click position.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import io.reactivex.functions.Action

class DownloadCompleteAction(private val listener: SkyItemClickListener,
                             private val bean: ReplaceSkyBean, private val position: Int) : Action {
    override fun run() {
        bean.isExists = true
        bean.isDownloading = false
        if (listener.activity.materialAdapter != null) {
            listener.activity.materialAdapter?.notifyItemChanged(position)
        }
        EditorLib.getContext().analysis(AnalyticsMap.from(ReplaceSkyActivity.clickPosition), listener.activity.getString(R.string.anal_c4))
    }
}
