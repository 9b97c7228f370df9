package com.sysalor.quickartlib

/** The steps of an effect's undo/redo history; [removeAll] drops them, handing each to [onRemove]. */
class UndoRedoLinkedList<T>(private val onRemove: ((T) -> Unit)?) {
    private val steps = java.util.LinkedList<T>()

    fun removeAll() {
        steps.forEach { onRemove?.invoke(it) }
        steps.clear()
    }
}
