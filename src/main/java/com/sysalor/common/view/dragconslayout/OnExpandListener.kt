/*
 * Callback interface whose one method receives a Boolean expand state.
 */
package com.sysalor.common.view.dragconslayout

interface OnExpandListener {

    fun onExpand(expand: Boolean)
}
