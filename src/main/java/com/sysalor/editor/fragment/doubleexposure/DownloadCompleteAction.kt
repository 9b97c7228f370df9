/*
 * Download-completion action that refreshes every row of the material list, if the adapter exists.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Action

internal class DownloadCompleteAction(
    private val fragment: DoubleExposureFragment
) : Action {
    override fun run() {
        fragment.materialAdapter?.notifyDataSetChanged()
    }
}
