// Stands in for a hidden-string holder that the first commit lacks; no values are known and none are decoded.
package com.google.mlkit.vision.mediapipe.pose.Uy

object PpzRCnemjTiMsP {
  @JvmField var flcYwOr: String = ""
}
