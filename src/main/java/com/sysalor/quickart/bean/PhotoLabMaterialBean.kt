/*
 * Holds the list of photo lab effects, parsed as one object.
 */
package com.sysalor.quickart.bean

import com.sysalor.photolab.data.model.EffectsBean

data class PhotoLabMaterialBean(
    val effects: List<EffectsBean>
)
