/*
 * Carries a single VIP flag for check-in push handling, false by default.
 */
package com.sysalor.quickart.bean

data class CheckInPushBean(
    var isVip:Boolean=false
)
