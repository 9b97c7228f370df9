/*
 * Contract for showing tutorials via a FragmentManager, either from a TutorialBean list or a
 * packageTypeApi string.
 */
package com.sysalor.component.service.tutorial

import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.TutorialBean
import java.util.ArrayList

/**
 * @Description: 显示教程页面
 */
interface TutorialService {

    fun showTutorial(
        fragmentManager: FragmentManager,
        tutorials: ArrayList<TutorialBean>
    )

    fun showTutorial(
        fragmentManager: FragmentManager,
        packageTypeApi: String
    )
}
