/*
 * Helpers for stream and file copying, file cleanup and creation, dip-to-pixel conversion, alerts
 * and toasts, comma-joined string lists, camera detection and bitmap rotation. The alert and toast
 * overloads each funnel into one overload that builds the dialog or toast, and hasCamera depends
 * on FeatureChecker.
 */
package com.sysalor.photolab.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Util {

    public static void copy(File src, File dst) throws IOException {
        // Both streams are closed even when copying throws; dst is created or overwritten.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and returns the byte count; neither stream
     * is closed here, so the caller keeps ownership.
     */
    public static long copy(InputStream from, OutputStream to)
            throws IOException {
        byte[] buf = new byte[1024];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    public static void deleteFilesRecursively(File file) {

        // Children go first because File.delete can't remove a directory that still has entries;
        // each delete result is ignored.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            for (File subFile : subFiles) {
                deleteFilesRecursively(subFile);
            }
        }

        file.delete();
    }

    public static float boundValue(float val, float min, float max) {
        // boundValue(5, 0, 3) gives 3 and boundValue(-1, 0, 3) gives 0.
        return val < min ? min : (val > max ? max : val);
    }

    public static void ensureFileExists(File file) throws IOException {
        if (!file.exists()) {
            // Missing parent directories are made first, since createNewFile fails without them;
            // an existing file is left as it is.
            File parent = file.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            file.createNewFile();
        }
    }

    /**
     * Draws random UUID names until one is free; it only builds the File and doesn't create it.
     */
    public static File generateUniqueFile(File parent) {
        while (true) {
            File candidate = new File(parent, UUID.randomUUID().toString());
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    public static int getPxFromDip(DisplayMetrics metrics, int v) {
        // The result is truncated: 3 dp at density 1.5 is 4.5 and returns 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics);
    }

    public static void showAlert(Context context, String message, String ttl) {
        // A null message shows nothing; the empty listener just lets the ok button close the
        // dialog.
        if (null != message) {
            showAlert(context, message, ttl, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    public static String getConcatenatedStringArrayAsString(List<String> params) {
        if (params == null) {
            return null;
        }
        // The comma goes in only after a non-empty result, so ["a", "b"] gives "a,b", but ["",
        // "b"] gives "b" and an empty list gives "".
        StringBuilder res = new StringBuilder();
        for (String p : params) {
            if (res.length() > 0) {
                res.append(",");
            }
            res.append(p);
        }
        return res.toString();
    }

    public static List<String> splitConcatenatedString(String value) {
        if (value == null) {
            return null;
        }
        // String.split drops trailing empty parts, so "a,b," gives [a, b]; the returned list is
        // fixed-size and can't grow.
        return Arrays.asList(value.split(","));
    }

    public static boolean isHaveCamera(Context context){
        FindCameraHelper helper = new FindCameraHelper();
        return helper.hasCamera(context);
    }

    public static class FindCameraHelper {
        /**
         * Returns the index of the first front-facing camera, or -1 if there is none.
         */
        public int findFrontFacingCamera() {
            int cameraId = -1;
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            return cameraId;
        }


        @SuppressWarnings("deprecation")
        public boolean hasCamera(Context context) {

            PackageManager pm = context.getPackageManager();
            // When the back-camera feature isn't reported, a front-facing camera still counts.
            if (!FeatureChecker.check(PackageManager.FEATURE_CAMERA, pm)
                ) {
                return findFrontFacingCamera() >= 0;
            }

            return true;
        }

    }

    public static int getPxFromDip(int v) {
        // Uses the system display metrics rather than those of a context.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().getDisplayMetrics());
    }

    public static int getPxFromDip(Context context, int v) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                v, context.getResources().getDisplayMetrics());
    }

    public static void showAlert(Context context, String message, String ttl, DialogInterface.OnClickListener listener) {
        if (null != message) {
            new AlertDialog.Builder(context).setMessage(message).setTitle(ttl)
                    .setPositiveButton("ok", listener).show();
        }

    }

    /**
     * Smallest power of two not below x, and at least 1: 3 gives 4, 4 gives 4 and 0 gives 1.
     */
    public static int getMaxPowOf2(int x) {
        int res = 1;
        while (res < x) {
            res *= 2;
        }
        return res;
    }

    public static <T> boolean arrayContainsValue(T[] array, T value) {
        // Each element must be non-null, since equals is called on the element rather than on
        // value.
        for (T v : array) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String firstNotEmpty(String[] strings) {
        for (String s : strings) {
            // Skips null and empty entries and returns null if every entry is one of those.
            if (s != null && s.length() > 0) {
                return s;
            }
        }
        return null;
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 1000);
    }


    public static void showToast(Context context, int resId) {
        showToast(context, resId, 1000);
    }
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }


    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    @NonNull
    public static Bitmap rotateBitmap(@NonNull Bitmap alignedBitmap, int rotation) {
        // Rotation 0 returns the same instance; other angles build a new filtered bitmap, and a
        // 90-degree turn of 400x300 gives 300x400.
        if (rotation == 0) return alignedBitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(alignedBitmap, 0, 0, alignedBitmap.getWidth(), alignedBitmap.getHeight(), matrix, true);
    }

    /**
     * Finishes the given activity when a dialog button using this listener is clicked.
     */
    public static class FinishOnCloseListener implements DialogInterface.OnClickListener {
        public Activity activity;

        public FinishOnCloseListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /**
     * A FileNotFoundException for dst is printed and swallowed, while other I/O errors propagate;
     * inputStream is not closed here.
     */
    public static void saveInputStreamToFile(InputStream inputStream, File dst) throws IOException {
        try (OutputStream fOut = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fOut.write(buf, 0, len);
            }
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showErrorAlert(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        if (null != message) {
            // The title is the literal text "pl_error", and a null listener is replaced by an
            // empty one.
            showAlert(context, message, "pl_error", onClickListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            } : onClickListener);
        }
    }
}
