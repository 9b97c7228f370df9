// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package ar.com.hjg.pngj.chunks.bL

object WLqRt {
  @JvmField var lsSPznsanvYl: String = ""
}
