/*
 * Reports an EmojiView's emptiness to the `empty` callback. The outer invokeSuspend creates a
 * BooleanRef and throws UninitializedPropertyAccessException. Inner passes its BooleanRef's
 * element to the outer callback.
 */
package com.sysalor.quickartlib.view.emoji

import kotlin.jvm.internal.Ref

class EmojiViewIsEmptyTraceLambda(
    private val emojiView: EmojiView,
    private val empty: (Boolean) -> Unit
){
    fun invokeSuspend(){
        Ref.BooleanRef().apply {
            // traceBitmap is not initialized at this point, so reading it fails
            throw UninitializedPropertyAccessException("lateinit property traceBitmap has not been initialized")
        }
    }

    class Inner(
        private val outer: EmojiViewIsEmptyTraceLambda,
        private val isEmpty: Ref.BooleanRef
    ){
        fun invokeSuspend(){
            outer.empty(isEmpty.element)
        }
    }
}
