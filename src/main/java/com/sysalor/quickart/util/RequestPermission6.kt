package com.sysalor.quickart.util

// No-op permission callback.
object RequestPermission6 :  () -> Unit {
    /**
     * Body is empty, so invoking this shared instance has no effect.
     */
    override fun invoke() {
    }
}
