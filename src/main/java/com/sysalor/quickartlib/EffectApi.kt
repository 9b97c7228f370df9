package com.sysalor.quickartlib

/** An effect processor of the quick-art library: it holds bitmaps that [clear] frees. */
interface EffectApi<T> {
    fun clear()
}
