package com.sysalor.aiservice.bean

/**
 * What one AI-service request carries besides its images: whether the user is VIP, the analytics
 * event names of its steps, the function name and the time limit of the request.
 */
data class AiServiceOptions(
    val isVip: Boolean = false,
    val startServiceAnal: String? = null,
    val uploadSuccessAnal: String? = null,
    val successGetResultAnal: String? = null,
    val endServiceAnal: String? = null,
    val timeoutAnal: String? = null,
    val funName: String? = null,
    val failAnal: String? = null,
    val timeout: Long = 60000L,
    val jobFailAnal: String? = null,
    val jobTimePrefixAnal: String? = null
)
