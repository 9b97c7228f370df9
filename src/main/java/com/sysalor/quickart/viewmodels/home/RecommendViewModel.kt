package com.sysalor.quickart.viewmodels.home

import androidx.lifecycle.ViewModel

/** The view model of home's recommend list (HomeNewRecommendFunFragment). */
class RecommendViewModel : ViewModel()
