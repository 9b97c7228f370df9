package com.sysalor.quickart.service.material

import android.content.Context
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.analysisOnAppStart
import com.sysalor.common.analytics.withAnalytics
import com.sysalor.component.service.material.wrap.MCAnalysisWrap
import com.sysalor.material.anal.AnalyticsEntity

/**
 * The analytics that the app hands to the material module at its start (App): a material's
 * download and use are reported to the material server as the app's other material uses are
 * (MCAnalysisWrap); its events and pages go to the app's analytics.
 */
object MaterialAnalytics : AnalyticsEntity {
    override fun analysisMaterial(themeId: String, type: Int) = MCAnalysisWrap.mcAnalysis(themeId, type)

    override fun onPageStart(context: Context, pageName: String) = com.sysalor.common.analytics.onPageStart(context, pageName)

    override fun onPageEnd(context: Context, pageName: String) = com.sysalor.common.analytics.onPageEnd(context, pageName)

    override fun onAppStart(context: Context) = analysisOnAppStart(context)

    override fun onProfileSignIn(uuid: String) {}

    override fun analysis(context: Context, event: String) = context.analysis(event)

    override fun analysis(context: Context, event: String, label: String, map: Map<String, String>) =
        withAnalytics().setEvent(event).setLabel(label).apply { map.forEach { (key, value) -> addParams(key, value) } }.apply(context)
}
