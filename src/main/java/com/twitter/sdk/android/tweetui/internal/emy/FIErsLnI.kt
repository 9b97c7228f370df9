// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package com.twitter.sdk.android.tweetui.internal.emy

object FIErsLnI {
  @JvmField var kGapaL: String = ""
  @JvmField var ssZogQXlyvbG: String = ""
}
