/*
 * Ends the tab-title list's load-more state when the title request fails.
 */
package com.sysalor.editor.activity

import io.reactivex.functions.Consumer

internal class BgTitlesErrorConsumer(private val activity: ReplaceBgActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // A NullPointerException counts as having no more titles; any other error marks the load
        // as failed.
        if (t is NullPointerException) {
            activity.bgTitleAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            activity.bgTitleAdapter?.loadMoreModule?.loadMoreFail()
        }
    }
}
