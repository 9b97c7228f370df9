/*
 * Static helpers for Android bitmaps. They cover rotating, scaling, flipping and cropping;
 * compositing and per-pixel filters that build new bitmaps; writing to files or content URIs; and
 * decoding from resources, files, assets, byte arrays and URIs. Many decoders first run a
 * bounds-only pass, pass the reported size to one of the calculateInSampleSize overloads, and then
 * decode again with that factor. URI and path decoders then apply the EXIF angle from
 * ExifInterfaceUtil through rotateBitmap. Ownership of inputs is chosen per call: some helpers
 * recycle what they are given, others leave it to the caller. Many methods catch Throwable and
 * fall back to the input or to null, so callers must check what comes back.
 */
package com.sysalor.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.sysalor.common.BaseContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * No fields or instance state. Each method works only on its arguments, plus BaseContext's global
 * context in the overloads that take no Context, and DimenUtil, MemoryUtil and ExifInterfaceUtil
 * for screen size, device memory and image rotation.
 */
public class BitmapUtil {

    /**
     * 旋转bitmap
     *
     * @param bitmap       要旋转的bitmap
     * @param degress      旋转角度
     * @param isNeedRecyle 是否需要回收 true会回收之前的bitmap,false不回收
     * @return 旋转之后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degress, boolean isNeedRecyle) {
        // Rotation is about the centre, and createBitmap grows the output to the rotated bounding
        // box. So 90° turns a 400x300 bitmap into 300x400, and 45° gives about 495x495. A zero
        // angle or a null bitmap returns the argument unchanged and recycles nothing.
        if (degress != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degress, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // The input is recycled only after the rotated copy exists; callers passing true must
            // drop their own reference to it.
            if (isNeedRecyle) {
                bitmap.recycle();
            }
            return bmp2;
        }
        return bitmap;
    }

    /**
     * 对bitmap进行缩放
     *
     * @param bitmap
     * @param width
     * @param height
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        // width and height are scale factors here, not pixel sizes: 0.5f, 0.5f turns 800x600 into
        // 400x300. Calls with int arguments resolve to the overload below, which treats them as a
        // pixel box instead. Without filtering the result is nearest-neighbour, and any Throwable
        // returns the original bitmap.
        Bitmap bmp = bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(width, height);
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Throwable e) {
        }
        return bmp;
    }

    /**
     * Fits the bitmap inside a maxWidth x maxHeight box, keeping its aspect ratio, by taking the
     * smaller of the two ratios. Example: 4000x3000 into 1080x1080 gives min(0.27, 0.36) = 0.27,
     * about 1080x810. The scale can exceed 1, so small bitmaps are enlarged. Failures are logged
     * and return the input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        try {
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            float scaleWidth = maxWidth * 1f / x;
            float scaleHeight = maxHeight * 1f / y;
            float scale = Math.min(scaleWidth, scaleHeight);
            Matrix mat = new Matrix();
            mat.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, x, y, mat, false);
            return bitmap;
        } catch (Throwable e) {
            Timber.e(e);
        }
        return bitmap;
    }

    /**
     * Scales each axis on its own to destWidth x detHeight, so the aspect ratio is not kept;
     * errors return the input unchanged.
     */
    public static Bitmap scaleXYBitmap(Bitmap bitmap, int destWidth, int detHeight) {
        try {
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            float scaleWidth = destWidth * 1f / x;
            float scaleHeight = detHeight * 1f / y;
            Matrix mat = new Matrix();
            mat.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, x, y, mat, false);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * 根据drawable获取bitmap
     *
     * @param drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back the bitmap it holds, so recycling the result affects the
        // drawable as well.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1. Both sides are
        // therefore forced to at least 1 pixel, and such a drawable is drawn into a 1x1 bitmap.
        int w = drawable.getIntrinsicWidth();
        if (w <= 0) {
            w = 1;
        }
        int h = drawable.getIntrinsicHeight();
        if (h <= 0) {
            h = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, so a drawable that is also shown in a view keeps
        // these bounds afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 创建bitmap
     */
    public static Bitmap createBitmap(int width, int height, int color) {
        // Returns null for any non-positive side instead of letting createBitmap throw; otherwise
        // color, alpha included, fills the whole area.
        Bitmap b = null;
        if (width > 0 && height > 0) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(b);
            Paint pt = new Paint();
            pt.setColor(color);
            cas.drawRect(0, 0, width, height, pt);
        }
        return b;
    }

    /**
     * Produces the same pixels as createBitmap(int, int, int), including null for non-positive
     * sizes; the canvas save does not change what is drawn.
     */
    public static Bitmap createdBitmap(int width, int height, int color) {
        Bitmap b = null;
        if (width > 0 && height > 0) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(b);
            Paint pt = new Paint();
            pt.setColor(color);
            cas.drawRect(0, 0, width, height, pt);
            cas.save();
        }
        return b;
    }

