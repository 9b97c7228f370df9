/*
 * Error consumer for background loading that ignores every throwable, with no logging.
 */
package com.sysalor.editor.fragment.clipboard

import io.reactivex.functions.Consumer

/**
 * 获取背景数据失败
 */
object BackgroundDataErrorConsumer : Consumer<Throwable> {
    override fun accept(
        t: Throwable?
    ) {
    }
}
