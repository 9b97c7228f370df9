/*
 * Static bitmap helpers for decoding images from files, content URIs, assets, resources and byte
 * arrays; compositing, cropping, masking, eroding, flipping, rotating and tinting them; and
 * writing PNG, JPEG or WebP output. Most decoders read the bounds first and pass outWidth and
 * outHeight to calculateInSampleSize. That method caps the pixel count by a screen-sized or
 * caller-given budget, adjusted for RAM and API level, and the image is then decoded again. Most
 * methods catch every error and return null, the input, an empty string or false instead of
 * throwing. Some recycle their input bitmap, either always or on request, so callers must stop
 * using it.
 */
package com.sysalor.aiservice.util;

import android.content.ContentResolver;
import android.content.Context;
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
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.sysalor.aiservice.AIServiceLib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Bitmap 处理工具类
 */
public class CutoutBitmapUtil {

    /**
     * Reads the top-left width by height block into a fresh array in row-major order, with width
     * as the row stride, so pixel (x, y) lands at index y * width + x. width and height must not
     * exceed the bitmap's own size, or getPixels throws.
     */
    public static int[] getPixelArray(Bitmap bitmap, int width, int height) {
        int[] pixelArr = new int[width * height];
        bitmap.getPixels(pixelArr, 0, width, 0, 0, width, height);
        return pixelArr;
    }

