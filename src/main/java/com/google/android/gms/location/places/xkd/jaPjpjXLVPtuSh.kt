// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package com.google.android.gms.location.places.xkd

object jaPjpjXLVPtuSh {
  @JvmField var bQwHnZ: String = ""
}
