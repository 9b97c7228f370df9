package com.sysalor.component.service.artfilter

import android.content.Context
import android.net.Uri
import com.sysalor.component.bean.RecommendData

/** The art filter module's entry, loaded through [com.sysalor.component.service.AutoServiceUtil]. */
interface ArtFilterService {
    fun startArtFilterDetail(context: Context, artFilterId: String, recommendData: RecommendData, uri: Uri)
}
