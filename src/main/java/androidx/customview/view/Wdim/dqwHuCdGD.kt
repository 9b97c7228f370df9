// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package androidx.customview.view.Wdim

object dqwHuCdGD {
  @JvmField var KuQzBnXHIGt: String = ""
}
