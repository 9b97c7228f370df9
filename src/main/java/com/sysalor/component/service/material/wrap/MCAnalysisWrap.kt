package com.sysalor.component.service.material.wrap

import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.common.analytics.AnalysisManager
import com.sysalor.component.service.material.service.MCAnalysis

/**
 * Reports the use of a material-center theme (by its id and the kind of use): to the analytics
 * (skipped with none) and to the material server through the app's ARouter service
 * "/app/mcAnalysisService".
 */
object MCAnalysisWrap {
    fun mcAnalysis(themeId: String, type: Int) {
        AnalysisManager.analyticsEntity?.analysisMaterial(themeId, type)
        (ARouter.getInstance().build("/app/mcAnalysisService").navigation() as? MCAnalysis)?.mcAnalysis(themeId, type)
    }
}
