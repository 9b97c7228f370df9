package com.sysalor.material

interface OnFinishActivityInterface {
    /** True when the host activity is to finish once a material is chosen. */
    fun finishActivity(): Boolean
}
