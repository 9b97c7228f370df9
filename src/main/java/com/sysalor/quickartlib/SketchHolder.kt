package com.sysalor.quickartlib

/**
 * Holds the sketch screen's effect call and the items kept for it; the screen empties them when
 * it is destroyed.
 */
class SketchHolder<T>(val api: ImageApi<T>) {
    var items: MutableList<T>? = mutableListOf()
}
