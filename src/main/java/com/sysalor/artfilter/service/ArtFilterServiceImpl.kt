/*
 * Implements the component-level ArtFilterService by opening the art filter detail screen with the
 * given id, image uri and recommend data.
 */
package com.sysalor.artfilter.service

import android.content.Context
import android.net.Uri
import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.artfilter.ArtFilterService

class ArtFilterServiceImpl : ArtFilterService {
    override fun startArtFilterDetail(context: Context, artFilterId: String, recommendData: RecommendData, uri: Uri) {
        ArtFilterDetailActivity.start(context, artFilterId, uri, recommendData)
    }
}
