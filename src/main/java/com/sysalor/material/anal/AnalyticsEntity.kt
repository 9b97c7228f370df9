/*
 * Declares the analytics calls the module makes: page start and end, app start, sign-in, plain and
 * labeled events, and material events.
 */
package com.sysalor.material.anal

import android.content.Context

interface AnalyticsEntity {
    fun onPageStart(context: Context, pageName: String)

    fun onPageEnd(context: Context, pageName: String)

    fun onAppStart(context: Context)

    fun onProfileSignIn(uuid: String)

    fun analysis(context: Context, event: String)

    fun analysis(context: Context, event: String, label: String, map: Map<String, String>)

    fun analysisMaterial(themeId: String, type: Int)
}
