/*
 * Declares the picture lookups the editor uses: paged reads of one folder or several, an online
 * search that emits strings, a free-material count that is read at once and updated
 * asynchronously, and two forms of the save-materials dialog. AppImageServiceWrap loads the
 * implementation and forwards calls to it.
 */
package com.sysalor.component.service.appimage

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.AppImagesBean
import io.reactivex.Completable
import io.reactivex.Observable

/** The app's own pictures (its saved materials, online search) as the editor reads them. */
interface AppImageService {
    fun getAppImagesByFolderName(folderName: String, pageNo: Int, pageSize: Int): Observable<List<AppImagesBean>>

    fun getAppImagesByFolderName(folderNames: Array<String>, pageNo: Int, pageSize: Int): Observable<List<AppImagesBean>>

    fun getOnlineImage(searchKey: String, pageNo: Int, pageSize: Int): Observable<String>

    fun freeMaterialsCount(): Int

    fun updateFreeMaterialCount(): Completable

    /**
     * The caller sets its callbacks on the NormalSaveMaterialDialogListener passed to
     * saveMaterialsDialogListener, whereas saveMaterialsDialog takes them as separate lambdas.
     */
    fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit
    )

    fun saveMaterialsDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        showAddBackgroundBtn: Boolean,
        clickSaveSuccessListener: (Uri) -> Unit,
        clickAddBg: () -> Unit,
        closeListener: () -> Unit,
        cancelListener: () -> Unit
    )
}
