/*
 * Forwards the request to open an art filter's detail screen to the ArtFilterService
 * implementation.
 */
package com.sysalor.component.service.artfilter.wrap

import android.content.Context
import android.net.Uri
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.artfilter.ArtFilterService

/** Without an art filter module nothing opens. */
object ArtFilterServiceWrap {
    /**
     * Looked up once, when the object is first used; when it is null, startArtFilterDetail does
     * nothing.
     */
    private val service = AutoServiceUtil.load(ArtFilterService::class.java)

    fun startArtFilterDetail(context: Context, artFilterId: String, recommendData: RecommendData, uri: Uri) {
        service?.startArtFilterDetail(context, artFilterId, recommendData, uri)
    }
}
