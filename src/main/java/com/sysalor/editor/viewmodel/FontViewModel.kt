/*
 * Gives the font screen the repository's downloadable fonts as an Rx stream and moves each font's
 * free-date update onto the IO dispatcher.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.editor.bean.FontListItemBean
import com.sysalor.editor.repository.FontDataRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FontViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A getter, so every read calls the repository again; nothing is cached in this view model.
     */
    val downloadFonts: Observable<MutableList<FontListItemBean>>
        get() = FontDataRepository.instance.getFonts()

    suspend fun updateMaterialFreeDate(fontListItemBean: FontListItemBean) {
        withContext(Dispatchers.IO) {
            FontDataRepository.instance.updateMaterialFreeDate(fontListItemBean)
        }
    }
}
