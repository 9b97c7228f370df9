package com.sysalor.artfilter.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.artfilter.data.repository.ApiRepository

/** The material center's view model: the server's themes and the stored ones come from [apiRepository]. */
class MaterialCenterViewModel(application: Application, val apiRepository: ApiRepository) : AndroidViewModel(application) {
    val dataSource get() = apiRepository
}
