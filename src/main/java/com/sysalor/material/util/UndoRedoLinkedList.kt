package com.sysalor.material.util

/** The material module's use of the undo/redo list: its entries free their resources in onDestroy. */
class UndoRedoLinkedList {
    interface Entry {
        fun onDestroy()
    }
}
