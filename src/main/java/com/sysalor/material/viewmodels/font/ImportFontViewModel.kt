package com.sysalor.material.viewmodels.font

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.importfont.ImportFontRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Font import helper; file work is delegated to the ImportFontRepository singleton.
 */
class ImportFontViewModel(application: Application) : AndroidViewModel(application) {
    fun getImportFontFileBean(fontUri: Uri): FileDirectoryBean {
        return ImportFontRepository.getInstance().getImportFontUriInfo(getApplication(), fontUri)
    }

    /**
     * Safe to call from the main thread: the import runs on Dispatchers.IO and the caller resumes
     * with the result.
     */
    suspend fun importFont(fileDirectoryBean: FileDirectoryBean): MaterialPackageBean?{
        return withContext(Dispatchers.IO){
            ImportFontRepository.getInstance().importFont(fileDirectoryBean)
        }
    }
}
