/*
 * Sends analytics to the Facebook SDK through one AppEventsLogger, created from the application
 * context on the first call to either method and reused afterwards. Both methods round the amount
 * with MathUtil before logging. Each picks the overload with or without parameters depending on
 * whether a bundle is given.
 */
package com.sysalor.quickart.utils

import android.os.Bundle

import com.sysalor.quickart.App
import com.facebook.appevents.AppEventsLogger
import com.obsavel.libenjoyvideoeditor.util.MathUtil

import java.math.BigDecimal
import java.util.Currency

object AppEventUtils {

    /**
     * Public and settable, so a logger assigned from outside skips the lazy creation in both
     * methods.
     */
    var appEventsLogger: AppEventsLogger? = null

    fun onEvent(eventName: String, valueToSum: Double, bundle: Bundle?) {
        if (null == appEventsLogger) {
            appEventsLogger = AppEventsLogger.newLogger(App.getApp())
        }
        val value = MathUtil.round(valueToSum, 2, 4)
        if (null == bundle) {
            appEventsLogger?.logEvent(eventName, value)
        } else {
            appEventsLogger?.logEvent(eventName, value, bundle)
        }
    }

    fun onPurchase(valueToSum: Double, bundle: Bundle?) {
        if (null == appEventsLogger) {
            appEventsLogger = AppEventsLogger.newLogger(App.getApp())
        }
        val value = MathUtil.round(valueToSum, 2, 4)
        if (null == bundle) {
            // Purchases are always reported in US dollars, whatever the bundle holds.
            appEventsLogger?.logPurchase(
                BigDecimal(value),
                Currency.getInstance("USD")
            )
        } else {
            appEventsLogger?.logPurchase(
                BigDecimal(value),
                Currency.getInstance("USD"),
                bundle
            )
        }
    }
}
