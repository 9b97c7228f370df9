/*
 * Retrofit calls to the AI server. Every method takes a full address through @Url, so the client's
 * base URL is not used. All calls suspend.
 */
package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AIServiceBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The AI server's calls; every URL comes from [ServiceApis.getUrl]. */
interface ApiService {

    /**
     * The parts start from ServiceConfigs' common form fields. The answer holds the job's key.
     */
    @Multipart
    @POST
    suspend fun uploadToService(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    @Multipart
    @POST
    suspend fun uploadImageToService0(@Url url: String, @Part parts: List<MultipartBody.Part>): AIServiceBean

    /**
     * ServiceApis polls this with the key and the function tag until the code is no longer
     * WAITING.
     */
    @GET
    suspend fun getResult(@Url url: String, @Query("key") key: String, @Query("function") function: String): AIServiceBean

    @PUT
    suspend fun putBucketFile(@Url url: String, @Body body: RequestBody): AIServiceBean

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
