/*
 * Runs when the editor exit dialog is confirmed. It logs the click under a competition or plain
 * editor category, clears the material analytics records, then shows an interstitial.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearAllMaterialAnalRecord
import com.sysalor.editor.R

internal class ExitDialogConfirmAction(
    private val activity: EditorActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.fromCompetition) {
            activity.analysis(
                R.string.anal_competition,
                R.string.anal_com_editor_main,
                R.string.anal_exit_confirm_button, //退出点击确认
                R.string.anal_click //动作行为点击
            )
        } else {
            activity.analysis(
                R.string.anal_com_editor,
                R.string.anal_com_editor_main,
                R.string.anal_exit_confirm_button, //退出点击确认
                R.string.anal_click //动作行为点击
            )
        }
        clearAllMaterialAnalRecord()
        // finish sits inside the callback, so the activity closes only once showInterstitial
        // invokes it.
        activity.showInterstitial("back_home", "main_ad") { activity.finish() }
    }
}
