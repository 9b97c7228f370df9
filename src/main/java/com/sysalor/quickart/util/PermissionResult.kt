package com.sysalor.quickart.util

/**
 * The answer to one permission request; shouldShowRequestPermissionRationale is false once the
 * user refused for good ("don't ask again").
 */
class PermissionResult(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
