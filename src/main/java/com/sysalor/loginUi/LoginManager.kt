package com.sysalor.loginUi

/**
 * The login module's settings: the result keys that the login screens hand back to their caller,
 * and the common request values the login requests carry.
 */
object LoginManager {
    const val REQUEST_TOKEN = "request_token"
    const val REQUEST_PHONE_NUMBER = "request_phone_number"

    @JvmField
    var APP_TYPE = 1

    @JvmField
    var FLAVOR_CHANNEL = ""

    @JvmField
    var USER_ID = ""
}
