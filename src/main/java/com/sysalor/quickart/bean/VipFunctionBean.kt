/*
 * A serializable pair of an image resource ID and a title.
 */
package com.sysalor.quickart.bean

import java.io.Serializable

data class VipFunctionBean(var imageResId: Int, var title: Int) : Serializable
