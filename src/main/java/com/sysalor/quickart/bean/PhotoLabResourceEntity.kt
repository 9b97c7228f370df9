package com.sysalor.quickart.bean

import com.sysalor.photolab.data.model.EffectsBean

/** A favourite of the photo lab: the effect that the effect screen saved. */
typealias PhotoLabResourceEntity = EffectsBean
