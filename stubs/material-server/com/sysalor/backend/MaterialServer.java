// Stand-in for the app's material server (the lists, themes and files of the material center),
// which can't be had here. A small HTTP server on this machine; the app reaches it through the
// setting "server.baseUrl" (BaseContext.baseUrl). It serves the catalogue that it ships
// (stubs/material-server/data/catalogue.json: theme packages by list type; tutorials.json: the
// tools' tutorial packages, each an id and its videos) a page at a time, and the package files in
// stubs/material-server/data/files; it counts the material uses and favourites that the app reports.
package com.sysalor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MaterialServer {
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/material-server/data");

    private final HttpServer server;
    private final JsonArray packages;
    /** The material uses reported (material/analysis), counted by theme id and kind of use; favourites as kind "favor". */
    private final Map<String, Integer> analysis = new java.util.concurrent.ConcurrentHashMap<>();
    private String previousBaseUrl;

    /** Starts on a free port of this machine and points the setting "server.baseUrl" at it. */
    public static MaterialServer start() throws IOException {
        MaterialServer materialServer = new MaterialServer();
        materialServer.server.start();
        materialServer.previousBaseUrl = System.getProperty("server.baseUrl");
        System.setProperty("server.baseUrl", materialServer.baseUrl());
        return materialServer;
    }

    private MaterialServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String catalogue = new String(Files.readAllBytes(new File(DATA, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        packages = JsonParser.parseString(catalogue.replace("${baseUrl}", baseUrl())).getAsJsonArray();
        String tutorials = new String(Files.readAllBytes(new File(DATA, "tutorials.json").toPath()), StandardCharsets.UTF_8);
        packages.addAll(JsonParser.parseString(tutorials.replace("${baseUrl}", baseUrl())).getAsJsonArray());
        server.createContext("/material/themePkgList", exchange -> answer(exchange, themePkgList(query(exchange))));
        server.createContext("/material/themeByPkgId", exchange -> answer(exchange, themeByPkgId(query(exchange))));
        server.createContext("/material/themeInfo", exchange -> answer(exchange, themeInfo(query(exchange))));
        server.createContext("/material/favor", exchange -> {
            analysis.merge(query(exchange).get("themeId") + "/favor", 1, Integer::sum);
            answer(exchange, "{\"code\":\"200\"}");
        });
        server.createContext("/material/analysis", exchange -> {
            Map<String, String> query = query(exchange);
            analysis.merge(query.get("themeId") + "/" + query.get("reckonType"), 1, Integer::sum);
            answer(exchange, "{\"code\":\"200\"}");
        });
        server.createContext("/files/", this::file);
    }

    /** How many uses of kind reckonType the app reported for themeId. */
    public int analysisCount(String themeId, int reckonType) {
        return analysis.getOrDefault(themeId + "/" + reckonType, 0);
    }

    /** How many favourites (material/favor) the app sent for themeId. */
    public int favorCount(String themeId) {
        return analysis.getOrDefault(themeId + "/favor", 0);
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

    /**
     * The packages of one list type ("api", or "type" as the app's material service names it), page
     * pageNo (from 1; "currentPage") of pageSize ("showCount").
     */
    private String themePkgList(Map<String, String> query) {
        JsonArray matching = new JsonArray();
        for (JsonElement element : packages) {
            if (element.getAsJsonObject().get("api").getAsString().equals(query.getOrDefault("api", query.get("type")))) {
                matching.add(element);
            }
        }
        return page(matching, query);
    }

    /** The themes of one package, as a list of that one package holding the page of themes. */
    private String themeByPkgId(Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonElement element : packages) {
            JsonObject pkg = element.getAsJsonObject();
            if (pkg.get("themePackageId").getAsString().equals(query.get("themePackageId"))) {
                JsonObject copy = pkg.deepCopy();
                copy.add("themeList", pageOf(pkg.getAsJsonArray("themeList"), query));
                result.add(copy);
            }
        }
        return list(result, result.size());
    }

    /** The package holding one theme, with that theme alone. */
    private String themeInfo(Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonElement element : packages) {
            for (JsonElement theme : element.getAsJsonObject().getAsJsonArray("themeList")) {
                if (theme.getAsJsonObject().get("themeId").getAsString().equals(query.get("themeId"))) {
                    JsonObject copy = element.getAsJsonObject().deepCopy();
                    JsonArray themes = new JsonArray();
                    themes.add(theme);
                    copy.add("themeList", themes);
                    result.add(copy);
                }
            }
        }
        return list(result, result.size());
    }

    private static String page(JsonArray all, Map<String, String> query) {
        return list(pageOf(all, query), all.size());
    }

    private static JsonArray pageOf(JsonArray all, Map<String, String> query) {
        int pageNo = Math.max(1, Integer.parseInt(query.getOrDefault("pageNo", query.getOrDefault("currentPage", "1"))));
        int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", query.getOrDefault("showCount", "20"))));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static String list(JsonArray themePackageList, int totalSize) {
        JsonObject data = new JsonObject();
        data.addProperty("size", themePackageList.size());
        data.addProperty("totalSize", totalSize);
        data.add("themePackageList", themePackageList);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("data", data);
        // The same page as "result", where the app's tutorial dialog reads the list.
        answer.add("result", themePackageList);
        return new Gson().toJson(answer);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(DATA, "files"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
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
