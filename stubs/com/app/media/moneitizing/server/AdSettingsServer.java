/*
 * Stand-in for the ad-settings server (not reachable here): a small HTTP server on this machine's
 * loopback address. GET /adverts/{packageName} answers that package's advertisement from a JSON
 * data file (package name to advertisement; unknown package: 404). POST /adverts/{packageName}/clicks
 * and POST /adverts/{packageName}/show-rate take the form-encoded reports, keep them in memory and
 * answer 200 with {"status":"ok"}.
 * Run: java ... com.app.media.moneitizing.server.AdSettingsServer [port, default 8765] [data file,
 * default stubs/server/advertisement.json]
 */
package com.app.media.moneitizing.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSettingsServer {
    private final int port;
    private final String dataPath;
    private HttpServer server;
    private final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> showRates = Collections.synchronizedList(new ArrayList<>());

    /** Port 0 takes a free port; getPort() tells which. */
    public AdSettingsServer(int port, String dataPath) {
        this.port = port;
        this.dataPath = dataPath;
    }

    public static void main(String[] args) throws IOException {
        AdSettingsServer server = new AdSettingsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : "stubs/server/advertisement.json");
        server.start();
        System.out.println("Ad-settings stand-in server on " + server.getUrl());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adverts/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the setting "ad.settings.url". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public List<Map<String, String>> getClicks() {
        return clicks;
    }

    public List<Map<String, String>> getShowRates() {
        return showRates;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring("/adverts/".length()).split("/");
            JsonElement advertisement = readAdvertisements().get(parts[0]);
            String method = exchange.getRequestMethod();
            if (advertisement == null) {
                answer(exchange, 404, "{\"error\":\"unknown package\"}");
            } else if (parts.length == 1 && method.equals("GET")) {
                answer(exchange, 200, advertisement.toString());
            } else if (parts.length == 2 && method.equals("POST") && parts[1].equals("clicks")) {
                clicks.add(readForm(exchange));
                answer(exchange, 200, "{\"status\":\"ok\"}");
            } else if (parts.length == 2 && method.equals("POST") && parts[1].equals("show-rate")) {
                showRates.add(readForm(exchange));
                answer(exchange, 200, "{\"status\":\"ok\"}");
            } else {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** The data file is read on each request, so edits apply at once. */
    private JsonObject readAdvertisements() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.isEmpty())
                    continue;
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
