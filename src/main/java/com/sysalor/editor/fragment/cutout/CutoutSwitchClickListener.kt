/*
 * Starts a switch between cutout methods when tapped, then re-runs the fragment's cutout with the
 * method the user chose. Taps during a scroll and rapid double taps are dropped before anything is
 * logged.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.R

class CutoutSwitchClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true || ClickUtil.isFastDoubleClick()) {
            return
        }

        // The analytics event is keyed by the fragment's clickPos.
        fragment.context?.analysis(
            AnalyticsMap.from(fragment.clickPos),
            R.string.anal_cutout_image_1.resToString()
        )
        //切换抠图方式
        AIServiceWrap.getServiceCutoutSwitch(fragment.parentFragmentManager, 10048) { isForegroundCutout ->
            fragment.cutoutImage(isForegroundCutout)
        }
    }
}
