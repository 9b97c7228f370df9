// Stand-in for the cutout doodle engine's smoothed-picture item (the engine is not in the first
// commit): a whole picture that, once marked on the view, becomes the picture being cut.
package com.sysalor.editor.view.doodle

import android.graphics.Bitmap

class DoodleSmoothBitmap(val view: DoodleView?, val bitmap: Bitmap)
