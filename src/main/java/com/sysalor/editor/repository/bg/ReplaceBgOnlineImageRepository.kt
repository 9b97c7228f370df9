/*
 * Fetches online image search results through AppImageServiceWrap and loads the chosen image with
 * Glide. getData parses the returned JSON array string into BgBean items of type 6, storing the
 * large and thumbnail URLs as FileMaterial paths. getBitmap later reads that same path back and
 * downloads it, returning no foreground.
 */
package com.sysalor.editor.repository.bg

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.editor.bean.bg.BgBean
import io.reactivex.Observable
import org.json.JSONArray

class ReplaceBgOnlineImageRepository: ReplaceBgDataInterface {
    companion object {
        val instance by lazy { ReplaceBgOnlineImageRepository() }
    }
    
    override fun getData(api: String, pageNo: Int, pageSize: Int): Observable<List<BgBean>> {
        // When the service returns null, the result is Observable.empty, which completes without
        // emitting a list.
        return AppImageServiceWrap.getOnlineImages(api, pageNo, pageSize)?.map<List<BgBean>> {
            // Malformed JSON throws inside map and is delivered as onError.
            val jsonArray = JSONArray(it)
            ArrayList<BgBean>().apply { 
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val photoUrl = jsonObject.optString("largeImageURL", "")
                    // Missing fields fall back to "" for URLs and 100x100 for the size.
                    val imageWidth = jsonObject.optInt("imageWidth", 100)
                    val imageHeight = jsonObject.optInt("imageHeight", 100)
                    val thumbUrl = jsonObject.optString("webformatURL", "")
                    add(
                        BgBean(
                            MaterialLoadSealed.FileMaterial(photoUrl),
                            MaterialLoadSealed.FileMaterial(thumbUrl),
                            true,
                            cornerType = CornerType.ALL,
                            itemType = 6,
                            imageWidth = imageWidth,
                            imageHeight = imageHeight
                        )
                    )
                }
            }
        } ?: Observable.empty()
    }
    
    override suspend fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>? = try { 
        // submit().get() blocks the calling thread until Glide finishes; a non-FileMaterial item
        // fails the cast and, like any load failure, ends in null.
        Glide.with(BaseContext.instance.context).asBitmap().load((bgBean.materialLoadSealed as MaterialLoadSealed.FileMaterial).filePath).submit().get().let { bitmap ->
            if (BitmapUtil.isUseful(bitmap)) {
                Pair(bitmap, null)
            } else null
        }
    } catch (e: Exception) {
        null
    }
}
