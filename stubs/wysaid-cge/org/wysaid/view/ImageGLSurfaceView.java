// Stand-in for CGE's (android-gpuimage-plus) ImageGLSurfaceView, a native GL renderer that the
// registry does not serve: a GLSurfaceView that clears each frame. It keeps the image and the
// filter settings that it is given; of the filters it applies "@adjust lut <name>" (a colour
// lookup picture of 8x8 tiles of 64x64, loaded through CGENativeLibrary's image loader) and
// "@blend <mode> [texture,width,height] <strength 0..100>" (the texture's bitmap, from Common,
// stretched over the image in the blend mode and mixed over it by the strength; the modes that
// Android's BlendMode has are drawn with it, the others per pixel below; "addrev" and "colorbw",
// whose formulas the app does not tell, mix plainly) to the result that it hands back, which is
// otherwise a copy of the image. Queued events run at once and the surface-created callback runs once the view
// is attached. Only the members that the app calls.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.common.Common;
import org.wysaid.nativePort.CGENativeLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    protected Bitmap imageBitmap;
    protected String filterConfig = "";
    protected int displayMode;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (surfaceCreatedCallback != null) {
                surfaceCreatedCallback.surfaceCreated();
            }
        });
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /** Hands back a copy of the image with its LUT filter applied, or null when there is none. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap image = imageBitmap;
        if (image == null || image.isRecycled()) {
            callback.get(null);
            return;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        String config = filterConfig == null ? "" : filterConfig.trim();
        if (config.startsWith("@adjust lut ")) {
            Bitmap lut = CGENativeLibrary.loadImage(config.substring("@adjust lut ".length()).trim());
            if (lut != null) {
                applyLut(result, lut);
            }
        }
        Matcher blend = BLEND.matcher(config);
        if (blend.find()) {
            Bitmap layer = Common.textureBitmap(Integer.parseInt(blend.group(2)));
            if (layer != null) {
                applyBlend(result, layer, blend.group(1), Float.parseFloat(blend.group(3)) / 100f);
            }
        }
        callback.get(result);
    }

    private static final Pattern BLEND = Pattern.compile("@blend\\s+(\\w+)\\s*\\[(\\d+)[^\\]]*\\]\\s*([\\d.]+)");
    private static final Map<String, BlendMode> ANDROID_MODES = new HashMap<>();

    static {
        ANDROID_MODES.put("darken", BlendMode.DARKEN);
        ANDROID_MODES.put("multiply", BlendMode.MULTIPLY);
        ANDROID_MODES.put("colorburn", BlendMode.COLOR_BURN);
        ANDROID_MODES.put("lighten", BlendMode.LIGHTEN);
        ANDROID_MODES.put("screen", BlendMode.SCREEN);
        ANDROID_MODES.put("colordodge", BlendMode.COLOR_DODGE);
        ANDROID_MODES.put("lineardodge", BlendMode.PLUS);
        ANDROID_MODES.put("add", BlendMode.PLUS);
        ANDROID_MODES.put("overlay", BlendMode.OVERLAY);
        ANDROID_MODES.put("softlight", BlendMode.SOFT_LIGHT);
        ANDROID_MODES.put("hardlight", BlendMode.HARD_LIGHT);
        ANDROID_MODES.put("difference", BlendMode.DIFFERENCE);
        ANDROID_MODES.put("exclude", BlendMode.EXCLUSION);
        ANDROID_MODES.put("hue", BlendMode.HUE);
        ANDROID_MODES.put("saturation", BlendMode.SATURATION);
        ANDROID_MODES.put("color", BlendMode.COLOR);
        ANDROID_MODES.put("luminosity", BlendMode.LUMINOSITY);
    }

    /** Blends layer (stretched to the image) over image in mode, mixed in by strength (0..1). */
    private static void applyBlend(Bitmap image, Bitmap layer, String mode, float strength) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap top = layer.getWidth() == width && layer.getHeight() == height
                ? layer : Bitmap.createScaledBitmap(layer, width, height, true);
        if (!PER_PIXEL_MODES.contains(mode)) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(Math.round(strength * 255));
            BlendMode blendMode = ANDROID_MODES.get(mode);
            if (blendMode != null) {
                paint.setBlendMode(blendMode);
            }
            new Canvas(image).drawBitmap(top, null, new Rect(0, 0, width, height), paint);
            return;
        }
        int[] lower = new int[width * height];
        int[] upper = new int[width * height];
        image.getPixels(lower, 0, width, 0, 0, width, height);
        top.getPixels(upper, 0, width, 0, 0, width, height);
        for (int i = 0; i < lower.length; i++) {
            int a = lower[i];
            int b = upper[i];
            float mix = strength * ((b >>> 24) / 255f);
            int blended;
            if (mode.equals("dissolve")) {
                // A fixed scatter of the layer's pixels, as many as the strength says.
                blended = ((i * 2654435761L) & 0xFFFF) / 65536f < mix ? b : a;
                mix = 1f;
            } else if (mode.equals("darkercolor") || mode.equals("lightercolor")) {
                boolean darker = luma(b) < luma(a);
                blended = darker == mode.equals("darkercolor") ? b : a;
            } else {
                blended = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    blended |= channel(mode, (a >> shift) & 0xFF, (b >> shift) & 0xFF) << shift;
                }
            }
            int out = a & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int from = (a >> shift) & 0xFF;
                int to = (blended >> shift) & 0xFF;
                out |= Math.round(from + (to - from) * mix) << shift;
            }
            lower[i] = out;
        }
        image.setPixels(lower, 0, width, 0, 0, width, height);
    }

    private static final java.util.Set<String> PER_PIXEL_MODES = new java.util.HashSet<>(java.util.Arrays.asList(
            "dissolve", "darkercolor", "lightercolor", "linearburn", "subtract", "divide",
            "vividlight", "linearlight", "pinlight", "hardmix"));

    private static int luma(int color) {
        return ((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114;
    }

    /** One channel of a blend: a of the image, b of the layer, 0..255. */
    private static int channel(String mode, int a, int b) {
        int value;
        switch (mode) {
            case "linearburn":
                value = a + b - 255;
                break;
            case "subtract":
                value = a - b;
                break;
            case "divide":
                value = b == 0 ? 255 : a * 255 / b;
                break;
            case "vividlight":
                value = b < 128
                        ? (b == 0 ? 0 : 255 - (255 - a) * 255 / (2 * b))
                        : (b == 255 ? 255 : a * 255 / (2 * (255 - b)));
                break;
            case "linearlight":
                value = a + 2 * b - 255;
                break;
            case "pinlight":
                value = b < 128 ? Math.min(a, 2 * b) : Math.max(a, 2 * b - 255);
                break;
            default: // hardmix
                value = a + b >= 255 ? 255 : 0;
                break;
        }
        return Math.max(0, Math.min(255, value));
    }

    /** Looks each pixel up in the LUT: blue picks the tile, red and green the place in it. */
    private static void applyLut(Bitmap bitmap, Bitmap lut) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float scaleX = lut.getWidth() / 512f;
        float scaleY = lut.getHeight() / 512f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int blue = (p & 0xFF) * 63 / 255;
            int x = (blue % 8) * 64 + ((p >> 16) & 0xFF) * 63 / 255;
            int y = (blue / 8) * 64 + ((p >> 8) & 0xFF) * 63 / 255;
            int looked = lut.getPixel(Math.min((int) (x * scaleX), lut.getWidth() - 1),
                    Math.min((int) (y * scaleY), lut.getHeight() - 1));
            pixels[i] = (p & 0xFF000000) | (looked & 0x00FFFFFF);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void release() {
        imageBitmap = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
