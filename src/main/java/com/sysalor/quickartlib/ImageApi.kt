package com.sysalor.quickartlib

/** An image processor of the quick-art library: it holds bitmaps that [clear] frees. */
interface ImageApi<T> {
    fun clear()
}
