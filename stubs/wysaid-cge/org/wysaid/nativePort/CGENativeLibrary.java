// Stand-in for the image library's native entry points (org.wysaid.nativePort.CGENativeLibrary):
// the called members. Refinement of a matte's edges is left as the matte is (plain stand-in). The
// image loader that the app registers hands the LUT pictures of "@adjust lut" filters to
// ImageGLSurfaceView's stand-in.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    /** The picture that the registered loader gives for a name a filter names; null without one. */
    public static Bitmap loadImage(String name) {
        LoadImageCallback callback = loadImageCallback;
        if (callback == null) {
            return null;
        }
        Bitmap bitmap = callback.loadImage(name, loadImageArg);
        callback.loadImageOK(bitmap, loadImageArg);
        return bitmap;
    }

    public static void nativeRefinement(Bitmap bitmap, Bitmap matte) {
    }
}
