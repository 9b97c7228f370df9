package com.sysalor.artfilter.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The art filter detail screen's view model: its work is in the extension functions beside it. */
class ArtFilterDetailViewModel(application: Application) : AndroidViewModel(application)
