package com.sysalor.component.service.material.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Reports a material's use to the material server (its ARouter service "/app/mcAnalysisService"):
 * reckonType 1 unlocked, 2 download started, 3 downloaded, 4 applied.
 */
interface MCAnalysis : IProvider {
    fun mcAnalysis(subjectId: String?, reckonType: Int)
}
