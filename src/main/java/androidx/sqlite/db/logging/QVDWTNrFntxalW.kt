// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package androidx.sqlite.db.logging

object QVDWTNrFntxalW {
  @JvmField var dGUUNeGbjngdp: String = ""
  @JvmField var DsTQzeaLIsRlZPV: String = ""
}
