/*
 * Contract for background sources: a paged BgBean list as an Observable, and a suspending
 * bitmap-pair load.
 */
package com.sysalor.editor.repository.bg

import android.graphics.Bitmap
import com.sysalor.editor.bean.bg.BgBean
import io.reactivex.Observable

interface ReplaceBgDataInterface {
    fun getData(api: String, pageNo: Int, pageSize: Int): Observable<List<BgBean>>
    suspend fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>?
}
