/*
 * Sets a tone color on the activity's sky view, then refreshes it; does nothing when there is no
 * sky view.
 */
package com.sysalor.editor.replacesky.activity

class ReplaceSkyToneColorListener(private val activity: ReplaceSkyActivity) : (Int) -> Unit {

    override fun invoke(toneColor: Int) {
        activity.skyView?.setToneColor(toneColor)
        activity.skyView?.refresh()
    }
}
