package com.sysalor.net

/**
 * The app's server settings, set once at start-up (BaseContextInit).
 */
object NetConfig {
    var baseUrl = ""
    var debug = false
}
