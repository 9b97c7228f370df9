/*
 * A serializable ad placement made of its bl, des, name and type.
 */
package com.sysalor.quickart.bean.ad

import java.io.Serializable

data class AdPlacementBean(
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
