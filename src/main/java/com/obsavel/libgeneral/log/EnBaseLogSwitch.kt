package com.obsavel.libgeneral.log

/**
 * A module that logs through EnToolLog under its own category.
 */
abstract class EnBaseLogSwitch {

    abstract fun giveLogCategory(): LogCategory

    val logCategory: LogCategory
        get() = giveLogCategory()
}
