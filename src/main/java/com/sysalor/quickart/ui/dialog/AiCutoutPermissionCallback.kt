/*
 * Function object that hands each Boolean result unchanged to the wrapped request lambda.
 */
package com.sysalor.quickart.ui.dialog

class AiCutoutPermissionCallback(private val request:(result:Boolean)->Unit):(Boolean)->Unit {
    override fun invoke(result: Boolean) {
        request.invoke(result)
    }
}
