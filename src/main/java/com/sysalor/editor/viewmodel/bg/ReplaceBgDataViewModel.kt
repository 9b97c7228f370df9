/*
 * Forwards background list and bitmap loading to the injected ReplaceBgDataInterface. The list
 * Observable is returned as is, while the bitmap load becomes a suspend call on the IO dispatcher.
 */
package com.sysalor.editor.viewmodel.bg

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.repository.bg.ReplaceBgDataInterface
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplaceBgDataViewModel constructor(
    var replaceBgDataInterface: ReplaceBgDataInterface
) : ViewModel() {
    /**
     * No mapping or filtering is applied, unlike the local view model.
     */
    fun getData(api: String, pageNo: Int, pageSize: Int): Observable<List<BgBean>> {
        return replaceBgDataInterface.getData(api, pageNo, pageSize)
    }
    suspend fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>? {
        return withContext(Dispatchers.IO) {
            replaceBgDataInterface.getBitmap(bgBean)
        }
    }
}
