/*
 * Wraps an activity's back press as a callable no-argument function.
 */
package com.sysalor.editor.activity

private class BackPressAction(
    private val activity: EditorActivity
) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
