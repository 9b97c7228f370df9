package com.sysalor.quickart.viewmodel.materialcenter

import androidx.lifecycle.ViewModel

/** The material center's view model; its pages load through ThemePkgRepository. */
class MaterialCenterViewModel : ViewModel()
