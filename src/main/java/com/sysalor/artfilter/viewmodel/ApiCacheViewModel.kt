package com.sysalor.artfilter.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** Gives the art filter list its Application for [com.sysalor.artfilter.repository.ApiCacheRepository]. */
class ApiCacheViewModel(application: Application) : AndroidViewModel(application)
