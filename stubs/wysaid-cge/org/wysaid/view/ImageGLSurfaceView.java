// Stand-in for CGE's (android-gpuimage-plus) ImageGLSurfaceView, a native GL renderer that the
// registry does not serve: a GLSurfaceView that clears each frame. It keeps the image and the
// filter chain that it is given, and the result that it hands back is the image with each rule of
// the chain applied in turn (an intensity set for a rule's index takes the place of its value):
// "@adjust lut <name>" (a colour lookup picture of 8x8 tiles of 64x64, loaded through
// CGENativeLibrary's image loader), the "@adjust" colour rules and "@lomo"'s vignette (adjust()
// and vignette() below), "@customSizeMirror" (mirror() below) and "@blend <mode>
// [texture,width,height] <strength 0..100>" (the texture's bitmap, from Common, stretched over the
// image in the blend mode and mixed over it by the strength; the modes that Android's BlendMode
// has are drawn with it, the others per pixel below; "addrev" and "colorbw", whose formulas the
// app does not tell, mix plainly). Queued events run at once and the surface-created callback
// runs once the view is attached. Only the members that the app calls.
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
    private final Map<Integer, Float> intensities = new java.util.concurrent.ConcurrentHashMap<>();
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

    /** A new chain drops the intensities set for the old one. */
    public void setFilterWithConfig(String config) {
        filterConfig = config;
        intensities.clear();
    }

    /** The intensity of the chain's index-th rule: the value an "@adjust" rule names, a vignette's amount, a mirror's strength (0..1). */
    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        intensities.put(index, intensity);
    }

    public void setFilterIntensity(float intensity) {
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Hands back a copy of the image with each rule of the filter config applied in turn, or null
     * when there is no image.
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap image = imageBitmap;
        if (image == null || image.isRecycled()) {
            callback.get(null);
            return;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        String config = filterConfig == null ? "" : filterConfig;
        int index = 0;
        for (String rule : config.split("@")) {
            rule = rule.trim();
            if (rule.isEmpty()) {
                continue;
            }
            applyRule(result, rule, intensities.get(index));
            index++;
        }
        callback.get(result);
    }

    /** One rule of the config ("adjust contrast 1.5", "lomo ...", "blend ..."), index's intensity or null. */
    private static void applyRule(Bitmap image, String rule, Float intensity) {
        String[] words = rule.split("\\s+");
        if (words[0].equals("blend")) {
            Matcher blend = BLEND.matcher("@" + rule);
            if (blend.find()) {
                Bitmap layer = Common.textureBitmap(Integer.parseInt(blend.group(2)));
                if (layer != null) {
                    applyBlend(image, layer, blend.group(1), Float.parseFloat(blend.group(3)) / 100f);
                }
            }
            return;
        }
        if (words[0].equals("customSizeMirror")) {
            Matcher mirror = MIRROR.matcher(rule);
            if (mirror.find()) {
                Bitmap texture = Common.textureBitmap(Integer.parseInt(mirror.group(2)));
                float strength = intensity != null ? intensity : Float.parseFloat(mirror.group(3)) / 100f;
                mirror(image, texture != null ? texture : image, mirror.group(1), strength);
            }
            return;
        }
        if (words[0].equals("adjust") && words.length > 1 && words[1].equals("lut")) {
            Bitmap lut = words.length > 2 ? CGENativeLibrary.loadImage(words[2]) : null;
            if (lut != null) {
                applyLut(image, lut);
            }
            return;
        }
        float[] args = numbers(words, words[0].equals("adjust") ? 2 : 1);
        if (words[0].equals("lomo")) {
            if (intensity != null && args.length > 0) {
                args[args.length - 1] = intensity;
            }
            vignette(image, args);
            return;
        }
        if (!words[0].equals("adjust") || words.length < 2) {
            return;
        }
        if (intensity != null && args.length > 0) {
            args[0] = intensity;
        }
        adjust(image, words[1], args);
    }

    private static final Pattern BLEND = Pattern.compile("@blend\\s+(\\w+)\\s*\\[(\\d+)[^\\]]*\\]\\s*([\\d.]+)");
    private static final Pattern MIRROR = Pattern.compile("customSizeMirror\\s+(\\w+)\\s*\\[(\\d+)[^\\]]*\\]\\s*([\\d.]+)");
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

    private static float[] numbers(String[] words, int from) {
        float[] args = new float[Math.max(0, words.length - from)];
        for (int i = 0; i < args.length; i++) {
            try {
                args[i] = Float.parseFloat(words[from + i]);
            } catch (NumberFormatException e) {
                args[i] = 0f;
            }
        }
        return args;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * "@adjust <name> <values>" over every pixel: contrast (a factor about the middle grey),
     * exposure (stops), saturation (a factor from the pixel's grey), sharpen (the pixel's
     * difference from its four neighbours, added times the value), brightness (-1..1 of full
     * white), shl (shadows, highlights -100..100: the dark or light tones lifted or lowered),
     * whitebalance (temperature -1..1: red against blue; tint, 1 neutral: green against magenta),
     * monochrome (the pixel's grey). 0 or 1 as the app sends them leaves the pixel as it is.
     */
    private static void adjust(Bitmap image, String name, float[] args) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] source = pixels.clone();
        float v = args.length > 0 ? args[0] : 0f;
        float w = args.length > 1 ? args[1] : 0f;
        for (int i = 0; i < pixels.length; i++) {
            int p = source[i];
            float[] c = {(p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF};
            float grey = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
            int x = i % width;
            int y = i / width;
            for (int k = 0; k < 3; k++) {
                int shift = 16 - 8 * k;
                switch (name) {
                    case "contrast":
                        c[k] = (c[k] - 128f) * v + 128f;
                        break;
                    case "exposure":
                        c[k] *= (float) Math.pow(2, v);
                        break;
                    case "saturation":
                        c[k] = grey + (c[k] - grey) * v;
                        break;
                    case "sharpen":
                        float around = ((source[y * width + Math.max(0, x - 1)] >> shift) & 0xFF)
                                + ((source[y * width + Math.min(width - 1, x + 1)] >> shift) & 0xFF)
                                + ((source[Math.max(0, y - 1) * width + x] >> shift) & 0xFF)
                                + ((source[Math.min(height - 1, y + 1) * width + x] >> shift) & 0xFF);
                        c[k] += v * (c[k] - around / 4f);
                        break;
                    case "brightness":
                        c[k] += v * 255f;
                        break;
                    case "shl":
                        float dark = 1f - c[k] / 255f;
                        c[k] += (v * dark * dark + w * (1f - dark) * (1f - dark)) * 1.28f;
                        break;
                    case "whitebalance":
                        c[k] += k == 0 ? v * 50f : k == 2 ? -v * 50f : (1f - w) * 50f;
                        break;
                    case "monochrome":
                        c[k] = grey;
                        break;
                    default:
                        break;
                }
            }
            pixels[i] = (p & 0xFF000000) | clamp(c[0]) << 16 | clamp(c[1]) << 8 | clamp(c[2]);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * "@lomo <start> <end> ... <amount>": darkens by the amount from start to end of the distance
     * from the centre (1 at a corner).
     */
    private static void vignette(Bitmap image, float[] args) {
        float amount = args.length > 0 ? args[args.length - 1] : 0f;
        if (amount == 0f || args.length < 2) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        double corner = Math.hypot(cx, cy);
        float range = Math.max(0.001f, args[1] - args[0]);
        for (int i = 0; i < pixels.length; i++) {
            float d = (float) (Math.hypot(i % width + 0.5f - cx, i / width + 0.5f - cy) / corner);
            float t = Math.max(0f, Math.min(1f, (d - args[0]) / range));
            float keep = 1f - amount * t * t * (3f - 2f * t);
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | clamp(((p >> 16) & 0xFF) * keep) << 16
                    | clamp(((p >> 8) & 0xFF) * keep) << 8 | clamp((p & 0xFF) * keep);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * "@customSizeMirror <mode> [texture,width,height] <strength>": the mode's letters name the
     * sides that show the mirror image (r right, l left, u upper, b bottom half: "mr" mirrors the
     * left half onto the right, "mru" the lower left quarter onto the other three). The kept half
     * (or quarter) shows the texture from its outer edge inwards, shifted inwards by the strength
     * (0..1) times half the picture.
     */
    private static void mirror(Bitmap image, Bitmap texture, String mode, float strength) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap from = texture.getWidth() == width && texture.getHeight() == height
                ? texture : Bitmap.createScaledBitmap(texture, width, height, true);
        int[] source = new int[width * height];
        from.getPixels(source, 0, width, 0, 0, width, height);
        boolean horizontal = mode.contains("r") || mode.contains("l");
        boolean vertical = mode.contains("u") || mode.contains("b");
        float shift = Math.max(0f, Math.min(1f, strength));
        int shiftX = Math.round(shift * (width / 2));
        int shiftY = Math.round(shift * (height / 2));
        boolean keepTop = mode.contains("b");
        boolean keepLeft = mode.contains("r");
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = vertical ? mirrored(y, height, keepTop, shiftY) : y;
            for (int x = 0; x < width; x++) {
                int sx = horizontal ? mirrored(x, width, keepLeft, shiftX) : x;
                pixels[y * width + x] = source[sy * width + sx];
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * The source row or column of position i on a side of size pixels whose kept half is at its
     * start (keepStart) or end: the distance from that half's outer edge, the same on both sides of
     * the middle, moved inwards by shift.
     */
    private static int mirrored(int i, int size, boolean keepStart, int shift) {
        int fromEdge = keepStart ? i : size - 1 - i;
        fromEdge = Math.min(fromEdge, size - 1 - fromEdge) + shift;
        return keepStart ? fromEdge : size - 1 - fromEdge;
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
