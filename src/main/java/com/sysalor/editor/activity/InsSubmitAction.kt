/*
 * A callback that logs the competition Instagram event and then runs submitToIns on the given
 * activity.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R

internal class InsSubmitAction(
    private val activity: EditorActivity
) : () -> Unit {
    override fun invoke() {
        activity.analysis(
            R.string.anal_competition_ins
        )
        activity.submitToIns()
    }
}
