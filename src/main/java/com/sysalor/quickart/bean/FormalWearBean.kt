/*
 * One formal-wear choice: drawable resource, title and whether it is selected.
 */
package com.sysalor.quickart.bean

import androidx.annotation.DrawableRes

data class FormalWearBean(
    @DrawableRes var formalWearResId: Int,
    var selected: Boolean = false,

    var title: String
)
