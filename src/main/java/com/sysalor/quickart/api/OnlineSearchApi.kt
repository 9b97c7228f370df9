package com.sysalor.quickart.api

import com.sysalor.quickart.bean.PixaBayImageDataBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The online picture search, through the app's server: one page of pictures for a keyword. */
interface OnlineSearchApi {
    @GET("pixabay/api")
    fun search(
        @Query("q") keyword: String,
        @Query("image_type") imageType: String,
        @Query("page") page: Int
    ): Observable<PixaBayImageDataBean>
}
