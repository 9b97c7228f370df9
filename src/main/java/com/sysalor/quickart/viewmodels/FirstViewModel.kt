package com.sysalor.quickart.viewmodels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

/**
 * The splash screen's view model; FirstActivity adds it as an observer of its lifecycle.
 */
class FirstViewModel : ViewModel(), LifecycleObserver
