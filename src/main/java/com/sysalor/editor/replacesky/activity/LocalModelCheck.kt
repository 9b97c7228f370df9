package com.sysalor.editor.replacesky.activity

/**
 * Bitmap and tutorial setup run only when useLocalModelInitialized returns true.
 */
suspend fun ReplaceSkyActivity.checkLocalModel() {
    val needDownload = viewModel.useLocalModelInitialized()
    if (needDownload) {
        initBitmap()
        initTutorial()
    }
}
