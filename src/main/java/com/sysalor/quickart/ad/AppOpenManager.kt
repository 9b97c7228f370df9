package com.sysalor.quickart.ad

import android.app.Application

/**
 * The app-open ad of AppOpenInitializer's start. Ads here come from the ads stand-in, which never
 * fills, so it only holds the application and shows no ad.
 */
class AppOpenManager(val application: Application)
