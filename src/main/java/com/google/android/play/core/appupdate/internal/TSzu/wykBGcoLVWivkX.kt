// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package com.google.android.play.core.appupdate.internal.TSzu

object wykBGcoLVWivkX {
  @JvmField var gbMdRvrlRN: String = ""
}
