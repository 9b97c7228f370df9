// Stand-in for the app's servers (backend.example, api.example, buy.example), which can't be had here.
// A small HTTP server on this machine; the app reaches it through the setting "server.baseUrl".
// It does the login server's work: sends a verification code to a phone number (kept here, where a
// test reads it as the text message), checks the code the user types, and gives a verified number a
// token, and cancels a signed-in account. The China channel's pay server (appPayQaMentApi) takes
// no WeChat or Alipay sign-in code, makes no order, and holds no VIP for anyone: every purchase
// check answers unpaid. It answers the gallery's online picture search ("pixabay/api") from its own
// small catalogue (stubs/backend/data/pictures.json, the pictures in data/pictures): the pictures
// of the asked type whose tags hold every word of the query, a page at a time.
package com.sysalor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysalor.common.util.BlowfishManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** A signed request older or newer than this is refused with code 405. */
    private static final long MAX_CLOCK_SKEW_MS = 10 * 60 * 1000;
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/backend/data");

    private final HttpServer server;
    private String previousBaseUrl;
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** Starts on a free port of this machine and points the setting "server.baseUrl" at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        backend.previousBaseUrl = System.getProperty("server.baseUrl");
        System.setProperty("server.baseUrl", backend.baseUrl());
        return backend;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login/sendCode", exchange -> answer(exchange, sendCode(form(exchange))));
        server.createContext("/login/verifyCode", exchange -> answer(exchange, verifyCode(form(exchange))));
        server.createContext("/login/token", exchange -> answer(exchange, token(form(exchange))));
        server.createContext("/login/cancelAuthorization", exchange -> answer(exchange, cancel(form(exchange))));
        server.createContext("/appPayQaMentApi/", exchange -> answer(exchange, pay(exchange.getRequestURI().getPath())));
        server.createContext("/pixabay/api", exchange -> answer(exchange, searchPictures(query(exchange))));
        server.createContext("/pixabay/pictures/", this::picture);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops, and gives the setting "server.baseUrl" back its earlier value. */
    public void stop() {
        server.stop(0);
        if (previousBaseUrl == null) {
            System.clearProperty("server.baseUrl");
        } else {
            System.setProperty("server.baseUrl", previousBaseUrl);
        }
    }

    /** The last code sent to this number, as the phone would receive it; null when none was sent. */
    public String lastCodeSentTo(String phoneNumber) {
        return sentCodes.get(phoneNumber);
    }

    private String sendCode(Map<String, String> form) {
        String[] signed = signed(form);
        if (signed == null) return reply("405", "bad time", "\"\"");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sentCodes.put(signed[0], code);
        return reply("200", "sent", "\"\"");
    }

    private String verifyCode(Map<String, String> form) {
        String[] signed = signed(form);
        if (signed == null || signed.length < 3) return reply("405", "bad time", "\"\"");
        String code = sentCodes.get(signed[0]);
        if (code == null || !code.equals(signed[2])) return reply("501", "wrong code", "\"\"");
        verified.add(signed[0]);
        sentCodes.remove(signed[0]);
        return reply("200", "verified", "\"\"");
    }

    private String token(Map<String, String> form) {
        String[] signed = signed(form);
        if (signed == null || !verified.contains(signed[0])) return reply("401", "not verified", "null");
        return reply("200", "ok", "{\"token\":\"" + UUID.randomUUID() + "\"}");
    }

    private String cancel(Map<String, String> form) {
        String[] signed = signed(form);
        if (signed == null || !verified.remove(signed[0])) return reply("401", "not signed in", "null");
        return reply("200", "cancelled", "null");
    }

    /**
     * One page (the query's "page", from 1, of "per_page" pictures, 20 unless asked) of the
     * catalogue's pictures whose type is among "image_type" ("all" or types joined by '+') and whose
     * tags hold every word of "q".
     */
    private String searchPictures(Map<String, String> query) throws IOException {
        String catalogue = new String(Files.readAllBytes(new File(DATA, "pictures.json").toPath()), StandardCharsets.UTF_8);
        List<String> words = Arrays.asList(query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("[\\s+]+"));
        List<String> types = Arrays.asList(query.getOrDefault("image_type", "all").split("[\\s+]+"));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray hits = new JsonArray();
        int total = 0;
        for (JsonElement element : JsonParser.parseString(catalogue).getAsJsonArray()) {
            JsonObject picture = element.getAsJsonObject();
            List<String> tags = Arrays.asList(picture.get("tags").getAsString().toLowerCase(Locale.ROOT).split(",\\s*"));
            boolean typed = types.contains("all") || types.contains(picture.get("type").getAsString());
            if (!typed || !words.stream().allMatch(word -> word.isEmpty() || tags.contains(word))) continue;
            if (total++ / perPage != page - 1) continue;
            String url = baseUrl() + "pixabay/pictures/" + picture.get("file").getAsString();
            JsonObject hit = new JsonObject();
            hit.add("id", picture.get("id"));
            hit.add("tags", picture.get("tags"));
            hit.add("type", picture.get("type"));
            hit.addProperty("webformatURL", url);
            hit.add("webformatWidth", picture.get("width"));
            hit.add("webformatHeight", picture.get("height"));
            hit.addProperty("largeImageURL", url);
            hits.add(hit);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", total);
        answer.addProperty("totalHits", total);
        answer.add("hits", hits);
        return answer.toString();
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pixabay/pictures/".length());
        File file = new File(new File(DATA, "pictures"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The pay server: sign-in codes and orders are refused, a VIP query finds none. */
    private static String pay(String path) {
        if (path.endsWith("/accessToken")) return "{\"errorCode\":\"40029\",\"errorMsg\":\"invalid code\"}";
        if (path.endsWith("/payMent")) return "{\"errorCode\":\"-1\",\"errorMsg\":\"no payment here\"}";
        return "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"vipList\":[]}";
    }

    /** The decrypted "phone#time[#code]" fields, or null when missing, unreadable or out of time. */
    private static String[] signed(Map<String, String> form) {
        String decrypt = form.get("decrypt");
        if (decrypt == null) return null;
        String[] fields;
        try {
            fields = BlowfishManager.BRIDGELI_CN.decryptString(decrypt).split("#");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            long sent = format.parse(fields[1]).getTime();
            if (Math.abs(System.currentTimeMillis() - sent) > MAX_CLOCK_SKEW_MS) return null;
        } catch (Exception e) {
            return null;
        }
        return fields;
    }

    private static String reply(String code, String msg, String date) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"date\":" + date + "}";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
