/*
 * Holds one check-in day's number, its checked-in flag and an icon value.
 */
package com.sysalor.quickart.bean

data class CheckInDaysBean(
    var days: Int = 0,
    var isCheckIn: Boolean = false,
    var icon: Int = 0
)
