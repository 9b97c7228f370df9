package com.sysalor.quickart.repositories

import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.api.OnlineSearchApi
import com.sysalor.quickart.bean.PixaBayImageDataBean
import io.reactivex.Single

/** The online picture search through the app's server: one page of a keyword's pictures. */
class OnlineSearchRepository private constructor() {
    companion object {
        val instance by lazy { OnlineSearchRepository() }
    }

    private val api = RetrofitClient.getInstance().create(OnlineSearchApi::class.java)

    fun search(keyword: String, imageType: String, page: Int): Single<PixaBayImageDataBean> =
        api.search(keyword, imageType, page).singleOrError()
}
