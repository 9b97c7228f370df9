// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package androidx.documentfile.Blp

object THPXmLTYDKfESK {
  @JvmField var JRPlY: String = ""
  @JvmField var yqSiMDyJWS: String = ""
}
