/*
 * Keeps the loading view shown while the GL view and default parameters are prepared, and hides it
 * once rendering resumes.
 */
package com.sysalor.editor.fragment.adjust

import android.view.View
import androidx.core.view.isGone
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun AdjustFragment.initData() {
    view?.findViewById<View>(R.id.view_loading)?.isGone = false
    initGlImageView()

    //初始化所有调整默认参数
    withContext(Dispatchers.IO) {
        initAdjustParams()
    }

    //延迟后恢复渲染视图
    delay(300L)
    glImageView?.onResume()

    view?.findViewById<View>(R.id.view_loading)?.isGone = true
}
