// Stand-in for the image library's native entry points (org.wysaid.nativePort.CGENativeLibrary):
// the called members. Refinement of a matte's edges is left as the matte is (plain stand-in).
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    public static void nativeRefinement(Bitmap bitmap, Bitmap matte) {
    }
}
