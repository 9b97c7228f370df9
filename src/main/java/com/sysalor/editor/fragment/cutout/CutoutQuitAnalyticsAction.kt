/*
 * Logs the "quit cutout midway" analytics event when invoked, using the owning fragment's context.
 */
package com.sysalor.editor.fragment.cutout

import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R

internal class CutoutQuitAnalyticsAction(
    private val fragment: CutoutFragment,
) : () -> Unit {
    override fun invoke() {
        // Does nothing when the fragment has no context, for example while it is not attached.
        fragment.context?.analysis(
            R.string.anal_cutout_quits_midway
        )
    }
}
