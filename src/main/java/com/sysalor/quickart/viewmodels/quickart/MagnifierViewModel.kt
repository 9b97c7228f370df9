package com.sysalor.quickart.viewmodels.quickart

import androidx.lifecycle.ViewModel

/** The magnifier screen's view model; the screen keeps its state itself. */
class MagnifierViewModel : ViewModel()
