// Stand-in for the AI servers (ai-service.example, cutout.example): a small HTTP server on
// 127.0.0.1 that the setting "aiservice.baseUrl" (ServiceApis.baseUrl) points at. It keeps the
// bucket's files, checks each job's signature, does the job at once and serves its result:
// cutout (the subject) and sky (its white-on-black mask) through the segmentation stand-in
// (org.wysaid), cartoon as a poster of few colours (an art filter's style tints it with that
// style's own colour, so each style gives its own picture), enhance as a stretch of each colour to the
// full range, removal/repair by filling the masked pixels from the nearest unmasked ones in their
// row; other jobs hand the picture back.
package example.aiservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.wysaid.myUtils.CutOutModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartReader;
import okio.Buffer;
import okio.Okio;

public class AiServiceStandIn {
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> results = new ConcurrentHashMap<>();
    private final AtomicInteger jobs = new AtomicInteger();
    private HttpServer server;

    /** Starts on a free port; returns the base URL to set as "aiservice.baseUrl". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            if (method.equals("PUT") && path.startsWith("bucket/")) {
                String name = path.substring("bucket/".length());
                files.put(name, body);
                reply(exchange, 200, answer(200, "", name));
            } else if (method.equals("GET") && path.startsWith("files/")) {
                byte[] file = files.get(path.substring("files/".length()));
                if (file == null) reply(exchange, 404, new byte[0]);
                else reply(exchange, 200, file);
            } else if (method.equals("GET") && path.equals("v1/result")) {
                String query = exchange.getRequestURI().getQuery();
                String key = query == null ? "" : query.replaceAll("(^|.*&)key=([^&]*).*", "$2");
                String url = results.get(key);
                reply(exchange, 200, url == null ? answer(404, "no such job", "") : answer(200, "", url));
            } else if (method.equals("POST")) {
                reply(exchange, 200, job(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, answer(500, String.valueOf(e.getMessage()), ""));
        }
    }

    private byte[] job(String contentType, byte[] body) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                Matcher name = PART_NAME.matcher(disposition);
                if (!name.find()) continue;
                parts.put(name.group(1), part.body().readByteArray());
            }
        }
        String decrypt = text(parts.get("decrypt"));
        if (decrypt == null || !sha256(decrypt).equals(text(parts.get("sign")))) {
            return answer(403, "bad signature", "");
        }
        JsonObject params = JsonParser.parseString(decrypt).getAsJsonObject();
        byte[] image = input(params, parts, "imageFile", "imagefile", "base64", "head_img");
        if (image == null) return answer(400, "no picture", "");
        Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (source == null) return answer(400, "undecodable picture", "");
        byte[] maskBytes = input(params, parts, "maskBase64");
        Bitmap mask = maskBytes == null ? null : BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length);
        String function = params.has("function") ? params.get("function").getAsString() : "";
        String style = params.has("style") ? params.get("style").getAsString() : null;
        Bitmap result = process(function, source.copy(Bitmap.Config.ARGB_8888, true), mask, style);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.PNG, 100, out);
        String key = "job" + jobs.incrementAndGet();
        files.put("results/" + key + ".png", out.toByteArray());
        results.put(key, baseUrl() + "files/results/" + key + ".png");
        return answer(200, "", key);
    }

    private byte[] input(JsonObject params, Map<String, byte[]> parts, String... names) {
        for (String name : names) {
            if (parts.containsKey(name) && parts.get(name).length > 0) return parts.get(name);
            if (params.has(name) && files.containsKey(params.get(name).getAsString())) {
                return files.get(params.get(name).getAsString());
            }
        }
        return null;
    }

    static Bitmap process(String function, Bitmap bitmap, Bitmap mask, String style) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        switch (function) {
            case "cutout": {
                Bitmap segment = CutOutModel.getInstance(0).segment(bitmap);
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                new Canvas(out).drawBitmap(segment, 0, 0, paint);
                return out;
            }
            case "replace_sky": {
                // The sky's mask: white where the sky is, black elsewhere.
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                out.eraseColor(Color.BLACK);
                new Canvas(out).drawBitmap(CutOutModel.getInstance(1).segment(bitmap), 0, 0, null);
                return out;
            }
            case "cartoon": {
                // a style's tint: its name's hash as a colour, mixed half and half into the poster
                int tint = style == null ? 0 : style.hashCode();
                for (int i = 0; i < px.length; i++) {
                    int c = px[i];
                    px[i] = style == null
                            ? Color.argb(Color.alpha(c), level(Color.red(c)), level(Color.green(c)), level(Color.blue(c)))
                            : Color.argb(Color.alpha(c), (level(Color.red(c)) + Color.red(tint)) / 2,
                                    (level(Color.green(c)) + Color.green(tint)) / 2, (level(Color.blue(c)) + Color.blue(tint)) / 2);
                }
                break;
            }
            case "enhance": {
                int min = 255, max = 0;
                for (int c : px) {
                    min = Math.min(min, Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))));
                    max = Math.max(max, Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))));
                }
                int range = Math.max(1, max - min);
                for (int i = 0; i < px.length; i++) {
                    int c = px[i];
                    px[i] = Color.argb(Color.alpha(c), (Color.red(c) - min) * 255 / range,
                            (Color.green(c) - min) * 255 / range, (Color.blue(c) - min) * 255 / range);
                }
                break;
            }
            case "remove_object":
            case "local_repair":
                if (mask != null) fill(px, w, h, Bitmap.createScaledBitmap(mask, w, h, false));
                break;
            default:
                break;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int level(int channel) {
        return Math.min(255, channel / 64 * 85);
    }

    /** Each masked pixel takes the colour of the nearest unmasked pixel in its row. */
    private static void fill(int[] px, int w, int h, Bitmap mask) {
        int[] m = new int[w * h];
        mask.getPixels(m, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!masked(m[y * w + x])) continue;
                for (int d = 1; d < w; d++) {
                    if (x - d >= 0 && !masked(m[y * w + x - d])) { px[y * w + x] = px[y * w + x - d]; break; }
                    if (x + d < w && !masked(m[y * w + x + d])) { px[y * w + x] = px[y * w + x + d]; break; }
                }
            }
        }
    }

    private static boolean masked(int c) {
        return Color.alpha(c) > 0 && (c & 0xffffff) != 0;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] answer(int code, String message, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.addProperty("content", content);
        json.addProperty("data", content);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
