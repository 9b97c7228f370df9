/*
 * Application subclass that only defers to App's startup.
 */
package com.sysalor.quickart

class AppGlobal : App() {
    override fun onCreate() {
        super.onCreate()
    }
}
