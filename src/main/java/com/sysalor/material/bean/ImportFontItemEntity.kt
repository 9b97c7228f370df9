/*
 * Exposes one shared, mutable list entry whose itemType is 14.
 */
@file:JvmName("MaterialCenterMutipleEntityKt")

package com.sysalor.material.bean

var ImportFontItemEntity =
    MaterialCenterMutipleEntity(itemType = 14)
