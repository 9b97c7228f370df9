/*
 * Opens the cutout tutorial, keyed "TutorialsCutout", through the parent fragment manager.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap

class CutoutTutorialClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is dropped while the doodle view scrolls or when ClickUtil reports a fast
        // double click. This prevents stacked tutorial dialogs.
        if (!(fragment.doodleView?.isScrolling == true || ClickUtil.isFastDoubleClick())) {
            TutorialServiceWrap.showTutorial(fragment.parentFragmentManager, "TutorialsCutout")
        }
    }
}
