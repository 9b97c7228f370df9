// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package com.sysalor.ad.kpd

object xbsGhtl {
  @JvmField var ghsBzVqGj: String = ""
}
