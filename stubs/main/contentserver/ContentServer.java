// Stand-in for the app maker's content server, which can't be had here: a small HTTP server
// (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port. It answers the presenters' requests
// from the plain data files in stubs/content/ and serves the files under stubs/content/files/
// (covers, tracks, wallpaper previews and device .bin files). Replies are {"code","msg","data"};
// code 200 carries data, 1007 means no data (an unknown project).
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {

    private static HttpServer server;
    private static final File root = new File("stubs/content");

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:41234/. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/api/", ContentServer::answer);
            server.createContext("/files/", ContentServer::serveFile);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement data;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/project/info":
                String project = query.getOrDefault("project", "");
                data = project.matches("[0-9]+-[0-9]+") ? read("project/" + project + ".json") : null;
                break;
            case "/api/ad/config":
                data = filter(read("ad_config.json").getAsJsonArray(), "type", query.get("type"));
                break;
            case "/api/wallpaper/list":
                data = read("wallpapers.json");
                break;
            case "/api/sleep/tabs":
                data = read("sleep/tabs.json");
                break;
            case "/api/sleep/banners":
                data = read("sleep/banners.json");
                break;
            case "/api/sleep/list":
                JsonArray tracks = filter(read("sleep/tracks.json").getAsJsonArray(), "sortId", query.get("sortId"));
                int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
                int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, tracks.size()); i++) {
                    page.add(tracks.get(i));
                }
                data = page;
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", data == null ? 1007 : 200);
        reply.addProperty("msg", data == null ? "no data" : "ok");
        reply.add("data", data);
        // Data files name their files as "files/..."; clients get them under this server's address.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String json = reply.toString().replace("\"files/", "\"" + base + "files/");
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(root, "files/" + name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static JsonElement read(String path) throws IOException {
        File file = new File(root, path);
        return file.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
    }

    /** The items whose field equals value; all items when no value is asked for. */
    private static JsonArray filter(JsonArray items, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (value == null || value.equals(item.getAsJsonObject().get(field).getAsString())) {
                result.add(item);
            }
        }
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
