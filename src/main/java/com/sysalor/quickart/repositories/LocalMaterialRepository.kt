package com.sysalor.quickart.repositories

import com.google.gson.Gson
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.App
import io.reactivex.Observable
import java.io.File

/** The materials that the material center has downloaded, from their folders. */
object LocalMaterialRepository {
    private const val PAGE_SIZE = 10

    /** The downloaded materials of one kind (Material's name), newest first. */
    @JvmStatic
    fun getMaterials(materialType: String): Observable<List<MaterialBean>> = Observable.fromCallable {
        File(App.getContext().filesDir, "material" + File.separator + materialType).listFiles().orEmpty()
            .map { File(it, "data.txt") }
            .filter { it.exists() }
            .sortedByDescending { it.lastModified() }
            .map { Gson().fromJson(it.readText(), MaterialBean::class.java) }
    }

    /** The list a page at a time. */
    @JvmStatic
    fun toPages(materials: List<MaterialBean>): List<List<MaterialBean>> = materials.chunked(PAGE_SIZE)
}
