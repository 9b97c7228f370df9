// Stand-in for the photo lab's effects API (the remote effects server that ServerAccessor talks
// to): a small HTTP server on 127.0.0.1 that the setting "photolab.baseUrl"
// (ServerAccessor.SERVER_URL) points at. It lists the effects it can do, describes each one (one
// photo prompt and a few examples: the effect on its own sample pictures), takes a request's
// photo, does the effect at once and serves the result: "poster" (few colours), "mono" (grey) and
// "negative".
package example.photolab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartReader;
import okio.Buffer;

public class EffectsApiStandIn {
    public static final String[] EFFECTS = {"poster", "mono", "negative"};
    /** An example's sizes (EffectExampleJson's) and their widths; each is 3/4 as high as wide. */
    private static final String[] SIZES = {"medium", "regular", "original"};
    private static final int[] WIDTHS = {40, 80, 160};
    private static final int SAMPLES = 3;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /** Starts on a free port; returns the base URL to set as "photolab.baseUrl". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        for (String key : EFFECTS) {
            files.put(key + ".jpg", picture(key, 0, 32, 32));
            for (int sample = 0; sample < SAMPLES; sample++) {
                for (int i = 0; i < SIZES.length; i++) {
                    files.put(key + "-" + sample + "-" + SIZES[i] + ".jpg", picture(key, sample, WIDTHS[i], WIDTHS[i] * 3 / 4));
                }
            }
        }
        return host() + "/2.0";
    }

    public void stop() {
        server.stop(0);
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.equals("/2.0/effects")) {
                JsonArray list = new JsonArray();
                for (String key : EFFECTS) list.add(effect(key));
                JsonObject response = new JsonObject();
                response.add("effects", list);
                reply(exchange, 200, wrap("response", response));
            } else if (path.startsWith("/2.0/effects/") && exchange.getRequestMethod().equals("GET")) {
                String key = path.substring("/2.0/effects/".length());
                JsonObject response = new JsonObject();
                response.add("effect", effect(key));
                reply(exchange, 200, known(key) ? wrap("response", response) : error("unknown effect"));
            } else if (path.startsWith("/2.0/effects/")) {
                reply(exchange, 200, process(path.substring("/2.0/effects/".length()),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 200, error(String.valueOf(e.getMessage())));
        }
    }

    private static boolean known(String key) {
        for (String effect : EFFECTS) if (effect.equals(key)) return true;
        return false;
    }

    private JsonObject effect(String key) {
        JsonObject effect = new JsonObject();
        effect.addProperty("key", key);
        effect.addProperty("title", key);
        effect.addProperty("description", "The " + key + " effect on one photo");
        effect.add("labels", new JsonArray());
        effect.add("categories", new JsonArray());
        JsonObject icon = new JsonObject();
        icon.addProperty("url", host() + "/files/" + key + ".jpg");
        JsonObject icons = new JsonObject();
        icons.add("large", icon);
        icons.add("medium", icon);
        effect.add("icons", icons);
        JsonObject prompt = new JsonObject();
        prompt.addProperty("key", "image");
        prompt.addProperty("type", "image");
        prompt.addProperty("title", "Photo");
        prompt.addProperty("required", true);
        JsonArray prompts = new JsonArray();
        prompts.add(prompt);
        effect.add("prompts", prompts);
        JsonArray examples = new JsonArray();
        for (int sample = 0; sample < SAMPLES; sample++) {
            JsonObject example = new JsonObject();
            for (String size : SIZES) {
                JsonObject url = new JsonObject();
                url.addProperty("url", host() + "/files/" + key + "-" + sample + "-" + size + ".jpg");
                example.add(size, url);
            }
            examples.add(example);
        }
        effect.add("examples", examples);
        return effect;
    }

    private byte[] process(String key, String contentType, byte[] body) throws IOException {
        if (!known(key)) return error("unknown effect");
        byte[] image = null;
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                byte[] bytes = part.body().readByteArray();
                if (disposition != null && disposition.contains("name=\"image\"")) image = bytes;
            }
        }
        Bitmap source = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (source == null) return error("Please choose a photo");
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) px[i] = apply(key, px[i]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        String name = "result" + requests.incrementAndGet() + ".jpg";
        files.put(name, out.toByteArray());
        JsonObject size = new JsonObject();
        size.addProperty("key", "regular");
        size.addProperty("title", "Regular");
        size.addProperty("url", host() + "/files/" + name);
        size.addProperty("format", "jpg");
        size.addProperty("width", w);
        size.addProperty("height", h);
        JsonObject images = new JsonObject();
        images.add("regular", size);
        JsonObject response = new JsonObject();
        response.add("images", images);
        return wrap("response", response);
    }

    /** The effect on a sample picture: 0 a colour ramp (also the preview), 1 stripes, 2 rings. */
    private static byte[] picture(String key, int sample, int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int x = i % w * 256 / w, y = i / w * 256 / h, ring = (int) Math.hypot(x - 128, y - 128) / 32 % 2;
            px[i] = apply(key, sample == 0 ? Color.rgb(x, y, 128)
                    : sample == 1 ? Color.rgb(220, (x + y) / 64 % 2 * 180 + 40, 60) : Color.rgb(40, 90 + ring * 120, 200));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static int apply(String key, int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        switch (key) {
            case "mono": {
                int grey = (r * 30 + g * 59 + b * 11) / 100;
                return Color.rgb(grey, grey, grey);
            }
            case "negative":
                return Color.rgb(255 - r, 255 - g, 255 - b);
            default:
                return Color.rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85);
        }
    }

    private static byte[] wrap(String name, JsonObject value) {
        JsonObject root = new JsonObject();
        root.add(name, value);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String description) {
        JsonObject error = new JsonObject();
        error.addProperty("description", description);
        return wrap("pl_error", error);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
