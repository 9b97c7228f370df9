/*
 * Exposes font import operations to the UI, each call fetching the ImportFontRepository singleton
 * and forwarding to it. The Uri lookup runs at once on the calling thread. The two folder reads
 * are wrapped in Observable.fromCallable, so no disk work happens until subscription, on whatever
 * scheduler the subscriber picks. importFont is a suspend call that moves the repository work onto
 * the IO dispatcher.
 */
package com.sysalor.material.viewmodels.font

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.importfont.ImportFontRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportFontViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Runs synchronously with no scheduler or dispatcher switch, passing the application context
     * together with the Uri.
     */
    fun getImportFontFileBean(fontUri: Uri): FileDirectoryBean {
        return ImportFontRepository.getInstance().getImportFontUriInfo(getApplication(), fontUri)
    }

    /** The font files found in public storage, read on subscription. */
    val publicDirectoryTypefaceLists: Observable<MutableList<FileDirectoryBean>>
        get() = Observable.fromCallable { ImportFontRepository.getInstance().getPublicDirectoryTypefaceList().toMutableList() }

    /** One folder's subfolders and font files, read on subscription. */
    fun getDirectoryFiles(path: String): Observable<List<FileDirectoryBean>> =
        Observable.fromCallable { ImportFontRepository.getInstance().getDirectoryFiles(path) }

    suspend fun importFont(fileDirectoryBean: FileDirectoryBean): MaterialPackageBean?{
        // The nullable repository result is returned unchanged, so callers must handle null.
        return withContext(Dispatchers.IO){
            ImportFontRepository.getInstance().importFont(fileDirectoryBean)
        }
    }
}
