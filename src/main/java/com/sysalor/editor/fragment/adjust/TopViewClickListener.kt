/*
 * Closes whichever adjust sub-tool is open when the top view is clicked, returning to the main
 * menu and logging analytics for the tone curve and HSL tools. Changed HSL edits from non-VIP
 * users are instead passed to the HSL VIP config with four action objects.
 */
package com.sysalor.editor.fragment.adjust

import android.view.View
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.view.curve.ToneCurveView

class TopViewClickListener(private val fragment: AdjustFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored while the fragment reports busy.
        if (fragment.isBusy()) {
            return
        }
        // 1 = tone curve, 2 = HSL
        when (fragment.currentFun) {
            1 -> {
                fragment.context?.analysis(*intArrayOf(R.string.anal_editor, R.string.anal_adjust, R.string.anal_curve, R.string.anal_save_click1))
                val toneCurveView = fragment.requireView().findViewById<ToneCurveView>(R.id.tcv_curve)
                toneCurveView.visibility = View.GONE
                fragment.restoreMainMenu()
                fragment.adjustFunAdapter?.unSelect(1)
            }
            2 -> {
                fragment.context?.analysis(*intArrayOf(R.string.anal_com_editor_adjust_hsl, R.string.anal_save_click1))
                val hslParams = fragment.adjustParams?.hslParams
                // A missing params object counts as changed, so it still goes through the VIP
                // config for non-VIP users.
                val hslChanged = fragment.adjustParams == null || hslParams == null || hslParams != fragment.originalHslParams
                if (!hslChanged || BaseContext.instance.isVip) {
                    fragment.restoreMainMenu()
                    fragment.adjustFunAdapter?.unSelect(2)
                } else {
                    // This branch neither restores the main menu nor deselects item 2 itself.
                    AdServiceWrap.getFunVipConfig().hsl.getVipSwitchType(ResetSelectionAction(fragment), HslVipAction(fragment), RewardAction(fragment), HslVipOrRewardAction(fragment))
                }
            }
            else -> {
                // Other functions only restore the menu, with no analytics or deselection.
                fragment.restoreMainMenu()
            }
        }
    }
}
