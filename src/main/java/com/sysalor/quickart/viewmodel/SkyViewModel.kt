package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel
import com.sysalor.common.util.FileUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.quickart.viewmodels.DownloadResourceViewModel

/** The sky model of the quick-art replace-sky screen. */
class SkyViewModel : ViewModel() {

    /**
     * Loads the sky model (AI service model 1) from the file that ModelLoadDialogFragment
     * downloads; false while that file is not there or the model does not load.
     */
    fun initLocalModel(): Boolean {
        val path = DownloadResourceViewModel().getResourcePath("model_sky", "model")
        if (!FileUtil.isFileExist(path)) return false
        return AIServiceWrap.initialize(1, path) && AIServiceWrap.isInitialized(1)
    }
}
