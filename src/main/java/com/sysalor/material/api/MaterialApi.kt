/*
 * Wraps the material server's requests as RxJava streams shaped for their callers: raw ThemePkg
 * pages, flattened theme lists, one theme's materials converted by MaterialCenterRepository, and
 * file downloads. Each call fetches its service from RetrofitManager, so a changed server address
 * takes effect on the next request. writeFile streams a response body to disk in 8 KB chunks and
 * reports progress in percent, which the two download methods either drop or emit.
 */
package com.sysalor.material.api

import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

/** The material server's lists, themes and files. */
object MaterialApi {

    fun getThemePkg101List(api: String, pageNo: Int, pageSize: Int): Observable<ThemePkg> =
        RetrofitManager.getApiService().getThemePkgList(api, pageNo, pageSize)

    /**
     * A response without data or without a package list gives an empty list rather than null.
     */
    fun getThemePkg104List(api: String, pageNo: Int, pageSize: Int): Observable<List<ThemePackageListBean>> =
        getThemPkgList(api, pageNo, pageSize).map { it.data?.themePackageList ?: emptyList() }

    fun getThemPkgList(api: String, pageNo: Int, pageSize: Int): Observable<ThemePkg> =
        RetrofitManager.getApiService().getThemePkgList(api, pageNo, pageSize)

    /**
     * Flattens the themes of every package on the page; for example, packages holding 3 and 2
     * themes give 5, and a null themeList counts as none.
     */
    fun getThemeByThemePkgId(themePackageId: String, pageNo: Int, pageSize: Int): Observable<List<ThemeListBean>> =
        RetrofitManager.getApiService().getThemeByThemePkgId(themePackageId, pageNo, pageSize)
            .map { pkg -> pkg.data?.themePackageList?.flatMap { it.themeList ?: emptyList() } ?: emptyList() }

    /** The materials of one theme, as the database keeps them. */
    fun getThemeInfo(themeId: String): Observable<List<MaterialDbBean>?> =
        RetrofitManager.getApiService().getThemeInfo(themeId).map { pkg ->
            val theme = pkg.data?.themePackageList?.flatMap { it.themeList ?: emptyList() }?.firstOrNull { it.themeId == themeId }
            // Picks the first theme whose id matches across all packages; when no theme matches,
            // the stream emits an empty list.
            theme?.let { MaterialCenterRepository.getInstance().themeListBeanToMaterialPackageBean(it).materialBeans } ?: emptyList()
        }

    /** Sends a favourite of one theme; a failed request is dropped (nothing waits on it). */
    suspend fun favorMaterial(themeId: String) = runCatching { RetrofitManager.getApiService().favorMaterial(themeId) }

    /** Downloads url into destFile; emits the file's path. */
    fun downloadByRetrofit(url: String, destFile: String): Observable<String> =
        RetrofitManager.getApiService().downLoadFile(url).map { body ->
            writeFile(body, File(destFile)) {}
            // writeFile has finished before map returns, so the emitted path points at a complete
            // file; progress is ignored here.
            destFile
        }

    /** Writes a download into destPath + fileName; emits the progress in percent, ending with 100. */
    fun downloadResponseBody(responseBody: ResponseBody, destPath: String, fileName: String): Observable<Int> =
        Observable.create { emitter ->
            writeFile(responseBody, File(destPath, fileName)) { emitter.onNext(it) }
            // onComplete follows every progress value; an exception thrown by writeFile inside
            // Observable.create reaches subscribers as onError.
            emitter.onComplete()
        }

    private fun writeFile(body: ResponseBody, file: File, progress: (Int) -> Unit) {
        // Creates any missing folders first, or FileOutputStream would fail for a new directory.
        file.parentFile?.mkdirs()
        // OkHttp gives -1 when the length is unknown.
        val total = body.contentLength()
        var written = 0L
        body.byteStream().use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    written += read
                    // Multiplies before dividing, in Long, to keep precision and avoid overflow.
                    // Example with total 20000: reads of 8192 give 40, then 81, then 100.
                    if (total > 0) progress((written * 100 / total).toInt())
                }
            }
        }
        // With an unknown length, no progress came during the loop, so a single 100 marks the end.
        if (total <= 0) progress(100)
    }
}
