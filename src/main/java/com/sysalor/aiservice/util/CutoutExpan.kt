/*
 * Kotlin extension and top-level helpers used across the service for multipart bodies, analytics
 * events, JSON building and debug logging. Analytics calls all end in AIServiceLib.analEntity, and
 * do nothing when that entity is null.
 */
package com.sysalor.aiservice.util

import android.content.Context
import android.util.Log

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.anal.AnalyticsEntity
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import kotlin.Pair

import okhttp3.MultipartBody

/**
 * Null parts are dropped, so callers can pass optional parts without checking them first.
 */
fun MultipartBody.Builder.addParts(parts: List<MultipartBody.Part?>) {
    parts.filterNotNull().forEach {
        addPart(it)
    }
}

/**
 * The receiver is not used: the event is always reported against AIServiceLib.context.
 */
fun Context.analysis(events: String) {
    val analEntity: AnalyticsEntity? = AIServiceLib.analEntity
    analEntity?.analysis(AIServiceLib.context, events)
}

/**
 * Reports an event through the analytics entity; a null or empty event is not reported.
 */
@JvmName("analysisEvent")
fun analysis(context: Context, event: String?) {
    if (!event.isNullOrEmpty()) context.analysis(event)
}

fun analysis(event: String?) {
    if (!event.isNullOrEmpty()) AIServiceLib.context.analysis(event)
}

/**
 * Builds a JsonObject from key/value pairs; null values and any type other than JsonElement,
 * String, Number, Char or Boolean are skipped, so ("a" to 1, "b" to null) gives {"a":1}. A
 * repeated key keeps its last value.
 */
fun jsonObjectValueOf(vararg pairs: Pair<String, Any?>) = JsonObject().also {
    for ((key, value) in pairs) {
        when (value) {
            is JsonElement -> it.add(key, value)
            is String -> it.addProperty(key, value)
            is Number -> it.addProperty(key, value)
            is Char -> it.addProperty(key, value)
            is Boolean -> it.addProperty(key, value)
            else -> {
            }
        }
    }
}

/**
 * Writes at error level so output stands out, and only while AIServiceLib.isDebug is true.
 */
fun log(tag: String, message: String) {
    if (AIServiceLib.isDebug) {
        Log.e(tag, message)
    }
}
