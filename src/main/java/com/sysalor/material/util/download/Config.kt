/*
 * Options passed to download entities; giveFreeUseDate decides whether VIP materials get the
 * repository's free period date.
 */
package com.sysalor.material.util.download

open class Config {
    var analPrefix = ""

    var giveFreeUseDate = true
}
