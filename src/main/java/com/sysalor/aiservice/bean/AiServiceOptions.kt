package com.sysalor.aiservice.bean

/**
 * What one AI call reports (the analytics events of each stage) and how long it may take.
 */
data class AiServiceOptions(
    val isVip: Boolean = false,
    val startServiceAnal: String? = null,
    val uploadSuccessAnal: String? = null,
    val successGetResultAnal: String? = null,
    val endServiceAnal: String? = null,
    val timeoutAnal: String? = null,
    val funName: String = "",
    val failAnal: String? = null,
    val timeout: Long = 60_000L,
)
