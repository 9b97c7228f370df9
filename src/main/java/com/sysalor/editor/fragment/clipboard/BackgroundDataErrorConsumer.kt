package com.sysalor.editor.fragment.clipboard

import m.a.c0.g

/**
 * 获取背景数据失败
 */
object BackgroundDataErrorConsumer : g<Throwable> {
    /**
     * Failures are ignored; the background list and its loading state stay unchanged.
     */
    override fun accept(
        t: Throwable?
    ) {
    }
}
