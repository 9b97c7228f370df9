/*
 * Saves the doodle on tap, after dropping taps made during a scroll and rapid double taps. It also
 * logs an analytics event keyed by the fragment's clickPos.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.R

class SaveClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true || ClickUtil.isFastDoubleClick()) {
            return
        }

        fragment.context?.analysis(
            AnalyticsMap.from(fragment.clickPos),
            R.string.anal_cutout_image_3.resToString()
        )

        // The loading overlay is shown before save is started, and saveDoodleSize runs after that
        // call.
        fragment.view?.findViewById<FrameLayout>(R.id.view_loading)?.isVisible = true
        fragment.doodleView?.save()
        fragment.saveDoodleSize()
    }
}
