package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.editor.bean.DoubleExpBlendModeBean
import io.reactivex.functions.Function

object EmptyBlendModeOnError : Function<Throwable, List<DoubleExpBlendModeBean>> {
    /**
     * Discards the throwable; every error maps to the same empty list.
     */
    override fun apply(t: Throwable): List<DoubleExpBlendModeBean> = emptyList()
}
