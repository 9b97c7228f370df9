/*
 * Either asks for the sky model to be downloaded or, when the local model is ready, starts the
 * tutorial and loads the bitmap.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.component.service.sky.wrap.SkyServiceWrap

internal suspend fun ReplaceSkyActivity.initSkyModel() {
    if (!viewModel.useLocalModelInitialized()) {
        // Returns once the dialog is shown; the rest of setup runs later in onSkyModelDownloaded.
        SkyServiceWrap.downloadSkyModelDialog(supportFragmentManager) {
            launch {
                onSkyModelDownloaded()
            }
        }
    } else {
        initTutorial()
        initBitmap()
    }
}
