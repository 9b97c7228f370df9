package com.sysalor.aiservice.repository.multipart

import com.sysalor.aiservice.api.AiFunAction
import okhttp3.MultipartBody

/** One AI job's request: its form parts and the function it asks for. */
interface Multipart {
    suspend fun getMultipartBodyParts(): List<MultipartBody.Part?>

    fun aiFunType(): AiFunAction
}
