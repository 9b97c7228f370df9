package com.sysalor.ad.adbase.interfaces

/** What the app hands the ad module: the language switch that ads may change, and its release. */
interface AdResource {
    fun updateLanguage()

    fun release() {}
}
