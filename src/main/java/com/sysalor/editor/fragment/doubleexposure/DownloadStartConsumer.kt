/*
 * Runs when a download subscription starts. It refreshes every row of the material list before any
 * result arrives.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class DownloadStartConsumer(
    private val fragment: DoubleExposureFragment
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        fragment.materialAdapter?.notifyDataSetChanged()
    }
}
