/*
 * Forwards both showTutorial overloads to a TutorialService loaded eagerly when this object
 * initializes; if none is loaded, nothing is shown.
 */
package com.sysalor.component.service.tutorial.wrap

import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.TutorialBean
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.tutorial.TutorialService
import java.util.ArrayList

object TutorialServiceWrap {
    /**
     * Unlike SkyServiceWrap's lazy load, this runs at object initialization.
     */
    private var service: TutorialService? = AutoServiceUtil.load(TutorialService::class.java)

    fun showTutorial(
        fragmentManager: FragmentManager,
        packageTypeApi: String
    ) {
        service?.showTutorial(fragmentManager, packageTypeApi)
    }

    fun showTutorial(
        fragmentManager: FragmentManager,
        tutorials: ArrayList<TutorialBean>
    ) {
        service?.showTutorial(fragmentManager, tutorials)
    }
}