    /**
     * Draws a square watermark into the lower-right corner of the given bitmap itself. The Canvas
     * only accepts a mutable bitmap, and any failure is printed and swallowed.
     */
    public static void addWatermark(Context context, Bitmap bitmap, @DrawableRes int resId, float size) {
        try {
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            // The watermark side is the bitmap width divided by size, and the margin is one
            // twenty-seventh of the width. For a 1080-wide image with size 6 the mark is 180 px
            // square and the margin 40 px, so its left edge sits at 1080 - 180 - 40 = 860.
            float watermarkWidth = bitmap.getWidth() / size;
            Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // The decoded resource is squeezed to a square whatever its own aspect ratio.
            Bitmap scaledWatermarkBitmap = Bitmap.createScaledBitmap(watermarkBitmap, (int) watermarkWidth, (int) watermarkWidth, true);
            float offset = bitmap.getWidth() / 27.0f;
            matrix.postTranslate(bitmap.getWidth() - watermarkWidth - offset, bitmap.getHeight() - watermarkWidth - offset);
            canvas.drawBitmap(scaledWatermarkBitmap, matrix, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // 二值化图像
    public static Bitmap binaryBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = getPixelArray(bitmap, width, height);
            for (int i = 0; i < pixels.length; i++) {
                // Only pixels equal to Color.TRANSPARENT, whose ARGB value is 0, turn black. Every
                // other pixel turns opaque white, including partly transparent ones, so the result
                // is an opaque black-and-white mask of the same size; null is returned on failure.
                if (pixels[i] == Color.TRANSPARENT) {
                    pixels[i] = Color.BLACK;
                } else {
                    pixels[i] = Color.WHITE;
                }
            }
            Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap1.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap1;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 边框设置
     * @param bitmap 要设置边框的 Bitmap
     * @param borderWidth 边框宽度（1/2各绘制在两边）
     * @return 加上边框的 Bitmap
     */
    public static Bitmap bitmapPadding(Bitmap bitmap, int borderWidth) {
        // The new bitmap grows by the whole borderWidth in each direction and the source is drawn
        // at half of it, so a border of 10 leaves 5 transparent pixels on every side. An odd
        // border such as 5 draws the source at the fractional offset 2.5. On failure the source
        // itself is returned.
        try {
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth() + borderWidth, bitmap.getHeight() + borderWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawBitmap(bitmap, borderWidth / 2.0f, borderWidth / 2.0f, null);
            return bitmap1;
        } catch (Throwable ignored) {

        }
        return bitmap;
    }

    /**
     * Picks a sample size that keeps the decoded pixel count within reqWidth * reqHeight scaled by
     * a device coefficient. options must already hold outWidth and outHeight from a bounds-only
     * decode. It returns 1 when the image already fits, and 2 when the budget is non-positive or
     * anything throws.
     */
    public static int calculateInSampleSize(Context context, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        try {

            float ramMemory = CutoutAppUtil.getRamMemory(context);
            // The coefficient widens the budget by half on readings of 7168 or more from API 29
            // up. Otherwise it drops to 0.4 up to API 25, to 0.7 on API 26 and 27, and stays at
            // 1.0 from API 28 on.
            float coefficient = 1.0f;
            try {
                if (ramMemory >= 7168 && Build.VERSION.SDK_INT >= 29) { //如果运行内存大于7G，且安卓10以上
                    coefficient = 1.5f; //加大
                } else {
                    if (Build.VERSION.SDK_INT <= 25) { //如果安卓7以下
                        coefficient = 0.4f;  //减小内存使用
                    } else if (Build.VERSION.SDK_INT < 28) {  //如果安卓9以下
                        coefficient = 0.7f;   //减小内存使用
                    }
                }
            } catch (Throwable ignored) {

            }
            float maxCountF = reqWidth * reqHeight * coefficient; //最大像素值
            int height = options.outHeight;
            int width = options.outWidth;
            float inSampleSize = 1.0f;
            float allCount = width * height; //原图总像素
            // A budget of zero or below, for instance from a -1 request size multiplied by a
            // positive one, falls back to a fixed sample size of 2.
            if (maxCountF <= 0) {  //当为最大时解析设置了-1是
                return 2;
            } else if (allCount > maxCountF) { //如果原图总像素大于最大像素
                // The factor grows by ten percent per step until the sampled pixel count fits,
                // then rounds to the nearest integer. Example: a budget of 1080 × 2340 = 2,527,200
                // against a 4000 × 3000 image (12,000,000) needs a factor of about 2.18. 1.1 to
                // the eighth power is 2.14 and to the ninth 2.36, so the loop stops at 2.36 and
                // returns (int)(2.36 + 0.5) = 2.
                while ((allCount / (inSampleSize * inSampleSize)) > maxCountF) {
                    inSampleSize *= 1.1f; //比例增加
                }
                return (int) (inSampleSize + 0.5);
            }
            return 1;
        } catch (Throwable ignored) {

        }
        return 2;
    }

    /**
     * Centres waterBitmapSrc over a same-size copy of targetBitmapSrc without recycling either
     * input, through the three-argument overload.
     */
    public static Bitmap composeBitmap(Bitmap targetBitmapSrc, Bitmap waterBitmapSrc) {
        try {
            return composeBitmap(targetBitmapSrc, waterBitmapSrc, false);
        } catch (Throwable ignored) {

        }
        return targetBitmapSrc;
    }

    /**
     * 在目标底图的基础上，中心缩放（叠加图）
     * @param targetBitmapSrc 目标底图
     * @param waterBitmapSrc 叠加图
     * @param waterX 叠加图中心在view中的x坐标
     * @param waterY 叠加图中心在view中的y坐标
     * @param viewWidth 底图的view宽
     * @param viewHeight 底图的view高
     * @return 合并后的底图
     */
    public static Bitmap composeBitmap(Bitmap targetBitmapSrc, Bitmap waterBitmapSrc,
                                       float waterX, float waterY, float viewWidth, float viewHeight) {
        // Maps view coordinates to bitmap pixels with separate horizontal and vertical ratios,
        // scales the overlay by those ratios, and draws it centred on the mapped point above the
        // base. Example: a 2000 × 3000 base shown in a 1000 × 1500 view gives ratios of 2 and 2.
        // An overlay centre at view (300, 400) then lands at pixel (600, 800), and the overlay is
        // drawn at twice its size.
        try {
            int waterViewWidth = targetBitmapSrc.getWidth();
            int waterViewHeight = targetBitmapSrc.getHeight();
            float scaleW = waterViewWidth / viewWidth;
            float scaleH = waterViewHeight / viewHeight;
            float max = Math.max(scaleW, scaleH);
            // zoomBitmap is given a rotation of 0 and no recycling, so the caller can still use
            // the overlay source.
            Bitmap waterBitmap = zoomBitmap(waterBitmapSrc, scaleW, scaleH, 0, false);
            Bitmap composeBitmap = null;
            try {
                composeBitmap = Bitmap.createBitmap(waterViewWidth, waterViewHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            if (composeBitmap != null) {
                Canvas canvas = new Canvas(composeBitmap);
                canvas.drawBitmap(targetBitmapSrc, 0, 0, null);
                canvas.drawBitmap(waterBitmap, waterX * scaleW - waterBitmap.getWidth() / 2.0f,
                        waterY * scaleH - waterBitmap.getHeight() / 2.0f, null);
            }
            return composeBitmap;
        } catch (Throwable throwable) {
            return targetBitmapSrc;
        }
    }

    /**
     * Draws targetBitmap unscaled onto a new ARGB_8888 canvas of its size, then draws waterBitmap
     * centred on it. A larger overlay gets negative offsets and is clipped on every side. When
     * cleanBitmap is true both inputs are recycled after drawing, so callers must not touch them
     * again; any failure returns targetBitmap.
     */
    public static Bitmap composeBitmap(Bitmap targetBitmap, Bitmap waterBitmap, boolean cleanBitmap) {
        try {
            Bitmap composeBitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composeBitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            // A scale of 1 leaves the matrix as identity, so the base is drawn pixel for pixel.
            matrix.postScale(1.0f, 1.0f);
            canvas.drawBitmap(targetBitmap, matrix, null);
            float x = (targetBitmap.getWidth() - waterBitmap.getWidth()) / 2.0f; //居中
            float y = (targetBitmap.getHeight() - waterBitmap.getHeight()) / 2.0f; //居中
            canvas.drawBitmap(waterBitmap, x, y, null);
            if (cleanBitmap) {
                targetBitmap.recycle();
                waterBitmap.recycle();
            }
            return composeBitmap;
        } catch (Throwable throwable) {

        }
        return targetBitmap;
    }

    /**
     * 在目标底图的基础上，中心缩放（叠加图），叠加图绘制在底图下方
     * @param targetBitmapSrc 目标底图
     * @param waterBitmapSrc 叠加图
     * @param waterX 叠加图中心在view中的x坐标
     * @param waterY 叠加图中心在view中的y坐标
     * @param viewWidth 底图的view宽
     * @param viewHeight 底图的view高
     * @return 合并后的底图
     */
    public static Bitmap composeBitmapTemplateAndFrame(Bitmap targetBitmapSrc, Bitmap waterBitmapSrc,
                                                       float waterX, float waterY, float viewWidth, float viewHeight) {
        // Uses the same coordinate mapping as the view-based composeBitmap, but paints the scaled
        // overlay first and the base second. The overlay therefore shows only through transparent
        // or translucent parts of the base.
        try {
            int waterViewWidth = targetBitmapSrc.getWidth();
            int waterViewHeight = targetBitmapSrc.getHeight();
            float scaleW = waterViewWidth / viewWidth;
            float scaleH = waterViewHeight / viewHeight;
            Bitmap composeBitmap = null;
            try {
                composeBitmap = Bitmap.createBitmap(waterViewWidth, waterViewHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            if (composeBitmap != null) {
                Canvas canvas = new Canvas(composeBitmap);
                Bitmap waterBitmap = zoomBitmap(waterBitmapSrc, scaleW, scaleH, 0, false);
                canvas.drawBitmap(waterBitmap, waterX * scaleW - waterBitmap.getWidth() / 2.0f,
                        waterY * scaleH - waterBitmap.getHeight() / 2.0f, null);
                canvas.drawBitmap(targetBitmapSrc, 0, 0, null);
                canvas.save();
                canvas.restore();
            }
            return composeBitmap;
        } catch (Throwable throwable) {
            return targetBitmapSrc;
        }
    }

    /**
     * Returns a mutable copy in the source's config. On failure it returns the same instance, so a
     * caller cannot assume it got a separate bitmap.
     */
    public static Bitmap copy(Bitmap targetBitmap) {
        try {
            return targetBitmap.copy(targetBitmap.getConfig(), true);
        } catch (Throwable throwable) {
        }
        return targetBitmap;
    }

    /**
     * 创建空白bitmap
     * @param width 宽
     * @param height 高
     * @return 空白 bitmap
     */
    public static Bitmap createBitmap(int width, int height) {
        // A new ARGB_8888 bitmap starts fully transparent, and drawing TRANSPARENT in the default
        // source-over mode leaves it that way. Null is returned if allocation fails, for example
        // for a zero or negative size.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            return bitmap;
        } catch (Throwable throwable) {

        }
        return null;
    }

    /**
     * 创建一个带背景色的bitmap
     * @param width 宽
     * @param height 高
     * @param color 背景色
     * @return 空白 bitmap
     */
    public static Bitmap createBitmap(int width, int height, int color) {
        // The colour is drawn with source-over onto a transparent bitmap, so a translucent colour
        // keeps its own alpha. Null is returned on failure.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            return bitmap;
        } catch (Throwable throwable) {

        }
        return null;
    }

    public static Bitmap createBitmap(Bitmap bitmap) {
        // Copies the source into a fresh ARGB_8888 bitmap of the same size, which converts any
        // other config and yields a mutable result. The save and restore pair brackets no
        // transform. On failure the source is returned.
        try {
            Bitmap spliceBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas spliceBitmapCanvas = new Canvas(spliceBitmap);
            spliceBitmapCanvas.save();
            spliceBitmapCanvas.drawColor(Color.TRANSPARENT);
            spliceBitmapCanvas.drawBitmap(bitmap, 0, 0, null);
            spliceBitmapCanvas.restore();
            return spliceBitmap;
        } catch (Throwable throwable) {

        }
        return bitmap;
    }

    /**
     * 在指定背景色上合并
     */
    public static Bitmap createBitmap(Bitmap srcBitmap, int color) {
        // Flattens the source onto a solid background colour so its transparent areas take that
        // colour. The size matches the source, and failure returns the source.
        try {
            Bitmap spliceBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas spliceBitmapCanvas = new Canvas(spliceBitmap);
            spliceBitmapCanvas.drawColor(color);
            spliceBitmapCanvas.drawBitmap(srcBitmap, 0, 0, null);
            return spliceBitmap;
        } catch (Throwable throwable) {

        }
        return srcBitmap;
    }

    /**
     * 高级裁剪
     * @param bitmap 要裁剪的bitmap
     * @param x 开始裁剪的x坐标
     * @param y 开始裁剪的y坐标
     * @param width 裁剪的宽度
     * @param height 裁剪的高度
     * @param matrix （可以为null）图形缩放的矩阵参数
     * @param filter 缩放滤镜
     * @return 裁剪后的 bitmap
     */
    public static Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height, @Nullable Matrix matrix, boolean filter) {
        // Redraws the source onto a transparent ARGB_8888 bitmap first, so the crop always comes
        // from an ARGB_8888 copy, then cuts x, y, width, height from it with the optional matrix.
        // On success the source is recycled, so callers must drop their reference. If the region
        // falls outside the image the exception is swallowed and the source comes back unrecycled.
        try {
            Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Bitmap result = Bitmap.createBitmap(bg, x, y, width, height, matrix, filter);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return result;
        } catch (Throwable throwable) {

        }
        return bitmap;
    }

    /**
     * 创建渐变bitmap
     * @param width 宽
     * @param height 高
     */
    public static Bitmap createGradientBitmap(int width, int height, int[] colors, float[] pos, int direction) {
        // Each case sets the gradient's start and end points at opposite edges or corners of the
        // whole bitmap, so the colour stops are spread across the full rectangle in that
        // direction.
        try {
            Shader mShader = null;

            Rect rect = new Rect(0, 0, width, height);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            Paint paint = new Paint();
            switch (direction) {
                case 1:
                    //水平向右
                    mShader = new LinearGradient(0, 0, width, 0, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 2:
                    //竖直向下
                    mShader = new LinearGradient(0, 0, 0, height, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 3:
                    //水平向左
                    mShader = new LinearGradient(width, 0, 0, 0, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 4:
                    //竖直向上
                    mShader = new LinearGradient(0, height, 0, 0, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 5:
                    //左上到右下
                    mShader = new LinearGradient(0, 0, width, height, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 6:
                    //右下到左上
                    mShader = new LinearGradient(width, height, 0, 0, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 7:
                    //左下到右上
                    mShader = new LinearGradient(0, height, width, 0, colors, pos, Shader.TileMode.MIRROR);
                    break;
                case 8:
                    //右上到左下
                    mShader = new LinearGradient(width, 0, 0, height, colors, pos, Shader.TileMode.MIRROR);
                    break;
                // Any direction outside 1 to 8 leaves the shader null, so the rectangle is filled
                // with the Paint's default colour instead of a gradient.
                default:
                    break;
            }
            paint.setShader(mShader);
            canvas.drawRect(rect, paint);
            return bitmap;
        } catch (Throwable throwable) {

        }
        // Null comes back when creation fails, for example when LinearGradient rejects colors and
        // pos of different lengths.
        return null;
    }

    /**
     * 裁剪
     * @param bitmap 原图
     * @return 裁剪后的图像
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        // rect is in source pixels and must lie inside the bitmap. An out-of-range or empty rect
        // makes createBitmap throw, and the uncropped source is returned instead.
        try {
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (Throwable throwable) {

        }
        return bitmap;
    }

    /**
     * 裁剪为中心点(截屏图片)
     */
    public static Bitmap cropShotBitmap(Bitmap source) {
        // Keeps a full-height vertical strip, 62.5 % of the width and centred horizontally, with
        // filtering. For a 1080-wide shot the left edge is (int)(1080 × 0.375 / 2 + 0.5) = 203 and
        // the width is (int)(675 + 0.5) = 675. Nothing is caught here, so errors reach the caller,
        // and the source is not recycled.
        return Bitmap.createBitmap(source,
                (int) (source.getWidth() * (1 - 0.625) / 2 + 0.5f), 0,
                (int) (source.getWidth() * 0.625f + 0.5f), source.getHeight(),
                null, true);
    }

    // 裁剪透明的像素
    public static Bitmap cropTransparent(Bitmap bitmap) {
        // Finds the tight bounding box of pixels whose ARGB value is not 0. It scans rows from the
        // top and from the bottom and columns from the left and from the right, each scan stopping
        // at its first hit. On success the source is recycled and a new ARGB_8888 bitmap of the
        // box is returned; on failure the source comes back.
        try {
            int imageHeight = bitmap.getHeight();
            int imageWidth = bitmap.getWidth();
            int[] pixels = new int[imageHeight * imageWidth];
            bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            // The bounds start at the full image, so an entirely transparent bitmap keeps its
            // whole size instead of collapsing to nothing.
            int minY = 0;
            int maxY = imageHeight - 1;
            int minX = 0;
            int maxX = imageWidth - 1;

            yLoop:
            for (int i = 0; i < imageHeight; i++) {
                for (int j = 0; j < imageWidth; j++) {
                    // The test is on the whole ARGB word, so a pixel with zero alpha but non-zero
                    // colour bits still counts as content.
                    if (pixels[i * imageWidth + j] != 0) {
                        minY = i;
                        break yLoop;
                    }
                }
            }

            yMaxLoop:
            for (int i = imageHeight - 1; i >= 0; i--) {
                for (int j = 0; j < imageWidth; j++) {
                    if (pixels[i * imageWidth + j] != 0) {
                        maxY = i;
                        break yMaxLoop;
                    }
                }
            }

            xLoop:
            for (int i = 0; i < imageWidth; i++) {
                for (int j = 0; j < imageHeight; j++) {
                    if (pixels[j * imageWidth + i] != 0) {
                        minX = i;
                        break xLoop;
                    }
                }
            }

            xMaxLoop:
            for (int i = imageWidth - 1; i >= 0; i--) {
                for (int j = 0; j < imageHeight; j++) {
                    if (pixels[j * imageWidth + i] != 0) {
                        maxX = i;
                        break xMaxLoop;
                    }
                }
            }

            // Example: content only in rows 10 to 19 and columns 5 to 24 gives a 20 × 10 crop read
            // from (5, 10).
            int newBitmapWidth = maxX - minX + 1;
            int newBitmapHeight = maxY - minY + 1;
            int[] newPixels = new int[newBitmapWidth * newBitmapHeight];
            // Reading with the crop width as the stride packs the sub-rectangle densely into
            // newPixels.
            bitmap.getPixels(newPixels, 0, newBitmapWidth, minX, minY, newBitmapWidth, newBitmapHeight);
            bitmap.recycle();
            return Bitmap.createBitmap(newPixels, newBitmapWidth, newBitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    /**
     * 解析assets图片
     */
    public static Bitmap decodeAsset(Context context, String path) {
        // Decodes an asset at full size without sampling. Null is returned, with the error
        // printed, when the path is missing or the data is not an image.
        try {
            InputStream inputStream = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 完整解析图片，完整的旋转角度
     * @param context 内容上下文
     * @param uri 图片地址
     * @return 解析后的图片
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        // From API 26 the decode uses a 2000 × 2000 pixel budget; below that it uses the
        // screen-size budget. The bitmap is then rotated by the stored orientation and the
        // unrotated one is recycled; only positive degrees trigger rotation. On failure whatever
        // was decoded so far, possibly null, is returned.
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodeUri(context, uri, 2000, 2000);
            } else {
                bitmap = CutoutBitmapUtil.decodeUri(context, uri);
            }
            float degree = CutoutAppUtil.INSTANCE.getDegree(context, uri);
            if (degree > 0) {
                return rotateBitmap(bitmap, degree, true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Passes straight through to decodeUri with an explicit pixel budget and no orientation fix.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height) {
        return decodeUri(context, uri, width, height);
    }

    /**
     * Decodes with a 2100 × 2100 budget from API 26 and with the screen budget below it. Images
     * smaller than the screen in both dimensions are then upscaled to fill the screen width, and
     * the result is rotated with the pre-rotation bitmap recycled. Null is returned for an
     * unusable decode or any failure.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        try {
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = decodePath(path, 2100, 2100);
            } else {
                bitmap = CutoutBitmapUtil.decodeFile(context, path);
            }
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            int mScreenWidth = oursPhotoEditUtil.getScreenWidth();
            int mScreenHeight = oursPhotoEditUtil.getScreenHeight();
            if (isUseful(bitmap)) {
                // Example on a 1080 × 2340 screen: a 540 × 960 image has a ratio of 1.778, so the
                // target is 1080 × 1920, and scaleBitmap takes the smaller of 2.0 and 2.0,
                // doubling the image. Images already as wide or as tall as the screen are left
                // alone.
                if (bitmap.getWidth() < mScreenWidth && bitmap.getHeight() < mScreenHeight) {
                    float radio = (float) bitmap.getHeight() / bitmap.getWidth();
                    bitmap = scaleBitmap(bitmap, mScreenWidth, (int) (radio * mScreenWidth));
                }
                float degree = oursPhotoEditUtil.getDegree(path);
                // rotateBitmap returns its input unchanged when the angle is 0, so unrotated
                // images pass through without a copy.
                return rotateBitmap(bitmap, degree, true);
            }
        } catch (Throwable throwable) {

        }
        return null;
    }

    /**
     * Decodes at full resolution with no sampling and no orientation fix; null on failure.
     */
    public static Bitmap decodeBitmapRealSize(Context context, String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * 完整解析图片，完整的旋转角度
     * @param context 内容上下文
     * @param uri 图片地址
     * @return 解析后的图片
     */
    public static Bitmap decodeBitmapSourceSize(Context context, Uri uri) {
        // Reads the URI at full resolution, then applies the stored orientation, recycling the
        // unrotated bitmap when it rotates. Errors are printed, and the decoded bitmap or null is
        // returned.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            float degree = CutoutAppUtil.INSTANCE.getDegree(context, uri);
            if (degree > 0) {
                return rotateBitmap(bitmap, degree, true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 传入字节流，解析成bitmap，按照屏幕尺寸缩放
     * @param context 上下文
     * @param data 字节流
     * @return bitmap
     */
    public static Bitmap decodeData(Context context, byte[] data) {
        // Makes two passes over the same byte array. The first only fills outWidth and outHeight;
        // the second decodes with the sample size derived from the screen-size budget. Null is
        // returned on any failure, including a null array.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            options.inSampleSize = calculateInSampleSize(context, options, (int) oursPhotoEditUtil.getWidthInPx(context),
                    (int) oursPhotoEditUtil.getHeightInPx(context));
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 对于图色的解码选项
            options.inInputShareable = true;
            // 设定图片解码在不在资源回收控制当中
            options.inPurgeable = true;
            // 返回解码后的图片
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 解析文件bitmap
     * @param context 内容上下文，包含静态上下文
     * @param path 路径
     * @return bitmap
     */
    public static Bitmap decodeFile(Context context, String path) {
        // Uses the same two-pass scheme as decodeData, reading the file twice against the
        // screen-size budget; null on failure.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            options.inSampleSize = calculateInSampleSize(context, options, (int) oursPhotoEditUtil.getWidthInPx(context),
                    (int) oursPhotoEditUtil.getHeightInPx(context));
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析文件bitmap(指定大小)
     * @param context 内容上下文，包含静态上下文
     * @param path 路径
     * @param reqWidth 目标宽 == -1：为屏幕宽
     * @param reqHeight 目标高 == -1：为屏幕高
     * @return bitmap
     */
    public static Bitmap decodeFile(Context context, String path, float reqWidth, float reqHeight) {
        // A request of exactly -1 in either dimension is replaced by the screen size in that
        // dimension before the sample size is computed. The float sizes are truncated to int for
        // the budget.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            if (reqWidth == -1) {
                reqWidth = oursPhotoEditUtil.getWidthInPx(context);
            }
            if (reqHeight == -1) {
                reqHeight = oursPhotoEditUtil.getHeightInPx(context);
            }
            options.inSampleSize = calculateInSampleSize(context, options, (int) reqWidth, (int) reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析文件bitmap(指定大小)
     * @param context 内容上下文，包含静态上下文
     * @param path 路径
     * @param reqWidth 目标宽 == -1：为屏幕宽
     * @param reqHeight 目标高 == -1：为屏幕高
     * @return bitmap
     */
    public static Bitmap decodeFile(Context context, String path, int reqWidth, int reqHeight) {
        // Integer twin of the float overload. Any other negative request is not replaced, and
        // paired with a positive one it makes the budget non-positive and the sample size 2.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            if (reqWidth == -1) {
                reqWidth = (int) oursPhotoEditUtil.getWidthInPx(context);
            }
            if (reqHeight == -1) {
                reqHeight = (int) oursPhotoEditUtil.getHeightInPx(context);
            }
            options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Works on the caller's options object: it is set mutable, used for the bounds pass, and left
     * holding inSampleSize, outWidth and outHeight afterwards. Any inSampleSize the caller set is
     * overwritten by the screen-size calculation.
     */
    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        try {
            options.inMutable = true; //可编辑
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            options.inSampleSize = calculateInSampleSize(context, options, (int) oursPhotoEditUtil.getWidthInPx(context),
                    (int) oursPhotoEditUtil.getHeightInPx(context));
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析原始文件bitmap
     * @param context 内容上下文，包含静态上下文
     * @param path 路径
     * @return bitmap
     */
    public static Bitmap decodeOriginalFile(Context context, String path) {
        // Decodes at full size; setting inJustDecodeBounds to false only restates the default.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析原始的uri，获取原图
     * @param context 内容上下文
     * @param uri 图片的uri地址
     * @return 解析后的bitmap图片
     */
    public static Bitmap decodeOriginalUri(Context context, Uri uri) {
        // Decodes a content URI at full size. Errors are printed and null is returned.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Needs no caller context: the RAM check in calculateInSampleSize uses AIServiceLib's context
     * instead.
     */
    public static Bitmap decodePath(String path, int reqWidth, int reqHeight) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(AIServiceLib.getContext(), options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析资源bitmap
     * @param context 内容上下文，包含静态上下文
     * @param id id
     * @return bitmap
     */
    public static Bitmap decodeResource(Context context, int id) {
        // Resource twin of decodeFile's screen-budget two-pass decode. The resource is parsed
        // twice, the first time for bounds only.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, options);
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            options.inSampleSize = calculateInSampleSize(context, options, (int) oursPhotoEditUtil.getWidthInPx(context),
                    (int) oursPhotoEditUtil.getHeightInPx(context));
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 对于图色的解码选项
            options.inInputShareable = true;
            // 设定图片解码在不在资源回收控制当中
            options.inPurgeable = true;
            // 返回解码后的图片
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 解析资源bitmap
     * @param context 内容上下文，包含静态上下文
     * @param id id
     * @return bitmap
     */
    public static Bitmap decodeResource(Context context, int id, int reqWidth, int reqHeight) {
        // Same as the screen-budget decodeResource, but with a caller-given pixel budget in place
        // of the screen size.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 对于图色的解码选项
            options.inInputShareable = true;
            // 设定图片解码在不在资源回收控制当中
            options.inPurgeable = true;
            // 返回解码后的图片
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads the density recorded for the resource into a TypedValue and decodes with that as the
     * target density. The bitmap therefore keeps the pixel size of the resource file rather than
     * being scaled to the device's density.
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        try {
            TypedValue value = new TypedValue();
            resources.openRawResource(id, value);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = value.density;

            return BitmapFactory.decodeResource(resources, id, opts);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 解析资源bitmap
     */
    public static Bitmap decodeResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        // Resource decode with a caller-given budget; like decodePath, it takes the RAM reading
        // through AIServiceLib's context.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(AIServiceLib.getContext(), options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(resources, resId, options);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 解析Uri bitmap
     * @param context 内容上下文，包含静态上下文
     * @param uri 图片路径
     * @return bitmap
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        // Opens the URI twice because the first stream is fully read and closed by the bounds-only
        // pass. The second pass decodes with the screen-size budget. Errors are printed and null
        // is returned.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // Calculate inSampleSize
            CutoutAppUtil oursPhotoEditUtil = CutoutAppUtil.INSTANCE;
            options.inSampleSize = calculateInSampleSize(context, options, (int) oursPhotoEditUtil.getWidthInPx(context),
                    (int) oursPhotoEditUtil.getHeightInPx(context));
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Uri bitmap(指定大小)
     * @param context 内容上下文，包含静态上下文
     * @param uri 图片路径
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     * @return bitmap
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        // Same as the screen-budget decodeUri, but with a caller-given pixel budget.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 返回解码后的图片
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Uri bitmap(指定大小)
     * @param context 内容上下文，包含静态上下文
     * @param uri 图片路径
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     * @param inPreferredConfig 像素格式
     * @return bitmap
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight, Bitmap.Config inPreferredConfig) {
        // Adds a preferred pixel config to the sized decode. It is set only for the second pass,
        // since the bounds pass allocates no pixels.
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // 像素格式
            options.inPreferredConfig = inPreferredConfig;
            // 返回解码后的图片
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with the screen budget and rotates by the stored orientation. Unlike decodeBitmap it
     * passes false, so the unrotated bitmap is not recycled and is left to garbage collection;
     * null is returned on failure.
     */
    public static Bitmap decodeUriAndCorrectDirection(Context context, Uri uri) {
        try {
            Bitmap bitmap = decodeUri(context, uri);
            int degree = CutoutAppUtil.INSTANCE.getDegree(context, uri);
            if (degree > 0) {
                return rotateBitmap(bitmap, degree, false);
            }
            return bitmap;
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Same as the screen-budget decodeUriAndCorrectDirection, but with a caller-given pixel
     * budget.
     */
    public static Bitmap decodeUriAndCorrectDirection(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            Bitmap bitmap = decodeUri(context, uri, reqWidth, reqHeight);
            int degree = CutoutAppUtil.INSTANCE.getDegree(context, uri);
            if (degree > 0) {
                return rotateBitmap(bitmap, degree, false);
            }
            return bitmap;
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap without drawing, so recycling the result also
        // affects that drawable. Other drawables are drawn into a new ARGB_8888 bitmap at their
        // intrinsic size. Non-positive sizes, as reported by drawables with no intrinsic size, are
        // clamped to 1 so that a 1 × 1 bitmap still gets made.
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                if (width <= 0) {
                    width = 1;
                }
                int height = drawable.getIntrinsicHeight();
                if (height <= 0) {
                    height = 1;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bounds match the new canvas, so the drawable fills the whole bitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (Throwable throwable) {

        }
        return null;
    }

    /**
     * Returns false if either bitmap is null, and otherwise true only when width and height are
     * equal; recycled state is not checked.
     */
    public static boolean equalsSize(Bitmap bitmap1, Bitmap bitmap2) {
        return bitmap1 != null && bitmap2 != null
                && bitmap1.getWidth() == bitmap2.getWidth()
                && bitmap1.getHeight() == bitmap2.getHeight();
    }

    // 腐蚀
    public static Bitmap erodeBitmap(Bitmap bitmap, int numOfPixelsToErode) {
        // Clears every non-transparent pixel that has a fully transparent pixel somewhere in the
        // square of side 2 × numOfPixelsToErode + 1 around it, and copies the other pixels. The
        // result is a new ARGB_8888 bitmap and the source is left alone. The cost grows with the
        // square of the radius.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = getPixelArray(bitmap, width, height);
            int[] result = new int[width * height];
            int pixel;
            int topP, bottomP, leftP, rightP, topLeftP, topRightP, bottomLeftP, bottomRightP; //腐蚀像素
            int surroundPixelWidth = numOfPixelsToErode; //腐蚀多少像素
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    int x = j * width + i;
                    pixel = pixels[x];
                    // Only the exact value 0 counts as transparent, both when deciding whether a
                    // pixel is kept and when checking whether it erodes its neighbours.
                    if (pixel == Color.TRANSPARENT) {
                        result[x] = Color.TRANSPARENT; //原始像素透明，保持透明
                    } else {
                        result[x] = pixel;
                        // k walks rows and l walks columns. The four mirrored positions (j ± k, i
                        // ± l) are tested together and skipped as a group when any of them lies
                        // outside the image, so near an edge only small offsets are checked.
                        // Example with radius 2 at row 1: k = 2 would reach row -1, so only k = 0
                        // and k = 1 are tested.
                        for (int k = 0; k <= surroundPixelWidth; k++) {
                            for (int l = 0; l <= surroundPixelWidth; l++) {
                                // 四个角超出边界时跳过
                                if ((j + k) < height && (j - k) >= 0 && (i + l) < width && (i - l) >= 0) {
                                    topP = (j + k) * width;
                                    bottomP = (j - k) * width;
                                    leftP = i - l;
                                    rightP = i + l;
                                    topLeftP = topP + leftP;
                                    topRightP = topP + rightP;
                                    bottomLeftP = bottomP + leftP;
                                    bottomRightP = bottomP + rightP;

                                    if (pixels[topRightP] == Color.TRANSPARENT ||
                                            pixels[topLeftP] == Color.TRANSPARENT ||
                                            pixels[bottomRightP] == Color.TRANSPARENT ||
                                            pixels[bottomLeftP] == Color.TRANSPARENT) {
                                        result[x] = Color.TRANSPARENT; //腐蚀
                                        // The break leaves only the l loop. Later k values still
                                        // run, but they can only set the same transparent result.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap1.setPixels(result, 0, width, 0, 0, width, height);
            return bitmap1;
        } catch (Throwable ignored) {

        }
        return bitmap;
    }

    /**
     * 提取透明转换，以掩模的红色通道作为透明度
     * @param targetBitmapSrc 抠图原图
     * @param maskBitmap 抠图的掩模
     * @return 抠图的透明图
     */
    public static Bitmap extractBitmap(Bitmap targetBitmapSrc, Bitmap maskBitmap) {
        // Uses the mask's red channel as the new alpha and keeps the source's RGB, so a mask red
        // of 128 gives half alpha. The loop walks the mask array and indexes the source array with
        // the same i, so the mask must have the same width and height as the source. An unusable
        // bitmap returns the source unchanged, and nothing is caught, so exceptions reach the
        // caller.
        if (isUseful(targetBitmapSrc) && isUseful(maskBitmap)) {
            int[] pixels = new int[targetBitmapSrc.getWidth() * targetBitmapSrc.getHeight()];
            int[] mMaskPixels = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
            targetBitmapSrc.getPixels(pixels, 0, targetBitmapSrc.getWidth(), 0, 0,
                    targetBitmapSrc.getWidth(), targetBitmapSrc.getHeight());
            maskBitmap.getPixels(mMaskPixels, 0, maskBitmap.getWidth(), 0, 0,
                    maskBitmap.getWidth(), maskBitmap.getHeight());
            int alpha;
            int red;
            int green;
            int blue;
            for (int i = 0; i < mMaskPixels.length; i++) {
                alpha = Color.red(mMaskPixels[i]);
                red = Color.red(pixels[i]);
                green = Color.green(pixels[i]);
                blue = Color.blue(pixels[i]);
                pixels[i] = Color.argb(alpha, red, green, blue);
            }
            // Color.argb packs the values as they are. The source is not recycled; the reference
            // is simply rebound to the new bitmap.
            targetBitmapSrc = Bitmap.createBitmap(pixels, targetBitmapSrc.getWidth(), targetBitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return targetBitmapSrc;
    }

    /**
     * 提取透明转换，以掩模反转后的红色通道作为透明度
     * @param targetBitmapSrc 抠图原图
     * @param maskBitmap 抠图的掩模
     * @return 抠图的透明图
     */
    public static Bitmap extractBitmapWithInvertedMask(Bitmap targetBitmapSrc, Bitmap maskBitmap) {
        // Mirror of extractBitmap with alpha = 255 minus the mask red, so white mask areas become
        // transparent and black ones opaque; a red of 200 gives alpha 55. The same size rule
        // applies.
        if (isUseful(targetBitmapSrc) && isUseful(maskBitmap)) {
            int[] pixels = new int[targetBitmapSrc.getWidth() * targetBitmapSrc.getHeight()];
            int[] mMaskPixels = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
            targetBitmapSrc.getPixels(pixels, 0, targetBitmapSrc.getWidth(), 0, 0,
                    targetBitmapSrc.getWidth(), targetBitmapSrc.getHeight());
            maskBitmap.getPixels(mMaskPixels, 0, maskBitmap.getWidth(), 0, 0,
                    maskBitmap.getWidth(), maskBitmap.getHeight());
            int alpha;
            int red;
            int green;
            int blue;
            for (int i = 0; i < mMaskPixels.length; i++) {
                alpha = 255 - Color.red(mMaskPixels[i]);
                red = Color.red(pixels[i]);
                green = Color.green(pixels[i]);
                blue = Color.blue(pixels[i]);
                pixels[i] = Color.argb(alpha, red, green, blue);
            }
            targetBitmapSrc = Bitmap.createBitmap(pixels, targetBitmapSrc.getWidth(), targetBitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return targetBitmapSrc;
    }

    // 以遮罩图合并源图
    public static Bitmap fixBitmap(Bitmap maskBitmap, Bitmap sourceBitmap, Rect sourceBitmapRectF) {
        // Draws the mask at full size, then draws the source scaled into sourceBitmapRectF with
        // SRC_IN. Source colour survives only where the mask already has alpha and takes the
        // mask's alpha there, while mask areas outside the rect keep the mask's own pixels. The
        // result has the mask's size, and on failure the mask itself is returned.
        try {
            // 创建一个新的bitmap
            Bitmap endPic = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // 创建一个新的画布
            Canvas canvas = new Canvas(endPic);
            Paint paint = new Paint();
            paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
            canvas.drawBitmap(maskBitmap, 0, 0, null);
            // 在目标源路径合并模式为SRC_IN,既效果保留两这个图片画框的相交部分，但是对于重叠部分的颜色以后面一个图片的为准。
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 绘制源图
            canvas.drawBitmap(sourceBitmap, null, sourceBitmapRectF, paint);
            return endPic;
        } catch (Throwable throwable) {

        }
        return maskBitmap;
    }

    /**
     * 翻转图像操作
     * @param bitmap 要翻转的bitmap
     * @param direction 翻转的方向
     * @return 返回翻转后的图片
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int direction) {
        // Direction 0 mirrors left to right and any other value mirrors top to bottom.
        // createBitmap shifts the negated axis back into range, so the result keeps the same size.
        // An unusable bitmap or a failure returns the input, and the input is never recycled.
        try {
            if (isUseful(bitmap)) {
                Matrix matrix = new Matrix();
                if (direction == 0) { // 水平翻转
                    matrix.postScale(-1.0f, 1.0f);
                } else { // 垂直翻转
                    matrix.postScale(1.0f, -1.0f);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Throwable ignored) {

        }
        return bitmap;
    }

    /**
     * 得到图片的压缩格式
     */
    public static Bitmap.CompressFormat getCompressFormatByUri(Context context, Uri uri) {
        // Maps the content type through MimeTypeMap to a file extension. Only "jpeg" or "jpg", in
        // any letter case, give JPEG; an unknown type, a failure, or any other format such as WebP
        // gives PNG.
        try {
            ContentResolver cr = context.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getExtensionFromMimeType(cr.getType(uri));
            if (TextUtils.isEmpty(type)) {
                return Bitmap.CompressFormat.PNG;
            }
            if (type != null && ("jpeg".equals(type.toLowerCase()) || "jpg".equals(type.toLowerCase()))) {
                return Bitmap.CompressFormat.JPEG;
            }
            return Bitmap.CompressFormat.PNG;
        } catch (Throwable throwable) {

        }
        return Bitmap.CompressFormat.PNG;
    }

    /**
     * 获得bitmap的大小
     * @param bitmapSize 字节数
     * @return 返回KB
     */
    public static double getFileSizeKb(long bitmapSize) {
        // Divides by 1024 in floating point, so 1536 bytes gives 1.5.
        return bitmapSize / 1024.0;
    }

    /**
     * 根据Uri获取该图片的尺寸
     * @param context 内容上下文
     * @param uri 图片Uri路径
     * @return 图片的尺寸 返回数组的长度为2，第一个元素为width，第二个元素为height
     */
    public static int[] getImageUriSize(Context context, Uri uri) {
        // Reads only the image header through the content resolver. Only IOException is caught,
        // and the returned width and height are whatever the bounds pass left in options, even
        // when the stream could not be read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置仅仅解码图片的边界
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inJustDecodeBounds = false;
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 获取图片的MimeType的名字
     */
    public static String getMimeType(String path) {
        // 获取图片格式
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置仅仅解码图片的边界
        options.inJustDecodeBounds = true;
        // Reads only the file's header. Nothing is caught here, so if the file cannot be decoded
        // the null type makes the call throw.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Strips the prefix, so "image/png" becomes "png".
        return options.outMimeType.replace("image/", "");
    }

    /**
     * Picks the largest unit the size reaches and formats with one decimal through "###.0". For
     * example, 1536 gives "1.5KB", 1,572,864 gives "1.5MB", 500 gives "500B", and zero or a
     * negative size gives "0B". The 1024 * 1024 * 1024 bound still fits in an int.
     */
    public static String getNetFileSizeDescription(long size) {
        StringBuilder bytes = new StringBuilder();
        DecimalFormat format = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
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
     * 获取原始密度的资源图片
     */
    public static BitmapDrawable getOriginalDrawable(Context context, int resId) {
        // Wraps the density-preserving decode in a BitmapDrawable tied to the context's resources.
        // A failed decode yields a drawable around a null bitmap rather than a null return.
        try {
            Bitmap raw_bmp = decodeResource(context.getResources(), resId);
            return new BitmapDrawable(context.getResources(), raw_bmp);
        } catch (Throwable ignored) { //解析失败

        }
        return null;
    }

    /**
     * 获取视图的bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        // Enables and builds the view's drawing cache and returns that cache bitmap, which belongs
        // to the view. The cache stays enabled afterwards.
        try {
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); //保存图片的质量
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * bitmap是否可用（是否回收）
     */
    public static boolean isUseful(Bitmap bitmap) {
        // A bitmap counts as usable when it is non-null and not recycled, with positive width and
        // height and a non-null config. Any exception during the check counts as unusable.
        if (bitmap != null) {
            try {
                //不能为null并且不能是回收的图像
                return !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && bitmap.getConfig() != null;
            } catch (Throwable throwable) {

            }
        }
        return false;
    }

    /**
     * 回收bitmap
     * @param bitmap 要回收的 bitmap
     */
    public static void recycle(Bitmap bitmap) {
        try {
            // Null and already-recycled bitmaps are ignored, so the call can be repeated on the
            // same bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 缩放图片
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Stretches each axis on its own to hit newWidth by newHeight exactly, so the aspect ratio
        // is not kept: 1000 × 500 to 200 × 200 uses factors of 0.2 and 0.4. On failure the input
        // comes back.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Throwable ignored) {

        }
        return bitmap;
    }

    /**
     * 旋转bitmap，有高质量标识
     * @param angle 旋转角度
     * @param srcBitmap 旋转的bitmap
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, float angle, boolean clearSrcBitmap) {
        // A zero angle or a null source returns the source. Otherwise the bitmap rotates around
        // its centre, and createBitmap enlarges the output to the rotated bounds, so 90 degrees
        // turns 4000 × 3000 into 3000 × 4000. With clearSrcBitmap the source is recycled after the
        // new bitmap is made; on failure the source is returned unrecycled.
        if (angle != 0 && srcBitmap != null) {
            try {
                Matrix matrix = new Matrix();
                matrix.setRotate(angle, srcBitmap.getWidth() / 2f, srcBitmap.getHeight() / 2f);
                Bitmap dst = null;
                //如果不释放src， 这个函数可能返回的是srcBitmap
                dst = Bitmap.createBitmap(srcBitmap, 0, 0,
                        srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true); //高水准
                if (clearSrcBitmap) {
                    srcBitmap.recycle();
                }
                return dst;
            } catch (Throwable ignored) {

            }
        }
        return srcBitmap;
    }

    /**
     * 保存bitmap至新地址
     * @return 返回保存后的路径
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        // Writes lossless PNG to the path after creating the parent folders; PNG ignores the
        // quality value. It returns the path on success and an empty string on any failure, such
        // as a path with no parent folder.
        try {
            File f = new File(path);
            f.getParentFile().mkdirs(); //创建文件夹路径
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Format names match in any letter case, but only "PNG", "JPEG" and "WEBP" are recognised;
     * anything else, including "JPG", writes PNG. quality takes effect for JPEG and WEBP. The path
     * is returned on success, an empty string on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String path, String format, int quality) {
        try {
            File f = new File(path);
            f.getParentFile().mkdirs(); //创建文件夹路径
            BufferedOutputStream fos;
            fos = new BufferedOutputStream(new FileOutputStream(f));
            Bitmap.CompressFormat compressFormat;
            switch (format.toUpperCase()) {
                case "PNG":
                    compressFormat = Bitmap.CompressFormat.PNG;
                    break;
                case "JPEG":
                    compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                case "WEBP":
                    compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    compressFormat = Bitmap.CompressFormat.PNG;
                    break;
            }
            bitmap.compress(compressFormat, quality, fos);
            fos.flush();
            fos.close();
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据uri路径保存图片
     * @param targetBitmap 要保存的bitmap
     * @param uri 要保存的uri路径
     * @param format 图片压缩格式
     * @return 保存的结果  true or false
     */
    public static boolean saveBitmap(Context context, Bitmap targetBitmap, Uri uri, Bitmap.CompressFormat format, int quality) {
        // Writes through the content resolver in the given format. It returns true after flush and
        // close, and false on any failure, including a null output stream.
        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri); //保存路径
            targetBitmap.compress(format, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 缩放bitmap，按照指定缩放比率
     * @param scaleX x轴的缩放比例
     * @param scaleY y轴的缩放比例
     * @param originalBitmap 缩放的bitmap
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, float scaleX, float scaleY) {
        // Scales by the given factors with filtering, so equal factors keep the aspect ratio. The
        // source is never recycled and comes back unchanged on failure.
        try {
            Matrix mMatrix = new Matrix();
            mMatrix.setScale(scaleX, scaleY);
            Bitmap dst = null;
            //如果不释放src， 这个函数可能返回的是srcBitmap
            dst = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), mMatrix, true); //高水准
            return dst;
        } catch (Throwable ignored) {

        }
        return originalBitmap;
    }

    /**
     * 缩放图片至指定大小,(不会超过指定宽高)
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Uses the smaller of the two ratios so the result fits inside newWidth by newHeight with
        // the aspect ratio kept: 4000 × 3000 into 1080 × 1080 uses 0.27 and gives 1080 × 810.
        // Filtering is off, and small images are scaled up too.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float wScale = newWidth * 1.0f / width;
            float hScale = newHeight * 1.0f / height;
            float scale = Math.min(wScale, hScale);
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scale, scale);
            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, false);
            return resizedBitmap;
        } catch (Throwable ignored) {

        }
        return bitmap;
    }

    /**
     * 主要用于超过界限时的缩放，保证显示的缩放图片足够清晰
     * @param originalBitmap 原始图片
     * @return 返回调整后的图片
     */
    public static Bitmap scaleToLimit(Bitmap originalBitmap) {
        // Portrait and square images have their width brought into the range 720 to 2000, and
        // landscape ones their height into 1080 to 2000, always by uniform scaling; sizes already
        // in range stay as they are. Example: 600 × 900 scales by 1.2 to 720 × 1080, and 3000 ×
        // 2500 scales by 0.8 to 2400 × 2000.
        try {
            //竖版
            if (originalBitmap.getWidth() <= originalBitmap.getHeight()) {
                //宽度小于720
                if (originalBitmap.getWidth() < 720) {
                    float scaleX = 720f / originalBitmap.getWidth();
                    return scaleBitmap(originalBitmap, scaleX, scaleX);
                } else if (originalBitmap.getWidth() > 2000) {
                    float scaleX = 2000f / originalBitmap.getWidth();
                    return scaleBitmap(originalBitmap, scaleX, scaleX);
                }
                //横版
            } else {
                //高度小于1080
                if (originalBitmap.getHeight() < 1080) {
                    float scaleY = 1080f / originalBitmap.getHeight();
                    return scaleBitmap(originalBitmap, scaleY, scaleY);
                } else if (originalBitmap.getHeight() > 2000) {
                    float scaleY = 2000f / originalBitmap.getHeight();
                    return scaleBitmap(originalBitmap, scaleY, scaleY);
                }
            }
            return originalBitmap;
        } catch (Throwable ignored) {
        }
        return originalBitmap;
    }

    /**
     * 添加着色
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // Fills a bitmap of the source's size and config with color, then draws the source through
        // a colour matrix. The matrix adds 255 to red, green and blue, which clamps them to white,
        // and doubles alpha up to a cap of 255. A source alpha of 100 thus becomes a white shape
        // at alpha 200 over the colour. A null config or any failure returns the source.
        try {
            Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(bmOut);
            canvas.drawColor(color);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                    1, 0, 0, 0, 255,
                    0, 1, 0, 0, 255,
                    0, 0, 1, 0, 255,
                    0, 0, 0, 2, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            return bmOut;
        } catch (Throwable throwable) {
        }
        return bitmap;
    }

    /**
     * 按比例缩放并旋转图片
     * @param originalBitmap 绘制Bitmap
     * @param scaleX 宽缩放
     * @param scaleY 高缩放
     * @param surroundDegree 旋转角度
     * @param clearSrcBitmap 是否回收原图
     * @return 缩放后的图
     */
    public static Bitmap zoomBitmap(Bitmap originalBitmap, float scaleX, float scaleY, float surroundDegree, boolean clearSrcBitmap) {
        // Scales first, then rotates by 360 minus the angle modulo 360, which is the opposite
        // direction: 90 rotates by 270, and 0 by a full turn that leaves the image upright.
        // createBitmap sizes the output to the transformed bounds. The source is recycled only
        // when asked and only if a different bitmap came back; on failure the source is returned.
        try {
            Matrix mMatrix = new Matrix();
            mMatrix.postScale(scaleX, scaleY);
            mMatrix.postRotate(360 - (surroundDegree % 360));
            Bitmap dst = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), mMatrix, true); //高水准
            if (clearSrcBitmap) {
                if (!originalBitmap.equals(dst) && !originalBitmap.isRecycled()) { //释放旧的图像
                    originalBitmap.recycle();
                }
            }
            return dst;
        } catch (Throwable throwable) {
        }
        return originalBitmap;
    }
}