    /**
     * 复制一个与原图同尺寸的透明底位图, 失败时返回null
     */
    public static Bitmap createBitmap(Bitmap bitmap) {
        try {
            // The copy is ARGB_8888 whatever the source config, so an RGB_565 input takes twice
            // the memory in the copy. Drawing at the origin with no paint copies the pixels one to
            // one. Any failure, including a null argument, returns null.
            Bitmap dstBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBmp);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return dstBmp;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike createBitmap(Bitmap), a failure after the allocation still returns the allocated
     * bitmap, possibly blank; only a failed allocation or a null argument gives null.
     */
    public static Bitmap createdBitmap(Bitmap bitmap) {
        Bitmap dstBmp = null;
        try {
            dstBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBmp);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dstBmp;
    }

    /**
     * 复制位图, 失败时返回原位图
     */
    public static Bitmap copy(Bitmap bitmap) {
        // copy with isMutable true gives a writable bitmap in the same config, as Canvas drawing
        // needs. If copying throws, the original and possibly immutable bitmap comes back, so the
        // result need not be a distinct object.
        try {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * @param width      Bitamp的底宽
     * @param height     Bitamp的底高
     * @param colorStops 颜色的集合
     * @param positions  颜色的位置
     * @param Type       填充矩形的方式
     * @return 返回的是位图
     */
    public static Bitmap createGradientBitmap(int width, int height, int[] colorStops, float[] positions, final int Type) {
        Shader shader;
        Paint paint;
        Rect bitmapRect;
        Canvas canvas;
        Bitmap bitmap;
        // width and height must be positive, because createBitmap throws otherwise and nothing
        // here catches it. colorStops needs at least two colours, and positions must be null (even
        // spacing) or the same length as colorStops.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        bitmapRect = new Rect(0, 0, width, height);
        bitmap = Bitmap.createBitmap(width, height, config);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        paint = new Paint();
        // Type picks the gradient axis from start point to end point: 1 left to right, 2 top to
        // bottom, 3 right to left, 4 bottom to top, 5 top-left to bottom-right, 6 bottom-right to
        // top-left, 7 bottom-left to top-right, 8 top-right to bottom-left.
        switch (Type) {
            case 1:
                // Each gradient line spans the full side or diagonal of the rectangle, so the
                // MIRROR tile mode does not show inside the drawn area.
                shader = new LinearGradient(0, 0, width, 0, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 2:
                shader = new LinearGradient(0, 0, 0, height, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 3:
                shader = new LinearGradient(width, 0, 0, 0, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 4:
                shader = new LinearGradient(0, height, 0, 0, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 5:
                shader = new LinearGradient(0, 0, width, height, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 6:
                shader = new LinearGradient(width, height, 0, 0, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 7:
                shader = new LinearGradient(0, height, width, 0, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            case 8:
                shader = new LinearGradient(width, 0, 0, height, colorStops, positions, Shader.TileMode.MIRROR);
                break;
            // Any other Type leaves the shader null, so drawRect paints the whole bitmap in the
            // paint's default colour instead of a gradient.
            default:
                shader = null;
                break;
        }
        paint.setShader(shader);
        canvas.drawRect(bitmapRect, paint);
        return bitmap;
    }

    /**
     * 合成两个bitmap, 缩放后的前景图以(frameCX, frameCY)为中心画在底图之上
     *
     * @param sourceBitmap 底图
     * @param frameBitmap
     * @param frameCX
     * @param frameCY
     * @param sourceW      实时窗口大小
     * @param sourceH
     * @return
     */
    public static Bitmap composeBitmap(Bitmap sourceBitmap, Bitmap frameBitmap, float frameCX, float frameCY,
                                       float sourceW, float sourceH) {
        int sW = sourceBitmap.getWidth();
        int sH = sourceBitmap.getHeight();
        // These ratios map window coordinates to bitmap pixels. Example: a 2000x1000 bitmap shown
        // in a 1000x500 window gives 2 and 2. A 100x100 frame then becomes 200x200, and a centre
        // at (300, 200) lands at (600, 400), with its top-left corner at (500, 300).
        float mLWScale = sW / sourceW;
        float mLHScale = sH / sourceH;
        Math.max(mLWScale, mLHScale);
        // Angle 0 and no recycling: only the scale applies, and the caller keeps frameBitmap. If
        // scaling throws, the unscaled frame comes back, so scaledFrame is null only when
        // frameBitmap was.
        Bitmap scaledFrame = rotateAndScaleBitmap(frameBitmap, mLWScale, mLHScale, 0, false);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_8888);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        // A failed allocation returns null. With a null frame, a blank bitmap of the source size
        // is returned without the source drawn into it.
        if (bitmap != null && scaledFrame != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            // Subtracting half the scaled frame's size centres it on the mapped point; parts
            // outside the canvas are clipped.
            canvas.drawBitmap(scaledFrame, frameCX * mLWScale - scaledFrame.getWidth() / 2f,
                    frameCY * mLHScale - scaledFrame.getHeight() / 2f, null);
        }
        return bitmap;
    }

    /**
     * 合成两个bitmap
     *
     * @param sourceBitmap 底图
     * @param frameBitmap
     * @param frameCX
     * @param frameCY
     * @param sourceW      实时窗口大小
     * @param sourceH
     * @return
     */
    public static Bitmap composeBitmapTemplateAndFrame(Bitmap sourceBitmap, Bitmap frameBitmap, float frameCX, float frameCY,
                                                       float sourceW, float sourceH) {
        float sW = sourceBitmap.getWidth();
        float sH = sourceBitmap.getHeight();
        // Same window-to-bitmap ratios as in composeBitmap above.
        float mLWScale = sW / sourceW;
        float mLHScale = sH / sourceH;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // No catch covers this step, so a null frameBitmap throws NullPointerException here.
            frameBitmap = rotateAndScaleBitmap(frameBitmap, mLWScale, mLHScale, 0, false);
            // The frame is drawn first and the source on top of it, the reverse of composeBitmap.
            // The frame therefore shows only where the source is transparent or translucent.
            canvas.drawBitmap(frameBitmap, frameCX * mLWScale - frameBitmap.getWidth() / 2f,
                    frameCY * mLHScale - frameBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
        return bitmap;
    }

    /**
     * Splits pix into its four channels and packs them back with Color.argb, which gives the same
     * int it received.
     */
    private static int pixelToColor(int pix) {
        int a = Color.alpha(pix);
        int r = Color.red(pix);
        int g = Color.green(pix);
        int b = Color.blue(pix);
        return Color.argb(a, r, g, b);
    }

    /**
     * 二值化
     *
     * @param bitmap
     * @return
     */
    public static Bitmap binaryBitmap(Bitmap bitmap) {
        // Only pixels equal to 0, fully transparent with zero colour, count as black. Every other
        // pixel becomes opaque white, including opaque black 0xFF000000. This splits empty pixels
        // from drawn ones rather than thresholding brightness. Returns null on failure.
        Bitmap bitmapBinary = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int black = 0;
            int[] pix = getPixel(bitmap, w, h);
            for (int i = 0; i < pix.length; i++) {
                if (pix[i] == black) {
                    pix[i] = Color.BLACK;
                } else {
                    pix[i] = Color.WHITE;
                }
            }
            bitmapBinary = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapBinary.setPixels(pix, 0, w, 0, 0, w, h);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmapBinary;
    }

    /**
     * Reads the full w x h area with stride w, so pixel (x, y) is at index y * w + x; w and h must
     * not exceed the bitmap's size or getPixels throws.
     */
    private static int[] getPixel(Bitmap bitmap, int w, int h) {
        int[] pixel = new int[w * h];
        bitmap.getPixels(pixel, 0, w, 0, 0, w, h);
        return pixel;
    }

    /**
     * Cuts the bitmap down to the bounding box of its non-transparent pixels, using four scans.
     * They find the first row from the top, the last row from the bottom, the first column from
     * the left and the last column from the right. Only the value 0 counts as transparent, so a
     * pixel with alpha 0 but a non-zero colour is kept. The source is recycled.
     */
    public static Bitmap cropTransparent(Bitmap source) {
        int h = source.getHeight(); // 原图的高
        int w = source.getWidth(); // 原图的宽
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // These defaults cover the whole bitmap, so a fully transparent image keeps its full size
        // instead of producing a zero or negative width.
        int top = 0, left = 0, right = w - 1, bottom = h - 1; // 裁剪的上下左右的位置
        loop:
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 如果pixels不为透明 获取图片的高度
                if (pixels[y * w + x] != Color.TRANSPARENT) {
                    top = y;
                    break loop;
                }
            }
        }
        loop:
        for (int y = h - 1; y >= 0; y--) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] != Color.TRANSPARENT) {
                    bottom = y;
                    break loop;
                }
            }
        }
        loop:
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (pixels[y * w + x] != Color.TRANSPARENT) {
                    left = x;
                    break loop;
                }
            }
        }
        loop:
        for (int x = w - 1; x >= 0; x--) {
            for (int y = 0; y < h; y++) {
                if (pixels[y * w + x] != Color.TRANSPARENT) {
                    right = x;
                    break loop;
                }
            }
        }
        // The bounds are inclusive pixel indices, hence the +1: content in columns 10 to 19 gives
        // a width of 10.
        int newW = right - left + 1;// 宽度
        int newH = bottom - top + 1;//  高度
        int[] pixelsNew = new int[newW * newH];  //新建一个数组
        //依次从原图到新图按位置获取像素信息
        source.getPixels(pixelsNew, 0, newW, left, top, newW, newH);
        // The wanted pixels are already copied into pixelsNew, so the source can be recycled here;
        // the caller's reference to it is unusable afterwards.
        source.recycle();
        //利获取的颜色信息创建一个新图
        return Bitmap.createBitmap(pixelsNew, newW, newH, Bitmap.Config.ARGB_8888);
    }


    /**
     * 把两个位图覆盖合成为一个位图，以底层位图的长宽为基准
     *
     * @param backBitmap  在底部的位图
     * @param frontBitmap 盖在上面的位图
     * @param isCircle    是否回收两张原位图
     * @return
     */
    public static Bitmap composeBitmap(Bitmap backBitmap, Bitmap frontBitmap, boolean isCircle) {
        Bitmap compositeBitmap;

        // The result takes the back bitmap's size. A larger front bitmap gets a negative offset
        // and is clipped evenly: 200x200 over 100x100 is drawn at (-50, -50).
        compositeBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        // 在空bitmap上面画图形
        Canvas canvas = new Canvas(compositeBitmap);

        // 设定矩阵的宽高、位移信息|无
        Matrix matrix = new Matrix();
        // A reset followed by a unit scale leaves the identity matrix, so the back bitmap is drawn
        // unchanged at the origin.
        matrix.reset();
        matrix.postScale(1f, 1f);
        // 把第一张图片画在指定的位置
        canvas.drawBitmap(backBitmap, matrix, null);


        // 把第二张图片居中画在第一张图片上
        canvas.drawBitmap(frontBitmap,
                ((float) backBitmap.getWidth() - (float) frontBitmap.getWidth()) / 2f,
                ((float) backBitmap.getHeight() - (float) frontBitmap.getHeight()) / 2f,
                null);

        // Recycling comes only after both draws, once the composite holds its own pixels.
        if (isCircle) {
            backBitmap.recycle();
            frontBitmap.recycle();
        }
        return compositeBitmap;
    }

    //旋转缩放
    public static Bitmap rotateAndScaleBitmap(Bitmap bitmap, float scx, float scy, float angle, boolean isCircle) {
        // The scale is applied before the rotation. The angle is reduced modulo 360 and the turn
        // is 360 - angle, so the image turns counter-clockwise by angle on screen: angle 90 posts
        // 270°. Java's % keeps the sign, so -90 becomes 450°, which equals 90° clockwise.
        // Filtering is on.
        Bitmap resizeBitmap = bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(scx, scy);
            angle = angle % 360;

            matrix.postRotate(360 - angle);
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the very same bitmap when the matrix changes nothing, so the
            // input is recycled only when a distinct object came back.
            if (isCircle && !bitmap.equals(resizeBitmap)) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resizeBitmap;
    }

    /**
     * 腐蚀滤波
     *
     * @param bitmap
     * @param limit  参考值
     * @return
     */
    public static Bitmap erodeBitmap(Bitmap bitmap, int limit) {
        // A pixel equal to 0 stays 0. Any other pixel becomes 0 if a 0 pixel sits at one of the
        // four mirrored offsets (±m, ±n), for m and n from 0 to limit. The cost grows with width x
        // height x (limit + 1)².
        Bitmap out = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pix = getPixel(bitmap, width, height);
            int black = 0;
            // Results go to a separate array, so pixels turned to 0 in this pass do not spread
            // further when later pixels read pix.
            int[] sample = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int select = i * width + j;
                    int color = pix[select];
                    if (color == black) {
                        sample[select] = black;
                        continue;
                    } else {
                        sample[select] = color;
                    }

                    // An offset is tested only when both mirrored rows and both mirrored columns
                    // lie inside the bitmap, so pixels within limit of an edge check a smaller
                    // neighbourhood.
                    for (int m = 0; m <= limit; m++) {
                        for (int n = 0; n <= limit; n++) {
                            if (i + m < height && i - m >= 0 && // 高度
                                    j + n < width && j - n >= 0) { // 宽度
                                if (pix[(i + m) * width + j + n] == black || pix[(i + m) * width + j - n] == black ||
                                        pix[(i - m) * width + j + n] == black || pix[(i - m) * width + j - n] == black) {
                                    sample[select] = black;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.setPixels(sample, 0, width, 0, 0, width, height);
        } catch (Throwable e) {
            // Any failure, such as running out of memory for the two pixel arrays, returns the
            // input unchanged.
            return bitmap;
        }
        return out;
    }

    /**
     * 在底图上用修补图覆盖rect区域, 只保留与底图重叠的部分
     */
    public static Bitmap fixBitmap(Bitmap sourceBitmap, Bitmap patchBitmap, Rect rect) {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The paint carries a 5-pixel normal blur mask filter for the patch drawn below.
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // SRC_IN keeps the patch only where the source already drawn has alpha, weighted by that
        // alpha, so transparent parts of the source stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect takes the whole patch and stretches it into rect, whatever their
        // sizes.
        canvas.drawBitmap(patchBitmap, null, rect, paint);
        return result;
    }

    /**
     * Stretches to exactly newW x newH with filtering; the aspect ratio is not kept and errors are
     * not caught.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newW, int newH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Multiplying by 1f first makes the division floating point: 300 to 200 gives 0.667 rather
        // than the integer 0.
        float scaleWidth = 1f * newW / w;
        float scaleHeight = 1f * newH / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Writes a PNG, creating any missing parent directories; the PNG encoder ignores the quality
     * of 100. Returns path on success and an empty string on any failure, including a path with no
     * parent, where getParentFile is null.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            parentFile.mkdirs();

            // try-with-resources closes the stream, and with it the file, even when compress
            // throws.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }
        } catch (Throwable e) {
            Log.e("saveBitmap", e.getMessage());
            return "";
        }
        return path;
    }

    /**
     * Caller-chosen format and quality from 0 to 100; quality matters for lossy formats. Failures
     * print a stack trace and return an empty string.
     */
    public static String saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            parentFile.mkdirs();

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

                bitmap.compress(format, quality, bos);
                bos.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) {
        try {
            // The stream comes from the ContentResolver, so uri must be writable for this app. Any
            // failure, including openOutputStream returning null, ends in false.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(format, quality, outputStream);
                outputStream.flush();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 提取模板图的像素alpha值
     *
     * @param bitmap
     * @param alpha
     * @return
     */
    public static Bitmap extractBitmap(Bitmap bitmap, Bitmap alpha) {
        // The output takes its alpha from the alpha bitmap and its colour channels from bitmap,
        // matching pixels by index. The loop runs over alpha's pixel count, so alpha must not hold
        // more pixels than bitmap. Rows line up only when both have the same width, which
        // equalsSize checks. An unusable input returns bitmap unchanged.
        if (isUseful(bitmap) && isUseful(alpha)) {
            int[] bitmapPixel = new int[bitmap.getWidth() * bitmap.getHeight()];
            int[] alphaPixel = new int[alpha.getWidth() * alpha.getHeight()];
            bitmap.getPixels(bitmapPixel, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            alpha.getPixels(alphaPixel, 0, alpha.getWidth(), 0, 0, alpha.getWidth(), alpha.getHeight());
            for (int a = 0; a < alphaPixel.length; a++) {
                // Example: red 0xFFFF0000 with an alpha-bitmap pixel of alpha 0x80 becomes
                // 0x80FF0000.
                bitmapPixel[a] = Color.argb(Color.alpha(alphaPixel[a]), Color.red(bitmapPixel[a]),
                        Color.green(bitmapPixel[a]), Color.blue(bitmapPixel[a]));
            }
            bitmap = Bitmap.createBitmap(bitmapPixel, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Draws the drawable resId in the bitmap's lower right corner, marginDp away from both edges.
     * The bitmap must be mutable; it is returned.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int resId, float marginDp) {
        // The mark goes through decodeResource(Context, int), so a large drawable may be
        // subsampled. If the mark decodes to null, or either bitmap is unusable, bitmap is
        // returned untouched.
        Bitmap mark = decodeResource(context, resId);
        if (!isUseful(bitmap) || !isUseful(mark)) {
            return bitmap;
        }
        // dp to pixels: 8dp at density 2.75 puts the mark 22 px from the right and bottom edges.
        // The mark is not scaled, so one larger than bitmap is drawn at a negative offset and
        // clipped.
        float margin = marginDp * context.getResources().getDisplayMetrics().density;
        new Canvas(bitmap).drawBitmap(mark, bitmap.getWidth() - mark.getWidth() - margin,
                bitmap.getHeight() - mark.getHeight() - margin, null);
        return bitmap;
    }

    /**
     * The image type of the file at path from its header ("png", "jpeg", "webp" ...); null when it
     * is no image or cannot be read.
     */
    public static String getPictureType(String path) {
        if (path == null) {
            return null;
        }
        // inJustDecodeBounds reads only the header and allocates no pixels. outMimeType stays null
        // when the decoder does not recognise or cannot open the file, and "image/png" yields
        // "png".
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        return mimeType == null ? null : mimeType.substring(mimeType.indexOf('/') + 1);
    }

    /** A transparent bitmap of that size. */
    public static Bitmap createdBitmapTransparent(int width, int height) {
        // The new ARGB_8888 bitmap starts transparent; non-positive sizes throw.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The front bitmap centred over the back one, keeping both. */
    public static Bitmap composeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        // Passing false keeps both inputs alive, so the caller still owns them.
        return composeBitmap(backBitmap, frontBitmap, false);
    }

    /** A size in bytes, such as a bitmap's byte count, in kilobytes. */
    public static double getFileSizeKb(long bytes) {
        // Example: 1536 bytes give 1.5; the division is in double, so nothing is truncated.
        return bytes / 1024.0;
    }

    /**
     * 判断当前位图是否可用
     * 为空, 或者配置参数为空, 或者已经被回收了,那么位图就是不可用
     * 高, 宽不合法
     *
     * @param bitmap
     * @return 位图可用返回true, 反之返回false
     */
    public static boolean isUseful(Bitmap bitmap) {
        // The checks run in this order so that a null or recycled bitmap is rejected before its
        // size or config is read. A null config also counts as unusable.
        return bitmap != null
                && !bitmap.isRecycled()
                && bitmap.getWidth() > 0
                && bitmap.getHeight() > 0
                && null != bitmap.getConfig();
    }

    /**
     * 判断两张位图是否有效的可用的, 及尺寸相等
     *
     * @param bitmapSrc      位图一
     * @param bitmapDropDest 位图二
     * @return 参数尺寸相等返回true, 反之返回false
     */
    public static boolean equalsSize(@Nullable Bitmap bitmapSrc, @Nullable Bitmap bitmapDropDest) {
        // Both bitmaps must pass isUseful before their sizes are compared, so a null argument
        // gives false rather than an exception.
        return isUseful(bitmapSrc) && isUseful(bitmapDropDest) && bitmapSrc.getWidth() == bitmapDropDest.getWidth()
                && bitmapSrc.getHeight() == bitmapDropDest.getHeight();
    }

    /**
     * 位图回收
     *
     * @param bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // Accepts null and already recycled bitmaps, so calling it twice on the same bitmap does
        // nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 返回一个新创建的内存位图
     *
     * @param bitmap
     * @param color
     * @return
     */
    public static Bitmap createBitmap(Bitmap bitmap, int color) {
        // 1.请求一块内存空间
        Bitmap dstBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 2.使用canvas执行绘画
        Canvas canvas = new Canvas(dstBmp);
        // 3.对位图进行填充
        canvas.drawColor(color);
        // 4.原图添加在新图中
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 5. 返回结果
        return dstBmp;
    }

    /**
     * 简单描述:裁剪后的图片（按照矩形区域）
     *
     * @param orginBmp 需要进行裁剪的bitmap
     * @param rect     需要裁剪的区域矩形
     * @return 裁剪后的bitmap
     */
    public static Bitmap cropBitmap(Bitmap orginBmp, Rect rect) {
        // Any failure, such as a rect reaching past the bitmap's edges, returns the original
        // bitmap.
        Bitmap cropBitmap = orginBmp;
        try {
            cropBitmap = Bitmap.createBitmap(orginBmp, rect.left, rect.top, rect.width(), rect.height());
        } catch (Throwable e) {
        }
        return cropBitmap;
    }

    /**
     * 简单描述:裁剪后的图片（按照矩形区域）
     *
     * @param bitmap  需要进行裁剪的bitmap
     * @param newRect 需要裁剪的区域矩形
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF newRect) {
        // Float edges are truncated toward zero, not rounded: RectF(10.7, 5.2, 110.9, 55.8) crops
        // a 100x50 area starting at (10, 5). Nothing is caught, so a rect outside the bitmap
        // throws.
        int left = (int) newRect.left;
        int top = (int) newRect.top;
        int width = (int) newRect.width();
        int height = (int) newRect.height();
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * 返回位图中非透明像素所在的区域
     *
     * @param bmp
     * @return
     */
    public static Rect getRoi(Bitmap bmp) {
        int imageHeight = bmp.getHeight();
        int imageWidth = bmp.getWidth();
        // Uses the same four scans as cropTransparent but copies and recycles nothing. When
        // content is found, right and bottom hold the index of the last non-transparent column and
        // row. A fully transparent bitmap gives (0, 0, width, height).
        int top = 0, left = 0, right = imageWidth, bottom = imageHeight; // 裁剪的上下左右的位置

        int[] pixels = new int[imageHeight * imageWidth];
        bmp.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        loop:
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                // 如果pixels不为透明 获取图片的高度
                if (pixels[y * imageWidth + x] != Color.TRANSPARENT) {
                    top = y;
                    break loop;
                }
            }
        }
        loop:
        for (int y = imageHeight - 1; y >= 0; y--) {
            for (int x = 0; x < imageWidth; x++) {
                if (pixels[y * imageWidth + x] != Color.TRANSPARENT) {
                    bottom = y;
                    break loop;
                }
            }
        }

        loop:
        for (int x = 0; x < imageWidth; x++) {
            for (int y = 0; y < imageHeight; y++) {
                if (pixels[y * imageWidth + x] != Color.TRANSPARENT) {
                    left = x;
                    break loop;
                }
            }
        }
        loop:
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                if (pixels[y * imageWidth + x] != Color.TRANSPARENT) {
                    right = x;
                    break loop;
                }
            }
        }

        return new Rect(left, top, right, bottom);
    }

    public static String getNetFileSizeDescription(long size) {
        StringBuffer bytes = new StringBuffer();
        DecimalFormat format = new DecimalFormat("###.0");
        // Uses the largest unit the size reaches, dividing by powers of 1024, and the "###.0"
        // pattern prints one decimal place. Examples: 1536 gives "1.5KB", 5,242,880 gives "5.0MB",
        // 500 gives "500B", and zero or negative sizes give "0B".
        if (size >= 1 * 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1 * 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size <= 0) {
            bytes.append("0B");
        } else {
            bytes.append((int) size).append("B");
        }
        return bytes.toString();
    }

    /**
     * 反转位图
     *
     * @param bitmap 原位图
     * @param type   0: 左/右反转, 1: 上/下反转
     * @return 返回反转后的新位图, 可能为空
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int type) {
        // An unusable bitmap is returned as is. type 0 mirrors left to right, and every other
        // value mirrors top to bottom.
        if (isUseful(bitmap)) {
            Matrix matrix = new Matrix();
            if (type == 0) {
                // The negative scale mirrors the bitmap, and createBitmap shifts the result back
                // into positive coordinates, so the size stays the same.
                matrix.postScale(-1, 1);
            } else {
                matrix.postScale(1, -1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }

    /**
     * 根据uri的mimeType选择压缩格式, jpeg/jpg返回JPEG, 其余返回PNG
     */
    public static Bitmap.CompressFormat getCompressFormat(Context context, Uri uri) {
        // Finds the extension for the URI's MIME type through MimeTypeMap, so "image/jpeg" maps to
        // "jpg" and gives JPEG. An unknown or missing type, or any other extension such as "png"
        // or "webp", gives PNG.
        ContentResolver contentResolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
        if (TextUtils.isEmpty(extension)) {
            return Bitmap.CompressFormat.PNG;
        }
        if (extension != null && !"jpeg".equals(extension.toLowerCase())
                && !"jpg".equals(extension.toLowerCase())) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Same decision as getCompressFormat: JPEG only for a jpeg or jpg extension, case-insensitive,
     * and PNG otherwise.
     */
    public static Bitmap.CompressFormat getCompressFormatByUri(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
        if (TextUtils.isEmpty(extension)) {
            return Bitmap.CompressFormat.PNG;
        }
        if (extension != null && !"jpeg".equals(extension.toLowerCase())
                && !"jpg".equals(extension.toLowerCase())) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public static String getMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A header-only decode, as in getPictureType.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        //保存JPEG图片，mimeType为 "image/jpeg"
        //保存PNG图片，mimeType为 "image/png"
        //保存GIF图片，mimeType为 "image/gif"
        String mimeType = options.outMimeType;
        // replace drops the "image/" text, so "image/gif" becomes "gif"; an unrecognised or
        // unreadable file gives null.
        mimeType = mimeType == null ? null : mimeType.replace("image/", "");
        return mimeType;
    }

    /**
     * padding is the total added to each dimension, split evenly. Padding 20 on a 100x80 bitmap
     * gives 120x100 with the image at (10, 10); an odd padding puts it at a half-pixel offset such
     * as 2.5.
     */
    public static Bitmap bitmapPadding(Bitmap bitmap, int padding) {
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth() + padding, bitmap.getHeight() + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bitmap, padding / 2f, padding / 2f, null);
        return target;
    }

    /*本地图片*/
    public static Bitmap decodeResource(Context context, int resId, int reqWidth, int reqHeight) {
        // Two passes. The bounds-only decode fills outWidth and outHeight without allocating
        // pixels, calculateInSampleSize turns them and the requested size into a subsampling
        // factor, and the second decode builds the reduced bitmap.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        // inTargetDensity is taken from the density the resource was stored under, so the decode
        // targets that density rather than the screen's. No subsampling is applied.
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, resId, opts);
    }

    /**
     * Same two passes, but the target comes from screen area and device memory in
     * calculateInSampleSize(Context, Options).
     */
    public static Bitmap decodeResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap decodeBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // The Context for the memory lookup comes from BaseContext instead of an argument.
        options.inSampleSize = calculateInSampleSize(BaseContext.Companion.getInstance().getContext(), options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Returns a float factor for an already decoded bitmap instead of an int for the decoder.
     */
    public static float calculateInSampleScale(Bitmap bitmap, float mReqWidth, float mReqHeight) {
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();

        float inSampleSize = 1.0f;

        // The allowed pixel area is the requested area times 0.5 up to API 25, 1 on API 26 and 27,
        // and 1.5 from API 28.
        int sdk = Build.VERSION.SDK_INT;
        float memoryScale = 1.5f;
        if (sdk <= 25) {
            memoryScale = 0.5f;
        } else if (sdk < 28) {
            memoryScale = 1.f;
        } else {
            memoryScale = 1.5f;
        }

        float reqSize = mReqWidth * mReqHeight * memoryScale;
        float bitmapSize = imageWidth * imageHeight;


        // A non-positive allowance returns 2 before the loop, which could not end otherwise.
        if (reqSize <= 0) {
            return 2;
        }

        if (bitmapSize <= reqSize) {
            return inSampleSize;
        }

        // The factor starts at 1 and grows by 10% until area / factor² fits. Example: 3000x2000
        // against 1000x1000 on API 28 allows 1,500,000 and needs a factor of at least 2; 1.1^8 ≈
        // 2.14 is returned.
        while (bitmapSize / (inSampleSize * inSampleSize) > reqSize) {
            inSampleSize *= 1.1f;
        }
        return inSampleSize;
    }

    public static int calculateInSampleSize(Context context, BitmapFactory.Options options, int mReqWidth,
                                            int mReqHeight) {
        try {
            // The RAM figure from MemoryUtil selects a weight of 0.6, 0.9, 1.2 or 1.5 by band. Its
            // API level then multiplies that weight by 1.5 from 30, by 1 on 28 and 29, and by 0.5
            // below.
            float DevMemScale = MemoryUtil.getRamMemory(context);

            float memoryScale = 1.5f;
            if (DevMemScale <= 2048) {
                memoryScale = 0.6f;
            } else if (DevMemScale > 2048 && DevMemScale < 4096) {
                memoryScale = 0.9f;
            } else if (DevMemScale > 4096 && DevMemScale < 7168) {
                memoryScale = 1.2f;
            } else {
                memoryScale = 1.5f;
            }

            int sdk = Build.VERSION.SDK_INT;

            if (sdk >= 30) {
                memoryScale = (float) (memoryScale * 1.5);
            } else if (sdk >= 28) {
                memoryScale = (float) (memoryScale * 1.0);
            } else {
                memoryScale = (float) (memoryScale * 0.5);
            }

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            float inSampleSize = 1.0f;
            float reqSize = mReqWidth * mReqHeight * memoryScale;
            float bitmapSize = imageWidth * imageHeight;
            // The cap limits the allowance however large the request, so any image above 2560 x
            // 2304 pixels gets subsampled.
            if (reqSize > 2560 * 2304) {
                reqSize = 2560 * 2304;
            }
            // A non-positive request or any Throwable gives 2.
            if (reqSize <= 0) {
                return 2;
            }

            // An image already within the allowance decodes at full size, sample size 1.
            if (bitmapSize <= reqSize) {
                return (int) inSampleSize;
            }
            // Example: a 4000x3000 image and a 1000x1000 request with weight 1.8 (1.2 for memory,
            // 1.5 for API 30+) allow 1,800,000 pixels. The factor grows by 1.1 until 12,000,000 /
            // f² fits, at 1.1^10 ≈ 2.59.
            while (bitmapSize / (inSampleSize * inSampleSize) > reqSize) {
                inSampleSize *= 1.1f;
            }
            // Adding 0.5 before the cast rounds to the nearest integer, so 2.59 becomes 3 and 1.61
            // becomes 2.
            return (int) (inSampleSize + 0.5);
        } catch (Throwable e) {
            return 2;
        }
    }

    public static int calculateInSampleSize(Context context, BitmapFactory.Options options) {
        try {
            // Like the overload above, but the allowance is the screen area times the same memory
            // and API weights.
            float screenWidth = DimenUtil.getScreenWidth(context);
            float screenHeight = DimenUtil.getScreenHeight(context);

            float DevMemScale = MemoryUtil.getRamMemory(context);

            float memoryScale = 1.5f;
            if (DevMemScale <= 2048) {
                memoryScale = 0.6f;
            } else if (DevMemScale > 2048 && DevMemScale < 4096) {
                memoryScale = 0.9f;
            } else if (DevMemScale > 4096 && DevMemScale < 7168) {
                memoryScale = 1.2f;
            } else {
                memoryScale = 1.5f;
            }

            int sdk = Build.VERSION.SDK_INT;

            if (sdk >= 30) {
                memoryScale = (float) (memoryScale * 1.5);
            } else if (sdk >= 28) {
                memoryScale = (float) (memoryScale * 1.0);
            } else {
                memoryScale = (float) (memoryScale * 0.5);
            }

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            float inSampleSize = 1.0f;
            float reqSize = screenWidth * screenHeight * memoryScale;
            float bitmapSize = imageWidth * imageHeight;
            // The allowance is clamped between 1080 x 1080 and 2560 x 2304 pixels, so the
            // non-positive case cannot arise here. Example: a 1080x2400 screen with weight 1.8
            // allows 4,665,600; a 4000x3000 image needs f of at least 1.60, reached at 1.1^5 ≈
            // 1.61, which rounds to sample size 2.
            if (reqSize < 1080 * 1080) {
                reqSize = 1080 * 1080;
            }
            if (reqSize > 2560 * 2304) {
                reqSize = 2560 * 2304;
            }

            if (bitmapSize <= reqSize) {
                return (int) inSampleSize;
            }
            while (bitmapSize / (inSampleSize * inSampleSize) > reqSize) {
                inSampleSize *= 1.1f;
            }
            return (int) (inSampleSize + 0.5);
        } catch (Throwable e) {
            return 2;
        }
    }

    /*本地文件*/
    public static Bitmap decodeBitmapFromFile(String pathName, int reqWidth,
                                              int reqHeight) {
        // Two-pass decode with the request-based sample size, using BaseContext's context; any
        // failure gives null.
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(BaseContext.Companion.getInstance().getContext(), options, reqWidth,
                    reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static Bitmap decodeFile(Context context, String path, float reqWidth, float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int reqWidthValue, reqHeightValue;
        // -1 for either side means that screen dimension from DimenUtil; other values are
        // truncated to int.
        if (reqWidth == -1) {
            reqWidthValue = (int) DimenUtil.getWidthInPx(context);
        } else {
            reqWidthValue = (int) reqWidth;
        }

        if (reqHeight == -1) {
            reqHeightValue = (int) DimenUtil.getHeightInPx(context);
        } else {
            reqHeightValue = (int) reqHeight;
        }

        options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, reqWidthValue,
                reqHeightValue);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Int counterpart of the overload above, with the same -1 convention for screen width and
     * height.
     */
    public static Bitmap decodeFile(Context context, String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int reqWidthValue = reqWidth == -1 ? (int) DimenUtil.getWidthInPx(context) : reqWidth;
        int reqHeightValue = reqHeight == -1 ? (int) DimenUtil.getHeightInPx(context) : reqHeight;

        options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, reqWidthValue,
                reqHeightValue);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Sample size from screen area and device memory, with no requested size.
     */
    public static Bitmap decodeFile(Context context, String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(Context context, String path,
                                    BitmapFactory.Options options) {
        // Works on the caller's options object. Afterwards inMutable is true, inJustDecodeBounds
        // false and inSampleSize set, and any reuse of the object carries these values. inMutable
        // gives a bitmap a Canvas can draw into.
        options.inMutable = true;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmapRealSize(Context context, String pathName) {
        Bitmap bmp = null;
        try {
            // Full resolution with no subsampling; a Throwable such as running out of memory gives
            // null.
            bmp = BitmapFactory.decodeFile(pathName);
        } catch (Throwable e) {
        }
        return bmp;
    }

    public static Bitmap decodeBitmapFromFile(Context context, Uri uri, int reqWidth,
                                              int reqHeight) {
        // Delegates to decodeUri(Context, Uri, int, int); no EXIF rotation is applied, unlike the
        // two-argument overload below.
        return decodeUri(context, uri, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmapFromFile(Context context, Uri uri) {
        Bitmap bitmap = null;
        // From API 26 the request is a fixed 2000 x 2000; below it the screen-based calculation
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = decodeUri(context, uri, 2000, 2000);
        } else {
            bitmap = decodeUri(context, uri);
        }
        // The EXIF angle rotates the result and recycles the unrotated bitmap; a null decode
        // passes through rotateBitmap unchanged.
        float degress = ExifInterfaceUtil.getDegree(context, uri);
        if (degress > 0) {
            return rotateBitmap(bitmap, degress, true);
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapFromFile(Context context, String pathName) {
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodeBitmapFromFile(pathName, 2100, 2100);
            } else {
                bitmap = decodeFile(context, pathName);
            }
            // Bitmaps smaller than the screen on both sides are enlarged to screen width, keeping
            // their aspect. Example: 540x960 on a 1080x2340 screen has a ratio of 1.78, so
            // scaleBitmap fits it into 1080x1920.
            final int width = DimenUtil.getScreenWidth(context);
            final int height = DimenUtil.getScreenHeight(context);
            if (isUseful(bitmap)) {
                if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                    float mScaleSize = bitmap.getHeight() / (float) bitmap.getWidth();
                    bitmap = scaleBitmap(bitmap, width, (int) (mScaleSize * width));
                }
                // The EXIF rotation recycles the intermediate bitmap. An unusable decode or any
                // failure gives null.
                return rotateBitmap(bitmap, ExifInterfaceUtil.getDegree(pathName), true);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth,
                                                     int reqHeight) {
        // Same steps as decodeBitmapFromFile(String, int, int).
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(BaseContext.Companion.getInstance().getContext(), options, reqWidth,
                    reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static Bitmap decodeAsset(Context context, String strName) {
        Bitmap bitmap = null;
        // Full-size decode of an asset; try-with-resources closes the stream, and failures give
        // null.
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream istr = assetManager.open(strName)) {
                bitmap = BitmapFactory.decodeStream(istr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static BitmapDrawable getOriginalDrawable(Context context, int resId) {
        // Goes through decodeResource(Resources, int), so the drawable holds the resource decoded
        // at its stored density, without subsampling.
        Bitmap b = decodeResource(context.getResources(), resId);
        return new BitmapDrawable(context.getResources(), b);
    }

    public static Bitmap decodeData(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // data must be non-null, as data.length is read before any check; the sample size is
        // screen-based.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;

        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeFromAsset(Context context, String strName) {
        Bitmap bitmap = null;
        // Same steps as decodeAsset.
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream istr = assetManager.open(strName)) {
                bitmap = BitmapFactory.decodeStream(istr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getDecodeBitmap(Context context, Uri uri) {

        Bitmap bitmap = null;
        // Same steps as decodeBitmapFromFile(Context, Uri).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = decodeUri(context, uri, 2000, 2000);
        } else {
            bitmap = decodeUri(context, uri);
        }

        float degress = ExifInterfaceUtil.getDegree(context, uri);
        if (degress > 0) {
            return rotateBitmap(bitmap, degress, true);
        }
        return bitmap;
    }

    public static Bitmap getDecodeBitmapRealSize(Context context, String pathName) {
        Bitmap bmp = null;
        try {
            // Full-size path decode like decodeBitmapRealSize; failures give null.
            bmp = BitmapFactory.decodeFile(pathName);
        } catch (Throwable e) {
        }
        return bmp;
    }

    public static Bitmap getDecodeBitmapSourceSize(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // One full-size pass from the URI, then the EXIF rotation, which recycles the
            // unrotated bitmap. An exception after decoding returns the unrotated bitmap; an
            // exception before it returns null.
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            float degress = ExifInterfaceUtil.getDegree(context, uri);
            if (degress > 0) {
                return rotateBitmap(bitmap, degress, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapSourceSize(Context context, Uri mUri) {
        Bitmap bitmap = null;
        try {
            // Same steps as getDecodeBitmapSourceSize.
            try (InputStream stream = context.getContentResolver().openInputStream(mUri)) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            float degress = ExifInterfaceUtil.getDegree(context, mUri);
            if (degress > 0) {
                return rotateBitmap(bitmap, degress, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getDecodeBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        // Delegates to decodeUri with the given request size, without EXIF rotation.
        return decodeUri(context, uri, reqWidth, reqHeight);
    }

    /**
     * 解码本地图片并按照其旋转角度进行校正
     *
     * @param context
     * @param pathName
     * @return
     */
    public static Bitmap decodeBitmap(Context context, String pathName) {
        try {
            Bitmap bitmap = null;
            // Same flow as decodeBitmapFromFile(Context, String), with decodePath doing the sized
            // decode from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodePath(pathName, 2100, 2100);
            } else {
                bitmap = decodeFile(context, pathName);
            }
            final int width = DimenUtil.getScreenWidth(context);
            final int height = DimenUtil.getScreenHeight(context);
            if (isUseful(bitmap)) {
                if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                    float mScaleSize = bitmap.getHeight() / (float) bitmap.getWidth();
                    bitmap = scaleBitmap(bitmap, width, (int) (mScaleSize * width));
                }
                return rotateBitmap(bitmap, ExifInterfaceUtil.getDegree(pathName), true);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public static Bitmap getDecodeBitmap(Context context, String pathName) {
        try {
            Bitmap bitmap = null;
            // Same flow again, through decodeSampledBitmapFromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodeSampledBitmapFromFile(pathName, 2100, 2100);
            } else {
                bitmap = decodeFile(context, pathName);
            }
            final int width = DimenUtil.getScreenWidth(context);
            final int height = DimenUtil.getScreenHeight(context);
            if (isUseful(bitmap)) {
                if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                    float mScaleSize = bitmap.getHeight() / (float) bitmap.getWidth();
                    bitmap = scaleBitmap(bitmap, width, (int) (mScaleSize * width));
                }
                return rotateBitmap(bitmap, ExifInterfaceUtil.getDegree(pathName), true);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public static Bitmap decodeUriAndCorrectDirection(Context context, Uri uri) {
        Bitmap bitmap = decodeUri(context, uri);
        int degree = ExifInterfaceUtil.getDegree(context, uri);
        // Rotates with recycling off, so the unrotated bitmap is not recycled and is freed only
        // once unreferenced; a null decode stays null.
        if (degree > 0) {
            bitmap = rotateBitmap(bitmap, degree, false);
        }
        return bitmap;
    }

    public static Bitmap decodeUriAndCorrectDirection(Context context, Uri uri, int reqWidth,
                                                      int reqHeight) {
        Bitmap bitmap = decodeUri(context, uri, reqWidth, reqHeight);
        // Sized variant of the method above, with the same rotation and no recycling.
        int degree = ExifInterfaceUtil.getDegree(context, uri);
        if (degree > 0) {
            bitmap = rotateBitmap(bitmap, degree, false);
        }
        return bitmap;
    }

    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth,
                                   int reqHeight, Bitmap.Config config) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The URI is opened twice because the bounds pass consumes the first stream.
            // inPreferredConfig asks the decoder for config, for example RGB_565 at half the
            // memory of ARGB_8888; any failure gives null.
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, reqWidth,
                    reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = config;
            try (InputStream decodeStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(decodeStream, null,
                        options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth,
                                   int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Same two-stream decode with the decoder's default config.
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, reqWidth,
                    reqHeight);
            options.inJustDecodeBounds = false;
            try (InputStream decodeStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(decodeStream, null,
                        options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeSource(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Screen-based two-pass decode preferring ARGB_8888, then the EXIF rotation without
            // recycling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                options.outConfig = Bitmap.Config.ARGB_8888;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            options.inSampleSize = calculateInSampleSize(context, options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream decodeStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(decodeStream, null,
                        options);
            }
            int degree = ExifInterfaceUtil.getDegree(context, uri);
            if (degree > 0) {
                bitmap = rotateBitmap(bitmap, degree, false);
            }
            return bitmap;
        } catch (Throwable e) {
        }
        // Reached only when a step above throws; the whole decode is then repeated through
        // decodeAndCorrectDirection.
        return decodeAndCorrectDirection(context, uri);
    }

    public static Bitmap decodeAndCorrectDirection(Context context, Uri uri) {
        // decodeUri followed by the EXIF rotation; the unrotated bitmap is not recycled.
        Bitmap bitmap = decodeUri(context, uri);
        int degree = ExifInterfaceUtil.getDegree(context, uri);
        if (degree > 0) {
            bitmap = rotateBitmap(bitmap, degree, false);
        }
        return bitmap;
    }

    public static Bitmap decodePath(String path, int reqWidth, int reqHeight) {
        try {
            // Request-based two-pass file decode using BaseContext's context; any failure gives
            // null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(BaseContext.getInstance().
                    getContext(), options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
        }
        return null;
    }

    public static Bitmap decodeSource(Context context, String path) {
        try {
            // Path counterpart of decodeSource(Context, Uri); if anything throws, it falls back to
            // decodeAndCorrectDirection(Context, String).
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(context, options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int degree = ExifInterfaceUtil.getDegree(path);
            if (degree > 0) {
                bitmap = rotateBitmap(bitmap, degree, false);
            }
            return bitmap;
        } catch (Throwable e) {
        }
        return decodeAndCorrectDirection(context, path);
    }

    public static Bitmap decodeAndCorrectDirection(Context context, String path) {
        // decodeFile(Context, String) with the screen-based sample size, then the EXIF rotation
        // without recycling; errors are not caught here.
        Bitmap bitmap = decodeFile(context, path);
        int degree = ExifInterfaceUtil.getDegree(path);
        if (degree > 0) {
            bitmap = rotateBitmap(bitmap, degree, false);
        }
        return bitmap;
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        try {
            // Screen-based counterpart of decodeUri(Context, Uri, int, int), preferring ARGB_8888;
            // failures give null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                options.outConfig = Bitmap.Config.ARGB_8888;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            options.inSampleSize = calculateInSampleSize(context, options);
            options.inJustDecodeBounds = false;
            try (InputStream decodeStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(decodeStream, null,
                        options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    // 将一个view转换成图片
    public static Bitmap getViewBitmap(View v) {
        // Returns the view's own drawing cache, not a copy: the view owns it and replaces it on
        // the next rebuild, so callers must not recycle it. It is null while the view has no size.
        // The cache stays enabled afterwards, and LOW quality saves memory at the cost of
        // fidelity.
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * Logs a bitmap's size and memory under a tag (nothing for a null or recycled bitmap).
     */
    public static void logBitmapListSize(String tag, Bitmap bitmap) {
        if (!isUseful(bitmap)) return;
        // Example: a 1080x1920 ARGB_8888 bitmap logs "1080x1920, 8100 KB" at 4 bytes per pixel;
        // integer division rounds the KB value down.
        Timber.tag(tag).d("%dx%d, %d KB", bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount() / 1024);
    }

    public static Bitmap tintBitmap(Bitmap bmp, int tintColor) {
        // Uses bmp's config, so a bitmap whose config is null makes createBitmap throw.
        Bitmap bmOut = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bmOut);
        canvas.drawColor(tintColor);
        Paint paint = new Paint();
        // The matrix adds 255 to red, green and blue, which turns every drawn pixel white, and
        // doubles alpha with clamping: alpha 100 becomes 200, and 128 or more becomes opaque. The
        // result is a white silhouette of bmp over a full background of tintColor.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, 255,
                0, 1, 0, 0, 255,
                0, 0, 1, 0, 255,
                0, 0, 0, 2, 0});
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bmOut;
    }

    /**
     * 解码位图并按照其旋转角度进行校正
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // Same flow as decodeBitmapFromFile(Context, Uri) inside a try, so if the EXIF lookup
            // or the rotation throws, the unrotated bitmap decoded so far is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodeUri(context, uri, 2000, 2000);
            } else {
                bitmap = decodeUri(context, uri);
            }
            float degress = ExifInterfaceUtil.getDegree(context, uri);
            if (degress > 0) {
                return rotateBitmap(bitmap, degress, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
