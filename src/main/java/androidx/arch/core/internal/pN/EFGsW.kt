// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package androidx.arch.core.internal.pN

object EFGsW {
  @JvmField var CRUYHi: String = ""
}
