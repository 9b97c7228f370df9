package com.sysalor.component.service.material.wrap

import com.sysalor.common.analytics.AnalysisManager

/** Reports the use of a material-center theme (by its id and the kind of use); skipped with no analytics. */
object MCAnalysisWrap {
    fun mcAnalysis(themeId: String, type: Int) {
        AnalysisManager.analyticsEntity?.analysisMaterial(themeId, type)
    }
}
