/*
 * Handles a loaded batch of tab titles. An empty list ends paging.
 */
package com.sysalor.editor.activity

import com.sysalor.common.util.ListUtil
import com.sysalor.editor.bean.bg.BgTitleBean
import io.reactivex.functions.Consumer

internal class BgTitlesLoadedConsumer(private val activity: ReplaceBgActivity) : Consumer<List<BgTitleBean>> {

    override fun accept(t: List<BgTitleBean>) {
        if (ListUtil.isEmpty(t)) {
            activity.bgTitleAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            // A non-empty batch is appended and advances currentTab, so only non-empty batches
            // move that counter; the pager is then refreshed so pages exist for the new tabs.
            activity.bgTitleAdapter?.addData(t)
            activity.currentTab++
            activity.bgTitleAdapter?.loadMoreModule?.loadMoreComplete()
            activity.bgViewPagerAdapter?.notifyDataSetChanged()
        }
    }
}
